/*
 * Builds the editing form for one tag library archive: text fields for the default prefix and
 * library version, a combo box for the required JSP version, and a tags panel below them. The
 * panel listens to its own widgets and writes each edit straight back into the archive. Text
 * fields write when they lose focus, and the combo box writes when its selection changes. The tags
 * panel gets the same archive object, so both edit one model.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.gui.DescribablePanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TaglibPanel extends DescribablePanel
        implements FocusListener, ItemListener {
    /**
     * Assigned before the combo box listener is attached, so itemStateChanged never reads it as
     * null.
     */
    private TagLibraryArchive archive;
    private JTextField defaultPrefixTextField = new JTextField();
    private JTextField libraryVersionTextField = new JTextField();
    /**
     * Holds a single entry, so 1.1 is the only version the user can pick.
     */
    private JComboBox jspVersionComboBox =
            new JComboBox(new DefaultComboBoxModel(new String[]{"1.1"}));

    public TaglibPanel(TagLibraryArchive archive, boolean readOnly) {
        super(archive, null, "Short Name", "Description", readOnly, !readOnly);

        this.defaultPrefixTextField.setText(archive.getPrefixString());
        this.defaultPrefixTextField.addFocusListener(this);

        // Selecting before the listener is added keeps this initial sync from writing back into
        // the archive.
        this.jspVersionComboBox.setSelectedItem(archive.getRequiredJSPVersion());
        this.archive = archive;
        jspVersionComboBox.addItemListener(this);
        this.libraryVersionTextField.setText(archive.getLibraryVersion());
        this.libraryVersionTextField.addFocusListener(this);

        add(new JLabel("Default prefix"));
        add(defaultPrefixTextField);
        add(new JLabel("Library version"));
        add(libraryVersionTextField);

        add(new JLabel("Required JSP version"));
        add(jspVersionComboBox);

        TagsPanel tagsPanel = new TagsPanel(archive, readOnly);

        tagsPanel.setBorder(BorderFactory.createTitledBorder("Tags"));
        add(tagsPanel);
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Text is committed only when focus leaves a field, so typing alone leaves the archive
     * unchanged. Focus events from any other component go to the base panel's handler.
     */
    public void focusLost(FocusEvent e) {
        if (e.getSource() == this.libraryVersionTextField) {
            this.archive.setLibraryVersion(this.libraryVersionTextField.getText());
        } else if (e.getSource() == this.defaultPrefixTextField) {
            this.archive.setPrefix(this.defaultPrefixTextField.getText());
        } else {
            super.focusLost(e);
        }
    }

    /**
     * The item event fires for deselection as well as selection, and each call copies the current
     * selection, so the archive ends up holding the latest choice.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == this.jspVersionComboBox) {
            this.archive.setRequiredJSPVersion(this.jspVersionComboBox.getSelectedItem().toString());
        }
    }
}
