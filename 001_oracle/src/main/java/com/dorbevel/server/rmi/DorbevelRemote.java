/*
 * Exposes the RemoteInvocationHandler associated with an implementing object.
 */
package com.dorbevel.server.rmi;

public interface DorbevelRemote
{
  public RemoteInvocationHandler getInvocationHandler();
}
