/*
 * Swing action that asks for the path of an EJB client jar and records it on an EJBPackage. The
 * package is taken from the assembler's selected frame, or is the context itself. Cancelled or
 * empty input adds nothing.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddClientJarAction extends AbstractAction {
    // Fields -----------------------------------------------------------------

    protected Object context;


    // Constructors -----------------------------------------------------------

    public AddClientJarAction(String title, Object context) {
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
                "Enter the path to the client jar",
                "Enter the path to the client jar",
                JOptionPane.QUESTION_MESSAGE);

        // Cancel gives null and is ignored along with the empty string; a path of only spaces is
        // still added.
        if ((name == null) || name.equals("")) {
            return;
        }

        descriptor.addEJBClientJarPath(name);
    }
}
