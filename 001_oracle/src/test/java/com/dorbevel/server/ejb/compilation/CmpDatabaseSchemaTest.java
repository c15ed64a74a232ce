/*
 * Checks that a CMP 2.x entity bean with boolean, byte[] and ArrayList fields round-trips through
 * PostgreSQL when its data source names a schema file and the deployment gives no field mappings.
 * The test compiles the bean and a standalone client, then packs them with descriptors into a jar
 * inside an EAR. It drops the table, deploys, and runs the client in a child JVM through the
 * client helper. A second server started on the same home directory, with no new deployment, must
 * serve the same row from the table the first run created.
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
 * A CMP 2.x bean with boolean, byte[] and Serializable cmp-fields on a PostgreSQL data source whose
 * schema attribute names the shipped database-schemas/postgres.xml (found in the server's config
 * folder): the container creates the table with that file's column types, so the values are stored
 * and read back with no cmp-field-mapping. Restarted, the server finds the table it made.
 */
public class CmpDatabaseSchemaTest
{
	/**
	 * Holds the build output and the server home; both server runs reuse the one home, so the
	 * deployment and its table outlive the first run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void schemaTypesStoreBooleanAndBytes() throws Exception
	{
		File build = folder.newFolder("build");
		// The client creates n1 only when findByPrimaryKey throws ObjectNotFoundException, then
		// reads it back. The same client therefore creates the row on the first run and finds it
		// after the restart. For done=true, bytes {1, 2, 3} and tags a, b, it prints "note true
		// [1, 2, 3] [a, b]".
		File classes = RunningServer.compile(build,
			"note/Note.java", "package note;\npublic interface Note extends javax.ejb.EJBObject {\n"
				+ "  boolean getDone() throws java.rmi.RemoteException;\n"
				+ "  byte[] getData() throws java.rmi.RemoteException;\n"
				+ "  java.util.ArrayList getTags() throws java.rmi.RemoteException;\n}\n",
			"note/NoteHome.java", "package note;\npublic interface NoteHome extends javax.ejb.EJBHome {\n"
				+ "  Note create(String id, boolean done, byte[] data, java.util.ArrayList tags) throws javax.ejb.CreateException, java.rmi.RemoteException;\n"
				+ "  Note findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException;\n}\n",
			"note/NoteBean.java", "package note;\n"
				+ "public abstract class NoteBean implements javax.ejb.EntityBean {\n"
				+ "  public abstract String getId();\n  public abstract void setId(String id);\n"
				+ "  public abstract boolean getDone();\n  public abstract void setDone(boolean done);\n"
				+ "  public abstract byte[] getData();\n  public abstract void setData(byte[] data);\n"
				+ "  public abstract java.util.ArrayList getTags();\n  public abstract void setTags(java.util.ArrayList tags);\n"
				+ "  public String ejbCreate(String id, boolean done, byte[] data, java.util.ArrayList tags) {\n"
				+ "    setId(id); setDone(done); setData(data); setTags(tags);\n    return null;\n  }\n"
				+ "  public void ejbPostCreate(String id, boolean done, byte[] data, java.util.ArrayList tags) {}\n"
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
				+ "    note.NoteHome notes = (note.NoteHome) javax.rmi.PortableRemoteObject.narrow(\n"
				+ "      new javax.naming.InitialContext(env).lookup(\"Note\"), note.NoteHome.class);\n"
				+ "    try { notes.findByPrimaryKey(\"n1\"); } catch (javax.ejb.ObjectNotFoundException e) {\n"
				+ "      notes.create(\"n1\", true, new byte[] {1, 2, 3}, new java.util.ArrayList(java.util.Arrays.asList(\"a\", \"b\"))); }\n"
				+ "    note.Note n = notes.findByPrimaryKey(\"n1\");\n"
				+ "    System.out.println(\"note \" + n.getDone() + \" \" + java.util.Arrays.toString(n.getData()) + \" \" + n.getTags());\n"
				+ "  }\n}\n");
		// Four cmp-fields with id as the String primary key; every bean method runs in a Required
		// container transaction.
		String ejbJar = "<?xml version=\"1.0\"?>\n"
			+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
			+ "<entity><ejb-name>Note</ejb-name><home>note.NoteHome</home><remote>note.Note</remote>\n"
			+ "<ejb-class>note.NoteBean</ejb-class><persistence-type>Container</persistence-type>"
			+ "<prim-key-class>java.lang.String</prim-key-class><reentrant>false</reentrant>"
			+ "<cmp-version>2.x</cmp-version><abstract-schema-name>NoteSchema</abstract-schema-name>"
			+ "<cmp-field><field-name>id</field-name></cmp-field><cmp-field><field-name>done</field-name></cmp-field>"
			+ "<cmp-field><field-name>data</field-name></cmp-field><cmp-field><field-name>tags</field-name></cmp-field>"
			+ "<primkey-field>id</primkey-field></entity>\n"
			+ "</enterprise-beans><assembly-descriptor><container-transaction><method><ejb-name>Note</ejb-name>"
			+ "<method-name>*</method-name></method><trans-attribute>Required</trans-attribute></container-transaction>"
			+ "</assembly-descriptor></ejb-jar>\n";
		// Binds the bean to table ejb2_note on the packaged data source. No cmp-field-mapping
		// elements appear, so the column types come from the schema file named on that data
		// source.
		String orionEjbJar = "<?xml version=\"1.0\"?>\n<orion-ejb-jar><enterprise-beans>\n"
			+ "<entity-deployment name=\"Note\" pm-name=\"native_cmp\" data-source=\"jdbc/NotesDS\" table=\"ejb2_note\"/>\n"
			+ "</enterprise-beans></orion-ejb-jar>\n";
		File jar = RunningServer.zip(new File(build, "note.jar"), "META-INF/ejb-jar.xml", ejbJar,
			"META-INF/orion-ejb-jar.xml", orionEjbJar, "note/", new File(classes, "note"));
		// The data source ships inside the EAR: orion-application.xml points at data-sources.xml
		// and also makes it the application's default.
		File ear = RunningServer.zip(new File(build, "note.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>note</display-name><module><ejb>note.jar</ejb></module></application>\n",
			"META-INF/orion-application.xml", "<?xml version=\"1.0\"?>\n<orion-application default-data-source=\"jdbc/NotesDS\">\n"
				+ "<data-sources path=\"./data-sources.xml\"/>\n</orion-application>\n",
			"META-INF/data-sources.xml", "<?xml version=\"1.0\"?>\n<data-sources>\n"
				+ "<connection-pool name=\"NotesPool\"><connection-factory factory-class=\"org.postgresql.xa.PGXADataSource\""
				+ " user=\"oc4j\" password=\"oc4j\" url=\"jdbc:postgresql://127.0.0.1:5432/oc4j\"/></connection-pool>\n"
				+ "<managed-data-source name=\"NotesDS\" connection-pool-name=\"NotesPool\" jndi-name=\"jdbc/NotesDS\""
				+ " schema=\"database-schemas/postgres.xml\"/>\n</data-sources>\n",
			"note.jar", jar);

		File home = folder.newFolder("home");
		// The direct JDBC connection uses the same URL and account as the packaged pool, so it
		// sees the table the container creates.
		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/oc4j", "oc4j", "oc4j");
			java.sql.Statement sql = db.createStatement();
			RunningServer server = new RunningServer(home))
		{
			// Dropping first makes the container create the table during deployment rather than
			// reuse one left by an earlier run.
			sql.execute("DROP TABLE IF EXISTS ejb2_note");
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "note");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on note completed"));
			// The provider URL is the server's ORMI URL plus the deployment name, under which the
			// client looks up Note.
			String out = client(classes, server.ormiUrl() + "/note");
			assertTrue(out + server.log(), out.contains("note true [1, 2, 3] [a, b]\n"));
		}
		// restarted, the container finds its table (PostgreSQL stores the name in lower case)
		try (RunningServer server = new RunningServer(home))
		{
			String out = client(classes, server.ormiUrl() + "/note");
			// Besides the same output, the log must not contain "Error creating table", which
			// would mean the restarted container tried to create the table again instead of
			// finding it.
			assertTrue(out + server.log(), out.contains("note true [1, 2, 3] [a, b]\n") && !server.log().contains("Error creating table"));
		}
	}

	/** Runs the client in a child JVM with the bean interfaces on its class path and returns its output. */
	private static String client(File classes, String url) throws Exception
	{
		// Uses the java binary of the running JVM, with the compiled classes ahead of the test
		// class path; that class path supplies the client's naming and EJB libraries.
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			classes + File.pathSeparator + System.getProperty("java.class.path"), "client.Client", url)
			.redirectErrorStream(true).start();
		// Closing the child's standard input means it can never block waiting for input.
		client.getOutputStream().close();
		// Reads stdout and stderr together until the child closes them, so an exception trace from
		// the client ends up in the text the caller checks.
		String out = new String(client.getInputStream().readAllBytes());
		// Fails the test if the child has not exited within 60 seconds.
		assertTrue("client hangs", client.waitFor(60, TimeUnit.SECONDS));
		return out;
	}
}
