package oracle.oc4j.connector.cci.ext.metadata;

/**
 * Representation of MetaData for a Unstructured content. 
 */
public interface ContentMetaData {

  /** Represents a content supports InputStream */
  public static final int DATA_INPUTSTREAM  = 0x01;
  
  /** Represents a content supports OutputStream */
  public static final int DATA_OUTPUTSTREAM = 0x02;
  
  /** Represents a content supports Reader */
  public static final int DATA_READER = 0x04;
  
  /** Represents a content supports Writer */
  public static final int DATA_WRITER = 0x08;
  
  /**
   * Return the MIME type of the content accessed through this MetaData, such as
   * "text/xml", "application/octet-stream". The content type may have attributes
   * provided, such as:
   * "application/octet-stream;boundary=...".
   * @return String representing the MIME type of this content
   */
  public String getContentType();
  
  
  /**
   * return only the content type itself, without any attributes.
   * @return String representing the MIME type without its attributes
   */
  public String getContentTypeOnly();
  
  /**
   * return the character encoding of the data.
   * @return String representing the character encoding
   */
  public String getCharacterEncoding();
  

  /**
   * It is possible a content that shall be supported in one or multiple
   *  formats. This method is to indicate the formats supported by this
   *  content MetaData.
   * @return flags represents what formats this content supported.
   */
  public int getDataSupported();
}
