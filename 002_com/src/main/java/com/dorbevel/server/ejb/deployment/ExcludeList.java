/*
 * Holds the methods listed in an exclude-list element, with an optional description, built from a
 * DOM node or filled through addMethod, and writes them back in the same element shape.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExcludeList extends AbstractDescribable implements XMLizable {

  /**
   * Created by the first addMethod, so it stays null while the list is empty.
   */
  private java.util.List methods;

  /**
   * An empty list, to which methods excluded by annotation are added.
   */
  public ExcludeList() {
  }

  /**
   * Only description and method subtags are accepted besides comments and ids; any other name
   * fails with InstantiationException.
   */
  public ExcludeList(EJBPackage jar, Node n) throws InstantiationException {
    NodeList kids = n.getChildNodes();
    if (kids != null) {
      for (int i = 0; i < kids.getLength(); i++) {
        Node c = kids.item(i);
        String name = c.getNodeName();

        if (XMLUtils.isCommentOrID(name)) {
          continue;
        }

        if (name.equals("description")) {
          setDescription(XMLUtils.getStringValue(c));
        } else if (name.equals("method")) {
          addMethod(new MethodDescriptor(c));
        } else {
          throw new InstantiationException("Unknown exclude-list subtag: '" + name + "'");
        }
      }
    }
  }

  public void addMethod(MethodDescriptor method) {
    if (methods == null) {
      methods = new ArrayList();
    }
    methods.add(method);
  }

  /**
   * Returns an empty list when nothing was added, otherwise the live list.
   */
  public java.util.List getMethods() {
    return methods == null ? java.util.Collections.EMPTY_LIST : methods;
  }

  /**
   * Leaves out description when it is unset and writes no method tags when none were added.
   */
  public void writeXML(PrintWriter out, String indent) throws IOException {
    out.println(indent + "<exclude-list>");
    if (getDescription() != null) {
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    }
    if (methods != null) {
      XMLUtils.writeAll(methods, out, indent + "\t");
    }
    out.println(indent + "</exclude-list>");
  }
}
