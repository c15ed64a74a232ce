package oracle.oc4j.ejb.deployment;

import com.oracle.iiop.deployment.IORConfigParser;
import com.sun.enterprise.deployment.EjbIORConfigurationDescriptor;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

/**
 * One ior-security-config element of a bean in orion-ejb-jar.xml: the IIOP transport,
 * authentication and caller propagation settings.
 */
public class IorConfig
{
    private final EjbIORConfigurationDescriptor descriptor;

    private IorConfig(EjbIORConfigurationDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    /**
     * @param node an ior-security-config element
     */
    public static IorConfig parse(Node node)
    {
        return new IorConfig(IORConfigParser.parseIORConfig(node));
    }

    /**
     * Writes the settings back as an ior-security-config element.
     */
    public void writeXml(PrintWriter out, String indent) throws IOException
    {
        IORConfigParser.writeOrionXML(out, indent, descriptor);
    }
}
