/*
 * Writes small dtd-definition files into a temp folder, runs DTDGenerator.main with the input and
 * output paths, and checks the DTD text it writes.
 */
package com.dorbevel.xml.dtdgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DTDGeneratorTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesEntitiesElementsAndAttributeLists() throws Exception
  {
    File def = tmp.newFile("def.xml");
    Files.write(def.toPath(), ("<dtd-definition root=\"config\">"
      + "<attribute-type name=\"bool\" type=\"(true|false)\"/>"
      + "<tag name=\"config\" sub-tags=\"server+\"><description>Root</description>"
      + "<attribute name=\"version\" required=\"true\"/>"
      + "<attribute name=\"debug\" options=\"bool\" default-value=\"false\"/></tag>"
      + "<tag name=\"server\"/>"
      + "</dtd-definition>").getBytes());
    File dtd = new File(tmp.getRoot(), "out.dtd");

    DTDGenerator.main(new String[] {def.getPath(), dtd.getPath()});

    // Folding \r\n to \n lets the expected strings hold on any platform.
    String text = new String(Files.readAllBytes(dtd.toPath())).replace("\r\n", "\n");
    // Everything before the first comment must be exactly the bool entity and a blank line.
    assertEquals("<!ENTITY % bool \"(true|false)\">\n\n", text.substring(0, text.indexOf("<!--")));
    // debug is listed before version although version was declared first, and its type appears as
    // the parameter entity %bool;.
    assertTrue(text.contains("<!-- Root -->\n<!ELEMENT config (server+)>\n"
      + "<!ATTLIST config debug %bool; \"false\"\nversion CDATA #REQUIRED\n>\n"));
    // A tag without sub-tags becomes a #PCDATA element.
    assertTrue(text.contains("<!ELEMENT server (#PCDATA)>\n"));
  }

  @Test
  public void writesDefinitionWithoutRootTag() throws Exception
  {
    File def = tmp.newFile("def.xml");
    // No root attribute, yet the tag's element must still be written.
    Files.write(def.toPath(), "<dtd-definition><tag name=\"server\"/></dtd-definition>".getBytes());
    File dtd = new File(tmp.getRoot(), "out.dtd");

    DTDGenerator.main(new String[] {def.getPath(), dtd.getPath()});

    assertTrue(new String(Files.readAllBytes(dtd.toPath())).contains("<!ELEMENT server (#PCDATA)>"));
  }
}
