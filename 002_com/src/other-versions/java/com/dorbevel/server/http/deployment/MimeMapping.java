/*
 * Holds one extension-to-MIME-type pair, read and written as a <mime-mapping> element with
 * <extension> and <mime-type> children through the KeyValueMapping helpers, plus an optional
 * request handler. The handler can come from a <request-handler> child or from the request-handler
 * attribute of a separate deployment element. writeDeploymentXML writes the handler back in that
 * attribute form.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.KeyValueMapping;
import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Node;

// ---------------------------------------------------------------------------
public class MimeMapping
  extends     KeyValueMapping
{
  // ---------------------------------------------------------------------------
  private String requestHandler;

  public MimeMapping()
  {}

  public MimeMapping(String key, String value)
  {
    setKey(key);
    setValue(value);
  }

  public MimeMapping(Node parent)
    throws InstantiationException
  {
    super(
      parent,
      "mime-mapping",
      "extension",
      "mime-type");
  }

  public void parseXML(Node parent) throws InstantiationException
  {
    parseXML(
      parent,
      "mime-mapping",
      "extension",
      "mime-type");
  }

  protected void parseAdditionalField(String tagName, Node node) throws InstantiationException
  {
    // Handles the one extra child this element accepts; any other name is passed on to the
    // superclass.
    if (node.getNodeName().equals("request-handler"))
    {
      requestHandler = XMLUtils.getStringValue(node);
    }
    else
    {
      super.parseAdditionalField(tagName, node);
    }
  }

  // ---------------------------------------------------------------------------
  public void parseDeploymentXML(Node parent)
    throws InstantiationException
  {
    String reqHand = XMLUtils.getNodeAttribute(parent, "request-handler");

    // An absent attribute keeps whatever handler was already set, for example one read from the
    // <request-handler> child.
    if (reqHand != null)
    {
      requestHandler = reqHand;
    }
  }

  // ---------------------------------------------------------------------------
  public void writeDeploymentXML(PrintWriter out, String indention)
  {
    // With key html and handler h this writes <mime-mapping-deployment type="html"
    // request-handler="h" />; without a handler the attribute is left out.
    out.print(indention + "<mime-mapping-deployment type=\"" +
              getKey() + "\"");

    if (requestHandler != null)
    {
      out.print(" request-handler=\"" + getRequestHandler() + "\"");
    }
    out.println(" />");
  }

  // ---------------------------------------------------------------------------
  public String getRequestHandler()
  {
    return requestHandler;
  }

  // ---------------------------------------------------------------------------
  public void setRequestHandler(String requestHandler)
  {
    this.requestHandler = requestHandler;
  }

  // ---------------------------------------------------------------------------
  public void writeXML(PrintWriter out, String indention)
  {
    // Passes the element and child tag names to KeyValueMapping; the remaining arguments are
    // handled there.
    writeXML(
      out,
      indention,
      "txt",
      "text/plain",
      "mime-mapping",
      "extension",
      "mime-type",
      false);
  }
}
