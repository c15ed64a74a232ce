/*
 * Wraps a UserAdministrator so that adding or removing users and groups also fires a property
 * change event named users or groups once the administrator call returns. If that call throws, no
 * event is fired.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.gui.server.ApplicationInteractor;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.server.administration.BasicGroupInfo;
import com.dorbevel.server.administration.ExtensiveUserInfo;
import com.dorbevel.server.administration.UserAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;

public class UserInteractor extends AbstractDescribable {

    private ApplicationInteractor applicationInteractor;

    private UserAdministrator administrator;

    public UserInteractor(ApplicationInteractor applicationInteractor,UserAdministrator administrator) {
        this.applicationInteractor=applicationInteractor;
        this.administrator=administrator;
    }

    /**
     * Callers that update users or groups through this administrator directly skip the events
     * fired by the methods below.
     */
    public UserAdministrator getAdministrator() {
        return administrator;
    }

    public void addUser(ExtensiveUserInfo info) throws UserAlreadyExistsException,InstantiationException,RemoteException,IOException {
        this.administrator.addUser(info);
        // The old value is null and the new value is the added info, while the removals pass null
        // for both.
        this.firePropertyChangeEvent("users",null,info);
    }

    public void addGroup(BasicGroupInfo info) throws InstantiationException,RemoteException,IOException {
        this.administrator.addGroup(info);
        this.firePropertyChangeEvent("groups",null,info);
    }

    public void removeUsers(Collection users) throws RemoteException,IOException {
        administrator.removeUsers(users);
        this.firePropertyChangeEvent("users",null,null);
    }

    public void removeGroups(Collection groups) throws RemoteException,IOException {
        administrator.removeGroups(groups);
        this.firePropertyChangeEvent("groups",null,null);
    }
}
