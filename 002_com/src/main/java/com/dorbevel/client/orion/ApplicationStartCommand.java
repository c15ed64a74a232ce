/*
 * Starts the application named by the inherited getAppName through the admin object. Any failure
 * becomes an AdminCommandException with code 1 that keeps only the message.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class ApplicationStartCommand extends ApplicationAdminCommandBase {

    public ApplicationStartCommand(List args) throws AdminCommandException {
        super(args);
    }

    protected void doIt() throws AdminCommandException {
        try {
        	_admin.startApplication(getAppName());
        }
        catch (Exception e) {
            throw new AdminCommandException("Error ApplicationStartCommand: " + e.getMessage(), 1);
        }
    }
}
