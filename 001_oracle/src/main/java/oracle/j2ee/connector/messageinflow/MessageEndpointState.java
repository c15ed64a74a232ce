package oracle.j2ee.connector.messageinflow;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

/**
 * This interface provides a contract for the classes that represent the 
 * possible states of an implementation of the 
 * javax.resource.spi.endpoint.MessageEndpoint interface from the JCA 1.5
 * spec.
 */
public interface MessageEndpointState
{
  /**
   * Codes accepted by MessageEndpointImpl.changeState; each maps to one shared state instance.
   */
  static final int k_READY_FOR_SERVICE = 0;
  static final int k_WAITING_FOR_DELIVERY = 1;
  static final int k_WAITING_FOR_AFTER_DELIVERY = 2;
  static final int k_RELEASED = 3;
    
  public void beforeDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException;
  public void afterDelivery() throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException;
  public void startOfActualDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException;
  /**
   * Unlike the other calls, this declares no checked exceptions.
   */
  public void endOfActualDelivery();
    
}
