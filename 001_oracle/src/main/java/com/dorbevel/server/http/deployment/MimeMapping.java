/*
 * Maps a file extension, stored as the key, to a MIME type, stored as the value, through the
 * KeyValueMapping base. It also carries an optional request-handler name, which can come either
 * from a request-handler child element or from a request-handler attribute of a deployment
 * element.
 */
package com.dorbevel.server.http.deployment;

import org.w3c.dom.Node;

public class MimeMapping extends com.dorbevel.xml.KeyValueMapping implements
    java.io.Serializable {
  public MimeMapping() {
  }

  public MimeMapping(String extension, String mimetype) {
    setKey(extension);
    setValue(mimetype);
  }

  public MimeMapping(Node node) throws InstantiationException {
    super(node, "mime-mapping", "extension", "mime-type");
  }

  public void parseXML(Node node) throws InstantiationException {
    parseXML(node, "mime-mapping", "extension", "mime-type");
  }

  String requestHandler;

  /**
   * Tests the node's own name rather than the name argument; any other field goes to the base
   * class.
   */
  protected void parseAdditionalField(String name, Node node) throws InstantiationException {
    if (node.getNodeName().equals("request-handler"))
      requestHandler = com.dorbevel.xml.XMLUtils.getStringValue(node);
    else
      super.parseAdditionalField(name, node);
  }

  /**
   * Keeps the current handler when the attribute is missing.
   */
  public void parseDeploymentXML(Node node) throws InstantiationException {
    String requestHandler = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "request-handler");

    if (requestHandler != null)
      this.requestHandler = requestHandler;
  }

  /**
   * Writes one self-closing element, e.g. type="pdf" request-handler="h"; neither value is
   * XML-encoded.
   */
  public void writeDeploymentXML(java.io.PrintWriter writer, String indention) {
    writer.print(indention + "<mime-mapping-deployment type=\"" + getKey() + "\"");

    if (requestHandler != null)
      writer.print(" request-handler=\"" + getRequestHandler() + "\"");

    writer.println(" />");
  }

  public String getRequestHandler() {
    return requestHandler;
  }

  public void setRequestHandler(String requestHandler) {
    this.requestHandler = requestHandler;
  }

  public void writeXML(java.io.PrintWriter writer, String indention) {
    writeXML(writer, indention, "txt", "text/plain", "mime-mapping", "extension", "mime-type", false);
  }
}
