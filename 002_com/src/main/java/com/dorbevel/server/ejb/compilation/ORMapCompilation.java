/*
 * Generates Java source for an "ORMap" class that loads and stores a map-valued container-managed
 * field of an entity bean in a table of its own. init must run first: it reads the MapORMapping
 * and caches the key and value type names used in generated casts. constructTable then builds two
 * views over one table, one keyed by the owner's primary key plus the map key and one keyed by the
 * owner's primary key alone, and stores the field sets that the code generators iterate. compile
 * appends imports, the load and persist methods and helper methods to the inherited source buffer,
 * and turns an IllegalArgumentException into a CompilationException that names the mapping.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.database.TableView;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MapORMapping;
import com.dorbevel.util.ClassUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ORMapCompilation
  extends ORCompilation
{
  /**
   * Set by init from the field's mapping; every generator reads the key, value and primary-key
   * fields from it.
   */
  private MapORMapping mapping;
  /**
   * Name of the map key's type, written into the generated cast of each key slot in persist.
   */
  private String mapKeyTypeName;
  /**
   * The map key and value fields of the owner-keyed view, filled by constructTable;
   * appendGetObjectsMethod iterates it, so constructTable must run before compile.
   */
  private Set nonPrimaryKeyViewFields;
  /**
   * Owner primary key plus map key in a TreeSet; persist binds delete, insert and update keys by
   * iterating this same set, which constructTable also hands to the primary-keys view as its key.
   */
  private SortedSet primaryKeyPropertyFields;

  public ORMapCompilation(ORCompilation slave)
  {
    super(slave);
  }
  /**
   * Also sets the local flag, which is passed to each JDBC getter call emitted for this class.
   */
  public ORMapCompilation(ORCompilation slave, boolean _local) {
    super(slave);
    this.local = _local;
  }
  public ORMapCompilation() {
  }
  /**
   * Returns super.init's result; the mapping checks and the caching of type names run only when
   * that result is true. A missing mapping, key field or key type fails with a
   * NullPointerException, not a CompilationException.
   */
  public boolean init() throws CompilationException {
    boolean init = super.init("ORMap");
    if (init) {
      this.mapping = ((MapORMapping)this.orField.getORMapping());
      if (this.mapping == null) {
        throw new NullPointerException("mapping was null");
      }
      if (this.mapping.getMapKeyField() == null) {
        throw new NullPointerException("mapping key field was null");
      }
      if (this.mapping.getMapKeyField().getType() == null) {
        throw new NullPointerException("mapping key field type was null");
      }
      this.orField = this.orField;
      this.compilation = this.compilation;
      this.mapKeyTypeName = this.mapping.getMapKeyField().getType().getName();
      this.valueTypeName = this.mapping.getValueField().getType().getName();
    }
    return init;
  }

  /**
   * Only the table behind the primary-keys view is created; the owner-keyed view shares that same
   * table.
   */
  protected void createTable()
    throws CompilationException
  {
    this.compilation.createTable(getPrimaryKeysTable());
  }

  public boolean constructTable()
    throws InstantiationException, CompilationException
  {
    // Reads the mapping from the field itself, so this method does not depend on the mapping field
    // that init sets.
    MapORMapping mapping = (MapORMapping)this.orField.getORMapping();

    Set fields = new HashSet();
    fields.add(mapping.getValueField());
    // The table is keyed by the owner's primary key together with the map key
    this.primaryKeyPropertyFields = new TreeSet();
    this.primaryKeyPropertyFields.add(mapping.getPrimaryKey());
    this.primaryKeyPropertyFields.add(mapping.getMapKeyField());
    ContainerManagedField primaryKeyField = new ContainerManagedField(null, this.orField.getContext(), "The Map-key");
    primaryKeyField.setFields(this.primaryKeyPropertyFields);

    // The table is looked up in the owning compilation's schema, honouring whether the mapping
    // names it explicitly; the value is the view's only non-key field.
    setPrimaryKeysTable(new TableView(this.compilation.compilation.getTable(mapping, mapping.isTableExplicitlyDefined(), this.compilation.schema), primaryKeyField, fields, true, this.compilation));

    getPrimaryKeysTable().setEnvironment(this.compilation.getContainer(), this.compilation.getSchema());
    mapping.setTableName(getPrimaryKeysTable().getTable().getName());

    this.nonPrimaryKeyViewFields = new HashSet();
    this.nonPrimaryKeyViewFields.add(mapping.getMapKeyField());
    this.nonPrimaryKeyViewFields.add(mapping.getValueField());

    // Second view on the same table, keyed by the owner's primary key alone, so a select through
    // it returns every entry of one owner, with map key and value as result columns.
    setNonPrimaryKeyTable(new TableView(getPrimaryKeysTable().getTable(), mapping.getPrimaryKey(), this.nonPrimaryKeyViewFields, true, this.compilation));

    getNonPrimaryKeyTable().setEnvironment(this.compilation.getContainer(), this.compilation.getSchema());

    return true;
  }

  public void compile()
    throws CompilationException
  {
    try
    {
      // The order of these calls fixes the layout of the generated class, and the closing brace
      // must be appended last.
      appendImports();
      appendClassStart("ORMap");

      appendGetObjectsMethod();

      appendPersistMethod();

      addDeleteEntriesMethod();

      appendIsValueImmutable();

      appendInitializeObject();

      this.source.append("}\n");
    } catch (IllegalArgumentException e) {
      throw new CompilationException(new StringBuffer().append("Error in map-mapping '").append(this.orField.getName()).append("': ").append(e.getMessage()).toString());
    }
  }

  public void appendGetObjectsMethod()
    throws CompilationException
  {
    appendGetObjectsStart();

    // The generated code asks the connection for a cached custom statement built from the
    // owner-keyed view's select text.
    this.source.append("Flag statementCached = new Flag(false);\n PreparedStatement statement =  connection.getCustomStatement(statementCached,\"");

    this.source.append(this.nonPrimaryKeyTable.getPreparedSelectStatement(false, "statement"), true);

    // Binds the owner's primary key as the select's only parameter, using a fresh iteration.
    appendSetPrimaryKeys("statement", new TableIteration());

    this.source.append("ResultSet set = statement.executeQuery();\n");

    this.source.append("while(set.next())\n{\n");

    // key and value are reset to null on every row before the getters assign them.
    this.source.append(new StringBuffer().append(this.mapping.getMapKeyField().getType().getName()).append(" key = null;\n").toString());

    this.source.append(new StringBuffer().append(this.valueTypeName).append(" value = null;\n").toString());

    TableIteration tableIteration = new TableIteration();
    // The HashSet's iteration order decides which getter is emitted first, and both getters share
    // one TableIteration. The comparison is by identity, so any element other than the map key
    // field is read as the value.
    for (Iterator i = this.nonPrimaryKeyViewFields.iterator(); i.hasNext(); ) {
      if (i.next() == this.mapping.getMapKeyField())
      {
        EntityBeanCompilation.appendJDBCGetterMethod(this.local, "key", this.source, false, "set", this.mapping.getMapKeyField(), tableIteration, this.compilation, "context", this);
      }
      else
      {
        EntityBeanCompilation.appendJDBCGetterMethod(this.local, "value", this.source, false, "set", this.mapping.getValueField(), tableIteration, this.compilation, "context", this);
      }

    }

    // The generated loop calls initializeObject on each value only when the value has a dependent
    // compilation and the mapping's peer has a named relation.
    if ((this.valueDependent != null) && (this.mapping.peer != null) && (this.mapping.peer.getRelation() != null) && (this.mapping.peer.getRelation().getName() != null))
    {
      this.source.append("initializeObject(value);\n");
    }

    // Entries are stored as consecutive key/value pairs
    this.source.append("found.add(key);\nfound.add(value);\n");

    appendGetObjectsEnd();
  }

  public void appendPersistMethod()
    throws CompilationException
  {
    this.source.append("public void persist(DataSourceConnection connection) throws java.sql.SQLException\n");
    this.source.append("{\n");
    this.source.append("try\n");
    this.source.append("{\n");
    this.source.append("if(this.objects != null)\n");
    this.source.append("{\n");

    // The generated persist does nothing when objects is null; otherwise it defines the owner's
    // primary key and prepares three statements on the key-plus-map-key view.
    appendDefinePrimaryKey();

    this.source.append("PreparedStatement deleteStatement = connection.getCustomStatement(\"");
    this.source.append(this.primaryKeysTable.getPreparedDeleteStatement(false), true);
    this.source.append("\"");
    EntityBeanDescriptor bean = this.compilation.descriptor;
    // With a batch size of 10 the delete call gets the extra arguments ",10,false"; a batch size
    // of 0 or 1 adds nothing.
    if (bean.getBatchSize() > 1) {
      this.source.append(new StringBuffer().append(",").append(bean.getBatchSize()).append(",false").toString());
    }
    this.source.append(");\n");

    this.source.append("PreparedStatement updateStatement = connection.getCustomStatement(\"");
    this.source.append(this.primaryKeysTable.getPreparedUpdateStatement(false), true);
    this.source.append("\"");
    if (bean.getBatchSize() > 1) {
      // Update batching passes the bean's delay-until-commit flag instead of false, giving for
      // example ",10,true" when updates are delayed.
      this.source.append(new StringBuffer().append(",").append(bean.getBatchSize()).append(",").append(bean.getDelayUpdatesUntilCommit()).toString());
    }
    this.source.append(");\n");

    this.source.append("PreparedStatement insertStatement = connection.getCustomStatement(\"");
    this.source.append(this.primaryKeysTable.getPreparedInsertStatement(false), true);
    this.source.append("\"");
    if (bean.getBatchSize() > 1) {
      this.source.append(new StringBuffer().append(",").append(bean.getBatchSize()).append(",false").toString());
    }
    this.source.append(");\n");

    // The generated loop steps by two over key/value slots and skips every value slot that is not
    // a ChangedValue, so unchanged entries cost no SQL; a null new value means removal.
    this.source.append(new StringBuffer().append("int length = objects.length;\nfor(int i = 0; i < objects.length; i += 2)\n{\nif(!(objects[i + 1] instanceof ChangedValue))\ncontinue;\n\nChangedValue change = (ChangedValue)objects[i + 1];\n").append(this.mapKeyTypeName).append(" key = (").append(this.mapKeyTypeName).append(")objects[i];\n").append(this.valueTypeName).append(" value = (").append(this.valueTypeName).append(")change.newValue;\n").append("\n").append("if(value == null)\n").append("{\n").toString());

    TableIteration deleteIteration = new TableIteration();
    // A delete binds only the key columns, in the sorted set's order: the owner key from
    // __thePrimaryKey and the map key from key.
    for (Iterator i = this.primaryKeyPropertyFields.iterator(); i.hasNext(); ) {
      if (i.next() == this.mapping.getPrimaryKey())
      {
        this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "deleteStatement", this.mapping.getPrimaryKey().getType(), deleteIteration, "__thePrimaryKey", this.mapping.getPrimaryKey(), "context", true);
      }
      else
      {
        this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "deleteStatement", this.mapping.getMapKeyField().getType(), deleteIteration, "key", this.mapping.getMapKeyField(), "context", true);
      }

    }

    this.source.append("deleteStatement.executeUpdate();\n");

    // A null old value marks a new entry, so its row is inserted; any other change becomes an
    // update.
    this.source.append("}\nelse if(change.oldValue == null)\n");
    this.source.append("{\n");

    TableIteration insertIteration = new TableIteration();

    // Insert and update both bind the value before the key columns, which follow in sorted-set
    // order.
    this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "insertStatement", this.mapping.getValueField().getType(), insertIteration, "value", this.mapping.getValueField(), "context", true);

    for (Iterator i = this.primaryKeyPropertyFields.iterator(); i.hasNext(); ) {
      if (i.next() == this.mapping.getPrimaryKey())
      {
        this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "insertStatement", this.mapping.getPrimaryKey().getType(), insertIteration, "__thePrimaryKey", this.mapping.getPrimaryKey(), "context", true);
      }
      else
      {
        this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "insertStatement", this.mapping.getMapKeyField().getType(), insertIteration, "key", this.mapping.getMapKeyField(), "context", true);
      }

    }

    this.source.append("insertStatement.executeUpdate();\n");
    // Replacing the ChangedValue with the plain value makes the next persist skip this slot.
    this.source.append("objects[i + 1] = value;\n");

    this.source.append("}\nelse\n");

    this.source.append("{\n");

    TableIteration updateIteration = new TableIteration();

    this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "updateStatement", this.mapping.getValueField().getType(), updateIteration, "value", this.mapping.getValueField(), "context", true);

    for (Iterator i = this.primaryKeyPropertyFields.iterator(); i.hasNext(); ) {
      if (i.next() == this.mapping.getPrimaryKey())
      {
        this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "updateStatement", this.mapping.getPrimaryKey().getType(), updateIteration, "__thePrimaryKey", this.mapping.getPrimaryKey(), "context", true);
      }
      else
      {
        this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "updateStatement", this.mapping.getMapKeyField().getType(), updateIteration, "key", this.mapping.getMapKeyField(), "context", true);
      }

    }

    this.source.append("updateStatement.executeUpdate();\n");

    this.source.append("objects[i + 1] = value;\n");

    this.source.append("}\n");
    this.source.append("}\n");

    // clearRemoved runs only when the loop finishes without an exception.
    this.source.append("clearRemoved();\n");
    this.source.append("}\n");
    this.source.append("}\n");
    this.source.append(getCatches());
    this.source.append("finally\n");
    this.source.append("{\n");
    // The finally block always clears dirty and, when entries were deleted, shrinks objects by two
    // slots per deleted entry, keeping the leading slots; for example, 6 slots with deleted equal
    // to 1 leave the first 4.
    this.source.append("dirty = false;\n");
    this.source.append("if(deleted > 0)\n");
    this.source.append("{\n");
    this.source.append("Object[] newArray = new Object[objects.length - (deleted * 2)];\n");
    this.source.append("System.arraycopy(this.objects, 0, newArray, 0, newArray.length);\n");
    this.source.append("this.objects = newArray;\n");
    this.source.append("deleted = 0;\n");
    this.source.append("}\n");
    this.source.append("}\n");
    this.source.append("}\n");
    this.source.append("\n");
  }

  public void appendSetPrimaryKeys(String statementName, TableIteration tableIteration) throws CompilationException
  {
    Class primaryKeyClass = ((EntityBeanDescriptor)this.orField.getContext()).getPrimaryKeyClass();
    // The stored primary key is cast to the bean's primary-key class, and
    // ClassUtils.getConvertSource turns that expression into source of the mapping's primary-key
    // type, which is then bound through the primary-keys view with the caller's iteration.
    String primaryKeyVariable = ClassUtils.getConvertSource(new StringBuffer().append("((").append(primaryKeyClass.getName()).append(")this.primaryKey)").toString(), primaryKeyClass, this.mapping.getPrimaryKey().getType());

    this.getPrimaryKeysTable().appendPreparedSet(this.source, false, statementName, this.mapping.getPrimaryKey().getType(), tableIteration, primaryKeyVariable, this.mapping.getPrimaryKey(), "context", true);
  }
}
