/*
 * Exercises the assembler's tree nodes and editor panels without a display, setting the headless
 * property before any Swing work. One test builds and saves a whole EAR; the rest each build a
 * single descriptor, open the panel or node that edits it, drive its Swing components directly and
 * then check the descriptor. Two helpers read entries from the saved zip, one reaching into a
 * module archive nested in the EAR, and a third finds a text field by its label. The nested Hello,
 * HelloBean and ItemBean types are bean classes the descriptors load through the test's class
 * loader.
 */
package com.dorbevel.client.earassembler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbevel.client.assembler.EJBReferencesTreeNode;
import com.dorbevel.client.assembler.EnvironmentEntriesTreeNode;
import com.dorbevel.client.assembler.EnvironmentEntryPanel;
import com.dorbevel.client.assembler.SecurityRoleReferencesTreeNode;
import com.dorbevel.client.ejbassembler.BeanPanel;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.client.ejbassembler.EntityBeanFieldPanel;
import com.dorbevel.client.ejbassembler.EntityFieldComboBoxModel;
import com.dorbevel.client.ejbassembler.MethodTableModel;
import com.dorbevel.client.taglibassembler.TaglibPanel;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.client.webappassembler.WebAppAuthorizationPanel;
import com.dorbevel.client.webappassembler.WebAppTreeNode;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.RunningServer;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.EJBDeploymentContext;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.util.Removable;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * An enterprise archive opened as the assembler opens one gets a node for each module, and the
 * EJB module's Beans node its bean's node; the modules' edited descriptors are saved into the
 * archives inside the EAR, whole (an ejb-jar.xml of the schema form in that form, with its
 * env-entries), and the EAR's own descriptor beside them.
 */
public class EARAssemblerTest
{
	@Test
	public void savesModulesIntoTheArchive() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		File dir = Files.createTempDirectory("earassembler").toFile();
		// The bean classes are compiled into a temporary directory so the EJB module carries real
		// class files.
		File classes = RunningServer.compile(dir,
			"demo/Hello.java", "package demo; public interface Hello extends javax.ejb.EJBObject {}",
			"demo/HelloHome.java", "package demo; public interface HelloHome extends javax.ejb.EJBHome {"
				+ " Hello create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
			"demo/HelloBean.java", "package demo; public class HelloBean implements javax.ejb.SessionBean {"
				+ " public void ejbCreate() {} public void ejbActivate() {} public void ejbPassivate() {}"
				+ " public void ejbRemove() {} public void setSessionContext(javax.ejb.SessionContext c) {} }");
		// The EAR lists the web module first and the EJB module second, yet the tree below puts
		// the EJB node at index 0 and the web node at index 1.
		File ear = RunningServer.zip(new File(dir, "demo.ear"),
			"META-INF/application.xml", "<application><display-name>demo</display-name><module><web>"
				+ "<web-uri>web.war</web-uri><context-root>/demo</context-root></web></module>"
				+ "<module><ejb>ejb.jar</ejb></module></application>",
			"web.war", Files.readAllBytes(RunningServer.zip(new File(dir, "web.war"),
				"WEB-INF/web.xml", "<web-app><display-name>web</display-name></web-app>", "index.html", "hi").toPath()),
			"ejb.jar", Files.readAllBytes(RunningServer.zip(new File(dir, "ejb.jar"), "", classes,
				"META-INF/ejb-jar.xml", "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>"
				+ "<session><ejb-name>Hello</ejb-name><home>demo.HelloHome</home><remote>demo.Hello</remote>"
				+ "<ejb-class>demo.HelloBean</ejb-class><session-type>Stateless</session-type><transaction-type>Container"
				+ "</transaction-type><env-entry><env-entry-name>greeting</env-entry-name><env-entry-type>java.lang.String"
				+ "</env-entry-type><env-entry-value>hi</env-entry-value></env-entry></session></enterprise-beans></ejb-jar>").toPath()));

