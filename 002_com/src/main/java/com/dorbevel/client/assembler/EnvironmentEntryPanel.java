/*
 * Form that edits one environment entry through a type combo box and a value field; name and
 * description are handled by the DescribablePanel superclass. setEnvironmentEntry must be called
 * before the user edits anything, because the listeners write straight into the stored entry. A
 * value typed in the field is applied when the field loses focus. It is kept only if the entry can
 * then produce its value; otherwise the previous value is restored. In deployment mode the type is
 * locked, and a Boolean entry is shown as a check box that sets the runtime value.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.deployment.EnvironmentEntry;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EnvironmentEntryPanel extends DescribablePanel implements FocusListener, ItemListener {
    public EnvironmentEntryPanel( boolean deployment ) {
        super(null,"Name","Description",deployment,!deployment);
        GUIUtils.fixFieldHeight(valueField);
        this.deployment = deployment;
        setBorder( BorderFactory.createEmptyBorder( 6,6,6,6 ) );
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        typeBox.addItemListener(this);
        valueField.addFocusListener( this );
        if(deployment) {
            typeLabel.setEnabled(false);
            typeBox.setEnabled(false);
        }
        add(typeLabel);
        add(typeBox);
        add(valueLabel);
        add(valueField);
    }

    protected EnvironmentEntry entry;
    protected boolean deployment;
    protected JComboBox typeBox = Assembler.getEnvironmentEntryTypeComboBox();
    protected JTextField valueField = new JTextField();
    protected JCheckBox valueCheckBox = new JCheckBox("Value");
    protected JLabel typeLabel = new JLabel("Type");
    protected JLabel valueLabel = new JLabel("Value");
    protected boolean checkboxMode;

    public void setEnvironmentEntry( EnvironmentEntry entry ) {
        setDescribable(entry);
        this.entry = entry;
        // The listener is detached while the combo box is set from the entry. Otherwise loading
        // would call itemStateChanged and rewrite the entry's type and value.
        typeBox.removeItemListener(this);
        typeBox.setSelectedItem(entry.getType());
        typeBox.addItemListener(this);
        try {
            // If the value cannot be built, the field is blanked.
            valueField.setText(entry.getValue().toString());
        } catch (InstantiationException ie) { valueField.setText(""); };

        // checkboxMode records which value widget is currently added, so moving between entries
        // swaps components only when the kind of widget shown changes.
        if(deployment && entry.getType().equals("java.lang.Boolean")) {
            if(!checkboxMode) {
                remove(valueLabel);
                remove(valueField);
                add(valueCheckBox);
                checkboxMode = true;
            }
            // Same detach-and-reattach as for the type box: setting the check box from the entry
            // must not write a runtime value back.
            valueCheckBox.removeItemListener( this );
            try {
                valueCheckBox.setSelected(((Boolean)entry.getValue()).booleanValue());
            } catch (InstantiationException ie) {};
            valueCheckBox.addItemListener( this );
        } else {
            if(checkboxMode) {
                remove(valueCheckBox);
                add(valueLabel);
                add(valueField);
                checkboxMode = false;
            }
        }
    }

    public void focusGained( FocusEvent focusEvent ) {
    }

    public void focusLost( FocusEvent event ) {
        Object source = event.getSource();
        if( source == valueField ) {
            updateValue();
        }
    }

    /**
     * Captures the current value as text, then stores the field text: the design value outside
     * deployment, the runtime value in deployment. It reads the value back so the field shows what
     * the entry actually holds. If getValue throws InstantiationException, the old text is stored
     * again and shown, or the field is blanked if that also fails. For example, a value the
     * current type cannot build reverts to the previous one.
     */
    protected void updateValue() {
        String oldValue;

        try {
            oldValue = entry.getValue().toString();
        } catch( InstantiationException ie ) {
            oldValue = "";
        }

        try {
            if(!deployment)
                entry.setValue( valueField.getText() );
            else
                entry.setRuntimeValue( valueField.getText());

            valueField.setText(entry.getValue().toString());
        } catch (InstantiationException ie) {
            if(!deployment)
                entry.setValue(oldValue);
            else
                entry.setRuntimeValue(oldValue);

            try {
                valueField.setText(entry.getValue().toString());
            } catch (InstantiationException ie2) {
                valueField.setText("");
            }
        }
    }

    public EnvironmentEntry getEntry() {
        return entry;
    }

    public void itemStateChanged(ItemEvent event) {
        if(event.getSource() == typeBox) {
            // Changing the type re-applies the field text through updateValue, so the value is
            // checked against the new type and the field shows the result.
            entry.setType(
                typeBox.getSelectedItem().toString() );
            updateValue();
        }
        else if(event.getSource() == valueCheckBox) {
            // The check box writes only the runtime value, as the string true or false.
            entry.setRuntimeValue(valueCheckBox.isSelected() ? "true":"false");
        }
    }
}
