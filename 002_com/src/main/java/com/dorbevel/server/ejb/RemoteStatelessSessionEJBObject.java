package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.rmi.OrionRemoteException;

import javax.ejb.EJBHome;

/**
 * Remote stateless session object; under IIOP generation it carries an ejbKey built from its
 * instance key.
 */
public abstract class RemoteStatelessSessionEJBObject
  extends StatelessSessionEJBObject
  implements javax.ejb.EJBObject
{
  byte[] instanceKey;

  public RemoteStatelessSessionEJBObject(StatelessSessionEJBHome ssc)
  {
    super(ssc, true);

    // The key is built during construction, so the home's appName and bindingPath must already be
    // non-null.
    if (Compilation.iiopGen) {
      ejbKey = com.oracle.iiop.server.IIOPUtil.createEJBKey(
                  300000L, createInstanceKey());
    }
  }

  public void remove()
    throws javax.ejb.RemoveException, java.rmi.RemoteException
  {
    // no-op.
  }

  public boolean isIdentical_Y(AbstractEJBObject aej)
  {
    // Any exception, including a failed cast, makes the objects not identical.
    try
    {
      return isIdentical((javax.ejb.EJBObject)aej);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public boolean isIdentical(javax.ejb.EJBObject obj)
    throws java.rmi.RemoteException
  {
    try
    {
      return isIdentical_X((StatelessSessionEJBObject)obj);
    }
    catch (ClassCastException e)
    {
      // Objects that are not stateless session objects are compared through the POA manager only
      // when they are CORBA stubs; anything else is not identical.
      if (obj instanceof javax.rmi.CORBA.Stub)
      {
        return com.oracle.iiop.server.POAProtocolMgr.getManager()
           .isIdentical(this,
                        (javax.rmi.CORBA.Stub)obj,
                        this.getClass().getClassLoader());
      }
      else
        return false;
    }
  }

  public synchronized javax.ejb.Handle getHandle()
    throws java.rmi.RemoteException
  {
    if (com.oracle.iiop.server.IIOPUtil.iiop())
    {
      return getIIOPHandle();
    }
    else
      return new StatelessSessionHandle(home.bindingPath, this,home instanceof LocalStatelessSessionEJBHome);
  }

  public javax.ejb.EJBHome getEJBHome()
    throws java.rmi.RemoteException
  {
   return  (EJBHome) getEJBHome_X();
  }

  public Object getPrimaryKey()
    throws java.rmi.RemoteException
  {
    throw new OrionRemoteException(
        "Session beans do not have primary keys");
  }

  // Key layout: app name length, app name, binding path length,
  // binding path, next stateless id.
  private byte[] createInstanceKey()
  {
    byte[] appBytes = home.appName.getBytes();
    int    appLength = appBytes.length;

    byte[] pathBytes = home.bindingPath.getBytes();
    int    pathLength = pathBytes.length;

    // Each call takes a fresh stateless id from the home. For app "ab" and path "x/y": 4+2+4+3+8 =
    // 21 bytes, with the id at offset 13.
    instanceKey = new byte[ 4 + appBytes.length + 4 + pathBytes.length + 8 ];

    com.oracle.iiop.util.MarshallingUtil.intToBytes( appBytes.length, instanceKey, 0 );
    System.arraycopy(appBytes, 0, instanceKey, 4, appLength);
    com.oracle.iiop.util.MarshallingUtil.intToBytes( pathBytes.length, instanceKey, 4 + appLength );
    System.arraycopy( pathBytes, 0, instanceKey, 4 + appLength + 4, pathLength );
    com.oracle.iiop.util.MarshallingUtil.longToBytes(
      home.getNextStatelessID(), instanceKey, 4 + appLength + pathLength + 4 );

    return instanceKey;
  }
}
