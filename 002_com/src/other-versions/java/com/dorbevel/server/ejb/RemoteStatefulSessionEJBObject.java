/*
 * Remote view of a stateful session object. When IIOP generation is on, each constructor builds an
 * IIOP key from an instance key that encodes the home's application name and binding path plus
 * this object's id and checksum, so the home must be findable during construction. Handles and
 * identity checks depend on whether the current call is IIOP.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.oracle.iiop.server.IIOPUtil;
import com.oracle.iiop.server.POAProtocolMgr;
import com.oracle.iiop.util.MarshallingUtil;

import javax.ejb.EJBHome;

public abstract class RemoteStatefulSessionEJBObject
  extends StatefulSessionEJBObject
  implements javax.ejb.EJBObject
{
  byte[] intanceKey;
  byte[] instanceKey;

  public RemoteStatefulSessionEJBObject(StatefulSessionContext ssc,
                                        com.dorbevel.security.User user)
  {
    super(ssc, user, true);

    // Random values are drawn until the checksum is non-zero, before the key embeds it.
    if (Compilation.iiopGen)
    {
      while(checksum==0) checksum = EJBUtils.getRandomLong();

      if (Compilation.iiopGen)
        ejbKey = IIOPUtil.createEJBKey(400000L, createInstanceKey());
    }
  }

  public RemoteStatefulSessionEJBObject(StatefulSessionContext ssc, long id,
                                   long checksum, com.dorbevel.security.User user)
  {
    // The given checksum is used as is, with no non-zero check, when it is built into the key.
    super(ssc, id, checksum, user, true);

    if (Compilation.iiopGen)
    {
      ejbKey = IIOPUtil.createEJBKey(400000L, createInstanceKey());
    }
  }

  public void remove()
    throws javax.ejb.RemoveException,java.rmi.RemoteException
  {
    super.remove_X();
  }

  public javax.ejb.EJBHome getEJBHome()
    throws java.rmi.RemoteException
  {
     return (EJBHome)getMyHome();
  }

  public boolean isIdentical_Y(AbstractEJBObject aej)
    {
    try
      {
      return isIdentical((javax.ejb.EJBObject)aej);
      }
    catch(Exception e) { return false; }
    }
  public boolean isIdentical(javax.ejb.EJBObject obj)
    throws java.rmi.RemoteException
  {
    try
    {
      return isIdentical_X((StatefulSessionEJBObject)obj);
    }
    catch (ClassCastException e)
    {
      // Reached when obj is not a StatefulSessionEJBObject; CORBA stubs are compared by the
      // protocol manager using this class's loader.
      if (obj instanceof javax.rmi.CORBA.Stub)
      {
        return POAProtocolMgr.getManager().isIdentical(this,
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
    if (IIOPUtil.iiop())
    {
      return getIIOPHandle();
    }
    else
    {
      // Asking for a handle counts as an access and refreshes lastAccessedTime.
      lastAccessedTime = getCurrentTime();

      StatefulSessionHandle i = new StatefulSessionHandle(this);
      i.id = id;

      while(checksum==0) checksum = EJBUtils.getRandomLong();

      // The loop just above makes the checksum non-zero before it is copied, so such a handle
      // never carries zero.
      i.checksum = checksum;
      i.homePath = getMyHome().getBindingPath();

      return i;
    }
  }

  public Object getPrimaryKey()
    throws java.rmi.RemoteException
  {
    throw new OrionRemoteException(
        "Session beans do not have primary keys");
  }

  /// Key layout: app name length, app name, binding path length,
  /// binding path, id, checksum.
  private byte[] createInstanceKey()
  {
    // The home is looked up in order: the object's own home, then the context's remote home, then
    // the local home's counterpart. If all are null, the error is printed to System.out and
    // thrown.
    RemoteStatefulSessionEJBHome _rhome = (RemoteStatefulSessionEJBHome)getMyHome();

    if (_rhome == null)
    {
      _rhome = (RemoteStatefulSessionEJBHome)context.remoteHome;

      if (_rhome == null)
      {
        _rhome = (RemoteStatefulSessionEJBHome) context.localHome.theOtherHome;
      }
    }

    if (_rhome == null)
    {
      IllegalStateException _ise = new IllegalStateException("cannot find remote sfsb's home!");
      _ise.printStackTrace(System.out);
      throw _ise;
    }

    // getBytes uses the platform default charset, so the lengths count encoded bytes, not
    // characters.
    byte[] appBytes = _rhome.getAppName().getBytes();
    int    appLength = appBytes.length;

    byte[] pathBytes = _rhome.bindingPath.getBytes();

    // With an app name of 4 bytes and a path of 8 bytes the key is 36 bytes: app length at 0, app
    // name at 4, path length at 8, path at 12, id at 20 and checksum at 28.
    instanceKey = new byte[ 4 + appBytes.length + 4 + pathBytes.length + 8 + 8 ];

    int pathLength = pathBytes.length;

    MarshallingUtil.intToBytes( appBytes.length, instanceKey, 0 );
    System.arraycopy(appBytes, 0, instanceKey, 4, appLength);
    MarshallingUtil.intToBytes( pathBytes.length, instanceKey, 4 + appLength );
    System.arraycopy( pathBytes, 0, instanceKey, 4 + appLength + 4, pathLength );
    MarshallingUtil.longToBytes( id, instanceKey, 4 + appLength + pathLength + 4 );
    MarshallingUtil.longToBytes( checksum, instanceKey, 4 + appLength + pathLength + 4 + 8 );

    return instanceKey;

  }  
}
