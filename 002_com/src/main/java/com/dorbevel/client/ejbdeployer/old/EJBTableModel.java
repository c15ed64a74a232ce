/*
 * Builds the table rows by reflection on the bean's EJB class, keeping the non-static fields.
 * setBean rebuilds the list and notifies listeners; the row and cell getters then read from that
 * list.
 */
package com.dorbevel.client.ejbdeployer.old;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Name/type table of the instance fields declared by a bean's EJB class. Without a bean or a
 * loaded class the table is empty.
 */
public class EJBTableModel extends AbstractTableModel
{
  private static final String[] COLUMN_NAMES = { "Name", "Type" };

  private List fields = new ArrayList();

  public void setBean(BeanDescriptor bean)
  {
    fields = new ArrayList();

    Class type = bean == null ? null : bean.getEJBClass();

    if (type != null)
    {
      // getDeclaredFields returns the fields declared on this class itself, private ones included.
      // Inherited fields are left out.
      Field[] declared = type.getDeclaredFields();

      for (int i = 0; i < declared.length; i++)
      {
        if (!Modifier.isStatic(declared[i].getModifiers()))
          fields.add(declared[i]);
      }
    }

    fireTableDataChanged();
  }

  public String getColumnName(int column)
  {
    return COLUMN_NAMES[column];
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return fields.size();
  }

  public Object getValueAt(int row, int column)
  {
    Field field = (Field) fields.get(row);

    // Column 0 gives the field name and any other column gives Class.getName of its type, so an
    // int array shows as "[I".
    return column == 0 ? field.getName() : field.getType().getName();
  }
}
