package com.dorbevel.server.rmi;

public class NamedObjectRemoteInvocationHandler extends RecoverableRemoteInvocationHandler
{
  private RMIContext domain;
  private String name;

  public NamedObjectRemoteInvocationHandler(RMIConnection connection, RMIContext domain, String name)
  {
    super(connection);
    this.domain = domain;
    this.name = name;
  }

  /**
   * Looks the object up again by domain and name on the same connection. A result that is not an
   * DorbevelRemote gives null.
   */
  protected DorbevelRemote getFreshObject() throws Throwable {
    Object object = ((RMIClientConnection)this.connection).lookup(this.domain, this.name);
    try
    {
      return (DorbevelRemote)object;
    }
    catch (ClassCastException e) {
    }
    return null;
  }
}
