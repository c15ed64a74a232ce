package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

/**
 * -shutdown [force|ordinary] [reason]: the first word is the mode and only "force" forces the
 * shutdown; the reason can only be given after a mode.
 */
public class ShutdownCommand extends AdminCommandBase {
    private boolean _force = false;
    private String _reason = null;

    public ShutdownCommand(List args) throws AdminCommandException {
        super(args);
        if (!isArgsEmpty()) {
            _force = "force".equals(getNextArgument("shutdown mode"));
        }
        if (!isArgsEmpty()) {
            _reason = getNextArgument("shutdown reason");
        }
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        try {
            admin.shutdown(_reason, _force);
        } catch (RemoteException e) {
            throw new AdminCommandException(e, "Error shutting down the server: " + e.getMessage());
        }
    }
}
