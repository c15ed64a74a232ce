package com.dorbevel.server.ejb;

import javax.ejb.EJBHome;

/**
 * The meta data of an entity bean.
 */
public class EntityMetaData extends DorbevelEJBMetaData {

    public EntityMetaData(EJBHome home, Class homeClass, Class remoteClass, Class primaryKeyClass) {
        super(home, remoteClass, homeClass, primaryKeyClass, false, false, 0, 0);
    }
}
