/*
 * Implements the servlet HTTP response. Setters record status, headers, cookies, content type,
 * charset and length. commit serializes them into a reusable byte buffer and decides whether the
 * body goes straight to the connection, through a chunked stream, or into a byte array for a
 * content-type chaining servlet. Public setters pass through shouldProceedWithMutation, so
 * included requests cannot change the response, and then delegate to private *_oc4j methods.
 * sendError and handleException either dispatch to configured error pages, up to 8 nested levels,
 * or write a small HTML page. preset binds the connection stream for each request, and resetState
 * clears per-request fields so the instance can be reused.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.ChunkedOutputStream;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.deployment.ErrorPage;
import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.ServerProperties;
import com.dorbevel.util.StringUtils;
import com.dorbevel.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.UnavailableException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.j2ee.util.TraceLogger;

public class DorbevelHttpServletResponse implements HttpServletResponse {

    /**
     * Prebuilt header values that setInternalContentType uses when the bare text/html or
     * text/plain literal is set without an explicit charset, so commit can copy bytes without
     * encoding the string.
     */
    private final static ByteString TEXT_HTML_BYTESTRING = new ByteString("text/html");
    private final static ByteString TEXT_PLAIN_BYTESTRING = new ByteString("text/plain");

    /**
     * Read once at class load. When true, setContentLength_oc4j and sendError log at FINE; the
     * former attaches a Throwable so the caller's stack is recorded.
     */
    public final static boolean DEBUG_CONTENTLENGTH_SETTING = HTTPProperties.getDebugHttpContentLength();

    /**
     * Status line that commit writes while status is still 0, meaning no status was ever set, so
     * an unset status goes out as 200.
     */
    private static final byte[] DEFAULT_RESPONSE =
        "HTTP/1.1 200 OK\r\n".getBytes();
    /**
     * Status 304 has its own fixed line, and commit also treats it as having no body.
     */
    private static final byte[] NOT_MODIFIED_RESPONSE =
        "HTTP/1.1 304 Not Modified\r\n".getBytes();

    /**
     * Prefix for every other status; commit appends the digits from statusNumAsByteArray, an
     * optional reason phrase and CRLF.
     */
    private static final byte[] RESPONSE_VERSION =
        "HTTP/1.1 ".getBytes();
    private static final byte[] CONTENT_TYPE_HEADER =
        "Content-Type: ".getBytes();
    private static final byte[] CONTENT_LENGTH_HEADER =
        "Content-Length: ".getBytes();
    private static final byte[] LAST_MODIFIED_HEADER = "Last-Modified: ".getBytes();
    private static final byte[] CACHE_CONTROL_PRIVATE_HEADER = "Cache-Control: private\r\n".getBytes();
    private static final byte[] TRANSFER_ENCODING_CHUNKED_HEADER = "Transfer-Encoding: chunked\r\n".getBytes();
    private static final String KEEP_ALIVE_HEADER_S =
        "Keep-Alive: timeout=15, max=100\r\n";
    private static final byte[] KEEP_ALIVE_HEADER =
        KEEP_ALIVE_HEADER_S.getBytes();
    static final String CONNECTION_KEEP_ALIVE_HEADER_S =
        "Connection: Keep-Alive\r\n";
    static final byte[] CONNECTION_KEEP_ALIVE_HEADER =
        "Connection: Keep-Alive\r\n".getBytes();
    /**
     * The Connection and Keep-Alive lines joined, so commit copies both with one arraycopy when
     * the connection stays open.
     */
    private static final byte[] KEEP_ALIVE_COMBO_HEADERS =
        "Connection: Keep-Alive\r\nKeep-Alive: timeout=15, max=100\r\n"
            .getBytes();
    static final byte[] CONNECTION_CLOSE_HEADER =
        "Connection: close\r\n".getBytes();
    /**
     * Starts with CRLF because commit copies lastModifiedHeader without a line end of its own;
     * this constant ends that line and then adds the Accept-Ranges line.
     */
    private static final byte[] ACCEPT_RANGES_BYTES_HEADER =
        "\r\nAccept-Ranges: bytes\r\n".getBytes();
    private static final byte[] CONTENT_LOCATION =
        "Content-Location: ".getBytes();
    private static final byte[] CONTENT_BASE = "Content-Base: ".getBytes();
    /**
     * Expires text for version-0 cookies with max age 0: the HTTP date of time 0, which lies in
     * the past so the client discards the cookie.
     */
    private static final String EARLY_DATE_STRING = HttpDateFormat.format3(0);

    /**
     * Values of outputFetchStatus. 0 means neither output has been handed out, 1 means the output
     * stream has, 2 means the writer has; the rule that a servlet uses only one of them is checked
     * against these.
     */
    public static final byte STATUS_OUTPUTSTREAM = 1;
    public static final byte STATUS_WRITER = 2;
    private static final String LINE_SEPARATOR =
        System.getProperty("line.separator", "\n");

    /**
     * ASCII digits for each status code from 0 to 599, filled by the static block so commit can
     * copy the code without formatting it; status must stay inside this range when commit indexes
     * the table.
     */
    protected static final byte[][] statusNumAsByteArray =
        new byte[600][];

    static final String SETLOCALE_DEFAULT_ENCODING =
        HTTPProperties.getSetLocaleDefaultEncoding();

    /**
     * Size of the header buffer, read from a system property with 8192 bytes as the default;
     * commit and writeDefinedHeaders write the buffer to the connection when it would fill.
     */
    private static final int MAX_RESPONSE_HEADER_SIZE =
        SystemUtils.getSystemInteger(
            "oracle.oc4j.ajp.responseheader.size",
            8 * 1024);

    /**
     * Allocated once per instance and reused by every commit, so the headers for a new request
     * overwrite the bytes of the previous one.
     */
    private final byte[] responseHeaderBuffer =
        new byte[MAX_RESPONSE_HEADER_SIZE];

    /**
     * When true, commit drops both the prebuilt and any servlet-set Last-Modified header before
     * writing.
     */
    boolean isLoginOrErrorPage;

    /**
     * Connection-level stream bound by preset; header bytes, cookie lines and unchunked bodies are
     * written to it.
     */
    protected OutputStream basicOut;

    /**
     * Servlet-facing stream, created once and re-bound to this response by preset; commit sets its
     * inner target out.out and its contentLength mode.
     */
    final DorbevelServletOutputStream out =
        new DorbevelServletOutputStream();

    boolean committed;
    /**
     * Name/value pairs stored flat: pair i has its name at 2*i and its value at 2*i+1, and
     * headerCount counts pairs, not slots. A null value keeps the entry but writeDefinedHeaders
     * skips it.
     */
    private String[] headers;
    private int headerCount;
    String contentType;
    PrintWriter writer;
    /**
     * Declared body length; -1 means unknown, which for an HTTP/1.1 response with a body makes
     * commit choose chunked encoding.
     */
    int contentLength = -1;
    /**
     * 0 means not set; commit then writes the 200 status line.
     */
    int status;
    // Once set, later status changes are ignored; see setImmutableStatus_oc4j.
    private boolean isStatusImmutable = false;
    private String statusMessage;
    /**
     * Servlet picked by commit to post-process output of a mapped content type; while it is set,
     * the body goes into a byte array instead of the connection.
     */
    ServletInstanceInfo chainingHandler;
    /**
     * Path that commit writes as Content-Location, prefixed by scheme, host, optional port and
     * application root; cleared when a Content-Location header is set explicitly.
     */
    ByteString contentLocation;
    byte outputFetchStatus;
    /**
     * Cookies in the order they were added; duplicates are kept. Cleared by a full reset and by
     * sendError before it forwards to an error page.
     */
    private Cookie[] cookies;
    DorbevelHttpServletRequest request;
    /**
     * Prebuilt header bytes that commit copies as-is, so they already include the header name.
     * lastModifiedHeader carries no trailing CRLF; commit appends one after each of the others.
     */
    byte[] lastModifiedHeader;
    byte[] expiresHeader;
    long lastModified;
    byte[] contentLengthHeader;
    ByteString contentTypeHeader;
    byte[] eTagHeader;
    /**
     * Session cookie parts that commit writes as prefix, value, the application's suffix and
     * optional Secure and HttpOnly attributes; sessionCookiePrefix must be non-null whenever
     * sessionCookieValue is.
     */
    byte[] sessionCookiePrefix;
    byte[] sessionCookieValue;
    /**
     * Outcome of commit's connection decision; chunked output sets it true before the keep-alive
     * test runs.
     */
    boolean keepAlive;

    // The Locale of this Response, as set by the setLocale() method;
    // defaults to the value returned by the getDefault() method of the
    // Locale class for the java virtual machine instance.

    protected Locale locale = Locale.getDefault();

    /**
     * Depth of nested error-page dispatches. At 8, sendError and handleException stop dispatching
     * and write a plain message instead. resetState does not clear it.
     */
    private byte sendingError;

    /**
     * Current response charset, which getCharacterEncoding may fill from Accept-Charset.
     * isCharsetSet records an explicit or header-derived charset; it decides whether text/html and
     * text/plain get a charset parameter and whether getWriter forces ISO-8859-1.
     */
    String charset;
    boolean isCharsetSet = false;

    /**
     * IANA and Java names of the Thai charset; getWriter and getInternalJavaCharacterEncoding swap
     * the first for the second.
     */
    protected final static String THAI_CHARSET_IANA = "TIS-620";
    protected final static String THAI_CHARSET_JAVA = "TIS620";

    /**
     * When true, getOutputStream returns the JSP variant, which does not record
     * STATUS_OUTPUTSTREAM and can therefore be used alongside the writer.
     */
    private boolean useJspOutputStream = false;

    private static Logger m_traceLogger =
        TraceLogger.getLogger(DorbevelHttpServletResponse.class);

    static {
        // Fills statusNumAsByteArray; for example, entry 404 holds the three bytes of "404".
        for (int i = 0; i < statusNumAsByteArray.length; i++) {
            statusNumAsByteArray[i] = String.valueOf(i).getBytes();
        }
    }

    /**
     * Binds the connection stream for a new request and re-initializes the servlet stream against
     * this response; must run before anything is written.
     */
    public void preset(OutputStream out) {
        this.basicOut = out;
        this.out.reset(this);
    }

    /**
     * Returns per-request fields to their initial values so the instance can serve another
     * request. The writer object is kept but primed for reset, so getWriter rebuilds it on the
     * stream. basicOut, request, sendingError and useJspOutputStream are left as they are.
     */
    public void resetState() {
        isLoginOrErrorPage = false;
        lastModified = -1;
        committed = false;
        headers = null;
        headerCount = 0;
        contentLocation = null;
        contentType = null;
        charset = null;
        isCharsetSet = false;
        resetPrintWriter();
        contentLength = -1;
        status = 0;
        isStatusImmutable = false;
        statusMessage = null;
        chainingHandler = null;
        outputFetchStatus = 0;
        cookies = null;
        lastModifiedHeader = null;
        expiresHeader = null;
        contentLengthHeader = null;
        contentTypeHeader = null;
        eTagHeader = null;
        sessionCookiePrefix = null;
        sessionCookieValue = null;
        keepAlive = false;
        locale = Locale.getDefault();
    }

    /**
     * This wrapper method should intercept calls to the setHeader method
     * and only do "the right thing" when the request has not been marked
     * as an include request.  (JSP include request).
     *
     * @param name
     * @param value
     */
    public void setHeader(String name, String value) {
        if (shouldProceedWithMutation()) {
            setHeader_oc4j(name, value);
        }
    }

    /**
     * This wrapper method should intercept calls to the setStatus(int)
     * method and only do "the right thing" when the request has not been
     * marked as an include request.  (JSP include request).
     *
     * @param sc
     */
    public void setStatus(int sc) {
        if (shouldProceedWithMutation()) {
            setStatus_oc4j(sc);
        }
    }

    /**
     * This wrapper method should intercept calls to the reset() method
     * and only do "the right thing" when the request has not been marked
     * as an include request.  (JSP include request).
     *
     */
    public void reset() {
        if (shouldProceedWithMutation()) {
            reset_oc4j(true);
        }
    }

    /**
     * This wrapper method should intercept calls to the reset() method
     * and only do "the right thing" when the request has not been marked
     * as an include request.  (JSP include request).
     *
     */
    public void reset(boolean resetHeaders) {
        if (shouldProceedWithMutation()) {
            reset_oc4j(resetHeaders);
        }
    }

    /**
     * This wrapper method should intercept calls to the 
     * setCharacterEncoding(String) method and only do "the right thing"
     * when the request has not been marked as an include request.
     * (JSP include request).
     *
     * @param charset
     */
    public void setCharacterEncoding(String charset) {
        if (shouldProceedWithMutation()) {
            setCharacterEncoding_oc4j(charset);
        }
    }

    /**
     * This wrapper method should intercept calls to the setContentLength()
     * method and only do "the right thing" when the request has not been 
     * marked as an include request.  (JSP include request).
     *
     * @param length
     */
    public void setContentLength(int length) {
        if (shouldProceedWithMutation()) {
            setContentLength_oc4j(length);
        }
    }
    
    /**
     * This wrapper method should intercept calls to the setContentType()
     * method and only do "the right thing" when the request has not been 
     * marked as an include request.  (JSP include request).
     *
     * @param type
     */
    public void setContentType(String type) {
        if (shouldProceedWithMutation()) {
            setContentType_oc4j(type);
        }
    }

    /**
     * Commits if needed, then makes the servlet stream discard further writes, so output a servlet
     * produces after sendError or sendRedirect is dropped instead of being appended to the
     * response.
     */
    protected void commitAndIgnoreWrites() throws HttpIOException {
        if (!committed) {
            commit();
        }

        out.setIgnoreWrites();
    }

    /**
     * Flushes the writer only when it is the active output, then closes the servlet stream once;
     * failures are swallowed because the response is ending anyway.
     */
    void close() {
        if (getCurrentWriter() != null) {
            try {
                writer.flush();
            } catch (Exception e) {
            }
        }

        if(!out.closed) {
            try {
                out.closeFinally();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the status line and headers in responseHeaderBuffer and decides how the body is
     * written. The order is: chaining-servlet check, request trackers, status line, body mode,
     * fixed headers, cookies, connection, content type, servlet headers, blank line. Body mode
     * comes before the header bytes because it can add Transfer-Encoding and clear the length. A
     * call on an already committed response returns early.
     */
    void commit() throws HttpIOException {
        HttpApplication app = request.application;

        try {
            // HEAD requests (method compared by identity with the literal), 204 responses and 1xx
            // responses carry no body; 304 is excluded further down.
            boolean hasBody =
                (request.method != "HEAD"
                    && status != HttpServletResponse.SC_NO_CONTENT
                    && (status < 100 || status >= 200));

            // Clears the prebuilt Last-Modified value and stores a Last-Modified entry with a null
            // value; writeDefinedHeaders skips null values, so no Last-Modified line is written at
            // all.
            if (isLoginOrErrorPage) {
                lastModifiedHeader = null;
                setHeader_oc4j("Last-Modified", null);
            }

            // Already committed: the only check made is that a body target exists.
            if (committed) {
                if (out.out == null) {
                    throw new RuntimeException(
                        "Internal Server Error, out was null");
                }

                return;
            }

            // The stream's content-length check runs only when no dispatcher chain is active.
            if (request.isDispatcherChainEmpty()) {
                out.checkSetContentLength();
            }

            // Marked committed before any header byte is produced; the IOException handler at the
            // end sets it back to false.
            committed = true;

            byte[] buffer = responseHeaderBuffer;
            int bufferPos = 0;

            // Content-type chaining applies only with a status of 0 or 200, a known content type
            // and a response that has a body.
            if (app != null
                && app.chainingHandlers != null
                && (status == 0 || status == HttpServletResponse.SC_OK)
                && contentType != null
                && request.method != "HEAD"
                && status != HttpServletResponse.SC_NO_CONTENT
                && (status < 100 || status >= 200)) {
                // Map values start as servlet names (ByteString) and are replaced by the resolved
                // ServletInstanceInfo once found, so later commits skip the lookup.
                Object handler = app.chainingHandlers.get(contentType);

                if (handler != null) {
                    ServletInstanceInfo info;

                    if (handler instanceof ByteString) {
                        try {
                            info = app.findServlet((ByteString) handler);

                            if (info != null) {
                                app.chainingHandlers.put(contentType, info);
                            }
                        } catch (ServletException t) {
                            // unable to find servlet

                            info = null;
                        }
                    } else {
                        info = (ServletInstanceInfo) handler;
                    }

                    // A resolved servlet is reloaded when it is invalidated, or when auto-reload
                    // is on and its class file or source file is newer than the loaded version; it
                    // is flushed and then looked up again by name.
                    if (info != null
                        && (info.invalidated
                            || (info.autoReload
                                && info.file != null
                                && (info.file.lastModified()
                                    > info.binaryLastModified
                                    || (info.sourceFile != null
                                        && info.sourceFile.lastModified()
                                        > info.sourceLastModified))))) {
                        app.flushServlet(info.name, true);
                        handler = info.name;
                        info = null;
                    }

                    if (info == null) {
                        try {
                            info = app.findServlet((ByteString) handler);
                        } catch (ServletException t) {
                            // unable to find servlet
                        }
                        
                        if (info != null) {
                            app.chainingHandlers.put(contentType, info);
                        }
                    }

                    // No chaining servlet could be loaded, so an internal-error response is sent
                    // instead.
                    if (info == null) {
                        sendError(
                            HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                            "Failed to initialize chaining servlet for contenttype "
                                + contentType
                                + " ("
                                + handler
                                + ")");

                        // A zero length left on the stream is turned back into -1, meaning
                        // unknown.
                        if (out.contentLength == 0) {
                            out.contentLength = -1;
                        }
                    } else if (
                        !(request.in instanceof ByteArrayInputStream)
                            || contentType == null
                            || !contentType.equals(request.contentType)) {
                        // Unless the request body is already a byte array of this same content
                        // type, output is captured for the chaining servlet. The body goes into a
                        // ByteArrayOutputStream, presized when the length is known, and no header
                        // bytes are written here.
                        chainingHandler = info;

                        if (contentLength >= 0) {
                            out.contentLength = contentLength;
                            out.out =
                                new ByteArrayOutputStream(contentLength);
                        } else {
                            out.out = new ByteArrayOutputStream();
                            out.contentLength = -1;
                        }

                        return;
                    }
                }
            }

            // Request trackers run after chaining has been ruled out and before the status line is
            // built.
            if (app != null && app.requestTracker != null) {
                handleRequestTrackers(app);
            }

            if (status == 0) {
                System.arraycopy(
                    DEFAULT_RESPONSE,
                    0,
                    buffer,
                    bufferPos,
                    DEFAULT_RESPONSE.length);
                bufferPos += DEFAULT_RESPONSE.length;
            } else if (status == HttpServletResponse.SC_NOT_MODIFIED) {
                System.arraycopy(
                    NOT_MODIFIED_RESPONSE,
                    0,
                    buffer,
                    bufferPos,
                    NOT_MODIFIED_RESPONSE.length);
                bufferPos += NOT_MODIFIED_RESPONSE.length;
                hasBody = false;
            } else {
                System.arraycopy(
                    RESPONSE_VERSION,
                    0,
                    buffer,
                    0,
                    RESPONSE_VERSION.length);

                bufferPos += RESPONSE_VERSION.length;

                // Status must be between 0 and 599 to index the digit table. Example: 404 writes
                // "HTTP/1.1 404", then a space and the reason phrase if one is found, then CRLF.
                byte[] statusMessageArray = statusNumAsByteArray[status];

                System.arraycopy(
                    statusMessageArray,
                    0,
                    buffer,
                    bufferPos,
                    statusMessageArray.length);
                bufferPos += statusMessageArray.length;
                statusMessageArray = null;

                // A message passed to setStatus(int, String), or set by sendError, takes
                // precedence over the server's standard phrase.
                String returnMessage = statusMessage;

                if (returnMessage != null)
                    statusMessageArray = returnMessage.getBytes();
                else
                    statusMessageArray =
                        HttpServer.getStatusCodeDescriptionByteArray(
                            status,
                            null);

                if (statusMessageArray != null) {
                    buffer[bufferPos++] = ' ';
                    System.arraycopy(
                        statusMessageArray,
                        0,
                        buffer,
                        bufferPos,
                        statusMessageArray.length);
                    bufferPos += statusMessageArray.length;
                }

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            }

            // Choose how the body is written: directly, or chunked when the
            // length is large or unknown on an HTTP/1.1 connection.

            try {
                // No body: writes go to the connection and -2 marks the stream as bodiless. Direct
                // writing with the declared length is used for a length from 0 to 50000 bytes (the
                // && pair binds before the ||), for a 206, for a pre-1.1 client, or when a
                // Transfer-Encoding header was set. Otherwise the body is chunked. Examples:
                // length 1200 on HTTP/1.1 is direct; 60000 or -1 on HTTP/1.1 is chunked; -1 on
                // HTTP/1.0 is direct.
                if (!hasBody) {
                    out.contentLength = -2;
                    out.out = basicOut;
                } else if (contentLength >= 0
                    && contentLength <= 50000 // 50Kbyte
                    || status == HttpServletResponse.SC_PARTIAL_CONTENT
                    || request.getVersion() < 11
                    || containsHeader("Transfer-Encoding")) {
                    out.out = basicOut;
                    out.contentLength = contentLength;
                } else {
                    // Chunked output keeps the connection eligible for keep-alive. The length is
                    // cleared everywhere, so no Content-Length line is written next to
                    // Transfer-Encoding.
                    keepAlive = true;
                    setHeader_oc4j(
                        "Transfer-Encoding",
                        "chunked");
                    out.out = new ChunkedOutputStream(basicOut);
                    out.contentLength = -1;
                    contentLength = -1;
                    contentLengthHeader = null;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // If choosing the mode throws ArrayIndexOutOfBoundsException, the body falls back
                // to direct writing with the declared length.
                out.out = basicOut;
                out.contentLength = contentLength;
            }

            // The Date and Server lines come from shared prebuilt arrays; the variable
            // statusMessageArray is reused here only as a scratch reference.
            byte[] statusMessageArray = HttpDateFormat.dateHeader;

            System.arraycopy(
                statusMessageArray,
                0,
                buffer,
                bufferPos,
                statusMessageArray.length);
            bufferPos += statusMessageArray.length;

            System.arraycopy(
                DorbevelHttpServletRequest.HEADER_SERVER,
                0,
                buffer,
                bufferPos,
                DorbevelHttpServletRequest.HEADER_SERVER.length);
            bufferPos += DorbevelHttpServletRequest.HEADER_SERVER.length;

            if (contentLocation != null) {
                ByteString contentLocation = this.contentLocation;
                int contentLocationLength = contentLocation.length;

                // Only locations shorter than 400 bytes are written, as an absolute URL built from
                // scheme, host, port, application root and the stored path.
                if (contentLocationLength < 400) {
                    System.arraycopy(
                        CONTENT_LOCATION,
                        0,
                        buffer,
                        bufferPos,
                        CONTENT_LOCATION.length);
                    bufferPos += CONTENT_LOCATION.length;

                    // The following lines of code are an optimization
                    // (writing without a loop).

                    buffer[bufferPos++] = 'h';
                    buffer[bufferPos++] = 't';
                    buffer[bufferPos++] = 't';
                    buffer[bufferPos++] = 'p';

                    if (request.site.secure) {
                        buffer[bufferPos++] = 's';
                    }

                    buffer[bufferPos++] = ':';
                    buffer[bufferPos++] = '/';
                    buffer[bufferPos++] = '/';

                    // The request's Host header is used first; the site's configured host is the
                    // fallback.
                    ByteString hostHeader = request.getHostnameHeader();

                    if (hostHeader == null)
                        hostHeader = request.site.host;

                    System.arraycopy(
                        hostHeader.data,
                        hostHeader.offset,
                        buffer,
                        bufferPos,
                        hostHeader.length);

                    bufferPos += hostHeader.length;

                    // The port is appended only when posingAsPort differs from the default port
                    // for the scheme.
                    if (request.site.secure
                        ? request.site.posingAsPort != HttpServer.DEFAULT_HTTPS_PORT
                        : request.site.posingAsPort != HttpServer.DEFAULT_HTTP_PORT) {
                        buffer[bufferPos++] = ':';
                        bufferPos =
                            ArrayUtils.writeInt(
                                buffer,
                                bufferPos,
                                request.site.posingAsPort);
                    }

                    if (app.root != null) {
                        System.arraycopy(
                            app.root.data,
                            app.root.offset,
                            buffer,
                            bufferPos,
                            app.root.length);
                        bufferPos += app.root.length;
                    }

                    System.arraycopy(
                        contentLocation.data,
                        contentLocation.offset,
                        buffer,
                        bufferPos,
                        contentLocationLength);
                    bufferPos += contentLocationLength;
                }

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            }

            // lastModifiedHeader has no line end of its own; ACCEPT_RANGES_BYTES_HEADER supplies
            // it, so the two are always written together.
            if (lastModifiedHeader != null) {
                System.arraycopy(
                    lastModifiedHeader,
                    0,
                    buffer,
                    bufferPos,
                    lastModifiedHeader.length);
                bufferPos += lastModifiedHeader.length;

                System.arraycopy(
                    ACCEPT_RANGES_BYTES_HEADER,
                    0,
                    buffer,
                    bufferPos,
                    ACCEPT_RANGES_BYTES_HEADER.length);
                bufferPos += ACCEPT_RANGES_BYTES_HEADER.length;
            }

            // A prebuilt Content-Length line takes precedence; otherwise a non-negative
            // contentLength is written as decimal digits.
            if (contentLengthHeader != null) {
                System.arraycopy(
                    contentLengthHeader,
                    0,
                    buffer,
                    bufferPos,
                    contentLengthHeader.length);
                bufferPos += contentLengthHeader.length;

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            } else if (contentLength >= 0) {
                System.arraycopy(
                    CONTENT_LENGTH_HEADER,
                    0,
                    buffer,
                    bufferPos,
                    CONTENT_LENGTH_HEADER.length);
                bufferPos += CONTENT_LENGTH_HEADER.length;

                // Counts the digits first, then fills them in from the last position backwards.
                // Example: 1234 gives magnitude 4, and the digits 4, 3, 2, 1 go into offsets +3
                // down to +0; a length of 0 gives the single digit '0'.
                int magnitude = 1;
                int tempLength = contentLength;

                while ((tempLength /= 10) > 0) {
                    magnitude++;
                }

                int counter = magnitude;

                tempLength = contentLength;

                for (magnitude--; magnitude >= 0; magnitude--) {
                    buffer[bufferPos + magnitude] =
                        (byte) ((tempLength % 10) + '0');
                    tempLength /= 10;
                }

                bufferPos += counter;

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            }

            if (expiresHeader != null) {
                System.arraycopy(
                    expiresHeader,
                    0,
                    buffer,
                    bufferPos,
                    expiresHeader.length);
                bufferPos += expiresHeader.length;

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            }

            if (eTagHeader != null) {
                System.arraycopy(
                    eTagHeader,
                    0,
                    buffer,
                    bufferPos,
                    eTagHeader.length);
                bufferPos += eTagHeader.length;

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            }

            // A response that sets any cookie also gets Cache-Control: private, unless the servlet
            // set its own Cache-Control header.
            if (cookies != null || sessionCookieValue != null) {
                if (cookies != null) {
                    // The header bytes gathered so far are written first, so the variable-size
                    // cookie lines that writeCookies sends straight to the connection land in the
                    // right order.
                    basicOut.write(buffer, 0, bufferPos);
                    bufferPos = 0;

                    writeCookies(cookies);
                }

                if (sessionCookieValue != null) {
                    System.arraycopy(
                        sessionCookiePrefix,
                        0,
                        buffer,
                        bufferPos,
                        sessionCookiePrefix.length);
                    bufferPos += sessionCookiePrefix.length;

                    System.arraycopy(
                        sessionCookieValue,
                        0,
                        buffer,
                        bufferPos,
                        sessionCookieValue.length);
                    bufferPos += sessionCookieValue.length;

                    byte[] sessionCookieSuffix =
                        app.getSessionCookieSuffix();

                    System.arraycopy(
                        sessionCookieSuffix,
                        0,
                        buffer,
                        bufferPos,
                        sessionCookieSuffix.length);
                    bufferPos += sessionCookieSuffix.length;

                    // Add Secure attribute if the request is secure and not shared by 
                    // an insecure application or the session cookie is forced to be
                    // secure.
                    if ((request.isSecure() && !request.isApplicationShared())
                        || app.getConfig().getSessionCookieIsSecure()) {
                        System.arraycopy(
                            HttpApplication.SECURE_COOKIE_ATTRIBUTE,
                            0,
                            buffer,
                            bufferPos,
                            HttpApplication.SECURE_COOKIE_ATTRIBUTE.length);
                        bufferPos += HttpApplication
                        .SECURE_COOKIE_ATTRIBUTE.length;
                    }

                    //Add HttpOnly attribute
                    if (HTTPProperties.getHttpOnly()) {
                        System.arraycopy(
                            HttpApplication.HTTPONLY_COOKIE_ATTRIBUTE,
                            0,
                            buffer,
                            bufferPos,
                            HttpApplication
                        .HTTPONLY_COOKIE_ATTRIBUTE.length);
                        bufferPos += HttpApplication
                        .HTTPONLY_COOKIE_ATTRIBUTE.length;
                    }

                    buffer[bufferPos++] = '\r';
                    buffer[bufferPos++] = '\n';
                }

                // Cache-Control: private is added only inside this cookie branch, and only when no
                // Cache-Control header was set.
                if (headerCount == 0
                    || !containsHeader("Cache-Control")) {
                    System.arraycopy(
                        CACHE_CONTROL_PRIVATE_HEADER,
                        0,
                        buffer,
                        bufferPos,
                        CACHE_CONTROL_PRIVATE_HEADER.length);
                    bufferPos += CACHE_CONTROL_PRIVATE_HEADER.length;
                }
            }

            // The connection stays open only if the site allows keep-alives, the client can tell
            // where the body ends (no body, chunked, or a declared length), and the request asked
            // for a persistent connection; otherwise Connection: close is written.
            if (request.site.useKeepAlives
                && (!hasBody || keepAlive || contentLength >= 0)
                && request.persistentConnectionRequested()) {
                keepAlive = true;
                System.arraycopy(
                    KEEP_ALIVE_COMBO_HEADERS,
                    0,
                    buffer,
                    bufferPos,
                    KEEP_ALIVE_COMBO_HEADERS.length);
                bufferPos += KEEP_ALIVE_COMBO_HEADERS.length;
            } else {
                keepAlive = false;
                System.arraycopy(
                    CONNECTION_CLOSE_HEADER,
                    0,
                    buffer,
                    bufferPos,
                    CONNECTION_CLOSE_HEADER.length);
                bufferPos += CONNECTION_CLOSE_HEADER.length;
            }

            // With no content type set, it is taken from the MIME mapping of the request URI.
            // Failing that, and when explicit defaults are configured, the application default is
            // used, with the charset appended if one is known.
            if (contentType == null) {
                contentType =
                    app.getMimeType(request.requestURI.toString());

                if (contentType == null
                    && app.getConfig().isExplicitDefaultContentType()) {
                    contentType = app.defaultContentType;
                    
                    if (charset != null) {
                        contentType =
                            constructContentType(contentType, charset);
                    }
                }
            }

            // The prebuilt contentTypeHeader takes precedence over the contentType string. Both
            // paths warn when a text type lacks a charset parameter, as judged by
            // isCompleteContentTypeHeader. With neither set, a missing-content-type warning is
            // logged.
            if (contentTypeHeader != null || contentType != null) {
                System.arraycopy(
                    CONTENT_TYPE_HEADER,
                    0,
                    buffer,
                    bufferPos,
                    CONTENT_TYPE_HEADER.length);

                bufferPos += CONTENT_TYPE_HEADER.length;

                if (contentTypeHeader != null) {
                    System.arraycopy(
                        contentTypeHeader.data,
                        contentTypeHeader.offset,
                        buffer,
                        bufferPos,
                        contentTypeHeader.length);
                    bufferPos += contentTypeHeader.length;
                    if (!isCompleteContentTypeHeader(
                        contentTypeHeader.toString()))
                        HttpMessages
                            .warnIncompleteContentTypeHeader(
                                contentTypeHeader.toString(),
                                getRequestURI());

                } else {
                    String combinedContentType = contentType.toString();
                    statusMessageArray = combinedContentType.getBytes();

                    System.arraycopy(
                        statusMessageArray,
                        0,
                        buffer,
                        bufferPos,
                        statusMessageArray.length);
                    bufferPos += statusMessageArray.length;
                    if (!isCompleteContentTypeHeader(combinedContentType))
                        HttpMessages
                            .warnIncompleteContentTypeHeader(
                                combinedContentType,
                                getRequestURI());
                }

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            } else
                HttpMessages.warnNoContentTypeHeader(getRequestURI());
                
            // Servlet-set headers go last. writeDefinedHeaders may write the buffer out along the
            // way, and a buffer filled to within two bytes is written out so the final CRLF fits.
            if (headerCount != 0) {
                bufferPos = writeDefinedHeaders(headers, buffer, bufferPos);

                if (bufferPos >= buffer.length - 2) {
                    basicOut.write(buffer, 0, bufferPos);
                    bufferPos = 0;
                }
            }

            // Empty line that ends the header block.
            buffer[bufferPos++] = '\r';
            buffer[bufferPos++] = '\n';

            // At FINEST the complete header text is logged, decoded with the platform charset.
            if (m_traceLogger.isLoggable(Level.FINEST)) {
                m_traceLogger.log(Level.FINEST, "*********** RESPONSE ************");
                m_traceLogger.log(Level.FINEST, new String(buffer, 0, bufferPos));
                m_traceLogger.log(Level.FINEST, "*********** RESPONSE DONE ************");
            }

            // When the stream still writes directly, no chaining or cross-application dispatch is
            // active, and the stream buffer can hold the buffered body plus the headers, the
            // headers are placed in front of the buffered body so both leave in one write.
            // Example: 100 body bytes, 250 header bytes and a buffer length of 8192: the body
            // moves to 250..349, the headers fill 0..249, and bufferPos becomes 350.
            // System.arraycopy handles the overlapping move correctly.
            if (out.bufferLength >= out.bufferPos + bufferPos
                && out.out == basicOut
                && chainingHandler == null
                && request.originalApplication == null) {
                // Prepend the headers to the buffered body instead of
                // writing them out directly.
                if (out.bufferPos > 0) {
                    System.arraycopy(
                        out.buffer,
                        0,
                        out.buffer,
                        bufferPos,
                        out.bufferPos);
                }

                System.arraycopy(buffer, 0, out.buffer, 0, bufferPos);
                out.bufferPos += bufferPos;
                out.lastByteFlushed = -1;
            } else {
                basicOut.write(buffer, 0, bufferPos);
            }
        } catch (IOException e) {
            // An I/O failure leaves the response uncommitted and is only logged; the caller sees
            // no exception.
            committed = false;
            request.application.log(e.getMessage());
        } catch (Throwable t) {
            // Any other failure is reported through HttpMessages and rethrown.
            HttpMessages.internalErrorWhileCommitting(t);

            throw (RuntimeException) t;
        }

    }

    /**
     * Builds every Set-Cookie line in a StringBuffer and writes them in one call straight to the
     * connection, so cookie size is not limited by the header buffer; the bytes use the platform
     * default charset.
     */
    private void writeCookies(Cookie[] cookies) throws IOException {
        // ATTENTION:
        // Care, that the buffer does not overflow
        // because the cookie may be bigger than the normal
        // buffer.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < cookies.length; i++) {
            Cookie cookie = cookies[i];

            buffer.append("Set-Cookie: ");
            writeCookieValue(buffer, cookie);
            buffer.append("\r\n");
        }

        basicOut.write(buffer.toString().getBytes());
    }

    /**
     * Appends one cookie in Set-Cookie syntax. Example with encoding off: name a, value b, version
     * 0, max age 3600 and path / give a=b; Expires=<now plus 3600 s>; Path=/. With version 1 the
     * result is a=b; Version=1; Max-Age=3600; Path=/. A max age of -1 adds no expiry at all.
     */
    protected void writeCookieValue(StringBuffer buffer, Cookie cookie) {
        int version = cookie.getVersion();

        // With encoding enabled, the name and value come from CookieValueCoder; otherwise they are
        // written raw, and a null value gives just name=.
        if (DorbevelHttpServletRequest.ENCODE_COOKIE) {
            buffer.append(CookieValueCoder.defaultInstance().responseRepresentation(cookie.getName(), cookie.getValue()));
        } else {
            buffer.append(cookie.getName());

            buffer.append("=");

            if (cookie.getValue() != null)
                buffer.append(cookie.getValue());
        }

        if (version != 0) {
            buffer.append("; Version=");
            buffer.append(String.valueOf(cookie.getVersion()));
        }

        String comment = cookie.getComment();
        String path = cookie.getPath();
        String domain = cookie.getDomain();

        if (comment != null) {
            buffer.append("; Comment=");
            buffer.append(comment);
        }

        int maxAge = cookie.getMaxAge();

        if (domain != null) {
            buffer.append("; Domain=");
            buffer.append(domain);
        }

        // Version-0 cookies need an absolute Expires date, so the max age is added to the current
        // time. The long cast is applied to maxAge before multiplying by 1000, so large ages do
        // not overflow int.
        if (maxAge != -1) {
            if (version > 0) {
                buffer.append("; Max-Age=");
                buffer.append(String.valueOf(maxAge));
            } else {
                buffer.append("; Expires=");

                if (maxAge == 0)
                    buffer.append(EARLY_DATE_STRING);
                else {
                    buffer.append(HttpDateFormat.format3(System
                        .currentTimeMillis()
                        + (long) maxAge
                        * 1000));
                }
            }
        }

        if (path != null) {
            buffer.append("; Path=");
            buffer.append(path);
        }

        if (cookie.getSecure())
            buffer.append("; Secure");
    }

    /**
     * Copies each pair whose value is non-null into buffer as name, colon, space, value and CRLF,
     * starting at bufferPos, and returns the new position. When a key or value would overflow, the
     * buffer is written to basicOut and restarted. A key or value longer than the whole buffer is
     * written directly as ISO-8859-1.
     */
    private int writeDefinedHeaders(String[] headers, byte[] buffer, int bufferPos) 
    	throws IOException 
    {
        // Uses the field count, so the array passed in must be the one that count describes.
        int headerCount = this.headerCount;

        for (int i = 0; i < headerCount; i++) {
            if (headers[i * 2 + 1]  != null) {

                // CR and LF become spaces, so one header value cannot break into extra header
                // lines.
                String key = removeLineBreaks(headers[i * 2]);
                int keyLength = key.length();
                String value = removeLineBreaks(headers[i * 2 + 1]);
                int valueLength = value.length();
                boolean keyWritten = false;
                boolean valueWritten = false;

                if (keyLength + bufferPos > buffer.length) {
                    basicOut.write(buffer, 0, bufferPos);
                    bufferPos = 0;

                    if (keyLength > buffer.length) {
                        byte[] keyData = key.getBytes("ISO-8859-1");
                        basicOut.write(keyData, 0, keyData.length);
                        keyWritten = true;
                    }
                }

                if (!keyWritten)
                    for (int x = 0; x < keyLength; x++)

                        buffer[bufferPos++] =
                            ObjectUtils.toByte(key.charAt(x));

                // Writes the buffer out when fewer than two bytes remain, since the colon and
                // space are stored without any further bounds check.
                if (bufferPos >= (buffer.length - 1)) {
                    basicOut.write(buffer, 0, bufferPos);
                    bufferPos = 0;
                }

                buffer[bufferPos++] = ':';
                buffer[bufferPos++] = ' ';

                if (valueLength + bufferPos > buffer.length) {
                    basicOut.write(buffer, 0, bufferPos);
                    bufferPos = 0;

                    if (valueLength > buffer.length) {
                        byte[] valueData = value.getBytes("ISO-8859-1");
                        basicOut.write(valueData, 0, valueData.length);
                        valueWritten = true;
                    }
                }

                if (!valueWritten)
                    for (int x = 0; x < valueLength; x++)
                        buffer[bufferPos++] =
                            ObjectUtils.toByte(value.charAt(x));

                // The same two-byte rule applies before the CRLF.
                if (bufferPos >= buffer.length - 1) {
                    basicOut.write(buffer, 0, bufferPos);
                    bufferPos = 0;
                }

                buffer[bufferPos++] = '\r';
                buffer[bufferPos++] = '\n';
            }
        }

        return bufferPos;
    }

    /**
     * Returns the stored charset, or derives one from Accept-Charset and stores it. A missing
     * header, or one containing *, gives ISO-8859-1 without marking the charset as set. Otherwise
     * the first listed name is used with any ;q parameter removed, and isCharsetSet becomes true.
     * Example: "utf-8;q=0.9, iso-8859-1" gives "utf-8".
     */
    public String getCharacterEncoding() {
        if (charset != null)
            return charset;

        String acceptHeader =
            request.getHeader(
                DorbevelHttpServletRequest.ACCEPT_CHARSET_HEADER);

        if (acceptHeader == null || acceptHeader.indexOf("*") > -1) {
            charset = "ISO-8859-1";
        } else {
            if (acceptHeader.indexOf(',') >= 0) {
                charset =
                    acceptHeader
                        .substring(0, acceptHeader.indexOf(','))
                        .trim();
            } else {
                charset = acceptHeader;
            }

            isCharsetSet = true;

            int semi = charset.indexOf(';');

            if (semi != -1)
                charset = charset.substring(0, semi);
        }

        return charset;
    }

    /**
     * Stream for JSP use. It does not record STATUS_OUTPUTSTREAM, so a writer may still be
     * fetched. Before commit, if no charset was set, the content type is rebuilt with ISO-8859-1.
     * Pending writer text is flushed first, so byte output follows it.
     */
    ServletOutputStream getJspOutputStream() throws IOException {
        if (!isCharsetSet && !isCommitted()) {
            contentType =
                constructContentType(contentType, "ISO-8859-1");
            contentTypeHeader = null;
            isCharsetSet = true;
        }

        // For HEAD (identity comparison), the returned stream ignores writes.
        if (request.method == "HEAD")
            out.setIgnoreWrites();

        if (getCurrentWriter() != null)
            writer.flush();
        return out;
    }

    /**
     * Applies the servlet rule: fails if the writer was already taken, then records that the
     * stream is in use.
     */
    ServletOutputStream getInternalOutputStream() throws IOException {
        if (outputFetchStatus == STATUS_WRITER)
            throw new IllegalStateException("Writer already retrieved");

        outputFetchStatus = STATUS_OUTPUTSTREAM;

        if (request.method == "HEAD")
            out.setIgnoreWrites();

        if (getCurrentWriter() != null)
            writer.flush();
        return out;
    }

    public ServletOutputStream getOutputStream() throws IOException {
        return useJspOutputStream ? getJspOutputStream() : getInternalOutputStream();
    }

    public void setUseJspOutputStream(boolean useJspOutputStream) {
        this.useJspOutputStream = useJspOutputStream;
    }

    /**
     * Marks a kept writer for rebuilding instead of discarding it; getWriter checks needsReset and
     * resets the same object.
     */
    protected void resetPrintWriter() {
        if(writer != null) {
            ((ServletWriter)writer).primeReset();
        }
    }

    /**
     * Creates the ServletWriter on first use and afterwards re-targets the same instance, so one
     * writer object serves every request on this response; UnsupportedEncodingException is passed
     * up to getWriter.
     */
    private PrintWriter createOrResetPrintWriter(OutputStream out,
        String encoding) throws UnsupportedEncodingException {
        PrintWriter retval;

        if(writer == null) {
            retval = new ServletWriter(out, encoding);
        } else {
            ((ServletWriter)writer).reset(out, encoding);
            retval = writer;
        }

        return retval;
    }
    
    /**
     * Checks that the stream was not taken, defaults the charset to ISO-8859-1 when none was
     * explicitly set, then builds or reuses the writer with that encoding.
     */
    public PrintWriter getWriter() throws IOException {
        if (outputFetchStatus == STATUS_OUTPUTSTREAM)
            throw new IllegalStateException("OutputStream already retrieved");

        // Runs before outputFetchStatus changes, because setCharacterEncoding_oc4j ignores calls
        // once the writer is recorded. A charset that came only from setLocale does not count as
        // set, so it is replaced here by ISO-8859-1.
        if (!isCharsetSet)
            setCharacterEncoding_oc4j("ISO-8859-1");

        outputFetchStatus = STATUS_WRITER;

        if (writer == null || ((ServletWriter)writer).needsReset()) {
            if (request.method == "HEAD")
                out.setIgnoreWrites();

            try {
                writer =
                    createOrResetPrintWriter(out, getCharacterEncoding());
            } catch (UnsupportedEncodingException uee) {
                // An unknown encoding has fallbacks. TIS-620 is retried under its Java name.
                // Otherwise ISO-8859-1 is used, unless the content type names a charset, in which
                // case the exception reaches the caller.
                if (getCharacterEncoding().equalsIgnoreCase(THAI_CHARSET_IANA)) {
                    // Retry with the Java name of the Thai charset
                    writer =
                        createOrResetPrintWriter(out, THAI_CHARSET_JAVA);
                } else {
                    if (contentType == null
                        || contentType.indexOf("charset=") < 0) {
                        writer =
                            createOrResetPrintWriter(
                                out,
                                "ISO-8859-1");
                        charset = "ISO-8859-1";
                    } else
                        // If explicit charset set in contentType header, we want an error to occur
                        throw uee;
                }
            }
        }

        return writer;
    }

    /**
     * Maps the IANA Thai name to the Java one for use with getBytes; any other charset is returned
     * unchanged.
     */
    protected String getInternalJavaCharacterEncoding() {
        String t_charset = getCharacterEncoding();

        if (t_charset != null && t_charset.equalsIgnoreCase(THAI_CHARSET_IANA))
            return THAI_CHARSET_JAVA;

        return t_charset;
    }

    /**
     * Ignored after commit, and blank types become null. Once the writer is in use its encoding is
     * fixed, so everything after ';' is stripped before setInternalContentType. Example:
     * "text/html; charset=UTF-8" set after getWriter becomes "text/html".
     */
    private void setContentType_oc4j(String type) {
        if (isCommitted())
            return;

        if (type != null && type.trim().length() == 0)
            type = null;

        if (outputFetchStatus == STATUS_WRITER)
            type = removeCharsetFromContentType(type);

        setInternalContentType(type);
    }

    /**
     * Ignored after commit; negative lengths become -1, meaning unknown. The length goes to the
     * writer when it is active and always to the stream. The prebuilt header is dropped, so commit
     * writes the number from contentLength.
     */
    private void setContentLength_oc4j(int length) {
        if (committed)
            return;
        if (DEBUG_CONTENTLENGTH_SETTING)
            m_traceLogger.log(Level.FINE, "Debug content lenght setting", new Throwable(
                    "setting contentLength to " + length));

        if (length < 0)
            contentLength = -1;
        else
            contentLength = length;

        if (outputFetchStatus == STATUS_WRITER)
            ((ServletWriter)writer).setContentLength(contentLength);

        out.setContentLength(contentLength);

        contentLengthHeader = null;
    }

    protected int getContentLength() {
        return contentLength;
    }

    protected void addSessionCookie(DorbevelHttpSession session) {
        addCookie_oc4j(session.createSessionCookie());
    }

    /**
     * Grows the array by one for each cookie, keeping insertion order; the same name may appear
     * more than once, and each copy becomes its own Set-Cookie line.
     */
    private void addCookie_oc4j(Cookie cookie) {
        if (cookies == null) {
            cookies = new Cookie[1];

            cookies[0] = cookie;
        } else {
            Cookie[] oldCookies = cookies;

            cookies = new Cookie[oldCookies.length + 1];
            System.arraycopy(
                oldCookies,
                0,
                cookies,
                0,
                oldCookies.length);
            cookies[oldCookies.length] = cookie;
        }
    }

    /**
     * This wrapper method should intercept calls to the addCookie
     * method, and only do "the right thing" if the request has not
     * been marked as an include request. (JSP include request).
     *
     * @param cookie
     */
    public void addCookie(Cookie cookie) {
        if (shouldProceedWithMutation())
            addCookie_oc4j(cookie);
    }

    /**
     * Case-insensitive linear search over names; entries whose value is null also count.
     */
    public boolean containsHeader(String name) {
        if (headerCount == 0)
            return false;

        for (int i = 0; i < headerCount; i++)
            if (headers[i * 2].equalsIgnoreCase(name))
                return true;

        return false;
    }

    /**
     * This wrapper method should intercept calls to the setStatus(int, String)
     * method, and only do "the right thing" if the request has not been
     * marked as an include request. (JSP include request).
     *
     * @param sc
     * @param sm
     */
    public void setStatus(int sc, String sm) {

        // The message is stored even when a locked status makes setStatus_oc4j ignore the code.
        if (shouldProceedWithMutation()) {
            statusMessage = sm;
            setStatus_oc4j(sc);
        }
    }

    /**
     * This method will not actually change the value of the status field
     * if the status field has been marked as immutable.
     * 
     * @param sc
     */
    private void setStatus_oc4j(int sc) {
        if (!isStatusImmutable) {
            this.status = sc;
        }
    }

    /**
     * This method sets the status field and also marks it as immutable
     * so that any future changes to the status value are rejected until
     * resetState() is called.  It is used when forwarding to an exception
     * error page, so that the error page cannot override the error status.
     * 
     * @param sc
     */
    private void setImmutableStatus_oc4j(int sc) {
        this.setStatus_oc4j(sc);
        this.isStatusImmutable = true;
    }

    /**
     * Content-Type and Content-Length are routed to their own setters and are not stored. Setting
     * Last-Modified, Expires or Content-Location drops the matching prebuilt value, so only the
     * stored header is written. Otherwise the first entry with the same name, ignoring case, gets
     * the new value, and a new name is appended. The array doubles when full: its initial capacity
     * of 4 holds two pairs, and a third pair grows it to 8.
     */
    private void setHeader_oc4j(String name, String value) {
        if (name.equalsIgnoreCase("Content-Type")) {
            setContentType_oc4j(value);
            return;
        }
        if (name.equalsIgnoreCase("Last-modified")) {
            lastModifiedHeader = null;
        } else if (name.equalsIgnoreCase("Expires")) {
            expiresHeader = null;
        } else if (
            name.equalsIgnoreCase("Content-Location")) {
            contentLocation = null;
        }
        else if (name.equalsIgnoreCase("Content-Length")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value.
            setContentLength_oc4j(Integer.parseInt(value));
            return;
        }

        if (headers == null)
            headers = new String[4];

        for (int i = 0; i < headerCount; i++)
            if (headers[i * 2].equalsIgnoreCase(name)) {
                headers[i * 2 + 1] = value;

                return;
            }

        if (headerCount * 2 >= headers.length) {
            String[] newHeaders = new String[headers.length * 2];

            System.arraycopy(headers, 0, newHeaders, 0, headers.length);
            headers = newHeaders;
        }

        headers[headerCount * 2] = name;
        headers[headerCount * 2 + 1] = value;

        headerCount++;
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, String.valueOf(value));
    }

    /**
     * Goes through the public setHeader, so it is blocked for included requests too.
     */
    public void setDateHeader(String name, long date) {
        setHeader(name, HttpDateFormat.format(date));
    }

    /**
     * Rejects committed responses, then clears body, length and content type while keeping headers
     * and cookies. It then tries the application's error page for sc: a path starting with *
     * becomes a redirect, and any other path is forwarded to. If no page applies, or dispatch
     * setup fails, a small HTML page with sc and message is written. Either way, the response ends
     * committed and later writes are ignored.
     */
    public void sendError(int sc, String message) throws IOException {
        if (DEBUG_CONTENTLENGTH_SETTING)
            m_traceLogger.log(Level.FINE,
                "sendError for "
                    + request.requestURI
                    + ": "
                    + sc
                    + ", "
                    + message);

        if (isCommitted())
            throw new IllegalStateException(
                "Response has already been committed");

        // Passing false keeps the headers and cookies the servlet set, so both the error page and
        // the fallback page still see them.
        reset_oc4j(false);

        String headerMessage =
            HttpServer.getStatusCodeDescription(sc, message);

        if (request.application != null
            && request.application.errorPage != null)
            try {
                String path = null;
                // errorPage is indexed by status code; codes at or beyond its length have no page.
                if (sc < request.application.errorPage.length) 
                	path = request.application.errorPage[sc];

                if (path != null) {
                    if (path.startsWith("*")) {
                        path = path.substring(1);

                        if (path.indexOf("://") < 0) {
                            path =
                                (request.site.secure ? "https://" : "http://")
                                    + request.site.host
                                    + (request.site.secure
                                        ? (request.site.posingAsPort == HttpServer.DEFAULT_HTTPS_PORT
                                            ? ""
                                            : ":" + String.valueOf(
                                                request.site.posingAsPort))
                                        : (request.site.posingAsPort == HttpServer.DEFAULT_HTTP_PORT
                                            ? ""
                                            : ":" + String.valueOf(
                                                request.site.posingAsPort)))
                                    + path;
                        }

                        sendRedirect(path);
                    } else {
                        setStatus_oc4j(sc);

                        // Error-page paths without a leading slash are resolved from the
                        // application root.
                        if (!path.startsWith("/"))
                            path = "/" + path;

                        RequestDispatcher dispatcher =
                            request.application.getRequestDispatcher(path);

                        if (dispatcher != null) {
                            try {
                                if (message != null) {
                                    request.setAttribute_oc4j(
                                        "javax.servlet.error.message",
                                        message);
                                }
                                request.setAttribute_oc4j(
                                    "javax.servlet.error.status_code",
                                    new Integer(sc));
                                setStatus_oc4j(sc);
                                request.setAttribute_oc4j(
                                    "javax.servlet.error.request_uri",
                                    request.getRequestURI());
                                request.setAttribute_oc4j(
                                    "javax.servlet.error.servlet_name",
                                    request.servletName);

                                // Recursion guard: after 8 nested error-page dispatches, a plain
                                // message is written and status 500 is set instead of dispatching
                                // again.
                                if (sendingError >= 8) {
                                    request.application.log(
                                        "Recursive error in error-page calling for "
                                            + path,
                                        new ServletException(
                                            "Recursive error in error-page calling for "
                                                + path
                                                + " (status "
                                                + status
                                                + ")"));

                                    try {
                                        getOutputStream().println(
                                            "Recursive error in error-page calling for "
                                                + path
                                                + ", see the application log for details.");

                                        setStatus_oc4j(SC_INTERNAL_SERVER_ERROR);
                                    } catch (Throwable t2) {
                                    }
                                } else {
                                    sendingError++;

                                    try {
                                        String mimeType =
                                            request.application
                                                .getMimeType(path);

                                        // The content type follows the error page's MIME type,
                                        // adding the current charset to text types that lack one;
                                        // for example, text/html with charset UTF-8 becomes
                                        // "text/html; charset=UTF-8".
                                        if (mimeType != null)
                                            if (charset != null
                                                && mimeType
                                                    .startsWith("text")
                                                && mimeType.indexOf(
                                                    "charset") ==
                                                -1) {
                                                contentType =
                                                    mimeType
                                                        + "; charset="
                                                        + charset;
                                                contentTypeHeader = null;
                                            } else {
                                                contentType = mimeType;
                                                contentTypeHeader = null;
                                            }

                                        // The length becomes unknown because the error page writes
                                        // its own body.
                                        setContentLength_oc4j(-1);

                                        // Copy WWW-Authenticate header
                                        String[] headers = getHeaders();
                                        // Saves a WWW-Authenticate entry so it can be restored
                                        // after the header clearing below.
                                        String authHeaderName = null;
                                        String authHeaderValue = null;
                                        if (headers != null) {
                                            for (int i = 0;
                                                i < headers.length;
                                                i++) {
                                                if (headers[i] != null
                                                    && headers[i]
                                                        .startsWith(
                                                        "WWW-Authenticate"))
                                                {
                                                    authHeaderName =
                                                        headers[i];
                                                    authHeaderValue =
                                                        headers[i + 1];
                                                    i += 2;
                                                }
                                            }
                                        }

                                        // discard before
                                        // passing to error
                                        // page.

                                        headerCount = 0;
                                        this.headers = null;
                                        cookies = null;

                                        if (authHeaderName != null)
                                            setHeader_oc4j(
                                                authHeaderName,
                                                authHeaderValue);

                                        dispatcher.forward(request, this);
                                    } finally {
                                        // The depth counter is decremented even if the forward
                                        // throws.
                                        sendingError--;
                                    }
                                }
                            } catch (Throwable t) {
                                // Dispatch failures other than IOException are logged. The
                                // response is still committed below, and sendError returns without
                                // writing the fallback page.
                                if (!(t instanceof IOException))
                                    request.application.log(
                                        "Error in errorPage " + path,
                                        t);
                            }

                            commitAndIgnoreWrites();
                            return;
                        }
                    }
                }
            } catch (Throwable t) {
                // just be sure we catch everything here.
            }

        // Built-in page. Example with sc 404, a status description D and message m:
        // <HTML><HEAD><TITLE>404 D</TITLE></HEAD><BODY><H1>404 D</H1>m</BODY></HTML>. The message
        // is inserted without escaping.
        try {
            setStatus_oc4j(sc);
            // The description also becomes the reason phrase on the status line.
            statusMessage = headerMessage;

            StringBuffer buffer = new StringBuffer();

            buffer.append("<HTML><HEAD><TITLE>");
            buffer.append(sc);

            if (headerMessage != null) {
                buffer.append(' ');
                buffer.append(headerMessage);
            }

            buffer.append("</TITLE></HEAD><BODY><H1>");
            buffer.append(sc);

            if (headerMessage != null) {
                buffer.append(' ');
                buffer.append(headerMessage);
            }

            buffer.append("</H1>");

            if (message != null)
                buffer.append(message);

            buffer.append("</BODY></HTML>");

            if (charset != null) {
                contentType = "text/html; charset=" + charset;
                contentTypeHeader = null;
            } else {
                contentType = "text/html";
                contentTypeHeader = null;
            }

            ServletUtils.setDefaultContentType(request, this);

            // Writes through whichever output the servlet already took. If the writer was fetched,
            // the page goes through it; otherwise encoded bytes go to the stream, using the
            // platform charset when the response charset cannot be used. For HEAD (identity
            // comparison), the body bytes are suppressed.
            if (outputFetchStatus == STATUS_WRITER) {
                writer.print(buffer.toString());
                writer.flush();
            } else {
                byte[] b;

                try {
                    b =
                        buffer.toString().getBytes(
                            getInternalJavaCharacterEncoding());
                } catch (Throwable t) {
                    b = buffer.toString().getBytes();
                }

                if (request.method != "HEAD")
                    out.write(b);

                out.flush();
            }
        } catch (Throwable t) {
            if (t instanceof IOException)
                throw (IOException) t;

            request.application.log("Internal error in sendError()", t);
        }

        commitAndIgnoreWrites();
    }

    public void sendError(int sc) throws IOException {
        sendError(sc, (String) null);
    }

    /**
     * Sets 302 by direct assignment, which bypasses the status lock, and sets an absolute Location
     * from toAbsolute. It then writes a short HTML link page with the location HTML-encoded,
     * commits, and ignores later writes.
     */
    public void sendRedirect(String location)
        throws IllegalStateException, IOException {
        if (committed)
            throw new IllegalStateException(
                "Response has already been committed, "
                    + "be sure not to write to the OutputStream or to trigger a commit due to any other action before calling this method.");

        location = toAbsolute(location);

        status = SC_MOVED_TEMPORARILY;

        setHeader_oc4j("Location", location);

        if (request.method != "HEAD" && !isCommitted()) {
            String htmlLocation = htmlEncode(location);
            byte[] output =
                ("<HTML><HEAD><TITLE>Redirect to "
                    + htmlLocation
                    + "</TITLE></HEAD><BODY>"
                    + "<A HREF=\""
                    + htmlLocation
                    + "\">"
                    + htmlLocation
                    + "</A></BODY></HTML>")
                    .getBytes();

            if (charset != null) {
                contentType =
                    "text/html; charset=" + charset;
                contentTypeHeader = null;
            } else {
                contentType = "text/html";
                contentTypeHeader = null;
            }

            if (out == null)
                getOutputStream();
            else
                out.resetBuffer();

            // Any body already buffered was discarded just above, so only the link page is sent.
            out.write(output);
        }
        commitAndIgnoreWrites();
    }

    /**
     * Example: a"b<c becomes a&quot;b&lt;c.
     */
    private static String htmlEncode(String text) {
        StringBuffer encoded = new StringBuffer(text.length());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            switch (c) {
                case '&': encoded.append("&amp;"); break;
                case '<': encoded.append("&lt;"); break;
                case '>': encoded.append("&gt;"); break;
                case '"': encoded.append("&quot;"); break;
                case '\'': encoded.append("&#39;"); break;
                default: encoded.append(c);
            }
        }

        return encoded.toString();
    }

    /**
     * Returns the same instance when there is nothing to replace. Example: "a\r\nb" becomes "a
     * b".
     */
    private static String removeLineBreaks(String text) {
        if (text.indexOf('\r') < 0 && text.indexOf('\n') < 0)
            return text;

        return text.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Requires a session on the request.
     */
    protected String getSessionId() {
        return request.session.id.toString();
    }

    /**
     * When isEncodeable allows it, inserts ;jsessionid=<id> before the first ?, # or ; of the URL,
     * or appends it when none of these occurs. If that first character is ; and the URL already
     * contains ;jsessionid=, the old id is replaced up to the next ?, # or &, or the end. Examples
     * with id X: /a/p?q=1 gives /a/p;jsessionid=X?q=1, and /a/p;jsessionid=OLD?q gives
     * /a/p;jsessionid=X?q.
     */
    public String encodeURL(String url) {
        if (!isEncodeable(url))
            return url;

        int length = url.length();

        for (int i = 0; i < length; i++) {
            char c = url.charAt(i);

            if (c == '?' || c == '#' || c == ';') {
                if (c == ';') {
                    int oldIDPos = url.indexOf(";jsessionid=");
                    if (oldIDPos >= 0) {
                        int oldIDEndPos = -1;
                        // Scanning starts at the '=' that follows the parameter name.
                        for (int x = oldIDPos + ";jsessionid".length();
                            x < url.length();
                            x++) {
                            c = url.charAt(x);
                            if (c == '?' || c == '#' || c == '&') {
                                oldIDEndPos = x;
                                break;
                            }
                        }
                        if (oldIDEndPos < 0)
                            oldIDEndPos = url.length();
                        return url.substring(0, oldIDPos + ";jsessionid=".length())
                            + getSessionId()
                            + url.substring(oldIDEndPos);
                    }
                }
                return url.substring(0, i)
                    + ";jsessionid="
                    + getSessionId()
                    + url.substring(i);
            }
        }

        return url + ";jsessionid=" + getSessionId();
    }

    /**
     * Same rewriting as encodeURL, including the replacement of an existing id.
     */
    public String encodeRedirectURL(String url) {
        if (!isEncodeable(url))
            return url;

        int length = url.length();

        for (int i = 0; i < length; i++) {
            char c = url.charAt(i);

            if (c == '?' || c == '#' || c == ';') {
                if (c == ';') {
                    int oldIDPos = url.indexOf(";jsessionid=");
                    if (oldIDPos >= 0) {
                        int oldIDEndPos = -1;
                        for (int x = oldIDPos + ";jsessionid".length();
                            x < url.length();
                            x++) {
                            c = url.charAt(x);
                            if (c == '?' || c == '#' || c == '&') {
                                oldIDEndPos = x;
                                break;
                            }
                        }
                        if (oldIDEndPos < 0)
                            oldIDEndPos = url.length();
                        return url.substring(0, oldIDPos + ";jsessionid=".length())
                            + getSessionId()
                            + url.substring(oldIDEndPos);
                    }
                }
                return url.substring(0, i)
                    + ";jsessionid="
                    + getSessionId()
                    + url.substring(i);
            }
        }

        return url + ";jsessionid=" + getSessionId();

    }

    public String encodeUrl(String url) {
        return encodeURL(url);
    }

    public String encodeRedirectUrl(String url) {
        return encodeRedirectURL(url);
    }

    public String getHttpDate(Date date) {
        return null;
    }


    /**
     * Only spaces are encoded, each as %20; a URL without spaces is returned as the same instance.
     * Example: "a b c" gives "a%20b%20c".
     */
    public static String transferEncodeURL(String url) {
        if (url.indexOf(' ') < 0)
            return url;

        StringBuffer buffer = new StringBuffer();

        int oldPos = 0;
        int pos = 0;

        while ((pos = url.indexOf(' ', pos)) >= 0) {
            buffer.append(url.substring(oldPos, pos));
            buffer.append("%20");

            pos++;
            oldPos = pos;
        }

        buffer.append(url.substring(oldPos, url.length()));

        return buffer.toString();
    }

    public void handleException(Throwable t) throws IOException {
        handleException(t, request);
    }

    /**
     * Unwraps ServletException root causes, then looks for an exception page whose declared type
     * matches. The first match gets error attributes, a locked status 500, and a forward, or an
     * include if already committed. Without a match, the error is logged and a 500, 503 or 404
     * page is sent; if the response is already committed, text is appended to the body instead.
     */
    public void handleException(Throwable t, DorbevelHttpServletRequest request)
        throws IOException {
        if (DorbevelHttpServletRequest.executeBreakpointMethods)
            DorbevelHttpServletRequest.debugBreakpointMethod();

        // Example: a ServletException wrapping another ServletException that wraps an IOException
        // reduces to the IOException.
        while (t instanceof ServletException
            && ((ServletException) t).getRootCause() != null)
            t = ((ServletException) t).getRootCause();

        if (t instanceof HttpIOException) // Dorbevel generated exception in
            // flushBuffers
            return; // there is no way of telling the client about the problem

        // No body target has been chosen yet, so the declared length is cleared before an error
        // body replaces the output.
        if (out.out == null) {
            setContentLength_oc4j(-1);
            contentLengthHeader = null;
        }

        if (t instanceof HttpIOException)
            throw (IOException) t;

        if (request != null
            && request.application != null
            && request.application.exceptionPages != null) {

            // Pages are tried in iteration order. A failure while testing one, such as an
            // exception type that cannot be loaded, is swallowed and the next page is tried.
            Iterator iterator = request.application.exceptionPages.iterator();

            while (iterator.hasNext()) {
                ErrorPage errorPage = (ErrorPage) iterator.next();

                try {
                    // Loads the declared type with the throwable's own class loader; for JDK
                    // exceptions that loader is null, which makes Class.forName use the bootstrap
                    // loader.
                    Class exceptionClass =
                        Class.forName(
                            errorPage.getExceptionType(),
                            true,
                            t.getClass().getClassLoader());

                    // isAssignableFrom lets a page declared for a superclass such as
                    // java.lang.Exception match all of its subclasses.
                    if (exceptionClass.isAssignableFrom(t.getClass())) {
                        String path = errorPage.getLocation();

                        if (!path.startsWith("/"))
                            path = "/" + path;

                        setErrorAttributes(request, t);
                        request.setAttribute(
                            "javax.servlet.error.request_uri",
                            request.getRequestURI());
                        request.setAttribute(
                            "javax.servlet.error.status_code",
                            new Integer(SC_INTERNAL_SERVER_ERROR));
                        request.setAttribute(
                            "javax.servlet.error.servlet_name",
                            request.servletName);
                        // Locks the status at 500 so the error page cannot change it; resetState
                        // removes the lock.
                        setImmutableStatus_oc4j(SC_INTERNAL_SERVER_ERROR);

                        RequestDispatcher dispatcher =
                            request.application.getRequestDispatcher(path);

                        if (dispatcher != null) {
                            // Same depth limit of 8 as in sendError.
                            if (sendingError >= 8) {
                                if (!(t instanceof IOException))
                                    request.application.log(
                                        "Recursive error in error-page calling for "
                                            + path,
                                        t);

                                try {
                                    getOutputStream().println(
                                        "Recursive error in error-page calling for "
                                            + path
                                            + ", see the application log for details.");

                                    setStatus_oc4j(SC_INTERNAL_SERVER_ERROR);
                                } catch (Throwable t2) {
                                }

                                return;
                            }

                            sendingError++;

                            try {
                                String mimeType =
                                    this.request.application.getMimeType(
                                        path);

                                if (mimeType != null)
                                    if (charset != null
                                        && mimeType.startsWith("text")
                                        && mimeType.indexOf("charset")
                                            == -1) {
                                        contentType =
                                            mimeType
                                                + "; charset="
                                                + charset;
                                        contentTypeHeader = null;
                                    } else {
                                        contentType = mimeType;
                                        contentTypeHeader = null;
                                    }

                                // A committed response can no longer be forwarded, so the page is
                                // included into the existing body and the length is made unknown.
                                if (committed) {
                                    setContentLength_oc4j(-1);

                                    dispatcher.include(request, this);
                                } else
                                    dispatcher.forward(request, this);
                            } catch (Throwable t2) {
                                // A failure inside the error page is handled recursively, bounded
                                // by the sendingError depth.
                                handleException(t2);
                            } finally {
                                sendingError--;
                            }

                            return;
                        } else {
                            sendError(
                                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                                "Error-page '"
                                    + errorPage.getLocation()
                                    + "' not found");
                            return;
                        }
                    }
                } catch (Throwable t2) {
                }
            }
        }

        if (request != null) {
            if (request.application != null) {
                request.application.log("Servlet error", t, request);

                if (request.application.errorPage != null)
                    setErrorAttributes(request, t);
            } else if (request.site != null)
                HttpMessages.internalErrorWithHeaderInfo(
                    request.getHeadersFormatted(),
                    t);
        }

        String html = null;

        // Exceptions from java.security packages never show details, and outside development mode
        // no exception does. In development mode the stack trace is shown after JSP line mapping,
        // the application's encodings and markupEncode; a ServletException with a message shows
        // only the escaped message.
        if (isSensitiveException(t)) {
            html =
                "<PRE>"
                    + "Servlet error: "
                    + "An exception occurred. "
                    + "For security reasons, it may not be included in this response. "
                    + "Please consult the application log for details.</PRE>";
        } else if (!request.getApplication().getConfig().isDevelopment()) {
            html =
                "<PRE>"
                    + "Servlet error: "
                    + "An exception occurred. "
                    + "The current application deployment descriptors do not allow "
                    + "for including it in this response. "
                    + "Please consult the application log for details.</PRE>";
        } else {
            String exceptionString = throwableToString(t);

            if (request.application != null) {
                exceptionString =
                    handleOracleJspLineMap(
                        request.application,
                            exceptionString,
                            t);
                exceptionString =
                    request.application.jspPageNameEncode(
                        exceptionString,
                        null);
                exceptionString =
                    request.application.application.serverEncode(exceptionString);
            }

            exceptionString = markupEncode(exceptionString);

            html =
                (t instanceof ServletException && t.getMessage() != null) ? ("<PRE>"
                    + "Servlet error: "
                    + escapeHTML(t.getMessage())
                    + "</PRE>") : ("<PRE>" + exceptionString + "</PRE>");
        }

        // A permanent UnavailableException maps to 404, a temporary one to 503, and anything else
        // to 500.
        if (!committed) {
            if (t instanceof UnavailableException) {
                if (((UnavailableException) t).isPermanent()) {
                    sendError(HttpServletResponse.SC_NOT_FOUND, html);
                } else {
                    sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, html);
                }
            } else {
                sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, html);
            }
        } else {
            // Already committed: the text is appended only if no length was declared or the
            // declared length is still larger than what has been written plus this text.
            html += "</BODY></HTML>";

            byte[] htmlData = html.getBytes();

            if (out.contentLength == -1
                || out.contentLength > out.bytesWritten + htmlData.length)
                out.write(htmlData);
        }
    }

    /**
     * Judged by class-name prefix only, so a subclass outside java.security does not count.
     */
    private boolean isSensitiveException(Throwable t) {
        return t.getClass().getName().startsWith("java.security.");
    }

    /**
     * Sets the standard servlet error attributes plus the JSP exception attribute; the message
     * attribute is set only when the message is non-null.
     */
    private void setErrorAttributes(
        DorbevelHttpServletRequest request,
        Throwable t) {
        if (t != null) {
            request.setAttribute("javax.servlet.jsp.jspException", t);
            request.setAttribute("javax.servlet.error.exception", t);
            request.setAttribute(
                "javax.servlet.error.exception_type",
                t.getClass());

            if (t.getMessage() != null)
                request.setAttribute(
                    "javax.servlet.error.message",
                    t.getMessage());
        }
    }

    /**
     * Prints the stack trace into a byte array using the platform charset. If the message occurs
     * in the trace, only its first occurrence is passed through escapeHTML. If the message is set
     * but not found, the whole trace is escaped. With no message, the trace is returned raw.
     */
    public static String throwableToString(Throwable t) throws IOException {
        ByteArrayOutputStream textOut = new ByteArrayOutputStream();

        t.printStackTrace(new PrintWriter(textOut, true));

        textOut.close();

        String msg = t.getMessage();

        if (msg != null) {
            String st = new String(textOut.toByteArray());
            int idx = st.indexOf(msg);

            if (idx != -1 && idx + msg.length() <= st.length()) {
                return st.substring(0, idx)
                    + escapeHTML(msg)
                    + st.substring(idx + msg.length());
            }

            return escapeHTML(st);
        }

        return new String(textOut.toByteArray());
    }

    /**
     * Inserts OracleJsp line mapping information into the exception text.
     */
    private String handleOracleJspLineMap(
        ServletContext sc,
        String exceptionString,
        Throwable t) {
        // Asks the application's JSP servlet instance, when there is one, to insert line
        // information into the text; any failure is logged at FINE and the text is returned
        // unchanged.
        try {
            try {
                JspInterface ojsp = null;
                if (request.getApplication().jspServletInstance != null) {
                    ojsp =
                        request
                            .getApplication()
                                .jspServletInstance
                            .jsp;
                }
                if (ojsp != null)
                    exceptionString =
                        ojsp.insertJspLineInfo(exceptionString);
            } catch (Throwable th) {
                m_traceLogger.log(Level.FINE, "Error in handleOracleJspLineMap", th);
            }
        } catch (Throwable e) {
        }
        return exceptionString;
    }

    public boolean isCommitted() {
        return committed;
    }

    /**
     * This wrapper method should intercept calls of the setLocale() method of
     * the HttpServletResponse interface and only do 'the right thing' when the
     * request has not been marked as an include request. <br> A null locale
     * or an already committed response is ignored. <br> NOTE: The charset is
     * only derived from the locale if none has been set and no writer has
     * been retrieved. <br> NOTE: The Content-Language header of the response
     * is updated to reflect the locale object.
     *
     * @param locale the locale to be set for response defined by a valid java
     *               1.1 Locale object
     */
    public void setLocale(Locale locale) {
        // The charset lookup tries the full locale string, then the language, then
        // SETLOCALE_DEFAULT_ENCODING; for example, ja_JP checks "ja_JP" and then "ja". The charset
        // is stored without setting isCharsetSet, so a later explicit charset still replaces it,
        // and getWriter replaces it with ISO-8859-1.
        if (shouldProceedWithMutation()) {
            // if locale is null return
            if (locale == null || isCommitted())
                return;

            this.locale = locale;

            if (!isCharsetSet) {
                if (outputFetchStatus != STATUS_WRITER) {
                    String _charset =
                        request.application.config.getEncoding(
                            locale.toString());

                    if (_charset == null)
                        _charset =
                            request.application.config.getEncoding(
                                locale.getLanguage());

                    if (_charset == null)
                        // no encoding found - use default
                        _charset = SETLOCALE_DEFAULT_ENCODING;

                    // update charset parts in contentType

                    if (contentType != null)
                        if (charset == null
                            || !charset.equalsIgnoreCase(_charset)) {
                            contentType =
                                constructContentType(contentType, _charset);
                            contentTypeHeader = null;
                        }

                    charset = _charset;
                }
            }

            // Content-Language becomes language-country, for example ja-JP, or just the language;
            // it is set even when the charset step was skipped.
            String language = locale.getLanguage();

            if (language != null && language.length() > 0) {
                String country = locale.getCountry();

                if (country != null && country.length() > 0)
                    setHeader_oc4j(
                        "Content-Language",
                        language + "-" + country);
                else
                    setHeader_oc4j("Content-Language", language);
            }
        }
    }

    /**
     * Example: "<a>" plus a line separator plus "b" becomes "&lt;a&gt;<br>b".
     */
    public static String markupEncode(String exceptionString) {
        // first replace '<' and '>' as they destroy html
        if (exceptionString.indexOf('<') >= 0)
            exceptionString =
                StringUtils.replace(exceptionString, '<', "&lt;");

        // After < and >, only the platform line separator is replaced by <br>; other line endings
        // are left in place.
        if (exceptionString.indexOf('>') >= 0)
            exceptionString =
                StringUtils.replace(exceptionString, '>', "&gt;");

        // now replace the line separators
        if (exceptionString.indexOf(LINE_SEPARATOR) >= 0)
            exceptionString =
                StringUtils.replace(
                    exceptionString,
                    LINE_SEPARATOR,
                    "<br>");

        return exceptionString;
    }

    /**
     * This wrapper method should intercept calls of the addHeader method, only
     * do 'the right thing' if the request has not been marked as an include
     * request.  (JSP include request).
     *
     * @param name
     * @param value
     */
    public void addHeader(String name, String value) {
        // Unlike setHeader, this always appends, so the same name may appear several times and
        // each is written as its own line. Content-Type, Content-Length and the prebuilt-header
        // names are handled as in setHeader_oc4j.
        if (shouldProceedWithMutation()) {
            if (name.equalsIgnoreCase("Content-Type")) {
                setContentType_oc4j(value);
                return;
            }

            if (name.equalsIgnoreCase("Last-modified")) {
                lastModifiedHeader = null;
            } else if (
                name.equalsIgnoreCase("Expires")) {
                expiresHeader = null;
            } else if (
                name.equalsIgnoreCase(
                    "Content-Location")) {
                contentLocation = null;
            }
            else if (name.equalsIgnoreCase("Content-Length")) {
                setContentLength_oc4j(Integer.parseInt(value));
                return;
            }

            if (headers == null)
                headers = new String[4];

            if (headerCount * 2 >= headers.length) {
                String[] newHeaders = new String[headers.length * 2];

                System.arraycopy(
                    headers,
                    0,
                    newHeaders,
                    0,
                    headers.length);
                headers = newHeaders;
            }

            headers[headerCount * 2] = name;
            headers[headerCount * 2 + 1] = value;

            headerCount++;
        }
    }

    /**
     * Adds an int header through addHeader, which only does 'the right thing'
     * if the request has not been marked as an include request.
     * (JSP include request).
     *
     * @param name
     * @param value
     */
    public void addIntHeader(String name, int value) {
        addHeader(name, String.valueOf(value));
    }

    /**
     * Adds a date header through addHeader, which only does 'the right thing'
     * if the request has not been marked as an include request.
     * (JSP include request).
     *
     * @param name
     * @param date
     */
    public void addDateHeader(String name, long date) {
        addHeader(name, HttpDateFormat.format(date));
    }

    /**
     * This method clears the content of the underlying buffer in the response
     * without clearing headers or status code. If the response has been committed,
     * this should throw an IllegalStateException.
     *
     */
    public void resetBuffer() {
        // Drops buffered body bytes and the writer's pending text while keeping status, headers
        // and length. The writer reset runs with out.contentLength at -3, and the old value is
        // restored even if the reset throws.
        if (committed)
            throw new IllegalStateException(
                "Response has already been committed");

        PrintWriter writer = getCurrentWriter();

        if (writer != null) {
            // otherwise the contentLength gets adjusted
            int outLength = out.contentLength;

            try {
                out.contentLength = -3;
                ((ServletWriter)writer).resetBuffer();
            } finally {
                out.contentLength = outLength;
            }
        }

        out.bytesWritten = 0;
        out.bufferPos = 0;
    }

    /**
     * private reset method that allows for resetting Headers and Cookies.
     *
     * @param resetHeaders true if the server should reset headers and cookies and
     *     false if it should not.
     */
    private void reset_oc4j(boolean resetHeaders) {
        // Charset and locale are kept; status returns to 0, which commit writes as 200.
        resetBuffer();

        contentLength = -1;
        contentLengthHeader = null;
        contentTypeHeader = null;
        contentType = null;

        if (resetHeaders) {
            cookies = null;
            headerCount = 0;
            headers = null;
        }

        status = 0;
    }

    /**
     * Flushes the buffer of the output stream.
     *
     * @exception IOException
     */
    public void flushBuffer() throws IOException {
        out.flushBuffer();
    }

    /**
     * This method sets the value of the bufferSize field. If the given bufferSize
     * is larger than the maximum buffer size then just make the buffer the size of
     * the maximum buffer.
     *
     * @param size the size to set the buffer field to.
     * @exception IllegalArgumentException If the size is 0 or less.
     * @exception IllegalStateException If data has already been written, or
     *    more data is buffered than the new size.
     */
    public void setBufferSize(int size) {
        // Clamps the size to 40960 bytes, so 100000 becomes 40960; 0 is rejected along with
        // negative sizes. An existing buffer is grown, keeping its buffered bytes, but never
        // shrunk, and bufferLength records the requested size either way.
        if (size <= 0) {
            throw new IllegalArgumentException("Negative buffer size");
        }

        if (size > 40960)
            size = 40960;

        if (out.bytesWritten > 0) {
            throw new IllegalStateException(
                "Data has already been written to the OutputStream");
        }

        if (out.buffer == null) {
            out.buffer = new byte[size];
        } else if (out.buffer != null) {
            if (out.bufferPos > size) {
                throw new IllegalStateException(
                    "Data has already been written to the OutputStream");
            }
            if (out.buffer.length < size) {
                byte[] newBuffer = new byte[size];
                
                if(out.bufferPos > 0)
                    System.arraycopy(out.buffer, 0, newBuffer, 0, out.bufferPos);
                out.buffer = newBuffer;
            }
        }

        out.bufferLength = size;
    }

    /**
     * This method return the length of the buffer.
     *
     * @return int
     */
    public int getBufferSize() {
        // Reports the backing array's length, or 0 before any buffer exists.
        if (out.buffer == null)
            return 0;
        else
            return out.buffer.length;
    }

    // === The following are methods for interface to Dorbevel internals.

    /**
     * This method returns the OutputStream given to preset().
     *
     * @return OutputStream.
     */
    protected OutputStream getBasicOut() {
        return basicOut;
    }

    /**
     * This method returns the locale set by the setLocale() method,
     * or the default locale if none was set.
     *  
     * @return java.util.Locale
     */
    public Locale getLocale() {
        return locale;
    }

    // Runs the application's request trackers for this response.
    protected void handleRequestTrackers(HttpApplication app) {
        // Each tracker servlet is serviced with this request and response during commit; a failure
        // is logged with the tracker's name and does not stop the remaining trackers.
        for (int i = 0; i < app.requestTracker.length; i++) {
            try {
                app.requestTracker[i].servlet.service(request, this);
            } catch (Throwable t) {
                app.log(
                    "Error in RequestTracker " + app.requestTracker[i].name,
                    t,
                    request);
            }
        }
    }

    // ====================================================================================
    // Accessors
    // ====================================================================================
    protected byte[] getResponseHeaderBuffer() {
        return responseHeaderBuffer;
    }

    protected String getStatusMessage() {
        return statusMessage;
    }

    protected Cookie[] getCookies() {
        return cookies;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public String[] getHeaders() {
        return headers;
    }

    /**
     * Returns the text after charset= when it follows a ';', with quotes turned into spaces and
     * the result trimmed. Example: text/html; charset="UTF-8" gives UTF-8. Without a ';' before
     * charset=, the result is null.
     */
    private static String getCharsetFromContentType(String type) {
        if (type == null)
            return null;

        int semi = type.indexOf(";");

        if (semi != -1) {
            int charsetLoc = type.indexOf("charset=");
            if (charsetLoc != -1 && charsetLoc > semi)
            {
                return type.substring(charsetLoc + "charset=".length()).replace(
                    '"',
                    ' ').trim();
            }
        }

        return null;
    }

    /**
     * A charset inside the type becomes the response charset and counts as set, unless the writer
     * is active with a different charset, in which case nothing changes. A type that is the
     * text/html or text/plain literal itself (compared by reference) gets the current charset
     * appended when one was set, and otherwise uses the prebuilt ByteString header. Any other type
     * is stored as given.
     */
    public void setInternalContentType(String type) {
        if (type == null) {
            contentType = null;
            contentTypeHeader = null;
            return;
        }

        String _charset = getCharsetFromContentType(type);

        if (_charset != null) {
            if (outputFetchStatus == STATUS_WRITER
                && charset != null
                && !_charset.equalsIgnoreCase(charset)) {
                // Once the writer is in use, a content type whose charset
                // differs from the current one is ignored: both the charset
                // and the content type are left unchanged.
                return;
            }

            charset = _charset;
            isCharsetSet = true;
            contentType = type;
            contentTypeHeader = null;
        } else if (type == "text/html") {
            if (charset != null && isCharsetSet) {
                contentTypeHeader = null;
                contentType = constructContentType(type, charset);
            } else {
                contentTypeHeader = TEXT_HTML_BYTESTRING;
                contentType = type;
            }
        } else if (type == "text/plain") {
            if (charset != null && isCharsetSet) {
                contentTypeHeader = null;
                contentType = constructContentType(type, charset);
            } else {
                contentTypeHeader = TEXT_PLAIN_BYTESTRING;
                contentType = type;
            }
        } else {
            contentTypeHeader = null;
            contentType = type;
        }
    }

    /**
     * Example: ("text/html; level=1", "UTF-8") gives "text/html; charset=UTF-8"; a null charset
     * returns the type unchanged.
     */
    protected static String constructContentType(
        String type,
        String charset) {
        if (type == null)
            return null;
        if (charset == null)
            return type;

        // Drop any existing parameters before appending the charset.

        int semi = type.indexOf(";");

        if (semi != -1) {
            type = type.substring(0, semi);
        }

        return type + "; charset=" + charset;
    }

    /**
     * URL rewriting applies only when configured, on non-secure sites, for locations that are not
     * bare fragments, and with an existing session not tracked by cookie. Absolute URLs must match
     * the request's scheme, host and port, with default ports filled in. The path must start with
     * the context path, or, for the root context, must not start with "..".
     */
    private boolean isEncodeable(String location) {
        if(!request.application.getConfig().getSessionCookieIsURLRewriting()) {
            return false;
        }
        
        if (location == null)
            return false;

        if (request.site.secure)
            return false;

        if (location.startsWith("#"))
            return false;

        HttpServletRequest hreq = request;

        HttpSession session = hreq.getSession(false);

        if (session == null)
            return false;

        // sessions tracked by cookie need no URL rewriting
        if (hreq.isRequestedSessionIdFromCookie())
            return false;

        // Absolute URLs are only encodable if they point to this server.
        // Use java.net.URL for to parse input URL
        URL url = null;
        boolean _wasAbsolute = true;

        try {
            url = new URL(location);
        } catch (MalformedURLException ex1) {
            // Not an absolute URL, it might still be a relative URL however.
            try {
                _wasAbsolute = false;
                url = new URL(toAbsolute(location));
            } catch (MalformedURLException ex2) {
                // Neither absolute, nor relative.
                return false;
            }
        }

        if (_wasAbsolute) {
            // check for similar protocol/scheme should be http or https
            if (!hreq.getScheme().equalsIgnoreCase(url.getProtocol()))
                return false;

            // check for same host name
            if (!hreq.getServerName().equalsIgnoreCase(url.getHost()))
                return false;

            // check for same port
            int serverPort = hreq.getServerPort();

            if (serverPort == -1) {
                if ("https".equals(hreq.getScheme()))
                    serverPort = HttpServer.DEFAULT_HTTPS_PORT;
                else
                    serverPort = HttpServer.DEFAULT_HTTP_PORT;
            }

            int urlPort = url.getPort();

            if (urlPort == -1) {
                if ("https".equals(url.getProtocol()))
                    urlPort = HttpServer.DEFAULT_HTTPS_PORT;
                else
                    urlPort = HttpServer.DEFAULT_HTTP_PORT;
            }

            if (serverPort != urlPort)
                return false;
        }

        // check for same context path, if the URL is relative, it should start
        // with the context path
        String contextPath = hreq.getContextPath();
        String file = null;

        if (contextPath != null && contextPath.length() > 0) {
            file = url.getFile();

            if (file == null || !file.startsWith(contextPath))
                return false;
        } else if (contextPath != null && contextPath.length() == 0) {
            file = url.getFile();

            if (file.startsWith(".."))
                return false;
        }

        return true;
    }

    private String toAbsolute(String location) {
        if (location.indexOf(":/")
            < 0) { // a ':' alone (e.g. in a query string) does not mark a scheme

            StringBuffer url = new StringBuffer();
            String scheme = null;
            String hostName = null;

             if (request instanceof AJPHttpServletRequest) {
                scheme =
                    ((AJPHttpServletRequest) request).isSecure()
                        ? "https"
                        : "http";

                // For AJP requests, the scheme follows isSecure, and the Host header is used
                // unless the AJP server-name property is set or no Host header is present.
                if (!HTTPProperties.getAjpUseServername()
                    && request.getHostnameHeader() != null)
                    hostName = request.getHostnameHeader().toString();

            } else {
                scheme = request.getScheme();
            }

            int port = request.getServerPort();
            url.append(scheme);
            url.append("://");

            if (hostName == null)
                hostName = request.getServerName();

            url.append(hostName);

            // Default ports are omitted; any other port is appended after a colon.
            if ((scheme.equals("http") && port != HttpServer.DEFAULT_HTTP_PORT)
                || (scheme.equals("https") && port != HttpServer.DEFAULT_HTTPS_PORT)) {
                url.append(':');
                url.append(port);
            }

            if (!location.startsWith("/")) {
                String requestFile = request.getRequestURI();
                url.append(
                    requestFile.substring(
                        0,
                        requestFile.lastIndexOf('/') + 1));
            } else {
                try {
                    // Only logs diagnostics about where a site-relative location would resolve;
                    // dispatcher lookups may throw InstantiationException, which is ignored.
                    if (ServerProperties.getApplicationServerDebug()
                        && HTTPProperties.getHttpRedirectDebug()
                        && m_traceLogger.isLoggable(Level.FINE)) {
                        m_traceLogger.log(Level.FINE,
                            "---------------------------"
                                + " "
                                + location
                                + " "
                                + "-------------------------");
                        m_traceLogger.log(Level.FINE,
                            "Not root app: "
                                + (request.application
                                    != request
                                        .site
                                        .getDefaultApplication())
                                + "("
                                + request
                                    .application
                                    .getConfig()
                                    .getDisplayName()
                                + " vs "
                                + request
                                    .site
                                    .getDefaultApplication()
                                    .getConfig()
                                    .getDisplayName()
                                + ")");
                        m_traceLogger.log(Level.FINE,
                            "Site-relative resource exists: "
                                + (request
                                    .application
                                    .site
                                    .getDefaultApplication()
                                    .getRequestDispatcher(
                                        location)
                                    != null));
                        m_traceLogger.log(Level.FINE,
                            "App-relative resource exists: "
                                + (request.application.getRequestDispatcher(
                                    location)
                                    != null));
                        m_traceLogger.log(Level.FINE,
                            "------------------------------------------------------------------");
                    }
                } catch (InstantiationException e) {
                }
            }

            url.append(location);
            location = url.toString();

        }

        // Normalization starts after "://", or at 0 when there is no scheme, and stops at '?', so
        // the query is left untouched.
        int pos = location.indexOf("://");

        if (pos < 0)
            pos = 0;
        else
            pos += 3;

        // Normalize "//", "/./" and "/../" in the path part
        while (pos < location.length() && location.charAt(pos) != '?') {
            if (location.charAt(pos) == '/') {
                // "//" collapses into a single slash.
                if (pos > 0 && location.charAt(pos - 1) == '/') {
                    location =
                        location.substring(0, pos - 1)
                            + location.substring(pos, location.length());
                } else if (
                    pos > 1
                        && location.charAt(pos - 1) == '.'
                        && location.charAt(pos - 2) == '/') {
                    // "/./" becomes "/".
                    location =
                        location.substring(0, pos - 2)
                            + location.substring(
                                pos,
                                location.length());
                    pos--;
                } else if (
                    pos > 3
                        && location.charAt(pos - 1) == '.'
                        && location.charAt(pos - 2) == '.'
                        && location.charAt(pos - 3) == '/') {
                    int prevSegmentStart;

                    for (prevSegmentStart = pos - 4;
                        prevSegmentStart > 0
                            && location.charAt(prevSegmentStart) != '/';
                        prevSegmentStart--)
                        ;

                    if (pos - prevSegmentStart == 6
                        && location.charAt(prevSegmentStart + 1) == '.'
                        && location.charAt(prevSegmentStart + 2) == '.') {
                        pos++;
                        continue;
                    }

                    location =
                        location.substring(0, prevSegmentStart)
                            + location.substring(
                                pos,
                                location.length());
                    pos = prevSegmentStart;
                } else {
                    pos++;
                }
            } else {
                pos++;
            }
        }

        return location;
    }

    /**
     * HTMLizes a message, wrapping error messages the client
     * sees. Existing &amp;amp;, &amp;lt; and &amp;gt; entities are kept.
     */

    protected static String escapeHTML(String message) {
        // Existing &amp;, &lt; and &gt; entities are left alone. Example: "a & b <c> &lt;" becomes
        // "a &amp; b &lt;c&gt; &lt;". Input with nothing to escape is returned as the same
        // instance.
        int messagelen = message.length();

        if (messagelen == 0)
            return message;

        StringBuffer newMessage = new StringBuffer();
        boolean foundSpecialChar = false;

        for (int counter = 0; counter < messagelen; counter++) {
            char charElement = message.charAt(counter);

            // An & is escaped unless it starts a complete &amp;, &lt; or &gt; with enough
            // characters left to hold the whole entity. Quotes are not escaped here, unlike in
            // htmlEncode.
            if (charElement == '<') {
                newMessage.append("&lt;");
                foundSpecialChar = true;
            } else if (charElement == '>') {
                newMessage.append("&gt;");
                foundSpecialChar = true;
            } else if (
                (charElement == '&'
                    && !(((messagelen - counter > 4)
                        && message.charAt(
                            counter + 1) == 'a'
                        && message.charAt(counter + 2) ==
                            'm'
                        && message.charAt(counter + 3) ==
                            'p'
                        && message.charAt(counter + 4) ==
                            ';')
                        || ((messagelen - counter > 3)
                            && message.charAt(
                                counter + 1) == 'l'
                            && message.charAt(
                                counter + 2) == 't'
                            && message.charAt(counter + 3) ==
                                ';')
                        || ((messagelen - counter > 3)
                            && message.charAt(
                                counter + 1) ==
                                'g'
                            && message.charAt(counter + 2) ==
                                't'
                            && message.charAt(counter + 3) ==
                                ';')))) {
                // Reached for an & that does not begin a complete entity; for example, a trailing
                // "&lt" without ';' becomes "&amp;lt".
                newMessage.append("&amp;");
                foundSpecialChar = true;
            } else {
                newMessage.append(charElement);
            }
        }

        if (foundSpecialChar)
            return newMessage.toString();
        else
            return message;
    }

    /**
     * @return the content type of this response.
     */
    public String getContentType() {
        // With no type set and explicit defaults configured, fills in the application default with
        // the current charset and keeps it, so commit later writes the same value; otherwise null
        // may be returned.
        if (contentType == null
            && request.application.getConfig().isExplicitDefaultContentType()) {
            contentType =
                constructContentType(
                    request.application.defaultContentType,
                    charset);
        }
        
        return contentType;
    }

    /*
     * Sets the charset and updates the content type, unless the response
     * is committed or the writer has already been retrieved.
     *
     * @param charset
     */
    private void setCharacterEncoding_oc4j(String charset) {
        // Ignored after commit or once the writer is in use, because the writer's encoding is
        // fixed by then. An empty name becomes null; with null the content type is left unchanged,
        // but the charset still counts as set. Example: text/html with UTF-8 gives "text/html;
        // charset=UTF-8".
        if (isCommitted()
            || outputFetchStatus
                == STATUS_WRITER)
            return;

        if (charset != null && charset.length() == 0)
            charset = null;

        this.charset = charset;
        isCharsetSet = true;
        contentType = constructContentType(contentType, charset);
        contentTypeHeader = null;
    }

    /**
     * The writer counts only while it is the active output; an instance kept from an earlier
     * request is hidden otherwise.
     */
    PrintWriter getCurrentWriter() {
        return outputFetchStatus == STATUS_WRITER ? writer : null;
    }

    /**
     * Drops everything from the first ';'. Example: "text/html; charset=UTF-8" gives "text/html".
     */
    static String removeCharsetFromContentType(String contentType) {
        if (contentType == null)
            return null;

        int semi = contentType.indexOf(";");

        if (semi != -1)
            return contentType.substring(0, semi);
        else
            return contentType;
    }

    /**
     * Returns the response held by the current thread's HTTP handler, reached through the
     * inheritable thread state.
     */
    public static DorbevelHttpServletResponse getThreadResponse() {
        return ThreadState
            .getInheritableCurrentState()
            .getApplicationServerThread()
            .httpHandler
            .response;
    }

    /**
     * Non-text types always pass. Text types need a '/', a ';' after the subtype, an '=' more than
     * six characters after the ';', and something after the '='. Example: "text/html;
     * charset=UTF-8" has slash 4, semicolon 9, equals 18 and length 24, so it passes; "text/html"
     * has no ';' and fails.
     */
    private static boolean isCompleteContentTypeHeader(String cth) {
        if (cth.trim().startsWith("text")) {
            int length = cth.length();
            int semi = cth.indexOf(';');
            int slash = cth.indexOf('/');
            int equal = cth.indexOf('=');

            return (
                slash > 0
                    && semi > slash + 1
                    && equal > semi + 6
                    && length > equal);
        } else {
            return true;
        }
    }

    /**
     * Used only in warnings, so any failure yields a fixed message instead of an exception.
     */
    private String getRequestURI() {
        try {
            return request.requestURI.toString();
        } catch (Throwable t) {
            return "Unable to determine the request URI.";
        }
    }

    /**
     * Determines if an "include-able" request
     * is in play.  If it is, and the server is in development mode,
     * then it notifies (via logging) a user of what's going on.  This
     * method is to be called by all response wrapper methods.
     *
     * @return boolean
     */
    private boolean shouldProceedWithMutation() {
        // Included requests cannot change status, headers, cookies, length, type, charset or
        // locale, and cannot reset the response. The warning is logged only in development mode
        // and only for non-JSP includes.
        if (request.isIncluded()) {
            if (!request.isJSPRequest()
                && request.getApplication().getConfig().isDevelopment()) {
                HttpMessages.warningHeaderModificationIsRejected(
                    request.application.getName());
            }
            return false;
        } else
            return true;
    }
}
