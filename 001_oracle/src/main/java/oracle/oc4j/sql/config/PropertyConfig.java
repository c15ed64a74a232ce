package oracle.oc4j.sql.config;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * PropertyConfig - An object representing a generic name/value property
 * configuration. It can be built from a root XML node or from the
 * individual values, and knows how to create the XML text to represent
 * itself when needed.
 */
public class PropertyConfig extends ConfigObject implements Serializable
{
  /** The XML type used to describe a PropertyConfig object */
  public static final String ROOT_NODE_NAME = "property";

  /** The name attribute for the property name */
  public static final String NAME_ATTRIBUTE = "name";

  /** The name attribute for the property value */
  public static final String VALUE_ATTRIBUTE = "value";

  /** The name of this property */
  private String m_name;

  /** The value of this property */
  private String m_value;
  
  /**
   * Create a new PropertyConfig based on the root XML node. This
   * node should have the right name and attributes. Errors in any of the
   * attributes will cause an exception to be thrown. This object will
   * know how to create XML (and XML text) to represent itself.
   */
  public PropertyConfig(Node rootNode) throws DataSourceConfigException
  {
    // The name is read before the value. Only the name can throw; a missing value becomes "".
    super(rootNode);
    setName();
    setValue();
  }

  /**
   * Create a new PropertyConfig based on the specified information.
   * Error in any of the attributes will cause an exception to be thrown. This
   * object will know how to create XML (and XML text) to represent itself.
   */
  public PropertyConfig(String name, String value)
                 throws DataSourceConfigException
  {
    super(ROOT_NODE_NAME);
    setName(name);
    setValue(value);
  }

  /** 
   * Get the name of this property
   */
  public String getName()
  {
    return m_name;
  }

  /** 
   * Set the name of this property
   */
  public void setName(String name) throws DataSourceConfigException
  {
    // Only null and "" are rejected. Unlike the fields checked with trimEmptyNotAllowed, the name
    // is not trimmed, so a name made only of spaces is accepted.
    if ((name == null) || (name.length() == 0))      
      throw new DataSourceConfigException("The property name may not be empty.");

    m_name = name;
  }

  /**
   * Set the name from the XML Node
   */
  private void setName() throws DataSourceConfigException
  {
    String name = DataSourceConfigUtils.getAttribute(getRootNode(), NAME_ATTRIBUTE);
    setName(name);
  }

  /** 
   * Get the value of the property
   */
  public String getValue()
  {
    return m_value;
  }

  /** 
   * Set the value of the property
   */
  public void setValue(String value)
  {
    // Null becomes "", so createXML always writes a value attribute, for example value="".
    if (value == null)
      value = "";

    m_value = value;
  }

  /**
   * Set the value from the XML Node
   */
  private void setValue()
  {
    String value = DataSourceConfigUtils.getAttribute(getRootNode(), VALUE_ATTRIBUTE);
    setValue(value);
  }

  /**
   * Create the XML Node that represents the contents of this object.
   * 
   * @param  document  The Document to use when creating this node
   * @return  The XML Node representing the data in this object
   * @exception  Exception Thrown if anything goes wrong creating the node
   */ 
  protected Node createXML(Document document) throws Exception
  {
    Element node = document.createElement(ROOT_NODE_NAME); 
    // Both attributes are always written, even when the value is empty.
    node.setAttribute(NAME_ATTRIBUTE, getName());
    node.setAttribute(VALUE_ATTRIBUTE, getValue());

    return node;
  }

}
