/*
 * Replication service for non-replicated local use. Migration attempts report false, shouldGetUser
 * reports true, and the create, remove, restore, update and request hooks do nothing. Only
 * flushSession does real work, handing its stream, wrapper and passivate flag straight to
 * EJBContainer.flushSession.
 */
package com.dorbevel.server.ejb;

import javax.jms.JMSException;

public class LocalReplicationService implements
                                     com.dorbevel.server.ejb.SessionReplicationService
{
  public boolean attemptSessionMigration (StatefulSessionEJBHome home)
  {
    // False tells callers that no session was migrated.
    return false;
  }

  public void destroy ()
  {
  }

  public void restoreSessions ()
  {
  }

  public void MigrateSFSBAtEndCall (StatefulSessionEJBObject sfsbObj)
  {
  }

  public void flushEJB (String bindingPath, Object primaryKey_x) throws JMSException
  {
    // no op
  }

  public void sendSessionValueUpdate (final StatefulSessionContext statefulSessionContext, final String name, final Object value)
  {
  }

  public boolean shouldGetUser ()
  {
    return true;
  }

  public void requestSession (String bindingPath, long id, long checksum)
  {
  }

  public void remove(StatefulSessionEJBObject sfsbObject)
  {
  }

  public void create(StatefulSessionEJBObject statefulSessionEJBObject)
  {
  }

  public void reified(StatefulSessionEJBObject sfsbObject, long id)
  {
  }

  public void flushSession(EJBInternalOutputStream out, StatefulSessionEJBObject wrapper, boolean passivate)
    throws Exception
  {
    EJBContainer.flushSession(out,wrapper,passivate);
  }
}
