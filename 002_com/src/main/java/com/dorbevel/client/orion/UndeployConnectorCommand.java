/*
 * Undeploys a resource adapter by deployment name. The constructor reads the arguments as switches
 * until none remain, and execute passes the name and a delete-files flag to the server
 * administrator.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.util.List;

public class UndeployConnectorCommand extends AdminCommandBase {
    private String _deploymentName = null;
    private boolean _keepFiles = false;

    /**
     * Requires -name; -keepFiles takes no value, and unknown switches give code 30.
     */
    public UndeployConnectorCommand(List args) throws AdminCommandException {
        super(args);

        // A repeated -name keeps the last value given.
        while (!isArgsEmpty()) {
            String command = getNextArgument("undeployconnector subcommand");
            if (command.equals("-name")) {
                _deploymentName = getNextArgument("undeployconnector -name deployment name");
            } else if (command.equals("-keepFiles")) {
                _keepFiles = true;
            } else {
                throw new AdminCommandException("Unknown -undeployconnector switch: " + command, 30);
            }
        }

        checkArgIsNull(_deploymentName, "-name");
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        try {
            // The second argument is the inverse of -keepFiles, so files are deleted unless that
            // switch was given. Any exception is wrapped here, not only RemoteException.
            admin.undeployConnector(_deploymentName, !_keepFiles);
        } catch (Exception e) {
            throw new AdminCommandException(e, "Error undeploying resource adapter: " + e.getMessage());
        }
    }
}
