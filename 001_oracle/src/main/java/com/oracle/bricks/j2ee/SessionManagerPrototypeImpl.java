/*
 * A stateless singleton that builds a session manager from a JGroupConfig. It creates an
 * AckSessionManager when the configuration has an ack timeout and a plain SessionManager
 * otherwise. In both cases it passes the group name, write quota and JGroups properties, and null
 * as the channel factory.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.Manager;
import com.oracle.bricks.ManagerPrototypeIntf;

import org.jgroups.ChannelException;

public class SessionManagerPrototypeImpl implements ManagerPrototypeIntf {

    private static SessionManagerPrototypeImpl m_instance = new SessionManagerPrototypeImpl();
    public static SessionManagerPrototypeImpl getInstance(){ return m_instance; }

    /**
     * This constant is the type string associated with this prototype.
     */
    public static final String TYPE_KEY = "j2ee";

    private SessionManagerPrototypeImpl(){

    }

    public Manager create( JGroupConfig jConfig ) throws ChannelException {
        SessionManager manager;
        // Only this check decides between the two manager types; no other setting is consulted.
        if (jConfig.hasAckTimeout()) {
            manager = new AckSessionManager(jConfig.getGroupName(), jConfig.getWriteQuota(), null, jConfig.getJGroupsProps(), jConfig.getAckTimeout());
        } else {
            manager = new SessionManager(jConfig.getGroupName(), jConfig.getWriteQuota(), null, jConfig.getJGroupsProps());
        }
        return manager;

    }
}
