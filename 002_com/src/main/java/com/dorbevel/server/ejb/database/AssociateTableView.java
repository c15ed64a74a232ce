package com.dorbevel.server.ejb.database;

import com.dorbevel.server.ejb.compilation.EntityBeanCompilation;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;

import java.util.Set;

/**
 * A view of an association table of a relation. Its columns are the fields that the entity
 * tables leave out because they are stored in the association table.
 */
public class AssociateTableView extends TableView
{
  public AssociateTableView(Table table, ContainerManagedField primaryKey, Set fields, boolean qualifyColumns, EntityBeanCompilation compilation)
  {
    super(table, primaryKey, fields, qualifyColumns, compilation);
  }

  protected boolean isColumnField(ContainerManagedField field)
  {
    return !isKeyPart(field) && field.getDatabaseFieldCount() > 0;
  }
}
