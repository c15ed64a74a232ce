/*
 * Writes a DTD from a tag-definition document: DTDGeneration parses it, then one parameter entity
 * per attribute type and an ELEMENT/ATTLIST pair per tag are appended to a buffer, which is
 * written out in one go before the writer is closed. Tags come out in the hash map's iteration
 * order, not document order. A tag with a dtd attribute is replaced by the contents of that file.
 */
package com.dorbevel.xml.dtdgenerator;

import com.dorbevel.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class DTDGenerator {
  protected DTDGeneration definition;
  protected PrintWriter out;

  public static void main(String[] _args) throws SAXException, IOException, InstantiationException {
    if (_args.length < 1) {
      System.err.println("Usage: DTDGenerator nameOf.xml");
      return;
    }

    System.out.println("*** PARSING " + _args[0] + " ***");

    String outN;

    // With a single argument the output name is the input name plus .html.
    if (_args.length < 2)
      outN = _args[0] + ".html";
    else
      outN = _args[1];

    PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outN)));
    try {
      new DTDGenerator(new File(_args[0]).toURL(), pw);
    } finally {
      pw.close();
    }
  }

  public DTDGenerator(URL url, PrintWriter out) throws SAXException, IOException, InstantiationException {
    definition = new DTDGeneration(url);
    this.out = out;

    Iterator it = definition.getTags().iterator();
    StringBuffer sb = new StringBuffer();

    TagDefinition root = definition.getRootTag();

    Iterator attTypes = definition.getAttributeTypes().iterator();

    while (attTypes.hasNext()) {
      AttributeType at = (AttributeType) attTypes.next();

      // For name bool and type (yes|no) this emits <!ENTITY % bool "(yes|no)">, which writeTag
      // later references as %bool; in attribute lists.
      sb.append("<!ENTITY % " + at.getName() + " \"" + at.getType() + "\">\r\n\r\n");
    }

    while (it.hasNext()) {
      TagDefinition child = (TagDefinition) it.next();

      writeTag(child, sb);
    }

    out.write(sb.toString());
    out.close();
  }

  public void writeTag(TagDefinition _child, StringBuffer sb) throws IOException {
    // The file's bytes go in unchanged, decoded with the platform default charset, and nothing
    // else is written for this tag.
    if (_child.getDTD() != null) {
      byte[] content = IOUtils.getContent(new File(_child.getDTD()));
      sb.append(new String(content) + "\n");
      return;
    }

    sb.append("<!-- ");
    sb.append((_child.getDescription() == null) ? "" : _child.getDescription());
    sb.append(" -->\r\n");
    sb.append("<!ELEMENT ");
    sb.append(_child.getName());

    // A sub-tags text already starting with a parenthesis is copied as given; otherwise it is
    // wrapped, so sub-tags a, b gives (a, b) and no sub-tags gives (#PCDATA).
    boolean allOK = (_child.getSubTagText() != null) && _child.getSubTagText().startsWith("(");

    sb.append(" ");
    if (!allOK)
      sb.append("(");

    if (_child.getSubTagText() == null)
      sb.append("#PCDATA");
    else if (_child.getSubTagText() != null)
      sb.append(_child.getSubTagText());

    if (!allOK)
      sb.append(")");

    sb.append(">\r\n");

    if ((_child.getAttributes() != null) && (!_child.getAttributes().isEmpty())) {
      Collection coll = _child.getAttributes().values();
      Iterator attributes = coll.iterator();

      sb.append("<!ATTLIST ");
      sb.append(_child.getName());

      sb.append(' ');

      while (attributes.hasNext()) {
        TagAttribute att = (TagAttribute) attributes.next();

        sb.append(att.name);
        sb.append(' ');

        // Options select the attribute type: absent means CDATA, a parenthesised list is an
        // enumeration copied verbatim, and any other value is taken as the name of an
        // attribute-type entity.
        if (att.options == null)
          sb.append("CDATA ");
        else if (att.options.startsWith("("))
          sb.append(att.options + " ");
        else {
          if (definition.getAttributeType(att.options) == null)
            System.err.println("Unknown attribute-type in options: " + att.options);

          sb.append("%" + att.options + "; ");
        }

        // A default value takes precedence over required; options bool with required true gives
        // %bool; #REQUIRED, and with neither the attribute is #IMPLIED.
        if (att.defaultValue != null)
          sb.append('"' + att.defaultValue + '"');
        else if (att.required)
          sb.append("#REQUIRED");
        else
          sb.append("#IMPLIED");

        sb.append("\r\n");
      }

      sb.append(">\r\n");
    }

    sb.append("\r\n");
  }
}
