package oracle.oc4j.connector.cci.ext.metadata;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.resource.cci.ResultSetInfo;

import oracle.oc4j.connector.cci.ext.metadata.wizard.WizardController;

/**
 * RecordMetaData is the interface to expose MetaData information for an abstract
 * representation of records. The MetaData information is applied to all Record
 * implementation classes includng Map, List, ResultSet, XMLRecord, ObjectRecord
 * and a non-specified instance.
 * 
 * Since a Record instance can be created from its usage InteractionSpec, it
 * allows returning MetaData infomation according to the InteractionSpec.
 * 
 * Since the Record Constractor is accessible only an InteractionSpec, it also
 * allows returning MetaData infomation according to within the Record Constractor.
 */
public interface RecordMetaData {
  /**
   * Indicates the meta data for a {@link Map}-based Record. RecordMetaData for this
   * type advises to use key-based data manipulation instead of {@link XMLRecord}.
   *
   */
  public static final int MD_TYPE_MAP = 1;
  
  /**
   * Indicates the meta data for a {@link List} based Record. This means that a Record
   *  is {@link List}-based Record instead of {@link XMLRecord}.
   */
  public static final int MD_TYPE_LIST = 2;
  
  /**
   * Indicates the meta data for a derived {@link javax.resource.cci.ResultSet} instance.
   */
  public static final int MD_TYPE_RS = 3;
  
  /**
   * Indicates the meta data whose {@link #getXMLMetaData()} must not 
   * return null.
   */
  public static final int MD_TYPE_XML = 4;
  
  /**
   * Indicates the meta data whose {@link #getContentMetaData()} must not 
   * return null.
   */
  public static final int MD_TYPE_CONTENT = 5;
  
  /**
   * Indicates the meta data for a special, object-based record type.
   */
  public static final int MD_TYPE_OBJECT = 6;
  
  /**
   * <p>This represents a non-"specified" RecordMetaDTa
   */
  public static final int MD_TYPE_NONSPECIFIED = 7;
  
  /**
   * <p>
   * Returns the programmatic name of this feature. The Record name should be unique within
   * a specific resource adapter or application-server provide connetion factory.
   *</p>
   * @return Name of the item.
   * @see javax.resource.cci.ConnectionFactory#getMetaData
   */
  public String getRecordName();

  /**
   * <p>Obtain a default localized, short, human readable description of this record.
   * This implies creatable Record instance at outbound case or it represents
   *  a Java language
   * representation of some data that arrives at runtime as a Record at inbound case.
   *</p>
   * @return Default localized short, human readable description.
   */
  public String getRecordShortDescription();
  
  /**
   * <p>Obtain a localized, short, human readable description of this feature.
    * @param locale locale Locale value.
   * @return Localized short, human readable description.
   * @see Locale
   */
  public String getRecordShortDescription(Locale locale);

  /**
   * Returns the default localized, human readable description of this feature.
   *@return Default localized human readable description.
   */
  public String getRecordLongDescription();

  
  /**
   * Returns the  localized, human readable description of this feature.
    *@param locale Locale value.
   *@return Localized human readable description.
   */
  public String getRecordLongDescription(Locale locale);

  /**
   * Return the Record Factory class who has the same name as its record type with "Factory"
   * suffix if exists in the same package of the 
   * record. At design time, if the Factory class is generated according to the input RecordMetaData
   * information,
   * RA and appserver Developers can use the Factory to create Record instance.
   * 
   * This is the method that can be used to fetch the MethodDescriptor information
   * instead of looking thru all methods of the record factory class to find possible
   * record creators.
   *<p>Class.forName(record.class.getName() + "Factory");</p>
   * <code>record</code> is instance of a record class.
   * @return An instance of the Factory Class if exists in the same package of a Record instance
   *  and null for unavailability.
   */
  public Class getFactoryClass();
  
  /**
   * Return the Record class implementation returned by 
   * {@link javax.resource.cci.RecordFactory getRecordFactory()}. 
   * The factory might provide flexible record creation justifying both 
   * the factory class returned by {@link #getFactoryClass()} and null returned by
   * {@link #getRecordCreationInfo()}. Such condition asserts that the factory 
   * shall report a String instance of the record class in the 
   * {@link #getRecordCreationInfo()}.
   */
  public Class getRecordClass();

