/*
 * Shows a caption label with a user's name, or a disabled placeholder when no name is given; the
 * constructor calls init(null), so the panel starts in the placeholder state.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.administration.UserAdministrator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserDetailPanel extends JPanel implements ActionListener {

    private UserAdministrator administrator;

    private JLabel nameLabel=new JLabel();

    public UserDetailPanel(UserAdministrator administrator) {
        this.administrator=administrator;

        GUIUtils.makeCaption(nameLabel);
        add(nameLabel);

        init(null);
    }

    public void init(String name) {
        // Only null selects the placeholder; an empty string is shown as an empty enabled label.
        if (name==null) {
            nameLabel.setText("<no user selected>");
            nameLabel.setEnabled(false);
        } else {
            nameLabel.setText(name);
            nameLabel.setEnabled(true);
        }

    }

    public void actionPerformed(ActionEvent event) {
    }

}
