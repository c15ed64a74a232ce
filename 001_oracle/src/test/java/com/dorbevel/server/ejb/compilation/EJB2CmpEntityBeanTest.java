/*
 * Exercises EJB 2.x container-managed persistence in two ways. Full deployments compile a bean and
 * a client, pack them with descriptors and a PostgreSQL data source into a jar inside an EAR, and
 * deploy it to a fresh server. Those tests then check the client's printed output and, in one
 * case, the table rows. The private client helper runs each client in a child JVM and returns what
 * it printed. Smaller tests call deployment and code-generation helpers directly; some compile the
 * generated source and load it to check the values it computes.
 */
package com.dorbevel.server.ejb.compilation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EAR holding an EJB 2.x container-managed entity bean (cmp-fields, an abstract schema
 * and an EJB QL finder) in container-managed transactions, persisted by the container's own
 * persistence manager on a managed data source (PostgreSQL, user, password and database oc4j on
 * 127.0.0.1:5432) that ships in the EAR; the container creates its table. A remote client creates,
 * finds (by primary key and through the EJB QL finder), updates and removes entities, and each
 * step reaches the database. Creating a key that is already cached ends in a DuplicateKeyException.
 */
public class EJB2CmpEntityBeanTest
{
	/**
	 * Each test gets fresh build and home folders, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void containerManagedEntityReachesTheDatabase() throws Exception
	{
		File build = folder.newFolder("build");
		// Trace of the client: p1 is created at price 10, then set to 12 through the returned
		// remote. A second create of p1 is expected to throw, which prints "p1 exists". p2 (ink,
		// 7) and p3 (pad, 30) follow. findCheaperThan(20) yields p1 at 12 and p2 at 7 but not p3
		// at 30. A TreeSet sorts the names, so they print as [ink, pen] whatever order the finder
		// returns. p2 is then removed, and looking it up again must throw ObjectNotFoundException.
		File classes = RunningServer.compile(build,
			"shop/Product.java", "package shop;\npublic interface Product extends javax.ejb.EJBObject {\n"
				+ "  String getName() throws java.rmi.RemoteException;\n"
				+ "  int getPrice() throws java.rmi.RemoteException;\n"
				+ "  void setPrice(int price) throws java.rmi.RemoteException;\n}\n",
			"shop/ProductHome.java", "package shop;\npublic interface ProductHome extends javax.ejb.EJBHome {\n"
				+ "  Product create(String id, String name, int price) throws javax.ejb.CreateException, java.rmi.RemoteException;\n"
				+ "  Product findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException;\n"
				+ "  java.util.Collection findCheaperThan(int price) throws javax.ejb.FinderException, java.rmi.RemoteException;\n}\n",
			"shop/ProductBean.java", "package shop;\n"
				+ "public abstract class ProductBean implements javax.ejb.EntityBean {\n"
				+ "  public abstract String getId();\n  public abstract void setId(String id);\n"
				+ "  public abstract String getName();\n  public abstract void setName(String name);\n"
				+ "  public abstract int getPrice();\n  public abstract void setPrice(int price);\n"
				+ "  public String ejbCreate(String id, String name, int price) {\n"
				+ "    setId(id); setName(name); setPrice(price);\n    return null;\n  }\n"
				+ "  public void ejbPostCreate(String id, String name, int price) {}\n"
				+ "  public void setEntityContext(javax.ejb.EntityContext c) {}\n"
				+ "  public void unsetEntityContext() {}\n"
				+ "  public void ejbLoad() {}\n  public void ejbStore() {}\n  public void ejbRemove() {}\n"
				+ "  public void ejbActivate() {}\n  public void ejbPassivate() {}\n}\n",
			"client/Client.java", "package client;\n"
				+ "public class Client {\n"
				+ "  public static void main(String[] a) throws Exception {\n"
				+ "    java.util.Hashtable<String, String> env = new java.util.Hashtable<>();\n"
				+ "    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, \"oracle.j2ee.rmi.RMIInitialContextFactory\");\n"
				+ "    env.put(javax.naming.Context.PROVIDER_URL, a[0]);\n"
				+ "    env.put(javax.naming.Context.SECURITY_PRINCIPAL, \"oc4jadmin\");\n"
				+ "    env.put(javax.naming.Context.SECURITY_CREDENTIALS, \"welcome1\");\n"
				+ "    shop.ProductHome products = (shop.ProductHome) javax.rmi.PortableRemoteObject.narrow(\n"
				+ "      new javax.naming.InitialContext(env).lookup(\"Product\"), shop.ProductHome.class);\n"
				+ "    products.create(\"p1\", \"pen\", 10).setPrice(12);\n"
				+ "    try { products.create(\"p1\", \"pin\", 5); } catch (javax.ejb.DuplicateKeyException e) { System.out.println(\"p1 exists\"); }\n"
				+ "    products.create(\"p2\", \"ink\", 7);\n"
				+ "    products.create(\"p3\", \"pad\", 30);\n"
				+ "    System.out.println(\"price \" + products.findByPrimaryKey(\"p1\").getPrice());\n"
				+ "    java.util.TreeSet<String> cheap = new java.util.TreeSet<>();\n"
				+ "    for (Object o : products.findCheaperThan(20))\n"
				+ "      cheap.add(((shop.Product) javax.rmi.PortableRemoteObject.narrow(o, shop.Product.class)).getName());\n"
				+ "    System.out.println(\"cheaper \" + cheap);\n"
				+ "    products.findByPrimaryKey(\"p2\").remove();\n"
				+ "    try { products.findByPrimaryKey(\"p2\"); } catch (javax.ejb.ObjectNotFoundException e) { System.out.println(\"p2 removed\"); }\n"
				+ "  }\n}\n");
		// The finder's EJB QL compares price with its one int parameter; the less-than sign is
		// written as &lt; because the query sits in XML text.
		String ejbJar = "<?xml version=\"1.0\"?>\n"
			+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
			+ "<entity><ejb-name>Product</ejb-name><home>shop.ProductHome</home><remote>shop.Product</remote>\n"
			+ "<ejb-class>shop.ProductBean</ejb-class><persistence-type>Container</persistence-type>"
			+ "<prim-key-class>java.lang.String</prim-key-class><reentrant>false</reentrant>"
			+ "<cmp-version>2.x</cmp-version><abstract-schema-name>ProductSchema</abstract-schema-name>"
			+ "<cmp-field><field-name>id</field-name></cmp-field><cmp-field><field-name>name</field-name></cmp-field>"
			+ "<cmp-field><field-name>price</field-name></cmp-field><primkey-field>id</primkey-field>\n"
			+ "<query><query-method><method-name>findCheaperThan</method-name><method-params><method-param>int</method-param></method-params></query-method>"
			+ "<ejb-ql>SELECT OBJECT(p) FROM ProductSchema p WHERE p.price &lt; ?1</ejb-ql></query></entity>\n"
			+ "</enterprise-beans><assembly-descriptor><container-transaction><method><ejb-name>Product</ejb-name>"
			+ "<method-name>*</method-name></method><trans-attribute>Required</trans-attribute></container-transaction>"
			+ "</assembly-descriptor></ejb-jar>\n";
		// The fixed table name ejb2_product lets the test drop the table beforehand and read it
		// with plain SQL afterwards.
		String orionEjbJar = "<?xml version=\"1.0\"?>\n<orion-ejb-jar><enterprise-beans>\n"
			+ "<entity-deployment name=\"Product\" pm-name=\"native_cmp\" data-source=\"jdbc/ProductsDS\" table=\"ejb2_product\"/>\n"
			+ "</enterprise-beans></orion-ejb-jar>\n";
		File jar = RunningServer.zip(new File(build, "shop.jar"), "META-INF/ejb-jar.xml", ejbJar,
			"META-INF/orion-ejb-jar.xml", orionEjbJar, "shop/", new File(classes, "shop"));
		// The managed data source is packaged in the EAR and set as the application's default, so
		// no server-wide configuration is needed.
		File ear = RunningServer.zip(new File(build, "shop.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>shop</display-name><module><ejb>shop.jar</ejb></module></application>\n",
			"META-INF/orion-application.xml", "<?xml version=\"1.0\"?>\n<orion-application default-data-source=\"jdbc/ProductsDS\">\n"
				+ "<data-sources path=\"./data-sources.xml\"/>\n</orion-application>\n",
			"META-INF/data-sources.xml", "<?xml version=\"1.0\"?>\n<data-sources>\n"
				+ "<connection-pool name=\"ProductsPool\"><connection-factory factory-class=\"org.postgresql.xa.PGXADataSource\""
				+ " user=\"oc4j\" password=\"oc4j\" url=\"jdbc:postgresql://127.0.0.1:5432/oc4j\"/></connection-pool>\n"
				+ "<managed-data-source name=\"ProductsDS\" connection-pool-name=\"ProductsPool\" jndi-name=\"jdbc/ProductsDS\"/>\n"
				+ "</data-sources>\n",
			"shop.jar", jar);

		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/oc4j", "oc4j", "oc4j");
			java.sql.Statement sql = db.createStatement();
			RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// Dropping first makes the container build ejb2_product from the cmp-fields during
			// deployment.
			sql.execute("DROP TABLE IF EXISTS ejb2_product");
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "shop");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on shop completed"));
			String out = client(classes, server.ormiUrl() + "/shop");
			// The four lines must appear in this order, one per client step.
			assertTrue(out + server.log(), out.contains("p1 exists\nprice 12\ncheaper [ink, pen]\np2 removed\n"));
			// Reading the table directly shows that each step reached the database: p1 carries the
			// updated price 12, p2 is gone after remove, and p3 stays at 30. ORDER BY id fixes the
			// row order.
			java.sql.ResultSet rows = sql.executeQuery("SELECT id, name, price FROM ejb2_product ORDER BY id");
			assertTrue(rows.next() && "p1 pen 12".equals(rows.getString(1) + " " + rows.getString(2) + " " + rows.getInt(3)));
			assertTrue(rows.next() && "p3 pad 30".equals(rows.getString(1) + " " + rows.getString(2) + " " + rows.getInt(3)));
			// No third row: neither the rejected duplicate p1 ("pin", 5) nor the removed p2
			// remains.
			assertTrue(!rows.next());
		}
	}

	/**
	 * A single-object EJB QL finder, and an ejbSelect whose query names its parameters in another
	 * order than the method declares them (?2 before ?1).
	 */
	@Test
	public void singleObjectFinderAndSelectWithReorderedParameters() throws Exception
	{
		File build = folder.newFolder("build");
		// Items i1 (pen, 10), i2 (ink, 7) and i3 (pad, 30) are created. findByName returns a
		// single remote, not a collection. namesBelow is a remote business method that calls the
		// bean's ejbSelect method and copies the result into a TreeSet for sorted printing.
		File classes = RunningServer.compile(build,
			"shop/Item.java", "package shop;\npublic interface Item extends javax.ejb.EJBObject {\n"
				+ "  String getId() throws java.rmi.RemoteException;\n"
				+ "  java.util.Collection namesBelow(String except, int price) throws javax.ejb.FinderException, java.rmi.RemoteException;\n}\n",
			"shop/ItemHome.java", "package shop;\npublic interface ItemHome extends javax.ejb.EJBHome {\n"
				+ "  Item create(String id, String name, int price) throws javax.ejb.CreateException, java.rmi.RemoteException;\n"
				+ "  Item findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException;\n"
				+ "  Item findByName(String name) throws javax.ejb.FinderException, java.rmi.RemoteException;\n}\n",
			"shop/ItemBean.java", "package shop;\n"
				+ "public abstract class ItemBean implements javax.ejb.EntityBean {\n"
				+ "  public abstract String getId();\n  public abstract void setId(String id);\n"
				+ "  public abstract String getName();\n  public abstract void setName(String name);\n"
				+ "  public abstract int getPrice();\n  public abstract void setPrice(int price);\n"
				+ "  public abstract java.util.Collection ejbSelectNames(String except, int price) throws javax.ejb.FinderException;\n"
				+ "  public java.util.Collection namesBelow(String except, int price) throws javax.ejb.FinderException {\n"
				+ "    return new java.util.TreeSet(ejbSelectNames(except, price));\n  }\n"
				+ "  public String ejbCreate(String id, String name, int price) {\n"
				+ "    setId(id); setName(name); setPrice(price);\n    return null;\n  }\n"
				+ "  public void ejbPostCreate(String id, String name, int price) {}\n"
				+ "  public void setEntityContext(javax.ejb.EntityContext c) {}\n"
				+ "  public void unsetEntityContext() {}\n"
				+ "  public void ejbLoad() {}\n  public void ejbStore() {}\n  public void ejbRemove() {}\n"
				+ "  public void ejbActivate() {}\n  public void ejbPassivate() {}\n}\n",
			"client/Client.java", "package client;\n"
				+ "public class Client {\n"
				+ "  public static void main(String[] a) throws Exception {\n"
				+ "    java.util.Hashtable<String, String> env = new java.util.Hashtable<>();\n"
				+ "    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, \"oracle.j2ee.rmi.RMIInitialContextFactory\");\n"
				+ "    env.put(javax.naming.Context.PROVIDER_URL, a[0]);\n"
				+ "    env.put(javax.naming.Context.SECURITY_PRINCIPAL, \"oc4jadmin\");\n"
				+ "    env.put(javax.naming.Context.SECURITY_CREDENTIALS, \"welcome1\");\n"
				+ "    shop.ItemHome items = (shop.ItemHome) javax.rmi.PortableRemoteObject.narrow(\n"
				+ "      new javax.naming.InitialContext(env).lookup(\"Item\"), shop.ItemHome.class);\n"
				+ "    items.create(\"i1\", \"pen\", 10);\n    items.create(\"i2\", \"ink\", 7);\n    items.create(\"i3\", \"pad\", 30);\n"
				+ "    System.out.println(\"ink is \" + items.findByName(\"ink\").getId());\n"
				+ "    System.out.println(\"below \" + items.findByPrimaryKey(\"i1\").namesBelow(\"ink\", 20));\n"
				+ "  }\n}\n");
		// Query template: the first %s is the SELECT clause and the second the WHERE condition; it
		// closes the <query> element that is opened just before each String.format.
		String query = "<ejb-ql>SELECT %s FROM ItemSchema p WHERE %s</ejb-ql></query>";
		// In ejbSelectNames, ?1 is the String except and ?2 the int price. For namesBelow("ink",
		// 20): pen at 10 passes, ink is excluded by name, and pad at 30 is excluded by price,
		// giving [pen]. Binding by order of appearance instead would pair the price test with
		// "ink".
		String ejbJar = "<?xml version=\"1.0\"?>\n"
			+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
			+ "<entity><ejb-name>Item</ejb-name><home>shop.ItemHome</home><remote>shop.Item</remote>\n"
			+ "<ejb-class>shop.ItemBean</ejb-class><persistence-type>Container</persistence-type>"
			+ "<prim-key-class>java.lang.String</prim-key-class><reentrant>false</reentrant>"
			+ "<cmp-version>2.x</cmp-version><abstract-schema-name>ItemSchema</abstract-schema-name>"
			+ "<cmp-field><field-name>id</field-name></cmp-field><cmp-field><field-name>name</field-name></cmp-field>"
			+ "<cmp-field><field-name>price</field-name></cmp-field><primkey-field>id</primkey-field>\n"
			+ "<query><query-method><method-name>findByName</method-name><method-params><method-param>java.lang.String</method-param></method-params></query-method>"
			+ String.format(query, "OBJECT(p)", "p.name = ?1") + "\n"
			+ "<query><query-method><method-name>ejbSelectNames</method-name><method-params><method-param>java.lang.String</method-param>"
			+ "<method-param>int</method-param></method-params></query-method>"
			+ String.format(query, "p.name", "p.price &lt; ?2 AND p.name &lt;&gt; ?1") + "</entity>\n"
			+ "</enterprise-beans><assembly-descriptor><container-transaction><method><ejb-name>Item</ejb-name>"
			+ "<method-name>*</method-name></method><trans-attribute>Required</trans-attribute></container-transaction>"
			+ "</assembly-descriptor></ejb-jar>\n";
		// Table ejb2_item is named so that it can be dropped before deployment.
		String orionEjbJar = "<?xml version=\"1.0\"?>\n<orion-ejb-jar><enterprise-beans>\n"
			+ "<entity-deployment name=\"Item\" pm-name=\"native_cmp\" data-source=\"jdbc/ItemsDS\" table=\"ejb2_item\"/>\n"
			+ "</enterprise-beans></orion-ejb-jar>\n";
		File jar = RunningServer.zip(new File(build, "items.jar"), "META-INF/ejb-jar.xml", ejbJar,
			"META-INF/orion-ejb-jar.xml", orionEjbJar, "shop/", new File(classes, "shop"));
		File ear = RunningServer.zip(new File(build, "items.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>items</display-name><module><ejb>items.jar</ejb></module></application>\n",
			"META-INF/orion-application.xml", "<?xml version=\"1.0\"?>\n<orion-application default-data-source=\"jdbc/ItemsDS\">\n"
				+ "<data-sources path=\"./data-sources.xml\"/>\n</orion-application>\n",
			"META-INF/data-sources.xml", "<?xml version=\"1.0\"?>\n<data-sources>\n"
				+ "<connection-pool name=\"ItemsPool\"><connection-factory factory-class=\"org.postgresql.xa.PGXADataSource\""
				+ " user=\"oc4j\" password=\"oc4j\" url=\"jdbc:postgresql://127.0.0.1:5432/oc4j\"/></connection-pool>\n"
				+ "<managed-data-source name=\"ItemsDS\" connection-pool-name=\"ItemsPool\" jndi-name=\"jdbc/ItemsDS\"/>\n"
				+ "</data-sources>\n",
			"items.jar", jar);

		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/oc4j", "oc4j", "oc4j");
			java.sql.Statement sql = db.createStatement();
			RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// Dropping first makes the container create ejb2_item from this deployment's
			// cmp-fields.
			sql.execute("DROP TABLE IF EXISTS ejb2_item");
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "items");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on items completed"));
			String out = client(classes, server.ormiUrl() + "/items");
			// "ink is i2" checks the single-object finder; "below [pen]" checks the reordered
			// parameters.
			assertTrue(out + server.log(), out.contains("ink is i2\nbelow [pen]\n"));
		}
	}

	/** Runs the client in a child JVM with the bean interfaces on its class path and returns its output. */
	private static String client(File classes, String url) throws Exception
	{
		// Runs java from the test's own JVM home, with the compiled classes first on the class
		// path.
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			classes + File.pathSeparator + System.getProperty("java.class.path"), "client.Client", url)
			.redirectErrorStream(true).start();
		// Closing standard input keeps the child from waiting for input.
		client.getOutputStream().close();
		// stderr is merged into this stream, so a client exception shows up in the returned text.
		String out = new String(client.getInputStream().readAllBytes());
		// A child still running after 60 seconds fails the test.
		assertTrue("client hangs", client.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	/** A dependent class is introspected for its properties: a getter of one of its cmp-fields is a property method. */
	@Test
	public void dependentIntrospectsItsClass() throws Exception
	{
		// The EJBPackage gets only the test's class loader (every other argument null, the flag
		// false), which lets the Dependent load java.awt.Point by name.
		com.dorbevel.server.ejb.deployment.Dependent point = new com.dorbevel.server.ejb.deployment.Dependent(
			new com.dorbevel.server.ejb.deployment.EJBPackage(null, null, null, getClass().getClassLoader(), null, false), "java.awt.Point");
		// Registering x as a cmp-field is what should make Point's getX, which reads x, count as a
		// property method.
		point.addContainerManagedField(new com.dorbevel.server.ejb.deployment.ContainerManagedField(null, point, "x"));
		assertTrue(point.isPropertyMethod(java.awt.Point.class.getMethod("getX")));
	}

	/** A table name the container made up for one bean is not shared with a bean that names that table later. */
	@Test
	public void firmTableNameTakesNoGeneratedTable() throws Exception
	{
		// Minimal TableNameContainer whose name the mapper can both read and overwrite.
		class Named implements com.dorbevel.server.ejb.database.TableNameContainer
		{
			String name;
			Named(String name) { this.name = name; }
			public String getTableName() { return name; }
			public void setTableName(String name) { this.name = name; }
		}
		com.dorbevel.server.ejb.deployment.ORNameMapper mapper = new com.dorbevel.server.ejb.deployment.ORNameMapper();
		// Both containers start out asking for the same name, "Order".
		Named made = new Named("Order"), firm = new Named("Order");
		// false registers this name as one the container made up; it is looked up first.
		mapper.lookupTable(made, false, null);
		// true claims the same name as a firm one, after the made-up name is already registered.
		com.dorbevel.server.ejb.database.Table table = mapper.lookupTable(firm, true, null);
		org.junit.Assert.assertEquals("Order", table.getName());
		// The made-up bean keeps a separate Table object instead of sharing the firm one.
		org.junit.Assert.assertNotSame(table, mapper.getTable(made));
		// Its container's name has been rewritten to match that separate table's name.
		org.junit.Assert.assertEquals(made.getTableName(), mapper.getTable(made).getName());
		// The new name differs from "order" even ignoring case, so the two cannot clash where a
		// database folds names to lower case.
		org.junit.Assert.assertNotEquals("order", made.getTableName().toLowerCase());
	}

	/** A serialized field's explicit column type of fewer than four letters is written as it is. */
	@Test
	public void shortPersistenceTypeIsKept() throws Exception
	{
		com.dorbevel.server.ejb.deployment.Dependent point = new com.dorbevel.server.ejb.deployment.Dependent(
			new com.dorbevel.server.ejb.deployment.EJBPackage(null, null, null, getClass().getClassLoader(), null, false), "java.awt.Point");
		// The field is built on the same Point dependent as above, with no owning bean.
		com.dorbevel.server.ejb.deployment.ContainerManagedField field = new com.dorbevel.server.ejb.deployment.ContainerManagedField(null, point, "x");
		// The mapping element is parsed from a literal string with the JDK's DOM parser, giving
		// persistence-type RAW.
		org.w3c.dom.Document mapping = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new org.xml.sax.InputSource(new java.io.StringReader("<cmp-field-mapping name=\"x\" persistence-type=\"RAW\"/>")));
		// parseOrionXML reads the persistence-type attribute; RAW has three letters, under the
		// four in the test's name.
		field.parseOrionXML(mapping.getDocumentElement(), null);
		// The stored column type must come back exactly as written.
		org.junit.Assert.assertEquals("RAW", field.getSetDatabaseTypeX());
	}

	/** A home's key conversion to a primitive char takes the character of a one-letter text. */
	@Test
	public void keyTextConvertsToItsCharacter() throws Exception
	{
		java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
		// The buffer collects the printed source of the generated expression.
		oracle.aurora.ncomp.javac.SourcePrintStream out = new oracle.aurora.ncomp.javac.SourcePrintStream(text);
		// Asks for source that turns an Object named key into a primitive char, then prints that
		// expression.
		com.oracle.server.ejb.container.codegen.JasperUtils.makeConversionExpression("key", char.class, Object.class).print(out);
		// Flushing before the buffer is read makes sure every printed character is in the text
		// spliced in below.
		out.flush();
		// The generated expression becomes the body of Convert.of, so the test fails if that
		// source does not compile.
		File classes = RunningServer.compile(folder.newFolder("convert"), "demo/Convert.java",
			"package demo; public class Convert { public static char of(Object key) { return " + text + "; } }");
		// A fresh class loader over the compiled output loads demo.Convert.
		Class<?> convert = new java.net.URLClassLoader(new java.net.URL[] { classes.toURI().toURL() }).loadClass("demo.Convert");
		org.junit.Assert.assertEquals('x', convert.getMethod("of", Object.class).invoke(null, "x"));
		// "7" gives the character '7', not the char with numeric value 7.
		org.junit.Assert.assertEquals('7', convert.getMethod("of", Object.class).invoke(null, "7"));
	}

	/** A numeric wrapper converts to a primitive char or boolean in source that compiles: 65 gives 'A', 0 false. */
	@Test
	public void numericWrapperConvertsToCharAndBoolean() throws Exception
	{
		// getConvertSource produces Java source that converts key from Integer to char and to
		// boolean; the source is spliced into two methods and compiled.
		File classes = RunningServer.compile(folder.newFolder("wrapper"), "demo/Unwrap.java",
			"package demo; public class Unwrap {\n"
				+ "  public static char letter(Integer key) { return " + com.dorbevel.util.ClassUtils.getConvertSource("key", Integer.class, char.class) + "; }\n"
				+ "  public static boolean flag(Integer key) { return " + com.dorbevel.util.ClassUtils.getConvertSource("key", Integer.class, boolean.class) + "; }\n}");
		Class<?> unwrap = new java.net.URLClassLoader(new java.net.URL[] { classes.toURI().toURL() }).loadClass("demo.Unwrap");
		org.junit.Assert.assertEquals('A', unwrap.getMethod("letter", Integer.class).invoke(null, 65));
		org.junit.Assert.assertEquals(false, unwrap.getMethod("flag", Integer.class).invoke(null, 0));
		// 7 gives true, next to 0 giving false.
		org.junit.Assert.assertEquals(true, unwrap.getMethod("flag", Integer.class).invoke(null, 7));
	}
}
