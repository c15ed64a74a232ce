/*
 * Wrapper object for a stateless session bean that forwards logging and bean-descriptor access to
 * the home it was built with, and returns that home. Two such objects count as identical when they
 * share a home, since stateless beans carry no per-client identity. The call-start and
 * end-transaction hooks do nothing.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.rmi.RemoteException;

public class StatelessSessionEJBObject extends AbstractEJBObject {
  public StatelessSessionEJBHome home;

  public StatelessSessionEJBObject(StatelessSessionEJBHome home, boolean _isRemote) {
    super();
    isRemote = _isRemote;
    this.home = home;
    setMyHome(home);
  }
  public boolean isIdentical_X(StatelessSessionEJBObject other)
    throws RemoteException {
    return other.home == home;
  }
  protected void startCallInit() {

  }

  public void endTransaction(ThreadState state, boolean success) {
  
  }

  public void log(String message, Throwable throwable) {
    home.log(message, throwable);
  }
  public AbstractEJBHome getEJBHome_X() {
    return home;
  }

  public boolean isRecursive() {
    return false;
  }
  public String toString() {
    return home.bindingPath + " stateless session";
  }
  public BeanDescriptor getBeanDescriptor() {
    return home.getBeanDescriptor();
  }

}
