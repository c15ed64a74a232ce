package oracle.oc4j.connector.cci.ext;

import oracle.oc4j.connector.cci.ext.metadata.XMLMetaData;

/**
 * This is an interface representing a XML content.
 */
public interface XMLRecord extends ContentRecord{

  /**
   * An XMLRecord implementation should return 
   * its meta data in the form of a XMLMetaData instance.
   * @return a XMLMetaData instance for this XMLRecord 
   */
  public XMLMetaData getXMLMetaData();
}
