/*
 * Swing action that adds an EJB relationship to an EJBPackage. A relationship named "New
 * Relationship" is edited in a modal RelationPanel dialog. It is added to the package only when
 * the dialog closes with the first option, OK. The package is resolved from the assembler's
 * selected frame or taken as the context.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBRelationship;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddRelationAction extends AbstractAction {
    // Fields -----------------------------------------------------------------

    protected Object context;


    // Constructors -----------------------------------------------------------

    public AddRelationAction(String title, Object context) {
        super(title);

        this.context = context;
    }


    // ActionListener implementation ------------------------------------------

    /**
     * Diese Methode wird von Swing aufgerufen um diese Action auszuführen.
     */
    public void actionPerformed(ActionEvent e) {
        EJBPackage descriptor;

        if (context instanceof EJBAssembler) {
            EJBAssemblerDocumentFrame selected = (EJBAssemblerDocumentFrame) ((EJBAssembler) context).getSelectedFrame();

            if (selected == null) {
                return;
            }

            descriptor = selected.getDescriptor();
        } else {
            descriptor = (EJBPackage) context;
        }

        // The relationship exists before the dialog and is handed to the panel; the same object is
        // added on OK.
        EJBRelationship relation = new EJBRelationship("New Relationship");

        RelationPanel panel = new RelationPanel(relation, false);

        JOptionPane optionPane = new JOptionPane(
                panel,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dlg = optionPane.createDialog(context instanceof Component ? (Component) context : null, "");
        // Sizes the dialog to fit the relation panel before it is shown.
        dlg.pack();
        dlg.show();
        dlg.dispose();

        // JOptionPane.OK_OPTION is 0, so this checks for OK. The null check stops the cast from
        // failing when the dialog yields no value.
        if ((optionPane.getValue() != null) && (((Number) optionPane.getValue()).intValue() == 0)) {
            descriptor.addEJBRelation(relation);
        }
    }
}
