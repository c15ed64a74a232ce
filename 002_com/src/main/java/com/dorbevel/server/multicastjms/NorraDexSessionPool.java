/*
 * Hands out JMS ServerSession objects for message-driven delivery, reusing released ones from a
 * growable stack before it builds new ones. There are two ways to create a session:
 * getServerSession opens a plain or XA session on a connection given at construction, with no cap
 * on instances. getServerSessionFull builds a connection (or reuses one shared connection), a
 * session and a queue receiver or topic subscriber from a factory, counts instances against
 * maxInstances and blocks callers when the cap is reached. The stack, the counters and the
 * pending-session slot are guarded by the pool's monitor, while the JMS objects are created
 * outside it. release pushes sessions back, and markDestroyed and destroy shut the pool and its
 * sessions down.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.XAQueueConnection;
import javax.jms.XATopicConnection;

import oracle.jms.AQjmsSession;

/**
 * Pool of NorraDexSession objects for message-driven delivery. It works in one of two modes.
 * With an existing connection, getServerSession creates sessions without any limit. With a
 * connection factory, getServerSessionFull builds a connection, session and consumer for each
 * instance, up to maxInstances.
 */
public class NorraDexSessionPool implements ServerSessionPool
{
  /**
   * Set by both constructors; the shown code only stores it.
   */
  protected ApplicationServer server;

  /**
   * Stack of idle sessions in which entries 0 to availableSessions-1 are valid and the top is
   * popped first. It starts with room for one, release doubles it when it is full (lengths 1, 2, 4
   * as a third session comes back), and destroy sets it to null.
   */
  private ServerSession[] sessions = new ServerSession[ 1 ];
  
  /**
   * Also the stack's top index: a pop reads sessions[--availableSessions] and a push writes
   * sessions[availableSessions++].
   */
  private int availableSessions; // Number of available sessions

  /**
   * Connection that getServerSession creates sessions on. With oneconnopt in the factory path it
   * also holds the single shared connection, set by the first successful createQueueConnection or
   * createTopicConnection and reused by every later build.
   */
  private Connection connection;

  /**
   * When true, factory-built sessions use Session.SESSION_TRANSACTED and acknowledgeMode is
   * ignored for them; getServerSession passes both values only to the non-XA session creators.
   */
  private boolean transacted;

  private int acknowledgeMode;

  /**
   * Selects XA session creation in getServerSession; getServerSessionFull does not read it.
   */
  private boolean xa;
  /**
   * The latest session handed out by getServerSessionFull that has not been released. Only one is
   * tracked, so a later hand-out overwrites it; destroy and markDestroyed reach it in addition to
   * the pooled sessions.
   */
  private ServerSession pendingServerSession;

  /**
   * Cast to QueueConnectionFactory or TopicConnectionFactory depending on which destination branch
   * is taken; it is not set by the connection-based constructor.
   */
  private ConnectionFactory factory;
  /**
   * Whether a single connection is reused across multiple NorraDexSession
   * instances.
   */
  protected boolean oneconnopt;
  /**
   * Maximum instances in pool.
   */
  protected int maxInstances;
  /**
   * Counts slots claimed in getServerSessionFull, including builds still in progress, and a failed
   * build gives its slot back. Sessions made by getServerSession are not counted.
   */
  private int gotInstances;    // Number of ServerSession instances created
  private Destination destination;
  /**
   * Compared case-insensitively with "javax.jms.Queue" or "javax.jms.Topic", and it must agree
   * with the runtime type of destination.
   */
  private String destinationType;
  private String beanname;
  private String subscriptionName;
  private String messageSelector;
  private String factoryLocation;
  private String destinationLocation;
  /**
   * Set only by markDestroyed; once it is true, getServerSessionFull returns null instead of
   * pooling or building.
   */
  private boolean destroyed = false;
  private boolean isdurable = false;
  private long timeout = 0;
  /**
   * Passed to setCloseCheckInterval on AQ sessions; its value is chosen in the factory
   * constructor.
   */
  private int closeTimeout = 0;


  /**
   * Constructor using an existing connection.
   *
   */
  public NorraDexSessionPool(ApplicationServer server,
                                Connection connection,
                                boolean transacted,
                                int ackmode,
                                boolean xa)
  {
    this.server = server;
    this.connection = connection;
    this.transacted = transacted;
    this.acknowledgeMode = ackmode;
    this.xa = xa;
  }

