/*
 * Builds a filter mapping from a modal dialog with a URL pattern field, a servlet choice and a
 * filter choice. Both choices are filled from the web application descriptor given as context. On
 * OK with a filter chosen, the mapping is added to that descriptor. It holds the filter name, the
 * URL pattern as typed, and the servlet name only when a servlet was chosen.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.FilterMapping;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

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

public class AddFilterMappingAction extends AbstractAction {
    private Object context;

    public AddFilterMappingAction(String name, Object context) {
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

            // Both combo boxes read the descriptor's servlets and filters when the dialog is
            // built.
            JComboBox servletBox = new JComboBox(new ServletComboBoxModel(container, true));

            panel.add(new JLabel("Servlet"));
            panel.add(servletBox);

            JComboBox filterBox = new JComboBox(new FilterComboBoxModel(container));

            panel.add(new JLabel("Filter"));
            panel.add(filterBox);

            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            // With a non-component context the dialog has no owner.
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );

            // Modal, so execution resumes here only after the user closes the dialog.
            dialog.show();
            dialog.dispose();

            // OK and a filter are required. A null or empty selection adds nothing.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ||
                    filterBox.getSelectedItem() == null ||
                    filterBox.getSelectedItem().equals("")) {
                return;
            }

            FilterMapping mapping = new FilterMapping();


            // The servlet is optional. A null or empty choice leaves the mapping's servlet name
            // unset.
            if (servletBox.getSelectedItem() != null && !servletBox.getSelectedItem().toString().equals("")) {
                mapping.setServletName(servletBox.getSelectedItem().toString());
            }

            mapping.setFilterName(filterBox.getSelectedItem().toString());
            // The URL pattern is not checked, so an empty field is stored as an empty string.
            mapping.setURLPattern(locationTextField.getText());
            container.addFilterMapping(mapping);
        }
    }
}
