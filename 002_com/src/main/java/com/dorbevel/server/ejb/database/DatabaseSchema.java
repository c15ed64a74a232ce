package com.dorbevel.server.ejb.database;

import com.dorbevel.server.ejb.DataSourceConnection;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.xml.XMLUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What the container needs to know of a database to create tables for CMP beans: the clauses for
 * null, not null and primary key columns, whether names are put in brackets, the longest table
 * name, the names that cannot be used as table or column names and, from a file, the column types
 * of Java types. A schema comes from a database-schema file, from the meta data of a data source,
 * or from defaults.
 */
public class DatabaseSchema
{
  /**
   * Column types for Java types, by Java type name.
   */
  private static final Map databaseTypes = new HashMap();

  /**
   * java.sql.Types constant names for Java types, by Java type name.
   */
  private static final Map definedTypes = new HashMap();

  static
  {
    addType("boolean", "BIT", "BIT");
    addType("java.lang.Boolean", "BIT", "BIT");
    addType("byte", "SMALLINT", "TINYINT");
    addType("java.lang.Byte", "SMALLINT", "TINYINT");
    addType("short", "SMALLINT", "SMALLINT");
    addType("java.lang.Short", "SMALLINT", "SMALLINT");
    addType("int", "INTEGER", "INTEGER");
    addType("java.lang.Integer", "INTEGER", "INTEGER");
    addType("long", "BIGINT", "BIGINT");
    addType("java.lang.Long", "BIGINT", "BIGINT");
    addType("float", "REAL", "REAL");
    addType("java.lang.Float", "REAL", "REAL");
    addType("double", "DOUBLE PRECISION", "DOUBLE");
    addType("java.lang.Double", "DOUBLE PRECISION", "DOUBLE");
    addType("char", "CHAR(1)", "CHAR");
    addType("java.lang.Character", "CHAR(1)", "CHAR");
    addType("java.lang.String", "VARCHAR(255)", "VARCHAR");
    addType("java.math.BigDecimal", "DECIMAL", "DECIMAL");
    addType("java.math.BigInteger", "DECIMAL", "DECIMAL");
    addType("java.util.Date", "TIMESTAMP", "TIMESTAMP");
    addType("java.sql.Date", "DATE", "DATE");
    addType("java.sql.Time", "TIME", "TIME");
    addType("java.sql.Timestamp", "TIMESTAMP", "TIMESTAMP");
    addType("java.sql.Blob", "BLOB", "BLOB");
    addType("java.sql.Clob", "CLOB", "CLOB");
    addType("[B", "BLOB", "LONGVARBINARY");
    addType("java.io.Serializable", "BLOB", "LONGVARBINARY");
  }

  private static void addType(String javaType, String databaseType, String definedType)
  {
    databaseTypes.put(javaType, databaseType);
    definedTypes.put(javaType, "java.sql.Types." + definedType);
  }

  private String name;
  private String nullClause = "null";
  private String notNullClause = "not null";
  private String primaryKeyClause = "primary key";
  private boolean useBrackets;
  private boolean caseSensitive;
  private int maxTableNameLength;
  private final Set disallowedNames = new HashSet();

  /**
   * A schema with the default clauses and no name limits.
   */
  public DatabaseSchema(String name)
  {
    this.name = name;
  }

