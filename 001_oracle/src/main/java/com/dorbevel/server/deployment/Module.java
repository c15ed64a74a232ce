package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;

/**
 * A module of an enterprise archive: a web, EJB, connector or client archive, read from either the
 * application.xml &lt;module&gt; element or the server-specific module element. Two modules are
 * equal when they are of the same kind and have the same path.
 */
public abstract class Module implements XMLizable {
    protected String path;
    protected String name;
    protected String altDD;

    protected Module(String path) {
        this.path = path;
    }

    protected Module(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /**
     * Reads what is common to the module kinds: the alt-dd of a &lt;module&gt; element. The path
     * is read by the subclass.
     */
    protected Module(Node node) throws InstantiationException {
        if (node.getNodeName().equals("module"))
            altDD = XMLUtils.getSubnodeValue(node, "alt-dd");
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The module name, or the path when no name was given.
     */
    public String getName() {
        return name == null ? path : name;
    }

    /**
     * The path of the alternative deployment descriptor, relative to the archive, or null.
     */
    public String getAltDD() {
        return altDD;
    }

    public void setAltDD(String altDD) {
        this.altDD = altDD;
    }

    /**
     * Writes the module in the server-specific (orion-application.xml) form.
     */
    public abstract void writeOrionXML(PrintWriter out, String indent);

    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass())
            return false;
        String otherPath = ((Module)other).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
