package com.dorbevel.server.ejb;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Security look-ups the container makes on behalf of a bean call. They run with the container's
 * own permissions, since the bean's code on the stack may not hold those needed to read the
 * caller's user or the role mappings.
 */
public class EJBPrivileged {

    private EJBPrivileged() {
    }

    /**
     * The user of the thread state's call.
     */
    public static User getUser(final ThreadState threadState) {
        return (User) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return ThreadState.getUser(threadState);
            }
        });
    }

    /**
     * Whether the user, calling from the address (null if not known), is in the role.
     */
    public static boolean impliesUser(final RuntimeSecurityRole role, final User user, final AddressContainer remoteAddress) {
        Boolean implied = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(role.impliesUser(user, remoteAddress));
            }
        });
        return implied.booleanValue();
    }
}
