package oracle.j2ee.connector.messageinflow;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.InvocationContextPool;
import com.dorbevel.server.ejb.MessageDrivenContextImpl;
import com.dorbevel.server.ejb.MessageInflowArtifact;
import com.dorbevel.server.ejb.MessageInflowContract;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.lang.reflect.Method;

import javax.ejb.EJBException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.transaction.xa.XAResource;

import oracle.j2ee.connector.logging.JCAMessageInflowMessages;

/**
 * Implements MessageEndpoint interface and works in conjunction with
 * MessageEndpointFactoryImpl. Together, these classes provide a 
 * container-specific implementation of the 
 * javax.resource.spi.endpoint.MessageEndpoint interface from the JCA 1.5
 * spec.
 */
public class MessageEndpointImpl implements MessageEndpoint
{
  protected MessageInflowContract m_mdbHome;
  private MessageEndpointFactoryImpl m_factory;

  private XAResource m_xaRes;
  private MessageInflowArtifact mi_artifact;
  private Method m_currentMethod;

//current state
  private MessageEndpointState m_currentState;  
//possible states
  private MessageEndpointState m_readyState;
  private MessageEndpointState m_waitingForDeliveryState;
  private MessageEndpointState m_waitingForAfterDeliveryState;
  private MessageEndpointState m_releasedState;

// thread that owns the endpoint while a delivery is in progress
  private Thread owner;  
  
  /**
   * Token from messageDeliveryStarted, kept between the start and end of the current delivery.
   */
  private long m_deliverDMSToken; 

// guards access to the owner field
  private Object ownerLock;

  /**
   * Creates each state object once, up front; changeState only switches between them. Creation is
   * counted on the factory.
   */
  public MessageEndpointImpl(MessageInflowContract mdbHome, XAResource res, MessageEndpointFactoryImpl factory)
  {
    m_mdbHome = mdbHome;
    m_factory = factory;
    mi_artifact = null;
    m_readyState = new MessageEndpointReadyForServiceState(this);
    m_waitingForDeliveryState = new MessageEndpointWaitingForDeliveryState(this);
    m_waitingForAfterDeliveryState = new MessageEndpointWaitingForAfterDeliveryState(this);
    m_releasedState = new MessageEndpointReleasedState(this);
    m_currentState = m_readyState;
    m_xaRes = res;
    m_currentMethod = null;
    owner = null;
    ownerLock = new Object();
    m_factory.endpointCreated();
  }

  /**
   * An unknown code leaves the current state unchanged.
   */
  void changeState(int state)
  {
    switch (state)
      { 
        case MessageEndpointState.k_READY_FOR_SERVICE:
          m_currentState = m_readyState;  
          break;
        case MessageEndpointState.k_WAITING_FOR_DELIVERY:
          m_currentState = m_waitingForDeliveryState;  
          break;
        case MessageEndpointState.k_WAITING_FOR_AFTER_DELIVERY:
          m_currentState = m_waitingForAfterDeliveryState;  
          break;
        case MessageEndpointState.k_RELEASED:
          m_currentState = m_releasedState;  
          break;
      }
  }
    
  /**
   * The same thread may take ownership again. Checking and setting under one lock stops two
   * threads from both passing the check.
   */
  void setOwnership() throws ConcurrencyDisallowedException  
  {
    //start of critical region!
    synchronized (ownerLock) 
    {
      checkOwnership();
      owner = Thread.currentThread();
    }
    //end of critical region
  }
  
  void checkOwnership() throws ConcurrencyDisallowedException  
  {
    //start of critical region!
    synchronized (ownerLock) 
    {
      if (hasOwner())
      {
        //there is an owner already. check if it is this owner
        if ( owner != Thread.currentThread() )
        {
          // not same..throw exception
          throw new ConcurrencyDisallowedException();
        }
      }
    }
    //end of critical region
  }    

  /**
   * Only the owning thread, or any thread when there is no owner, may clear ownership.
   */
  void releaseOwnership() throws ConcurrencyDisallowedException  
  {
    //start of critical region!
    synchronized (ownerLock) 
    {
      checkOwnership();
      clearOwner();
    }
    //end of critical region
  }    
  
  protected Method getMethod()
  {
    return m_currentMethod;  
  }
  
  void setMethod(Method mthd)
  {
    m_currentMethod = mthd;  
  }
  
  void setMessageInflowArtifact(MessageInflowArtifact artifact)
  {
    mi_artifact = artifact;
  }
  
  protected MessageInflowArtifact getMessageInflowArtifact()
  {
    return mi_artifact;  
  }
  
