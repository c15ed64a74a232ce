/*
 * Turns a single POST request into a long-lived two-way connection. The request's input stream is
 * the inbound side and the response output stream is the outbound side, passed together as one
 * IONetworkConnection to the subclass's connect. The request is taken from the handler of the
 * current ApplicationServerThread. The request stream's content length is raised to
 * Integer.MAX_VALUE while connect runs and is set back to 0 afterwards.
 */
package com.dorbevel.server.http;

import com.dorbevel.net.IONetworkConnection;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.ApplicationServerThread;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used as part of the HTTP tunneling
 */
public abstract class HttpTunnelServlet extends HttpServlet
{
    @Override
    public void doPost(HttpServletRequest genericRequest,
                       HttpServletResponse response)
                throws IOException {
        DorbevelHttpServletRequest request = getThreadRequest();

        request.socket.setSoTimeout(0);

        request.getInputStream();

    	request.servletIn.contentLength=Integer.MAX_VALUE;
        try {
            response.setHeader("Tunnel-Mode", "normal");
            response.setHeader("Dummy", "normal");
            // Headers are flushed before connect, so the client gets the start of the response
            // before any tunneled data flows.
            response.flushBuffer();
            connect(new IONetworkConnection(request.getInputStream(),new MyOutputStream(response),request.socket.getInetAddress(),request.socket.getPort()));
        } finally {
            request.servletIn.contentLength = 0;
        }
        
        // Reached only when connect returns normally, so the request always ends with an
        // exception; an IOException from connect propagates instead, after the finally block.
        throw new HttpIOException ("Tunnel session ended");
    }

    /**
     * Derived classes implement this method to hand the tunneled connection
     * to a connection handler.
     *
     * @param connection is the handle to forward to.
     */
    protected abstract void connect(NetworkConnection connection)
                             throws IOException;

    /**
     * Works only on an ApplicationServerThread; any other thread raises a ClassCastException.
     */
    protected DorbevelHttpServletRequest getThreadRequest() {
        return ((ApplicationServerThread) Thread.currentThread()).httpHandler.request;
    }

    static class MyOutputStream extends OutputStream {
        HttpServletResponse resp;
        OutputStream        os;

        MyOutputStream(HttpServletResponse resp) throws IOException {
            this.resp = resp;
            os        = resp.getOutputStream();
        }

        @Override
        public void close() throws IOException {
            os.close();
        }

        @Override
        public void write(byte[] b, int off, int length) throws IOException {
            os.write(b, off, length);
        }

        public void write(int b) throws IOException {
            os.write(b);
        }

        @Override
        public void flush() throws IOException {
            // flush commits the response buffer, so each flush by the connection sends pending
            // bytes to the client.
            resp.flushBuffer();
        }
    }
}
