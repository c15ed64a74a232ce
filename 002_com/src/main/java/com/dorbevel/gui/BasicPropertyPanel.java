/*
 * Dialog panel for entering a single typed value, optionally with a name, and turning it into a
 * map entry. The combo box picks the target type, ObjectUtils converts the text to it, and show
 * returns the entry or null after reporting any problem in an error dialog.
 */
package com.dorbevel.gui;

import com.dorbevel.util.BasicMapEntry;
import com.dorbevel.util.ObjectUtils;

import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A property JPanel for basic types
 */
public class BasicPropertyPanel extends JPanel {

    private JComboBox typeBox;
    private JTextField nameField = new JTextField();
    private JTextField valueField = new JTextField();
    private boolean displayName;


    public BasicPropertyPanel(boolean displayName) {
        this.displayName = displayName;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Each selected name is passed as is to ObjectUtils.toBasicType in getValue.
        typeBox = new JComboBox(new String[]{"java.lang.String","boolean","byte","char","short","int","float","long","double"});

        if (displayName) {
            add(new JLabel("Name"));
            add(nameField);
        }
        add(new JLabel("Value"));
        add(valueField);
        add(new JLabel("Type"));
        add(typeBox);
    }

    /**
     * Overrides Component.getName, so the panel's component name is whatever is typed in the name
     * field.
     */
    public String getName() {
        return nameField.getText();
    }

    public Object getValue() {
        return ObjectUtils.toBasicType(valueField.getText(),typeBox.getSelectedItem().toString());
    }

    public static Map.Entry show(JComponent component,boolean displayName) {
        BasicPropertyPanel panel = new BasicPropertyPanel(displayName);

        int result = JOptionPane.showConfirmDialog(component,
                    panel,
                    "Enter value",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null);

        if (result == JOptionPane.OK_OPTION) {
            try {
                String name = panel.getName();
                // With names shown, a blank or whitespace-only name is reported and no entry is
                // returned.
                if (displayName
                    && name.trim().equals(""))
                    JOptionPane.showMessageDialog(component,
                        "No name specified",
                        "Invalid entry",
                        JOptionPane.ERROR_MESSAGE);
                else {
                    Object value = panel.getValue();
                    // A null conversion result is returned as null without any message.
                    if (value==null)
                        return null;
                    else
                        return new BasicMapEntry(name,value,null);
                }
            } catch (Throwable t) {
                // Anything thrown while reading or converting the entry, unchecked errors
                // included, is shown here and null is then returned.
                JOptionPane.showMessageDialog(component,
                    t.getMessage()==null?"":t.getMessage(),
                    "Invalid value",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        return null;
    }
}