  protected MessageInflowContract getMdbHome()
  {
    return m_mdbHome;
  }

  protected MessageEndpointFactoryImpl getFactory()
  {
    return m_factory;
  }
  
  /**
   * What happens depends entirely on the current state object.
   */
  public void beforeDelivery(Method mthd)
  {
    m_currentState.beforeDelivery(mthd, m_xaRes);
  }
  
  public void afterDelivery()
  {
    m_currentState.afterDelivery();
  }
  
  public void release()
  {
    // Releasing mid-delivery only logs a warning. The container's afterDelivery is not called, and
    // ownership is left as it is.
    if (m_currentState.equals(m_waitingForDeliveryState)
        || m_currentState.equals(m_waitingForAfterDeliveryState))
    {
    //release endpoint without delivering/calling afterDelivery            
      JCAMessageInflowMessages.warningReleaseEndpointWithoutDeliveryCompletion();
    }
    // From here every state call throws IllegalStateException.
    changeState(MessageEndpointState.k_RELEASED);
    m_factory.endpointReleased();
  }

  /**
   * The state call runs first, so a rejected call never starts a metric phase.
   */
  protected void startOfActualDelivery(Method mthd)
  {
    m_currentState.startOfActualDelivery(mthd, m_xaRes);
    // start of message delivery metric
    m_deliverDMSToken = m_factory.messageDeliveryStarted();
  }
  
  /**
   * If the state call throws, the metric phase is not stopped.
   */
  protected void endOfActualDelivery()
  {
    m_currentState.endOfActualDelivery();
    // end of message delivery metric
    m_factory.messageDeliveryEnded(m_deliverDMSToken);
  }  
  
  private void clearOwner()
  {
    owner = null;  
  }
  
  private boolean hasOwner()  
  {
    return (owner != null);  
  }  
  
  /**
   * informs the factory about the
   * msg endpoint count change
   */
  public void finalize()
  {
     if (m_currentState != m_releasedState)
       m_factory.endpointReleased();  
    }

  // ***************************** interceptor util methods ******************************

  protected Object OC4J_invokeMethod(MethodState methodState, Object[] methodParams, ThreadState thread) throws Exception
  {
    // Wraps one listener call: active-handler count, state-checked delivery start, container
    // before and after invocation, and DMS counts.
    Object returnValue = null;
    try
    {
      getMdbHome().incrementActiveHandlers(1);
      startOfActualDelivery(methodState.getInterfaceMethod());

      getMdbHome().beforeInvocation(mi_artifact);

      MessageDrivenContextImpl ctx = mi_artifact.getMessageDrivenContext();

      // any exception from the listener method is passed on to afterInvocation
      Throwable listenerMethodEx = null;
      Throwable handledEx = null;
      try
      {
            
        // Success is counted only when the listener returns normally.
        returnValue = InvocationContextPool.invoke(thread, methodState, ctx.getBean(), ctx, methodParams, null, null);
        getFactory().updateSuccessfulDMSCount();
      }
      catch (Throwable t)
      {
        listenerMethodEx = t;
      }
      try
      {          
        // An exception thrown by afterInvocation itself is treated like a returned one and
        // rethrown.
        handledEx = getMdbHome().afterInvocation(mi_artifact, getMethod(), listenerMethodEx);
      }
      catch (Throwable t) {
        handledEx = t; 
      }
      // Identity test: if the same object comes back, it is the listener's own exception
      // (application); anything else counts as a system exception.
      if (handledEx != null)
        {
          // the exception was not handled by the container; rethrow it to the invoker.
          // count application exceptions separately from container exceptions
         if (listenerMethodEx == handledEx)
            getFactory().updateAppExceptionDMSCount();
          else
            getFactory().updateSysExceptionDMSCount();
         throw (Exception)handledEx;
        }
    }
    
    finally
    {
      // Nested finally, so the handler count drops even if endOfActualDelivery throws.
      try
      {
        endOfActualDelivery();
      }
      finally
      {
        getMdbHome().incrementActiveHandlers(-1);
      }
    } 
    
    return returnValue;
  }

  protected void OC4J_startCall(ThreadState thread, boolean firstCallOnStack)
  {

  }

  protected void OC4J_endCall(ThreadState thread, boolean firstCallOnStack)
  {

  }

  /**
   * An EJBException passes through unchanged. Anything else is wrapped in a plain Exception, then
   * in an EJBException.
   */
  protected void OC4J_handleUncheckedException(Throwable throwable)
  {
    if (throwable instanceof EJBException)
    {
      throw(EJBException) throwable;
    }

    throw EJBUtils.createEJBException(new Exception(throwable));
  }
}
