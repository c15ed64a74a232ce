/*
 * Builds a database commit-coordinator configuration from a DOM element or from explicit values;
 * both constructors end in validateDBLoggingUpdate, which rejects a null or empty location.
 */
package oracle.as.j2ee.transaction;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.server.InvalidConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an indb commit-coordinator.
 */
public class InDbCoordinatorConfiguration extends CommitCoordinatorConfiguration
{
    
    public InDbCoordinatorConfiguration(Node root)  throws  InvalidConfigurationException {
         super (root);
        //Load the JTS configuration - INDB...
        NodeList node_list = ((Element)root).getElementsByTagName("database");

        // Only the first database element is read.
        Element element = (Element)node_list.item(0);

        m_location = element.getAttribute("location");
        
        node_list = element.getElementsByTagName("identity");
        element = (Element)node_list.item(0);
        
        // Without an identity element, the user name and password keep the base class's
        // empty-string defaults.
        if (element != null) {
            m_userName = element.getAttribute("user");
            String password = element.getAttribute("password");
            // The XML password goes through the global SecuritySensitive decoder before it is
            // stored, whereas the three-argument constructor stores its password unchanged.
            m_password = SecuritySensitive.global().decode( password );
        }
        
        validateDBLoggingUpdate();
    }
         
    public String getCommitCoordinatorType()
    {
        return "database";
    }
    
    public String getLogTypeString()
    {
        return "";
    }

    public InDbCoordinatorConfiguration(String location, String userName, String password) throws  InvalidConfigurationException
    {
        m_location = location;
        m_userName = userName;
        m_password = password;
        validateDBLoggingUpdate();
    }

    /**
     * DOM getAttribute returns an empty string for an absent attribute, so a database element
     * without a location fails here too.
     */
    protected void validateDBLoggingUpdate() throws InvalidConfigurationException
    {
        // A database commit-coordinator needs a location
       if ((m_location == null) || m_location.equals("")) {
           throw new InvalidConfigurationException("Missing location attribute value for database commit-coordinator");
        }
    }
}
