/*
 * Runs one selector loop that accepts connections on the registered server channels and hands
 * readable kept-alive connections to a thread pool. Accept handlers are collected with
 * addAcceptHandler. connect opens the selector and then connects each handler. run repeats
 * housekeeping and select until alive is cleared, then shuts the handlers and channels down. Other
 * threads ask for read readiness through SelectorThreadTask, which queues the handler and wakes
 * the selector; the selector thread does the registration itself. setAlive(false) wakes the
 * selector and blocks until run has left its loop.
 */
package oracle.oc4j.network;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

public class NIOServerSocketDriver implements Runnable
{

    final static int ONE_SECOND = 1000;
    
    private ArrayList acceptHandlers;
    private volatile boolean alive;
    private Selector selector;
    private transient boolean exitSelectorThread = false;

    /**
     * Bounds how long one select blocks, so housekeeping runs at least this often without a
     * wakeup. Long.getLong falls back to 60000 ms when the property is unset or not a number.
     */
    private long selectTimeout = Long.getLong("selector.timeout.milli.sec",
					      60000L).longValue();

    /**
     * Starts true, so shutSelfDown called before run ever starts does not wait. run clears it on
     * entry and sets it again in its finally block.
     */
    private volatile boolean exitRunMethod = true;
    /**
     * Set from other threads and read by the selector thread in selfHouseKeeping, which clears it
     * after one pass over the handlers.
     */
    private volatile boolean acceptHandlerHousekeepingNow;
    /**
     * Guards the exitRunMethod handoff between the end of run and the wait in shutSelfDown.
     */
    private Object shutdownSync = new Object();
    private SelectorThreadTask selectorThreadTask;
    
    public NIOServerSocketDriver()
    {
	reset();
    }

    /**
     * Registration needs a non-blocking channel and the selector made by connect, so connect must
     * run first. The handler is attached to the key, and handleAccept reads it back from there.
     */
    public void selectForAccept( ServerSocketAcceptHandler _acceptHandler) throws IOException
    {
	ServerSocketChannel _serverSocketChannel = _acceptHandler.getServerSocketChannel();
        _serverSocketChannel.configureBlocking(false);
        _serverSocketChannel.register(selector,
				      SelectionKey.OP_ACCEPT,
				      _acceptHandler);
    }				      


    public void addAcceptHandler(ServerSocketAcceptHandler _acceptHandler)
    {
	acceptHandlers.add(_acceptHandler);
    }

    public void selectForRead( ServerSocketReadHandler handler )
    {
	selectorThreadTask.selectForRead(handler);
    }

    /**
     * The selector is opened before any handler connects, so it is ready for selectForAccept.
     */
    public void connect() throws IOException
    {
	selector = Selector.open();
	for (int i = 0; i < acceptHandlers.size(); i++)
	{
	    ((ServerSocketAcceptHandler)acceptHandlers.get(i)).connect();
	}
    }

    protected void handleAccept( SelectionKey key ) throws IOException
    {
	// Accept the new connection
	ServerSocketChannel server = (ServerSocketChannel) key.channel();
	SocketChannel acceptedSocketChannel = server.accept();
	ServerSocketAcceptHandler handler = (ServerSocketAcceptHandler)key.attachment();
	// The accepted socket is switched to blocking for its stream I/O, then passed with its key to
	// the handler that owns the server channel.
	acceptedSocketChannel.configureBlocking(true);
	handler.procAccepted(key, acceptedSocketChannel, acceptedSocketChannel.socket());
    }

    protected void handleRead( SelectionKey _key )
    {
	ServerSocketReadHandler handler;
        try
        {        
            handler = (ServerSocketReadHandler)_key.attachment();

	    // When idle tracking is on and the handler cannot be taken off the idle list, the key is
	    // left registered and nothing is launched.
	    if (handler.acceptHandler.isIdleTimeoutNeeded() && !handler.acceptHandler.removeFromIdle(handler))
	    {
		return;
	    }
	    
	    // The key must be cancelled before blocking mode is set; switching to blocking fails while
	    // the channel still has a valid key. A cancelled key is no longer valid, so the next line
	    // succeeds.
	    _key.cancel();
	    _key.channel().configureBlocking(true);
        } catch (IOException e)
        {
	    if(ServerSocketDriver.logger.isLoggable(Level.FINE))
	    {
		ServerSocketDriver.logger.log( Level.FINE,
					      "Read handler was just removed (correctly)", e );
	    }
            return;
        }
	// Runs only when cancelling and switching succeeded; the pool thread then does the blocking
	// read through the handler's SafeRunnable.
	handler.acceptHandler.getThreadPool().launch(handler.getSafeRunnable());
    }

    protected boolean isAlive()
    {
	return alive;
    }

    /**
     * Also used as construction: it replaces the handler list and the register queues and marks
     * the driver alive.
     */
    public void reset()
    {
	acceptHandlers = new ArrayList();
	setAlive(true);
	selectorThreadTask = new SelectorThreadTask();
    }

