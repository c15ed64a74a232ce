package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.TagLibraryUse;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the URI and location of a tag library and adds the use to the application.
 */
public class AddTagLibraryAction extends AbstractAction {
    private HttpApplicationDescriptor descriptor;

    public AddTagLibraryAction(String name, HttpApplicationDescriptor descriptor) {
        super(name);
        this.descriptor = descriptor;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel panel = new JPanel();

        panel.setLayout(new GridLayout(2, 2));

        JTextField uriTextField = new JTextField();
        JTextField locationTextField = new JTextField();

        panel.add(new JLabel("URI"));
        panel.add(uriTextField);
        panel.add(new JLabel("Location"));
        panel.add(locationTextField);

        int result = JOptionPane.showConfirmDialog(null, panel, "Add Tag-Library",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        // A URI is required; without one nothing is added.
        if (result != JOptionPane.OK_OPTION || uriTextField.getText().equals("")) {
            return;
        }

        TagLibraryUse use = new TagLibraryUse();

        use.setURI(uriTextField.getText());
        use.setLocation(locationTextField.getText());
        descriptor.addTagLibrary(use);
    }
}
