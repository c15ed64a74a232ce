/*
 * Runs one message-driven bean. The constructor checks the bean class against its descriptor, then
 * sets up one of three delivery paths: a JEM extension, a resource-adapter endpoint, or JMS
 * listener threads over NorraDexSessionPool objects. Each listener thread runs run(), which takes
 * a server session from its pool, blocks in receive and passes the message to onMessage. onMessage
 * wraps the message in a MessageDrivenBeanInvocation and runs it inline or on the thread pool.
 * Bean instances come from getInstance and return through releaseInstance, destroyInstance or
 * returnOrReuse; pool, poolCount, minimumPool, activeHandlers and the circular waitingMessages
 * queue are updated under poolLock. destroy() sets destroyed, waits for activeHandlers to reach
 * zero, empties the pool and then closes the messaging resources.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationClientContext;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.MessageDestination;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.InvalidEJBAssemblyException;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.http.HttpDateFormat;
import com.dorbevel.server.jem.JEMApplication;
import com.dorbevel.server.jem.JEMServerExtension;
import com.dorbevel.server.jms.CMTTricks;
import com.dorbevel.server.jms.DorbevelMessage;
import com.dorbevel.server.jms.MessageSelector;
import com.dorbevel.server.jms.NorraDexSession;
import com.dorbevel.server.jms.NorraDexSessionPool;
import com.dorbevel.sql.DbUtil;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.ThreadPool;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.Principal;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.j2ee.connector.messageinflow.MessageEndpointFactoryImpl;
import oracle.jms.AQjmsException;
import oracle.jms.AQjmsOracleDebug;
import oracle.jms.AQjmsSession;
import oracle.oc4j.admin.management.callbackinterfaces.MessageDrivenBeanCallBackIf;

/**
 * Container for MessageDrivenBeans. A MessageDrivenBean implements <tt>javax.ejb.MessageDrivenBean</tt> and its message listener interface. A bean instance is checked 
 * out of the pool when a message is delivered to its
 * <tt>onMessage()</tt> method by the container. Enterprise
 * JavaBeans are reused in between calls to <tt>onMessage()</tt>.<br/>
 * 
 * Listener threads started by this container run the <tt>run()</tt> method: they receive messages from the destination and
 * hand them to bean instances.<br/>
 */
