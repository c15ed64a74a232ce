/*
 * Form for a connector archive's descriptor: name, description, EIS type, vendor, license text and
 * flag, specification version and version. In deployment mode the name, vendor, license flag and
 * both versions appear as plain labels and the text areas are not editable; otherwise each appears
 * as an editable control. Edits reach the archive through focusLost for each text control this
 * panel listens to, and through itemStateChanged for the checkbox and the combo box.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.connector.deployment.ConnectorArchive;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ConnectorPanel extends JPanel implements FocusListener, ItemListener {

    protected JTextField nameField = new JTextField();
    /**
     * Rows and columns only set the preferred size; the area is shown inside a scroll pane.
     */
    protected JTextArea descriptionArea = new JTextArea(50, 100);
    protected JLabel nameLabel = new JLabel("Archive name");
    protected JLabel descriptionLabel = new JLabel("Description");
    protected JTextField eisTypeField = new JTextField();
    protected JTextField vendorField = new JTextField();
    protected JTextField versionField = new JTextField();
    protected JTextArea licenseDescriptionArea = new JTextArea(25, 100);
    protected JCheckBox licenseIsRequiredBox = new JCheckBox("License is required");
    /**
     * Only one specification version is offered, and in a non-editable combo box setSelectedItem
     * with a value not in the list leaves the selection unchanged.
     */
    protected JComboBox specificationVersionComboBox = new JComboBox(new String[]{"1.0"});

    protected ConnectorArchive archive;

    public ConnectorPanel(ConnectorArchive archive, boolean deployment) {
        super();

        this.archive = archive;

        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Deployment mode shows the display name as a caption instead of a field, so nameField is
        // neither added nor listened to.
        if (deployment) {
            JLabel label = new JLabel(archive.getDisplayName());
            GUIUtils.makeCaption(label);

            add(label);

            descriptionArea.setEditable(false);
            licenseDescriptionArea.setEditable(false);

            // The areas keep focus listeners although they are read-only, so focusLost writes back
            // their unchanged text.
            descriptionArea.addFocusListener(this);
            licenseDescriptionArea.addFocusListener(this);
        } else {
            nameField.setText(archive.getDisplayName());
            nameField.addFocusListener(this);

            add(nameLabel);
            add(nameField);

            add(descriptionLabel);
        }

        descriptionArea.setText(archive.getDescription());
        licenseDescriptionArea.setText(archive.getDescription());

        eisTypeField.setText(archive.getEISType());
        // The EIS type stays an editable, listened-to field in both modes.
        eisTypeField.addFocusListener(this);

        add(new JLabel("EIS Type"));
        add(eisTypeField);

        add(new JScrollPane(descriptionArea));

        // The listener is attached in both modes, though the field is added only when editing.
        vendorField.addFocusListener(this);
        vendorField.setText(archive.getVendor());

        if (deployment) {
            add(new JLabel("Vendor: " + archive.getVendor()));
        } else {
            add(new JLabel("Vendor"));
            add(vendorField);
        }

        add(new JLabel("License"));
        add(new JScrollPane(licenseDescriptionArea));

        licenseIsRequiredBox.setSelected(archive.isLicenseRequired());
        // The listener is added after setSelected, so setting the initial value does not trigger a
        // write back.
        licenseIsRequiredBox.addItemListener(this);

        if (deployment)
            add(new JLabel("License: " + (archive.isLicenseRequired() ? "Required" : "Not required")));
        else
            add(licenseIsRequiredBox);

        if (deployment) {
            add(new JLabel("Specification version: " + archive.getSpecificationVersion()));

            add(new JLabel("Version: " + archive.getVersion()));
        } else {
            specificationVersionComboBox.addItemListener(this);
            specificationVersionComboBox.setSelectedItem(archive.getSpecificationVersion());

            add(new JLabel("Specification version"));
            add(specificationVersionComboBox);

            versionField.setText(archive.getVersion());
            versionField.addFocusListener(this);

            add(new JLabel("Version"));
            add(versionField);
        }
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Each source maps to exactly one archive setter; any other source, such as the combo box, is
     * ignored here.
     */
    public void focusLost(FocusEvent e) {
        Object source = e.getSource();

        if (source == nameField)
            archive.setDisplayName(nameField.getText());
        else if (source == eisTypeField) {
            archive.setEISType(eisTypeField.getText());
        } else if (source == vendorField)
            archive.setVendor(vendorField.getText());
        else if (source == versionField)
            archive.setVersion(versionField.getText());
        else if (source == descriptionArea) {
            archive.setDescription(descriptionArea.getText());
        } else if (source == licenseDescriptionArea)
            archive.setLicenseDescription(licenseDescriptionArea.getText());
    }

    public ConnectorArchive getDescriptor() {
        return archive;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == specificationVersionComboBox) {
            // The selected item is converted with toString, so a selection must be present
            // whenever this fires.
            archive.setSpecificationVersion(specificationVersionComboBox.getSelectedItem().toString());
        } else if (e.getSource() == licenseIsRequiredBox) {
            archive.setLicenseRequired(licenseIsRequiredBox.isSelected());
        }
    }
}
