/*
 * Presents a descriptor's welcome-file list as an editable table model and keeps it in step with
 * the descriptor. Rows are read from the descriptor, edits are written back through it, and a
 * "welcomeFiles" property event makes the table reload.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ListTableModel;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class WelcomeFileTableModel extends ListTableModel
        implements PropertyChangeListener {
    
    private HttpApplicationDescriptor descriptor;

    public WelcomeFileTableModel(HttpApplicationDescriptor descriptor,
                                 boolean deployment) {
        super(null, "Welcome Files", deployment);

        this.descriptor = descriptor;
        // Registering here means the descriptor must be non-null; the model stays subscribed for
        // its whole lifetime.
        this.descriptor.addPropertyChangeListener(this);
    }

    protected List getList() {
        return descriptor.getDefaultDocuments();
    }

    protected void setValue(int pos, String value) {
        // A position inside the list replaces that entry and any other appends, so with two files,
        // position 2 adds a third.
        if (pos < getList().size()) {
            descriptor.setWelcomeFile(pos, value);
        } else {
            descriptor.addWelcomeFile(value);
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        if (property.equals("welcomeFiles")) {
            fireTableDataChanged();
        }
    }
}
