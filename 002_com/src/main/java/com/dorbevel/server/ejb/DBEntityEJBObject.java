package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.util.ReleasableResource;
import com.oracle.iiop.server.IIOPUtil;
import com.oracle.iiop.util.MarshallingUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The base EJBObject wrapper used by the container
 */
public abstract class DBEntityEJBObject extends EntityEJBObject implements ReleasableResource {
  boolean beingUsed;
  DBEntityWrapperPool pkPool;
  public boolean needToActivate = false;
  public Object pKey;
  boolean dbEntityObjectDebug = false;
  int oldLevel = 2;
  AbstractEJBHome home;
  byte[] instanceKey=null;

  public DBEntityEJBObject()
  {
    beingUsed = false;
    newMode = true;
  }

  public DBEntityEJBObject(DorbevelEntityContext context, boolean init, boolean flag)
  {
    super(context, init, flag);
    beingUsed = false;
    newMode = true;
  }

  protected abstract void reActivateNew() throws RemoteException;

  public final synchronized void releaseResource()
  {
    try	{
      // A wrapper with no pool is simply not returned anywhere. Failures are logged rather than
      // thrown.
      if (pkPool != null)
        pkPool.releaseWrapperInstance(this);
    } catch (Throwable t) { this.log("Caught exception while trying to release a wrapper back to the pool:", t); }
  }

  public void setPool(DBEntityWrapperPool pool)
  {
    pkPool = pool;
  }

  public void debug(String str)
  {
    if (dbEntityObjectDebug)
      System.out.println("DBEntityEJBObject: " + this + ": "+str);
  }

  public boolean isBeingUsed()
  {
    return beingUsed;
  }

  protected void createObjectKey ()
  {
    if (Compilation.iiopGen)
      ejbKey = IIOPUtil.createEJBKey (600000L,
                                      createInstanceKey ());
  }

  private byte[] createInstanceKey () {
    try {
      if (home == null)
        home = getMyHome();
      if (pKey == null && this instanceof EJBObject)
        pKey = ((EJBObject) this).getPrimaryKey();
      // getBytes uses the platform default charset.
      byte[] path = home.bindingPath.getBytes();
      byte[] appBytes = home.appName.getBytes();
      int i;
      
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream ostream = new ObjectOutputStream(bos);

      ostream.writeObject(pKey);    

      byte[] sk = bos.toByteArray();

      // Layout: app length (4), app bytes, path length (4), path bytes, key length (4), serialized
      // primary key, id (8). With 3 app bytes, 5 path bytes and a 20-byte key, the array is 48
      // bytes, the key starts at 20 and the id at 40.
      instanceKey = 
        new byte [4 
                  + appBytes.length
                  + 4
                  + path.length
                  + 4
                  + sk.length
                  + 8];
    
      i = path.length;
      MarshallingUtil.intToBytes(appBytes.length, instanceKey, 0);
      System.arraycopy(appBytes, 0, instanceKey, 4, appBytes.length);
      MarshallingUtil.intToBytes(path.length, instanceKey, 4+appBytes.length);
      System.arraycopy(path, 0, instanceKey, 4+appBytes.length + 4, i);
      i += 4+appBytes.length + 4;
      MarshallingUtil.intToBytes(sk.length, instanceKey, i);
      i += 4;
      System.arraycopy(sk, 0, instanceKey, i, sk.length);
      i += sk.length;
      // The trailing id makes two keys for the same primary key differ.
      MarshallingUtil.longToBytes(home.getNextID(), instanceKey, i);
    } catch (Exception e) {
      // On failure only a message is printed, and whatever instanceKey holds at that point is
      // returned.
      System.out.println("Error creating the instance key for " + pKey);
    }
    return instanceKey;
  }

}
