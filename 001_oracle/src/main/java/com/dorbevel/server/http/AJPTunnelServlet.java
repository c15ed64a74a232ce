/*
 * Forwards each servlet request as a plain HTTP request over a new socket to the host and port
 * taken from the targetRoot init parameter. It then copies the upstream status line, headers and
 * body into the servlet response. In service, sendRequest first rebuilds the request line and the
 * header block from the server's raw request buffer. Then pickOffReturnStatus, addHeaders and
 * pipeResponseBody run in that order, because each one consumes the next part of the same upstream
 * input stream. With debugging on, everything sent and received is echoed to DEBUG_OUT.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AJPTunnelServlet extends HttpServlet {

    protected static final String CONTENT_LENGTH_HEADER = "Content-Length";
    protected static final String TARGET_ROOT = "targetRoot";
    protected static final String DEBUG_PARAM = "debug";
    /**
     * Sent in place of any incoming Connection header while keep-alive is disabled.
     */
    protected static final byte[] closeString = "Connection: Close\r\n".getBytes();

    private String host;
    private int port;
    private String root;
    /**
     * init sets this to true again. While it is true, sendRequest drops Keep-Alive headers and
     * forces Connection: Close.
     */
    private boolean disableKeepAlive = true;

    /**
     * Starts from the server-wide property. init can only turn it on, never off.
     */
    protected boolean DEBUG = HTTPProperties.getOracleAjptunnelDebug();
    protected PrintStream DEBUG_OUT = null;

    public void init() {
        try {
            // A URL without an explicit port reports -1, which is replaced by the server's default
            // HTTP port.
            URL url = new URL(getInitParameter(TARGET_ROOT));
            host = url.getHost();
            port = url.getPort();
            if (port == -1) {
                port = HttpServer.DEFAULT_HTTP_PORT;
            }
            root = url.getFile();
        }
        catch (MalformedURLException e) {
            // On a malformed URL, host and port keep their previous values and init completes
            // normally.
            log("TunnelServlet: targetRoot property not pointing to a valid URL", e);
        }

        disableKeepAlive = true;

        DEBUG = DEBUG || "true".equalsIgnoreCase(getInitParameter(DEBUG_PARAM));

        if (DEBUG) {
            // we have turned DEBUG on in the code
            if (DEBUG_OUT == null) {
                // we never set the DEBUG_OUT, so let's reset it here
                DEBUG_OUT = System.out;
            }
        }
    }

    public void service(HttpServletRequest genericRequest, HttpServletResponse genericResponse) throws IOException {
        Socket socket = null;
        InputStream  in = null;
        OutputStream socketOut = null;


        // The tunnel reads the server's own request and response objects for the current thread;
        // genericRequest itself is never read.
        DorbevelHttpServletRequest request = getThreadRequest();
        DorbevelHttpServletResponse response = getThreadResponse();

        // form login requests are not tunneled: redirect back to the Referer
        if (request.defaultRequestURI.endsWith(HttpRequestHandler.FORM_LOGIN_STRING)) {
            ByteString referer = request.getByteHeader(DorbevelHttpServletRequest.REFERER_HEADER);
            response.sendRedirect(referer.toString());
        } else {
            try {
                // A new connection is opened for every request and none is reused between calls.
                socket = new Socket(InetAddress.getByName(host), port);
                socketOut = socket.getOutputStream();

                BufferedOutputStream bufferOut = null;

                if (DEBUG) {
                    bufferOut = new DebugOutputStream(socketOut);
                    DEBUG_OUT.println("**** Request ****");
                }
                else {
                    bufferOut = new BufferedOutputStream(socketOut);
                }

                sendRequest(request, bufferOut);
                // Both flushes must happen before the reply is read. Otherwise buffered request
                // bytes would not reach the upstream server, and the read would wait for a reply
                // that never comes.
                bufferOut.flush();
                socketOut.flush();
                in = socket.getInputStream();
                OutputStream out = genericResponse.getOutputStream();

                if (DEBUG) {
                    DEBUG_OUT.println("**** Response ****");
                }
                // These three calls read, in turn, the status line, the header block up to its
                // blank line, and the body, all from the same stream, so their order cannot
                // change.
                pickOffReturnStatus(genericResponse, in);
                // When no upstream header line contained a colon, two placeholder headers are
                // added instead.
                if (!addHeaders(genericResponse, in)) {
                    setDummyHeaders(genericResponse);
                }
                pipeResponseBody(in, out, response.contentLength);
            } finally {
                // Closing a socket's output stream also closes the socket. So the socket is closed
                // directly only when its stream was never obtained.
                if (in != null)
                    in.close();
                if (socketOut != null)
                    socketOut.close();
                else if (socket != null)
                    socket.close();
            }
        }
    }

    protected void setDummyHeaders(HttpServletResponse resp) {
        resp.addHeader("Tunnel-Mode", "normal");
        resp.addHeader("Dummy", "normal");
    }

    /**
     * The buffer from request.getInput() holds a series of header records. Each record starts with
     * a two-byte length, low byte first, that counts the record's full size including those two
     * bytes, and a zero length ends the list. Example: prefix bytes 26 and 0 mean a 26-byte
     * record, so 24 bytes after the prefix are copied and the next record starts 26 bytes later.
     * For requests other than POST, output ends with the blank separator line.
     */
    protected final void sendRequest(DorbevelHttpServletRequest request, OutputStream out)
        throws IOException {
        try {
            // The first header record starts at headerLineLength.
            int lineStart = request.headerLineLength;
            int pos;
            byte[] input;

            writeRequestLine(request, out);
            writeln(out);

            // skip the request line
            pos = lineStart + 2; // skip the header line length
            input = request.getInput();
            int lineLength;

            while ((lineLength = (((char)input[lineStart]) & 0xFF) + input[lineStart + 1] * 256) != 0) {

                // first we check a couple special case header lines
                boolean isConnection = isConnectionHeader(input, pos, lineLength);
                boolean isKeepAlive = isKeepAliveHeader(input, pos, lineLength);

                if (isConnection && disableKeepAlive) {
                    // replace the Connection header with "Connection: Close"
                    out.write(closeString);
                }
                else if (isKeepAlive && disableKeepAlive) {
                    // do nothing; don't write this out
                }
                else {
                    // copy the line, stripping off the length short and terminating \r and \n
                    out.write(input, pos, lineLength - 2);
                    writeln(out);
                }

                // Advancing by the full record length lands on the next record's length prefix.
                lineStart += lineLength;
                pos = lineStart + 2;
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // ran past the end of the header buffer; stop forwarding headers
        }

        // write out separator
        writeln(out);

        // if we have a post, pipe the entity body
        if (request.method.equalsIgnoreCase("POST"))
            pipePostData(request.getInputStream(), out);
    }

    /**
     * Reads one byte at a time, so nothing past the line is taken from the stream, and the '\n' is
     * kept in b. It stops at '\n' or after length bytes. It returns 0 when length is not positive,
     * and -1 only when the stream ends before any byte is read.
     */
    protected int readLine(InputStream in, byte[] b, int offset, int length) throws IOException {
        if (length <= 0) return 0;
        int count = 0, c;

        while ((c = in.read()) != -1) {
            b[offset++]= (byte)c;
            count++;
            if(c == '\n' || count == length)
                break;
        }
        return count > 0 ? count : -1;
    }

    /**
     * For "HTTP/1.1 404 Not Found\r\n", begin is 9 and end is 12, giving code "404"; cutting the
     * last two characters gives the message "Not Found". A line with no second space, such as
     * "HTTP/1.1 200\r\n", gives code "200" after trimming and an empty message.
     */
    protected void pickOffReturnStatus(HttpServletResponse resp, InputStream in) throws IOException {
        try {
            byte[] t_buf = new byte[1024];
            int read = readLine(in, t_buf, 0, t_buf.length);
            // A stream that ends at once and a non-numeric code both lead to status 500.
            if (read > 0) {
                String statusLine = new String(t_buf, 0, read);
                int begin = statusLine.indexOf(' ') + 1;
                int end = statusLine.indexOf(' ', begin);
                String code = end < 0 ? statusLine.substring(begin).trim() : statusLine.substring(begin, end);
                String msg = end < 0 ? "" : statusLine.substring(end + 1, statusLine.length() - 2);
                resp.setStatus(Integer.parseInt(code), msg);
                if (DEBUG) {
                    DEBUG_OUT.print("original status line: '" + statusLine);
                    DEBUG_OUT.println("setStatus(" + code + ", " + msg + ")");
                }
            } else {
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } catch (NumberFormatException e) {
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Reads header lines until one of at most 2 bytes arrives (the blank "\r\n" that ends the
     * header block) or the stream ends (-1). Returns true if at least one line had a colon.
     */
    protected boolean addHeaders(HttpServletResponse resp, InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        int read = 0;
        boolean headersSet = false;
        while ((read = readLine(in, buf, 0, buf.length)) > 2) {
            String headerLine = new String(buf, 0, read);
            // addHeader comes first in the expression so that it still runs for every line after
            // headersSet is already true.
            headersSet = addHeader(resp, headerLine) || headersSet;
        }
        if (DEBUG)
            writeln(DEBUG_OUT);

        return headersSet;
    }

    /**
     * For "Content-Type: text/html\r\n", div is 12, so name is "Content-Type" and the value runs
     * from index 14 up to two characters before the end, giving "text/html". Content-Length goes
     * through setContentLength when it parses as an int, and is added as a plain header otherwise.
     * A line without a colon is ignored and returns false.
     */
    protected boolean addHeader(HttpServletResponse resp, String headerLine) {
        int div = headerLine.indexOf(':');

        if (div < 0) {
            return false;
        } else {
            String name = headerLine.substring(0, div).trim();
            String value = headerLine.substring(div + 2, headerLine.length() - 2);

            if (CONTENT_LENGTH_HEADER.equalsIgnoreCase(name)) {
                try {
                    resp.setContentLength(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    // invalid header so try to add header anyway
                    resp.addHeader(name, value);
                }
            } else {
                resp.addHeader(name, value);
            }

            if (DEBUG)
                DEBUG_OUT.print(headerLine);

            return true;
        }
    }

    /**
     * A contentLength of 0 sends no body, and a negative one copies until the stream ends.
     * Otherwise reading stops at end of stream or once totalRead reaches contentLength. Bodies
     * under 10240 bytes use a buffer of exactly contentLength bytes; larger ones use a 10240-byte
     * buffer, so 25000 bytes take at least three reads.
     */
    protected void pipeResponseBody(InputStream in, OutputStream out, int contentLength)
        throws IOException {
        int lengthRead;
        int totalRead;
        byte[] buffer = null;

        // special case: if contentLength == 0, don't attempt to forward body
        if (contentLength == 0) {
            return;
        }

        if (contentLength < 0) {
            pipeData(in, out, DEBUG ? DEBUG_OUT : null);
        } else if (contentLength < 10240) {
            buffer = new byte[contentLength];
            totalRead = 0;
            while ((lengthRead = in.read(buffer)) >= 0) {
                out.write(buffer, 0, lengthRead);

                if (DEBUG) {
                    DEBUG_OUT.write(buffer, 0, lengthRead);
                }

                totalRead += lengthRead;

                if (lengthRead <= 0 || totalRead >= contentLength)
                    break;
            }
        } else {
            buffer = new byte[10240];
            totalRead = 0;
            while ((lengthRead = in.read(buffer)) >= 0) {
                out.write(buffer, 0, lengthRead);

                if (DEBUG) {
                    DEBUG_OUT.write(buffer, 0, lengthRead);
                }

                totalRead += lengthRead;

                if (lengthRead <= 0 || totalRead >= contentLength)
                    break;
            }
        }
    }

    /**
     * Copies the request body until its stream ends, without any debug echo.
     */
    protected static void pipePostData(InputStream in, OutputStream out) throws IOException {
        pipeData(in, out, null);
    }


    /**
     * Copies until read returns -1, echoing each block to debugOut when it is non-null. Neither
     * stream is flushed or closed here.
     */
    protected static void pipeData(InputStream in, OutputStream out, OutputStream debugOut)
        throws IOException {
        byte[] buffer = new byte[10240];
        int lengthRead;
        while ((lengthRead = in.read(buffer)) >= 0) {
            out.write(buffer, 0, lengthRead);
            if (debugOut != null)
                debugOut.write(buffer, 0, lengthRead);
        }
    }


    protected void writeln(OutputStream out) throws IOException {
        out.write('\r');
        out.write('\n');
    }

    /**
     * Returns the offset, counted from headerStartPos, of the last space in the request line. It
     * scans back from the end and never checks offset 0. The result is -1 unless the request is an
     * AJPHttpServletRequest with a non-empty query string. Example: in "GET /app/x HTTP/1.1" the
     * result is 10.
     */
    protected int getQueryStringIndex(DorbevelHttpServletRequest request) {
        byte[] input = request.getInput();
        // check to make sure there's really a QueryString to be appended
        if (!(request instanceof AJPHttpServletRequest && request.queryString != null && request.queryString.length != 0)) {
            return -1;
        }

        // scan backwards for the space that separates the path from the
        // HTTP version, so the version part stays intact
        for (int i = request.headerLineRealLength - 1; i > 0; i--) {
            if (input[request.headerStartPos + i] == '\u0020') {
                return i;
            }
        }
        return -1;
    }

    /**
     * With index 10 and query "a=1", the line "GET /app/x HTTP/1.1" is written as "GET /app/x?a=1
     * HTTP/1.1". No line terminator is written here; sendRequest adds it.
     */
    protected void writeRequestLine(DorbevelHttpServletRequest request, OutputStream out)
        throws IOException {
        byte[] input = request.getInput();
        int queryStringIndex = getQueryStringIndex(request);
        // if we can't find where to insert the query string, we
        // just pass along the request line un-modified
        if (queryStringIndex < 0) {
            out.write(input, request.headerStartPos, request.headerLineRealLength);
        } else {
            out.write(input, request.headerStartPos, queryStringIndex);
            // write the '?' delimeter of query string
            out.write('?');
            out.write(request.queryString.data, request.queryString.offset, request.queryString.length);
            out.write(
                input,
                request.headerStartPos + queryStringIndex,
                request.headerLineRealLength - queryStringIndex);
        }
    }

    /**
     * Checks whether the header line at pos is a Connection header.
     */
    protected boolean isConnectionHeader(byte[] input, int pos, int len) {
        // Matches the ten letters of "connection" at pos in any case, followed by a space or a
        // colon, so a name such as "Connection-Foo" does not match. A record length under 11 is
        // rejected before any byte is read.
        if (len < 11) {
            return false;
        }

        if (
            (input[pos + 0] == 'C' || input[pos + 0] == 'c') &&
            (input[pos + 1] == 'O' || input[pos + 1] == 'o') &&
            (input[pos + 2] == 'N' || input[pos + 2] == 'n') &&
            (input[pos + 3] == 'N' || input[pos + 3] == 'n') &&
            (input[pos + 4] == 'E' || input[pos + 4] == 'e') &&
            (input[pos + 5] == 'C' || input[pos + 5] == 'c') &&
            (input[pos + 6] == 'T' || input[pos + 6] == 't') &&
            (input[pos + 7] == 'I' || input[pos + 7] == 'i') &&
            (input[pos + 8] == 'O' || input[pos + 8] == 'o') &&
            (input[pos + 9] == 'N' || input[pos + 9] == 'n') &&
            (input[pos + 10] == ' ' || input[pos + 10] == ':')
            ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether the header line at pos is a Keep-Alive header.
     */
    protected boolean isKeepAliveHeader(byte[] input, int pos, int len) {
        // Runs the same check for "keep-alive". The fifth byte must be '-' in both alternatives,
        // since a hyphen has no case.
        if (len < 11) {
            return false;
        }

        if (
            (input[pos + 0] == 'K' || input[pos + 0] == 'k') &&
            (input[pos + 1] == 'E' || input[pos + 1] == 'e') &&
            (input[pos + 2] == 'E' || input[pos + 2] == 'e') &&
            (input[pos + 3] == 'P' || input[pos + 3] == 'p') &&
            (input[pos + 4] == '-' || input[pos + 4] == '-') &&
            (input[pos + 5] == 'A' || input[pos + 5] == 'a') &&
            (input[pos + 6] == 'L' || input[pos + 6] == 'l') &&
            (input[pos + 7] == 'I' || input[pos + 7] == 'i') &&
            (input[pos + 8] == 'V' || input[pos + 8] == 'v') &&
            (input[pos + 9] == 'E' || input[pos + 9] == 'e') &&
            (input[pos + 10] == ' ' || input[pos + 10] == ':')
            ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The cast fails with ClassCastException unless the current thread is an
     * ApplicationServerThread.
     */
    protected DorbevelHttpServletRequest getThreadRequest() {
        return ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;
    }

    protected DorbevelHttpServletResponse getThreadResponse() {
        return ((ApplicationServerThread)Thread.currentThread()).httpHandler.response;
    }

    /**
     * Echoes every write to DEBUG_OUT before buffering it, so the debug log shows request bytes
     * even before a flush. As an inner class it uses the enclosing servlet's DEBUG_OUT.
     * write(byte[]), inherited from FilterOutputStream, also ends up in the three-argument write
     * here.
     */
    protected class DebugOutputStream extends BufferedOutputStream {
        DebugOutputStream(OutputStream out) {
            super(out);
        }

        public synchronized void write(int i) throws IOException {
            DEBUG_OUT.write(i);
            super.write(i);
        }

        public synchronized void write(byte[] input, int off, int length) throws IOException {
            DEBUG_OUT.write(input, off, length);
            super.write(input, off, length);
        }
    }
}
