/*
 * Writes a collection field's object-relational mapping as an XML element whose tag comes from the
 * field's persistence type: set-mapping, list-mapping, or collection-mapping for any other type.
 * The element carries the table name and then an optional primkey-mapping block and an optional
 * value-mapping block. Each block hands its body to the contained field's writeOrionXML, indented
 * one tab deeper. getWrapperName reports the name of the compilation held by the superclass.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

public class CollectionORMapping extends ORMapping {

  public CollectionORMapping(ContainerManagedField field, int type)
  {
    super(field, type);
  }

  public CollectionORMapping(Node node,ContainerManagedField field, int type, EJBPackage jar)
    throws InstantiationException
  {
    super(node,field, type, jar);
  }

  public void writeXML(PrintWriter out, String indention) throws IOException
  {
    // This reads the type from orField, while the immutable test below uses this mapping's own
    // getPersistenceType.
    String name;
    if (orField.getPersistenceType() == ContainerManagedField.PERSISTENCE_SET)
      name = "set";
    else if (orField.getPersistenceType() == ContainerManagedField.PERSISTENCE_LIST)
      name = "list";
    else
      name = "collection";
    out.print(indention + "<" + name+ "-mapping");
    out.println (" table=\"" + XMLUtils.encode(getTableName())+"\">");
    // A nested block is left out when its field is null, so the output can hold only the table
    // attribute.
    if (keyField != null)
    {
      out.println (indention+"\t<primkey-mapping>");
      keyField.writeOrionXML(out,indention + "\t\t");
      out.println(indention + "\t</primkey-mapping>");
    }
    if (valueField != null)
    {
      out.print(indention + "\t<value-mapping type=\"" + XMLUtils.encode(typeName)+"\"");
      // The immutable attribute appears only when it differs from the default. For PERSISTENCE_MAP
      // and PERSISTENCE_SET only false is written, and for the others only true.
      if (getPersistenceType() == ContainerManagedField.PERSISTENCE_MAP
        || getPersistenceType() == ContainerManagedField.PERSISTENCE_SET)
      {
        if (!isValueImmutable())
          out.print(" immutable=\"false\"");
      }
      else if (isValueImmutable())
        out.print(" immutable=\"true\"");
      out.println(">");
      valueField.writeOrionXML(out,indention+ "\t\t");
      out.println(indention + "\t</value-mapping>");
    }
    out.println(indention+"</" + name + "-mapping>");
  }

  public String getWrapperName()
  {
    return compilation.getName();
  }

}
