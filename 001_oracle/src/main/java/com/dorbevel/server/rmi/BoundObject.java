package com.dorbevel.server.rmi;

/**
 * An object known on a connection by its id: an exported local object on the
 * side that sent it, or the remote object of a proxy on the side that
 * received it. The checksum guards the id against guessed or stale ids.
 */
public class BoundObject
{
  /**
   * the id of the object on its connection
   */
  public long id;

  /**
   * random value sent with the id, checked on each invocation
   */
  public long checksum;

  /**
   * the exported object, or the proxy on the receiving side
   */
  public Object object;

  /**
   * the interface type of the object
   */
  public RMIInterfaceType type;

  public BoundObject ()
  {
  }
}
