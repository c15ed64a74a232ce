package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Asks for a file name and adds it to the application's welcome files.
 */
public class AddWelcomeFileAction extends AbstractAction {
    private HttpApplicationDescriptor descriptor;

    public AddWelcomeFileAction(String name, HttpApplicationDescriptor descriptor) {
        super(name);
        this.descriptor = descriptor;
    }

    public void actionPerformed(ActionEvent e) {
        String file = JOptionPane.showInputDialog(null, "Enter the name of the welcome file",
                "Add Welcome-File", JOptionPane.QUESTION_MESSAGE);

        // Cancel gives null. Both null and empty input add nothing.
        if (file != null && !file.trim().equals("")) {
            descriptor.addWelcomeFile(file.trim());
        }
    }
}
