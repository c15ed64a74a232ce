package oracle.oc4j.connector.cci.ext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.resource.NotSupportedException;
import javax.resource.cci.Record;

import oracle.oc4j.connector.cci.ext.metadata.ContentMetaData;

/**
 * This is an interface representing a Unstructured data content.
 */
public interface ContentRecord extends Record {

  /**
   * A ContentRecord instance may get its content as
   * an InputStream, if it supports DATA_INPUTSTREAM data format.
   * @return InputStream the input stream containing the content data
   * @throws NotSupportedException if this method is invoked but 
   *    this Record doesn't support DATA_INPUTSTREAM data format
   * @throws IOException if there was a problem with setting up the I/O
   */
  public InputStream getInputStream()
                     throws IOException,
                            NotSupportedException;

  /**
   * A ContentRecord instance may get its content as
   * a Reader, if it supports DATA_READER data format. 
   * @return Reader a reader for the content data
   * @throws NotSupportedException if this method is invoked but 
   *    this Record doesn't support DATA_READER data format
   * @throws IOException if there was a problem with setting up the I/O
   */
  public Reader getReader()
                throws IOException,
                       NotSupportedException;
  
  /**
   * A ContentRecord may set its content as
   * an OuputStream, if it supports DATA_OUTPUTSTREAM data format.
   * @return OutputStream the output stream for writing the content data
   * @throws NotSupportedException if this method is invoked but 
   *    this Record doesn't support DATA_OUTPUTSTREAM data format
   * @throws IOException if there was a problem with setting up the I/O
   */
  public OutputStream getOutputStream()
                      throws IOException,
                             NotSupportedException;

  /**
   * A ContentRecord instance may set its content as
   * a Writer, if it supports DATA_WRITER data format. 
   * @return Writer a writer for the content data
   * @throws NotSupportedException if this method is invoked but 
   *    this Record doesn't support DATA_WRITER data format
   * @throws IOException if there was a problem with setting up the I/O
   */
  public Writer getWriter() 
                      throws IOException,
                             NotSupportedException;

  /**
   * A ContentRecord instance should return its meta data
   * @return a ContentMetaData instance for this Record
   */
  public ContentMetaData getContentMetaData();
}
