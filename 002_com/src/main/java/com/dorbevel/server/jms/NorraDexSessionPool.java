/*
 * Hands out JMS ServerSession objects, wrapped as NorraDexSession, for one message-driven bean. It
 * reuses idle sessions kept in a stack and otherwise builds a new connection, session and
 * consumer, up to the maxInstances cap. getServerSession and getServerSessionFull each work in two
 * phases: under the pool monitor they pop an idle session or reserve a slot in gotInstances,
 * waiting while the cap is reached; outside the lock they build the JMS objects. If the build
 * fails, they destroy the partial session and give the slot back. release pushes a session back or
 * drops its slot, markDestroyed stops further hand-outs and wakes waiters, and destroy tears down
 * the idle and pending sessions.
 */
package com.dorbevel.server.jms;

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

public class NorraDexSessionPool implements ServerSessionPool
{

  protected ApplicationServer
             server;
  /**
   * Stack of idle sessions: entries 0 to availableSessions-1 are idle, and the top one is handed
   * out first. It starts with length 1, release doubles it when full, and destroy sets it to null.
   */
  private ServerSession[]
             sessions = new ServerSession[1];
  /**
   * Number of idle sessions in the stack and also the index of its next free slot; it is only
   * changed while holding the pool monitor.
   */
  private int
             availableSessions;

  /**
   * Connection field. getServerSession overwrites it with every connection it creates. In
   * getServerSessionFull with oneconnopt it is the one connection shared by all sessions, guarded
   * by connectionLock.
   */
  private javax.jms.Connection
	     connection;
  /**
   * Separate lock for the check-then-create of the shared connection, so two callers cannot both
   * see it null and each create one, and slow broker calls don't hold the pool monitor.
   */
  private final Object
             connectionLock = new Object();
  /**
   * When true, sessions are created with SESSION_TRANSACTED and acknowledgeMode is not used.
   */
  private boolean
             transacted;
  private int
             acknowledgeMode;
  private boolean
             xa;

  /**
   * Most recent session handed out. Only one is tracked, so each hand-out replaces the previous
   * one. It is cleared when that same session is released and is reached by destroy and
   * markDestroyed even though it is not in the stack.
   */
  private ServerSession
             pendingServerSession;
  /**
   * Its interface picks the API path: a QueueConnectionFactory or TopicConnectionFactory uses the
   * JMS 1.0.2 calls, and any other factory uses the 1.1 createConnection and createSession calls.
   */
  private ConnectionFactory
             factory;
  /**
   * Used only by getServerSessionFull: when true, every session built there shares one connection
   * instead of opening its own.
   */
  protected boolean
             oneconnopt;
  /**
   * Cap on sessions in existence. A value of 0 or less disables the cap and the blocking wait.
   */
  protected int
             maxInstances;
  /**
   * Sessions counted against the cap: it rises before each build and falls when a build fails or
   * when a session is released with donotreturnpool. Pooled sessions stay counted.
   */
  private int
             gotInstances;
  private Destination
             destination;
  /**
   * Must agree with the destination's class, compared ignoring case: a Queue destination needs
   * "javax.jms.Queue" and a Topic needs "javax.jms.Topic". Otherwise the build fails with the
   * mismatch error.
   */
  private String
             destinationType;
  private String
             beanname;
  /**
   * Used only when isdurable is set for topic destinations, as the durable subscription name.
   */
  private String
             subscriptionName;
  /**
   * Passed to each consumer created and to each NorraDexSession, except the AQ durable subscriber
   * path, which does not take it.
   */
  private String
             messageSelector;
  /**
   * This and destinationLocation are only read by Print.
   */
  private String
             factoryLocation;
  private String
             destinationLocation;
  /**
   * Set once by markDestroyed and never cleared. After it is set, both getters return null,
   * including callers that were blocked at the cap.
   */
  private boolean
             destroyed = false;
  /**
   * Only consulted for topic destinations; queues always get a plain receiver or consumer.
   */
  private boolean
             isdurable = false;
  private long
             timeout = 0;
  /**
   * Close check interval applied only to AQ sessions in getServerSessionFull. The long constructor
   * may replace the default 15 from a system property.
   */
  private int
	     closeTimeout = 15;

