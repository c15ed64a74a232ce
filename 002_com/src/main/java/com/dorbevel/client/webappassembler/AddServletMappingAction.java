/*
 * Maps a URL pattern to a servlet through a modal dialog whose servlet list is read from the web
 * application descriptor given as context. On OK with a pattern typed and a servlet chosen, a
 * servlet mapping holding both values is added to that descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletMapping;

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

public class AddServletMappingAction extends AbstractAction {
    private Object context;

    public AddServletMappingAction(String name, Object context) {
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

            panel.setLayout(new GridLayout(2, 2));

            JTextField locationTextField = new JTextField();

            panel.add(new JLabel("URL pattern"));
            panel.add(locationTextField);

            // Filled from the descriptor's servlets when the dialog is built.
            JComboBox servletBox = new JComboBox(new ServletComboBoxModel(container, false));

            panel.add(new JLabel("Servlet"));
            panel.add(servletBox);

            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            // The dialog is owned by the context only when that is a component.
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );

            // Modal, so the selection and the pattern are read only after the user closes the
            // dialog.
            dialog.show();
            dialog.dispose();

            // OK, a URL pattern and a non-null, non-empty servlet selection are all required;
            // otherwise nothing is added.
            if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) &&
                    !locationTextField.getText().equals("") &&
                    servletBox.getSelectedItem() != null &&
                    !servletBox.getSelectedItem().equals("")) {
                ServletMapping mapping = new ServletMapping();

                // toString turns the selected item into the servlet name stored in the mapping.
                mapping.setServletName(servletBox.getSelectedItem().toString());

                mapping.setURLPattern(locationTextField.getText());

                container.addServletMapping(mapping);
            }
        }
    }
}