    //selector thread housekeeping
    //delayed registers from other threads
    //housekeeping of accept handler threads
    void setAcceptHandlerHousekeepingNow(boolean b)
    {
	acceptHandlerHousekeepingNow = b;
    }

    protected void selfHouseKeeping()
    {
	selectorThreadTask.procDelayedRegisters();
	// Runs the per-handler housekeeping only when requested, then clears the request.
	if (acceptHandlerHousekeepingNow)
	{
	    for (int i = 0; i < acceptHandlers.size(); i++)
	    {
		((ServerSocketAcceptHandler)acceptHandlers.get(i)).selectorThreadHouseKeeping();
	    }
	    setAcceptHandlerHousekeepingNow(false);
	}
    }

    public void run()
    {
	exitRunMethod = false;
	try
	{
	    waitForAlive();
	    while( isAlive() )
	    {
		// Both catches log and keep looping, so one failed accept or read does not end the
		// selector thread.
		try
		{
		    //add housekeeping staff to selector thread
		    selfHouseKeeping();
		    select();
		} catch( IOException e )
		{
		    if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
		    {
			ServerSocketDriver.logger.log( Level.WARNING,
						  "IOException in NIOServerSocketDriver:run", e );
		    }
		} catch( Throwable e )
		{
		    if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
		    {
			ServerSocketDriver.logger.log( Level.WARNING,
						  "NON-IOException Throwable in NIOServerSocketDriver:run", e );
		    }
		}
	    }
	    shutdownDriver();
	} finally
	{
	    // Setting the flag and notifying under the same lock that shutSelfDown waits on means its
	    // wakeup cannot be missed.
	    synchronized(shutdownSync)
	    {
		exitRunMethod = true;
		shutdownSync.notify();
	    }
	}
    }

    private void shutdownDriver()
    {
	for (int i = 0; i < acceptHandlers.size(); i++)
	{
	    ((ServerSocketAcceptHandler)acceptHandlers.get(i)).shutdown();
	}
	// Closing the selector leaves its channels open: kept-alive connections waiting for a request
	// are closed here, so their clients reconnect.
	for (Iterator keys = getSelector().keys().iterator(); keys.hasNext(); )
	    try { ((SelectionKey) keys.next()).channel().close(); } catch (Throwable t) {}
	// Closing a channel cancels its key, and selectNow deregisters those keys before the selector
	// is closed. Failures are ignored because shutdown must continue.
	try
	{
	    getSelector().selectNow();
	}catch (Throwable t)
	{
	}
	try
	{
	    getSelector().close();
	}catch (Throwable t)
	{
	}
    }

    private void select() throws IOException
    {
	try
	{
	    // Returns early on a timeout, on a wakeup from another thread, or when keys are ready.
	    selector.select( selectTimeout );
	} catch( ClosedSelectorException e )
        {
	    if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
	    {
		ServerSocketDriver.logger.log( Level.WARNING,
					      "ClosedSelectorException in NIOServerSocketDriver:select", e );
	    }
            return;
        } catch( IOException e )
        {
            // An IOException with this exact message returns quietly. Any other IOException is
            // logged at WARNING first.
            if(e.getMessage().equals( "Interrupted system call" ))
              return;
	    if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
	    {
		ServerSocketDriver.logger.log( Level.WARNING,
					      "IOException in NIOServerSocketDriver:select", e );
	    }
            return;
        } catch( NullPointerException e )
        {
	    // A NullPointerException from select is logged only at FINEST and the pass is skipped.
	    if(ServerSocketDriver.logger.isLoggable(Level.FINEST))
	    {
		ServerSocketDriver.logger.log( Level.FINEST,
					      "NullPointerException in NIOServerSocketDriver:select", e );
	    }
            return;
        }

	Iterator iterator = selector.selectedKeys().iterator();
	while( iterator.hasNext() )
	{
	    SelectionKey key = (SelectionKey) iterator.next();
	    // The selector never empties its selected-key set by itself, so each key is removed here;
	    // otherwise it would be handled again on the next pass.
	    iterator.remove();
	    if( key.isAcceptable() )
	    {
		handleAccept( key );
	    } else if( key.isReadable() )
	    {
	        handleRead( key );
	    } else
	    {
		if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
		{
		    ServerSocketDriver.logger.log( Level.WARNING,
						  "Unhandled key state: " + key);
		}
	    }
	}
    }

    void wakeupSelector()
    {
	try
	{
	    getSelector().wakeup();
	}catch (Throwable e)
	{
	}
    }

    /**
     * Wakes the selector so a select that is blocked returns and run sees alive as false. The
     * wakeup fails harmlessly when connect has not run yet.
     */
    private void shutSelfDown()
    {
	try
	{
	    getSelector().wakeup();
	}catch (Throwable e)
	{
	}	
	// Waits in 100 ms slices and rechecks the flag under the lock, so a lost notify costs at most
	// one slice. Interruptions are ignored and the loop goes on.
	while(!exitRunMethod)
	{
	    try
	    {
		synchronized(shutdownSync)
		{
		    if(!exitRunMethod)
		    {
			shutdownSync.wait(100); //timeout
		    }
		}
	    }catch(Exception ignored)
	    {
	    }
	}  
	try
	{
	    Thread.sleep(250); //another 250 ms to run to bottom
	}catch (Exception ignored)
	{
	}
    }


