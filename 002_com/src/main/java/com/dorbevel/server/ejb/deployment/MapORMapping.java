/*
 * Describes the OR mapping of a container-managed field whose value is a map: a table holding the
 * owner's primary key, a map key column set and a value column set. The inherited ORMapping holds
 * the table, key field, value field and value type. This class adds the map key's type name and
 * its field. init creates the key field if absent, runs the base init and then resolves the key
 * type through the bean context's class loader. writeXML writes all three parts back out and needs
 * init to have run first, since the key field is created there.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

public class MapORMapping extends ORMapping
{
    /**
     * Fully qualified class name of the map keys; init falls back to java.lang.Object when it is
     * still null.
     */
    protected String mapKeyTypeName;
    protected ContainerManagedField mapKeyField;


    public MapORMapping(ContainerManagedField orField)
    {
        super(orField, 6);
    }

    public MapORMapping(Node node, ContainerManagedField orField, EJBPackage ejbPackage)
        throws InstantiationException
    {
        super(node, orField, 6, ejbPackage);
    }

    public ContainerManagedField getMapKeyField() {
        return mapKeyField;
    }

    // XML IO

    public void writeXML(PrintWriter out, String indent) throws IOException
    {
        out.println(indent+"<map-mapping table=\""+XMLUtils.encode(getTableName())+"\">");

        out.println(indent+"\t<primkey-mapping>");
        keyField.writeOrionXML(out, indent+"\t\t");
        out.println(indent+"\t</primkey-mapping>");

        // Both the type name and the field come from init, so calling this before init fails on
        // mapKeyField.
        out.println(indent+"\t<map-key-mapping type=\""+XMLUtils.encode(mapKeyTypeName)+"\">");
        mapKeyField.writeOrionXML(out, indent+"\t\t");
        out.println(indent+"\t</map-key-mapping>");

        out.print(indent+"\t<value-mapping type=\""+XMLUtils.encode(typeName)+'"');
        // The immutable attribute is written only when it differs from the default. For
        // PERSISTENCE_MAP and PERSISTENCE_SET the default is mutable; for all others it is
        // immutable.
        if (getPersistenceType()==ContainerManagedField.PERSISTENCE_MAP
            ||getPersistenceType()==ContainerManagedField.PERSISTENCE_SET)
        {
            // verify immutable... by default not
            if (!isValueImmutable())
                out.print(" immutable=\"false\"");
        } else {
            // verify immutable... by default it is
            if (isValueImmutable())
                out.print(" immutable=\"true\"");
        }
        // Closes the value-mapping start tag after the optional immutable attribute.
        out.println('>');
        valueField.writeOrionXML(out, indent+"\t\t");
        out.println(indent+"\t</value-mapping>");

        out.println(indent+"</map-mapping>");
    }

    // Init

    public String getWrapperName() {
        // Taken from the inherited compilation object, so it is only available once that has been
        // set.
        return compilation.getName();
    }

    public void setMapKeyTypeName(String mapKeyType) {
        this.mapKeyTypeName = mapKeyType;
    }

    public void init(ContainerManagedField keyField,
                     EJBDeploymentContext ctx,
                     ORNameMapper mapper,
                     DatabaseSchema db,
                     Class wrapperClass)
    throws InstantiationException
    {
        // A key field that already exists is kept, and its type name then gets no default.
        if (mapKeyField == null) {
          mapKeyField = new ContainerManagedField(null, orField.getContext(), "key");
          // keys default to java.lang.Object when no type was given
          if (mapKeyTypeName == null)
            mapKeyTypeName = "java.lang.Object";
        }

        // The base mapping is set up after the key field exists but before the key field itself is
        // initialized.
        super.init(keyField, ctx, mapper, db, wrapperClass);

        try {
            // The key class is loaded and initialized with the bean context's class loader, so key
            // types from the deployed package resolve.
            mapKeyField.init(ctx, db, null, Class.forName(mapKeyTypeName, true, orField.getContext().getClassLoader()));
        } catch (ClassNotFoundException e) {
            // A missing key class is reported as an InstantiationException that names the type.
            throw new InstantiationException(
                    "Bean-type '"+mapKeyTypeName+"' used in or-mapping not found");
        }

    }
}
