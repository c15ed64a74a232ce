/*
 * Pools read handler objects shared by one or more accept handlers, on top of the base BBPool. The
 * first accept handler to register becomes the owner and starts the pool; new handlers are made by
 * the owner and bound to it. getHandler takes a pooled handler and rebinds it to the accept
 * handler for the requested port. Unregistering the last user shuts the pool down. The user list
 * and owner are guarded by the registeredUsers monitor.
 */
package oracle.oc4j.network;

import com.dorbevel.util.BBPool;

import java.util.ArrayList;
import java.util.logging.Level;

public class ReadHandlerPool extends BBPool
{
    private ServerSocketAcceptHandler owner;
    private ArrayList registeredUsers = new ArrayList(10);

    public ReadHandlerPool(int min, int max, long maxWaitMilliSecond, long poolTimeout)
    {
	super(min, max, maxWaitMilliSecond, poolTimeout);
    }
    
    /**
     * The owner is set and the pool started only on the first registration; every later call just
     * adds to the list, duplicates included.
     */
    void register(ServerSocketAcceptHandler user)
    {
	synchronized(registeredUsers)
	{
	    if (owner == null)
	    {
		owner = user;
		startPool();
	    }
	    registeredUsers.add(user);
	}
    }

    /**
     * An unknown user is ignored, and a duplicate entry is removed once per call. If the removed
     * user was the owner, the first remaining user takes over. When none remain, the pool is shut
     * down.
     */
    void unregister(ServerSocketAcceptHandler user)
    {
	synchronized(registeredUsers)
	{
	    int i = 0;
	    for (; i < registeredUsers.size(); i++)
	    {
		// Matches by identity, not equals.
		if ((ServerSocketAcceptHandler)registeredUsers.get(i) == user)
		{
		    break;
		}
	    }
	    if (i == registeredUsers.size())
	    {
		return;
	    }
	    registeredUsers.remove(i);
	    if (registeredUsers.size() == 0)
	    {
		shutdown();
	    }
	    else if (owner == user)
	    {
		owner = (ServerSocketAcceptHandler)registeredUsers.get(0);
	    }
	}
    }

    /**
     * Drops all users and the owner under the lock, then destroys the base pool outside it.
     */
    void shutdown()
    {
	synchronized(registeredUsers)
	{
	    registeredUsers.clear();
	    owner = null;
	}
	super.destroy();
    }

    /**
     * Needs a non-null owner, which register sets, to create and bind a new handler.
     */
    protected Object getContextFromBackend() 
    { 
	ServerSocketReadHandler handler = owner.getReadHandler();
	handler.bindAcceptHandler(owner);
	return handler;
    }
    
    /**
     * Discarded handlers are left alone; kept ones have their references cleared, and any failure
     * in doing so is ignored.
     */
    protected void releaseContextToBackend(Object _context, boolean toBeDiscarded) 
    {
	if (toBeDiscarded)
	{
	    return;
	}
	ServerSocketReadHandler handler = (ServerSocketReadHandler)_context;
	try
	{
	    handler.clearFieldsForGC();
	}catch (Throwable ignored)
	{
	}
    }
    
    /**
     * A handler whose accept handler listens on a different port is rebound to the registered user
     * with that port. For example, a handler bound to a handler listening on port 8080 and asked
     * for 443 is rebound to the user on 443. If no user matches, it keeps its old binding.
     */
    public ServerSocketReadHandler getHandler(int port)
    {
	ServerSocketReadHandler handler = (ServerSocketReadHandler)getContext();
	if (handler.acceptHandler.getLocalPort() == port)
	{
	    return handler;
	}
	synchronized(registeredUsers)
	{
	    for (int i = 0; i < registeredUsers.size(); i++)
	    {
		ServerSocketAcceptHandler accept = (ServerSocketAcceptHandler)registeredUsers.get(i);
		if (port == accept.getLocalPort())
		{
		    handler.bindAcceptHandler(accept);
		    break;
		}  
	    }
	    return handler;
	}
    }

    /**
     * keep true passes discard false, and keep false passes discard true.
     */
    public void releaseHandler(ServerSocketReadHandler handler, boolean keep) 
    {
	releaseContext(handler, keep == true? false:true);
    }

    /**
     * Same as releaseHandler, but an exception is logged at WARNING instead of being thrown.
     */
    public void releaseHandlerNoEx(ServerSocketReadHandler handler, boolean b)
    {
	try
	{
	    releaseHandler(handler, b);
	}catch (Exception e)
	{
	    if (ServerSocketDriver.logger.isLoggable(Level.WARNING))
	    {
		ServerSocketDriver.logger.log(Level.WARNING, "Exception in releasing read handler" , e );
	    }
	}
    }

    /**
     * Before a returned handler is kept, its socket and stream references are dropped; discarded
     * handlers are skipped.
     */
    protected void afterRecvContextFromClient(Object context, boolean toBeDiscarded)
    {
	if (toBeDiscarded)
	{
	    return;
	}
	try
	{
	    ((ServerSocketReadHandler)context).beforeCaching();
	} catch (Exception ignored)
	{
	}
    }

}
