/*
 * Holds a resource provider's class name, name, description and property map as a serializable
 * value and prints them as labelled lines. The fields are set once in the constructor and have no
 * setters.
 */
package oracle.j2ee.resourceprovider;

import java.io.Serializable;
import java.util.Map;

public class ResourceProviderDetail implements Serializable
{
    String m_name;
    String m_description;
    String m_className;
    Map m_properties;

    /**
     * The arguments start with the class name, so their order differs from the field order. The
     * map is kept as given, so later changes the caller makes to it show through getProperties().
     */
    public ResourceProviderDetail(String className, String name, String description, Map properties)
    {
        m_className = className;
        m_name = name;
        m_description = description;
        m_properties = properties;
    }

    public String getDescription()
    {
        return m_description;
    }

    public Map getProperties()
    {
        return m_properties;
    }

    public String getName()
    {
        return m_name;
    }

    public String getClassName()
    {
        return m_className;
    }

    /**
     * Builds four lines, each ending in a newline: class name, name, description, then the map's
     * own toString. A null field prints as "null". For example, class "a.B" with name "x" starts
     * with "ClassName: a.B\nName: x\n".
     */
    public String toString()
    {
        StringBuffer res = new StringBuffer();
        res.append("ClassName: ");
        res.append(getClassName());
        res.append('\n');
        res.append("Name: ");
        res.append(getName());
        res.append('\n');
        res.append("Description: ");
        res.append(getDescription());
        res.append('\n');
        res.append("Properties: ");
        res.append(getProperties());
        res.append('\n');
        return res.toString();
    }
}
