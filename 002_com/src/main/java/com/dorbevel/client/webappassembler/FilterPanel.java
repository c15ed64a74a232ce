/*
 * Builds on DescribablePanel, which supplies the display name, filter name and description fields.
 * Below them it adds a class field and a name/value table for the filter's init parameters. In
 * deployment mode the class field is read-only, and the parameter model is passed the inverse of
 * deployment.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.PropertyTableModel;
import com.dorbevel.server.http.deployment.FilterDescriptor;

import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Editor for one filter descriptor: its names, description, class and init parameters. The class
 * is written back when its field loses focus.
 */
public class FilterPanel extends DescribablePanel
{
  private FilterDescriptor filter;
  private JTextField classTextField = new JTextField();

  public FilterPanel(FilterDescriptor filter, boolean deployment)
  {
    super(filter, "Display name", "Filter name", "Description", deployment, !deployment);

    this.filter = filter;

    add(new JLabel("Class"));
    if (deployment)
    {
      this.classTextField.setEditable(false);
    }
    add(this.classTextField);

    add(new JLabel("Parameters"));
    PropertyTableModel params = new PropertyTableModel(filter, "Name", "Value", !deployment, false);

    // The parameter model is registered with the filter so it can follow the filter's property
    // changes.
    filter.addPropertyChangeListener(params);
    add(new JScrollPane(new JTable(params)));

    this.classTextField.setText(filter.getClassName());
    // The class is written back only in focusLost, so a typed name reaches the filter once focus
    // leaves the field.
    this.classTextField.addFocusListener(this);
  }

  public void focusLost(FocusEvent event)
  {
    if (event.getSource() == this.classTextField)
    {
      this.filter.setClassName(this.classTextField.getText());
    }
    else {
      // Focus changes from any other field go to DescribablePanel's own handling.
      super.focusLost(event);
    }
  }
}
