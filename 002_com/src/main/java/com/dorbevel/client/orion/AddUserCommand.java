/*
 * Adds one user to an application. After the base class takes the application name, the next two
 * arguments are the user name and the password, and doIt builds an ExtensiveUserInfo from them
 * with an empty set. Any failure is wrapped with code 8.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ExtensiveUserInfo;

import java.util.HashSet;
import java.util.List;

public class AddUserCommand extends ApplicationAdminCommandBase {
    private String _user, _passwd;
    public AddUserCommand(List args) throws AdminCommandException {
        super(args);
        _user = getNextArgument("-addUser username");
        _passwd = getNextArgument("-addUser password");
    }

    protected void doIt() throws AdminCommandException {
        try {
            ExtensiveUserInfo user = new ExtensiveUserInfo(_user, null, null, _passwd, new HashSet());
            _appAdmin.getUserAdministrator().addUser(user);
        } catch (Exception e) {
            throw new AdminCommandException(e, "Error AddUserCommand: " + e.getMessage(), 8);
        }
    }
}
