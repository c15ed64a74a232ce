/*
 * Collects a file extension and a MIME type in a modal OK/Cancel dialog and adds the pair as a
 * MIME mapping to the web application descriptor given as context. Nothing is added unless OK is
 * pressed with both fields filled.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.MimeMapping;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddMimeMappingAction extends AbstractAction {
    private Object context;

    public AddMimeMappingAction(String name, Object context) {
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
            JPanel panel = new JPanel();
            // Two rows of label and field: the extension first, then the MIME type.
            panel.setLayout(new GridLayout(2, 2));

            JTextField extensionTextField = new JTextField();

            panel.add(new JLabel("Extension"));
            panel.add(extensionTextField);

            panel.add(new JLabel("Mime-Type"));

            JTextField mimeTypeTextField = new JTextField();

            panel.add(mimeTypeTextField);

            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );
            // Modal, so the fields are read only after the dialog closes. Closing without pressing
            // a button leaves getValue unequal to OK.
            dialog.show();
            dialog.dispose();

            // OK, and both the extension and the MIME type non-empty, or no mapping is added.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ||
                    extensionTextField.getText().equals("") ||
                    mimeTypeTextField.getText().equals("")) {
                return;
            }
            // Both values are passed exactly as typed with no trimming, so " html" keeps its
            // leading space.
            MimeMapping mapping = new MimeMapping(extensionTextField.getText(),
                    mimeTypeTextField.getText());
            container.addMimeMapping(mapping);
        }
    }
}
