/*
 * Edits a Describable's display name, name and description, or shows its display name as a fixed
 * caption when names are not editable. Components are built in the constructor or lazily on the
 * first addNotify, and the panel listens to the describable only while it is displayed. Losing
 * focus writes a field back to the describable, and its property events write changes into the
 * fields, so the two stay in step. In deployment mode all three fields are read-only.
 */
package com.dorbevel.gui;

import com.dorbevel.util.Describable;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A Describable JPanel
 */
public class DescribablePanel extends JPanel implements FocusListener, PropertyChangeListener {

    protected JTextField displayNameField = new JTextField();
    protected JTextField nameField = new JTextField();
    protected JTextArea descriptionArea = new JTextArea(5,50);

    protected JLabel displayNameLabel;
    protected JLabel nameLabel;
    protected JLabel descriptionLabel;

    protected JLabel staticNameCaption;

    /**
     * Can be null until setDescribable runs; the focus handler assumes it is set.
     */
    protected Describable describable;
    /**
     * Set by initializeComponents, so addNotify builds components only when the constructor did
     * not.
     */
    protected boolean initialized;
    protected boolean deployment;
    protected boolean nameEditable;
    protected String displayNameLabelText;
    protected String nameLabelText;
    protected String descriptionLabelText;
    /**
     * True between addNotify and removeNotify; setDescribable updates fields and listeners only
     * while it holds.
     */
    protected boolean viewed;

    public DescribablePanel(Describable describable,
                            String displayNameLabelText,
                            String nameLabelText,
                            String descriptionLabelText,
                            boolean deployment,
                            boolean nameEditable) {
        this(describable,displayNameLabelText, nameLabelText, descriptionLabelText, deployment, nameEditable, true);
    }

    public DescribablePanel(Describable describable,
                            String displayNameLabelText,
                            String nameLabelText,
                            String descriptionLabelText,
                            boolean deployment,
                            boolean nameEditable,
                            boolean initialize) {
        // Components are built before the describable is stored, so fields start empty and the
        // caption blank; they are filled when addNotify calls setDescribable.
        this(displayNameLabelText, nameLabelText, descriptionLabelText, deployment, nameEditable, initialize);
        this.setDescribable(describable);

        displayNameField.setToolTipText("A human readable name");
        nameField.setToolTipText("A formal name");
        descriptionArea.setToolTipText("A short description");
    }

    public DescribablePanel(String displayNameLabelText,
                            String nameLabelText,
                            String descriptionLabelText,
                            boolean deployment,
                            boolean nameEditable) {
        this(displayNameLabelText,nameLabelText,descriptionLabelText,deployment,nameEditable,true);
    }

    public DescribablePanel(String displayNameLabelText,
                            String nameLabelText,
                            String descriptionLabelText,
                            boolean deployment,
                            boolean nameEditable,
                            boolean initialize) {
        this.deployment = deployment;
        this.nameEditable = nameEditable;

        this.displayNameLabelText = displayNameLabelText;
        this.nameLabelText = nameLabelText;
        this.descriptionLabelText = descriptionLabelText;

        // Passing false defers building to the first addNotify, when a describable set in the
        // meantime can already fill the fields.
        if (initialize)
            initializeComponents();
    }

    public void addNotify() {
        viewed = true;
        if (!initialized)
            initializeComponents();

        if (describable !=null) {
            describable.addPropertyChangeListener(this);

            // Because viewed is already true, this removes the listener added just above and adds
            // it again, leaving one registration, and copies the current values into the fields.
            setDescribable(describable);
        }

        super.addNotify();
    }

