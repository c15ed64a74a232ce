package oracle.oc4j.sql.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Maps one of the seventeen JDBC object names listed below to an interface name. It is read from,
 * and written as, a proxy-interface element.
 */
public class ProxyInterfaceConfig extends ConfigObject
{
  public static final String ROOT_NODE_NAME = "proxy-interface";
  public static final String SQL_OBJECT_ATTRIBUTE = "sql-object";
  public static final String INTERFACE_ATTRIBUTE = "interface";

  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_ARRAY = "Array";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_BLOB = "Blob";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_CALLABLE_STATEMENT
                                = "CallableStatement";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_CLOB = "Clob";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_CONNECTION
                                = "Connection";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_DATABASE_META_DATA
                                = "DatabaseMetaData";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_PARAMETER_META_DATA
                                = "ParameterMetaData";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_PREPARED_STATEMENT
                                = "PreparedStatement";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_REF = "Ref";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_RESULT_SET
                                = "ResultSet";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_RESULT_SET_META_DATA
                                = "ResultSetMetaData";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_SAVEPOINT = "Savepoint";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_SQL_DATA = "SQLData";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_SQL_INPUT = "SQLInput";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_SQL_OUTPUT
                                = "SQLOutput";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_STATEMENT = "Statement";
  public static final String SQL_OBJECT_ATTRIBUTE_VALUE_STRUCT = "Struct";

  /** 
   * Which SQL object is to be handled by this class? Array, Blob, CallableStatement,
   * Clob, Connection, DatabaseMetaData, ParameterMetaData, PreparedStatement,
   * Statement, Ref, ResultSet, ResultSetMetaData, Savepoint, SQLData, SQLInput,
   * SQLOutput, or Struct
   */
  private String m_sqlObject;

  /** 
   * Create a new ProxyInterfaceConfig based on the root XML node
   */
  public ProxyInterfaceConfig(Node rootNode) throws DataSourceConfigException
  {
    // The sql-object attribute is read and checked before the interface attribute, so an invalid
    // sql-object throws before the interface is read.
    super(rootNode);
    setSqlObject();
    setInterface();
  }

  /** 
   * Create a new ProxyInterfaceConfig based on the SQL object and interface name
   */
  public ProxyInterfaceConfig(String sqlObject, String anInterface)
                       throws DataSourceConfigException
  {
    super(ROOT_NODE_NAME);
    setSqlObject(sqlObject);
    setInterface(anInterface);
  }

  /** The interface name for the SQL object */
  private String m_interface;

  /** 
   * Get the interface name for the SQL object
   */
  public String getInterface()
  {
    return m_interface;
  }

  /** 
   * Set the interface name for the SQL object
   */
  public void setInterface(String theInterface)
                    throws DataSourceConfigException
  {
    m_interface = DataSourceConfigUtils.trimEmptyNotAllowed(theInterface, 
                                          INTERFACE_ATTRIBUTE);
  }

  /** 
   * Set the interface name for the SQL object from the XML Node
   */
  private void setInterface() throws DataSourceConfigException
  {
    String implementationClass
               = DataSourceConfigUtils.getAttribute(getRootNode(), 
                                                    INTERFACE_ATTRIBUTE);
    setInterface(implementationClass);
  }

  /** 
   * Get which SQL object this class is dealing with. This can be an 
   * Array, Blob, CallableStatement, Clob, Connection, DatabaseMetaData,
   * ParameterMetaData, PreparedStatement, Statement, Ref, ResultSet,
   * ResultSetMetaData, Savepoint, SQLData, SQLInput, SQLOutput, or Struct
   * object.
   */
  public String getSqlObject()
  {
    return m_sqlObject;
  }

  /** 
   * Set which SQL object this class is dealing with. This can be an 
   * Array, Blob, CallableStatement, Clob, Connection, DatabaseMetaData, 
   * ParameterMetaData, PreparedStatement, Statement, Ref, ResultSet,
   * ResultSetMetaData, Savepoint, SQLData, SQLInput, SQLOutput, or Struct
   * object.
   */
  public void setSqlObject(String sqlObject) throws DataSourceConfigException
  {
    // The value is checked and stored in the form returned by trimEmptyNotAllowed.
    sqlObject = DataSourceConfigUtils.trimEmptyNotAllowed
                    (sqlObject, SQL_OBJECT_ATTRIBUTE);

    // The match ignores case, but the value is stored as given. For example, "resultset" is
    // accepted and written back as "resultset", not "ResultSet". Code comparing this value must
    // also ignore case.
    if ( (!sqlObject.equalsIgnoreCase(SQL_OBJECT_ATTRIBUTE_VALUE_ARRAY)) &&
         (!sqlObject.equalsIgnoreCase(SQL_OBJECT_ATTRIBUTE_VALUE_BLOB)) &&
         (!sqlObject.equalsIgnoreCase(
               SQL_OBJECT_ATTRIBUTE_VALUE_CALLABLE_STATEMENT)) &&
         (!sqlObject.equalsIgnoreCase(SQL_OBJECT_ATTRIBUTE_VALUE_CLOB)) &&
         (!sqlObject.equalsIgnoreCase(SQL_OBJECT_ATTRIBUTE_VALUE_CONNECTION)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_DATABASE_META_DATA)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_PARAMETER_META_DATA)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_PREPARED_STATEMENT)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_REF)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_RESULT_SET)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_RESULT_SET_META_DATA)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_SAVEPOINT)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_SQL_DATA)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_SQL_INPUT)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_SQL_OUTPUT)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_STATEMENT)) &&
         (!sqlObject.equalsIgnoreCase(
              SQL_OBJECT_ATTRIBUTE_VALUE_STRUCT)) )
    {
      throw new DataSourceConfigException("The sqlObject: " + sqlObject + " is invalid.");
    }
    m_sqlObject = sqlObject;
  }

  /** 
   * Set which SQL object this class is dealing with from the XML Node.
   */
  private void setSqlObject() throws DataSourceConfigException
  {
    String sqlObject = DataSourceConfigUtils.getAttribute(getRootNode(), 
                                                          SQL_OBJECT_ATTRIBUTE);
    setSqlObject(sqlObject);
  }

  /**
   * Create the XML Node that represents the contents of this class.
   *
   * @param  document  The Document to use when creating this node
   * @return  The XML Node representing the data in this object
   * @exception  Exception Thrown if anything goes wrong creating the node
   */
  protected Node createXML(Document document) throws Exception
  {
    Element node = document.createElement(ROOT_NODE_NAME);
    // Both attributes are always written. The sql-object keeps the spelling it was set with.
    node.setAttribute(SQL_OBJECT_ATTRIBUTE, getSqlObject());
    node.setAttribute(INTERFACE_ATTRIBUTE, getInterface());

    return node;
  }

}
