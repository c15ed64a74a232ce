/*
 * Describes a web application module by its packaged path, a name, a context root and an
 * access-log flag, optionally tied to a web services descriptor. It parses two element shapes: the
 * standard module/web form, and the web-module form with id and path attributes. writeXML writes
 * the first shape and writeOrionXML the second. Once setUnpackedPath has been called, getPath
 * prefers the unpacked directory, which also changes any name derived from the path.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;

import oracle.j2ee.ws.server.deployment.WebServicesDescriptor;

import org.w3c.dom.Node;

public class WebModule extends Module {
    public WebModule(String path) {
        super(path);
    }

    public WebModule(String path, WebServicesDescriptor pWebServicesDescriptor, boolean pSynthetic) {
        super(path);
        // getName runs while name is still null, so the field is fixed to the path-derived value;
        // for example, "shop.war" becomes "shop".
        name = getName();
        webServicesDescriptor = pWebServicesDescriptor;
        synthetic = pSynthetic;
    }

    public WebModule(Node rootNode) throws InstantiationException {
        super(rootNode);

        // A module element needs a web child with web-uri, and a missing context-root falls back
        // to "/". Any other element name is treated as the web-module form, where both the id and
        // path attributes are required.
        if (rootNode.getNodeName().equals("module")) {
            Node models = XMLUtils.getSubnode(rootNode, "web");
            this.name = XMLUtils.getNodeAttribute(models, "id");

            if (models == null)
                throw new InstantiationException("No <web> tag found in <module> tag");

            path = XMLUtils.getSubnodeValue(models, "web-uri");

            if (path == null)
                throw new InstantiationException("Missing <web-uri> tag in <web> tag");

            contextRoot = XMLUtils.getSubnodeValue(models, "context-root");

            if (contextRoot == null)
                contextRoot = "/";
        } else {
            name = XMLUtils.getNodeAttribute(rootNode, "id");

            if (name == null)
                throw new InstantiationException("Missing 'id' attribute in <web-module> tag");

            path = XMLUtils.getNodeAttribute(rootNode, "path");

            if (path == null)
                throw new InstantiationException("Missing 'path' attribute in <web-module> tag");
        }
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    /**
     * With no explicit name, strips a trailing .war or .jar from getPath; for example,
     * "apps/shop.war" gives "apps/shop". Other extensions are kept whole.
     */
    public String getName() {
        if (name == null) {
            String name1 = getPath();

            if (name1.endsWith(".war") || name1.endsWith(".jar"))
                name1 = name1.substring(0, name1.lastIndexOf("."));

            return name1;
        }
        return name;
    }

    @Override
    public String toString() {
        // Uses the packaged path field rather than getPath, so an unpacked directory never appears
        // in this output.
        return "<web-module id=\"" + XMLUtils.encode(getName()) + "\"" + " path=\"" + XMLUtils.encode(path) + "\" />";
    }

    @Override
    public void writeOrionXML(PrintWriter out, String indent) {
        out.println(indent + toString());
    }

    @Override
    public String getPath() {
        if (unpackedPath != null)
            return unpackedPath;

        return super.getPath();
    }

    public void setUnpackedPath(String path) {
        unpackedPath = path;
    }

    @Override
    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<module>");
        out.println(indent + "\t" + "<web>");
        out.println(indent + "\t\t" + "<web-uri>" + XMLUtils.encode(path) + "</web-uri>");
        out.println(indent + "\t\t" + "<context-root>" + XMLUtils.encode(contextRoot) + "</context-root>");
        out.println(indent + "\t" + "</web>");
        out.println(indent + "</module>");
    }

    public String getPackagedPath() {
        return path;
    }

    public boolean isSynthetic() {
        return synthetic;
    }

    public WebServicesDescriptor getWebServicesDescriptor() {
        return webServicesDescriptor;
    }

    /**
     * The web services descriptor a synthetic module was made for, or null.
     */
    public WebServicesDescriptor getSyntheticDescriptor() {
        return webServicesDescriptor;
    }

    /**
     * Whether requests to the module are written to the site's access log; true unless turned off.
     */
    public boolean getAccessLog() {
        return accessLog;
    }

    public void setAccessLog(boolean accessLog) {
        this.accessLog = accessLog;
    }

    protected String name;
    protected String unpackedPath;
    /**
     * Starts at "/" so that modules built from a path alone still write a context root.
     */
    protected String contextRoot = "/";
    protected boolean accessLog = true;

    // Webservices specific - START
    public boolean synthetic = false;
    /**
     * This is the same object that both getSyntheticDescriptor and getWebServicesDescriptor
     * return.
     */
    public WebServicesDescriptor webServicesDescriptor;
    // Webservices specific - END
}
