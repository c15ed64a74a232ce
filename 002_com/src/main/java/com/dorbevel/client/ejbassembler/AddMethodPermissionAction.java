/*
 * Swing action that adds a method permission to an EJBPackage, asking only for its description.
 * Cancelled or empty input does nothing. A failure while adding is reported in an error dialog.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.MethodPermission;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddMethodPermissionAction extends AbstractAction {
    // Fields -----------------------------------------------------------------

    protected Object context;


    // Constructors -----------------------------------------------------------

    public AddMethodPermissionAction(String title, Object context) {
        super(title);

        this.context = context;
    }


    // ActionListener implementation ------------------------------------------

    /**
     * Diese Methode wird von Swing aufgerufen um diese Action auszuführen.
     */
    public void actionPerformed(ActionEvent e) {
        EJBPackage descriptor;
        // With no selected frame the action does nothing; any other context must be an EJBPackage
        // or the cast fails.
        if (context instanceof EJBAssembler) {
            EJBAssemblerDocumentFrame selected = (EJBAssemblerDocumentFrame) ((EJBAssembler) context).getSelectedFrame();

            if (selected == null) {
                return;
            }

            descriptor = selected.getDescriptor();
        } else {
            descriptor = (EJBPackage) context;
        }

        // FIXME: Language - extract from ResourceBundle
        String name = JOptionPane.showInputDialog(
                null,
                "Enter a description for the Method-Permission",
                "Enter a description for the Method-Permission",
                JOptionPane.QUESTION_MESSAGE);

        // Cancel returns null; both null and an empty description stop before any permission is
        // created.
        if ((name == null) || name.equals("")) {
            return;
        }

        // The new permission carries only the description entered; nothing else is set before it
        // is added.
        final MethodPermission methodPermission = new MethodPermission(descriptor);
        methodPermission.setDescription(name);

        try {
            // If adding fails with InstantiationException, its message is shown in an error dialog
            // and the package gets no permission.
            descriptor.addMethodPermission(methodPermission);
        } catch (InstantiationException error) {
            JOptionPane.showMessageDialog(null, error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
