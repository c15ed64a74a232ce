/*
 * Remote invocation handler for a stateless session home that retries a call once when the RMI
 * connection fails. On RMIConnectionException, invoke gets a fresh home from the superclass and
 * reflectively calls its no-argument create. It then repeats the call with the created object
 * passed where the proxy was.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.DorbevelRemote;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIConnectionException;
import com.dorbevel.util.ClassUtils;

import javax.ejb.EJBHome;

public class StatelessSessionRemoteInvocationHandler
    extends EJBHomeRemoteInvocationHandler {

  public StatelessSessionRemoteInvocationHandler(RMIConnection connection, String bindingPath) {
    super(connection, bindingPath);
  }

  protected DorbevelRemote getFreshObject() throws Throwable {
    EJBHome home = (EJBHome)super.getFreshObject();
    if(home == null)
      return null;
    try {
      java.lang.reflect.Method method =
        home.getClass().getMethod("create", ClassUtils.CLASS_NOARGS);
      return (DorbevelRemote) method.invoke(home);
    } catch (java.lang.NoSuchMethodException e) {
      throw new javax.ejb.EJBException("Invalid EJBHome", e);
    } catch (java.lang.IllegalAccessException e) {
      throw new javax.ejb.EJBException("Invalid EJBHome", e);
    } catch (java.lang.reflect.InvocationTargetException e) {
      // The exception thrown by create itself is rethrown unwrapped, so callers see the bean's own
      // error rather than the reflection wrapper.
      Throwable re = e.getTargetException();
      throw re;
    }

  }

  public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args)
      throws Throwable {
    try {
      return super.invoke(proxy, method, args);
    }
    catch (RMIConnectionException e) {
      return super.invoke(getFreshObject(), method, args);
    }
  }

}
