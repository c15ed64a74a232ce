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
    this.currentConnectionID = connection.currentConnectionID;
  }

  public Object invoke (Object proxy, Method method, Object[] args) throws Throwable
  {
    if (method.getDeclaringClass() == RMIConnection.COM_DORBEVEL_SERVER_RMI_EVERMINDREMOTE)
      return this;

    if ( connection == null )
    {
      connection = RMIClient.getInstance().getConnection(
        this.address, this.port, null, null, this.context, null, false );
      if ( connection == null )
        throw new OrionRemoteException("Connection lost");
    }

    if (connection.currentConnectionID != currentConnectionID)
    {
      String msg = connection.disconnectMessage;
      if (msg == null) msg = "Object reference no longer valid (Disconnected)";
      throw new RMIConnectionException(msg, 1);
    }

    if (RMIClient.DEBUG)
      System.out.println ("RemoteInvocationHandler.invoke "+connection.getAddress()+":"+connection.getPort());

    Object obj = connection.invokeMethod(context, id, checksum, method, args);
    return obj;
  }

  protected void finalize()
  {
    debugPrint("<<< FINALIZED >>>");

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
