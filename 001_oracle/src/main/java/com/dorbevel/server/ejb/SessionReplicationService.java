package com.dorbevel.server.ejb;

import javax.jms.JMSException;

/**
 * How the stateful sessions of a container are kept elsewhere: only in this instance, in a
 * database, or replicated to the other members of a cluster.
 */
public interface SessionReplicationService {

    /**
     * Sends the home's sessions to another instance before this one goes down; true if they were
     * taken over.
     */
    public boolean attemptSessionMigration(StatefulSessionEJBHome home);

    public void destroy();

    public void restoreSessions() throws JMSException;

    public void MigrateSFSBAtEndCall(StatefulSessionEJBObject sfsbObj) throws Exception;

    public void flushEJB(String bindingPath, Object primaryKey) throws JMSException;

    public void sendSessionValueUpdate(StatefulSessionContext statefulSessionContext, String name, Object value);

    /**
     * True when a session's user is to be kept with its replicated state.
     */
    public boolean shouldGetUser();

    public void requestSession(String bindingPath, long id, long checksum);

    public void remove(StatefulSessionEJBObject sfsbObject) throws InterruptedException;

    public void create(StatefulSessionEJBObject sfsbObject);

    public void reified(StatefulSessionEJBObject sfsbObject, long id);

    /**
     * Writes one session to the stream, or wherever the service keeps it.
     */
    public void flushSession(EJBInternalOutputStream out, StatefulSessionEJBObject wrapper, boolean passivate) throws Exception;
}
