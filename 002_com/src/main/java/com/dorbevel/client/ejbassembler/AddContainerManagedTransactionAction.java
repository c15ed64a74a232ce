/*
 * Swing action that creates a container-managed transaction group for an EJBPackage. A modal
 * dialog asks for a group name and a transaction type. Only OK with a non-empty name builds a
 * ContainerTransaction with those values and adds it to the package. The package is resolved from
 * the assembler's selected frame or taken as the context.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddContainerManagedTransactionAction extends AbstractAction {

    // Fields -----------------------------------------------------------------

    protected Object context;

    // Constructors -----------------------------------------------------------

    public AddContainerManagedTransactionAction(String title, Object context) {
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

        JPanel panel = new JPanel();
        // Two rows of two cells, filled left to right: the name label and field, then the type
        // label and combo box; the add order below sets that layout.
        panel.setLayout(new GridLayout(2, 2));

        JTextField nameField = new JTextField();

        // FIXME: Language - extract from ResourceBundle
        panel.add(new JLabel("Transaction-Group name"));
        panel.add(nameField);

        // The combo box comes from BeanMethodPanel, so the transaction types offered match those
        // used there.
        JComboBox box = BeanMethodPanel.createTransactionComboBox();

        // FIXME: Language - extract from ResourceBundle
        panel.add(new JLabel("Transaction type"));
        panel.add(box);

        JOptionPane optionPane = new JOptionPane(
                panel,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        // The dialog is parented to the context only when the context is a Swing component.
        JDialog dlg = optionPane.createDialog(context instanceof Component ? (Component) context : null, "");

        // Anything but OK, or an empty name, aborts.
        dlg.show();
        dlg.dispose();

        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(optionPane.getValue())
                || nameField.getText().equals("")) {
            return;
        }

        // Built only after the dialog accepted a name, so cancelling leaves no partial
        // transaction.
        ContainerTransaction ct = new ContainerTransaction(descriptor);
        ct.setName(nameField.getText());

        try {
            // The selected item's text is the transaction type; an InstantiationException is
            // rethrown unchecked and the transaction is then not added.
            ct.setTransactionType(box.getSelectedItem().toString());
        } catch (InstantiationException e1) {
            throw new RuntimeException(e1.toString());
        }

        descriptor.addContainerTransaction(ct);
    }
}
