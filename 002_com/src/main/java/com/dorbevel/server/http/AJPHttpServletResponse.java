/*
 * Builds and sends the AJP SEND_HEADERS packet for a servlet response, or diverts the body to a
 * chaining servlet chosen by content type. commit() decides whether a body is sent and how its
 * length is signalled through out.contentLength, and writes the status. It then appends headers
 * into the buffer from getResponseHeaderBuffer(), back-fills the packet length and header count,
 * and writes the packet to socketOut. The writeAJPString overloads encode each string as a
 * two-byte big-endian length, the bytes and a trailing zero, flushing through basicOut when the
 * buffer fills. Coded headers are 0xA0 plus a code from the constants; other headers send their
 * name as a string.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;

public class AJPHttpServletResponse extends DorbevelHttpServletResponse {

  /**
   * First byte of a coded response header name; the next byte is one of the codes below, so
   * Content-Type goes out as 0xA0 0x01 instead of its name string.
   */
  public final static byte AJP_PREFIX = (byte) 160;

  public final static byte AJP_CONTENT_TYPE = 1;

  public final static byte AJP_CONTENT_LANGUAGE = 2;

  public final static byte AJP_CONTENT_LENGTH = 3;

  public final static byte AJP_DATE = 4;

  public final static byte AJP_LAST_MODIFIED = 5;

  public final static byte AJP_LOCATION = 6;

  public final static byte AJP_SET_COOKIE = 7;

  public final static byte AJP_SET_COOKIE2 = 8;

  public final static byte AJP_SERVLET_ENGINE = 9;

  public final static byte AJP_STATUS = 10;

  public final static byte AJP_WWW_AUTHENTICATE = 11;

  /**
   * Supplies the connection port used when deciding whether Content-Location needs an explicit
   * port.
   */
  AJPHttpServletRequest ajpRequest;

  /**
   * Appends "." and the route when the request carries a jvmRoute, e.g. id abc with route node1
   * gives abc.node1, the same suffix commit() adds to the session cookie.
   */
  protected String getSessionId() {
    if (request.jvmRoute == null)
      return super.getSessionId();

    return super.getSessionId() + "." + request.jvmRoute;
  }

  /**
   * Stream the finished header packet is written to at the end of commit().
   */
  OutputStream socketOut;

  /**
   * Body stream; here only setCloseBuffer() touches it.
   */
  AJPOutputStream ajpOut;

  /**
   * Sends the headers at most once per response. On IOException committed is reset to false and
   * the error is rethrown as HttpIOException; any other throwable is logged and rethrown
   * unchecked.
   */
  void commit() throws HttpIOException {
    HttpApplication application = request.application;

    try {
      // No body for HEAD, 204 or any 1xx status; e.g. 101 gives false, while 0 (no status set,
      // sent as 200) gives true.
      boolean has_body = (request.method != "HEAD" && status != SC_NO_CONTENT && (status < 100 || status >= 200));

      // Login and error pages drop Last-Modified, both the prebuilt byte header and any user-set
      // header, so neither is written below.
      if (isLoginOrErrorPage) {
        lastModifiedHeader = null;
        setHeader("Last-Modified", null);
      }

      // Every path of a finished commit sets out.out, so a null here is reported as an internal
      // error instead of returning.
      if (committed) {
        if (out.out == null) {
          throw new RuntimeException("Internal Server Error, out was null");
        }
        return;
      }

      // Set before any header is built; only the IOException handler clears it again.
      committed = true;

      // Bytes 0–4 hold the packet header; bytes 2–3 (packet length) are only known at the end and
      // are back-filled there.
      byte[] buffer = getResponseHeaderBuffer();

      int length = 0;

      // chainingHandlerCommit

      if ((application != null && application.chainingHandlers != null)
          && (status == 0 || status == SC_OK) && contentType != null
          && request.method != "HEAD" && status != SC_NO_CONTENT
          && (status < 100 || status >= 200)) {
        // Chaining applies only to 200 or unset statuses with a body and a known content type;
        // each table entry is either a servlet name still to be resolved (ByteString) or a
        // resolved ServletInstanceInfo.
        Object servletInfo_ = application.chainingHandlers.get(contentType);

        if (servletInfo_ != null) {
          ServletInstanceInfo servletInfo = null;

          // A name entry is resolved through findServlet; a failure is logged and leaves
          // servletInfo null.
          if (servletInfo_ instanceof ByteString) {
            try {
              servletInfo = application
                  .findServlet((ByteString) servletInfo_);
            } catch (ServletException ex) {
              request.site.server.getApplicationServer().log(
                  "Failed to initialize chaining servlet " + servletInfo_, ex);
            }
          } else {
            servletInfo = (ServletInstanceInfo) servletInfo_;
          }

          // A resolved servlet is flushed when invalidated, or when auto-reload is on and its
          // class file or source file is newer than the time stored at load; the entry falls back
          // to its name so it is looked up again below.
          if (servletInfo != null
              && (servletInfo.invalidated
                  || (servletInfo.autoReload
                      && servletInfo.file != null
                      && (servletInfo.file.lastModified() > servletInfo.binaryLastModified || (servletInfo.sourceFile != null && servletInfo.sourceFile
                          .lastModified() > servletInfo.sourceLastModified))))) {
            application.flushServlet(servletInfo.name, true);

            servletInfo_ = servletInfo.name;

            servletInfo = null;
          }

          // Retry the lookup by name, swallowing errors; a hit replaces the table entry so later
          // commits skip the name lookup.
          if (servletInfo == null) {
            try {
              servletInfo = application
                  .findServlet((ByteString) servletInfo_);
            } catch (ServletException e) {
            }

            if (servletInfo != null)
              application.chainingHandlers.put(contentType, servletInfo);
          }

          // No servlet could be found, so a 500 is sent; a zero body length becomes -1, the value
          // used below when the length is unknown.
          if (servletInfo == null) {
            sendError(SC_INTERNAL_SERVER_ERROR,
                "Failed to initialize chaining servlet for contenttype "
                    + contentType + " (" + servletInfo_ + ")");

            if (out.contentLength == 0) {
              out.contentLength = -1;
            }
          } else {
            // The body is captured in memory for the chaining servlet, presized when the length is
            // known, unless the request body is already a ByteArrayInputStream of this same
            // content type. Returning here leaves the headers unsent.
            if (!(request.in instanceof ByteArrayInputStream)
                || (contentType == null || !contentType
                    .equals(request.contentType))) {
              chainingHandler = servletInfo;

              if (contentLength >= 0) {
                out.contentLength = contentLength;
                out.out = new ByteArrayOutputStream(contentLength);
              } else {
                out.out = new ByteArrayOutputStream();
                out.contentLength = -1;
              }
              return;
            }
          }
        }
      }

      // Trackers run only after the chaining check, so a response diverted above is not tracked by
      // this call.
      if (application != null && application.requestTracker != null) {
        handleRequestTrackers(application);
      }

      // Packet starts with 'A','B', then the length (filled last), the message type, and the
      // status as a two-byte big-endian number from byte 5.
      buffer[0] = 'A';
      buffer[1] = 'B';
      buffer[4] = AJPOutputStream.SEND_HEADERS;

      // Unset status goes out as 200 with message "OK": 0x00 0xC8, length 0x00 0x02, the text and
      // a zero, ending at offset 12.
      if (status == 0) {
        buffer[5] = 0;
        buffer[6] = (byte) 200;
        buffer[7] = 0;
        buffer[8] = 2;
        buffer[9] = 'O';
        buffer[10] = 'K';
        buffer[11] = 0;
        length = 12;
      } else if (status == SC_NOT_MODIFIED) {
        // 304 is 0x01 0x30 (256 + 48); the 12-byte "Not Modified" message follows and has_body is
        // forced false.
        buffer[5] = 1;
        buffer[6] = (byte) 0x30;
        buffer[7] = 0;
        buffer[8] = 12;
        buffer[9] = 'N';
        buffer[10] = 'o';
        buffer[11] = 't';
        buffer[12] = ' ';
        buffer[13] = 'M';
        buffer[14] = 'o';
        buffer[15] = 'd';
        buffer[16] = 'i';
        buffer[17] = 'f';
        buffer[18] = 'i';
        buffer[19] = 'e';
        buffer[20] = 'd';
        buffer[21] = 0;
        length = 22;
        has_body = false;
      } else {
        // Other statuses: e.g. 404 gives 0x01 0x94. The message is the one set on the response,
        // else the server's description for the code, else an empty string (zero length and
        // terminator) ending at offset 10.
        buffer[5] = (byte) (status >> 8);
        buffer[6] = (byte) (status);
        length = 7;

        String msg = getStatusMessage();

        if (msg != null) {
          length = writeAJPString(buffer, length, msg);
        } else {
          msg = HttpServer.getStatusCodeDescription(status, null);

          if (msg != null) {
            length = writeAJPString(buffer, length, msg);
          } else {
            buffer[7] = 0;
            buffer[8] = 0;
            buffer[9] = 0;
            length = 10;
          }
        }
      }

      // -2 on out marks "no body". A length up to 50000, a 206, an HTTP/1.0 request or an explicit
      // Transfer-Encoding passes the response's own contentLength through (which may be negative);
      // every other case uses -1.
      try {
        if (!has_body) {
          out.contentLength = -2;

          out.out = basicOut;
        } else if (contentLength >= 0 && contentLength <= 50000
            || status == SC_PARTIAL_CONTENT || request.getVersion() < 11
            || containsHeader("Transfer-Encoding")) {
          out.out = basicOut;
          out.contentLength = contentLength;
        } else {
          out.out = basicOut;
          out.contentLength = -1;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        out.out = basicOut;
        out.contentLength = contentLength;
      }

      // Offset of the two-byte header count, reserved by the next step and filled once all headers
      // are counted.
      int partialLength = length;

      length += 2;

      // Date is always the first header, so headerCount starts at 1.
      byte[] date = com.dorbevel.server.http.HttpDateFormat.dateHeader;
      buffer[length++] = AJP_PREFIX;
      buffer[length++] = AJP_DATE;
      // The value leaves out the "Date: " name (6 bytes) and the CRLF of the shared date header.
      length = writeAJPString(buffer, length, date, 6, date.length - 8);

      int headerCount = 1;

      // Sent only when the stored path is under 400 bytes, as an absolute URL: scheme, Host header
      // (or the site host), a port when needed, the application root, then the path.
      if (contentLocation != null) {
        ByteString contentLocation = this.contentLocation;

        int contentLocationLength = contentLocation.length;

        if (contentLocationLength < 400) {
          buffer[length++] = 0;
          buffer[length++] = 16; /* strlen("Content-Location")==16 */
          buffer[length++] = 'C';
          buffer[length++] = 'o';
          buffer[length++] = 'n';
          buffer[length++] = 't';
          buffer[length++] = 'e';
          buffer[length++] = 'n';
          buffer[length++] = 't';
          buffer[length++] = '-';
          buffer[length++] = 'L';
          buffer[length++] = 'o';
          buffer[length++] = 'c';
          buffer[length++] = 'a';
          buffer[length++] = 't';
          buffer[length++] = 'i';
          buffer[length++] = 'o';
          buffer[length++] = 'n';
          buffer[length++] = 0;

          // The value length is unknown until the URL is built, so 2 bytes are reserved here and
          // back-filled below from length - valueStart.
          length += 2;
          int valueStart = length;

          buffer[length++] = 'h';
          buffer[length++] = 't';
          buffer[length++] = 't';
          buffer[length++] = 'p';

          // Secure requests get "https".
          if (request.isSecure()) {
            buffer[length++] = 's';
          }

          buffer[length++] = ':';
          buffer[length++] = '/';
          buffer[length++] = '/';

          ByteString hostHeader = request.getHostnameHeader();

          if (hostHeader == null) {
            hostHeader = request.site.host;
          }

          System.arraycopy(hostHeader.data, hostHeader.offset, buffer, length, hostHeader.length);

          length += hostHeader.length;

          // When the connection port differs from the scheme's default, the site's posingAsPort is
          // written after a colon.
          if (request.isSecure() ? ajpRequest.port != HttpServer.DEFAULT_HTTPS_PORT
              : ajpRequest.port != HttpServer.DEFAULT_HTTP_PORT) {
            buffer[length++] = ':';

            length = ArrayUtils.writeInt(buffer, length,
                request.site.posingAsPort);
          }

          if (application.root != null) {
            System.arraycopy(application.root.data, application.root.offset,
                buffer, length, application.root.length);

            length += application.root.length;
          }

          System.arraycopy(contentLocation.data, contentLocation.offset, buffer, length, contentLocationLength);

          length += contentLocationLength;

          // Back-fill the reserved length, e.g. a 10-byte URL stores 0x00 0x0A, then add the
          // terminator.
          buffer[valueStart - 2] = (byte) ((length - valueStart) >> 8);
          buffer[valueStart - 1] = (byte) ((length - valueStart) & 0x00ff);
          buffer[length++] = 0;

          headerCount++;
        }
      }

      // Accept-Ranges: bytes is sent only together with Last-Modified, so two headers are counted.
      if (lastModifiedHeader != null) {
        byte[] d = lastModifiedHeader;

        buffer[length++] = AJP_PREFIX;
        buffer[length++] = AJP_LAST_MODIFIED;
        length = writeAJPString(buffer, length, d, 15, d.length - 15);

        buffer[length++] = 0;
        buffer[length++] = 13; /* strlen("Accept-Ranges")==13 */
        buffer[length++] = 'A';
        buffer[length++] = 'c';
        buffer[length++] = 'c';
        buffer[length++] = 'e';
        buffer[length++] = 'p';
        buffer[length++] = 't';
        buffer[length++] = '-';
        buffer[length++] = 'R';
        buffer[length++] = 'a';
        buffer[length++] = 'n';
        buffer[length++] = 'g';
        buffer[length++] = 'e';
        buffer[length++] = 's';
        buffer[length++] = 0;
        buffer[length++] = 0;
        buffer[length++] = 5; /* strlen("bytes")==5 */
        buffer[length++] = 'b';
        buffer[length++] = 'y';
        buffer[length++] = 't';
        buffer[length++] = 'e';
        buffer[length++] = 's';
        buffer[length++] = 0;

        headerCount += 2;
      }

      // Expires and ETag have no code among the constants, so their names are written in full.
      if (expiresHeader != null) {
        byte[] d = expiresHeader;

        buffer[length++] = 0;
        buffer[length++] = 7; /* strlen("Expires")==7 */
        buffer[length++] = 'E';
        buffer[length++] = 'x';
        buffer[length++] = 'p';
        buffer[length++] = 'i';
        buffer[length++] = 'r';
        buffer[length++] = 'e';
        buffer[length++] = 's';
        buffer[length++] = 0;

        length = writeAJPString(buffer, length, d, 9, d.length - 9);

        headerCount++;
      }

      if (eTagHeader != null) {
        byte[] d = eTagHeader;

        buffer[length++] = 0;
        buffer[length++] = 4; /* strlen("ETag")==4 */
        buffer[length++] = 'E';
        buffer[length++] = 'T';
        buffer[length++] = 'a';
        buffer[length++] = 'g';
        buffer[length++] = 0;

        length = writeAJPString(buffer, length, d, 6, d.length - 6);

        headerCount++;
      }

      // With an explicit default configured, the default type is stored into contentType itself
      // and stays set on the response.
      if (contentType == null && application != null
          && application.getConfig().isExplicitDefaultContentType()) {
        contentType = application.defaultContentType;
      }

      // A prepared contentTypeHeader wins over contentType.
      if (contentTypeHeader != null || contentType != null) {
        buffer[length++] = AJP_PREFIX;
        buffer[length++] = AJP_CONTENT_TYPE;
        headerCount++;

        if (contentTypeHeader != null) {
          length = writeAJPString(buffer, length, contentTypeHeader);
        } else {
          length = writeAJPString(buffer, length, contentType);
        }
      }

      // Length is sent as a decimal string; a negative (unknown) length sends no header.
      if (contentLength >= 0) {
        buffer[length++] = AJP_PREFIX;
        buffer[length++] = AJP_CONTENT_LENGTH;
        headerCount++;
        length = writeAJPString(buffer, length, String.valueOf(contentLength));
      }

      // The value is sessionCookiePrefix without its first 12 bytes, the cookie value, "." plus
      // jvmRoute when set, the application suffix and the secure attribute on secure requests;
      // cookieLength adds the same parts so the two-byte length matches the bytes copied below.
      if (sessionCookieValue != null) {
        buffer[length++] = AJP_PREFIX;
        buffer[length++] = AJP_SET_COOKIE;

        boolean secureCookie = request.isSecure();

        int cookieLength = sessionCookiePrefix.length
            - 12
            + sessionCookieValue.length
            + (application.sessionCookieSuffix == null ? 0
                : application.sessionCookieSuffix.length)
            + (request.jvmRoute == null ? 0 : request.jvmRoute.length() + 1)
            + (secureCookie ? HttpApplication.SECURE_COOKIE_ATTRIBUTE.length : 0);

        buffer[length++] = (byte) (cookieLength >> 8);
        buffer[length++] = (byte) (cookieLength & 0x00ff);

        System.arraycopy(sessionCookiePrefix, 12, buffer, length,
            sessionCookiePrefix.length - 12);

        length += (sessionCookiePrefix.length - 12);

        System.arraycopy(sessionCookieValue, 0, buffer, length,
            sessionCookieValue.length);
        length += sessionCookieValue.length;

        if (request.jvmRoute != null) {
          buffer[length++] = '.';

          byte[] jvm = request.jvmRoute.getBytes();

          System.arraycopy(jvm, 0, buffer, length, jvm.length);

          length += jvm.length;
        }

        if (application.sessionCookieSuffix != null) {
          System.arraycopy(application.sessionCookieSuffix, 0, buffer, length,
              application.sessionCookieSuffix.length);
          length += application.sessionCookieSuffix.length;
        }

        if (secureCookie) {
          System.arraycopy(HttpApplication.SECURE_COOKIE_ATTRIBUTE, 0, buffer, length,
              HttpApplication.SECURE_COOKIE_ATTRIBUTE.length);

          length += HttpApplication.SECURE_COOKIE_ATTRIBUTE.length;
        }

        buffer[length++] = 0;
        headerCount++;
      }

      // Each cookie gets its own Set-Cookie header; writeCookieValue fills a reused StringBuffer
      // whose chars are cut to one byte each.
      if (getCookies() != null) {
        Cookie[] cookies = getCookies();

        headerCount += cookies.length;

        StringBuffer sb = new StringBuffer(128);

        for (int i = 0; i < cookies.length; i++) {
          Cookie c = cookies[i];

          buffer[length++] = AJP_PREFIX;
          buffer[length++] = AJP_SET_COOKIE;

          writeCookieValue(sb, c);

          buffer[length++] = (byte) (sb.length() >> 8);
          buffer[length++] = (byte) (sb.length() & 0x00ff);

          for (int x = 0; x < sb.length(); x++) {
            buffer[length++] = (byte) sb.charAt(x);
          }

          buffer[length++] = 0;

          sb.setLength(0);
        }
      }

      // Adds Cache-Control: private unless the user headers already set Cache-Control.
      if (getHeaderCount() == 0 || !containsHeader("Cache-Control")) {
        buffer[length++] = 0;
        buffer[length++] = 13; /* strlen("Cache-Control")==13 */
        buffer[length++] = 'C';
        buffer[length++] = 'a';
        buffer[length++] = 'c';
        buffer[length++] = 'h';
        buffer[length++] = 'e';
        buffer[length++] = '-';
        buffer[length++] = 'C';
        buffer[length++] = 'o';
        buffer[length++] = 'n';
        buffer[length++] = 't';
        buffer[length++] = 'r';
        buffer[length++] = 'o';
        buffer[length++] = 'l';

        buffer[length++] = 0;
        buffer[length++] = 0;
        buffer[length++] = 7; /* strlen("private")==7 */
        buffer[length++] = 'p';
        buffer[length++] = 'r';
        buffer[length++] = 'i';
        buffer[length++] = 'v';
        buffer[length++] = 'a';
        buffer[length++] = 't';
        buffer[length++] = 'e';
        buffer[length++] = 0;

        headerCount++;
      }

      // User headers are name/value pairs in a flat array; pairs with a null value are skipped
      // both here and when writing, so the count matches what was written.
      if (getHeaderCount() > 0) {
        String[] userHeaders = getHeaders();
        length = writeUserDefinedHeaders(userHeaders, buffer, length);

        for (int i = 0; i < getHeaderCount(); i++) {
          if (userHeaders[i * 2 + 1] != null)
            headerCount++;
        }
      }

      /* RESPONSE HEADER: packet length and header count */

      buffer[2] = (byte) ((length - 4) >> 8);
      // Packet length leaves out the four leading bytes ('A','B' and the length itself), e.g. an
      // end offset of 40 stores 36.
      buffer[3] = (byte) ((length - 4));

      buffer[partialLength] = (byte) (headerCount >> 8);
      buffer[partialLength + 1] = (byte) (headerCount);

      // Debug dump prints letters and digits as they are and every other byte as a dot.
      if (AJPRequestHandler.AJP_DEBUG) {
        System.out.println("*********** RESPONSE *****************");

        for (int i = 0; i < length; i++) {
          if (Character.isLetterOrDigit((char) buffer[i])) {
            System.out.print((char) buffer[i]);
          } else {
            System.out.print(".");
          }
        }
        System.out.println();
        System.out.println("Response header length: " + length);
        System.out.println("Total no. of headers: " + headerCount);

        if (sessionCookieValue != null)
          System.out.println("Sending Session Cookie: " + sessionCookieValue);

        System.out.println("*********** RESPONSE DONE ************");
      }

      // The whole header packet goes out in a single write.
      socketOut.write(buffer, 0, length);
    } catch (IOException e) {
      committed = false;

      throw new HttpIOException(e.getMessage());
    } catch (Throwable t) {
      request.site.server.getApplicationServer().log(
          "Internal error while committing HTTP response", t);
      if (t instanceof Error)
        throw (Error) t;
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      throw new RuntimeException(t);
    }
  }

  /**
   * Delegates with the ByteString's backing array, offset and length.
   */
  protected int writeAJPString(byte[] buffer, int length, ByteString value)
      throws IOException {
    return writeAJPString(buffer, length, value.data, value.offset, value.length);
  }

  /**
   * Writes the length, sl bytes and a zero at position length and returns the new end, e.g. 5
   * bytes at 10 fill 10–17 and return 18. If they won't fit, the bytes so far go out through
   * basicOut and writing restarts at 0; a string too big even for an empty buffer goes straight to
   * basicOut and 0 is returned.
   */
  protected int writeAJPString(byte[] buffer, int length, byte[] data,
      int offset, int sl) throws IOException {
    if (length + 3 + sl >= buffer.length) {
      basicOut.write(buffer, 0, length); // Flush

      length = 0;

      if (sl + 3 >= buffer.length) {
        // Cant even fit that in the temp buffer

        basicOut.write((byte) (sl >> 8));
        basicOut.write((byte) (sl & 0x00ff));

        basicOut.write(data, offset, sl);
        basicOut.write(0);
        return length;
      }
    }

    buffer[length] = (byte) (sl >> 8);
    buffer[length + 1] = (byte) (sl & 0x00ff);

    System.arraycopy(data, offset, buffer, length + 2, sl);

    length += sl + 3;
    buffer[length - 1] = 0;
    return length;
  }

  /**
   * Same layout for a String; the length is the char count and each char is cut to its low byte,
   * while the oversized path encodes as ISO-8859-1 and uses the encoded length.
   */
  protected int writeAJPString(byte[] buffer, int length, String value)
      throws IOException {
    int sl = value.length();

    if (length + 3 + sl >= buffer.length) {
      basicOut.write(buffer, 0, length); // Flush
      length = 0;

      if (sl + 3 >= buffer.length) {
        // Cant even fit that in the temp buffer

        byte[] dd = value.getBytes("ISO-8859-1");
        basicOut.write((byte) (dd.length >> 8));
        basicOut.write((byte) (dd.length & 0x00ff));
        basicOut.write(dd);
        basicOut.write(0);
        return length;
      }
    }

    buffer[length] = (byte) (sl >> 8);
    buffer[length + 1] = (byte) (sl & 0x00ff);
    length += 2;

    for (int i = 0; i < sl; i++) {
      buffer[length++] = (byte) value.charAt(i);
    }

    buffer[length++] = 0;

    return length;
  }

  /**
   * Writes user defined headers to buffer
   * 
   */
  private int writeUserDefinedHeaders(String[] headers, byte[] buffer,
      int length) throws IOException {
    // Each header goes out as two strings, name then value.
    int count = getHeaderCount();

    for (int i = 0; i < count; i++) {
      if (headers[i * 2 + 1] == null)
        continue;

      String name = headers[i * 2];
      String value = headers[i * 2 + 1];

      length = writeAJPString(buffer, length, name);

      length = writeAJPString(buffer, length, value);
    }

    return length;

  }

  /**
   * While true, writes to the body stream are dropped.
   */
  void setCloseBuffer(boolean flag) {
    this.ajpOut.setCloseBuffer(flag);
  }
}
