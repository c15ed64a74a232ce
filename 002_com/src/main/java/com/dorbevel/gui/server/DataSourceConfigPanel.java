/*
 * Edits a data source's settings. The describable base panel handles name, location and
 * description, and this class adds a username and password panel filled from the config.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.DataSourceConfig;

import java.awt.GridLayout;
import java.awt.TextField;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class DataSourceConfigPanel extends DescribablePanel
{
  protected DataSourceConfig config;
  protected TextField usernameField = new TextField();
  protected JPasswordField passwordField = new JPasswordField();

  public DataSourceConfigPanel(DataSourceConfig config, boolean deployment)
  {
    super(config, "Name", "Location", "Description", deployment, deployment);
    this.config = config;

    // Four rows stack each label above its field.
    JPanel loginPanel = new JPanel(new GridLayout(4, 1));

    usernameField.setText(config.getUsername());
    passwordField.setText(config.getPassword());

    loginPanel.add(new JLabel("Username"));
    loginPanel.add(usernameField);
    loginPanel.add(new JLabel("Password"));
    loginPanel.add(passwordField);
    loginPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    // The empty second cell limits the login panel to half the width.
    JPanel subPanel = new JPanel(new GridLayout(1, 2));

    subPanel.add(loginPanel);
    subPanel.add(new JPanel());

    add(subPanel);
  }
}
