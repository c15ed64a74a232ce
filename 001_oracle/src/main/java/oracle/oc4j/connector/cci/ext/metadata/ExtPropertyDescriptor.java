package oracle.oc4j.connector.cci.ext.metadata;

import java.util.Locale;

/**
 * Representation of properties of a JavaBean. Array and Vector
 * are treated as a same component type. This class is used only when a
 * property is of Array,Vector,Java primitive types, or String types, or 'XML'
 * type. If a property is of a general JavaBean type, the
 * JavaBeans ProprertyDescriptor represents it
 */
public interface ExtPropertyDescriptor {
  
  /**
   * Returns the name of field
   *@return Name for the property.
   */
  public String getName();


  /**
   * Sets the programmatic name of this feature. Names must be unique within
   * the set.
   * 
   *@param name Name of the property.
   */
  public void setName(String name);


  /**
   * Returns the default localized, human readable description of this field.
   *@return Default localized human readable description.
   */
  public String getDescription();

  /**
   * Sets the default description of this field.
   *
   * @param desc Human readable description.
   */
  public void setDescription(String desc);
  
  /**
   * Returns the localized, human readable description of this field.
   *@param locale Locale value.
   *@return Localized human readable description.
   */
  public String getDescription(Locale locale);
  
  /**
   * Sets the localized description of this field.
   * @param locale Locale value.
   * @param desc Human readable description.
   */
  public void setDescription(Locale locale, String desc);
    
  /**
   * Determine if this property is required for a successful configuration or not
   * @return Whether the property is required true or not false
   */
  public boolean isMandatory();

  /**
   * Set whether or not this designProperty is mandatory or not.
   * Defaults to false if not set
   */
  public void setMandatory(boolean mandatory);
  
  /**
   * Whether this property is hidden in the GUI or not. Note
   * that returning true here should be accompanied with requiring
   * a default value to be used
   * @return whether this property is hidden in GUI or not
   */
  public boolean isHidden();

 /**
  * Sets whether this property is hidden. Defaults to false if not set
  */
  public void setHidden(boolean isHidden);

  /**
   * Specify a set of valid values  for this field.
   * @return An array of valid values  for this field.
   */
  public Object[] getValidValues();

  /**
   * Set a set of valid values  for this field.
   */
  public void setValidValues(Object[] validValues);
  
   /* indicates if the property is of XML types. XMLMetaData is also 
    * supplied if this filed is true and the current property value is
    * not null
    */
   public boolean isXMLType();
   
   /*
    * Sets whether the property is of XML types.
    */
   public void setXMLType(boolean xmlType);
   
   /**
    * Retrieve the XMLMetaData
    */
   public XMLMetaData getXMLMetaData();
   
   /**
    * The property is a java primitive type or String and
    * XMLRecord/XMLMetaData property allow this property
    * be replaced by a whole XML object.The whole object
    * value shall be uesed instead of the value element
    */
   public void setXMLMetaData(XMLMetaData xmlMetaData);
}
