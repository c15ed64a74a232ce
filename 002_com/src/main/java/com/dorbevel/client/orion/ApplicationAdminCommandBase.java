/*
 * Base for commands aimed at one application. The constructor takes the application name as the
 * first argument. execute resolves that application's administrator and then hands control to the
 * subclass's doIt.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationAdministrator;
import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.util.List;

public abstract class ApplicationAdminCommandBase extends AdminCommandBase implements AdminCommandConstants {

    private String _appName;
    protected ApplicationAdministrator _appAdmin;
    /**
     * The server administrator the command runs against; set by execute before doIt.
     */
    protected ApplicationServerAdministrator _admin;
    public ApplicationAdminCommandBase(List args) throws AdminCommandException {
        super(args);
        // ApplicationAdminCommandParser puts the name back at the front of the list so that this
        // read finds it.
        _appName = getNextArgument("application name");
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        _admin = admin;
        try {
            _appAdmin = admin.getApplication(_appName, null);
        } catch (Exception e) {
            throw new AdminCommandException(e, "Unable to find the administrator for application " + _appName, 15);
        }
        // A lookup that throws and one that returns null both end with code 15, so doIt can rely
        // on _appAdmin being set.
        if (_appAdmin == null) {
            throw new AdminCommandException("Unable to find the administrator for application " + _appName, 15);
        }
    
        doIt();
    }

    protected abstract void doIt() throws AdminCommandException;

    protected String getAppName() {
        return _appName;
    }

}
