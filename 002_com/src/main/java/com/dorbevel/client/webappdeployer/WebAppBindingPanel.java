/*
 * Vertical form with a site chooser and a root path field; the getters read the current choices
 * when called.
 */
package com.dorbevel.client.webappdeployer;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebAppBindingPanel extends JPanel {

    private JComboBox siteBox;
    private JTextField pathField;

    public WebAppBindingPanel(String[] sites, String defaultPath) {
        siteBox = new JComboBox(sites);
        pathField = new JTextField(defaultPath);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new JLabel("Site"));add(siteBox);
        add(new JLabel("Root"));add(pathField);
    }

    public String getSite() {
        // Needs a selected item, and with an empty sites array there is none, so this call fails.
        return siteBox.getSelectedItem().toString();
    }

    public String getPath() {
        return pathField.getText();
    }
}
