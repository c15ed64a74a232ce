package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.WebComponentDescriptor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a name and value and adds them as an init parameter of the servlet or filter.
 */
public class AddServletParameterAction extends AbstractAction {
    private WebComponentDescriptor servlet;

    public AddServletParameterAction(String name, WebComponentDescriptor servlet) {
        super(name);
        this.servlet = servlet;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel panel = new JPanel();

        panel.setLayout(new GridLayout(2, 2));

        JTextField nameTextField = new JTextField();
        JTextField valueTextField = new JTextField();

        panel.add(new JLabel("Name"));
        panel.add(nameTextField);
        panel.add(new JLabel("Value"));
        panel.add(valueTextField);

        int result = JOptionPane.showConfirmDialog(null, panel, "Add Init-Parameter",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        // A name is required; without one nothing is added.
        if (result != JOptionPane.OK_OPTION || nameTextField.getText().equals("")) {
            return;
        }

        servlet.addInitParameter(nameTextField.getText(), valueTextField.getText());
    }
}
