package com.dorbevel.server.rmi;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.ThreadPool;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NotContextException;

public class RMIClient extends RMIContextManager {

    public static final int DEFAULT_PORT = 23791;
    
    static RMIClient instance;

    private static String m_island = "1080";

    private static final boolean DEFAULT_CLIENT_MULTITHREADED = true;
    
    private boolean dedicatedConnection = false;

    // Shared thread pool for client connections
    private final static Object localThreadPoolLockObject = new Object();

    private static ThreadPool localThreadPool = null;

    private List remoteServerConnections = new ArrayList();

    private long currentID = 300;

    public static void setIsland(String anIsland){
        m_island = anIsland;

    }

    public void destroy(String reason) {
        disconnectRMIConnections(remoteServerConnections, reason);

        super.destroy(reason);
    }

    protected final void disconnectRMIConnections(List connectionsList, String reason){
        synchronized (connectionsList){
            Iterator iter = connectionsList.iterator();
            while (iter.hasNext()) {
                RMIConnection conn = (RMIConnection)iter.next();
                conn.disconnect(reason, false);
            }
            connectionsList.clear();
        }
    }

    protected void bindInRemoteContexts(RMIContext ctx, String name,Object obj) throws NamingException {
        List connections;
        synchronized (remoteServerConnections) {
            connections = new ArrayList(remoteServerConnections);
        }
        Iterator iter = connections.iterator();
    while (iter.hasNext()){
      RMIClientConnection conn = (RMIClientConnection)iter.next();
      try {
        conn.bind(ctx, name, obj);
      }catch (Throwable th){
              System.err.println("Error binding to server: "+th.getClass().getName()+": "+th.getMessage());
      }
    }
  }

    protected void unbindFromRemoteContexts(RMIContext ctx, String name) throws IOException, NamingException {
        List connections;
        synchronized (remoteServerConnections) {
            connections = new ArrayList(remoteServerConnections);
        }
        Iterator iter = connections.iterator();
    while (iter.hasNext()){
      RMIClientConnection conn = (RMIClientConnection)iter.next();
      if (conn.impliesDomain(ctx))  {
        conn.unbind(ctx, name);
      }
    }
  }
    
    protected void removeHandler(RMIConnection hand) {
        if (dedicatedConnection) {
            // Prevent tracking of connections.
        } else {
            synchronized (remoteServerConnections) {
                remoteServerConnections.remove(hand);
            }
        }
    }
    
    protected boolean createMultithreadedConnections() {
        return DEFAULT_CLIENT_MULTITHREADED;
    }

    protected final RMIConnection getMatchingConnection(
      List connList,
      int port,
      InetAddress inet,
      RMIContext context,
      String username,
      String password){
                    
        synchronized (connList)
            {
            Iterator iter = connList.iterator();

            while (iter.hasNext()){
                RMIConnection ihand = (RMIConnection)iter.next();

            if ((ihand.getPort() == port)
                            && ihand.getAddress().equals(inet)
                            && (ihand.domain == defaultContext || ihand.domain == null || ihand.domain.domain.equals(context.domain))
                            && ((ihand.getUsername() == null) ? (username == null) : ihand.getUsername().equals(username))
                            && ((ihand.getPassword() == null) ? (password == null) : ihand.getPassword().equals(password))) {
                                return ihand;
                            }
        }
        }
        return null;
    }

    public void shuffleConnections(){
        if (remoteServerConnections != null){
            synchronized (remoteServerConnections) {

                if (remoteServerConnections.size() > 1){
                    Collections.shuffle(remoteServerConnections);
                }
            }
        }
    }

  /**
   * Creates a new RMI connection to the specified RMI server for the given RMIContext.
   * This method does not check for an existing connection and creates a new connection in any case.
   *
   * @param inet The InetAddress of the remote server.
   * @param port The port used to communicate.
   * @param username The JNDI AUTH_PRINCIPAL for this connection.
   * @param password The AUTH_CREDENTIALS to use for this connection.
   * @param context The domain that this connection will do JNDI operations on the server for, may not be null.
   * @param path The URI to tunnel communications through HTTP, if required. Maybe null.
   * @param enableSSL Whether SSL should be used between the client and the server.
   * @return A new RMIClientConnection already registered in the remoteServerConnections list.
   * @throws NullPointerException if context was null.
   **/
  protected RMIClientConnection addNewConnection(
      InetAddress inet,
      int port,
      String username,
      String password,
      RMIContext context,
      String path,
      boolean enableSSL) {

    if (context == null) {
      throw new NullPointerException("domain was null");
    }

    RMIClientConnection conn = new RMIClientConnection(this, inet, port, username, password, context, false, path, enableSSL, createMultithreadedConnections());
    
    synchronized (remoteServerConnections){
        remoteServerConnections.add(conn);
        Collections.shuffle(remoteServerConnections);
    }
    return conn;
  }

