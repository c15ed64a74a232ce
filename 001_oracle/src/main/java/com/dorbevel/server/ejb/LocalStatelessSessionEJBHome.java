/*
 * Local home for stateless session beans; removing a bean through the home by object always throws
 * RemoveException.
 */
package com.dorbevel.server.ejb;

import javax.ejb.EJBLocalHome;
import javax.ejb.RemoveException;

public abstract class LocalStatelessSessionEJBHome extends StatelessSessionEJBHome implements EJBLocalHome
{
  public void remove (Object lo) throws RemoveException
  {
    throw new RemoveException ("cannot invoke home.remove(Object) on seesion beans");
  }
}
