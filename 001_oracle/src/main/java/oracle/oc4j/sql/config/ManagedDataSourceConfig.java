package oracle.oc4j.sql.config;

import com.dorbevel.xml.XMLUtils;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.j2ee.datasource.DataSourceMessages;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ManagedDataSourceConfig - An object representing a managed data source
 * configuration. It can be built from a root XML node or from the
 * individual values, and knows how to create the XML text to represent
 * itself when needed.
 */
public class ManagedDataSourceConfig extends DataSourceBaseConfig
{
  /** The XML type used to describe a ManagedDataSourceConfig object */
  public static final String ROOT_NODE_NAME = "managed-data-source";

  /** The name attribute for the name of the connection pool to use */
  public static final String CONNECTION_POOL_NAME_ATTRIBUTE = "connection-pool-name";

  /** The name attribute for the database schema path */
  public static final String SCHEMA_ATTRIBUTE = "schema";

  /** The name attribute for the transactional level */
  public static final String TX_LEVEL_ATTRIBUTE = "tx-level";

  /** 
   * The name attribute for whether the managed data source should
   * manage local transactions
   */
  public static final String MANAGE_LOCAL_TRANSACTIONS_ATTRIBUTE = "manage-local-transactions";

  /** The value for the local transactional level */
  public static final String TX_LEVEL_ATTRIBUTE_VALUE_LOCAL = "local";

  /** The value for the global transactional level */
  public static final String TX_LEVEL_ATTRIBUTE_VALUE_GLOBAL = "global";

  /** The default value for the transactional level */
  public static final String DEFAULT_TX_LEVEL = TX_LEVEL_ATTRIBUTE_VALUE_GLOBAL;

  /** The default value for whether the managed data source should manage local transactions */
  public static final boolean DEFAULT_MANAGE_LOCAL_TRANSACTIONS = true;

  /** 
   * The name attribute for how the managed data source should handle
   * the SQL objects it manages (statements, connections, etc...)
   */
  public static final String MANAGE_SQL_OBJECTS_ATTRIBUTE = "manage-sql-objects";

  /** The "all" value of the managed SQL objects attribute */
  public static final String MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_ALL = "all";
  
  /** The "basic" value of the managed SQL objects attribute */
  public static final String MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_BASIC = "basic";
  
  /** The "minimal" value of the managed SQL objects attribute */
  public static final String MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_MINIMAL = "minimal";
  
  /** The default value for how the managed data source should handle the SQL objects it manages (connections, statements, etc...) */
  public static final String DEFAULT_MANAGE_SQL_OBJECTS = MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_BASIC;
  
  /** The connection pool name of this object */
  private String m_connectionPoolName = "";

  /** The tranactional level of this object */
  private String m_txLevel = DEFAULT_TX_LEVEL;

  /** The database schema path for this object */
  private String m_databaseSchemaPath = null;

  /** Whether the managed data source should manage local transactions */
  private boolean m_manageLocalTransactions = DEFAULT_MANAGE_LOCAL_TRANSACTIONS;

  /** How the managed data source should handle the SQL objects it manages */
  private String m_manageSqlObjects = DEFAULT_MANAGE_SQL_OBJECTS;
  
  /**
   * Create a new ManagedDataSourceConfig based on the root XML node. This
   * node should have the right name and attributes. Errors in any of the 
   * attributes will cause an exception to be thrown. This object will 
   * know how to create XML (and XML text) to represent itself.
   */
  public ManagedDataSourceConfig(Node rootNode) throws DataSourceConfigException
  {
    // The base constructor must run first because every private setter below reads its attribute
    // through getRootNode(). The attributes are then checked in this order, and the first invalid
    // one throws, so later attributes are never read.
    super(rootNode);
    setConnectionPoolName();
    setTxLevel();
    setDatabaseSchemaPath();
    setManageLocalTransactions();
    setManageSqlObjects();
  }

  /**
   * Create a new ManagedDataSourceConfig based on the specified information.
   * Error in any of the attributes will cause an exception to be thrown. This
   * object will know how to create XML (and XML text) to represent itself.
   */
  public ManagedDataSourceConfig(String user, String password, 
                                 String connectionPoolName, 
                                 String jndiName, String name, 
                                 String txLevel, int loginTimeout,
                                 String dbSchema, boolean manageLocalTransactions)
                          throws DataSourceConfigException
  {
    // Leaves manage-sql-objects at its default, "basic".
    this(user, password, connectionPoolName, jndiName, name, txLevel, 
         loginTimeout, dbSchema, manageLocalTransactions, 
         DEFAULT_MANAGE_SQL_OBJECTS);
  }

  /**
   * Create a new ManagedDataSourceConfig based on the specified information.
   * Error in any of the attributes will cause an exception to be thrown. This
   * object will know how to create XML (and XML text) to represent itself.
   */
  public ManagedDataSourceConfig(String user, String password, 
                                 String connectionPoolName, 
                                 String jndiName, String name, 
                                 String txLevel, int loginTimeout,
                                 String dbSchema, boolean manageLocalTransactions,
                                 String manageSqlObjects)
                          throws DataSourceConfigException
  {
    // Every value goes through the public setters, so values given here follow the same rules as
    // values read from XML.
    super(ROOT_NODE_NAME, user, password, jndiName, name, loginTimeout);
    setConnectionPoolName(connectionPoolName);
    setTxLevel(txLevel);
    setDatabaseSchemaPath(dbSchema);
    setManageLocalTransactions(manageLocalTransactions);
    setManageSqlObjects(manageSqlObjects);
  }

