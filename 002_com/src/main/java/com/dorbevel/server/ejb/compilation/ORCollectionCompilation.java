/*
 * Generates the source of a class that extends ORCollection for one collection-mapped entity
 * field; init must run first because it sets mapping. compile runs once per instance and emits
 * imports, the class start, getObjects, persist, deleteEntries and helpers. It turns an
 * IllegalArgumentException into a CompilationException naming the field. The generated persist
 * walks objects and writes only entries wrapped as ChangedValue, through prepared delete and
 * insert statements. When objects is null it inserts the pending added array, and a finally clears
 * dirty and added. For the slave side of a bidirectional one-to-many mapping it emits no SQL.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.CollectionORMapping;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.util.Iterator;

public class ORCollectionCompilation extends ORCompilation
{
    protected CollectionORMapping mapping;
    private boolean compiled;

    public ORCollectionCompilation(ORCompilation slave)
    {
        super(slave);

        // The single-argument constructor makes the collection local; the two-argument form takes
        // the flag.
        local = true;
    }

    public ORCollectionCompilation(ORCompilation slave, boolean _local)
    {
        super(slave);

        local = _local;
    }

    public ORCollectionCompilation() {}

    public boolean init() throws CompilationException
    {
        mapping = (CollectionORMapping)orField.getORMapping();

        return super.init("ORCollection");
    }

    protected void createTable() throws CompilationException
    {
        // Slave sides of many-to-many and bidirectional one-to-many mappings create no table here.
        if(mapping.isManyToManySlave() || mapping.isOneToManyBiSlave())
                return;

        compilation.createTable(getNonPrimaryKeyTable());
    }

    /**
     * Emitted at the end of getObjects: pending additions are merged into found and added is
     * cleared, so they are not merged twice.
     */
    public void appendGetObjectsEndInterceptor()
    {
        source.append("if(this.added != null)\n{\n");
        source.append("found.addAll(java.util.Arrays.asList(this.added));\n");
        source.append("added = null;\n");
        source.append("}\n");
    }

    public void compile() throws CompilationException
    {
        // A second compile on the same instance fails with InternalError instead of appending a
        // duplicate class to source.
        if(compiled) throw new InternalError("Already compiled");

        compiled = true;

        try
        {
            appendImports();

            appendClassStart("ORCollection");

            appendGetObjectsMethod();
            appendPersistMethod();
            this.addDeleteEntriesMethod();

            appendIsValueImmutable();

            appendInitializeObject();
            appendGetTransaction();

            source.append("}\n");
        }
        catch(IllegalArgumentException e)
        {
            throw new CompilationException("Error in collection-mapping '" +
                orField.getName() + "': " + e.getMessage());
        }
    }

    public void appendPersistMethod() throws CompilationException
    {
        source.append("public void persist(DataSourceConnection connection) throws java.sql.SQLException\n");
        source.append("{\n");
        source.append("this.checkScope();\n");

        // Slave branch: the generated code acts only on entries whose new value is non-null and
        // replaces the ChangedValue with that value.
        if(mapping.isOneToManyBiSlave())
        {
            source.append(
                "if(this.objects != null)\n" +
                "{\n" +
                "int length = objects.length;\n" +
                "for(int i = 0; i < objects.length; i++)\n" +
                "{\n" +
                "if(!(objects[i] instanceof ChangedValue))\n" +
                "continue;\n" +
                "\n" +
                "ChangedValue change = (ChangedValue)objects[i];\n");
            source.append(valueTypeName).append(" value = (").append(valueTypeName).append(")change.newValue;\n");
            source.append("\n");
            source.append("if(value != null)\n");
            source.append("{\n");
            source.append("objects[i] = value;\n");
            // Outside a transaction the peer is recorded through getCoreSetCode; inside one, any
            // old peer has updateFieldsBeforeLoadState called on it.
            source.append("if ( ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ) {\n");
            source.append(getCoreSetCode());
            source.append("}\n");
            source.append("else if(change.oldValue != null)\n");
            source.append("{\n");
            source.append("((com.dorbevel.server.ejb.EntityEJBObject) change.oldValue).updateFieldsBeforeLoadState();\n");
            source.append("}\n");
            source.append("}\n");
            source.append("}\n");

            source.append("clearRemoved();\n");
            source.append("}\n");
            // The generated method returns early with dirty cleared, skipping the delete and
            // insert code below.
            source.append("dirty = false;\n");
            source.append("return;\n");
            source.append("}\n");
            source.append("\n");

            return;
        }

        source.append("try\n");
        source.append("{\n");
        source.append("if(this.objects != null)\n");
        source.append("{\n");
        appendDefinePrimaryKey();

        source.append("PreparedStatement deleteStatement = connection.getCustomStatement(\"");
        EntityBeanDescriptor bean = compilation.descriptor;
        source.append(nonPrimaryKeyTable.getPreparedDeleteStatement(false, true), true);
        source.append("\"");
        // With a batch size above one the statement is requested with the size and false as extra
        // arguments, e.g. a size of 20 appends ,20,false.
        if(bean.getBatchSize() > 1)
            source.append("," + bean.getBatchSize() + ",false");
        source.append(");\n");
        source.append("PreparedStatement insertStatement = connection.getCustomStatement(\"");
        source.append(nonPrimaryKeyTable.getPreparedInsertStatement(false), true);
        source.append("\"");
        if(bean.getBatchSize() > 1)
            source.append("," + bean.getBatchSize() + ",false");
        source.append(");\n");

        source.append(
            "int length = objects.length;\n" +
            "for(int i = 0; i < objects.length; i++)\n" +
            "{\n" +
            "if(!(objects[i] instanceof ChangedValue))\n" +
            "continue;\n" +
            "\n" +
            "ChangedValue change = (ChangedValue)objects[i];\n");
        source.append(valueTypeName).append(" value = (").append(valueTypeName).append(")change.newValue;\n");
        source.append("\n");
        // A null new value marks a removal, so the old value supplies the bound values for the
        // delete.
        source.append("if(value == null)\n");
        source.append("{\n");
        source.append("value = (").append(valueTypeName).append(")change.oldValue;\n");

        TableIteration deleteIteration = new TableIteration();
        // For each primary-key field other than the mapping's key field the value field is bound
        // into the delete statement; the primary-key binding after the loop shares the same
        // deleteIteration.
        Iterator fields = getPrimaryKeysTable().getPrimaryKey().getPropertyFields().iterator();
        while(fields.hasNext())
        {
            Object field = fields.next();
            if(field == mapping.getKeyField())
                continue;

            getPrimaryKeysTable().appendPreparedSet(source, false,
                    "deleteStatement", mapping.getValueField().getType(), deleteIteration,
                    "value", mapping.getValueField(), "context", true);
        }

        getPrimaryKeysTable().appendPreparedSet(source, false,
            "deleteStatement", mapping.getPrimaryKey().getType(), deleteIteration,
            "__thePrimaryKey", mapping.getPrimaryKey(), "context", true);

        // The delete removes every matching row, so the generated loop reinserts all but one. With
        // deleteResult 3, --deleteResult gives 2 and then 1 before reaching 0, so two rows are put
        // back.
        source.append(
            "int deleteResult = deleteStatement.executeUpdate();\n" +
            "\n" +
            "if(deleteResult > 1)\n" +
            "{\n" +
            "while(--deleteResult > 0)\n" +
            "{\n");

        TableIteration insertIteration = new TableIteration();
        getNonPrimaryKeyTable().appendPreparedSet(source, false,
            "insertStatement", mapping.getValueField().getType(), insertIteration,
            "value", mapping.getValueField(), "context", true);

        getNonPrimaryKeyTable().appendPreparedSet(source, false,
            "insertStatement", mapping.getPrimaryKey().getType(), insertIteration,
            "__thePrimaryKey", mapping.getPrimaryKey(), "context", true);

        source.append(
            "insertStatement.executeUpdate();\n" +
            "}\n" +
            "}\n" +
            "}\n" +
            "else if(change.oldValue == null)\n" +
            "{\n");

        // A fresh TableIteration restarts binding for this second insert, which handles an entry
        // whose old value was null, that is, a pure addition.
        insertIteration = new TableIteration();
        getNonPrimaryKeyTable().appendPreparedSet(source, false,
        "insertStatement", mapping.getValueField().getType(), insertIteration,
        "value", mapping.getValueField(), "context", true);

        getNonPrimaryKeyTable().appendPreparedSet(source, false,
            "insertStatement", mapping.getPrimaryKey().getType(), insertIteration,
            "__thePrimaryKey", mapping.getPrimaryKey(), "context", true);

        source.append("insertStatement.executeUpdate();\n");

        // Only in the addition branch is the ChangedValue replaced by its plain value.
        source.append("objects[i] = value;\n");

        // When objects is null but added is set, added is bound to a local named objects so
        // appendInsertObjects emits the same insert code for it.
        source.append("}\n" +
            "}\n" +
            "clearRemoved();\n" +
            "}\n" +
            "else if(this.added != null)\n" +
            "{\n" +
            "Object[] objects = (Object[])this.added;\n");

        appendDefinePrimaryKey();
        appendInsertObjects();

        source.append("}\n");
        source.append("}\n");
        source.append(getCatches());
        source.append("finally\n");
        source.append("{\n");

        // In the finally, so dirty and added are reset even when the SQL throws.
        source.append("dirty = false;\n");
        source.append("added = null;\n");

        source.append("}\n" +
            "}\n" +
            "\n");
    }

    /**
     * Emits a statement that casts context.getEJBLocalObject() to this bean's generated class. It
     * then passes value, cast to the peer role's generated class, to addOutOfTransDirtyEjb on its
     * _getObject().
     */
    private String getCoreSetCode() throws CompilationException
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("( ("+compilation.className+") "+ "context.getEJBLocalObject() )")
            .append("._getObject().addOutOfTransDirtyEjb ( ("+compilation.compilation.getCompilation(mapping.peer.getRoleSource().getName()).className+") value );\n");

        return buffer.toString();
    }
}
