/*
 * Reads a client jar module from either descriptor form and writes it back in either form. The
 * constructor branches on the element name: a J2EE module element gives only the path, while a
 * client-module element also fills auto-start, user, deployment-time and the ordered arguments.
 * writeOrionXML writes the server-specific form and writeXML the J2EE form. After setUnpackedPath,
 * getPath reports the unpacked location, while the jar path stays in the path field for naming and
 * writing.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An application client jar of an enterprise archive, read from either a J2EE
 * &lt;module&gt;&lt;java&gt; element or a server-specific &lt;client-module&gt; element. The
 * server-specific form can start the client with the application:
 * &lt;client-module path="client.jar" auto-start="true" user="admin"&gt;&lt;arg value="x"/&gt;.
 */
public class ClientModule extends Module {
    /**
     * Null until setUnpackedPath is called.
     */
    private String unpackedPath;
    private boolean autoStart;
    private String username;
    /**
     * Starts empty, and setArguments keeps it non-null, so writeOrionXML can read its length
     * without a null check.
     */
    private String[] arguments = new String[0];
    /**
     * Zero means no deployment time; writeOrionXML omits it then.
     */
    private long deploymentTime;

    public ClientModule(String path) {
        super(path);
    }

    public ClientModule(Node node) throws InstantiationException {
        super(node);

        // The J2EE form carries only the jar path, so auto-start, user, deployment-time and
        // arguments keep their defaults of false, null, 0 and empty.
        if (node.getNodeName().equals("module")) {
            path = XMLUtils.getSubnodeValue(node, "java");
            if (path == null)
                throw new InstantiationException("No <java> tag found in <module> tag");
        } else {
            path = XMLUtils.getNodeAttribute(node, "path");
            if (path == null)
                throw new InstantiationException("Missing 'path' attribute in <client-module> tag");

            // A missing attribute or any value other than "true", in any case, gives false.
            autoStart = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "auto-start"));
            username = XMLUtils.getNodeAttribute(node, "user");

            String time = XMLUtils.getNodeAttribute(node, "deployment-time");
            if (time != null) {
                try {
                    // For example, deployment-time="1500" gives 1500, while "soon" fails
                    // construction of the whole module.
                    deploymentTime = Long.parseLong(time);
                } catch (NumberFormatException e) {
                    throw new InstantiationException("Illegal deployment-time value in " +
                                                     "<client-module> tag: '" + time + "'");
                }
            }

            List args = new ArrayList();
            NodeList children = node.getChildNodes();
            // Only direct children named arg are read, in document order, which becomes the
            // argument order; other children are ignored.
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeName().equals("arg")) {
                    String value = XMLUtils.getNodeAttribute(child, "value");
                    if (value == null)
                        throw new InstantiationException("Missing 'value' attribute in <arg> tag");
                    args.add(value);
                }
            }
            arguments = (String[])args.toArray(new String[args.size()]);
        }
    }

    /**
     * The unpacked location once set, otherwise the path of the jar.
     */
    public String getPath() {
        if (unpackedPath != null)
            return unpackedPath;
        return super.getPath();
    }

    public void setUnpackedPath(String path) {
        unpackedPath = path;
    }

    /**
     * The path with a trailing .jar removed, for example "lib/client.jar" gives "lib/client".
     */
    public String getName() {
        // Uses the path field rather than getPath, so setting an unpacked location does not change
        // the name.
        String name = path;
        if (name != null && name.endsWith(".jar"))
            name = name.substring(0, name.length() - ".jar".length());
        return name;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * The user the client runs as when started with the application.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The arguments passed to the client's main method.
     */
    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        // Null becomes an empty array so that writeOrionXML can still take the length.
        this.arguments = arguments == null ? new String[0] : arguments;
    }

    /**
     * When the client was last deployed, in milliseconds; 0 if never.
     */
    public long getDeploymentTime() {
        return deploymentTime;
    }

    public void setDeploymentTime(long deploymentTime) {
        this.deploymentTime = deploymentTime;
    }

    public void writeOrionXML(PrintWriter out, String indent) {
        // The jar path is written, never the unpacked location.
        out.print(indent + "<client-module path=\"" + XMLUtils.encode(path) + "\"");
        if (autoStart)
            out.print(" auto-start=\"true\"");
        if (username != null)
            out.print(" user=\"" + XMLUtils.encode(username) + "\"");
        // A zero or negative time is left out, so reading the output back gives 0.
        if (deploymentTime > 0)
            out.print(" deployment-time=\"" + deploymentTime + "\"");
        // With no arguments the element closes itself; otherwise each argument gets its own arg
        // line, indented one tab deeper.
        if (arguments.length == 0) {
            out.println(" />");
        } else {
            out.println(">");
            for (int i = 0; i < arguments.length; i++)
                out.println(indent + "\t<arg value=\"" + XMLUtils.encode(arguments[i]) + "\" />");
            out.println(indent + "</client-module>");
        }
    }

    public void writeXML(PrintWriter out, String indent) {
        // Only the path and alt-dd are written, so auto-start, user, deployment time and arguments
        // are lost in this form.
        out.println(indent + "<module>");
        out.println(indent + "\t<java>" + XMLUtils.encode(path) + "</java>");
        if (altDD != null)
            out.println(indent + "\t<alt-dd>" + XMLUtils.encode(altDD) + "</alt-dd>");
        out.println(indent + "</module>");
    }

    public String toString() {
        return "<client-module path=\"" + XMLUtils.encode(path) + "\" />";
    }
}
