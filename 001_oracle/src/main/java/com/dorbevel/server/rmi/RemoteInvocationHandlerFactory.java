package com.dorbevel.server.rmi;

/**
 * Creates the object infos sent for a kind of remote object and the
 * invocation handlers of the proxies received for it. The RMI server asks its
 * factories in order; the first one that implies an object or info is used.
 */
public interface RemoteInvocationHandlerFactory
{
  /**
   * @return true if this factory handles remote objects of the class
   */
  public boolean implies(Class clazz);

  /**
   * @return true if this factory handles the received object info
   */
  public boolean implies(ObjectInfo info);

  /**
   * @return the info sent for the exported object of the given type
   */
  public ObjectInfo getObjectInfo(Object object, RMIInterfaceType type);

  /**
   * @return the invocation handler for a received object info
   */
  public RemoteInvocationHandler getHandler(RMIConnection connection, ObjectInfo info);
}
