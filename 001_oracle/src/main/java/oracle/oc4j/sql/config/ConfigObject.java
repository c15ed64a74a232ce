package oracle.oc4j.sql.config;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *  The ConfigObject is the superclass of the configuration objects.
 */
public abstract class ConfigObject implements Serializable
{
    /**
     * A transient XML node representing this configuration object.
     */
    private transient Node m_rootNode;

    /**
     * The name of the root node.
     */
    private String m_rootNodeName;

    /**
     * Sets the root node name, which is trimmed and must not be empty.
     */
    public ConfigObject(String rootNodeName) throws DataSourceConfigException
    {
        // The name is trimmed, and null or empty is rejected. m_rootNode stays null for objects
        // built this way.
        m_rootNodeName = DataSourceConfigUtils.trimEmptyNotAllowed(rootNodeName, "root node name");
    }

    /**
     * This will cause the root node to be set in this superclass.
     */
    public ConfigObject(Node rootNode) throws DataSourceConfigException
    {
        if (rootNode == null) {
            throw new DataSourceConfigException("The root node cannot be null.");
        }

        m_rootNode = rootNode;
        // The node's name is taken as is, without trimming.
        m_rootNodeName = rootNode.getNodeName();
    }

    /**
     * Gets the root node.
     */
    public Node getRootNode()
    {
        // Null when built from a name, and after deserialization because the field is transient.
        return m_rootNode;
    }

    /**
     * Gets the root node name.
     */
    public String getRootNodeName()
    {
        return m_rootNodeName;
    }

    /**
     * All config classes need to implement this.
     * Creates the XML node for this configuration object in the
     * given document.
     */
    protected abstract org.w3c.dom.Node createXML(org.w3c.dom.Document doc) throws Exception;
}
