/*
 * Parses an authentication-mechanism element into an optional description and a required mechanism
 * type and credential interface, and writes the same element back with writeXML. Unknown child
 * elements abort parsing. The no-argument constructor leaves all three fields null, and writeXML
 * then emits an empty element, because each child is written only when set.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthenticationMechanism
  implements XMLizable
{
  private String description;
  private String type;
  private String credentialInterface;
  
  public AuthenticationMechanism() {}
  
  public AuthenticationMechanism(Node parent)
    throws InstantiationException
  {
    NodeList nodes = parent.getChildNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        String name = node.getNodeName();
        // Names starting with '#' mark DOM text, comment and CDATA nodes, so whitespace between
        // elements is skipped; a repeated subtag keeps the last value.
        if (!name.startsWith("#")) {
          if (name.equals("description")) {
            description = XMLUtils.getStringValue(node);
          } else if (name.equals("authentication-mechanism-type")) {
            type = XMLUtils.getStringValue(node);
          } else if (name.equals("credential-interface")) {
            credentialInterface = XMLUtils.getStringValue(node);
          } else {
            throw new InstantiationException("authentication-mechanism with unknown subtag: " + name); }
        }
      }
    }
    // Both checks run after the loop, so child order does not matter, and a description may be
    // absent.
    if (type == null) {
      throw new InstantiationException("Missing 'authetication-mechanism-type' subtag in authentication-mechanism tag");
    }
    if (credentialInterface == null) {
      throw new InstantiationException("Missing 'credential-interface' subtag in authentication-mechanism tag");
    }
  }
  
  public String getDescription() {
    return description;
  }
  
  public String getAuthenticationMechanismType() {
    return type;
  }
  
  public String getCredentialInterface() {
    return credentialInterface;
  }
  
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<authentication-mechanism>");
    if (description != null) {
      out.println(indention + "\t<description>" + XMLUtils.encode(description) + "</description>");
    }
    if (type != null)
      out.println(indention + "\t<authentication-mechanism-type>" + XMLUtils.encode(type) + "</authentication-mechanism-type>");
    if (credentialInterface != null) {
      out.println(indention + "\t<credential-interface>" + XMLUtils.encode(credentialInterface) + "</credential-interface>");
    }
    out.println(indention + "</authentication-mechanism>");
  }
}
