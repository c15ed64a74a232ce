/*
 * Builds message endpoints for one message inflow contract and keeps their delivery metrics. The
 * constructor finds a three-argument constructor of the endpoint type by reflection. When metrics
 * are enabled and a noun is given, it also registers the metric objects. createEndpoint calls that
 * constructor with the contract, a wrapped XAResource and this factory, so each endpoint can
 * report back. During their life, endpoints call the count, delivery-timing and
 * endpointCreated/endpointReleased methods. release stops new endpoints from being made but leaves
 * existing ones working.
 */
package oracle.j2ee.connector.messageinflow;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.MessageInflowContract;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.resource.spi.UnavailableException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.xa.XAResource;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.connector.MessageEndpointFactoryAdminDetail;
import oracle.j2ee.connector.transaction.XAResourceWrapper;

public class MessageEndpointFactoryImpl implements MessageEndpointFactory, MessageEndpointFactoryAdminDetail
{

  private Class                   m_mepType;
  private MessageInflowContract   m_inflwSrvcPrvdr;
  /**
   * Resolved once in the constructor and reused by createEndpoint for every endpoint.
   */
  private Constructor             m_constr;
  /**
   * Set by release and checked by createEndpoint; it is package-visible and never reset to false.
   */
  boolean m_released = false;
  
  private NounIntf m_noun;
  private PhaseEventIntf m_msgDeliveryCountPhaseEvent;
  private EventIntf m_sucMsgDeliveryCountEvent;
  private EventIntf m_failedDeliveryCountEvent;
  private EventIntf m_systemExceptionCountEvent;
  private EventIntf m_appExceptionCountEvent;
  private StateIntf m_msgEndptCountState;
  /**
   * Live endpoint count pushed into m_msgEndptCountState. It changes only while metrics are
   * enabled, so it counts only endpoints created and released with metrics on.
   */
  private int m_numEndpoints = 0;
  private String m_raLocation;
  private String m_endpointName;

  // constructor with additional parameter NounIntf for DMS support
  public MessageEndpointFactoryImpl(Class messageEndpointType,
                                    MessageInflowContract inflwSrvcPrvdr,
                                    NounIntf mdbNoun,
                                    String raLocation,
                                    String endpointName)
    throws InstantiationException
  {
    m_mepType              = messageEndpointType;
    m_inflwSrvcPrvdr       = inflwSrvcPrvdr;
    m_noun                 = mdbNoun;
    m_raLocation           = raLocation;
    m_endpointName         = endpointName;
    
    try {    
      // The endpoint type must declare a public constructor taking exactly these three types in
      // this order, the same order createEndpoint passes its arguments. If that constructor is
      // missing, or any metric call below fails, the exception is rethrown as
      // InstantiationException carrying only its message.
      m_constr               = m_mepType.getConstructor 
                               (Class.forName("com.dorbevel.server.ejb.MessageInflowContract"), 
                                Class.forName("javax.transaction.xa.XAResource"), 
                                Class.forName("oracle.j2ee.connector.messageinflow.MessageEndpointFactoryImpl"));

      // This factory serves one MDB; create its DMS metrics under the noun passed in
      if( ApplicationServer.DMS_GATE && (m_noun != null) )

         {
           // Reached only with metrics enabled and a non-null noun. Otherwise every metric field
           // stays null and each update method below does nothing. This first state is set once to
           // the endpoint class name and not kept.
           ApplicationServer.stateFactory().create(m_noun,
             "messageEndpointType",
             "Class name",
             "Message endpoint type",
             m_mepType.getName());
           
           // Starts at 0 and is moved by endpointCreated and endpointReleased.
           m_msgEndptCountState =                   
             ApplicationServer.stateFactory().create(m_noun,
             "messageEndpointCount", "number of message endpoints", "number of message endpoints", 0);
           
           m_msgDeliveryCountPhaseEvent = ApplicationServer.phaseEventFactory().create(m_noun, "messageDelivery", "Message delivery attempts");
           m_msgDeliveryCountPhaseEvent.deriveMetric(46);
           
           m_sucMsgDeliveryCountEvent = ApplicationServer.eventFactory().create(m_noun,
             "successfulMessageDeliveryCount", "number of successful message deliveries");
           
           m_failedDeliveryCountEvent = ApplicationServer.eventFactory().create(m_noun,
             "failedMessageDeliveryCount", "number of failed message deliveries");
           
           m_systemExceptionCountEvent = ApplicationServer.eventFactory().create(m_noun,
             "systemExceptionCount", "number of SystemExceptions thrown");
           
           m_appExceptionCountEvent = ApplicationServer.eventFactory().create(m_noun,
             "applicationExceptionCount", "number of application exceptions thrown");
         }
    }                              
      catch (Exception e) {      
        throw new InstantiationException("Unable to construct MessageEndpointFactory. " + e.getMessage());
      }
  }

