/*
 * Builds an EJB 2.x application from source strings, deploys it to a freshly started server, and
 * checks that a bean-managed entity bean's create, find, update and remove calls leave the
 * matching rows in a PostgreSQL table. The test method compiles the sources with
 * RunningServer.compile. It packs the bean classes and descriptor into a JAR, then packs that JAR
 * with the application and data-source descriptors into an EAR. Before deploying, it opens its own
 * JDBC connection to reset the table. The client runs in a separate JVM through client(), and both
 * its printed output and the table's final contents are checked.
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
 * Deploys an EAR holding an EJB 2.x bean-managed entity bean with remote and local views, its
 * methods in container-managed transactions (Required), whose data source (PostgreSQL, user,
 * password and database oc4j on 127.0.0.1:5432) ships in the EAR; a remote client creates, finds,
 * updates and removes entities, and each step reaches the database (the update through ejbStore
 * when the transaction commits).
 */
public class EJB2EntityBeanTest
{
	/**
	 * Gives each test run a new temporary directory for the build output and the server home;
	 * JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beanManagedEntityReachesTheDatabase() throws Exception
	{
		File build = folder.newFolder("build");
		// Arguments come in pairs of source path and text. The returned class root is used twice:
		// its bank subdirectory goes into the EJB JAR, and the whole root goes on the client's
		// class path. ejbCreate returns the String key to match prim-key-class below. ejbLoad
		// reloads balance from the row named by the context's primary key, so a balance changed by
		// deposit lives only in the instance until ejbStore writes it.
		File classes = RunningServer.compile(build,
			"bank/Account.java", "package bank;\npublic interface Account extends javax.ejb.EJBObject {\n"
				+ "  int getBalance() throws java.rmi.RemoteException;\n"
				+ "  void deposit(int amount) throws java.rmi.RemoteException;\n}\n",
			"bank/AccountHome.java", "package bank;\npublic interface AccountHome extends javax.ejb.EJBHome {\n"
				+ "  Account create(String id, int balance) throws javax.ejb.CreateException, java.rmi.RemoteException;\n"
				+ "  Account findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException;\n}\n",
			"bank/AccountLocal.java", "package bank;\npublic interface AccountLocal extends javax.ejb.EJBLocalObject {\n"
				+ "  int getBalance();\n  void deposit(int amount);\n}\n",
			"bank/AccountLocalHome.java", "package bank;\npublic interface AccountLocalHome extends javax.ejb.EJBLocalHome {\n"
				+ "  AccountLocal create(String id, int balance) throws javax.ejb.CreateException;\n"
				+ "  AccountLocal findByPrimaryKey(String id) throws javax.ejb.FinderException;\n}\n",
			"bank/AccountBean.java", "package bank;\nimport java.sql.*;\n"
				+ "public class AccountBean implements javax.ejb.EntityBean {\n"
				+ "  private javax.ejb.EntityContext context;\n  private String id;\n  private int balance;\n"
				+ "  private Connection connect() throws Exception {\n"
				+ "    return ((javax.sql.DataSource) new javax.naming.InitialContext().lookup(\"jdbc/AccountsDS\")).getConnection();\n  }\n"
				+ "  private int update(String sql, Object... values) {\n"
				+ "    try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {\n"
				+ "      for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);\n"
				+ "      return s.executeUpdate();\n"
				+ "    } catch (Exception e) { throw new javax.ejb.EJBException(e); }\n  }\n"
				+ "  private Integer select(String id) {\n"
				+ "    try (Connection c = connect(); PreparedStatement s = c.prepareStatement(\"SELECT balance FROM ejb2_account WHERE id = ?\")) {\n"
				+ "      s.setString(1, id);\n      ResultSet r = s.executeQuery();\n"
				+ "      return r.next() ? r.getInt(1) : null;\n"
				+ "    } catch (Exception e) { throw new javax.ejb.EJBException(e); }\n  }\n"
				+ "  public String ejbCreate(String id, int balance) {\n"
				+ "    this.id = id; this.balance = balance;\n"
				+ "    update(\"INSERT INTO ejb2_account (id, balance) VALUES (?, ?)\", id, balance);\n    return id;\n  }\n"
				+ "  public void ejbPostCreate(String id, int balance) {}\n"
				+ "  public String ejbFindByPrimaryKey(String id) throws javax.ejb.FinderException {\n"
				+ "    if (select(id) == null) throw new javax.ejb.ObjectNotFoundException(id);\n    return id;\n  }\n"
				+ "  public void ejbLoad() { id = (String) context.getPrimaryKey(); balance = select(id); }\n"
				+ "  public void ejbStore() { update(\"UPDATE ejb2_account SET balance = ? WHERE id = ?\", balance, id); }\n"
				+ "  public void ejbRemove() { update(\"DELETE FROM ejb2_account WHERE id = ?\", context.getPrimaryKey()); }\n"
				+ "  public int getBalance() { return balance; }\n"
				+ "  public void deposit(int amount) { balance += amount; }\n"
				+ "  public void setEntityContext(javax.ejb.EntityContext c) { context = c; }\n"
				+ "  public void unsetEntityContext() { context = null; }\n"
				+ "  public void ejbActivate() {}\n  public void ejbPassivate() {}\n}\n",
			"client/Client.java", "package client;\n"
				+ "public class Client {\n"
				+ "  public static void main(String[] a) throws Exception {\n"
				+ "    java.util.Hashtable<String, String> env = new java.util.Hashtable<>();\n"
				+ "    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, \"oracle.j2ee.rmi.RMIInitialContextFactory\");\n"
				+ "    env.put(javax.naming.Context.PROVIDER_URL, a[0]);\n"
				+ "    env.put(javax.naming.Context.SECURITY_PRINCIPAL, \"oc4jadmin\");\n"
				+ "    env.put(javax.naming.Context.SECURITY_CREDENTIALS, \"welcome1\");\n"
				+ "    bank.AccountHome accounts = (bank.AccountHome) javax.rmi.PortableRemoteObject.narrow(\n"
				+ "      new javax.naming.InitialContext(env).lookup(\"Account\"), bank.AccountHome.class);\n"
				+ "    accounts.create(\"a1\", 10).deposit(5);\n"
				+ "    accounts.create(\"a2\", 7);\n"
				+ "    System.out.println(\"balance \" + accounts.findByPrimaryKey(\"a1\").getBalance());\n"
				+ "    accounts.findByPrimaryKey(\"a2\").remove();\n"
				+ "    try { accounts.findByPrimaryKey(\"a2\"); } catch (javax.ejb.ObjectNotFoundException e) { System.out.println(\"a2 removed\"); }\n"
				+ "  }\n}\n");
		// Bean persistence makes the container rely on the bean's own JDBC code in ejbCreate,
		// ejbLoad, ejbStore and ejbRemove. The wildcard method name puts every Account method
		// under Required, so each remote call runs in a container transaction.
		String ejbJar = "<?xml version=\"1.0\"?>\n"
			+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
			+ "<entity><ejb-name>Account</ejb-name><home>bank.AccountHome</home><remote>bank.Account</remote><local-home>bank.AccountLocalHome</local-home><local>bank.AccountLocal</local>\n"
			+ "<ejb-class>bank.AccountBean</ejb-class><persistence-type>Bean</persistence-type>"
			+ "<prim-key-class>java.lang.String</prim-key-class><reentrant>false</reentrant></entity>\n"
			+ "</enterprise-beans><assembly-descriptor><container-transaction><method><ejb-name>Account</ejb-name>"
			+ "<method-name>*</method-name></method><trans-attribute>Required</trans-attribute></container-transaction>"
			+ "</assembly-descriptor></ejb-jar>\n";
		// Arguments after the target file come in pairs of entry name and content, either a string
		// or a file or directory. Here they are the descriptor plus the compiled bank classes.
		File jar = RunningServer.zip(new File(build, "bank.jar"), "META-INF/ejb-jar.xml", ejbJar,
			"bank/", new File(classes, "bank"));
		// orion-application.xml points to the bundled data-sources.xml, whose jndi-name
		// jdbc/AccountsDS is the name AccountBean.connect looks up. Renaming one without the other
		// makes every bean call end in an EJBException.
		File ear = RunningServer.zip(new File(build, "bank.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>bank</display-name><module><ejb>bank.jar</ejb></module></application>\n",
			"META-INF/orion-application.xml", "<?xml version=\"1.0\"?>\n<orion-application>\n"
				+ "<data-sources path=\"./data-sources.xml\"/>\n</orion-application>\n",
			"META-INF/data-sources.xml", "<?xml version=\"1.0\"?>\n<data-sources>\n"
				+ "<native-data-source name=\"AccountsDS\" jndi-name=\"jdbc/AccountsDS\" data-source-class=\"org.postgresql.ds.PGSimpleDataSource\""
				+ " user=\"oc4j\" password=\"oc4j\" url=\"jdbc:postgresql://127.0.0.1:5432/oc4j\"/>\n"
				+ "</data-sources>\n",
			"bank.jar", jar);

		// Resources close in reverse order, so the server shuts down before the test's own
		// statement and connection. Those stay usable for the row checks after the client has
		// exited.
		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/oc4j", "oc4j", "oc4j");
			java.sql.Statement sql = db.createStatement();
			RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// Dropping and recreating the table clears rows from an earlier run; a leftover a1 row
			// would make the bean's INSERT fail on the primary key.
			sql.execute("DROP TABLE IF EXISTS ejb2_account");
			sql.execute("CREATE TABLE ejb2_account (id VARCHAR(20) PRIMARY KEY, balance INTEGER)");
			// The deployment name bank is also the path segment that the client's provider URL
			// ends in.
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "bank");
			// The server log is appended to the failure message so a failed deployment shows its
			// cause.
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on bank completed"));
			String out = client(classes, server.ormiUrl() + "/bank");
			// Trace: a1 starts at 10 and deposit(5) makes 15, which findByPrimaryKey reads back.
			// a2 is created at 7 and removed, so the next lookup throws ObjectNotFoundException
			// and the client prints the second line. Both lines must appear in this order.
			assertTrue(out + server.log(), out.contains("balance 15\na2 removed\n"));
			// The table itself must then hold exactly one row, a1 with 15. ejbStore wrote the
			// deposit and ejbRemove deleted a2's row.
			java.sql.ResultSet rows = sql.executeQuery("SELECT id, balance FROM ejb2_account");
			assertTrue(rows.next());
			assertTrue(rows.getString(1) + " " + rows.getInt(2), "a1".equals(rows.getString(1)) && rows.getInt(2) == 15);
			// No second row may follow, which confirms that a2 is gone from the database and not
			// only from the container.
			assertTrue(!rows.next());
		}
	}

	/** Runs the client in a child JVM with the bean interfaces on its class path and returns its output. */
	private static String client(File classes, String url) throws Exception
	{
		// Launches a child JVM from the same Java home as the test, with the compiled classes
		// ahead of the test's class path. Standard error is merged into standard output so one
		// stream carries everything.
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			classes + File.pathSeparator + System.getProperty("java.class.path"), "client.Client", url)
			.redirectErrorStream(true).start();
		// Closing the child's standard input gives it end of stream at once rather than an open
		// pipe.
		client.getOutputStream().close();
		// Reading to end of stream drains output as it is written, so the child cannot stall on a
		// full pipe. The read returns once the child closes its output, normally when it exits.
		String out = new String(client.getInputStream().readAllBytes());
		// The bounded wait turns a child that does not exit into a failed assertion instead of a
		// hung test.
		assertTrue("client hangs", client.waitFor(60, TimeUnit.SECONDS));
		return out;
	}
}