public class MessageDrivenHome extends AbstractEJBContext 
	implements MessageDrivenContext,
		MessageListener,
		ContextContainer, Runnable,
		MessageInflowContract, MessageDrivenBeanCallBackIf {
		
	/**
	 * Owning EJB container. The constructor reaches the application, the server thread pool, the
	 * transaction manager and the naming context through it.
	 */
	protected EJBContainer  container;
	protected MessageDrivenBeanDescriptor  descriptor;
	/**
	 * Public no-arg constructor of the bean class, looked up once in the constructor so
	 * getInstance can create beans by reflection. It stays null on the JEM path, which returns
	 * before the lookup.
	 */
	private Constructor     constructor;
	/**
	 * Public no-arg ejbCreate of the bean class. getInstance invokes it on each newly constructed
	 * bean, after setMessageDrivenContext has run.
	 */
	private Method          ejbCreateMethod;
	/**
	 * Bean name that switches this home into JEM mode when it matches ignoring case. In that mode
	 * the constructor only builds the JEM extension, removeUnusedCache returns at once and destroy
	 * only tears down the JEM server.
	 */
	public static final String   JEMMDBNANE = "sampleJemMdb";
	/**
	 * AQjmsException error number that the constructor tolerates when creating a durable
	 * subscriber, so a subscription that already exists does not stop deployment.
	 */
	public static final int ACTIVE_DURABLE_SUBS_EXIST = 230;
  
  // JEM Extension
  /**
   * JEMServerExtension object.
   */
  private JEMServerExtension	 jemServer;

  /**
   * EJBPackage this bean was defined in.
   */
  private EJBPackage		ejbPackage;

  /**
   * Indicator associated with launching JEM query threads.
   */
  private boolean       launchJEMThreads_flag = true;

  /**
   * Indicator associated with successful initialization of JEMServer.
   */
  private boolean       jemServerInitialized = false;
  
  /**
   * Minimum number of instances of this bean.
   */
  private int           minimumInstances;

  /**
   * Next time for cache to be checked for removal.
   */
  private long          nextCacheCheckTime;

  /**
   * Timeout between cache checks for removal; 0 disables pooling.
   */
  private int           cacheTimeout =     120;
	
  /**
   * Minimum number of instanes of this bean in the pool.
   */
  private int           minimumPool;
  
  /**
   * Number of instances of this bean in the pool.
   */
  private int           poolCount;

  /**
   * Pool of bean instances.
   */
  private MessageDrivenBean[]   pool = new MessageDrivenBean[10];
		
  /**
   *  Synchronized lock for the bean pool.
   */
  private Object        poolLock = new Object();

  /**
   *  Queue or Topic 'name'.
   */
  private Destination   destination;
	
  /**
   *  Connection used for receiving messages.
   */
  private Connection    connection;
  
  /**
   *  Session used for receiving messages.
   */
  private Session       session;
  
  /**
   * Provides one-way sequential access to the received messages.
   */
  private MessageConsumer       consumer;

  /**
   * Thread pool instance.
   */
  private ThreadPool    threadPool;

  /**
   * Application server transaction manager instance.
   */
  private ApplicationServerTransactionManager  transactionManager;
	
  /**
   * Number of live listeners. These listeners received a message but the
   * message is not yet delivered.
   */
  protected int         activeHandlers;
  
  /**
   * Transaction flag.
   */
  protected boolean     startTX;
  
  /**
   * Message-driven bean environment context.
   */
  protected Context     environmentContext;
  
  /**
   * User performing the bean run-as.
   */
  protected User        runAsUser;
	  
  /**
   * Flag indicating that container is being destroyed.
   */
  protected boolean     destroyed;

  /**
   * Flag indicating this server is initialized.
   */
  protected boolean     serverInitialized;

  /**
   * Max number of instances allowed for a given container.
   * value of 0 indicates no limit.
   */
  protected int         maxInstances;

  /**
   * Message selector.
   */
  protected MessageSelector  selector;
  
  /**
   * Start index of the waitingMessages.
   */
  protected int         waitingMessageStart;
  
  /**
   * End index of the waitingMessages.
   */
  protected int         waitingMessageEnd;
  
  /**
   * Waiting messages.
   */
  protected MessageDrivenBeanInvocation[]  waitingMessages;


  /**
   * One session pool per listener thread. Its length is maxThreadInstances at the moment the array
   * is built, and the markDestroyed and destroy loops iterate over that same count.
   */
  NorraDexSessionPool[] serverSessionPoolList;
  /**
   * Set to null in the constructor; run() and onMessage keep their server sessions in local
   * variables instead.
   */
  NorraDexSession       thisServerSession;
  /**
   * Number of listener threads and session pools. It starts from the descriptor's listener thread
   * count and is then forced to 1 for in-memory topics and for non-durable topics on the provider
   * path.
   */
  int                      maxThreadInstances = 1;
  /**
   * Timeout passed to setTransactionTimeout on each container-started transaction in run() and
   * beforeDelivery. The descriptor value replaces this default in the constructor.
   */
  int 			   txnTimeout = 86400; // default = 86400 seconds
  /**
   * Next pool index handed out by getSessionPoolNumber. Each listener thread takes one value on
   * its first pass through run() and keeps it.
   */
  int 			   currentSessionPoolNumber = 0;
  /**
   * Set when the connection factory is one of the in-memory factory classes. run() then uses
   * getServerSession instead of getServerSessionFull and never enters the database retry logic.
   */
  boolean 		   in_memory_jms = false;
  /**
   * Number of consecutive fatal database failures that run() waits out before its listener thread
   * stops; see the retry trace in run().
   */
  int		dequeue_retry_cnt = 0;
  /**
   * Pause in seconds between those retries. run() multiplies it by 1000 for Thread.sleep, so the
   * default of 60 waits 60000 ms.
   */
  int		dequeue_retry_interval = 60;

  // Extensions for JRA work
  ResourceAdapterWrapper ra;
  /**
   * Activation spec built from the descriptor's activation config properties. The same object goes
   * to endpointActivation and later to endpointDeactivation.
   */
  ActivationSpec aSpec;
  /**
   * Endpoint factory handed to the resource adapter. destroy() first releases it through
   * markDestroyedJCAServer and later deactivates the endpoint with it.
   */
  MessageEndpointFactoryImpl endpointFactory;

  // Extensions for MBean Interface
  private int state_ = 1;
  /**
   * Uptime origin for management. start() resets it to the current time and stop() sets it to 0.
   */
  private long startTime_ = System.currentTimeMillis();

    /**
     * Constructs a new <tt>MessageDrivenHome</tt> with an associated <tt>EJBContainer</tt>, <tt>EJBPackage</tt> and <tt>MessageDrivenBeanDescriptor</tt> for the MessageDrivenBean this container is managing.
     * @param container an <tt>EJBContainer</tt> instance.
     * @param ejbpackage an <tt>EJBPackage</tt> instance of the ejb-jar file this MessageDrivenBean was defined in.
     * @param descriptor an <tt>MessageDrivenBeanDescriptor</tt> instance with the deployment descriptor of this MessageDrivenBean.
     * @exception InstantiationException 
     * Thrown if the bean or its messaging resources cannot be set up.
     */
    public MessageDrivenHome(EJBContainer container, EJBPackage ejbpackage, MessageDrivenBeanDescriptor descriptor)
	    throws InstantiationException {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
							+"]-"+"MessageDrivenHome(): begin; this="+this);
	// previousContainer and setPreviousContainer let the finally block restore the thread's
	// context container only when this constructor actually replaced it. The JEM path returns
	// before the swap, so nothing is restored there.
	ContextContainer previousContainer = null;
	boolean setPreviousContainer = false;
	ThreadState state = ThreadState.getCurrentState();
	thisServerSession = null;

	// set the descriptor
	try {
	    // Settings are copied from the descriptor before any validation, so they are already in
	    // place when the JEM path returns early.
	    this.container 	= container;
	    ejbPackage		= ejbpackage;
	    this.descriptor 	= descriptor;
	    maxInstances	= descriptor.getMaxInstances();
	    minimumInstances	= descriptor.getMinInstances();
	    cacheTimeout	= descriptor.getCacheTimeout(); 
	    // The descriptor's listener thread count may still be lowered to 1 below, depending on the
	    // destination type and on which JMS path is taken.
	    maxThreadInstances	= descriptor.getLsnrThreads();
	    txnTimeout		= descriptor.getTxnTimeout();
	    dequeue_retry_cnt		= descriptor.getDequeue_Retry_Cnt();
	    dequeue_retry_interval		= descriptor.getDequeue_Retry_Interval();

	    // Retrieve the role the bean calls itself, if any
	    if ( this.descriptor.getSecurityIdentity() != null &&
		 this.descriptor.getSecurityIdentity().getSpecifiedIdentity() != null) {
		// A run-as identity must name a security role of the bean's package, or deployment aborts.
		// When the role is found, each invocation built in onMessage runs as a RoleUser for that
		// role, and getCallerPrincipal returns it.
		SecurityRole role = descriptor.getPackage().getSecurityRole(this.descriptor.getSecurityIdentity().getSpecifiedIdentity());
		if (role == null)
		    throw new InvalidEJBAssemblyException("No role named '" +
							  descriptor.getSecurityIdentity().getSpecifiedIdentity() +
							  "' as specified in security-identity found in " + (descriptor.getPackage()),
							  "21.3.4");
		runAsUser = new RoleUser(role);
	    }
	    this.threadPool = container.getApplication().getServer().getThreadPool();
	    this.transactionManager = container.getApplication().getServer().getTransactionManager();
	    // For the JEM bean none of the class checks or JMS setup below run. Returning here also
	    // skips initializeDefaultInstances after the try, and because setPreviousContainer is
	    // still false the finally block leaves the thread state alone.
	    if (((MessageDrivenBeanDescriptor)this.descriptor).getName().equalsIgnoreCase(JEMMDBNANE)) {
	        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
					+"]-"+"MessageDrivenHome(): JEMMDB");
		initializeJEMServer();
		return;
	    }
	    // Turns on AQjms provider tracing globally whenever server debugging is on.
	    if (ApplicationServer.DEBUG) {
	        AQjmsOracleDebug.DEBUG = true;
	        AQjmsOracleDebug.setTraceLevel(5);
	    }
		
	    // Cache the constructor for this MessageDrivenBean class.
	    try {
		// getInstance relies on this cached constructor. getConstructor only finds a public no-arg
		// constructor; if there is none, the bean is rejected as an assembly error with the lookup
		// failure attached as cause.
		constructor = descriptor.getEJBClass().getConstructor(ClassUtils.CLASS_NOARGS);
	    } catch (NoSuchMethodException e) {
		InvalidEJBAssemblyException ie = new InvalidEJBAssemblyException("Invalid MessageDrivenBean: " +
										 descriptor.getEJBClassName() +
										 ", lacks an empty constructor",
										 "15.7.2");
		ie.initCause(e);
		throw ie;
	    }

	    // MessageDrivenBean must implement javax.ejb.MessageDrivenBean
	    if (!MessageDrivenBean.class.isAssignableFrom ( descriptor.getEJBClass() ) )
		throw new InvalidEJBAssemblyException("ejb-class of message-driven bean '" +
						      descriptor.getName() +
						      "' does not implement javax.ejb.MessageDrivenBean",
						      "15.7.2");
		
	    // MessageDrivenBean must implement the message type required of the message listener interface.
	    Class lsntr = descriptor.getMessageListener();
	    // The required interface comes from the descriptor's message listener, so a bean declared
	    // for another messaging type is checked against that type rather than
	    // javax.jms.MessageListener.
	    if (!lsntr.isAssignableFrom ( descriptor.getEJBClass() ) )
		throw new InvalidEJBAssemblyException("ejb-class of message-driven bean '" +
						      descriptor.getName() +
						      "' does not implement '" +
						      descriptor.getMessagingType(),
						      "15.7.2");
		
	    // MessageDrivenBean must be declared public
	    if (!Modifier.isPublic(descriptor.getEJBClass().getModifiers()))
		throw new InvalidEJBAssemblyException("ejb-class of message-driven bean '" +
						      descriptor.getName() +
						      "' must be declared public",
						      "15.7.2");
		
	    // MessageDrivenBean must not be declared abstract
	    if (Modifier.isAbstract(descriptor.getEJBClass().getModifiers()))
		throw new InvalidEJBAssemblyException("ejb-class of message-driven bean '" +
						      descriptor.getName() +
						      "' must not be declared abstract",
						      "15.7.2");
		
	    // Final classes are rejected like non-public and abstract ones. All three checks read the
	    // same modifier bits of the bean class and report the same assembly rule.
	    if (Modifier.isFinal(descriptor.getEJBClass().getModifiers()))
		throw new InvalidEJBAssemblyException("ejb-class of message-driven bean '" +
						      descriptor.getName() +
						      "' must not be declared final",
						      "15.7.2");

	    // A message-destination-link must equal, case-sensitively, the name of one
	    // message-destination in the package. If the package lists no destinations at all, the
	    // link is not checked.
	    if (descriptor.getDestinationLink() != null) {
		boolean found = false;
		List messageDestinations = descriptor.getPackage().getMessageDestinations();
		Iterator iter = null;
		MessageDestination dest = null;

		if (messageDestinations != null) {
		    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
								    +"]-"+"MessageDrivenHome(): messageDestinations.size()="+messageDestinations.size());

		    iter = messageDestinations.iterator();

		    // Iterate through the list of message destinations to see if there is one that matches the destination link.
		    while (iter.hasNext() && !found) {
			dest = (MessageDestination)iter.next();
			String destName	= dest.getName();

			// The loop breaks at the first match, so dest holds the matching destination for the
			// type comparison below.
			if ( ((String) descriptor.getDestinationLink()).equals( destName) ) {
			    found = true;
			    break;
			}
		    }

		    if (!found)  {
			throw new InvalidEJBAssemblyException("message-destination-link of message-driven bean '" +
							      descriptor.getName() +
							      "' must match the name of a destination defined by <message-destination> element in the assembly descriptor",
							      "20.7.2");
		    } else {  // MessageDrivenBean destination type must match the destination type
			// specified in the assembly descriptor for this destination.
			if ("javax.jms.Queue".equals(descriptor.getDestinationType()) &&
			    !(dest.getType().equals("javax.jms.Queue"))) {
			    // A Queue-declared bean linked to a destination of another type fails, as does a
			    // Topic-declared bean linked to a non-Topic. A bean with no declared destination
			    // type skips both checks.
			    throw new InstantiationException("destination-link target mismatch for MessageDrivenBean " +
							     descriptor.getName() +
							     ": The target object must be type-compatible with the type declared in assembly descriptor, ie. they must either both be Topic or both be Queue");
			}
		    
			if ("javax.jms.Topic".equals(descriptor.getDestinationType()) &&
			    !(dest.getType().equals("javax.jms.Topic"))) {
			    throw new InstantiationException("destination-link target mismatch for MessageDrivenBean " +
							     descriptor.getName() +
							     ": The target object must be type-compatible with the type declared in assembly descriptor, ie. they must either both be Topic or both be Queue");
			}
		    }
		}
	    }

	    // Lookup the onMessage method, this is used to determine transactional behavior.
	    try {
		// Only a public onMessage(Message) is found here. If the class has none, startTX stays
		// false and no error is raised at this point.
		Method m = descriptor.getEJBClass().getMethod("onMessage", new Class[] { Message.class } );
		// Set the transaction attribute
		startTX = ( descriptor.getPackage().getTransactionType(descriptor.getName(), m, false, false) == 1 );

		// startTX is true when the package returns 1 for onMessage. That result together with
		// bean-managed transactions is treated as an assembly conflict, and deployment stops.
		if (startTX)
		    if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)
			throw new InstantiationException("message-driven bean '" +
							 descriptor.getName() +
							 "' declared with bean managed transaction but onMessage method has transaction declaration in the assembly descriptor");
	    } catch (NoSuchMethodException ignore) {}

	    // Verify the existence of EJBCreate method
	    try {
		// getInstance calls this method on each new bean, so a class without a public no-arg
		// ejbCreate is rejected here rather than at first delivery.
		ejbCreateMethod = descriptor.getEJBClass().getMethod("ejbCreate", ClassUtils.CLASS_NOARGS);
	    } catch (NoSuchMethodException e) {
		throw new InvalidEJBAssemblyException("Invalid MessageDrivenBean: " +
						      descriptor.getEJBClassName() +
						      ", lacks a noarg ejbCreate method",
						      "15.7.2");
	    }

	    // From here on the thread's context container is this home, so naming lookups and resource
	    // finders below resolve in the bean's context. The finally block puts the previous value
	    // back.
	    previousContainer = state.contextContainer;
	    state.contextContainer = this;
	    setPreviousContainer = true;

	    // A resource adapter reference selects the JCA path, where endpoint activation replaces
	    // the JMS listener threads. The return below also skips initializeDefaultInstances.
	    if ( descriptor.getResourceAdapter() !=null ) {
	
	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome(): JCAMDB");
		initializeJCAServer();

		System.out.println("MDBHome::init:  mdb = " + descriptor.getName()+" wrapper = " +
				descriptor.getWrapperClassName());

		// This wrapper lookup only prints the class loader and class when debugging. Its failures
		// are printed and do not stop deployment, because initializeJCAServer has already loaded
		// the class through getWrapperClass, which does throw.
		try {
		     ClassLoader cl = getWrapperClassLoader();
		     if (ApplicationServer.DEBUG) {
			System.out.println ("MDBHome::init: ClassLoader = " + cl);
			System.out.println ("MDBHome::init: Successfully looked up class = " +
						   Class.forName(descriptor.getWrapperClassName(), true, cl));
		     }
		}
		catch (InstantiationException ex) {
			System.out.println ("MDBHome::init: Failed to get class loader.");
		        ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			System.out.println ("Failed to lookup class.");
			ex.printStackTrace();
		}
		return;
	    }
	    // destinationLocation is reassigned below when the resource finder supplies the location,
	    // so the session pools receive the location that was actually looked up.
	    String destinationLocation = descriptor.getDestinationLocation();

	    Object destinationObject = null;
	    if (descriptor.getDestinationLocation() != null) {
	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome(): lookup-1 destination location="+destinationLocation);
		try {
		    // An explicit destination-location is looked up in the application context. A missing
		    // name, any other naming error, or an object that is not a Destination each becomes an
		    // InstantiationException.
		    destinationObject = (Destination)container.getApplication().getContext().lookup(descriptor.getDestinationLocation());
		} catch (NameNotFoundException e) {
	            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                    +"]-"+"MessageDrivenHome(): NameNotFoundException="+e.getMessage());
		    if (ApplicationServer.DEBUG) e.printStackTrace();
		    throw new InstantiationException("No javax.jms.Destination found at the specified destination-location (" +
						     descriptor.getDestinationLocation() + ") for MessageDrivenBean " +
						     descriptor.getName());
		} catch (NamingException e) {
		    throw new InstantiationException("Error looking up javax.jms.Destination at the specified destination-location (" +
						     descriptor.getDestinationLocation() + ") for MessageDrivenBean " +
						     descriptor.getName() + ": " + e.getMessage());
		} catch (ClassCastException e) {
		    throw new InstantiationException("Namespace location javax.jms.Destination (" +
						     descriptor.getDestinationLocation() + ") for MessageDrivenBean " +
						     descriptor.getName() + " did not contain a javax.jms.Destination: " + e.getMessage());
		}
	    }
			
	    // With no declared type the bean is first treated as a Queue. The Topic fallback below
	    // only applies when the type is undeclared.
	    String destinationType = (descriptor.getDestinationType() == null ? "javax.jms.Queue" : (String)descriptor.getDestinationType());
	 
	    if (destinationObject == null) {
		// No destination-location given: find the destination through the application's resources.

	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome(): construct destination location");
	        String location;
		try {
		// Example: with no destination type, the finder is asked for a Queue location. If that
		// throws, it is asked again for a Topic and destinationType becomes javax.jms.Topic. With
		// a declared type, the first failure is rethrown.
		location = new ApplicationResourceFinder(container.application).getLocation("MessageDrivenBean " + descriptor.getDisplayName(),
										 destinationType);

		} catch ( InstantiationException ex ) {
		/*
			If no destination type was given, the Queue lookup
			above was only the default; fall back to a Topic.
		 */
			if (descriptor.getDestinationType() != null)
				throw ex;
			else {
				location = new ApplicationResourceFinder(container.application).getLocation("MessageDrivenBean " + descriptor.getDisplayName(),
										 "javax.jms.Topic");
				destinationType = "javax.jms.Topic";
			}
		}

		// Locate the Destination
		destinationLocation = location;
		try {
		    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
		                            +"]-"+"MessageDrivenHome(): lookup-2 destination location="+destinationLocation);
		    // The finder's location is looked up the same way as an explicit one, with the same
		    // three failure mappings.
		    destinationObject = (Destination)container.getApplication().getContext().lookup(location);
		} catch (NameNotFoundException e) {
		    throw new InstantiationException("No javax.jms.Destination found at the specified destination-location (" +
						     location + ") for MessageDrivenBean " + descriptor.getName());
		} catch (NamingException e) {
		    throw new InstantiationException("Error looking up javax.jms.Destination at the specified destination-location (" +
						     descriptor.getDestinationLocation() + ") for MessageDrivenBean " +
						     descriptor.getName() + ": " + e.getMessage());
		} catch (ClassCastException e) {
		    throw new InstantiationException("Namespace location javax.jms.Destination (" +
						     descriptor.getDestinationLocation() + ") for MessageDrivenBean " +
						     descriptor.getName() + " did not contain a javax.jms.Destination: " + e.getMessage());
		}
	    }
	    // The destination field is set only on the JMS path; the JEM and JCA paths return before
	    // this point.
	    destination = (Destination)destinationObject;
				
	    // Locate the ConnectionFactory
	    String factoryLocation = descriptor.getConnectionFactoryLocation();
			
	    // Without a connection-factory-location, the finder picks a QueueConnectionFactory for
	    // Queue destinations and a TopicConnectionFactory for any other type.
	    if (factoryLocation == null) {
	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome(): !factoryLocation; construct one");
		// The connection factory location was not defined in the deployment descriptor. Try to construct the connection factory location from the assembly areas.
		factoryLocation = new ApplicationResourceFinder(container.application).getLocation("MessageDrivenBean " + descriptor.getDisplayName(),
										   destinationType.equals("javax.jms.Queue") ? "javax.jms.QueueConnectionFactory" : "javax.jms.TopicConnectionFactory");
	    }
			
	    ConnectionFactory factory = null;

		// Lookup the factory
	    try {
	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome(): factoryLocation="+factoryLocation);
		// Factory lookup failures map to InstantiationException in the same three ways as the
		// destination lookups.
		factory = (ConnectionFactory)container.getApplication().getContext().lookup(factoryLocation);
	    } catch (NameNotFoundException e) {
		throw new InstantiationException("No javax.jms.ConnectionFactory found at the specified connection-factory-location (" +
						 factoryLocation + ") for MessageDrivenBean " +
						 descriptor.getName());
	    } catch (NamingException e) {
		throw new InstantiationException("Error looking up javax.jms.ConnectionFactory at the specified destination-location (" +
						 factoryLocation + ") for MessageDrivenBean " +
						 descriptor.getName() + ": " + e.getMessage());
	    } catch (ClassCastException e) {
		throw new InstantiationException("Namespace location javax.jms.ConnectionFactory (" +
						 factoryLocation + ") for MessageDrivenBean " +
						 descriptor.getName() + " did not contain a javax.jms.ConnectionFactory: " + e.getMessage());
	    }

		// Verify the factory and destination
	    if (( destinationType.equals( "javax.jms.Queue" ) ) &&
		!( factory instanceof QueueConnectionFactory ) 	&&
		!( factory instanceof ConnectionFactory )) 
		    throw new InstantiationException("Destination and Connection mismatch for MessageDrivenBean " +
						 	descriptor.getName() +
						 	": they must either both be Topic or both be Queue");
	
	    if (( destinationType.equals( "javax.jms.Topic" ) ) &&
		!( factory instanceof TopicConnectionFactory ) &&
		!( factory instanceof ConnectionFactory)) 
		    throw new InstantiationException("Destination and Connection mismatch for MessageDrivenBean " +
						 	descriptor.getName() + 
							": they must either both be Topic or both be Queue");

	    // Set up the server session pools
	    try {
		
	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                        +"]-"+"MessageDrivenHome(): JMS info::");
                if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                        +"]-"+"\n\t|  factoryLocation     ="+factoryLocation +
						 "\n\t|  destinationLocation =" + destinationLocation +
						 "\n\t|  factoryClassName    =" + factory.getClass().getName() +
						 "\n\t|  destinationClassName=" + destination.getClass().getName() +
						 "\n\t|  destinationType     =" + destinationType);

		/*
			If ConnectionFactory is of dorbevel ConnectionFactory type
			then it means we do not have Oracle JMS. Use Orion JMS.
		*/
		if (factory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelQueueConnectionFactory") ||
		    factory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelXAQueueConnectionFactory") ||
		    factory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelTopicConnectionFactory") ||
		    factory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelXATopicConnectionFactory") ||
		    factory.getClass().getName().equals("com.dorbevel.server.jms.CMTConnectionFactory") ||
		    factory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelConnectionFactory") ||
		    factory.getClass().getName().equals("com.dorbevel.server.jms.DorbevelXAConnectionFactory")) {

        		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
        	                        +"]-"+"MessageDrivenHome(): OrionJMS setup");
			// This flag steers run() to getServerSession and makes any receive-side JMSException
			// lead to an immediate session discard and retry, with no pause or limit.
			in_memory_jms = true;

			// Queues keep the descriptor's thread count. Topics are limited to one listener
			// thread, and a durable topic also needs a subscription name. Any other type is
			// rejected.
			if (!destinationType.equalsIgnoreCase("javax.jms.Queue"))
			    if (destinationType.equalsIgnoreCase("javax.jms.Topic")) {
				maxThreadInstances = 1;
				if ((descriptor.isDurable()) &&
				    (descriptor.getSubscriptionName() == null))
					throw new InstantiationException("Topic has empty subscription name");
			    }
			    else
			    	throw new InstantiationException("Invalid destination type");

			ApplicationServer appserver = container.getApplication().getServer();
			// Each loop pass creates one session pool and launches one listener thread running
			// run(). The threads take pool indices in the order they first call
			// getSessionPoolNumber, not in launch order.
			serverSessionPoolList = new NorraDexSessionPool[maxThreadInstances];
			boolean oneconnopt = false;

			for (int kk=0; kk<maxThreadInstances; kk++) {
				 // Pool size is maxInstances. oneconnopt, mustAssociateThread and a zero shutdown
				 // grace are passed as fixed values; durability, subscription name and selector
				 // come from the descriptor.
				 serverSessionPoolList[kk] = new NorraDexSessionPool(appserver, 
				         			0L,  /* shutdown_grace */
				         			maxInstances,  /* pool size */
									factory,
				         			oneconnopt,	/* oneconnopt */
									destination,	/* consumer dest */
									startTX, 	/* startTX */
									descriptor.getAcknowledgeMode(), /* acknowledge mode */
									false, 	/* mustAssociateThread */
									destinationType, /* dest_type */
									descriptor.getName(), /* consumer_name */
									descriptor.isDurable(), /* durable */
									descriptor.getSubscriptionName(), /* subscriptionName */
									descriptor.getMessageSelector(), /* messageSelector */
									factoryLocation,
									destinationLocation);
				 // Each slot is filled before its thread launches, and each thread takes one
				 // index. So an index handed out is never higher than the last filled slot, even
				 // though the threads race.
				 container.getApplication().getServer().getThreadPool().launch(this);
			}
		}
		/*
			If none of the above, then it means Oracle JMS
		*/
		else {

        		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome(): OJMS setup");

			// determine the destination type
			if (!destinationType.equalsIgnoreCase("javax.jms.Queue"))
			    if (destinationType.equalsIgnoreCase("javax.jms.Topic")) {
			    	if ((descriptor.isDurable()) &&
			    	    (descriptor.getSubscriptionName() == null))
				    throw new InstantiationException("Topic has empty subscription name");
				if ( (descriptor.isDurable()) == false )
					maxThreadInstances = 1;
			    }
			    else
			    	throw new InstantiationException("Invalid destination type");

			// create Durable Subscriber
			if (( destination instanceof Topic ) &&
			    destinationType.equalsIgnoreCase("javax.jms.Topic") &&
			    (descriptor.isDurable())) {
		
				// A durable topic subscription is created once, up front, on a short-lived
				// connection and session, and then everything is closed again. The session pools
				// are later given the same subscription name and selector.
				if (factory instanceof TopicConnectionFactory) {
					 Connection       conn = null;
					 Session          sess = null;
					 MessageConsumer  new_consumer = null;

					 // If creating the session fails, the connection is closed before the
					 // exception propagates, because the finally below only covers the subscriber
					 // step.
					 conn = ((TopicConnectionFactory)factory).createTopicConnection();
					 try {
					 	 sess = ((TopicConnection)conn).createTopicSession(false, descriptor.getAcknowledgeMode());
					 } catch (JMSException jmsexc) {
					 	 conn.close();
					 	 throw jmsexc;
					 }
			
				 	 if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                     	+"]-"+"MessageDrivenHome(): create durable subscriber");
					 try {
					 	 new_consumer = ((TopicSession)sess).createDurableSubscriber((Topic)destination, descriptor.getSubscriptionName(), descriptor.getMessageSelector(), false);
					 } catch ( JMSException jmsexc) {
					 	// Only exceptions from an AQjms session are inspected; any other is
					 	// rethrown. An AQjms error equal to ACTIVE_DURABLE_SUBS_EXIST is swallowed
					 	// so an existing subscription does not stop deployment, and every other
					 	// error is rethrown.
					 	if (!sess.getClass().getName().equals("oracle.jms.AQjmsSession")) throw jmsexc;
						int jmserr = ((AQjmsException) jmsexc).getErrorNumber();

				 	 	if (ApplicationServer.DEBUG) {
						     System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                     		+"]-"+"MessageDrivenHome(): create durable subscriber "+
							     "OracleJMS Error="+jmserr+"|jmsexc="+jmsexc.getMessage());
						     jmsexc.printStackTrace();
						     if (jmsexc.getLinkedException() != null) jmsexc.getLinkedException().printStackTrace();
					         }
						if (jmserr == ACTIVE_DURABLE_SUBS_EXIST)
							;
						else throw jmsexc;
					 } finally {
					 	 // Closes the subscriber if it was created, then the session and the
					 	 // connection, whether creation succeeded, was tolerated or failed.
					 	 if (conn != null) {
							if (new_consumer != null) new_consumer.close();
							sess.close();
							conn.close();
						 }
				   	 }
				 } else {

					 Connection       conn = null;
					 Session          sess = null;
					 MessageConsumer  new_consumer = null;

			 	 	 if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                     	+"]-"+"MessageDrivenHome(): jms1.1 semantics");
					 // Factories that are not a TopicConnectionFactory go through the generic
					 // createConnection and createSession calls, with the same cleanup and error
					 // rules as the branch above.
					 conn = factory.createConnection();
					 try {
					 	 sess = conn.createSession(false, descriptor.getAcknowledgeMode());
					 } catch (JMSException jmsexc) {
					 	 conn.close();
					 	 throw jmsexc;
					 }

			 	 	 if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                     	+"]-"+"MessageDrivenHome(): create durable subscriber");
					 try {
					 	 new_consumer = sess.createDurableSubscriber((Topic)destination, descriptor.getSubscriptionName(), descriptor.getMessageSelector(), false);
					 } catch ( JMSException jmsexc) {
					 	if (!sess.getClass().getName().equals("oracle.jms.AQjmsSession")) throw jmsexc;
						int jmserr = ((AQjmsException) jmsexc).getErrorNumber();

				 	 	if (ApplicationServer.DEBUG) {
						     System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                     		+"]-"+"MessageDrivenHome(): create durable subscriber "+
							     "OracleJMS Error="+jmserr+"|jmsexc="+jmsexc.getMessage());
						     jmsexc.printStackTrace();
						     if (jmsexc.getLinkedException() != null) jmsexc.getLinkedException().printStackTrace();
					         }
						if (jmserr == ACTIVE_DURABLE_SUBS_EXIST)
							;
						else throw jmsexc;
					 } finally {
					 	 if (conn != null) {
							if (new_consumer != null) new_consumer.close();
							sess.close();
							conn.close();
						 }
				   	 }
				 }
			}

			// create appserver object alloc space for pool of norradex sessions
			ApplicationServer appserver = container.getApplication().getServer();
			// Pools and listener threads are set up as in the in-memory branch, using the thread
			// count settled on this path.
			serverSessionPoolList = new NorraDexSessionPool[maxThreadInstances];

			
			for (int kk=0; kk<maxThreadInstances; kk++) {
				 serverSessionPoolList[kk] = new NorraDexSessionPool(appserver, 
				         			0L,  /* shutdown_grace */
				         			maxInstances,  /* pool size */
									factory,
									false, /* oneconnopt */
									destination,	/* consumer dest */
									startTX, 	/* startTX */
									descriptor.getAcknowledgeMode(), /* acknowledge mode */
									false, 	/* mustAssociateThread */
									destinationType, /* dest_type */
									descriptor.getName(), /* consumer_name */
									descriptor.isDurable(), /* durable */
									descriptor.getSubscriptionName(), /* subscriptionName */
									descriptor.getMessageSelector(), /* messageSelector */
									factoryLocation,
									destinationLocation);
				 container.getApplication().getServer().getThreadPool().launch(this);
			}
	    	}

	   
	} catch (InvalidSelectorException e) {
	    // A selector syntax error found during setup becomes an assembly error. Any other
	    // JMSException becomes an InstantiationException that carries only the message text.
	    throw new InvalidEJBAssemblyException("message-driven bean '" +
						 descriptor.getName() +
						 "' contained an invalid <message-selector>: " +
						 e.getMessage(),
						 "22.5");
	} catch (JMSException e) {
	    throw new InstantiationException("JMS Error: " + e.getMessage());
	}
    } catch (SecurityException e) {
	// Security exceptions during setup are reported as authorization errors for the bean.
	throw new InstantiationException("Authorization error for " +
					     this.descriptor.getName() +
					     ": " + e.getMessage());
    } finally {
	// Runs on every exit, including the early JEM and JCA returns. The flag is set only after the
	// swap, so an exception thrown before it leaves the thread's context untouched.
	if (setPreviousContainer)
	    state.contextContainer = previousContainer;
    }  

    // instantiate default instances
    if ((minimumInstances > 0) && (cacheTimeout != 0))
	initializeDefaultInstances();	

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome(): end");
    }

    /**
     * Looks up the resource adapter and activates the message endpoint.
     */
    void initializeJCAServer()
	    throws InstantiationException {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::initializeJCAServer(): begin");

	// The resource-adapter name comes from the descriptor and is resolved by the application. A
	// missing name, any other naming error, or a wrong object type each becomes an
	// InstantiationException.
	String JCARaLocation = null;

	// Locate the ResourceAdapterWrapper

	try {
		JCARaLocation = ((MessageDrivenBeanDescriptor)descriptor).getResourceAdapter();
		ra = container.getApplication().lookupResourceAdapter(JCARaLocation);
	} catch (NameNotFoundException e) {
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
				    +"]-"+"MessageDrivenHome(): NameNotFoundException="+e.getMessage());
	    if (ApplicationServer.DEBUG) e.printStackTrace();
	    throw new InstantiationException("No ResourceAdapterWrapper instance found at the specified resource-adapter (" +
					     JCARaLocation + ") for MessageDrivenBean " +
					     descriptor.getName());
	} catch (NamingException e) {
	    throw new InstantiationException("Error looking up ResourceAdapterWrapper at the specified resource-adapter (" +
					     JCARaLocation + ") for MessageDrivenBean " +
					     descriptor.getName() + ": " + e.getMessage());
	} catch (ClassCastException e) {
	    throw new InstantiationException("Namespace location ("+ JCARaLocation + ") for MessageDrivenBean " +
					     descriptor.getName() + " did not contain a a Resource Adapter Wrapper instance: " + e.getMessage());
	}

	// activate Endpoint

	if (ra != null) 
	{
    		// If the adapter lookup returns null, no activation happens and the constructor still
    		// completes. Otherwise the messaging type and activation config properties select the
    		// activation spec, and the endpoint factory is built from the wrapper class and this
    		// home.
    		List configProperties =  (List) (descriptor.getActivationConfigProperty());

		aSpec = ra.getActivationSpec (descriptor.getMessagingType(),
					       	configProperties);

		endpointFactory = 
			new MessageEndpointFactoryImpl(getWrapperClass(),
				this);

		try {

			// An activation failure is reported with the adapter name and aborts deployment.
			ra.endpointActivation (endpointFactory,
				aSpec);

		} catch (ResourceException e) {

			throw new InstantiationException("Resource exception(" +
						JCARaLocation + ") for MessageDrivenBean " +
						descriptor.getName()+" during endpoint activation: "+e.getMessage());
		}	

	
	} // if RA

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::initializeJCAServer(): end");
    
    }

    void markDestroyedJCAServer() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::markDestroyedJCAServer(): begin");
	// Only releases the endpoint factory. The adapter-side deactivation happens later, in
	// destroyJCAServer, after active handlers have drained.
	endpointFactory.release();
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::markDestroyedJCAServer(): end");
    }


    /**
     * Deactivates the message endpoint at the resource adapter.
     */
    void destroyJCAServer() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::destroyJCAServer(): begin");
	// Uses the same factory and activation spec that were passed to endpointActivation.
	ra.endpointDeactivation (endpointFactory,aSpec);

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::destroyJCAServer(): end");
    }

    /**
     * Launches a thread that waits for the server to be initialized and then delivers the message.
     * @param message the message to deliver.
     */
    public void launchHandlerThread(final Message message) {

        // The launched thread spins with Thread.yield until the server reports it is initialized,
        // and gives up without delivering if the server is no longer alive. On success it sets
        // serverInitialized, so later onMessage calls skip their wait.
        final ApplicationServer server = container.getApplication().getServer();

        server.getThreadPool().launch(
            new Runnable() {
                public void run() {
                    while (!server.isInitialized()) {
                        if (!server.isAlive())
                            return;

                        Thread.yield();
                    }
                    serverInitialized = true;
                    onMessage(message);
                }
            });
    }

    /**
     * @param message <tt>javax.jms.Message</tt> to be delivered in the onMessage(javax.jms.Message) method of the MessageDrivenBean.
     */
    public void         onMessage(Message message) {
        // Delivery errors from the three-argument form, including a destroyed container, are
        // discarded here, so a MessageListener caller never sees them.
        try {
            onMessage(message, null, null);
        } catch (Exception ignore) {}
    }

    /**
     * @param message <tt>javax.jms.Message</tt> to be delivered in the onMessage(javax.jms.Message) method of the MessageDrivenBean.
     * @param transaction a known transaction.
     * @exception Exception Thrown if the container is already destroyed or waiting for the server is interrupted.
     */
    public void         onMessage(Message message, ApplicationServerTransaction transaction, NorraDexSession serversession) throws Exception {
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::onMessage(): begin");
            // serverInitialized caches the first successful check. Until then, each call polls the
            // server every 100 ms with no limit, and an interrupt escapes as InterruptedException.
            if (!serverInitialized) {
                if (container.getApplication().getServer().isInitialized()) {
		    serverInitialized = true;
		}
		else {
                    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                        +"]-"+"MessageDrivenHome::onMessage(): Server YET initialized");

		    while (!container.getApplication().getServer().isInitialized())
		        Thread.sleep(100);
		}
	    }
            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::onMessage(): Server initialized");

	// The invocation runs as the run-as role user when one is configured. Otherwise it runs as the
	// user attached to the delivering thread at this moment.
	MessageDrivenBeanInvocation invocation = new MessageDrivenBeanInvocation(this, serversession, message, (runAsUser == null ? ThreadState.getCurrentState().getUser() : runAsUser));
	// Without a server session and with a positive maxInstances, concurrency is capped. Example:
	// with maxInstances 2 and two handlers active, a third message is queued by addQueuedMessage
	// and later handed out by releaseInstance or returnOrReuse.
	if (serversession == null && maxInstances > 0) {
	    synchronized ( poolLock ) {
		if( activeHandlers >= maxInstances ) {
		    addQueuedMessage( invocation );
		    return;
		}
		activeHandlers++;
	    }
	} else {
	    // Session-driven deliveries, and all deliveries when maxInstances is 0, are never queued.
	    // They fail only when the container is already destroyed, and run() handles that failure
	    // as a JMSException.
	    synchronized ( poolLock ) {
		if( destroyed ) throw new JMSException("MDB container is already destroyed");
		activeHandlers++;
		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                        +"]-"+"MessageDrivenHome::onMessage(): ++activeHandlers="+activeHandlers);
	    }
	}

	try {
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	            +"]-"+"MessageDrivenHome::onMessage(): launching MessageDrivenBeanInvocation thread...");
	    // Without a session, or when the session asks to migrate threads, the invocation runs on
	    // the thread pool. Otherwise it runs on the listener thread, so run() does not receive
	    // again until this message is handled.
	    if (serversession == null || serversession.isMigrateThread() == true ) {
		threadPool.launch( invocation );
		Thread.yield();
	    } else {
		invocation.run();
		Thread.yield();
	    }
	} catch (Throwable t) {
	    // Only a failure to launch or run here undoes the increment. Otherwise the slot is given
	    // back through releaseInstance, destroyInstance, returnOrReuse or decrementActiveHandlers.
	    synchronized (poolLock ) {
		activeHandlers--;
		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                        +"]-"+"MessageDrivenHome::onMessage(): --activeHandlers="+activeHandlers);
	    }
			    
	    container.application.log("Error creating JMS handler for MessageDrivenBean", t);
	}
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::onMessage(): end");
    }

    /**
     * Appends an invocation to the circular queue of waiting messages, growing it when full.
     */
    protected void addQueuedMessage( MessageDrivenBeanInvocation message ) {
	// This method must always be called from within an active synchronized block.
	if (waitingMessages == null) {
	    // The queue is a circular array: items sit from waitingMessageStart up to, but not
	    // including, waitingMessageEnd, wrapping at the array length. Start equal to end means
	    // empty. The first message creates an array of 2.
	    waitingMessages = new MessageDrivenBeanInvocation[2];
	    waitingMessages[waitingMessageEnd++] = message;
	} else {
	    waitingMessages[waitingMessageEnd++] = message;
	    // End wraps to 0 after the last slot. If it then meets start, the array is full, because
	    // leaving an equal pair would make the queue read as empty.
	    if (waitingMessageEnd == waitingMessages.length)
		waitingMessageEnd = 0;
	    if (waitingMessageEnd == waitingMessageStart) {
		// We couldn't find a free space; we have to resize the array.
		MessageDrivenBeanInvocation[] newMessages = new MessageDrivenBeanInvocation[waitingMessages.length * 2];
		// Growth trace: with length 2 and start 0, two messages fill the array and end wraps to 0.
		// The new array has length 4; the first copy moves nothing because end is 0, and the
		// second copy moves slots 0..1 to 2..3.
		System.arraycopy(waitingMessages, 0, newMessages, 0, waitingMessageEnd);
		System.arraycopy(waitingMessages, waitingMessageStart, newMessages, waitingMessageStart + waitingMessages.length, waitingMessages.length - waitingMessageStart);
		// Shifting start by the old length keeps the newer wrapped part at the front and the older
		// part at the end. In the trace above start becomes 2, end stays 0, and the next message
		// goes into slot 0.
		waitingMessageStart += waitingMessages.length;
		waitingMessages = newMessages;
	    }
	}
    }

    /**
     * MessageDrivenHome thread: run
     */
    public void run() {
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::run: ListenerThread; begin");
	ApplicationServerTransaction transaction = null;
	NorraDexSessionPool serverSessionPool = null;
	NorraDexSession       serversession = null;
	ThreadState state = ThreadState.getCurrentState();
	// The session pool and its number are chosen on the first pass and kept for the life of this
	// thread. retry_cnt counts consecutive fatal database failures and is reset after each
	// received message.
	int localCurrentSessionPoolNumber = 0;
	int retry_cnt = 0;

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::run: dequeue_retry_cnt="+dequeue_retry_cnt+
				"dequeue_retry_interval="+dequeue_retry_interval);
	// The loop ends when destroyed is seen at the top of a pass, or when the database retry logic
	// breaks out. The listening error below is logged only if the container is not destroyed.
	while (true) {
	    if (destroyed) break;
	    try {
		transaction = null;
		serversession = null;
		state = ThreadState.getCurrentState();
		Message  message = null;
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
           	                     +"]-"+"MessageDrivenHome::run: inside while loop");

		// Wrap the new thread in a transaction context
		if (startTX) {
		    // With container-managed transactions, a transaction is begun before the receive so
		    // the dequeue happens inside it, with a timeout of txnTimeout seconds.
		    ApplicationServerTransactionManager tm =
			container.application.getServer().getTransactionManager();
		    tm.begin();
		    transaction = (ApplicationServerTransaction)tm.getTransaction();
		    transaction.setTransactionTimeout(txnTimeout);
        	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                            +"]-"+"MessageDrivenHome::run: CMT; created jta txn="+transaction);
		}

		//receive message from queue
		if (serverSessionPoolList != null) {
		    if( serverSessionPool == null) {
			localCurrentSessionPoolNumber = getSessionPoolNumber();
			serverSessionPool = serverSessionPoolList[localCurrentSessionPoolNumber];
		    }
			
		    // The context container is set again on each pass because the exception handler clears
		    // it.
		    state.contextContainer = this;
		    // In-memory pools hand out sessions through getServerSession, provider pools through
		    // getServerSessionFull(null). A null session aborts the pass, and the generic handler
		    // then loops back.
		    if (in_memory_jms == true)
			serversession = (NorraDexSession)serverSessionPool.getServerSession();
		    else
			serversession = (NorraDexSession)serverSessionPool.getServerSessionFull(null);

		    if (serversession == null) throw new Exception("Could not find Server Session");

		    if (startTX) {
                	// The session is given the transaction begun above. Each error path clears it
                	// again with setTransaction(null) before releasing the session.
                	serversession.setTransaction(transaction);
        	        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::run: CMT; set serversession txn");
		    }
		    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                            	+"]-"+"MessageDrivenHome::run: block on receive; <<<<<<<<<<<<<<<");

		    // Blocks without a timeout. A null return is turned into a JMSException, so it goes
		    // through the same error handling as a provider failure.
		    message = serversession.getConsumer().receive();
		    if (message == null) {
			    throw new JMSException ("JMS receive got error");
		    }
		    // A successful receive resets the count of consecutive fatal failures.
		    retry_cnt = 0;
		    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                                +"]-"+"MessageDrivenHome::run: msg received    ; >>>>>>>>>>>>>>>");

		}
		// The transaction is suspended from the listener thread before delivery, while it stays
		// attached to the server session. If the session field is a CMTTricks, its current
		// enlistment is also removed.
		if( startTX ) {
		    container.application.getServer().getTransactionManager().suspend();
		    if (session instanceof CMTTricks)
			((CMTTricks)session).delistCurrent();
		}

		// message is null only when there is no session pool list; in that case nothing is
		// delivered on this pass.
		if (message != null) {
		    onMessage(message, transaction, serversession);
		}
	    } catch (Exception exc) {
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                           	     +"]-"+"MessageDrivenHome::run: exc ");
		if (ApplicationServer.DEBUG) exc.printStackTrace();
		// Any failure rolls back the thread's transaction if it is still active or marked for
		// rollback. Errors from the rollback itself are ignored.
		if (state.transaction != null) {
		    try {
			int status = state.transaction.getStatus();

			if (status == Status.STATUS_ACTIVE ||
			    status == Status.STATUS_MARKED_ROLLBACK) {
        	            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                           	     +"]-"+"MessageDrivenHome::run: dequeue FAILED; rollback txn="+state.transaction);
			    state.transaction.rollback();
			}
		    } catch (Throwable thre) {
        	    	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                	                     +"]-"+"MessageDrivenHome::run: exc="+thre.getMessage());
		    }
		}

		// The thread's transaction and context container are cleared so the next pass starts from
		// a clean thread state.
		state.transaction = null;
		state.contextContainer = null;

		SQLException sql_ex = null;

		// on exception manipulate serverSessionPool
		if (exc instanceof JMSException) {
			JMSException jmsexc = (JMSException)exc;

		        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::run: exc instanceof JMSException");
		        if (ApplicationServer.DEBUG) { if (jmsexc.getLinkedException() != null) jmsexc.getLinkedException().printStackTrace(); }

			// Only database-backed JMS failures that carry a linked SQLException enter the retry
			// logic. Other JMS exceptions discard the server session and fall to the continue
			// below.
			if ((jmsexc.getLinkedException() != null) &&
			    (jmsexc.getLinkedException() instanceof SQLException) &&  	//JMS Error maps to valid DB error
			    (in_memory_jms == false)) {				// Using Oracle JMS

			    // Retry trace with dequeue_retry_cnt 3 and interval 60: fatal failures with
			    // retry_cnt 0, 1 and 2 each discard the session, sleep 60000 ms and increment. A
			    // fourth consecutive one finds retry_cnt equal to 3, skips the retry block and
			    // reaches the break, ending this thread. With dequeue_retry_cnt 0, the first such
			    // failure ends it.
			    sql_ex = (SQLException)jmsexc.getLinkedException();

			    // check for DB error
        		    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                            +"]-"+"MessageDrivenHome::run: SQL Exception= "+sql_ex.getErrorCode());
			     if (retry_cnt != dequeue_retry_cnt) {

			        java.sql.Connection db_conn;
				// Without a session there is no database connection to examine, so the listener
				// thread stops.
				if (serversession == null) break;
				try {
				     // The session's JDBC connection is needed for DbUtil's fatal-error test. If
				     // it cannot be obtained the thread stops; debugging only prints the linked
				     // SQL error code.
				     db_conn = ((AQjmsSession)serversession.getSession()).getDBConnection();
				} catch (JMSException jms_exc) {
					if (ApplicationServer.DEBUG) {
					     if (jms_exc.getLinkedException() == null) break;
					     if (!(jms_exc.getLinkedException() instanceof SQLException)) break;

                                             jms_exc.getLinkedException().printStackTrace();
                                             SQLException sql_exc = (SQLException)jms_exc.getLinkedException();
					     System.out.println("Thr["+ThreadState.getCurrentState().toString()  
                                              	+"]-"+"MessageDrivenHome::run: getting underlying JDBC connection FAILED with SQL Exception= "+
							sql_exc.getErrorCode());
					}
					break;
				}

				// Only errors that DbUtil classes as fatal for the connection cause a pause before
				// the next receive. Non-fatal ones discard the session and just loop.
				if (DbUtil.oracleFatalError(sql_ex, db_conn)) {
					if (retry_cnt >= dequeue_retry_cnt) {
					     continue;
					}

        				if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                                +"]-"+"MessageDrivenHome::run: dequeue FAILED; attempting to re-acquire JMS session for blocking receive");

        				if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                                +"]-"+"MessageDrivenHome::run: retry_cnt="+retry_cnt+"this.dequeue_retry_cnt="+dequeue_retry_cnt);

					if (serversession != null) {
        				    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                            	+"]-"+"MessageDrivenHome::run: Setting serversession transaction to null");
		    		    	// The session is detached from the transaction and discarded, so the
		    		    	// next pass asks the pool for another session.
		    		    	serversession.setTransaction(null);
					}
		    			serversession.release(true);  // discard
		    			serversession = null;
					
					// pause dequeue_retry_interval seconds before retrying
					long sleepTime = 1000 * dequeue_retry_interval;

 					try {
             					// An interrupt cuts the pause short, but the retry is still
             					// counted.
             					Thread.sleep(sleepTime);
 					} catch (InterruptedException e) {
              					if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                        				+"]-"+"MessageDrivenHome::run(): sleep interrupted; exc="+e.getMessage());
 					}
					
					retry_cnt++;
			     	}
				// Non-fatal database errors discard the session and loop at once, without changing
				// retry_cnt.
				if (serversession != null) { serversession.setTransaction(null); serversession.release(true); }
				continue;
			    }
			    // Reached when retry_cnt equals dequeue_retry_cnt, so this listener thread ends.
			    break;
			}
			// JMS errors with no linked SQLException, and all JMS errors on in-memory JMS, discard
			// the session and retry at once, with no pause and no limit.
			if (serversession != null) { serversession.setTransaction(null); serversession.release(true); }
			continue;
		}

		// Other exceptions, such as a failed transaction begin or a missing server session, fall
		// through to the generic handling. A SystemException whose message ends with (timed out)
		// is also written to the application log.
		if (exc instanceof SystemException) {

		        if (exc.getMessage().endsWith("(timed out)")) {
			    getContainer().getApplication().log("Error in MessageDrivenBean '" +((MessageDrivenBeanDescriptor)descriptor).getName() +
							   "': " + exc, exc);
		            getContainer().getApplication().log("MessageDrivenHome::run: dequeue FAILED; attempting to re-acquire JMS session for receive");
			}
		}

                if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                        +"]-"+"MessageDrivenHome::run: dequeue FAILED; attempting to re-acquire JMS session for blocking receive");

                if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                        +"]-"+"MessageDrivenHome::run: retry_cnt="+retry_cnt+"this.dequeue_retry_cnt="+dequeue_retry_cnt);

		// The session is discarded as in the JMS cases, and the loop starts another pass without
		// pausing.
		if (serversession != null) {
        	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                    	+"]-"+"MessageDrivenHome::run: Setting serversession transaction to null");
		    serversession.setTransaction(null);
		    serversession.release(true);  // discard
		}

		serversession = null;
	    }

	}
	// Reached only through a break. The message is logged unless destroy() has set the flag.
	if (!destroyed)
	    container.getApplication().log("Error listening to '" + destination + "'");


        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::run: end");
    }

    /**
     * Delivers the message if it matches the message selector.
     */
    public boolean        process(Message message) {
	// Returns false without delivering when a selector is set and rejects the message. Whenever a
	// selector exists, the message must be a DorbevelMessage for the cast. With no selector, every
	// message is delivered through onMessage.
	if (selector != null && !selector.isSelected( (DorbevelMessage) message ) )
	    return false;
		
	onMessage(message);
	return true;
    }
	
    /**
     * Prefills the pool on a pool thread. It waits in 100 ms steps for the application to
     * initialize, giving up if the application is destroyed, then checks out minimumInstances
     * beans with getInstance and releases them all.
     */
    protected void initializeDefaultInstances() {
	final MessageDrivenHome that = this;
	container.getApplication().getServer().getThreadPool().launch(
            new Runnable() {
		public void run() {
                    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                            +"]-"+"MessageDrivenHome::initializeDefaultInstances(): begin/end");
		    try {
			while (!container.getApplication().isInitialized()) {
			    if (container.getApplication().isDestroyed()) return;
			    Thread.sleep(100);
			}
				
			if (cacheTimeout != 0) {
			    MessageDrivenBean[] beans = new MessageDrivenBean[minimumInstances];
			    // Beans are created with this home as the thread's context container, which the
			    // finally block restores. A creation error stops the fill and is logged.
			    ThreadState state = ThreadState.getCurrentState();
			    ContextContainer previousContainer = state.contextContainer;
			    state.contextContainer = that;
		
			    try {
				// All beans are taken before any is released. Each getInstance therefore meets an
				// empty pool and builds a new bean; example: minimumInstances 3 on an empty pool
				// creates three beans.
				for (int i = 0; i < beans.length; i++)
				    beans[i] = getInstance();

				for (int i = 0; i < beans.length; i++)
				    releaseInstance(beans[i]);
			    } catch (InstantiationException e) {
				getContainer().getApplication().log("Error in MessageDrivenBean '" +descriptor.getName() +
							       "': " + e, e);
			    } catch (IllegalAccessException e) {
				getContainer().getApplication().log("Error in MessageDrivenBean '" +descriptor.getName() +
							       "': " + e, e);
			    } catch (InvocationTargetException e) {
				getContainer().getApplication().log("Error in MessageDrivenBean '" +descriptor.getName() +
							       "': " + e, e);
			    } finally {
				state.contextContainer = previousContainer;
			    }
			}
		    } catch (InterruptedException ignore) {
			// Just end filling the cache.
		    }
        	}
	    });
    }
		
    /**
     * Returns an MessageDrivenBean instance. The MessageDrivenBean is checked out from the pool. If no instances are available, a new instance is created.
     * @return a checked out MessageDrivenBean.
     * @exception InstantiationException 
     * Thrown if error occurs creating a new instance of the bean via it's
     * constructor.
     * @exception IllegalAccessException 
     * Thrown if error occurs invoking the bean's ejbCreate(...) method.
     * @exception InvocationTargetException 
     * Thrown if error occurs invoking the bean's ejbCreate(...) method.
     */
    public MessageDrivenBean getInstance()
	    throws InstantiationException,
	    IllegalAccessException,
	    InvocationTargetException {
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::getInstance(): begin");

	// See if there's a cached bean
	synchronized (poolLock) {
	    // The pool is a stack: the top bean is taken and its slot cleared. minimumPool falls to
	    // the smallest poolCount seen since the last cache check. Example: with poolCount 5 and
	    // minimumPool 5, two checkouts leave both at 3, marking slots 0 to 2 as untouched.
	    if (poolCount > 0) {
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	         +"]-"+"MessageDrivenHome::getInstance: found MDB instance from pool");
		MessageDrivenBean bean = pool[--poolCount];
		pool[poolCount] = null;
                
		if (poolCount < minimumPool)
		    // Update minimumPool so when removeUnusedCache() is called we
		    // know how many beans weren't used since it's last execution.
		    minimumPool = poolCount;

		return bean;
	    } else {
		// Reset the minimum pool.
		minimumPool = 0;
		Thread.yield();
		if (poolCount > 0)
		    return getInstance();
	    }
	}
		
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
               	                 +"]-"+"MessageDrivenHome::getInstance: before creating new MDB instance");
	// A new bean is constructed outside poolLock unless the caller already holds it, as
	// beforeInvocation does. setMessageDrivenContext gives the bean this home as its context
	// before ejbCreate runs.
	MessageDrivenBean    bean = 	(MessageDrivenBean)constructor.newInstance();
	bean.setMessageDrivenContext(this);
	ejbCreateMethod.invoke(bean);

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getInstance: after  creating new MDB instance; bean="+bean);

	return bean;
    }

    /**
     * Returns the MessageDrivenBean instance to the bean pool. If a message is waiting, its invocation is returned instead. If pooling is disabled the bean's ejbRemove() method is called. This method is called when the MessageDrivenBean has completed processing of an onMessage(javax.jms.Message) call.
     * @param bean the MessageDrivenBean to release or destroy.
     */
    public MessageDrivenBeanInvocation releaseInstance(MessageDrivenBean bean) {
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::releaseInstance: begin; releasing bean="+bean);
	// With cacheTimeout 0, pooling is off. A waiting message is handed back if there is one;
	// otherwise the bean is removed and its handler slot freed.
	if (cacheTimeout == 0) {
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	         +"]-"+"MessageDrivenHome::releaseInstance: cacheTimeout == 0; call ejbRemove");
	    synchronized (poolLock) {
		// If we have recycling enabled, it takes precedence over all other message driven beans waiting.
		if (waitingMessageEnd != waitingMessageStart) {
		    // Returning a queued invocation keeps activeHandlers unchanged, and the bean is
		    // neither pooled nor removed here.
		    MessageDrivenBeanInvocation message = waitingMessages[waitingMessageStart++];
		    if (waitingMessageStart >= waitingMessages.length)
			waitingMessageStart = 0;
                
		    return message;
		}
	    }

	    // Destroy the bean instance
	    try {
		// ejbRemove failures are logged and do not stop the handler slot from being freed.
		bean.ejbRemove();
	    } catch (Throwable t) {
		container.getApplication().log("Error in ejbRemove() for MessageDrivenBean '" +
					       ((MessageDrivenBeanDescriptor) descriptor).getName() + "':",
					       t);
	    }
			
	    // This handler is destroyed, remove it from the pool
	    synchronized (poolLock) {
		if( activeHandlers > 0 )
		    activeHandlers--;
		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                        +"]-"+"MessageDrivenHome::releaseInstance(): #1:: --activeHandlers="+activeHandlers);
	    }
			
	    return null;
	} else {
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	         +"]-"+"MessageDrivenHome::releaseInstance: cacheTimeout != 0; put in beanPool");
	    synchronized (poolLock) {
		// If we have recycling enabled, it takes precedence over all other message driven beans waiting.
		if (waitingMessageEnd != waitingMessageStart) {
		    MessageDrivenBeanInvocation message = waitingMessages[waitingMessageStart++];
		    if (waitingMessageStart >= waitingMessages.length)
			waitingMessageStart = 0;

		    return message;
		}

		// The pool doubles when full, for example from 10 to 20 slots. The array never shrinks,
		// although removeUnusedCache lowers poolCount.
		if (poolCount >= pool.length) {
		    MessageDrivenBean[] newPool = new MessageDrivenBean[pool.length * 2];
		    System.arraycopy(pool, 0, newPool, 0, pool.length);
		    pool = newPool;
		}

		pool[poolCount++] = bean;
		// The guard keeps activeHandlers at zero or above when a release was not preceded by a
		// counted checkout, as with the prefill in initializeDefaultInstances.
		if( activeHandlers > 0 )
		    activeHandlers--;
		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::releaseInstance(): #2:: --activeHandlers="+activeHandlers);
	    }
			
	    return null;
	}
    }
	
	/**
	 * Destroys a bean instance that must not be reused.
	 * @param bean the MessageDrivenBean to destroy.
	 */
	void        destroyInstance(MessageDrivenBean bean) {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::destroyInstance: begin; destroying bean="+bean);
	// Destroy the bean instance
	try {
	    // Used instead of releaseInstance when a bean must be dropped, as afterDelivery does after
	    // a system exception. The bean is removed, never pooled, and the slot is freed without
	    // looking at waiting messages.
	    bean.ejbRemove();
	} catch (Throwable t) {
	    container.getApplication().log("Error in ejbRemove() for MessageDrivenBean '" + ((MessageDrivenBeanDescriptor)descriptor).getName() + "':", t);
	}
			
	// This handler is destroyed, remove it from the pool
	synchronized (poolLock) {
	    if( activeHandlers > 0 )
		activeHandlers--;
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                            +"]-"+"MessageDrivenHome::destroyInstance(): #1:: --activeHandlers="+activeHandlers);
	}
    }

    /**
     * Called when the processing of a message has completed. If there is a message waiting, run it.
     */
    public void returnOrReuse() {
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::returnOrReuse: begin");

	MessageDrivenBeanInvocation invocation = null;
	synchronized( poolLock ) {
	    // If messages are waiting, the oldest is taken and run on this thread while the handler
	    // slot stays counted. activeHandlers is decremented only when the queue is empty. The run
	    // happens after poolLock is released, so other threads are not blocked while it executes.
	    if( waitingMessageStart != waitingMessageEnd ) {
		invocation = waitingMessages[waitingMessageStart++];
		if (waitingMessageStart >= waitingMessages.length)
		    waitingMessageStart = 0;
	    } else {
		activeHandlers--;
	    }
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::returnOrReuse(): activeHandlers="+activeHandlers);
	}
	if (invocation != null)
	    invocation.run();
    }
        
    /**
     * Removes all cached but unused bean instances.
     */ 
    public void         removeUnusedCache() {

	// The JEM bean has no pool, and a cacheTimeout of 0 or less means pooling is off, so there is
	// nothing to trim.
	if (((MessageDrivenBeanDescriptor)this.descriptor).getName().equalsIgnoreCase(JEMMDBNANE))
		return;

        // If no pooling return
        if( cacheTimeout <= 0 )
            return;

        // Checks run at most once per interval. nextCacheCheckTime is the current clock value plus
        // cacheTimeout, which is added as is to the millisecond time.
        long           currentTime = HttpDateFormat.currentTimeMillis();

        if (currentTime > nextCacheCheckTime) {
	    List removeBeansList = null;
            nextCacheCheckTime = (currentTime + cacheTimeout);
			
            // Collect the beans not used since the last check.
			
            synchronized (poolLock) {
		// Beans below index minimumPool were not checked out since the last check. Example:
		// poolCount 5, minimumPool 3, minimumInstances 2 and no active handlers; i = 2, 1 and 0
		// each pass the test (5, 4 and 3 are above 2), and poolCount ends at 2.
		if (minimumPool > 0) {
		    for(int i = minimumPool - 1; i >= 0; i--) {
			// With minimumInstances 0 or less, every untouched bean is removed. Otherwise removal
			// stops once pool size plus active handlers no longer exceeds minimumInstances.
			if (minimumInstances <= 0 ||
			    poolCount + activeHandlers > minimumInstances) {
			    if (removeBeansList == null) {
				removeBeansList = new LinkedList();
			    }
			    
			    // A bean isn't used since the last minimumPool reset 
			    // and the number of beans in the pool is higher then 
			    // minimumInstances, so we can release the bean.
			    if (pool[i] != null) {
        			if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                +"]-"+"MessageDrivenHome::removeUnusedCache:"+
							"adding bean instance for removal");
				removeBeansList.add(pool[i]);
			    }

			    // The current top bean fills the gap, so live beans stay packed in slots 0 to
			    // poolCount - 1.
			    pool[i] = pool[--poolCount];
			    pool[poolCount] = null;
			}
		    }
		}
		
		// Reset the value for the next check.
		minimumPool = poolCount;
            }
			
	    // ejbRemove runs after poolLock is released, so slow bean cleanup does not block
	    // checkouts. Each failure is logged, and the remaining beans are still removed.
	    if (removeBeansList != null) {
		MessageDrivenBean bean;

		ListIterator liter = removeBeansList.listIterator(0);
		int ii = 0;
			    
		while (liter.hasNext()) {
		    try {
			bean = (MessageDrivenBean) liter.next();
        		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                +"]-"+"MessageDrivenHome::removeUnusedCache:"+ 
							"before calling bean.ejbRemove");
			bean.ejbRemove();
        		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                +"]-"+"MessageDrivenHome::removeUnusedCache:"+ 
							"after calling bean.ejbRemove");
		    } catch (Throwable t) {
        	            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                	                     +"]-"+"MessageDrivenHome::removeUnusedCache: exc ");
			    if (ApplicationServer.DEBUG) t.printStackTrace();
			container.getApplication().log("removeUnusedCache:: Error in ejbRemove() of MessageDrivenBean '" +((MessageDrivenBeanDescriptor) descriptor).getName() + "':", t);
		    }
		    ii++;
		}
	    }
	}
    }

    /**
     * Decrements the number of active handlers.
     */ 
    void decrementActiveHandlers() {
	// Used by beforeInvocation when no bean could be obtained. The guard keeps the count at zero
	// or above.
	synchronized (poolLock) {
	    if( activeHandlers > 0 )
		activeHandlers--;
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                            +"]-"+"MessageDrivenHome::decrementActiveHandlers(): activeHandlers="+activeHandlers);
	}
    }

    /**
     * returns the next session pool number
     */
    int getSessionPoolNumber() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::getSessionPoolNumber: ret currentSessionPoolNumber="+currentSessionPoolNumber);
	// Hands out 0, 1, 2 and so on in call order under poolLock. run() calls it once per listener
	// thread, so with maxThreadInstances threads the values 0 to maxThreadInstances - 1 are used.
	synchronized (poolLock) {
		return (currentSessionPoolNumber++);
	}
    }

    /**
     * Destroys this container and closes the JMS connection.
     */
    public void destroy() {
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::destroy(): begin");

	// First, indicate a destroy, wait for active handlers to 
	// be done handling their onMessage calls.

	synchronized (poolLock) {
	    // With the flag set under poolLock, later session deliveries in onMessage, beforeDelivery
	    // and beforeInvocation fail, and listener threads in run() stop at their next pass.
	    this.destroyed = true;
	}

	// The JEM home has no pool or JMS resources, so only the JEM server is torn down.
	if (((MessageDrivenBeanDescriptor)this.descriptor).getName().equalsIgnoreCase(JEMMDBNANE)) {
		destroyJEMServer();
		return;
	}

	// Release the JCA endpoint factory in case of JCA apps.
	if (ra != null)
		markDestroyedJCAServer();

	// Pools are only marked here so no new work starts; they are destroyed at the end, after the
	// handlers have finished.
	if (serverSessionPoolList != null)
        	markDestroyedServerSessionPoolList();

	// While activeHandlers is positive, waits with doubling sleeps of 1 s, 2 s, 4 s and so on,
	// with no upper limit. The unlocked read only decides whether to sleep; the final zero check
	// is repeated under poolLock before leaving.
	long sleepTime = 500L;
	while( true ) {
	    if( activeHandlers > 0 ) {
                // These guys need to finish first. Give them some time.
		sleepTime *= 2;
		try {
		    Thread.sleep( sleepTime );
		} catch (InterruptedException e) {
               	    	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                    	+"]-"+"MessageDrivenHome::destroy(): sleep interrupted; exc="+e.getMessage());
		}
	    } else {
		synchronized (poolLock) {
		    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
	                            +"]-"+"MessageDrivenHome::destroy(): activeHandlers="+activeHandlers);
		    if( activeHandlers > 0 ) {
        		continue;
		    }
		    break;
		}
	    }
	}
				
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::destroy(): started...");

	ThreadState state = ThreadState.getCurrentState();
		
	// Now, empty the pool.
	try {
	    // Pooled beans are removed from the top of the stack down, with this home as the context
	    // container. Each ejbRemove error is logged and the remaining removals still run.
	    state.contextContainer = this;
	    synchronized (poolLock) {
		while (poolCount > 0) {
		    poolCount--;
			
		    try {
			pool[poolCount].ejbRemove();
		    } catch (Throwable t) {
			container.application.log("Error in " +((MessageDrivenBeanDescriptor) descriptor).getName() + " MessageDrivenBean ejbRemove(): " + t, t);
		    }
	
		    pool[poolCount] = null;
		}
	    }
	} finally {
	    state.contextContainer = null;
	}
		
	try {
	    // When a connection is held, the consumer, session and connection are closed in that
	    // order. Otherwise a resource-adapter home deactivates its endpoint and a JMS home
	    // destroys its session pools. A JMSException from any of these is logged, not thrown.
	    if( connection != null ) {
	       if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::destroy(): OrionJMS");
	       consumer.close();
	       session.close();
	       connection.close();
	    } else {
		if (ra != null) {
	       		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::destroy(): JCA");
			destroyJCAServer();
		} else { 
	       		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::destroy(): OJMS");
			if (serverSessionPoolList != null)
        		    destroyServerSessionPoolList();
		}
	    }
	} catch (JMSException e) {
	    container.application.log("Error closing JMS connection for MessageDrivenBean: " + e, e);
	}
	  
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::destroy(): end");
    }
	
    /**
     * Destroys each pool built in the constructor. The loop bound matches the array length because
     * both come from maxThreadInstances.
     */
    protected void   destroyServerSessionPoolList() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::destroyServerSessionPoolList(): begin");
	for (int kk=0; kk<maxThreadInstances; kk++) {
		serverSessionPoolList[kk].destroy();
        }
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::destroyServerSessionPoolList(): end");

    }
	
    /**
     * Marks each pool destroyed without destroying it, so destroy() can wait for running handlers
     * before the full teardown.
     */
    protected void   markDestroyedServerSessionPoolList() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::markDestroyedServerSessionPoolList(): begin");
	for (int kk=0; kk<maxThreadInstances; kk++) {
		  serverSessionPoolList[kk].markDestroyed();
        }
        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::markDestroyedServerSessionPoolList(): end");

    }
	
    /**
     * Returns the EJBContainer associated with this MessageDrivenHome.
     * @return the associated EJBContainer.
     */
    public EJBContainer getContainer() {
	return this.container;
    }
	
    public Application  getApplication() {
	return container.application;
    }
	
    public ClassLoader  getClassLoader() {
	return container.getBeansClassLoader();
    }
	
    /**
     * Loads the wrapper class with the wrapper class loader.
     */
    private Class getWrapperClass() throws InstantiationException {
	// Loads and initializes the wrapper class named in the descriptor with the deployment's
	// wrapper class loader. A loader failure or a missing class each becomes an
	// InstantiationException naming the class and the bean.
	try {
	    return Class.forName(descriptor.getWrapperClassName(), true, getWrapperClassLoader() );
	}
	catch (InstantiationException ex) {
	    throw new InstantiationException
	    		("Unable to instantiate class loader for " 
				+descriptor.getWrapperClassName()
				+" , MDB = "
				+descriptor.getName());
	}
	catch (ClassNotFoundException ex) {
	    throw new InstantiationException
	    		("Unable to load class " 
				+descriptor.getWrapperClassName()
				+" , MDB = "
				+descriptor.getName());
	}
    } // getWrapperClass

    /**
     * Returns the wrapper class loader of the ejb-jar deployment.
     */
    private ClassLoader getWrapperClassLoader() throws InstantiationException {

	return ejbPackage.getDeployment().getWrapperClassLoader();

    } // getWrapperClassLoader

    public Context getEnvironmentContext() throws NamingException {
	try {
	    // Mail sessions are read from the application config on each call, but the context is
	    // built only once and cached in environmentContext, so later calls return the same object.
	    // A creation failure surfaces as a NamingException.
	    List mailSessions = null;
	    if(container.getApplication() != null && 
	            container.getApplication().getConfig() != null )
	    	mailSessions = container.getApplication().getConfig().getAllMailSessions();
	    if (environmentContext == null)
		environmentContext = ApplicationClientContext.createContext(descriptor.getDisplayName(),
									    new ApplicationResourceFinder(container.application),
									    container.application.getContext(),
									    descriptor.getEnvironmentEntries(),
									    descriptor.getResourceReferences(),
									    descriptor.getResourceEnvironmentReferences(),
									    descriptor.getDestinationReferences(),
									    descriptor.getEJBReferences(),
									    mailSessions,
									    descriptor.getServiceReferences()
									    );
	    return environmentContext;
	} catch (InstantiationException e) {
	    throw new NamingException("Error instantation environment context for MessageDrivenBean " +
				      descriptor.getName() + ": " + e.getMessage());
	}
    }
	
    /*
     * Returns the assembly context of the bean's package.
     */
    public Context getAssemblyContext() {
	return descriptor.getPackage().getContext();
    }
	
    /**
     * A message-driven bean has no home or component interfaces, so these five accessors all throw
     * IllegalStateException.
     */
    public EJBObject getEJBObject() {
	throw new IllegalStateException("MessageDriven beans have no EJBObject");
    }

    public EJBHome getEJBHome() {
	throw new IllegalStateException("MessageDriven beans have no EJBHome");
    }
	
    public AbstractEJBHome getDorbevelHome() {
	throw new IllegalStateException("MessageDriven beans have no EJBHome");
    }
	
	
    public EJBLocalObject getEJBLocalObject() {
	throw new IllegalStateException("MessageDriven beans cannot invoke EJBLocalObject");
    }
	
    public EJBLocalHome getEJBLocalHome() {
	throw new IllegalStateException("MessageDriven beans cannot invoke EJBLocalHome");
    }
	
    public Principal    getCallerPrincipal() {
	// With a run-as identity the caller is the role user. Otherwise it is the thread's current
	// user, or the server's anonymous user when the thread has none.
	if ( descriptor.getSecurityIdentity() != null && descriptor.getSecurityIdentity().getSpecifiedIdentity() != null )
	    return runAsUser;
	else {
            // Match the identity to the caller of the method
            ThreadState state = ThreadState.getCurrentState();
            User     user = state.getUser();
		
	    if (user == null)
		user = container.application.getServer().getAnonymousUser();
	    return user;
	}
    }

    /**
     * @see javax.ejb.MessageDrivenContext
     */
    public UserTransaction getUserTransaction() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getUserTransaction(): begin");
	// Container-managed beans may not use UserTransaction. Bean-managed ones get the server's
	// transaction manager, which serves as the UserTransaction.
	if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_CONTAINER)
	    throw new IllegalStateException("Only message-driven beans with user-managed transactions can invoke getUserTransaction()");
	
	return container.application.getServer().getTransactionManager();
    }
	

    /**
     * @see javax.ejb.MessageDrivenContext
     */
    public boolean      getRollbackOnly() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getRollbackOnly(): begin");
	// getRollbackOnly requires container transactions on onMessage. Without startTX it always
	// throws; the message only differs by whether the bean manages its own transactions.
	if (!startTX)
	    if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)
		throw new IllegalStateException("Cannot call getRollbackOnly() when bean-managed transactions are specified");
	    else
		throw new IllegalStateException("Cannot call getRollbackOnly() when container-managed transactions are specified and trans-attribute is NotSupported");

	Transaction transaction = container.application.getServer().getTransactionManager().getTransaction();
	if (transaction == null)
	    throw new IllegalStateException("Cannot call getRollbackOnly() current thread is NOT associated with a transaction");
		
	try {
	    int status = transaction.getStatus();
			
	    // Example: a transaction marked for rollback, rolled back or rolling back gives true, and
	    // an active one gives false. If the status cannot be read, the answer is true.
	    return (status == Status.STATUS_MARKED_ROLLBACK ||
		    status == Status.STATUS_ROLLEDBACK        ||
		    status == Status.STATUS_ROLLING_BACK);
	} catch (SystemException ignore) {
	    return true;
	}
    }


    /**
     * @see javax.ejb.MessageDrivenContext
     */
    public void         setRollbackOnly() {

        if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::setRollbackOnly(): begin");
	// Same precondition as getRollbackOnly. The mark is placed on the transaction attached to the
	// thread state, and a SystemException is wrapped in EJBException.
	if (!startTX)
	    if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)
		throw new IllegalStateException("Cannot call setRollbackOnly() when bean-managed transactions are specified");
	    else
		throw new IllegalStateException("Cannot call setRollbackOnly() when container-managed transactions are specified and trans-attribute is NotSupported");
		
	ThreadState state = ThreadState.getCurrentState();
	
	try {
	    // Sanity Check.
	    if (state.transaction == null)
		throw new IllegalStateException("Cannot call setRollbackOnly() current thread is NOT associated with a transaction");
	    
	    if (state.transaction != null)
		state.transaction.setRollbackOnly();
	    
	} catch (SystemException e) {
	    throw new EJBException(e);
	}
    }

    /**
     * The argument is not used; the same fixed data source name is always returned.
     */
    String getDsName(String resProvName) {

	String dsname = "jdbc/emulatedDS";
        
	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getDsName: begin: dsname="+dsname);
	return dsname;
    }
	
    public int          getContextType() {
	return 3;
    }

    /**
     * JEM Extension:
     * Initializes JEM in this MessageDrivenHome.
     */
    protected void initializeJEMServer() throws InstantiationException {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::initializeJEMServer(): begin");

	// JEM mode requires a user named admin in the application's user manager. The JEM extension is
	// then built with this home and that user.
	User adminUser = container.getApplication().getUserManager().getUser("admin");
	if (adminUser == null)
		throw new InstantiationException("JEM Error: No admin user exists");

	jemServer = new JEMServerExtension(this, adminUser);

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::initializeJEMServer(): end");
  }

    /**
     * JEM Extension:
     * PostInitializes JEM for this MessageDrivenHome: look thru already deployed MessageDrivenHomes.
     *  If duplicates exist, then skip launching JEM threads.
     */
    protected void postInitializeJEMServer() throws InstantiationException {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::postInitializeJEMServer(): begin");

	// Marks JEM as initialized so destroyJEMServer will tear it down. It also makes sure the
	// application has a JEMApplication before the deployed servers are read.
	jemServerInitialized = true;

	// Initialize JEMApplication, if neccesary.
	setDeployedJEMApplication();

	// Initialize list of JEMServers.
	Iterator iterator = null;
	List     deployedJEMServers = getDeployedJEMServers();
	if (deployedJEMServers != null)
	    iterator = deployedJEMServers.iterator();

	while (iterator != null && iterator.hasNext()) {
	    if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::postInitializeJEMServer(): already deployed JEMServers: "+deployedJEMServers.size());

	    MessageDrivenHome mdbHome = (MessageDrivenHome) iterator.next();
	    JEMServerExtension deployedJEMServer = mdbHome.getJEMServerExtension();

	    // A deployed server with the same data source location and the same databus name, with two
	    // nulls counting as equal, clears launchJEMThreads_flag. Once cleared, the flag stays
	    // false for this home.
	    if (deployedJEMServer.getDataSourceLocation().equals(jemServer.getDataSourceLocation()) &&
		((deployedJEMServer.getDatabusName() == null && jemServer.getDatabusName() == null) ||
		 (deployedJEMServer.getDatabusName() != null && jemServer.getDatabusName() != null && (deployedJEMServer.getDatabusName().equals(jemServer.getDatabusName()))))) {
			launchJEMThreads_flag = false;
		}
	}

	// Both branches call launchJEMThreads. The flag is checked again inside it, so threads start
	// only when no match was found, while the configuration is set and the home is registered
	// either way.
	if (launchJEMThreads_flag) {
		if (ApplicationServer.DEBUG)
			getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::postInitializeJEMServer(): "+
					"Deploy this JEMServer for this application");
		launchJEMThreads();
	} else {
		if (ApplicationServer.DEBUG)
			getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::postInitializeJEMServer(): "+
					"Skip Deploying this JEMServer for this application");
		launchJEMThreads();
	}

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::postInitializeJEMServer(): end");

  }

    /**
     * JEM Extension:
     *  Launches JEM threads in this MessageDrivenHome.
     */
    protected void launchJEMThreads() {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::launchJEMThreads(): begin");

	JEMApplication jemapplication = getDeployedJEMApplication();

	// The JEM configuration is set before any threads start. The registration at the end adds this
	// home to the deployed JEM servers that later homes compare against.
	jemServer.setConfig();

	if (launchJEMThreads_flag) {
		if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::launchJEMThreads(): "+"Start JEM Threads");
		jemServer.launchJEMThreads();

	} // launchJEMThreads_flag

	// update list of deployed JEMServers
	jemapplication.addDeployedJEMServer(this);

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::launchJEMThreads(): end");

  }

    /**
     * JEM Extension:
     * Destroys JEMServer in this MessageDrivenHome.
     */
    protected void destroyJEMServer() {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::destroyJEMServer(): begin");

	// Homes whose JEM setup never reached postInitializeJEMServer have nothing to tear down.
	if (!jemServerInitialized) {
        	if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::destroyJEMServer(): "+
				"jemServerInitialized !inited; ret");
		return;
	}

	JEMApplication jemapplication = getDeployedJEMApplication();

	// destroy JEM Server
	try {
	      // Errors while destroying the JEM server are logged, and the cleanup below still runs.
	      jemServer.destroy();
	} catch (Exception e) {
	    container.application.log("JEM Error closing JEM Server" + e, e);
	}

	if (jemapplication != null) {
        	if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::destroyJEMServer(): "+
					"cleaning up in JEMApplication");

		// Deployed-server and security-identity entries are removed by ejb-jar name. Then the
		// application's JEMApplication is cleared altogether.
		String  ejbJARName = jemServer.getEJBJARName();

		jemapplication.removeDeployedJEMServer(ejbJARName);
		jemapplication.removeJEMSecurityIdentity(ejbJARName);

		resetDeployedJEMApplication();
	}

	jemServer = null;

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::destroyJEMServer(): end");

  }

    /**
     * JEM Extension:
     * Resturn thread pool instance.
     */
    public ThreadPool getThreadPool() {

	return threadPool;

    }

    /**
     * JEM Extension:
     * Creates a user identity (based on the name of user/role passed in the parameter)
     * in this MessageDrivenHome.
     */
    public User createRunAsUser(String specifiedIdentity) {

        User newrunAsUser = null;

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::createRunAsUser: begin");
	    if (specifiedIdentity == null) {
                if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                                +"]-"+"MessageDrivenHome::createRunAsUser: end-null-1");
		return null;
	    }

	    if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::createRunAsUser: trying to create User: "+specifiedIdentity);

	    // Is it a valid role?
	    SecurityRole role = descriptor.getPackage().getSecurityRole(specifiedIdentity);
	    // A role name takes precedence over a user name. A name that is neither yields null after
	    // a log entry, and a null name returns null at once.
	    if (role != null)
		return new RoleUser(role);
	    
	    // Is it a valid user?
	    newrunAsUser = container.getApplication().getUserManager().getUser(specifiedIdentity);
	    if (newrunAsUser == null)
		getContainer().getApplication().log("JEM Error: cannot create User: " + specifiedIdentity);

        return newrunAsUser;

    }

    /**
     * JEM Extension:
     * Returns JEMServer in this MessageDrivenHome.
     */
    public JEMServerExtension getJEMServerExtension() {

	return jemServer;

    }

    /**
     * JEM Extension:
     * Returns EjbPackage for this MessageDrivenHome.
     */
    public EJBPackage getEJBPackage() {

	return ejbPackage;

    }

    /**
     * JEM Extension:
     * @return MessageDrivenBeanDescriptor
     */
    protected MessageDrivenBeanDescriptor getMessageDrivenBeanDescriptor() {

	return (MessageDrivenBeanDescriptor) descriptor;

    }

    /**
     * JEM Extension:
     * @return JEMapplication for this MessageDrivenHome.
     */
    public JEMApplication getDeployedJEMApplication() {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getDeployedJEMApplication(): begin");

	Application application = container.getApplication();
	if (application == null) {
		if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::getDeployedJEMApplication(): end-null");
		return null;
	}

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getDeployedJEMApplication(): end");

	return (JEMApplication) application.getDeployedJEMApplication();

    }

    /**
     * JEM Extension:
     * Set JEMapplication for this MessageDrivenHome.
     */
    public void setDeployedJEMApplication() {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::setDeployedJEMApplication(): begin");

	Application application = container.getApplication();
	if (application == null) {
		if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::setDeployedJEMApplication(): end-null");
		return;
	}

	JEMApplication jemapplication = getDeployedJEMApplication();

	// Creates and stores a JEMApplication only when the application has none, so the first JEM
	// home creates it and later homes share it.
	if (jemapplication == null) {
	    jemapplication = new JEMApplication(application);
	    application.setDeployedJEMApplication(jemapplication);
	}

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::setDeployedJEMApplication(): end");

    }

    /**
     * JEM Extension:
     * Reset JEMapplication for this MessageDrivenHome.
     */
    public void resetDeployedJEMApplication() {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::resetDeployedJEMApplication(): begin");

	Application application = container.getApplication();
	if (application == null) {
		if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::resetDeployedJEMApplication(): end-null");
		return;
	}

	// Sets the application's JEMApplication to null, so the next setDeployedJEMApplication call
	// creates a fresh one.
	application.setDeployedJEMApplication(null);

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::resetDeployedJEMApplication(): end");

    }

    /**
     * JEM Extension:
     * Returns list of deployed JEMServers.
     */
    public List getDeployedJEMServers() {

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getDeployedJEMServers(): begin");

	Application application = container.getApplication();
	if (application == null) {
		if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        	+"]-"+"MessageDrivenHome::getDeployedJEMServers(): end-null");
		return null;
	}

	// Returns null when the application or its JEMApplication is absent; postInitializeJEMServer
	// then has nothing to compare against.
	JEMApplication jemapplication = (JEMApplication)application.getDeployedJEMApplication();

	if (jemapplication == null)
	    return null;

        if (ApplicationServer.DEBUG) getContainer().getApplication().log("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::getDeployedJEMServers(): end");

	return jemapplication.getDeployedJEMServers();
    }

    boolean        hasStartTX(Method mthd) {
	boolean checkStartTX = false;

	try {
	     // Applies the same test the constructor uses for onMessage, to any delivery method: true
	     // only when the package returns 1. Any exception counts as false.
	     checkStartTX = ( descriptor.getPackage().getTransactionType(descriptor.getName(), mthd, false, false) == 1 );
	} catch (Exception ignore) { }
	return checkStartTX;
    }

	/* JCA extensions */

        public MessageInflowArtifact   beforeDelivery(Method  deliveryMethod, XAResource xares) {
	    
            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                               	        +"]-"+"MessageDrivenHome::beforeDelivery: begin");

	    // The returned ThreadStateContext saves the caller's context container, whether a
	    // transaction was imported and whether it was suspended. afterDelivery uses these to undo
	    // the changes made here.
	    ThreadStateContext ctx = new ThreadStateContext();
	    ThreadState state = ThreadState.getCurrentState();

	    ctx.contextContainer = state.contextContainer;
	    state.contextContainer = this;

	    try {
		synchronized( poolLock ) {
		    // For a destroyed container the exception skips all transaction work without being
		    // logged, and the context is still returned.
		    if( destroyed ) throw new Exception("MDB container is already destroyed");
		}

		// Cases: an imported transaction with a transacted method is left running; an imported one
		// with a non-transacted method is suspended; with no transaction, a transacted method
		// begins one with txnTimeout and enlists xares if given; otherwise nothing happens.
		if (state.transaction != null) {
		    ctx.setTxnImported (true);

		    if (!hasStartTX(deliveryMethod))
		    { // then suspend
	    	    	ctx.suspend(transactionManager);
		    }
		} else {
		    if (hasStartTX(deliveryMethod))
		    { // then start
			transactionManager.begin();
			state.transaction.setTransactionTimeout(txnTimeout);
	
	                if (xares != null)
	                {
	                    state.transaction.enlistResource(xares);
	                }
	    	    }
	        }
	    } catch (NotSupportedException exc) {
                if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::beforeDelivery: exc ");
	    	if (ApplicationServer.DEBUG) exc.printStackTrace();

	    } catch (Exception exc) {
                if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::beforeDelivery: exc ");
	    	if (ApplicationServer.DEBUG) exc.printStackTrace();

		    if (!destroyed)
			container.getApplication().log("Error in MessageDrivenHome:: beforeDelivery:", exc);
	    }

            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::beforeDelivery: end");
	    return ctx;
	}

        public void   afterInvocation(MessageInflowArtifact savedCtx, MessageDrivenBean bean, Method deliveryMethod, RuntimeException  systemException) {
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
					+"]-"+"MessageDrivenHome::afterInvocation: begin");
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
					+"]-"+"MessageDrivenHome::afterInvocation: deliveryMethod = "+deliveryMethod);
	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
					+"]-"+"MessageDrivenHome::afterInvocation: systemException = "+systemException);

	        EJBException e = null;

	        // Only a system exception changes anything. It is logged, the bean is flagged for
	        // discard, and the transaction is marked rollback-only for transacted methods or
	        // bean-managed beans when one exists. The exception is then rethrown as an
	        // EJBException, or as itself if it already is one.
	        if (systemException != null) {
	            ThreadStateContext ctx = (ThreadStateContext)savedCtx;
	            ThreadState state = ThreadState.getCurrentState();

	            container.application.log("Exception in " + descriptor.getName() +
                                        " MessageDrivenBean afterInvocation(): " +
                                        systemException, systemException);

		    // The discard flag makes afterDelivery call destroyInstance instead of
		    // releaseInstance.
		    ctx.setDiscardFlag (true);
                    
		    if ( hasStartTX(deliveryMethod) ||
			  (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)) {
		    	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                            	+"]-"+"MessageDrivenHome::afterInvocation: mark transaction for rollback");

	            	try {
			     if (state.transaction != null) {
		            	transactionManager.setRollbackOnly();
		    	     }
		    	} catch (SystemException ex) {
		            container.application.log("Unable to set rollbackonly in " + descriptor.getName() +
                                          " MessageDrivenBean afterInvocation(): " + ex, ex);
		    	}
		     }

			if (systemException instanceof EJBException) {
			    e = (EJBException)systemException;
			} else
				e = new EJBException(systemException);

		    }

	    if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
					+"]-"+"MessageDrivenHome::afterInvocation: end");

	    if (e!=null)
	        throw e;
	    
	}

	public void   afterDelivery(MessageInflowArtifact savedCtx, MessageDrivenBean bean) {

            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::afterDelivery: begin");

	    ThreadStateContext ctx = (ThreadStateContext)savedCtx;

	    ThreadState state = ThreadState.getCurrentState();
	    boolean releaseBean_flag = false;
	    ApplicationServer appserver = container.getApplication().getServer();

	    try {
		// A suspended transaction is resumed. A transaction begun in beforeDelivery is committed,
		// or rolled back if its status already reads rolled back. An imported transaction that was
		// not suspended is left untouched.
		if (ctx.isStatusSuspended ())
		{
		    ctx.resume(transactionManager);

		} else {

		    if (state.transaction != null) 
		    {

		        if (!ctx.isTxnImported())
		        {

			    if (state.transaction.getStatus() == Status.STATUS_ROLLEDBACK)
			    {

                	    	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::afterDelivery: rollback txn="+state.transaction);
			        try
			        {
                                    transactionManager.rollback();
                                } catch (Throwable thre) {
                            		if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                                           	        +"]-"+"MessageDrivenHome::afterDelivery: exc="+thre.getMessage());
                                }
		    
			    } else {

				// Commit, rollback or resume errors are only printed when debugging. The bean is
				// still released or destroyed in the finally block.
				transactionManager.commit();
			    }
		        }
		    }
		}
       
	    } catch (Exception exc) {
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::afterDelivery: exc ");
	        if (ApplicationServer.DEBUG) exc.printStackTrace();
	    } finally {
        	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::afterDelivery: finally-2 Releasing bean instance");

		// The bean returns to the pool, or is destroyed after a system exception. On every path
		// the caller's context container is restored.
		if (ctx.getDiscardFlag ())
		    destroyInstance (bean);
		else 	
	            releaseInstance (bean);

        	state.contextContainer = ctx.contextContainer;
	    }

	 }

        public MessageDrivenBean   beforeInvocation() {

            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::beforeInvocation: begin");

	    ThreadState state = ThreadState.getCurrentState();
	    MessageDrivenBean bean = null;

	    try {
		// The destroyed check, the count increment and the checkout happen under one poolLock
		// hold, so destroy() cannot set its flag between them. A new bean may be constructed while
		// the lock is held.
		synchronized( poolLock ) {
		    if( destroyed ) throw new JMSException("MDB container is already destroyed");
		    activeHandlers++;
		    bean = getInstance();
		}
	    } catch (Exception exc) {
            	if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::beforeInvocation: exc ");
	    	if (ApplicationServer.DEBUG) exc.printStackTrace();

		    if (!destroyed)
			container.getApplication().log("Error in MessageDrivenHome:: beforeInvocation: ", exc);

	            // On failure, a bean already obtained goes back through releaseInstance; otherwise
	            // only the slot is freed. The caller receives null.
	            if (bean != null) releaseInstance (bean);
	            else decrementActiveHandlers();
	    }

            if (ApplicationServer.DEBUG) System.out.println("Thr["+ThreadState.getCurrentState().toString()
                                               	        +"]-"+"MessageDrivenHome::beforeInvocation: end");

	    return bean;
	}

	public boolean          isDeliveryTransacted(Method method) {
	    return hasStartTX(method);
	}

	public String getAppName() {
	    return ((Application)container.getApplication()).getName();
	}

	public String getEjbJarName() {
	    // Any error while reading the package name gives null.
	    String s = null;
	    try {
		s = ejbPackage.getName();
	    } catch (Exception ignore) {}

	    return s;

	}

	public String getBeanName() {
	    return ((MessageDrivenBeanDescriptor)descriptor).getName();
	}

	public User   getRunAsUser() {
	    return runAsUser;
	}

  /******************************** MBean management *****************************/

  /**
   *  Start - indicate that this component can now process requests
   */
  public final void start() 
  {
    try 
    {
      // state_ passes through 0 while starting and ends at 1. An error also leaves it at 1.
      state_ = 0;
      startTime_ = 0L; //clear uptime
      startTime_ = System.currentTimeMillis();
      state_ = 1;
    }
    catch( Throwable t ) {
      state_ = 1;
    }
  }

  /**
   *  Stop - indicate that this component should stop processing requests
   */
  public final void stop()
  {
    try 
    {
      // stop() moves state_ through 2 to 3 and clears the start time, so getstartTime returns 0
      // until start() runs again.
      state_ = 2;
      startTime_ = 0L; //clear uptime
      state_ = 3; 
    }
    catch( Throwable t ) {
      state_ = 1;
    }
 }

  /**
   * Same as start() but for children as well.
   */
  public final void startRecursive()
  {
    // Delegates to start() alone.
    start();
  }

  public final long getstartTime() { return startTime_; }

  public final int getstate() { return state_; }

} // Class - MessageDrivenHome