  /**
   * Only logs when DEBUG is on; it closes nothing itself.
   */
  protected void  finalize(){
	if( ApplicationServer.DEBUG )
		Print("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::finalize: begin/end");
  }

  /**
   * Wraps an existing connection with the given session settings. It leaves factory, destination
   * and destinationType null and maxInstances at 0, so this pool can only hand out sessions
   * already put into it with release.
   */
  public NorraDexSessionPool(ApplicationServer server,
				javax.jms.Connection _connection,
                                boolean _transacted,
                                int _acknowledgeMode,
                                boolean _xa)
  {
	this.server           = server;
	this.connection       = _connection;
	this.transacted       = _transacted;
	this.acknowledgeMode  = _acknowledgeMode;
	this.xa               = _xa;
  }


  /**
   * creates a pool of ServerSession objects
   *
   */
  public NorraDexSessionPool(ApplicationServer server,
                                long         timeout,
                                int          maxInstances,
                                ConnectionFactory factory,
                                boolean      oneconnopt,
                                Destination  destination,
                                boolean      transacted,
                                int          acknowledgeMode,
                                boolean      xa,
                                String       destinationType,
                                String       beanname,
                                boolean      isdurable,
                                String       subscriptionName,
                                String       messageSelector,
                                String       factoryLocation,
                                String       destinationLocation)
  {
    // Only this constructor sets the factory, destination, type strings and cap that the getters
    // need to build sessions. closeTimeout comes from Integer.getInteger, which reads the
    // oracle.mdb.fastUndeploy system property and falls back to 15 when it is missing or not an
    // integer.
    this.server         = server;
    this.timeout        = timeout;
    this.maxInstances   = maxInstances;
    this.factory        = factory;
    this.oneconnopt     = oneconnopt;
    this.destination    = destination;
    this.transacted     = transacted;
    this.beanname       = beanname;
    this.isdurable	= isdurable;
    this.subscriptionName=subscriptionName;
    this.destinationType  = destinationType;
    this.acknowledgeMode= acknowledgeMode;
    this.messageSelector= messageSelector;
    this.factoryLocation= factoryLocation;
    this.destinationLocation=destinationLocation;
    this.xa             = xa;

    // close check interval used for AQ sessions
    this.closeTimeout	= Integer.getInteger("oracle.mdb.fastUndeploy", 15).intValue();
  }


