/*
 * Table for a PropertyTableModel whose key column is edited through an editable combo box offering
 * the model's known keys, so a user can pick a known name or type a new one. The combo editor is
 * cached and is rebuilt only when the known keys differ from the set it was built from.
 */
package com.dorbevel.gui;

import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Einfache Tabelle, die die Einträge der PropertyTableModell grafisch darstellt
 *
 */
public class PropertyTable extends JTable {
  private JComboBoxCellEditor combo;
  private Set                 comboKeys;

  public PropertyTable (PropertyTableModel model) {
    super(model);
  }

  public TableCellEditor getCellEditor(int row, int column)
  {
    if(column<=0 && getModel() instanceof PropertyTableModel)
    {
      PropertyTableModel model = (PropertyTableModel)getModel();
      Set keys = model.getKnownKeys();

      if(keys.isEmpty())
      {
        return super.getCellEditor(row, column);
      }
      else
      {
        if (combo == null || !comboKeys.equals(keys)) {
          comboKeys = keys;
          JComboBox combo = new JComboBox(keys.toArray());
          combo.setEditable(true);
          this.combo = new JComboBoxCellEditor(combo);
        }

        return combo;
      }
    }

    return super.getCellEditor(row, column);
  }

  static class JComboBoxCellEditor extends DefaultCellEditor
  {
    public JComboBoxCellEditor(JComboBox combo) {
      super(combo);
    }
  }
}
