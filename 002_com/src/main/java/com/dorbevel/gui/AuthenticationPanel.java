/*
 * Form for a username, a password and an optional domain, with two static helpers that show it in
 * a modal option dialog. The plain helper hides the domain and returns a PasswordAuthentication,
 * while the login helper shows the domain, takes prefills and returns a LoginInfo.
 */
package com.dorbevel.gui;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.net.LoginInfo;

import java.awt.GridLayout;
import java.net.PasswordAuthentication;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AuthenticationPanel extends JPanel {

    protected JTextField usernameField = new JTextField();
    protected JTextField passwordField = new JPasswordField();
    protected JTextField domainField = new JTextField();

    public AuthenticationPanel(boolean domainEditable) {
        this(domainEditable,null,null,null);
    }

    public AuthenticationPanel(boolean domainEditable,
                               String username,
                               String password,
                               String domain) {
        if (username!=null)
            usernameField.setText(username);
        if (password!=null)
            passwordField.setText(password);
        if (domain!=null)
            domainField.setText(domain);


        // The grid keeps three rows even when the domain row is left out, so that row then stays
        // empty.
        setLayout(new GridLayout(3,2));

        add(new JLabel("Username"));
        add(usernameField);

        add(new JLabel("Password"));
        add(passwordField);

        if (domainEditable) {
            add(new JLabel("Domain/Server"));
            add(domainField);
        }
    }

    /**
     * Copies the password text into a new char array on each call.
     */
    public PasswordAuthentication getAuthentication() {
        return new PasswordAuthentication(usernameField.getText(),
                passwordField.getText().toCharArray());
    }

    /**
     * The domain text is included even when its field was not shown.
     */
    public LoginInfo getLoginInfo() {
        return new LoginInfo(usernameField.getText(),
            passwordField.getText(),
            domainField.getText());
    }

    public static PasswordAuthentication showAuthenticationDialog(JComponent parent) {
        AuthenticationPanel passwordPanel = new AuthenticationPanel(false);
        // The dialog's return value is not used, so the entered values are returned however the
        // dialog was closed.
        JOptionPane.showConfirmDialog(parent,
                passwordPanel,
                "Enter server information",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null);
        return passwordPanel.getAuthentication();
    }

    /**
     * Non-null arguments prefill the fields. The entered values are returned when the dialog is
     * confirmed, and null when it is cancelled.
     */
    public static LoginInfo showLoginDialog(JComponent parent,String username,String password,String domain) {
        AuthenticationPanel passwordPanel = new AuthenticationPanel(true,username,password,domain);
        JOptionPane pane = new JOptionPane(passwordPanel,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
        pane.setIcon(AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addServer"));

        // createDialog gives a modal dialog, so show blocks until the user closes it and the
        // pane's value is set.
        JDialog dialog = pane.createDialog(parent, "");
        dialog.show();

        // Anything but OK gives null.
        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
            return null;
        return passwordPanel.getLoginInfo();
    }


}
