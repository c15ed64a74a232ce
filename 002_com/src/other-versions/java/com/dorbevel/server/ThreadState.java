/*
 * Holds the server's per-thread execution state: caller identity, current transaction, naming
 * context container, lock-wait links, container-managed connections, connector local transactions
 * and free-form attributes. getCurrentState returns the state stored on an
 * ApplicationServerThread, or defers to CommonThreadState for other threads; newThreadState builds
 * states for those threads, and the static block registers an exemplar instance. Identity is
 * resolved lazily by getUser from a servlet run-as role, the JAAS subject, the HTTP request
 * principal or the application client. getSubject and getCsiSubject build JAAS subjects from that
 * user. reset rolls back any open transaction and calls init so the state can serve another
 * request.
 */
package com.dorbevel.server;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.connector.ConnectionContext;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.http.DorbevelHttpServletRequest;
import com.dorbevel.server.http.HttpDateFormat;
import com.dorbevel.sql.OrionCMTConnection;
import com.dorbevel.util.ObjectUtils;
import com.oracle.iiop.server.IIOPUtil;
import com.sun.enterprise.iiop.security.AnonCredential;
import com.sun.enterprise.iiop.security.GSSUPName;
import com.sun.enterprise.security.auth.login.PasswordCredential;

import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.security.auth.Subject;
import javax.transaction.Status;
import javax.transaction.Transaction;

import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.security.JACCAuthorization;
import oracle.oc4j.security.JACCGlobalState;

/**
 * This class represents the state of a thread.
 *
 */
public final class ThreadState extends CommonThreadState
{
  public static final boolean      USE_JAAS    = false;

  public static Context ctx = null;

  private static int currentID               = 1;

  /**
   * Each new instance takes the next counter value. Static initializers run in textual order, so
   * the counter is 1 when the static block builds the exemplar: the exemplar gets id 1 and the
   * first real state gets 2.
   */
  public int                       id            = (currentID++);

  /**
   * Null for the exemplar and for states made by newThreadState; isApplicationThread and every
   * HTTP-dependent lookup test it first.
   */
  public ApplicationServerThread   applicationThread;
  /**
   * Filled by getUser from a servlet run-as role. Once set, it is returned ahead of every other
   * identity source until init clears it.
   */
  public User                      runAsUser;
  public boolean                   shieldedUser = false;
  /**
   * Returned as the current transaction; reset rolls it back, and clearTransaction drops the
   * reference without ending it.
   */
  public ApplicationServerTransaction    transaction;
  /**
   * An explicitly set container; when null, getContextContainer falls back to the HTTP request's
   * application.
   */
  public ContextContainer          contextContainer;

  /**
   * waitingForState is the link getChainMessage follows from one blocked thread to the holder of
   * the resource it waits on.
   */
  public ThreadState               waitingState;
  public ThreadState               waitingForState;

  public Object                    waitingForResource;
  public boolean                   notified;
  public String                    interruptMessage;

  /**
   * Created on the first setAttribute; all access goes through the synchronized attribute methods.
   */
  public Map                       attributes;

  /**
   * Only the first cmtConnectionCount slots hold live entries; the array may be longer after
   * growth.
   */
  public OrionCMTConnection[]      cmtConnections;
  public int                       cmtConnectionCount;
  public boolean                   inDataSourceSensitiveRegion;
  /**
   * Created on the first add; the list object itself is the lock for add, remove and the emptiness
   * check.
   */
  private List              connectorLocalTransactions;

  public long                      transactionTimeout;

  public long                      waitEndTime;
  public ThreadState               nextWaiter;
  public boolean                   justNotified;

  /**
   * applicationThread and thread may both be null, as for the exemplar. init runs last so
   * identity, wait and connection fields start cleared.
   */
  public ThreadState(ApplicationServerThread applicationThread, Thread thread)
  {
    super(thread);

    this.applicationThread = applicationThread;
    this.contextContainer = null;
    this.transaction = null;
    init();
  }

