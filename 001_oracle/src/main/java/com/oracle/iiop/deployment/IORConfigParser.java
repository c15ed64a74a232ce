/*
 * Converts between an ior-security-config DOM element and an EjbIORConfigurationDescriptor.
 * parseIORConfig walks the element's child elements and, for each of the three known sections,
 * copies the text of its leaves into the descriptor through getText. writeOrionXML goes the other
 * way, always emitting all three sections and leaving out each leaf whose value is null. Unknown
 * child elements and non-element nodes are ignored.
 */
package com.oracle.iiop.deployment;

import com.dorbevel.xml.XMLUtils;
import com.sun.enterprise.deployment.EjbIORConfigurationDescriptor;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the IIOP security settings of a bean, the ior-security-config element of
 * orion-ejb-jar.xml:
 * <pre>
 * &lt;ior-security-config&gt;
 *   &lt;transport-config&gt; integrity, confidentiality, establish-trust-in-target, establish-trust-in-client
 *   &lt;as-context&gt; auth-method, realm, required
 *   &lt;sas-context&gt; caller-propagation
 * </pre>
 * Missing parts leave the corresponding settings unset.
 */
public class IORConfigParser
{
    /**
     * Only static methods; the class has no instances.
     */
    private IORConfigParser()
    {
    }

    /**
     * @param node an ior-security-config element
     * @return the EjbIORConfigurationDescriptor of the element
     */
    public static EjbIORConfigurationDescriptor parseIORConfig(Node node)
    {
        EjbIORConfigurationDescriptor ior = new EjbIORConfigurationDescriptor();

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Whitespace text and comments between the sections are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;

            String name = child.getNodeName();
            // A section that appears twice is applied twice, the later overwriting the earlier; a
            // leaf missing from a present section sets that setting to null.
            if (name.equals("transport-config"))
            {
                ior.setIntegrity(getText(child, "integrity"));
                ior.setConfidentiality(getText(child, "confidentiality"));
                ior.setEstablishTrustInTarget(getText(child, "establish-trust-in-target"));
                ior.setEstablishTrustInClient(getText(child, "establish-trust-in-client"));
            }
            else if (name.equals("as-context"))
            {
                ior.setAuthenticationMethod(getText(child, "auth-method"));
                ior.setRealmName(getText(child, "realm"));
                // Boolean.valueOf is true only for "true" in any letter case; a missing required
                // element gives null and so false.
                ior.setAuthMethodRequired(Boolean.valueOf(getText(child, "required")).booleanValue());
            }
            else if (name.equals("sas-context"))
            {
                ior.setCallerPropagation(getText(child, "caller-propagation"));
            }
        }
        return ior;
    }

    /**
     * Writes an EjbIORConfigurationDescriptor as an ior-security-config element.
     */
    public static void writeOrionXML(PrintWriter out, String indention, Object descriptor) throws IOException
    {
        // A descriptor of another type fails here with a ClassCastException.
        EjbIORConfigurationDescriptor ior = (EjbIORConfigurationDescriptor) descriptor;
        // Each level adds one tab: sections sit one tab deeper than the element, leaves two.
        String inner = indention + "\t";
        String leaf = inner + "\t";

        out.println(indention + "<ior-security-config>");

        // Sections are written even when all their leaves are null, which gives an empty element.
        out.println(inner + "<transport-config>");
        writeElement(out, leaf, "integrity", ior.getIntegrity());
        writeElement(out, leaf, "confidentiality", ior.getConfidentiality());
        writeElement(out, leaf, "establish-trust-in-target", ior.getEstablishTrustInTarget());
        writeElement(out, leaf, "establish-trust-in-client", ior.getEstablishTrustInClient());
        out.println(inner + "</transport-config>");

        out.println(inner + "<as-context>");
        writeElement(out, leaf, "auth-method", ior.getAuthenticationMethod());
        writeElement(out, leaf, "realm", ior.getRealmName());
        // Never skipped, since String.valueOf of the boolean is always "true" or "false".
        writeElement(out, leaf, "required", String.valueOf(ior.isAuthMethodRequired()));
        out.println(inner + "</as-context>");

        out.println(inner + "<sas-context>");
        writeElement(out, leaf, "caller-propagation", ior.getCallerPropagation());
        out.println(inner + "</sas-context>");

        out.println(indention + "</ior-security-config>");
    }

    private static void writeElement(PrintWriter out, String indention, String name, String value)
    {
        // A null value writes nothing, so an unset setting is left out rather than written empty.
        if (value != null)
            out.println(indention + "<" + name + ">" + XMLUtils.encode(value) + "</" + name + ">");
    }

    /**
     * Text of the first child element with the given name, trimmed; null if there is none.
     */
    private static String getText(Node parent, String name)
    {
        // Only direct children are searched, and the first match wins.
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
            {
                StringBuffer text = new StringBuffer();
                NodeList parts = child.getChildNodes();
                for (int j = 0; j < parts.getLength(); j++)
                {
                    Node part = parts.item(j);
                    // Text and CDATA pieces are joined, so a realm element holding a, then a CDATA
                    // section b, reads as "ab"; text inside nested elements is not included.
                    if (part.getNodeType() == Node.TEXT_NODE || part.getNodeType() == Node.CDATA_SECTION_NODE)
                        text.append(part.getNodeValue());
                }
                // An element with no text gives an empty string, not null.
                return text.toString().trim();
            }
        }
        return null;
    }
}
