/*
 * Server end of one RMI client connection: it opens a transport over a NetworkConnection, checks
 * the protocol, authenticates the client and then dispatches each received command, either as a
 * protocol command or as a request for the message handler. The connection runs on the server's
 * connection thread pool. mayStartConnectionThread registers it with the server once the checks
 * pass, and listenForOrmiCommands unregisters it when listening ends. It takes part in an LRU map
 * of connections through a weak reference: every command touches its entry, close logs it as
 * closed by the LRU, and an active thread counter tells whether it is busy. A local admin login
 * can be accepted by comparing the password with a formfactor file under a configured home
 * directory.
 */
package com.dorbevel.server.rmi;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.server.rmi.administration.RMIConnectionInfo;
import com.dorbevel.util.OC4JRuntimeProperties;
import com.dorbevel.util.ThreadPoolThread;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.rmi.RMIMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.rmi.Authenticatable;
import oracle.oc4j.rmi.RmiCommandSource;
import oracle.oc4j.rmi.RmiTransport;
import oracle.oc4j.rmi.ServerRmiTransport;
import oracle.oc4j.util.ActiveResource;
import oracle.oc4j.util.Closeable;
import oracle.ons.ONS;

public class RMIServerConnection
    extends RMIConnection implements Authenticatable, Closeable, ActiveResource{

  private static final Logger m_logger = TraceLogger.getLogger( RMIServerConnection.class );

  private RMIServer m_server;
  /**
   * Context class loader captured only when the connection is built on a servlet request thread,
   * and passed to the handler at authentication.
   */
  private ClassLoader m_overridingLoader;
  /**
   * Created by authenticateConnection or createMessageHandler; getConnectionInfo, closeContext and
   * command dispatch expect it to be set.
   */
  private ServerRmiMessageHandler m_handler;
  private ServerRmiTransport m_transport;
  /**
   * Held weakly so this connection does not keep the LRU map reachable.
   */
  private WeakReference m_memberOfLRUMap;
  /**
   * Number of threads currently working on this connection; isActive reports busy while it is
   * above zero.
   */
  private SynchronizedInt activeThreads = new SynchronizedInt(0);

  RMIServerConnection( RMIServer server, NetworkConnection connection )
    throws IOException {
    super(server);
    m_server = server;
    // The timeout is applied to the network connection and the servlet loader is captured before
    // the transport is created and opened for this connection's protocol.
    setTimeout(server, connection);
    if (isServletThread())
      m_overridingLoader = Thread.currentThread().getContextClassLoader();
    m_transport = ServerRmiTransport.createRmiTransport( connection );
    m_transport.openConnection( connection, getProtocol());
  }

  void setLRUMapMembership(Map memberOf) throws IOException{
      // the reference to the LRU map is held weakly
      m_memberOfLRUMap = new WeakReference(memberOf); 
  }
  
  /**
   * Tells whether a reference to an LRU map has been set
   * for this connection.
   */
  boolean isMemberOfLRUMap(){
      return null != m_memberOfLRUMap;
  }
  
  void notifyIsActive(){
    // touching the entry in the LRU map marks this connection
    // as recently used
      final Map lruMap = isMemberOfLRUMap() ? (Map) m_memberOfLRUMap.get():
                        null;
      // Nothing is touched if the reference was never set or the map has already been collected.
      if( null != lruMap) lruMap.get( this );
  }
  
  private boolean isServletThread() {
    return CommonThreadState.getCurrent().isServletRequestThread();
  }

  private void setTimeout(RMIServer server, NetworkConnection connection) 
    throws IOException{
    if(  server.getConfig() != null &&
         server.getConfig().getServerConnectionTimeout() > 0){
      // The configured value is in seconds and converted to milliseconds, so 30 becomes 30000; no
      // config or a value of zero or less leaves the connection's timeout as it is.
      connection.setTimeout( ( server.getConfig().getServerConnectionTimeout()*1000) );
    }
  }

  public RMIConnectionInfo getConnectionInfo() {
    return m_handler.getConnectionInfo(m_transport);
  }
  
  /*
   * Authenticatable implementation.
   */
  public void authenticateConnection(String domainName, Credentials credentials)  
    throws RMILoginFailedException {

    // Creates a fresh handler for the requested domain, replacing any earlier one. A local admin
    // connection skips login and gets the user manager's admin user; every other client goes
    // through the handler's login, which can throw RMILoginFailedException.
    m_handler = ServerRmiMessageHandler.createMessageHandler(
         m_server,
         domainName,
         getProtocol(),
         m_server.getRequestThreadPool(),
         null );
    m_handler.setOverridingClassLoader(m_overridingLoader);
    if(isOpmnLocalAdminConnection(   credentials.getUsername(), 
                                     credentials.getPassword()) ){
      m_handler.setUser(m_server.getUserManager().getAdminUser());
    } else {
      m_handler.login( credentials );
    }  
  }

  /**
   * Disconnects from the client if the passed context is
   * the one associated with this connection.
   *
   * @param context  The context to close
   * @param reason   The reason for disconnecting
   */
  
  void closeContext(RMIContext context, String reason){
      // The client is disconnected only when the given context equals the handler's current one.
      if(context.equals(m_handler.getContext())){
          disconnect( reason , false);
       }
  }
  
  protected void createMessageHandler() 
    throws InstantiationException {
    // This handler is bound to the server's default context; a server without config gets a null
    // access region set.
    m_handler = new ServerRmiMessageHandler(
       getProtocol(),
          m_server.getThreadMediator(),
          (RMIServerContext)m_server.getDefaultContext(),
          null,
          null,
          getSubjectPropagationAccessRegionSet());
  }
  
  private AccessRegionSet getSubjectPropagationAccessRegionSet(){
    if(null == m_server.getConfig()) 
          return null;
          
      return m_server.getConfig().getSubjectPropagationAccessRegionSet();
      
  }
  
  void startConnection() {
      m_server.getConnectionThreadPool().launch( this );
  }

  protected boolean mayStartConnectionThread() throws IOException{
     boolean protocolValid = makeProtocolChecks();
     if( protocolValid){
       // The connection is registered with the server only after the protocol checks pass; a peer
       // identification request or a failed login returns false.
       m_server.addHandler( this );
     }
    return (protocolValid);
  }

  protected String getConnectionThreadName(Thread thread) {
    // Assumes the pool thread is a ThreadPoolThread, giving names such as
    // RMIServerConnectionThread-7.
    return new StringBuffer()
      .append("RMIServerConnectionThread-")
      .append(((ThreadPoolThread)thread).getInternalId())
      .toString();
  }  
  
  protected void initializeConnectionThread() {
      // EMPTY IMPLEMENTATION
  }

  public ServerRmiMessageHandler getHandler() {
    return m_handler;
  }

  public void processReceivedCommand(int command, 
            ClassLoaderObjectInputStream in) throws IOException{
    // Every received command refreshes this connection's LRU entry before it is handled.
    notifyIsActive();
    if( isCommand( command )) {
      handleOrmiCommand(command, in);
    } 
    else {
      // Non-protocol commands go to the handler together with the transport's output stream, cast
      // to RMIServerOutputStream, and the peer's address container.
      m_handler.dispatchRequest( in, 
                (RMIServerOutputStream)m_transport.getObjectOutputStream(), 
                this,
                command,
                m_transport.getAddressContainer());
    }
  }
  
  protected void receiveDomainSetting(String domain){
    RMIServerContext context =
      m_server.getServerContext(domain,false);
      
    // Switches the handler to the context of the domain named by the client.
    m_handler.setContext(context);
  }

  private boolean makeProtocolChecks() throws IOException,EOFException{
    int protocolIdentifier = 0;
    try {
      // Only the peer identification request answers and disconnects here; every other identifier
      // proceeds to the client handshake, with this connection passed for both callback roles.
      protocolIdentifier = m_transport.getProtocolType( 
        getProtocol() );
      // peer server identification request
      if (protocolIdentifier == 228) {
        m_server.writePeerServerIdentifications(
          m_transport.getOutputStream(),
          m_transport.getClusteredApplicationName());
        disconnect("Done", false);
        
        return false;
      }
      else {
        m_transport.acceptClientHandshake( getProtocol(), this, this);
        return true;
      }
    } catch (RMILoginFailedException e) {
      // report the login failure to the client
      IOUtils.writeCompressedInt(m_transport.getOutputStream(),
           11 );
      IOUtils.writeUTF( m_transport.getOutputStream(), e.getMessage());
      // Flushed before disconnecting so the status code and the login failure message reach the
      // client.
      m_transport.getOutputStream().flush();
      disconnect(e.getMessage(), false);
      return false;
    }
  }

	 /**
	     * Tells whether this is a connection from the local host
	     * logging in as admin with the password found in the
	     * .formfactor file used by OPMN. <br>
	     * 
	     * This is only considered when the server treats localhost
	     * as admin, and only when both ends of the connection are
	     * the local address.
	     * 
	     * Please use this with care, it circumvents the normal
	     * password checking mechanisms.
	     */
	    protected boolean isOpmnLocalAdminConnection(
	                       String username, 
	                       String password) {
	        InetAddress thisServer;
	        InetAddress remoteEndOfThisConnection;
	        boolean specialConnection = false;
	        
	        // Any exception during the check, such as an unreadable formfactor file, is logged at
	        // finer level and leaves the result false.
	        if (username != null && password != null) {
	            boolean localhostIsAdmin;
	            localhostIsAdmin = m_server.isLocalhostAdmin();
	        
	            
	            if (localhostIsAdmin) {
	                try {
	                    
	                    try {
	                        // A socket connection supplies both addresses; any other address
	                        // container gives only the remote address, and the local end falls
	                        // back to InetAddress.getLocalHost.
	                        SocketNetworkConnection con = 
	                            (SocketNetworkConnection)this.m_transport.getAddressContainer();
	                        thisServer = con.getLocalAddress();
	                        remoteEndOfThisConnection = con.getInetAddress();
	                    }
	                    catch(ClassCastException e) {
	                        remoteEndOfThisConnection =  
	                             this.m_transport.getAddressContainer().getInetAddress();
	                        thisServer = InetAddress.getLocalHost();
	                    }
	        
	                    if (thisServer.equals(remoteEndOfThisConnection)) {
	                        String home = getFormFactorHome();
	                        // Example: a client whose address equals both the server's address and
	                        // RMIServer.LOCAL_ADDRESS, logging in as "admin" with exactly the
	                        // formfactor text, passes; any other username with the same password
	                        // does not.
	                        if (home != null && 
	                            thisServer.equals(RMIServer.LOCAL_ADDRESS) && 
	                            username.equals("admin") && 
	                            password.equals(readFormFactor(home)))
	                            specialConnection = true;
	        	        }
	        	    }
	        	    catch (Exception e) {
	        	        RMIMessages.finerThrowable(e);
	        	    } // End of try/catch
	                
	        } // End, privilege is admin
	            
	    } // End, not null args
	        
	        return specialConnection;
	  }

    static String getFormFactorHome() {
        // The local home property is preferred and the ONS home property is the fallback; a null
        // result rejects the admin shortcut.
        String home = OC4JRuntimeProperties.getOracleOc4jLocalhome();
        if (home == null)
          home = OC4JRuntimeProperties.getOracleOnsOraclehome();
        return home;      
    }
    /** Reads the formfactor password
     *  @param oraclehome  ORACLE_HOME directory
     *  @exception IOException  Thrown when the formfactor cannot be read
     */
    private static String readFormFactor(String oraclehome)
        throws IOException
    {
        String formfactor;
        try {
            // The ONS class is used when present; if it is missing at runtime, the
            // NoClassDefFoundError leads to reading the file directly.
            formfactor = ONS.readFormFactor(oraclehome);
        } catch (NoClassDefFoundError err) {
            // No ONS classes, read the formfactor file directly
            formfactor = null;
            String fname = getFormFactorFileName(oraclehome);
            FileInputStream fis;
            try {
                fis = new FileInputStream(fname);
            } catch (Exception e) {
                throw new IOException("Unable to open formfactor file " + fname);
            }
            
            int len;
            try {
                // A single read of at most 48 bytes is decoded with the platform default charset,
                // and the whole result, including any trailing characters, becomes the password to
                // match.
                byte [] buffer = new byte[48];
                len = fis.read(buffer);
                if (len > 0) {
                    formfactor = new String(buffer, 0, len);
                }
                fis.close();
            } catch (IOException e) {
                // The IOException's message picks which wrapped message is thrown; either way the
                // original exception is replaced.
                if (e.getMessage().equals("End of stream encountered"))
                    throw new IOException("No entry found in formfactor file " + fname);
                else 
                    throw new IOException("I/O error encountered reading formfactor file " + fname);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {}
            }
            // An empty file, where read returns -1, is reported as having no entry.
            if (len <= 0)
                throw new IOException("No entry found in formfactor file " + fname);
            return formfactor;
        } catch (RuntimeException ex) {
          // ONSException is recognized by its class name
          if ( ex.getClass().getName().equals("oracle.ons.ONSException") )
            throw new IOException("ONS reports: " + ex.getMessage() );
          else
            throw ex;
        }

        return formfactor;
    } // End, readFormFactor method

    static String getFormFactorFileName(String oraclehome) {
        // Example: home /opt/home gives /opt/home/opmn/conf/.formfactor where the separator is
        // "/".
        String fname = new StringBuffer()
        .append(oraclehome)
        .append(File.separator)
        .append("opmn")
        .append(File.separator)
        .append("conf")
        .append(File.separator)
        .append(".formfactor")
        .toString();
        
        return fname;
    }
         


  protected void resetState(String disconnectMessage){
      // Transport resources are reclaimed first, then superclass state is reset, and the handler
      // is reset only if one was ever created.
      m_transport.reclaimResources();
      super.resetState(disconnectMessage);
      if(m_handler != null)
        m_handler.reset();
  }

  protected boolean isDisconnectOnInterrupt(){
    return true;
  }

  protected RmiTransport getTransport() {
        return m_transport;
  }

    protected RmiCommandSource.MessageIn receiveInputMessage()
                                                          throws IOException {
        return getProtocol().getMessageIn( this, getTransport() );
    }

    protected void listenForOrmiCommands() {
        // Runs until listening ends and then unregisters from the server, balancing addHandler in
        // mayStartConnectionThread.
        super.listenForOrmiCommands();
        m_server.removeHandler( this );
    }

    protected void incrementActiveThreadCount(){
        // SynchronizedInt makes increment and decrement atomic so concurrent threads keep an
        // accurate count; each change is logged at FINEST with the new value.
        final int val = activeThreads.increment();
        m_logger.log(Level.FINEST, new StringBuffer().append(this).
                                   append(" : activeThreadCount is incremented : ").
                                   append(val).toString());
    }
    
    protected void decrementActiveThreadCount(){
        final int val = activeThreads.decrement();
        m_logger.log(Level.FINEST, new StringBuffer().append(this).
                                   append(" : activeThreadCount is decremented : ").
                                   append(val).toString());
    }

    public void close() throws IOException{
        // Disconnects with a fixed reason, then logs the forced close.
        disconnect("LRU connection", false);
        m_logger.log(Level.FINEST, new StringBuffer().append(this).
                                   append(" : RMI connection is forcefully closed by LRU.").toString());
    }
    
  public boolean isActive(){
    return activeThreads.get() > 0;
  }
  
}
