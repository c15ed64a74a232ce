package oracle.oc4j.connector.cci.ext.metadata;

import java.util.Locale;

/**
 * Indicates one inbound event type. 
 */
public interface InboundDescription {

  /**
   * Returns the programmatic name of this feature. Names must be unique within
   * the set for a connection.
   * @return Name of the item.
   */
  public String getName();


  /**
   * Returns the default localized, short, human readable description of this feature.
   * @return Default localized short, human readable description.
  */
  public String getShortDescription();

  /**
   * Returns the localized, short, human readable description of this feature.
   *@param locale Locale value.
   *@return Localized short, human readable description.
   */
  public String getShortDescription(Locale locale);


  /**
   * Returns the default localized, human readable description of this feature.
   *@return Default localized human readable description.
   */
   public String getDescription();

  /**
   * Returns the localized, human readable description of this feature.
   *@param locale Locale value.
   *@return Localized human readable description.
   */
  public String getDescription(Locale locale);


  /**
   * Returns the meta-data for the outbound records.
   * @return An instance of RecordMetaData to identify the outbound Records.
   */
   public RecordMetaData getOutboundRecordMetaData();

  /**
   * Returns the meta-data for the inbound records. The returned MetaData represents 
   * the Inbound event record type. The method returns null when the internal record type
   * is uncommitable in MetaData.
   * @return An instance of RecordMetaData to identify the supported inbound Records.
   */
   public RecordMetaData getInboundRecordMetaData();

}
