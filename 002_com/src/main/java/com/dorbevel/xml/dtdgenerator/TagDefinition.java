/*
 * Reads one tag element: its name, optional dtd file, text and sub-tags attributes, a description
 * child and attribute children keyed by name. Sub-tag links are filled later by linkSubTags, once
 * every tag is known, so getSubTags stays empty until then. Equality and hash use the name alone,
 * which is what lets the generators' sets spot repeats and cycles.
 */
package com.dorbevel.xml.dtdgenerator;

import com.dorbevel.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TagDefinition {
  protected String name;
  protected String description;
  protected String subTagsDescription;
  protected List subTags;
  protected String singleTextDefinition;
  protected Map attributes;

  protected String dtd;

  public TagDefinition(Node definition) {
    subTags = new ArrayList();
    // A TreeMap keeps attributes sorted by name, which fixes their order in both the DTD and the
    // HTML output.
    attributes = new TreeMap();

    this.name = XMLUtils.getNodeAttribute(definition, "name");

    this.dtd = XMLUtils.getNodeAttribute(definition, "dtd");

    this.singleTextDefinition = XMLUtils.getNodeAttribute(definition, "text");
    this.subTagsDescription = XMLUtils.getNodeAttribute(definition, "sub-tags");

    NodeList children = definition.getChildNodes();

    if (children != null) {
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        String nodeName = child.getNodeName();

        // If several description children exist, the last one read wins.
        if (nodeName.equals("description"))
          this.description = XMLUtils.getStringValue(child);
        else if (nodeName.equals("attribute"))
          parseAttribute(child);
      }
    }
  }

  public void parseAttribute(Node definition) {
    TagAttribute ta = new TagAttribute();

    ta.name = XMLUtils.getNodeAttribute(definition, "name");

    ta.defaultValue = XMLUtils.getNodeAttribute(definition, "default-value");
    ta.options = XMLUtils.getNodeAttribute(definition, "options");
    ta.singleTextDefinition = XMLUtils.getNodeAttribute(definition, "text");

    // Only the value true, in any letter case, makes the attribute required; absent or other
    // values leave it optional.
    ta.required = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(definition, "required"));

    NodeList children = definition.getChildNodes();

    if (children != null) {
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        String nodeName = child.getNodeName();

        if (nodeName.equals("description"))
          ta.description = XMLUtils.getStringValue(child);
      }
    }

    // An attribute with the same name as an earlier one replaces it.
    attributes.put(ta.name, ta);
  }

  public String getSingleTextDefinition() {
    return singleTextDefinition;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Each name token is resolved against the tag map; for sub-tags (a, b*)|c this adds uses of a, b
   * and c in that order. A name appearing twice adds two uses, and unknown names are warned about
   * and skipped.
   */
  public void linkSubTags(Map tags) {
    if (subTagsDescription == null)
      return;

    // tag names are separated by DTD content-model punctuation
    StringTokenizer st = new StringTokenizer(subTagsDescription, ", ?()|*+");

    while (st.hasMoreTokens()) {
      String innerTag = st.nextToken();
      TagUse tu = new TagUse();

      tu.tag = (TagDefinition) tags.get(innerTag);

      if (tu.tag == null) {
        System.err.println("WARNING: Tag not found: " + innerTag);
        continue;
      }

      subTags.add(tu);
    }

  }

  public List getSubTags() {
    return subTags;
  }

  public int hashCode() {
    return name.hashCode();
  }

  /**
   * Any argument that is not a TagDefinition, including null, makes the cast or field access throw
   * and yields false.
   */
  public boolean equals(Object other) {
    try {
      return ((TagDefinition) other).name.equals(name);
    } catch (Exception e) {
      return false;
    }
  }

  public String toString() {
    return '<' + name + '>';
  }

  public Map getAttributes() {
    return attributes;
  }

  public String getSubTagText() {
    return subTagsDescription;
  }

  public String getDTD() {
    return dtd;
  }
}