  /**
   * Built per instance only if JACC is enabled when the state is constructed; otherwise
   * getAuthorizer always returns null.
   */
  private JACCAuthorization _authorizer =
    JACCGlobalState.enabled ? new JACCAuthorization() : null;
  
  /**
   * Each call with a context container points the authorizer at the current application's name; a naming failure is only
   * printed and the authorizer is still returned.
   */
  public JACCAuthorization getAuthorizer() {
    if(_authorizer != null) {
      try {
        ContextContainer cxc = getContextContainer();
        if (cxc != null)
        {
          _authorizer.setConfig(cxc.getApplication().getName());
        }
      } catch (javax.naming.NamingException e) {
        System.err.println(e.getMessage());
      }
    }
    return _authorizer;
  }

  /**
   * Clears the identity, wait, RMI handler, CMT connection and timeout fields and re-arms
   * firstEJBOnStack. transaction, contextContainer, attributes, connector local transactions,
   * public creds and the calendar cache are not touched here.
   */
  protected void init()
  {
    this.user = null;
    this.runAsUser = null;

    this.waitingState = null;
    this.waitingForState = null;
    this.waitingForResource = null;
    this.notified = false;
    this.interruptMessage = null;
    this.rmiHandler = null;
    this.cmtConnections = null;
    this.cmtConnectionCount = 0;
    this.inDataSourceSensitiveRegion = false;
    this.transactionTimeout = 0L;
    resetCallerIsORMI();

    firstEJBOnStack=true;
  }

  /**
   * Only drops the reference: no rollback or commit happens, unlike reset.
   */
  public void clearTransaction()
  {
    transaction = null;
  }

  public Transaction getCurrentTransaction()
  {
    return transaction;
  }


  public boolean isApplicationThread()
  {
    return applicationThread != null;
  }

  /**
   * True only while an application thread has an HTTP handler; reset nulls the handler, so after
   * reset this is false.
   */
  public boolean isServletRequestThread()
  {
    return (applicationThread != null) &&
        (applicationThread.httpHandler != null);
  }

  /**
   * Throws IllegalStateException off a servlet request thread, and returns null when the handler
   * has no request object.
   */
  public String getServletRequestPath()
  {
    if (!isServletRequestThread())
    {
      throw new IllegalStateException("Not a servlet request thread: " +
          "no request path is defined");
    }
    DorbevelHttpServletRequest request = applicationThread.httpHandler.request;

    return (request == null) ? null : request.getServletPath();
  }


  /**
   * True when the inherited ORMI caller flag is set or IIOPUtil reports an IIOP call.
   */
  public boolean isRMICall()
  {
    return isCallerORMI() || IIOPUtil.iiop();
  }


  private boolean firstEJBOnStack=true;
  /**
   * Returns true only on the first call after init or set_firstEJBOnStack. For example, init, then
   * two calls, yields true then false.
   */
  public boolean getAndReset_firstEJBOnStack()
  {
    boolean res = firstEJBOnStack;
    firstEJBOnStack = false;
    return res;
  }

  public void set_firstEJBOnStack()
  {
    firstEJBOnStack = true;
  }


  /**
   * Builds one line per field. The applicationThread null case is guarded, but state.thread must
   * be non-null. getChainMessage appends this for each thread in a wait chain.
   */
  protected String dump(ThreadState state)
  {
    StringBuffer out = new StringBuffer(1000);
    out.append("state                         = " + state + "\n");
    out.append("id                            = " + state.id + "\n");
    out.append("thread                        = " + state.thread.getName() + "\n");
    out.append("user                          = " + state.user + "\n");
    out.append("runAsUser                     = " + state.runAsUser + "\n");
    out.append("waitingState                  = " + state.waitingState + "\n");
    out.append("waitingForState               = " + state.waitingForState + "\n");
    out.append("waitingForResource            = " + state.waitingForResource + "\n");
    out.append("notified                      = " + state.notified + "\n");
    out.append("interruptMessage              = " + state.interruptMessage + "\n");
    out.append("rmiHandler                    = " + state.rmiHandler + "\n");
    out.append("cmtConnections                = " + state.cmtConnections + "\n");
    out.append("cmtConnectionCount            = " + state.cmtConnectionCount + "\n");
    out.append("inDataSourceSensitiveRegion   = " + state.inDataSourceSensitiveRegion + "\n");
    out.append("applicationThread.httpHandler = "
        + (state.applicationThread == null ? null : state.applicationThread.httpHandler) + "\n");
    out.append("contextContainer              = " + state.contextContainer + "\n");
    out.append("transaction                   = " + state.transaction + "\n");

    return out.toString();
  }

