/*
 * Swing action that asks the user for a name and adds a new resource adapter of that name to a
 * connector archive. The target archive comes either from the frame currently selected in a
 * connector assembler or, for any other context object, from the context itself cast to an
 * archive.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.ResourceAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddResourceAdapterAction extends AbstractAction {
    protected Object context;

    public AddResourceAdapterAction(String name, Object context) {
        super(name);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev) {
        ConnectorArchive connector;

        // With an assembler as context, the archive is read from whichever frame is selected when
        // the action fires; with no frame selected nothing happens.
        if (context instanceof ConnectorAssembler) {
            ConnectorAssemblerDocumentFrame frame = (ConnectorAssemblerDocumentFrame) ((ConnectorAssembler) context).getSelectedFrame();
            if (frame == null)
                return;

            connector = frame.getDescriptor();
        } else {
            connector = (ConnectorArchive) context;
        }

        String resAdapter = JOptionPane.showInputDialog(null, "Enter the name of the adapter to add");
        // Cancelling the dialog gives null and adds nothing; an empty string is not rejected and
        // becomes the adapter's name.
        if (resAdapter == null) {
            return;
        }

        ResourceAdapter mdb = new ResourceAdapter(resAdapter);

        connector.addResourceAdapter(mdb);
    }
}
