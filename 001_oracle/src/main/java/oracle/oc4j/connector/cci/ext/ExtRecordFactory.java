package oracle.oc4j.connector.cci.ext;

import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;

/**
 * This is an abstraction of Record factory widely used in both inbound and outbound.
 */
public interface ExtRecordFactory extends RecordFactory {
  
  /**
   * ExtRecordFactory allows JavaBean of any type as the input parameter to create a Record. 
   * The RA Developer should specify corresponding META-INF/ra.xml entry to represent
   * what format/type this generic interface supports. The OC4J container uses this entry
   * to discover the format this factory consumes and passes a standard JavaBean+MetaData
   * to createRecord()
   * @param record represents the Java object implementation that contains data to
   *  be mapped to a Record.
   * @return Record the record created
   */
  public Record createRecord(Object record);

}
