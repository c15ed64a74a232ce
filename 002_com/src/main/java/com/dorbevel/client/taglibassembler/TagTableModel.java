/*
 * Table model listing the archive's tags by name, class, TEI class and description. In editable
 * mode a trailing blank row accepts a new tag: editing it builds a Tag, fills the edited column,
 * applies a default class and only then adds the tag to the archive. It refreshes on "tags"
 * property changes from the archive.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.taglibassembler.info.Tag;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class TagTableModel extends AbstractTableModel
  implements PropertyChangeListener
{
  public static final String [] COLUMN_NAMES = new String [] {
    "Name",
    "Class",
    "TEI Class",
    "Info",
  };

  private TagLibraryArchive archive;

  private boolean deployment;

  public TagTableModel (TagLibraryArchive archive, boolean deployment)
  {
    this.archive = archive;
    this.deployment = deployment;
    archive.addPropertyChangeListener (this);
  }

  public String getColumnName (int column)
  {
    return COLUMN_NAMES [column];
  }

  public Object getValueAt (int row, int column)
  {
    if (row < archive.getTags ().size ())
    {
      Tag tag = (Tag) archive.getTags ().get (row);

      switch (column)
      {
      case 0: return tag.getName ();
      case 1: return tag.getClassName ();
      case 2: return tag.getTEIClassName ();
      case 3: return tag.getDescription ();
      }
    }

    // Unlike the attribute model, the blank row shows empty strings here rather than null.
    return "";
  }

  private static Class stringClass;

  public Class getColumnClass (int column)
  {
    return stringClass == null ?
      (stringClass = classForName ("java.lang.String"))
      : stringClass;
  }

  public void setValueAt (Object value,
                          int row,
                          int column)
  {
    Tag tag;

    // The new tag is not added yet; it stays outside the archive until the edited value and the
    // default class name are applied.
    if (row >= archive.getTags ().size ())
    {
      tag = new Tag ();
    }
    else
    {
      tag = (Tag) archive.getTags ().get (row);
    }

    switch (column)
    {
    case 0: tag.setName (value.toString ()); break;
    case 1: tag.setClassName (value.toString ()); break;
    case 2: tag.setTEIClassName (value.toString ()); break;
    case 3: tag.setDescription (value.toString ()); break;
    }

    // Any tag left without a class name, new or existing, gets TagSupport, so clearing the class
    // cell puts that default back.
    if (tag.getClassName () == null
        || tag.getClassName ().equals (""))
    {
      tag.setClassName ("javax.servlet.jsp.tagext.TagSupport");
    }

    // The size is checked again rather than remembered; once added, the tag fills the former blank
    // row and a new blank row follows.
    if (row >= archive.getTags ().size ())
      archive.addTag (tag);
  }

  public int getColumnCount ()
  {
    return COLUMN_NAMES.length;
  }

  public int getRowCount ()
  {
    return archive.getTags ().size () + (deployment ? 0 : 1);
  }

  public void propertyChange (PropertyChangeEvent e)
  {
    if (e.getPropertyName ().equals ("tags"))
      fireTableDataChanged ();
  }

  public boolean isCellEditable (int row,
                                 int column)
  {
    return !deployment;
  }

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