  /**
   * Returns a pooled session if one is idle, otherwise builds a new one on a freshly created
   * connection each time, ignoring oneconnopt and applying no AQ settings. It returns null once
   * the pool is destroyed or if the wait at the cap is interrupted, and it wraps any build failure
   * in a JMSException. Every session returned, pooled or new, becomes the pending session.
   */
  public ServerSession getServerSession() throws javax.jms.JMSException
  {
  	ServerSession	        retServerSession = null;
	MessageConsumer         messageConsumer  = null;
	Connection              localConnection  = null;
	Session                 localSession     = null;

	if( ApplicationServer.DEBUG )
	{
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: begin");
		Print("NorraDexSessionPool::getServerSession: begin");
	}


	// The check of idle count and cap and the slot reservation happen atomically here, so two
	// callers cannot both take the last slot and push gotInstances past maxInstances.
	synchronized( this )
	{
		// Loops so that a caller woken from the wait re-checks the destroyed flag, the stack and
		// the cap from the top.
		for(;;){

			if( destroyed ){
				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: destroyed; ret null");
				return null;
			}

			if( availableSessions > 0 )
			{
				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: found avail session from pool; curr availableSessions="+ availableSessions);

				// Pre-decrement pops the top entry. With availableSessions 3, it returns
				// sessions[2] and leaves 2, so index 2 becomes the next free slot. The array entry
				// is not cleared.
				retServerSession = sessions[ --availableSessions ];

				((NorraDexSession)retServerSession).Print( "NorraDexSessionPool::getServerSession:");

				// A popped session is outside the idle range of the stack, so tracking it as
				// pending is what lets destroy and markDestroyed still reach it.
				setPendingServerSession((NorraDexSession)retServerSession);

				return retServerSession;

			} else {

				// create new pending connection
				// for MDB to get a server session

				if( maxInstances > 0 ){
					// Example: with maxInstances 2, two sessions created and none pooled, a third
					// caller blocks here. It resumes when a release with donotify returns one to
					// the pool or frees a slot, when a failed build gives back its slot, or when
					// markDestroyed runs.
					if( gotInstances == maxInstances ){

						// maximum number of instances reached
						// block here

						if( ApplicationServer.DEBUG )
							System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: maxInstances reached; block");

						// The while re-tests the wake conditions, so a spurious wakeup or a notify
						// meant for something else sends the caller back to wait. An interrupt
						// lands in the catch and returns null without reserving a slot.
						try{
							while( !destroyed &&
							       availableSessions == 0 &&
							       gotInstances == maxInstances ){

								// just wait for somebody's notify()

								this.wait( );

							}// while

						} catch( Exception exx ){

							if( ApplicationServer.DEBUG )
								System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: exc="+ exx.getMessage()+ "; ret null");

							return null;

						}

						// Waking does not mean a slot is free for this caller: a release may have
						// pooled a session instead. So the loop restarts and takes whichever case
						// now applies.
						continue;   // restart main loop

					} //if

				} // if

				// Reserves the slot before leaving the lock, so the slow build below counts
				// against the cap. It also increments when there is no cap.
				gotInstances++;
				break;
			} // if
		} // for
	} // syncronized

	// Built outside the pool monitor so slow broker calls don't block release and other getters.
	// Any exception from here, including the mismatch below, is caught at the end.
	try{
		// open new connection

		if( destination instanceof Queue &&
		    destinationType.equalsIgnoreCase( "javax.jms.Queue" )){

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: Queue");


			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: get new JmsConnection");

			if( factory instanceof QueueConnectionFactory )
			{   // jms1.0.2 semantics

				localConnection = ((QueueConnectionFactory)factory).createQueueConnection();
				// The new connection is also stored in the field, but this method never reads it
				// back; each call opens its own connection.
				connection  = localConnection;

				if( transacted ){

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: transacted session");

					localSession = ((QueueConnection)localConnection).createQueueSession( true, Session.SESSION_TRANSACTED );

				} else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: !transacted session");

					localSession = ((QueueConnection)localConnection).createQueueSession( false, acknowledgeMode );

				} // if

				// JMS 1.0.2 queue receiver using the bean's selector. With transacted set, the
				// acknowledge argument above is replaced by SESSION_TRANSACTED.
				messageConsumer = ((QueueSession)localSession).createReceiver( (Queue)destination,
												messageSelector);
				// The connection is started only after the consumer exists, so delivery begins
				// once the consumer is attached.
				localConnection.start();

			} else {
				// jms1.1 semantics

				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: jms1.1 semantics");

				localConnection = factory.createConnection();
				connection  = localConnection;

				if( transacted ){   // transacted session

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: transacted session");

					localSession = localConnection.createSession( true, Session.SESSION_TRANSACTED );

				} else {   // non-transacted; differ ack mode

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: !transacted session");

					localSession = localConnection.createSession( false, acknowledgeMode );

				} // if

				messageConsumer = localSession.createConsumer( (Queue)destination,
								    messageSelector);

				localConnection.start();

			} // if

		} else if( destination instanceof Topic &&
			   destinationType.equalsIgnoreCase( "javax.jms.Topic" )){

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: Topic");

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: get new JmsConnection");

			if( factory instanceof TopicConnectionFactory )
			{   // jms1.0.2 semantics

				localConnection = ((TopicConnectionFactory)factory).createTopicConnection();
				connection  = localConnection;

				if( transacted ){   // transacted session

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: transacted session");

					localSession = ((TopicConnection)localConnection).createTopicSession( true, Session.SESSION_TRANSACTED );

				} else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: !transacted session");

					localSession = ((TopicConnection)localConnection).createTopicSession( false, acknowledgeMode );

				} // if

				if( isdurable ){

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: do getDurableSubscriber");

					// The durable subscriber is keyed by subscriptionName. The false noLocal flag
					// means messages published on this same connection are still delivered.
					messageConsumer = ((TopicSession)localSession).createDurableSubscriber(
																(Topic)destination,
																subscriptionName,
																messageSelector,
																false);

				} else {

				        if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: !durable subscriber");

					// Non-durable subscriber: it receives only messages published while it is
					// active. noLocal is false as for the durable case.
					messageConsumer = ((TopicSession)localSession).createSubscriber(
																(Topic)destination,
																messageSelector,
																false);

				} // if

				localConnection.start();

			} else {
				// jms1.1 semantics

				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: jms1.1 semantics");


				localConnection = factory.createConnection();
				connection  = localConnection;

				if( transacted ){

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: transacted session");

					localSession = localConnection.createSession( true, Session.SESSION_TRANSACTED );

				} else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: !transacted session");

					localSession = localConnection.createSession( false, acknowledgeMode );

				} // if


				if( isdurable ){

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: do getDurableSubscriber");

					messageConsumer = localSession.createDurableSubscriber(
																(Topic)destination,
																subscriptionName,
																messageSelector,
																false);

                                } else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: !durable subscriber");

					messageConsumer = localSession.createConsumer( (Topic)destination,
												  messageSelector,
												  false);
				} // if

