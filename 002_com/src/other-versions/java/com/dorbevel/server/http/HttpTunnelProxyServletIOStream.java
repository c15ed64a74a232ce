/*
 * Joins an HTTP request/response exchange to a stream-based connection. Bytes written to the HTTP
 * end travel through a pipe and are read from the inner input end through SimpleBase64InputStream.
 * Bytes written to the inner output end pass through SimpleBase64OutputStream into an in-memory
 * buffer. Flushing that buffer sets the flushed flag under syncObj and wakes a waiter, so a
 * request handler calls reset, writes the body, calls waitForFlush and then takes the buffered
 * bytes with getHttpEndInData.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.SimpleBase64InputStream;
import com.dorbevel.io.SimpleBase64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * This class transports two streams over HTTP
 */
public class HttpTunnelProxyServletIOStream {
    //~ Instance/static variables -----------------------------------------------

	private OutputStream	httpEndOut;
    private InputStream		rmiEndIn;
    private OutputStream	rmiEndOut;

    private ByteArrayOutputStream rmiOutputBuffer;
    private ByteArrayOutputStream baos;
    private boolean flushed;
    /**
     * Lock shared with FlushableByteArrayOutputStream; flushed is set and awaited while this lock
     * is held.
     */
    private Integer syncObj= new Integer(1); 
    
    //~ Constructors ------------------------------------------------------------

    public HttpTunnelProxyServletIOStream() throws IOException {
    	httpEndOut=new PipedOutputStream();
        PipedInputStream pis=new PipedInputStream();
        // An in-memory pipe: a write to httpEndOut blocks while the pipe's buffer is full, until
        // the inner side reads.
        pis.connect ((PipedOutputStream)httpEndOut);
        rmiEndIn=new SimpleBase64InputStream(pis);
        rmiOutputBuffer= new FlushableByteArrayOutputStream (this);
        rmiEndOut=new SimpleBase64OutputStream (rmiOutputBuffer);
    }

    //~ Methods -----------------------------------------------------------------

    public OutputStream getHttpEndOut() {
        return httpEndOut;
    }

    public OutputStream getRmiEndOut() {
        return rmiEndOut;
    }
    
    public InputStream getRmiEndIn() {
        return rmiEndIn;
    }
    
    /**
     * Returns at once if a flush already happened since the last reset. Otherwise it waits until
     * a flush is signalled; an interruption does not end the wait and is restored on return.
     */
    public void waitForFlush(){
    	boolean interrupted=false;
    	synchronized (syncObj){
    		// The flag is tested again after each wake, so the method returns only once flushed is
    		// true.
    		while (!flushed)
	    	try
	    	{
	    		syncObj.wait();
	    	}
		    catch (InterruptedException _ex) 
	        {
	        	interrupted=true;
	        }
    	}
    	if (interrupted) Thread.currentThread().interrupt();
    }
    
    public byte[] getHttpEndInData()
    {
    	// Returns a copy of all bytes buffered since the last reset.
    	return rmiOutputBuffer.toByteArray();
    }
    
    public void reset()
    {
    	flushed=false;
    	rmiOutputBuffer.reset();
    }
    
    public static class FlushableByteArrayOutputStream extends ByteArrayOutputStream
    {
    	private final HttpTunnelProxyServletIOStream stream;
    	public FlushableByteArrayOutputStream (HttpTunnelProxyServletIOStream stream)
    	{
    		this.stream=stream;
    	}
    	
    	/**
    	 * Only flushing signals the waiter: writing into the buffer does not wake waitForFlush, so
    	 * a reply is handed over only when the writer flushes.
    	 */
    	public void flush() throws IOException{
    		synchronized (stream.syncObj){
    			stream.flushed=true;
    			stream.syncObj.notify();
    		}
    	}
    	
    }
}
