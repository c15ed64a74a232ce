/*
 * Shared base for the endpoint's state objects. Each helper forwards to the owning
 * MessageEndpointImpl, so all states read and write the same owner thread, current method and
 * saved inflow artifact held there. The default beforeDelivery claims the endpoint, asks the MDB
 * home to prepare delivery, and keeps the returned artifact and method for afterDelivery.
 * Subclasses decide which calls are legal and switch states.
 */
package oracle.j2ee.connector.messageinflow;

import com.dorbevel.server.ejb.MessageInflowArtifact;
import com.dorbevel.server.ejb.MessageInflowContract;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

public abstract class MessageEndpointBaseState implements MessageEndpointState
{
  private MessageEndpointImpl m_endpt;

  MessageEndpointBaseState(MessageEndpointImpl endpoint)
  {
    m_endpt = endpoint;
  }

  void changeState(int newState)
  {
    m_endpt.changeState(newState);
  }  
  
  void setOwnership() throws ConcurrencyDisallowedException
  {
    m_endpt.setOwnership();
  }

  void checkOwnership() throws ConcurrencyDisallowedException
  {
    m_endpt.checkOwnership();
  }
  
  void releaseOwnership() throws ConcurrencyDisallowedException
  {
    m_endpt.releaseOwnership();
  }
  
  void setMethod(Method mthd) 
  {
    m_endpt.setMethod(mthd);
  }

  Method getMethod() 
  {
    return m_endpt.getMethod();
  }
  
  void saveMessageInflowArtifact(MessageInflowArtifact artifact)
  {
    m_endpt.setMessageInflowArtifact(artifact);
  }

  MessageInflowArtifact getSavedMessageInflowArtifact()
  {
    return m_endpt.getMessageInflowArtifact();
  }

  MessageInflowContract getMdbHome()
  {
    return m_endpt.getMdbHome();
  }
  
  public void beforeDelivery(Method mthd, XAResource xaRes) throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    // Ownership is claimed first, so a thread that does not own the endpoint fails before the home
    // is touched. Ownership stays held until a subclass's afterDelivery releases it.
    setOwnership();
    MessageInflowArtifact artifact = getMdbHome().beforeDelivery(mthd, xaRes);
    saveMessageInflowArtifact(artifact);
    setMethod(mthd);    
  }
  
  public void afterDelivery() throws ConcurrencyDisallowedException, IncorrectMsgInflowSequenceException
  {
    // Neither ownership nor state is handled here; the calling subclass checks ownership before
    // and releases it after.
    getMdbHome().afterDelivery(getSavedMessageInflowArtifact());
    setMethod(null);
    saveMessageInflowArtifact(null);
  }
}
