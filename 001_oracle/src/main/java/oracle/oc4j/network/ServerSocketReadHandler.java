/*
 * Per-connection handler that runs on a pool thread once its channel is readable. It holds the
 * accepted socket and an optional SSL layer over it, exposes their streams, and through endRun
 * decides whether the connection closes or stays open for more requests. SafeRunnable wraps run:
 * it resets the per-run flags, calls the thread bind and unbind hooks, and reports the outcome to
 * the accept handler's endReadHandlerRun. For idle tracking, onRegisterForRead stamps an expiry
 * time, waitTooLongREAD_OP checks it, and IdleNode links the handler into a list.
 */
package oracle.oc4j.network;

import com.dorbevel.util.DoubleLinkedListNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;

public class ServerSocketReadHandler implements Runnable
{
    ServerSocketAcceptHandler acceptHandler;
    private Socket realSocket;
    private SSLSocket sslSocket;
    private long idleExpiredTime;
    private DoubleLinkedListNode idleDLLNode = new IdleNode();
    private Runnable safeRunnable = new SafeRunnable();
    private boolean moreRequest;
    private boolean endRunInvoked  = false;
    
    private InputStream socketIS;
    private OutputStream socketOS;

    /**
     * Drops only the socket and stream references; the runnable and the idle node stay, so the
     * handler can be reused.
     */
    public void beforeCaching()
    {
	realSocket = null;
	sslSocket = null;
	socketIS = null;
	socketOS = null;
    }

    /**
     * Also drops the runnable and the idle node, so getSafeRunnable and getIdleDLLNode return null
     * afterwards.
     */
    public void clearFieldsForGC()
    {
	realSocket = null;
	sslSocket = null;
	socketIS = null;
	socketOS = null;
	safeRunnable = null;
	idleDLLNode = null;
    }

    public void bindAcceptHandler(ServerSocketAcceptHandler handler)
    {
	acceptHandler = handler;
    }

    /**
     * The streams come from the SSL socket when one is given. On failure the error is logged and
     * rethrown, and the socket fields stay set.
     */
    public void setSockets(Socket _socket, SSLSocket _sslSocket) throws IOException
    {
        realSocket = _socket;
	sslSocket = _sslSocket;
	try
	{
	    socketIS = getSocket().getInputStream();
	    socketOS = getSocket().getOutputStream();
	} 
	catch( IOException e )
	{
            if(ServerSocketDriver.logger.isLoggable(Level.WARNING))
            {
                ServerSocketDriver.logger.log( Level.WARNING, "Cannot get socket input and output streams", e );
	    }
	    throw e;
	}
    }

    /**
     * The SSL socket is preferred for I/O, while getAcceptedSocket and getChannel keep using the
     * plain accepted socket.
     */
    protected Socket getSocket()
    {
	return sslSocket != null? sslSocket:realSocket;
    }
    
    protected void initReadHandler()
    {
    }

    protected Socket getAcceptedSocket()
    {
	return realSocket;
    }
    
    /**
     * The base run writes a fixed message and ends with endRun(false), which closes the socket.
     */
    public void run()
    {
	try
	{
	    getOutputStream().write( "Default ReadHandler invoked".getBytes() );
	    getOutputStream().flush();
	    endRun(false);
	} catch( Exception e )
        {
            if(ServerSocketDriver.logger.isLoggable(Level.FINE))
            {
                ServerSocketDriver.logger.log( Level.FINE, "IOException in ServerSocketReadHandler:run", e );
            }
        }
    }

    /**
     * Only the first call in a run counts, and SafeRunnable resets the flag before each run. With
     * moreRequest true the socket is left open.
     */
    public void endRun(boolean moreRequest)
    {
	if (endRunInvoked == true)
	{
	    return;
	}
	this.moreRequest = moreRequest;
	endRunInvoked = true;
	if (!moreRequest)
	{
	    acceptHandler.noExCloseSocket(getSocket(), "close the socket", Level.WARNING);
	}
    }

    protected InputStream getInputStream() throws IOException
    {
	return socketIS;
    }
    
