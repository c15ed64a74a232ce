/*
 * Adapts an EJBSkeleton's property list to a Swing table with one extra row after the last
 * property. Every edit is applied straight to the skeleton, and a full data change is then fired
 * so the row count follows additions and removals.
 */
package com.dorbevel.client.ejbmaker;

import javax.swing.table.AbstractTableModel;

/**
 * The properties of one skeleton: name, type, primary key, gettable, settable and description.
 * A blank row at the end adds a property; clearing a property's name removes it.
 */
public class EJBSkeletonTableModel extends AbstractTableModel
{
  private static final String[] COLUMN_NAMES = {
    "Name", "Type", "Primary key", "Gettable", "Settable", "Description"
  };

  private EJBSkeleton bean;

  public void setBean(EJBSkeleton bean)
  {
    this.bean = bean;
    fireTableDataChanged();
  }

  public String getColumnName(int column)
  {
    return COLUMN_NAMES[column];
  }

  public Class getColumnClass(int column)
  {
    // Reporting Boolean for columns 2 to 4 makes the table's default renderer and editor show
    // check boxes there.
    return (column >= 2 && column <= 4) ? Boolean.class : String.class;
  }

  public int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }

  public int getRowCount()
  {
    // The +1 is the blank entry row; with no bean set there are no rows at all.
    return bean == null ? 0 : bean.getPropertyCount() + 1;
  }

  public boolean isCellEditable(int row, int column)
  {
    // A new property starts from its name.
    return bean != null && (row < bean.getPropertyCount() || column == 0);
  }

  public Object getValueAt(int row, int column)
  {
    // Rows exist only while a bean is set, so bean is not null here. The blank row gives false and
    // empty text so that every cell still renders.
    if (row >= bean.getPropertyCount())
      return (column >= 2 && column <= 4) ? Boolean.FALSE : "";

    EJBProperty property = bean.getProperty(row);

    switch (column)
    {
    case 0: return property.getName();
    case 1: return property.getType();
    case 2: return Boolean.valueOf(property.isPrimaryKey());
    case 3: return Boolean.valueOf(property.isGettable());
    case 4: return Boolean.valueOf(property.isSettable());
    default: return property.getDescription() == null ? "" : property.getDescription();
    }
  }

  public void setValueAt(Object value, int row, int column)
  {
    String text = value == null ? "" : value.toString();

    if (row >= bean.getPropertyCount())
    {
      // Only column 0 of the blank row is editable, so text is the new name here; an empty name
      // adds nothing.
      if (text.equals(""))
        return;

      // New properties are java.lang.String, readable and writable.
      EJBProperty property = new EJBProperty(text, "java.lang.String");
      property.setGettable(true);
      property.setSettable(true);
      bean.addProperty(property);
    }
    else
    {
      EJBProperty property = bean.getProperty(row);

      switch (column)
      {
      case 0:
        if (text.equals(""))
          bean.removeProperty(property);
        else
          property.setName(text);
        break;
      case 1: property.setType(text); break;
      // Check-box edits arrive as a Boolean whose toString is "true" or "false", and that text is
      // compared here.
      case 2: property.setIsPrimaryKey(text.equals("true")); break;
      case 3: property.setGettable(text.equals("true")); break;
      case 4: property.setSettable(text.equals("true")); break;
      default: property.setDescription(text); break;
      }
    }

    fireTableDataChanged();
  }
}