    public void setAlive( boolean alive )
    {
	this.alive = alive;
	// Clearing alive blocks the caller until run has finished its loop; setting it to true returns
	// at once.
	if (alive == false)
	{
	    shutSelfDown();
	}
    }

    public void setSelectTimeout(long _selectTimeout)
    {
	this.selectTimeout = _selectTimeout;
    }

    /**
     * Cancellation takes effect at the next selection; the server channel itself stays open.
     */
    public void suspendAccept( SelectionKey key )
    {
	key.cancel();
    }

    /**
     * True when at least one handler reports alive, and only those handlers get housekeeping
     * enabled. run calls this before its loop and ignores the result.
     */
    protected boolean waitForAlive()
    {
	boolean atLeastOneAlive = false;
	for (int i = 0; i < acceptHandlers.size(); i++)
	{
	    ServerSocketAcceptHandler handler = (ServerSocketAcceptHandler)acceptHandlers.get(i);
	    if (handler.waitForAlive())
	    {
		atLeastOneAlive = true;
		handler.enableHouseKeeping();
	    }
	}
	return atLeastOneAlive;
    }
			    
    public Selector getSelector()
    {
	return selector;
    }
      

    /**
     * Double-buffered queue of read registrations. Other threads add to the list at index addedTo,
     * and the selector thread swaps lists and registers the one it took.
     */
    public class SelectorThreadTask
    {
	private ArrayList[] delayedRegisters;
	/**
	 * Index, 0 or 1, of the list that new requests go into. It is read and flipped only under
	 * listLock.
	 */
	private int addedTo = 0;
	private Object listLock = new Object();

	public SelectorThreadTask()
	{
	    delayedRegisters = new ArrayList[2];
	    delayedRegisters[0] = new ArrayList(100);
	    delayedRegisters[1] = new ArrayList(100);
	}

	/**
	 * Queues the handler; the selector thread registers it later
	 * in procDelayedRegisters.
	 */
	public void selectForRead( ServerSocketReadHandler handler )
	{
	    try
	    {
		// Register fails on a blocking channel, so the mode is set before the handler is queued
		// for the selector thread.
		handler.getChannel().configureBlocking( false );
                boolean firstInTheList;
		synchronized(listLock)
		{
		    firstInTheList = delayedRegisters[addedTo].size() == 0? true:false;
		    delayedRegisters[addedTo].add( handler );
		}
		// Only the first entry in an empty list wakes the selector, because that wakeup already
		// brings the selector thread round to drain the list. For example, three handlers queued
		// before a drain cause a single wakeup.
		if (firstInTheList)
		{
		    selector.wakeup();
		}
	    } catch( Exception e )
	    {
		if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
		{
		    ServerSocketDriver.logger.log( Level.WARNING, "Exception in NIOServerSocketDriver:selectForRead", e );
		}
	    }
	}

	/**
	 * Registers the queued handlers for read on the selector thread.
	 */
	public void procDelayedRegisters()
	{
	    // A quick check without the lock; a handler added just after it is picked up on the next
	    // pass.
	    if (delayedRegisters[addedTo].size() == 0)
	    {
		return;
	    }	    
	    try
	    {
		// Flushes keys cancelled in handleRead, so that registering the same channel again does
		// not throw CancelledKeyException.
		getSelector().selectNow();
	    }catch (Exception e)
	    {
	    }
	    ArrayList list;
	    synchronized(listLock)
	    {
		list = delayedRegisters[addedTo];
		// After the flip, producers add to the other list, and this thread walks the taken list
		// without holding the lock.
		addedTo = 1 - addedTo; 
	    }
	    int size = list.size();
	    for (int x = 0; x < size; x++)
	    {
		ServerSocketReadHandler handler = (ServerSocketReadHandler)list.get(x);
		try
		{
		    handler.getChannel().register( selector,
						   SelectionKey.OP_READ,
						   handler );
		} catch( CancelledKeyException e )
		{
		    if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
		    {
			ServerSocketDriver.logger.log( Level.WARNING,
						"CancelledKeyException in NIOServerSocketDriver:procDelayedRegisters", e );
		    }
		    synchronized(listLock)
		    {
			// The handler is queued again on the now-active list and retried on a later pass.
			delayedRegisters[addedTo].add(handler);
		    }
		    continue;
		} catch( IOException e )
		{
		    if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
		    {
			ServerSocketDriver.logger.log( Level.WARNING,
						      "IOException in NIOServerSocketDriver:procDelayedRegisters", e );
		    }
		    // A registration that fails with an IOException, such as on a closed channel, drops
		    // the handler and closes its socket.
		    handler.removeImmediate();
		} 
	    }
	    //only selector thread can remove
	    list.clear();
	}
    }

}
