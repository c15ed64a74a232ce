package com.dorbevel.xml;

import com.dorbevel.io.IOUtils;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.Logger;
import com.dorbevel.util.SystemUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;

import oracle.oc4j.admin.config.XMLConfigIF;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base of the configurations read from, and stored back to, an XML file.
 *
 * A document is parsed by init: the root element's name goes to verifyDocumentType, each root
 * attribute to parseRootNodeValue and each child element to parseMainNode; when the document is
 * a deployment descriptor (applyToDD) parseDeploymentRootNodeValue and parseDeploymentMainNode
 * get them instead. By default the plain variants hand over to the deployment ones, so a
 * configuration with a single kind of file overrides only those. postInit runs once the document
 * is parsed. writeConfig writes the configuration back, store saves it to its URL.
 */
public abstract class XMLConfig
  implements XMLConfigIF, ErrorHandler, EntityResolver, AttributeContainer
{
  //////////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////////

  /**
   * Whether isUpdated looks at the files at all.
   */
  public static final boolean    POLL_FILES
    = true;

  /**
   * Whether a validated document with problems is shown rewritten on the console, for the user
   * to accept (see ServerComponent.handleParserError).
   */
  public static final boolean    REWRITE_MISFORMED
    = SystemUtils.getSystemBoolean("xml.rewrite", false);

  /**
   * Whether problems the parser reports in a document stop its parse.
   */
  private static final boolean   FATAL_PARSING_ERRORS
    = false;

  private static final String    DEFAULT_ENCODING = "UTF-8";

  //////////////////////////////////////////////////////////////////////////
  // Members
  //////////////////////////////////////////////////////////////////////////

  /** The local file of the URL, if it is a file URL. */
  protected File                 file;

  /** The modification time of file when it was last read or written. */
  protected long                 lastModified;

  /** Whether documents are validated against their DTD. */
  protected boolean              validate = SystemUtils.getSystemBoolean("xml.validate", false);

  /** Whether the document being parsed is the deployment descriptor (see init). */
  protected boolean              inDeploymentMode;

  protected Logger               logger;

  private XMLConfig              parentConfig;
  private URL                    url;
  private Context                context;

  private String                 name;
  private String                 displayName;
  private String                 description;

  private Map                    attributes = new HashMap();

  private DocumentType           doctype;
  private String                 documentEncoding = DEFAULT_ENCODING;

  private StringBuffer           problems;

  private PropertyChangeSupport  propertyChangeSupport;

  //////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////

  /**
   * @param parent the configuration this one belongs to (for example server.xml), or null.
   */
  protected XMLConfig(XMLConfig parent)
  {
    this.parentConfig = parent;

    if (parent != null)
      this.validate = parent.validate;
  }

  /**
   * Creates the configuration and reads it from the URL.
   */
  protected XMLConfig(URL        url,
                      XMLConfig  parent)
    throws IOException,
           SAXException,
           InstantiationException
  {
    this(parent);

    init(url);
  }

  //////////////////////////////////////////////////////////////////////////
  // Reading
  //////////////////////////////////////////////////////////////////////////

  /**
   * Reads the configuration from the URL, which becomes the URL it is stored to.
   */
  public void init(URL  url)
    throws IOException,
           InstantiationException
  {
    setURL(url);

    byte[] data = IOUtils.getContent(url);

    try
    {
      init(data, 0, data.length, true);
    }
    catch (SAXException e)
    {
      throw new InstantiationException("Error parsing " + url + ": " + e.getMessage());
    }
    finally
    {
      initLastModifieds();
    }
  }

  /**
   * Parses the document held in the data.
   *
   * @param applyToDD true for the deployment descriptor (the parseDeployment* methods get the
   * nodes), false for the assembly descriptor (the parseRootNodeValue and parseMainNode methods
   * get them).
   */
  public void init(byte[]   data,
                   int      offset,
                   int      length,
                   boolean  applyToDD)
    throws InstantiationException,
           IOException,
           SAXException
  {
    this.inDeploymentMode = applyToDD;

    // A new parse cycle starts with the assembly descriptor, or with the only file of a
    // configuration that has no context; the deployment descriptor adds to what it read.
    if (!applyToDD || getContext() == null)
      reset();

    resetProblems();

    InputSource source = new InputSource(new ByteArrayInputStream(data, offset, length));

    if (this.url != null)
      source.setSystemId(this.url.toExternalForm());

    Document document = XMLUtils.getDocument(source, this, this, this.validate);

    this.doctype = document.getDoctype();

    String encoding = document.getXmlEncoding();

    this.documentEncoding = (encoding == null) ? DEFAULT_ENCODING : encoding;

    Node root = document.getDocumentElement();

    if (root == null)
      throw new InstantiationException("No root element in " + getConfigName());

    verifyDocumentType(root.getNodeName());

    parseRootNode(root, applyToDD);

    if (this.problems != null && this.problems.length() > 0)
      handleParserError(this.problems.toString(), applyToDD);

    postInit();
  }

  /**
   * Checks the name of the root element.
   *
   * @exception InstantiationException the document is not of the expected type.
   */
  protected void verifyDocumentType(String  rootName)
    throws InstantiationException
  {
  }

  /**
   * Hands the root element's attributes and child elements to the parse methods.
   *
   * @param deployment whether the node is the root of the deployment descriptor.
   */
  protected void parseRootNode(Node     node,
                               boolean  deployment)
    throws InstantiationException
  {
    NamedNodeMap rootAttributes = node.getAttributes();

    for (int i = 0; rootAttributes != null && i < rootAttributes.getLength(); i++)
    {
      Node attribute = rootAttributes.item(i);

      if (deployment)
        parseDeploymentRootNodeValue(attribute.getNodeName(), attribute.getNodeValue());
      else
        parseRootNodeValue(attribute.getNodeName(), attribute.getNodeValue());
    }

    NodeList children = node.getChildNodes();

    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);

      // Text and comments between the elements are not handed on.
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if (deployment)
        parseDeploymentMainNode(child);
      else
        parseMainNode(child);
    }
  }

  /**
   * Handles a root attribute of the assembly descriptor. By default it is handled as one of the
   * deployment descriptor.
   */
  protected void parseRootNodeValue(String  name,
                                    String  value)
    throws InstantiationException
  {
    parseDeploymentRootNodeValue(name, value);
  }

  /**
   * Handles a root attribute of the deployment descriptor. Attributes nobody handles (namespace
   * and schema declarations among them) are ignored.
   */
  protected void parseDeploymentRootNodeValue(String  name,
                                              String  value)
    throws InstantiationException
  {
  }

  /**
   * Handles a child element of the root of the assembly descriptor: the display-name and
   * description are kept here, any other element is handled as one of the deployment descriptor.
   */
  protected void parseMainNode(Node  node)
    throws InstantiationException
  {
    String name = node.getNodeName();

    if (name.equals("display-name"))
      setDisplayName(XMLUtils.getStringValue(node));
    else if (name.equals("description"))
      setDescription(XMLUtils.getStringValue(node));
    else
      parseDeploymentMainNode(node);
  }

  /**
   * Handles a child element of the root of the deployment descriptor. Here every element is
   * unknown.
   */
  protected void parseDeploymentMainNode(Node  node)
    throws InstantiationException
  {
    throw new InstantiationException("Unknown tag in " + getConfigName() + ": <" + node.getNodeName() + ">");
  }

  /**
   * Called at the start of a new parse cycle; subclasses clear what an earlier parse left.
   */
  protected void reset()
  {
  }

  /**
   * Called once a document has been parsed.
   */
  protected void postInit()
    throws InstantiationException
  {
  }

  /**
   * Deals with the problems the parser reported for a document: by default they stop the
   * parse when getFatalParsingError is set, and are printed otherwise.
   */
  protected void handleParserError(String   problems,
                                   boolean  applyToDD)
    throws SAXException,
           IOException,
           InstantiationException
  {
    try
    {
      if (getFatalParsingError())
        throw new SAXException(problems);
      else
        System.err.println("Problems in " + getConfigName() + ":\n" + problems);
    }
    finally
    {
      resetProblems();
    }
  }

  public boolean getFatalParsingError()
  {
    return FATAL_PARSING_ERRORS;
  }

  /**
   * Forgets the problems collected so far.
   */
  protected void resetProblems()
  {
    this.problems = null;
  }

  //////////////////////////////////////////////////////////////////////////
  // ErrorHandler, EntityResolver
  //////////////////////////////////////////////////////////////////////////

  public void warning(SAXParseException  exception)
  {
  }

  public void error(SAXParseException  exception)
  {
    if (this.problems == null)
      this.problems = new StringBuffer();
    else
      this.problems.append('\n');

    this.problems.append(describe(exception));
  }

  public void fatalError(SAXParseException  exception)
    throws SAXException
  {
    throw new SAXException(describe(exception), exception);
  }

  private String describe(SAXParseException  exception)
  {
    StringBuffer buffer = new StringBuffer();

    if (exception.getLineNumber() > 0)
    {
      buffer.append("Line ").append(exception.getLineNumber());
      if (exception.getColumnNumber() > 0)
        buffer.append(", column ").append(exception.getColumnNumber());
      buffer.append(": ");
    }

    buffer.append(exception.getMessage());

    return buffer.toString();
  }

  /**
   * Finds a local copy of an external entity (a DTD): through the configured entity resolver,
   * then on the class path as META-INF/ followed by its file name, then as getDTDPath. Returns
   * null, letting the parser open the system id itself, when there is none.
   */
  public InputSource resolveEntity(String  publicId,
                                   String  systemId)
  {
    EntityResolver configured = EntityResolverUtil.getConfiguredEntityResolver();

    if (configured != null)
    {
      try
      {
        InputSource source = configured.resolveEntity(publicId, systemId);

        if (source != null)
          return source;
      }
      catch (SAXException e) {}
      catch (IOException e) {}
    }

    if (systemId != null && systemId.toLowerCase().endsWith(".dtd"))
    {
      String fileName = systemId.substring(Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\')) + 1);
      InputSource source = getResourceSource("META-INF/" + fileName, systemId);

      if (source != null)
        return source;

      if (getDTDPath() != null)
      {
        source = getResourceSource(getDTDPath(), systemId);
        if (source != null)
          return source;
      }
    }

    if (this.parentConfig != null)
      return this.parentConfig.resolveEntity(publicId, systemId);

    return null;
  }

  private InputSource getResourceSource(String  path,
                                        String  systemId)
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    InputStream in = (loader == null) ? null : loader.getResourceAsStream(path);

    if (in == null)
    {
      loader = getClass().getClassLoader();
      in = (loader == null) ? ClassLoader.getSystemResourceAsStream(path) : loader.getResourceAsStream(path);
    }

    if (in == null)
      return null;

    InputSource source = new InputSource(in);

    source.setPublicId(null);
    source.setSystemId(systemId);

    return source;
  }

  /**
   * The class path location of the DTD of this configuration's documents, or null.
   */
  protected String getDTDPath()
  {
    return null;
  }

  //////////////////////////////////////////////////////////////////////////
  // Writing
  //////////////////////////////////////////////////////////////////////////

  /**
   * Writes the configuration as a complete XML document.
   */
  protected abstract void writeConfig(PrintWriter  out)
    throws IOException;

  /**
   * Returns the configuration as written by writeConfig, or null if writing fails.
   */
  public String getdeploymentDescriptor()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(bytes, getDocumentEncoding()));

      writeConfig(writer);
      writer.flush();

      return bytes.toString(getDocumentEncoding());
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Saves the configuration to its URL.
   */
  public void store()
    throws IOException
  {
    storeToURL();
  }

  /**
   * Writes the configuration to its file, or else through its URL's connection.
   */
  public void storeToURL()
    throws IOException
  {
    if (this.file == null && getURL() == null)
      throw new IOException("No URL specified to store this configuration to");

    OutputStream out;

    if (this.file != null)
    {
      IOUtils.makePath(this.file);
      out = new FileOutputStream(this.file);
    }
    else
    {
      URLConnection connection = getURL().openConnection();

      connection.setDoOutput(true);
      out = connection.getOutputStream();
    }

    try
    {
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, getDocumentEncoding()));

      writeConfig(writer);
      writer.flush();
    }
    finally
    {
      out.close();
    }

    try
    {
      initLastModifieds();
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Modification times
  //////////////////////////////////////////////////////////////////////////

  /**
   * Records the current modification time of the file, so that isUpdated tells later changes.
   */
  public void initLastModifieds()
    throws InstantiationException
  {
    if (this.file == null && this.url != null)
      this.file = getLocalFile(this.url);

    this.lastModified = (this.file == null) ? 0 : this.file.lastModified();
  }

  /**
   * Whether the file was changed since it was last read or written.
   */
  public boolean isUpdated()
  {
    if (!POLL_FILES)
      return false;

    return this.file != null && this.file.lastModified() != this.lastModified;
  }

  //////////////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////////////

  public URL getURL()
  {
    return this.url;
  }

  /**
   * Sets the URL the configuration is read from and stored to.
   */
  public void setURL(URL  url)
    throws InstantiationException
  {
    this.url = url;
    this.file = (url == null) ? null : getLocalFile(url);
  }

  /**
   * The URL the deployment information of this configuration is relative to; here the URL of
   * the configuration itself.
   */
  public URL getDeploymentURL()
  {
    return getURL();
  }

  /**
   * The URL of the directory holding the configuration file, ending with '/', or null without
   * a URL.
   */
  public String getDirectoryURLString()
  {
    if (this.url == null)
      return null;

    String external = this.url.toExternalForm();

    return external.substring(0, external.lastIndexOf('/') + 1);
  }

  public Context getContext()
  {
    return this.context;
  }

  public void setContext(Context  context)
  {
    this.context = context;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * The name as it was set, null when none was; subclasses' getName may fall back to another.
   */
  public String getExplicitName()
  {
    return this.name;
  }

  public void setName(String  name)
  {
    String old = this.name;

    this.name = name;
    firePropertyChangeEvent("name", old, name);
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  public void setDisplayName(String  displayName)
  {
    String old = this.displayName;

    this.displayName = displayName;
    firePropertyChangeEvent("displayName", old, displayName);
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String  description)
  {
    String old = this.description;

    this.description = description;
    firePropertyChangeEvent("description", old, description);
  }

  /**
   * Free-form attributes attached to the configuration.
   */
  public Map getAttributes()
  {
    return this.attributes;
  }

  /**
   * The encoding declared by the document last parsed, UTF-8 by default; stored documents are
   * written with it.
   */
  public String getDocumentEncoding()
  {
    return this.documentEncoding;
  }

  /**
   * The DOCTYPE of the document last parsed, or null.
   */
  public DocumentType getDoctype()
  {
    return this.doctype;
  }

  public boolean isValidating()
  {
    return this.validate;
  }

  //////////////////////////////////////////////////////////////////////////
  // Property change events
  //////////////////////////////////////////////////////////////////////////

  public synchronized void addPropertyChangeListener(PropertyChangeListener  listener)
  {
    if (this.propertyChangeSupport == null)
      this.propertyChangeSupport = new PropertyChangeSupport(this);

    this.propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener  listener)
  {
    if (this.propertyChangeSupport != null)
      this.propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Tells the listeners that a property changed: a value was set, or (with a null old or new
   * value) an element was added to or removed from a collection property.
   */
  public void firePropertyChangeEvent(String  name,
                                      Object  oldValue,
                                      Object  newValue)
  {
    PropertyChangeSupport support;

    synchronized (this)
    {
      support = this.propertyChangeSupport;
    }

    if (support != null)
      support.firePropertyChange(name, oldValue, newValue);
  }

  //////////////////////////////////////////////////////////////////////////
  // Helpers
  //////////////////////////////////////////////////////////////////////////

  /**
   * A name for messages: the configuration's name, or else its URL.
   */
  private String getConfigName()
  {
    if (getName() != null)
      return getName();
    else if (this.url != null)
      return this.url.toString();
    else
      return getClass().getName();
  }

  private static File getLocalFile(URL  url)
  {
    if (!"file".equals(url.getProtocol()))
      return null;

    String path = url.getFile();

    if (path.indexOf('%') >= 0)
    {
      try
      {
        path = URLDecoder.decode(path.replaceAll("\\+", "%2B"), "UTF-8");
      }
      catch (UnsupportedEncodingException e) {}
      catch (IllegalArgumentException e) {}
    }

    return new File(path);
  }
}
