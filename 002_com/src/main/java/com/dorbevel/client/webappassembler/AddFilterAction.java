/*
 * Asks for a filter's name and class in a modal OK/Cancel dialog. On OK with both fields filled,
 * it adds a new filter descriptor with those values to the web application descriptor given as
 * context.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddFilterAction extends AbstractAction {
    private Object context;

    public AddFilterAction(String name, Object context) {
        super(name);
        this.context = context;
    }

    public void actionPerformed(ActionEvent event) {
        if (context instanceof WebAppAssembler) {
            WebAppAssemblerDocumentFrame frame = (WebAppAssemblerDocumentFrame) ((WebAppAssembler) context).getSelectedFrame();

            if (frame == null) {
                return;
            }
        } else {
            HttpApplicationDescriptor container = (HttpApplicationDescriptor) context;
            JPanel panel = new JPanel();

            // Two rows of label and field: the name first, then the class.
            panel.setLayout(new GridLayout(2, 2));

            JTextField locationTextField = new JTextField();

            panel.add(new JLabel("Filter name"));
            panel.add(locationTextField);

            panel.add(new JLabel("Filter class"));
            JTextField classTextField = new JTextField();

            panel.add(classTextField);

            // getValue is null or an uninitialized marker when the dialog is closed without a
            // button; calling equals on the Integer treats those cases as not OK.
            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );

            // Blocks until the modal dialog closes, and only then are the fields read.
            dialog.show();
            dialog.dispose();

            // OK, and both the name and the class non-empty, or no filter is added.
            if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) &&
                    !locationTextField.getText().equals("") &&
                    !classTextField.getText().equals("")) {
                FilterDescriptor filter = new FilterDescriptor();

                // The field named location holds the filter name, as its label shows.
                filter.setName(locationTextField.getText());
                filter.setClassName(classTextField.getText());

                container.addFilter(filter);
            }
        }
    }
}
