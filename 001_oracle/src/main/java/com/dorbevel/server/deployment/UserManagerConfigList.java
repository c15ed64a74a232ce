package com.dorbevel.server.deployment;

import com.dorbevel.security.UserManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The user managers configured for an application, and the one user manager the application
 * sees. How several configured managers combine depends on the mode:
 * <ul>
 * <li>SINGLE (0): the last configured manager alone, without a parent; used for the password
 * manager.</li>
 * <li>MIXED (1): every configured manager, in order; each one's parent is the next one, and the
 * last one's parent is the list's parent.</li>
 * <li>LAST (2): the last configured manager, with the list's parent as its parent.</li>
 * </ul>
 * With nothing configured the list stands for its parent. The manager returned by
 * getUserManager follows later changes of the list.
 */
public class UserManagerConfigList {
    public static final int SINGLE = 0;
    public static final int MIXED = 1;
    public static final int LAST = 2;

    private final int mode;
    private final List configs = new ArrayList();
    private UserManager parent;
    private ClassLoader classLoader;
    private final Front front = new Front();

    public UserManagerConfigList(int mode) {
        if (mode != SINGLE && mode != MIXED && mode != LAST)
            throw new IllegalArgumentException("Unknown user manager list mode " + mode);
        this.mode = mode;
    }

    public synchronized void add(UserManagerConfig config) {
        configs.add(config);
        if (classLoader != null)
            config.setClassLoader(classLoader);
        link();
    }

    public synchronized boolean isEmpty() {
        return configs.isEmpty();
    }

    public synchronized void setParent(UserManager parent) {
        this.parent = parent;
        link();
    }

    public synchronized void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
        for (int i = 0; i < configs.size(); i++)
            ((UserManagerConfig)configs.get(i)).setClassLoader(classLoader);
    }

    /**
     * Makes the managers in use. A manager that cannot be made is left to validate to report.
     */
    public synchronized void start() {
        link();
        List active = getActive();
        for (int i = 0; i < active.size(); i++) {
            try {
                ((UserManagerConfig)active.get(i)).ultimate();
            } catch (InstantiationException e) {
                // reported by validate
            }
        }
    }

    /**
     * Checks that every manager in use can be made.
     *
     * @throws IllegalStateException naming the first manager that cannot be made
     */
    public synchronized void validate() {
        List active = getActive();
        for (int i = 0; i < active.size(); i++) {
            UserManagerConfig config = (UserManagerConfig)active.get(i);
            try {
                config.ultimate();
            } catch (InstantiationException e) {
                IllegalStateException ise =
                    new IllegalStateException("Could not create " + config + ": " + e.getMessage());
                ise.initCause(e);
                throw ise;
            }
        }
    }

    /**
     * The manager standing for the whole list.
     */
    public UserManager getUserManager() {
        return front;
    }

    public synchronized void writeXML(PrintWriter out, String indent) throws IOException {
        for (int i = 0; i < configs.size(); i++)
            ((UserManagerConfig)configs.get(i)).writeXML(out, indent);
    }

    /**
     * The configured managers in use, front one first.
     */
    private List getActive() {
        if (configs.isEmpty() || mode == MIXED)
            return configs;
        List last = new ArrayList(1);
        last.add(configs.get(configs.size() - 1));
        return last;
    }

    /**
     * Sets the parents of the managers in use.
     */
    private void link() {
        if (configs.isEmpty())
            return;
        int last = configs.size() - 1;
        if (mode == MIXED) {
            for (int i = 0; i < last; i++)
                ((UserManagerConfig)configs.get(i)).setParent((UserManager)configs.get(i + 1));
        }
        ((UserManagerConfig)configs.get(last)).setParent(mode == SINGLE ? null : parent);
    }

    private synchronized UserManager getFrontManager() {
        if (configs.isEmpty())
            return mode == SINGLE ? null : parent;
        return (UserManager)getActive().get(0);
    }

    /**
     * The manager returned by getUserManager: the front manager of the list at the time of each
     * call.
     */
    private class Front extends UserManagerConfig.Generic {

        UserManager getUnderlyingManager() throws InstantiationException {
            UserManager u = getFrontManager();
            if (u == null)
                throw new InstantiationException("No user manager configured");
            return u;
        }

        public void setParent(UserManager parent) {
            UserManagerConfigList.this.setParent(parent);
        }

        public UserManager getParent() {
            synchronized (UserManagerConfigList.this) {
                return UserManagerConfigList.this.parent;
            }
        }

        public String toString() {
            return "user managers " + configs;
        }
    }
}
