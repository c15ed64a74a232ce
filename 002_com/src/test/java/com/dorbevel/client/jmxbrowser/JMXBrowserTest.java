/*
 * Tests the browser's parts against MBean servers created in the test. A tree root is built from a
 * server, a frame registers a bean in a server it creates, and a panel's text field writes an
 * attribute when focus is lost. Each test creates its own server, except the frame test, which
 * takes the last server the factory lists.
 */
package com.dorbevel.client.jmxbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.FocusEvent;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * The browser's tree groups the beans of an MBean server by domain, and a domain node lists its
 * beans when it is opened; the browser's window shows the server MBean it registers in its own
 * MBean server, with its configuration path.
 */
public class JMXBrowserTest
{
	@Test
	public void domainsListTheirBeans() throws Exception
	{
		// newMBeanServer keeps no factory reference, so later findMBeanServer calls do not return
		// this server.
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		// Both platform beans go into the one domain demo, which gives that domain two children.
		server.registerMBean(ManagementFactory.getRuntimeMXBean(), new ObjectName("demo:type=Runtime"));
		server.registerMBean(ManagementFactory.getMemoryMXBean(), new ObjectName("demo:type=Memory"));

		MBeanServerTreeNode root = new MBeanServerTreeNode(null, null, server);
		// The two domains are demo and JMImplementation, which every MBean server has for its
		// delegate.
		assertEquals(2, root.getChildCount());

		// Child order is not relied on, so the demo node is picked by its name.
		TreeNode demo = root.getChildAt(0).toString().equals("demo") ? root.getChildAt(0) : root.getChildAt(1);
		List<String> beans = new ArrayList<>();
		for (int i = 0; i < demo.getChildCount(); i++)
			beans.add(demo.getChildAt(i).toString());
		// The names are sorted before comparing, because bean order under a domain is not relied
		// on.
		Collections.sort(beans);
		assertEquals("[type=Memory, type=Runtime]", beans.toString());
	}

	@Test
	public void windowShowsTheServerBean() throws Exception
	{
		// Headless mode makes the frame constructor throw instead of opening a window.
		System.setProperty("java.awt.headless", "true");
		try
		{
			new MBeanServerDocumentFrame(null, "MBeanServer");
		}
		catch (HeadlessException e)
		{
			// the window's tree takes drags, which needs a display; its MBean server is made before
		}
		// The last server the factory lists is taken to be the one the frame created.
		List servers = MBeanServerFactory.findMBeanServer(null);
		MBeanServerTreeNode root = new MBeanServerTreeNode(null, null, (MBeanServer) servers.get(servers.size() - 1));
		List<String> domains = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++)
			domains.add(root.getChildAt(i).toString());
		assertTrue(domains.toString(), domains.contains("DefaultDomain"));
		MBeanTreeNode bean = (MBeanTreeNode) root.getChildAt(domains.indexOf("DefaultDomain")).getChildAt(0);
		// A bean node's label is its key property list, without the domain.
		assertEquals("configurationPath=blarg", bean.toString());

		// The panel is built over the same server and name before the attribute is read back.
		new MBeanPanel(bean.getServer(), bean.getObjectName());
		assertEquals("C:\\release\\orion\\config\\server.xml",
			bean.getServer().getAttribute(bean.getObjectName(), "configurationPath"));
	}

	/**
	 * This is a standard MBean interface: its name is the class name plus MBean, so registration
	 * exposes Count as a readable and writable attribute.
	 */
	public interface CounterMBean
	{
		int getCount();
		void setCount(int count);
	}

	public static class Counter implements CounterMBean
	{
		private int count;
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
	}

	@Test
	public void editsANumberAttribute() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		ObjectName name = new ObjectName("demo:type=Counter");
		server.registerMBean(new Counter(), name);

		// The panel's editors sit inside nested JPanels. The loop keeps the last text field it
		// finds, which is the Count editor, since Count is the only attribute.
		MBeanPanel panel = new MBeanPanel(server, name);
		JTextField field = null;
		for (Component c : panel.getComponents())
			if (c instanceof JPanel)
				for (Component editor : ((JPanel) c).getComponents())
					if (editor instanceof JTextField)
						field = (JTextField) editor;
		field.setText("7");
		panel.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		// Calling focusLost directly commits the text without a display, and the string "7"
		// arrives as the int attribute 7.
		assertEquals(7, server.getAttribute(name, "Count"));
	}
}
