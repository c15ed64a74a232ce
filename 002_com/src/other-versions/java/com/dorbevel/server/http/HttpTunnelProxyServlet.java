/*
 * Carries a tunneled connection over a series of POST requests within one HTTP session. The first
 * request of a session creates an HttpTunnelProxyServletIOStream, stores it in the session and
 * hands its inner ends to the subclass's connect. Each request then copies its body into that
 * stream, waits until the other side flushes its reply buffer, and returns the buffered bytes as
 * the response body. When the session's TransientAttribute no longer holds the stream, a new
 * stream is connected with special set, so the body is copied before the subclass is called.
 */
package com.dorbevel.server.http;

import com.dorbevel.net.IONetworkConnection;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.util.TransientAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.security.jazn.oc4j.JAZNServletRequest;

/**
 * This servlet is used as part of the HTTP tunneling
 */
public abstract class HttpTunnelProxyServlet extends HttpServlet
{
 /**
  * Session attribute name under which the TransientAttribute holding the tunnel stream is stored.
  */
 private static final String TRANSIENT_ATTRIBUTE = "transient attribute";
    private static final String STUFF               = "stuff";



    //~ Methods -----------------------------------------------------------------

    private void transferInboundData(HttpTunnelProxyServletIOStream pio,
                                     InputStream is,
                                     int sz)
                              throws IOException {
        // Copies sz body bytes into the HTTP end of the pipe, reading up to 2048 bytes at a time;
        // for example, sz 5000 read as 2048, 2048 and 904 leaves sz at 0 and ends the loop. End of
        // stream is accepted only once sz has reached 0; otherwise the body was shorter than
        // announced and an IOException is raised.
        byte[]       b  = new byte[2048];
        OutputStream os = pio.getHttpEndOut();

        do {
            int bread = is.read(b);

            if (bread < 0 && sz == 0) {
                break;
            }

            if (bread < 0) {
                throw new IOException("Tunneling Data Corrupted");
            }

            os.write(b, 0, bread);
            sz -= bread;
        } while (sz > 0);

        os.flush();
    }

    @Override
    public void doPost(HttpServletRequest genericRequest,
                       HttpServletResponse response)
                throws IOException {
        DorbevelHttpServletRequest request;

        // The request may arrive inside a JAZN wrapper; the underlying DorbevelHttpServletRequest
        // is needed for its socket and servletIn fields.
        if (genericRequest instanceof DorbevelHttpServletRequest) {
            request = (DorbevelHttpServletRequest) genericRequest;
        } else {
            request = (DorbevelHttpServletRequest) ((JAZNServletRequest) genericRequest).getRequest();
        }

        // A timeout of 0 makes reads on the client socket wait without limit.
        request.socket.setSoTimeout(0);

        request.getInputStream();

        int bodySz = genericRequest.getContentLength();

        try {
            response.setHeader("Oracle-Tunnel-Mode", "normal");
            response.setHeader("Dummy", "normal");
            response.setHeader("Content-type", "text/plain");

            HttpSession hsession= genericRequest.getSession ();
            HttpTunnelProxyServletIOStream pio;
            boolean _special= false;

            // A new session has no stream yet, so one is created and connected here, and the body
            // is copied below.
            if (hsession.isNew()) {
                pio = connect(request, false);
            } else {
                TransientAttribute ta = (TransientAttribute) hsession
                                            .getAttribute(TRANSIENT_ATTRIBUTE);

                pio = (HttpTunnelProxyServletIOStream) ta.getAttr();

                // The attribute is present but empty, so the stream is rebuilt; connect with
                // special set has already copied this body, and _special keeps it from being
                // copied twice.
                if (pio == null) {
                    pio = connect(request, true);
                    _special=true;
                }
            }
            if (!_special)
            {
            	// reset clears the flushed flag and the previous reply before the new body goes
            	// in, so waitForFlush waits for the reply to this request.
            	pio.reset();
            	transferInboundData(pio, request.getInputStream(), bodySz);
            }
            
            // Blocks until the other side flushes its buffered output; the whole buffer then
            // becomes the response body, sent with an exact Content-Length.
            pio.waitForFlush();
            
            byte [] bs=pio.getHttpEndInData();
            
            
            response.setContentLength(bs.length);
	       	response.getOutputStream().write(bs);
            response.flushBuffer();
            
        } 
        finally {
            request.servletIn.contentLength = 0;
        }
    }

    private HttpTunnelProxyServletIOStream connect(DorbevelHttpServletRequest request,boolean special)
                                             throws IOException {
        HttpTunnelProxyServletIOStream pio = new HttpTunnelProxyServletIOStream();
        TransientAttribute             ta  = new TransientAttribute();

        ta.setAttr(pio);
        request.getSession().setAttribute(TRANSIENT_ATTRIBUTE, ta);

        // With special set, the body is copied into the pipe before the subclass receives the
        // connection.
        if (special) {
        	pio.reset();
            transferInboundData(pio, request.getInputStream(),request.getContentLength());
        }
        
        
        // The connection reads from and writes to the inner ends of the stream and reports the
        // client socket's address and port.
        connect(new IONetworkConnection(pio.getRmiEndIn(),pio.getRmiEndOut(),request.socket.getInetAddress(),request.socket.getPort()),request.getSession(),special);
        
        return pio;
    }

    /**
     * Derived classes implement this method to hand the tunneled connection
     * to a connection handler.
     *
     * @param connection is the handle to forward to.
     * @param session is the HTTP session the tunnel belongs to.
     * @param special is true if the inbound data has already been transferred.
     */
    protected abstract void connect(NetworkConnection connection, HttpSession session,boolean special)
                             throws IOException;

    //~ Inner Classes -----------------------------------------------------------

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
            // flush commits the servlet response buffer, so flushed bytes go out to the client.
            resp.flushBuffer();
        }
    }
}
