package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.rmi.OrionRemoteException;

import java.rmi.RemoteException;

import javax.ejb.EJBException;

/**
 * Controls access to an EJB context by keeping track of the
 * ThreadState which is currently executing in it.
 *
 * A recursive call by the same ThreadState is rejected unless the
 * bean is reentrant or the reentrancy check is overridden, and a
 * call by a different ThreadState while the context is in use is
 * rejected. Subclasses can make callers wait for the context by
 * overriding blocked_for_serialized_access() and waitForResource().
 */
public class EJBContextPartyBouncer 
{
  protected boolean reentrantAllowed;
  /**
   * Null while no call is running. It is set when a call claims the context and cleared only by
   * the outermost call's endCall.
   */
  protected ThreadState currentCaller;

  protected EJBContextPartyBouncer(boolean _reentrant)
  {
    this.reentrantAllowed = _reentrant;
  }

  /**
   * This works just like startCall(), but throws an EJBException
   * instead of a RemoteException.
   * @param _newCaller the caller - state will be verified
   * @param _timeout the time to wait if the bean is in use
   * @param _overrideReentrant allows a recursive call even if the
   bean is not reentrant
   * @return returns whether or not there is an ongoing call.
   */

  public final boolean startCallLocal(
    ThreadState _newCaller, long _timeout,
    boolean _overrideReentrant) throws EJBException {

    try {
      return startCall(_newCaller, _timeout, _overrideReentrant);
    } catch (java.rmi.RemoteException e) {
      throw new javax.ejb.EJBException(e.getMessage(), e);
    }
  }

  /**
   * This is the local counterpart of endCall.
   */

  public final synchronized void endCallLocal(boolean _inCall) {
    endCall(_inCall);
  }

  /**
   * This method needs to be called just before the bean is called,
   * and waits for the bean if that is required.
   */

  final public boolean startCall(
    ThreadState _newCaller, long _timeout, boolean _overrideReentrant)
    throws RemoteException
  {
    // Reentrancy is checked before concurrency, so a recursive call from the same state reports
    // the reentrancy error. The returned flag tells endCall not to release the context.
    boolean _inCall;
    boolean _waitRequired;
    synchronized (this) {
      _inCall = check_reentrant(_newCaller, _overrideReentrant);

      startCallPreInit();

      check_concurrent(_newCaller);

      // The base class claims the context here and never waits. A subclass returning true must have
      // currentCaller set to the new caller once waitForResource returns, or the check below throws.
      _waitRequired = blocked_for_serialized_access(_newCaller);
    }

    if (_waitRequired)
      waitForResource(_timeout);

    // After claiming or waiting, the context must belong to this caller.
    if (currentCaller != _newCaller) {
      InternalError _ie = new InternalError("Current caller was not state[" + _newCaller + "] vs [" + currentCaller + "] for bean[" + this + "]");
      _ie.printStackTrace(System.out);
      throw _ie;
    }

    startCallPostInit();

    return _inCall;
  }
  
  /**
   * This method needs to be called just after the bean is called,
   * so we nicely unlock this instance.
   */

  final public synchronized void endCall(boolean _inCall) {
    endCallPreInit();

    // endCall must run on the same thread state that started the call.
    if (currentCaller != ThreadState.getCurrentState()) {
      InternalError _ie = new InternalError("Current caller was not state[" + ThreadState.getCurrentState() + "] vs [" + currentCaller + "] for bean[" + this + "]");
      _ie.printStackTrace(System.out);
      throw _ie;
    }

    // A nested call keeps ownership so the outer call still holds the context; only the outermost
    // call releases it.
    if (!_inCall)
      currentCaller = null;

    endCallPostInit();
  }
  
  protected boolean check_reentrant(
    ThreadState _newCaller, boolean _overrideReentrant)
    throws RemoteException {

    boolean _inCall = (currentCaller == _newCaller);

    if (_inCall && !reentrantAllowed && !_overrideReentrant)
      throw new OrionRemoteException("Recursive call to non-reentrant bean");

    return _inCall; 
  }

  protected void check_concurrent(ThreadState _newCaller)
    throws RemoteException {
    if (currentCaller != null && currentCaller != _newCaller)
      throw new OrionRemoteException("Two threads accessing the same bean");
  }

  protected synchronized boolean blocked_for_serialized_access(
    ThreadState _newCaller) {
    // Reached only after both the reentrancy and the concurrency checks have passed.
    currentCaller = _newCaller;

    return false;
  }

  protected void waitForResource(long _timeout) { 
  }

  protected void startCallPreInit() { 
  }

  protected void startCallPostInit() { 
  }

  protected void endCallPreInit() { 
  }

  protected void endCallPostInit() { 
  }
}
