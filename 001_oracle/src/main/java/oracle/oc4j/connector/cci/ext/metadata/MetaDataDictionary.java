package oracle.oc4j.connector.cci.ext.metadata;

import java.util.Iterator;

import javax.resource.cci.Connection;

/**
 * This interface represents the Record-related MetaData where all records related 
 * MetaData information shall be available thru this interface.
 */
public interface MetaDataDictionary 
{
  /**
   * This method is to get the underlying connection in order to run any 
   * introspective functions there for cases where additional metadata is available
   * on other interfaces.
   */
  public Connection getUnderlyingConnection();
  
  /**
   * Lists all available records by this connection double checking, including outbound
   *  and inbound, that 
   * {@link RecordMetaData#getFactoryClass}
   * does not return null. 
   * Each returned record available by this connection, if exists, 
   * shall be one String element returned in this Iterator. If there does not exist 
   * any suitable records, an empty Iterator returned
   * 
   * <br>

   * @return Iterator all available records
   */
  public Iterator listRecordNames();

  /**
   * Returns the RecordMetaData by the name like UserBean. 
   * If the RecordMetaData for 
   * the UserBean object does not exist, a MetaDataException shall be thrown.
   * <br>

   * @return RecordMetaData
   * @throws MetaDataException if the record name is invalid
   */
  public RecordMetaData getRecordMetaData(String rn)  
    throws MetaDataException;

  /**
   * Return the {@link RecordMetaData} object regarding to the default RootIntegractionGroup
   *  by the name of the namespace and the root element name. 
   * If the metadata of this XMLRecordMetaData does not exist, a MetaDataException shall be thrown.
   * <br>

   * @param namespace namespace of this XMLRecordMetaData
   * @param rootElementName root element of this XMLRecordMetaData
   * @return RecordMetaData a RecordMetaData with type of MD_TYPE_XML.
   * @throws MetaDataException if the XMLRecordMetaData name is invalid
   */
    public RecordMetaData getXMLRecordMetaData(String namespace, String rootElementName)  
                                                  throws MetaDataException;
}
