/*
 * Renders a tag-definition document as an HTML table showing the tag tree from the root down, with
 * a row pair per tag: the tag and its attributes, then its description and attribute notes. The
 * constructor parses with DTDGeneration, sizes the table to the tree depth via getDepth, writes
 * the optional header, builds all rows with writeTag, writes the footer and closes the writer.
 * Both recursions track only the tags on the current path, so a tag under two parents is expanded
 * under each while a recursive reference is cut short.
 */
package com.dorbevel.xml.dtdgenerator;

import com.dorbevel.io.IOUtils;
import com.dorbevel.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class DocGenerator {
  protected DTDGeneration definition;
  protected PrintWriter out;
  protected TagDefinition rootTag;

  protected int numberOfColumns;

  /**
   * Width given to every empty indent cell that getTDs emits.
   */
  protected int indentWidth = 20;

  protected String header;
  protected String footer;

  public static void main(String[] _args) throws SAXException, IOException, InstantiationException {
    if (_args.length < 1) {
      System.err.println("Usage: DocGenerator nameOf.xml nameOf.html");
      return;
    }

    // In -dtd mode the second and third arguments are the input definition and the output DTD
    // file, and DTDGenerator does the work.
    if (_args[0].equals("-dtd")) {
      if (_args.length < 3) {
        System.err.println("Usage: DocGenerator -dtd input output");
        return;
      }

      System.out.println("*** PARSING DTD " + _args[1] + " to " + _args[2] + " ***");

      PrintWriter pw = new PrintWriter(new FileWriter(new File(_args[2])));
      try {
        new DTDGenerator(new File(_args[1]).toURL(), pw);
      } finally {
        pw.close();
      }
      return;
    }

    System.out.println("*** PARSING " + _args[0] + " ***");

    String outN;

    if (_args.length < 2)
      outN = _args[0] + ".html";
    else
      outN = _args[1];

    String header = null;
    String footer = null;

    // Optional third and fourth arguments name files whose text is written before and after the
    // table.
    if (_args.length > 2)
      header = new String(IOUtils.getContent(_args[2]));

    if (_args.length > 3)
      footer = new String(IOUtils.getContent(_args[3]));

    PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outN)));
    try {
      new DocGenerator(new File(_args[0]).toURL(), pw, header, footer);
    } finally {
      pw.close();
    }
  }

  public DocGenerator(URL definitionURL, PrintWriter out, String header, String footer) throws SAXException,
      IOException, InstantiationException {
    this.header = header;
    this.footer = footer;

    definition = new DTDGeneration(definitionURL);
    this.out = out;

    rootTag = definition.getRootTag();

    // One column more than the tree depth: a root whose children are all leaves has depth 2,
    // giving 3 columns.
    numberOfColumns = (getDepth(rootTag, new HashSet())) + 1;

    writeHeader();

    StringBuffer sb = new StringBuffer();

    // Any throwable while building rows is only reported by class, and whatever rows are already
    // in the buffer are still written.
    try {
      writeTag(rootTag, sb, "\t\t", 0, new HashSet());
    } catch (Throwable t) {
      System.err.println("Caught exception: " + t.getClass());
    }

    out.print(sb);

    writeFooter();

    out.close();
  }

  /**
   * Counts levels on the longest path: a leaf is 1, a tag with sub-tags is at least 2, and a tag
   * already on the current path counts as 1. The finally removes the tag on the way back so
   * sibling branches may visit it again.
   */
  public int getDepth(TagDefinition _tag, Collection _processedTags) {
    if (_tag == null)
      return 0;

    if (_processedTags.contains(_tag))
      return 1;

    _processedTags.add(_tag);

    try {
      List tags = _tag.getSubTags();

      if (tags.isEmpty())
        return 1;

      int maxDepth = 2;
      for (int i = 0; i < tags.size(); i++) {
        TagDefinition td = ((TagUse) tags.get(i)).tag;
        int tempDepth = 1 + getDepth(td, _processedTags);

        if (tempDepth > maxDepth)
          maxDepth = tempDepth;
      }

      return maxDepth;
    } finally {
      _processedTags.remove(_tag);
    }
  }

  public void writeTag(TagDefinition _child, StringBuffer sb, String _tabbing, int depth, Collection _processedTags) {
    if (_child == null)
      return;

    // A tag already being expanded above this point is printed as one collapsed row, which stops
    // recursion on cyclic sub-tags.
    if (_processedTags.contains(_child)) {
      sb.append(_tabbing + "<tr>" + getTDs(depth) + "<td colspan=\"" + (numberOfColumns - depth) + "\">\r\n" + _tabbing
          + "	<b>&lt;" + _child.getName() + " .../&gt;</b>\r\n" + _tabbing + "</td></tr>\r\n");
      return;
    }

    _processedTags.add(_child);

    try {

      Collection col = _child.getAttributes().values();

      sb.append(_tabbing + "	<tr>\r\n");

      // Each depth level adds one empty indent cell and takes one column from the colspan so every
      // row spans numberOfColumns; with 4 columns at depth 1 that is one indent cell and colspan
      // 3.
      if (depth > 0)
        sb.append(_tabbing + "		" + getTDs(depth) + "\r\n");

      sb.append(_tabbing + "		<td colspan=\"" + (numberOfColumns - depth) + "\">\r\n");
      sb.append(_tabbing + "			<b>&lt;" + _child.getName());

      if (!col.isEmpty()) {
        // Seven or more attributes are abbreviated to an ellipsis; fewer are listed inline, each
        // showing its text attribute as the value.
        if (col.size() >= 7)
          sb.append(" ...");
        else {
          Iterator attributes = col.iterator();

          while (attributes.hasNext()) {
            TagAttribute att = (TagAttribute) attributes.next();

            sb.append(' ');
            sb.append(att.name);
            sb.append("=\"");
            sb.append(att.singleTextDefinition);
            sb.append('\"');
          }
        }
      }

      // Only a tag with neither text nor sub-tags is shown self-closing.
      if ((_child.getSingleTextDefinition() == null) && (_child.getSubTags().isEmpty()))
        sb.append(" /");

      sb.append("&gt;");

      if (_child.getSingleTextDefinition() != null) {
        sb.append(_child.getSingleTextDefinition());
        sb.append("&lt;/");
        sb.append(_child.getName());
        sb.append("&gt;");
      }

      String description = _child.getDescription();

      if (description == null)
        description = "";
      else {
        // Newlines and tabs are flattened to spaces so the description fits the single output line
        // written for it.
        description = description.replace('\n', ' ');
        description = description.replace('\t', ' ');
      }

      sb.append("</b></td>\r\n" + _tabbing + "	</tr>\r\n").append(_tabbing + "	<tr>\r\n").append(
          _tabbing + "		" + getTDs(depth + 1) + "\r\n").append(
          _tabbing + "		<td colspan=\"" + (numberOfColumns - depth - 1) + "\">\r\n").append(
          _tabbing + "			" + description + "\r\n").append(_tabbing + "		<br><br>");

      if (!col.isEmpty()) {
        Iterator it2 = col.iterator();

        while (it2.hasNext()) {
          TagAttribute attribute = (TagAttribute) it2.next();

          sb.append(_tabbing + "		<b>" + attribute.name + "</b>"
              + ((attribute.description == null) ? "" : (" - " + attribute.description)) + "<br>\r\n");
        }

        sb.append(_tabbing + "		<br><br>\r\n");
      }

      sb.append("</td>\r\n" + _tabbing + "	</tr>\r\n");

      List subTags = _child.getSubTags();

      Iterator it = subTags.iterator();
      boolean found = false;

      while (it.hasNext()) {
        found = true;

        TagUse use = (TagUse) it.next();

        writeTag(use.tag, sb, _tabbing, depth + 1, _processedTags);
      }

      // A full-width spacer row follows a tag's children, and only when it has at least one.
      if (found)
        sb.append(_tabbing + "	<tr><td colspan=\"" + numberOfColumns + "\">&nbsp;</td></tr>\r\n");
    } finally {
      _processedTags.remove(_child);
    }
  }

  protected String getTDs(int _depth) {
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < _depth; i++) {
      sb.append("<td width=\"" + indentWidth + "\"></td>");
    }

    return sb.toString();
  }

  /**
   * Every {title} in the header is replaced by the root tag's name; the table opened here is
   * closed by writeFooter.
   */
  public void writeHeader() {
    if (header != null)
      out.println(StringUtils.replace(header, "{title}", rootTag.getName()));

    out.println("		<table width=\"100%\">\r\n");
  }

  public void writeFooter() {
    out.println("		</table>\r\n");
    if (footer != null)
      out.println(footer);
  }
}
