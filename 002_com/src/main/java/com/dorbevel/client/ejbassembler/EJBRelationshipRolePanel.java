/*
 * Edits one relationship role's description and multiplicity, "one" or "many". Initial values are
 * read from the role and changes are written back: the description when its area loses focus with
 * changed text, and the type when a combo item becomes selected. In deployment mode both controls
 * are read-only.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBRelationshipRole;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EJBRelationshipRolePanel extends JPanel implements ItemListener, FocusListener
{
    public EJBRelationshipRolePanel(EJBRelationshipRole role, boolean isDeployment)
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        this.role = role;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new JLabel("Description"));
        descriptionArea = new JTextArea(role.getDescription());
        descriptionArea.addFocusListener(this);
        // Fixes the scroll pane's preferred size at 500x30 pixels, with the scroll pane handling longer text.
        JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
        descriptionScroll.setPreferredSize(new Dimension(500, 30));

        if (isDeployment)
        {
            descriptionArea.setEditable(false);
        }

        add(descriptionScroll);

        add(new JLabel("Role type"));
        relationshipTypeBox = new JComboBox( new String[] { "one", "many" });
        // The selection is set before the listener is added below, so filling the box does not
        // write back to the role.
        relationshipTypeBox.setSelectedItem(role.isMany() ? "many": "one");
        if (isDeployment)
        {
            relationshipTypeBox.setEnabled(false);
        }
        add(relationshipTypeBox);

        relationshipTypeBox.addItemListener(this);

    }

    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    {
        // Writing only when the text differs avoids calling setDescription when the user just
        // moves focus through the area.
        if (event.getSource() == descriptionArea && !descriptionArea.getText().equals(role.getDescription()))
            role.setDescription(descriptionArea.getText());

    }

    public void itemStateChanged(ItemEvent e)
    {
        // Only SELECTED events count, so a change writes once and not again for the deselected
        // item. "many" maps to true and "one" maps to false.
        if ((e.getSource() == relationshipTypeBox) && (e.getStateChange() == ItemEvent.SELECTED))
            role.setRelationshipType(relationshipTypeBox.getSelectedItem().toString().equals("many"));
    }

    private EJBRelationshipRole role;
    private JTextArea descriptionArea;
    private JComboBox relationshipTypeBox;
}
