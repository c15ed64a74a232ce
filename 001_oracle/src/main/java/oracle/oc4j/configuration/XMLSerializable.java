package oracle.oc4j.configuration;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * An object that is read from an XML element and written back as XML.
 */
public interface XMLSerializable
{
  /**
   * Sets this object's state from the XML node.
   * @param n The XML Node to parse from
   * @throws DOMException If there is an error parsing the XML
   * @throws ConfigException If the XML holds an invalid configuration
   */
  public void read(Node n) throws DOMException, ConfigException;

  /**
   * Writes this object as XML.
   * @param out The PrintWriter to write to
   * @param ind The indentation to put in front of every line
   * @throws IOException If there is an error writing to the PrintWriter
   */
  public void write(PrintWriter out, String ind) throws IOException;
}
