package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;

/**
 * The &lt;icon&gt; element of a deployment descriptor: the paths of a small and a large icon
 * image, either of which may be missing.
 */
public class IconDescriptor implements XMLizable {
    private String smallIcon;
    private String largeIcon;

    public IconDescriptor(Node node) {
        smallIcon = XMLUtils.getSubnodeValue(node, "small-icon");
        largeIcon = XMLUtils.getSubnodeValue(node, "large-icon");
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<icon>");
        if (smallIcon != null)
            out.println(indent + "\t<small-icon>" + XMLUtils.encode(smallIcon) + "</small-icon>");
        if (largeIcon != null)
            out.println(indent + "\t<large-icon>" + XMLUtils.encode(largeIcon) + "</large-icon>");
        out.println(indent + "</icon>");
    }

    public String toString() {
        return "small-icon=" + smallIcon + ", large-icon=" + largeIcon;
    }
}
