/*
 * Client-side handler behind a remote proxy that forwards each call over an RMIConnection with the
 * inherited object id and checksum. It keeps the address, port, context and connection ID it was
 * created with. When the transient connection is null it is reopened through RMIClient. A call is
 * rejected with a stage-1 RMIConnectionException once the connection has been re-established under
 * another ID.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.reflect.InvocationHandler;
import com.dorbevel.reflect.UndeclaredExceptionTypeException;

import java.lang.reflect.Method;
import java.net.InetAddress;

public class RemoteInvocationHandler extends BoundObject
  implements InvocationHandler
{
  protected InetAddress address;
  protected int        port;
  protected RMIContext context;
  protected transient RMIConnection connection;
  protected int currentConnectionID;
  private transient RMIConnectionException previousException;

  public static final Method JAVA_LANG_OBJECT_HASHCODE;
  
  static private Class objectClass;

  private static Method getMethod (Class c, String name, Class[] paramTypes)
  {
    try
    {
      return c.getMethod (name, paramTypes);
    }
    catch (NoSuchMethodException ignore)
    {
      return null;
    }
  }
  
  static 
  {
    JAVA_LANG_OBJECT_HASHCODE = getMethod (objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass, "hashCode", new Class[0]);
  }

  public RemoteInvocationHandler (RMIConnection connection ) 
  {
    this.connection = connection;
    this.address = connection.getAddress();
    this.port = connection.getPort();
    this.context = connection.currentDomain;
    // This snapshot of the connection generation is compared with the live value in invoke and
    // finalize to detect a reset after this reference was made.
    this.currentConnectionID = connection.currentConnectionID;
  }

  public Object invoke (Object proxy, Method method, Object[] args) throws Throwable
  {
    try {
    // Methods declared by the interface in RMIConnection.COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE
    // are answered locally with the handler itself and never sent.
    if (method.getDeclaringClass() == RMIConnection.COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE)
      return this;

    if ( connection == null )
    {
      // The connection is transient and is also cleared after recovery, so it is looked up again
      // by the stored address, port and context, without credentials.
      connection = RMIClient.getInstance().getConnection(
        this.address, this.port, null, null, this.context, null, false );
      if ( connection == null )
        throw new OrionRemoteException("Connection lost");
    }

    if (connection.currentConnectionID != currentConnectionID)
    {
      String msg = connection.disconnectMessage;
      if (msg == null) msg = "Object reference no longer valid (Disconnected)";
      // Stage 1 marks a failure raised before invokeMethod, so the call was not sent.
      throw new RMIConnectionException(msg, 1);
    }

    if (RMIClient.DEBUG)
      System.out.println ("RemoteInvocationHandler.invoke "+connection.getAddress()+":"+connection.getPort());

    return connection.invokeMethod(context, id, checksum, method, args);
    } catch (RMIConnectionException e) {
      // a failure of a recovered call is chained to the failure that caused the recovery
      if (previousException != null && e.getPreviousException() == null && e != previousException)
        e.setPreviousException(previousException);
      throw e;
    }
  }

  /**
   * Creates the handler of a remote object received on the connection, in
   * the given context
   */
  public RemoteInvocationHandler (RMIConnection connection, RMIContext context)
  {
    this(connection);
    this.context = context;
  }

  /**
   * The connection failure that made this handler replace an earlier one
   */
  public void setPreviousException (RMIConnectionException e)
  {
    previousException = e;
  }

  protected void finalize()
  {
    debugPrint("<<< FINALIZED >>>");

    // Releasing only when the generation matches keeps a stale reference from freeing an id in a
    // newer session on the same connection object.
    if ( connection != null && currentConnectionID == connection.currentConnectionID )
    {
      connection.releaseObject(id);
      connection = null;
    }
  }

  public static final void debugPrint(String s)
  {
  }
  
  public boolean isActive ()
  {
    return currentConnectionID == connection.currentConnectionID;
  }
  
  public RMIConnection getConnection ()
  {
    return connection;
  }
  
  public int hashCode ()
  {
    try
    {
        // Object.hashCode goes through invoke, so the hash comes from the remote object and needs
        // a live connection. Checked throwables are wrapped in UndeclaredExceptionTypeException,
        // and runtime exceptions pass unchanged.
        return ((Number) invoke (this, JAVA_LANG_OBJECT_HASHCODE, null)).intValue();
    }
    catch (RuntimeException e)
    {
        throw e;
    }
    catch (Throwable t)
    {
        throw new UndeclaredExceptionTypeException (t.getClass().getName(), t);
    }
  }
  
  static Class classForName (String name)
  {
    try
    {
      return Class.forName (name);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError (e.getMessage());
    }
  }
}
