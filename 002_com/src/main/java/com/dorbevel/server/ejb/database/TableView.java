package com.dorbevel.server.ejb.database;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.compilation.EntityBeanCompilation;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The columns of one entity (or of one relation) in a database table: a primary key field and the
 * other fields. Produces the SQL statements over these columns, and the Java source that binds
 * their values to the '?' placeholders of those statements, in the same column order.
 */
public class TableView
{
  protected Table table;
  protected ContainerManagedField primaryKey;
  protected Set fields;
  /**
   * Whether the columns of a select are qualified with the table name.
   */
  protected boolean qualifyColumns;
  protected EntityBeanCompilation compilation;
  protected EJBContainer container;
  protected DatabaseSchema schema;

  public TableView(Table table, ContainerManagedField primaryKey, Set fields, boolean qualifyColumns, EntityBeanCompilation compilation)
  {
    if (table == null)
      throw new NullPointerException("table was null");
    this.table = table;
    this.primaryKey = primaryKey;
    this.fields = fields;
    this.qualifyColumns = qualifyColumns;
    this.compilation = compilation;
  }

  public void setEnvironment(EJBContainer container, DatabaseSchema schema)
  {
    this.container = container;
    this.schema = schema;
  }

  public Table getTable()
  {
    return table;
  }

  public ContainerManagedField getPrimaryKey()
  {
    return primaryKey;
  }

  /**
   * The non-key fields, in the order the dirty bits of the persistence manager follow.
   */
  public Set getFields()
  {
    return fields;
  }

  /**
   * With all true every field counts, otherwise only those with columns of their own in this
   * table.
   */
  public int getFieldCount(boolean all)
  {
    if (all)
      return fields.size();
    int count = 0;
    for (Iterator i = fields.iterator(); i.hasNext();)
      if (isColumnField((ContainerManagedField)i.next()))
        count++;
    return count;
  }

  /**
   * A field that is written to this table's columns.
   */
  protected boolean isColumnField(ContainerManagedField field)
  {
    return !isKeyPart(field) && !field.isSynthetic() && !field.isPersistedToAssociationTable() && field.getDatabaseFieldCount() > 0;
  }

  /**
   * The key field or one of the parts of a compound key; their columns are written with the key.
   */
  protected boolean isKeyPart(ContainerManagedField field)
  {
    if (primaryKey == null)
      return false;
    if (field == primaryKey)
      return true;
    Set parts = primaryKey.getPropertyFields();
    return parts != null && parts.contains(field);
  }

  /**
   * The column fields, in statement order.
   */
  public List getColumnFields()
  {
    List list = new ArrayList();
    for (Iterator i = fields.iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      if (isColumnField(field))
        list.add(field);
    }
    return list;
  }

  /**
   * The field (or property field of a compound field) stored in the named column, in any case, or
   * null.
   */
  public Object getColumn(String column)
  {
    ContainerManagedField field = primaryKey == null ? null : findColumn(primaryKey, column);
    for (Iterator i = fields.iterator(); field == null && i.hasNext();)
      field = findColumn((ContainerManagedField)i.next(), column);
    return field;
  }

  private static ContainerManagedField findColumn(ContainerManagedField field, String column)
  {
    switch (field.getPersistenceType())
    {
      case ContainerManagedField.PERSISTENCE_FIELDS:
      case ContainerManagedField.PERSISTENCE_PROPERTIES:
        for (Iterator i = field.getPropertyFields().iterator(); i.hasNext();)
        {
          ContainerManagedField found = findColumn((ContainerManagedField)i.next(), column);
          if (found != null)
            return found;
        }
        return null;
      case ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE:
      case ContainerManagedField.PERSISTENCE_DEPENDENT_REFERENCE:
        return field.getEJBReferenceField() == null ? null : findColumn(field.getEJBReferenceField(), column);
      case ContainerManagedField.PERSISTENCE_DEFAULT:
      case ContainerManagedField.PERSISTENCE_SERIALIZED:
        return column.equalsIgnoreCase(field.getDatabaseName()) ? field : null;
      default:
        return null;
    }
  }

  protected String getTableName()
  {
    return schema != null && schema.getUseBrackets() ? "[" + table.getName() + "]" : table.getName();
  }