  /**
   * Return an RMIClientConnection that matches the inet, port, username, password and context.
   * If no connection exists, one will be created.
   *
   * @param inet The InetAddress of the remote server.
   * @param port The port used to communicate.
   * @param username The JNDI AUTH_PRINCIPAL for this connection.
   * @param password The AUTH_CREDENTIALS to use for this connection.
   * @param context The domain that this connection will do JNDI operations on the server for, may not be null.
   * @param path The URI to tunnel communications through HTTP, if required. Maybe null.
   * @param enableSSL Whether SSL should be used between the client and the server.
   * @return An RMIClientConnection in the remoteServerConnections list.
   * @throws NullPointerException if a new connection is needed and context was null.
   **/
  RMIClientConnection getConnection(
      InetAddress inet,
      int port,
      String username,
      String password,
      RMIContext context,
      String path,
      boolean enableSSL) {
    
    synchronized (remoteServerConnections) {
      RMIClientConnection conn = (RMIClientConnection)this.getMatchingConnection(remoteServerConnections, port, inet, context, username, password);

    return conn != null ? conn
                        : addNewConnection(inet,
                                           port,
                                           username,
                                           password,
                                           context,
                                           path,
                                           enableSSL);
    }
  }

  /**
   * Returns the shared no-op interceptor.
   */
  RMIInterceptor newRMIInterceptor(int id) {
    return NULL_RMI_INTERCEPTOR;
  }
    
  /**
   * This constructs a dummy interceptor.
   */
  static class RMIInterceptorAdaptor implements RMIInterceptor{
      public void sendRequest(ObjectOutputStream oos, Object ser)
          throws IOException {
      }
      
      public Object receiveRequest(ObjectInputStream ois) throws IOException {
          return null;
      }
      
      public void sendReply(ObjectOutputStream oos, Object ser)
          throws IOException {
      }
      
      public Object receiveReply(ObjectInputStream ois) throws IOException {
          return null;
      }
      
      public Object processSendRequest() throws IOException {
          return null;
      }
      
      public void processReceiveRequest(Object context, RMIInterceptorContext info) throws IOException {
          
      }
      
      public Object processSendReply() throws IOException {
          return null;
      }
      
      public void processReceiveReply(Object context) throws IOException {
          
      }
      
      public boolean isInterested(int id) {
          return false;
      }   
  }
    

  final static RMIInterceptor NULL_RMI_INTERCEPTOR= new RMIInterceptorAdaptor();


