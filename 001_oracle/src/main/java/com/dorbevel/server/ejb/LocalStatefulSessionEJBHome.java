/*
 * Local home for stateful session beans. It rejects what local session homes do not support:
 * remove(Object) always throws RemoveException, and getRemoteSession always throws a
 * RuntimeException.
 */
package com.dorbevel.server.ejb;

import javax.ejb.EJBLocalHome;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

public abstract class LocalStatefulSessionEJBHome extends StatefulSessionEJBHome
  implements EJBLocalHome
{
  public void remove(java.lang.Object obj)
  throws RemoveException
  {
    throw new RemoveException ("cannot invoke home.remove(Object) on session beans");
  }

  public EJBObject getRemoteSession(long id, long checksum)
  {
    throw new RuntimeException("Cannot call getRemoteSession on Local Beans");
  }
}