		// The archive is opened from its URL, given a context built from the same URL, and
		// initialized before the tree node reads its modules.
		EnterpriseArchive archive = EnterpriseArchive.getArchive("Archive", ear.toURI().toURL(), null, false);
		archive.setContext(ContextUtils.getContext(ear.toURI().toURL(), false));
		archive.init();
		EARTreeNode root = new EARTreeNode(null, null, archive, null);
		EJBJarTreeNode ejb = (EJBJarTreeNode) root.getChildAt(0);
		assertEquals(1, ejb.getEJBJar().getBeans().size());
		// a bean whose classes are not found gets a warning dialog, which fails without a display and leaves no node
		assertNotNull(ejb.getChildAt(0).getChildAt(0));
		WebAppTreeNode web = (WebAppTreeNode) root.getChildAt(1);
		assertEquals("web", web.getApplication().getDisplayName());

		// All three display names are edited, so every saved descriptor can be told apart from its
		// input.
		web.getApplication().setDisplayName("web edited");
		ejb.getEJBJar().setDisplayName("ejb edited");
		archive.setDisplayName("demo edited");
		// The modules are saved first, then the EAR is stored and its context flushed; only after
		// these steps is the file reopened as a zip for checking.
		root.saveModules();
		archive.store(false);
		ContextUtils.flush(archive.getContext());

