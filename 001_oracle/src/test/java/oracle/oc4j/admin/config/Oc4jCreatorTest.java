/*
 * Builds a minimal home holding only opmn/conf/opmn.xml, with one "home" process type, and a
 * template jar containing just config/server.xml. It then runs the instance creator and remover
 * mains, each in a child JVM, and checks the disk and opmn.xml after each run. Creating must copy
 * the template into j2ee/inst1 and add an inst1 process type whose policy path names inst1.
 * Removing must delete that folder and every mention of inst1 while keeping the home entry.
 */
package oracle.oc4j.admin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creates an instance with the createinstance main in an Oracle home holding only opmn.xml and the
 * template jar, then removes it with the removeinstance main.
 */
public class Oc4jCreatorTest
{
	/**
	 * The home process type's start and stop options name
	 * $ORACLE_HOME/j2ee/home/config/java2.policy. The test later expects the new instance's entry
	 * to carry j2ee/inst1 in that path instead.
	 */
	private static final String OPMN_XML =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<opmn xmlns=\"http://www.oracle.com/ias-instance\">\n"
		+ "  <process-manager>\n"
		+ "    <ias-instance id=\"oh.localhost\" name=\"oh.localhost\">\n"
		+ "      <ias-component id=\"default_group\">\n"
		+ "        <process-type id=\"home\" module-id=\"OC4J\" status=\"enabled\">\n"
		+ "          <module-data>\n"
		+ "            <category id=\"start-parameters\">\n"
		+ "              <data id=\"java-options\" value=\"-Djava.security.policy=$ORACLE_HOME/j2ee/home/config/java2.policy\"/>\n"
		+ "            </category>\n"
		+ "            <category id=\"stop-parameters\">\n"
		+ "              <data id=\"java-options\" value=\"-Djava.security.policy=$ORACLE_HOME/j2ee/home/config/java2.policy\"/>\n"
		+ "            </category>\n"
		+ "          </module-data>\n"
		+ "          <port id=\"default-web-site\" range=\"12501-12600\" protocol=\"ajp\"/>\n"
		+ "          <process-set id=\"default_group\" numprocs=\"1\"/>\n"
		+ "        </process-type>\n"
		+ "      </ias-component>\n"
		+ "    </ias-instance>\n"
		+ "  </process-manager>\n"
		+ "</opmn>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createsAndRemovesInstance() throws Exception
	{
		File home = tmp.newFolder("oh");
		File opmnXml = new File(home, "opmn/conf/opmn.xml");
		opmnXml.getParentFile().mkdirs();
		Files.write(opmnXml.toPath(), OPMN_XML.getBytes(StandardCharsets.UTF_8));
		File template = new File(home, "j2ee/home/template.jar");
		template.getParentFile().mkdirs();
		// The template needs only one entry, since the test checks nothing else in the created
		// instance. The stream is closed before the creator runs, so the jar's entries are
		// complete on disk.
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(template));
		jar.putNextEntry(new ZipEntry("config/server.xml"));
		jar.write("<application-server/>\n".getBytes(StandardCharsets.UTF_8));
		jar.close();

		// Exit code 0 is required. -defaultAdminPass is passed as a bare flag with no value after
		// it.
		assertEquals(0, run(home, Oc4jCreator.class, "-instanceName", "inst1", "-defaultAdminPass"));
		assertTrue(new File(home, "j2ee/inst1/config/server.xml").isFile());
		String opmn = new String(Files.readAllBytes(opmnXml.toPath()), StandardCharsets.UTF_8);
		assertTrue(opmn, opmn.contains("<process-type id=\"inst1\""));
		assertTrue(opmn, opmn.contains("$ORACLE_HOME/j2ee/inst1/config/java2.policy"));

		// Removal runs on the same home, so it sees the opmn.xml that creation rewrote.
		assertEquals(0, run(home, Oc4jRemover.class, "-instanceName", "inst1"));
		assertFalse(new File(home, "j2ee/inst1").exists());
		opmn = new String(Files.readAllBytes(opmnXml.toPath()), StandardCharsets.UTF_8);
		assertFalse(opmn, opmn.contains("inst1"));
		assertTrue(opmn, opmn.contains("<process-type id=\"home\""));
	}

	/**
	 * Starts the main in a fresh JVM that uses the running java, the test's own classpath and
	 * -Doracle.home. With three arguments, for example, the command has 8 entries and the
	 * arguments sit at positions 5 to 7.
	 */
	private static int run(File home, Class main, String... args) throws Exception
	{
		String[] command = new String[5 + args.length];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-Doracle.home=" + home.getPath();
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path");
		command[4] = main.getName();
		System.arraycopy(args, 0, command, 5, args.length);
		// Standard error is merged into the output, so one read collects both.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.PIPE).start();
		// Closing the child's input at once gives any prompt it reads an end of stream instead of
		// a wait.
		process.getOutputStream().close();
		// readAllBytes returns only when the child closes its output, normally at exit. The
		// 120-second waitFor after it therefore bounds only the final wait.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("timed out: " + output, process.waitFor(120, TimeUnit.SECONDS));
		// The child's output is echoed so that it appears in the test log even when the run
		// passes.
		System.out.print(output);
		return process.exitValue();
	}
}
