/*
 * Wizard step that asks whether the data source uses a pre JDBC 2.0 driver. The checkbox starts
 * selected. Proceeding with it selected opens the legacy settings step, while clearing it shows a
 * "Not implemented" message, cancels the wizard and returns null.
 */
package com.dorbevel.gui.server.datasource;

import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class DataSourceTypeSelectionTask extends AbstractWizardTask
{
  private JCheckBox legacyDriverButton = new JCheckBox("<html>\nPre JDBC 2.0 driver.\nSelect this if your driver does not support the JDBC 2.0 javax.sql API\n(Important, some drivers only support part of 2.0 but not javax.sql,\nin that case, select this option).</html>");

  public DataSourceTypeSelectionTask()
   
  {
    super("Select DataSource type", true);
    add(legacyDriverButton);
    legacyDriverButton.setSelected(true);
  }

  public WizardTask proceed()
   
  {
    if (legacyDriverButton.isSelected())
    {
      return new LegacyDataSourceSpecificationTask();
    } else
    {
      JOptionPane.showMessageDialog(this, "Not implemented");

      getWizard().cancel();
      return null;
    }
  }
}
