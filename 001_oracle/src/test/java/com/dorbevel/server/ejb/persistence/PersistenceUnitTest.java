/*
 * Builds an EJB 3 application whose stateless bean stores and reads entities through OpenJPA, and
 * whose servlet drives that bean under both container and user transactions. It deploys the
 * application with its own PostgreSQL data source and checks the servlet's one-line answer. The
 * bean uses the injected EntityManager for add, names and outside, and a separate EntityManager
 * from the injected factory for found. The test only drops the table before deploying, because the
 * buildSchema property has OpenJPA create it. A single GET runs the whole sequence, and the answer
 * string encodes every result.
 */
package com.dorbevel.server.ejb.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EAR whose EJB module holds a persistence unit (persistence.xml naming the OpenJPA
 * provider and a PostgreSQL data source of the application's own data-sources.xml) and a
 * stateless bean with an injected @PersistenceContext EntityManager and @PersistenceUnit
 * EntityManagerFactory. A servlet gets the bean by @EJB and a UserTransaction by @Resource: an
 * entity stored by the bean is queried back, one stored in a rolled back transaction is not there.
 * A query outside a transaction reads the same and leaves no persistence context open.
 */
public class PersistenceUnitTest
{
	/**
	 * Holds the build output and the server home for this run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void entitiesStoredAndQueried() throws Exception
	{
		File build = folder.newFolder("build");
		// Shop calls add("apple") with no transaction of its own, so the bean's default container
		// transaction commits it. add("pear") joins the user transaction, which is then rolled
		// back. outside() runs under NOT_SUPPORTED and counts OpenJPA's open brokers before and
		// after two steps: a query and a lookup of a named query that no class defines, whose
		// IllegalArgumentException it swallows. It returns the names plus that difference.
		File classes = RunningServer.compile(build,
			"demo/Item.java", "package demo;\n"
				+ "@javax.persistence.Entity @javax.persistence.Table(name = \"jpa_item\")\n"
				+ "public class Item {\n"
				+ "  @javax.persistence.Id private String name;\n"
				+ "  public Item() {}\n"
				+ "  public Item(String name) { this.name = name; }\n"
				+ "  public String getName() { return name; }\n"
				+ "}\n",
			"demo/Store.java", "package demo; public interface Store { void add(String name); java.util.List names(); boolean found(String name); String outside(); }",
			"demo/StoreBean.java", "package demo;\n"
				+ "import javax.persistence.*;\n"
				+ "@javax.ejb.Stateless @javax.ejb.Local(Store.class)\n"
				+ "public class StoreBean implements Store {\n"
				+ "  @PersistenceContext EntityManager em;\n"
				+ "  @PersistenceUnit(unitName = \"demo\") EntityManagerFactory emf;\n"
				+ "  public void add(String name) { em.persist(new Item(name)); }\n"
				+ "  public java.util.List names() { return new java.util.ArrayList(em.createQuery(\"select i.name from Item i order by i.name\").getResultList()); }\n"
				+ "  public boolean found(String name) {\n"
				+ "    EntityManager own = emf.createEntityManager();\n"
				+ "    try { return own.find(Item.class, name) != null; } finally { own.close(); } }\n"
				+ "  @javax.ejb.TransactionAttribute(javax.ejb.TransactionAttributeType.NOT_SUPPORTED) public String outside() {\n"
				+ "    java.util.Collection open = ((org.apache.openjpa.kernel.AbstractBrokerFactory)\n"
				+ "      org.apache.openjpa.persistence.JPAFacadeHelper.toBrokerFactory(emf)).getOpenBrokers();\n"
				+ "    int before = open.size();\n"
				+ "    java.util.List names = new java.util.ArrayList(em.createQuery(\"select i.name from Item i\").getResultList());\n"
				+ "    try { em.createNamedQuery(\"none\"); } catch (IllegalArgumentException e) { }\n"
				+ "    return names + \" \" + (open.size() - before); }\n"
				+ "}\n",
			"demo/Shop.java", "package demo;\n"
				+ "public class Shop extends javax.servlet.http.HttpServlet {\n"
				+ "  @javax.ejb.EJB Store store;\n"
				+ "  @javax.annotation.Resource javax.transaction.UserTransaction tx;\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "    throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      store.add(\"apple\");\n"
				+ "      tx.begin(); store.add(\"pear\"); tx.rollback();\n"
				+ "      r.getWriter().print(store.names() + \" \" + store.found(\"apple\") + \" \" + store.found(\"pear\") + \" \" + store.outside());\n"
				+ "    } catch (Exception e) { throw new java.io.IOException(e); }\n"
				+ "  }\n"
				+ "}\n");
		// The EJB module has no ejb-jar.xml, so the bean is declared only by its annotations.
		// persistence.xml lists demo.Item alone, and RuntimeUnenhancedClasses lets OpenJPA use
		// that class as compiled. The jta-data-source value must equal the jndi-name in
		// data-sources.xml below.
		File beans = RunningServer.zip(new File(build, "beans.jar"), "demo/", new File(classes, "demo"),
			"META-INF/persistence.xml", "<?xml version=\"1.0\"?>\n"
				+ "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n"
				+ "<persistence-unit name=\"demo\">\n"
				+ "<provider>org.apache.openjpa.persistence.PersistenceProviderImpl</provider>\n"
				+ "<jta-data-source>jdbc/ShopDS</jta-data-source><class>demo.Item</class>\n"
				+ "<exclude-unlisted-classes>true</exclude-unlisted-classes>\n"
				+ "<properties><property name=\"openjpa.jdbc.SynchronizeMappings\" value=\"buildSchema\"/>\n"
				+ "<property name=\"openjpa.RuntimeUnenhancedClasses\" value=\"supported\"/></properties>\n"
				+ "</persistence-unit></persistence>\n");
		// The WAR carries only Shop.class. web.xml version 2.5 is the servlet level at which the
		// servlet's @EJB and @Resource fields are injected.
		File war = RunningServer.zip(new File(build, "web.war"), "WEB-INF/web.xml", "<?xml version=\"1.0\"?>\n"
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>shop</servlet-name><servlet-class>demo.Shop</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>shop</servlet-name><url-pattern>/shop</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n",
			"WEB-INF/classes/demo/Shop.class", new File(classes, "demo/Shop.class"));
		// The context root /shop plus the servlet mapping /shop give the request path /shop/shop
		// used below.
		File ear = RunningServer.zip(new File(build, "shop.ear"), "META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><ejb>beans.jar</ejb></module>\n"
				+ "<module><web><web-uri>web.war</web-uri><context-root>/shop</context-root></web></module>\n"
				+ "</application>\n",
			"META-INF/orion-application.xml", "<?xml version=\"1.0\"?>\n<orion-application>\n"
				+ "<data-sources path=\"./data-sources.xml\"/>\n</orion-application>\n",
			"META-INF/data-sources.xml", "<?xml version=\"1.0\"?>\n<data-sources>\n"
				+ "<native-data-source name=\"ShopDS\" jndi-name=\"jdbc/ShopDS\" data-source-class=\"org.postgresql.ds.PGSimpleDataSource\""
				+ " user=\"oc4j\" password=\"oc4j\" url=\"jdbc:postgresql://127.0.0.1:5432/oc4j\"/>\n"
				+ "</data-sources>\n",
			"beans.jar", beans, "web.war", war);

		// The test's own connection is used only to drop the table; it closes after the server
		// does.
		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/oc4j", "oc4j", "oc4j");
			RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// Dropping the table removes rows from an earlier run, which would change the output
			// of names() and found(). buildSchema creates the table again.
			db.createStatement().execute("DROP TABLE IF EXISTS jpa_item");
			// -bindWebApp attaches the web module to default-web-site so that server.get can reach
			// it.
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "shop",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on shop completed"));
			// Each part of the answer has a source. names() sees only apple because pear was
			// rolled back. found gives true for apple and false for pear. outside() reads [apple]
			// again, and the open-broker count is unchanged, hence 0.
			assertEquals("[apple] true false [apple] 0", server.get("/shop/shop"));
		}
	}
}
