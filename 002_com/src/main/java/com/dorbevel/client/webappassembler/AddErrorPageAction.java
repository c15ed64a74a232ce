/*
 * Asks the user for an error page entry and adds it to a web application descriptor. When the
 * context is a descriptor, a modal dialog collects a location, an error code from a fixed list and
 * an exception type. On OK, the entry is added if it has a location and either a usable code or an
 * exception type.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.ErrorPage;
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

public class AddErrorPageAction extends AbstractAction {
    private Object context;

    public AddErrorPageAction(String name, Object context) {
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

            panel.setLayout(new GridLayout(3, 2));

            JTextField locationTextField = new JTextField();
            JTextField exceptionTypeTextField;

            exceptionTypeTextField = new JTextField();

            panel.add(new JLabel("Page/Servlet location"));
            panel.add(locationTextField);

            JComboBox codeBox = new JComboBox(ErrorPageTableModel.ERROR_CODES);

            panel.add(new JLabel("Error code"));
            panel.add(codeBox);

            panel.add(new JLabel("Exception type"));
            panel.add(exceptionTypeTextField);

            JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION);
            // The dialog is parented to the context only when that is a component; otherwise it
            // has no owner.
            JDialog dialog = pane.createDialog(context instanceof Component ? (Component) context
                    : null,
                    ""
            );

            // createDialog returns a modal dialog, so this call returns only after the user closes
            // it, and the fields can be read afterwards.
            dialog.show();
            dialog.dispose();

            // OK and a location are required; without them nothing is added.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ||
                    locationTextField.getText().equals("")) {
                return;
            }

            String exceptionType = exceptionTypeTextField.getText();

            // An empty exception type becomes null so the checks below treat it as absent.
            if (exceptionType.equals("")) {
                exceptionType = null;
            }

            int errorCode = -1;

            // Pulls the number out of the chosen item. For an item such as "404 (Not Found)", the
            // text before "(" is trimmed to "404", giving 404. Text that does not parse as a
            // number leaves the code at -1.
            if (codeBox.getSelectedItem().toString().length() != 0) {
                String codeString = codeBox.getSelectedItem().toString();

                if (codeString.indexOf("(") >= 0) {
                    codeString = codeString.substring(0,
                            codeString.indexOf("(")).trim();
                }

                try {
                    errorCode = Integer.parseInt(codeString);
                } catch (NumberFormatException ne) {
                }
            }

            // With neither an exception type nor a positive code there is nothing to match on, so
            // nothing is added.
            if (exceptionType == null && errorCode <= 0) {
                return;
            }

            // An exception type takes precedence over the code. For example, java.io.IOException
            // typed with 500 selected stores code -1 and the type.
            ErrorPage errorPage = new ErrorPage(exceptionType == null ? errorCode
                    : -1, exceptionType,
                    locationTextField.getText());

            container.addErrorPage(errorPage);
        }
    }
}
