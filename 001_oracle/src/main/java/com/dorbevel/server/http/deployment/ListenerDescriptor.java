/*
 * Holds one servlet listener entry of a web application descriptor: the listener class name plus
 * an optional display name, description and icon. A descriptor is built either from a class name
 * or from a DOM listener element, whose child elements are read by name. It writes itself back as
 * a listener element in two layouts, one for the XMLizable form and one for the WebApp24Descriptor
 * form. The post-construct and pre-destroy Method fields are only stored and returned here, for
 * callers that set them.
 */
package com.dorbevel.server.http.deployment;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListenerDescriptor implements com.dorbevel.xml.XMLizable,
    WebApp24Descriptor {
  private String className;
  private String displayName;
  private String description;
  private com.dorbevel.server.deployment.IconDescriptor icon;

  public ListenerDescriptor(String className) {
    this.className = className;
  }

  /**
   * Walks the direct children once and matches each by node name, so unrelated nodes such as
   * whitespace text are ignored and a repeated element overwrites the earlier value. An absent
   * listener-class element leaves className null without an exception.
   */
  public ListenerDescriptor(Node node) throws InstantiationException {
    NodeList nl = node.getChildNodes();

    if (nl != null) {

      for (int i = 0; i < nl.getLength(); i++) {
        Node child = nl.item(i);
        String name = child.getNodeName();

        if (name.equals("description"))
          description = com.dorbevel.xml.XMLUtils.getStringValue(child);
        else if (name.equals("display-name"))
          displayName = com.dorbevel.xml.XMLUtils.getStringValue(child);
        else if (name.equals("icon"))
          icon = new com.dorbevel.server.deployment.IconDescriptor(child);
        else if (name.equals("listener-class")) {
          className = com.dorbevel.xml.XMLUtils.getStringValue(child);

          // Only reached when a listener-class element exists; it rejects that element when
          // getStringValue gives null for it.
          if (className == null)
            throw new InstantiationException(
                "listener tag with missing listener-class subtag");
        }

      }

    }
  }

  /**
   * Set from outside this class and handed back unchanged; none of the parsing or writing here
   * reads it.
   */
  private java.lang.reflect.Method postConstructMethod = null;

  public void setPostConstructMethod(java.lang.reflect.Method _postConstructMethod) {
    this.postConstructMethod = _postConstructMethod;
  }

  public java.lang.reflect.Method getPostConstructMethod() {
    return this.postConstructMethod;
  }

  private java.lang.reflect.Method preDestroyMethod = null;

  public void setPreDestroyMethod(java.lang.reflect.Method _preDestroyMethod) {
    this.preDestroyMethod = _preDestroyMethod;
  }

  public java.lang.reflect.Method getPreDestroyMethod() {
    return this.preDestroyMethod;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getDescription() {
    return description;
  }

  public String getDisplayName() {
    return displayName;
  }

  public com.dorbevel.server.deployment.IconDescriptor getIcon() {
    return icon;
  }

  /**
   * Emits display-name, description, icon and listener-class in that order, skipping null optional
   * parts; the icon writes itself one tab deeper.
   */
  public void writeXML(java.io.PrintWriter writer, String indention) {
    writer.println(indention + "<listener>");

    if (displayName != null)
      writer.println(indention
          + "\t<display-name>"
          + com.dorbevel.xml.XMLUtils.encode(displayName)
          + "</display-name>");

    if (description != null)
      writer.println(indention
          + "\t<description>"
          + com.dorbevel.xml.XMLUtils.encode(description)
          + "</description>");

    if (icon != null)
      icon.writeXML(writer, indention + "\t");

    writer.println(indention + "\t<listener-class>"
        + com.dorbevel.xml.XMLUtils.encode(className)
        + "</listener-class>");
    writer.println(indention + "</listener>");
  }

  /**
   * Same output as writeXML except that description comes before display-name, the order the
   * Servlet 2.4 schema expects for these elements.
   */
  public void writeWebApp24XML(java.io.PrintWriter writer, String indention) {
    writer.println(indention + "<listener>");

    if (description != null) {
      writer.println(indention
          + "\t<description>"
          + com.dorbevel.xml.XMLUtils.encode(description)
          + "</description>");
    }

    if (displayName != null) {
      writer.println(indention
          + "\t<display-name>"
          + com.dorbevel.xml.XMLUtils.encode(displayName)
          + "</display-name>");
    }

    if (icon != null) {
      icon.writeXML(writer, indention + "\t");
    }

    writer.println(indention + "\t<listener-class>" + com.dorbevel.xml.XMLUtils.encode(className) + "</listener-class>");
    writer.println(indention + "</listener>");
  }

  /**
   * Builds a one-line summary, e.g. "display-name: Audit; listener-class: a.B" when only those two
   * are set.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();

    if (displayName != null)
      sb.append("display-name: " + displayName + "; ");

    if (description != null)
      sb.append("description: " + description + "; ");

    if (icon != null)
      sb.append("icon: " + icon.toString() + "; ");

    sb.append("listener-class: " + className);
    return sb.toString();
  }

}