  /**
   * Create a new ManagedDataSourceConfig based on the specified 
   * ManagedDataSourceConfig object.
   */
  public ManagedDataSourceConfig(ManagedDataSourceConfig managedDataSourceConfig)
                          throws DataSourceConfigException
  {
    // Copying through the validating constructor checks every value again. A source built by this
    // class already passed those checks, so they should not fail here.
    this(managedDataSourceConfig.getUser(), 
         managedDataSourceConfig.getPassword(), 
         managedDataSourceConfig.getConnectionPoolName(), 
         managedDataSourceConfig.getJndiName(), 
         managedDataSourceConfig.getName(), 
         managedDataSourceConfig.getTxLevel(), 
         managedDataSourceConfig.getLoginTimeout(),
         managedDataSourceConfig.getDatabaseSchemaPath(),
         managedDataSourceConfig.getManageLocalTransactions(),
         managedDataSourceConfig.getManageSqlObjects());
  }

  /** 
   * Get the connection pool name
   */
  public String getConnectionPoolName()
  {
    return m_connectionPoolName;
  }

  /** 
   * Set the connection pool name
   */
  public void setConnectionPoolName(String connectionPoolName)
                             throws DataSourceConfigException
  {
    m_connectionPoolName = DataSourceConfigUtils.trimEmptyNotAllowed(connectionPoolName, "Connection pool");
  }

  /** 
   * Set the connection pool name from the XML Node
   */
  private void setConnectionPoolName() throws DataSourceConfigException
  {
    String connectionPoolName = DataSourceConfigUtils.getAttribute(getRootNode(), 
                                                          CONNECTION_POOL_NAME_ATTRIBUTE);
    setConnectionPoolName(connectionPoolName);
  }

  /**
   * Get the tranactional level (either local or global) for this object
   */
  public String getTxLevel()
  {
    return m_txLevel;
  }

  /**
   * Set the tranactional level (either local or global) for this object
   */
  public void setTxLevel(String txLevel) throws DataSourceConfigException
  {
    // A null or blank value falls back to "global". Only the blank test trims, so " local" is
    // neither blank nor an exact match and throws.
    if ((txLevel == null) || (txLevel.trim().length() == 0))
      txLevel = DEFAULT_TX_LEVEL;

    // The match is exact and case-sensitive, so "Global" is rejected.
    if ((txLevel.equals(TX_LEVEL_ATTRIBUTE_VALUE_GLOBAL)) ||
         (txLevel.equals(TX_LEVEL_ATTRIBUTE_VALUE_LOCAL)))
      m_txLevel = txLevel;
    else
      throw new DataSourceConfigException("Invalid transactional level: " + txLevel);
  }

  /**
   * Set the tranactional level (either local or global) for this object
   */
  private void setTxLevel() throws DataSourceConfigException
  {
    String txLevel = DataSourceConfigUtils.getAttribute(getRootNode(), 
                                                        TX_LEVEL_ATTRIBUTE);
    setTxLevel(txLevel);
  }

  /** 
   * Get the path to the Database Schema to use 
   * for this connection pool
   */
  public String getDatabaseSchemaPath()
  {
    return m_databaseSchemaPath;
  }

  /** 
   * Set the path to the Database Schema to use 
   * for this connection pool.
   */
  public void setDatabaseSchemaPath(String databaseSchemaPath)
  {
    // Nothing is checked here, so null and blank paths are both accepted. createXML writes neither
    // of them.
    m_databaseSchemaPath = databaseSchemaPath;
  }

  /** 
   * Set the path to the Database Schema to use 
   * for this connection pool.
   */
  private void setDatabaseSchemaPath()
  {
    // This attribute is read with XMLUtils.getNodeAttribute and is not checked, unlike the other
    // attributes of this class.
    String schemaPath 
            = XMLUtils.getNodeAttribute(getRootNode(), SCHEMA_ATTRIBUTE);
    setDatabaseSchemaPath(schemaPath);
  }

  /**
   * Get whether or not the pool should manage the local transactions
   * (or if it should be handed off to the code using the pooled connection).
   */
  public boolean getManageLocalTransactions()
  {
    return m_manageLocalTransactions;
  }

  /**
   * Set whether or not the pool should manage the local transactions
   * (or if it should be handed off to the code using the pooled connection).
   */
  public void setManageLocalTransactions(boolean manageLocalTransactions)
  {
    m_manageLocalTransactions = manageLocalTransactions;
  }

