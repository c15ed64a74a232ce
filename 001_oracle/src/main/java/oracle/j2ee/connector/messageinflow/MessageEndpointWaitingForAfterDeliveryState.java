/*
 * Entered once the delivery inside a beforeDelivery/afterDelivery pair has ended. Only
 * afterDelivery is accepted. It checks that the caller owns the endpoint, completes delivery
 * through the MDB home, returns to ready and releases ownership. beforeDelivery and a second
 * delivery are rejected as out of sequence.
 */
package oracle.j2ee.connector.messageinflow;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

public class MessageEndpointWaitingForAfterDeliveryState extends MessageEndpointBaseState
{
  MessageEndpointWaitingForAfterDeliveryState(MessageEndpointImpl endpoint)
  {
    super(endpoint);
  }
  
  public void beforeDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IncorrectMsgInflowSequenceException("Cannot call beforeDelivery since afterDelivery has not been called");
  }
  
  public void afterDelivery() throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    checkOwnership();
    super.afterDelivery();
    changeState(MessageEndpointState.k_READY_FOR_SERVICE);
    releaseOwnership();
  }
  
  
  public void startOfActualDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IncorrectMsgInflowSequenceException("Cannot call " + mthd + " since afterDelivery for " + getMethod() + " has not been called");
  }
  
  /**
   * Nothing is left to finish, because the delivery had already ended when this state was entered.
   */
  public void endOfActualDelivery()
  {
  }
  
}
