package com.dorbevel.server.ejb.session.persistence;

/**
 * A friendly interface into the EJB Session object. This is retrieved and used
 * by various APIs that need some passive information about a Session Bean,
 * rather than for management purposes.
 */
public interface InternalEJBSessionInterface
{

  /**
   * Numeric identifier of this session. Unlike the other getters, it has no description here.
   */
  public long getId();

  /**
   * Get the username for this session
   */
  public String getUserName();

  /**
   * Get the time anyone last accessed this session
   */
  public long getLastAccessed();

  /**
   * Get the time this session was created
   */
  public long getCreationTime();

  /**
   * The maximum inactive time
   */
  public int getMaxInactiveTime();
}