    protected void initializeComponents() {
        initialized = true;


        // Name and display-name widgets exist only in editable mode; otherwise a caption with the
        // display name takes their place.
        if (nameEditable) {
            displayNameLabel = new JLabel(displayNameLabelText);
            GUIUtils.centerComponent(displayNameLabel);

            if (nameLabelText!=null) {
                nameLabel = new JLabel(nameLabelText);
                GUIUtils.centerComponent(nameLabel);

                if (describable !=null)
                    nameField.setText(describable.getName());
            }

            if (describable !=null)
                displayNameField.setText(describable.getDisplayName());

            displayNameField.addFocusListener(this);
        } else {
            // Built from whatever describable is set now, so it is blank when none is.
            staticNameCaption = new JLabel(describable ==null?"":describable.getDisplayName());
            GUIUtils.makeCaption(staticNameCaption);
            add(staticNameCaption);
        }

        GUIUtils.fixFieldHeight(nameField);
        GUIUtils.fixFieldHeight(displayNameField);

        descriptionLabel = new JLabel(descriptionLabelText);
        GUIUtils.centerComponent(descriptionLabel);

        setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        if (describable !=null)
            descriptionArea.setText(describable.getDescription());

        // Without a name label the name field gets no focus listener, so its text is never written
        // back.
        if (nameLabelText !=null)
            nameField.addFocusListener(this);

        descriptionArea.addFocusListener(this);

        // Deployment mode only makes the fields read-only; they are still added and still listen
        // for focus.
        if (deployment) {
            if (nameField!=null)
                nameField.setEditable(false);

            if (displayNameField!=null)
                displayNameField.setEditable(false);

            if (nameLabelText !=null)
                nameField.setEditable(false);

            descriptionArea.setEditable(false);
        }

        // Adding happens last, giving the top-to-bottom order of caption or display name, name,
        // description label, then the scrolling description area.
        if (displayNameLabelText !=null && nameEditable) {
            add(displayNameLabel);
            add(displayNameField);
        }

        if (nameLabelText !=null && nameEditable) {
            add(nameLabel);
            add(nameField);
        }

        add(descriptionLabel);
        add(new JScrollPane(descriptionArea));
    }

    public void removeNotify() {
        viewed = false;

        // Dropping the listener here stops a hidden panel from being updated, and addNotify
        // registers it again.
        if (describable!=null)
            describable.removePropertyChangeListener(this);

        super.removeNotify();
    }

    public void setDescribable(Describable newDescribable) {
        // The listener moves from the old describable to the new one only while displayed;
        // otherwise the new one is just stored and picked up by addNotify.
        if (viewed && describable!=null)
            describable.removePropertyChangeListener(this);

        this.describable = newDescribable;

        if (viewed) {
            // While displayed, the argument is dereferenced and so must not be null.
            newDescribable.addPropertyChangeListener(this);

            if (displayNameField!=null)
                displayNameField.setText(newDescribable.getDisplayName());

            if (nameField!=null)
                nameField.setText(newDescribable.getName());

            if (descriptionArea!=null)
                descriptionArea.setText(newDescribable.getDescription());

            if (!nameEditable) {
                if (staticNameCaption!=null)
                    staticNameCaption.setText(newDescribable.getDisplayName());
            }
        }
    }

    public void focusGained(FocusEvent e) {
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each label is checked because it exists only after initializeComponents, and the name
        // labels only in editable mode.
        if (displayNameLabel!=null) {
            displayNameLabel.setEnabled(enabled);
            displayNameField.setEnabled(enabled);
        }
        if (nameLabel!=null) {
            nameField.setEnabled(enabled);
            nameLabel.setEnabled(enabled);
        }
        if (descriptionLabel!=null) {
            descriptionLabel.setEnabled(enabled);
            descriptionArea.setEnabled(enabled);
        }
    }

    public void focusLost(FocusEvent e) {
        Object src = e.getSource();

        if (src==displayNameField) {
            // Each field is written to the describable when it loses focus, so a non-null
            // describable is needed by then.
            describable.setDisplayName(displayNameField.getText());
        } else {
            if (src==nameField) {
                describable.setName(nameField.getText());
            } else if (src==descriptionArea) {
                describable.setDescription(descriptionArea.getText());
            }
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        String property = e.getPropertyName();

        // New values must be non-null since toString is called on them; text is replaced only when
        // it differs, so an event echoing the field's own value leaves the field untouched.
        if (property.equals("name")) {
            if (!nameField.getText().equals(e.getNewValue().toString()))
                nameField.setText(e.getNewValue().toString());
        } else if (property.equals("displayName")) {
            if (!displayNameField.getText().equals(e.getNewValue().toString()))
                displayNameField.setText(e.getNewValue().toString());
        } else if (property.equals("description")) {
            if (!descriptionArea.getText().equals(e.getNewValue().toString()))
                descriptionArea.setText(e.getNewValue().toString());
        }
    }
}
