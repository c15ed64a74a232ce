/*
 * Creates a new security constraint for the web application descriptor given as context. It lets
 * the user edit that constraint in a security constraint panel inside a modal OK/Cancel dialog,
 * and adds it to the descriptor only on OK.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddSecurityConstraintAction extends AbstractAction {
    private Object context;

    public AddSecurityConstraintAction(String name, Object context) {
        super(name);
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        if (context instanceof WebAppAssembler) {
            WebAppAssemblerDocumentFrame frame = (WebAppAssemblerDocumentFrame) ((WebAppAssembler) context).getSelectedFrame();

            if (frame == null) {
                return;
            }
        } else {
            HttpApplicationDescriptor container = (HttpApplicationDescriptor) context;
            // Created before the dialog so the panel can work on it; on Cancel this object is
            // simply dropped.
            SecurityConstraint constraint = new SecurityConstraint(container);
            SecurityConstraintPanel panel = new SecurityConstraintPanel(constraint, false);

            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );

            // The fixed 400 by 600 size replaces the size createDialog worked out from the panel.
            dialog.setSize(400, 600);
            dialog.show();
            dialog.dispose();

            // Added once the modal dialog closes with OK, holding whatever the panel left in it.
            if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
                container.addSecurityConstraint(constraint);
        }
    }
}
