package oracle.oc4j.connector.cci.ext;

import java.io.InputStream;
import java.io.Reader;

import javax.resource.cci.RecordFactory;

import oracle.oc4j.connector.cci.ext.metadata.ContentMetaData;

/**
 * Extension of {@link ContentRecord ContentRecords} created with an
 * existent {@link ContentMetaData ContentMetaData}.
 */
public interface ContentRecordFactory extends RecordFactory {

  /**
   * Creating a ContentRecord with a ContentMetaData.
   * 
   * @param formatName may not be necessary.
   * @param cmd the ContentMetaData passed in by the factory wizard
   * @return ContentRecord created
   */
  public ContentRecord createContentRecord(String formatName, ContentMetaData cmd);

  /**
   * Creating a ContentRecord with a ContentMetaData and an InputStream.
   * 
   * @param formatName may not be necessary.
   * @param content the InputStream containing the content data
   * @param cmd the ContentMetaData passed in by the factory wizard
   * @return ContentRecord created
   */
  public ContentRecord createContentRecord(String formatName, InputStream content, ContentMetaData cmd);

  /**
   * Creating a ContentRecord with a ContentMetaData and a Reader.
   * 
   * @param formatName may not be necessary.
   * @param content the Reader for getting data
   * @param cmd the ContentMetaData passed in by the factory wizard
   * @return ContentRecord created
   */
  public ContentRecord createContentRecord(String formatName, Reader content, ContentMetaData cmd);

}
