/*
 * Implements the servlet response for the HTTP server. Servlets set status, headers, cookies,
 * content type and charset on it, then write through one shared servlet output stream or a print
 * writer over that stream. The first commit serializes the status line and headers into a fixed
 * header buffer before any body bytes reach the underlying output stream. preset binds that stream
 * and resetState clears every per-request field, so one instance is reused across requests. commit
 * also chooses the body framing (fixed length, chunked or none) and keep-alive, and may divert the
 * body into memory for a servlet registered for the content type. sendError and handleException
 * route failures to configured error pages or to a built-in HTML page, with a depth counter
 * against recursion.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.ChunkedOutputStream;
import com.dorbevel.server.http.deployment.ErrorPage;
import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.StringUtils;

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

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.UnavailableException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.jsp.oc4jojsp.Oc4jOjsp;

public class DorbevelHttpServletResponse
  implements HttpServletResponse
{
  /**
   * Pre-encoded content types that setInternalContentType stores in contentTypeHeader, so commit
   * can copy the bytes without converting a String; they are used only while no charset has been
   * chosen explicitly.
   */
  private static final ByteString TEXT_HTML_BYTESTRING = new ByteString("text/html");
  private static final ByteString TEXT_PLAIN_BYTESTRING = new ByteString("text/plain");

  /**
   * Read once when the class loads. When true, setContentLength prints a stack trace on every call
   * and sendError prints the URI, status and message, which shows where a length was set.
   */
  public static final boolean DEBUG_CONTENTLENGTH_SETTING = "true".equals(System.getProperty("debug.http.contentLength"));
  /**
   * Status lines and header fragments pre-encoded with the platform default charset. Fragments
   * that end in CR LF are whole header lines; those that end in a colon and a space are prefixes
   * that commit completes with a value and a line terminator.
   */
  private static final byte[] DEFAULT_RESPONSE = "HTTP/1.1 200 OK\r\n".getBytes();
  private static final byte[] NOT_MODIFIED_RESPONSE = "HTTP/1.1 304 Not Modified\r\n".getBytes();
  private static final byte[] RESPONSE_VERSION = "HTTP/1.1 ".getBytes();
  private static final byte[] CONTENT_TYPE_HEADER = "Content-Type: ".getBytes();
  private static final byte[] CONTENT_LENGTH_HEADER = "Content-Length: ".getBytes();
  private static final byte[] LAST_MODIFIED_HEADER = "Last-Modified: ".getBytes();
  private static final byte[] CACHE_CONTROL_PRIVATE_HEADER = "Cache-Control: private\r\n".getBytes();
  private static final byte[] TRANSFER_ENCODING_CHUNKED_HEADER = "Transfer-Encoding: chunked\r\n".getBytes();
  private static final byte[] KEEP_ALIVE_HEADER = "Keep-Alive: timeout=15, max=100\r\n".getBytes();
  private static final byte[] CONNECTION_KEEP_ALIVE_HEADER = "Connection: Keep-Alive\r\n".getBytes();
  /**
   * Matched against the request headers in commit; a client that did not send this header gets
   * Connection: Close.
   */
  static final byte[] CONNECTION_KEEP_ALIVE_CLIENT_HEADER = "connection: Keep-Alive".getBytes();
  private static final byte[] CONNECTION_CLOSE_HEADER = "Connection: Close\r\n".getBytes();
  /**
   * Begins with a line terminator, so in commit it finishes the line made of the
   * lastModifiedHeader bytes that are copied just before it.
   */
  private static final byte[] ACCEPT_RANGES_BYTES_HEADER = "\r\nAccept-Ranges: bytes\r\n".getBytes();
  private static final byte[] CONTENT_LOCATION = "Content-Location: ".getBytes();
  private static final byte[] CONTENT_BASE = "Content-Base: ".getBytes();

  /**
   * Formatted time zero, written as the Expires value of version-0 cookies whose max age is 0,
   * which tells the client to drop the cookie at once.
   */
  private static final String EARLY_DATE_STRING = HttpDateFormat.format3(0L);

  /**
   * Scratch space of 8192 bytes where commit assembles the status line and headers. It is reused
   * for every response and is flushed to basicOut early when cookies or long custom headers are
   * written.
   */
  private final byte[] responseHeaderBuffer = new byte[8192];

  /**
   * When true, commit drops any Last-Modified value before it builds the headers.
   */
  boolean isLoginOrErrorPage;

  /**
   * One output stream reused for every request. commit sets its out target (basicOut, a chunked
   * wrapper or an in-memory buffer for chaining) and its contentLength, where -2 marks a response
   * without a body and -1 an unknown length.
   */
  final DorbevelServletOutputStream out = new DorbevelServletOutputStream();

  protected OutputStream basicOut;
  boolean committed;
  /**
   * Flat array of name/value pairs: the name is at index 2i and the value at 2i+1, for i below
   * headerCount. It starts with 4 slots (two headers) and doubles when full. Pairs with a null
   * value are skipped when the headers are written.
   */
  private String[] headers;
  private int headerCount;
  String contentType;
  PrintWriter writer;
  /**
   * -1 means unknown. commit compares it with 50000 to choose between a plain Content-Length and
   * chunked transfer.
   */
  int contentLength = -1;
  /**
   * 0 means not set yet, and commit writes it as a 200 status line.
   */
  int status;
  /**
   * Set by setImmutableStatus, so a forwarded error page cannot change the 500 that
   * handleException chose. Only resetState clears it.
   */
  private boolean isStatusImmutable = false;
  private String statusMessage;
  /**
   * Set in commit when the body is diverted into memory for the servlet registered for this
   * content type.
   */
  ServletInstanceInfo chainingHandler;
  ByteString contentLocation;
  /**
   * Values of outputFetchStatus. 0 means neither accessor has been called yet. Once one value is
   * set, calling the other accessor throws IllegalStateException.
   */
  public static final byte STATUS_OUTPUTSTREAM = 1;
  public static final byte STATUS_WRITER = 2;
  byte outputFetchStatus;

  private Cookie[] cookies;

  DorbevelHttpServletRequest request;
  /**
   * Pre-formatted header lines that commit copies as they are. setHeader clears
   * lastModifiedHeader, expiresHeader or contentLocation when a header of the same name is set, so
   * the value is not sent twice.
   */
  byte[] lastModifiedHeader;
  byte[] expiresHeader;
  long lastModified;
  byte[] contentLengthHeader;
  ByteString contentTypeHeader;
  byte[] eTagHeader;
  /**
   * Parts of the session cookie. commit joins the prefix, the id value, the application's suffix
   * and, for secure requests, the secure attribute into one Set-Cookie line.
   */
  byte[] sessionCookiePrefix;
  byte[] sessionCookieValue;
  /**
   * Decided in commit. It is set when chunked framing is chosen, then confirmed or cleared by the
   * keep-alive check against the client's request header.
   */
  boolean keepAlive;
  protected Locale locale;
  /**
   * Depth of nested error-page dispatches. sendError and handleException stop dispatching at 8 and
   * write a plain message instead, so an error page that fails itself cannot recurse without
   * bound.
   */
  private byte sendingError;
  String charset;

  /**
   * Binds the stream for the next request and points the shared servlet output stream back at this
   * response. Call it before the response is used.
   */
  public void preset(OutputStream basicOut)
  {
    this.basicOut = basicOut;
    this.out.reset(this);
  }

  /**
   * Returns every per-request field to its start value so the instance can serve another request.
   * The print writer is only primed for reset, not discarded, and the locale falls back to the JVM
   * default.
   */
  public void resetState()
  {
    this.isLoginOrErrorPage = false;
    this.lastModified = -1L;
    this.committed = false;
    this.headers = null;
    this.headerCount = 0;
    this.contentLocation = null;
    this.contentType = null;
    this.charset = null;
    this.isCharsetSet = false;
    resetPrintWriter();
    this.contentLength = -1;
    this.status = 0;
    this.isStatusImmutable = false;
    this.statusMessage = null;
    this.chainingHandler = null;
    this.outputFetchStatus = 0;
    this.cookies = null;
    this.lastModifiedHeader = null;
    this.expiresHeader = null;
    this.contentLengthHeader = null;
    this.contentTypeHeader = null;
    this.eTagHeader = null;
    this.sessionCookiePrefix = null;
    this.sessionCookieValue = null;
    this.keepAlive = false;
    this.locale = Locale.getDefault();
  }

  /**
   * Commits if that has not happened yet, then makes the output stream drop any later writes, so a
   * servlet that keeps writing after sendError or sendRedirect cannot add to the finished body.
   */
  protected void commitAndIgnoreWrites() throws HttpIOException {
    if (!this.committed) {
      commit();
    }
    this.out.setIgnoreWrites();
  }

  /**
   * Flushes the writer first, because it holds characters ahead of out, and only then closes out.
   * Failures from either step are swallowed.
   */
  void close()
  {
    if (getCurrentWriter() != null) {
      try {
        this.writer.flush();
      }
      catch (Exception e) {
      }
    }
    if (!this.out.closed)
      try {
        this.out.closeFinally();
      } catch (Exception e) {
      }
  }

  /**
   * Writes the status line and headers once and decides where body bytes go. The order is: a
   * possible divert into memory for chaining, request trackers, status line, body framing, fixed
   * headers, cookies, keep-alive, content type, custom headers, then the blank line. If the header
   * block fits in out's buffer next to the pending body bytes, it is placed in front of them so
   * both leave in one write. An IOException leaves committed false and is only logged.
   */
  void commit()
    throws HttpIOException
  {
    HttpApplication application = this.request.application;
    try
    {
      // HEAD requests, 204 and informational 1xx statuses have no body; 304 is excluded further
      // down. Example: status 0 on a GET gives true, and status 150 gives false because it lies in
      // 100 to 199.
      boolean hasBody = (this.request.method != "HEAD") && (this.status != HttpServletResponse.SC_NO_CONTENT) && ((this.status < 100) || (this.status >= 200));

      // login and error pages are sent without a Last-Modified header
      if (this.isLoginOrErrorPage) {
        this.lastModifiedHeader = null;
        // With a null value, setHeader also clears lastModifiedHeader and keeps a Last-Modified
        // entry that writeDefinedHeaders skips because its value is null.
        setHeader("Last-Modified", null);
      }

      // This check comes after the login-page clearing, so the clearing also runs on repeat calls.
      // A repeat call otherwise only checks that an output target exists.
      if (this.committed)
      {
        if (this.out.out == null)
        {
          throw new RuntimeException("Internal Server Error, out was null");
        }
        return;
      }
      this.committed = true;
      byte[] buffer = this.responseHeaderBuffer;
      int pos = 0;

      // Chaining only applies to successful responses that have a body and a known content type,
      // and only when the application maps content types to handlers. A map value is either a
      // servlet name (ByteString), resolved here, or an already resolved ServletInstanceInfo.
      if ((application != null) && (application.chainingHandlers != null) && ((this.status == 0) || (this.status == HttpServletResponse.SC_OK)) && (this.contentType != null) && (this.request.method != "HEAD") && (this.status != HttpServletResponse.SC_NO_CONTENT) && ((this.status < 100) || (this.status >= 200))) {
        Object handler = application.chainingHandlers.get(this.contentType);
        if (handler != null) {
          ServletInstanceInfo info;
          if ((handler instanceof ByteString)) {
            try {
              info = application.findServlet((ByteString)handler);
            }
            catch (ServletException e)
            {
              info = null;
            }
          }
          else {
            info = (ServletInstanceInfo)handler;
          }
          // reload the chaining servlet if it was invalidated or its class or source changed
          if ((info != null) && ((info.invalidated) || ((info.autoReload) && (info.file != null) && ((info.file.lastModified() > info.binaryLastModified) || ((info.sourceFile != null) && (info.sourceFile.lastModified() > info.sourceLastModified))))))
          {
            // Flushing the stale instance and setting info to null makes the block below look the
            // servlet up again by name and store the new instance in the map.
            application.flushServlet(info.name, true);
            handler = info.name;
            info = null;
          }
          if (info == null) {
            try {
              info = application.findServlet((ByteString)handler);
            }
            catch (ServletException e)
            {
            }
            if (info != null) {
              application.chainingHandlers.put(this.contentType, info);
            }
          }
          // If no handler can be resolved, a 500 page replaces the response. A content length of 0
          // left on out is turned back into unknown.
          if (info == null) {
            sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, new StringBuffer().append("Failed to initialize chaining servlet for contenttype ").append(this.contentType).append(" (").append(handler).append(")").toString());

            if (this.out.contentLength == 0) {
              this.out.contentLength = -1;
            }
          } else {
            // Diverts unless the request body is a ByteArrayInputStream and has the same content
            // type as this response. The early return skips all header writing, so nothing reaches
            // basicOut here.
            if ((!(this.request.in instanceof ByteArrayInputStream)) || (this.contentType == null) || (!this.contentType.equals(this.request.contentType)))
            {
              // the output is buffered for the chaining servlet instead of being sent
              this.chainingHandler = info;
              if (this.contentLength >= 0) {
                this.out.contentLength = this.contentLength;
                this.out.out = new ByteArrayOutputStream(this.contentLength);
              } else {
                this.out.out = new ByteArrayOutputStream();
                this.out.contentLength = -1;
              }
              return;
            }
          }
        }
      }
      // Each registered tracker servlet runs with this request and response before the status line
      // is written.
      if ((application != null) && (application.requestTracker != null)) {
        handleRequestTrackers(application);
      }
      // Status 0 and 304 use pre-built lines. Any other code is written as the version prefix, the
      // number, a space and the reason text, which comes from statusMessage or else from the
      // server's description table.
      if (this.status == 0) {
        System.arraycopy(DEFAULT_RESPONSE, 0, buffer, pos, DEFAULT_RESPONSE.length);
        pos += DEFAULT_RESPONSE.length;
      }
      else if (this.status == HttpServletResponse.SC_NOT_MODIFIED) {
        System.arraycopy(NOT_MODIFIED_RESPONSE, 0, buffer, pos, NOT_MODIFIED_RESPONSE.length);
        pos += NOT_MODIFIED_RESPONSE.length;
        hasBody = false;
      } else {
        // Copies to offset 0, which equals pos here because nothing has been written before the
        // status line.
        System.arraycopy(RESPONSE_VERSION, 0, buffer, 0, RESPONSE_VERSION.length);
        pos += RESPONSE_VERSION.length;

        byte[] statusBytes = String.valueOf(this.status).getBytes();
        System.arraycopy(statusBytes, 0, buffer, pos, statusBytes.length);
        pos += statusBytes.length;
        String returnMessage = this.statusMessage;
        if (returnMessage == null) {
          returnMessage = HttpServer.getStatusCodeDescription(this.status, null);
        }
        // When neither statusMessage nor the description table gives any text, the line ends right
        // after the number.
        if (returnMessage != null) {
          buffer[(pos++)] = 32;
          statusBytes = returnMessage.getBytes();
          System.arraycopy(statusBytes, 0, buffer, pos, statusBytes.length);
          pos += statusBytes.length;
        }
        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      }

      try
      {
        // Framing rules. No body gives -2 and raw output. A known length up to 50000, status 206,
        // a client below HTTP/1.1 or an explicit Transfer-Encoding header give raw output with the
        // set length. Anything else goes chunked and marks keepAlive. Example: a GET on HTTP/1.1
        // with length -1 or with length 60000 becomes chunked.
        if (!hasBody) {
          this.out.contentLength = -2;
          this.out.out = this.basicOut;
        }
        else if (((this.contentLength >= 0) && (this.contentLength <= 50000)) || (this.status == HttpServletResponse.SC_PARTIAL_CONTENT) || (this.request.getVersion() < 11) || (containsHeader("Transfer-Encoding")))
        {
          this.out.out = this.basicOut;
          this.out.contentLength = this.contentLength;
        } else {
          this.keepAlive = true;
          setHeader("Transfer-Encoding", "chunked");
          this.out.out = new ChunkedOutputStream(this.basicOut);
          this.out.contentLength = -1;
        }
      }
      catch (ArrayIndexOutOfBoundsException e) {
        // If any of the checks above throws ArrayIndexOutOfBoundsException, output falls back to
        // the raw stream with the set length.
        this.out.out = this.basicOut;
        this.out.contentLength = this.contentLength;
      }

      // The Date line comes from HttpDateFormat.dateHeader and the Server line from the request
      // class, both as ready-made bytes.
      byte[] headerBytes = HttpDateFormat.dateHeader;
      System.arraycopy(headerBytes, 0, buffer, pos, headerBytes.length);
      pos += headerBytes.length;

      System.arraycopy(DorbevelHttpServletRequest.HEADER_SERVER, 0, buffer, pos, DorbevelHttpServletRequest.HEADER_SERVER.length);

      pos += DorbevelHttpServletRequest.HEADER_SERVER.length;

      // Builds an absolute Content-Location from a fixed scheme prefix (one extra byte when the
      // site is secure), the Host header or the site host, the advertised port when it is not the
      // scheme's default, the application root and the stored path. Paths of 400 bytes or more are
      // skipped.
      if (this.contentLocation != null) {
        ByteString location = this.contentLocation;
        int locationLength = location.length;
        if (locationLength < 400) {
          System.arraycopy(CONTENT_LOCATION, 0, buffer, pos, CONTENT_LOCATION.length);
          pos += CONTENT_LOCATION.length;
          buffer[(pos++)] = 104;
          buffer[(pos++)] = 116;
          buffer[(pos++)] = 116;
          buffer[(pos++)] = 112;
          if (this.request.site.secure) {
            buffer[(pos++)] = 115;
          }
          buffer[(pos++)] = 58;
          buffer[(pos++)] = 47;
          buffer[(pos++)] = 47;

          ByteString hostHeader = this.request.getHostnameHeader();
          if (hostHeader == null) {
            hostHeader = this.request.site.host;
          }
          System.arraycopy(hostHeader.data, hostHeader.offset, buffer, pos, hostHeader.length);
          pos += hostHeader.length;
          if (this.request.site.secure ? this.request.site.posingAsPort != HttpServer.DEFAULT_HTTPS_PORT : this.request.site.posingAsPort != HttpServer.DEFAULT_HTTP_PORT)
          {
            buffer[(pos++)] = 58;
            pos = ArrayUtils.writeInt(buffer, pos, this.request.site.posingAsPort);
          }

          if (application.root != null) {
            System.arraycopy(application.root.data, application.root.offset, buffer, pos, application.root.length);

            pos += application.root.length;
          }
          System.arraycopy(location.data, location.offset, buffer, pos, locationLength);

          pos += locationLength;
        }
        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      }
      // Accept-Ranges is only advertised together with a Last-Modified value.
      if (this.lastModifiedHeader != null) {
        System.arraycopy(this.lastModifiedHeader, 0, buffer, pos, this.lastModifiedHeader.length);

        pos += this.lastModifiedHeader.length;

        System.arraycopy(ACCEPT_RANGES_BYTES_HEADER, 0, buffer, pos, ACCEPT_RANGES_BYTES_HEADER.length);

        pos += ACCEPT_RANGES_BYTES_HEADER.length;
      }

      // A pre-formatted Content-Length line wins. setContentLength clears it, so a later explicit
      // length replaces it.
      if (this.contentLengthHeader != null) {
        System.arraycopy(this.contentLengthHeader, 0, buffer, pos, this.contentLengthHeader.length);

        pos += this.contentLengthHeader.length;
        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      } else if (this.contentLength >= 0) {
        System.arraycopy(CONTENT_LENGTH_HEADER, 0, buffer, pos, CONTENT_LENGTH_HEADER.length);

        pos += CONTENT_LENGTH_HEADER.length;

        // write the decimal digits of the content length directly into the buffer
        int digits = 1;
        int remaining = this.contentLength;
        // The first pass counts the digits. For 1234 the loop divides to 123, 12, 1 and then 0,
        // which gives 4. A length of 0 still gets one digit.
        while ((remaining /= 10) > 0)
        {
          digits++;
        }

        // digitCount keeps the count while digits becomes the index of the last digit. The second
        // pass fills from the right: for 1234 it writes 4 at pos+3, then 3 at pos+2, and so on,
        // each digit turned into its character code.
        int digitCount = digits--;
        remaining = this.contentLength;
        while (digits >= 0) {
          buffer[(pos + digits)] = (byte)(remaining % 10 + 48);
          remaining /= 10;
          digits--;
        }

        pos += digitCount;
        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      }
      if (this.expiresHeader != null) {
        System.arraycopy(this.expiresHeader, 0, buffer, pos, this.expiresHeader.length);

        pos += this.expiresHeader.length;
      }
      if (this.eTagHeader != null) {
        System.arraycopy(this.eTagHeader, 0, buffer, pos, this.eTagHeader.length);

        pos += this.eTagHeader.length;
        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      }
      // When explicit cookies exist, the header bytes built so far are flushed first, because
      // writeCookies writes straight to basicOut. The buffer then restarts at 0, which keeps the
      // header order. Afterwards Cache-Control: private is added unless the application set its
      // own Cache-Control, which keeps shared caches from storing responses that set cookies.
      if ((this.cookies != null) || (this.sessionCookieValue != null)) {
        if (this.cookies != null) {
          this.basicOut.write(buffer, 0, pos);
          pos = 0;
          writeCookies(this.cookies);
        }

        if (this.sessionCookieValue != null) {
          System.arraycopy(this.sessionCookiePrefix, 0, buffer, pos, this.sessionCookiePrefix.length);

          pos += this.sessionCookiePrefix.length;

          System.arraycopy(this.sessionCookieValue, 0, buffer, pos, this.sessionCookieValue.length);

          pos += this.sessionCookieValue.length;

          if (application.sessionCookieSuffix != null) {
            System.arraycopy(application.sessionCookieSuffix, 0, buffer, pos, application.sessionCookieSuffix.length);

            pos += application.sessionCookieSuffix.length;
          }
          // The secure cookie attribute is added only for secure requests to applications that are
          // not shared.
          if ((this.request.isSecure()) && (!this.request.isApplicationShared()))
          {
            System.arraycopy(HttpApplication.SECURE_COOKIE_ATTRIBUTE, 0, buffer, pos, HttpApplication.SECURE_COOKIE_ATTRIBUTE.length);

            pos += HttpApplication.SECURE_COOKIE_ATTRIBUTE.length;
          }
          buffer[(pos++)] = 13;
          buffer[(pos++)] = 10;
        }

        if ((this.headerCount == 0) || (!containsHeader("Cache-Control"))) {
          System.arraycopy(CACHE_CONTROL_PRIVATE_HEADER, 0, buffer, pos, CACHE_CONTROL_PRIVATE_HEADER.length);

          pos += CACHE_CONTROL_PRIVATE_HEADER.length;
        }

      }

      // Keep-alive needs the site to allow it, a framed body (none, chunked or a known length) and
      // the client's keep-alive request header. Otherwise the connection is declared closed, and
      // keepAlive is cleared even if chunking had set it.
      if ((this.request.site.useKeepAlives) && ((!hasBody) || (this.keepAlive) || (this.contentLength >= 0)) && (this.request.containsHeader(CONNECTION_KEEP_ALIVE_CLIENT_HEADER)))
      {
        this.keepAlive = true;

        System.arraycopy(CONNECTION_KEEP_ALIVE_HEADER, 0, buffer, pos, CONNECTION_KEEP_ALIVE_HEADER.length);

        pos += CONNECTION_KEEP_ALIVE_HEADER.length;

        System.arraycopy(KEEP_ALIVE_HEADER, 0, buffer, pos, KEEP_ALIVE_HEADER.length);

        pos += KEEP_ALIVE_HEADER.length;
      } else {
        this.keepAlive = false;

        System.arraycopy(CONNECTION_CLOSE_HEADER, 0, buffer, pos, CONNECTION_CLOSE_HEADER.length);

        pos += CONNECTION_CLOSE_HEADER.length;
      }

      // With no type set, the application's MIME mapping of the request URI is used. Failing that,
      // the configured default is used only when the application asks for an explicit default,
      // with the charset appended when one is known.
      if (this.contentType == null) {
        this.contentType = application.getMimeType(this.request.requestURI.toString());

        if ((this.contentType == null) && (application.getConfig().isExplicitDefaultContentType()))
        {
          this.contentType = application.defaultContentType;
          if (this.charset != null) {
            this.contentType = constructContentType(this.contentType, this.charset);
          }
        }
      }

      // The pre-encoded contentTypeHeader takes precedence over the contentType string; the
      // content-type setters keep the two consistent.
      if ((this.contentTypeHeader != null) || (this.contentType != null)) {
        System.arraycopy(CONTENT_TYPE_HEADER, 0, buffer, pos, CONTENT_TYPE_HEADER.length);

        pos += CONTENT_TYPE_HEADER.length;
        if (this.contentTypeHeader != null) {
          System.arraycopy(this.contentTypeHeader.data, this.contentTypeHeader.offset, buffer, pos, this.contentTypeHeader.length);

          pos += this.contentTypeHeader.length;
        } else {
          headerBytes = this.contentType.getBytes();
          System.arraycopy(headerBytes, 0, buffer, pos, headerBytes.length);
          pos += headerBytes.length;
        }
        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      }
      // Custom headers come last. writeDefinedHeaders may flush the buffer itself, and the extra
      // flush here keeps room for the closing CR LF.
      if (this.headerCount != 0) {
        pos = writeDefinedHeaders(this.headers, buffer, pos);
        if (pos >= buffer.length - 2) {
          this.basicOut.write(buffer, 0, pos);
          pos = 0;
        }
      }

      // The blank line ends the header block.
      buffer[(pos++)] = 13;
      buffer[(pos++)] = 10;

      // if the headers fit, prepend them to the buffered body so both go out together
      if ((this.out.bufferLength >= this.out.bufferPos + pos) && (this.out.out == this.basicOut) && (this.chainingHandler == null) && (this.request.originalApplication == null))
      {
        // Pending body bytes are moved right by the header length, and then the headers are copied
        // in front of them. bufferPos grows by the header length, so the body and headers leave
        // together.
        if (this.out.bufferPos > 0) {
          System.arraycopy(this.out.buffer, 0, this.out.buffer, pos, this.out.bufferPos);
        }

        System.arraycopy(buffer, 0, this.out.buffer, 0, pos);
        this.out.bufferPos += pos;
        this.out.lastByteFlushed = -1;
      } else {
        // Otherwise the headers go straight out, ahead of any body that will pass through out
        // later.
        this.basicOut.write(buffer, 0, pos);
      }
    }
    catch (IOException e)
    {
      // Leaving committed false lets a later call try again; the error only reaches the
      // application log.
      this.committed = false;
      this.request.application.log(e.getMessage());
    } catch (Throwable t) {
      // Any other throwable is logged on the application server and rethrown.
      this.request.site.server.getApplicationServer().log("Internal error while committing HTTP response", t);

      throw ((RuntimeException)t);
    }
  }

  /**
   * Collects all Set-Cookie lines in one StringBuffer and writes them to basicOut in a single
   * call, encoded with the platform default charset. commit flushes its header buffer before
   * calling it, so the lines keep their place.
   */
  private void writeCookies(Cookie[] cookies)
    throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < cookies.length; i++) {
      Cookie cookie = cookies[i];

      buffer.append("Set-Cookie: ");
      writeCookieValue(buffer, cookie);

      buffer.append("\r\n");
    }

    this.basicOut.write(buffer.toString().getBytes());
  }

  /**
   * Builds one cookie in this order: name=value, Version, Comment, Domain, expiry, Path, Secure. A
   * null value leaves nothing after the equals sign. Version-0 cookies get Expires instead of
   * Max-Age: a max age of 0 maps to the epoch date, and 3600 maps to one hour after now. A max age
   * of -1 writes no expiry at all.
   */
  protected void writeCookieValue(StringBuffer buffer, Cookie cookie)
  {
    int version = cookie.getVersion();
    buffer.append(cookie.getName());
    buffer.append("=");
    if (cookie.getValue() != null) {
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

    if (maxAge != -1) {
      if (version > 0) {
        buffer.append("; Max-Age=");

        buffer.append(String.valueOf(maxAge));
      } else {
        buffer.append("; Expires=");

        if (maxAge == 0)
          buffer.append(EARLY_DATE_STRING);
        else {
          // maxAge * 1000L is computed in long arithmetic, so large ages do not overflow int.
          buffer.append(HttpDateFormat.format3(System.currentTimeMillis() + maxAge * 1000L));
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
   * Writes each pair as name, colon, space, value and CR LF, skipping pairs whose value is null.
   * CR and LF inside names and values become spaces, so a value cannot start a new header line.
   * Characters are narrowed to bytes one at a time with ObjectUtils.toByte. A part that would not
   * fit flushes the buffer first, and a part longer than the whole buffer is written directly as
   * ISO-8859-1 bytes. Returns the new fill position.
   */
  private int writeDefinedHeaders(String[] headers, byte[] buffer, int pos)
    throws IOException
  {
    int count = this.headerCount;
    for (int i = 0; i < count; i++) {
      if (headers[(i * 2 + 1)] != null)
      {
        String key = replaceLineBreaks(headers[(i * 2)]);
        int keyLength = key.length();
        String value = replaceLineBreaks(headers[(i * 2 + 1)]);
        int valueLength = value.length();

        boolean keyWritten = false;
        boolean valueWritten = false;
        if (keyLength + pos > buffer.length) {
          this.basicOut.write(buffer, 0, pos);

          pos = 0;
          // too long for the buffer, so it is written straight through
          if (keyLength > buffer.length) {
            byte[] keyData = key.getBytes("ISO-8859-1");
            this.basicOut.write(keyData, 0, keyData.length);

            keyWritten = true;
          }
        }

        if (!keyWritten) {
          for (int x = 0; x < keyLength; x++) {
            buffer[(pos++)] = ObjectUtils.toByte(key.charAt(x));
          }
        }

        // Keeps at least two free bytes for the colon and space that follow.
        if (pos >= buffer.length - 1) {
          this.basicOut.write(buffer, 0, pos);

          pos = 0;
        }

        buffer[(pos++)] = 58;
        buffer[(pos++)] = 32;
        if (valueLength + pos > buffer.length) {
          this.basicOut.write(buffer, 0, pos);

          pos = 0;
          if (valueLength > buffer.length) {
            byte[] valueData = value.getBytes("ISO-8859-1");
            this.basicOut.write(valueData, 0, valueData.length);

            valueWritten = true;
          }
        }

        if (!valueWritten) {
          for (int x = 0; x < valueLength; x++) {
            buffer[(pos++)] = ObjectUtils.toByte(value.charAt(x));
          }
        }

        // Keeps the same two-byte reserve for the CR LF that ends the line.
        if (pos >= buffer.length - 1) {
          this.basicOut.write(buffer, 0, pos);

          pos = 0;
        }

        buffer[(pos++)] = 13;
        buffer[(pos++)] = 10;
      }
    }

    return pos;
  }

  /**
   * Byte length of text in the response charset, which sendError uses for Content-Length. If Java
   * does not know the charset, it falls back to the platform default encoding.
   */
  private int encodedLength(String text) {
    try {
      return text.getBytes(getInternalJavaCharacterEncoding()).length;
    } catch (Throwable t) {
      return text.getBytes().length;
    }
  }

  /**
   * Returns the same String when there are no line breaks, which avoids two copies.
   */
  private static String replaceLineBreaks(String text) {
    if ((text.indexOf('\r') < 0) && (text.indexOf('\n') < 0)) {
      return text;
    }
    return text.replace('\r', ' ').replace('\n', ' ');
  }

  /**
   * True once a charset has been chosen explicitly: by setCharacterEncoding, by a charset
   * parameter in the content type, or from an Accept-Charset header. setLocale then leaves the
   * charset alone, and text/html and text/plain get it appended.
   */
  boolean isCharsetSet = false;

  /**
   * getWriter and getInternalJavaCharacterEncoding map the first name to the second before they
   * pass it to Java's encoders.
   */
  protected static final String THAI_CHARSET_IANA = "TIS-620";

  protected static final String THAI_CHARSET_JAVA = "TIS620";

  /**
   * Caches its answer in charset. With nothing set, it takes the first entry of the request's
   * Accept-Charset header without its parameters: 'utf-8;q=0.9, iso-8859-1' gives 'utf-8'. A
   * missing header or '*' gives ISO-8859-1 without marking the charset as explicitly set.
   */
  public String getCharacterEncoding()
  {
    if (this.charset != null) {
      return this.charset;
    }
    String acceptHeader = this.request.getHeader(DorbevelHttpServletRequest.ACCEPT_CHARSET_HEADER);
    if ((acceptHeader == null) || (acceptHeader.equals("*"))) {
      this.charset = "ISO-8859-1";
    } else {
      // use the first charset the client accepts, without parameters
      if (acceptHeader.indexOf(',') >= 0)
        this.charset = acceptHeader.substring(0, acceptHeader.indexOf(',')).trim();
      else {
        this.charset = acceptHeader;
      }
      this.isCharsetSet = true;
      int semi = this.charset.indexOf(';');
      if (semi != -1) {
        this.charset = this.charset.substring(0, semi);
      }
    }

    return this.charset;
  }

  /**
   * Refuses once getWriter has been used. For HEAD requests the returned stream discards all
   * writes.
   */
  public ServletOutputStream getOutputStream() throws IOException {
    if (this.outputFetchStatus == STATUS_WRITER)
      throw new IllegalStateException("Writer already retrieved");
    this.outputFetchStatus = STATUS_OUTPUTSTREAM;
    if (this.request.method == "HEAD") {
      this.out.setIgnoreWrites();
    }
    if (getCurrentWriter() != null) this.writer.flush();
    return this.out;
  }

  /**
   * The writer object is kept across requests. primeReset marks it, so the next getWriter rebinds
   * it instead of creating a new one.
   */
  protected void resetPrintWriter() {
    if (this.writer != null)
      ((ServletWriter)this.writer).primeReset();
  }

  /**
   * Reuses the existing ServletWriter when there is one and rebinds it to the stream and encoding.
   */
  private PrintWriter createOrResetPrintWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
    if (this.writer == null) {
      return new ServletWriter(out, encoding);
    }

    ((ServletWriter)this.writer).reset(out, encoding);

    return this.writer;
  }

  /**
   * Builds or rebinds the writer only on its first use after a reset, using the response charset.
   * If Java rejects that charset, TIS-620 is retried under the Java spelling. Otherwise the
   * exception is rethrown when the content type names a charset, and ISO-8859-1 is used when it
   * does not.
   */
  public PrintWriter getWriter()
    throws IOException
  {
    if (this.outputFetchStatus == STATUS_OUTPUTSTREAM) {
      throw new IllegalStateException("OutputStream already retrieved");
    }
    this.outputFetchStatus = STATUS_WRITER;
    if ((this.writer == null) || (((ServletWriter)this.writer).needsReset())) {
      if (this.request.method == "HEAD") {
        this.out.setIgnoreWrites();
      }
      try
      {
        this.writer = createOrResetPrintWriter(this.out, getCharacterEncoding());
      }
      catch (UnsupportedEncodingException e)
      {
        // the IANA name of the Thai charset is not known to Java
        if (getCharacterEncoding().equalsIgnoreCase("TIS-620")) {
          this.writer = createOrResetPrintWriter(this.out, "TIS620");
        }
        else {
          if ((this.contentType != null) && (this.contentType.indexOf("charset=") >= 0)) {
            throw e;
          }
          this.writer = createOrResetPrintWriter(this.out, "ISO-8859-1");
        }
      }
    }

    return this.writer;
  }

  /**
   * Maps the IANA Thai charset name to the spelling Java's encoders accept; every other name
   * passes through unchanged.
   */
  protected String getInternalJavaCharacterEncoding()
  {
    String encoding = getCharacterEncoding();
    if ((encoding != null) && (encoding.equalsIgnoreCase("TIS-620"))) {
      return "TIS620";
    }
    return encoding;
  }

  /**
   * Ignored for null, for included requests and after commit. Once the writer is in use its
   * encoding is fixed, so any charset parameter is removed before the type is stored.
   */
  public void setContentType(String type)
  {
    if ((type == null) || (this.request.isIncluded()) || (isCommitted()))
    {
      return;
    }

    if (this.outputFetchStatus == STATUS_WRITER) {
      type = removeCharsetFromContentType(type);
    }

    setInternalContentType(type);
  }

  /**
   * Returns the writer only when getWriter is the chosen output path; a writer kept from an
   * earlier request is otherwise ignored.
   */
  PrintWriter getCurrentWriter() {
    return this.outputFetchStatus == STATUS_WRITER ? this.writer : null;
  }

  /**
   * Ignored after commit. Negative lengths become -1 (unknown). The value is passed to the writer
   * and to out, and any pre-formatted Content-Length line is dropped so that commit writes this
   * value.
   */
  public void setContentLength(int length) {
    if (this.committed) {
      return;
    }
    if (DEBUG_CONTENTLENGTH_SETTING) {
      new Throwable(new StringBuffer().append("setting contentLength to ").append(length).toString()).printStackTrace();
    }

    if (length < 0)
      this.contentLength = -1;
    else {
      this.contentLength = length;
    }
    if (this.outputFetchStatus == STATUS_WRITER) {
      ((ServletWriter)this.writer).setContentLength(this.contentLength);
    }

    this.out.setContentLength(this.contentLength);

    this.contentLengthHeader = null;
  }

  protected int getContentLength() {
    return this.contentLength;
  }

  /**
   * Grows the array by one slot per cookie and keeps insertion order, which becomes the order of
   * the Set-Cookie lines.
   */
  public void addCookie(Cookie cookie)
  {
    if (this.cookies == null)
    {
      this.cookies = new Cookie[1];
      this.cookies[0] = cookie;
    } else {
      Cookie[] oldCookies = this.cookies;
      this.cookies = new Cookie[oldCookies.length + 1];
      System.arraycopy(oldCookies, 0, this.cookies, 0, oldCookies.length);

      this.cookies[oldCookies.length] = cookie;
    }
  }

  /**
   * Case-insensitive search over the custom header names only; headers held in separate fields,
   * such as content type or the Last-Modified bytes, are not found.
   */
  public boolean containsHeader(String name)
  {
    if (this.headerCount == 0) {
      return false;
    }
    for (int i = 0; i < this.headerCount; i++) {
      if (this.headers[(i * 2)].equalsIgnoreCase(name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * The message is stored even when the status is immutable, and commit uses it as the reason
   * text.
   */
  public void setStatus(int sc, String sm)
  {
    this.statusMessage = sm;
    setStatus(sc);
  }

  /**
   * After setImmutableStatus, later calls are silently ignored.
   */
  public void setStatus(int sc) {
    if (!this.isStatusImmutable)
      this.status = sc;
  }

  public void setImmutableStatus(int sc)
  {
    setStatus(sc);

    this.isStatusImmutable = true;
  }

  /**
   * Replaces the first header with the same name, ignoring case, or appends a new one.
   * Content-Type goes to setContentType and is never stored here. Last-Modified, Expires and
   * Content-Location clear their pre-formatted fields so only the new value is sent. Example:
   * setHeader("X","1") then setHeader("x","2") leaves one entry with the first name and the value
   * 2.
   */
  public void setHeader(String name, String value)
  {
    if (name.equalsIgnoreCase("Content-Type")) {
      setContentType(value);

      return;
    }
    if (name.equalsIgnoreCase("Last-modified"))
      this.lastModifiedHeader = null;
    else if (name.equalsIgnoreCase("Expires"))
      this.expiresHeader = null;
    else if (name.equalsIgnoreCase("Content-Location")) {
      this.contentLocation = null;
    }
    if (this.headers == null) {
      this.headers = new String[4];
    }
    for (int i = 0; i < this.headerCount; i++) {
      if (this.headers[(i * 2)].equalsIgnoreCase(name)) {
        this.headers[(i * 2 + 1)] = value;

        return;
      }
    }
    // headerCount*2 is the number of used slots: with 4 slots, a third header doubles the array to
    // 8.
    if (this.headerCount * 2 >= this.headers.length) {
      String[] newHeaders = new String[this.headers.length * 2];

      System.arraycopy(this.headers, 0, newHeaders, 0, this.headers.length);

      this.headers = newHeaders;
    }

    this.headers[(this.headerCount * 2)] = name;
    this.headers[(this.headerCount * 2 + 1)] = value;

    this.headerCount += 1;
  }

  public void setIntHeader(String name, int value)
  {
    setHeader(name, String.valueOf(value));
  }

  public void setDateHeader(String name, long date)
  {
    setHeader(name, HttpDateFormat.format(date));
  }

  /**
   * Throws once the response is committed, then clears the body, type and status but keeps custom
   * headers and cookies. If the application maps sc to an error page, a path starting with '*' is
   * sent as a redirect, made absolute with the site's scheme, host and non-default port. Any other
   * path is forwarded to with the standard javax.servlet.error attributes. Without a mapping, or
   * when the path has no dispatcher, a small HTML page is written instead.
   */
  public void sendError(int sc, String message)
    throws IOException
  {
    if (DEBUG_CONTENTLENGTH_SETTING) {
      System.out.println(new StringBuffer().append("sendError for ").append(this.request.requestURI).append(": ").append(sc).append(", ").append(message).toString());
    }

    if (isCommitted()) {
      throw new IllegalStateException("Response has already been committed");
    }
    reset(false);
    String headerMessage = HttpServer.getStatusCodeDescription(sc, message);
    if ((this.request.application != null) && (this.request.application.errorPage != null)) {
      try {
        String path = null;
        // errorPage is indexed by status code; codes beyond the end of the array have no page.
        if (sc < this.request.application.errorPage.length)
          path = this.request.application.errorPage[sc];
        if (path != null) {
          // a leading '*' marks an error page that is reached by redirect
          if (path.startsWith("*")) {
            path = path.substring(1);
            if (path.indexOf("://") < 0) {
              String base = this.request.site.secure ? "https://" : "http://";

              base = new StringBuffer().append(base).append(this.request.site.host).append(this.request.site.secure ? this.request.site.posingAsPort == HttpServer.DEFAULT_HTTPS_PORT ? "" : ":" + String.valueOf(this.request.site.posingAsPort) : this.request.site.posingAsPort == HttpServer.DEFAULT_HTTP_PORT ? "" : ":" + String.valueOf(this.request.site.posingAsPort)).toString();

              path = new StringBuffer().append(base).append(path).toString();
            }
            sendRedirect(path);
          } else {
            setStatus(sc);

            if (!path.startsWith("/")) {
              path = new StringBuffer().append("/").append(path).toString();
            }
            RequestDispatcher dispatcher = this.request.application.getRequestDispatcher(path);

            if (dispatcher != null) {
              try {
                if (message != null) {
                  this.request.setAttribute("javax.servlet.error.message", message);
                }

                this.request.setAttribute("javax.servlet.error.status_code", new Integer(sc));

                setStatus(sc);

                this.request.setAttribute("javax.servlet.error.request_uri", this.request.getRequestURI());

                this.request.setAttribute("javax.servlet.error.servlet_name", this.request.servletName);

                // At depth 8 the page is not dispatched again; a message goes to the log and to
                // the body instead.
                if (this.sendingError >= 8) {
                  this.request.application.log(new StringBuffer().append("Recursive error in error-page calling for ").append(path).toString(), new ServletException(new StringBuffer().append("Recursive error in error-page calling for ").append(path).append(" (status ").append(this.status).append(")").toString()));

                  try
                  {
                    getOutputStream().println(new StringBuffer().append("Recursive error in error-page calling for ").append(path).append(", see the application log for details.").toString());

                    setStatus(SC_INTERNAL_SERVER_ERROR);
                  }
                  catch (Throwable t)
                  {
                  }
                } else {
                  // The counter rises around the forward and falls again in finally, so it counts
                  // nesting depth and not the total number of errors.
                  this.sendingError = (byte)(this.sendingError + 1);
                  this.request.getDispatcherRequestURIByteString();
                  try
                  {
                    String mimeType = this.request.application.getMimeType(path);

                    if (mimeType != null)
                      if ((this.charset != null) && (mimeType.startsWith("text")) && (mimeType.indexOf("charset") == -1))
                      {
                        this.contentType = new StringBuffer().append(mimeType).append("; charset=").append(this.charset).toString();

                        this.contentTypeHeader = null;
                      }
                      else {
                        this.contentType = mimeType;
                        this.contentTypeHeader = null;
                      }
                    setContentLength(-1);

                    // The failed response's headers and cookies are dropped here, so the error
                    // page starts clean; reset(false) above had kept them.
                    this.headerCount = 0;
                    this.headers = null;
                    this.cookies = null;

                    dispatcher.forward(this.request, this);
                  }
                  finally {
                    this.sendingError = (byte)(this.sendingError - 1);
                  }
                }
              } catch (Throwable t) {
                // IOExceptions are not logged; other throwables are. Either way the response is
                // then committed and ignores further writes.
                if (!(t instanceof IOException)) {
                  this.request.application.log(new StringBuffer().append("Error in errorPage ").append(path).toString(), t);
                }

              }

              commitAndIgnoreWrites();

              return;
            }

          }
        }
      }
      catch (Throwable t)
      {
      }
    }
    // The built-in page repeats the code and reason in TITLE and H1 and appends message as given,
    // so handleException passes in HTML it has already escaped. Content-Length is the page's byte
    // length in the response charset. Example: sendError(404, null) with no charset gives
    // text/html and a page titled with 404 and its description.
    try {
      setStatus(sc);
      this.statusMessage = headerMessage;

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
      if (message != null) {
        buffer.append(message);
      }
      buffer.append("</BODY></HTML>");
      if (this.charset != null) {
        this.contentType = new StringBuffer().append("text/html; charset=").append(this.charset).toString();

        this.contentTypeHeader = null;
      } else {
        this.contentType = "text/html";
        this.contentTypeHeader = null;
      }

      setContentLength(encodedLength(buffer.toString()));

      // Writes through whichever output path the servlet chose, so writer and stream are never
      // mixed; HEAD requests get headers only.
      if (this.outputFetchStatus == STATUS_WRITER) {
        this.writer.print(buffer.toString());
        this.writer.flush();
      } else {
        byte[] data = null;
        try {
          data = buffer.toString().getBytes(getInternalJavaCharacterEncoding());
        }
        catch (Throwable t)
        {
          data = buffer.toString().getBytes();
        }
        if (this.request.method != "HEAD")
        {
          this.out.write(data);
        }
        this.out.flush();
      }
    }
    catch (Throwable t) {
      // IOExceptions reach the caller. Anything else is logged, and the response is still
      // committed.
      if ((t instanceof IOException)) {
        throw ((IOException)t);
      }
      this.request.application.log("Internal error in sendError()", t);
    }

    commitAndIgnoreWrites();
  }

  public void sendError(int sc) throws IOException
  {
    sendError(sc, null);
  }

  /**
   * Makes the location absolute and normalized, sets 302 and a Location header. For requests other
   * than HEAD it replaces any buffered body bytes with a short HTML link to the target, with
   * markup and quotes escaped so the URL cannot break out of the attribute. It then commits.
   */
  public void sendRedirect(String location) throws IllegalStateException, IOException {
    if (this.committed) {
      throw new IllegalStateException("Response has already been committed, be sure not to write to the OutputStream or to trigger a commit due to any other action before calling this method.");
    }

    location = toAbsolute(location);

    this.status = SC_MOVED_TEMPORARILY;

    setHeader("Location", location);
    byte[] output;
    if ((this.request.method != "HEAD") && (!isCommitted()))
    {
      String htmlLocation = StringUtils.replace(escapeHTML(location), '"', "&quot;");
      String html = new StringBuffer().append("<HTML><HEAD><TITLE>").append("Redirect to ").append(htmlLocation).append("</TITLE></HEAD><BODY>").append("<A HREF=\"").append(htmlLocation).append("\">").append(htmlLocation).append("</A></BODY></HTML>").toString();

      output = html.getBytes();

      setContentLength(output.length);

      if (this.out == null)
        getOutputStream();
      else {
        this.out.resetBuffer();
      }

      this.out.write(output);
    }

    commitAndIgnoreWrites();
  }

  /**
   * Called only after isEncodeable has found a session.
   */
  protected String getSessionId() {
    return this.request.session.id.toString();
  }

  /**
   * Inserts ;jsessionid=<id> before the first '?', '#' or ';'. When a ';' comes first and the URL
   * already has a ;jsessionid= parameter, only its value is replaced, up to the next '?', '#' or
   * '&'. Examples: /a?b=1 becomes /a;jsessionid=ID?b=1, /a;jsessionid=old#x becomes
   * /a;jsessionid=ID#x, and /a becomes /a;jsessionid=ID.
   */
  public String encodeURL(String url) {
    if (!isEncodeable(url)) {
      return url;
    }
    int length = url.length();

    for (int i = 0; i < length; i++) {
      char c = url.charAt(i);

      if ((c != '?') && (c != '#') && (c != ';')) continue;
      if (c == ';') {
        // replace the value of an existing session id
        int oldIDPos = url.indexOf(";jsessionid=");

        if (oldIDPos >= 0) {
          int oldIDEndPos = -1;
          int x = oldIDPos + ";jsessionid".length();
          while (x < url.length()) {
            c = url.charAt(x);
            if ((c == '?') || (c == '#') || (c == '&')) {
              oldIDEndPos = x;
              break;
            }
            x++;
          }
          if (oldIDEndPos < 0) {
            oldIDEndPos = url.length();
          }
          return new StringBuffer().append(url.substring(0, oldIDPos + ";jsessionid=".length())).append(getSessionId()).append(url.substring(oldIDEndPos)).toString();
        }
      }

      return new StringBuffer().append(url.substring(0, i)).append(";jsessionid=").append(getSessionId()).append(url.substring(i)).toString();
    }

    return new StringBuffer().append(url).append(";jsessionid=").append(getSessionId()).toString();
  }

  /**
   * Same algorithm as encodeURL, applied to URLs meant for sendRedirect.
   */
  public String encodeRedirectURL(String url)
  {
    if (!isEncodeable(url)) {
      return url;
    }
    int length = url.length();

    for (int i = 0; i < length; i++) {
      char c = url.charAt(i);

      if ((c != '?') && (c != '#') && (c != ';')) continue;
      if (c == ';') {
        // replace the value of an existing session id
        int oldIDPos = url.indexOf(";jsessionid=");

        if (oldIDPos >= 0) {
          int oldIDEndPos = -1;
          int x = oldIDPos + ";jsessionid".length();
          while (x < url.length()) {
            c = url.charAt(x);
            if ((c == '?') || (c == '#') || (c == '&')) {
              oldIDEndPos = x;
              break;
            }
            x++;
          }
          if (oldIDEndPos < 0) {
            oldIDEndPos = url.length();
          }
          return new StringBuffer().append(url.substring(0, oldIDPos + ";jsessionid=".length())).append(getSessionId()).append(url.substring(oldIDEndPos)).toString();
        }
      }

      return new StringBuffer().append(url.substring(0, i)).append(";jsessionid=").append(getSessionId()).append(url.substring(i)).toString();
    }

    return new StringBuffer().append(url).append(";jsessionid=").append(getSessionId()).toString();
  }

  /**
   * Older servlet API spelling that delegates to the upper-case method; encodeRedirectUrl below
   * does the same.
   */
  public String encodeUrl(String url)
  {
    return encodeURL(url);
  }

  public String encodeRedirectUrl(String url)
  {
    return encodeRedirectURL(url);
  }

  public String getHttpDate(Date date)
  {
    return null;
  }

  /**
   * Replaces each space with %20 and leaves every other character alone; a URL without spaces is
   * returned as the same object. Example: 'a b c' becomes 'a%20b%20c'.
   */
  public static String transferEncodeURL(String url)
  {
    if (url.indexOf(32) < 0) {
      return url;
    }
    StringBuffer buffer = new StringBuffer();
    int oldPos = 0;
    int pos = 0;
    while ((pos = url.indexOf(32, pos)) >= 0) {
      buffer.append(url.substring(oldPos, pos));

      buffer.append("%20");
      pos++;
      oldPos = pos;
    }

    buffer.append(url.substring(oldPos, url.length()));

    return buffer.toString();
  }

  public void handleException(Throwable t)
    throws IOException
  {
    handleException(t, this.request);
  }

  /**
   * Reports an uncaught exception. The root cause is unwrapped first, and an HttpIOException ends
   * handling silently. The first application exception page whose type matches is forwarded to
   * with the status locked at 500, or is included when the response is already committed.
   * Otherwise the error is logged and an escaped page is sent as a 500, or as a 404 or 503 for
   * UnavailableException. If the response is already committed, that page is appended to the body
   * instead.
   */
  public void handleException(Throwable t, DorbevelHttpServletRequest request)
    throws IOException
  {
    if (DorbevelHttpServletRequest.executeBreakpointMethods) {
      DorbevelHttpServletRequest.debugBreakpointMethod();
    }
    // unwrap to the innermost root cause
    while ((t instanceof ServletException)) {
      ServletException servletException = (ServletException)t;
      if (servletException.getRootCause() == null) break;
      t = servletException.getRootCause();
    }

    if ((t instanceof HttpIOException)) {
      return;
    }
    // Before commit has chosen an output target, any declared length is dropped, so the error body
    // is not framed by the servlet's declared length.
    if (this.out.out == null) {
      this.contentLength = -1;
      this.contentLengthHeader = null;
    }

    if ((t instanceof HttpIOException)) {
      throw ((IOException)t);
    }
    if ((request != null) && (request.application != null) && (request.application.exceptionPages != null))
    {
      Iterator iterator = request.application.exceptionPages.iterator();
      while (iterator.hasNext()) {
        ErrorPage errorPage = (ErrorPage)iterator.next();
        try {
          // Exception types are loaded through the throwable's own class loader, so pages can name
          // application exception classes. Entries are tried in list order, and an entry whose
          // class cannot be loaded is skipped by the catch below.
          Class exceptionClass = Class.forName(errorPage.getExceptionType(), true, t.getClass().getClassLoader());

          if (exceptionClass.isAssignableFrom(t.getClass())) {
            String path = errorPage.getLocation();
            if (!path.startsWith("/")) {
              path = new StringBuffer().append("/").append(path).toString();
            }
            if (t != null) {
              request.setAttribute("javax.servlet.jsp.jspException", t);

              request.setAttribute("javax.servlet.error.exception", t);
            }

            request.setAttribute("javax.servlet.error.request_uri", request.getRequestURI());

            request.setAttribute("javax.servlet.error.status_code", new Integer(SC_INTERNAL_SERVER_ERROR));

            request.setAttribute("javax.servlet.error.servlet_name", request.servletName);

            // Locks the status at 500, so the error page cannot overwrite it with setStatus.
            setImmutableStatus(SC_INTERNAL_SERVER_ERROR);
            if (t != null) {
              request.setAttribute("javax.servlet.error.exception_type", t.getClass());

              if (t.getMessage() != null)
                request.setAttribute("javax.servlet.error.message", t.getMessage());
            }

            RequestDispatcher dispatcher = request.application.getRequestDispatcher(path);
            if (dispatcher != null) {
              if (this.sendingError >= 8) {
                if (!(t instanceof IOException)) {
                  request.application.log(new StringBuffer().append("Recursive error in error-page calling for ").append(path).toString(), t);
                }

                try
                {
                  getOutputStream().println(new StringBuffer().append("Recursive error in error-page calling for ").append(path).append(", see the application log for details.").toString());

                  setStatus(SC_INTERNAL_SERVER_ERROR);
                } catch (Throwable extraThrowable) {
                }
                return;
              }

              this.sendingError = (byte)(this.sendingError + 1);
              try {
                String mimeType = this.request.application.getMimeType(path);

                if (mimeType != null)
                  if ((this.charset != null) && (mimeType.startsWith("text")) && (mimeType.indexOf("charset") == -1))
                  {
                    this.contentType = new StringBuffer().append(mimeType).append("; charset=").append(this.charset).toString();

                    this.contentTypeHeader = null;
                  } else {
                    this.contentType = mimeType;
                    this.contentTypeHeader = null;
                  }
                // A forward needs an uncommitted response. After commit the page is included into
                // the body already started, with an unknown length.
                if (!this.committed)
                  dispatcher.forward(request, this);
                else {
                  setContentLength(-1);

                  dispatcher.include(request, this);
                }

              }
              finally
              {
                this.sendingError = (byte)(this.sendingError - 1);
              }
              return;
            } else {
              // A matching type whose page path has no dispatcher gives a plain 500 that names the
              // missing page.
              sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, new StringBuffer().append("Error-page '").append(errorPage.getLocation()).append("' not found").toString());

              return;
            }
          }
        }
        catch (Throwable t2)
        {
        }
      }
    }

    if (request != null) {
      if (request.application != null)
        request.application.log("Servlet error", t, request);
      else if (request.site != null) {
        request.site.server.getApplicationServer().log(new StringBuffer().append("Internal server error during HTTP-request serving of:\n").append(request.getHeadersFormatted()).toString(), t);
      }

    }

    // The trace passes through the JSP line-info helper, then the application's page-name and
    // server encoders, then markupEncode, which turns < and > into entities and newlines into
    // <br>.
    String exceptionString = throwableToString(t);
    if ((request != null) && (request.application != null)) {
      exceptionString = handleOracleJspLineMap(request.application, exceptionString, t);

      exceptionString = request.application.jspPageNameEncode(exceptionString, null);

      exceptionString = request.application.application.serverEncode(exceptionString);
    }

    exceptionString = markupEncode(exceptionString);

    // A ServletException with a message shows only that message, escaped; every other throwable,
    // and a ServletException without a message, shows the full trace.
    String html = (t instanceof ServletException) ? (t.getMessage() == null) ? new StringBuffer().append("<PRE>").append(exceptionString).append("</PRE>").toString() : new StringBuffer().append("<PRE>Servlet error: ").append(escapeHTML(t.getMessage())).append("</PRE>").toString() : new StringBuffer().append("<PRE>").append(exceptionString).append("</PRE>").toString();

    // Once committed, the HTML and closing tags are appended only when the stream length is
    // unknown or the fragment still fits under the declared length.
    if (!this.committed) {
      if ((t instanceof UnavailableException))
      {
        if (((UnavailableException)t).isPermanent())
          sendError(HttpServletResponse.SC_NOT_FOUND, html);
        else
          sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, html);
      }
      else {
        sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, html);
      }
    } else {
      html = new StringBuffer().append(html).append("</BODY></HTML>").toString();
      byte[] htmlData = html.getBytes();

      if ((this.out.contentLength == -1) || (this.out.contentLength > this.out.bytesWritten + htmlData.length))
      {
        this.out.write(htmlData);
      }
    }
  }

  /**
   * The trace is printed into a byte array and decoded with the default charset. Only the first
   * occurrence of the message is escaped, so a copy of it in a cause line stays raw. If the
   * message is not found, the whole trace is escaped instead. With no message, the trace comes
   * back unescaped.
   */
  public static String throwableToString(Throwable t) throws IOException {
    ByteArrayOutputStream textOut = new ByteArrayOutputStream();

    t.printStackTrace(new PrintWriter(textOut, true));
    textOut.close();

    String message = t.getMessage();
    if (message != null)
    {
      // only the message part of the trace is HTML-escaped here
      String trace = new String(textOut.toByteArray());
      int index = trace.indexOf(message);
      if ((index == -1) || (index + message.length() > trace.length()))
      {
        return escapeHTML(trace);
      }

      return new StringBuffer().append(trace.substring(0, index)).append(escapeHTML(message)).append(trace.substring(index + message.length())).toString();
    }

    return new String(textOut.toByteArray());
  }

  /**
   * Looks up a JSP line-mapping helper stored as a context attribute and, when one is present,
   * lets it insert JSP line information into the trace. Any failure returns the trace unchanged
   * and prints the error to standard error.
   */
  private String handleOracleJspLineMap(ServletContext context, String exceptionString, Throwable t)
  {
    try
    {
      try {
        Oc4jOjsp ojsp = (Oc4jOjsp)context.getAttribute("oracle.jsp.oc4jojsp.Oc4jOjsp");

        if (ojsp != null)
        {
          exceptionString = ojsp.insertJspLineInfo(exceptionString);
        }
      }
      catch (Throwable th)
      {
        System.err.println(th);
        return exceptionString;
      }
    } catch (Throwable e) {
    }
    return exceptionString;
  }

  public boolean isCommitted()
  {
    return this.committed;
  }

  /**
   * Ignored for null, for included requests and after commit. Unless a charset was set explicitly
   * or the writer is in use, the charset comes from the application's locale-encoding mapping:
   * first by full locale such as en_US, then by language, else ISO-8859-1. Any existing content
   * type is rebuilt with it. Content-Language is then set to language-country, such as en-US, or
   * to the language alone.
   */
  public void setLocale(Locale locale)
  {
    if ((locale == null) || (this.request.isIncluded()) || (isCommitted()))
    {
      return;
    }
    this.locale = locale;

    if ((!this.isCharsetSet) && (this.outputFetchStatus != 2)) {
      String encoding = this.request.application.config.getEncoding(locale.toString());

      if (encoding == null) {
        encoding = this.request.application.config.getEncoding(locale.getLanguage());
      }

      if (encoding == null) {
        encoding = "ISO-8859-1";
      }

      if ((this.contentType != null) && ((this.charset == null) || (!this.charset.equalsIgnoreCase(encoding))))
      {
        this.contentType = constructContentType(this.contentType, encoding);

        this.contentTypeHeader = null;
      }

      this.charset = encoding;
    }

    String language = locale.getLanguage();

    if ((language != null) && (language.length() > 0)) {
      String country = locale.getCountry();

      if ((country != null) && (country.length() > 0)) {
        setHeader("Content-Language", new StringBuffer().append(language).append("-").append(country).toString());
      }
      else
        setHeader("Content-Language", language);
    }
  }

  /**
   * Replaces every < and > without checking for existing entities, and turns newlines into <br> so
   * the trace keeps its line breaks in HTML.
   */
  public static String markupEncode(String exceptionString) {
    if (exceptionString.indexOf('<') >= 0) {
      exceptionString = StringUtils.replace(exceptionString, '<', "&lt;");
    }
    if (exceptionString.indexOf('>') >= 0) {
      exceptionString = StringUtils.replace(exceptionString, '>', "&gt;");
    }
    if (exceptionString.indexOf('\n') >= 0) {
      exceptionString = StringUtils.replace(exceptionString, '\n', "<br>");
    }
    return exceptionString;
  }
  /**
   * Appends without looking for an existing name, so a repeated name becomes a separate header
   * line. Unlike setHeader, it does not treat Content-Type or the pre-formatted header fields
   * specially.
   */
  public void addHeader(String name, String value) {
    if (this.headers == null) {
      this.headers = new String[4];
    }

    if (this.headerCount * 2 >= this.headers.length) {
      String[] newHeaders = new String[this.headers.length * 2];

      System.arraycopy(this.headers, 0, newHeaders, 0, this.headers.length);

      this.headers = newHeaders;
    }

    this.headers[(this.headerCount * 2)] = name;
    this.headers[(this.headerCount * 2 + 1)] = value;

    this.headerCount += 1;
  }
  public void addIntHeader(String name, int value) {
    addHeader(name, String.valueOf(value));
  }
  public void addDateHeader(String name, long date) {
    addHeader(name, HttpDateFormat.format(date));
  }
  public void reset() {
    reset(true);
  }
  /**
   * Throws after commit. A writer in use discards its buffered characters while out's
   * contentLength is temporarily -3, and finally restores it whatever happens. Then out's byte
   * count and buffer position go to zero, so buffered body bytes are dropped while headers and
   * status stay.
   */
  public void resetBuffer() {
    if (this.committed) {
      throw new IllegalStateException("Response has already been committed");
    }
    PrintWriter currentWriter = getCurrentWriter();
    if (currentWriter != null) {
      int outLength = this.out.contentLength;
      try {
        this.out.contentLength = -3;
        ((ServletWriter)currentWriter).resetBuffer();
      }
      finally {
        this.out.contentLength = outLength;
      }
    }

    this.out.bytesWritten = 0;
    this.out.bufferPos = 0;
  }
  /**
   * Clears the body, length, content type and status. Custom headers and cookies are cleared only
   * when resetHeaders is true, which reset() passes and sendError does not. Charset, locale and
   * the chosen output path are kept.
   */
  public void reset(boolean resetHeaders) {
    resetBuffer();

    this.contentLength = -1;
    this.contentLengthHeader = null;
    this.contentTypeHeader = null;
    this.contentType = null;

    if (resetHeaders) {
      this.cookies = null;
      this.headerCount = 0;
      this.headers = null;
    }

    this.status = 0;
  }
  public void flushBuffer() throws IOException {
    this.out.flushBuffer();
  }
  /**
   * Sizes above 40960 bytes are capped, so setBufferSize(100000) gives a 40960-byte buffer. The
   * array only grows: a smaller size keeps the larger array but lowers bufferLength, which commit
   * checks when deciding whether headers fit in front of the body. Throws once any bytes have been
   * counted as written, or when the pending bytes exceed the new size.
   */
  public void setBufferSize(int size) {
    if (size <= 0) {
      throw new IllegalArgumentException("Negative buffer size");
    }
    if (size > 40960) {
      size = 40960;
    }
    if (this.out.bytesWritten > 0)
      throw new IllegalStateException("Data has already been written to the OutputStream");
    if (this.out.buffer == null)
      this.out.buffer = new byte[size];
    else if (this.out.buffer != null) {
      if (this.out.bufferPos > size) {
        throw new IllegalStateException("Data has already been written to the OutputStream");
      }
      if (this.out.buffer.length < size) {
        byte[] newBuffer = new byte[size];
        if (this.out.bufferPos > 0) {
          System.arraycopy(this.out.buffer, 0, newBuffer, 0, this.out.bufferPos);
        }

        this.out.buffer = newBuffer;
      }
    }

    this.out.bufferLength = size;
  }
  /**
   * Reports the allocated array length, which can be larger than the bufferLength set by
   * setBufferSize.
   */
  public int getBufferSize() {
    if (this.out.buffer == null) {
      return 0;
    }
    return this.out.buffer.length;
  }
  protected OutputStream getBasicOut() {
    return this.basicOut;
  }
  public Locale getLocale()
  {
    return this.locale;
  }
  /**
   * Runs each tracker servlet's service method with this request and response during commit, just
   * before the status line is written. A tracker that fails is logged with its name, and the rest
   * still run.
   */
  protected void handleRequestTrackers(HttpApplication application)
  {
    for (int i = 0; i < application.requestTracker.length; i++)
      try {
        application.requestTracker[i].servlet.service(this.request, this);
      }
      catch (Throwable t)
      {
        application.log(new StringBuffer().append("Error in RequestTracker ").append(application.requestTracker[i].name).toString(), t, this.request);
      }
  }

  protected byte[] getResponseHeaderBuffer() {
    return this.responseHeaderBuffer; }

  protected String getStatusMessage() {
    return this.statusMessage;
  }
  protected Cookie[] getCookies() {
    return this.cookies;
  }

  public int getHeaderCount() {
    return this.headerCount;
  }
  /**
   * Returns the live array, which can have unused slots at the end; only the first
   * 2*getHeaderCount() entries hold headers.
   */
  public String[] getHeaders() {
    return this.headers;
  }

  /**
   * Returns the text after 'charset=' with quotes turned into spaces and trimmed, but only when a
   * ';' comes before it. Example: 'text/html; charset="UTF-8"' gives UTF-8, and 'text/html' gives
   * null. Anything after the charset value, such as another parameter, stays in the result.
   */
  private static String getCharsetFromContentType(String type)
  {
    if (type == null) {
      return null;
    }
    int semi = type.indexOf(";");
    if (semi != -1) {
      int charsetLoc = type.indexOf("charset=");
      if ((charsetLoc != -1) && (charsetLoc > semi)) {
        return type.substring(charsetLoc + 8).replace('"', ' ').trim();
      }
    }

    return null;
  }

  /**
   * Stores a type and keeps charset and contentTypeHeader consistent with it. A type with its own
   * charset parameter is kept as given and marks the charset explicit, unless the writer already
   * uses a different charset, in which case the call does nothing. text/html and text/plain
   * without a parameter use the pre-encoded bytes while no explicit charset exists; otherwise ';
   * charset=' is appended.
   */
  public void setInternalContentType(String type)
  {
    String typeCharset = getCharsetFromContentType(type);
    if (typeCharset != null) {
      // once the writer is in use its charset can no longer be changed
      if ((this.outputFetchStatus != 2) || (this.charset == null) || (typeCharset.equalsIgnoreCase(this.charset)))
      {
        this.charset = typeCharset;
        this.isCharsetSet = true;
        this.contentType = type;
        this.contentTypeHeader = null;
      }
      return;
    }
    // Compared by identity, so only these literal strings take the shortcut; an equal String built
    // at run time goes to the generic branch.
    if (type == "text/html") {
      if ((this.charset == null) || (!this.isCharsetSet))
      {
        this.contentTypeHeader = TEXT_HTML_BYTESTRING;
        this.contentType = type;
      }
      else
      {
        this.contentTypeHeader = null;
        this.contentType = constructContentType(type, this.charset);
      }
    } else if (type == "text/plain") {
      if ((this.charset == null) || (!this.isCharsetSet))
      {
        this.contentTypeHeader = TEXT_PLAIN_BYTESTRING;
        this.contentType = type;
      }
      else
      {
        this.contentTypeHeader = null;
        this.contentType = constructContentType(type, this.charset);
      }
    }
    else {
      this.contentTypeHeader = null;
      this.contentType = type;
    }
  }

  /**
   * Drops every parameter after the first ';' and appends a single charset parameter. A null
   * charset returns the type unchanged, parameters included. Example: 'text/xml; a=b' with UTF-8
   * gives 'text/xml; charset=UTF-8'.
   */
  private static String constructContentType(String type, String charset) {
    if (type == null) {
      return null;
    }
    if (charset == null) {
      return type;
    }
    int semi = type.indexOf(";");

    if (semi != -1) {
      type = type.substring(0, semi);
    }

    return new StringBuffer().append(type).append("; charset=").append(charset).toString();
  }

  /**
   * Decides whether encodeURL may add a session id. It refuses on secure sites, for '#' fragments,
   * without a current session, or when the session id came from a cookie. Absolute URLs must match
   * the request's scheme, host and port, with default ports filled in per scheme; relative ones
   * are made absolute first. The path must start with the context path, or for the root context
   * must not start with '..'.
   */
  private boolean isEncodeable(String location)
  {
    if (location == null)
      return false;
    if (this.request.site.secure)
      return false;
    if (location.startsWith("#"))
      return false;
    HttpServletRequest hreq = this.request;
    HttpSession session = hreq.getSession(false);
    if (session == null) {
      return false;
    }
    if (hreq.isRequestedSessionIdFromCookie()) {
      return false;
    }
    URL url = null;
    boolean wasAbsolute = true;
    try {
      url = new URL(location);
    } catch (MalformedURLException e) {
      try {
        wasAbsolute = false;
        url = new URL(toAbsolute(location));
      }
      catch (MalformedURLException e2)
      {
        return false;
      }
    }
    if (wasAbsolute)
    {
      // absolute URLs are only encoded when they point back to this server
      if (!hreq.getScheme().equalsIgnoreCase(url.getProtocol()))
      {
        return false;
      }
      if (!hreq.getServerName().equalsIgnoreCase(url.getHost()))
      {
        return false;
      }
      int serverPort = hreq.getServerPort();
      if (serverPort == -1) {
        if ("https".equals(hreq.getScheme()))
          serverPort = HttpServer.DEFAULT_HTTPS_PORT;
        else {
          serverPort = HttpServer.DEFAULT_HTTP_PORT;
        }
      }
      int urlPort = url.getPort();
      if (urlPort == -1) {
        if ("https".equals(url.getProtocol()))
          urlPort = HttpServer.DEFAULT_HTTPS_PORT;
        else {
          urlPort = HttpServer.DEFAULT_HTTP_PORT;
        }
      }
      if (serverPort != urlPort) {
        return false;
      }
    }
    String contextPath = hreq.getContextPath();
    String file = null;

    if ((contextPath != null) && (contextPath.length() > 0)) {
      file = url.getFile();

      if ((file == null) || (!file.startsWith(contextPath)))
        return false;
    }
    else if ((contextPath != null) && (contextPath.length() == 0)) {
      file = url.getFile();

      if (file.startsWith(".."))
      {
        return false;
      }
    }

    return true;
  }

  private String toAbsolute(String location)
  {
    if (location.indexOf(":/") < 0) {
      StringBuffer url = new StringBuffer();
      String scheme = null;
      if ((this.request instanceof AJPHttpServletRequest))
        scheme = ((AJPHttpServletRequest)this.request).isSecure() ? "https" : "http";
      else {
        scheme = this.request.getScheme();
      }
      int port = this.request.getServerPort();
      url.append(scheme);
      url.append("://");
      url.append(this.request.getServerName());
      if (((scheme.equals("http")) && (port != HttpServer.DEFAULT_HTTP_PORT)) || ((scheme.equals("https")) && (port != HttpServer.DEFAULT_HTTPS_PORT)))
      {
        url.append(':');
        url.append(port);
      }

      if (!location.startsWith("/")) {
        // relative to the directory of the current request
        String requestFile = this.request.getRequestURI();
        url.append(requestFile.substring(0, requestFile.lastIndexOf(47) + 1));
      }
      else {
        try
        {
          if ((HttpServer.DEBUG) && (System.getProperty("http.redirect.debug") != null))
          {
            System.out.println(new StringBuffer().append("--------------------------- ").append(location).append(" -------------------------").toString());

            System.out.println(new StringBuffer().append("Not root app: ").append(this.request.application != this.request.site.getDefaultApplication()).append("(").append(this.request.application.getConfig().getDisplayName()).append(" vs ").append(this.request.site.getDefaultApplication().getConfig().getDisplayName()).append(")").toString());
            System.out.println(new StringBuffer().append("Site-relative resource exists: ").append(this.request.application.site.getDefaultApplication().getRequestDispatcher(location) != null).toString());
            System.out.println(new StringBuffer().append("App-relative resource exists: ").append(this.request.application.getRequestDispatcher(location) != null).toString());

            System.out.println("------------------------------------------------------------------");
            System.out.println();
          }
        }
        catch (InstantiationException e)
        {
        }
      }

      url.append(location);
      location = url.toString();
    }

    // normalize "//", "/./" and "/../" in the path, stopping at the query string
    int pos = location.indexOf("://");
    if (pos < 0)
      pos = 0;
    else {
      pos += 3;
    }

    while (pos < location.length())
    {
      if (location.charAt(pos) == '?')
        break;
      if (location.charAt(pos) == '/') {
        if ((pos > 0) && (location.charAt(pos - 1) == '/')) {
          location = new StringBuffer().append(location.substring(0, pos - 1)).append(location.substring(pos, location.length())).toString();
        }
        else
        {
          if ((pos > 1) && (location.charAt(pos - 1) == '.') && (location.charAt(pos - 2) == '/'))
          {
            location = new StringBuffer().append(location.substring(0, pos - 2)).append(location.substring(pos, location.length())).toString();

            pos--;
          }
          else if ((pos > 3) && (location.charAt(pos - 1) == '.') && (location.charAt(pos - 2) == '.') && (location.charAt(pos - 3) == '/'))
          {
            int prevSegmentStart;
            for (prevSegmentStart = pos - 4; (prevSegmentStart > 0) && (location.charAt(prevSegmentStart) != '/'); prevSegmentStart--);
            // When the previous segment is itself '..', as in '/../../', it is kept and scanning
            // moves past the slash.
            if (pos - prevSegmentStart == 6)
            {
              if ((location.charAt(prevSegmentStart + 1) == '.') && (location.charAt(prevSegmentStart + 2) == '.')) {
                pos++;

                continue;
              }

            }

            location = new StringBuffer().append(location.substring(0, prevSegmentStart)).append(location.substring(pos, location.length())).toString();

            pos = prevSegmentStart;
          } else { pos++;
          }
        } } else { pos++;
      }
    }
    return location;
  }
  /**
   * Escapes <, > and every & that does not already begin &amp;, &lt; or &gt;. It returns the
   * original String when nothing changed or when it is empty. Example: 'a<b & c&lt;' becomes
   * 'a&lt;b &amp; c&lt;'.
   */
  protected static String escapeHTML(String message) {
    int length = message.length();
    if (length != 0) {
      StringBuffer escaped = new StringBuffer();

      boolean foundSpecialChar = false;
      for (int i = 0; i < length; i++) {
        char c = message.charAt(i);
        if (c == '<') {
          escaped.append("&lt;");
          foundSpecialChar = true;
        }
        else if (c == '>') {
          escaped.append("&gt;");
          foundSpecialChar = true;
        }
        // existing &amp; &lt; and &gt; entities are left as they are
        else if ((c != '&') || ((length - i > 4) && (message.charAt(i + 1) == 'a') && (message.charAt(i + 2) == 'm') && (message.charAt(i + 3) == 'p') && (message.charAt(i + 4) == ';')) || ((length - i > 3) && (message.charAt(i + 1) == 'l') && (message.charAt(i + 2) == 't') && (message.charAt(i + 3) == ';')) || ((length - i > 3) && (message.charAt(i + 1) == 'g') && (message.charAt(i + 2) == 't') && (message.charAt(i + 3) == ';')))
        {
          escaped.append(c);
        }
        else {
          escaped.append("&amp;");
          foundSpecialChar = true;
        }
      }
      if (foundSpecialChar) {
        return escaped.toString();
      }
    }
    return message;
  }
  /**
   * When no type has been set and the application declares an explicit default, the default plus
   * the current charset is stored and returned, so commit then sends that same value.
   */
  public String getContentType() {
    if ((this.contentType == null) && (this.request.application.getConfig().isExplicitDefaultContentType()))
    {
      this.contentType = constructContentType(this.request.application.defaultContentType, this.charset);
    }

    return this.contentType;
  }
  /**
   * Ignored after commit or once the writer is in use, because the writer's encoding is already
   * fixed. An empty string clears the charset. Either way the charset counts as explicitly set and
   * the content type is rebuilt, so passing null for 'text/html; charset=x' leaves it unchanged.
   */
  public void setCharacterEncoding(String charset) {
    if ((isCommitted()) || (this.outputFetchStatus == STATUS_WRITER)) {
      return;
    }
    if ((charset != null) && (charset.length() == 0)) {
      charset = null;
    }
    this.charset = charset;
    this.isCharsetSet = true;
    this.contentType = constructContentType(this.contentType, charset);
    this.contentTypeHeader = null;
  }

  /**
   * Keeps only the media type before the first ';' and drops every parameter, not just the
   * charset.
   */
  static String removeCharsetFromContentType(String contentType)
  {
    int semi = contentType.indexOf(";");
    if (semi != -1) {
      return contentType.substring(0, semi);
    }
    return contentType;
  }
}
