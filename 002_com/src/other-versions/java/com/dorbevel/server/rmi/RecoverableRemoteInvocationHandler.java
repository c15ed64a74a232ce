/*
 * Adds recovery to the remote handler. When a forwarded call fails with RMIConnectionException,
 * the handler fetches a replacement object from getFreshObject and installs that object's handler
 * on the same proxy. For failures raised before the call was sent, it then repeats the call there.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.reflect.Proxy;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * A handler that attempts to recover its connection to the server through
 * the use of a utility method getFreshObject
 */
public abstract class RecoverableRemoteInvocationHandler extends RemoteInvocationHandler
{
  public RecoverableRemoteInvocationHandler (RMIConnection connection)
  {
    super(connection);
  }

  public Object invoke (Object proxy, Method method, Object[] args)
    throws Throwable
  {
    try
    {
      return super.invoke(proxy, method, args);
    }
    catch (RMIConnectionException e)
    {
      return handleRecovery (e, proxy, method, args);
    }
  }

  protected Object handleRecovery (RMIConnectionException rce, Object proxy, Method method, Object[] args)
    throws Throwable
  {
    long start = System.currentTimeMillis();
    DorbevelRemote newProxy = null;
    do
    {
      try
      {
        if (RMIClient.DEBUG)
          System.out.println ("RecoverableRemoteInvocationHandler.handleRecovery "+connection.getAddress()+":"+connection.getPort());

        // Only IOException is retried, after a 3000 ms pause, so the 30 000 ms window allows
        // roughly ten attempts. Any other throwable from getFreshObject ends recovery at once.
        newProxy = getFreshObject();
      }
      catch (IOException e)
      {
        Thread.sleep(3000);
      }
    } while (newProxy == null && System.currentTimeMillis() < (start + 30*1000));

    if (newProxy == null)
      throw rce;

    // The proxy instance is kept, so callers holding it continue with the new handler.
    Proxy sameProxy = (Proxy) proxy;
    RemoteInvocationHandler newHandler = newProxy.getInvocationHandler ();

    sameProxy.setInvocationHandler(newHandler);
    // Clearing the connection detaches this handler; if it is invoked again it reconnects through
    // RMIClient.
    this.connection = null;

    // Stage 1 failures were raised before the call was sent, so they are repeated on the new
    // handler. Other stages go to handlePostInitialRecovery, which rethrows unless overridden.
    if (rce.getStage() == 1)
      return newHandler.invoke (sameProxy,method,args);
    else
      return handlePostInitialRecovery (rce, proxy, method, args);
  }

  protected Object handlePostInitialRecovery (RMIConnectionException rce, Object proxy, Method method, Object[] args) throws Throwable
  {
    throw rce;
  }

  /**
   * get a fresh remote object to replace the one whose connection was lost
   */
  protected abstract DorbevelRemote getFreshObject ()
    throws Throwable;
}
