package oracle.oc4j.connector.cci.ext.metadata;

import java.util.HashMap;
import java.util.Locale;

/**
 * Representation of properties of a JavaBean. Array and Vector
 * are treated as a same component type. This class is used only when a
 * property is of Array,Vector,Java primitive types, or String types, or 'XML'
 * type. If a property is of a general JavaBean type, the
 * JavaBeans ProprertyDescriptor represents it
 */
public class ElementPropertyDescriptor implements ExtPropertyDescriptor {
  
  protected String name;
  
  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Store the localized descriptions, keyed by Locale.
   */
  protected HashMap localizedDescription = new HashMap();
  
  protected Class propertyType;

  public String getDescription()
  {
    // Uses Locale.getDefault() at call time. If the default locale changes between the set and the
    // get, the earlier text is no longer reachable through the no-arg methods.
    return getDescription(Locale.getDefault());        
  }

  public void setDescription(String desc)
  {
     setDescription(Locale.getDefault(), desc);      
  }

  public String getDescription(Locale locale)
  {
    // Exact Locale match only, with no fallback to a language-only or default locale. A missing
    // entry returns null, and so does an entry stored with a null description.
    return (String)localizedDescription.get(locale);  
  }

  public void setDescription(Locale locale, String desc)
  {
    localizedDescription.put(locale, desc);      
  }

  public Class getType()
  {
    return propertyType;      
  }

  public void setType(Class propertyType)
  {
    this.propertyType = propertyType;
  }
  /*
   * Define whether this property is mandatory or not
   */
  protected boolean mandatory = false;

  public boolean isMandatory()
  {
    return mandatory;      
  }

  public void setMandatory(boolean mandatory)
  {
    this.mandatory = mandatory;
  }

  /**
   * Whether this property is hidden or not
   */
  protected boolean isHidden = false;

  /**
   * The default value of the property if exists. For custom value
   * strings, the Value should be keyed by java/lang/String
   */
  protected Object defaultValue;

  /**
   * if this field is not null, this property should choose one of
   * the values from this array.
   */
  protected Object[] validValues;
    
  public boolean isHidden() 
  {
      return isHidden;      
  }
  
  public void setHidden(boolean isHidden) 
  {
      this.isHidden = isHidden;
  }
  
 public Object getDefaultValue() 
  {
      return defaultValue;      
  }
  
   public void setDefaultValue(Object defaultValue) 
   {
      this.defaultValue = defaultValue;
  }
  
   public Object[] getValidValues() 
   {
      // The array is returned and stored as the same instance, so changes by the caller show
      // through here.
      return validValues;      
  }
  
   public void setValidValues(Object[] validValues) 
   {
      this.validValues = validValues;
  }

   /* indicates if the property is of XML types. XMLMetaData is also 
    * supplied if this filed is true and the current property value is
    * not null
    */
   protected boolean isXMLType = false;
   
   /*
    * xmlMetaData represents the XMLMetaData fortmat. It is usually fetched from
    * the dedployment descriptor
    */
   protected XMLMetaData xmlMetaData;
   
   public boolean isXMLType()
   {
       return isXMLType;
   }
   
   public void setXMLType(boolean isXMLType)
   {
       this.isXMLType = isXMLType;
   }
   
   public XMLMetaData getXMLMetaData() 
   {
       return xmlMetaData;
   }
   
   /**
    * The property is a java primitive type or String and
    * XMLRecord/XMLMetaData property allow this property 
    * be replaced by a whole XML object.The whole object 
    * value shall be uesed instead of the value element
    */
   public void setXMLMetaData(XMLMetaData xmlMetaData) 
   {
       // A non-null argument also marks the property as XML type. A null argument clears the
       // metadata but leaves isXMLType as it was.
       if(xmlMetaData != null)
         isXMLType = true;
       
       this.xmlMetaData = xmlMetaData;
   }

   
   
}
