package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.Table;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.database.TableView;
import com.dorbevel.server.ejb.deployment.CommitOptionDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Generates the EJB object wrapper of an entity bean, local or remote. It also compiles the home,
 * and for container-managed persistence the persistence manager (a subclass of the bean class),
 * its table and the OR mapped fields.
 */
public class EntityBeanCompilation
  extends BeanCompilation
{
  public static final ByteString EJBPOSTCREATE = new ByteString("ejbPostCreate");

  public EntityBeanDescriptor descriptor;
  public EntityHomeCompilation home;
  public PersistenceManagerCompilation persistenceManagerCompilation;
  public RemoteLocalEntityWrapperCompilation remoteWrapper;
  public RemoteLocalEntityHomeWrapperCompilation remoteHomeWrapper;
  public DatabaseSchema schema;
  /**
   * Set when some field of the bean is OR mapped (a collection, set, list or map).
   */
  public boolean containsORMapping;
  /**
   * Set when the bean class has a public boolean isModified(); the bean then tells itself whether
   * it has to be saved, and no state keepers are generated.
   */
  public boolean hasIsModifiedMethod;

  /**
   * The code of the methods of the bean class and its superclasses, by name + descriptor, read
   * from the class files on first use.
   */
  private Map methodCodes;

  static Class ejbLocalObjectClass;
  static Class ejbObjectClass;

  public EntityBeanCompilation(Compilation compilation, EntityBeanDescriptor descriptor, boolean local)
    throws CompilationException
  {
    super(compilation, "EntityBeanWrapper", local ? descriptor.getLocal() : descriptor.getRemote(), local);
    this.descriptor = descriptor;
    this.container = compilation.getContainer();
    try
    {
      Method isModified = descriptor.getEJBClass().getMethod("isModified", new Class[0]);
      hasIsModifiedMethod = isModified.getReturnType() == Boolean.TYPE;
    }
    catch (NoSuchMethodException e)
    {
      hasIsModifiedMethod = false;
    }
    this.home = new EntityHomeCompilation(this);
  }

  public ExposableBeanDescriptor getDescriptor()
  {
    return descriptor;
  }

  public EntityBeanDescriptor getEntityBeanDescriptor()
  {
    return descriptor;
  }

  public EJBContainer getContainer()
  {
    return compilation.getContainer();
  }

  /**
   * The schema of the bean's data source, known once preCompile ran for a container-managed bean.
   */
  public DatabaseSchema getSchema()
  {
    return schema;
  }

  /**
   * The class the bean instances are made of: the persistence manager for container-managed
   * persistence, the bean class otherwise.
   */
  public String getCMPClassName()
  {
    return persistenceManagerCompilation != null ? persistenceManagerCompilation.getName() : descriptor.getEJBClassName();
  }

  public void cleanSource()
  {
    resetSource();
    home.cleanSource();
    if (persistenceManagerCompilation != null) persistenceManagerCompilation.cleanSource();
    if (remoteWrapper != null) remoteWrapper.cleanSource();
    if (remoteHomeWrapper != null) remoteHomeWrapper.cleanSource();
  }

  /**
   * Drops what one compile run read or built, so the next run starts afresh.
   */
  public void reset()
  {
    methodCodes = null;
  }

  /**
   * Builds the persistence manager and its table view before any bean compiles, since the
   * compilations of related beans refer to them.
   */
  public void preCompile() throws CompilationException
  {
    if (!descriptor.isContainerManaged())
      return;
    try
    {
      schema = getContainer().getDatabaseSchema(descriptor.getDataSourceName());
    }
    catch (InstantiationException e)
    {
      throw new CompilationException("Error finding the database schema of " + descriptor.getName() + ": " + e.getMessage());
    }
    if (schema == null)
      throw new CompilationException("No database schema for the data source of " + descriptor.getName());

    persistenceManagerCompilation = new PersistenceManagerCompilation(this);
    ContainerManagedField primaryKey;
    try
    {
      primaryKey = descriptor.getPrimaryKey(getContainer(), schema);
    }
    catch (InstantiationException e)
    {
      throw new CompilationException(e.getMessage());
    }
    // The table was named when the fields were initialized; a bean not seen then names it now.
    Table beanTable = compilation.getTable(descriptor);
    if (beanTable == null)
      beanTable = compilation.getTable(descriptor, descriptor.getTableName(false) != null, schema);
    TableView table = new TableView(beanTable, primaryKey, descriptor.getContainerManagedFields(), false, this);
    table.setEnvironment(getContainer(), schema);
    persistenceManagerCompilation.table = table;

    for (Iterator i = descriptor.getContainerManagedFields().iterator(); i.hasNext();)
      if (((ContainerManagedField)i.next()).getORMapping() != null)
        containsORMapping = true;
  }

  /**
   * Queues the table for creation in the bean's data source.
   */
  public void createTable(TableView table) throws CompilationException
  {
    try
    {
      compilation.createTable(table, descriptor.getDataSourceContainer(getContainer()));
    }
    catch (InstantiationException e)
    {
      throw new CompilationException("Error finding the data source of " + descriptor.getName() + ": " + e.getMessage());
    }
  }

  /**
   * A compilation for the OR mapped field, by the kind of its persistence, with the given slave
   * (the other side of a relation) or null.
   */
  public ORCompilation createORCompilation(ContainerManagedField field, ORCompilation slave) throws CompilationException
  {
    // The field may belong to the other bean of a relation; its compilation is then that bean's.
    EntityBeanCompilation owner = this;
    EntityBeanDescriptor entity = field.getEntity();
    if (entity != null && entity != descriptor)
    {
      BeanCompilation ownerCompilation = compilation.getCompilation(entity.getName());
      if (ownerCompilation instanceof EntityBeanCompilation)
        owner = (EntityBeanCompilation)ownerCompilation;
    }
    ORCompilation orCompilation;
    switch (field.getPersistenceType())
    {
      case ContainerManagedField.PERSISTENCE_LIST:
        orCompilation = new ORListCompilation(slave, owner.local);
        break;
      case ContainerManagedField.PERSISTENCE_MAP:
        orCompilation = new ORMapCompilation(slave, owner.local);
        break;
      case ContainerManagedField.PERSISTENCE_SET:
        orCompilation = new ORSetCompilation(slave, owner.local);
        break;
      case ContainerManagedField.PERSISTENCE_COLLECTION:
        orCompilation = new ORCollectionCompilation(slave, owner.local);
        break;
      default:
        throw new CompilationException("Field " + field.getName() + " of " + owner.descriptor.getName() + " is not OR mapped");
    }
    orCompilation.setEnvironment(field, owner);
    return orCompilation;
  }

  /**
   * Creates, initializes and compiles the OR compilations of the bean's fields that are not done
   * yet. A compilation whose init is deferred is done by the other side of its relation.
   */
  protected void compileORMappings() throws CompilationException
  {
    for (Iterator i = descriptor.getContainerManagedFields().iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      ORMapping mapping = field.getORMapping();
      if (mapping == null)
        continue;
      containsORMapping = true;
      if (mapping.compilation == null)
        mapping.compilation = createORCompilation(field, null);
      ORCompilation orCompilation = mapping.compilation;
      if (orCompilation.getPrimaryKeysTable() == null && !orCompilation.init())
        continue;
      if (orCompilation.getSource() != null && orCompilation.getSource().length() == 0)
        orCompilation.compile();
    }
  }

  public void compile() throws CompilationException
  {
    if (descriptor.isContainerManaged())
      compileORMappings();

    compileMethods();
    addDmsImports();
    if (remoteWrapper != null) remoteWrapper.compileMethods();
    source.append("import javax.ejb.*;\nimport java.rmi.RemoteException;\nimport java.sql.*;\nimport java.util.*;\nimport com.dorbevel.server.ejb.*;\nimport com.dorbevel.server.*;\nimport javax.transaction.*;\n\n");
    addJACCImports();
    source.append("public class " + className + " extends com.dorbevel.server.ejb." + (local ? "Local" : "Remote") + "DBEntityEJBObject implements " + interfaceClass.getName() + "\n{\n");
    source.append("static final long serialVersionUID = ApplicationServer.computeSerialVersionUID(\"" + className + "\");\n");
    // The wrapper that took over this one's entity; the bean methods forward to its last link.
    source.append("public " + className + " trail;\n\n");
    source.append("public " + className + "()\n{\nsuper();\n}\n\n");
    source.append("public " + className + "(DorbevelEntityContext context, boolean init)\n{\nsuper(context, init);\n}\n\n");
    source.append("public final " + getCMPClassName() + " _getObject()\n{\nreturn (" + getCMPClassName() + ")this.context.getObject();\n}\n\n");
    // A pooled wrapper that lost its instance takes the context of its key again.
    source.append("protected void reActivateNew() throws java.rmi.RemoteException\n{\n"
      + "this.context = ((DBEntityEJBHome)getMyHome()).getContextInstanceTx(ThreadState.getCurrentState(), this.pKey);\n"
      + "if(this.context != null) this.context." + (local ? "local" : "remote") + "Wrapper = this;\n}\n\n");
    if (local)
      source.append("protected void reActivateNewLocal()\n{\ntry\n{\nreActivateNew();\n}\n"
        + "catch(java.rmi.RemoteException e)\n{\nthrow new EJBException(e);\n}\n}\n\n");
    if (remoteWrapper != null)
      source.append(remoteWrapper.getName() + " __remoteWrapper;\n\n" + remoteWrapper.getName() + " __getRemoteObject()\n{\n"
        + "if(this.__remoteWrapper == null)\n\tthis.__remoteWrapper = new " + remoteWrapper.getName() + "(this);\n\nreturn __remoteWrapper;\n}\n\n");
    appendMethods();
    if (descriptor.isContainerManaged())
      appendStateMethods();
    source.append(staticDeclSource);
    ClassCompilation.addStaticFuncBgn(source);
    source.append(staticFuncSource);
    ClassCompilation.addStaticFuncEnd(source);
    source.append("}\n");
    compilation.addGenerator(this);

    if (persistenceManagerCompilation != null)
    {
      persistenceManagerCompilation.compile();
      compilation.addGenerator(persistenceManagerCompilation);
      createTable(persistenceManagerCompilation.table);
    }
    home.compile();

    // A CMP 2.0 bean class is abstract; every other bean class must be concrete.
    Class ejbClass = descriptor.getEJBClass();
    if (Modifier.isAbstract(ejbClass.getModifiers()) && !(descriptor.isContainerManaged() && descriptor.isCMP2_0()))
      throw new CompilationException("Bean class " + descriptor.getEJBClassName() + " must not be declared abstract");
    if (Modifier.isFinal(ejbClass.getModifiers()))
      throw new CompilationException("Bean class " + descriptor.getEJBClassName() + " must not be declared final");
    if (!Modifier.isPublic(ejbClass.getModifiers()))
      throw new CompilationException("Bean class " + descriptor.getEJBClassName() + " must be declared public");
    if (remoteWrapper != null)
    {
      remoteWrapper.compile();
      remoteHomeWrapper.compile();
    }
  }

  public MethodCompilation compileMethod(Method method) throws CompilationException
  {
    return compileMethod(method, local);
  }

  /**
   * The state methods of the wrapper of a container-managed bean, which the bean methods, the
   * finders and the transaction call: loadState reads the row of the wrapper's key, the
   * loadStateCorePK methods take the columns of the current row of a finder's result set into the
   * persistence manager (then ejbLoad), and saveState calls ejbStore and writes the row back when
   * a field changed. Outside a transaction each opens and closes its own connection.
   */
  protected void appendStateMethods() throws CompilationException
  {
    TableView table = persistenceManagerCompilation.table;
    ContainerManagedField primaryKey = descriptor.getPrimaryKey();
    String connection = "DataSourceConnection connection = tx == null ? ((EntityEJBHome)getMyHome()).dataSourceContainer.getConnection()"
      + " : tx.getConnection(((EntityEJBHome)getMyHome()).dataSourceContainer);\n";

    source.append("public void loadState(ApplicationServerTransaction tx) throws SQLException, ClassNotFoundException, java.io.IOException, java.rmi.RemoteException\n{\n");
    source.append(connection + "try\n{\nPreparedStatement statement = connection.getCustomStatement(\"" + table.getPreparedSelectStatement(true, null) + "\");\n");
    TableView.appendPreparedSet(source, false, "statement", primaryKey.getType(), new TableIteration(),
      ClassUtils.getConvertSource("this.primaryKey", Object.class, primaryKey.getType()), primaryKey, "context", false);
    source.append("ResultSet set = statement.executeQuery();\n"
      + "if(!set.next())\n{\nset.close();\nthrow new NoSuchEntityException(\"No such entity: \" + this.primaryKey);\n}\n"
      + "loadStateCorePKNonPartial(set);\nset.close();\n}\n"
      + "finally\n{\nif(tx == null) connection.close(false);\n}\n}\n\n");

    source.append("public void loadStateCorePKNonPartial(ResultSet set) throws SQLException\n{\nloadStateCorePKPartial(set);\n}\n\n");
    source.append("public void loadStateCorePKPartial(ResultSet set) throws SQLException\n{\n");
    // The key fields of the instance are those of the wrapper's key.
    if (primaryKey.getPersistenceType() == ContainerManagedField.PERSISTENCE_FIELDS)
    {
      for (Iterator i = primaryKey.getPropertyFields().iterator(); i.hasNext();)
      {
        ContainerManagedField part = (ContainerManagedField)i.next();
        source.append("this._getObject()." + part.getName() + " = ((" + ClassUtils.getSourceNotation(primaryKey.getType(), 0) + ")this.primaryKey)." + part.getName() + ";\n");
      }
    }
    else
      source.append("this._getObject()." + primaryKey.getName() + " = " + ClassUtils.getConvertSource("this.primaryKey", Object.class, primaryKey.getType()) + ";\n");
    if (!table.getColumnFields().isEmpty())
    {
      source.append("try\n{\n");
      for (Iterator i = table.getColumnFields().iterator(); i.hasNext();)
      {
        ContainerManagedField field = (ContainerManagedField)i.next();
        appendJDBCGetterMethod(local, "this._getObject()." + field.getName(), source, false, "set", field, new TableIteration(), this, "context", null);
      }
      source.append("}\ncatch(SQLException e)\n{\nthrow e;\n}\ncatch(Exception e)\n{\nthrow new SQLException(\"Unable to read the state: \" + e);\n}\n");
    }
    source.append("this._getObject().__clearDirty();\nthis.context.setLazy(false);\nthis._getObject().ejbLoad();\n}\n\n");

    // The bean methods call saveState without handling SQLException: a database error is thrown
    // as an EJBException.
    source.append("public void saveState(ApplicationServerTransaction tx) throws java.rmi.RemoteException\n{\n"
      + "if(this.context == null || this.context.getObject() == null || this.context.isLazy()) return;\n"
      + "this._getObject().ejbStore();\n"
      + "if(this._getObject().__dirtyBSet.length() == 0) return;\n");
    if (!table.getColumnFields().isEmpty())
    {
      source.append(connection + "try\n{\nPreparedStatement statement = connection.getCustomStatement(\"" + table.getPreparedUpdateStatement(false) + "\");\n");
      table.appendPreparedUpdateStatementSetSource(getContainer(), source, false, "statement", "this._getObject().", "this.primaryKey", "context", true, false, null, null);
      source.append("if(statement.executeUpdate() < 1) throw new NoSuchEntityException(\"No such entity: \" + this.primaryKey);\n}\n"
        + "catch(SQLException e)\n{\nthrow new EJBException(\"Database error: \" + e.getMessage(), e);\n}\n"
        + "finally\n{\nif(tx == null) connection.close(false);\n}\n");
    }
    source.append("this._getObject().__clearDirty();\n}\n\n");
    if (local)
      source.append("public void saveStateLocal(ApplicationServerTransaction tx)\n{\ntry\n{\nsaveState(tx);\n}\n"
        + "catch(java.rmi.RemoteException e)\n{\nthrow new EJBException(e.getMessage(), e);\n}\n}\n\n");
  }

  public MethodCompilation compileMethod(Method method, boolean local) throws CompilationException
  {
    Class baseObjectClass;
    if (local)
      baseObjectClass = ejbLocalObjectClass != null ? ejbLocalObjectClass : (ejbLocalObjectClass = classForName("javax.ejb.EJBLocalObject"));
    else
      baseObjectClass = ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject"));
    MethodCompilation methodCompilation;
    // Of the EJBObject methods only remove reaches the bean; the wrapper base implements the rest.
    if (method.getDeclaringClass() == baseObjectClass)
    {
      if (!method.getName().equals("remove"))
        return null;
      methodCompilation = new RemoveEntityBeanMethodCompilation(this, method, local);
    }
    else
      methodCompilation = new EntityBeanMethodCompilation(this, method, method.getName(), local);
    methodCompilation.compile();
    return methodCompilation;
  }

  // ---- state keepers

  /**
   * Declares a copy of each persistent field taken before the bean call, as "_name", so that
   * createCheckStateKeepers can tell the fields the call changed.
   */
  public String createStateKeepers()
  {
    if (persistenceManagerCompilation == null || hasIsModifiedMethod)
      return "";
    ByteString buffer = new ByteString(256);
    for (Iterator i = persistenceManagerCompilation.table.getFields().iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      if (!isKeptField(field))
        continue;
      buffer.append(ClassUtils.getSourceNotation(field.getType(), 0));
      buffer.append(" _" + field.getName() + " = ");
      compilation.appendCloneSource("", false, buffer, "this._getObject()", "this.context", field, "_" + field.getName(), local);
    }
    return buffer.toString();
  }

  /**
   * Marks dirty each field that differs from the copy createStateKeepers took.
   */
  public String createCheckStateKeepers()
  {
    if (persistenceManagerCompilation == null || hasIsModifiedMethod)
      return "";
    StringBuffer buffer = new StringBuffer();
    for (Iterator i = persistenceManagerCompilation.table.getFields().iterator(); i.hasNext();)
    {
      ContainerManagedField field = (ContainerManagedField)i.next();
      if (!isKeptField(field))
        continue;
      String kept = "_" + field.getName();
      String current = "this._getObject()." + field.getName();
      Class type = field.getType();
      String equal;
      if (type.isPrimitive())
        equal = kept + " == " + current;
      else if (type.isArray())
        equal = "java.util.Arrays.equals(" + kept + ", " + current + ")";
      else
        equal = "(" + kept + " == null ? " + current + " == null : " + kept + ".equals(" + current + "))";
      buffer.append("if(!(" + equal + ")) this._getObject().__setDirty(\"" + field.getName() + "\");\n");
    }
    return buffer.toString();
  }

  /**
   * Plain fields and OR mapped arrays are kept; other OR mapped fields track their own changes.
   */
  private static boolean isKeptField(ContainerManagedField field)
  {
    return field.getORMapping() == null || field.getType().isArray();
  }

  // ---- optimistic concurrency

  /**
   * Reads the version column of the bean's row into the variable: "select version from T where
   * key = ?", the key read through the prefix from the persistence manager's context. With lock
   * set the row is selected for update and the code returns whether the version is still the one
   * the bean was read with.
   */
  public void generateOCASelectStatement(ByteString source, CommitOptionDescriptor co, String variable, boolean lock, String prefix)
    throws CompilationException
  {
    TableView table = persistenceManagerCompilation.table;
    StringBuffer sql = new StringBuffer();
    sql.append("select ").append(co.getDbNname()).append(" from ").append(table.getTable().getName()).append(" where ");
    table.getPrimaryKey().appendFieldNames(sql, new TableIteration(), ContainerManagedField.APPENDMODE_SETTER_AND, false);
    if (lock)
      sql.append(" for update");

    source.append("PreparedStatement ocaStatement = connection.getCustomStatement(\"");
    source.append(sql.toString(), true);
    source.append("\");\n");
    TableView.appendPreparedSet(source, false, "ocaStatement", table.getPrimaryKey().getType(), new TableIteration(),
      ClassUtils.getConvertSource(prefix + "__context.getPrimaryKey()", Object.class, table.getPrimaryKey().getType()),
      table.getPrimaryKey(), prefix + "__context", true);
    source.append("ResultSet ocaSet = ocaStatement.executeQuery();\n");
    source.append("if(ocaSet.next()) " + variable + " = ocaSet.get" + (co.getType().equalsIgnoreCase("int") ? "Int" : "Long") + "(1);\n");
    source.append("ocaSet.close();\n");
    if (lock)
      source.append("return " + variable + " == " + prefix + "_getBaseVersion();\n");
  }

  // ---- reading from a result set

  /**
   * Reads the primary key of the current row of the result set "set" into the variable.
   */
  public void getPKFromJDBCResultSet(ByteString source, String variable, boolean partial) throws CompilationException
  {
    appendJDBCGetterMethod(local, variable, source, true, "set", descriptor.getPrimaryKey(), new TableIteration(), this, "context", null);
  }

  public static void appendJDBCGetterMethod(boolean local, String variable, ByteString source, boolean primaryKeysOnly, String setName,
                                            ContainerManagedField field, TableIteration iteration, EntityBeanCompilation compilation,
                                            String contextName, ORCompilation orCompilation) throws CompilationException
  {
    appendJDBCGetterMethod(local, variable, source, primaryKeysOnly, setName, field, iteration, compilation, contextName, false, false, orCompilation);
  }

  /**
   * Assigns to the variable the value of the field read from the current row of the result set.
   * Columns are read by name (or by their alias), so the order of the select does not matter.
   * Compound fields are built part by part, references to entities are looked up by their key
   * through the home of the referenced bean in the current transaction, and serialized fields are
   * read back from their bytes.
   */
  public static void appendJDBCGetterMethod(boolean local, String variable, ByteString source, boolean primaryKeysOnly, String setName,
                                            ContainerManagedField field, TableIteration iteration, EntityBeanCompilation compilation,
                                            String contextName, boolean checkNull, boolean eagerLoad, ORCompilation orCompilation)
    throws CompilationException
  {
    Class type = field.getType();
    String typeName = ClassUtils.getSourceNotation(type, 0);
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
        String instance = "__" + field.getName().replace('.', '_') + "Value" + ClassCompilation.getNextID();
        source.append(typeName + " " + instance + " = new " + typeName + "();\n");
        for (Iterator i = field.getPropertyFields().iterator(); i.hasNext();)
        {
          ContainerManagedField part = (ContainerManagedField)i.next();
          if (field.getPersistenceType() == ContainerManagedField.PERSISTENCE_FIELDS)
            appendJDBCGetterMethod(local, instance + "." + part.getName(), source, primaryKeysOnly, setName, part, iteration, compilation, contextName, checkNull, eagerLoad, orCompilation);
          else
          {
            String partValue = "__" + part.getName() + "Part" + ClassCompilation.getNextID();
            source.append(ClassUtils.getSourceNotation(part.getType(), 0) + " " + partValue + ";\n");
            appendJDBCGetterMethod(local, partValue, source, primaryKeysOnly, setName, part, iteration, compilation, contextName, checkNull, eagerLoad, orCompilation);
            source.append(instance + ".set" + Character.toUpperCase(part.getName().charAt(0)) + part.getName().substring(1) + "(" + partValue + ");\n");
          }
        }
        source.append(variable + " = " + instance + ";\n");
        return;
      }
      case ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE:
      {
        ContainerManagedField reference = field.getEJBReferenceField();
        Class keyType = ClassUtils.getNonPrimitiveType(reference.getType());
        String key = "__" + field.getName() + "Key" + ClassCompilation.getNextID();
        source.append(ClassUtils.getSourceNotation(keyType, 0) + " " + key + " = null;\n");
        appendJDBCGetterMethod(local, key, source, primaryKeysOnly, setName, reference, iteration, compilation, contextName, checkNull, eagerLoad, orCompilation);
        if (reference.getType().isPrimitive())
          source.append("if(" + setName + ".wasNull()) " + key + " = null;\n");
        boolean localReference = (ejbLocalObjectClass != null ? ejbLocalObjectClass : (ejbLocalObjectClass = classForName("javax.ejb.EJBLocalObject"))).isAssignableFrom(type);
        source.append("if(" + key + " == null) " + variable + " = null;\nelse\n{\n"
          + "com.dorbevel.server.ejb.EntityContainer __peerHome = (com.dorbevel.server.ejb.EntityContainer)" + contextName
          + ".home.getHome(\"" + field.getEJBReferenceHome() + "\", " + localReference + ");\n"
          + "com.dorbevel.server.ApplicationServerTransaction __transaction;\n"
          + "try\n{\n__transaction = (com.dorbevel.server.ApplicationServerTransaction)com.dorbevel.server.ThreadState.getCurrentState().getCurrentTransaction();\n}\n"
          + "catch(javax.transaction.SystemException e)\n{\nthrow new javax.ejb.EJBException(e);\n}\n"
          + variable + " = (" + typeName + ")__peerHome.getWrapperByPK(__transaction, " + key + ");\n}\n");
        return;
      }
      case ContainerManagedField.PERSISTENCE_DEPENDENT_REFERENCE:
      {
        appendJDBCGetterMethod(local, variable, source, primaryKeysOnly, setName, field.getEJBReferenceField(), iteration, compilation, contextName, checkNull, eagerLoad, orCompilation);
        return;
      }
      case ContainerManagedField.PERSISTENCE_SERIALIZED:
        // a type with a column type of its own is read as that type, by the default branch
        if (DatabaseSchema.isSerialized(type))
        {
          String bytes = "__" + field.getName() + "Bytes" + ClassCompilation.getNextID();
          source.append("byte[] " + bytes + " = " + setName + ".getBytes(\"" + getColumnLabel(field) + "\");\n");
          source.append(variable + " = " + bytes + " == null ? " + ClassUtils.getDefaultValue(type) + " : "
            + ClassUtils.getConvertSource("new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(" + bytes + ")).readObject()", Object.class, type) + ";\n");
          return;
        }
      default:
        source.append(variable + " = " + getReadExpression(setName, "\"" + getColumnLabel(field) + "\"", type) + ";\n");
    }
  }

  /**
   * The name the column has in a result set: its alias when it has one.
   */
  private static String getColumnLabel(ContainerManagedField field)
  {
    return field.getDatabaseColumnAlias() != null ? field.createDatabaseColumnAlias() : field.getDatabaseName();
  }

  /**
   * A Java expression reading one column of the given type from the result set; SQL NULL reads
   * as null for reference types.
   */
  private static String getReadExpression(String set, String column, Class type)
  {
    if (type == Integer.TYPE) return set + ".getInt(" + column + ")";
    if (type == Long.TYPE) return set + ".getLong(" + column + ")";
    if (type == Short.TYPE) return set + ".getShort(" + column + ")";
    if (type == Byte.TYPE) return set + ".getByte(" + column + ")";
    if (type == Float.TYPE) return set + ".getFloat(" + column + ")";
    if (type == Double.TYPE) return set + ".getDouble(" + column + ")";
    if (type == Boolean.TYPE) return set + ".getBoolean(" + column + ")";
    if (type == Character.TYPE) return "EJBUtils.getChar(" + set + ", " + column + ")";
    if (type == Integer.class) return "EJBUtils.getInteger(" + set + ", " + column + ")";
    if (type == Long.class) return "EJBUtils.getLong(" + set + ", " + column + ")";
    if (type == Short.class) return "EJBUtils.getShort(" + set + ", " + column + ")";
    if (type == Byte.class) return "EJBUtils.getByte(" + set + ", " + column + ")";
    if (type == Float.class) return "EJBUtils.getFloat(" + set + ", " + column + ")";
    if (type == Double.class) return "EJBUtils.getDouble(" + set + ", " + column + ")";
    if (type == Boolean.class) return "EJBUtils.getBoolean(" + set + ", " + column + ")";
    if (type == Character.class) return "EJBUtils.getCharacter(" + set + ", " + column + ")";
    if (type == String.class) return set + ".getString(" + column + ")";
    if (type == java.sql.Timestamp.class) return set + ".getTimestamp(" + column + ")";
    if (type == java.sql.Date.class) return set + ".getDate(" + column + ")";
    if (type == java.sql.Time.class) return set + ".getTime(" + column + ")";
    if (type == java.util.Date.class) return "com.dorbevel.util.ObjectUtils.toDate(" + set + ".getTimestamp(" + column + "))";
    if (type == java.math.BigDecimal.class) return set + ".getBigDecimal(" + column + ")";
    if (type == byte[].class) return set + ".getBytes(" + column + ")";
    return "(" + ClassUtils.getSourceNotation(type, 0) + ")" + set + ".getObject(" + column + ")";
  }

  // ---- bean class code

  /**
   * Whether the bean method, given by name and coded arguments, only returns: its code is a bare
   * return. A method whose code cannot be read is taken as not empty.
   */
  public boolean isMethodEmpty(ByteString name, ByteString codedArguments)
  {
    byte[] code = getMethodCode(name.toString() + codedArguments.toString());
    return code != null && code.length == 1 && (code[0] & 0xff) == 0xb1;
  }

  /**
   * Whether the bean method, given by name and coded arguments, only reads state: its code
   * neither stores into a field or an array nor calls another method. The bytes are scanned as
   * they are, so an operand that looks like such an instruction makes the answer false, which
   * only costs the state check after the call. A method whose code cannot be read is taken as
   * not only reading.
   */
  public boolean isGetterOnly(ByteString name, ByteString codedArguments)
  {
    byte[] code = getMethodCode(name.toString() + codedArguments.toString());
    if (code == null)
      return false;
    for (int i = 0; i < code.length; i++)
    {
      int opcode = code[i] & 0xff;
      if ((opcode >= 0x4f && opcode <= 0x56) // array stores
          || opcode == 0xb3 || opcode == 0xb5  // putstatic, putfield
          || (opcode >= 0xb6 && opcode <= 0xba) // invocations
          || opcode == 0xc2 || opcode == 0xc3) // monitors
        return false;
    }
    return true;
  }

  private synchronized byte[] getMethodCode(String nameAndDescriptor)
  {
    if (methodCodes == null)
    {
      methodCodes = new HashMap();
      for (Class type = descriptor.getEJBClass(); type != null && type != Object.class; type = type.getSuperclass())
      {
        try
        {
          readMethodCodes(type, methodCodes);
        }
        catch (IOException e)
        {
          // unreadable class files leave their methods unknown
        }
      }
    }
    return (byte[])methodCodes.get(nameAndDescriptor);
  }

  /**
   * Adds the code of each method of the class file that a subclass did not already declare.
   */
  private void readMethodCodes(Class type, Map codes) throws IOException
  {
    ClassLoader loader = type.getClassLoader();
    String resource = type.getName().replace('.', '/') + ".class";
    InputStream stream = loader == null ? ClassLoader.getSystemResourceAsStream(resource) : loader.getResourceAsStream(resource);
    if (stream == null)
      return;
    DataInputStream in = new DataInputStream(stream);
    try
    {
      if (in.readInt() != 0xCAFEBABE)
        return;
      in.readUnsignedShort();
      in.readUnsignedShort();
      int poolCount = in.readUnsignedShort();
      String[] utf8 = new String[poolCount];
      for (int i = 1; i < poolCount; i++)
      {
        int tag = in.readUnsignedByte();
        switch (tag)
        {
          case 1: utf8[i] = in.readUTF(); break;
          case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.readFully(new byte[4]); break;
          case 5: case 6: in.readFully(new byte[8]); i++; break;
          case 7: case 8: case 16: case 19: case 20: in.readFully(new byte[2]); break;
          case 15: in.readFully(new byte[3]); break;
          default: throw new IOException("Unknown constant pool tag " + tag + " in " + resource);
        }
      }
      in.readUnsignedShort();
      in.readUnsignedShort();
      in.readUnsignedShort();
      in.readFully(new byte[2 * in.readUnsignedShort()]);
      int fields = in.readUnsignedShort();
      for (int i = 0; i < fields; i++)
      {
        in.readFully(new byte[6]);
        int attributes = in.readUnsignedShort();
        for (int j = 0; j < attributes; j++)
        {
          in.readUnsignedShort();
          in.readFully(new byte[in.readInt()]);
        }
      }
      int methods = in.readUnsignedShort();
      for (int i = 0; i < methods; i++)
      {
        in.readUnsignedShort();
        String key = utf8[in.readUnsignedShort()] + utf8[in.readUnsignedShort()];
        int attributes = in.readUnsignedShort();
        for (int j = 0; j < attributes; j++)
        {
          String attributeName = utf8[in.readUnsignedShort()];
          byte[] attribute = new byte[in.readInt()];
          in.readFully(attribute);
          if ("Code".equals(attributeName) && !codes.containsKey(key))
          {
            int length = ((attribute[4] & 0xff) << 24) | ((attribute[5] & 0xff) << 16) | ((attribute[6] & 0xff) << 8) | (attribute[7] & 0xff);
            byte[] code = new byte[length];
            System.arraycopy(attribute, 8, code, 0, length);
            codes.put(key, code);
          }
        }
      }
    }
    finally
    {
      in.close();
    }
  }

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
