/*
 * Holds one taglib entry, made of a required URI and an optional location, read from a DOM
 * element's children and written back as a taglib XML element.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TagLibraryUse implements XMLizable {
    protected String uri;
    protected String location;

    public TagLibraryUse() {
    }

    /**
     * Only "#text" children are skipped explicitly. Any child other than taglib-uri or
     * taglib-location, including comment nodes, is ignored, and a repeated tag overwrites the
     * earlier value. A missing URI throws, while a missing location stays null.
     */
    public TagLibraryUse(Node parent) throws InstantiationException {
        NodeList nodes = parent.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();

            if (name.equals("#text")) {
                continue;
            }

            if (name.equals("taglib-uri")) {
                uri = XMLUtils.getStringValue(node);
            } else if (name.equals("taglib-location")) {
                location = XMLUtils.getStringValue(node);
            }
        }

        if (uri == null) {
            throw new InstantiationException(
                    "taglib-uri not specified in taglib tag");
        }
    }

    public String getURI() {
        return this.uri;
    }

    public String getLocation() {
        return this.location;
    }

    /**
     * Child elements whose value is null are left out, so a partly filled instance still yields a
     * well-formed element.
     */
    public void writeXML(PrintWriter out, String indention)
            throws IOException {
        out.println(indention + "<taglib>");

        if (uri != null) {
            out.println(indention + "\t<taglib-uri>" + XMLUtils.encode(uri) +
                    "</taglib-uri>");
        }

        if (location != null) {
            out.println(indention + "\t<taglib-location>" +
                    XMLUtils.encode(location) + "</taglib-location>");
        }

        out.println(indention + "</taglib>");
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
