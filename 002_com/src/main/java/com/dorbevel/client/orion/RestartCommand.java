/*
 * Asks the server administrator to restart, passing a reason taken from the next argument if there
 * is one. A RemoteException is rethrown as an AdminCommandException that keeps the cause.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

/**
 * -restart [reason]: restarts the entire server.
 */
public class RestartCommand extends AdminCommandBase {
    /**
     * Stays null when no argument follows, and restart then receives null.
     */
    private String _reason = null;

    public RestartCommand(List args) throws AdminCommandException {
        super(args);
        if (!isArgsEmpty()) {
            _reason = getNextArgument("restart reason");
        }
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        try {
            admin.restart(_reason);
        } catch (RemoteException e) {
            throw new AdminCommandException(e, "Error restarting the server: " + e.getMessage());
        }
    }
}