  /**
   * Creates a message endpoint, wrapping the given XAResource if there is one.
   */
  public MessageEndpoint createEndpoint(XAResource xares)
      throws UnavailableException
  {
    // Only new creation is refused; endpoints made earlier are unaffected.
    if (m_released == true)
      throw new UnavailableException("The endpoint factory has been shut down.");
    XAResourceWrapper xaresWrapper = null;
    try {
      //wrap the xares
      if (xares != null) {
        // A null XAResource is not wrapped, so the endpoint receives null.
        xaresWrapper = new XAResourceWrapper(xares,
                                             m_raLocation,
                                             m_endpointName);
      }
      
      // This factory is passed so the new endpoint registers itself through endpointCreated and
      // reports its deliveries back. Any failure here, including one thrown inside the endpoint
      // constructor, becomes UnavailableException with the cause's message appended.
      Object mep =
        m_constr.newInstance(new Object[]{m_inflwSrvcPrvdr, xaresWrapper, this});
      return (MessageEndpoint)mep;
    }
    catch (Exception e) {      
      throw new UnavailableException("Unable to create endpoint." + e.getMessage());
    }
  }
  
  /**
   * Is the message delivery that uses this method, transacted delivery
   * @param mthd method to be delivered as a message
   * @return true if the message delivery that uses this "method" is a transacted
   *         message delivery <P>
   *         false if the message delivery that uses this "method" is a
   *         non-transacted delivery
   */
  public boolean isDeliveryTransacted(Method mthd) throws NoSuchMethodException
  {  
    return m_inflwSrvcPrvdr.isDeliveryTransacted(mthd);
  }
  
  public String getEndpointName()
  {
    return m_endpointName;
  }

  // after this no new endpoints can be created
  public void release()
  {
    // Affects only createEndpoint; endpoints already handed out are not released.
    m_released = true;
  }

  public boolean isReleased()
  {
    return m_released;
  }
  
  public void updateSuccessfulDMSCount()
  {
    if (ApplicationServer.DMS_GATE)
      {
        if (m_sucMsgDeliveryCountEvent != null)
          m_sucMsgDeliveryCountEvent.occurred();
      }
  }
  
  public void updateFailureDMSCount()
  {
    if (ApplicationServer.DMS_GATE)
      {
        if (m_failedDeliveryCountEvent != null)
          m_failedDeliveryCountEvent.occurred();
      }
  }
  
  public void updateSysExceptionDMSCount()
  {
    if (ApplicationServer.DMS_GATE)
      {
        if (m_systemExceptionCountEvent != null)
          m_systemExceptionCountEvent.occurred();
  
        // A system exception also counts as a failed delivery. One call adds 1 to
        // systemExceptionCount and 1 to failedMessageDeliveryCount.
        updateFailureDMSCount();
      }
  }
  
  public void updateAppExceptionDMSCount()
  {
    if (ApplicationServer.DMS_GATE)
      {
        if (m_appExceptionCountEvent != null)
          m_appExceptionCountEvent.occurred();
        
        // An application exception also counts as a failure. One call adds 1 each to
        // applicationExceptionCount and failedMessageDeliveryCount.
        updateFailureDMSCount();
      }
  }

  // start() returns a token that is passed to stop() when the delivery ends
  public long messageDeliveryStarted()
  {
    if( ApplicationServer.DMS_GATE )
      {
        if (m_msgDeliveryCountPhaseEvent != null)
          return m_msgDeliveryCountPhaseEvent.start();
      }
    
    // A token of 0 comes back when metrics are off or the phase event was never created.
    // messageDeliveryEnded makes the same checks, so it skips stop in those cases.
    return 0; // not started
  }

  public void messageDeliveryEnded(long token)
  {
    if( ApplicationServer.DMS_GATE )
      {
        if (m_msgDeliveryCountPhaseEvent != null)
          m_msgDeliveryCountPhaseEvent.stop(token);
      }
  }
  
  /**
   * Synchronized so concurrent creations and releases do not lose updates. For example, two
   * creations and then one release publish 1, 2 and 1.
   */
  public synchronized void endpointCreated()
  {
    if (ApplicationServer.DMS_GATE && m_msgEndptCountState != null)
      {
        m_numEndpoints++;        
        m_msgEndptCountState.update(m_numEndpoints); 
      }                 
  }
  
  /**
   * Called from an endpoint's release and, for an endpoint never released, from its finalize.
   */
  public synchronized void endpointReleased()
  {
    if (ApplicationServer.DMS_GATE && m_msgEndptCountState != null)
      {
        m_numEndpoints--;
        m_msgEndptCountState.update(m_numEndpoints); 
      }                 
  }
  
  /**
   * These getters return null when the metrics were not created in the constructor.
   */
  public PhaseEventIntf getMsgDeliveryCountPhaseEvent()
  {
    return m_msgDeliveryCountPhaseEvent;
  }

  public EventIntf getSucMsgDeliveryCountEvent()
  {
    return m_sucMsgDeliveryCountEvent;
  }
  
  public EventIntf getFailedDeliveryCountEvent()
  {
    return m_failedDeliveryCountEvent;
  }
  
  public EventIntf getSystemExceptionCountEvent()
  {
    return m_systemExceptionCountEvent;
  }
  
  public StateIntf getMsgEndptCountState() {
    return m_msgEndptCountState;
  }

  public EventIntf getAppExceptionCountEvent()
  {
    return m_appExceptionCountEvent;
  }
}
