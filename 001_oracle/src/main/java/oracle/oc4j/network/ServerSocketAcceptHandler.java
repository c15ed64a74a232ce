/*
 * Accepts client connections on one server endpoint and limits how many are open at once. Each
 * connection is optionally given an SSL handshake and is then handed to a pooled read handler.
 * Connections arrive through procAccepted, either from the blocking accept loop in BImpl or from
 * the selector-driven NBImpl path. They are counted by ConnectionCount and served by
 * AcceptHandlerHorse, which binds a ReadHandler and runs it. When the handler finishes,
 * endReadHandlerRun either re-registers the connection for reading and adds it to the IdleHandlers
 * list, or releases the handler and decrements the count. When the count reaches the limit,
 * accepting is suspended and the latest socket is held in lastAccepted. It is later served or
 * rejected by procDelayedAccepted, after one idle connection has been expired to free a slot.
 */
package oracle.oc4j.network;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.DoubleLinkedList;
import com.dorbevel.util.DoubleLinkedListNode;
import com.dorbevel.util.ThreadPool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ServerSocketAcceptHandler {
    private NIOServerSocketDriver        serverSocketDriver;
    private ServerSocketChannel          serverSocketChannel;
    private InetSocketAddress            endPoint;
    private ServerSocket                 serverSocket;
    private int                          backlog;
    private boolean                      clientAuth = false;
    private String []                    cipherSuites;
    private ConnectionCount              connMgr;
    private ThreadPool                   reqThreadPool;
    private ThreadPool                   connectionThreadPool;
    private ThreadPool                   emergencyThreadPool;
    /**
     * Longest time, in milliseconds, that a delayed accepted socket waits for a free slot before
     * procDelayedAccepted decides its fate; setMaxWaitingTimeSeconds overwrites it.
     */
    private long                         maxDelayedAcceptWaitTime = 60000;
    private SSLSocketFactory             sslSocketFactory;
    /**
     * Read wait in milliseconds passed by the two-argument endReadHandlerRun.
     */
    private long                         MAX_READ_WAIT=120000;

    // pick up attributes
    protected static boolean             DEFAULT_MORE_REQUEST_FLAG = true;
    private boolean                      defaultMoreRequestFlag = DEFAULT_MORE_REQUEST_FLAG;

    // =======================CONNECTION COUNT CONTROL BEGIN =============
    private boolean                      suspended;
    // housekeeping
    private static final long            DEFAULT_HOUSEKEEPING_INTERVAL = 3000; //3 seconds
    /**
     * Minimum gap in milliseconds between two housekeeping passes.
     */
    private long                         houseKeepingInterval = DEFAULT_HOUSEKEEPING_INTERVAL;
    /**
     * Earliest time housekeeping may run again; Long.MAX_VALUE means housekeeping is off.
     */
    private long                         nextHouseKeeping;
    private IdleHandlers                 idleHandlers;
    private boolean                      blockingAccept, blockingRead;
    private ReadHandlerPool              handlerPool;
    /**
     * Stays -1 until getServerSocketChannel binds; it also keys handler lookups in the pool.
     */
    private int                          localPort = -1;
    public static final int              NO_POOLING = -1;
    public static final int              UNBOUND_POOLING = 0;
    private AcceptImpl                   impl;
    /**
     * Once set, endReadHandlerRun closes connections instead of persisting them, and the accept
     * loop stops.
     */
    private volatile boolean shutdownInvoked;

    // the most recently accepted connection, kept in case accepting gets delayed
    private volatile AcceptedSocketInfo lastAccepted = null;
    /**
     * Set by housekeeping and read by the selector thread, so it is volatile;
     * selectorThreadHouseKeeping clears it after expiring handlers.
     */
    private volatile boolean idleConnectionFound = false; //a flag for house-keeping, when idle connections wake up selector
    /**
     * Read handler pools shared across accept handlers, keyed by pool name; access is synchronized
     * on the map itself.
     */
    private static HashMap sharedPools = new HashMap();

    /**
     * The owner argument is not used; min and max are passed to the pool in the opposite order
     * from this method's parameters.
     */
    private static ReadHandlerPool createHandlerPool
      (int max, int min, ServerSocketAcceptHandler owner) {
        ReadHandlerPool pool = 
          new ReadHandlerPool (min, max, 1000, Long.MAX_VALUE);
        return pool;
    }

    /**
     * Housekeeping starts disabled, accepting defaults to blocking and the connection limit to
     * Integer.MAX_VALUE. connect must still be called to pick and start the accept implementation.
     */
    public ServerSocketAcceptHandler(NIOServerSocketDriver driver, 
                                     InetSocketAddress endPoint, int backlog) {
        serverSocketDriver = driver;
        this.endPoint = endPoint;
        this.backlog = backlog;
        disableHouseKeeping();
        idleHandlers = new IdleHandlers();

        // default settings
        setBlockingAccept(true);
        setBlockingRead(false);
        shutdownInvoked = false;
        connMgr = new ConnectionCount(Integer.MAX_VALUE);
    }
    
    /**
     * Runs on the accept thread (blocking mode) or is invoked per accepted socket. The socket is
     * recorded before counting so that the suspend paths can find it through lastAccepted.
     */
    void procAccepted(SelectionKey selectionKey, SocketChannel clientSocketChannel, Socket socket) {
          
        /** keep a record of this accepted socket, just in case it is blocked **/
        lastAccepted = new AcceptedSocketInfo (selectionKey, clientSocketChannel, socket);
        // When the limit is reached, increment has already suspended accepting. The socket is not
        // launched here; it is served or rejected later by procDelayedAccepted.
        if(!connMgr.increment()) 
          return;
        getThreadPool().launch(new AcceptHandlerHorse(selectionKey, clientSocketChannel, socket));
    }


    /**
     * For a shared pool, the first caller's max and min create it; later callers with the same
     * name get that pool whatever sizes they pass. The handler always registers itself with
     * whichever pool it ends up using.
     */
    public void setPoolOptions (boolean shared,
                                String name, int max, int min) {
      if (!shared)
        handlerPool = createHandlerPool (max, min, this);
      else {
        synchronized (sharedPools) {
          String hpKey = name;
          handlerPool = 
            (ReadHandlerPool) sharedPools.get (hpKey);
          if (handlerPool == null) {
            handlerPool = createHandlerPool (max, min, this);
            sharedPools.put (hpKey, handlerPool);
          }
        }
      }
      handlerPool.register (this);
    }



    // =======================CONNECTION COUNT CONTROL END =============
    private void resumeAccept()
    {            
      // The flag is cleared first so that a decrement racing with the resume does not try to
      // resume again.
      setSuspended(false);
      impl.resumeAccept();
    }


    // =======================CONNECTION COUNT CONTROL END =============

    private void suspendAccept() throws IOException
    {
      // The flag is set before the implementation suspends, because BImpl.suspendAccept blocks and
      // decrement must already see the suspended state to wake it.
      setSuspended(true);
      impl.suspendAccept ();
    }

    public void setSSLSocketFactory(SSLSocketFactory _sslSocketFactory, SSLConfig sslConfig) {
        sslSocketFactory = _sslSocketFactory;
        // Client authentication is on only when a config is present and its needs-client-auth
        // value equals "true", ignoring case; any other value, including null, leaves it off.
        clientAuth = null != sslConfig &&
          "true".equalsIgnoreCase(sslConfig.getNeedsClientAuth ());

        // we don't check the value here as well, cipherSuites == null means default 
        // suites
        cipherSuites = null == sslConfig ? null : sslConfig.getCipherSuites();
    }

    public void setMaxConnection(int maxConnection) {
        connMgr.setMaxConnection (maxConnection);
    }

    public void setBlockingAccept(boolean blockingAccept) {
        this.blockingAccept = blockingAccept;
    }

    public void setBlockingRead(boolean blockingRead) {
        this.blockingRead = blockingRead;
    }

    /**
     * Whether SSL is enabled, i.e. an SSL socket factory has been set.
     */
    protected boolean isSSLEnabled() {
        return sslSocketFactory != null;
    }
    
    private boolean isSuspended() {
        return suspended;
    }
    
    private void setSuspended(boolean supsended) {
        suspended = supsended;
    }

    /**
     * Chooses the blocking or non-blocking implementation from the flag as it stands now, so
     * setBlockingAccept must be called before connect to take effect.
     */
    void connect() throws IOException {
        if (blockingAccept)
            impl = new BImpl ();
        else
            impl = new NBImpl ();

        impl.connect();
    }

    /**
     * On any failure the handler goes back to the pool marked not reusable, and the caller closes
     * the socket and decrements the count.
     */
    private boolean doBindSockets(ServerSocketReadHandler handler,  Socket realSocket, SSLSocket sslSocket) {
            // realSocket should use handler's setSocket
            try {
                handler.bindAcceptHandler(this);
                // bind clientChannel, socket to one handler
                handler.setSockets(realSocket, sslSocket);            
                // bindReadHandler for selectedKey
                handler.bindSocket();
            } catch (Throwable e) {
              handlerPool.releaseHandlerNoEx (handler, false);
              return false;
            }
          return true;
    }
    
    /**
     * time out idle connections. called by the selector thread.
     */
    void selectorThreadHouseKeeping()
    {
       // Runs on the selector thread after housekeeping has woken it, so idle connections are
       // expired there and not on the housekeeping thread.
       if (idleConnectionFound)
       {
           idleHandlers.expireHandlers();
           idleConnectionFound = false;
       }
    }

    /**
     * use handler's safe runnable.
     */
    private void procClientSocket(Socket realSocket, SSLSocket sslSocket, boolean newThread) {
        // The handler is taken from the pool by local port, so getServerSocketChannel must have
        // bound the socket first.
        ServerSocketReadHandler handler = null;
        handler = handlerPool.getHandler (getLocalPort());
        // A binding failure undoes this connection's increment here, because no handler will ever
        // call endReadHandlerRun for it.
        if (!doBindSockets(handler, realSocket, sslSocket)) {
          noExCloseSocket(realSocket, "Exception in socket.close", Level.WARNING);
          connMgr.decrement();
          return;
        }
        // AcceptHandlerHorse passes false because it already runs on a pool thread, so the handler
        // runs inline there.
        if (newThread)            
            getThreadPool().launch(handler.getSafeRunnable ());
        else
            handler.getSafeRunnable().run();    
    }


    /**
     * Returns null when no SSL factory is set, and callers then use the plain socket. Otherwise
     * startHandshake blocks the calling thread until the handshake completes or fails with an
     * IOException.
     */
    protected SSLSocket doSSLHandShaking (Socket clientSocket) throws IOException {
        if (!isSSLEnabled()) {
            return null;
        }

        // The SSL socket is layered over the accepted socket with autoClose true, so closing the
        // SSL socket also closes the underlying one.
        SSLSocket sslSocket = (SSLSocket)sslSocketFactory.createSocket ( clientSocket,
                                                               endPoint.getHostName(),
                                                               endPoint.getPort(), true);
        configureSocket (sslSocket);
        sslSocket.startHandshake();
        return sslSocket;
    }

    /**
     * Cipher suites are changed only when the config listed some; null keeps the factory defaults.
     * The socket is always put in server mode.
     */
    protected void configureSocket (SSLSocket sslSocket) {
        if (null != cipherSuites)
            sslSocket.setEnabledCipherSuites(cipherSuites);
        sslSocket.setWantClientAuth(clientAuth);
        // In JSSE, setNeedClientAuth replaces the earlier setWantClientAuth setting, so this last
        // call decides: true requires a client certificate and false requests none.
        sslSocket.setNeedClientAuth(clientAuth);
        sslSocket.setUseClientMode( false );
    }
    
    
    /**
     * Each shutdown step swallows its own exception so that the close still runs. Only a failure
     * of close itself is logged, and only when a message is given and the level is enabled.
     */
    void noExCloseSocket(Socket socket, String message, Level level) {
        try {
            try
            {
                // For SSL the channel is switched back to blocking first. A socket with no channel
                // just raises an exception here, which is ignored.
                if (isSSLEnabled())
                    //SSL socket, think about doHandShake not called
                    socket.getChannel().configureBlocking(true);
            }
            catch (Exception e)
            {}
            try
            {
                socket.shutdownInput();
            }catch (Exception e)
            {}
            try
            {
                socket.shutdownOutput();
            }catch (Exception e)
            {}                    
            socket.close();
        } catch (Exception e) {
            if (ServerSocketDriver.logger.isLoggable(level) && message != null)
                ServerSocketDriver.logger.log(level, message, e);
        }
    }

    /**
     * A failed close is logged only when a message is given; shutdown passes null, so those
     * failures are silent.
     */
    private void noExCloseServerSocket(ServerSocket sSocket, String message, Level level) {
        try {
            sSocket.close();
        } catch (Exception e) {
            if (ServerSocketDriver.logger.isLoggable(level) && message != null)
                ServerSocketDriver.logger.log(level, message, e);
        }
    }

    protected ServerSocketReadHandler getReadHandler() {
        return new ServerSocketReadHandler();
    }



    // =======================PLUG-IN methods BEGIN======================
    protected boolean overwriteHandleDelayedAccepted()
    {
        return false;
    }
    protected void handleDelayedAccepted(OutputStream os)
    {
    }
    protected ServerSocketReadHandler getTimeoutReadHandler()
    {
        return null;
    }    

    /**
     * Reject the delayed accepted connection because the connection number exceeds the maximum.
     * The socket is always closed and the connection counter decremented.
     */
    public void rejectDelayedAcceptedNoSync()
    {
        // The finally block always closes lastAccepted's socket and decrements the count, even
        // after the early return, so the count drops exactly once per rejected socket.
        try
        {
            // By default the socket is closed without writing anything. A subclass returning true
            // gets the handshake and a chance to write to the client through
            // handleDelayedAccepted.
            if (!overwriteHandleDelayedAccepted())
            {
                noExCloseSocket(lastAccepted.socket, null, Level.WARNING);
                return;
            }
            // A handshake failure is only logged; handleDelayedAccepted still runs on the plain
            // output stream.
            try
            {
                doSSLHandShaking(lastAccepted.socket);
            }
            catch (IOException ioe)
            {
                if (ServerSocketDriver.logger.isLoggable(Level.WARNING))
                    ServerSocketDriver.logger.log(Level.WARNING, "IOException in ServerSocketAcceptHandler$AcceptHandlerHorse:run",ioe);
            }

            try {
              handleDelayedAccepted(lastAccepted.socket.getOutputStream());
            }
            catch (Exception e)
            {
              if (ServerSocketDriver.logger.isLoggable(Level.WARNING))
                  ServerSocketDriver.logger.log(Level.WARNING, "IOException in timing out delayed accepted socket", e);
            }
        } finally {
             noExCloseSocket(lastAccepted.socket, "Exception in socket.close", Level.WARNING);
             connMgr.decrement();
        }
    }
    
    // =======================PLUG-IN methods END======================
    
    public ServerSocketChannel getServerSocketChannel() throws IOException {
        // Opens and binds lazily on first use. shutdown nulls the channel, so a later call opens a
        // fresh one.
        if ( serverSocketChannel == null ) {
            serverSocketChannel = ServerSocketChannel.open();
            serverSocket = serverSocketChannel.socket();
            serverSocket.bind (endPoint, backlog);
            // Port 0 asks the OS for a free port, so the real port is read back from the bound
            // socket; otherwise the configured port is kept.
            if (endPoint.getPort() == 0)
                localPort = serverSocket.getLocalPort ();
            else
                localPort = endPoint.getPort ();
        }
        return serverSocketChannel;
    }
    
    public SocketAddress getEndPoint() {
        return endPoint;
    }

    /**
     * Always returns true after a fixed 50 ms pause; BImpl.run calls it before entering the accept
     * loop.
     */
    public boolean waitForAlive() {
        try { Thread.sleep(50); } catch (InterruptedException e) {}
        return true;
    }

    /**
     * The handler joins the tail of the idle list before the read is registered. On any failure it
     * is removed again, its socket closed and the handler released, which also decrements the
     * count.
     */
    private void persistConnection (ServerSocketReadHandler handler)
    {
        try
        {           
          // register connection to idle DLL
          if (isIdleTimeoutNeeded())
            idleHandlers.addReadHandler (handler);              

          // register the selection key in a persistent loop
          handler.onRegisterForRead();
          // Hands the handler to the driver's selector so its next request arrives as a read event
          // instead of tying up a thread.
          serverSocketDriver.selectForRead(handler);
        }
        catch (Throwable t)
        {              
          if (ServerSocketDriver.logger.isLoggable(Level.WARNING))
            ServerSocketDriver.logger.log(Level.WARNING, "Exception in persisting a connection", t);                
          if (isIdleTimeoutNeeded())
            removeFromIdle(handler);
          noExCloseSocket(handler.getSocket(), null, Level.WARNING);
          endReadHandlerRun(false, handler, 0);
        }        
    }
    
    // =======================READ Handler Methods BEGIN======================    

    void endReadHandlerRun (boolean _moreRequest, ServerSocketReadHandler _readHandler) {
      endReadHandlerRun(_moreRequest, _readHandler, MAX_READ_WAIT);
    }
    
    /**
     * The _readWait argument is not used in this body.
     */
    void endReadHandlerRun (boolean _moreRequest, ServerSocketReadHandler handler, long _readWait) {
        // During shutdown, a connection that wants more requests is force-closed and treated as
        // finished, so it is released rather than re-registered.
        if (shutdownInvoked && _moreRequest) {
            noExCloseSocket(handler.getSocket(), "AcceptHandler shut-down in progress, forcing close the socket", Level.WARNING);
            _moreRequest = false;
        }
        if (_moreRequest)
            persistConnection(handler);
        else
        {          
            // If unbinding throws, the handler is returned to the pool marked not reusable; the
            // count is decremented either way.
            boolean reuseHandler = true;
            //housekeep
            try
              {
                handler.unbindSocket();
              }
            catch (Throwable t)
              {
                reuseHandler = false;
              }
            handlerPool.releaseHandler (handler, reuseHandler);
            connMgr.decrement();
        }
    }
    //=======================READ Handler Methods END======================
    
    public void setThreadPool(ThreadPool _threadPool) {
        reqThreadPool = _threadPool;
    }
    
    public ThreadPool getThreadPool() {
        return reqThreadPool;
    }

    public void setConnectionThreadPool (ThreadPool threadPool) {
        connectionThreadPool = threadPool;
    }

    public ThreadPool getConnectionThreadPool() {
        // Falls back to the request pool when no connection pool is set; BImpl runs its long-lived
        // accept loop on this pool.
        return connectionThreadPool != null ? connectionThreadPool : reqThreadPool;
    }

    public void setMaxWaitingTimeSeconds (long _second)    
    {
        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
        maxDelayedAcceptWaitTime = _second * 1000;
    }


    
    public ThreadPool getEmergencyThreadPool() {
        return emergencyThreadPool;
    }
    
    public void setEmergencyThreadPool(ThreadPool _tpool) {
        emergencyThreadPool = _tpool;
    }

    public NIOServerSocketDriver getDriver() {
        return serverSocketDriver;
    }

    /**
     * The flag is set first so that idle connections closed by clear, and any handler finishing
     * meanwhile, are closed rather than re-persisted.
     */
    public void shutdown() {
        shutdownInvoked = true;
        idleHandlers.clear ();
        impl.shutdown();
        noExCloseServerSocket(serverSocket, null, Level.WARNING);
        handlerPool.unregister     (this);
        // Nulling the channel lets getServerSocketChannel open and bind a new one if this handler
        // is connected again.
        serverSocketChannel = null;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * Fixed at 60000 ms here; an override returning zero or less stops connections being tracked
     * in the idle list.
     */
    public long getIdleSocketTimeout () {
        return 60000;
    }

    boolean isIdleTimeoutNeeded () {
        return getIdleSocketTimeout() > 0;
    }

    /**
     * Rate-limited by nextHouseKeeping. For example, with the 3000 ms interval, a pass at 10000
     * sets the next to 13000, and a call at 12000 returns at once.
     */
    public void housekeeping()
    {
        final long current = System.currentTimeMillis();
        if (current < nextHouseKeeping)
            return;
        nextHouseKeeping = current + houseKeepingInterval;

        // Only the oldest idle entry is checked here. The actual closing happens on the selector
        // thread, which is woken and flagged to run selectorThreadHouseKeeping.
        if (idleHandlers.isConnectionIdleTooLong())
        {
            //we found a idle connection, it will be closed, but we need to wake up the selector thread firstly
            idleConnectionFound = true;
            serverSocketDriver.wakeupSelector();
            serverSocketDriver.setAcceptHandlerHousekeepingNow(true);            
        }
        // Lets NBImpl check whether a suspended accept has passed its deadline; BImpl does nothing
        // here.
        impl.housekeeping(current);
    }

    /**
     * handle the delayed accepted connection: expire one idle connection, then process the
     * delayed connection if the maximum count allows it, otherwise reject it.
     */
    protected void procDelayedAccepted()
    {
        // Closes the oldest idle connection whatever its age. Its release decrements the count and
        // may free a slot for the waiting socket.
        idleHandlers.expireOneHandler();
        // The waiting socket was already counted by increment, so it is launched without counting
        // it again. For example, with a limit of 3 and a count of 3, expiring one idle connection
        // gives 2, which is below 3, so it is served.
        if (!connMgr.maxConnectionsExceed())
        {
            getThreadPool().launch(new AcceptHandlerHorse(lastAccepted.key, lastAccepted.channel, lastAccepted.socket ));
            return;
        }
        else
        {
            // No slot freed, either because there was no idle connection or because a new one took
            // it, so the waiting socket is closed.
            rejectDelayedAccepted();
        }
    }

    protected void rejectDelayedAccepted()
    {
        //maximum count exceeded, reject that delayed accepted connection
        impl.rejectDelayedAccepted();
    }

    // =======================DELAYED ACCEPTED Handler Methods END======================
    
    /**
     * schedule the next housekeeping pass.
     */
    void enableHouseKeeping()
    {
        // Called to start housekeeping; the first pass may run one interval from now.
        nextHouseKeeping = System.currentTimeMillis()+houseKeepingInterval;
    }

    /**
     * turn housekeeping off.
     */
    void disableHouseKeeping()
    {
        // Long.MAX_VALUE makes the time check in housekeeping always return early.
        nextHouseKeeping = Long.MAX_VALUE;
    }

    public boolean removeFromIdle(ServerSocketReadHandler handler) {
        return idleHandlers.removeHandler(handler);
    }

    /**
     * Persistent connections in the order they were re-registered, so the head is the one that has
     * waited longest. Expiring walks from the head and stops at the first connection not yet timed
     * out.
     */
    public class IdleHandlers extends DoubleLinkedList {
        public void addReadHandler (ServerSocketReadHandler handler) {
            addLast(handler.getIdleDLLNode ());
        }

        /**
         * Cancels the selection key and closes the idle connection.
         * @param handler the handler holding resources about the connection.
         */
        private void closeIdleHandler (ServerSocketReadHandler handler) 
        {
            // Cancels the key before closing so the selector does not deliver events for a socket
            // that is about to close. Returns without closing when the channel has no key in the
            // driver's selector.
            try
            {              
                SelectionKey keySelected = handler.getChannel().keyFor(serverSocketDriver.getSelector());                
                if (keySelected == null)
                    return;
                // we can't block the select thread, don't deregister it in the main
                // loop
                // deregister from selector for future Events, this way we will not process already-closed socket
                // XXX. this is an OS call and can block/consume CPU, we might have to make this a seperate thread
                keySelected.cancel();
            }
            catch (Exception e)
            {
                // Failures during shutdown are expected and are not logged.
                if (!shutdownInvoked && ServerSocketDriver.logger.isLoggable (Level.WARNING))
                {
                    ServerSocketDriver.logger.log (Level.WARNING, "Exception in SelectionKey cancel", e);
                }
            }
            
            // close the connection as for now, if read-timeout exception, we will not reuse the session
            noExCloseSocket(handler.getSocket(), "close the idle connection", Level.WARNING);
            // return the handler as failed read
            endReadHandlerRun(false, handler, 0);
            // handler will decrement the connection counter
        }

        public void expireHandlers ()
        {
            // ConnCounterLock is taken before the list lock because closing a handler decrements
            // the count, which can reach BImpl.resumeAccept and lock ConnCounterLock again;
            // holding it first keeps one lock order everywhere.
            long current = System.currentTimeMillis ();
            // The counter lock comes first, as in clear().
            synchronized (connMgr.ConnCounterLock) {
            synchronized (this)
            {
                DoubleLinkedListNode node;
                // The loop stops at the first entry that has not waited too long, since later
                // entries were added after it.
                while ((node = peek ()) != null)
                {
                    ServerSocketReadHandler handler = (ServerSocketReadHandler) node.getRealNode ();

                    //node is not expired, bailout
                    if (!handler.waitTooLongREAD_OP (current))
                        break;

                    closeIdleHandler (handler);
                    // The node is unlinked only after closing; endReadHandlerRun does not remove
                    // handlers from this list.
                    removeFirst ();
                }
            }
            }
        }
        
        /**
         * Unlike expireHandlers, this closes the head entry without checking its age, freeing one
         * slot for a delayed accept.
         */
        public void expireOneHandler ()
        {
            // The counter lock comes first, as in clear().
            synchronized (connMgr.ConnCounterLock) {
            synchronized (this)
            {
                DoubleLinkedListNode node = peek ();

                if (node != null)
                {
                    ServerSocketReadHandler handler = (ServerSocketReadHandler) node.getRealNode ();
                    closeIdleHandler (handler);
                    removeFirst ();
                }
            }
            }
        }

        /**
         * Checks only the head. A false result means either that the list is empty or that its
         * oldest entry is still within the timeout.
         */
        public boolean isConnectionIdleTooLong ()
        {
            long current = System.currentTimeMillis ();
            synchronized (this)
            {
                DoubleLinkedListNode node;
                if ((node = peek ()) != null)
                {
                    ServerSocketReadHandler handler = (ServerSocketReadHandler) node.getRealNode ();
                    return handler.waitTooLongREAD_OP (current);
                }
            }
            return false;
        }       


        /**
         * Returns the list's result for removing the handler's own node.
         */
        public boolean removeHandler (ServerSocketReadHandler handler) {
            return remove (handler.getIdleDLLNode ()) ;
        }

        /**
         * Used by shutdown; it closes and releases every persisted connection, taking the locks in
         * the same order as the expire methods.
         */
        public void clear () {
            synchronized (connMgr.ConnCounterLock) {
                synchronized (this) {
                    DoubleLinkedListNode node;
                    while ((node = peek()) != null) {
                        ServerSocketReadHandler handler = (ServerSocketReadHandler) node.getRealNode ();
                        closeIdleHandler (handler);
                        removeFirst ();
                    }
                }
            }
        }
    }

    /**
     * Snapshot of one accepted socket with its selection key and channel, kept so a delayed accept
     * can be served or rejected later.
     */
    private static class AcceptedSocketInfo
    {
        SelectionKey key;
        SocketChannel channel;
        Socket socket;
        AcceptedSocketInfo (SelectionKey key, SocketChannel channel, Socket socket)
        {
            this.key            = key;
            this.channel        = channel;
            this.socket         = socket;
        }
        /**
         * Copy constructor used by NBImpl.suspendAccept, so nulling the copy's socket in
         * resumeAccept leaves lastAccepted untouched.
         */
        AcceptedSocketInfo (AcceptedSocketInfo info)
        {
            this.key            = info.key;
            this.channel        = info.channel;
            this.socket         = info.socket;
        }

        /**
         * Two records are equal when they refer to the same socket; the argument must be an
         * AcceptedSocketInfo, or the cast throws.
         */
        public boolean equals (Object other)
        {
            AcceptedSocketInfo o = (AcceptedSocketInfo) other;
            return o.socket.equals (socket);
        }
    } 

    /**
     * Strategy for accepting connections: BImpl blocks in a dedicated accept loop, while NBImpl is
     * driven by the driver's selector and by housekeeping.
     */
    interface AcceptImpl
    {
        void connect ()
            throws IOException;

        void housekeeping (long current);
        
        void rejectDelayedAccepted ();
        
        void resumeAccept ();
        
        void suspendAccept()
            throws IOException;
        
        void shutdown ();
    }

    /**
     * Non-blocking accept strategy. While suspended, the driver stops selecting accepts, and the
     * waiting socket is resolved by housekeeping once the deadline passes, or earlier through
     * rejectDelayedAccepted.
     */
    class NBImpl implements AcceptImpl
    {
        private ServerSocketChannel       sChannel;
        /**
         * Time after which housekeeping resolves the waiting socket; Long.MAX_VALUE means no
         * socket is waiting.
         */
        private long                         delayedAcceptedDeadline;
        /**
         * This Mutex is not reentrant, so code holding it must not reach resumeAccept, which
         * acquires it again.
         */
        private Mutex delayedAcceptLock = new Mutex ();
        /**
         * Snapshot of lastAccepted taken at suspension, used to tell whether the socket being
         * rejected is still the one that triggered it.
         */
        private AcceptedSocketInfo        suspendedAccepted;
        
        public void connect ()
            throws IOException
        {
                // nb, so let's make sure our key it's there and accepting..
                resumeAccept();
        }

        /**
         * Fires at most once per suspension, because the deadline is reset to Long.MAX_VALUE
         * before the delayed accept is processed.
         */
        public void housekeeping (long current)
        {
            if (delayedAcceptedDeadline > current)
                return;
            delayedAcceptedDeadline = Long.MAX_VALUE;

            procDelayedAccepted();
        }

        public void resumeAccept()
        {
            try
            {
                delayedAcceptLock.acquire ();

                // Clearing the deadline stops a later housekeeping pass from processing a delayed
                // accept that no longer applies.
                delayedAcceptedDeadline = Long.MAX_VALUE;
                // so since we are no longer accepting anything, we can register
                // ourselves again with updated int ops
                serverSocketDriver.selectForAccept(ServerSocketAcceptHandler.this);
                // Clearing the snapshot's socket marks the suspension as over, so a later
                // rejectDelayedAccepted finds it no longer matches lastAccepted.
                if (suspendedAccepted != null)
                    suspendedAccepted.socket = null;
            }
            catch (Exception e)
            {
              if (ServerSocketDriver.logger.isLoggable(Level.SEVERE))
                ServerSocketDriver.logger.log(Level.SEVERE, "Cannot re-register socket channel for accept", e);
              return;
            }
            finally
            {
                delayedAcceptLock.release ();
            }
        }

        /**
         * Stops the driver selecting accepts for this handler; any exception is ignored.
         */
        public void shutdown ()
        {
            //stop accepting
            try
            {
                suspendAccept ();
            }
            catch (Exception e)
            {}
        }

        public void suspendAccept()
            throws IOException
        {            
            // For example, with the default 60000 ms, a suspension at time 5000 is resolved by the
            // first housekeeping pass at or after 65000.
            delayedAcceptedDeadline = System.currentTimeMillis() + maxDelayedAcceptWaitTime;
            // A copy is kept because lastAccepted is replaced on every new accept.
            suspendedAccepted = new AcceptedSocketInfo (lastAccepted);
            serverSocketDriver.suspendAccept( lastAccepted.key);
        }
        
        public void rejectDelayedAccepted ()
        {
            try
            {
                delayedAcceptLock.acquire ();
                try
                {
                    // If lastAccepted no longer matches the snapshot, another path already dealt
                    // with the suspended socket, so nothing is rejected twice.
                    if ( !lastAccepted.equals (suspendedAccepted))
                        // the suspended connection has already been handled
                        return;

                    // accepting is resumed below, once the lock is released
                    setSuspended(false);
                    // The suspended flag was cleared just before this call, so the decrement
                    // inside it does not call resumeAccept while this thread holds the
                    // non-reentrant Mutex.
                    rejectDelayedAcceptedNoSync ();
                }
                finally
                {
                    delayedAcceptLock.release ();
                }
                // Done after releasing the Mutex: accepting resumes only when a slot is actually
                // free; otherwise only the flag goes back to suspended.
                if (connMgr.maxConnectionsExceed())
                    setSuspended(true);
                else
                    resumeAccept();
            }
            catch (InterruptedException e)
            {
                if (ServerSocketDriver.logger.isLoggable (Level.FINE))
                    ServerSocketDriver.logger.log (Level.FINE, 
                                "Cannot acquire Mutex", e);
            }
        }
    }


    /**
     * Blocking accept strategy, run on one thread from the connection pool. While at the limit,
     * that thread itself waits inside suspendAccept, so no further accept calls are made and new
     * clients queue in the backlog.
     */
    class BImpl implements AcceptImpl, Runnable
    {
        /**
         * Monitor used by run to signal shutdown that the loop has ended.
         */
        private Object shutdownSync = new Object ();
        /**
         * Starts true so that shutdown does not wait if run was never started.
         */
        private transient boolean exitRunMethod = true;

        /**
         * Forces the channel into blocking mode before the loop starts, since serverSocket.accept
         * is called directly.
         */
        public void connect()
            throws IOException
        {
          getServerSocketChannel().configureBlocking(true);
          getConnectionThreadPool().launch(this);                        
        }

        public void housekeeping(long current)
        {}
        
        /**
         * Called on the accept thread from procDelayedAccepted, so the waiting socket is closed
         * and the count decremented without further locking.
         */
        public void rejectDelayedAccepted()
        {            
            rejectDelayedAcceptedNoSync ();
        }

        /**
         * Wakes the accept thread waiting in suspendAccept so it can retry the delayed socket
         * before the wait time ends.
         */
        public void resumeAccept()
        {
            synchronized (connMgr.ConnCounterLock) {
                try {
                    connMgr.ConnCounterLock.notify();
                } catch (Exception e) {}
            }            
        }

        /**
         * Each accepted socket is counted and launched on this thread; an exception inside the
         * loop is logged and the loop continues until shutdown is flagged.
         */
        public void run ()
        {
             exitRunMethod = false;
            try
            {                
                waitForAlive();
                while (!shutdownInvoked)
                {
                    try {
                        // shutdown closes the server socket, which makes this call throw; the loop
                        // then ends because shutdownInvoked is already set.
                        Socket clientSocket = serverSocket.accept();
                        procAccepted(null, clientSocket.getChannel(), clientSocket);
                    } catch (Throwable e) {
                        if (!shutdownInvoked && ServerSocketDriver.logger.isLoggable(Level.WARNING)) {
                            ServerSocketDriver.logger.log(Level.WARNING, "Exception in processing accepted socket", e);
                        }                        
                    }
                }
            }
            catch (Throwable e)
            {
              // Logged only when shutdown is in progress.
              if (shutdownInvoked && ServerSocketDriver.logger.isLoggable (Level.WARNING)) 
                ServerSocketDriver.logger.log (Level.WARNING, "Exception in blocking while loop", e);
            }
            finally
            {
                // Signals under the monitor so that a shutdown waiting on shutdownSync sees the
                // flag change.
                synchronized (shutdownSync)
                {
                    exitRunMethod = true;
                    shutdownSync.notify (); 
                }
            }
        }

        /**
         * Closing the server socket unblocks accept. The loop then waits in 100 ms steps until run
         * reports that it has exited, so no accepts are running once this returns.
         */
        public void shutdown ()
        {
            // is there anything wrong about closing off the serverSocket and
            // not cancelling?
            noExCloseServerSocket(serverSocket, null, Level.WARNING);
            while (!exitRunMethod)
            {
                try
                {
                    synchronized (shutdownSync)
                    {
                        if (!exitRunMethod)
                            shutdownSync.wait (100);
                    }
                }
                catch (Exception e)
                {}
            }            
        }

        /**
         * Runs on the accept thread and blocks it until resumeAccept notifies or
         * maxDelayedAcceptWaitTime passes, whichever comes first.
         */
        public void suspendAccept()
            throws IOException
        {
            //wait until a connection is released or the wait time runs out
            synchronized (connMgr.ConnCounterLock)
            {
                try
                {
                    connMgr.ConnCounterLock.wait(maxDelayedAcceptWaitTime);
                } catch (Exception e) {
                    // Interrupted during shutdown: the waiting socket is closed and its count
                    // removed instead of being processed.
                    if (shutdownInvoked) {
                        noExCloseSocket(lastAccepted.socket, null, Level.WARNING);
                        connMgr.decrement ();
                        return;
                    }
                }
            }
            // Reached on notify, on timeout, or after an exception outside shutdown;
            // procDelayedAccepted then decides whether to serve or reject the waiting socket.
            procDelayedAccepted();
        }
    }

    /**
     * Counts open connections, including the one waiting while accepting is suspended, against a
     * limit, and suspends or resumes accepting as the count crosses it.
     */
    private class ConnectionCount
    {
        private int                  maxConnection;
        /**
         * Changed under this object's lock but read without it in maxConnectionsExceed, so it is
         * volatile.
         */
        private volatile int         connectionCounter;

        /**
         * Monitor used by BImpl to wait and notify about freed slots, and taken first by the
         * IdleHandlers expire and clear methods.
         */
        Object ConnCounterLock = new Object ();
        
        ConnectionCount (int maxConnection)
        {
            setMaxConnection (maxConnection);
        }

        /**
         * Every counted connection must pass through here exactly once: when released, rejected,
         * or failing to bind or handshake.
         */
        void decrement ()
        {
            //decrement the counter
            synchronized (this) {
                connectionCounter--;
            }
            //resume accepting if it is suspended
            if ( isSuspended() && (!maxConnectionsExceed()) )
                resumeAccept();        
        }

        /**
         * The limit counts the connection being accepted too. For example, with a limit of 3, the
         * third concurrent accept brings the count to 3 and triggers suspension.
         */
        protected boolean maxConnectionsExceed()
        {
            return connectionCounter >= maxConnection;
        }

        /**
         * Returns true when the new connection may be served now. Returns false when accepting was
         * suspended, in which case the count still includes the waiting socket.
         */
        boolean increment()
        {
              synchronized (this) {
                  connectionCounter++;
              }

              if (!maxConnectionsExceed()) return true;

              // BImpl.suspendAccept blocks here on the accept thread until the delayed socket has
              // been dealt with.
              try 
                {
                    suspendAccept();
                }
              catch (Exception e) 
                {
                    // If suspending failed, the increment is undone, yet false is still returned,
                    // so the socket is neither served nor counted.
                    synchronized (this) {
                        connectionCounter--;
                    }
                    if (ServerSocketDriver.logger.isLoggable (Level.WARNING)) 
                      ServerSocketDriver.logger.log(Level.WARNING, "Exception in ServerSocketAcceptHandler:suspendAccept", e);
                }
                
              return false;
          }

        void setMaxConnection (int maxConnection)
        {
            this.maxConnection = maxConnection;
        }
       }

    /**
     * Per-connection task on the request pool: it runs the optional SSL handshake, then serves the
     * socket inline with a pooled read handler.
     */
    public class AcceptHandlerHorse implements Runnable {
        private SelectionKey   selectionKey;
        private SocketChannel  clientSocketChannel;
        private SSLSocket      sslSocket;
        private Socket         socket;
        
        public AcceptHandlerHorse(SelectionKey key, SocketChannel cSocketChannel, Socket socket) {
            selectionKey = key;
            clientSocketChannel = cSocketChannel;
            this.socket = socket;
        }
        
        /**
         * The selection key is not used. A null channel skips the handshake entirely, so such a
         * socket is served as plain even when SSL is enabled.
         */
        public void run() {
            try {
                //if ssl, always block this run()
                if (clientSocketChannel != null)
                {
                    //first --service authentication of accepted socket
                    sslSocket = doSSLHandShaking(clientSocketChannel.socket());
                }
                
            } catch (IOException ioe) {
                if (ServerSocketDriver.logger.isLoggable(Level.WARNING))
                    ServerSocketDriver.logger.log(Level.WARNING, "IOException in ServerSocketAcceptHandler$AcceptHandlerHorse:run",ioe);
                // A failed handshake closes the socket and undoes its count here, because no read
                // handler was ever bound to it.
                noExCloseSocket(socket, "Exception in socket.close", Level.WARNING);
                connMgr.decrement ();
                return;
            }                            
            // sslSocket is null when SSL is disabled; procClientSocket passes both sockets to the
            // handler, which decides which one to use.
            procClientSocket(socket, sslSocket, false);
        }
    }
}
