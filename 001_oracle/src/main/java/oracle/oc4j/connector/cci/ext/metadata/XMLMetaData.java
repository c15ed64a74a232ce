package oracle.oc4j.connector.cci.ext.metadata;

import org.xml.sax.InputSource;

/**
 * Representation of MetaData for a XML content. 
 */
public interface XMLMetaData extends ContentMetaData {
  
  /** Represents 'No XSD and DTD'*/
  public static final int TYPE_NONE = 0;
  
  /** Represents 'DTD only */
  public static final int TYPE_DTD  = 1;
  
  /** Represents 'XSD only */
  public static final int TYPE_SCHEMA = 2;
  
  /**
   * getMetaDataType() method returns one of the 
   * following types. Default value of getMetaDataType() is TYPE_NONE
   */
  public int getMetaDataType();
  
  /**
   * Returns the InputSource of this DTD file. Returns null if there is no DTD file
   *  associated with this XML content. 
   * @return InputSource InputSource for the associated DTD file
   */
  public InputSource getDTDStream();
  
  /**
   * Returns the InputSource of this XSD file. Returns null if there is no XSD 
   * @return InputSource
   */
  public InputSource getSchemaStream();
  
  /**
   * Returns the namespace of this XML content.
   * @return the namespace associated with the XML content.
   */
  public String getNamespaceURI();
  
  /**
   * Returns the root element name of this XML content.
   * @return the root element name associated with the XML content.
   */
  public String getRootElementName();
  
}