  public static ThreadState getCurrentState()
  {
    return (ThreadState) getCurrent();
  }

  /**
   * Server threads carry their own state field, so the lookup in the superclass is skipped for
   * them.
   */
  protected CommonThreadState getCurrentState(Thread currentThread)
  {
    if (currentThread instanceof ApplicationServerThread)
    {
      return ((ApplicationServerThread) currentThread).state;
    }

    CommonThreadState state = super.getCurrentState(currentThread);

    return state;
  }

  protected CommonThreadState newThreadState(Thread currentThread)
  {
    // A non-server thread gets a state with no application thread, so every HTTP-based lookup on
    // it returns null or false.
    ThreadState state = new ThreadState(null, currentThread);

    //
    // if currentThread is in some ContextContainer's scope,
    // then set state.contextContainer
    //
    Object container = ApplicationServer.threadContextContainer == null?null:
        ApplicationServer.threadContextContainer.get();

    // instanceof also covers the case where threadContextContainer is absent or holds null,
    // leaving contextContainer null.
    if (container instanceof ContextContainer)
    {
      state.contextContainer = (ContextContainer) container;
    }

    return state;
  }

  static
  {
    // Registers a state with no thread as the exemplar. Because of static initializer order, it
    // consumes id 1.
    setExamplar(new ThreadState(null, null));
  }

  /**
   * Prefers the subject bound to the current access control context. Otherwise it returns a fresh
   * subject whose only principal is getUser's result, or an empty subject when that is null.
   * Context lookup failures are only printed in debug mode.
   */
  public javax.security.auth.Subject getSubject()
  {
    javax.security.auth.Subject subject = null;

    // first we see if JAAS is in control
    try
    {
      java.security.AccessControlContext ctx = 
                                   java.security.AccessController.getContext();
      subject = javax.security.auth.Subject.getSubject(ctx);
    }
    catch (Throwable t)
    {
      if (ApplicationServer.DEBUG)
      {
        System.out.println("Getting current user from AccessControlContext failed: "+t.getMessage());
      }
    }

    // so we don't have the subject of the current jaas context
    if (subject == null)
    {
      subject = new javax.security.auth.Subject();
      
      User user = getUser();
      if (user != null)
      {
        subject.getPrincipals().add(user);
      }
    }

    return subject;
  }


  private GregorianCalendar calendarCache;

