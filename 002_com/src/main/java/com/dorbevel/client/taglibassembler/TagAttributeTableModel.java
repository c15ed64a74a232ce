/*
 * Table model that shows and edits a tag's attributes in name, required and can-be-runtime
 * columns. Outside deployment mode it adds one blank row at the end, and writing any cell of that
 * row creates a new TagAttribute and adds it to the tag. It listens for "attributes" property
 * changes on the tag and refreshes the whole table.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.taglibassembler.info.Tag;
import com.dorbevel.client.taglibassembler.info.TagAttribute;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class TagAttributeTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  public static final String [] COLUMN_NAMES = new String [] {
    "Name",
    "Required",
    "Can be runtime",
  };

  private Tag tag;

  /**
   * When true, the table is read-only and has no trailing blank row.
   */
  private boolean deployment;

  public TagAttributeTableModel (Tag tag, boolean deployment)
  {
    this.tag = tag;
    this.deployment = deployment;
    tag.addPropertyChangeListener (this);
  }

  public String getColumnName (int column)
  {
    return COLUMN_NAMES [column];
  }

  public Object getValueAt (int row, int column)
  {
    // The trailing blank row has no attribute behind it, so every column returns null there.
    if (row < tag.getAttributes ().size ())
    {
      TagAttribute attribute = (TagAttribute) tag.getAttributes ().get (row);

      switch (column)
      {
      case 0: return attribute.getName ();
      case 1: return new Boolean (attribute.isRequired ());
      case 2: return new Boolean (attribute.getCanBeRuntime ());
      }
    }

    return null;
  }

  private static Class stringClass;
  private static Class booleanClass;

  /**
   * Column 0 is String and every other index Boolean, so JTable draws check boxes for columns 1
   * and 2; each class is looked up once and then cached.
   */
  public Class getColumnClass (int column)
  {
    if (column == 0)
    {
      return stringClass == null ?
        (stringClass = classForName ("java.lang.String"))
        : stringClass;
    }
    else
    {
      return booleanClass == null ?
        (booleanClass = classForName ("java.lang.Boolean"))
        : booleanClass;
    }
  }

  public void setValueAt (Object value,
                          int row,
                          int column)
  {
    TagAttribute attribute;

    // Editing the blank row first creates and adds a new attribute, then sets the edited column on
    // it.
    if (row >= tag.getAttributes ().size ())
    {
      attribute = new TagAttribute ();
      tag.addAttribute (attribute);
    }
    else
    {
      attribute = (TagAttribute) tag.getAttributes ().get (row);
    }

    switch (column)
    {
    case 0:
      attribute.setName (value.toString ()); break;
    case 1:
      // Values are compared by their text, so both Boolean.TRUE and the string "true" set the flag
      // and anything else clears it; value must not be null.
      attribute.setRequired (value.toString ().equals ("true")); break;
    case 2:
      attribute.setCanBeRuntime (value.toString ().equals ("true")); break;
    }
  }

  public int getColumnCount ()
  {
    return 3;
  }

  public int getRowCount ()
  {
    // E.g. a tag with 3 attributes gives 4 rows when editable and 3 in deployment mode.
    return tag.getAttributes ().size () + (deployment ? 0 : 1);
  }

  public void propertyChange (PropertyChangeEvent e)
  {
    if (e.getPropertyName ().equals ("attributes"))
      fireTableDataChanged ();
  }

  public boolean isCellEditable (int row,
                                 int column)
  {
    return !deployment;
  }

  /**
   * A missing core class means a broken runtime, so it is raised as an Error rather than a checked
   * exception.
   */
  static Class classForName (String name)
  {
    try
    {
      return Class.forName (name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
