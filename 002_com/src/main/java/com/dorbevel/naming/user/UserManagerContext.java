/*
 * Resolves a name to the manager's User when one exists. Otherwise it calls getGroup with that
 * name and returns a new GroupContext.
 */
package com.dorbevel.naming.user;

import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;

import javax.naming.NamingException;

public class UserManagerContext {

protected UserManager manager;

public UserManagerContext( UserManager manager ) {
	this.manager = manager;
	}

public Object lookup( String name ) throws NamingException {
	User user = manager.getUser(name);

	if (user != null)
		return user;
	else {
		manager.getGroup(name);

	return new GroupContext();
		}
	}

}
