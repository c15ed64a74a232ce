package com.dorbevel.server.ejb;

import java.io.Serializable;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;

/**
 * The meta data of a bean a remote client gets from its home, with the numbers of bean instances
 * in use and pooled when the home was asked.
 */
public class DorbevelEJBMetaData implements EJBMetaData, Serializable {

    private EJBHome home;
    private Class remoteClass;
    private Class homeClass;
    private Class primaryKeyClass;
    private boolean session;
    private boolean statelessSession;
    private int used;
    private int pooled;

    public DorbevelEJBMetaData(EJBHome home, Class remoteClass, Class homeClass, Class primaryKeyClass,
                               boolean session, boolean statelessSession, int used, int pooled) {
        this.home = home;
        this.remoteClass = remoteClass;
        this.homeClass = homeClass;
        this.primaryKeyClass = primaryKeyClass;
        this.session = session;
        this.statelessSession = statelessSession;
        this.used = used;
        this.pooled = pooled;
    }

    public EJBHome getEJBHome() {
        return home;
    }

    public Class getHomeInterfaceClass() {
        return homeClass;
    }

    public Class getRemoteInterfaceClass() {
        return remoteClass;
    }

    /**
     * Session beans have no primary key.
     */
    public Class getPrimaryKeyClass() {
        if (session)
            throw new RuntimeException("Session beans have no primary key");
        return primaryKeyClass;
    }

    public boolean isSession() {
        return session;
    }

    public boolean isStatelessSession() {
        return statelessSession;
    }

    public int getUsed() {
        return used;
    }

    public int getPooled() {
        return pooled;
    }
}
