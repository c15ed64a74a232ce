/*
 * Terminal state set by MessageEndpointImpl.release. Every call throws IllegalStateException,
 * which is neither of the declared endpoint exceptions, so callers that catch only those will not
 * intercept it. No method here changes state, so a released endpoint stays released.
 */
package oracle.j2ee.connector.messageinflow;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

public class MessageEndpointReleasedState extends MessageEndpointBaseState
{
  MessageEndpointReleasedState(MessageEndpointImpl endpoint)
  {
    super(endpoint);
  }
  public void beforeDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IllegalStateException("This endpoint has been released");
  }
  
  public void afterDelivery() throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IllegalStateException("This endpoint has been released");
  }
  
  public void startOfActualDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IllegalStateException("This endpoint has been released");
  }
  
  public void endOfActualDelivery()
  {
    throw new IllegalStateException("This endpoint has been released");
  }
}
