/*
 * An entity bean form of the context party bouncer that changes only the concurrent-access check;
 * reentrancy handling, the serialization hooks and the call bookkeeping come from its parent.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.rmi.OrionRemoteException;

import java.rmi.RemoteException;

public class EJBEntityContextPartyBouncer extends EJBContextPartyBouncer {
  public EJBEntityContextPartyBouncer(boolean _reentrant) {
    super(_reentrant);
  }

  /**
   * Same check as the base class, but prints the exception before throwing it.
   */
  protected void check_concurrent(ThreadState _newCaller) throws RemoteException {
    // The thread already inside passes, which leaves recursion to the reentrancy check that
    // startCall runs first.
    if (currentCaller != null && currentCaller != _newCaller) {
      RemoteException _re = new OrionRemoteException("Two threads accessing the same bean");
      _re.printStackTrace(System.out);
      throw _re;
    }
  }
}
