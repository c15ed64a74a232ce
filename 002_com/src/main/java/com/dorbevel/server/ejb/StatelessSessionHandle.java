/*
 * Serializable handle for a stateless session bean that keeps the JNDI path of its home and a
 * cached bean reference. When no reference is cached, getEJBObject looks the home up through a new
 * InitialContext, calls its no-argument create method reflectively and caches the result. Each
 * lookup, cast or reflection failure is rethrown as a remote exception that names the path or the
 * cause.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.util.ClassUtils;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class StatelessSessionHandle implements Handle, java.io.Serializable {
  protected String bindingPath;
  /**
   * Transient, so it is not serialized: a deserialized handle starts with null here and rebuilds
   * the reference on first use.
   */
  private transient EJBObject object;
  private boolean local;

  public StatelessSessionHandle(String bindingPath, EJBObject handle, boolean local) {
    this.bindingPath = bindingPath;
    this.object = handle;
    this.local = local;
  }
  public EJBObject getEJBObject() throws RemoteException {
    if (object != null) {
      return object;
    }

    try {
      EJBHome home = (EJBHome)(new InitialContext().lookup(bindingPath));
      // Reflection is needed because EJBHome itself declares no create method; a stateless home
      // exposes create() only on its own interface.
      java.lang.reflect.Method method = home.getClass().getMethod("create", ClassUtils.CLASS_NOARGS);
      object = (EJBObject)method.invoke(home);
      return object;
    } catch (NameNotFoundException e) {
      throw new OrionRemoteException("The EJBHome could not be found at location '"+bindingPath+"'", e);
    } catch (NamingException e) {
      RemoteException re = new OrionRemoteException("Error looking up EJBHome at location '"+bindingPath+"'",e);
      throw re;
    } catch (ClassCastException e) {
      throw new OrionRemoteException("Invalid JNDI path", e);
    } catch (NoSuchMethodException e) {
      throw new OrionRemoteException("Invalid stateless EJBHome, no valid create method", e);
    } catch (IllegalAccessException e) {
      throw new OrionRemoteException("Invalid stateless EJBHome, no valid create method", e);
    } catch (java.lang.reflect.InvocationTargetException e) {
      // The exception thrown inside create is unwrapped and becomes both the message detail and
      // the cause.
      RemoteException re = new OrionRemoteException("Error creating stateless instance: " + e.getTargetException(), e.getTargetException());
      throw re;
    }
  }
  public String toString() {
    return "[Stateless Session handle "+bindingPath+"]";
  }

  public boolean isLocal() {
    return local;
  }
}
