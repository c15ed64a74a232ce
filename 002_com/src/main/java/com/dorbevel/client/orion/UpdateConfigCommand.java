package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

/**
 * -updateConfig: makes the server check its configuration files for changes now.
 */
public class UpdateConfigCommand extends AdminCommandBase {

    public UpdateConfigCommand(List args) throws AdminCommandException {
        super(args);
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        try {
            admin.updateConfig();
        } catch (RemoteException e) {
            throw new AdminCommandException(e, "Error updating the server configuration: " + e.getMessage());
        }
    }
}