  /**
   * Set whether or not the pool should manage the local transactions
   * (or if it should be handed off to the code using the pooled connection).
   */
  private void setManageLocalTransactions()
  {
    // If the attribute is absent, the default of true applies.
    boolean manageLocalTransactions 
           = DataSourceConfigUtils.getBooleanAttribute(getRootNode(), 
                           MANAGE_LOCAL_TRANSACTIONS_ATTRIBUTE, 
                           DEFAULT_MANAGE_LOCAL_TRANSACTIONS);
    setManageLocalTransactions(manageLocalTransactions);
  }

  /**
   * Get the value specifying how the pool is to manage the JDBC objects
   */
  public String getManageSqlObjects()
  {
    return m_manageSqlObjects;
  }

  /**
   * Set the value specifying how the pool is to manage the JDBC objects
   */
  public void setManageSqlObjects(String manageSqlObjects)
                           throws DataSourceConfigException
  {
    // Same rules as the transactional level. Null or blank becomes "basic", and anything else must
    // exactly match "all", "basic" or "minimal", with case respected.
    if ((manageSqlObjects == null) || (manageSqlObjects.trim().length() == 0))
      manageSqlObjects = DEFAULT_MANAGE_SQL_OBJECTS;

    if ( (!manageSqlObjects.equals(MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_ALL)) &&
         (!manageSqlObjects.equals(MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_BASIC)) &&
         (!manageSqlObjects.equals(MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_MINIMAL)) )
    {
      throw new DataSourceConfigException("Invalid value, \'" + manageSqlObjects + "\' for the " +
                                          MANAGE_SQL_OBJECTS_ATTRIBUTE + " attribute.");
    }
    m_manageSqlObjects = manageSqlObjects;
  }

  /**
   * Set the value specifying how the pool is to manage the JDBC objects
   */
  private void setManageSqlObjects() throws DataSourceConfigException
  {
    String manageSqlObjects
            = DataSourceConfigUtils.getAttribute(getRootNode(), 
                                                 MANAGE_SQL_OBJECTS_ATTRIBUTE);
    setManageSqlObjects(manageSqlObjects);
  }

  /**
   * Create the XML Node that represents the contents of this object.
   * Attributes holding their default value are left out.
   *
   * @param  document  The Document to use when creating this node
   * @return  The XML Node representing the data in this object
   * @throws  Exception
   */ 
  protected Node createXML(Document document) throws Exception
  {
    // Only non-default values are written, so reading the XML back restores the same settings from
    // the defaults. User and password are left out when null.
    Element node = document.createElement(ROOT_NODE_NAME);
    if (getUser() != null)
      node.setAttribute("user", getUser());
    if (getPassword() != null)
      node.setAttribute("password", getPassword());

    // A login timeout of 0 is stored by leaving the attribute out.
    if (getLoginTimeout() != DEFAULT_LOGIN_TIMEOUT)
    {
        node.setAttribute("login-timeout",
                new Integer(getLoginTimeout()).toString());
    }

    // The pool name, JNDI name and name are always written.
    node.setAttribute(CONNECTION_POOL_NAME_ATTRIBUTE, m_connectionPoolName);
    node.setAttribute("jndi-name", getJndiName());
    node.setAttribute("name", getName());
    // Only "local" is written, because "global" is the default.
    if (!m_txLevel.equals(DEFAULT_TX_LEVEL))
    node.setAttribute(TX_LEVEL_ATTRIBUTE, m_txLevel);

    // A null path and a blank path produce the same XML: no schema attribute.
    if ((m_databaseSchemaPath != null) && (m_databaseSchemaPath.trim().length() != 0))
    {
      node.setAttribute(SCHEMA_ATTRIBUTE, m_databaseSchemaPath);
    }

    // The attribute is only ever written as "false".
    if (m_manageLocalTransactions != DEFAULT_MANAGE_LOCAL_TRANSACTIONS)
    {
      node.setAttribute( MANAGE_LOCAL_TRANSACTIONS_ATTRIBUTE, 
                         new Boolean(m_manageLocalTransactions).toString() );
    }

    // The attribute is written only for "all" or "minimal".
    if (!m_manageSqlObjects.equals(DEFAULT_MANAGE_SQL_OBJECTS))
      node.setAttribute(MANAGE_SQL_OBJECTS_ATTRIBUTE, m_manageSqlObjects);

    return node;
  }

  /**
   * Readily create the XML and return the XML text representing this object.
   */
  public String createXMLString() throws DataSourceConfigException
  {
    // A new builder and a new document are made on every call, so nothing is shared between calls.
    try
    {
      // Create XML
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document document = db.newDocument();

      Node node = createXML(document);
      // The node must be the document element before the transform, or the output would hold no
      // content.
      document.appendChild(node);

      StringWriter sw = new StringWriter();
      TransformerFactory tf = TransformerFactory.newInstance();
      Transformer transformer = tf.newTransformer();
      // No omit-xml-declaration property is set, so the text starts with the XML declaration that
      // JAXP writes by default.
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(sw));

      return sw.getBuffer().toString();
    }
    catch (Exception e)
    {
      // Any failure, from createXML or from JAXP, is rethrown as a DataSourceConfigException named
      // by the root node.
      String msg = DataSourceMessages.severeConfigCreateXMLException(getRootNodeName(), e);
      throw new DataSourceConfigException(msg, e);
    }
  }

}
