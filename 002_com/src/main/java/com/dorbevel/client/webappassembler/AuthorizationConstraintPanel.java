package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the role names of a security constraint's authorization constraint. Outside deployment
 * mode the names can be edited, and a blank row at the end adds one. Disabling the panel disables
 * the table.
 */
public class AuthorizationConstraintPanel extends JPanel
{
  private SecurityConstraint constraint;
  private JTable roleTable;

  public AuthorizationConstraintPanel(SecurityConstraint constraint, final boolean deployment)
  {
    this.constraint = constraint;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    roleTable = new JTable(new AbstractTableModel()
    {
      public int getColumnCount()
      {
        return 1;
      }

      public String getColumnName(int column)
      {
        return "Role name";
      }

      public int getRowCount()
      {
        return getRoleNames().size() + (deployment ? 0 : 1);
      }

      public Object getValueAt(int row, int column)
      {
        return row < getRoleNames().size() ? getRoleNames().get(row) : "";
      }

      public boolean isCellEditable(int row, int column)
      {
        return !deployment && AuthorizationConstraintPanel.this.constraint.hasAuthorizationConstraint();
      }

      /**
       * An empty value removes the name; a value on the blank row appends one.
       */
      public void setValueAt(Object value, int row, int column)
      {
        List names = getRoleNames();
        String name = value == null ? "" : value.toString();

        if (row < names.size())
        {
          if (name.equals(""))
            names.remove(row);
          else
            names.set(row, name);
        }
        else if (!name.equals(""))
        {
          names.add(name);
        }

        fireTableDataChanged();
      }
    });

    add(new JLabel("Roles"));
    add(new JScrollPane(roleTable));
  }

  private List getRoleNames()
  {
    return constraint.getRoleNames();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    roleTable.setEnabled(enabled);
  }
}
