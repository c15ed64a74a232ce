package com.dorbevel.naming;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import javax.naming.NamingException;

/**
 * A naming context offered to remote callers, such as the file context of an application for the
 * administration tools. Sub contexts are handed out as ContextRemote too.
 */
public interface ContextRemote
  extends Remote
{
  public Object lookup(String name)
    throws RemoteException, NamingException;

  public void bind(String name, Object object)
    throws RemoteException, NamingException;

  public void rebind(String name, Object object)
    throws RemoteException, NamingException;

  public void unbind(String name)
    throws RemoteException, NamingException;

  public void rename(String oldName, String newName)
    throws RemoteException, NamingException;

  /**
   * The names under a name, with their class names.
   */
  public Map list(String name)
    throws RemoteException, NamingException;

  /**
   * The names under a name, with their values.
   */
  public Map listBindings(String name)
    throws RemoteException, NamingException;

  public ContextRemote createSubcontext(String name)
    throws RemoteException, NamingException;

  public void destroySubcontext(String name)
    throws RemoteException, NamingException;

  public String getNameInNamespace()
    throws RemoteException, NamingException;
}
