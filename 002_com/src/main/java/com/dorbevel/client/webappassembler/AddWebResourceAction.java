package com.dorbevel.client.webappassembler;

import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Asks for a name and adds a web resource collection of that name to the security constraint.
 */
public class AddWebResourceAction extends AbstractAction {
    private SecurityConstraint constraint;

    public AddWebResourceAction(String name, SecurityConstraint constraint) {
        super(name);
        this.constraint = constraint;
    }

    public void actionPerformed(ActionEvent e) {
        String name = JOptionPane.showInputDialog(null, "Enter the name of the web resource",
                "Add Web-Resource", JOptionPane.QUESTION_MESSAGE);

        // Cancel gives null. Both null and empty input add nothing.
        if (name != null && !name.equals("")) {
            ResourceCollection collection = new ResourceCollection();

            collection.setName(name);
            constraint.addResourceCollection(collection);
        }
    }
}