  /**
   * Created once per state in the GMT time zone and reused, so every caller on this thread gets
   * the same mutable instance and should set its time before use.
   */
  public Calendar getCalendarCache()
  {
    if (calendarCache == null)
    {
      calendarCache = new GregorianCalendar(HttpDateFormat.GMT_TIMEZONE);
    }

    return calendarCache;
  }

/**
 * Same subject source as getSubject, but a built subject also gets CSI credentials. A role user
 * gets a GSSUP name and returns at once. A user with a name and a non-empty password gets a
 * private PasswordCredential. "anonymous" with a null password and no public creds gets an
 * AnonCredential and returns. No user and no public creds also gets an AnonCredential. In the
 * remaining non-returning paths, any stored public creds object is added last.
 */
public javax.security.auth.Subject getCsiSubject()
  {
    javax.security.auth.Subject subject = null;

    // first we see if JAAS is in control
    try
    {
      java.security.AccessControlContext ctx = 
                                   java.security.AccessController.getContext();
      subject = javax.security.auth.Subject.getSubject(ctx);
    }
    catch (Throwable t)
    {
      if (ApplicationServer.DEBUG)
      {
        System.out.println("Getting current user from AccessControlContext failed: "+t.getMessage());
      }
    }

    // so we don't have the subject of the current jaas context
    if (subject == null)
    {
      subject = new Subject();
      final Subject s = subject;
      User user = getUser();

      if (user != null)
      {
        subject.getPrincipals().add(user);

	// find out what to authenticate with,
	// ie. security role or user credential

        if (user instanceof RoleUser) {
          
          // getGSSName throws IllegalStateException when the role maps to no users, so the
          // exception escapes this method.
          GSSUPName gssname = getGSSName((RoleUser)user);

          Set pSet = subject.getPublicCredentials();
          if (pSet != null) 
            pSet.add( gssname);
          return subject;

        } else {
          String name = null;
          String pass = null;
          
          // A failing getter leaves name or password null, which sends the user down the
          // missing-credential branch.
          try {
            pass = user. getPassword();
            name = user. getName();
          } 
          catch (Exception e) {
          }
          
          if (name == null || pass == null || pass.equals("")) {	  
            
            // anonymous login gets an anonymous credential
            if( "anonymous".equals(name) && pass==null && getPublicCreds() == null) {
              subject.getPublicCredentials().add(new AnonCredential());
              return subject;
            }
          }
          else {
            /* get the private credential set and add new instance of password credential */
            
            Set credSet = (Set)
              java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
                public Object run(){
                  return s.getPrivateCredentials();
                }
              });
            
            //now set the credential
            if(credSet !=null) {
              try {
                // A failure while adding is only printed in debug mode; the subject is still
                // returned without that credential.
                credSet.add(new PasswordCredential (name, pass, "default"));
              }
              catch (Exception e) {
                if (ApplicationServer.DEBUG)
                {
                  System.out.println("Adding to private credentials failed: "+e.getMessage());
                }
              }
            }
          }
        }
      }
      else if (this.getPublicCreds() == null)
      {
        subject.getPublicCredentials().add(new AnonCredential());
        return subject;
      }
      
