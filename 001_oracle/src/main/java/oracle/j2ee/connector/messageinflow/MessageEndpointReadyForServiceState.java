/*
 * Initial and resting state of an endpoint. beforeDelivery prepares delivery through the base
 * class and moves to waiting-for-delivery; calling afterDelivery here is out of order. A delivery
 * with no preceding beforeDelivery is handled by startOfActualDelivery and endOfActualDelivery as
 * one self-contained pair. The pair claims ownership and prepares delivery through the MDB home,
 * then finishes and releases ownership, leaving the state unchanged.
 */
package oracle.j2ee.connector.messageinflow;

import com.dorbevel.server.ejb.MessageInflowArtifact;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

public class MessageEndpointReadyForServiceState extends MessageEndpointBaseState
{
  MessageEndpointReadyForServiceState(MessageEndpointImpl endpoint)
  {
    super(endpoint);
  }
  
  public void beforeDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    super.beforeDelivery(mthd, xaRes);
    changeState(MessageEndpointState.k_WAITING_FOR_DELIVERY);
  }
  
  public void afterDelivery() throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    throw new IncorrectMsgInflowSequenceException("Cannot call afterDelivery since beforeDelivery has not been called");
  }
  
  
  public void startOfActualDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    setOwnership();
    setMethod(mthd);
    MessageInflowArtifact artifact = getMdbHome().beforeDelivery(mthd, xaRes);
    saveMessageInflowArtifact(artifact);
  }
  
  public void endOfActualDelivery()
  {
    getMdbHome().afterDelivery(getSavedMessageInflowArtifact());
    setMethod(null);
    releaseOwnership();
  }
  
}
