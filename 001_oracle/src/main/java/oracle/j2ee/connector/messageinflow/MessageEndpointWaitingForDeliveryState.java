/*
 * Entered after beforeDelivery; the owning thread may now make only the delivery using the method
 * given to beforeDelivery. startOfActualDelivery verifies the owner and method but keeps this
 * state, and endOfActualDelivery then moves to waiting-for-afterDelivery. afterDelivery may also
 * come first, skipping delivery altogether, and returns straight to ready.
 */
package oracle.j2ee.connector.messageinflow;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

public class MessageEndpointWaitingForDeliveryState extends MessageEndpointBaseState
{
  MessageEndpointWaitingForDeliveryState(MessageEndpointImpl endpoint)
  {
    super(endpoint);
  }
  
  public void beforeDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IncorrectMsgInflowSequenceException("beforeDelivery has already been called  with method " + getMethod());
  }
  
  public void afterDelivery() throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    checkOwnership();
    super.afterDelivery();
    setMethod(null);
    changeState(MessageEndpointState.k_READY_FOR_SERVICE);
    // Released last, after the switch to ready, so another thread's beforeDelivery cannot claim
    // the endpoint while it is still in this state.
    releaseOwnership();
  }
  
  
  public void startOfActualDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    checkOwnership();
    if (getMethod().equals(mthd) == false)
    {
      throw new IncorrectMsgInflowSequenceException("Only delivery using " + getMethod() + "is permitted.");
    }
  }
  
  public void endOfActualDelivery()
  {
    changeState(MessageEndpointState.k_WAITING_FOR_AFTER_DELIVERY);
  }
  
}
