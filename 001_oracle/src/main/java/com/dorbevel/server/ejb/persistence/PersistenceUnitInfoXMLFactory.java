/*
 * Turns the bytes of a persistence.xml into a list of PersistenceUnitInfoImpl objects.
 * parsePersistenceXML parses the root and passes each persistence-unit element to
 * parsePersistenceUnit, which fills one info from its attributes and child elements and hands a
 * properties element to parseProperties. An unknown element name or transaction-type value throws
 * a DeploymentException, so one bad entry fails the whole document. The single shared instance
 * holds no state.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.spi.PersistenceUnitTransactionType;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a persistence.xml: one PersistenceUnitInfoImpl per persistence-unit element.
 */
public class PersistenceUnitInfoXMLFactory
{
    /**
     * Path passed to XMLUtils.getRootNode and named in every DeploymentException thrown here.
     */
    private static final String PERSISTENCE_XML = "META-INF/persistence.xml";

    private static final PersistenceUnitInfoXMLFactory instance = new PersistenceUnitInfoXMLFactory();

    private PersistenceUnitInfoXMLFactory()
    {
    }

    public static PersistenceUnitInfoXMLFactory getInstance()
    {
        return instance;
    }

    /**
     * The units of the document, in document order.
     *
     * @param ownerName the module the document belongs to, for error messages
     */
    public List parsePersistenceXML(String ownerName, byte[] data)
    {
        Node root;
        try
        {
            // Both read failures below are reported the same way, naming the file and the owning
            // module.
            root = XMLUtils.getRootNode(data, null, PERSISTENCE_XML);
        }
        catch (IOException e)
        {
            throw DeploymentException.exceptionParsingXml(PERSISTENCE_XML, ownerName, e);
        }
        catch (InstantiationException e)
        {
            throw DeploymentException.exceptionParsingXml(PERSISTENCE_XML, ownerName, e);
        }

        List units = new ArrayList();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Text, whitespace and comment nodes between elements are skipped, so only element
            // names are checked.
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            // Any other element under the root throws, and the units already parsed are dropped
            // with the exception.
            if (child.getNodeName().equals("persistence-unit"))
                units.add(parsePersistenceUnit(ownerName, child));
            else
                throw DeploymentException.unknownXmlSubtag(PERSISTENCE_XML, ownerName, child.getNodeName());
        }
        return units;
    }

    private PersistenceUnitInfoImpl parsePersistenceUnit(String ownerName, Node node)
    {
        PersistenceUnitInfoImpl info = new PersistenceUnitInfoImpl();

        String name = XMLUtils.getNodeAttribute(node, "name");
        // A unit without a name attribute gets the empty string rather than null.
        info.setPersistenceUnitName(name == null ? "" : name);

        String transactionType = XMLUtils.getNodeAttribute(node, "transaction-type");
        // Without the attribute the transaction type is left as PersistenceUnitInfoImpl sets it.
        // The match is case-sensitive, so "jta" throws.
        if (transactionType != null)
        {
            if (transactionType.equals("JTA"))
                info.setTransactionType(PersistenceUnitTransactionType.JTA);
            else if (transactionType.equals("RESOURCE_LOCAL"))
                info.setTransactionType(PersistenceUnitTransactionType.RESOURCE_LOCAL);
            else
                throw DeploymentException.unknownXmlValue(PERSISTENCE_XML, "transaction-type", transactionType, "JTA, RESOURCE_LOCAL");
        }

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;

            String childName = child.getNodeName();
            String value = XMLUtils.getStringValue(child);

            // A description element is accepted and ignored. A repeated provider or data-source
            // element overwrites the earlier one, while mapping files, jar files and classes
            // accumulate in document order. For exclude-unlisted-classes, only the exact text
            // "false" turns exclusion off: "False" or a null value turns it on.
            if (childName.equals("description"))
                ;
            else if (childName.equals("provider"))
                info.setPersistenceProviderClassName(value);
            else if (childName.equals("jta-data-source"))
                info.setJtaDataSourceName(value);
            else if (childName.equals("non-jta-data-source"))
                info.setNonJtaDataSourceName(value);
            else if (childName.equals("mapping-file"))
                info.getMappingFileNames().add(value);
            else if (childName.equals("jar-file"))
                info.addJarFileName(value);
            else if (childName.equals("class"))
                info.getManagedClassNames().add(value);
            else if (childName.equals("exclude-unlisted-classes"))
                info.setExcludeUnlistedClasses(value == null || !value.equals("false"));
            else if (childName.equals("properties"))
                parseProperties(ownerName, info, child);
            else
                throw DeploymentException.unknownXmlSubtag(PERSISTENCE_XML, ownerName, childName);
        }
        return info;
    }

    private void parseProperties(String ownerName, PersistenceUnitInfoImpl info, Node node)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            // The properties element may contain only property elements, besides text and
            // comments.
            if (!child.getNodeName().equals("property"))
                throw DeploymentException.unknownXmlSubtag(PERSISTENCE_XML, ownerName, child.getNodeName());

            String name = XMLUtils.getNodeAttribute(child, "name");
            String value = XMLUtils.getNodeAttribute(child, "value");
            // A property without a name is skipped silently, and one without a value is stored as
            // "". For a repeated name, the last value wins.
            if (name != null)
                info.getProperties().setProperty(name, value == null ? "" : value);
        }
    }
}