  /**
   * Return the type of this RecordMetaData. The types of MetaData contain
   *  possible values like {@link #MD_TYPE_MAP}, 
   *  {@link #MD_TYPE_XML}. 
   * @return one of personified RecordMetaData type.
   */
  public int getMetaDataType();
  
  /**
   * Return a Map instance indicating special parameters to 
   *  the Record instance associated with this RecordMetaData.
   *  Whatever key-value mappings associated with this map, the 
   *  specified keys, if not null, shall be standard to avoid any colisions.
   * <p>
   *  If the preconfigured parameter is a RecordMetaData instance, the value shall be
   *  itself a Map instance . If the preconfigured parameter is an 
   *  object list, the value shall be a List object.
   *</p>
   * @return One Map for preconfigured parameters or null if there is none
   */
  public Map getDesignTimeMetaDataMap();
  
  /**
   * <p>Return a List instance indicatinghow a List object shall be preconfigured.
   *  </p>
   * 
   * <p>Every element keyed by an integral number starting from zero
   *    either exists or has a {@link Map} instance
   *  for element preconfiguration filed.</p>
   * @return A Map-entry based List value for preconfiged elements in a Record instance
   *  or null if no requiring holder elements at design-time.
   */
  public List getDesignTimeMetaDataList();
  
  /**
   * Return a ResultSetInfo implementation if the Record instance is 
   *  a {@link javax.resource.cci.ResultSet} type whose  A RecordMetaData instance
   *  returned by a ResultSetInfo must be of MD_TYPE_RS type.
   */
  public ResultSetInfo getResultSetInfo();
  
  /**
   * <p>Returns the ContentMetaData for the String instance associated with this RecordMetaData.   
   * For the Interaction usage, the {@link Interaction} object shall be exclusivly used by one
   *  Record object that is an unstringed content.
   *</p>
   * <p> The method unsually returns null unless the type of this
   *     content stream satisfies to some predefined or negotiated 
   *     ContentRecord.
   *</p>
   * @return ContentMetaData object
   */
  public ContentMetaData getContentMetaData();
  
  /**
   * Returns the XMLMetaData if this RecordMetaData wants and can contain
   *  a Unnull XMLMetaData instance. The method usually returns null.
   * @return XMLMetaData returned by this RecordMetaData
   */
  public XMLMetaData getXMLMetaData();
  
  /**
   * This method refers to the WrapObject interface. If this record
   *  contains one property that is a direct or indirect subJavaBean of this record.
   *  This directly refers to what that property sjb metadata can ben obtained.
   */
  public ElementPropertyDescriptor getElementPropertyDescriptor();
  
  /**
   * Obtain a Record implementation or null if the record is not either a JavaBean+JavaBeansInfo
   *  or a general java.util.Map with keys represented by java.ban.ParameterDescriptor
   *  or DynamicRecordInfo. Except that, String or 
   *  a sub-class of ContentRecord is null. Both parameters is an array of Object.
   *  Methods in this array can be used for configuring record information and
   *  the dynamic size of the create Record must not be null.
   *  The parametersDesc can be used for any code to use so the value fields
   *  can be <b>built through feature code</b>.
   *
   * @return null for empty returned Map instance
   */
  public Map getRecordCreationInfo();
  
  /**
   * Obtain a ConfigurationWizard for the SimpleBean that represents
   *  a general Map object and its value may be of a general JavaBean. This will never
   * occur in the case where the general Map contains DynamicRecordInfo 
   * values of others except for some SimpleBeans. This WizardController contains the following informations
   *  and sub WizardControllers needed:
   *   - Default value and valid values for every key
   *   - Short description and maximum length for every key
   *   - Whether this key is mandatory
   *   - if this Map object will have a SimpleBean in one element-key.
   *        having to use WizardController for every the sub-SimpleBean
   * If the current Record is of type {@link #MD_TYPE_MAP} or 
   *               {@link #MD_TYPE_LIST}, this method shall never return null.
   * Every ParametersDesc in the WizardController
   *   shall be what {@link DynamicRecordInfo} refers to.
   */
  public WizardController createRecordConsumptionWizard();
  
  /**
   * Return the InteractionDescription producing this record.
   */
  public InteractionDescription[] getAssociatedInteractions();
  
  /**
   * Return the InboundDescription producing this record.
   */
  public InboundDescription[] getAssociatedInboundDescriptions();

}
