/*
 * Form for one resource reference: name, description, type, container-managed authentication flag
 * and location. The text fields, the type box and the check box write their values into the
 * reference when they lose focus, while the location box writes on each selection change. Design
 * mode enables everything except location; deployment mode enables only location and shows the
 * name as a caption label. When an installation client is present, the location choices come from
 * the resources it reports for the reference's type. setResourceReference must be called before
 * any edit, because every listener writes into the stored reference.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.deployment.ResourceReference;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ResourceReferencePanel extends JPanel implements FocusListener, ItemListener {
    public ResourceReferencePanel( boolean deployment,  ApplicationInstallationClient installation) throws RemoteException,InstantiationException {
        this.installation = installation;
        this.deployment = deployment;
        setBorder( BorderFactory.createEmptyBorder( 6,6,6,6 ) );
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        nameField.addFocusListener( this );
        descriptionArea.addFocusListener( this );
        typeBox.addFocusListener( this );
        locationBox.addItemListener( this );
        // The check box commits on focus loss, not on toggle, so a change takes effect only once
        // focus leaves it.
        containerManagedAuthenticationBox.addFocusListener( this );

        if(deployment) {
            nameField.setEnabled(false);
            descriptionLabel.setEnabled(false);
            descriptionArea.setEditable(false);
            typeLabel.setEnabled(false);
            typeBox.setEnabled(false);
            containerManagedAuthenticationBox.setEnabled(false);
        } else {
            locationLabel.setEnabled(false);
            locationBox.setEnabled(false);
        }

        // In deployment mode the name label stands in for the name field and the description
        // label, and setResourceReference later puts the reference name into it.
        if (!deployment) {
            add(nameLabel);
            add(nameField);
            add(descriptionLabel);
        } else {
            GUIUtils.makeCaption(nameLabel);
            add(nameLabel);
        }

        add(new JScrollPane(descriptionArea));
        add(typeLabel);
        add(typeBox);
        add(containerManagedAuthenticationBox);
        add(locationLabel);
        add(locationBox);
    }

    protected ResourceReference reference;
    protected JTextField nameField = new JTextField();
    protected JTextArea descriptionArea = new JTextArea(50,25);
    protected JComboBox typeBox = Assembler.getResourceReferenceTypeComboBox();
    protected JComboBox locationBox = new JComboBox();
    protected JCheckBox containerManagedAuthenticationBox = new JCheckBox("Container-managed authentication");
    protected JLabel nameLabel = new JLabel("Name");
    protected JLabel descriptionLabel = new JLabel("Description");
    protected JLabel typeLabel = new JLabel("Type");
    protected JLabel locationLabel = new JLabel("Location");

    /**
     * May be null, in which case the location box becomes an editable free-text field.
     */
    private ApplicationInstallationClient installation;
    private boolean deployment;

    public void setResourceReference( ResourceReference reference ) throws InstantiationException,RemoteException {
        this.reference = reference;
        nameField.setText(reference.getName());
        descriptionArea.setText(reference.getDescription());
        typeBox.setSelectedItem(reference.getType());
        containerManagedAuthenticationBox.setSelected(reference.getContainerAuthentication());

        // The item listener stays attached while the box is refilled and selected. A resulting
        // selection change therefore reaches itemStateChanged and is copied into the reference
        // assigned above.
        if( installation != null ) {
            // Queries the installation for resources of the reference's current type; a
            // RemoteException from this call passes to the caller.
            Set locations = installation.getResources(reference.getType());
            // An empty result leaves the box with no choices.
            locationBox.setModel( new DefaultComboBoxModel( locations.toArray() ) );
            // Not editable here, so the location can only be picked from the listed resources.
            locationBox.setEditable(false);
        } else {
            locationBox.setEditable(true);
        }
        // A null location clears the box's current selection.
        locationBox.setSelectedItem(reference.getLocation());
        if(deployment)
            nameLabel.setText(reference.getName());
    }

    public void focusGained( FocusEvent event ) {
    }

    public void focusLost( FocusEvent event ) {
        Object source = event.getSource();
        if( source == nameField ) {
            reference.setName(nameField.getText());
        } else if( source == descriptionArea ) {
            reference.setDescription( descriptionArea.getText());
        } else if( source == typeBox ) {
            reference.setType(
                typeBox.getSelectedItem().toString() );
        } else if( source == containerManagedAuthenticationBox ) {
            reference.setContainerManagedAuthentication(
                containerManagedAuthenticationBox.isSelected());
        }
    }

    public void itemStateChanged( ItemEvent event ) {
        // A null selection, such as after a null location, is not written, so the reference keeps
        // its previous location.
        if(event.getSource() == locationBox && locationBox.getSelectedItem() != null)
            reference.setLocation(
                locationBox.getSelectedItem().toString() );
    }

}
