/*
 * Restarts the named application through its administrator. A failure is reported with code 16 and
 * carries only the original message, not the exception itself.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class ApplicationRestartCommand extends ApplicationAdminCommandBase {

    public ApplicationRestartCommand(List args) throws AdminCommandException {
        super(args);
    }

    protected void doIt() throws AdminCommandException {
        try {
        	_appAdmin.restart();
        }
        catch (Exception e) {
            throw new AdminCommandException("Error " + "ApplicationRestartCommand: " + e.getMessage(), 16);
        }
    }
}
