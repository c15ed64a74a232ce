/*
 * Binds a web module of a deployed application to a web site under a context root, passing four
 * positional arguments straight to the server administrator.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.rmi.RemoteException;
import java.util.List;

public class BindWebAppCommand extends AdminCommandBase {

    private String _appName;
    private String _webName;
    private String _siteName;
    private String _root;

    /**
     * The four values are read in this fixed order with no switches, and too few arguments fail
     * with code 11.
     */
    public BindWebAppCommand(List args) throws AdminCommandException {
        super(args);
        _appName = getNextArgument("deploymentName");
        _webName = getNextArgument("webModuleName");
        _siteName = getNextArgument("wetSiteName");
        _root = getNextArgument("contextRoot");
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        try {
            admin.bindWebApp(_appName, _webName, _siteName, _root);
        } catch (RemoteException e) {
            // A RemoteException from the server is wrapped with code 17.
            throw new AdminCommandException(e, e.getMessage(), 17);
        }
    }
}
