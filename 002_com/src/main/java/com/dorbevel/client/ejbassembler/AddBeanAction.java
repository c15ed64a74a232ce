/*
 * Swing action that adds a new bean to an EJBPackage. The package is the selected frame's
 * descriptor when the context is an EJBAssembler, otherwise the context itself. The user picks a
 * bean type, then fills in a BeanClassesPanel for Session or Entity beans, or two input dialogs
 * for a message-driven bean. The descriptor is built, initialized, and added to the package only
 * if initialization succeeds. Cancelling at any step leaves the package unchanged.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddBeanAction extends AbstractAction {
    // Fields -----------------------------------------------------------------

    protected Object context;


    // Constructors -----------------------------------------------------------

    public AddBeanAction(String title, Object context) {
        super(title);

        this.context = context;
    }


    // ActionListener implementation ------------------------------------------

    /**
     * Diese Methode wird von Swing aufgerufen um diese Action auszuführen.
     */
    public void actionPerformed(ActionEvent e) {
        EJBPackage descriptor;

        // A context that is neither an EJBAssembler nor an EJBPackage fails with
        // ClassCastException; an assembler with no selected frame does nothing.
        if (context instanceof EJBAssembler) {
            EJBAssemblerDocumentFrame selected = (EJBAssemblerDocumentFrame) ((EJBAssembler) context).getSelectedFrame();

            if (selected == null) {
                return;
            }

            descriptor = selected.getDescriptor();
        } else {
            descriptor = (EJBPackage) context;
        }

        // The result is the index of the chosen option: 0 Session, 1 Entity, 2 MessageDriven, or
        // -1 when the dialog is closed. The custom option array replaces the YES_NO buttons.
        int type = JOptionPane.showOptionDialog(
                context instanceof Component ? (Component) context : null,
                "Bean type?",
                "Bean selection",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new Object[]{
                        // FIXME: Language - extract from ResourceBundle
                        "Session", "Entity", "MessageDriven"
                },
                "Session");

        if (type < 0) {
            return;
        }

        // The first flag is true only for Entity beans.
        BeanClassesPanel panel = new BeanClassesPanel(type == 1, false);
        String beanName = null;
        String remoteName = null;

        if (type != 2) {
            JOptionPane optionPane = new JOptionPane(panel,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);

            JDialog dlg = optionPane.createDialog(context instanceof Component ? (Component) context : null, "");

            // Anything but OK, or an empty remote name, aborts.
            dlg.show();
            dlg.dispose();

            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(optionPane.getValue())
                    || panel.getRemoteName().equals("")) {
                return;
            }
        } else {
            // showInputDialog returns null on cancel; unlike the session and entity path, an empty
            // string is accepted here.
            beanName = JOptionPane.showInputDialog(
                    panel,
                    "Enter MessageDrivenBean EJB name");

            if (beanName == null) {
                return;
            }

            remoteName = JOptionPane.showInputDialog(
                    panel,
                    "Enter MessageDrivenBean EJB class");

            if (remoteName == null) {
                return;
            }
        }

        BeanDescriptor newDesc;

        if (type == 0) {
            newDesc = new SessionBeanDescriptor(descriptor);
        } else if (type == 1) {
            // Only entity beans take a primary key class, read from the panel.
            newDesc = new EntityBeanDescriptor(descriptor);
            ((EntityBeanDescriptor) newDesc).setPrimaryKeyClassName(panel.getKeyName());
        } else {
            newDesc = new MessageDrivenBeanDescriptor(descriptor);
            newDesc.setName(beanName);
            newDesc.setEJBClassName(remoteName);
        }

        if(type != 2) {
            // For Session and Entity beans the bean name is the panel's remote name. Both
            // descriptor types are cast to ExposableBeanDescriptor for remote and home names.
            newDesc.setName(panel.getRemoteName());
            newDesc.setEJBClassName(panel.getBeanName());
            ((ExposableBeanDescriptor) newDesc).setRemoteName(panel.getRemoteName());
            ((ExposableBeanDescriptor) newDesc).setHomeName(panel.getHomeName());
        }

        try {
            // The null is cast to EJBDeploymentContext to pick that initialize overload; if it
            // throws, an error dialog is shown and the bean is not added.
            newDesc.initialize((com.dorbevel.server.ejb.deployment.EJBDeploymentContext) null);
        } catch (InstantiationException e1) {
            JOptionPane.showMessageDialog(
                    context instanceof Component ? (Component) context : null,
                    e1.getMessage(),
                    // FIXME: Language - extract from ResourceBundle
                    "Error adding bean",
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        // Reached only after a successful initialize, so the package never receives a bean that
        // failed it.
        descriptor.addBean(newDesc);
    }
}
