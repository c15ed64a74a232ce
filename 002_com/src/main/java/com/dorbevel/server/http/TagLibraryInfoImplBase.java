/*
 * Builds a TagLibraryInfo from the TLD stream that TagLibraryArchive.currentIn holds when the
 * constructor runs, so that field must be set beforehand. The stream is parsed into a DOM, the
 * root must be taglib, and the inherited fields are filled from its direct children. Each tag
 * child goes through parseTag and each function child becomes a FunctionInfo. Every value is read
 * through text, which accepts either the current element name or the 1.1 name.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.FunctionInfo;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagFileInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.VariableInfo;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A tag library read from its TLD, in the 1.1 or the later element names. The constructor reads
 * the TLD from TagLibraryArchive.currentIn, the stream of the library being loaded, and loads the
 * tag extra info classes through the context class loader. Tag files are not read.
 */
public abstract class TagLibraryInfoImplBase extends TagLibraryInfo
{
  /**
   * The uri element of the TLD: the name the library is known by, whatever its location.
   */
  protected String reliableURN;

  protected TagLibraryInfoImplBase(String prefix, String uri)
  {
    // The superclass is given the prefix and the uri the library was requested under; urn is
    // replaced further down once the TLD's own uri element is known.
    super(prefix, uri);

    // A static field shared by every construction, read once here; whatever stream it holds at
    // this moment is the one parsed.
    InputStream in = TagLibraryArchive.currentIn;
    if (in == null)
      throw new IllegalArgumentException("No tag library descriptor to read for " + uri);

    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Without namespace awareness getNodeName returns names exactly as written, so the
      // unprefixed comparisons below match only unprefixed elements.
      factory.setNamespaceAware(false);
      factory.setValidating(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // The DTD is not fetched; the TLD is read without validation.
      builder.setEntityResolver(new EntityResolver() {
        // Any external entity, including the DOCTYPE's DTD, resolves to empty input whatever its
        // public or system id.
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      Document document = builder.parse(in);
      root = document.getDocumentElement();
    }
    catch (ParserConfigurationException e) {
      // Each parse failure becomes an IllegalArgumentException naming the library; only the
      // message of the cause is kept, not the cause itself.
      throw new IllegalArgumentException("Unable to read tag library " + uri + ": " + e.getMessage());
    }
    catch (SAXException e) {
      throw new IllegalArgumentException("Error parsing tag library " + uri + ": " + e.getMessage());
    }
    catch (IOException e) {
      throw new IllegalArgumentException("Error reading tag library " + uri + ": " + e.getMessage());
    }

    // A document with another root element, such as a web.xml passed by mistake, is rejected
    // before any field is set.
    if (root == null || !"taglib".equals(root.getNodeName()))
      throw new IllegalArgumentException(uri + " is not a tag library descriptor (no taglib element)");

    // Each pair gives the current element name first and the 1.1 name second, so either form of
    // TLD fills the same fields.
    tlibversion = text(root, "tlib-version", "tlibversion");
    jspversion = text(root, "jsp-version", "jspversion");
    shortname = text(root, "short-name", "shortname");
    info = text(root, "description", "info");
    reliableURN = text(root, "uri", null);
    // Without a uri element the library is known by the uri it was requested under; for example,
    // one loaded as /WEB-INF/x.tld without that element keeps /WEB-INF/x.tld as urn.
    urn = reliableURN != null ? reliableURN : uri;

    List tagList = new ArrayList();
    List functionList = new ArrayList();
    NodeList children = root.getChildNodes();
    // Only direct children of taglib are looked at; elements other than tag and function, such as
    // listeners or validators, are skipped.
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if ("tag".equals(child.getNodeName()))
        tagList.add(parseTag((Element)child));
      else if ("function".equals(child.getNodeName()))
        functionList.add(new FunctionInfo(text((Element)child, "name", null),
                                          text((Element)child, "function-class", null),
                                          text((Element)child, "function-signature", null)));
    }
    tags = (TagInfo[])tagList.toArray(new TagInfo[tagList.size()]);
    functions = (FunctionInfo[])functionList.toArray(new FunctionInfo[functionList.size()]);
    // An empty array rather than null, so code that loops over tagFiles finds nothing.
    tagFiles = new TagFileInfo[0];
  }

  /**
   * The uri element of the TLD, null if it has none.
   */
  public String getReliableURN()
  {
    return reliableURN;
  }

  private TagInfo parseTag(Element tag)
  {
    String name = text(tag, "name", null);
    String tagClass = text(tag, "tag-class", "tagclass");
    String teiClass = text(tag, "tei-class", "teiclass");
    String bodyContent = text(tag, "body-content", "bodycontent");
    // A tag that gives no body content is treated as having a JSP body.
    if (bodyContent == null)
      bodyContent = TagInfo.BODY_CONTENT_JSP;

    TagExtraInfo tei = null;
    if (teiClass != null) {
      try {
        // The class is looked up through the loader of the constructing thread and initialized.
        // Any failure, including a class that is not a TagExtraInfo or has no public no-argument
        // constructor, stops the whole library with IllegalArgumentException.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        tei = (TagExtraInfo)Class.forName(teiClass, true, loader).newInstance();
      }
      catch (Exception e) {
        throw new IllegalArgumentException("Unable to load tei-class " + teiClass + " of tag " + name + ": " + e);
      }
    }

    List attributes = new ArrayList();
    List variables = new ArrayList();
    NodeList children = tag.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if ("attribute".equals(child.getNodeName())) {
        Element attribute = (Element)child;
        String type = text(attribute, "type", null);
        // Only "true" marks a fragment; "yes", which isTrue would accept, leaves it false.
        boolean fragment = "true".equalsIgnoreCase(text(attribute, "fragment", null));
        // A fragment attribute always gets type JspFragment and counts as a runtime expression.
        // Otherwise the type defaults to java.lang.String; for example, an attribute with
        // rtexprvalue "yes" and no type becomes a String attribute that takes runtime expressions.
        attributes.add(new TagAttributeInfo(text(attribute, "name", null),
                                            isTrue(text(attribute, "required", null)),
                                            fragment ? "javax.servlet.jsp.tagext.JspFragment" : (type != null ? type : "java.lang.String"),
                                            fragment || isTrue(text(attribute, "rtexprvalue", null)),
                                            fragment));
      }
      else if ("variable".equals(child.getNodeName())) {
        Element variable = (Element)child;
        String className = text(variable, "variable-class", null);
        // An absent declare element means declare; only a value isTrue rejects, such as "false" or
        // "no", turns it off.
        String declare = text(variable, "declare", null);
        variables.add(new TagVariableInfo(text(variable, "name-given", null),
                                          text(variable, "name-from-attribute", null),
                                          className != null ? className : "java.lang.String",
                                          declare == null || isTrue(declare),
                                          scope(text(variable, "scope", null))));
      }
    }

    // The tag's description falls back to the 1.1 info element, as for the library itself.
    return new TagInfo(name, tagClass, bodyContent, text(tag, "description", "info"), this, tei,
                       (TagAttributeInfo[])attributes.toArray(new TagAttributeInfo[attributes.size()]),
                       text(tag, "display-name", null), text(tag, "small-icon", null),
                       text(tag, "large-icon", null),
                       (TagVariableInfo[])variables.toArray(new TagVariableInfo[variables.size()]),
                       isTrue(text(tag, "dynamic-attributes", null)));
  }

  private static boolean isTrue(String value)
  {
    // Case-insensitive; null and any other word are false.
    return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
  }

  private static int scope(String value)
  {
    // Names must match exactly in upper case; null, a misspelling or "at_begin" all give NESTED.
    if ("AT_BEGIN".equals(value))
      return VariableInfo.AT_BEGIN;
    if ("AT_END".equals(value))
      return VariableInfo.AT_END;
    return VariableInfo.NESTED;
  }

  /**
   * The trimmed text of the first direct child with the name, or else with the old name; null
   * when there is neither.
   */
  private static String text(Element parent, String name, String oldName)
  {
    // The first direct child matching either name wins in document order, so when both forms are
    // present the earlier one is used.
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      String childName = child.getNodeName();
      if (childName.equals(name) || (oldName != null && childName.equals(oldName))) {
        // getTextContent joins the text of all descendants, so nested markup is flattened into the
        // value before trimming.
        String value = child.getTextContent();
        return value == null ? null : value.trim();
      }
    }
    return null;
  }
}