  /**
   * A schema read from a database-schema file: the attributes name, null, not-null, primary-key,
   * use-brackets, case-sensitive and max-table-name-length of the root element, a
   * disallowed-field element (attribute name) for each name that cannot be used, and a
   * type-mapping element (attributes type, a Java type name as Class.getName gives it, e.g. "[B"
   * for byte[], and name, the column type) for each column type of the database. As column types
   * are looked up by Java type alone, the mappings read replace those of the table for all beans.
   */
  public DatabaseSchema(Node root, String path) throws InstantiationException
  {
    this.name = XMLUtils.getNodeAttribute(root, "name");
    if (this.name == null)
      this.name = path;

    String value = XMLUtils.getNodeAttribute(root, "null");
    if (value != null)
      this.nullClause = value;
    value = XMLUtils.getNodeAttribute(root, "not-null");
    if (value != null)
      this.notNullClause = value;
    value = XMLUtils.getNodeAttribute(root, "primary-key");
    if (value != null)
      this.primaryKeyClause = value;

    this.useBrackets = XMLUtils.getBooleanNodeAttribute(root, "use-brackets", false);
    this.caseSensitive = XMLUtils.getBooleanNodeAttribute(root, "case-sensitive", false);
    value = XMLUtils.getNodeAttribute(root, "max-table-name-length");
    if (value != null)
      this.maxTableNameLength = XMLUtils.parseInt("max-table-name-length", value);

    NodeList children = root.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE && "disallowed-field".equals(child.getNodeName()))
      {
        String disallowed = XMLUtils.getNodeAttribute(child, "name");
        if (disallowed != null)
          addDisallowedName(disallowed);
      }
      else if (child.getNodeType() == Node.ELEMENT_NODE && "type-mapping".equals(child.getNodeName()))
        databaseTypes.put(XMLUtils.getNodeAttribute(child, "type"), XMLUtils.getNodeAttribute(child, "name"));
    }
  }

  /**
   * A schema for the database behind a data source, taken from its meta data: the longest table
   * name, the quote character and the database's own SQL keywords.
   * @throws RemoteException if no connection can be had from the data source
   * @throws SQLException if the meta data cannot be read
   */
  public DatabaseSchema(DataSourceConnectionContainer container, String location)
    throws RemoteException, SQLException
  {
    this.name = location;

    DataSourceConnection connection = null;
    try
    {
      connection = container.getConnection();
      DatabaseMetaData metaData = connection.getConnection().getMetaData();

      this.maxTableNameLength = metaData.getMaxTableNameLength();
      String quote = metaData.getIdentifierQuoteString();
      this.useBrackets = "[".equals(quote == null ? null : quote.trim());
      this.caseSensitive = metaData.supportsMixedCaseIdentifiers();

      String keywords = metaData.getSQLKeywords();
      if (keywords != null)
      {
        StringTokenizer tokens = new StringTokenizer(keywords, ",");
        while (tokens.hasMoreTokens())
          addDisallowedName(tokens.nextToken().trim());
      }
    }
    finally
    {
      if (connection != null)
      {
        try
        {
          connection.close(false);
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  private void addDisallowedName(String disallowed)
  {
    if (disallowed.length() > 0)
      disallowedNames.add(caseSensitive ? disallowed : disallowed.toLowerCase());
  }

  public String getName()
  {
    return name;
  }

  /**
   * The clause added to a column that may be null, "" for none.
   */
  public String getNull()
  {
    return nullClause;
  }

  public String getNotNull()
  {
    return notNullClause;
  }

  public String getPrimaryKey()
  {
    return primaryKeyClause;
  }

  /**
   * True if table and column names are written as [name].
   */
  public boolean getUseBrackets()
  {
    return useBrackets;
  }

  /**
   * The longest table name the database takes, 0 for no limit.
   */
  public int getMaxTableNameLength()
  {
    return maxTableNameLength;
  }

  /**
   * False for an empty name and for a name the database reserves.
   */
  public boolean isValid(String name)
  {
    if (name == null || name.length() == 0)
      return false;
    return !disallowedNames.contains(caseSensitive ? name : name.toLowerCase());
  }

  /**
   * The column type for a Java type name, e.g. "int" gives "INTEGER".
   */
  public static String getDatabaseType(String javaType) throws InstantiationException
  {
    String type = (String) databaseTypes.get(javaType);
    if (type == null)
      throw new InstantiationException("No database type for the java type " + javaType);
    return type;
  }

  /**
   * The column type for a Java type; other serializable classes are stored as
   * java.io.Serializable.
   */
  public static String getDatabaseType(Class javaType) throws InstantiationException
  {
    return getDatabaseType(knownTypeName(javaType));
  }

  /**
   * The java.sql.Types constant for a Java type, as source text, e.g. "java.sql.Types.INTEGER".
   */
  public static String getDatabaseDefinedType(Class javaType) throws InstantiationException
  {
    String type = (String) definedTypes.get(knownTypeName(javaType));
    if (type == null)
      throw new InstantiationException("No java.sql.Types type for the java type " + javaType.getName());
    return type;
  }

  /**
   * True if a field of the Java type is stored as the bytes of its serialized form: a type with
   * no column type of its own.
   */
  public static boolean isSerialized(Class javaType)
  {
    return !databaseTypes.containsKey(javaType.getName());
  }

  private static String knownTypeName(Class javaType)
  {
    String typeName = javaType.getName();
    if (!databaseTypes.containsKey(typeName) && Serializable.class.isAssignableFrom(javaType))
      return "java.io.Serializable";
    return typeName;
  }
}