    protected OutputStream getOutputStream() throws IOException
    {
	return socketOS;
    }

    public ServerSocketAcceptHandler getAcceptHandler()
    {
	return acceptHandler;
    }
    
    SocketChannel getChannel()
    {
	return realSocket.getChannel();
    }	

    public boolean waitTooLongREAD_OP()
    {
	return waitTooLongREAD_OP(System.currentTimeMillis());
    }
    
    /**
     * A timeout of 0 turns the check off. Otherwise the read has waited too long once current
     * reaches the stamp: registered at 10000 with a 30000 timeout, a check at 39999 is false and
     * one at 40000 is true.
     */
    public boolean waitTooLongREAD_OP(long current)
    {
	if (acceptHandler.getIdleSocketTimeout() == 0)
	{
	    return false;
	}
	if (current >= idleExpiredTime)
	{
	    return true;
	}
	return false;
    }
    
    /**
     * Must be called when the handler is registered for read, or the check compares against a
     * stale or zero expiry.
     */
    void onRegisterForRead()
    {
	idleExpiredTime = System.currentTimeMillis() + acceptHandler.getIdleSocketTimeout();
    }
    
    /**
     * Lets the handler be found again from its list node through getRealNode.
     */
    public class IdleNode extends DoubleLinkedListNode
    {
	public Object getRealNode()
	{
	    return ServerSocketReadHandler.this;
	}
    }

    public DoubleLinkedListNode getIdleDLLNode()
    {
	return idleDLLNode;
    }
    
    public void bindSocket() throws Exception
    {
    }

    public void unbindSocket()
    {
    }

    public void bindThread() throws Exception
    {
    }
    
    public void unbindThread()
    {
    }

    
    /**
     * Closes an open socket, removes the handler from the idle list when idle tracking is on, and
     * logs any failure at FINE.
     */
    void removeImmediate()
    {
	try
	{
	    if (!realSocket.isClosed())
	    {
		// Clearing the flag makes the next endRun close the socket even if endRun already ran.
		endRunInvoked = false;
		endRun(false);
	    }
	    if (acceptHandler.isIdleTimeoutNeeded())
	    {
		acceptHandler.removeFromIdle(this);
	    }
	}catch (Throwable e)
	{
	    if(ServerSocketDriver.logger.isLoggable(Level.FINE))
	    {
		ServerSocketDriver.logger.log( Level.FINE, "IOException in ServerSocketReadHandler:removeImmediate", e );
	    }
	}
    }
    Runnable getSafeRunnable()
    {
	return safeRunnable;
    }
    /**
     * Both paths run the same cleanup: unbind the thread, close the socket when run did not call
     * endRun, and report moreRequest and the idle timeout to the accept handler. Errors in these
     * steps are swallowed.
     */
    public class SafeRunnable implements Runnable
    {
	public void run()
	{
	    try
	    {
		// Resets the flags so that a handler reused for a new request starts with the socket set
		// to close.
		moreRequest = false;
		endRunInvoked  = false;
		bindThread();
		ServerSocketReadHandler.this.run();//we can only catch Throwable, thread should still be there
	    }catch (Throwable tx)
	    {
		try
		{
		    unbindThread();
		}catch (Throwable t)
		{
		}
		try
		{
		    // A run that never called endRun gets its socket closed here.
		    if (endRunInvoked == false)
		    {
			endRun(false);	//close the socket
		    }
		    acceptHandler.endReadHandlerRun(moreRequest, ServerSocketReadHandler.this,
						    acceptHandler.getIdleSocketTimeout());
		}catch (Throwable t)
		{
		}
		return;
	    }
	    try
	    {
		unbindThread();
	    }catch (Throwable t)
	    {
	    }
	    try
	    {
		if (endRunInvoked == false)
		{
		    endRun(false);	//close the socket
		}
		acceptHandler.endReadHandlerRun(moreRequest, ServerSocketReadHandler.this,
						acceptHandler.getIdleSocketTimeout());
	    }catch (Throwable ignored)
	    {
	    }
	}
    }
}
