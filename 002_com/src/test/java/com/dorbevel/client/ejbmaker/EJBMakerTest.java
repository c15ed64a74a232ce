/*
 * Builds a package with one added bean in memory, writes it as skeleton XML, and reads it back
 * through a validating parse. It then exports the reopened package and inspects both the
 * descriptor and the generated Java. The second test works only in memory, on a default package's
 * descriptor string and its home interface source.
 */
package com.dorbevel.client.ejbmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A designed package is saved as a .skeleton file, opened again (validated against the shipped
 * DTD) and exported as EJB 2.0: ejb-jar.xml names every bean, and the written sources compile.
 */
public class EJBMakerTest
{
	@Test
	public void savedSkeletonOpensAndExportsCompilingBeans() throws Exception
	{
		File dir = Files.createTempDirectory("ejbmaker").toFile();
		// The default package already holds one entity bean, so after Account is added the export
		// has two entity elements, with Account second.
		EJBPackage designed = EJBPackage.createDefaultPackage();
		EJBSkeleton account = EJBSkeleton.createDefaultSkeleton("demo.Account", true);
		account.addProperty(new EJBProperty("owner", "java.lang.String"));
		designed.addBean(account);

		File skeleton = new File(dir, "bank.skeleton");
		try (PrintWriter out = new PrintWriter(new FileWriter(skeleton)))
		{
			designed.writeConfig(out);
		}
		EJBPackage opened;
		try (FileReader in = new FileReader(skeleton))
		{
			// The entity resolver answers every external reference with the DTD from the class
			// path, so validation needs neither the network nor a file beside the skeleton.
			opened = new EJBPackage(XMLUtils.getDocument(new InputSource(in), null,
				(publicId, systemId) -> new InputSource(getClass().getClassLoader().getResourceAsStream("META-INF/ejb-package-skeleton.dtd")),
				true).getDocumentElement());
		}

		File export = new File(dir, "export");
		opened.write(export.getPath(), "\n", true);

		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Every external entity, such as the descriptor's DTD, resolves to an empty stream, so the
		// parse looks nothing up.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Document descriptor = builder.parse(new File(export, "META-INF/ejb-jar.xml"));
		assertEquals(2, descriptor.getElementsByTagName("entity").getLength());
		// item(1) is the second ejb-name, which is the added bean after the default one.
		assertEquals("demo.Account", descriptor.getElementsByTagName("ejb-name").item(1).getFirstChild().getNodeValue());

		// -proc:none turns off annotation processing, and the test's own class path supplies the
		// EJB API types that the sources import.
		List<String> arguments = new ArrayList<>(List.of("-proc:none", "-d", new File(dir, "classes").getPath(), "-cp", System.getProperty("java.class.path")));
		// Every .java file anywhere under the export tree is added to the compile.
		arguments.addAll(Files.walk(export.toPath()).filter(p -> p.toString().endsWith(".java")).map(Object::toString).collect(Collectors.toList()));
		// A zero return from the compiler means every source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
		// The bean class name is the bean name with EJB appended, so demo.Account becomes
		// demo/AccountEJB.class.
		assertTrue(new File(dir, "classes/demo/AccountEJB.class").exists());
	}

	/** Markup in the description is escaped in ejb-jar.xml, and a primitive key is found by its wrapper class. */
	@Test
	public void exportEscapesTheDescriptionAndFindsByTheKeyClass() throws Exception
	{
		EJBPackage designed = EJBPackage.createDefaultPackage();
		designed.setDescription("Accounts & <owners>");
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// The descriptor comes back as a string; parsing it and reading the text shows that & and
		// < were escaped and decode to the original.
		Document descriptor = builder.parse(new InputSource(new StringReader(designed.getDeploymentDescriptor(true))));
		assertEquals("Accounts & <owners>", XMLUtils.getStringValue(descriptor.getElementsByTagName("description").item(0)));
		// The default bean's home source must declare findByPrimaryKey with a Long parameter, the
		// wrapper of its primitive key.
		assertTrue(designed.getBean(0).getHomeInterfaceSource().contains(" findByPrimaryKey(Long key) "));
	}
}
