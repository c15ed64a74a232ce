/*
 * Loads a tag-definition document and builds the model the generators read: a map of TagDefinition
 * by name, a map of AttributeType by name, and root-level settings. parse fills both maps from the
 * root's children, then links each tag's sub-tags against the finished tag map, then walks from
 * the root tag to report tags it cannot reach. Either constructor runs parse once; calling parse
 * again adds to the same maps. Parser warnings and errors are ignored, while fatal errors become
 * SAXException.
 */
package com.dorbevel.xml.dtdgenerator;

import com.dorbevel.io.IOUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DTDGeneration implements ErrorHandler {
  protected String rootTagName;
  /**
   * Keyed by tag name; when a name repeats, parseTag keeps the first definition and only warns
   * about the later one.
   */
  protected Map tags;

  protected Map attributeTypes;

  protected String publicID;
  protected String systemID;
  protected String definitionURL;

  public DTDGeneration(URL definition) throws IOException, InstantiationException, SAXException {
    tags = new HashMap();
    attributeTypes = new HashMap();

    byte[] xml = IOUtils.getContent(definition);

    if (xml == null)
      throw new InstantiationException("Unable to read file at " + definition.toExternalForm());

    InputSource source = new InputSource(new ByteArrayInputStream(xml));

    Document doc = XMLUtils.getDocument(source, this, null, false);
    Element root = doc.getDocumentElement();

    parse(root);
  }

  public DTDGeneration(Node root) {
    tags = new HashMap();
    attributeTypes = new HashMap();

    parse(root);
  }

  public void parse(Node root) {
    rootTagName = XMLUtils.getNodeAttribute(root, "root");
    publicID = XMLUtils.getNodeAttribute(root, "public-id");
    systemID = XMLUtils.getNodeAttribute(root, "system-id");
    definitionURL = XMLUtils.getNodeAttribute(root, "definition-url");

    NodeList children = root.getChildNodes();

    if (children != null) {
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);

        if (child.getNodeName().equals("tag"))
          parseTag(child);
        else if (child.getNodeName().equals("attribute-type")) {
          AttributeType at = new AttributeType(child);

          attributeTypes.put(at.getName(), at);
        }
      }
    }

    // Linking only after all children are read lets a sub-tags list name a tag that is defined
    // later in the document.
    Iterator it = tags.values().iterator();

    while (it.hasNext()) {
      ((TagDefinition) it.next()).linkSubTags(tags);
    }

    // Reachability relies on TagDefinition equality by name; if no tag matches the root attribute,
    // getRootTag is null, the set stays empty and every tag is warned about as unused.
    Set usedTags = new HashSet();

    getUsedTags(getRootTag(), usedTags);

    Collection unusedTags = new ArrayList(tags.values());

    unusedTags.removeAll(usedTags);

    if (!unusedTags.isEmpty()) {
      it = unusedTags.iterator();

      while (it.hasNext()) {
        System.err.println("WARNING: Unused tag: " + it.next());
      }
    }
  }

  public void parseTag(Node child) {
    TagDefinition def = new TagDefinition(child);

    if (tags.containsKey(def.getName())) {
      System.err.println("WARNING: Duplicate tag: " + def);
    } else
      tags.put(def.getName(), def);
  }

  public TagDefinition getRootTag() {
    return (TagDefinition) tags.get(rootTagName);
  }

  /**
   * Depth-first walk over sub-tags; the contains check stops both on cycles and on tags reached by
   * a second path, so each tag is added once.
   */
  protected void getUsedTags(TagDefinition def, Set usedTags) {
    if (def == null || usedTags.contains(def))
      return;

    usedTags.add(def);

    List x = def.getSubTags();

    if (x.isEmpty())
      return;

    int amount = x.size();

    for (int i = 0; i < amount; i++) {
      TagDefinition td = ((TagUse) x.get(i)).tag;

      getUsedTags(td, usedTags);
    }
  }

  public Collection getTags() {
    return tags.values();
  }

  public String getPublicID() {
    return publicID;
  }

  public String getSystemID() {
    return systemID;
  }

  public String getDefinitionURL() {
    return definitionURL;
  }

  public Collection getAttributeTypes() {
    return attributeTypes.values();
  }

  public AttributeType getAttributeType(String name) {
    return (AttributeType) attributeTypes.get(name);
  }

  public void warning(SAXParseException e) {
  }

  public void error(SAXParseException e) {
  }

  public void fatalError(SAXParseException e) throws SAXException {
    throw new SAXException("Fatal error at line " + e.getLineNumber() + " column " + e.getColumnNumber() + ": "
        + e.getMessage());
  }
}
