/*
 * Parses an HTTP request straight out of a reusable byte buffer and exposes it to servlets through
 * HttpServletRequest. init reads the request line and headers, decodes and normalizes the path in
 * place, overwrites the CR LF before each header with that line's length so lookups can hop from
 * record to record, and then picks the HttpSite. The header getters, cookies, locales and session
 * ids are later read from those records. Parameters and include/forward data come from a stack of
 * dispatchers kept through pushDispatcher and popDispatcher. Users and sessions are resolved
 * lazily and cached in fields, and reset clears the per-request state so the same object and
 * buffer can parse the next request.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.ChunkedInputStream;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ThreadState;
import com.dorbevel.util.Base64Utils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.SystemUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.security.cert.CertificateEncodingException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequestAttributeEvent;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DorbevelHttpServletRequest implements HttpServletRequest, AddressContainer {

	/**
	 * Shared by every instance and created on first use in getCertificate, where it turns the peer
	 * chain into java.security.cert certificates.
	 */
	private static CertificateFactory certificateFactory;
  //----------------------------------------------------------------------------
  // state constants
  //----------------------------------------------------------------------------
  private static final int STATE_PROTOCOL = 0;
  /**
   * The STATE_* values track reading an absolute request URI in init: the scheme up to "://", then
   * the host name, then done.
   */
  private static final int STATE_HOST = 1;
  private static final int STATE_DONE = 2;
  /**
   * Shared boxed 200 that getAttribute("response.status") returns while the response status is
   * still 0 or already 200, so no new Integer is made for the common case.
   */
  private static final java.lang.Integer INTEGER_200 = new java.lang.Integer(HttpServletResponse.SC_OK);

  //----------------------------------------------------------------------------
  // bytes
  //----------------------------------------------------------------------------
  /**
   * Response to send to client when it is approriated to communicate that the
   * server is ready to accept the input.
   */
  public static final byte[] POST_RESPONSE =
    "HTTP/1.1 100 Continue\r\n"
      .getBytes();

  /**
   * Server header line sent with the 100 Continue reply in init; when the system property
   * http.server.header is set at class load it replaces the built-in value.
   */
  public final static byte[] HEADER_SERVER =
    (
      new StringBuffer()
      .append( "Server: " )
      .append( ( System.getProperty( "http.server.header" ) == null ) ? "Oracle Application Server Containers for J2EE 10g (10.0.3.0.0) - Developer Preview" : System.getProperty( "http.server.header" ) )
      .append( "\r\n" )
      .toString()
      ).getBytes();

  /**
   * Header names as they sit in the buffer after init: lowercase and followed by the colon, which
   * is what getHeader(byte[]) and the other record walkers compare byte for byte.
   */
  final static byte[] ETAG_HEADER = "etag:".getBytes();
  final static byte[] IF_MODIFIED_SINCE_HEADER = "if-modified-since:".getBytes();
  final static byte[] IF_MATCH_HEADER = "if-match:".getBytes();
  final static byte[] IF_NONE_MATCH_HEADER = "if-none-match:".getBytes();
  final static byte[] IF_UNMODIFIED_SINCE_HEADER = "if-unmodified-since:".getBytes();
  final static byte[] IF_RANGE_HEADER = "if-range:".getBytes();
  final static byte[] CONTENT_TYPE_HEADER = "content-type:".getBytes();
  final static byte[] CONTENT_LENGTH_HEADER = "content-length:".getBytes();
  final static byte[] COOKIE_HEADER = "cookie:".getBytes();
  final static byte[] HOST_HEADER = "host:".getBytes();
  final static byte[] AUTHORIZATION_HEADER = "authorization:".getBytes();
  final static byte[] CONTENT_ENCODING_HEADER = "content-encoding:".getBytes();
  final static byte[] ACCEPT_CHARSET_HEADER = "accept-charset:".getBytes();
  final static byte[] ACCEPT_LANGUAGE_HEADER = "accept-language:".getBytes();
  final static byte[] CONTENT_RANGE_HEADER = "content-range:".getBytes();
  final static byte[] RANGE_HEADER = "range:".getBytes();
  final static byte[] REFERER_HEADER = "referer:".getBytes();
  final static byte[] ACCEPT_ENCODING_HEADER = "accept-encoding:".getBytes();
  final static byte[] TRANSFER_ENCODING_HEADER = "transfer-encoding:".getBytes();

  /**
   * States of the URI scanner in init: reading the path, reading after '?', or reading a ';' path
   * parameter, whose bounds later feed the URL form of the session id.
   */
  private static final int READING_URI = 0;
  private static final int READING_QUERY = 1;
  private static final int READING_SESSION = 2;

  /**
   * With this true, getRequestedSessionIdBytes passes over session ids from the cookie or the URL
   * that are shorter than 32 characters.
   */
  public static final boolean ENFORCE_MINIMUM_ID_LENGTH = true;
  /**
   * The token "chunked", built on first use by createServletInputStream or isChunkedEncoding.
   */
  private static ByteString CHUNKED;

  //----------------------------------------------------------------------------
  //  Request types
  //----------------------------------------------------------------------------
  public final static byte INPUT_INPUTSTREAM = (byte) 1;
  /**
   * Names for inputFetchStatus values 1 and 2; getInputStream and getReader use the bare numbers.
   */
  public final static byte INPUT_READER = (byte) 2;

  //----------------------------------------------------------------------------
  //  Constants
  //----------------------------------------------------------------------------
  private final static byte[] SESSION_ID = "jsessionid".getBytes();
  private final static byte[] SESSION_ID_UPPERCASE = "JSESSIONID".getBytes();

  //----------------------------------------------------------------------------
  //  Options
  //----------------------------------------------------------------------------
  private static final boolean CHECK_BACKSLASH = SystemUtils.getSystemBoolean("oc4j.uri.check.backslash",true);
  /**
   * When false, a TRACE request is given the method name "NONE" in init.
   */
  public static final boolean ALLOW_TRACE_METHOD = SystemUtils.getSystemBoolean("http.method.trace.allow", false);

  //------------------------------------------------------------------------------------
  // Breakpoints
  //------------------------------------------------------------------------------------
  public static final String DEBUG_REQUEST_URI =
    System.getProperty( "oc4j.breakpoint.requestURI" );

  public static final String DEBUG_REQUEST_QUERYSTRING =
    System.getProperty( "oc4j.breakpoint.queryString" );

  /**
   * Set to true by init when the request URI matches DEBUG_REQUEST_URI ignoring case and, if
   * DEBUG_REQUEST_QUERYSTRING is set, the query string matches it too; it is static, so it covers
   * all requests.
   */
  public static boolean executeBreakpointMethods = false;

  //----------------------------------------------------------------------------
  //  Member variables
  //----------------------------------------------------------------------------
  HttpSite site;
  HttpApplication application;

  Socket socket;
  /**
   * Stream the request was read from; createServletInputStream builds the body stream on top of
   * it.
   */
  InputStream in;
  DorbevelServletInputStream servletIn;
  BufferedReader servletInReader;

  /** Characters read from socket */
  byte[] input = new byte[8192];

  /**
   * headerLineLength is the buffer index of the CR that ends the request line, which is also where
   * the first header's length record sits. headerLineRealLength is the write position at the end
   * of the URI plus nine. headerStartPos is where the request line starts after skipped blank
   * lines.
   */
  int headerLineLength;
  int headerLineRealLength;
  int headerStartPos;
  int contentLength;
  String contentType;
  ByteString hostHeader;

  /**
   * Header overrides from setAttribute("header.X"), keyed by upper-case name. The value
   * "<reset-header>" hides the parsed header and is compared by identity.
   */
  HashMap dynamicHeaders;

  /**
   * 0 while neither stream nor reader was handed out, 1 after getInputStream, 2 after getReader;
   * each refuses once the other was taken.
   */
  byte inputFetchStatus;

  /** Handled by this application */
  HttpApplication originalApplication;

  /**
   * Stack of dispatchers for the current forward/include nesting: the bottom entry belongs to the
   * request as it came in, the top entry is the one in effect.
   */
  private ArrayList dispatcherChain = new ArrayList(1);

  /** List of cookies, if any */
  private Cookie[] cookies;

  String method;
  /**
   * init fills the preallocated defaultRequestURI in place, pointing it into the input buffer;
   * localize and restoreFormAuthInfo may replace requestURI with another object, and reset
   * restores the default one.
   */
  ByteString requestURI = new ByteString();
  ByteString defaultRequestURI = requestURI;
  boolean isContextRootRemovedInURI = false;
  ByteString queryString;
  ByteString servletPath;
  ByteString pathInfo;
  String servletName;
  ByteString authType = null;
  /**
   * When non-null, getSession writes the key part of the requested session id back into the
   * response's session cookie.
   */
  ByteString jvmRoute = null;

  HashMap attributes;

  /**
   * Parameter map used outside the dispatcher chain, by form authentication and saveFormAuthInfo;
   * reset empties this same object for the next request.
   */
  ParameterMap m_internalParameters = new ParameterMap(null);

  /** Remote user making this request */
  User remoteUser;

  /** The requested session id was read from a cookie */
  public boolean requestedSessionFromCookie;
  /**
   * requestedSessionFromCookie and requestedSessionFromURL are set as side effects of
   * getRequestedSessionIdBytes when it finds an id in that place.
   */
  boolean requestedSessionFromURL;
  DorbevelHttpSession session;
  /**
   * Session from the application's external sessionManager, used by getSession instead of session
   * when such a manager exists.
   */
  HttpSession externalSession;

  public Servlet currentPostFilterServlet;
  public FileRequestDispatcher currentPostFilterFile;
  public boolean currentFilePostFilterInclude;

  public int filterChainCacheCount;
  /**
   * Pool of DorbevelFilterChain nodes reused by getFilter; filterChainCacheCount is the number of
   * free entries, taken and returned from the end like a stack.
   */
  public DorbevelFilterChain[] filterChainCache;

  /** The DorbevelHTTPServletResponse class */
  DorbevelHttpServletResponse response;

  /**
   * Range of bytes in input that init read past the blank line ending the headers;
   * createServletInputStream feeds them before the socket stream for chunked bodies.
   */
  int inputStartPos;
  int inputEndPos;
  /**
   * Bounds in input of the ';' path parameter: from the byte after ';' up to where that parameter
   * ended. 0 and 0 mean there was none.
   */
  int sessionIDStart;
  int sessionIDEnd;

  /** Locale of the request, resolved lazily. */
  protected java.util.Locale locale;

  /** The encoding to read in with. */
  protected String characterEncoding;

  protected boolean readPostedData = true;

  private boolean isPostedDataProcessed = false;

  /** If we should be working in the current application context. */
  boolean inApplicationContext = true;

  protected long startParseToken;
  protected long stopParseToken;

  protected boolean AJPRequest;

  private final static String HTTP_SECURE_SCHEME_KEY =	"oc4j.secure.scheme";
  private final static String HTTP_SCHEME = "http";
  /**
   * Scheme reported by getScheme on secure sites, read from the system property named by
   * HTTP_SECURE_SCHEME_KEY with "https" as default.
   */
  private final static String HTTP_SECURE_SCHEME = System.getProperty(HTTP_SECURE_SCHEME_KEY, "https");

  /**
   * This has length 3 and contains these:
   * <ol>
   *  <li>RFC_1123_DATE_FORMAT
   *  <li>RFC_850_DATE_FORMAT
   *  <li>ANSIC_DATE_FORMAT
   * </ol>
   */
  protected SimpleDateFormat[] formats;

  /**
   * When set, init prints the first chunk it reads from the stream to standard output.
   */
  public final static boolean DEBUG_HTTP_REQUEST = SystemUtils.getSystemBoolean("http.request.debug", false);

  /** Positions of %-decoded octets in the request URI */
  Vector escapedOctetLocation;


  //----------------------------------------------------------------------------
  //  Constructor
  //----------------------------------------------------------------------------

  public DorbevelHttpServletRequest() {}

  public void setResponse( DorbevelHttpServletResponse response )
  {
    this.response = response;
  }

  public void setCharacterEncoding( String encoding )
    throws UnsupportedEncodingException
  {
    // Decoding one byte with the given name makes an unknown encoding throw
    // UnsupportedEncodingException before the field is changed, so only usable names are stored.
    byte[] nothing=new byte[1];
    nothing[0]='a';
    new String(nothing,encoding);
    this.characterEncoding = encoding;
  }

  //------------------------------------------------------------------------------------
  //  preset
  //  Preset with the necessary information to be initialized.
  //------------------------------------------------------------------------------------
  public void preset( java.net.Socket socket ) {
    this.socket = socket;
  }

  /**
   * Clears the per-request fields so the object can parse the next request. Among the fields left
   * as they are: site, socket, response, the input buffer, the filter chain pool and the maps used
   * for parameters without posted data.
   */
  public void reset() {
    // init writes into requestURI's fields in place, so the preallocated object has to be back
    // before the next parse.
    if( requestURI != defaultRequestURI ) {
      requestURI = defaultRequestURI;
    }
    dynamicHeaders = null;
    characterEncoding = null;
    sessionIDStart = 0;
    sessionIDEnd = 0;
    servletIn = null;
    servletInReader = null;
    headerLineLength = 0;
    headerLineRealLength = 0;
    headerStartPos = 0;
    contentLength = 0;
    contentType = null;
    hostHeader = null;
    inputFetchStatus = (byte) 0;
    application = null;
    originalApplication = null;
    cookies = null;
    method = null;
    queryString = null;
    servletPath = null;
    pathInfo = null;
    servletName = null;
    attributes = null;
    dispatcherChain.clear();
    // The map object is kept and emptied; saveFormAuthInfo calls unsetInternalParameters first so
    // a map it stored in the session is not emptied here.
    m_internalParameters.reset(null);
    remoteUser = null;
    authType = null;
    jvmRoute = null;
    requestedSessionFromCookie = false;
    requestedSessionFromURL = false;
    session = null;
    externalSession = null;
    inputStartPos = 0;
    inputEndPos = 0;
    locale = null;
    readPostedData = true;
    isPostedDataProcessed = false;
    escapedOctetLocation = null;
    isContextRootRemovedInURI = false;
  }

  /**
   * Reads from in into input at bytesRead until byte index bytePos has arrived, never beyond max,
   * and returns the new count. End of stream throws 400 when throwIfEnd, otherwise returns -1; a
   * zero-byte read when the buffer is full up to max throws 400 for an oversized header. Example:
   * bytesRead 10 and bytePos 12 keep reading until at least 13 bytes are held.
   */
  private static int readChunk( InputStream in,
                                byte[] input,
                                int bytesRead,
                                int bytePos,
                                int max,
                                boolean throwIfEnd )
    throws IOException,
           HttpException
  {
    int readThisTurn;

    while ( bytesRead <= bytePos )
    {
      readThisTurn = in.read( input , bytesRead , max - bytesRead );

      if ( readThisTurn <= 0 )
      {
        if ( readThisTurn < 0 )
        {
          if ( throwIfEnd )
          {
            throw new HttpException(HttpServletResponse.SC_BAD_REQUEST,"Corrupt request, not properly terminated");
          } else
          {
            return -1;
          }
        }
        else if ( bytesRead >= max )
        {
          throw new HttpException(HttpServletResponse.SC_BAD_REQUEST,"Too long request header");
        }
      }

      bytesRead = bytesRead + readThisTurn;
    }

    return bytesRead;
  }

  //----------------------------------------------------------------------------
  //  init
  //----------------------------------------------------------------------------
  boolean init( InputStream in,
                OutputStream out,
                final HttpSite[] sites,
                final int oldInputStartPos,
                final int oldInputEndPos,
                final boolean returnFalseIfNotBuffer )
       throws HttpIOException,
              HttpException {
    // Parses the request line and headers into input, then chooses the site; true means a complete
    // header block was parsed. Leftover bytes between oldInputStartPos and oldInputEndPos are
    // parsed before anything is read. With returnFalseIfNotBuffer the stream is never read and
    // false comes back as soon as more bytes are needed; false also means end of stream or an
    // IOException. Malformed input throws HttpException, and any index beyond the buffer becomes
    // 413. break headerParsing leaves this labeled try when the blank line is found.
    headerParsing:
    try {
      byte[] input = this.input;

      int bytesRead;
      int readThisTurn;

      try {
        // Leftover bytes are moved to the front so every index below can start at 0.
        if( oldInputStartPos < oldInputEndPos ) {
          readThisTurn = oldInputEndPos - oldInputStartPos;

          if( oldInputStartPos != 0 ) {
            System.arraycopy( input , oldInputStartPos  , input , 0 , readThisTurn );
          }
        } else {
          if( returnFalseIfNotBuffer ) {
            return false;
          }
          // The first read takes at most 2048 bytes even though the buffer is larger.
          readThisTurn = in.read( input , 0 , 2048 );
        }

        if( readThisTurn < 0 ) {
          return false;
        }

        if( DEBUG_HTTP_REQUEST ) {
          System.out.print( new String( input , 0 , readThisTurn ) );
        }

        // A copy of the first chunk goes to the server's request writer when one is configured.
        if( sites[0].server.requestWriter != null ) {
          sites[0].server.requestWriter.println( new String( input , 0 , readThisTurn ) );
        }

        bytesRead = readThisTurn;

        this.in = in;

        int lineLengthPos = 0;

        int pos = 0;
        int bytePos = 0;

        ///////////////////////////////////////////////////////////////////
        // Skip empty lines before the request line
        ///////////////////////////////////////////////////////////////////

        if( bytesRead <= bytePos ) {
          if( returnFalseIfNotBuffer ) {
            return false;
          } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , false ) ) < 0 ) {
            return false;
          }
        }
        // Blank lines in front of the request line are skipped two bytes at a time, taking each CR
        // to be followed by LF.
        do {
          if( input[ bytePos ] != '\r' ) {
            break;
          }
          bytePos += 2; // Skip C/R L/F

          if( bytesRead <= bytePos ) {
            if( returnFalseIfNotBuffer ) {
              return false;
            } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , false ) ) < 0 ) {
              return false;
            }
          }
        } while( true );

        // Entered only when nothing is buffered at bytePos; it then reads until seven bytes from
        // there are present, enough for the fixed method checks below.
        while( bytesRead <= bytePos ) {
          if( returnFalseIfNotBuffer ) {
            return false;
          } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos + 6 , 4096 , false ) ) < 0 ) {
            return false;
          }
        }

        this.input = input;

        headerStartPos = bytePos;

        ////////////////////////////////////////////////////////
        // Must start with HTTP method.
        ////////////////////////////////////////////////////////

        if( input[ bytePos ] == 'G' && input[ bytePos + 1 ] == 'E' && input[ bytePos + 2 ] == 'T' && input[ bytePos + 3 ] == ' ' ) {
          // GET must be followed by a space. PUT is matched on three letters with four bytes
          // skipped and POST on four letters with five skipped, which steps over the space after
          // the name.
          bytePos += 4;
          method = "GET";
        } else if( input[ bytePos ] == 'P' && input[ bytePos + 1 ] == 'U' && input[ bytePos + 2 ] == 'T' ) {
          bytePos += 4;
          method = "PUT";
        } else if( input[ bytePos ] == 'P' && input[ bytePos + 1 ] == 'O' && input[ bytePos + 2 ] == 'S' && input[ bytePos + 3 ] == 'T' ) {
          bytePos += 5;
          method = "POST";
        } else {
          /// Long method
          byte[] chars = new byte[32];

          // Any other method is copied byte by byte until a space; the name is limited by the
          // 32-byte chars array.
          int methodPos = 0;

          while( input[ bytePos + methodPos ] != ' ' ) {
            chars[ methodPos ]   = input[ bytePos + methodPos ];

            if( methodPos++ == 32 ) {
              throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Request method too long" );
            }

            if( bytesRead <= bytePos + methodPos ) {
              if( returnFalseIfNotBuffer ) {
                return false;
              } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos + methodPos , 4096 , false ) ) < 0 ) {
                return false;
              }
            }
          }

          bytePos += methodPos + 1;

          // Known methods are mapped to the literal strings, so they can be compared by identity
          method = newISOString( chars , 0 , methodPos );

          if( method.equals("DELETE" ) ) {
            method = "DELETE";
          } else if( method.equals("HEAD" ) ) {
            method = "HEAD";
          } else if( method.equals("OPTIONS" ) ) {
            method = "OPTIONS";
          } else if( method.equals("TRACE") ) {
            // TRACE keeps its name only when ALLOW_TRACE_METHOD is set; otherwise "NONE" is
            // stored.
            if (ALLOW_TRACE_METHOD)
              method = "TRACE";
            else
              method = "NONE";
          } else if( method.equals("GET" ) ) {
            method = "GET";
          } else if( method.equals("POST" ) ) {
            method = "POST";
          } else if( method.equals("PUT" ) ) {
            method = "PUT";
          }
        }

        //////////////////////////////////////////////////
        // Next data, there should be one ' ' left, read
        // in the URI
        //////////////////////////////////////////////////

        if( bytesRead <= bytePos ) {
          if( returnFalseIfNotBuffer ) {
            return false;
          } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , false ) ) < 0 ) {
            return false;
          }
        }

        pos = bytePos;

        int readerState = READING_URI;

        int startPos = bytePos;

        byte currentChar;

        if( input[ bytePos++ ] != '/' ) {
          ///////////////////////////////
          // This optional host-name
          ///////////////////////////////
          pos++;

          if( bytesRead <= bytePos ) {
            if( returnFalseIfNotBuffer ) {
              return false;
            } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , false ) ) < 0 ) {
              return false;
            }
          }

          int state = STATE_PROTOCOL;

          int hostStart = 0; // not valid until used
          // read http:
          do {
            currentChar = input[ bytePos ];

            if( currentChar == ' ' ) {
              break;
            }

            // pos is the write position and never runs ahead of the read position bytePos, so the
            // same buffer can receive decoded and collapsed bytes; in this host loop both move
            // together.
            input[ pos ] = currentChar;

            switch( currentChar ) {
              case ':':
                if( state == STATE_PROTOCOL ) {
                  hostStart   = pos + 3;
                  state       = STATE_HOST;
                  bytePos++;

                  if( input[ bytePos ] != '/' ) {
                    throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Illegal URL" );
                  }
                  pos++;
                  bytePos++;
                  if( input[ bytePos ] != '/' ) {
                    throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Illegal URL" );
                  }
                  pos++;
                  break;
                }
              case '/':
                if( state == STATE_HOST ) {
                  // The host name runs from hostStart to the current byte; any ":port" part is cut
                  // off and the result takes the place of a Host header.
                  ByteString hostString = new ByteString( input , hostStart, pos - hostStart );

                  if( hostString.indexOf( ':' ) >= 0) {
                    hostString = hostString.substring( 0, hostString.indexOf( ':' ) );
                  }

                  hostHeader = hostString;
                  state     = STATE_DONE;
                  break;
                }
                throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Illegal URL" );
            }

            if( state == STATE_DONE ) {
              break;
            }

            pos++;
            bytePos++;

            if( bytesRead <= bytePos ) {
              if( returnFalseIfNotBuffer ) {
                return false;
              } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , false ) ) < 0 ) {
                return false;
              }
            }
          } while( true );

          // Reaching the space before the host was closed means the absolute URI had no path.
          if( state != STATE_DONE ) {
            throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Illegal URL" );
          }

          // The path starts at its own '/', which stays where it is as the first byte of
          // requestURI.
          pos = startPos = bytePos;

          // to skip the slash ahead
          bytePos++;
        }

        // Both positions now sit just past the leading '/', which is already in place at startPos.
        pos ++;

        if( bytesRead <= bytePos ) {
          if( returnFalseIfNotBuffer ) {
            return false;
          } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , true ) ) < 0 ) {
            return false;
          }
        }

        byte pathByte;

        // Set when the request line ends without a protocol version, as in HTTP/0.9.
        boolean zeroDotNineRequest = false;

        do {
          pathByte = input[ bytePos ];

          // A space ends the URI, and whichever part was being read is closed over the bytes
          // written so far.
          if( pathByte == ' ' ) {
            switch( readerState ) {
              case READING_URI:
                requestURI.data   = input;
                requestURI.offset = startPos;
                requestURI.length = pos - startPos;
                break;
              case READING_QUERY:
                queryString = new ByteString( input, startPos, pos - startPos );
                break;
              case READING_SESSION:
                sessionIDStart  = startPos + 1;
                sessionIDEnd    = pos;
                break;
            }

            // A trailing "/." drops the dot, and a trailing "/.." removes the last segment:
            // "/a/b/.." becomes "/a/" and "/a/.." becomes "/". A ".." right after the leading
            // slash is rejected with 400.
            if( requestURI.length > 1 ) {
              int index = requestURI.offset + requestURI.length - 1;

              if( requestURI.data[ index ] == '.' && --index >= 0 ) {

                if( requestURI.data[ index ] == '/' ) {
                  requestURI.length--;
                } else if( requestURI.data[ index ] == '.' ) {
                  if( --index >= 0 && requestURI.data[ index ] == '/' ) {
                    if( index == requestURI.offset ) {
                      throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Invalid path" );
                    }
                    index--;
                    while( index >= requestURI.offset && requestURI.data[ index ] != '/' ) {
                      index--;
                    }
                    if( index > requestURI.offset ) {
                      requestURI.length = index - requestURI.offset + 1;
                    } else {
                      requestURI.length = 1;
                    }
                  }
                }
              }
            }

            // Skips the space and the eight bytes of a version such as "HTTP/1.1", leaving bytePos
            // on the CR; for a line without version it moves by two instead.
            if( !zeroDotNineRequest ) {
              bytePos += 9;
              // Built from the write position pos, so it is smaller than headerLineLength when
              // decoding or collapsing shortened the URI.
              headerLineRealLength = pos + 9;
            } else {
              bytePos += 2;
              headerLineRealLength = pos + 2;
            }

            // From here the CR LF before each header line is overwritten with that line's length,
            // low byte first and then length/256. A length counts the two record bytes plus the
            // line text, so the next record starts at record start plus length; a 0,0 record ends
            // the list.
            headerLineLength = bytePos;
            lineLengthPos = bytePos;
            bytePos += 2;

            boolean beforeColon = true;

            /////////////////////////////////////////////////////////////
            // Read the header lines. The names are lowercased in place
            // and each line gets its two byte length written in front
            // of it. An empty line ends the headers.
            /////////////////////////////////////////////////////////////
            while( true ) {
              // When the buffer is nearly full it fails with 413 beyond the site's requestMaxSize
              // and otherwise doubles, keeping its content. One byte is always left free for the
              // LF shift below.
              while( bytesRead <= bytePos ) {
                if( bytesRead >= input.length - 1 ) {
                  if( bytesRead > sites[0].requestMaxSize ) {
                    throw new HttpException( HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE , null );
                  }
                  byte[] smallInput = input;
                  input = this.input = new byte[ smallInput.length * 2 ];
                  System.arraycopy( smallInput , 0 , input , 0 , smallInput.length );
                }

                if( returnFalseIfNotBuffer ) {
                  return false;
                }

                // End of stream before the blank line is a 400.
                readThisTurn = in.read( input , bytesRead , input.length - 1 - bytesRead );

                if( readThisTurn < 0 ) {
                  throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Not properly terminated" );
                }

                bytesRead += readThisTurn;
              }

              int headerByte = input[ bytePos ];

              // Names are lowercased in place up to the first ':', which lets the lookup methods
              // compare against lowercase constants.
              if( beforeColon ) {
                if( headerByte >= 'A' && headerByte <= 'Z' ) {
                  input[ bytePos ] -= 'A' - 'a';
                } else if( headerByte == ':' ) {
                  beforeColon = false;
                }
              }

              if( headerByte == '\n' ) {
                // A bare line feed is doubled and handled as C/R L/F
                bytesRead++;

                // The shift needs one more byte, so the buffer may grow here as well. After the
                // shift the line ends in two LF bytes: the first is handled as CR and the second
                // is skipped as if it were LF.
                if( bytesRead >= input.length - 1 ) {
                  if( bytesRead > sites[0].requestMaxSize ) {
                    throw new HttpException( HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE , null );
                  }
                  byte[] smallInput = input;
                  input = this.input = new byte[ smallInput.length * 2 ];
                  System.arraycopy( smallInput , 0 , input , 0 , smallInput.length );
                }

                System.arraycopy( input , bytePos , input , bytePos + 1 , bytesRead - bytePos );
                headerByte = '\r';
              }

              if( headerByte == '\r' ) {
                // The line is empty when its CR comes right after the two record bytes.
                if( bytePos == lineLengthPos + 2 ) {
                  // Empty line, end of the headers
                  input[ lineLengthPos ] = 0;
                  input[ lineLengthPos + 1 ] = 0;
                  bytePos += 2;

                  // Makes sure the LF ending the blank line has arrived before the body offset is
                  // recorded.
                  if( bytePos > bytesRead ) {
                    if( returnFalseIfNotBuffer ) {
                      return false;
                    }
                    bytesRead = readChunk( in , input , bytesRead , bytePos - 1 , input.length , true );
                    if( bytesRead < 0 ) {
                      return false;
                    }
                  }

                  // HTTP/1.1 or later POST requests get a 100 Continue
                  if( method == "POST" && ( input[ headerLineLength - 3 ] - '0' ) * 10 + ( input[ headerLineLength - 1 ] - '0' ) >= 11 && sendPostContinue() ) {
                    // Builds the interim reply from the status line, the Server header, a Date
                    // header and a blank line, and flushes it so the client sends the body.
                    byte[] dateHeader = HttpDateFormat.getDateHeader();
                    byte[] responseData = new byte[ POST_RESPONSE.length + HEADER_SERVER.length + dateHeader.length + 2 ];
                    int responsePos = 0;

                    System.arraycopy( POST_RESPONSE , 0 , responseData , 0 , POST_RESPONSE.length );
                    responsePos += POST_RESPONSE.length;
                    System.arraycopy( HEADER_SERVER , 0 , responseData , responsePos , HEADER_SERVER.length );
                    responsePos += HEADER_SERVER.length;
                    System.arraycopy( dateHeader , 0 , responseData , responsePos , dateHeader.length );
                    responsePos += dateHeader.length;
                    responseData[ responsePos++ ] = '\r';
                    responseData[ responsePos++ ] = '\n';

                    out.write( responseData );
                    out.flush();
                  }

                  // Bytes already read beyond the headers lie between inputStartPos and
                  // inputEndPos.
                  inputStartPos = bytePos;
                  inputEndPos = bytesRead;
                  break headerParsing;
                }

                beforeColon = true;
                // Example: a record at L followed by "host: a" has its CR at L+9, so the length 9
                // is stored as bytes 9 and 0, and the next record begins at L+9.
                input[ lineLengthPos ] = (byte) ( bytePos - lineLengthPos );
                input[ lineLengthPos + 1 ] = (byte) ( ( bytePos - lineLengthPos ) / 256 );
                lineLengthPos = bytePos;
                bytePos++;
              }

              bytePos++;

              // Scanning past the end of the buffer throws 413 when the buffer is longer than 8096
              // bytes and doubles it otherwise.
              if( bytePos >= input.length ) {
                if( input.length > 8096 ) {
                  throw new HttpException( HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE , null );
                }
                byte[] oldArray = input;
                input = this.input = new byte[ oldArray.length * 2 ];
                System.arraycopy( oldArray , 0 , input , 0 , oldArray.length );
              }
            }
          }

          // Each URI byte is first copied to the write position; the cases below may overwrite it
          // or move the positions.
          input[ pos ] = pathByte;

          switch( pathByte ) {
            // A bare LF is turned into a two-byte sequence by shifting the rest right, then
            // handled like CR: the byte becomes a space and both positions step back, so the loop
            // reads it again as the end of the URI.
            case '\n':
              System.arraycopy( input , bytePos , input , bytePos + 1 , bytesRead - bytePos );
              bytesRead++;
              // fall through
            case '\r':
              // Request line without a protocol version
              input[ bytePos ] = ' ';
              bytePos--;
              pos--;
              zeroDotNineRequest = true;
              break;

            // The first '?' closes the path or the path parameter; a later '?' inside the query is
            // ordinary text.
            case '?':
              if ( readerState == READING_URI ) {
                requestURI.data   = input;
                requestURI.offset = startPos;
                requestURI.length = pos - startPos;
                startPos          = pos + 1;
              } else if( readerState == READING_SESSION ) {
                sessionIDStart  = startPos + 1;
                sessionIDEnd    = pos;
                startPos        = pos + 1;
              }

              readerState   = READING_QUERY;
              break;


            // ';' starts a path parameter unless the query is being read. startPos is set to the
            // ';' itself, and the session id bounds later skip it by one.
            case ';':
              if( readerState == READING_QUERY ) {
                break;
              } else if( readerState == READING_URI ) {
                requestURI.data   = input;
                requestURI.offset = startPos;
                requestURI.length = pos - startPos;
              }

              readerState           = READING_SESSION;
              startPos              = pos;
              break;
            // Each '/' written in the path collapses empty, "." and ".." segments before it;
            // recorded decode positions past the new write position are dropped because those
            // bytes are gone.
            case '/':
              if( readerState == READING_URI ) {
                pos = collapsePathSegment( input , pos , startPos );
                dropEscapedOctetsAfter( pos );
              }
              break;
            // Percent escapes are decoded only in the path; the query and the path parameter keep
            // them as sent.
            case '%':
              if( readerState != READING_URI ) {
                break;
              }

              bytePos++;

              if( bytesRead <= bytePos ) {
                if( returnFalseIfNotBuffer ) {
                  return false;
                } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , true ) ) < 0 ) {
                  return false;
                }
              }
              int i = input[ bytePos ];

              if (i == 'u')
              {
                // %u escapes are left undecoded
                break;
              }

              // Example: "%41" gives 4*16 = 64 here and 64+1 = 65, 'A', below. A non-hex first
              // digit steps back to '%', so the '%' stays literal and the loop goes on with that
              // digit.
              int i1;
              if( i >= '0' && i <= '9' ) {
                i1 = (i - '0') * 16;
              } else if( i >= 'a' && i <= 'f' )  {
                i1 = (i + 10 - 'a') * 16;
              } else if( i >= 'A' && i <= 'F' ) {
                i1 = (i + 10 - 'A') * 16;
              } else {
                bytePos--;
                break;
              }

              bytePos++;

              if ( bytesRead <= bytePos )
              {
                if( returnFalseIfNotBuffer ) {
                  return false;
                } else if( ( bytesRead = readChunk( in , input , bytesRead , bytePos , 4096 , true ) ) < 0 ) {
                  return false;
                }
              }

              i  = input[ bytePos ];
              if( i >= '0' && i <= '9' ) {
                input[ pos ] = (byte) (i1 + (i - '0'));
              } else if( i >= 'a' && i <= 'f' ) {
                input[ pos ] = (byte) (i1 + (i + 10 - 'a'));
              } else if( i >= 'A' && i <= 'F' ) {
                input[ pos ] = (byte) (i1 + (i + 10 - 'A'));
              } else {
                // A non-hex second digit steps back to '%' as well; the '%' already written stays
                // and the loop continues with the first digit as plain text.
                bytePos-=2;
                break;
              }

              if( escapedOctetLocation == null ) {
                escapedOctetLocation = new Vector();
              }
              // Decoded bytes are recorded by write position, in increasing order, so
              // getRequestURI can encode them again.
              escapedOctetLocation.add( new Integer( pos ) );

              if( input[ pos ] == 0 ) { /// 00 rule
                if( readerState == READING_URI ) {
                  throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Invalid path" );
                }
              }
              pathByte = input[ pos ];

              // A decoded "%2F" counts as a path separator and collapses segments like a literal
              // '/'.
              if( pathByte == '/' ) {
                pos = collapsePathSegment( input , pos , startPos );
                dropEscapedOctetsAfter( pos );
              }
              break;
          }
          pos++;

        } while( bytesRead > ++bytePos || !returnFalseIfNotBuffer && ( bytesRead = readChunk(in, input, bytesRead, bytePos, 4096, true)) >= 0 );

        // Reached only when returnFalseIfNotBuffer ends the loop with the buffer used up;
        // readChunk with throwIfEnd never returns -1, so otherwise the loop keeps reading or
        // throws.
        return false;
      } catch( ArrayIndexOutOfBoundsException e ) {
        // Any index beyond the buffer during parsing is reported as 413.
        throw new HttpException( HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE , null );
      }
    } catch( IOException e ) {
      // An I/O failure while reading is reported as no request.
      return false;
    }

    /////////////////////////////////////////////////////////////////////////
    // Select the site
    /////////////////////////////////////////////////////////////////////////
    {
      ByteString localHostHeader = null;

      // With several sites the first one passing both checks wins: its host names must contain the
      // Host header ignoring case (sites without host names take any host), and its
      // particularAddress, if set, must equal the socket's local address. Without a Host header,
      // sites that list host names are skipped; if none passes, site is not assigned here.
      if ( sites.length > 1 ) {
        for( int x = 0 ; x < sites.length ; x++ ) {
          if( sites[ x ].hostNameHeader != null ) {
            if( localHostHeader == null ) {
              localHostHeader = getHostnameHeader();

              if( localHostHeader == null ) {
                continue;
              }
            }
            boolean containedName = false;

            for( int y = 0 ; y < sites[ x ].hostNameHeader.length ; y++ ) {
              if( sites[ x ].hostNameHeader[y].equalsIgnoreCase( localHostHeader ) ) {
                containedName = true;
                break;
              }
            }

            if( !containedName ) {
              continue;
            }

          }
          // Multisite
          if( sites[ x ].particularAddress == null || sites[ x ].particularAddress.equals( socket.getLocalAddress() ) ) {
            site = sites[ x ];
            break;
          }
        }
      } else {
        // A single site is taken without any checks.
        site = sites[ 0 ];
      }

      /////////////////////////////////////////////////////////////////////////
      // Check if we should enter breakpoint
      /////////////////////////////////////////////////////////////////////////

      if( DEBUG_REQUEST_URI != null && requestURI.toString().equalsIgnoreCase( DEBUG_REQUEST_URI ) ) {
        // The breakpoint URI and query comparisons ignore case.
        if( DEBUG_REQUEST_QUERYSTRING != null ) {
          if( queryString.toString().equalsIgnoreCase( DEBUG_REQUEST_QUERYSTRING ) ) {
            executeBreakpointMethods = true;
          }
        } else {
          executeBreakpointMethods = true;
        }
      }

      return true;
    }
  }

  //----------------------------------------------------------------------------
  //  collapsePathSegment
  //
  //  Handles a '/' written at pos in the request URI: removes empty, "." and
  //  ".." segments in front of it and returns the resulting position.
  //----------------------------------------------------------------------------
  private static int collapsePathSegment( byte[] input , int pos , int startPos )
    throws HttpException
  {
    // Returns the new write position for a '/' just written at pos; the caller writes the next
    // byte after it. "/a//" returns pos-1, so the second slash is overwritten; "/a/./" returns
    // pos-2, the earlier slash.
    if( pos > startPos && input[ pos - 1 ] == '/' ) {
      return pos - 1;
    } else if( pos > startPos + 1 && input[ pos - 1 ] == '.' && input[ pos - 2 ] == '/' ) {
      return pos - 2;
    } else if( pos > startPos + 2 && input[ pos - 1 ] == '.' && input[ pos - 2 ] == '.' && input[ pos - 3 ] == '/' ) {
      // For "/a/b/../" with the new slash at 7 the scan starts at 3 ('b'), stops at the slash at 2
      // and returns it, leaving "/a/". Reaching startPos returns startPos, and a ".." right after
      // the first slash throws 400.
      pos-=4;

      if( pos <= startPos ) {
        throw new HttpException( HttpServletResponse.SC_BAD_REQUEST , "Invalid path" );
      }

      while (pos >= startPos && input[pos] != '/') {
        pos--;
      }

      if ( pos > startPos ) {
        return pos;
      }
      return startPos;
    }
    return pos;
  }

  /**
   * Positions are stored in increasing order, so removing from the end until one is at or below
   * pos drops exactly those past it.
   */
  private void dropEscapedOctetsAfter( int pos ) {
    if( escapedOctetLocation == null ) {
      return;
    }
    for( int k = escapedOctetLocation.size() - 1 ; k >= 0 && ((Integer) escapedOctetLocation.elementAt( k )).intValue() > pos ; k-- ) {
      escapedOctetLocation.removeElementAt( k );
    }
  }

  //----------------------------------------------------------------------------
  //  newISOString
  //----------------------------------------------------------------------------
  private String newISOString( byte[] chars , int offset , int length ) {
    // ISO-8859-1 maps each byte to the char of the same value 0-255; the platform charset is only
    // used if that charset is reported missing.
    try {
      return new String( chars , offset , length  , "ISO-8859-1" );
    } catch( java.io.UnsupportedEncodingException e ) {
      if( HttpRequestHandler.DEBUG_HTTP_ERRORS ) {
        System.out.println("Encoding Warning:" );
        e.printStackTrace();
      }
      return new String( chars , offset , length );
    }
  }

  /**
   * Overrides from setAttribute("header.X") win. Otherwise the name is lowercased and given a
   * trailing ':' to match the names lowercased in place by init, so "Content-Type" becomes
   * "content-type:".
   */
  public String getHeader( String headerString ) {
    if( dynamicHeaders != null ) {
      String value = (String) dynamicHeaders.get( headerString.toUpperCase() );
      if( value != null ) {
        // The marker from removeAttribute hides the parsed header; identity comparison works
        // because both sides are the same string literal.
        if( value == "<reset-header>" ) {
          return null;
        } else {
          return value;
        }
      }
    }

    int stringLength = headerString.length();

    byte[] byteArray = new byte[ stringLength + 1 ];

    for( int x = 0 ; x < stringLength ; x++ ) {
      byteArray[ x ] = ObjectUtils.toByte( headerString.charAt( x ) );

      if( byteArray[ x ] >= 'A' && byteArray[ x ] <= 'Z' ) {
        byteArray[ x ] -= 'A' - 'a';
      }
    }

    byteArray[ stringLength ] = ':';

    return getHeader( byteArray );
  }

  //----------------------------------------------------------------------------
  //  getHeaders
  //
  //  Get all headers with the given name
  //----------------------------------------------------------------------------
  public Enumeration getHeaders( String headerString ) {
    // Same name conversion as getHeader(String), but the overrides in dynamicHeaders are not
    // consulted.
    int stringLength = headerString.length();

    byte[] byteArray = new byte[ stringLength + 1 ];

    for( int x = 0 ; x < stringLength ; x++ ) {
      byteArray[ x ] = ObjectUtils.toByte( headerString.charAt( x ) );

      if( byteArray[ x ] >= 'A' && byteArray[ x ] <= 'Z' ) {
        byteArray[ x ] -= 'A' - 'a';
      }
    }
    byteArray[ stringLength ] = ':';

    return getHeaders( byteArray );
  }

  //------------------------------------------------------------------------------------
  // getDateHeader
  //------------------------------------------------------------------------------------
  public long getDateHeader( String headerName ) {
    // Same name conversion; the byte[] overload reads and parses the value.
    int stringLength = headerName.length();

    byte[] byteArray = new byte[ stringLength + 1 ];

    for( int x = 0 ; x < stringLength ; x++ ) {
      byteArray[ x ] = ObjectUtils.toByte( headerName.charAt( x ) );

      if( byteArray[ x ] >= 'A' && byteArray[ x ] <= 'Z' ) {
        byteArray[ x ] -= 'A' - 'a';
      }
    }
    byteArray[ stringLength ] = ':';

    return getDateHeader( byteArray );
  }

  //------------------------------------------------------------------------------------
  // getHeaders
  //------------------------------------------------------------------------------------
  /**
   * Collect all headers with the given name, return an Enumeration
   */
  public Enumeration getHeaders( byte[] headerName ) {
    // Walks the header records from headerLineLength and collects every line that starts with
    // headerName, leading spaces stripped from each value. An empty enumeration is returned when
    // nothing matches, and also when the walk runs off the buffer.
    List values = null;
    try
    {
      int lineStart = headerLineLength;

      int pos = lineStart + 2;

      int stringLength = headerName.length;

      final byte[] input = this.input;

      do
      {
        // Masks the low byte to 0-255 and adds the high byte times 256, undoing the encoding
        // written by init.
        int lineLength = ((char)input[ lineStart ] & 0xff) + input[ lineStart + 1 ] * 256;

        if (lineLength == 0)
        {
          break;
        }

        // lineLength counts the two record bytes, so a line that cannot hold the whole name is
        // skipped without comparing.
        if( lineLength > stringLength ) {
          do
          {
            // headerName[k] is compared with the k-th byte of the line text at lineStart+2+k; a
            // mismatch leaves the count short of stringLength.
            if( input[ pos ]  != headerName[ pos - lineStart - 2 ] ) {
              break;
            }
          }
          while( ++pos - lineStart - 2 != stringLength );

          if ( pos - lineStart - 2 == stringLength )
          {
            while( input[ pos ] == ' ' ) {
              pos++;
            }

            if ( values == null )
            {
              values = new ArrayList();
            }

            // The value runs up to the CR, which sits at lineStart + lineLength.
            values.add(newISOString( input , pos , lineStart + lineLength - pos ));
          }

        }
        lineStart = lineStart + lineLength;
        pos = lineStart + 2;
      } while( true );

      if( values == null )
      {
        return Collections.enumeration( Collections.EMPTY_SET );
      }
      else
      {
        return Collections.enumeration( values );
      }
    }
    catch( ArrayIndexOutOfBoundsException e ) {
      if( values == null )
      {
        return Collections.enumeration( Collections.EMPTY_SET );
      }
      else
      {
        return Collections.enumeration( values );
      }
    }
  }

  //------------------------------------------------------------------------------------
  // getHeader
  //------------------------------------------------------------------------------------
  public String getHeader( byte[] headerName ) {
    // Like getHeaders(byte[]) but returns the first match, or null. Example: a record at L holding
    // "host: a" (length 9) matched against "host:" ends the compare at L+7, skips the space to L+8
    // and returns one char, "a".
    try  {
      int lineStart = headerLineLength;

      int pos = lineStart + 2;

      int stringLength = headerName.length;

      final byte[] input = this.input;

      do
      {
        int lineLength = ((char)input[ lineStart ] & 0xff) + input[ lineStart + 1 ] * 256;

        if (lineLength == 0)
        {
          return null;
        }

        if( lineLength > stringLength ) {
          do {
            if( input[ pos ]  != headerName[ pos - lineStart - 2 ] ) {
              break;
            }
          } while( ++pos - lineStart - 2 != stringLength );

          if( pos - lineStart - 2 == stringLength ) {
            while( input[ pos ] == ' ' ) {
              pos++;
            }

            return newISOString( input , pos , lineStart + lineLength - pos );
          }
        }

        lineStart = lineStart + lineLength;
        pos = lineStart + 2;
      } while( true );

    } catch( ArrayIndexOutOfBoundsException e )
    {
      return null;
    }
  }

  //------------------------------------------------------------------------------------
  // getByteHeader
  //------------------------------------------------------------------------------------
  public ByteString getByteHeader( byte[] headerName ) {
    // Same walk as getHeader(byte[]), returning the value bytes as a ByteString instead of a
    // String; null when absent or when the walk runs off the buffer.
    try {
      int lineStart = headerLineLength;

      int pos = lineStart + 2;

      int stringLength = headerName.length;

      final byte[] input = this.input;

      do
       {
         int lineLength = ((char)input[ lineStart ] & 0xff) + input[ lineStart + 1 ] * 256;

         if (lineLength == 0)
         {
           return null;
         }

         if( lineLength > stringLength ) {
          do {
            if( input[ pos ]  != headerName[ pos - lineStart - 2 ] ) {
              break;
            }
          } while( ++pos - lineStart - 2 != stringLength );

          if( pos - lineStart - 2 == stringLength ) {
            while( input[ pos ] == ' ' ) {
              pos++;
            }

            return new ByteString( input , pos , lineStart + lineLength - pos );
          }
        }

        lineStart = lineStart + lineLength;
        pos = lineStart + 2;
      } while( true );

    } catch( ArrayIndexOutOfBoundsException e )  {
      return null;
    }
  }

  //------------------------------------------------------------------------------------
  //  getLocaleID
  //------------------------------------------------------------------------------------
  public int getLocaleID()
  {
    // Packs a locale into one int: first language char * 256 + second char, plus first country
    // char << 24 and second << 16. "en" with "US" gives 25966 + 1426063360 + 5439488 = 1431528814;
    // -1 means no locale found.
    if( application.retrieveLocaleFromUser )
    {
      getUserPrincipalInternal();

      User user = remoteUser;

      if ( user != null )
      {
        Locale locale = user.getLocale();

        if ( locale != null )
        {
          // The user's locale also becomes the request's cached locale.
          this.locale = locale;

          String language = locale.getLanguage();
          String country = locale.getCountry();

          int response = 0;

          if ( language != null )
          {
            response = language.charAt(0) * 256 + language.charAt(1);
          }

          if ( country != null && country.length() >= 2 )
          {
            response += country.charAt(0) * 16777216 + country.charAt(1) * 65536;
          }

          return response;

        }
      }
    }

    // Otherwise only the first entry of the Accept-Language header is used.
    try {
      int lineStart = headerLineLength;
      int pos = lineStart + 2;
      final byte[] input = this.input;

      do {
        final int lineLength = ((char)input[ lineStart ] & 0xff) + input[ lineStart + 1 ] * 256;

        if (lineLength == 0)
        {
          return -1;
        }

        if( lineLength > ACCEPT_LANGUAGE_HEADER.length) {
          do {
            if( input[ pos ]  != ACCEPT_LANGUAGE_HEADER[ pos - lineStart - 2 ] ) {
              break;
            }
          } while( ++pos - lineStart - 2 != ACCEPT_LANGUAGE_HEADER.length );

          if( pos - lineStart - 2 == ACCEPT_LANGUAGE_HEADER.length ) {
            // pos - lineStart - 2 is the offset inside the line while lineLength still counts the
            // two record bytes, so "remaining >= 4" means at least two text bytes are left.
            while( input[ pos ] == ' ' && lineLength - (pos - lineStart - 2) >= 4 ) {
              pos++;
            }

            if (lineLength - (pos - lineStart - 2) >= 4)
            {
              // language followed by '-' or '_' and a country
              if (lineLength - (pos - lineStart - 2) > 4 &&
                  (input[pos+2] == '-' ||
                   input[pos+2] == '_'))
              {
                // With more than two bytes left and '-' or '_' as third byte, both language and
                // country letters are packed, as sent and without case folding; otherwise only the
                // two language letters below.
                return input[ pos ] * 256 + input[ pos + 1 ] + input[pos+3] * 16777216 + input[pos+4] * 65536;
              }
              else if (lineLength - (pos - lineStart - 2) >= 4)
              {
                return                input[ pos ] * 256 + input[ pos + 1 ];
              }
            }
          }
        }

        lineStart = lineStart + lineLength;
        pos = lineStart + 2;
      } while( true );
    } catch( ArrayIndexOutOfBoundsException e ) {
      ///
    }

    // -1 also covers a missing header and a walk that runs off the buffer.
    return -1;
  }

  //------------------------------------------------------------------------------------
  // getDateHeader
  //------------------------------------------------------------------------------------
  public long getDateHeader( byte[] headerName ) {
    // Tries the RFC 1123, RFC 850 style and asctime layouts in that order. A value none of them
    // parses throws IllegalArgumentException; a missing header gives -1.
    String header = getHeader( headerName );
    if( header != null) {
      // formats is built once per request object and kept across resets.
      if( formats == null )
      {
        initHttpDateFormats();
      }
      for (int i = 0;
           i < formats.length;
           i++)
      {
        try
        {
          return formats[i].parse(header).getTime();
        } catch (ParseException e)
        {
          // the format has to map exactly to the string given by header, so no exception means that we are done.
        }
      }
      throw new IllegalArgumentException("Invalid date format: "+header);

    } else {
      return -1;
    }
  }


  //------------------------------------------------------------------------------------
  // getInternalParameter (for internal use ONLY i.e. FORM auth)
  //------------------------------------------------------------------------------------
  String getInternalParameter( String name )
  {
    // Reads the map filled by parseFormAuthParameters or parseParametersFromRequest.
    return m_internalParameters.getFirstValue( name );
  }

  //------------------------------------------------------------------------------------
  // parseFormAuthParameters
  //------------------------------------------------------------------------------------
  ParameterMap parseFormAuthParameters()
  {
    // Rebuilds m_internalParameters from the request's own query string and posted body, ignoring
    // the dispatcher chain; encoding and I/O problems become IllegalStateException.
    try
    {
      m_internalParameters.reset(null);

      HttpQueryParser.parseQueryString( m_internalParameters, this, queryString );

      HttpQueryParser.parsePostBody( m_internalParameters, this );
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      throw new IllegalStateException("UnsupportedEncodingException: "+e.getMessage());
    }
    catch( java.io.IOException e )
    {
      throw new IllegalStateException( "IOException: "+e.getMessage());
    }
    return m_internalParameters;
  }

  //------------------------------------------------------------------------------------
  // getParameters
  //------------------------------------------------------------------------------------
  ParameterMap getParameters()
    throws java.io.IOException
  {
    // Uses the top dispatcher's map if it was already parsed, else parses the chain. Throws
    // IllegalStateException through getCurrentDispatcher when no dispatcher was pushed.
    OC4JServletRequestDispatcher currentDispatcher = getCurrentDispatcher();

    if ( currentDispatcher.isParametersParsed() )
    {
      return currentDispatcher.getParameters();
    }
    else
    {
      return parseParameters();
    }
  }

  //------------------------------------------------------------------------------------
  // parseParameters
  //------------------------------------------------------------------------------------
  ParameterMap parseParameters()
    throws java.io.IOException
  {
    // Fills, from the bottom of the chain up, every dispatcher whose parameters are not parsed
    // yet. Only the bottom one reads the posted body; each later one resets its map with the
    // previous dispatcher's map passed in and adds its own query string, so an include or forward
    // sees its parameters together with the outer ones. Either way the map returned is the top
    // dispatcher's.
    OC4JServletRequestDispatcher dispatcher = getCurrentDispatcher();

    ParameterMap paramMap = null;
    if ( !dispatcher.isParametersParsed() )
    {
      OC4JServletRequestDispatcher prevDispatcher = null;

      for( int i = 0 ; i < dispatcherChain.size() ; i++ )
      {
        dispatcher = (OC4JServletRequestDispatcher)dispatcherChain.get( i );

        if( !dispatcher.isParametersParsed() )
        {
          //
          // Fill in map of parameters.  It is shared because there is access via parameter methods.
          //
          if ( i == 0 ) // this is the initial case
          {
            paramMap = dispatcher.getParameters().reset(null);
            HttpQueryParser.parseQueryString( paramMap, this, dispatcher.getQueryString() );
            HttpQueryParser.parsePostBody( paramMap, this );
          }
          else
          {
            paramMap = dispatcher.getParameters().reset( prevDispatcher.getParameters() );
            HttpQueryParser.parseQueryString( paramMap, this, dispatcher.getQueryString() );
          }
          // Marked so later calls reuse the map instead of parsing the query and body again.
          dispatcher.setParametersParsed(true);
        }

        prevDispatcher = dispatcher;
      }
    }
    else
    {
      paramMap = dispatcher.getParameters();
    }

    return paramMap;
  }

  //------------------------------------------------------------------------------------
  // parseParametersFromRequest
  //------------------------------------------------------------------------------------
  ParameterMap parseParametersFromRequest()
    throws java.io.IOException
  {
    // Reads the request's own query and body into m_internalParameters without looking at
    // dispatchers; saveFormAuthInfo stores the result in the session.
    m_internalParameters.reset(null);
    HttpQueryParser.parseQueryString( m_internalParameters, this, queryString );
    HttpQueryParser.parsePostBody( m_internalParameters, this );
    return m_internalParameters;
  }

  //------------------------------------------------------------------------------------
  // unsetInternalParameters
  //
  // This method clears the internal parameters.
  //------------------------------------------------------------------------------------
  void unsetInternalParameters()
  {
    // A fresh object, so a map handed out before no longer is the field that reset and the parse
    // methods empty.
    m_internalParameters = new ParameterMap(null);
  }

  //------------------------------------------------------------------------------------
  // getImmutableParameters
  //------------------------------------------------------------------------------------
  Map getImmutableParameters()
    throws IOException
  {
    // The dispatcher-aware map from getParameters, wrapped by ParameterMap.getUnmodifiableMap.
    return getParameters().getUnmodifiableMap();
  }

  //------------------------------------------------------------------------------------
  // getParameterMap
  //------------------------------------------------------------------------------------
  public Map getParameterMap()
  {
    // An IOException while reading the body becomes IllegalStateException, as in the other
    // parameter getters.
    try
    {
      return getImmutableParameters();
    } catch( IOException e )
    {
      throw new IllegalStateException( "IOException: "+e.getMessage());
    }
  }

  //------------------------------------------------------------------------------------
  // Parameters without posted data, as GetParametersRequestDispatcher swaps them
  //------------------------------------------------------------------------------------
  /**
   * name -> String[] of the query string parameters (no posted data), followed by those of
   * includeParameters; null until parseParametersWithoutPostedData.
   */
  Map parameters;

  /** The parameters of the including request, added after this request's own; or null. */
  Map includeParameters;

  /** An unmodifiable view of parameters; whoever changes parameters sets it to null. */
  Map immutableParameters;

  /**
   * Computed once: later calls keep parameters as it is until it is set to null.
   */
  void parseParametersWithoutPostedData()
    throws IOException
  {
    if ( parameters == null )
      parameters = parseQueryWithoutPostedData( queryString );
  }

  /**
   * The parameters of the given request's query string, followed by includeParameters.
   */
  Map getParameterMapWithoutPostedData( HttpServletRequest request )
    throws IOException
  {
    // A request without query string still gets includeParameters added through
    // parseQueryWithoutPostedData.
    String query = request.getQueryString();
    return parseQueryWithoutPostedData( query == null ? null : new ByteString( query ) );
  }

  private Map parseQueryWithoutPostedData( ByteString query )
    throws IOException
  {
    // The own query parameters are put first into a LinkedHashMap copy, keeping their order and
    // letting augment add includeParameters after them.
    ParameterMap own = HttpQueryParser.parseQueryString( new ParameterMap(null), this, query );
    Map map = new java.util.LinkedHashMap( own.getUnmodifiableMap() );
    GetParametersRequestDispatcher.augment( map, includeParameters );
    return map;
  }
  //------------------------------------------------------------------------------------
  //  containsHeader
  //------------------------------------------------------------------------------------
  /**
   *  Check if the request contains the header.
   */
  public boolean containsHeader( byte[] headerName ) {
    // Walks the same records as getHeader but keeps lineStart on the line text. Names are compared
    // ignoring case, and only on lines whose text is exactly as long as headerName.
    try {
      int lineStart = headerLineLength + 2;

      int pos = lineStart + 2;

      int stringLength = headerName.length;

      final byte[] input = this.input;

      int lineLength = headerLineLength;

      try {
        do {
          // The record value minus the two record bytes is the text length; the 0,0 terminator
          // gives -2 and ends the search with false.
          lineLength = ((char)input[ lineStart - 2 ] & 0xff) + input[ lineStart - 1 ] * 256 - 2;
          if( lineLength < 0 )
          {
            return false;
          }
          if( lineLength == stringLength && input[ pos + lineStart ] == headerName[ pos ] ) {
            if( ++pos == stringLength ) {
              return true;
            }

            do {
              if( input[ pos + lineStart ] != headerName[ pos ] ) {
                byte a = input[ pos + lineStart ];
                if( a >= 'A' && a <= 'Z' ) {
                  a += -'A' + 'a';
                }
                byte b = headerName [ pos ];
                if( b >= 'A' && b <= 'Z' ) {
                  b += -'A' + 'a';
                }

                if( a != b ) {
                  break;
                }
              }
            } while( ++pos != stringLength );

            if( pos == stringLength ) {
              return true;
            }

          }
          lineStart = lineStart + lineLength + 2;
          pos = 0;
        } while( true );
      } catch( ArrayIndexOutOfBoundsException e ) {}

      return false;

    } catch( ArrayIndexOutOfBoundsException e ) {
      return false;
    }
  }

  //----------------------------------------------------------------------------
  //  Servlet API methods
  //----------------------------------------------------------------------------

  public String getScheme() {
    return isSecure() ? HTTP_SECURE_SCHEME : HTTP_SCHEME;
  }

  public int getServerPort() {
    // The port is the site's posingAsPort value, not the socket's local port.
    return site.posingAsPort;
  }

  //------------------------------------------------------------------------------------
  // getCookies
  //------------------------------------------------------------------------------------
  public Cookie[] getCookies() {
    // Parsed once per request and cached in cookies; null when there is no Cookie header.
    if( cookies == null ) {
      Enumeration cookieHeaders = getHeaders( COOKIE_HEADER );

      if( !cookieHeaders.hasMoreElements() ) {
        return null;
      }

      String cookieHeader = null;

      int nr = 0;

      // Room for 30 cookies at first, doubled whenever it fills up.
      Cookie[] collectCookies = new Cookie[ 30 ];

      while( cookieHeaders.hasMoreElements() ) {
        cookieHeader = (String) cookieHeaders.nextElement();
        try {
          int oldPos = 0;
          int pos = 0;

          int headerLength = cookieHeader.length();

          Cookie cookie = null;

          // Attributes such as $Path or $Version seen before the first cookie of a header become
          // defaults for the later cookies of that header; seen after a cookie they apply to that
          // cookie only. Example: "$Version=1; a=1; $Path=/x" gives cookie a with version 1 and
          // path /x.
          boolean defaultSecure = false;
          String defaultComment = null;
          int defaultMaxAge = 0;
          String defaultDomain = null;
          String defaultPath = null;
          int defaultVersion = 0;

          while( pos < headerLength ) {
            String cookieValue = null;

            char currentChar = cookieHeader.charAt( pos );

            // Separators between pairs are skipped; running past the end throws
            // StringIndexOutOfBoundsException, which the catch below swallows.
            while( currentChar == ';' || currentChar == ' ' || currentChar == ',' ) {
              currentChar = cookieHeader.charAt( ++pos );
            }

            oldPos = pos;

            while( pos < headerLength ) {
              currentChar = cookieHeader.charAt( pos );
              // A name ends at '=', ' ' or '"'; ending at ';' or ',' or at the end of the header
              // gives an empty value.
              if( currentChar == '=' || currentChar == ' ' || currentChar == '"' ) {
                break;
              } else if( currentChar == ';' || currentChar == ',' ) {
                cookieValue = "";
                break;
              }
              pos++;
            }

            if( pos == headerLength )
            {
              cookieValue = "";
            }

            String cookieName = cookieHeader.substring( oldPos , pos );

            // Steps over the byte that ended the name, normally the '='.
            pos++;
            oldPos = pos;

            if( cookieName.equalsIgnoreCase( "$Secure" ) ) {
              if( cookie != null ) {
                cookie.setSecure( true );
              } else {
                defaultSecure = true;
              }
              continue;
            }

            if( cookieValue == null ) {
              if( pos < headerLength ) {
                currentChar = cookieHeader.charAt( pos );
              }

              // A quoted value keeps the text between the quotes; quotes and separators after the
              // closing quote are skipped.
              if( currentChar == '"' ) {
                do {
                  pos++;
                } while( cookieHeader.charAt( pos ) != '"' );

                cookieValue = cookieHeader.substring( oldPos + 1 , pos );

                while( ++pos < headerLength && ( (currentChar = cookieHeader.charAt( pos ) ) == '"' || currentChar == ';' || currentChar == ',' ) );

              } else {
                while( pos < headerLength && cookieHeader.charAt( pos ) != ';' && cookieHeader.charAt( pos ) != ',' ) {
                  pos++;
                }
                cookieValue = cookieHeader.substring( oldPos , pos );
              }
            }

            if( cookieName.charAt( 0 ) == '$' ) {
              if( cookieName.equalsIgnoreCase( "$Comment" ) ) {
                if( cookie != null ) {
                  cookie.setComment( cookieValue );
                } else {
                  defaultComment = cookieValue;
                }
                continue;
              } else if( cookieName.equalsIgnoreCase( "$Max-Age" ) ) {
                if( cookie != null ) {
                  cookie.setMaxAge( Integer.parseInt( cookieValue ) );
                } else {
                  defaultMaxAge = Integer.parseInt( cookieValue );
                }
                continue;
              } else if( cookieName.equalsIgnoreCase( "$Domain" ) ) {
                if( cookie != null ) {
                  cookie.setDomain( cookieValue );
                } else {
                  defaultDomain = cookieValue;
                }
                continue;
              } else if( cookieName.equalsIgnoreCase( "$Path" ) ) {
                if( cookie != null ) {
                  cookie.setPath( cookieValue );
                } else {
                  defaultPath = cookieValue;
                }
                continue;
              } else if( cookieName.equalsIgnoreCase( "$Version" ) ) {
                if( cookie != null ) {
                  cookie.setVersion( Integer.parseInt( cookieValue ) );
                } else {
                  defaultVersion = Integer.parseInt( cookieValue );
                }
                continue;
              }
              // other $ attributes are ignored
              continue;
            }

            cookie = new Cookie( cookieName , cookieValue );

            if( nr >= collectCookies.length ) {
              Cookie[] newCookies = new Cookie[ collectCookies.length * 2 ];
              System.arraycopy( collectCookies , 0 , newCookies , 0 , nr );
              collectCookies = newCookies;
            }

            collectCookies[ nr++ ] = cookie;

            if( defaultSecure ) {
              cookie.setSecure( true );
            }

            if( defaultComment != null ) {
              cookie.setComment( defaultComment );
            }

            // A default of 0 for Max-Age or Version means it was not given.
            if( defaultMaxAge != 0 ) {
              cookie.setMaxAge( defaultMaxAge );
            }

            if( defaultDomain != null ) {
              cookie.setDomain( defaultDomain );
            }

            if( defaultPath != null ) {
              cookie.setPath( defaultPath );
            }

            if( defaultVersion != 0 ) {
              cookie.setVersion( defaultVersion );
            }
          }
        } catch( Exception e ) {
        } finally {
          // Runs after every Cookie header, also after a parse error ended it early, so cookies
          // holds all cookies gathered so far.
          cookies = new Cookie[ nr ];
          System.arraycopy( collectCookies , 0 , cookies , 0 , nr );
        }
      }
    }

    return cookies;
  }


  /**
   * Returns the request URI. When the context root was removed from the
   * URI it is put back in front of it, and octets that were %-decoded are
   * encoded again. For included or forwarded requests the context root
   * of the application is prepended.
   */
  public String getRequestURI()
  {
    // uri is the same object as requestURI, so the offset and length changes below are undone
    // before returning.
    ByteString uri = requestURI;

    int originalOffset = requestURI.offset;
    int originalLength = requestURI.length;


    HttpApplication app = originalApplication;
    if( app == null )
    {
      app = application;
    }

    // Puts the context root back in front when it was cut from the URI, but only for a direct call
    // inside the application context. The root's bytes are copied into the buffer directly before
    // the URI, so the offset must be at least app.root.length.
    if (isContextRootRemovedInURI && !isForwarded() &&
        !isIncluded() &&
        app.root != null &&
        inApplicationContext )
    {
      uri.offset = uri.offset - app.root.length;
      uri.length += app.root.length;

      System.arraycopy( app.root.data,
                        app.root.offset,
                        uri.data,
                        uri.offset,
                        app.root.length );
    }

    int start = uri.offset;
    int end = uri.offset + uri.length;
    byte[] data = uri.data;

    // %-encoded bytes are decoded before file lookup is done
    // so as a result of that it is possible that the decoded
    // bytes point to the servlet, so when the requestURI is blindly
    // passed on to the servlet, it appears as if a request for
    // servlet was made (when really it was just a file whose name
    // is same as the servlet name). So this code locates the %-encoded
    // octets in the URI.
    if( escapedOctetLocation != null &&
        !isForwarded() && !isIncluded() )
    {
      // Each decoded byte can become three characters, so three times the length is enough. A
      // recorded position holding 0x2F comes out as "%2f", lowercase hex; positions are absolute
      // buffer indices like i.
      ByteString newURI = new ByteString(uri.length * 3);
      int newURIPos = 0;

      int _numEscapedOctet = escapedOctetLocation.size();
      int j = 0;
      int _locEscapedOctet = _numEscapedOctet > 0 ? ((Integer)escapedOctetLocation.elementAt(j)).intValue() : -1;

      for( int i = start ; i < end ; i++ )
      {
        if (i == _locEscapedOctet)
        {
          j++;

          if( j < _numEscapedOctet )
          {
            _locEscapedOctet = ((Integer)escapedOctetLocation.elementAt(j)).intValue();
          }

          int higher = ((char)data[i] & 0xF0) >> 4;
          int lower = (data[i] & 0x0F);
          newURI.data[newURIPos++] = '%';

          if( higher >= 10 )
          {
            newURI.data[newURIPos++] = (byte)('a' + higher - 10);
          }
          else
          {
            newURI.data[newURIPos++] = (byte)('0' + higher);
          }

          if( lower >= 10 )
          {
            newURI.data[newURIPos++] = (byte)('a' + lower -10);
          }
          else
          {
            newURI.data[newURIPos++] = (byte)('0' + lower);
          }
        }
        else
        {
          newURI.data[newURIPos++] = data[i];
        }
      }

      newURI.length = newURIPos;
      uri = newURI;
    }
    else
    {
      uri = (ByteString) uri.clone();
    }

    // Restores the offset and length widened for the context root.
    if( originalOffset != requestURI.offset || originalLength != requestURI.length )
    {
      requestURI.offset = originalOffset;
      requestURI.length = originalLength;
    }

    // Included and forwarded requests get the application root prepended here instead.
    if( app.root != null && inApplicationContext &&
        (isForwarded() || isIncluded())
        )
    {
      uri = app.root.concat( uri );
    }

    try
    {
      // Bytes become a string in the request's encoding, ISO-8859-1 when none is set.
      return uri.toString( getInternalCharacterEncoding() );
    }
    catch( java.io.IOException e )
    {
      return uri.toString();
    }
  }

  /**
   * Request of the HTTP handler recorded in the current thread's ThreadState.
   */
  public static DorbevelHttpServletRequest getOriginalRequest()
  {
    ThreadState state = ThreadState.getCurrentState();
    return state.applicationThread.httpHandler.request;
  }

  //----------------------------------------------------------------------------
  //  getServletPath
  //----------------------------------------------------------------------------
  public String getServletPath() {
    // Without a servlet path, the URI of the file served through the current post-filter dispatch
    // is returned.
    if (servletPath==null) {
      if(currentPostFilterFile!=null)
        return currentPostFilterFile.requestURI.toString();
      else
        return null;
    }

      return servletPath.toString();
  }

  //----------------------------------------------------------------------------
  //  getPathInfo
  //----------------------------------------------------------------------------
  public String getPathInfo() {
    try {
      return pathInfo == null  ? null : pathInfo.toString( getInternalCharacterEncoding() );
    } catch( java.io.IOException e ) {
      return pathInfo.toString();
    }
  }

  //----------------------------------------------------------------------------
  //  getPathTranslated
  //----------------------------------------------------------------------------
  public String getPathTranslated() {
    return pathInfo == null ? null : application.getRealPath( pathInfo.toString() );
  }

  //----------------------------------------------------------------------------
  //  getQueryString
  //----------------------------------------------------------------------------
  public String getQueryString() {
    try {
      // Decoded with the request encoding; percent escapes stay as sent because init decodes only
      // the path.
      return queryString != null ? queryString.toString( getInternalCharacterEncoding() ) : null;
    } catch( java.io.UnsupportedEncodingException e ) {
      return queryString.toString();
    }
  }

  //----------------------------------------------------------------------------
  //  getRemoteUser
  //----------------------------------------------------------------------------
  public String getRemoteUser() {
    // Resolves the principal, which falls back to the anonymous user, and reports that user as
    // null.
    Principal user = getUserPrincipalInternal();

    if( user == null ) {
      return null;
    }

    ApplicationServer appServer = site.server.getApplicationServer();

    User anonUser = appServer.getAnonymousUser();

    if( anonUser != null ) {
      if( anonUser.equals( user ) ) {
        return null;
      }
    }

    return user.getName();
  }

  //----------------------------------------------------------------------------
  //  getContentLength
  //----------------------------------------------------------------------------

  public int getContentLength() {
    // 0 doubles as "not read yet", so a Content-Length of 0 is looked up again on each call. A
    // value with surrounding spaces is retried trimmed; anything else unparsable gives -1.
    if( contentLength != 0 ) {
      return contentLength;
    }
    String contentLengthHeader = getHeader( CONTENT_LENGTH_HEADER );

    if( contentLengthHeader == null ) {
      return -1;
    } else {
      try {
        return contentLength = Integer.parseInt( contentLengthHeader );
      } catch( NumberFormatException e ) {
        try {
          return contentLength = Integer.parseInt( contentLengthHeader.trim() );
        } catch( NumberFormatException e2 ) {
          return -1;
        }
      }
    }
  }

  //----------------------------------------------------------------------------
  //  getContentType
  //----------------------------------------------------------------------------
  public String getContentType() {
    // Cached after the first lookup; a missing header is looked up again next time.
    if( contentType != null ) {
      return contentType;
    }

    return contentType = getHeader( CONTENT_TYPE_HEADER );
  }

  //----------------------------------------------------------------------------
  //  getProtocol
  //----------------------------------------------------------------------------
  public String getProtocol() {
    // Takes the text after the last space of the request line, e.g. "HTTP/1.1".
    String firstLine = newISOString( input , 1 , headerLineLength - 1 );

    return firstLine.substring( firstLine.lastIndexOf(' ') + 1 , firstLine.length() );
  }

  //----------------------------------------------------------------------------
  //  getParameterValues
  //----------------------------------------------------------------------------
  public String[] getParameterValues( String parameterName ) {
    try {
      return getParameters().getValue( parameterName );
    } catch( java.io.IOException e ) {
      throw new IllegalStateException( "IOException: "+e.getMessage());
    }
  }

  //----------------------------------------------------------------------------
  //  getServerName
  //----------------------------------------------------------------------------
  public String getServerName() {
    // The Host header without port comes first, then the site's host, then the host name of the
    // socket's local address.
    if( getHostnameHeader() != null ) {
      return hostHeader.toString();
    }

    String host = site.getHost();

    if( host != null )
    {
      return host;
    }
         else
    {
        return socket.getLocalAddress().getHostName();
    }
  }

  //----------------------------------------------------------------------------
  //  getParameterNames
  //----------------------------------------------------------------------------
  public Enumeration getParameterNames() {
    try {
      return getParameters().getKeys();
    } catch( java.io.IOException e ) {
      throw new IllegalStateException( "IOException: "+e.getMessage());
    }
  }

  //----------------------------------------------------------------------------
  //  getRemoteAddr
  //----------------------------------------------------------------------------
  public String getRemoteAddr() {
    return socket.getInetAddress().getHostAddress();
  }

  //----------------------------------------------------------------------------
  //  getRemoteHost
  //----------------------------------------------------------------------------
  public String getRemoteHost() {
    return socket.getInetAddress().getHostName();
  }

  //----------------------------------------------------------------------------
  //  getRealPath
  //
  //  Returns the real path to the path
  //----------------------------------------------------------------------------
  public String getRealPath( String path ) {
    return application.getRealPath(path);
  }

  //----------------------------------------------------------------------------
  //  getInputStream
  //
  //  Retrieves data from the client
  //----------------------------------------------------------------------------
  public ServletInputStream getInputStream() {
    // Refused once getReader handed out a reader (status 2); an existing stream is returned again.
    if( inputFetchStatus != (byte) 0 && inputFetchStatus != (byte) 1 ) {
      throw new IllegalStateException( "Reader already requested" );
    }

    if( servletIn != null ) {
      return servletIn;
    }

    createServletInputStream();

    inputFetchStatus = (byte)1 ;
    return servletIn;
  }


  /**
   * Chooses the body stream: chunked bodies are decoded by ChunkedInputStream and get -1 as
   * length; others are limited to Content-Length, or 0 when it is missing or invalid.
   */
  void createServletInputStream() {
    ByteString transferEncoding = getByteHeader( TRANSFER_ENCODING_HEADER );

    boolean chunked = false;

    if( transferEncoding != null ) {
      if( CHUNKED == null ) {
        CHUNKED = new ByteString( "chunked" );
      }
      chunked = transferEncoding.equalsIgnoreCase( CHUNKED );
    }

    if( chunked ) {
      InputStream rawIn;
      // Body bytes init already read are fed first through a SequenceInputStream, and
      // inputStartPos moves to inputEndPos so they are not handed out twice.
      if( inputStartPos < inputEndPos ) {
        ByteArrayInputStream bytesIn = new ByteArrayInputStream( input , inputStartPos , inputEndPos - inputStartPos );
        inputStartPos = inputEndPos;

        rawIn = new SequenceInputStream( bytesIn , in );
      } else {
        rawIn = in;
      }
      servletIn = new DorbevelServletInputStream( this , new ChunkedInputStream( rawIn ) , -1 );
    } else {
      int contentLength = getContentLength();

      if( contentLength < 0 ) {
        contentLength = 0;
      }
      servletIn = new DorbevelServletInputStream( this , in , contentLength );
    }
  }

  //----------------------------------------------------------------------------
  //  getParameter
  //----------------------------------------------------------------------------
  /**
   * Gets the first value of the named parameter. For requests with a body
   * the posted data is parsed as well.
   */
  public String getParameter( String keyName ) {
    try {
      // Reads the top dispatcher's map, so inside an include both its own and the outer parameters
      // are visible.
      return getParameters().getFirstValue( keyName );
    } catch( java.io.IOException e ) {
      throw new IllegalStateException( "IOException: "+e.getMessage() );
    }
  }

  //----------------------------------------------------------------------------
  //  getReader
  //----------------------------------------------------------------------------
  public BufferedReader getReader()
    throws java.io.UnsupportedEncodingException
  {
    // Returns the same reader on repeated calls and is refused after getInputStream (status 1); an
    // existing servletIn is reused as the reader's source.
    if( servletInReader != null ) {
      return servletInReader;
    }

    if( inputFetchStatus != (byte) 0 && inputFetchStatus != (byte)2 ) {
      throw new IllegalStateException( "InputStream already requested" );
    }

    if( servletIn == null ) {
      createServletInputStream();
    }
    String encoding = getInternalCharacterEncoding();

    servletInReader = new BufferedReader( new InputStreamReader( servletIn , encoding ) );
    inputFetchStatus = (byte)2;
    return servletInReader;
  }

  //----------------------------------------------------------------------------
  //  getCharacterEncoding
  //----------------------------------------------------------------------------
  public String getCharacterEncoding() {
    String retVal = null;

    if( characterEncoding != null ) {
      retVal = characterEncoding;
    } else {
      // Nothing is cached here: without setCharacterEncoding, each call reads the Content-Type
      // header again.
      String contentType = getHeader( CONTENT_TYPE_HEADER );

      if( contentType != null ) {
        int encodingIndex = contentType.indexOf( "charset=" );

        // Example: "text/html; charset=UTF-8" has "charset=" at 11, so the value is taken from 19
        // to the end, "UTF-8". A charset at index 0 is not taken.
        if( encodingIndex > 0 ) {
          int encodingIndexEnd = contentType.indexOf( ';' , encodingIndex );

          encodingIndexEnd = encodingIndexEnd < 0 ? contentType.length(): encodingIndexEnd;

          retVal = contentType.substring( encodingIndex + 8 , encodingIndexEnd ).trim();
        }
      }
    }
    return retVal;
  }

  /**
   * getMethod
   */
  public String getMethod() {
    return method;
  }

  //------------------------------------------------------------------------------------
  // getAuthType
  //------------------------------------------------------------------------------------
  public String getAuthType() {
    // The explicit authType field wins; otherwise, when a real user is present, the
    // authenticator's type is used. Both go through getAuthConstantFor.
    getUserPrincipalInternal();

    if( authType != null ) {
      return getAuthConstantFor(authType.toString());
    }

    if( getRemoteUser() == null ) {
      return null;
    }

    return getAuthConstantFor(application.authenticator.getAuthType());
  }


  private static String getAuthConstantFor(String authType)
  {
    // Maps case-insensitive names onto the servlet constants, e.g. "basic" to "BASIC", maps "SSL"
    // in exactly that case to "CLIENT_CERT", and returns any other name unchanged.
    if( authType == null || authType.length() == 0)
      return null;
    switch(authType.charAt(0)) {
    case 'B':
    case 'b':
      if(authType.equalsIgnoreCase("BASIC")) return "BASIC";
      else break;
    case 'C':
    case 'c':
      if(authType.equalsIgnoreCase("CLIENT_CERT")) return "CLIENT_CERT";
      else break;
    case 'D':
    case 'd':
      if(authType.equalsIgnoreCase("DIGEST")) return "DIGEST";
      else break;
    case 'F':
    case 'f':
      if(authType.equalsIgnoreCase("FORM")) return "FORM";
      else break;
    case 'S':
      if(authType.equals("SSL")) return "CLIENT_CERT";
      else break;
    }
    return authType;
  }

  //----------------------------------------------------------------------------
  //  getIntHeader
  //----------------------------------------------------------------------------
  public int getIntHeader( String headerName ) {
    // A non-numeric value throws NumberFormatException; a missing header gives -1.
    String header = getHeader( headerName);
    if( header == null) {
      return -1;
    }
    return Integer.parseInt( header );
  }


  //----------------------------------------------------------------------------
  //  getHeaderNames
  //
  //  Return an Enumeration to all the headers in the request
  //----------------------------------------------------------------------------
  public Enumeration getHeaderNames() {
    // Without overrides the names are produced lazily from the buffer. Otherwise they are
    // collected, names marked "<reset-header>" are removed and new override names appended. Names
    // come back upper-case.
    if (dynamicHeaders == null)
    {
      return new HeaderNameEnumeration(input,headerLineLength);
    }

    byte[] input = this.input;

    int currentPos = headerLineLength;

    java.util.List names = new java.util.ArrayList();

    try
    {
      do
      {
        if (input[currentPos] != 0 || input[currentPos+1] != 0)
        {
          int linePos = currentPos+2;
          // The name is the text before the first ':' of the line.
          while (input[linePos++] != ':')
          {
          }

          String name = newISOString( input , currentPos + 2 , linePos - currentPos - 3 ).toUpperCase();

          names.add(name);

          currentPos += ((char)input[currentPos] & 0xff) + input[currentPos + 1] * 256;
        }
        else
        {
          break;
        }
      }
      while( true );
    }
    catch( ArrayIndexOutOfBoundsException e )
    {
    }

    if (dynamicHeaders != null)
    {
      Iterator iterator = dynamicHeaders.entrySet().iterator();

      while (iterator.hasNext())
      {
        java.util.Map.Entry entry = (Map.Entry)iterator.next();

        if ( entry.getValue() == "<reset-header>" )
        {
          names.remove(entry.getKey().toString());
        }
        else if (!names.contains(entry.getKey()))
        {
          names.add(entry.getKey());
        }
      }
    }

    return Collections.enumeration(names);
  }

  /**
   * Reads header names lazily from the records starting at headerLineLength, in the buffer array
   * given at creation.
   */
  private class HeaderNameEnumeration implements Enumeration
  {
    private byte[] input;
    private int currentPos;

    public HeaderNameEnumeration( byte[] input, int headerLineLength )
    {
      this.input = input;
      currentPos = headerLineLength;
    }

    public boolean hasMoreElements()
    {
      // Two zero bytes mark the terminating record.
      return ((input[currentPos]&0xFF) != 0 || (input[currentPos+1]&0xFF) != 0);
    }

    public Object nextElement()
    {
      if (((input[currentPos]&0xFF) == 0 && (input[currentPos+1]&0xFF) == 0))
      {
        throw new NoSuchElementException();
      }

      int linePos = currentPos+2;
      while ((input[linePos++]&0xFF) != ':')
      {
      }

      String name = newISOString( input, currentPos + 2, linePos - currentPos - 3).toUpperCase();

      currentPos += ((char)input[currentPos] & 0xff) + input[currentPos + 1] * 256;
      return name;
    }
  }

  //----------------------------------------------------------------------------
  //  getHeadersFormatted
  //
  //  Returns the request line and the headers, one per line
  //----------------------------------------------------------------------------
  public String getHeadersFormatted() {
    // Rebuilds the request line and each header as text, one per CR LF terminated line, from the
    // length records.
    try {
      StringBuffer buffer = new StringBuffer();

      // headerLineRealLength ends at the decoded URI plus nine; it differs from headerLineLength
      // when decoding or collapsing shortened the URI, and the bound derived from it is then used.
      if( headerLineLength != headerLineRealLength ) {
        buffer.append( newISOString( input , headerStartPos , headerLineRealLength - 9 ) );
      } else {
        buffer.append( newISOString( input , headerStartPos , headerLineLength ) );
      }
      buffer.append( "\r\n" );

      int lineStart = headerLineLength;

      do {
        int lineLength = ((char)input[ lineStart ] & 0xff) + input[ lineStart + 1 ] * 256;

        if( lineLength <= 0 ) {
          return buffer.toString();
        }

        buffer.append( newISOString( input , lineStart + 2 , lineLength - 2 ) );
        buffer.append( "\r\n" );

        lineStart = lineStart + lineLength;
      } while( true );
    } catch( Throwable t ) {
      // Any failure returns the raw buffer and the stack trace instead of throwing.
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      PrintWriter errorWriter = new PrintWriter( byteOut );
      t.printStackTrace( errorWriter );
      errorWriter.flush();

      return "Error parsing input: " + new String( input , 0 , input.length ) + "\n\n\n" + new String( byteOut.toByteArray() );
    }
  }

  //----------------------------------------------------------------------------
  //  getAttributeNames
  //----------------------------------------------------------------------------
  public Enumeration getAttributeNames() {
    // Adds the five include or forward attribute names, because getAttribute computes those from
    // the dispatchers instead of storing them; named dispatchers add none.
    if( isIncluded() && !getCurrentDispatcher().isNamedRequestDispatcher() ) {
      java.util.List list = ( attributes == null ) ? new java.util.ArrayList() : new java.util.ArrayList( attributes.keySet() );

      if( !list.contains( "javax.servlet.include.request_uri" ) ) {
        list.add( "javax.servlet.include.request_uri" );
      }
      if( !list.contains( "javax.servlet.include.context_path" ) ) {
        list.add( "javax.servlet.include.context_path" );
      }
      if( !list.contains( "javax.servlet.include.servlet_path" ) ) {
        list.add( "javax.servlet.include.servlet_path" );
      }
      if( !list.contains( "javax.servlet.include.path_info" ) ) {
        list.add( "javax.servlet.include.path_info" );
      }
      if( !list.contains( "javax.servlet.include.query_string" ) ) {
        list.add( "javax.servlet.include.query_string" );
      }

      return Collections.enumeration( list );

    } else if( isForwarded() && !getCurrentDispatcher().isNamedRequestDispatcher() ) {
      java.util.List list = ( attributes == null ) ? new java.util.ArrayList() : new java.util.ArrayList( attributes.keySet() );

      if( !list.contains( "javax.servlet.forward.request_uri" ) ) {
        list.add( "javax.servlet.forward.request_uri" );
      }
      if( !list.contains( "javax.servlet.forward.context_path" ) ) {
        list.add( "javax.servlet.forward.context_path" );
      }
      if( !list.contains( "javax.servlet.forward.servlet_path" ) ) {
        list.add( "javax.servlet.forward.servlet_path" );
      }
      if( !list.contains( "javax.servlet.forward.path_info" ) ) {
        list.add( "javax.servlet.forward.path_info" );
      }
      if( !list.contains( "javax.servlet.forward.query_string" ) ) {
        list.add( "javax.servlet.forward.query_string" );
      }

      return Collections.enumeration( list );

    } else {
      return ( attributes == null ) ? Collections.enumeration( java.util.Collections.EMPTY_LIST ) : Collections.enumeration( attributes.keySet() );
    }
  }


  //----------------------------------------------------------------------------
  //  getCurrentSession
  //
  //  Returns the session of this request unless it was invalidated.
  //----------------------------------------------------------------------------

  DorbevelHttpSession getCurrentSession() {
    if( session == null || session.invalidated ) {
      return null;
    }

    return session;
  }

  //----------------------------------------------------------------------------
  //  getSession
  //----------------------------------------------------------------------------
  public HttpSession getSession() {
    return getSession( true );
  }

  //------------------------------------------------------------------------------------
  /**
   *  With this method you get the current session,
   * or you can create a new session if one doesn't exist already for this client.
   */
  public HttpSession getSession( boolean create ) {
    // Two paths: the application's own session table when it has no sessionManager, else the
    // external manager.
    if( this.application.sessionManager == null ) {
      if( HttpApplication.DEBUG_HTTP_SESSIONS ) {
        System.out.println("DorbevelHttpServletRequest.getSession(), session="+session);
      }

      // A cached session is returned while valid; a timed-out one is invalidated and looked up
      // again.
      if( session != null ) {
        if( !session.invalidated ) {
          if( session.isTimedOut() ) {
            session.invalidate();
            session = null;
          } else {
            return session;
          }
        } else {
          session=null;
        }
      }

      boolean useSSLSession = useSSLSession();

      ByteString rId = getRequestedSessionIdBytes();
      ByteString requestedId = null;

      if( rId != null ) {
        if( HttpApplication.DEBUG_HTTP_SESSIONS ) {
          System.out.println("Requested Id is "+rId);
        }
        // The key is the id up to the first '.', so a suffix after the dot does not affect the
        // lookup.
        requestedId = getKeySessionID(rId);

        // With a route on this request and session cookies enabled, the response cookie is set to
        // the key part of the id.
        if( jvmRoute != null && application.config.getSendSessionCookie() ) {
          response.sessionCookiePrefix = application.sessionCookiePrefix;
          response.sessionCookieValue = new byte[ requestedId.length() ];
          System.arraycopy( requestedId.getBytes() , 0 , response.sessionCookieValue , 0 , requestedId.length() );
        }
      }

      if( requestedId != null ) {
        DorbevelHttpSession existingSession = application.getExistingSession( requestedId );

        if( existingSession == null ) {
          // An unknown id is only carried into createSession when authenticated users are shared
          // or SSL session ids are used; otherwise null is passed.
          if( !HttpApplication.SHARE_AUTH_USER && !useSSLSession ) {
            requestedId = null;
          }
        } else {
          session = existingSession;
        }
      }

      if( session != null && session.isTimedOut() ) {
        session.invalidate();
        session = null;
      }

      if( session != null ) {
        // With a host mask, a session used from an address outside the mask is replaced through
        // createSession or, when create is false, not used.
        if( application.sessionHostmask != 0 && !session.isValidIP( socket.getInetAddress().getAddress() , application.sessionHostmask ) ) {
          if( create ) {
            application.createSession( this , response , requestedId , useSSLSession );
          } else {
            session = null;
          }
        }
      } else {
        if( create ) {
          application.createSession( this , response , requestedId , useSSLSession );
        }
      }

      // beginRequest is called on the session this path returns.
      if( session != null ) {
        session.beginRequest();
      }

      return session;
    } else {
      // External manager: reuse the cached session while isValid, else look up the requested id,
      // else create one when allowed and set the session cookie on the response.
      if( externalSession != null && application.sessionManager.isValid( externalSession ) ) {
        return externalSession;
      }

      ByteString requestedId = getRequestedSessionIdBytes();

      if( requestedId != null ) {
        externalSession = application.sessionManager.getSession( requestedId.toString() );
      }

      if( externalSession != null )
      {
        return externalSession;
      }

      if( create ) {
        externalSession = application.sessionManager.createSession();

        response.sessionCookiePrefix = application.sessionCookiePrefix;
        response.sessionCookieValue = externalSession.getId().getBytes();
      }

      return externalSession;
    }
  }

  //---------------------------------------------------------------------------------------
  // getRequestedSessionId
  //----------------------------------------------------------------------------
  public String getRequestedSessionId() {
    ByteString id = getRequestedSessionIdBytes();

    if( id != null ) {
      return id.toString();
    } else {
      return null;
    }
  }

  //---------------------------------------------------------------------------------------
  //  This method is called to retrieve the session id, if any.
  //---------------------------------------------------------------------------------------
  /**
   *  This method is called to retrieve the session id, if any. It is looked
   * up in the JSESSIONID cookie, then in the URL and finally, for SSL
   * sessions, taken from the SSL session id.
   */
  public ByteString getRequestedSessionIdBytes() {
    int readTo;
    int length;

    // Looks for JSESSIONID in the first Cookie header, matched case-sensitively: a 'J' starts a
    // candidate and the other nine bytes must follow.
    ByteString cookieHeader = getByteHeader( COOKIE_HEADER );

    if( cookieHeader != null ) {
      length = cookieHeader.length();

      try {
        readTo = length - SESSION_ID_UPPERCASE.length;

        for( int i = 0 ; i < readTo ; i++ ) {
          if( cookieHeader.charAt( i ) == 'J' ) {
            int x = 1;
            while( x < SESSION_ID_UPPERCASE.length && cookieHeader.charAt( i + x ) == SESSION_ID_UPPERCASE[ x ] ) {
              x++;
            }

            i+=x;

            if( x >= SESSION_ID_UPPERCASE.length ) {
              // Skips spaces, '=' and an opening quote; the id runs to ';', '"' or the end. A
              // candidate shorter than 32 bytes, such as "JSESSIONID=abc", is passed over and the
              // scan goes on.
              while( i < length && cookieHeader.charAt( i ) == ' ' ) {
                i++;
              }

              while( i < length && cookieHeader.charAt( i ) == '=' ) {
                i++;
              }

              while( i < length && cookieHeader.charAt( i ) == ' ' ) {
                i++;
              }

              while( i < length && cookieHeader.charAt( i ) == '"' ) {
                i++;
              }

              for( x = 0 ; i + x < length ; x++ ) {
                char charAt = cookieHeader.charAt( i + x );

                if( charAt == ';' || charAt == '"' ) {
                  break;
                }
              }

              if( x >= 32 || !ENFORCE_MINIMUM_ID_LENGTH ) {
                requestedSessionFromCookie = true;
                return cookieHeader.substring( i , i + x );
              }
            }
          }
        }
      } catch( Exception e ) {}
    }

    // URL form: the id follows the first '=' in the ';' path parameter, e.g. ";jsessionid=<id>",
    // with the same 32-byte minimum.
    if( sessionIDStart > 0 ) {
      for( int i = sessionIDStart ; i < sessionIDEnd ; i++ ) {
        if( input[ i ] == '=' ) {
          i++;
          if( ( sessionIDEnd - i >= 32 ) || !ENFORCE_MINIMUM_ID_LENGTH ) {
            requestedSessionFromURL = true;
            return new ByteString( input , i , sessionIDEnd - i );
          }
        }
      }
    }

    // Last, a secure site with an unshared application uses the Base64 form of the SSL session id,
    // with '/' replaced by '_'.
    if( useSSLSession() ) {
      try
      {
        SSLSession sslSession = ((SSLSocket)socket).getSession();

        if( sslSession == null )
        {
          return null;
        }

        char[] rawData = Base64Utils.encode( sslSession.getId() );

        ByteString id = new ByteString( rawData );

        if( id.indexOf('/') >= 0 )
        {
          id = id.replace( '/' , '_' );
        }

        return id;
      } catch( ClassCastException e )
      {
      }
    }
    return null;
  }

  //----------------------------------------------------------------------------
  //  isRequestedSessionIdValid
  //
  //  Does the session exist?
  //----------------------------------------------------------------------------
  public boolean isRequestedSessionIdValid() {
    // Looks the key id up directly, without creating, touching or caching a session.
    ByteString rId = getRequestedSessionIdBytes();

    if( rId == null ) {
      return false;
    }

    ByteString requestedId = getKeySessionID(rId);

    if( requestedId == null ) {
      return false;
    }

    DorbevelHttpSession existingSession = application.getExistingSession( requestedId );

    if( existingSession == null ) {
      return false;
    }
    return existingSession.isValid();
  }

  //----------------------------------------------------------------------------
  //  isRequestedSessionIdFromCookie
  //
  //  Was the session recieved from a cookie?
  //----------------------------------------------------------------------------
  public boolean isRequestedSessionIdFromCookie() {
    // getSession(false) runs first so the flag reflects this request's id lookup.
    getSession( false );
    return requestedSessionFromCookie;
  }

  //----------------------------------------------------------------------------
  //  isRequestedSessionIdFromUrl
  //
  //  Was the session recieved from an URL?
  //----------------------------------------------------------------------------
  public boolean isRequestedSessionIdFromUrl() {
    return isRequestedSessionIdFromURL();
  }

  //----------------------------------------------------------------------------
  //  isRequestedSessionIdFromURL
  //
  //  Was the session recieved from a url>
  //----------------------------------------------------------------------------
  /**
   *  This method returns true if the client has submitted a
   * session id encoded with this url.
   */
  public boolean isRequestedSessionIdFromURL() {
    // Same order as isRequestedSessionIdFromCookie: the lookup sets the flag.
    getSession( false );
    return requestedSessionFromURL;
  }

  //----------------------------------------------------------------------------
  //  setAttribute
  //----------------------------------------------------------------------------
  public void setAttribute( String key , Object value ) {
    // A null value removes the attribute instead of storing it.
    if( value == null ) {
      removeAttribute( key );
      return;
    }

    try {
      // Keys "header.X" also set an override for header X. The key itself is replaced by "X"
      // upper-cased, so the attribute is stored under that name.
      if( key.charAt( 0 ) == 'h' ) {
        if( key.startsWith("header." ) ) {
          key = key.substring( 7 ).toUpperCase();

          if( dynamicHeaders == null ) {
            dynamicHeaders = new HashMap();
          }

          dynamicHeaders.put( key , value.toString() );
        }
      }
    } catch( IndexOutOfBoundsException e ) {}

    if( attributes == null ) {
      attributes = new HashMap();
    }

    Object previous = attributes.put( key , value );

    // Listeners get attributeReplaced with the old value, or attributeAdded with the new one.
    if( application.requestAttributeListeners != null ) {
      if( previous != null ) {
        for( int i = 0 ; i < application.requestAttributeListeners.length ; i++ ) {
          application.requestAttributeListeners[ i ].attributeReplaced( new ServletRequestAttributeEvent( application , this , key , previous ) );
        }
      } else {
        for( int i = 0 ; i < application.requestAttributeListeners.length ; i++ ) {
          application.requestAttributeListeners[ i ].attributeAdded( new ServletRequestAttributeEvent( application , this , key , value ) );
        }
      }
    }
  }


	/**
	 * Re-encodes the peer chain from the javax.security.cert types into java.security.cert ones.
	 * An empty chain gives null, a socket that is not an SSLSocket gives IllegalArgumentException,
	 * and an unverified peer SSLPeerUnverifiedException.
	 */
	public X509Certificate[] getCertificate() throws IllegalArgumentException,
			RuntimeException, SSLPeerUnverifiedException
	{
		try
		{
			if (certificateFactory == null)
				certificateFactory = CertificateFactory.getInstance("X.509");

			javax.security.cert.X509Certificate[] encodedCerts;

			encodedCerts = ((SSLSocket) socket).getSession()
					.getPeerCertificateChain();

			X509Certificate[] certs = new X509Certificate[encodedCerts.length];

			if (encodedCerts.length == 0)
			{
				return null;
			}

			for (int i = 0; i < certs.length; i++)
			{
				ByteArrayInputStream bis = new ByteArrayInputStream(
						encodedCerts[i].getEncoded());
				certs[i] = (X509Certificate) certificateFactory
						.generateCertificate(bis);
			}

			return certs;

		} catch (java.lang.ClassCastException e)
		{
			throw new IllegalArgumentException(
					"Must use a JSSE-compliant SSL engine in order to access the X509 cert");
		} catch (CertificateException e)
		{
			throw new RuntimeException("Certificate error: " + e.getMessage());
		} catch (CertificateEncodingException e)
		{
			throw new RuntimeException("Certificate-encoding error: "
					+ e.getMessage());
		}
	}

  public String getCipherSuite()
  {
    // A socket that is not an SSLSocket throws ClassCastException.
    return ((SSLSocket)socket).getSession().getCipherSuite();
  }

  public Integer getCipherKeySize()
  {
    // Derives the key size from the suite name: "TLS_RSA_WITH_RC4_128_MD5" contains
    // "_WITH_RC4_128_" and gives 128. Unlisted suites give 0.
    String cipherSuite = getCipherSuite();

    if ( cipherSuite != null )
    {
      if ( cipherSuite.indexOf("_WITH_NULL_") >= 0 )
        return new Integer(0);

      if ( cipherSuite.indexOf("_WITH_IDEA_CBC_") >= 0 )
        return new Integer(128);

      if ( cipherSuite.indexOf("_WITH_RC2_CBC_40_") >= 0 )
        return new Integer(40);

      if ( cipherSuite.indexOf("_WITH_RC4_40_") >= 0 )
        return new Integer(40);

      if ( cipherSuite.indexOf("_WITH_RC4_128_") >= 0 )
        return new Integer(128);

      if ( cipherSuite.indexOf("_WITH_DES40_CBC_") >= 0 )
        return new Integer(40);

      if ( cipherSuite.indexOf("_WITH_DES_CBC_") >= 0 )
        return new Integer(56);

      if ( cipherSuite.indexOf("_WITH_3DES_EDE_CBC_") >= 0 )
        return new Integer(168);

    }

    return new Integer(0);
  }


  //---------------------------------------------------------------------------------------
  //  getAttribute
  //----------------------------------------------------------------------------
  public Object getAttribute( String key ) {
    ByteString value;
    try
    {
      // javax.servlet.* keys are computed: SSL data on secure sites, include data from the top
      // dispatcher and forward data from the bottom dispatcher, the request as it came in.
      if( key.startsWith("javax.servlet" ) ) {
        if ( isSecure() )
        {
          if ( key.equals("javax.servlet.request.X509Certificate" ) )
          {
            return getCertificate();
          }

          if (key.equals("javax.servlet.request.cipher-suite" ) ||
		  key.equals("javax.servlet.request.cipher_suite" ))
          {
            return getCipherSuite();
          }

          if (key.equals("javax.servlet.request.key-size" ) ||
		  key.equals("javax.servlet.request.key_size" ))
          {
            return getCipherKeySize();
          }

        } // end -- secure

        // Include attributes describe the included target; its request URI gets the application
        // root in front.
        if( isIncluded() && !getCurrentDispatcher().isNamedRequestDispatcher() )
        {
          value = null;

          if( key.equals("javax.servlet.include.request_uri" ) )
          {
            if( application.root != null )
            {
              return application.root.concat( getDispatcherRequestURIByteString() ).toString();
            }
            return ( value = getDispatcherRequestURIByteString() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.include.context_path" ) )
          {
              return ( value = getDispatcherContextPathByteString() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.include.path_info" ) )
          {
              return ( value = getDispatcherPathInfoByteString() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.include.servlet_path" ) )
          {
              return ( value = getDispatcherServletPathByteString() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.include.query_string" ) )
          {
              return ( value = getDispatcherQueryStringByteString() ) == null ? null : value.toString();
          }
        } else {
          // Outside a forward, or for named dispatchers, forward keys have no value.
          if( !isForwarded() || getCurrentDispatcher().isNamedRequestDispatcher() ) {
            return null;
          }

          OC4JServletRequestDispatcher dispatcher = getFirstDispatcher();

          value = null;

          if( key.equals("javax.servlet.forward.request_uri" ) )
          {
            if( application.root != null )
            {
              return application.root.concat( dispatcher.getRequestURI() ).toString();
            }

            return ( value = dispatcher.getRequestURI() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.forward.context_path" ) )
          {
            return ( value = dispatcher.getContextPath() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.forward.path_info" ) )
          {
            return ( value = dispatcher.getPathInfo() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.forward.servlet_path" ) )
          {
            return ( value = dispatcher.getServletPath() ) == null ? null : value.toString();
          }

          if( key.equals("javax.servlet.forward.query_string" ) )
          {
            return ( value = dispatcher.getQueryString() ) == null ? null : value.toString();
          }
        }
      } else {
        // Container keys: the response status (200 while still 0), the response length and text
        // starting at the request line.
        if( key.equals("response.status" ) )
        {
          if( response.status != 0 && response.status != HttpServletResponse.SC_OK )
          {
            return new java.lang.Integer( response.status );
          }
               else
          {
            return INTEGER_200;
          }
        }
        if( key.equals("response.length" ) )
        {
          return new java.lang.Integer( response.contentLength );
        }
        if( key.equals("request.header" ) )
        {
          return newISOString( input , headerStartPos , headerStartPos + headerLineLength );
        }
      }

      if ( attributes == null )
      {
        return null;
      }
      else
      {
        return attributes.get( key );
      }
    }
    catch (Exception e)
    {
      // Errors while computing a value are logged and turned into null.
      application.log("Error in getAttribute",e);
      return null;
    }
  }

  protected boolean useSSLSession()
  {
    // SSL session ids stand in for session ids only on secure sites whose application is not
    // shared.
    return site.secure && !application.shared;
  }

  public boolean isSecure()
  {
    return site.secure;
  }

  public boolean isApplicationShared()
  {
    return application.shared;
  }

  //---------------------------------------------------------------------------------------
  // getLocales, getLocale
  //
  //---------------------------------------------------------------------------------------
  public Enumeration getLocales() {
    // Without Accept-Language the platform default locale is the single entry.
    String acceptLanguages = getHeader(ACCEPT_LANGUAGE_HEADER);

    if( acceptLanguages == null) {
      return Collections.enumeration(
                                     Collections.singleton(java.util.Locale.getDefault()));
    }

    java.util.List userLocales = new java.util.ArrayList();
    // Entries are split on commas, spaces and ':'. A ";q=" part is cut from entries of five or
    // more characters and ignored, so the header order, not the weights, sets the order.
    StringTokenizer tokenizer = new StringTokenizer( acceptLanguages , ", :" );

    while( tokenizer.hasMoreElements() ) {
      String element = tokenizer.nextToken();

      if( element.length() >= 5 ) {
        int qValueIndex = element.indexOf( ';' );

        if( qValueIndex > -1) {
          element = element.substring( 0 , qValueIndex );
        }
      }

      // Only two-letter languages and five-character language-country tags are used; "en-US" packs
      // like getLocaleID, without checking the separator.
      if( element.length() != 2 && element.length() != 5 ) {
        continue;
      }

      int id = ((int) element.charAt( 0 ) << 8) + (int) element.charAt( 1 );

      if( element.length() > 4 ) {
        id+= ((int) element.charAt( 3 ) << 24) + ((int) element.charAt( 4 ) << 16);
      }

      // Locales are cached in the static map by packed id and built from the id bytes on a miss.
      Locale locale = (Locale) DorbevelHttpServletRequest.locales.get( new java.lang.Integer( id ) );

      if( locale == null )
      {
        char[] localeName = new char[2];

        localeName[0] = (char) ((id >> 8) & 0xff);
        localeName[1] = (char) (id & 0xff);

        String country = "";

        if( (id & ~0xffff) != 0 ) {
          char[] countryName = new char[2];

          countryName[0] = (char) ((id >> 24) & 0xff);
          countryName[1] = (char) ((id >> 16) & 0xff);
          country = new String( countryName );
        }

        locale = new java.util.Locale( new String(localeName) , country );
        DorbevelHttpServletRequest.locales.put( new java.lang.Integer( id ) , locale );
      }

      userLocales.add( locale );
    }

    return Collections.enumeration(userLocales);
  }

	/**
	 * Shared by getLocale and getLocales across all requests; synchronizedMap serializes
	 * concurrent puts.
	 */
	private static final Map locales = Collections.synchronizedMap(new HashMap()); // KEY: INTEGER, VALUE: LOCALE.

  //---------------------------------------------------------------------------------------
  // getLocale
  //---------------------------------------------------------------------------------------
  /**
   * The rules for acceptable language are the same as for acceptable encodings.
   * <p>
   * eg: Accept-Language: en-UK, en-US,en
   * </p>
   * If a Locale is found here we'll make a java.util.Locale from it. We
   * then cache this Locale and send back the correct java.util.Locale.
   */
  public Locale getLocale()
  {
    // Resolved once per request: the user's locale if the application asks for it, else the packed
    // Accept-Language id turned into a Locale, else the platform default, which is not cached.
    if ( locale == null )
    {
      if ( application.retrieveLocaleFromUser )
      {
        getUserPrincipalInternal();

        User user = remoteUser;

        if ( user != null )
        {
          locale = user.getLocale();

          if ( locale != null )
          {
            return locale;
          }
        }
      }

      int id = getLocaleID();

      if ( id != -1 )
      {
        locale = (Locale) DorbevelHttpServletRequest.locales.get( new java.lang.Integer( id ) );

        if ( locale == null )
        {
          char[] localeName = new char[2];

          localeName[0] = (char) ((id >> 8) & 0xff);
          localeName[1] = (char) (id & 0xff);

          String country = "";

          if ( (id & ~0xffff) != 0 )
          {
            char[] countryName = new char[2];

            countryName[0] = (char) ((id >> 24) & 0xff);
            countryName[1] = (char) ((id >> 16) & 0xff);
            country = new String(countryName);
          }

          locale = new java.util.Locale(new String(localeName), country);
          DorbevelHttpServletRequest.locales.put( new java.lang.Integer( id ),
              locale);
        }
      }

      if ( locale == null )
      {
        return java.util.Locale.getDefault();
      }
    }

    return locale;
  }

  public String getContextPath()
  {
    // The original application's path when the request was handed to another application.
    if( originalApplication != null )
    {
      return originalApplication.contextPath;
    }
    else
    {
      return application.contextPath;
    }
  }

  public boolean isUserInRole( String role )
  {
    return application.isUserInRole( getUserPrincipalInternal() , role , this );
  }



  //-----------------------------------------------------------------------------------------------
  //-----------------------------------------------------------------------------------------------
  //
  //  Internal API
  //
  //-----------------------------------------------------------------------------------------------
  //-----------------------------------------------------------------------------------------------

  public javax.security.cert.X509Certificate getExtensionCertificate() {
    // First certificate of the peer chain, or null when the socket is not SSL, the peer is
    // unverified or the chain is empty.
    try {
      javax.security.cert.X509Certificate[] encodedCerts = ((SSLSocket)socket).getSession().getPeerCertificateChain();

      if( encodedCerts == null || encodedCerts.length == 0) {
        return null;
      }

      return encodedCerts[0];

    } catch( ClassCastException e ) {
      // Client authentication obviously not wanted or possible - ignore and
      // continue
    } catch( SSLPeerUnverifiedException e ) {
      // Same thing
    }

    return null;
  }

  //----------------------------------------------------------------------------
  //  getSSLUser
  //----------------------------------------------------------------------------
  /**
   *  This method's purpose is to take a valid X.509 certificate and map it to
   * a user in the system.
   */

  public User getSSLUser()
  {
    if ( !( socket instanceof SSLSocket ) )
    {
      return null; // This method cannot succeed without an SSL socket
    }

    SSLSession session = ((SSLSocket) socket).getSession();

    // A user found once is stored in the SSL session under "user", so later requests on that
    // session skip the lookup.
    User user = (User) session.getValue( "user" );

    if ( user != null )
    {
      return user;
    }

    javax.security.cert.X509Certificate cert = getExtensionCertificate();

    try
    {
      if ( cert != null )
      {
        // Looked up by the certificate's issuer name and serial number; user manager errors are
        // logged and give null.
        user = application.getUserManager().getUser(cert.getIssuerDN().getName() , cert.getSerialNumber());
      }

      if ( user != null )
      {
        session.putValue( "user" , user );
      }

      return user;
    }
    catch (Throwable t)
    {
      application.log("Error in UserManager",t);
      return null;
    }
  }

  //---------------------------------------------------------------------------------------
  // getUserPrincipal
  //---------------------------------------------------------------------------------------
  public Principal getUserPrincipal()
  {
    Principal principal = getUserPrincipalInternal();

    // Identity comparison with the anonymous user.
    if ( principal == site.server.getApplicationServer().getAnonymousUser() )
    {
      return null;
    }

    return principal;
  }

  //---------------------------------------------------------------------------------------
  // getKeySessionID
  // Strips a possible '.' suffix from the session id, e.g.
  // 3809EA1189B9B046F70329AFF85A1201.991537BC0E2AEB9B
  //---------------------------------------------------------------------------------------
  protected ByteString getKeySessionID( ByteString rId )
  {
    int i;
    // Keeps everything before the first '.'; an id without '.' is returned whole.
    for ( i = 0; i < rId.length() && rId.charAt( i ) != '.'; i++ );

    return rId.substring( 0, i );
  }

  //---------------------------------------------------------------------------------------
  ///getUserPrincipalInternal - returns the user associated with the request,
  ///falling back to the anonymous user
  //---------------------------------------------------------------------------------------
  public User getUserPrincipalInternal()
  {
    // Cached in remoteUser. Resolved in order: a shared user found by session id (only when no
    // session exists), the SSL certificate user, credentials from the authenticator checked by the
    // user manager, the session's user, and finally the anonymous user.
    if ( remoteUser == null )
    {
      // Loads the session first so the later steps can read the user from it and store one there.
      getSession(false);

      if ( session == null && HttpApplication.SHARE_AUTH_USER )
      {
        ByteString rId = getRequestedSessionIdBytes();
        ByteString requestedId = null;

        if ( rId != null )
        {
          if( HttpApplication.DEBUG_HTTP_SESSIONS )
          {
            System.out.println("Requested Id is "+rId  );
          }

          requestedId = getKeySessionID( rId );
          remoteUser = application.tryFindUser( requestedId );
        }
      }

      if ( remoteUser == null )
      {
        //first ssl
        if( isSecure() )
        {
          remoteUser = getSSLUser();
        }

        if ( remoteUser == null )
        {
          PasswordAuthentication authentication = application.authenticator.getAuthentication( this );

          if ( authentication != null )
          {
            try
            {
              remoteUser = application.getUserManager().getUser( authentication.getUserName() );
            }
            catch ( Throwable t )
            {
              application.log( "Error in UserManager",t);
            }

            if ( remoteUser != null )
            {
              // A wrong password discards the user; a missing password is checked as the empty
              // string.
              if ( !remoteUser.authenticate( (authentication.getPassword() == null ? "" : new String(authentication.getPassword()) )))
              {
                remoteUser = null;
              }
            }

            if ( remoteUser != null && session != null )
            {
              this.session.setUser( remoteUser );
            }
          }
        }
      }

      if ( remoteUser == null )
      {
        if ( session != null && session.user != null )
        {
          remoteUser = session.user;
        }

        if ( remoteUser == null )
        {
          remoteUser = site.server.getApplicationServer().getAnonymousUser();
        }
      }
    }

    return remoteUser;
  }

  //---------------------------------------------------------------------------------------
  // getRequestDispatcher
  //---------------------------------------------------------------------------------------
  /**
   *  Construct a request dispatcher based on the url servlet rules.
   */
  public RequestDispatcher getRequestDispatcher( String path ) {
    // Relative paths are resolved against the directory of the current dispatcher's servlet path,
    // else this request's servlet path, else its URI: servlet path "/a/b.jsp" with "c.jsp" gives
    // "/a/c.jsp".
    if( !path.startsWith( "/" ) ) {

      ByteString servletPath = getDispatcherServletPathByteString();

      if( servletPath == null ) {
        servletPath = this.servletPath;

        if( servletPath == null ) {
          servletPath = requestURI;
        }

        return application.getRequestDispatcher( servletPath.substring( 0 , servletPath.lastIndexOf( '/' ) + 1 ).toString().concat( path ) );
      } else {
        String value = servletPath.toString();

        return application.getRequestDispatcher( value.substring( 0 , value.lastIndexOf( '/' ) + 1 ).toString().concat( path ) );
      }
    }
    return application.getRequestDispatcher( path );
  }

  /**
   * Returns the localized version of the requested file, if there is one,
   * optionally changing the request URI to match it.
   */
  public File localize( File requestedFile , FileInformation fileInformation , boolean changeURI ) {
    // Looks for a language variant of a file. With fileInformation the variant comes from it and
    // the URI gets '_' and the two language letters appended, "/x.html" becoming "/x.html_en";
    // without it the letters go before the extension, "/docs/index.html" to "/docs/index_en.html",
    // and that file must exist. null when no locale or variant is found.
    int localeID = getLocaleID();

    if( localeID == -1 ) {
      return null;
    }

    if( fileInformation != null ) {
      File newFile = fileInformation.getLocalizedVersion( localeID );

      if( newFile == null ) {
        return null;
      }

      if( changeURI ) {
        byte[] newRequestURIByteArray = new byte[ requestURI.length + 3 ];

        System.arraycopy( requestURI.data , requestURI.offset  , newRequestURIByteArray , 0 , requestURI.length );

        newRequestURIByteArray[ requestURI.length ] = '_';
        newRequestURIByteArray[ requestURI.length + 1 ] = (byte) (localeID >> 8);
        newRequestURIByteArray[ requestURI.length + 2 ] = (byte) localeID;

        requestURI = new ByteString( newRequestURIByteArray );
      }

      return newFile;

    } else {
      String filePath = requestedFile.getPath();

      int fileDotPos = filePath.lastIndexOf( '.' );

      if( fileDotPos == -1 ) {
        filePath = filePath + '_' + ((char) (localeID >> 8)) + ((char) (localeID & 0xff));
      } else {
        filePath = filePath.substring( 0 , fileDotPos ) + '_' + ((char) (localeID >> 8)) + ((char) (localeID & 0xff)) + filePath.substring( fileDotPos );
      }

      File newFile = new File( filePath );

      if( newFile.exists() ) {
        if( changeURI ) {
          String newRequestURI = requestURI.toString();
          fileDotPos = newRequestURI.lastIndexOf( '.' );

          if( fileDotPos == -1 ) {
            newRequestURI = newRequestURI + '_' + ((char) (localeID >> 8)) + ((char) (localeID & 0xff));
          } else {
            newRequestURI = newRequestURI.substring( 0 , fileDotPos ) + '_'  + ((char) (localeID >> 8)) + ((char) (localeID & 0xff)) + newRequestURI.substring( fileDotPos );
          }

          requestURI = new ByteString( newRequestURI );
        }
        return newFile;
      } else {
        return null;
      }
    }
  }

  //------------------------------------------------------------------------------------
  // getHostnameHeader
  //------------------------------------------------------------------------------------

  public ByteString getHostnameHeader()
  {
    // Cached; a host read from an absolute URI in init is already set and wins. The port is cut
    // off: "host:8080" gives "host".
    if( hostHeader == null )
    {
      hostHeader = getByteHeader( HOST_HEADER);

      if( hostHeader != null ) {
        int colonPos = hostHeader.indexOf( ':' );

        if( colonPos >= 0 ) {
          hostHeader = hostHeader.substring( 0 , colonPos );
        }
      }
    }
    return hostHeader;
  }

  //------------------------------------------------------------------------------------
  // getPostParams
  //------------------------------------------------------------------------------------
  /**
   * Returns the parameters URL-encoded as a query string.
   */
  public byte[] getPostParams( boolean commaSeparateMultipleValues ) throws java.io.IOException {
    // Serializes the parameters as URL-encoded key=value pairs joined by '&'. Multi-valued keys
    // become "k=a,b" with commaSeparateMultipleValues, otherwise "k=a&k=b".
    Map params = getImmutableParameters();

    if( params == null ) {
      return new byte[ 0 ];
    }

    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

    Iterator iterator = params.entrySet().iterator();

    boolean first = true;

    while( iterator.hasNext() ) {
      if( !first )
      {
        byteOut.write('&');
      }
      first = false;

      Map.Entry entry = (Map.Entry) iterator.next();

      String key = entry.getKey().toString();
      Object value = entry.getValue();

      if( value instanceof String ) {
        writeVar( byteOut, key , (String) value );
      } else if( value instanceof String[] ) {
        String[] valueStrings = (String[]) value;

        if( commaSeparateMultipleValues ) {
          byteOut.write( URLEncoder.encode( key ).getBytes());

          byteOut.write('=');

          for( int i = 0 ; i < valueStrings.length ; i++ ) {
            if( i > 0 )
            {
              byteOut.write(',');
            }
            byteOut.write( URLEncoder.encode( valueStrings[i] ).getBytes());
          }
        } else {
          for( int i = 0 ; i < valueStrings.length ; i++ ) {
            if( i > 0 )
            {
              byteOut.write('&');
            }
            writeVar( byteOut, key , valueStrings[i] );
          }
        }
      }
    }

    return byteOut.toByteArray();
  }

  //------------------------------------------------------------------------------------
  //  writeVar
  //------------------------------------------------------------------------------------
  /**
   * Writes key=value, both URL-encoded.
   */
  public final static void writeVar( OutputStream out , String key , String value )
    throws java.io.IOException
  {
    out.write( URLEncoder.encode( key ).getBytes());
    out.write('=');
    out.write( URLEncoder.encode( value ).getBytes());
  }

  //------------------------------------------------------------------------------------
  // setRemoteUser
  //------------------------------------------------------------------------------------
  public void setRemoteUser( User user )
  {
    // Form login keeps the user in the session, so one is created first; the user is then stored
    // in whatever session exists.
    this.remoteUser = user;

    if ( application.authenticator instanceof FormHttpAuthenticator )
    {
      getSession( true );
    }

    if ( session != null )
    {
      session.setUser( user );
    }

    return;
  }

  public HttpApplication getApplication()
  {
    return this.application;
  }
//------------------------------------------------------------------------------------
// getInetAddress
//------------------------------------------------------------------------------------
public InetAddress getInetAddress() {
  return socket.getInetAddress();
}
//------------------------------------------------------------------------------------
// removeAttribute
//------------------------------------------------------------------------------------
public void removeAttribute( String key ) {
  // Keys "header.X" only hide header X through the "<reset-header>" marker; no attribute is
  // removed and no listener runs.
  try {
    if( key.charAt( 0 ) == 'h' ) {
      if( key.startsWith("header." ) ) {
        key = key.substring( 7 ).toUpperCase();

        if( dynamicHeaders == null ) {
          dynamicHeaders = new HashMap();
        }

        dynamicHeaders.put( key , "<reset-header>" );
        return;
      }
    }
  } catch( IndexOutOfBoundsException e ) {}

  // Listeners still get attributeRemoved, with a null value, when no attribute map exists yet.
  if( attributes == null ) {
    if( application.requestAttributeListeners != null ) {
      for( int i = 0 ; i < application.requestAttributeListeners.length ; i++ ) {
        application.requestAttributeListeners[ i ].attributeRemoved( new ServletRequestAttributeEvent( application , this , key , null ) );
      }
    }
    return;
  }
  Object previous = attributes.remove( key );

  if( application.requestAttributeListeners != null ) {
    for( int i = 0 ; i < application.requestAttributeListeners.length ; i++ ) {
      application.requestAttributeListeners[ i ].attributeRemoved( new ServletRequestAttributeEvent( application , this , key , previous ) );
    }
  }
}

//------------------------------------------------------------------------------------
// canUseGzip
//------------------------------------------------------------------------------------
public boolean canUseGzip() {
	// Case-sensitive search for "gzip" followed by ',' or the end of the value: "gzip, deflate"
	// and "deflate, gzip" are accepted, "gzip;q=0.5" is not.
	ByteString data = getByteHeader(ACCEPT_ENCODING_HEADER);

	if (data == null) {
		return false;
	}

	int end = data.offset + data.length;
	byte[] content = data.data;

	for (int i = data.offset; i < end - 3; ++i) {
		if (content[i] == 'g' && content[i + 1] == 'z' && content[i + 2] == 'i'
				&& content[i + 3] == 'p') {
			if (i + 4 == end || content[i + 4] == ',') {
				return true;
			}
		}
	}

	return false;
}

//------------------------------------------------------------------------------------
// getVersion()
//------------------------------------------------------------------------------------
public final int getVersion()
{
	// The digits sit at fixed places before the CR at headerLineLength: "HTTP/1.1" gives 1*10+1 =
	// 11. Anything non-numeric counts as 10.
	byte first = input[headerLineLength - 3];
	if (first < '0' || first > '9')
		return 10;

	byte second = input[headerLineLength - 1];
	if (second < '0' || second > '9')
		return 10;

	return (first - '0') * 10 + (second - '0');
}

//------------------------------------------------------------------------------------
// sendPostContinue()
//------------------------------------------------------------------------------------
// Whether POST requests from HTTP/1.1 clients are answered with 100 Continue
protected boolean sendPostContinue()
{
	// Subclasses can return false to suppress the 100 Continue reply init sends for POST.
	return true;
}

//------------------------------------------------------------------------------------
// getInternalCharacterEncoding()
//------------------------------------------------------------------------------------

String getInternalCharacterEncoding() {
  // ISO-8859-1 when neither setCharacterEncoding nor a Content-Type charset gave an encoding.
  String charset = getCharacterEncoding();

  if( charset == null ) {
    HttpApplication app = this.application;
    return "ISO-8859-1";
  } else {
    return charset;
  }
}

//------------------------------------------------------------------------------------
// getRequestURL()
//------------------------------------------------------------------------------------

public StringBuffer getRequestURL() {
  StringBuffer url = new StringBuffer();

  String requestURI = getRequestURI();

  if( !requestURI.startsWith( "http://" ) && !requestURI.startsWith( "https://" ) ) {
    String scheme = getScheme();

    int port = getServerPort();

    if( port < 0 ) {
      port = HttpServer.DEFAULT_HTTP_PORT;
    }

    url.append( scheme );
    url.append( "://" );
    url.append( getServerName() );

    if( ( scheme.equals( "http" ) && port != HttpServer.DEFAULT_HTTP_PORT ) || ( scheme.equals( "https" ) && port != HttpServer.DEFAULT_HTTPS_PORT ) ) {
      url.append( ':' );
      url.append( port );
    }
  }
  url.append( requestURI );
  return url;
}

//------------------------------------------------------------------------------------
// getFilter()
//------------------------------------------------------------------------------------

public FilterChain getFilter( ByteString requestURI, ByteString servletName ) throws ServletException {
	// Builds the filter chain for a URI and servlet name from the application's mappings in order.
	// A mapping applies when its dispatcher check passes, the URI starts with its start and ends
	// with its end (each when set), and its servlet name equals servletName when set. Returns null
	// when none applies.
	RuntimeFilterMapping[] filterMappings = application.filterMappings;
	if (filterMappings != null) {
		int appliedFilters = 0;
		Filter firstFilter = null;
		DorbevelFilterChain firstChain = null;
		DorbevelFilterChain currentChain = null;

		for (int i = 0; i < filterMappings.length; i++) {
			try {
				RuntimeFilterMapping mapping = filterMappings[i];
				if (ServletRequestDispatcher.checkFilterDispatcher(	mapping, this)
						&& (mapping.start == null
								|| requestURI.startsWith(mapping.start))
						&& (mapping.end == null || requestURI
								.endsWith(mapping.end))
						&& (mapping.servletName == null || (servletName != null && servletName
								.equals(mapping.servletName)))) {
					// The first matching filter goes into the head node made at the end. Filter
					// instances are created on first use, and in development mode an outdated
					// config resets the application and reloads the filter.
					if (firstFilter == null) {
						firstFilter = mapping.instance;

						if (firstFilter == null) {
							mapping.config = application
									.getFilterConfig(mapping.filter);
							mapping.instance = mapping.config.instance;
							firstFilter = mapping.instance;
						}

						if (application.development
								&& !mapping.config.isUpToDate()) {
							application.reset();
							mapping.config = application
									.getFilterConfig(mapping.filter);
							mapping.instance = mapping.config.instance;
							firstFilter = mapping.instance;
						}
						// Second filter
					} else if (firstChain == null) {
						// Further filters get nodes popped from the pool, or new nodes when it is
						// empty.
						if (filterChainCacheCount == 0) {
							firstChain = (currentChain = new DorbevelFilterChain());
						} else {
							firstChain = (currentChain = filterChainCache[--filterChainCacheCount]);
						}

						if (mapping.instance == null) {
							mapping.config = application
									.getFilterConfig(mapping.filter);
							mapping.instance = mapping.config.instance;
						}

						if (application.development
								&& !mapping.config.isUpToDate()) {
							application.reset();
							mapping.config = application
									.getFilterConfig(mapping.filter);
							mapping.instance = mapping.config.instance;
						}

						firstChain.filter = mapping.instance;
					} else {
						if (filterChainCacheCount == 0) {
							currentChain = (currentChain.next = new DorbevelFilterChain());
						} else {
							// Java evaluates the target of currentChain.next before the inner
							// assignment, so the previous node's next gets the pooled node and
							// currentChain then moves to it.
							currentChain = (currentChain.next = (currentChain = filterChainCache[--filterChainCacheCount]));
						}

						if (mapping.instance == null) {
							mapping.config = application
									.getFilterConfig(mapping.filter);
							mapping.instance = mapping.config.instance;
						}

						if (application.development
								&& !mapping.config.isUpToDate()) {
							application.reset();
							mapping.config = application
									.getFilterConfig(mapping.filter);
							mapping.instance = mapping.config.instance;
						}

						currentChain.filter = mapping.instance;

					}
				}
			} catch (java.lang.InstantiationException e) {
				throw new ServletException(e.getMessage());
			}
		}

		// Every node of the built chain is pushed back onto the pool at once, which doubles when
		// full. They stay linked in the returned chain, and the next getFilter call on this
		// request object reuses them.
		if (firstFilter != null) {
			DorbevelFilterChain headChain = firstChain;
			if (firstChain != null) do {
				if (filterChainCacheCount == 0) {
					if (filterChainCache == null) {
						filterChainCache = new DorbevelFilterChain[2];
					}

					filterChainCache[0] = firstChain;
					filterChainCacheCount = 1;
				} else {
					if (filterChainCacheCount >= filterChainCache.length) {
						DorbevelFilterChain[] newCache = new DorbevelFilterChain[filterChainCache.length * 2];
						System.arraycopy(filterChainCache, 0, newCache, 0,
								filterChainCache.length);
						filterChainCache = newCache;
					}

					filterChainCache[filterChainCacheCount++] = firstChain;
				}

				if (firstChain == currentChain) {
					break;
				}

				firstChain = firstChain.next;
			} while (true);

			// The head node is always new; with a single matching filter its next is null.
			DorbevelFilterChain returnChain = new DorbevelFilterChain();
			returnChain.filter = firstFilter;
			returnChain.next = headChain;

			return returnChain;
		}
	}

	return null;
}

//------------------------------------------------------------------------------------
// initHttpDateFormats()
//------------------------------------------------------------------------------------
protected void initHttpDateFormats()
{
	// All three parse with Locale.US, so day and month names are English whatever the default
	// locale.
	this.formats = new SimpleDateFormat[3];
	// RFC 1123 date format. This is the preffered one. See header fields
	// if-modified-since, if-unmodified-since and if-range in rfc 2616.
	this.formats[0] = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", java.util.Locale.US);
	// RFC 1036 date format, only available in older clients/servers
	this.formats[1] = new SimpleDateFormat("EEEEEE, dd-MMM-yy HH:mm:ss zzz", java.util.Locale.US);
	// ANSI C date format.
	this.formats[2] = new SimpleDateFormat("EEE MMMM d HH:mm:ss yyyy", java.util.Locale.US);
}

// dispatcher types: 0 = direct call, 1 = include, 2 = forward
protected boolean isIncluded() {
  // An empty dispatcher chain throws in getCurrentDispatcher and counts as not included.
  try {
    return getCurrentDispatcher().getType() == 1;
  } catch( Exception e ) {
    return false;
  }
}

/**
 * Type 2 is a forward; an empty chain counts as not forwarded.
 */
protected boolean isForwarded() {
  try {
    return getCurrentDispatcher().getType() == 2;
  } catch( Exception e ) {
    return false;
  }
}

protected boolean isDirectCall() {
  try {
    return getCurrentDispatcher().getType() == 0;
  } catch( Exception e ) {
    return false;
  }
}

public int getRemotePort() {
  return socket.getPort();
}

public String getLocalName() {
  // Same value as getServerName, so the Host header wins when present.
  return getServerName();
}

public int getLocalPort() {
  return getServerPort();
}

public String getLocalAddr() {
  return socket.getLocalAddress().getHostAddress();
}

byte[] getInput(int size)
{
  // Grows the buffer to size, copying its bytes to the same indices so stored positions stay
  // valid; a smaller size leaves it as it is.
  if (size > input.length)
  {
    byte[] newInput = new byte[size];
    System.arraycopy(input,0,newInput,0,input.length);
    input = newInput;
  }

  return input;
}

byte[] getInput()
{
  return input;
}

synchronized void pushDispatcher(OC4JServletRequestDispatcher dispatcher) {
  int size = dispatcherChain.size();

  // Pushing the dispatcher that is already on top, by equals, is refused.
  if (size > 0 && dispatcherChain.get(size - 1).equals(dispatcher)) {
    throw new IllegalStateException("DispatcherChain has been pushed");
  }

  dispatcherChain.add(dispatcher);
}

synchronized void popDispatcher(OC4JServletRequestDispatcher dispatcher) {
  int size = dispatcherChain.size();

  // Pops only the dispatcher on top, so pushes and pops must pair up in nesting order.
  if (size < 1 || !dispatcherChain.get(size - 1).equals(dispatcher))
    throw new IllegalStateException("dispatcher has been popped already");

  dispatcherChain.remove(size - 1);
}
synchronized OC4JServletRequestDispatcher getCurrentDispatcher() {
  int size = dispatcherChain.size();

  if (size < 1)
    throw new IllegalStateException("dispatcher chain is empty");

  return (OC4JServletRequestDispatcher) dispatcherChain.get(size-1);
}

synchronized OC4JServletRequestDispatcher getFirstDispatcher() {
  // Bottom of the stack: the dispatcher of the request as it came in.
  if(this.dispatcherChain.isEmpty())
    throw new IllegalStateException("dispatcher chain is empty");

  return (OC4JServletRequestDispatcher) this.dispatcherChain.get(0);
}

boolean isDispatcherChainEmpty()
{
  return this.dispatcherChain.isEmpty();
}

ArrayList getDispatcherChain() {
  return dispatcherChain;
}

/**
 * These read the top dispatcher and throw IllegalStateException when none was pushed.
 */
ByteString getDispatcherRequestURIByteString() {
  return getCurrentDispatcher().getRequestURI();
}

ByteString getDispatcherContextPathByteString() {
  return getCurrentDispatcher().getContextPath();
}

ByteString getDispatcherServletPathByteString() {
  return getCurrentDispatcher().getServletPath();
}

ByteString getDispatcherPathInfoByteString() {
  return getCurrentDispatcher().getPathInfo();
}

ByteString getDispatcherQueryStringByteString() {
  return getCurrentDispatcher().getQueryString();
}
//--------------------

public String getIncludeServletPath() {
	ByteString value = getDispatcherServletPathByteString();
	return (value == null ? null : value.toString());
}

public String getIncludeRequestURI() {
  ByteString value = getDispatcherRequestURIByteString();
  return (value == null ? null : value.toString());
}
public static void debugBreakpointMethod()
{
  int nothing = 7;
}

//------------------------------------------------------------------------------------
// Members of the NIO generation of the request handler
//------------------------------------------------------------------------------------

/**
 * Cookie values are encoded and decoded by CookieValueCoder (oc4j.cookie.encode).
 */
public static final boolean ENCODE_COOKIE = HTTPProperties.getOc4jCookieEncode();

/**
 * Lowercase name and values for persistentConnectionRequested.
 */
final static byte[] CONNECTION_HEADER = "connection:".getBytes();
private static final ByteString CLOSE = new ByteString( "close" );
private static final ByteString KEEP_ALIVE = new ByteString( "keep-alive" );

/**
 * True while the form login filter chain runs for a j_security_check request.
 */
boolean isPerformingFormAuth;

/**
 * The request path as resolved to a resource, before any welcome file or path fix.
 */
ByteString resolvedRequestURI;

/**
 * The parameters of the request that led to a form login, restored by restoreFormAuthInfo.
 */
private ParameterMap formAuthParameters;

/**
 * The request of the HTTP handler running on the current thread.
 */
public static DorbevelHttpServletRequest getThreadRequest()
{
  // The current thread must be an ApplicationServerThread; any other thread gets a
  // ClassCastException.
  return ((ApplicationServerThread) Thread.currentThread()).httpHandler.request;
}

boolean init( InputStream in,
              OutputStream out,
              final HttpSite[] sites,
              final int oldInputStartPos,
              final int oldInputEndPos )
     throws HttpIOException,
            HttpException {
  // This form always lets init read from the stream.
  return init( in , out , sites , oldInputStartPos , oldInputEndPos , false );
}

/**
 * Sets an attribute on behalf of the container (error and dispatch attributes).
 */
void setAttribute_oc4j( String key , Object value ) {
  setAttribute( key , value );
}

/**
 * True when the body is sent with Transfer-Encoding: chunked.
 */
boolean isChunkedEncoding() {
  // The same test createServletInputStream uses to choose the chunked decoder.
  ByteString transferEncoding = getByteHeader( TRANSFER_ENCODING_HEADER );

  if( transferEncoding == null ) {
    return false;
  }
  if( CHUNKED == null ) {
    CHUNKED = new ByteString( "chunked" );
  }
  return transferEncoding.equalsIgnoreCase( CHUNKED );
}

/**
 * True when the client asked to keep the connection: HTTP/1.1 unless it sent
 * "Connection: close", HTTP/1.0 only with "Connection: keep-alive".
 */
boolean persistentConnectionRequested() {
  ByteString connection = getByteHeader( CONNECTION_HEADER );

  // getVersion gives 11 or more for HTTP/1.1; a version that does not parse counts as 10 and so
  // needs keep-alive.
  if( getVersion() >= 11 ) {
    return connection == null || !connection.equalsIgnoreCase( CLOSE );
  }
  return connection != null && connection.equalsIgnoreCase( KEEP_ALIVE );
}

/**
 * True when the servlet serving the request on this thread is a JSP page or the JSP engine.
 */
boolean isJSPRequest() {
  Thread thread = Thread.currentThread();

  if( !( thread instanceof ApplicationServerThread ) ) {
    return false;
  }

  ServletInstanceInfo info = ( (ApplicationServerThread) thread ).servletInfo;

  if( info == null ) {
    return false;
  }
  if( info.page != null ) {
    return true;
  }

  // Without a servlet in the thread info, the servlet behind the current post-filter dispatch is
  // checked.
  Servlet servlet = info.servlet != null ? info.servlet : currentPostFilterServlet;

  return servlet instanceof javax.servlet.jsp.HttpJspPage
    || ( servlet != null && servlet.getClass().getName().indexOf( "JspServlet" ) >= 0 );
}

/**
 * Keeps the method, query string, parameters and path of this request in the session, so that
 * the request can be resumed once the form login has succeeded.
 */
void saveFormAuthInfo() {
  // Nothing is saved without a session.
  if( session == null ) {
    return;
  }

  session.loginMethod = method;
  session.loginQueryString = queryString == null ? null : (ByteString) queryString.clone();
  try {
    // The parsed map is kept and unsetInternalParameters gives this request a new one, so later
    // resets leave the saved map alone; if reading fails no parameters are saved.
    session.loginParameters = parseParametersFromRequest();
    unsetInternalParameters();
  } catch( IOException e ) {
    session.loginParameters = null;
  }
  session.loginPath = (ByteString) requestURI.clone();
}

/**
 * Turns this (j_security_check) request back into the request that led to the form login, as
 * saved in the session.
 */
void restoreFormAuthInfo() {
  if( session == null ) {
    return;
  }

  if( session.loginMethod != null ) {
    // Methods are compared by identity elsewhere, so the literal is used.
    method = session.loginMethod.intern();
  }
  // queryString is taken as saved, even null, while the path is only replaced when one was saved.
  queryString = session.loginQueryString;
  if( session.loginPath != null ) {
    requestURI = session.loginPath;
  }
  formAuthParameters = session.loginParameters;

  // Method, query and parameters are consumed from the session so they are restored once.
  session.loginMethod = null;
  session.loginQueryString = null;
  session.loginParameters = null;
}

/**
 * The parameters restored by restoreFormAuthInfo; when none were saved, those of the restored
 * query string.
 */
ParameterMap getFormAuthParameters() {
  // Parsed lazily from the restored query string when no parameters were saved; the result is kept
  // for later calls.
  if( formAuthParameters == null ) {
    formAuthParameters = new ParameterMap( null );
    try {
      HttpQueryParser.parseQueryString( formAuthParameters , this , queryString );
    } catch( UnsupportedEncodingException e ) {
      throw new IllegalStateException( "UnsupportedEncodingException: " + e.getMessage() );
    }
  }
  return formAuthParameters;
}

/**
 * Checks the credentials of a form login against the user manager of the application and,
 * when they are right, makes the user the user of this request and of its session.
 */
boolean checkAndSetRemoteUser( PasswordAuthentication authentication ) {
  // False for missing credentials, an unknown user, a user manager error (logged) or a wrong
  // password; a null password is checked as the empty string.
  if( authentication == null ) {
    return false;
  }

  User user = null;

  try {
    user = application.getUserManager().getUser( authentication.getUserName() );
  } catch( Throwable t ) {
    application.log( "Error in UserManager" , t );
  }

  if( user == null ) {
    return false;
  }

  char[] password = authentication.getPassword();

  if( !user.authenticate( password == null ? "" : new String( password ) ) ) {
    return false;
  }

  remoteUser = user;
  if( session != null ) {
    session.setUser( user );
  }
  return true;
}
}
