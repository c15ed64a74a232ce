package oracle.oc4j.connector.cci.ext;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.transform.Source;

import oracle.oc4j.connector.cci.ext.metadata.XMLMetaData;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Extension of {@link XMLRecord XMLRecords} created using different XML contents
 */
public interface XMLRecordFactory extends ContentRecordFactory {

  /**
   * Creates a XMLRecord with a XMLMetaData. This is for creating a new
   * XML document. 
   * 
   * @param formatName may not be necessary.
   * @param xmd the XMLMetaData object passed in by the factory wizard
   * @return XMLRecord created
   */
  public XMLRecord createXMLRecord(String formatName, XMLMetaData xmd);
  
  /**
   * Creates a XMLRecord with the XMLMetaData and an InputStream.
   * @param formatName may not be necessary.
   * @param inputStream the InputStream containing the XML data
   * @param xmd the XMLMetaData object passed in by the factory wizard
   * @return XMLRecord created
   */
  public XMLRecord createXMLRecord(String formatName, InputStream inputStream, XMLMetaData xmd);

  /**
   * Creates a XMLRecord with a XMLMetaData and a Reader.
   * @param formatName may not be necessary.
   * @param reader the Reader for supplying XML data
   * @param xmd the XMLMetaData object passed in by the factory wizard
   * @return XMLRecord created
   */
  public XMLRecord createXMLRecord(String formatName, Reader reader, XMLMetaData xmd);
  
  /**
   * Creates a XMLRecord with a XMLMetaData and an InputSource.
   * @param formatName may not be necessary.
   * @param inputSource the InputSource object passed in
   * @param xmd the XMLMetaData object passed in by the factory wizard
   * @return XMLRecord created
   */
  public XMLRecord createXMLRecord(String formatName, InputSource inputSource, XMLMetaData xmd);
  
  /**
   * Creates a XMLRecord with a XMLMetaData and a Source.
   * @param formatName may not be necessary.
   * @param source the Source object passed in
   * @param xmd the XMLMetaData object passed in by the factory wizard
   * @return XMLRecord created
   */
  public XMLRecord createXMLRecord(String formatName, Source source, XMLMetaData xmd);
  
  /**
   * Creates a XMLRecord with a XMLMetaData and a DOM node.
   * @param formatName may not be necessary.
   * @param node the DOM node object passed in
   * @param xmd the XMLMetaData object passed in by the factory wizard
   * @return XMLRecord created
   */
  public XMLRecord createXMLRecord(String formatName, Node node, XMLMetaData xmd);
  
}
