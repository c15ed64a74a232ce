package oracle.oc4j.configuration;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Base class for handling the XML <-> Behavioral object serialization.
 */
public abstract class XMLSerializableBase implements XMLSerializable
{
  /**
   * Creates an empty object ready to be populated by calling {@link #read}.
   */
  public XMLSerializableBase()
  {
  }

  /**
   * Constructs a behavioral object from the XML passed in
   * @param n The XML Node to parse from
   * @throws ConfigException If there is an error parsing the XML
   */
  public XMLSerializableBase(Node n) throws ConfigException
  {
    // read is called from this constructor, so a subclass's read runs before that subclass's own
    // field initializers. An initialized field that read sets can be reset to its initializer
    // value once this constructor returns.
    try
    {
      read(n);
    }
    catch (DOMException ioe)
    {
      // Only DOMException is converted. ConfigException thrown by read passes through unchanged.
      // The new exception keeps just the DOM message, not the original exception.
      throw new ConfigException("XML Parsing Error: "+ioe.getMessage());
    }
  }

  /**
   * Implementation of the reading a subclass can override
   * @param n The XML Node to parse from
   * @throws DOMException If there is an error parsing the XML
   * @throws ConfigException If there is an error parsing the XML
   */
  public abstract void read(Node n) throws DOMException, ConfigException;

  /**
   * Implementation of the write sub class can override
   * @param out The PrintWriter to write to
   * @param ind The indentation to put in front of every line
   * @throws IOException If there is an error writing to the PrintWriter
   */
  public abstract void write(PrintWriter out, String ind) throws IOException;

}
