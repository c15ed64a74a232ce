package com.dorbevel.server.rmi;

/**
 * A remote object that supplies the info sent for it to the client.
 */
public interface ObjectInfoFactory
{
  public ObjectInfo createObjectInfo();
}
