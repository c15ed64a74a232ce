/*
 * Generates the source of a class that extends ORList for one list-mapped entity field; init must
 * run first to set mapping. When objects is set, the generated persist deletes every row for the
 * owning primary key and reinserts all entries. Otherwise it inserts only the pending added array,
 * and a finally clears added and dirty. An IllegalArgumentException during generation becomes a
 * CompilationException naming the field.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.CollectionORMapping;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

public class ORListCompilation extends ORCompilation
{
    protected CollectionORMapping mapping;

    /**
     * Unlike the two-argument form, this constructor leaves local unchanged.
     */
    public ORListCompilation(ORCompilation slave)
    {
        super(slave);
    }

    public ORListCompilation(ORCompilation slave, boolean _local)
    {
        super(slave);

        local = _local;
    }

    public ORListCompilation() {}

    public boolean init() throws CompilationException
    {
        this.mapping = (CollectionORMapping)orField.getORMapping();

        return super.init("ORList");
    }

    /**
     * Creates the non-primary-key table in every case, with no slave-side exclusion.
     */
    protected void createTable() throws CompilationException
    {
        compilation.createTable(getNonPrimaryKeyTable());
    }

    public void compile() throws CompilationException
    {
        try
        {
            appendImports();

            appendClassStart("ORList");

            appendGetObjectsMethod();
            appendPersistMethod();

            appendIsValueImmutable();

            appendInitializeObject();
            this.addDeleteEntriesMethod();

            source.append("}\n");
        }
        catch(IllegalArgumentException e)
        {
            throw new CompilationException("Error in list-mapping '" +
                orField.getName() + "': " + e.getMessage());
        }
    }

    public void appendPersistMethod() throws CompilationException
    {
        source.append("public void persist(DataSourceConnection connection) throws java.sql.SQLException\n");
        source.append("{\n");
        source.append("try\n");
        source.append("{\n");
        appendDefinePrimaryKey();
        source.append("PreparedStatement statement;\n");
        source.append("\n");

        source.append("if(this.objects != null)\n");
        source.append("{\n");

        source.append("statement = connection.getCustomStatement(\"" +
            getNonPrimaryKeyTable().getPreparedDeleteStatement(false));
        source.append("\"");
        EntityBeanDescriptor bean = compilation.descriptor;
        if(bean.getBatchSize() > 1)
            source.append("," + bean.getBatchSize() + ",false");
        source.append(");\n");

        // Only the owner's primary key is bound, so the delete clears every stored entry before
        // the whole objects array is inserted again.
        getNonPrimaryKeyTable().appendPreparedSet(source, false,
            "statement", mapping.getPrimaryKey().getType(), new TableIteration(),
            "__thePrimaryKey", mapping.getPrimaryKey(), "context", true);

        source.append("statement.executeUpdate();\n");
        // The local objects array shadows the field so appendInsertObjects emits the same code in
        // both branches.
        source.append("Object[] objects = (Object[])this.objects;\n");

        appendInsertObjects();

        source.append("}\n");

            source.append(
            "\n" +
            "else if(this.added != null)\n" +
            "{\n" +
            "Object[] objects = (Object[])this.added;\n");

        appendInsertObjects();

        source.append("}\n" +
            "}\n");
        source.append(getCatches());
        source.append("finally\n");
        source.append("{\n");
        source.append("added = null;\n");
        source.append("dirty = false;\n");
        source.append("}\n" +
            "}\n" +
            "\n");
    }

    /**
     * Pending additions are appended to found and added is cleared, so they are not returned
     * twice.
     */
    public void appendGetObjectsEndInterceptor()
    {
        source.append("if(this.added != null)\n{\n");
        source.append("found.addAll(java.util.Arrays.asList(this.added));\n");
        source.append("added = null;\n");
        source.append("}\n");
    }
}