				localConnection.start();

			} // if

		} else
			throw( new java.lang.InstantiationException("Destination Type and Connection mismatch for MessageDrivenBean "
				    + beanname + ": they must either both be Topic or both be Queue"));
	}
	catch( Exception exx ){

		if( ApplicationServer.DEBUG ){

			System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: exc="+ exx.getMessage());
			exx.printStackTrace();

			if( exx instanceof JMSException ){
				JMSException jmsexc = (JMSException)exx;
				if( jmsexc.getLinkedException() != null )
					jmsexc.getLinkedException().printStackTrace();
			}
		}

		// Puts whatever pieces were created before the failure (any of them may still be null)
		// into a throwaway session, so its destroy call can release them. This one is never pooled
		// or made pending.
		ServerSession norraDexSessionLocal = new NorraDexSession( this, // Pool
										   null,
										   localConnection,   // start sess
										   localSession,      // start sess
										   destination,       // destination
										   messageConsumer,
										   messageSelector);

		((NorraDexSession)norraDexSessionLocal).destroy();

		synchronized( this ){
			// Releases the slot reserved under the lock, so a failed attempt does not permanently
			// lower the cap, and wakes a caller waiting for it.
			gotInstances--;
			this.notify();
		}

		// Only the message text is carried over, so callers get the first failure's message but
		// not its type or linked exception.
		throw( new JMSException( "Error: "+ exx.getMessage() ));
	}

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSession: end; ret ServerSession");

	// wrap new ServerSession into the NorraDexSession object

	retServerSession = new NorraDexSession(this,
                                                  null,
                                                  localConnection,   // start sess
	    					  localSession,      // start sess
                                                  destination,       // destination
                                                  messageConsumer,
						  messageSelector);   // start sess

	// A newly built session is never placed in the stack here; it enters the stack only when it is
	// later released.
	setPendingServerSession((NorraDexSession)retServerSession);

	return retServerSession;
  }



  /**
   * Same reservation and wait logic as getServerSession, with these differences in the build: with
   * oneconnopt it shares one connection through connectionLock, AQ sessions get
   * closeCheckInterval, durable topics use the AQ getDurableSubscriber call without the selector,
   * and failures surface as InstantiationException.
   */
  public ServerSession getServerSessionFull( String dsname ) throws InstantiationException
  {
  	ServerSession	        retServerSession = null;
	MessageConsumer         messageConsumer  = null;
	Connection              localConnection  = null;
	Session                 localSession     = null;

	if( ApplicationServer.DEBUG )
	{
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: begin");
		Print("NorraDexSessionPool::getServerSessionFull: begin");
	}


	synchronized( this )
	{

		for(;;){

			if( destroyed ){
				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: destroyed; ret null");
				return null;
			}

			if( availableSessions > 0 )
			{
				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: found avail session from pool; curr availableSessions="+ availableSessions);

				retServerSession = sessions[ --availableSessions ];

				((NorraDexSession)retServerSession).Print( "NorraDexSessionPool::getServerSessionFull:");

				setPendingServerSession((NorraDexSession)retServerSession);

				return retServerSession;

			} else {

				// create new pending connection
				// for MDB to get a server session

				if( maxInstances > 0 ){
					if( gotInstances == maxInstances ){

						// maximum number of instances reached
						// block here

						if( ApplicationServer.DEBUG )
							System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: maxInstances reached; block");

						try{
							while( !destroyed &&
							       availableSessions == 0 &&
							       gotInstances == maxInstances ){

								// just wait for somebody's notify()

								this.wait( );

							}// while

						} catch( Exception exx ){

							if( ApplicationServer.DEBUG )
								System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: exc="+ exx.getMessage()+ "; ret null");

							return null;

						}

						continue;   // restart main loop

					} //if

				} // if

				gotInstances++;
				break;
			} // if
		} // for
	} // syncronized

	try{
		// open new connection

		if( destination instanceof Queue &&
		    destinationType.equalsIgnoreCase( "javax.jms.Queue" )){

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: Queue");


			if( factory instanceof QueueConnectionFactory )
			{   // jms1.0.2 semantics

				// Check-then-create under connectionLock: with oneconnopt, the first caller
				// creates and publishes the connection and later callers reuse it. Without
				// oneconnopt, each call creates one and the field is left untouched.
				synchronized( connectionLock ){
				if( oneconnopt && connection != null ){

					localConnection = connection;

                                } else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");

					localConnection = ((QueueConnectionFactory)factory).createQueueConnection();

					if( oneconnopt )
					     connection = localConnection;

                                } // if
				} // synchronized

				// A new session is created per call even when the connection is shared, so
				// sessions share only the connection.
				if( transacted ){

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: transacted session");

					localSession = ((QueueConnection)localConnection).createQueueSession( true, Session.SESSION_TRANSACTED );

				} else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: !transacted session");

					localSession = ((QueueConnection)localConnection).createQueueSession( false, acknowledgeMode );

				} // if

				// Matches the exact class name, so only sessions of exactly that class, not
				// subclasses, get the close check interval before their consumer is created.
				if (  localSession.getClass().getName().equals("oracle.jms.AQjmsSession")) {
					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: setting AQ closeCheckInterval=" + closeTimeout);
					((oracle.jms.AQjmsSession)localSession).setCloseCheckInterval(closeTimeout);
				}

				// Queue receiver with the bean's selector, as in getServerSession; the connection
				// is started after it.
				messageConsumer = ((QueueSession)localSession).createReceiver( (Queue)destination,
												messageSelector);
				localConnection.start();

			} else {
				// jms1.1 semantics

				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: jms1.1 semantics");

				synchronized( connectionLock ){
				if( oneconnopt && connection != null ){

					localConnection = connection;

                                } else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");

					localConnection = factory.createConnection();

					if( oneconnopt )
					     connection = localConnection;

                                } // if
				} // synchronized


				if( transacted ){   // transacted session

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: transacted session");

					localSession = localConnection.createSession( true, Session.SESSION_TRANSACTED );

				} else {   // non-transacted; differ ack mode

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: !transacted session");

					localSession = localConnection.createSession( false, acknowledgeMode );

				} // if
				if (  localSession.getClass().getName().equals("oracle.jms.AQjmsSession")) {
					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: setting AQ closeCheckInterval=" + closeTimeout);
					((oracle.jms.AQjmsSession)localSession).setCloseCheckInterval(closeTimeout);
				}

				// JMS 1.1 consumer on the queue. start is called on the connection even when it is
				// the shared one and was started by an earlier session.
				messageConsumer = localSession.createConsumer( (Queue)destination,
								    messageSelector);

				localConnection.start();

			} // if

		} else if( destination instanceof Topic &&
			   destinationType.equalsIgnoreCase( "javax.jms.Topic" )){

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: Topic");

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");

			if( factory instanceof TopicConnectionFactory )
			{   // jms1.0.2 semantics

				synchronized( connectionLock ){
				if( oneconnopt && connection != null ){

					localConnection = connection;

                                } else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");

					localConnection = ((TopicConnectionFactory)factory).createTopicConnection();

					if( oneconnopt )
					    connection = localConnection;

                                } // if
				} // synchronized

				if( transacted ){   // transacted session

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: transacted session");

					localSession = ((TopicConnection)localConnection).createTopicSession( true, Session.SESSION_TRANSACTED );

				} else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: !transacted session");

					localSession = ((TopicConnection)localConnection).createTopicSession( false, acknowledgeMode );

				} // if

				if (  localSession.getClass().getName().equals("oracle.jms.AQjmsSession")) {
					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: setting AQ closeCheckInterval=" + closeTimeout);
					((oracle.jms.AQjmsSession)localSession).setCloseCheckInterval(closeTimeout);
				}

				// The durable path looks up the subscriber by subscriptionName only;
				// messageSelector and noLocal are not passed.
				if( isdurable ){

					try{

						if( ApplicationServer.DEBUG )
							System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: do getDurableSubscriber");

						messageConsumer = ((oracle.jms.AQjmsSession)localSession).getDurableSubscriber((Topic)destination,
                                                                                                                               subscriptionName);

					} catch( JMSException jmsexc ){

						// For an AQ session a JMSException is swallowed, leaving messageConsumer
						// null, and the session is still started, wrapped and returned. For other
						// session classes the exception propagates to the outer catch.
						if (   localSession.getClass().getName().equals("oracle.jms.AQjmsSession")) {
							// failures on AQ sessions are ignored
						} else
						     throw jmsexc;
					}

				} else {

				        if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: !durable subscriber");

					// Non-durable topic subscriber with the selector and noLocal false.
					messageConsumer = ((TopicSession)localSession).createSubscriber(
																(Topic)destination,
																messageSelector,
																false);

				} // if

				localConnection.start();

			} else {
				// jms1.1 semantics

				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: jms1.1 semantics");

				synchronized( connectionLock ){
				if( oneconnopt && connection != null ){

					localConnection = connection;

                                } else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: get new JmsConnection");

					localConnection = factory.createConnection();

					if( oneconnopt )
					    connection = localConnection;

                                } // if
				} // synchronized

				if( transacted ){

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: transacted session");

					localSession = localConnection.createSession( true, Session.SESSION_TRANSACTED );

				} else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: !transacted session");

					localSession = localConnection.createSession( false, acknowledgeMode );

				} // if
				if (  localSession.getClass().getName().equals("oracle.jms.AQjmsSession")) {
					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: setting AQ closeCheckInterval=" + closeTimeout);
					((oracle.jms.AQjmsSession)localSession).setCloseCheckInterval(closeTimeout);
				}

				if( isdurable ){

					try{

						if( ApplicationServer.DEBUG )
							System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: do getDurableSubscriber");

						// Same AQ durable lookup as in the 1.0.2 branch, with the same swallowing
						// of JMSException on AQ sessions.
						messageConsumer = ((oracle.jms.AQjmsSession)localSession).getDurableSubscriber((Topic)destination,
                                                                                                                               subscriptionName);
					}catch( JMSException jmsexc ){

						if (   localSession.getClass().getName().equals("oracle.jms.AQjmsSession")) {
							// failures on AQ sessions are ignored
						} else
						     throw jmsexc;
					}


                                } else {

					if( ApplicationServer.DEBUG )
						System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: !durable subscriber");

					// Non-durable JMS 1.1 topic consumer with noLocal false.
					messageConsumer = localSession.createConsumer( (Topic)destination,
												  messageSelector,
												  false);
				} // if

				localConnection.start();

			} // if

		} else
			throw( new java.lang.InstantiationException("Destination Type and Connection mismatch for MessageDrivenBean "
				    + beanname + ": they must either both be Topic or both be Queue"));
	}
	catch( Exception exx ){

		if( ApplicationServer.DEBUG ){

			System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: exc="+ exx.getMessage());
			exx.printStackTrace();

			if( exx instanceof JMSException ){
				JMSException jmsexc = (JMSException)exx;
				if( jmsexc.getLinkedException() != null )
					jmsexc.getLinkedException().printStackTrace();
			}
		}


		// With oneconnopt the connection is passed as null, so destroying the failed attempt does
		// not hand over the connection that other sessions share.
		ServerSession norraDexSessionLocal = new NorraDexSession( this, // Pool
										   null,
										   oneconnopt ? null : localConnection,   // start sess
										   localSession,      // start sess
										   destination,       // destination
										   messageConsumer,
										   messageSelector);

		((NorraDexSession)norraDexSessionLocal).destroy();

		synchronized( this ){
			// Gives back the slot reserved in the lock phase and wakes one caller waiting at the
			// cap.
			gotInstances--;
			this.notify();
		}

		throw( new InstantiationException( "Error: "+ exx.getMessage() ));
	}

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::getServerSessionFull: end; ret ServerSession");

	// wrap new ServerSession into the NorraDexSession object

	retServerSession = new NorraDexSession(this,
                                                  null,
                                                  localConnection,   // start sess
	    					  localSession,      // start sess
                                                  destination,       // destination
                                                  messageConsumer,
						  messageSelector);   // start sess
	// Same pending bookkeeping as getServerSession; the returned session replaces any earlier
	// pending one.
	setPendingServerSession((NorraDexSession)retServerSession);

	return retServerSession;
  }

  /**
   * Single-slot record under the pool monitor. Setting it replaces whatever session was pending,
   * and the earlier one is then no longer reached by destroy or markDestroyed unless it is in the
   * stack.
   */
  public void setPendingServerSession(NorraDexSession session)
  {
	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::setPendingServerSession: begin; NorraDexSession="+ session);

	synchronized( this ){
		pendingServerSession = session;
	}

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::setPendingServerSession: end");

  } // setPendingServerSession


  /**
   * Returns the session to the stack without notifying, so a caller blocked at the cap is not
   * woken by this call.
   */
  public void release(NorraDexSession session )
  {
    release(session, false, false);
  }

  /**
   * donotreturnpool=false pushes the session onto the stack and keeps its slot counted.
   * donotreturnpool=true leaves it out and frees its slot. donotify wakes one waiting getter in
   * either case.
   */
  public void release(NorraDexSession session, boolean donotify, boolean donotreturnpool)
  {
	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::release: begin; NorraDexSession="+ session);

	synchronized( this )
	{

		// Grows the stack by doubling when it is full. For example, with length 2 and 2 idle
		// sessions, the next push copies both into a new array of length 4 and stores the session
		// at index 2.
		if( !donotreturnpool ){

			// return it to pool

			if( sessions.length <= availableSessions )
			{
				NorraDexSession[] newSessions = new NorraDexSession[sessions.length * 2];
				System.arraycopy(sessions, 0, newSessions, 0, sessions.length);
				sessions = newSessions;
			}

			sessions[availableSessions++] = session;

		} // if donotreturnpool

		// Clears the pending record only when it is this same object, compared by reference, so
		// releasing an older session leaves a newer pending one tracked.
		if( pendingServerSession != null &&
		    pendingServerSession == session ){

			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::release: pending session == released session");

			pendingServerSession = null;
		}

		// A session not returned to the pool no longer counts against the cap. With maxInstances 2
		// and gotInstances 2, this drops the count to 1 so one new build is allowed.
		if( donotreturnpool ){

			gotInstances--;

		}

		// A single notify wakes one waiter, which then re-runs its checks. That is enough because
		// each release frees at most one session or slot.
		if( donotify )
			this.notify();

		session.Print( "NorraDexSessionPool::release:");

	} // synch

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::release: end; new availableSessions=" + availableSessions);

  }


  /**
   * Destroys every idle session in the stack and the pending session, then drops the stack array.
   * It does not set the destroyed flag or wake waiters; markDestroyed does those.
   */
  public void destroy()
  {
	if( ApplicationServer.DEBUG )
		Print("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::destroy: begin");

  	synchronized( this )
  	{
		// Only indexes below availableSessions are visited; entries above it are sessions already
		// handed out, which are reached only if one is still pending.
		for( int ii=0; ii<availableSessions; ii++ ){

			if( sessions[ii] != null ){

				if( ApplicationServer.DEBUG )
					System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::destroy: pooled session-"+
						new Integer(ii).toString());

				((NorraDexSession)sessions[ii]).destroy();
				sessions[ii] = null;
			} // if

		} // for

		sessions = null;

		if( pendingServerSession != null ){
			if( ApplicationServer.DEBUG )
				System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::destroy: pending session");

			((NorraDexSession)pendingServerSession).destroy();
			// Clearing the field prevents a later release from matching a session that has already
			// been destroyed.
			pendingServerSession = null;
		}

	} // synch

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::destroy: end");

  } // destroy


  /**
   * Sets the destroyed flag and marks, without destroying, the idle sessions and the pending
   * session. Sessions handed out earlier that are no longer pending are not reached here.
   */
  public void markDestroyed(){

	if( ApplicationServer.DEBUG )
		Print("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::markDestroyed: begin");

	synchronized( this ){

		// The flag is set before notifyAll under the same monitor, so every woken getter sees it
		// on its re-check and returns null. notifyAll rather than notify makes sure no blocked
		// getter is left waiting.
		destroyed = true;

		// cause all blocked processes in getServerSession() to resume and quit loop

		this.notifyAll();

		// The idle range is walked the same way as in destroy, but the sessions stay in the array
		// so destroy can tear them down later.
		for( int ii=0; ii<availableSessions; ii++ ){

			if( sessions[ii] != null )
				((NorraDexSession)sessions[ii]).markDestroyed();

		} // for

		if( pendingServerSession != null )
			((NorraDexSession)pendingServerSession).markDestroyed();

	}

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::markDestroyed: end");

  } // markDestroyed


  /**
   * Debug dump of the pool's configuration and counters; it prints nothing unless DEBUG is on.
   */
  public void Print(String str)
  {

	if( ApplicationServer.DEBUG )
		System.out.println("Thr["+ ThreadState.getCurrentState().toString()+"]-"+ "NorraDexSessionPool::::Print: "+ str+ "| this="+ this+
				   "\n factoryLocation    ="+ factoryLocation+
				   "\n destinationLocation="+ destinationLocation+
				   "\n beanname           ="+ beanname+
				   "\n maxInstances       ="+ maxInstances+
				   "\n gotInstances       ="+ gotInstances+
				   "\n destinationType    ="+ destinationType+
				   "\n isDurable          ="+ isdurable+
				   "\n subscriptionName   ="+ subscriptionName+
				   "\n messageSelector    ="+ messageSelector);
  }

}