		try (ZipFile saved = new ZipFile(ear))
		{
			// Besides the new display name, the EAR descriptor must still list the web module
			// under its web-uri.
			assertTrue(read(saved, "META-INF/application.xml").contains("demo edited"));
			assertTrue(read(saved, "META-INF/application.xml").contains("<web-uri>web.war</web-uri>"));
			String webXml = read(saved, "web.war", "WEB-INF/web.xml");
			assertTrue(webXml, webXml.contains("web edited"));
			String ejbJarXml = read(saved, "ejb.jar", "META-INF/ejb-jar.xml");
			assertTrue(ejbJarXml, ejbJarXml.contains("ejb edited"));
			// Whitespace is stripped before comparing, so indentation does not matter, while the
			// session elements must keep their order and values.
			assertTrue(ejbJarXml, ejbJarXml.replaceAll("\\s", "").contains("<session><ejb-name>Hello</ejb-name><home>demo.HelloHome</home>"
				+ "<remote>demo.Hello</remote><ejb-class>demo.HelloBean</ejb-class><session-type>Stateless</session-type>"));
			// The saved ejb-jar.xml must have no message bean that was absent from the input, keep
			// the schema-form root element with its namespace and version, carry no DOCTYPE and
			// still hold the env-entry.
			assertFalse(ejbJarXml, ejbJarXml.contains("jemMessageBean"));
			assertTrue(ejbJarXml, ejbJarXml.contains("<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\">"));
			assertFalse(ejbJarXml, ejbJarXml.contains("DOCTYPE"));
			assertTrue(ejbJarXml, ejbJarXml.contains("<env-entry-name>greeting</env-entry-name>"));
		}
	}

	/** Showing one env-entry after another in the editor panel leaves both values as they were. */
	@Test
	public void showingEnvironmentEntriesKeepsTheirValues() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		// The two entries differ in type, and count's value is later compared with the number 5,
		// not with the text it was built from.
		EnvironmentEntry count = new EnvironmentEntry("count", null, "java.lang.Integer", "5");
		EnvironmentEntry greeting = new EnvironmentEntry("greeting", null, "java.lang.String", "hi");
		EnvironmentEntryPanel panel = new EnvironmentEntryPanel(false);
		panel.setEnvironmentEntry(count);
		panel.setEnvironmentEntry(greeting);
		assertEquals("hi", greeting.getValue());
		assertEquals(5, count.getValue());
	}

	/** Choosing form auth in the web-app editor, with basic auth chosen before, keeps form auth. */
	@Test
	public void choosingAnotherAuthMethodKeepsIt() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		HttpApplicationDescriptor web = new HttpApplicationDescriptor(null, "web", null, null, true);
		web.setAuthMethod(1);
		// The radio button is found by its label among the panel's direct children only, so the
		// test depends on it not sitting inside a nested panel.
		WebAppAuthorizationPanel panel = new WebAppAuthorizationPanel(false);
		panel.setArchive(web);
		for (Component c : panel.getComponents())
			if (c instanceof JRadioButton && ((JRadioButton) c).getText().equals("Form auth"))
				((JRadioButton) c).setSelected(true);
		assertEquals(4, web.getAuthMethod());
	}

	/** An entry of a module archive inside the EAR. */
	private static String read(ZipFile ear, String module, String name) throws Exception
	{
		// A module archive is a zip nested in the EAR, so its entry is streamed and scanned entry
		// by entry for the wanted name; null means the module holds no such entry.
		try (ZipInputStream in = new ZipInputStream(ear.getInputStream(ear.getEntry(module))))
		{
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
				if (entry.getName().equals(name))
					return new String(in.readAllBytes());
		}
		return null;
	}

	private static String read(ZipFile zip, String name) throws Exception
	{
		// Reads a top-level entry of the EAR, decoding it with the platform default charset as the
		// nested reader does.
		return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes());
	}

	/**
	 * A real EJBObject subtype with one method, hello taking an int, used by the remote interface
	 * test and the method table test.
	 */
	public interface Hello extends javax.ejb.EJBObject
	{
		String hello(int n) throws java.rmi.RemoteException;
	}

	/**
	 * Only its class name is needed, as the EJB class of the session bean in the remote interface
	 * test.
	 */
	public static class HelloBean
	{
	}

	/**
	 * The fields are public so getField can find id and name; id becomes the container-managed
	 * field and name stays plain.
	 */
	public static class ItemBean
	{
		public String id;
		public String name;
	}

	/** An entity bean ItemBean whose field id is container-managed. */
	private EntityBeanDescriptor item() throws Exception
	{
		// The package gets the test's class loader, so the bean class name resolves to the nested
		// ItemBean; initialization runs with no deployment context.
		EntityBeanDescriptor bean = new EntityBeanDescriptor(
			new EJBPackage(null, null, null, getClass().getClassLoader(), null, false), "Item");
		bean.setEJBClassName(ItemBean.class.getName());
		bean.initialize((EJBDeploymentContext) null);
		bean.addContainerManagedField(new ContainerManagedField(null, bean, "id"));
		return bean;
	}

	/** The entity editor's primary key choices are a blank and the container-managed fields only. */
	@Test
	public void primaryKeyChoicesAreContainerManagedFields() throws Exception
	{
		// With one container-managed field the model holds two entries, the blank at index 0 and
		// id at index 1, so name is left out.
		EntityFieldComboBoxModel model = new EntityFieldComboBoxModel(item(), true, true);
		assertEquals(2, model.getSize());
		assertEquals("id", model.getElementAt(1));
	}

	/** A description typed for a field in the entity field editor is kept, also for a field marked container-managed after it. */
	@Test
	public void editingAFieldDescriptionKeepsIt() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		EntityBeanDescriptor bean = item();
		bean.setContainerManaged(true);
		// Both fields are tried: id is container-managed already, while name becomes so only when
		// the check box is ticked after its description is typed.
		for (String name : new String[] {"id", "name"})
		{
			EntityBeanFieldPanel panel = new EntityBeanFieldPanel(bean, ItemBean.class.getField(name));
			// Components are reached by position, child 1 being the scroll pane with the
			// description area and child 2 the container-managed check box, so reordering the
			// panel breaks this test.
			JTextArea area = (JTextArea) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
			// Focus loss is fired by hand on each of the area's listeners, which is the point at
			// which the test expects the panel to take the typed text.
			area.setText("the " + name);
			for (FocusListener listener : area.getFocusListeners())
				listener.focusLost(new FocusEvent(area, FocusEvent.FOCUS_LOST));
			((JCheckBox) panel.getComponent(2)).setSelected(true);
			assertEquals("the " + name, bean.getContainerManagedField(name, bean).getDescription());
		}
	}

	/** A bean's remote interface typed in the bean editor is the one its classes are loaded from. */
	@Test
	public void typingARemoteInterfaceLoadsIt() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		SessionBeanDescriptor bean = new SessionBeanDescriptor(
			new EJBPackage(null, null, null, getClass().getClassLoader(), null, false), "Hello");
		bean.setEJBClassName(HelloBean.class.getName());
		BeanPanel panel = new BeanPanel(bean);
		// The text field is located by the label Remote, and the panel's own focusLost is called
		// with that field as the event source.
		JTextField remote = field(panel, "Remote");
		remote.setText(Hello.class.getName());
		// The assertion compares Class objects, so the typed name must resolve through the test's
		// class loader given to the package.
		panel.focusLost(new FocusEvent(remote, FocusEvent.FOCUS_LOST));
		assertEquals(Hello.class, bean.getRemote());
	}

	/** Editing a method's arguments in a container transaction and stopping keeps them. */
	@Test
	public void editingMethodArgumentsKeepsThem() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		EJBPackage jar = new EJBPackage(null, null, null, getClass().getClassLoader(), null, false);
		SessionBeanDescriptor bean = new SessionBeanDescriptor(jar, "Hello");
		bean.setRemoteInterface(Hello.class);
		jar.addBean(bean);
		// The method descriptor names bean Hello and method hello with one parameter type int,
		// matching the nested Hello interface.
		MethodDescriptor method = new MethodDescriptor("Hello", "hello");
		method.setType(MethodDescriptor.TYPE_REMOTE);
		method.setParameterNames(new String[] {"int"});
		JTable table = MethodTableModel.createTable(new ContainerTransaction(jar, method), false);
		// Column 2 holds the argument list; starting and stopping an edit without changes must
		// leave it shown as (int).
		table.editCellAt(0, 2);
		table.getCellEditor().stopCellEditing();
		assertEquals("(int)", table.getValueAt(0, 2));
	}

	/** A tag library whose JSP version is empty opens in the editor. */
	@Test
	public void showsATagLibraryWithoutAJspVersion() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		TagLibraryArchive archive = new TagLibraryArchive();
		// A null required version is the empty case; building the panel must neither throw nor
		// fill in a value.
		archive.setRequiredJSPVersion(null);
		new TaglibPanel(archive, false);
		assertEquals(null, archive.getRequiredJSPVersion());
	}

	/** The text field that follows the label with this text. */
	private static JTextField field(Component component, String label)
	{
		// Searches nested JPanels depth first and returns the component right after the first
		// label whose text matches; components other than JPanel are not searched, and the cast
		// fails if the following component is not a text field.
		if (component instanceof JPanel)
		{
			Component[] children = ((JPanel) component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				if (children[i] instanceof JLabel && ((JLabel) children[i]).getText().equals(label))
					return (JTextField) children[i + 1];
				JTextField field = field(children[i], label);
				if (field != null)
					return field;
			}
		}
		return null;
	}

	/** Remove on a bean's EJB reference, role reference and env-entry nodes in the tree drops each from the bean. */
	@Test
	public void removingReferenceNodesDropsThem() throws Exception
	{
		// Each of the three lists gets one item, and each tree node's first child is then removed
		// through the Removable interface.
		SessionBeanDescriptor bean = new SessionBeanDescriptor(new EJBPackage());
		bean.addEJBReference(new EJBReference("ejb/Other", false));
		bean.addSecurityRoleReference(new SecurityRoleReference());
		bean.addEnvironmentEntry(new EnvironmentEntry("greeting", null, "java.lang.String", "hi"));
		((Removable) new EJBReferencesTreeNode(null, null, bean, "References", false).getChildAt(0)).remove();
		((Removable) new SecurityRoleReferencesTreeNode(null, null, bean).getChildAt(0)).remove();
		((Removable) new EnvironmentEntriesTreeNode(null, null, bean).getChildAt(0)).remove();
		// Concatenating the three lists' string forms gives [][][] only when all three print as
		// empty lists, so one assertion covers them all.
		assertEquals("[][][]", "" + bean.getEJBReferences() + bean.getSecurityRoleReferences() + bean.getEnvironmentEntries());
	}
}
