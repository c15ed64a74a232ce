/*
 * Generates Java source for an "ORSet" class that loads and stores a collection-valued
 * container-managed field, one row per member. init records the CollectionORMapping before the
 * shared init; the two table views are read from inherited state, and compile appends the load
 * method, the persist method and helper methods to the source buffer. The generated persist
 * deletes rows for removed members and inserts rows for added ones, with no update path. For a
 * bidirectional one-to-many slave it writes no SQL and only settles the in-memory changes, and a
 * many-to-many slave never creates its table here.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.CollectionORMapping;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ClassUtils;

import java.util.Iterator;

public class ORSetCompilation
  extends ORCompilation
{
  /**
   * Set by init; all generators read the key, value and primary-key fields from it.
   */
  CollectionORMapping mapping;
  public ORSetCompilation(ORCompilation slave)
  {
    super(slave);
  }
  /**
   * Also sets the local flag, which is passed to the value getter emitted in the load method.
   */
  public ORSetCompilation(ORCompilation slave, boolean _local) {
    super(slave);
    this.local = _local;
  }
  public ORSetCompilation() {
  }

  /**
   * The mapping is assigned before super.init, so it is set whatever super.init returns.
   */
  public boolean init() throws CompilationException {
    this.mapping = ((CollectionORMapping)this.orField.getORMapping());
    return super.init("ORSet");
  }
  protected void createTable()
    throws CompilationException
  {
    // A many-to-many slave gets no table created here.
    if (!this.mapping.isManyToManySlave()) {
      this.compilation.createTable(getPrimaryKeysTable());
    }
  }
  public void compile() throws CompilationException {
    try {
      // The order fixes the generated class layout; unlike the map variant, it also emits
      // appendGetTransaction's output.
      appendImports();
      appendClassStart("ORSet");

      appendGetObjectsMethod();

      appendPersistMethod();

      addDeleteEntriesMethod();

      appendIsValueImmutable();

      appendInitializeObject();

      appendGetTransaction();

      this.source.append("}\n");
    } catch (IllegalArgumentException e) {
      throw new CompilationException(new StringBuffer().append("Error in set-mapping '").append(this.orField.getName()).append("': ").append(e.getMessage()).toString());
    }
  }

  public void appendGetObjectsMethod()
    throws CompilationException
  {
    appendGetObjectsStart();

    this.source.append("Flag statementCached = new Flag(false);\n PreparedStatement statement =  connection.getCustomStatement(statementCached,\"");
    this.source.append(this.nonPrimaryKeyTable.getPreparedSelectStatement(false, "statement"), true);

    // Builds source that casts this.primaryKey to the bean's primary-key class and converts it to
    // the mapping's primary-key type.
    String primaryKeyVar = ClassUtils.getConvertSource(new StringBuffer().append("((").append(this.compilation.descriptor.getPrimaryKeyClassName()).append(")this.primaryKey)").toString(), this.compilation.descriptor.getPrimaryKeyClass(), this.mapping.getPrimaryKey().getType());

    // The converted key is bound through the primary-keys view as the select's parameter, with a
    // fresh iteration.
    this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "statement", this.mapping.getPrimaryKey().getType(), new TableIteration(), primaryKeyVar, this.mapping.getPrimaryKey(), "context", true);

    this.source.append("ResultSet set = statement.executeQuery();\n");

    this.source.append("while(set.next())\n{\n");

    this.source.append(new StringBuffer().append(this.valueTypeName).append(" value = null;\n").toString());

    TableIteration tableIteration = new TableIteration();
    // Each row yields a single value column, read with its own iteration.
    EntityBeanCompilation.appendJDBCGetterMethod(this.local, "value", this.source, false, "set", this.mapping.getValueField(), tableIteration, this.compilation, "context", this);

    // initializeObject is emitted only when the value has a dependent compilation and the peer has
    // a named relation.
    if ((this.valueDependent != null) && (this.mapping.peer != null) && (this.mapping.peer.getRelation() != null) && (this.mapping.peer.getRelation().getName() != null))
    {
      this.source.append("initializeObject(value);\n");
    }

    this.source.append("found.add(value);\n");

    appendGetObjectsEnd();
  }

  public void appendPersistMethod() throws CompilationException
  {
    this.source.append("public void persist(DataSourceConnection connection) throws java.sql.SQLException\n{\n");

    // checkScope is emitted first in both branches.
    this.source.append("this.checkScope();\n\n");
    // The owning side of a bidirectional one-to-many stores the relation, so no statements are generated here
    if (this.mapping.isOneToManyBiSlave()) {
      // For each ChangedValue slot the generated code stores the new value in place; on a removal
      // with a non-null old value it casts the old value to EntityEJBObject and calls
      // updateFieldsBeforeLoadState. It then calls clearRemoved, clears dirty and returns; there
      // is no finally, so an exception leaves dirty as it was.
      this.source.append(new StringBuffer().append("if(this.objects != null)\n{\nint length = objects.length;\nfor(int i = 0; i < objects.length; i++)\n{\nif(!(objects[i] instanceof ChangedValue))\ncontinue;\n\nChangedValue change = (ChangedValue)objects[i];\n").append(this.valueTypeName).append(" value = (").append(this.valueTypeName).append(")change.newValue;\n").append("\n").append("if(value != null)\n").append("{\n").append("objects[i] = value;\n").append("}\n").append("else if(change.oldValue != null)\n").append("{\n").append("((com.dorbevel.server.ejb.EntityEJBObject) change.oldValue).updateFieldsBeforeLoadState();\n").append("}\n").append("}\n").append("clearRemoved();\n").append("}\n").append("dirty = false;\n").append("return;\n").append("}\n\n").toString());
    }
    else
    {
      this.source.append("try\n");
      this.source.append("{\n");
      this.source.append("if(this.objects != null)\n");
      this.source.append("{\n");

      appendDefinePrimaryKey();

      // Only delete and insert are prepared, because a set member is either present or absent.
      this.source.append("PreparedStatement deleteStatement = connection.getCustomStatement(\"");
      this.source.append(this.primaryKeysTable.getPreparedDeleteStatement(false), true);
      this.source.append("\"");
      EntityBeanDescriptor bean = this.compilation.descriptor;
      if (bean.getBatchSize() > 1) {
        this.source.append(new StringBuffer().append(",").append(bean.getBatchSize()).append(",false").toString());
      }
      this.source.append(");\n");

      this.source.append("PreparedStatement insertStatement = connection.getCustomStatement(\"");
      // The insert comes from the owner-keyed view, while the delete and the existence check use
      // the key-plus-value view.
      this.source.append(this.nonPrimaryKeyTable.getPreparedInsertStatement(false), true);
      this.source.append("\"");
      if (bean.getBatchSize() > 1) {
        this.source.append(new StringBuffer().append(",").append(bean.getBatchSize()).append(",false").toString());
      }
      this.source.append(");\n");

      // Steps by one slot; for a removal the old value is taken so the delete can name the row. A
      // ChangedValue whose old and new values are both non-null matches neither branch and emits
      // no SQL.
      this.source.append(new StringBuffer().append("int length = objects.length;\nfor(int i = 0; i < objects.length; i++)\n{\nif(!(objects[i] instanceof ChangedValue))\ncontinue;\n\nChangedValue change = (ChangedValue)objects[i];\n").append(this.valueTypeName).append(" value = (").append(this.valueTypeName).append(")change.newValue;\n").append("\n").append("if(value == null)\n").append("{\n").append("value = (").append(this.valueTypeName).append(")change.oldValue;\n").toString());

      TableIteration deleteIteration = new TableIteration();
      // Walks the primary-keys view's key columns: an identity match with the key field binds the
      // owner key, and every other column binds the value.
      for (Iterator i = this.getPrimaryKeysTable().getPrimaryKey().getPropertyFields().iterator(); i.hasNext(); ) {
        if (i.next() == this.mapping.getKeyField())
          this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "deleteStatement", this.mapping.getPrimaryKey().getType(), deleteIteration, "__thePrimaryKey", this.mapping.getPrimaryKey(), "context", true);
        else
          this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "deleteStatement", this.mapping.getValueField().getType(), deleteIteration, "value", this.mapping.getValueField(), "context", true);
      }
      this.source.append("deleteStatement.executeUpdate();\n");

      this.source.append("}\nelse if(change.oldValue == null)\n");
      this.source.append("{\n");

      TableIteration insertIteration = new TableIteration();

      // The insert binds the value first, then the owner's primary key.
      this.getNonPrimaryKeyTable().appendPreparedSet(this.source, false, "insertStatement", this.mapping.getValueField().getType(), insertIteration, "value", this.mapping.getValueField(), "context", true);

      this.getNonPrimaryKeyTable().appendPreparedSet(this.source, false, "insertStatement", this.mapping.getPrimaryKey().getType(), insertIteration, "__thePrimaryKey", this.mapping.getPrimaryKey(), "context", true);

      // A failed insert is tolerated when the row already exists
      this.source.append("try\n");
      this.source.append("{\n");
      this.source.append("insertStatement.executeUpdate();\n");
      this.source.append("}\n");
      this.source.append("catch(SQLException e)\n");
      this.source.append("{\n");

      // The check reuses the key-plus-value view's select, bound the same way as the delete, and
      // closes its result set before deciding whether to rethrow.
      this.source.append("PreparedStatement checkForInstanceStatement = connection.getCustomStatement(\"");
      this.source.append(this.primaryKeysTable.getPreparedSelectStatement(false, "checkForInstanceStatement"), true);

      TableIteration checkForInstanceIteration = new TableIteration();
      for (Iterator i = this.getPrimaryKeysTable().getPrimaryKey().getPropertyFields().iterator(); i.hasNext(); ) {
        if (i.next() == this.mapping.getKeyField())
          this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "checkForInstanceStatement", this.mapping.getPrimaryKey().getType(), checkForInstanceIteration, "__thePrimaryKey", this.mapping.getPrimaryKey(), "context", true);
        else this.getPrimaryKeysTable().appendPreparedSet(this.source, false, "checkForInstanceStatement", this.mapping.getValueField().getType(), checkForInstanceIteration, "value", this.mapping.getValueField(), "context", true);
      }
      this.source.append("ResultSet checkSet = checkForInstanceStatement.executeQuery();\n");
      this.source.append("boolean existed = checkSet.next();\n");
      this.source.append("checkSet.close();\n");
      this.source.append("if(!existed) throw e;\n");
      this.source.append("}\n");

      // Only inserted slots are replaced with the plain value here; removed slots are not touched
      // in this loop.
      this.source.append("objects[i] = value;\n");

      this.source.append("}\n");
      this.source.append("}\n");
      this.source.append("}\n");
      this.source.append("}\n");
      this.source.append(getCatches());
      this.source.append("finally\n");
      this.source.append("{\n");
      // Here clearRemoved and the dirty reset run in finally, so they happen even when a statement
      // fails, unlike the map variant.
      this.source.append("clearRemoved();\n");
      this.source.append("dirty = false;\n");
      this.source.append("}\n");
      this.source.append("}\n");
      this.source.append("\n");
    }
  }
}
