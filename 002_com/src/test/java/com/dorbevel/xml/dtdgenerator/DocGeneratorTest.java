/*
 * Runs the DocGenerator main entry on small definition files written to a temporary folder, then
 * reads back the HTML written beside each definition and checks fragments of it. The first test
 * also passes header and footer files. The others pass only the input and output paths, or a -dtd
 * argument list with no output path.
 */
package com.dorbevel.xml.dtdgenerator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocGeneratorTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesTagTreeBetweenHeaderAndFooter() throws Exception
  {
    File def = tmp.newFile("def.xml");
    Files.write(def.toPath(), ("<dtd-definition root=\"config\">"
      + "<tag name=\"config\" sub-tags=\"(server+)\"><description>The\nroot</description>"
      + "<attribute name=\"version\" text=\"1.0\"><description>Format</description></attribute></tag>"
      + "<tag name=\"server\" sub-tags=\"server*\" text=\"[name]\"/>"
      + "</dtd-definition>").getBytes());
    File header = tmp.newFile("head.html");
    // The {title} placeholder is expected to come out as the root tag name, config, as the first
    // assertion checks.
    Files.write(header.toPath(), "<h1>{title}</h1>".getBytes());
    File footer = tmp.newFile("foot.html");
    Files.write(footer.toPath(), "<p>end</p>".getBytes());

    DocGenerator.main(new String[] {def.getPath(), def.getPath() + ".html", header.getPath(), footer.getPath()});

    // Carriage returns are dropped so that the expected fragments, written with bare newlines,
    // match whatever line separator the platform uses.
    String html = new String(Files.readAllBytes(new File(def.getPath() + ".html").toPath())).replace("\r\n", "\n");
    assertTrue(html, html.startsWith("<h1>config</h1>\n\t\t<table width=\"100%\">\n"));
    assertTrue(html, html.contains("<td colspan=\"4\">\n\t\t\t\t\t<b>&lt;config version=\"1.0\"&gt;</b></td>"));
    // The two-line description comes out joined by a space, followed by the attribute list written
    // as name, dash and description.
    assertTrue(html, html.contains("\t\t\t\t\tThe root\n\t\t\t\t<br><br>\t\t\t\t<b>version</b> - Format<br>\n"));
    // The nested server row has colspan 3, one less than the root's 4, and shows the tag's text
    // between its open and close tags.
    assertTrue(html, html.contains("<td colspan=\"3\">\n\t\t\t\t\t<b>&lt;server&gt;[name]&lt;/server&gt;</b></td>"));
    // server lists itself as a sub-tag, so at depth two it appears only as a self-closing <server
    // .../>.
    assertTrue(html, html.contains("<td width=\"20\"></td><td width=\"20\"></td><td colspan=\"2\">\n\t\t\t<b>&lt;server .../&gt;"));
    assertTrue(html, html.endsWith("\t\t</table>\n\n<p>end</p>\n"));
  }

  @Test
  public void recursiveTagRowClosesItsBold() throws Exception
  {
    File def = tmp.newFile("def.xml");
    Files.write(def.toPath(), ("<dtd-definition root=\"node\">"
      + "<tag name=\"node\" sub-tags=\"node*\"/>"
      + "</dtd-definition>").getBytes());

    DocGenerator.main(new String[] {def.getPath(), def.getPath() + ".html"});

    String html = new String(Files.readAllBytes(new File(def.getPath() + ".html").toPath()));
    assertTrue(html, html.contains("<b>&lt;node .../&gt;</b>"));
  }

  @Test
  public void dtdFormWithoutOutputGivesUsage() throws Exception
  {
    // Passes as long as main returns without throwing; its output is not checked.
    DocGenerator.main(new String[] {"-dtd", "def.xml"});
  }

  @Test
  public void definitionWithoutRootTagStillWritesPage() throws Exception
  {
    File def = tmp.newFile("def.xml");
    Files.write(def.toPath(), "<dtd-definition><tag name=\"server\"/></dtd-definition>".getBytes());

    DocGenerator.main(new String[] {def.getPath(), def.getPath() + ".html"});

    assertTrue(new String(Files.readAllBytes(new File(def.getPath() + ".html").toPath())).contains("</table>"));
  }
}