      if (this.getPublicCreds() != null)
      {
        Set credSet = subject.getPublicCredentials();
        if (credSet != null)
        {
          try
          {
            credSet.add(this.getPublicCreds());
          }
          catch (Exception e)
          {
            if (ApplicationServer.DEBUG)
            {
              System.out.println("Adding to public credentials failed: "+e.getMessage());
            }
          }
        }
      }


    }
    

    return subject;
  }


  /**
   * Resolution order: cached or servlet run-as user, then the first JAAS principal, then the
   * cached user, then the HTTP request principal or the application client's user. Whatever is
   * found in the last step is stored in the user field for later calls.
   */
  public User getUser()
  {
    // The run-as role is looked up only once per request: after a hit, runAsUser is non-null and
    // this block is skipped.
    if ((this.runAsUser == null) &&
        (applicationThread != null) &&
        (applicationThread.httpHandler != null) &&
        (applicationThread.servletInfo != null))
    {
      String runAsRoleName = applicationThread.servletInfo.
          runAsRoleName;
      if (runAsRoleName != null)
      {
        SecurityRole role =
            applicationThread.
            httpHandler.request.getApplication().getConfig().
            getSecurityRole(runAsRoleName);
        if (role != null)
        {
          this.runAsUser = new RoleUser(role);
        }
      }
    }

    if (this.runAsUser != null)
    {
      return this.runAsUser;
    }

    //get the user identity from JAAS if possible
    try
    {
      // getCurrentUser may throw SecurityException for a non-User principal; this catch swallows
      // it and falls through to the cached user.
      User runAs = getCurrentUser();
      if (runAs != null)
      {
        return runAs;
      }
    }
    catch (Throwable t)
    {
      if (ApplicationServer.DEBUG)
      {
        System.out.println("Getting current user from AccessControlContext failed: "+t.getMessage());
      }
    }

      if (user == null)
      {
        if ((applicationThread != null) &&
            (applicationThread.httpHandler != null) &&
            (applicationThread.httpHandler.request.getApplication() != null))
        {
          User newUser = null;

          try
          {
            // While getUserPrincipalInternal runs, the user field holds the server's admin user.
            // The finally block then stores the request principal, or null if either call threw,
            // and the exception still propagates.
            this.user = applicationThread.httpHandler.request.getApplication().
                getApplication().getServer().getAdminUser();

            newUser = applicationThread.httpHandler.request.getUserPrincipalInternal();
          }
          finally
          {
            this.user = newUser;
          }
        }
        else
        {
          // Outside an HTTP request, the identity comes from the current application client, if
          // any.
          ApplicationClient client = ApplicationClient.getCurrentClient();
          if (client != null)
          {
            this.user = client.getUser();
          }
        }
      }

    return this.user;
  }

  /**
   * Registration is by reference equality, so adding the same connection twice is a no-op. The
   * array starts at 2 slots and doubles when full: a third distinct connection grows it to 4.
   */
  public void addCMTConnection(OrionCMTConnection connection)
  {
    if (cmtConnections == null)
    {
      cmtConnections = new OrionCMTConnection[2];
    }

    for (int i = 0; i < cmtConnectionCount; i++)
    {
      if (cmtConnections[i] == connection)
      {
        // We have already registered this connection
        return;
      }
    }

    if (cmtConnectionCount >= cmtConnections.length)
    {
      OrionCMTConnection[] newConnections =
          new OrionCMTConnection[cmtConnections.length * 2];
      System.arraycopy(cmtConnections, 0, newConnections, 0,
          cmtConnections.length);
      cmtConnections = newConnections;
    }

    cmtConnections[cmtConnectionCount++] = connection;
  }

  /**
   * endBlock(true) commits and endBlock(false) rolls back. Each slot is nulled once handled. The
   * count returns to zero in finally, so afterwards the tracked list is empty whether or not an
   * endBlock call threw.
   */
  public void commitConnections(boolean rollback) throws SQLException
  {
    try
    {
      for (int i = 0; i < cmtConnectionCount; i++)
      {
        if (rollback)
        {
          cmtConnections[i].endBlock(false);
        }
        else
        {
          cmtConnections[i].endBlock(true);
        }

        cmtConnections[i] = null;
      }
    }
    finally
    {
      cmtConnectionCount = 0;
    }
  }

  public String toString()
  {
    return "thread " + String.valueOf(id);
  }

  /**
   * Follows waitingForState links from this thread. It stops at a state waiting on no one, or when
   * the chain leads back to a thread already shown.
   */
  public String getChainMessage()
  {
    StringBuffer message = new StringBuffer();
    ThreadState state = this;
    ApplicationServerTransaction transaction;

    // display info about the thread called state
    message.append(String.valueOf(state) + " " + state);
    message.append(dump(state));
    if ((transaction = state.transaction) != null)
    {
      message.append(" in transaction " + transaction);
    }

    ThreadState wstate = null;
    Object resource;
    // Seeded with this state, so a chain that leads back to the starting thread also ends the
    // loop.
    List visited = new ArrayList();
    visited.add(this);

    for ( ; ; )
    {
      // display state waiting for resource ...
      message.append(" is waiting for");
      if ((resource = state.waitingForResource) != null)
      {
        message.append(" resource ");
        // Entity and stateful session objects are tested before the general EJBObject case, so
        // they get the more specific label.
        if (resource instanceof EntityEJBObject)
        {
          message.append("entity ");
        }
        else if (resource instanceof StatefulSessionEJBObject)
        {
          message.append("session ");
        }
        else if (resource instanceof EJBObject)
        {
          message.append("EJB ");
        }
        message.append(String.valueOf(resource));
      }
      else
      {
        message.append(" a resource");
      }

      if ((wstate = state.waitingForState) != null)
      {
        message.append(" held by ");

        message.append(String.valueOf(wstate) + " " + wstate);
        message.append(dump(wstate));
        if ((transaction = wstate.transaction) != null)
        {
          message.append(" in transaction " + transaction);
        }

        // Reaching a thread already shown means the chain is a cycle, so the message
        // is complete.
        if (!visited.contains(wstate))
        {
          visited.add(wstate);
          message.append(" who");
          // Moves one link down the chain. The next pass describes what the holder itself is
          // waiting for.
          state = wstate;
          wstate = null;
        }
        else
        {
          break;
        }
      }
      else
      {
        break;
      }
    }

    return message.toString();
  }

  /**
   * Clears the HTTP handler and context container, and rolls back an open transaction that is not
   * already rolled back, holding the transaction's lock. Rollback failures are logged only when a
   * server is given. It then drops the current invocation and calls init. The transaction field
   * itself is left as it was.
   */
  public void reset(Server server)
  {
    if (applicationThread != null)
    {
      applicationThread.httpHandler = null;
    }
    if (contextContainer != null)
    {
      contextContainer = null;
    }

    if (this.transaction != null)
    {
      ApplicationServerTransaction transaction = this.transaction;

      try
      {
        synchronized (transaction)
        {
          if (transaction.getStatus() != Status.STATUS_ROLLEDBACK)
          {
            transaction.rollback();
          }
        }
      }
      catch (Throwable t)
      {
        if (server != null)
        {
          server.log("Error rolling back transaction", t);
        }
      }
    }

    if (_invocation != null) _invocation = null;

    init();
  }

  /**
   * The HTTP request serves as the address source on servlet threads; otherwise the RMI handler's
   * connection does; otherwise null.
   */
  public AddressContainer getAddressContainer()
  {
    if ((applicationThread != null) && (applicationThread.httpHandler != null))
    {
      return applicationThread.httpHandler.request;
    }

    if (this.rmiHandler != null)
    {
      return this.rmiHandler.connection.getConnection();
    }

    return null;
  }

  public ContextContainer getContextContainer()
  {
    if (contextContainer != null)
    {
      return contextContainer;
    }

    if ((applicationThread != null) && (applicationThread.httpHandler != null))
    {
      return applicationThread.httpHandler.request.getApplication();
    }

    return null;
  }

  /**
   * Returns the first principal of the JAAS subject as a User, or null when there is no subject or
   * it has no principals. A non-User first principal causes SecurityException. The server is
   * looked up only so those cases can be logged.
   */
  private User getCurrentUser()
  {
    User runAsUser = null;

    ApplicationServer server = null;
    // get the server, used for logging below
    if ((applicationThread != null) &&
        (applicationThread.httpHandler != null) &&
        (applicationThread.servletInfo != null) &&
        (applicationThread.httpHandler.request.getApplication() != null))
    {
      try 
      {
        //this may fail
        server = applicationThread.httpHandler.request.getApplication().
            getApplication().getServer();
      }
      catch (Throwable t)
      {
         System.out.println("caught exception while getting the server instance " + t.getMessage());
         t.printStackTrace(System.out);
      }
    }

    // get the current user principal and check for class cast exception
    java.security.AccessControlContext ctx;
    if ((ctx = java.security.AccessController.getContext()) != null)
    {
      Subject sub = Subject.getSubject(ctx);

      if (sub != null)
      {
        Set principals = sub.getPrincipals();
        if (principals != null)
        {
          System.out.println("principals size = " +principals.size());
          if (principals.size() >= 1)
          {
            try
            {
              //we have a jaas context, so get the global user
              // this throws ClassCastException
              runAsUser =
                  (User) principals.toArray()[0];
            }
            catch (ClassCastException e)
            {
              if (server != null)
              {
                server.log("The run-as user is not an instance of " +
                    "com.dorbevel.security.User");
              }
              throw new SecurityException("Invalid run-as user");
            }
          }
          else
          {
            if (server != null)
            {
              server.log("The subject in the current context has no principals");
            }
          }
        }
      }
    }

    return runAsUser;
  }



  /**
   * Unlike getUser, this reads only the JAAS subject. It prefers the cached user when the subject
   * contains it, then the first User principal found by iteration, and otherwise returns null. It
   * never changes the user field.
   */
  public User getJAASUser()
  {
    Subject subject = Subject.getSubject(java.security.AccessController.getContext());
    if ( subject != null)
    {
      Set principals = subject.getPrincipals();
      if ((user != null) && principals.contains(user))
      {
        return user;
      }
      else if (!principals.isEmpty())
      {
        Iterator iterator = principals.iterator();
        while (iterator.hasNext())
        {
          Object principal = iterator.next();
          if (principal instanceof User)
          {
            return (User) principal;
          }
        }
      }
    }

    return null;
  }


  //
  //create and run action with appropriate subject
  //
  public static Object runAs(User user, PrivilegedAction action)
  {
    // Builds a read-only subject whose only principal is the given user, with empty credential
    // sets, and returns whatever the action returns under Subject.doAs.
    Subject subject = new Subject(true, Collections.singleton(user), ObjectUtils.getEmptySet(), ObjectUtils.getEmptySet());
    return Subject.doAs(subject, action);
  }
  
  
   public void addConnectorLocalTransaction(ConnectionContext conn)
  {
    if (connectorLocalTransactions == null)
    {
      connectorLocalTransactions = new ArrayList();
    }
    synchronized (connectorLocalTransactions)
    {
      connectorLocalTransactions.add(conn);
    }
  }

  /**
   * A no-op when nothing was ever added, since the list does not exist yet.
   */
  public void removeConnectorLocalTransaction(ConnectionContext conn)
  {
    if (connectorLocalTransactions == null)
    {
      return;
    }
    synchronized (connectorLocalTransactions)
    {
      connectorLocalTransactions.remove(conn);
    }
  }

  /**
   * False both when the list was never created and when every entry has been removed.
   */
  public boolean hasConnectorLocalTransactions()
  {
    boolean result = false;
    if (connectorLocalTransactions != null)
    {
      synchronized (connectorLocalTransactions)
      {
        result = !connectorLocalTransactions.isEmpty();
      }
    }

    return result;
  }
  /**
   * Synchronized on this state; the map is created lazily, and getAttribute and removeAttribute
   * return null before any setAttribute.
   */
  public synchronized void setAttribute(String name, Object value)
  {
    if (attributes == null)
    {
      attributes = new HashMap();
    }
    attributes.put(name, value);
  }

  public synchronized Object getAttribute(String name)
  {
    if (attributes == null)
    {
      return null;
    }
    return attributes.get(name);
  }

  public synchronized Object removeAttribute(String name)
  {
    if (attributes == null)
    {
      return null;
    }
    return attributes.remove(name);
  }


  /**
   * One opaque object. getCsiSubject adds it to a built subject's public credentials and treats
   * its presence as a reason to skip anonymous credentials.
   */
  private Object _publicCreds = null;

  // sets arbitrary public creds
  public void setPublicCreds(Object obj)
  {
    this._publicCreds = obj;
  }

  public Object getPublicCreds()
  {
    return this._publicCreds;
  }

  /**
   * Uses the first user mapped to the role, cast to String, with the realm "default". A null or
   * empty user list raises IllegalStateException.
   */
  private GSSUPName getGSSName( RoleUser roleUser)
  {
    String usr1 = null;
    List usrList = roleUser.getRole().getUsers();
    if( usrList != null && !usrList.isEmpty() )
      usr1 = (String)usrList.get(0);
    
    if( usr1 == null) 
      throw new java.lang.IllegalStateException( "Logical Security Role not mapped to physical users");

    return new GSSUPName(usr1, "default");
  }


  /**
   * Set by callers through setCurrentInvocation and dropped by reset.
   */
  private com.oracle.server.Invocation  _invocation = null;

  public com.oracle.server.Invocation getCurrentInvocation() 
  { 
    return _invocation; 
  }

  public void setCurrentInvocation(com.oracle.server.Invocation invocation) 
  { 
    this._invocation = invocation; 
  }

  /**
   * True while timer functions are disallowed.
   */
  public boolean timerDisallowed = false;
	    

}