  /**
   * Only logs when debugging is on and closes no JMS resources; closing them is left to destroy.
   */
  protected void finalize()
  {
    if (ApplicationServer.DEBUG)
      Print("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::finalize: begin/end");
  }

  /**
   * Constructor that creates connections from the given connection factory.
   */
  public NorraDexSessionPool(ApplicationServer server,
                                long timeout, int maxInstances,
                                ConnectionFactory factory,
                                boolean oneconnopt,
                                Destination destination,
                                boolean transacted,
                                int ackmode,
                                boolean xa,
                                String destinationType,
                                String beanname,
                                boolean isdurable,
                                String subscriptionName,
                                String messageSelector,
                                String factoryLocation,
                                String destinationLocation)
  {
    this.server = server;
    this.timeout = timeout;
    this.maxInstances = maxInstances;
    this.factory = factory;
    this.oneconnopt = oneconnopt;
    this.destination = destination;
    this.transacted = transacted;
    this.beanname = beanname;
    this.isdurable = isdurable;
    this.subscriptionName = subscriptionName;
    this.destinationType = destinationType;
    this.acknowledgeMode = ackmode;
    this.messageSelector = messageSelector;
    this.factoryLocation = factoryLocation;
    this.destinationLocation = destinationLocation;
    this.xa = xa;
    
    // Boolean.getBoolean is true only when the system property exists and equals "true" ignoring
    // case, so an absent or any other value gives 10000.
    boolean fast_undeploy = Boolean.getBoolean("oracle.mdb.fastUndeploy");
    if (fast_undeploy)
      closeTimeout = 2;
    else
      closeTimeout = 10000;
  }

  /**
   * Returns a pooled ServerSession, or creates a new one on the underlying connection.
   */
  public ServerSession getServerSession() throws JMSException
  {
    // Only the pop is locked. The JMS session is created outside the monitor, so concurrent
    // callers can each create one.
    synchronized (this)
      {
        // For example, with availableSessions 3 the caller gets sessions[2] and the count drops to
        // 2. This path records no pending session and does not change gotInstances.
        if (availableSessions > 0)
          return sessions[--availableSessions];
      }

    Session session;

    if (xa)
      {
        // XA sessions are created without the transacted and acknowledgeMode arguments, which only
        // the non-XA branch uses. The queue type is checked before the topic type, so a connection
        // implementing both gets a queue session.
        if (connection instanceof XAQueueConnection)
          session = ((XAQueueConnection)connection).createXAQueueSession();
        else if (connection instanceof XATopicConnection)
          session = ((XATopicConnection)connection).createXATopicSession();
        else
          throw new JMSException("Connection was neither a XAQueueConnection or a XATopicConnection (" +
                                 connection.getClass() + ")");
      }
    else
      {
        if (connection instanceof QueueConnection)
          session = ((QueueConnection)connection).createQueueSession(transacted, acknowledgeMode);
        else if (connection instanceof TopicConnection)
          session = ((TopicConnection)connection).createTopicSession(transacted, acknowledgeMode);
        else
          throw new JMSException("Connection was neither a QueueConnection or a TopicConnection (" +
                                 connection.getClass() + ")");
      }

    // The new session is wrapped with this pool as its owner; no consumer is attached on this
    // path.
    return new NorraDexSession(this, session);
  }

