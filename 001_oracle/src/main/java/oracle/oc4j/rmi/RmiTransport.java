/*
 * Manages one network connection for remote calls. It wraps the connection's raw streams in
 * buffered streams, builds object input and output streams on top of them on first use through
 * subclass factory methods, and hands out message objects that read or write single calls.
 * openConnection must run before any stream or message method, because it creates the buffered
 * streams that everything else sits on. disconnect and closeDataStreams drop all four stream
 * fields, so the next use rebuilds them. Continuous messages share one object stream per direction
 * across calls, while a discrete incoming message reads a length-prefixed block into memory and
 * decodes it with its own stream.
 */
package oracle.oc4j.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public abstract class RmiTransport implements RmiCommandSource
{
    /**
     * rmiTransportClass is still null when this initializer runs, so classForName resolves the
     * class and caches it in that field.
     */
    private static Logger  m_logger    = TraceLogger.getLogger(RmiTransport.rmiTransportClass == null?(rmiTransportClass = classForName("oracle.oc4j.rmi.RmiTransport")):RmiTransport.rmiTransportClass);

    /**
     * The connection to the server.
     */
    protected NetworkConnection      m_connection;

    /**
     * Null until a disconnect. disconnect stores the given message, or an empty string when given
     * null, and openConnection clears it again.
     */
    private String                   m_disconnectMessage;

    /**
     * Buffered wrappers created by openConnection; the lazily built object streams are layered on
     * these.
     */
    private OutputStream             m_outputStream;
    private InputStream              m_inputStream;
    // object streams are created lazily on top of the raw streams
    private ClassLoaderObjectInputStream             in;
    private RMIOutputStream              out;

    public RmiTransport()
    {
    }

    /**
     * Only stores the connection; the buffered streams stay null until openConnection runs.
     */
    public RmiTransport(NetworkConnection connection)
    {
        m_connection = connection;
    }

    /**
     * True whenever a connection object is held, whether or not the socket behind it is still
     * usable.
     */
    public synchronized boolean isConnected()
    {
        return m_connection != null;
    }

    /**
     * Does nothing when already disconnected. The stream fields are cleared before closing, so a
     * later openConnection starts fresh. An IOException from close is swallowed, and the finally
     * always nulls m_connection, so isConnected reports false even when close fails.
     */
    public synchronized void disconnect(String disconnectMessage)
    {
        if (!isConnected())
        {
            return;
        }

        try
        {
            in = null;
            out = null;
    
            m_outputStream  = null;
            m_inputStream	= null;
            m_disconnectMessage = disconnectMessage == null ? "" : disconnectMessage;

            m_connection.close();
        }
        catch (IOException e)
        {
            // don't report this...
        }
        finally
        {
            m_connection = null;
        }
    }

    /**
     * Resetting in and out makes the next continuous message build new object streams over the new
     * buffered streams instead of reusing stream state from an earlier connection.
     */
    public synchronized void openConnection(NetworkConnection connection) throws IOException
    {
        m_connection = connection;
        m_disconnectMessage = null;

        in      = null;
        out     = null;
        
        m_outputStream = new BufferedOutputStream(m_connection.getOutputStream());
        m_inputStream = new BufferedInputStream(m_connection.getInputStream());

    }
    
    public InputStream getInputStream()
    {
        return m_inputStream;
    }
    
    public synchronized OutputStream getOutputStream()
    {
        return m_outputStream;
    }
    
    /**
     * Replaces the shared input object stream that continuous messages read from.
     */
    protected void createObjectInputStream(final RMIConnection connection) throws IOException
    {
        in = doCreateInputStream(getInputStream(), connection);
    }
    
   	/**
   	 * Without a security manager, the subclass factory runs directly; otherwise it runs inside
   	 * doPrivileged. An IOException thrown by the factory is rethrown unchanged, and any other
   	 * checked exception is wrapped in the remote exception type with the text "Error creating
   	 * stream".
   	 */
   	public ClassLoaderObjectInputStream doCreateInputStream(final InputStream in, final RMIConnection connection) throws IOException
    {
    	if(System.getSecurityManager() == null)
    		return(createObjectInputStream(in, connection));

    	try
    	{
    		return((ClassLoaderObjectInputStream)AccessController.doPrivileged(
    			new PrivilegedExceptionAction()
    			{
    				public Object run() throws IOException
    				{
    					return(createObjectInputStream(in, connection));
    				}
    			}));
    	}
    	catch(PrivilegedActionException pe)
    	{
    		if(pe.getException() instanceof IOException)
    			throw((IOException)pe.getException());
    		throw(new OracleRemoteException("Error creating stream", pe.getException()));
    	}
    }
    
    protected void createObjectOutputStream(RMIConnection connection) throws IOException
    {
        out = doCreateObjectOutputStream(getOutputStream(), connection);
    }
    
    /**
     * Follows the same privileged-call and exception-unwrapping pattern as doCreateInputStream,
     * for the output side.
     */
    protected RMIOutputStream doCreateObjectOutputStream(final OutputStream out, final RMIConnection connection) throws IOException
    {
        if(System.getSecurityManager() == null)
            return(createOutputStream(out, connection));

        try
        {
            return((RMIOutputStream)AccessController.doPrivileged(
                new PrivilegedExceptionAction()
                {
                    public Object run() throws IOException
                    {
                        return(createOutputStream(out, connection));
                    }
                }));
        }
        catch(PrivilegedActionException pe)
        {
            if(pe.getException() instanceof IOException)
                throw((IOException)pe.getException());
            throw(new OracleRemoteException("Error creating stream", pe.getException()));
        }
    }
    
    /**
     * Null until a continuous message or createObjectInputStream builds it.
     */
    public ClassLoaderObjectInputStream getObjectInputStream()
    {
    	return in;
    }
    
    public RMIOutputStream getObjectOutputStream()
    {
    	return out;
    }

    /**
     * Records the connection's remote address on the exception through its receive method.
     */
    public void annotateException(OracleRemoteException e)
    {
        e.receive(m_connection.getInetAddress());
    }

    public NetworkConnection getAddressContainer()
    {
        return m_connection;
    }

    /**
     * Returns "Disconnected" when no connection is held; otherwise returns the connection's own
     * type description.
     */
    public String getConnectionType()
    {
        return !isConnected()?"Disconnected":m_connection.getTypeDescription();
    }

    public void setDisconnectTimeout(int timeout)
    throws IOException
    {
        m_connection.setTimeout(timeout);
    }

    public String getDisconnectMessage()
    {
        return m_disconnectMessage;
    }

    // my subclasses should implement this such that 
    // two connections to the same OC4J domain
    // are equal according to this method
    public abstract boolean equals(Object obj);
    public abstract int hashCode();

    /**
     * Matches only when obj has exactly this runtime class, so a subclass instance does not match.
     * This is a helper for the abstract equals.
     */
    public boolean equalsClass (Object obj)
    {
        return obj.getClass().equals(this.getClass());
    }

    /**
     * In each direction, closes the object stream when one exists, otherwise the buffered stream
     * beneath it. An IOException ends the remaining closes and is only logged at FINER. The
     * finally nulls all four fields regardless, so later use must reopen.
     */
    public synchronized void closeDataStreams()
    {
        try
        {
            if (out != null)
            {
                out.close();
            }
            else if(null != m_outputStream)
            {
            	m_outputStream.close();
            }
            
            if (in != null)
            {
                in.close();
            }
            else if(null != m_inputStream)
            {
            	m_inputStream.close();
            }
        }
        catch (IOException e)
        {
            // ignore this
            if (m_logger.isLoggable(Level.FINER))
            {
                m_logger.log(Level.FINER, "IOException encountered: {0}", e.getMessage());
            }
        }
        finally
        {
            out  = null;
            m_outputStream  = null;
            in	= null;
			m_inputStream	= null;
        }
    }

    /**
     * Subclass factories, reached through doCreateInputStream and doCreateObjectOutputStream,
     * possibly under doPrivileged.
     */
    protected abstract ClassLoaderObjectInputStream createObjectInputStream (InputStream in, RMIConnection connection)throws IOException;
    protected abstract RMIOutputStream createOutputStream(OutputStream out, RMIConnection connection) throws IOException;

    public abstract MessageOut createDiscreteMessageOut(RMIConnection connection)throws IOException;
    /**
     * Every continuous output message writes to the transport's single object output stream, which
     * is created on first use.
     */
    public MessageOut createContinuousMessageOut(RMIConnection connection) throws IOException
    {
        return new ContinuousMessageOut(connection);
    }

    /**
     * The first getInputStream builds the shared object input stream; later calls and later
     * messages return that same stream, so consecutive messages read from one continuous stream.
     */
    public MessageIn createContinuousMessageIn(final RMIConnection connection)
    throws IOException
    {
        return new MessageIn()
            {
                public ClassLoaderObjectInputStream getInputStream()
                throws IOException 
		        {
		            if (in == null) createObjectInputStream(connection);
		            return in;
        		}
            };
    }

    /**
     * The whole message is read from the buffered input stream in the DiscreteMessageIn
     * constructor, before this method returns.
     */
    public MessageIn createDiscreteMessageIn(RMIConnection connection)
    throws IOException
    {
        return new DiscreteMessageIn(getInputStream(), connection);
    }

    /**
     * Expects the object output stream to exist already. flush pushes the message through the
     * buffered stream. reset clears the object stream's table of objects already written, so the
     * next message does not refer back to objects from this one.
     */
    protected void completeMessage()
    throws IOException
    {
        getObjectOutputStream().flush();
        getObjectOutputStream().reset();
    }

    /**
     * Builds the shared object output stream on first need. The buffered output stream must
     * already exist, which means openConnection has run.
     */
    protected RMIOutputStream getObjectOutputStreamUnconditionally(RMIConnection connection)
    throws IOException
    {
        RMIOutputStream out = getObjectOutputStream();
        if (out == null)
        {
            createObjectOutputStream(connection);
            out = getObjectOutputStream();
        }
        return out;
    }

    /**
     * Writes the fixed header directly on the buffered stream, below any object stream, and
     * flushes it so the peer can check it at once with readConnectionStreamHeader.
     */
    protected void sendConnectionStreamHeader() throws IOException
    {
        getOutputStream().write(OBJECT_STREAM_HEADER);
        getOutputStream().flush();
    }
    
    protected void readConnectionStreamHeader() throws IOException
    {
        for (int i = 0; i < OBJECT_STREAM_HEADER.length; i ++)
        {
            // read returns 0 to 255, while the header holds signed bytes. Casting to byte makes
            // values above 127 compare equal to their signed form, and end of stream becomes -1.
            int b = (byte) getInputStream().read();
            if (b != OBJECT_STREAM_HEADER[i])
            {
                throw new IOException("Bad stream header");
            }
        }    
    }

    /**
     * Written once by sendConnectionStreamHeader and checked byte by byte by
     * readConnectionStreamHeader.
     */
    protected static final byte[]   OBJECT_STREAM_HEADER    = {(byte) 0xac, (byte) 0xed, 0x00, 0x05};

    /**
     * A caller writes a message's objects to getOutputStream and then calls send to finish it.
     */
    public interface MessageOut
    {
        ObjectOutputStream getOutputStream()
        ;
        void send()
        throws IOException
        ;
    }

    /**
     * Holds the transport-wide object stream; send flushes and resets it, so every message reuses
     * that one stream.
     */
    private class ContinuousMessageOut implements MessageOut
    {
        public ContinuousMessageOut(RMIConnection connection)
        throws IOException
        {
            _out = getObjectOutputStreamUnconditionally(connection);
        }

        public ObjectOutputStream getOutputStream()
        {
            return _out;
        }

        public void send()
        throws IOException
        {
            completeMessage();
        }

        private RMIOutputStream _out;
    }


	/**
	 * Gives each incoming message its own object stream over an in-memory copy of exactly that
	 * message's bytes.
	 */
	class DiscreteMessageIn implements MessageIn
    {
        public DiscreteMessageIn(InputStream is, RMIConnection connection)
        throws IOException
        {
            // We must read the whole message off
            // the transport connection at once here, because otherwise, any
            // of the streams we create (there may be more than 1) would
            // read ahead and get data they're not supposed to, leaving some
            // other part of their stack with nothing left to read.
            int length = IOUtils.readCompressedInt(is);
            // A negative prefix is rejected; a zero length skips the read loop and decodes an
            // empty byte array.
            if (length < 0)
            {
                throw new IOException("Invalid message length");
            }
            // Both the buffer and the chunk are capped at 8192 bytes, so a large declared length
            // does not allocate up front. For example, a length of 20000 reads at most 8192, 8192,
            // then 3616 bytes.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
            byte[] chunk = new byte[Math.min(length, 8192)];
            if (m_logger.isLoggable(Level.FINER))
            {
                m_logger.log(Level.FINER, "Receiving message with " + length + " bytes");
            }
            while (length > 0)
            {
                // A read may return fewer bytes than requested, so the loop subtracts numRead
                // until the declared length is consumed. It never asks for more than remains,
                // which leaves the next message's bytes in the stream.
                int numRead = is.read(chunk, 0, Math.min(length, chunk.length));
                if(m_logger.isLoggable(Level.FINER))
                {
                    m_logger.log(Level.FINER, "Received " + numRead + " bytes of message");
                }
                // A result of -1 means the stream ended before the declared length; it is logged
                // first and then reported as an EOFException.
                if (numRead < 0)
                {
                    throw new EOFException("Unable to read to the end of the " + "message");
                }
                buffer.write(chunk, 0, numRead);
                length -= numRead;
            }
            m_messageStream = doCreateInputStream(new ByteArrayInputStream(buffer.toByteArray()), connection);
        }

        public ClassLoaderObjectInputStream getInputStream()
        throws IOException
        {
            return m_messageStream;
        }

        private ClassLoaderObjectInputStream m_messageStream;
    }

    /**
     * Cache for the Class object used by the m_logger initializer.
     */
    static Class rmiTransportClass;
    
    /**
     * Turns ClassNotFoundException into a NoClassDefFoundError that has it as cause, then passes
     * any Throwable on through rethrow without declaring it.
     */
    static Class classForName(String className){
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError().initCause(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * The cast to T is unchecked and erased, so t is thrown as is, even when it is a checked
     * exception. The RuntimeException return type is never produced; it lets callers write "throw
     * rethrow(t)" to satisfy flow analysis.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable t)throws T{
        throw (T)t;
    }
}
