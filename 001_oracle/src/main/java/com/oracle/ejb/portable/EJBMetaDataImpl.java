package com.oracle.ejb.portable;

import java.io.Serializable;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;

/**
 * The meta data of a bean in the portable form an IIOP client gets: the home is the CORBA
 * reference of the home, which travels with the meta data.
 */
public class EJBMetaDataImpl implements EJBMetaData, Serializable
{
  private EJBHome home;
  private Class homeClass;
  private Class remoteClass;
  private Class primaryKeyClass;
  private boolean session;
  private boolean statelessSession;

  public EJBMetaDataImpl(EJBHome home, Class homeClass, Class remoteClass, Class primaryKeyClass,
                         boolean session, boolean statelessSession)
  {
    this.home = home;
    this.homeClass = homeClass;
    this.remoteClass = remoteClass;
    this.primaryKeyClass = primaryKeyClass;
    this.session = session;
    this.statelessSession = statelessSession;
  }

  public EJBHome getEJBHome()
  {
    return home;
  }

  public Class getHomeInterfaceClass()
  {
    return homeClass;
  }

  public Class getRemoteInterfaceClass()
  {
    return remoteClass;
  }

  /**
   * Session beans have no primary key class.
   */
  public Class getPrimaryKeyClass()
  {
    if (session)
      throw new RuntimeException("A session bean has no primary key class");
    return primaryKeyClass;
  }

  public boolean isSession()
  {
    return session;
  }

  public boolean isStatelessSession()
  {
    return statelessSession;
  }
}
