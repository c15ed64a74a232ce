package com.dorbevel.server.ejb;

import javax.ejb.EJBHome;

/**
 * The meta data of a session bean.
 */
public class SessionMetaData extends DorbevelEJBMetaData {

    public SessionMetaData(EJBHome home, Class homeClass, Class remoteClass, boolean statelessSession) {
        super(home, remoteClass, homeClass, null, true, statelessSession, 0, 0);
    }
}
