package oracle.oc4j.sql.config;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    Represents the following DTD:

    <!ELEMENT connection-properties (property)*>

    where:

        property        - Each property element holds one connection property.
*/
public class ConnectionPropertiesConfig extends ConfigObject
{

    /**
        The root node name.
    */
    public static final String ROOT_NODE_NAME = "connection-properties";

    /**
     * Never null: it starts empty, and setProperties(null) stores an empty array, so the loops and
     * createXML need no null check.
     */
    private PropertyConfig[] m_properties = new PropertyConfig[0];

    /**
        Creates from the given XML node.

        @param rootNode The DOM node store this connection properties configuration information.

        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public ConnectionPropertiesConfig( Node rootNode ) throws DataSourceConfigException
    {
        super( rootNode );
        setProperties();
    }

    /**
        Creates from a list of properties.
        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public ConnectionPropertiesConfig ( PropertyConfig[] properties )
    throws DataSourceConfigException
    {
        super( ROOT_NODE_NAME );
        setProperties( properties );
    }

    /**
        Gets the connection properties.

        @return The connection properties.
    */
    public PropertyConfig[] getProperties()
    {
        // Returns the live array, not a copy. addProperty and removeProperty install a new array,
        // so an array fetched earlier does not see later changes.
        return m_properties;
    }

    /**
        Sets the connection properties.
    */
    public void setProperties( PropertyConfig[] properties )
    {
        if( properties == null )
        {
            m_properties = new PropertyConfig[0];
        }
        else
        {
            // The caller's array is kept as is, not copied.
            m_properties = properties;
        }
    }
    private void setProperties() throws DataSourceConfigException
    {
        Vector properties = new Vector();
        // Only direct children named "property" become entries, in document order; text, comments
        // and other elements are skipped.
        NodeList nodes = getRootNode().getChildNodes();
        if( nodes != null )
        {
            Node node;
            for( int i = 0; i < nodes.getLength(); ++i )
            {
                node = nodes.item( i );
                if( node.getNodeName().equals( "property" ) )
                {
                    properties.add( new PropertyConfig( node ) );
                }
            }
        }
        int numProperties = properties.size();
        PropertyConfig[] propertiesArray = new PropertyConfig[numProperties];
        for( int i = 0; i < numProperties; ++i )
        {
            propertiesArray[i] = (PropertyConfig) properties.get( i );
        }
        m_properties = propertiesArray;
    }

    /**
        Adds a property to the configuration.

        @param name The name of the property to add.
        @param value The value of the property to add.

        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public synchronized void addProperty( String name, String value ) throws DataSourceConfigException
    {
        addProperty( new PropertyConfig( name, value ) );
    }

    /**
        Adds a property to the configuration.

        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public synchronized void addProperty( PropertyConfig property ) throws DataSourceConfigException
    {
        // Copy-on-write: a new array one element longer replaces the old one. Names are not
        // checked, so the same name may appear more than once.
        PropertyConfig[] properties = m_properties;
        m_properties = new PropertyConfig[properties.length + 1];
        for( int i = 0; i < properties.length; ++i )
        {
            m_properties[ i ] = properties[ i ];
        }
        m_properties[ m_properties.length - 1 ] = property;
    }

    /**
        Removes a property from the configuration.

        @param name The name of the property to remove.
        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public synchronized void removeProperty( String name ) throws DataSourceConfigException
    {
        // Keeps every property whose name differs, so all entries with a matching name go. E.g.
        // [a, b, a] minus "a" gives [b]. An unknown name leaves the contents unchanged, though the
        // array is still replaced.
        Vector vector = new Vector();
        for( int i = 0; i < m_properties.length; ++i )
        {
            if( !m_properties[i].getName().equals( name ) )
            {
                vector.add( m_properties[i] );
            }
        }
        int numProperties = vector.size();
        m_properties = new PropertyConfig[numProperties];
        for( int i = 0; i < numProperties; ++i )
        {
            m_properties[i] = (PropertyConfig) vector.elementAt( i );
        }
    }

    /**
        Removes a property from the configuration.

        @param property The property to remove.
        @throws DataSourceConfigException Thrown if the configuration data is invalid.
    */
    public synchronized void removeProperty( PropertyConfig property ) throws DataSourceConfigException
    {
        // Matches by name only, so any other property sharing this one's name is removed too.
        removeProperty( property.getName() );
    }

    protected Node createXML( Document document ) throws Exception
    {
        Element element = document.createElement( ROOT_NODE_NAME );
        for( int i = 0; i < m_properties.length; i++ )
        {
            element.appendChild( m_properties[ i ].createXML( document ) );
        }

        return element;
    }

}
