/*
 * Swing action that adds a Dependent to an EJBPackage after the user edits it in a modal
 * DependentPanel dialog. The dependent is created before the dialog opens, and the same object is
 * added only when the dialog closes with OK. The package is resolved from the assembler's selected
 * frame or taken as the context.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.Dependent;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddDependentAction extends AbstractAction {
    // Fields -----------------------------------------------------------------

    protected Object context;


    // Constructors -----------------------------------------------------------

    public AddDependentAction(String title, Object context) {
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

        // The dependent starts with the class name "ClassName" and is handed to the panel; the
        // same object is what gets added below.
        Dependent dep = new Dependent(descriptor, "ClassName");

        DependentPanel panel = new DependentPanel(dep, false);

        JOptionPane optionPane = new JOptionPane(
                panel,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dlg = optionPane.createDialog(context instanceof Component ? (Component) context : null, "");
        // A fixed 400 by 500 size is set after createDialog, overriding its packed size.
        dlg.setSize(400, 500);
        dlg.show();
        dlg.dispose();

        // The dependent is added only when the dialog is closed with OK.
        if (Integer.valueOf(JOptionPane.OK_OPTION).equals(optionPane.getValue()))
            descriptor.addDependent(dep);
    }
}
