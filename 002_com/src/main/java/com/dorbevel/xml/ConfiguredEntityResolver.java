/*
 * Fills the base resolver's tables from an XML config whose root holds entity elements, each with
 * public-id, system-id and location children. One constructor parses a named file with this object
 * as the error handler, another takes an already parsed Document, and a third starts with no
 * entries. procConfig passes each entity element to procEntityNode, which registers the mapping.
 * Parser warnings and errors are printed to standard error, not thrown.
 */
package com.dorbevel.xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ConfiguredEntityResolver
  extends BasicEntityResolver
  implements ErrorHandler, EntityResolver {

  public static final String CONFIG_NODE_NAME_ROOT_NODE =
    "entity-resolver-config";

  public static final String CONFIG_NODE_NAME_ENTITY =
    "entity";

  public static final String CONFIG_NODE_NAME_DESCRIPTION =
    "description";

  public static final String CONFIG_NODE_NAME_PUBLIC_ID =
    "public-id";

  public static final String CONFIG_NODE_NAME_SYSTEM_ID =
    "system-id";

  public static final String CONFIG_NODE_NAME_LOCATION =
    "location";

  String m_configFileName = null;

  public ConfiguredEntityResolver() {
    super();
  }

  public ConfiguredEntityResolver(String configFileName) {

    super();

    try {

      // A null file name leaves the resolver with empty tables and raises nothing.
      if (configFileName!=null) {

        InputSource source = new InputSource(new FileInputStream(configFileName));
        Document configDoc = XMLUtils.getDocument(source, this, null, false);
        procConfig(configDoc);

      }

    } catch(FileNotFoundException fnfe) {
      throw new IllegalArgumentException("Cannot read entity resolver config: " + configFileName, fnfe);
    } catch(SAXException ex) {
      throw new IllegalArgumentException("Malformed entity resolver config: " + configFileName, ex);
    } catch(IOException ex) {
      throw new IllegalArgumentException("Cannot read entity resolver config: " + configFileName, ex);
    } catch(InstantiationException ex){
      throw new IllegalStateException("Cannot create parser for entity resolver config: " + configFileName, ex);
    }

  }

  public ConfiguredEntityResolver(Document configDoc){

    super();

    procConfig(configDoc);

  }

  public void procConfig(Document configDoc) {

      // A null document is ignored, and repeated calls add entries, with a later location
      // replacing an earlier one for the same id.
      if (configDoc != null) {

        Element root = configDoc.getDocumentElement();
        NodeList nodes = root.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
          Node node = nodes.item(i);
          // Only direct children of the root are examined; text and comment nodes have names like
          // "#text" and are skipped.
          if(node.getNodeName().equals(CONFIG_NODE_NAME_ENTITY))
            procEntityNode(node);
        }

      }

  }

  protected void procEntityNode(Node entityNode) {

    String publicId = null;
    String systemId = null;
    String location = null;
    Node childNode  = null;
    String nodeName = null;
    NodeList nodes  = entityNode.getChildNodes();

    for(int i=0; i<nodes.getLength(); i++) {

      childNode = nodes.item(i);
      nodeName = childNode.getNodeName();

      // When a child element is repeated, the last value read wins.
      if(nodeName.equals(CONFIG_NODE_NAME_PUBLIC_ID))
        publicId = XMLUtils.getStringValue(childNode);

      else if(nodeName.equals(CONFIG_NODE_NAME_SYSTEM_ID))
          systemId = XMLUtils.getStringValue(childNode);

      else if(nodeName.equals(CONFIG_NODE_NAME_LOCATION))
          location = XMLUtils.getStringValue(childNode);

    }

    // Both ids may be set, and blank strings that pass here are still filtered out by
    // registerEntity.
    if(location != null && (publicId!=null || systemId!=null))
        registerEntity(publicId, systemId, location);

  }

  public void warning(SAXParseException exception)
    throws SAXException {
    System.err.println(exception.getMessage()); //($JL-SYS_OUT_ERR$)
  }

  public void error(SAXParseException exception)
    throws SAXException {
    System.err.println(exception.getMessage()); //($JL-SYS_OUT_ERR$)
  }

  /**
   * Like warning and error, this only prints the message and does not rethrow.
   */
  public void fatalError(SAXParseException exception) throws SAXException {
    System.err.println(exception.getMessage()); //($JL-SYS_OUT_ERR$)
  }

}