  /**
   * Looks up a name on the remote servers, first through a connection for the
   * context's own provider URL and credentials, then through all known connections.
   * @throws RemoteException
   */
  public Object lookup(RMIContext context, String name) throws RemoteException {

    if (context.needToShuffle()){
      if (DEBUG){
              System.out.println("Lookup: Shuffling connections: " + name);
      }
      shuffleConnections();
    }    
    RMIClientConnection conn = null;
      try {
          Map env = context.getEnvironment();
          String providerURL = (String)env.get(Context.PROVIDER_URL);
          if (providerURL != null) {
              String username = (String)env.get(Context.SECURITY_PRINCIPAL);
              String password = (String)env.get(Context.SECURITY_CREDENTIALS);
              
              InetAddress inet = context.getInetAddress();
              int port = context.getPort();
              
              try {
                  if (inet!=null && username != null && password != null) {
                      conn = getConnection(inet, port, username, password, context, null, false);
                  }
                  if (conn != null){
                      if (DEBUG){
                          System.out.println("Lookup: Connection.lookup: " + conn.address.toString() + ":" + conn.port);
                      }                    
                      Object obj = conn.lookup(context, name);
                      if (obj!=null) {
                          return obj;
                      }
                  }
              }catch (Throwable th){
                  if (th instanceof RemoteException){
                      throw (RemoteException)th;
                  } else if (th instanceof SecurityException){
                      throw (SecurityException)th;
                  } else if (th instanceof AuthenticationException && conn!=null){
                      removeHandler(conn);
                      throw ((AuthenticationException)th);
                  }
                  throw new OrionRemoteException("Lookup error: " + th, th);
              }
          }
      } catch (NamingException e) {
          throw new OrionRemoteException("Lookup error: " +e, e);
      }

  List connections;
  synchronized (remoteServerConnections) {
    connections = new ArrayList(remoteServerConnections);
  }
  Iterator itr = connections.iterator();
  Object obj;
    Exception exception = null;

  while (itr.hasNext()){

    conn = (RMIClientConnection)itr.next();
    try {
      if (DEBUG){
              System.out.println("Lookup: Connection.lookup: " + conn.address.toString() + ":" + conn.port);
      }                    
      obj = conn.lookup(context, name);
      if (obj != null){
        return obj;
      }
    } catch (Throwable th){
      if (th instanceof RemoteException){
        exception = (RemoteException)th;
      } else if (th instanceof SecurityException){
                exception = (SecurityException)th;
      } else {
        if (System.getProperty("ApplicationServerDebug", "false").equalsIgnoreCase("true")){
                    exception = new OrionRemoteException("Lookup error: " +th, th);
        } else {
                    exception = (Exception) th;
        }
      }
    }
  } // end iterator
    
    if (exception != null){
        if (exception instanceof RemoteException){
            throw (RemoteException)exception;
        } else  if (exception instanceof SecurityException){
            throw (SecurityException)exception;
        } else if (exception instanceof AuthenticationException){
            throw new OrionRemoteException("Lookup error: " +exception, exception);
        } else {
            System.err.println("Could not connect to the remote server, server could be down. Error:" + exception.getMessage());
        }
    }
    return null;
  }

  /**
   * Lists the context through the first remote connection.
   */
  Map list(RMIContext context, String name, boolean listing) 
          throws IOException, NamingException, ClassNotFoundException
  {
    RMIClientConnection conn = null;
    synchronized (remoteServerConnections) {
      if (!remoteServerConnections.isEmpty())
        conn = (RMIClientConnection)remoteServerConnections.iterator().next();
    }
    if (conn != null){
      return conn.list(context, name, listing);
    }

    throw new NotContextException("No such context");
  }

  boolean isClientInstance(){
      return true;
  }  
  
  protected void onCreatingDedicatedContext()
  {
    synchronized (remoteServerConnections)
    {
      Collections.shuffle(remoteServerConnections);
    }
  }

  public synchronized long getNextID(){
        return currentID++;
  }
    
  
  ThreadPool getThreadPool() {
    return getLocalThreadPool();
  }


  ThreadPool getConnectionThreadPool() {
    return getLocalThreadPool();
  }
    
  boolean isObjectReleaseInBackground() {
    return false;
  }

  protected static ThreadPool getLocalThreadPool() {
    synchronized (localThreadPoolLockObject) {

          if (RMIClient.localThreadPool == null) {
            RMIClient.localThreadPool = new ThreadPool(Thread.currentThread().getThreadGroup(),
                                                 true);
            RMIClient.localThreadPool.init();
          }

          return RMIClient.localThreadPool;
      }
  }

    RemoteInvocationHandlerFactory getFactory(ObjectInfo info)
    {
        return null;
  }

    RemoteInvocationHandlerFactory getFactory(Class type)
    {
        return null;
  }


    /**
     * Looks up the servers of an application within this client's island.
     */
    ServerIdentification[] getServers(String host, int port, String application) throws IOException{

    return RMIConnection.getServers(host, port, application, m_island);
  }

  /**
   * Returns whether there is a client listening to this port, right now (always false for the client)
   */
  boolean isListeningToPort(int p) {
      return false;
  }

    static RMIClient newDedicatedClient(){
        RMIClient rmi = new RMIClient();
        rmi.dedicatedConnection = true;
        return rmi;
    }

    /**
     * Gets an instance of an RMIClient.
     */
    static synchronized RMIClient getInstance(){
        if (instance == null)
        {
            instance = new RMIClient();
        }

        return instance;
    }

    protected boolean isUndefinedDomain(String domain){
        return false;
    }

    /**
     * A client context looks up through the server of its own provider URL (RMIContext.getPort),
     * so the same application at two providers is two contexts; a server keeps one per application.
     */
    protected Object contextKey(String domain, Map environment) {
        return isClientInstance() && environment != null ? domain + " " + environment.get(Context.PROVIDER_URL) : domain;
    }
}