  /**
   * "create table T (columns[, primary key (key columns)])". A key of several columns gets the
   * primary key clause at the end; a single column key carries it inline.
   */
  public String getCreateTableStatement(boolean unused) throws CompilationException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("create table ").append(getTableName()).append(" (");
    TableIteration iteration = new TableIteration();
    boolean multiplePK = primaryKey != null && primaryKey.getDatabaseFieldCount() > 1;
    if (primaryKey != null)
      primaryKey.appendDatabaseDefinition(buffer, iteration, multiplePK, container, schema, true);
    for (Iterator i = getColumnFields().iterator(); i.hasNext();)
      ((ContainerManagedField)i.next()).appendDatabaseDefinition(buffer, iteration, multiplePK, container, schema, false);
    if (multiplePK)
    {
      buffer.append(", primary key (");
      primaryKey.appendFieldNames(buffer, new TableIteration(), ContainerManagedField.APPENDMODE_NAME, false);
      buffer.append(')');
    }
    buffer.append(')');
    return buffer.toString();
  }

  /**
   * Appends the column names of the fields, separated by commas.
   */
  protected void appendColumns(StringBuffer buffer, TableIteration iteration, List columnFields, int mode, boolean writeTableName) throws CompilationException
  {
    for (Iterator i = columnFields.iterator(); i.hasNext();)
      ((ContainerManagedField)i.next()).appendFieldNames(buffer, iteration, mode, writeTableName, null, table.getName());
  }

  protected List getAllColumnFields(boolean primaryKeyFirst)
  {
    List list = getColumnFields();
    if (primaryKey != null)
    {
      if (primaryKeyFirst)
        list.add(0, primaryKey);
      else
        list.add(primaryKey);
    }
    return list;
  }

  protected String getInsertStatement(boolean primaryKeyFirst) throws CompilationException
  {
    List columns = getAllColumnFields(primaryKeyFirst);
    StringBuffer buffer = new StringBuffer();
    buffer.append("insert into ").append(getTableName()).append(" (");
    appendColumns(buffer, new TableIteration(), columns, ContainerManagedField.APPENDMODE_NAME, false);
    buffer.append(") values (");
    appendColumns(buffer, new TableIteration(), columns, ContainerManagedField.APPENDMODE_QUESTIONMARK, false);
    buffer.append(')');
    return buffer.toString();
  }

  /**
   * "insert into T (fields, key) values (?, ...)".
   */
  public String getPreparedInsertStatement(boolean unused) throws CompilationException
  {
    return getInsertStatement(false);
  }

  /**
   * "insert into T (key, fields) values (?, ...)", bound by appendPreparedInsertStatementSetSource.
   */
  public String getPreparedInsertStatementPKFirst(boolean unused) throws CompilationException
  {
    return getInsertStatement(true);
  }

  protected void appendWhereKey(StringBuffer buffer) throws CompilationException
  {
    buffer.append(" where ");
    primaryKey.appendFieldNames(buffer, new TableIteration(), ContainerManagedField.APPENDMODE_SETTER_AND, false);
  }

  /**
   * "update T set field = ?, ... where key = ?"; the key columns are bound last.
   */
  public String getPreparedUpdateStatement(boolean unused) throws CompilationException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("update ").append(getTableName()).append(" set ");
    appendColumns(buffer, new TableIteration(), getColumnFields(), ContainerManagedField.APPENDMODE_SETTER, false);
    appendWhereKey(buffer);
    return buffer.toString();
  }

  /**
   * "delete from T where key = ?".
   */
  public String getPreparedDeleteStatement(boolean unused) throws CompilationException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("delete from ").append(getTableName());
    appendWhereKey(buffer);
    return buffer.toString();
  }

  /**
   * With all true, the statement deletes every row of the key, "delete from T where key = ?";
   * otherwise only the row that also matches the fields.
   */
  public String getPreparedDeleteStatement(boolean unused, boolean all) throws CompilationException
  {
    if (all)
      return getPreparedDeleteStatement(unused);
    StringBuffer buffer = new StringBuffer();
    buffer.append("delete from ").append(getTableName());
    appendWhereKey(buffer);
    List columns = getColumnFields();
    if (!columns.isEmpty())
    {
      buffer.append(" and ");
      appendColumns(buffer, new TableIteration(), columns, ContainerManagedField.APPENDMODE_SETTER_AND, false);
    }
    return buffer.toString();
  }

  /**
   * "select fields from T where key = ?". With lock set, the row of a pessimistically locked bean
   * is selected for update. With a statement name, the text goes on to end the string literal
   * and the call that prepares the named statement, ready for the statements that bind it.
   */
  public String getPreparedSelectStatement(boolean lock, String statementName) throws CompilationException
  {
    String sql = getPreparedSelectStatementOld(true);
    if (lock && compilation != null && compilation.getEntityBeanDescriptor().getLockingMode() == EntityBeanDescriptor.LOCKING_PESSIMISTIC)
      sql += " for update";
    return statementName == null ? sql : sql + "\");\n";
  }

  /**
   * The plain "select fields from T where key = ?".
   */
  public String getPreparedSelectStatementOld(boolean unused) throws CompilationException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("select ");
    List columns = getColumnFields();
    if (columns.isEmpty())
      primaryKey.appendFieldNames(buffer, new TableIteration(), ContainerManagedField.APPENDMODE_NAME, qualifyColumns, null, table.getName());
    else
      appendColumns(buffer, new TableIteration(), columns, ContainerManagedField.APPENDMODE_NAME, qualifyColumns);
    buffer.append(" from ").append(getTableName());
    appendWhereKey(buffer);
    return buffer.toString();
  }

  /**
   * Selects the rows of the key together with the columns of the related beans named by the
   * value field, joined on the related bean's primary key: "select fields, related columns from
   * T, R where key = ? and T.ref = R.pk".
   */
  public String getCMREagerLoadSelectStatement(boolean lock, String statementName, String relatedBeanName, ContainerManagedField valueField) throws CompilationException
  {
    ContainerManagedField reference = valueField.getEJBReferenceField();
    if (reference == null || reference.getEntity() == null || reference.getEntity().getTableName() == null)
      return getPreparedSelectStatement(lock, statementName);

    String relatedTable = reference.getEntity().getTableName();
    StringBuffer buffer = new StringBuffer();
    buffer.append("select ");
    TableIteration iteration = new TableIteration();
    appendColumns(buffer, iteration, getColumnFields(), ContainerManagedField.APPENDMODE_NAME, true);
    for (Iterator i = reference.getEntity().getContainerManagedFields().iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      if (!field.isSynthetic() && !field.isPersistedToAssociationTable() && field.getDatabaseFieldCount() > 0 && field != reference)
        field.appendFieldNames(buffer, iteration, ContainerManagedField.APPENDMODE_NAME, true, null, relatedTable);
    }
    buffer.append(" from ").append(getTableName()).append(", ").append(relatedTable).append(" where ");
    primaryKey.appendFieldNames(buffer, new TableIteration(), ContainerManagedField.APPENDMODE_SETTER_AND, true, null, table.getName());
    buffer.append(" and ");
    valueField.appendComparation(buffer, reference, true, "=", relatedTable, true);
    return statementName == null ? buffer.toString() : buffer.toString() + "\");\n";
  }

  /**
   * Appends to the buffer the end of the statement call whose select literal the caller left
   * open, then, on an Oracle data source, one defineColumnType call on the statement for each
   * column of the select whose field is in the set, or of every field when the set is empty; the
   * defined types speed up fetching on that driver.
   */
  public void getDefinedColumnTypes(StringBuffer buffer, boolean withPrimaryKey, String statementName, Set selected) throws CompilationException
  {
    buffer.append("\");\n");
    try
    {
      if (compilation == null || container == null || !compilation.descriptor.getDataSourceContainer(container).isOracleDatabase())
        return;
    }
    catch (InstantiationException e)
    {
      throw new CompilationException(e.getMessage());
    }
    List columns = withPrimaryKey ? getAllColumnFields(true) : getColumnFields();
    TableIteration iteration = new TableIteration();
    for (Iterator i = columns.iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      if (!selected.isEmpty() && !selected.contains(field))
        continue;
      StringBuffer type = new StringBuffer();
      field.appendFieldNames(type, new TableIteration(), ContainerManagedField.APPENDMODE_DEFINED_COLUMN, false);
      if (type.length() == 0 || field.getDatabaseFieldCount() != 1)
        continue;
      String name = field.getDatabaseName();
      if (iteration.contains(name, 1))
        continue;
      int position = iteration.getNextPos(name, 1);
      buffer.append("((oracle.jdbc.OracleStatement)" + statementName + ").defineColumnType(" + position + ", " + type + ");\n");
    }
  }

  /**
   * Appends the binding of the value of one field to the statement, one set call per column. The
   * positions come from the iteration; a column already bound is not bound again.
   */
  public static void appendPreparedSet(ByteString source, boolean update, String statement, Class type, TableIteration iteration,
                                       String value, ContainerManagedField field, String context, boolean checkNull) throws CompilationException
  {
    appendPreparedSet(source, statement, type, iteration, null, value, field, checkNull);
  }

  /**
   * As above, with positionExpression, when not null, as the position of every set call instead
   * of the numbers of the iteration.
   */
  protected static void appendPreparedSet(ByteString source, String statement, Class type, TableIteration iteration,
                                          String positionExpression, String value, ContainerManagedField field, boolean checkNull) throws CompilationException
  {
    switch (field.getPersistenceType())
    {
      case ContainerManagedField.PERSISTENCE_LIST:
      case ContainerManagedField.PERSISTENCE_MAP:
      case ContainerManagedField.PERSISTENCE_SET:
      case ContainerManagedField.PERSISTENCE_COLLECTION:
      case ContainerManagedField.PERSISTENCE_NONE:
        return;
      case ContainerManagedField.PERSISTENCE_FIELDS:
      case ContainerManagedField.PERSISTENCE_PROPERTIES:
      {
        boolean properties = field.getPersistenceType() == ContainerManagedField.PERSISTENCE_PROPERTIES;
        for (Iterator i = field.getPropertyFields().iterator(); i.hasNext();)
        {
          ContainerManagedField part = (ContainerManagedField)i.next();
          // A value ending in "__" or "." is a prefix of copies of the parts held by name.
          String partValue;
          if (value.endsWith("__") || value.endsWith("."))
            partValue = value + part.getName();
          else if (properties)
            partValue = "((" + ClassUtils.getSourceNotation(field.getType(), 0) + ")" + value + ").get" + Character.toUpperCase(part.getName().charAt(0)) + part.getName().substring(1) + "()";
          else
            partValue = "((" + ClassUtils.getSourceNotation(field.getType(), 0) + ")" + value + ")." + part.getName();
          appendPreparedSet(source, statement, part.getType(), iteration, positionExpression, partValue, part, checkNull);
        }
        return;
      }
      case ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE:
      case ContainerManagedField.PERSISTENCE_DEPENDENT_REFERENCE:
      {
        ContainerManagedField reference = field.getEJBReferenceField();
        if (reference == null)
        {
          // a reference not resolved to its key column is bound as it is
          if (positionExpression == null)
          {
            if (iteration.contains(field.getDatabaseName(), 1))
              return;
            positionExpression = String.valueOf(iteration.getNextPos(field.getDatabaseName(), 1));
          }
          appendSetCall(source, statement, positionExpression, Object.class, value, checkNull);
          return;
        }
        Class referenceType = ClassUtils.getNonPrimitiveType(reference.getType());
        String key = "(" + value + " == null ? null : (" + ClassUtils.getSourceNotation(referenceType, 0) + ")"
          + (field.getPersistenceType() == ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE ? "((javax.ejb.EJBLocalObject)" + value + ").getPrimaryKey()" : value) + ")";
        if (field.getPersistenceType() == ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE && !javaxEJBLocalObject(type))
          key = "(" + value + " == null ? null : (" + ClassUtils.getSourceNotation(referenceType, 0) + ")((javax.ejb.EJBObject)" + value + ").getPrimaryKey())";
        appendPreparedSet(source, statement, referenceType, iteration, positionExpression, key, reference, checkNull);
        return;
      }
      default:
      {
        String name = field.getDatabaseName();
        String position;
        if (positionExpression != null)
          position = positionExpression;
        else
        {
          if (iteration.contains(name, 1))
            return;
          position = String.valueOf(iteration.getNextPos(name, 1));
        }
        appendSetCall(source, statement, position, field.getPersistenceType() == ContainerManagedField.PERSISTENCE_SERIALIZED && DatabaseSchema.isSerialized(type) ? null : type, value, checkNull);
      }
    }
  }

  private static boolean javaxEJBLocalObject(Class type)
  {
    try
    {
      return type == null || Class.forName("javax.ejb.EJBLocalObject").isAssignableFrom(type);
    }
    catch (ClassNotFoundException e)
    {
      return true;
    }
  }

  /**
   * One statement.setX(position, value) for a Java type; null references become setNull. A null
   * type stands for a serialized field, stored as the bytes of its serialized form.
   */
  protected static void appendSetCall(ByteString source, String statement, String position, Class type, String value, boolean checkNull)
  {
    if (type == null)
    {
      source.append("{\njava.io.ByteArrayOutputStream __bytes = new java.io.ByteArrayOutputStream();\n"
        + "try\n{\njava.io.ObjectOutputStream __out = new java.io.ObjectOutputStream(__bytes);\n__out.writeObject(" + value + ");\n__out.close();\n}\n"
        + "catch(java.io.IOException e)\n{\nthrow new SQLException(\"Unable to serialize value: \" + e);\n}\n"
        + statement + ".setBytes(" + position + ", __bytes.toByteArray());\n}\n");
      return;
    }
    if (type.isPrimitive())
    {
      String method = primitiveSetter(type);
      if (type == Character.TYPE)
        source.append("EJBUtils.setChar(" + statement + ", " + position + ", " + value + ");\n");
      else
        source.append(statement + "." + method + "(" + position + ", " + value + ");\n");
      return;
    }
    Class primitive = ClassUtils.getPrimitiveType(type);
    // the value may be given as an Object, such as the key of a wrapper
    String typed = "((" + ClassUtils.getSourceNotation(type, 0) + ")" + value + ")";
    String setCall;
    int sqlType;
    if (primitive != null && primitive != type && primitive.isPrimitive())
    {
      String unwrapped = "((" + type.getName() + ")" + value + ")." + primitive.getName() + "Value()";
      if (primitive == Character.TYPE)
        setCall = statement + ".setString(" + position + ", String.valueOf(" + unwrapped + "))";
      else
        setCall = statement + "." + primitiveSetter(primitive) + "(" + position + ", " + unwrapped + ")";
      sqlType = sqlType(primitive);
    }
    else if (type == String.class)
    {
      setCall = statement + ".setString(" + position + ", " + typed + ")";
      sqlType = java.sql.Types.VARCHAR;
    }
    else if (type == java.sql.Timestamp.class)
    {
      setCall = statement + ".setTimestamp(" + position + ", " + typed + ")";
      sqlType = java.sql.Types.TIMESTAMP;
    }
    else if (type == java.sql.Date.class)
    {
      setCall = statement + ".setDate(" + position + ", " + typed + ")";
      sqlType = java.sql.Types.DATE;
    }
    else if (type == java.sql.Time.class)
    {
      setCall = statement + ".setTime(" + position + ", " + typed + ")";
      sqlType = java.sql.Types.TIME;
    }
    else if (type == java.util.Date.class)
    {
      setCall = statement + ".setTimestamp(" + position + ", new java.sql.Timestamp(((java.util.Date)" + value + ").getTime()))";
      sqlType = java.sql.Types.TIMESTAMP;
    }
    else if (type == java.math.BigDecimal.class)
    {
      setCall = statement + ".setBigDecimal(" + position + ", " + typed + ")";
      sqlType = java.sql.Types.NUMERIC;
    }
    else if (type == byte[].class)
    {
      setCall = statement + ".setBytes(" + position + ", " + typed + ")";
      sqlType = java.sql.Types.VARBINARY;
    }
    else
    {
      setCall = statement + ".setObject(" + position + ", " + value + ")";
      sqlType = java.sql.Types.JAVA_OBJECT;
    }
    if (checkNull)
      source.append("if((" + value + ") == null) " + statement + ".setNull(" + position + ", " + sqlType + ");\nelse ");
    source.append(setCall + ";\n");
  }

  private static String primitiveSetter(Class primitive)
  {
    String name = primitive.getName();
    return "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  private static int sqlType(Class primitive)
  {
    if (primitive == Integer.TYPE) return java.sql.Types.INTEGER;
    if (primitive == Long.TYPE) return java.sql.Types.BIGINT;
    if (primitive == Short.TYPE) return java.sql.Types.SMALLINT;
    if (primitive == Byte.TYPE) return java.sql.Types.TINYINT;
    if (primitive == Float.TYPE) return java.sql.Types.REAL;
    if (primitive == Double.TYPE) return java.sql.Types.DOUBLE;
    if (primitive == Boolean.TYPE) return java.sql.Types.BIT;
    return java.sql.Types.CHAR;
  }

  /**
   * The value expression of the key: the key field read through the prefix ("obj." + name), the
   * key parts as "prefix" + part name for a prefix ending in "__", or the prefix itself as the
   * whole key.
   */
  protected String getPrimaryKeyValue(String primaryKeyPrefix)
  {
    if (primaryKeyPrefix.endsWith("."))
      return primaryKeyPrefix + primaryKey.getName();
    if (primaryKeyPrefix.endsWith("__"))
      return primaryKeyPrefix;
    return ClassUtils.getConvertSource(primaryKeyPrefix, Object.class, primaryKey.getType());
  }

  /**
   * Binds the values of getPreparedInsertStatementPKFirst: the key first, then every column
   * field read from the object prefix.
   */
  public void appendPreparedInsertStatementSetSource(EJBContainer container, ByteString source, boolean isCreate, String statement,
                                                     String objectPrefix, String primaryKeyPrefix, String context,
                                                     boolean hasMainFields, boolean checkNull, String dirtyVariable, String positionVariable) throws CompilationException
  {
    TableIteration iteration = new TableIteration();
    appendPreparedSet(source, statement, primaryKey.getType(), iteration, null, getPrimaryKeyValue(primaryKeyPrefix), primaryKey, checkNull);
    if (!hasMainFields)
      return;
    for (Iterator i = getColumnFields().iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      appendPreparedSet(source, statement, field.getType(), iteration, null, objectPrefix + field.getName(), field, checkNull);
    }
  }

  /**
   * Binds the values of an update. Without a dirty set, the values of getPreparedUpdateStatement
   * are bound: every column field, then the key. With one, only the fields whose bit (their index
   * in getFields) is set are bound, at positions counted in positionVariable, then the key; the
   * statement is null when no field was dirty.
   */
  public void appendPreparedUpdateStatementSetSource(EJBContainer container, ByteString source, boolean isCreate, String statement,
                                                     String objectPrefix, String primaryKeyPrefix, String context,
                                                     boolean hasMainFields, boolean checkNull, String dirtyVariable, String positionVariable) throws CompilationException
  {
    if (!hasMainFields)
      return;
    if (dirtyVariable == null)
    {
      TableIteration iteration = new TableIteration();
      for (Iterator i = getColumnFields().iterator(); i.hasNext();)
      {
        ContainerManagedField field = (ContainerManagedField)i.next();
        appendPreparedSet(source, statement, field.getType(), iteration, null, objectPrefix + field.getName(), field, checkNull);
      }
      // The where clause names its columns apart from the set clause, so its positions follow on.
      appendPreparedSet(source, statement, primaryKey.getType(), new TableIteration(iteration.getCurrentPos()), null, getPrimaryKeyValue(primaryKeyPrefix), primaryKey, checkNull);
      return;
    }
    source.append("int " + positionVariable + " = 1;\n");
    source.append("if(" + statement + " != null)\n{\n");
    int index = -1;
    for (Iterator i = fields.iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      index++;
      if (!isColumnField(field))
        continue;
      source.append("if(" + dirtyVariable + ".get(" + index + "))\n{\n");
      appendPreparedSet(source, statement, field.getType(), new TableIteration(), positionVariable + "++", objectPrefix + field.getName(), field, checkNull);
      source.append("}\n");
    }
    appendPreparedSet(source, statement, primaryKey.getType(), new TableIteration(), positionVariable + "++", getPrimaryKeyValue(primaryKeyPrefix), primaryKey, checkNull);
    source.append("}\n");
  }

  public String toString()
  {
    return table.getName();
  }
}
