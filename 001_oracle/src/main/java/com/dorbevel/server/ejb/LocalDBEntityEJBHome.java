package com.dorbevel.server.ejb;

import javax.ejb.EJBLocalHome;

/**
 * The local home of an entity bean stored through the container. Its wrappers are handed to
 * local clients as they are, so nothing is exported.
 */
public abstract class LocalDBEntityEJBHome extends DBEntityEJBHome implements EJBLocalHome
{
  public LocalDBEntityEJBHome()
  {
    isRemote = false;
  }
}
