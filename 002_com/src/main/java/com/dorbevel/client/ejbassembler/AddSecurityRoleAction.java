/*
 * Swing action bound to an EJBAssembler that adds a security role to the selected frame's
 * descriptor. The role name comes from an input dialog, and only cancelling stops it, so an empty
 * name is still added.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.deployment.SecurityRole;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddSecurityRoleAction extends AbstractAction {
    // Fields -----------------------------------------------------------------

    protected EJBAssembler assembler;


    // Constructors -----------------------------------------------------------

    public AddSecurityRoleAction(final String title, final EJBAssembler assembler) {
        super(title);

        this.assembler = assembler;
    }


    // ActionListener implementation ------------------------------------------

    /**
     * Diese Methode wird von Swing aufgerufen um diese Action auszuführen.
     */
    public void actionPerformed(ActionEvent e) {
        // With no selected frame the action does nothing.
        EJBAssemblerDocumentFrame selected = (EJBAssemblerDocumentFrame) assembler.getSelectedFrame();

        if (selected == null) {
            return;
        }

        // FIXME: Language - extract from ResourceBundle
        final String name = JOptionPane.showInputDialog(assembler, "Role name?");

        // Only cancel (null) stops here; an empty name still creates a role.
        if (name == null) {
            return;
        }

        selected.getDescriptor().addSecurityRole(new SecurityRole(name));
    }

}
