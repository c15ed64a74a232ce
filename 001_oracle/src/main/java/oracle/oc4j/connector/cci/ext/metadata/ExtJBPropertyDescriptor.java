package oracle.oc4j.connector.cci.ext.metadata;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extend java.beans.PropertyDescriptor to be a ExtPropertyDescriptor.
 *  This class is used when this property is of another JavaBean type
 * or is a subJavaBean. The following types shall be handled in the
 * same manner as a subJavaBean:
 *  -- any object that is not any of the following values
 *    a. old and new XSD primitive types
 *    b. An array or Vector of old and new primitive types
 *    c. any object that has an outbound associated RecordMetaDataImpl
 */

public class ExtJBPropertyDescriptor extends PropertyDescriptor
                             implements ExtPropertyDescriptor
{
  /**
   * @param propertyName
   * @param beanClass
   * @throws IntrospectionException
   * @see java.beans.PropertyDescriptor#PropertyDescriptor(String, Class)
   */
  public ExtJBPropertyDescriptor(String propertyName, Class beanClass)
      throws IntrospectionException
  {
    // PropertyDescriptor looks up the read and write methods on beanClass by bean naming rules and
    // throws IntrospectionException if none fit.
    super(propertyName, beanClass);
  }

  /**
   * @param propertyName
   * @param beanClass
   * @param getterName
   * @param setterName
   * @throws IntrospectionException
   * @see java.beans.PropertyDescriptor#PropertyDescriptor(String, Class, String, String)
   */
  public ExtJBPropertyDescriptor(String propertyName, Class beanClass,
      String getterName, String setterName) throws IntrospectionException
  {
    // A null getter name or setter name makes the property write-only or read-only.
    super(propertyName, beanClass, getterName, setterName);
  }

  /**
   * @param propertyName
   * @param getter
   * @param setter
   * @throws IntrospectionException
   * @see java.beans.PropertyDescriptor#PropertyDescriptor(String, Method, Method)
   */
  public ExtJBPropertyDescriptor(String propertyName, Method getter, Method setter)
      throws IntrospectionException
  {
    // Either Method may be null. IntrospectionException is thrown if their types do not agree.
    super(propertyName, getter, setter);
  }

  /**
   * Store the localized descriptions, keyed by Locale.
   */
  protected HashMap localizedDescription = new HashMap();

  /**
   * getName, setName, isHidden and setHidden required by ExtPropertyDescriptor come from
   * FeatureDescriptor. The descriptions kept here are separate from FeatureDescriptor's short
   * description, so getShortDescription does not see them. The no-arg forms key by
   * Locale.getDefault() at call time.
   */
  public String getDescription()
  {
    return getDescription(Locale.getDefault());        
  }

  public void setDescription(String desc)
  {
     setDescription(Locale.getDefault(), desc);      
  }

  public String getDescription(Locale locale)
  {
    // Exact Locale match only. A missing entry returns null.
    return (String)localizedDescription.get(locale);  
  }

  public void setDescription(Locale locale, String desc)
  {
    localizedDescription.put(locale, desc);      
  }

  protected boolean mandatory = false;

  public boolean isMandatory()
  {
    return mandatory;      
  }

  public void setMandatory(boolean mandatory)
  {
    this.mandatory = mandatory;
  }

  protected Object[] validValues;

  public Object[] getValidValues() 
   {
      // The array is returned and stored as the same instance, without a copy.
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
   
   /**
    * @see ExtPropertyDescriptor#isXMLType()
    */
   public boolean isXMLType()
   {
       return isXMLType;
   }
   
   /**
    * @see ExtPropertyDescriptor#setXMLType(boolean)
    */
   public void setXMLType(boolean isXMLType)
   {
       this.isXMLType = isXMLType;
   }
   
   /**
    * @see ExtPropertyDescriptor#getXMLMetaData()
    */
   public XMLMetaData getXMLMetaData() 
   {
       return xmlMetaData;
   }
   
   /**
    * The property is a java primitive type or String and
    * XMLRecord/XMLMetaData property allow this property 
    * be replaced by a whole XML object.The whole object 
    * value shall be uesed instead of the value element
    * @see ExtPropertyDescriptor#setXMLMetaData(XMLMetaData)
    */
   public void setXMLMetaData(XMLMetaData xmlMetaData) 
   {
       // A non-null argument also sets isXMLType to true. A null argument clears the metadata but
       // leaves isXMLType unchanged.
       if(xmlMetaData != null)
         isXMLType = true;
       
       this.xmlMetaData = xmlMetaData;
   }

   /**
    * Held only for getRecordMetaData. No other method in this class reads it.
    */
   protected RecordMetaData rmd;
   
   /**
    * @param rmd the RecordMetaData assiated with the property
    */
   public void setRecordMetaData(RecordMetaData rmd)
   {
      this.rmd = rmd;
   }
   
   /**
    * @return a RecordMetaData associated with the property if exists or null 
    */
   public RecordMetaData getRecordMetaData()
   {
      return rmd;
   }
}