    /**
     * Returns a pooled ServerSession, or creates a new connection, session and
     * consumer from the connection factory. Blocks while maxInstances sessions
     * exist and none is available; returns null once the pool is destroyed.
     * Destination and destination type must either both be topics or both be
     * queues.
     */
    public ServerSession getServerSessionFull(String dsname)
        throws InstantiationException
    {
        ServerSession      retServerSession  = null;
        
        if (ApplicationServer.DEBUG)
        {
          System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-" + "NorraDexSessionPool::getServerSessionFull: begin");
          Print("NorraDexSessionPool::getServerSessionFull: begin");
        }

        Connection   new_connection    = null;
        Session      session           = null;
        MessageConsumer     consumer          = null;

      /*
       * If there are cached ServerSession objects, then return one of
       * them.
       */
        synchronized (this)
        {
            // Loops so that after each wake-up the destroyed flag, the idle stack and the cap are
            // checked again, in that order.
            while (true)
            {
                // Checked first, so after markDestroyed even idle pooled sessions are no longer
                // handed out.
                if (destroyed)
                {
                    if (ApplicationServer.DEBUG)
                      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: destroyed; ret null");
                    return null;
                }

                // If there are sessions, return one of them
                if (availableSessions > 0)
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: found avail session from pool; curr availableSessions=" + availableSessions);
                    retServerSession = sessions[--availableSessions];
                    ((NorraDexSession)retServerSession).Print("NorraDexSessionPool::getServerSessionFull:");
                    // Recorded as pending so that destroy and markDestroyed can reach the session
                    // while it is out of the pool.
                    setPendingServerSession((NorraDexSession) retServerSession);
                    return retServerSession;
                }

                // Check for Max Instances, to see if we need to wait
                if (maxInstances <= 0  ||  gotInstances != maxInstances)
                {
                    // The slot is claimed while the lock is still held and before the build
                    // starts, so concurrent builders cannot pass the cap; a maxInstances of zero
                    // or less means no cap. With maxInstances 2 and gotInstances 1, the count
                    // becomes 2 and a third caller waits.
                    gotInstances++;
                    break;
                }
                else
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: maxInstances reached; block");
                    // Any exception from wait, such as an interrupt, makes the method return null
                    // without claiming a slot.
                    try
                    {
                        // Only release with donotify true, markDestroyed, or a failed build giving
                        // back its slot wakes this wait. The plain release(session) does not, so a
                        // blocked caller stays blocked until one of those happens.
                        while (!destroyed && availableSessions == 0 && gotInstances == maxInstances)
                            this.wait();        // Wait for release of NorraDexSession
                    }
                    catch (Exception e)
                    {
                      if (ApplicationServer.DEBUG)
                        System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: exc=" + e.getMessage() + "; ret null");
                        return null;
                    }
                }
            }
        }

        // Establish new Connection, Session, and Receiver
        try
        {
            // Both the runtime type and the declared type string must name a queue; a Queue
            // destination declared as "javax.jms.Topic" falls through to the mismatch exception.
            if ( destination instanceof Queue  &&  destinationType.equalsIgnoreCase("javax.jms.Queue") )
            {
              if (ApplicationServer.DEBUG)
                System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: Queue");

                // With oneconnopt only the first build creates a connection and every later build
                // reuses it; without it, each instance gets its own connection.
                if (oneconnopt  &&  connection != null)
                {
                    new_connection = connection; // Get previous connection
                }
                else
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");
                    new_connection = ((QueueConnectionFactory)factory).createQueueConnection();
                    if (oneconnopt)
                        connection = new_connection;
                }

                if (transacted)
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: transacted session");
                    // With transacted true, SESSION_TRANSACTED is passed; acknowledgeMode only
                    // counts for non-transacted sessions.
                    session  = ((QueueConnection)new_connection).createQueueSession(true, Session.SESSION_TRANSACTED);
                }
                else
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: !transacted session");
                    session  = ((QueueConnection)new_connection).createQueueSession(false, acknowledgeMode);
                }

                // For AQ sessions, set the close check interval
                if (session.getClass().getName().equals("oracle.jms.AQjmsSession"))
                {
                  // The class name is compared as an exact string, so a subclass of AQjmsSession
                  // gets no close check interval. The value set is closeTimeout, whatever the
                  // debug text prints.
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: setting AQ closeCheckInterval(2)");
                  ((AQjmsSession)session).setCloseCheckInterval(closeTimeout);
                }

                // The receiver is created with the pool's message selector.
                consumer   = (javax.jms.MessageConsumer)((QueueSession)session).createReceiver((javax.jms.Queue)destination, messageSelector);

                // Delivery starts only after the consumer exists; on a shared connection, start is
                // called again on every build.
                new_connection.start();
            }
            else
            if ( destination instanceof Topic  &&  destinationType.equalsIgnoreCase("javax.jms.Topic") )
            {
              if (ApplicationServer.DEBUG)
                System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: Topic");

                // Same sharing rule as the queue branch, applied to a topic connection.
                if (oneconnopt  &&  connection != null)
                {
                    new_connection = connection;
                }
                else
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");
                    new_connection = ((TopicConnectionFactory)factory).createTopicConnection();
                    if (oneconnopt)
                        connection = new_connection;
                }

                if (transacted)
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: transacted session");
                    session  = ((TopicConnection)new_connection).createTopicSession(true, Session.SESSION_TRANSACTED);
                }
                else
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: !transacted session");
                    session  = ((TopicConnection)new_connection).createTopicSession(false, acknowledgeMode);
                }

                if (session.getClass().getName().equals("oracle.jms.AQjmsSession"))
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: setting AQ closeCheckInterval(2)");
                  ((AQjmsSession)session).setCloseCheckInterval(closeTimeout);
                }
                
                // Durable subscriptions go through the AQ-specific getDurableSubscriber with
                // subscriptionName; unlike the non-durable path, no message selector is passed.
                if (isdurable)
                {
                    try
                    {
                        // A JMSException from an AQ session is ignored; from any other session it is rethrown.
                        if (ApplicationServer.DEBUG)
                          System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: do getDurableSubscriber");
                        // A session that is not an AQjmsSession fails this cast with a
                        // ClassCastException, which the inner handler does not catch, so it
                        // reaches the outer catch.
                        consumer  = (javax.jms.MessageConsumer)((AQjmsSession)session).getDurableSubscriber(
                                                                              (javax.jms.Topic)destination,
                                                                              subscriptionName);
                    }
                    catch (JMSException jmsexc)
                    {
                        // When an AQ exception is swallowed, consumer stays null and the build
                        // goes on to start the connection and return a session.
                        if (!session.getClass().getName().equals("oracle.jms.AQjmsSession"))
                            throw jmsexc;
                    }
                }
                else
                {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: !durable subscriber");
                    // The false argument is noLocal, so messages published on this same connection
                    // are still delivered.
                    consumer  = (javax.jms.MessageConsumer)((TopicSession)session).createSubscriber(
                                                                          (javax.jms.Topic)destination,
                                                                          messageSelector, false);
                }

                new_connection.start();
            }
            else
                throw new InstantiationException(
                                "Destination Type and Connection mismatch for MessageDrivenBean " +
                                beanname + ": they must either both be Topic or both be Queue");
        }
        catch (Exception e)
        {
          // Every failure, including a type mismatch, lands here. The partly built connection,
          // session and consumer are wrapped in a session and destroyed, so whatever was created
          // gets closed, except a connection shared by the pool's other sessions.
          if (ApplicationServer.DEBUG)
          {
            // Diagnostics, printed only when debugging is on, including any linked provider
            // exception.
            System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: exc=" + e.getMessage());
            e.printStackTrace();
            if (e instanceof JMSException)
            {
              JMSException jmsexc = (JMSException)e;
              if (jmsexc.getLinkedException() != null)
                jmsexc.getLinkedException().printStackTrace();
            }
          }
            // Exception; create NorraDexSession then kill it!
            ServerSession fakeServerSession = new NorraDexSession(this,
                                                                     null,
                                                                     oneconnopt ? null : new_connection,
                                                                     session,
                                                                     destination,
                                                                     consumer,
                                                                     messageSelector);
            ((NorraDexSession)fakeServerSession).destroy();
            // The slot claimed before the build is handed back and one waiter is woken, so a
            // thread blocked on the cap can try its own build.
            synchronized (this)
            {
                gotInstances--;
                this.notify();  // Signal that a slot is free
            }
            // Only the cause's message text is carried over, so callers see an
            // InstantiationException for JMS, cast and mismatch failures alike.
            throw new InstantiationException("Error: " + e.getMessage());
        }

        if (ApplicationServer.DEBUG)
          System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::getServerSessionFull: end; ret ServerSession");
        // The slot claimed earlier now belongs to this session. Releasing it later does not lower
        // gotInstances, because release only pushes the session onto the stack.
        retServerSession = new NorraDexSession(this,
                                                  null,
                                                  new_connection,
                                                  session,
                                                  destination,
                                                  consumer,
                                                  messageSelector);
        setPendingServerSession((NorraDexSession) retServerSession);
        return retServerSession;
    }

  /**
   * Stores, under the monitor, the one session treated as handed out but not yet released; a null
   * argument clears the slot.
   */
  public void setPendingServerSession(NorraDexSession session)
  {
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::setPendingServerSession: begin; NorraDexSession=" + session);
    synchronized (this)
    {
      this.pendingServerSession = session;
    }
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::setPendingServerSession: end");
  }


  /**
   * Releases the given session back into the pool.
   */
  public void release(NorraDexSession session)
  {
    // Delegates with donotify false, so no waiter is woken.
    release(session, false);
  }

  public void release(NorraDexSession session, boolean donotify)
  {
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::release: begin; NorraDexSession=" + session);
    synchronized (this)
    {
      // Grows by doubling when the stack is full: for example, a length-2 array holding 2 sessions
      // becomes length 4 before the third is stored.
      if (this.sessions.length <= availableSessions)
        {
          NorraDexSession[] newSessions = new NorraDexSession[sessions.length * 2];
          System.arraycopy(sessions, 0, newSessions, 0, sessions.length);
          sessions = newSessions;
        }

      sessions[availableSessions++] = session;
      // Compared by reference, so releasing any other session leaves the pending slot untouched.
      if (pendingServerSession != null  &&  pendingServerSession == (ServerSession)session)
      {
        if (ApplicationServer.DEBUG)
          System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::release: pending session == released session");
        pendingServerSession = null;
      }
      // notify wakes only one waiter, matching the single session just pushed.
      if (donotify)
        this.notify();  // Signal that Session available
        
        // Runs on every release, inside the monitor.
        session.Print("NorraDexSessionPool::release:");
    }
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::release: end; new availableSessions=" + availableSessions);
  }

  /**
   * Destroys all of the contained ServerSessions.
   */
  public void destroy()
  {
    if (ApplicationServer.DEBUG)
      Print("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::destroy: begin");
    synchronized (this)
      {
        // Only idle pooled sessions and the pending one are destroyed; a session handed out
        // earlier whose pending slot was later overwritten is not reached here.
        for (int ii = 0; ii < availableSessions; ii++)
            if (sessions[ii] != null)
            {
              if (ApplicationServer.DEBUG)
                System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::destroy: pooled session-" + new Integer(ii).toString());
              ((NorraDexSession)sessions[ii]).destroy();
              sessions[ii] = null;
            }
        // destroy neither sets the destroyed flag nor wakes waiters; only markDestroyed does that.
        sessions = null;
        if (pendingServerSession != null)
        {
          if (ApplicationServer.DEBUG)
            System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::destroy: pending session");
          ((NorraDexSession)pendingServerSession).destroy();
          pendingServerSession = null;
        }
      }
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::destroy: end");
  }

  /**
   * Marks the pool and all of the contained ServerSessions as destroyed.
   */
    public void markDestroyed()
    {
    if (ApplicationServer.DEBUG)
      Print("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::markDestroyed: begin");
        synchronized (this)
        {
            // Set before the wake-up, so each woken thread sees it once it reacquires the monitor,
            // which can only happen after this block ends.
            destroyed  = true;
            // Wakes every thread blocked in getServerSessionFull so each sees the flag and returns null.
            this.notifyAll(); // In case any thread is waiting
            // Sessions are only marked here, not closed; closing them is left to destroy.
            for (int ii = 0; ii < availableSessions; ii++)
                if (sessions[ii] != null)
                {
                    ((NorraDexSession)sessions[ii]).markDestroyed();
                }
            if (pendingServerSession != null)
            {
                ((NorraDexSession)pendingServerSession).markDestroyed();
            }
        }
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::markDestroyed: end");
    }

  /**
   * Dumps the pool's configuration and instance counts when debugging is on; str labels the call
   * site.
   */
  public void Print(String str)
  {
    if (ApplicationServer.DEBUG)
      System.out.println("Thr[" + ThreadState.getCurrentState().toString()+ "]-" + "NorraDexSessionPool::::Print: " + str + "| this=" + this +
      "\n factoryLocation    =" + factoryLocation +
      "\n destinationLocation=" + destinationLocation +
      "\n beanname           =" + beanname +
      "\n maxInstances       =" + maxInstances +
      "\n gotInstances       =" + gotInstances +
      "\n destinationType    =" + destinationType +
      "\n isDurable          =" + isdurable +
      "\n subscriptionName   =" + subscriptionName +
      "\n messageSelector    =" + messageSelector
      );
  }
}
