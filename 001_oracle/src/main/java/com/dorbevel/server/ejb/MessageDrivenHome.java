/*
 * Runs one message-driven bean deployment. A lifecycle state, changed under stateLock, drives
 * start() into initialize and stop() into destroy. Initialization takes one of two delivery paths.
 * Without a resource adapter it looks up a JMS destination and connection factory and launches
 * MessageDrivenConsumer threads. With one it activates a connector endpoint, and each message then
 * passes through beforeDelivery, beforeInvocation, afterInvocation and afterDelivery, which handle
 * the transaction, lend a pooled bean context and swap the thread's context container. Teardown
 * waits on two counters guarded by the object's own monitor: listenerCount for consumer threads
 * and activeHandlers for work in flight.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.ClassUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBJ2EEContextDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.oracle.naming.J2EEContext;

import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.Timer;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.j2ee.connector.messageinflow.MessageEndpointFactoryImpl;
import oracle.oc4j.admin.management.mbeans.StateManageable;

/**
 * Implements ContextContainer so the home can be installed as the thread's current container
 * during initialize, deliveries and timer calls; the MessageInflowContract methods are the
 * per-message callbacks.
 */
public class MessageDrivenHome
  implements ContextContainer, MessageInflowContract
{
  public static final int ACTIVE_DURABLE_SUBS_EXIST = 230;
  /**
   * Resolves the Class through classForName the first time the class is initialized and caches it
   * in messageDrivenHomeClass; a missing class surfaces as NoClassDefFoundError.
   */
  private static Logger m_logger = EJBTraceLogger.getLogger(MessageDrivenHome.messageDrivenHomeClass == null ? (messageDrivenHomeClass = classForName("com.dorbevel.server.ejb.MessageDrivenHome")) : MessageDrivenHome.messageDrivenHomeClass);

  /**
   * Set by initializeJCAServer to the bean name, a slash and the application name; the same string
   * is used to activate and to deactivate the endpoint.
   */
  private String endpointName;
  protected EJBContainer container;
  protected MessageDrivenBeanDescriptor descriptor;
  /**
   * Built lazily by getOnMessageMethodState under the descriptor's monitor; null until the first
   * call.
   */
  private MethodState onMessageMethodState;
  /**
   * Read by getStartTime and reset to 0 by every stop() that gets past the STATE_STOPPED check.
   */
  private long startTime;
  /**
   * Written only under stateLock. Starts at STATE_STOPPED, the same value stop()
   * treats as already stopped.
   */
  private int state;
  /**
   * Serializes start, stop, shutdown and the last-listener check in notifyListenerStop; it is
   * separate from the object's own monitor, which guards listenerCount and activeHandlers.
   */
  private final Object stateLock = new Object();
  private EJBPackage ejbPackage;
  /**
   * Set by lookupJMSResources, so it is only filled on the path without a resource adapter.
   */
  private Destination destination;
  private String connectionFactoryLocation;
  private ConnectionFactory connectionFactory;
  /**
   * Assigned in initialize only when the descriptor names a resource adapter; the delivery
   * callbacks and beforeInvocation read it.
   */
  private TransactionManager transactionManager;
  /**
   * True when the descriptor gives the onMessage method transaction type 1; computed only on the
   * JMS path.
   */
  protected boolean startTX;
  protected Context environmentContext;
  /**
   * Starts true so destroy() does nothing until initialize clears it; beforeDelivery and
   * beforeInvocation refuse work while it is true.
   */
  protected boolean destroyed = true;
  /**
   * Cleared at the end of initializeJCAServer and set on entry to destroyJCAServer, so each
   * activation is deactivated once.
   */
  protected boolean jcaServerDestroyed;
  /**
   * Consumer thread count: the descriptor's listener-thread value, lowered to 1 for topics that
   * are not durable or that use one of the server's own connection factories.
   */
  int maxThreadInstances = 1;
  /**
   * Created by initializeServerSessionPool and left null on the resource-adapter path; shutdown
   * and destroy test it for null before touching consumers.
   */
  MessageDrivenConsumer[] listeners;
  /**
   * Consumers that have reported start but not stop; changed only inside the object monitor.
   */
  int listenerCount = 0;
  /**
   * Set when the connection factory's class is one of the server's own JMS factory classes; it
   * limits topic consumers to one.
   */
  boolean in_memory_jms = false;

  /**
   * Resource-adapter state written by initializeJCAServer and reused by destroyJCAServer to
   * deactivate the same endpoint with the same spec.
   */
  ResourceAdapterWrapper ra;
  ActivationSpec aSpec;
  MessageEndpointFactoryImpl endpointFactory;

  /**
   * Work in flight, adjusted by incrementActiveHandlers; waitUntilNoActiveHandler blocks until it
   * is back to zero.
   */
  int activeHandlers = 0;

  /**
   * Metric noun and events; they stay null when DMS_GATE is off, and each update method checks for
   * null first.
   */
  protected NounIntf mdbNoun = null;
  protected PhaseEventIntf m_msgDeliveryCountPhaseEvent;
  protected EventIntf m_sucMsgDeliveryCountEvent;
  protected EventIntf m_failedDeliveryCountEvent;
  protected StateIntf m_startTimeStateEvent;
  /**
   * Class caches filled on first use through classForName.
   */
  static Class messageDrivenHomeClass;
  static Class messageClass;

  /**
   * Only records collaborators and the listener-thread count; no lookup or thread creation happens
   * before start().
   */
  public MessageDrivenHome(EJBContainer container, EJBPackage ejbpackage, MessageDrivenBeanDescriptor descriptor)
  {
    this.container = container;
    this.ejbPackage = ejbpackage;
    this.descriptor = descriptor;
    this.maxThreadInstances = descriptor.getListenerThreads();
    setState(StateManageable.STATE_STOPPED);
  }

  public int getState()
  {
    return this.state;
  }

  /**
   * Does not lock by itself; apart from the constructor, every caller in this class holds
   * stateLock.
   */
  protected void setState(int state)
  {
    this.state = state;
  }

  /**
   * Calling this when the state is already STATE_RUNNING does nothing. The state is
   * STATE_STARTING while initializing and STATE_RUNNING once done. An InstantiationException or
   * RuntimeException sets STATE_FAILED and is rethrown.
   * startTime stays 0 unless initialization fully succeeds.
   */
  public void start()
    throws InstantiationException
  {
    // Holding stateLock across initialize means a concurrent stop() or shutdown() waits until
    // start succeeds or fails.
    synchronized (this.stateLock) {
      try {
        if (getState() == StateManageable.STATE_RUNNING) {
          return;
        }

        setState(StateManageable.STATE_STARTING);
        this.startTime = 0L;

        // If this throws, the catch below records STATE_FAILED, and whatever initialize had
        // already set up stays in place until stop() calls destroy from the failed state.
        initialize();

        this.startTime = System.currentTimeMillis();

        setState(StateManageable.STATE_RUNNING);
      } catch (InstantiationException e) {
        setState(StateManageable.STATE_FAILED);
        throw e;
      } catch (RuntimeException e) {
        setState(StateManageable.STATE_FAILED);
        throw e;
      }
    }
  }

  /**
   * STATE_STOPPED is a no-op. From STATE_FAILED the home is destroyed but left failed. From
   * STATE_RUNNING or STATE_STOPPING it goes through STATE_STOPPING to STATE_STOPPED. Any other
   * state throws IllegalStateException, which the catch below turns into STATE_FAILED.
   */
  public void stop()
  {
    synchronized (this.stateLock) {
      try {
        if (getState() == StateManageable.STATE_STOPPED) {
          return;
        }

        if (getState() == StateManageable.STATE_FAILED) {
          this.startTime = 0L;
          // destroyed was cleared at the start of the failed initialize, so this destroy tears
          // down the consumers, pool or endpoint created before the failure.
          destroy();
          return;
        }

        // STATE_STOPPING is accepted so that stop() can finish a teardown that shutdown() began.
        if ((getState() != StateManageable.STATE_RUNNING) && (getState() != StateManageable.STATE_STOPPING))
          throw new IllegalStateException("Cannot stop a message driven bean that is not RUNNING");

        setState(StateManageable.STATE_STOPPING);
        this.startTime = 0L;
        // Runs while state is STATE_STOPPING, so consumers exiting during destroy are not treated
        // by notifyListenerStop as an unexpected stop.
        destroy();

        setState(StateManageable.STATE_STOPPED);
      } catch (RuntimeException e) {
        setState(StateManageable.STATE_FAILED);
        throw e;
      }
    }
  }

  /**
   * Only sets STATE_STOPPING and signals the consumers. It neither waits nor destroys. Does nothing when
   * no JMS consumers were created.
   */
  public void shutdown()
  {
    // setFinished only signals the consumers. They report through notifyListenerStop when they
    // exit, and since the state is already STATE_STOPPING that exit is not treated as a failure. A
    // later stop() completes the teardown.
    if (this.listeners != null)
    {
      synchronized (this.stateLock)
      {
        setState(StateManageable.STATE_STOPPING);

        for (int i = 0; i < this.listeners.length; i++)
          this.listeners[i].setFinished();
      }
    }
  }

  public long getStartTime()
  {
    return this.startTime;
  }

  /**
   * Installs this home as the thread's context container while the descriptor, lookups and
   * delivery path are set up; the finally restores the previous container on success and on
   * failure.
   */
  protected void initialize()
    throws InstantiationException
  {
    ThreadState threadState = ThreadState.getCurrentState();
    ContextContainer previousContainer = threadState.contextContainer;
    threadState.contextContainer = this;

    // Cleared before any setup, so a later destroy() also covers parts created before an
    // exception.
    this.destroyed = false;
    try
    {
      // The noun must exist before initializeDMSStartTime, initializeDMSMetrics and the endpoint
      // factory, which all read mdbNoun.
      initializeDMSNoun();

      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): initializeBeanPool");
      }

      // Runs before either delivery path is set up, so no consumer or endpoint exists yet when the
      // descriptor initializes against this home.
      this.descriptor.initialize(this);

      initializeDMSStartTime();

      // A missing resource adapter selects the JMS path; otherwise the connector path is used.
      if (this.descriptor.getResourceAdapter() == null) {
        // getOnMessageMethodState throws an EJBException when the bean class has no
        // onMessage(Message), so the JMS path fails start() for such a bean.
        this.startTX = (this.descriptor.getTransactionType(getOnMessageMethodState().getBeanMethod(), false, false) == 1);

        // A bean that manages its own transactions cannot also have a container transaction type
        // on onMessage, so start fails when both are set.
        if ((this.startTX) && (this.descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)) {
          throw new InstantiationException("message-driven bean '" + this.descriptor.getName() + "' declared with bean managed transaction but onMessage method has transaction declaration in the assembly descriptor");
        }

        initializeDMSMetrics();
        lookupJMSResources();
        initializeServerSessionPool();
      }
      else
      {
        this.transactionManager = ApplicationServer.getInstance().getTransactionManager();

        initializeJCAServer();
      }
    } catch (SecurityException e) {
      throw new InstantiationException("Authorization error for " + this.descriptor.getName() + ": " + e.getMessage());
    }
    finally
    {
      threadState.contextContainer = previousContainer;
    }
  }

  private void initializeDMSNoun()
  {
    // Created at most once per home: destroy does not clear mdbNoun, so a restart reuses it.
    if ((ApplicationServer.DMS_GATE) && (this.mdbNoun == null))
      this.mdbNoun = createMDBNoun(this.container.application.getName(), this.ejbPackage.getName(), this.descriptor.getName());
  }

  private void initializeDMSMetrics()
  {
    if ((ApplicationServer.DMS_GATE) && (this.mdbNoun != null)) {
      // Only on the JMS path; with a resource adapter the delivery phase event comes from the
      // endpoint factory instead, as getMsgDeliveryCountPhaseEvent shows.
      this.m_msgDeliveryCountPhaseEvent = ApplicationServer.phaseEventFactory().create(this.mdbNoun, "messageDelivery", "Message delivery attempts");
      this.m_msgDeliveryCountPhaseEvent.deriveMetric(46);

      this.m_sucMsgDeliveryCountEvent = ApplicationServer.eventFactory().create(this.mdbNoun, "successfulMessageDeliveryCount", "number of successful message deliveries");

      this.m_failedDeliveryCountEvent = ApplicationServer.eventFactory().create(this.mdbNoun, "failedMessageDeliveryCount", "number of failed message deliveries");
    }
  }

  /**
   * With a resource adapter the endpoint factory owns the phase event, and null is returned before
   * that factory exists; otherwise the home's own event is returned, which is null when metrics
   * are off.
   */
  public PhaseEventIntf getMsgDeliveryCountPhaseEvent()
  {
    if (this.descriptor.getResourceAdapter() != null)
    {
      if (this.endpointFactory != null)
      {
        return this.endpointFactory.getMsgDeliveryCountPhaseEvent();
      }

      return null;
    }

    return this.m_msgDeliveryCountPhaseEvent;
  }

  public EventIntf getSucMsgDeliveryCountEvent()
  {
    return this.m_sucMsgDeliveryCountEvent;
  }

  public EventIntf getFailedDeliveryCountEvent() {
    return this.m_failedDeliveryCountEvent;
  }

  /**
   * Resolves the destination and the connection factory in the application's naming context and
   * checks that they agree on queue versus topic; each naming or cast failure becomes an
   * InstantiationException that names the location and the bean.
   */
  void lookupJMSResources() throws InstantiationException {
    String factoryLocation = null;

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): lookup-1 destination location=" + this.descriptor.getDestinationLocation());
    }

    try
    {
      // A ClassCastException from this cast means the name is bound to something that is not a
      // Destination.
      this.destination = ((Destination)this.container.getApplication().getContext().lookup(this.descriptor.getDestinationLocation()));
    }
    catch (NameNotFoundException e) {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): NameNotFoundException=" + e.getMessage());

        e.printStackTrace();
      }

      throw new InstantiationException("No javax.jms.Destination found at the specified destination-location (" + this.descriptor.getDestinationLocation() + ") for MessageDrivenBean " + this.descriptor.getName());
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Error looking up javax.jms.Destination at the specified destination-location (" + this.descriptor.getDestinationLocation() + ") for MessageDrivenBean " + this.descriptor.getName() + ": " + e.getMessage());
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Namespace location javax.jms.Destination (" + this.descriptor.getDestinationLocation() + ") for MessageDrivenBean " + this.descriptor.getName() + " did not contain a javax.jms.Destination: " + e.getMessage());
    }

    factoryLocation = this.descriptor.getConnectionFactoryLocation();

    if (factoryLocation == null)
    {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): !factoryLocation; construct one");
      }

      ApplicationResourceFinder resourceFinder = new ApplicationResourceFinder(this.container.application);

      // Picks the factory type to search for. An explicit type of javax.jms.Queue asks for a
      // QueueConnectionFactory; with no type, a destination that is not a Topic does the same.
      // Every other case asks for a TopicConnectionFactory. For example, no type and a Topic
      // destination give TopicConnectionFactory.
      factoryLocation = resourceFinder.getLocation("MessageDrivenBean " + this.descriptor.getDisplayName(), (this.descriptor.getDestinationType() == null ? !(this.destination instanceof Topic) : this.descriptor.getDestinationType().equals("javax.jms.Queue")) ? "javax.jms.QueueConnectionFactory" : "javax.jms.TopicConnectionFactory");
    }

    this.connectionFactoryLocation = factoryLocation;

    ConnectionFactory factory = null;
    try
    {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): factoryLocation=" + factoryLocation);
      }

      factory = (ConnectionFactory)this.container.getApplication().getContext().lookup(this.connectionFactoryLocation);
    }
    catch (NameNotFoundException e)
    {
      throw new InstantiationException("No javax.jms.ConnectionFactory found at the specified connection-factory-location (" + factoryLocation + ") for MessageDrivenBean " + this.descriptor.getName());
    }
    catch (NamingException e) {
      throw new InstantiationException("Error looking up javax.jms.ConnectionFactory at the specified destination-location (" + factoryLocation + ") for MessageDrivenBean " + this.descriptor.getName() + ": " + e.getMessage());
    }
    catch (ClassCastException e) {
      throw new InstantiationException("Namespace location javax.jms.ConnectionFactory (" + factoryLocation + ") for MessageDrivenBean " + this.descriptor.getName() + " did not contain a javax.jms.ConnectionFactory: " + e.getMessage());
    }

    // A missing destination type is inferred from the destination object and written back into the
    // descriptor, so initializeServerSessionPool can call getDestinationType without a null check.
    if (this.descriptor.getDestinationType() == null)
    {
      if ((this.destination instanceof Topic))
        this.descriptor.setDestinationType("javax.jms.Topic");
      else {
        this.descriptor.setDestinationType("javax.jms.Queue");
      }
    }

    // Only the exact strings javax.jms.Queue and javax.jms.Topic are tested; the factory must
    // implement the interface that matches.
    if ((this.descriptor.getDestinationType().equals("javax.jms.Queue")) && (!(factory instanceof QueueConnectionFactory)))
    {
      throw new InstantiationException("Destination and Connection mismatch for MessageDrivenBean " + this.descriptor.getName() + ": they must either both be Topic or both be Queue");
    }

    if ((this.descriptor.getDestinationType().equals("javax.jms.Topic")) && (!(factory instanceof TopicConnectionFactory)))
    {
      throw new InstantiationException("Destination and Connection mismatch for MessageDrivenBean " + this.descriptor.getName() + ": they must either both be Topic or both be Queue");
    }

    // Assigned only after both checks pass, whereas destination was already assigned above.
    this.connectionFactory = factory;
  }

  public Destination getDestination()
  {
    return this.destination;
  }

  public ConnectionFactory getConnectionFactory() {
    return this.connectionFactory;
  }

  /**
   * Sets the consumer count and launches each MessageDrivenConsumer on the server's connection
   * thread pool; it needs the destination type that lookupJMSResources filled in.
   */
  private void initializeServerSessionPool()
    throws InstantiationException
  {
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): JMS info::");

      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "\n\t|  factoryLocation     =" + this.connectionFactoryLocation + "\n\t|  destinationLocation =" + this.descriptor.getDestinationLocation() + "\n\t|  factoryClassName    =" + this.connectionFactory.getClass().getName() + "\n\t|  destinationClassName=" + this.destination.getClass().getName() + "\n\t|  destinationType     =" + this.descriptor.getDestinationType());
    }

    // Compares the factory's exact runtime class name with a fixed list of the server's own
    // factory classes, so a subclass or wrapper of one of them does not count.
    if ((this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelQueueConnectionFactory")) || (this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelXAQueueConnectionFactory")) || (this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelTopicConnectionFactory")) || (this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelXATopicConnectionFactory")) || (this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.CMTConnectionFactory")) || (this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelConnectionFactory")) || (this.connectionFactory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelXAConnectionFactory")))
    {
      this.in_memory_jms = true;
    }

    // Compared without regard to case here, unlike the exact checks in lookupJMSResources.
    if (this.descriptor.getDestinationType().equalsIgnoreCase("javax.jms.Topic"))
    {
      // Example: 5 listener threads on a non-durable topic become 1; on a durable topic with an
      // external factory they stay 5; queues always keep the descriptor's count.
      if ((this.in_memory_jms) || (!this.descriptor.isDurable())) {
        this.maxThreadInstances = 1;
      }

      // A durable subscription needs a name, and only a null name is rejected.
      if ((this.descriptor.isDurable()) && (this.descriptor.getSubscriptionName() == null))
      {
        throw new InstantiationException("MessageDrivenBean '" + this.descriptor.getName() + "' has empty subscription name");
      }

    }

    ApplicationServer appserver = ApplicationServer.getInstance();

    // The array is assigned before any consumer is launched, and each slot is filled before its
    // consumer starts running.
    this.listeners = new MessageDrivenConsumer[this.maxThreadInstances];

    for (int i = 0; i < this.maxThreadInstances; i++)
    {
      MessageDrivenConsumer listener = new MessageDrivenConsumer(this);
      this.listeners[i] = listener;
      appserver.getConnectionThreadPool().launch(listener);
    }
  }

  /**
   * Uses the object monitor, the same lock waitForListeners waits on.
   */
  public synchronized void notifyListenerStart()
  {
    this.listenerCount += 1;
  }

  /**
   * When the last consumer stops while the state is still 1, nothing asked it to stop. The home
   * logs a warning, runs stop(), and then forces state 4, so it reports as failed rather than
   * stopped. The count reaching zero also wakes waitForListeners().
   */
  public void notifyListenerStop()
  {
    boolean last;
    synchronized (this)
    {
      this.listenerCount -= 1;
      last = (this.listenerCount == 0);
      if (last) {
        notify();
      }
    }
    // stop() takes stateLock and then the object monitor, through destroy and waitForListeners;
    // taking stateLock only after leaving the monitor avoids acquiring the two locks in the
    // opposite order.
    if (last)
    {
      synchronized (this.stateLock)
      {
        if (this.state == StateManageable.STATE_RUNNING)
        {
          EJBRuntimeMessages.warningAllConsumersFinished(this.descriptor);
          // stop() re-enters stateLock on this thread, which Java monitors allow; waitForListeners
          // returns at once because the count is already zero.
          stop();

          setState(StateManageable.STATE_FAILED);
        }
      }
    }
  }

  /**
   * Signals every consumer, then waits for them to report stop, bounded by the descriptor's call
   * timeout.
   */
  private void stopListeners() {
    for (int i = 0; i < this.listeners.length; i++)
    {
      this.listeners[i].setFinished();
    }

    waitForListeners();
  }

  /**
   * Waits on the object monitor, which notifyListenerStop notifies when the count reaches zero.
   */
  private synchronized void waitForListeners()
  {
    long waitStart = System.currentTimeMillis();
    long maxWait = this.descriptor.getCallTimeout();

    while (this.listenerCount > 0)
    {
      // The remaining time is recomputed after each wakeup so that early wakeups do not stretch
      // the total. For example, a 30000 ms timeout with a wakeup after 12000 ms waits at most
      // 18000 ms more. A timeout of zero or less skips the wait.
      long waitTime = maxWait - (System.currentTimeMillis() - waitStart);

      if (waitTime <= 0L) {
        break;
      }
      try {
        wait(waitTime);
      }
      catch (InterruptedException e) {
        // An interrupt ends the wait without logging the timeout warning.
        return;
      }
    }

    if (this.listenerCount > 0)
      m_logger.warning("Timeout waiting for listener threads to finish");
  }

  /**
   * Looks up the resource adapter, loads the endpoint wrapper class, then builds an activation
   * spec and endpoint factory and activates the endpoint; every failure becomes an
   * InstantiationException.
   */
  protected void initializeJCAServer()
    throws InstantiationException
  {
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "initializeJCAServer(): begin");
    }

    String raLocation = null;
    try
    {
      raLocation = this.descriptor.getResourceAdapter();
      this.ra = this.container.getApplication().lookupResourceAdapter(raLocation);
    }
    catch (NameNotFoundException e) {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome(): NameNotFoundException=" + e.getMessage());

        e.printStackTrace();
      }

      throw new InstantiationException("No ResourceAdapterWrapper instance found at the specified resource-adapter (" + raLocation + ") for MessageDrivenBean " + this.descriptor.getName());
    }
    catch (NamingException e)
    {
      throw new InstantiationException("Error looking up ResourceAdapterWrapper at the specified resource-adapter (" + raLocation + ") for MessageDrivenBean " + this.descriptor.getName() + ": " + e.getMessage());
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Namespace location (" + raLocation + ") for MessageDrivenBean " + this.descriptor.getName() + " did not contain a a Resource Adapter Wrapper instance: " + e.getMessage());
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "MessageDrivenHome::initializeJCAServer():  mdb = " + this.descriptor.getName() + " wrapper = " + this.descriptor.getWrapperClassName());
    }

    Class wrapperClass = null;
    try {
      // The wrapper class is resolved before ra is checked for null, so a wrapper that cannot be
      // loaded fails start even when the lookup returned no adapter.
      wrapperClass = getWrapperClass();
      if (m_logger.isLoggable(Level.FINE))
        m_logger.log(Level.FINE, "MessageDrivenHome::initializeJCAServer(): Successfully load wrapper class = " + wrapperClass);
    }
    catch (InstantiationException e)
    {
      m_logger.log(Level.INFO, "MessageDrivenHome::initializeJCAServer(): Failed to load wrapper class = " + this.descriptor.getWrapperClassName());

      throw e;
    }

    // When the lookup returns null no endpoint is activated, and destroy then skips both
    // markDestroyedJCAServer and destroyJCAServer because it tests ra too.
    if (this.ra != null)
    {
      // For example, bean OrderBean in application shop gives OrderBean/shop.
      this.endpointName = (this.descriptor.getName() + "/" + this.container.getApplication().getName());

      List configProperties = this.descriptor.getOracleActivationConfigs();

      this.aSpec = this.ra.getActivationSpec(this.descriptor.getMessagingType(), configProperties);

      // The factory receives this home, the wrapper class and mdbNoun;
      // getMsgDeliveryCountPhaseEvent later reads its phase event.
      this.endpointFactory = new MessageEndpointFactoryImpl(wrapperClass, this, this.mdbNoun, this.ra.getRmIdLocation(), this.endpointName);

      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Activating endpoint = " + this.endpointName + " with ra = " + raLocation);

        m_logger.log(Level.FINE, "\t\tActivationSpec = " + this.aSpec);
        m_logger.log(Level.FINE, "\t\tMessageEndpointFactory = " + this.endpointFactory);
      }

      try
      {
        this.ra.endpointActivation(this.endpointFactory, this.aSpec, this.endpointName, this.descriptor.getMessagingType());
      }
      catch (ResourceException e)
      {
        InstantiationException instantiationException = new InstantiationException("Resource exception(" + raLocation + ") for MessageDrivenBean " + this.descriptor.getName() + " during endpoint activation: " + e.getMessage());

        // Keeps the ResourceException as the cause, since InstantiationException has no
        // constructor that takes one.
        instantiationException.initCause(e);
        throw instantiationException;
      }
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "initializeJCAServer(): end");
    }

    this.jcaServerDestroyed = false;
  }

  /**
   * destroy calls this first, releasing the endpoint factory before consumers are stopped and
   * handlers drained; deactivation comes later in destroyJCAServer.
   */
  void markDestroyedJCAServer() {
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "markDestroyedJCAServer(): begin");
    }

    if (this.endpointFactory != null) {
      this.endpointFactory.release();
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "markDestroyedJCAServer(): end");
    }

  }

  void destroyJCAServer()
  {
    // Set before the wait, so a second call during the drain returns at once.
    if (this.jcaServerDestroyed)
    {
      return;
    }
    this.jcaServerDestroyed = true;

    // Blocks with no timeout; only an interrupt ends the wait early.
    waitUntilNoActiveHandler("destroyJCAServer()");

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "destroyJCAServer(): begin");
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Deactivating endpoint = " + this.endpointName);
      m_logger.log(Level.FINE, "\t\tActivationSpec = " + this.aSpec);
      m_logger.log(Level.FINE, "\t\tEndpointFactory = " + this.endpointFactory);
    }

    // Uses the same factory, spec and name that initializeJCAServer activated with.
    this.ra.endpointDeactivation(this.endpointFactory, this.aSpec, this.endpointName);

    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "destroyJCAServer(): end");
  }

  /**
   * Borrows a context from the descriptor's bean pool; every borrow is paired with
   * releaseContextInstance, as in invokeTimer and in the beforeInvocation to afterDelivery
   * sequence.
   */
  public MessageDrivenContextImpl getContextInstance()
  {
    return (MessageDrivenContextImpl)this.descriptor.getBeanPool().allocateContext();
  }

  /**
   * A context that afterInvocation flagged through setToBeDiscarded goes back to the pool with the
   * discard flag; null is ignored.
   */
  public void releaseContextInstance(MessageDrivenContextImpl context)
  {
    if (context != null)
      this.descriptor.getBeanPool().releaseContext(context, context.isToBeDiscarded());
  }

  /**
   * The order matters. Mark the home destroyed so new deliveries are refused, release the endpoint
   * factory, stop the JMS consumers, wait for active handlers, shut down and detach the bean pool,
   * then deactivate the endpoint.
   */
  protected void destroy()
  {
    if (this.destroyed) {
      return;
    }
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "destroy(): begin");
    }

    // The flag is written while holding the pool's monitor, so code that synchronizes on the same
    // pool sees the change.
    synchronized (this.descriptor.getBeanPool())
    {
      this.destroyed = true;
    }

    if (this.ra != null) {
      markDestroyedJCAServer();
    }

    if (this.listeners != null) {
      stopListeners();
    }

    // The pool must not be shut down while a timer call or delivery still holds a context borrowed
    // from it.
    waitUntilNoActiveHandler("destroy()");

    this.descriptor.getBeanPool().shutdown();

    this.descriptor.setBeanPool(null);

    if (this.ra != null) {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "destroy(): JCA");
      }

      destroyJCAServer();
    }

    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + "destroy(): end");
  }

  public EJBContainer getContainer()
  {
    return this.container;
  }

  public Application getApplication()
  {
    return this.container.application;
  }

  public ClassLoader getClassLoader()
  {
    return this.container.getBeansClassLoader();
  }

  protected Class getWrapperClass()
    throws InstantiationException
  {
    return this.descriptor.getEndpointWrapper();
  }

  private ClassLoader getWrapperClassLoader()
    throws InstantiationException
  {
    return this.ejbPackage.getDeployment().getWrapperClassLoader();
  }

  /**
   * Built on first call and cached in environmentContext, so later calls return the same context
   * without rebuilding it.
   */
  public Context getEnvironmentContext()
    throws NamingException
  {
    try
    {
      if (this.environmentContext == null) {
        List mailSessions = null;

        // Mail sessions are passed only when the application and its config are both present;
        // otherwise null is passed.
        if ((this.container.getApplication() != null) && (this.container.getApplication().getConfig() != null))
        {
          mailSessions = this.container.getApplication().getConfig().getAllMailSessions();
        }

        this.environmentContext = J2EEContext.create(new EJBJ2EEContextDescriptor(this.descriptor), new ApplicationResourceFinder(this.container.application), this.container.application.getContext(), mailSessions);

        // Persistence references are bound into the new context only when the deployment has a
        // persistence unit manager.
        if (getEJBPackage().getDeployment().getPersistenceUnitManager() != null)
        {
          getEJBPackage().getDeployment().getPersistenceUnitManager().bindPersistenceReferences(getMessageDrivenBeanDescriptor(), (J2EEContext)this.environmentContext);
        }

      }

      return this.environmentContext;
    } catch (InstantiationException e) {
      // Only the message of the InstantiationException is kept in the NamingException.
      throw new NamingException("Error instantation environment context for MessageDrivenBean " + this.descriptor.getName() + ": " + e.getMessage());
    }
  }

  public Context getAssemblyContext()
  {
    return this.descriptor.getPackage().getContext();
  }

  public EJBPackage getEJBPackage()
  {
    return this.ejbPackage;
  }

  public MessageDrivenBeanDescriptor getMessageDrivenBeanDescriptor()
  {
    return this.descriptor;
  }

  public boolean startsTransaction()
  {
    return this.startTX;
  }

  /**
   * Asks the package for the method's transaction type and treats 1 as starting a transaction; any
   * exception from that lookup yields false, so no transaction is begun for the method.
   */
  boolean hasStartTX(Method method)
  {
    boolean checkStartTX = false;
    try
    {
      checkStartTX = this.descriptor.getPackage().getTransactionType(this.descriptor.getName(), method, false, false) == 1;
    }
    catch (Exception e)
    {
    }

    return checkStartTX;
  }

  /**
   * Waits while the application is still starting. It then saves the caller's context container in
   * the artifact and installs this home; afterDelivery puts the saved one back. Failures are
   * logged and not thrown, so an artifact is always returned.
   */
  public MessageInflowArtifact beforeDelivery(Method method, XAResource xares)
  {
    waitForApplicationStartup();

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeDelivery: begin");
    }

    MessageInflowArtifactImpl contextArtifact = new MessageInflowArtifactImpl();
    ThreadState threadState = ThreadState.getCurrentState();
    contextArtifact.contextContainer = threadState.contextContainer;
    threadState.contextContainer = this;
    try {
      // A destroyed home still returns an artifact; the generic handler below skips the
      // application log because destroyed is true.
      if (this.destroyed) {
        throw new Exception("MDB container is already destroyed");
      }

      if (this.transactionManager.getTransaction() != null) {
        // Marked imported so afterDelivery leaves the transaction to its owner and does not end
        // it.
        contextArtifact.setTxnImported(true);

        if (!hasStartTX(method)) {
          // A method that does not start transactions runs outside the caller's transaction;
          // afterDelivery resumes it because the artifact reports it suspended.
          contextArtifact.suspend(this.transactionManager);
        }

      }
      else if (hasStartTX(method))
      {
        // The timeout is set before begin so that it applies to the transaction begun here.
        this.transactionManager.setTransactionTimeout(this.descriptor.getTransactionTimeout());
        this.transactionManager.begin();

        if (xares != null)
          this.transactionManager.getTransaction().enlistResource(xares);
      }
    }
    catch (NotSupportedException exc) {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeDelivery: exc ");

        exc.printStackTrace();
      }
    } catch (Exception exc) {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeDelivery: exc ");

        exc.printStackTrace();
      }

      if (!this.destroyed) {
        this.container.getApplication().log("Error in MessageDrivenHome:: beforeDelivery:", exc);
      }
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeDelivery: end");
    }

    return contextArtifact;
  }

  /**
   * Returns what the caller should see: null after success, the original throwable when it matches
   * a type the method declares, and otherwise an EJBException.
   */
  public Throwable afterInvocation(MessageInflowArtifact savedArtifact, Method method, Throwable thrown)
  {
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterInvocation: begin");

      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterInvocation: deliveryMethod = " + method);

      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterInvocation: Throwable = " + thrown);
    }

    EJBException ejbException = null;

    if (thrown != null)
    {
      EJBRuntimeMessages.warningOnListenerMethodException(this.descriptor, thrown, method.getName());

      Class[] declaredExceptions = method.getExceptionTypes();

      // exceptions declared by the listener method are passed through unchanged
      for (int i = 0; i < declaredExceptions.length; i++)
      {
        // For example, a method declaring Exception passes any exception, runtime ones included,
        // straight back and skips the discard and rollback below.
        if (declaredExceptions[i].isAssignableFrom(thrown.getClass())) {
          return thrown;
        }
      }

      MessageInflowArtifactImpl contextArtifact = (MessageInflowArtifactImpl)savedArtifact;

      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterInvocation: " + "Exception in " + this.descriptor.getName() + " MessageDrivenBean " + thrown);
      }

      // The instance that threw is flagged so releaseContextInstance returns it to the pool as
      // discardable.
      contextArtifact.getMessageDrivenContext().setToBeDiscarded(true);

      // Rollback-only is set only when the method starts transactions or the bean manages its own,
      // and only if the thread currently has a transaction; an imported transaction suspended for
      // a non-transacted method is not touched.
      if ((hasStartTX(method)) || (this.descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN))
      {
        if (m_logger.isLoggable(Level.FINE)) {
          m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterInvocation: mark transaction for rollback");
        }

        Transaction tx = null;
        try
        {
          tx = this.transactionManager.getTransaction();
        }
        catch (SystemException ex)
        {
          m_logger.log(Level.WARNING, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::run: SystemException while getting transaction " + ex);
        }

        if (tx != null) {
          EJBTransactionManager.getInstance().setContainerRollbackOnly();
        }
      }

      if ((thrown instanceof EJBException))
        ejbException = (EJBException)thrown;
      else {
        // Any other throwable is first wrapped in an Exception and then turned into an
        // EJBException.
        ejbException = EJBUtils.createEJBException(new Exception(thrown));
      }
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterInvocation: end");
    }

    return ejbException;
  }

  /**
   * A suspended imported transaction is resumed. A transaction begun here is rolled back when its
   * status is 4 and ended through EJBTransactionManager otherwise. An imported transaction that
   * was not suspended is left alone. In every case the finally releases the bean context and
   * restores the previous container.
   */
  public void afterDelivery(MessageInflowArtifact msgInflowArtifact)
  {
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterDelivery: begin");
    }

    MessageInflowArtifactImpl contextArtifact = (MessageInflowArtifactImpl)msgInflowArtifact;
    ThreadState threadState = ThreadState.getCurrentState();

    boolean releaseBeanFlag = false;

    this.container.getApplication().getServer();
    try
    {
      ApplicationServerTransaction tx = (ApplicationServerTransaction)this.transactionManager.getTransaction();

      if (contextArtifact.isStatusSuspended()) {
        contextArtifact.resume(this.transactionManager);
      }
      else if ((tx != null) && (!contextArtifact.isTxnImported()))
      {
        if (tx.getStatus() == 4)
        {
          if (m_logger.isLoggable(Level.FINE)) {
            m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterDelivery: rollback txn=" + tx);
          }

          try
          {
            this.transactionManager.rollback();
          }
          catch (Throwable thre) {
            if (m_logger.isLoggable(Level.FINE)) {
              m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterDelivery: exc=" + thre.getMessage());
            }

          }

        }
        else
        {
          EJBTransactionManager.getInstance().end(true);
        }

      }

    }
    catch (Exception exc)
    {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterDelivery: exc ");

        exc.printStackTrace();
      }
    }
    finally
    {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::afterDelivery: finally-2 Releasing bean instance");
      }

      releaseContextInstance(contextArtifact.getMessageDrivenContext());

      threadState.contextContainer = contextArtifact.contextContainer;
    }
  }

  /**
   * Runs between beforeDelivery and the bean method. It checks that the application is running,
   * borrows a pooled context and stores it in the artifact for afterInvocation and afterDelivery.
   */
  public void beforeInvocation(MessageInflowArtifact savedArtifact)
  {
    // Called outside the try, so its IllegalStateException propagates unchanged and no transaction
    // is marked rollback-only.
    checkRunningState();

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeInvocation: begin");
    }

    MessageDrivenContextImpl mdContext = null;

    ThreadState.getCurrentState();
    try
    {
      if (this.destroyed) {
        throw new JMSException("MDB container is already destroyed");
      }

      mdContext = getContextInstance();
    } catch (Exception exc) {
      if (m_logger.isLoggable(Level.FINE)) {
        m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeInvocation: exc ");

        exc.printStackTrace();
      }

      if (!this.destroyed) {
        this.container.getApplication().log("Error in MessageDrivenHome:: beforeInvocation: ", exc);
      }

      Transaction tx = null;
      try {
        tx = this.transactionManager.getTransaction();
      }
      catch (SystemException e)
      {
      }

      // On failure an existing transaction is marked rollback-only before the exception leaves,
      // and no context is stored in the artifact.
      if (tx != null) {
        EJBTransactionManager.getInstance().setContainerRollbackOnly();
      }
      // An EJBException is rethrown as it is; anything else, including the JMSException raised for
      // a destroyed home, is wrapped.
      throw (exc instanceof EJBException) ? (EJBException)exc : EJBUtils.createEJBException(exc);
    }

    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::beforeInvocation: end");
    }

    savedArtifact.setMessageDrivenContext(mdContext);
  }

  /**
   * The same answer beforeDelivery uses to decide whether to begin a transaction.
   */
  public boolean isDeliveryTransacted(Method method)
  {
    return hasStartTX(method);
  }

  /**
   * Builds a three-level noun path under the application's noun: an EJBs node, a node for the EJB
   * package, and a node for this bean.
   */
  private NounIntf createMDBNoun(String appName, String ejbJarName, String ejbName)
  {
    NounIntf earNoun = Application.getApplicationNoun(appName);
    NounIntf ejbNoun = ApplicationServer.nounFactory().create(earNoun, "EJBs", "oc4j_ejb");

    NounIntf ejbPkgNoun = ApplicationServer.nounFactory().create(ejbNoun, ejbJarName, "oc4j_ejb_pkg");

    NounIntf beanNoun = ApplicationServer.nounFactory().create(ejbPkgNoun, ejbName, "oc4j_ejb_messagedriven_bean");

    return beanNoun;
  }

  /**
   * The returned token goes to messageDeliveryEnded; when metrics are off it is 0, and
   * messageDeliveryEnded then does nothing because it checks the same conditions.
   */
  public long messageDeliveryStarted()
  {
    if ((ApplicationServer.DMS_GATE) && (this.m_msgDeliveryCountPhaseEvent != null))
    {
      return this.m_msgDeliveryCountPhaseEvent.start();
    }return 0L;
  }

  public void messageDeliveryEnded(long token)
  {
    if ((ApplicationServer.DMS_GATE) && (this.m_msgDeliveryCountPhaseEvent != null))
      this.m_msgDeliveryCountPhaseEvent.stop(token);
  }

  public void updateSuccessfulDMSCount()
  {
    if ((ApplicationServer.DMS_GATE) && (this.m_sucMsgDeliveryCountEvent != null))
      this.m_sucMsgDeliveryCountEvent.occurred();
  }

  public void updateFailureDMSCount()
  {
    if ((ApplicationServer.DMS_GATE) && (this.m_failedDeliveryCountEvent != null))
      this.m_failedDeliveryCountEvent.occurred();
  }

  /**
   * Builds a new MethodState on each call, unlike the cached onMessage state, and holds the
   * descriptor's monitor as getOnMessageMethodState does. It throws when the descriptor's message
   * listener has no method with the same name and parameter types.
   */
  public MethodState getMethodState(Method method)
  {
    MethodState methodState;
    synchronized (this.descriptor)
    {
      methodState = new MethodState(MethodState.ON_MESSAGE, this.descriptor, method).initialize();

      Method listenerMethod = ClassUtils.getMethod(this.descriptor.getMessageListener(), method.getName(), method.getParameterTypes());

      if (listenerMethod == null)
        throw new RuntimeException("Message driven bean class " + this.descriptor.getEJBClassName() + " has no matching listener method " + method.toString());

      methodState.setInterfaceMethod(listenerMethod);
    }

    return methodState;
  }

  /**
   * Double-checked, so that once the state is built the unlocked null test skips the lock.
   */
  public MethodState getOnMessageMethodState()
  {
    if (this.onMessageMethodState == null) {
      synchronized (this.descriptor) {
        if (this.onMessageMethodState == null) {
          Method[] methods = this.descriptor.getEJBClass().getMethods();

          Method onMessageMethod = null;
          for (int i = 0; i < methods.length; i++) {
            // Takes the first public onMessage, inherited ones included, that has one parameter of
            // type javax.jms.Message or a subtype; onMessage(TextMessage) would qualify.
            if ((methods[i].getName().equals("onMessage")) && (methods[i].getParameterTypes().length == 1) && ((messageClass == null ? (messageClass = classForName("javax.jms.Message")) : messageClass)).isAssignableFrom(methods[i].getParameterTypes()[0]))
            {
              onMessageMethod = methods[i];
              break;
            }
          }

          if (onMessageMethod == null) {
            throw EJBUtils.createEJBException("message-driven bean '" + this.descriptor.getName() + "' that is not configured with JCA resource adapter must implements the onMessage method of the javax.jms.MessageListener interface");
          }

          try
          {
            this.onMessageMethodState = new MethodState(MethodState.ON_MESSAGE, this.descriptor, onMessageMethod).initialize();
          }
          catch (Exception e) {
            // Initialization failures are rethrown as EJBException, which start() treats as a
            // RuntimeException.
            throw EJBUtils.createEJBException(e);
          }
        }
      }
    }

    return this.onMessageMethodState;
  }

  /**
   * Polls once a second while the application state is STATE_STARTING. An interrupt ends the wait early.
   */
  void waitForApplicationStartup()
  {
    // No upper bound: the loop runs for as long as the application stays in STATE_STARTING.
    while (getApplication().getstate() == StateManageable.STATE_STARTING)
      try
      {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        if (m_logger.isLoggable(Level.FINE)) {
          m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome:: waitForApplicationStartup(), sleep interrupted; exc=" + e.getMessage());
        }

        return;
      }
  }

  /**
   * Throws only when the application state is not STATE_RUNNING. The home's own state never causes a failure
   * here.
   */
  void checkRunningState()
  {
    if ((getState() == StateManageable.STATE_RUNNING) && (getApplication().getstate() == StateManageable.STATE_RUNNING))
    {
      return;
    }if (getApplication().getstate() != StateManageable.STATE_RUNNING)
      throw new IllegalStateException("MessageDrivenHome:: application state=" + getApplication().getstate() + " - " + "Application: " + "'" + getApplication().getName() + "' is not in " + "RUNNING" + " state.");
  }

  /**
   * Waits on the object monitor that incrementActiveHandlers notifies when the count reaches zero;
   * there is no timeout, and an interrupt returns early even while handlers are still active.
   */
  private synchronized void waitUntilNoActiveHandler(String callerMethodName)
  {
    while (this.activeHandlers > 0)
      try {
        wait();
      } catch (InterruptedException e) {
        if (m_logger.isLoggable(Level.FINE)) {
          m_logger.log(Level.FINE, "Thr[" + ThreadState.getCurrentState().toString() + "]-" + "MessageDrivenHome::" + callerMethodName + " : sleep interrupted; exc=" + e.getMessage());
        }

        return;
      }
  }

  /**
   * Callers pass +1 on entry and -1 on exit, as invokeTimer does; notify fires only when the sum
   * is exactly zero.
   */
  public synchronized void incrementActiveHandlers(int num)
  {
    this.activeHandlers += num;
    if (this.activeHandlers == 0)
      notify();
  }

  /**
   * Records the moment the home became available as a metric; it runs after descriptor.initialize
   * and before either delivery path is built.
   */
  private void initializeDMSStartTime()
  {
    if ((ApplicationServer.DMS_GATE) && (this.mdbNoun != null))
    {
      this.m_startTimeStateEvent = ApplicationServer.stateFactory().create(this.mdbNoun, "startTime", (byte)2, "msecs", "The MDB available time for service");

      this.m_startTimeStateEvent.update(System.currentTimeMillis());
    }
  }

  /**
   * checkRunningState runs before the counter is raised, so a rejected call never touches
   * activeHandlers. The nested finally blocks undo the steps in reverse: release the context,
   * restore the container, lower the count. destroy therefore sees zero only after the context is
   * back in the pool.
   */
  public void invokeTimer(Timer timer)
    throws Exception
  {
    checkRunningState();
    try
    {
      incrementActiveHandlers(1);
      ThreadState threadState = ThreadState.getCurrentState();
      ContextContainer oldContainer = threadState.contextContainer;
      try
      {
        threadState.contextContainer = this;
        MessageDrivenContextImpl context = getContextInstance();
        try
        {
          // Invokes the descriptor's timeout method on the borrowed bean, passing the timer as its
          // only argument.
          InvocationContextPool.invoke(threadState, this.descriptor.getTimeoutMethodState(), context.getBean(), context, new Object[] { timer }, null, null);
        }
        finally
        {
          releaseContextInstance(context);
        }
      } finally {
        threadState.contextContainer = oldContainer;
      }
    } finally {
      incrementActiveHandlers(-1);
    }
  }

  /**
   * Class.forName here uses this class's own defining loader, not the beans' loader;
   * ClassNotFoundException becomes an unchecked NoClassDefFoundError, so callers need no checked
   * handling.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); } catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  // The JMS event model (com.dorbevel.server.jem) calls these. This home starts no JEM server of
  // its own, so getJEMServerExtension is null until one is set.

  private com.dorbevel.server.jem.JEMServerExtension jemServer;

  /**
   * The server's general thread pool, which is not the connection thread pool that runs the JMS
   * consumers.
   */
  public com.dorbevel.util.ThreadPool getThreadPool()
  {
    return container.getApplication().getServer().getThreadPool();
  }

  public com.dorbevel.server.jem.JEMApplication getDeployedJEMApplication()
  {
    return (com.dorbevel.server.jem.JEMApplication) container.getApplication().getDeployedJEMApplication();
  }

  public com.dorbevel.server.jem.JEMServerExtension getJEMServerExtension()
  {
    return jemServer;
  }

  /**
   * The user a JEM message runs as: a security role of the given name takes precedence over a
   * user of that name; null when neither exists (the failure is logged).
   */
  public com.dorbevel.security.User createRunAsUser(String specifiedIdentity)
  {
    // A null identity returns null without logging, unlike a name that is neither a role nor a
    // user.
    if (specifiedIdentity == null)
      return null;
    // Roles are looked up in the bean's EJB package and users in the application's user manager.
    com.dorbevel.server.deployment.SecurityRole role = descriptor.getPackage().getSecurityRole(specifiedIdentity);
    if (role != null)
      return new com.dorbevel.server.RoleUser(role);
    com.dorbevel.security.User user = container.getApplication().getUserManager().getUser(specifiedIdentity);
    if (user == null)
      container.getApplication().log("JEM Error: cannot create User: " + specifiedIdentity);
    return user;
  }
}
