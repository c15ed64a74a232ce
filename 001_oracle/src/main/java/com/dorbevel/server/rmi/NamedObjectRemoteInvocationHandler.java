/*
 * Recoverable invocation handler that keeps the context and binding name it was created with.
 * getFreshObject looks that name up again in the context.
 */
package com.dorbevel.server.rmi;

public class NamedObjectRemoteInvocationHandler extends RecoverableRemoteInvocationHandler
{
  private RMIContext m_context;
  private String m_name;

  public NamedObjectRemoteInvocationHandler( RMIClientConnection connection, RMIContext domain,
                                             String name )
  {
    super( connection, domain );
    m_context = domain;
    m_name = name;
  }

  public NamedObjectRemoteInvocationHandler( RMIConnection connection, RMIContext domain,
                                             String name )
  {
    super( connection, domain );
    m_context = domain;
    m_name = name;
  }

  protected DorbevelRemote getFreshObject()
    throws Throwable
  {
    // If the name is now bound to something that is not a DorbevelRemote, the cast throws
    // ClassCastException.
    return (DorbevelRemote)m_context.lookup(m_name);
  }

}
