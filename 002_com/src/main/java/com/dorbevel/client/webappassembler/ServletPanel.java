/*
 * Edit panel for one servlet or JSP descriptor: a class-or-path field, a parameter table and
 * load-on-startup controls, added after the fields that DescribablePanel provides. Whether the
 * descriptor has a JSP page decides whether the text field edits the page path or the class name.
 * Check-box changes are written to the descriptor at once, while the text fields are written only
 * when they lose focus; focus events from other sources go to the superclass. In deployment mode
 * this panel's own controls are made read-only.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.PropertyTableModel;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ServletPanel extends DescribablePanel
  implements ItemListener, FocusListener
{
  private ServletDescriptor servlet;
  private JTextField classTextField = new JTextField();
  private JTextField loadOnStartupPriorityTextField = new JTextField();
  private JLabel loadOnStartupPriorityLabel = new JLabel("Startup priority");
  private JCheckBox loadOnStartupCheckBox = new JCheckBox("Load on startup");

  public ServletPanel(ServletDescriptor servlet, boolean deployment)
  {
    super(servlet, "Display name", "Servlet name", "Description", deployment, !deployment);

    this.servlet = servlet;

    // A non-null JSP page marks the descriptor as a JSP; the label here and the field content set
    // below follow the same test.
    if (servlet.getJSPPage() != null)
    {
      add(new JLabel("Path"));
    }
    else {
      add(new JLabel("Class"));
    }
    if (deployment)
    {
      this.classTextField.setEditable(false);
      this.loadOnStartupCheckBox.setEnabled(false);
      this.loadOnStartupPriorityTextField.setEditable(false);
    }
    add(this.classTextField);

    add(new JLabel("Paremeters"));
    PropertyTableModel params = new PropertyTableModel(servlet, "Name", "Value", !deployment, false);

    // The parameter table model is registered on the servlet so it receives the servlet's
    // property-change events.
    servlet.addPropertyChangeListener(params);
    JScrollPane sp = new JScrollPane(new JTable(params));
    add(sp);

    add(this.loadOnStartupCheckBox);
    add(this.loadOnStartupPriorityLabel);
    add(this.loadOnStartupPriorityTextField);

    this.classTextField.setText((servlet.getJSPPage() != null) ? servlet.getJSPPage() : servlet.getClassName());

    // The priority field shows the order only while load-on-startup is on; otherwise it starts
    // empty and, like its label, disabled.
    this.loadOnStartupCheckBox.setSelected(servlet.getLoadOnStartup());
    if (this.servlet.getLoadOnStartup())
      this.loadOnStartupPriorityTextField.setText(String.valueOf(servlet.getLoadOnStartupOrder()));
    else {
      this.loadOnStartupPriorityLabel.setEnabled(false);
      this.loadOnStartupPriorityTextField.setEnabled(false);
    }

    // Listeners are attached only after the initial values are set, so setSelected above does not
    // run itemStateChanged and write back to the descriptor.
    this.loadOnStartupCheckBox.addItemListener(this);
    this.classTextField.addFocusListener(this);
    this.loadOnStartupPriorityTextField.addFocusListener(this);
  }

  public void itemStateChanged(ItemEvent event)
  {
    if (event.getSource() == this.loadOnStartupCheckBox)
    {
      if (this.loadOnStartupCheckBox.isSelected())
      {
        this.servlet.setLoadOnStartup(true);
        // Turning the option back on shows the descriptor's current order, which is -1 after an
        // earlier uncheck.
        this.loadOnStartupPriorityTextField.setText(String.valueOf(this.servlet.getLoadOnStartupOrder()));
        this.loadOnStartupPriorityLabel.setEnabled(true);
        this.loadOnStartupPriorityTextField.setEnabled(true);
      }
      else
      {
        this.servlet.setLoadOnStartup(false);
        // Unchecking clears the flag and also resets the order to -1.
        this.servlet.setLoadOnStartupOrder(-1);
        this.loadOnStartupPriorityTextField.setText("");
        this.loadOnStartupPriorityLabel.setEnabled(false);
        this.loadOnStartupPriorityTextField.setEnabled(false);
      }
    }
  }

  public void focusLost(FocusEvent event)
  {
    Object source = event.getSource();
    if (source == this.classTextField)
    {
      if (this.servlet.getJSPPage() != null)
        this.servlet.setJSPPage(this.classTextField.getText());
      else
        this.servlet.setClassName(this.classTextField.getText());
    }
    else if (source == this.loadOnStartupPriorityTextField)
    {
      try
      {
        // Non-numeric input leaves the order unchanged; rewriting the field from the descriptor
        // then restores the last valid value, so typing abc over 5 shows 5 again.
        this.servlet.setLoadOnStartupOrder(Integer.parseInt(this.loadOnStartupPriorityTextField.getText()));
      }
      catch (NumberFormatException e)
      {
      }
      this.loadOnStartupPriorityTextField.setText(String.valueOf(this.servlet.getLoadOnStartupOrder()));
    }
    else {
      // Other sources, such as the superclass's own fields, are handled by DescribablePanel.
      super.focusLost(event);
    }
  }
}
