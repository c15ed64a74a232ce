/*
 * Runs one consumer thread that takes JMS messages from the home's destination and passes each one
 * to the bean's onMessage through a pooled context instance. run waits for the application and
 * server to start, then hands off to processMessages. That loop runs until setFinished: it creates
 * the connection, session and consumer when they are missing, may begin a container transaction
 * and enlist the XA resource, receives one message, then delivers it or redirects it, and
 * afterDelivery ends the transaction. When a pass throws, the JMS resources are closed and rebuilt
 * after a delay, up to the descriptor's dequeue retry count. The finished flag is guarded by this
 * object's monitor and the activeMessage flag by activeMessageLock, so another thread can stop the
 * loop and wait for a message that is still being handled.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;
import com.dorbevel.server.jms.DorbevelSession;
import com.dorbevel.util.ServerProperties;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.jms.XATopicSession;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

import oracle.j2ee.ra.jms.generic.api.NoEnlistmentXAResource;

public class MessageDrivenConsumer implements Runnable {
    private static Logger m_logger;
    /**
     * Poll interval in milliseconds used when isOracleASJMS is set: each timed receive waits up to
     * one second, so the loop rechecks the finished flag about once a second.
     */
    private static final long DEFAULT_ORACLEAS_JMS_POLL_INTERVAL = 1000L;
    private static final long DEFAULT_OJMS_POLL_INTERVAL = 0L;
    /**
     * Codes stored in destinationType; createMessageConsumer casts the session and destination
     * based on the code set by whichever factory interface matched.
     */
    private static final int QUEUE = 0;
    private static final int TOPIC = 1;
    private static final int UNIFIED = 2;
    private MessageDrivenHome home;
    private MessageDrivenBeanDescriptor descriptor;
    private EJBContainer container;
    /**
     * Comes from home.startsTransaction(). It decides whether beforeDelivery begins a transaction,
     * and it is the transacted argument for non-XA queue and topic sessions.
     */
    private boolean transacted;
    /**
     * Read and written only under this object's monitor through setFinished and isFinished; once
     * true, processMessages leaves its loop at its next check.
     */
    private boolean finished;
    /**
     * True from the moment a non-null message is received until the end of that loop pass;
     * afterDelivery reads it to decide whether transaction-end errors are worth a warning.
     */
    private boolean activeMessage;
    private final Object activeMessageLock;
    /**
     * Milliseconds; 0 makes receiveMessage use a blocking receive() with no timeout.
     */
    private long pollInterval;
    /**
     * Seconds: passed to beginLocal and multiplied by 1000 in receiveMessage to bound how long
     * empty polls keep one transaction open.
     */
    private int transactionTimeout;
    /**
     * Maximum delivery count from the descriptor; a value of 0 or less turns off the redirect
     * check in exceedsMaxDeliveryCount.
     */
    private int maxRetry;
    private Connection connection;
    private Session session;
    private MessageConsumer consumer;
    /**
     * Set only by createXAResources; beforeDelivery enlists it in each new transaction unless it
     * is a NoEnlistmentXAResource.
     */
    private XAResource xaResource;
    /**
     * Holds QUEUE, TOPIC or UNIFIED.
     */
    private int destinationType;
    /**
     * Copied from home.in_memory_jms. isOJMS, by contrast, is only set in initializeJMSResources
     * from the session's class name, so it stays false until the first connection is built.
     */
    private boolean isOracleASJMS;
    private boolean isOJMS;

    /**
     * Copies the settings that stay fixed for the consumer's life from the home and descriptor. No
     * JMS resource is opened here; processMessages opens them on its first pass.
     */
    public MessageDrivenConsumer(MessageDrivenHome home) {
        this.activeMessageLock = new Object();
        this.home = home;
        this.container = home.container;
        this.descriptor = home.descriptor;
        this.isOracleASJMS = home.in_memory_jms;
        this.transacted = home.startsTransaction();
        this.transactionTimeout = this.descriptor.getTransactionTimeout();
        this.maxRetry = this.descriptor.getMaxDeliveryCount();
        if (this.isOracleASJMS) {
            this.pollInterval = DEFAULT_ORACLEAS_JMS_POLL_INTERVAL;
        } else {
            // getOracleMDBFastUndeploy() is scaled by 1000 to milliseconds, e.g. 5 gives 5000 ms
            // per timed receive; 0 gives 0, which selects blocking receive and the close-check
            // setup in initializeJMSResources.
            this.pollInterval = (long) (ServerProperties.getOracleMDBFastUndeploy() * 1000);
        }

    }

    /**
     * Called from another thread to stop the loop. In the isOJMS blocking-receive case receive()
     * has no timeout, so setting the flag is not enough: the caller waits for any message in
     * progress and then calls markClosed on the session through reflection.
     */
    public void setFinished() {
        this.traceLog("setFinished(): Stopping message consumer thread");
        synchronized (this) {
            this.finished = true;
        }

        if (this.isOJMS && this.pollInterval == 0L) {
            this.waitForMessage();
            this.markClosedForOJMS(this.session);
        }

    }

    public synchronized boolean isFinished() {
        return this.finished;
    }

    /**
     * Set only after a non-null message arrives, so waitForMessage never blocks on an empty poll.
     */
    private void setMessageFlag() {
        synchronized (this.activeMessageLock) {
            this.activeMessage = true;
        }
    }

    /**
     * notify wakes one thread blocked in waitForMessage; it runs in the loop's outer finally, so
     * it happens after afterDelivery on every pass.
     */
    private void clearMessageFlag() {
        synchronized (this.activeMessageLock) {
            this.activeMessage = false;
            this.activeMessageLock.notify();
        }
    }

    /**
     * Returns at once when no message is in progress; otherwise it blocks until clearMessageFlag
     * runs. An interrupt also ends the wait.
     */
    public void waitForMessage() {
        synchronized (this.activeMessageLock) {
            if (this.activeMessage) {
                try {
                    this.activeMessageLock.wait();
                } catch (InterruptedException e) {
                }
            }

        }
    }

    /**
     * The nested finally blocks fix the teardown order: the thread state is reset, then the JMS
     * resources are closed, then the home is told the listener stopped. notifyListenerStop runs
     * even when the startup checks throw before any resource exists.
     */
    public void run() {
        this.traceLog("run(): begin message consumer thread");

        try {
            this.home.notifyListenerStart();
            this.home.waitForApplicationStartup();
            this.checkServerInitialized();
            this.home.checkRunningState();

            ThreadState state = null;
            try {
                try {
                    // The home is placed on the thread state for the whole loop and cleared by
                    // reset() in the finally block, so the thread does not keep the home after the
                    // loop ends.
                    state = ThreadState.getCurrentState();
                    state.contextContainer = this.home;
                    this.processMessages(state);
                } finally {
                    if (state != null) {
                        state.reset();
                    }
                }
            } finally {
                this.destroyJMSResources();
            }
        } finally {
            this.home.notifyListenerStop();
        }
        this.traceLog("run(): end message consumer thread");
    }

    /**
     * retryCount counts consecutive failed passes and goes back to 0 after any pass without an
     * exception, including an empty poll. With a dequeue retry count of 3, failures one to three
     * each close resources, sleep and increment the count to 1, 2 and 3. The fourth failure sees 3
     * >= 3 and returns, which ends run.
     */
    public void processMessages(ThreadState state) {
        int retryCount = 0;

        while (!this.isFinished()) {
            this.traceLog("processMessages(): starting receive loop");
            boolean caughtException = false;
            boolean txCreated = false;

            try {
                try {
                    // A null consumer means either the first pass or a pass after
                    // destroyJMSResources. Under JMS a connection delivers nothing until start()
                    // is called, so start follows each rebuild.
                    if (this.consumer == null) {
                        this.initializeJMSResources();
                        this.connection.start();
                    }

                    // The transaction is begun before receive, so the dequeue takes place inside
                    // the transaction that the XA resource was just enlisted in.
                    txCreated = this.beforeDelivery();
                    Message msg = this.receiveMessage();
                    // Null comes back when the loop is finishing, when a timed poll runs out, or
                    // when a blocking receive is closed. The transaction still has to end, and
                    // afterDelivery does that in the finally block.
                    if (msg == null) {
                        if (txCreated) {
                            ApplicationServerTransaction tx = (ApplicationServerTransaction) EJBTransactionManager.getTransaction();
                            tx.setWorkConsumerReceivedMessageFalse();
                        }
                    } else {
                        // Marks a message as in progress; clearMessageFlag in the outer finally
                        // clears the mark whatever path this pass takes.
                        this.setMessageFlag();
                        if (EJBRuntimeMessages.isLoggable(Level.FINEST)) {
                            EJBRuntimeMessages.finestJMSReceivedMessage(this.descriptor, msg.getJMSMessageID());
                        }

                        // Only for OracleAS JMS in a transacted bean: a message past the delivery
                        // limit goes to the exception queue instead of onMessage. The cast to
                        // DorbevelSession depends on that provider check. A failed redirect is
                        // only logged, and afterDelivery still ends the transaction normally.
                        if (this.isOracleASJMS && this.transacted && this.exceedsMaxDeliveryCount(msg)) {
                            EJBRuntimeMessages.warningMaxDeliveryCountExceeded(this.descriptor, msg.getJMSMessageID());
                            DorbevelSession evsession = (DorbevelSession) this.session;

                            try {
                                evsession.sendToExceptionQueue(msg, Collections.EMPTY_MAP);
                            } catch (Exception e) {
                                m_logger.log(Level.WARNING, "Error redirecting message to exception queue", e);
                            }
                        } else {
                            // Exceptions thrown by the bean itself are handled inside onMessage
                            // and do not reach the catch below; only failures in the home's
                            // delivery bookkeeping or in context lookup do.
                            this.onMessage(state, msg);
                            this.home.updateSuccessfulDMSCount();
                        }
                    }
                } catch (Exception e) {
                    // Rollback-only is set only when this pass began the transaction;
                    // afterDelivery then sees the marked status and rolls back instead of ending
                    // normally.
                    caughtException = true;
                    if (txCreated) {
                        EJBTransactionManager.getInstance().setContainerRollbackOnly();
                    }

                    this.logException(e);
                } finally {
                    // Runs on every pass, success or failure, before the retry decision, so a
                    // transaction never outlives its pass through this loop.
                    this.afterDelivery(txCreated);

                    if (caughtException) {
                        // A failure seen after setFinished is not retried; the while condition
                        // ends the loop instead.
                        if (!this.isFinished()) {
                            if (retryCount >= this.descriptor.getDequeueRetryCount()) {
                                return;
                            }

                            // Closing resources nulls the consumer, so the next pass rebuilds the
                            // connection, session and consumer from scratch.
                            this.destroyJMSResources();
                            // The retry interval is in seconds and the value here is in
                            // milliseconds, e.g. an interval of 5 sleeps 5000 ms.
                            long sleepSeconds = (long) (1000 * this.descriptor.getDequeueRetryInterval());

                            try {
                                EJBRuntimeMessages.fineRetryJMSConnectionWait(this.descriptor, this.descriptor.getDequeueRetryInterval());
                                Thread.sleep(sleepSeconds);
                            } catch (InterruptedException e) {
                                this.traceLog("processMessages(): sleep interrupted: " + e.getMessage(), e);
                            }

                            ++retryCount;
                            EJBRuntimeMessages.fineRetryJMSConnection(this.descriptor, this.descriptor.getDequeueRetryCount(), retryCount);
                        }
                    } else {
                        retryCount = 0;
                    }
                }
            } finally {
                this.clearMessageFlag();
            }
        }
    }

    /**
     * Returns true only when it began a transaction that the caller must end. If beginLocal
     * succeeds but enlistment throws, it returns false with a transaction still bound.
     * afterDelivery's non-owner branch then logs it as severe and rolls it back.
     */
    private boolean beforeDelivery() {
        if (!this.transacted) {
            return false;
        } else {
            try {
                EJBTransactionManager.getInstance().beginLocal(this.transactionTimeout);
                if (m_logger.isLoggable(Level.FINE)) {
                    this.traceLog("beforeDelivery(): begin transaction: "
                            + EJBTransactionManager.getTransaction());
                }

                if (this.xaResource != null && !(this.xaResource instanceof NoEnlistmentXAResource)) {
                    EJBTransactionManager.getTransaction().enlistResource(this.xaResource);
                }

                return true;
            } catch (Exception e) {
                m_logger.log(Level.WARNING, "Error beginning transaction", e);
                return false;
            }
        }
    }

    /**
     * Ends the transaction begun by beforeDelivery, or deals with one left on the thread when none
     * was begun here.
     */
    private void afterDelivery(boolean txCreated) {

        if (txCreated) {
            try {
                Transaction tx = EJBTransactionManager.getTransaction();
                // Status 1 is javax.transaction.Status.STATUS_MARKED_ROLLBACK, set by either catch
                // that calls setContainerRollbackOnly; any other status goes to end(true).
                if(tx.getStatus() == 1) {
                    tx.rollback();
                } else {
                    EJBTransactionManager.getInstance().end(true);
                }
            } catch (Exception e) {
                // On an empty poll activeMessage is false, so errors ending a transaction that
                // received nothing are not warned about.
                if (this.activeMessage) {
                    EJBTransactionMessages.warningTxEndError(this.descriptor.getName(), e);
                }
            }
        } else {
            // A transaction bound to the thread here was not begun by beforeDelivery, for example
            // one the bean began itself and left open; it is logged as severe and rolled back.
            Transaction tx = EJBTransactionManager.getTransaction();
            if (tx != null) {
                // if there is a transaction but there wasn't
                // supposed to be one
                EJBTransactionMessages.severeUncommittedBeanManagedTransaction(this.descriptor, tx.toString());
                try {
                    tx.rollback();
                } catch(Exception ex) {
                    EJBTransactionMessages.warningTxEndError(this.descriptor.getName(), ex);
                }
            }
        }
    }

    /**
     * Brackets delivery with messageDeliveryStarted and messageDeliveryEnded, passing back the
     * value the first one returned. It takes a context instance from the home and invokes the
     * onMessage method state with the message as the only argument. A bean exception is logged
     * twice (runtime warning and application log) and marks the context for discard. In a
     * transacted bean it also sets rollback-only. The context is always released if one was
     * obtained.
     */
    public void onMessage(ThreadState state, Message message) throws Exception {
        this.traceLog("onMessage(): begin");
        long deliveryPhaseEvent = 0L;

        try {
            deliveryPhaseEvent = this.home.messageDeliveryStarted();
            MessageDrivenContextImpl mdContext = null;

            try {
                mdContext = this.home.getContextInstance();

                try {
                    InvocationContextPool.invoke(state, this.home.getOnMessageMethodState(), mdContext.getBean(), mdContext, new Object[]{message}, null, null);
                } catch (Exception e) {
                    EJBRuntimeMessages.warningOnListenerMethodException(this.descriptor, e, "onMessage");
                    this.home.getContainer().getApplication().log("Error in executing MessageDrivenBean::onMessage method " + this.home.descriptor.getName() + ": " + e, e);
                    mdContext.setToBeDiscarded(true);
                    if (this.transacted) {
                        EJBTransactionManager.getInstance().setContainerRollbackOnly();
                    }
                }
            } finally {
                if (mdContext != null) {
                    this.home.releaseContextInstance(mdContext);
                }

            }
        } finally {
            this.home.messageDeliveryEnded(deliveryPhaseEvent);
        }
        this.traceLog("onMessage(): end");
    }

    /**
     * While finishing, a provider error gets only a fine-level message. Otherwise it traces any
     * linked exception, and for a non-isOracleASJMS provider the SQL error code of a linked
     * SQLException. It then increments the failure count and logs a warning plus an application
     * log entry.
     */
    private void logException(Exception exc) {
        if (this.isFinished()) {
            EJBRuntimeMessages.fineJMSProviderExceptionDuringShutdown(this.descriptor, exc);
        } else {
            this.traceLog("provider exception: (destroy=" + this.home.destroyed + ", in_memory_jms="
                    + this.isOracleASJMS + "): " + exc.getMessage(), exc);
            Exception linkedException;
            if (exc instanceof JMSException) {
                JMSException jmsexc = (JMSException) exc;
                linkedException = jmsexc.getLinkedException();
                if (linkedException != null) {
                    this.traceLog("provider exception: JMSException linked exception", jmsexc.getLinkedException());
                    if (!this.isOracleASJMS && linkedException instanceof SQLException) {
                        SQLException sqlEx = (SQLException) jmsexc.getLinkedException();
                        this.traceLog("provider exception: SQL error code " + sqlEx.getErrorCode());
                    }
                }
            }

            this.home.updateFailureDMSCount();
            EJBRuntimeMessages.warningJMSProviderException(this.descriptor, exc);
            this.container.getApplication().log("Error in MessageDrivenBean '" + this.descriptor.getName() + "': " + exc, exc);
        }
    }

    /**
     * In poll mode it repeats timed receives, checking finished before each one. A non-transacted
     * consumer keeps polling until a message arrives or the loop is finishing. A transacted one
     * stops once transactionTimeout seconds have passed, e.g. 1000 ms polls with a 30 s timeout
     * give about 30 empty polls before null is returned and the transaction is ended. Blocking
     * mode waits on receive() with no timeout.
     */
    private Message receiveMessage() throws JMSException {
        long startTime = System.currentTimeMillis();
        if (this.pollInterval > 0L) {
            Message msg;
            do {
                if (this.isFinished()) {
                    return null;
                }

                msg = this.consumer.receive(this.pollInterval);
            } while (msg == null && (!this.transacted || System.currentTimeMillis() - startTime <= (long) (this.transactionTimeout * 1000)));

            return msg;
        } else {
            this.traceLog("receiveMessage(): blocking receive");
            return this.consumer.receive();
        }
    }

    /**
     * JMSXDeliveryCount is the JMS-defined delivery counter, 1 on first delivery. With maxRetry 5,
     * deliveries 1 to 5 reach the bean and the sixth is redirected. If the property cannot be read
     * with a JMSException, the message counts as not exceeded.
     */
    private boolean exceedsMaxDeliveryCount(Message msg) {
        if (this.maxRetry <= 0) {
            return false;
        } else {
            try {
                return msg.getIntProperty("JMSXDeliveryCount") > this.maxRetry;
            } catch (JMSException e) {
                return false;
            }
        }
    }

    /**
     * Polls every 100 ms until the server reports it is initialized. An interrupt stops the wait,
     * and run goes on to checkRunningState.
     */
    private void checkServerInitialized() {
        ApplicationServer server = ApplicationServer.getInstance();
        if (server.isInitialized()) {
            return;
        }

        this.traceLog("checkServerInitialized(): waiting for server to initialize");

        while (!server.isInitialized()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }

        this.traceLog("checkServerInitialized(): server initialized");
    }

    /**
     * XA resources are used only when the bean is transacted and the factory has an XA interface;
     * otherwise plain ones are used. Provider detection needs the session, so it follows creation.
     * A JMSException from here reaches processMessages' catch and counts as a failed pass with
     * retry.
     */
    private void initializeJMSResources() throws JMSException {
        ConnectionFactory factory = this.home.getConnectionFactory();
        if (this.transacted
                && (factory instanceof XAQueueConnectionFactory
                || factory instanceof XATopicConnectionFactory
                || factory instanceof XAConnectionFactory)) {
            this.createXAResources(factory);
        } else {
            this.createNonXAResources(factory);
        }

        // The provider is recognised by the exact runtime class name of either its plain or XA
        // session, not by an instanceof check.
        if (this.session.getClass().getName().equals("oracle.jms.AQjmsSession")
                || this.session.getClass().getName().equals("oracle.jms.AQjmsXASession")) {
            this.isOJMS = true;
        }

        if (this.isOJMS && this.pollInterval == 0L) {
            // The same property that gives pollInterval is passed here unscaled, as the
            // close-check interval for the blocking-receive case.
            int closeTimeout = ServerProperties.getOracleMDBFastUndeploy();
            this.setCloseCheckIntervalForOJMS(this.session, closeTimeout);
        }

        this.createMessageConsumer();
        if (this.isOJMS) {
            try {
                java.sql.Connection conn = this.getDBConnectionForOJMS(this.session);
                // After the consumer is created, work still pending on the session's database
                // connection is committed when that connection is not in auto-commit mode. An
                // SQLException here is only logged and does not fail the pass.
                if (!conn.getAutoCommit()) {
                    conn.commit();
                }
            } catch (SQLException e) {
                EJBRuntimeMessages.warningJMSProviderException(this.descriptor, e);
            }
        }

    }

    /**
     * Checks XAQueue first, then XATopic; the caller's instanceof test ensures the last branch
     * holds an XAConnectionFactory. Credentials are used only when getResUser() is non-null. The
     * plain session view is kept for receiving, and the XAResource is kept for enlistment.
     */
    private void createXAResources(ConnectionFactory factory) throws JMSException {
        if (factory instanceof XAQueueConnectionFactory) {
            if (this.descriptor.getResUser() != null) {
                this.connection = ((XAQueueConnectionFactory) factory).createXAQueueConnection(this.descriptor.getResUser(), this.descriptor.getResPassword());
            } else {
                this.connection = ((XAQueueConnectionFactory) factory).createXAQueueConnection();
            }

            XAQueueSession xaSession = ((XAQueueConnection) this.connection).createXAQueueSession();
            this.session = xaSession.getQueueSession();
            this.xaResource = xaSession.getXAResource();
            this.destinationType = QUEUE;
        } else if (factory instanceof XATopicConnectionFactory) {
            if (this.descriptor.getResUser() != null) {
                this.connection = ((XATopicConnectionFactory) factory).createXATopicConnection(this.descriptor.getResUser(), this.descriptor.getResPassword());
            } else {
                this.connection = ((XATopicConnectionFactory) factory).createXATopicConnection();
            }

            XATopicSession xaSession = ((XATopicConnection) this.connection).createXATopicSession();
            this.session = xaSession.getTopicSession();
            this.xaResource = xaSession.getXAResource();
            this.destinationType = TOPIC;
        } else {
            if (this.descriptor.getResUser() != null) {
                this.connection = ((XAConnectionFactory) factory).createXAConnection(this.descriptor.getResUser(), this.descriptor.getResPassword());
            } else {
                this.connection = ((XAConnectionFactory) factory).createXAConnection();
            }

            XASession xaSession = ((XAConnection) this.connection).createXASession();
            this.session = xaSession.getSession();
            this.xaResource = xaSession.getXAResource();
            this.destinationType = UNIFIED;
        }

    }

    /**
     * Queue and topic sessions get the transacted flag and the descriptor's acknowledge mode; the
     * generic session is always created non-transacted. A factory implementing both
     * QueueConnectionFactory and TopicConnectionFactory takes the queue branch.
     */
    private void createNonXAResources(ConnectionFactory factory) throws JMSException {
        if (factory instanceof QueueConnectionFactory) {
            if (this.descriptor.getResUser() != null) {
                this.connection = ((QueueConnectionFactory) factory).createQueueConnection(this.descriptor.getResUser(), this.descriptor.getResPassword());
            } else {
                this.connection = ((QueueConnectionFactory) factory).createQueueConnection();
            }

            this.session = ((QueueConnection) this.connection).createQueueSession(this.transacted, this.descriptor.getAcknowledgeMode());
            this.destinationType = QUEUE;
        } else if (factory instanceof TopicConnectionFactory) {
            if (this.descriptor.getResUser() != null) {
                this.connection = ((TopicConnectionFactory) factory).createTopicConnection(this.descriptor.getResUser(), this.descriptor.getResPassword());
            } else {
                this.connection = ((TopicConnectionFactory) factory).createTopicConnection();
            }

            this.session = ((TopicConnection) this.connection).createTopicSession(this.transacted, this.descriptor.getAcknowledgeMode());
            this.destinationType = TOPIC;
        } else {
            if (this.descriptor.getResUser() != null) {
                this.connection = factory.createConnection(this.descriptor.getResUser(), this.descriptor.getResPassword());
            } else {
                this.connection = factory.createConnection();
            }

            this.session = this.connection.createSession(false, this.descriptor.getAcknowledgeMode());
            this.destinationType = UNIFIED;
        }

    }

    /**
     * The durable test comes before the TOPIC test, so a durable UNIFIED bean gets a durable
     * subscriber and its destination is cast to Topic. A QUEUE bean ignores the durable setting.
     * Subscribers pass noLocal as false.
     */
    private void createMessageConsumer() throws JMSException {
        Destination destination = this.home.getDestination();
        if (this.destinationType == QUEUE) {
            this.consumer = ((QueueSession) this.session).createReceiver((Queue) destination, this.descriptor.getMessageSelector());
        } else if (this.descriptor.isDurable()) {
            this.consumer = this.session.createDurableSubscriber((Topic) destination, this.descriptor.getSubscriptionName(), this.descriptor.getMessageSelector(), false);
        } else if (this.destinationType == TOPIC) {
            this.consumer = ((TopicSession) this.session).createSubscriber((Topic) destination, this.descriptor.getMessageSelector(), false);
        } else {
            this.consumer = this.session.createConsumer(destination, this.descriptor.getMessageSelector());
        }

    }

    /**
     * Closes consumer, session and connection in that order. Each close is null-safe and only logs
     * on failure, and each field is nulled in finally, so a repeated call does nothing and the
     * next processMessages pass rebuilds everything.
     */
    private void destroyJMSResources() {
        if (this.consumer != null) {
            try {
                this.consumer.close();
            } catch (JMSException e) {
                EJBRuntimeMessages.warningJMSProviderException(this.descriptor, e);
            } finally {
                this.consumer = null;
            }
        }

        if (this.session != null) {
            try {
                this.session.close();
            } catch (JMSException e) {
                EJBRuntimeMessages.warningJMSProviderException(this.descriptor, e);
            } finally {
                this.session = null;
            }
        }

        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (JMSException e) {
                EJBRuntimeMessages.warningJMSProviderException(this.descriptor, e);
            } finally {
                this.connection = null;
            }
        }

    }

    /**
     * The message, which carries the bean name and the current thread state, is only built when
     * FINE logging is enabled.
     */
    private void traceLog(String message) {
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.log(Level.FINE, "[" + this.descriptor.getName() + ", " + ThreadState.getCurrentState().toString() + "] - " + message);
        }

    }

    private void traceLog(String message, Exception e) {
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.log(Level.FINE, "[" + this.descriptor.getName() + ", " + ThreadState.getCurrentState().toString() + "] - " + message, e);
        }

    }

    /**
     * Calls the public setCloseCheckInterval(int) of the session's runtime class through
     * reflection, so this class holds no compile-time reference to that session type. Any
     * Throwable, including a missing method, is wrapped in a JMSException with its cause.
     */
    private void setCloseCheckIntervalForOJMS(Object ojmsSession, int closeTimeout) throws JMSException {
        try {
            Class classAQjmsSession = ojmsSession.getClass();
            Method methodSetCloseCheckInterval = classAQjmsSession.getMethod("setCloseCheckInterval", Integer.TYPE);
            methodSetCloseCheckInterval.invoke(ojmsSession, new Integer(closeTimeout));
        } catch (Throwable t) {
            JMSException jmse = new JMSException("Error to setCloseCheckInterval for OJMS");
            jmse.initCause(t);
            throw jmse;
        }
    }

    /**
     * Same reflective pattern for getDBConnection(); a result that is not a java.sql.Connection
     * fails the cast and is wrapped in a JMSException as well.
     */
    private java.sql.Connection getDBConnectionForOJMS(Object ojmsSession) throws JMSException {
        try {
            Class classAQjmsSession = ojmsSession.getClass();
            Method methodGetDBConnection = classAQjmsSession.getMethod("getDBConnection");
            return (java.sql.Connection) methodGetDBConnection.invoke(ojmsSession);
        } catch (Throwable t) {
            JMSException jmse = new JMSException("Error to getDBConnection for OJMS");
            jmse.initCause(t);
            throw jmse;
        }
    }

    /**
     * Failures are traced and passed to logException. Because setFinished sets the flag before
     * calling this, logException takes its shutdown branch and logs at fine level only.
     */
    private void markClosedForOJMS(Object ojmsSession) {
        try {
            Class classAQjmsSession = ojmsSession.getClass();
            Method methodMarkClosed = classAQjmsSession.getMethod("markClosed");
            methodMarkClosed.invoke(ojmsSession);
        } catch (Exception e) {
            this.traceLog("Error to markClosed for OJMS");
            this.logException(e);
        }

    }

    static {
        // Assigned once when the class loads, before any instance can call traceLog.
        m_logger = EJBTraceLogger.getLogger(MessageDrivenConsumer.class);
    }
}
