/*
 * Runs a script file from disk as a CGI process for each request and relays its output to the HTTP
 * response. init reads the interpreter, script root, extra environment entries and flags from init
 * parameters. service maps the request to a script file, walking back along the path info until an
 * existing file is found, and builds CGI environment variables from the request. It then launches
 * the process, feeds it any POST or PUT body, parses the header lines the script prints, and sends
 * its stdout followed by its stderr to the client. getRealPath and leavesBase decide where a path
 * lands on disk, parseStatus turns status text into response codes, and launch stops passing a
 * working directory once that form has failed.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ConfigUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.j2ee.util.TraceLogger;

public class CGIServlet extends HttpServlet
{
  
  /**
   * Sent to every script as GATEWAY_INTERFACE.
   */
  public static final String CGI_SPECIFICATION = "CGI/1.1";
  private ServletContext context;
  /**
   * When set, each script is started as this command with the script path as its single argument;
   * when null, the script file itself is executed.
   */
  private String interpreter;
  /**
   * When set, scripts reached through path info are looked up under this directory instead of
   * through the container's getRealPath; init makes it an absolute path.
   */
  private String root;
  /**
   * Extra environment entries from the comma-separated environment init parameter, appended after
   * the per-request variables of every launch; null when the parameter is absent.
   */
  private String [ ] environment;
  private boolean commaSeparateMultipleValues = false;
  private boolean debug;
  /**
   * Set by launch once exec with a working directory has failed, so later launches go straight to
   * the two-argument exec.
   */
  private boolean not_1_3;
  
  private final static Logger m_traceLogger = TraceLogger.getLogger(CGIServlet.class);

  /**
   * Initializes the servlet.
   * @param config the configuration for the servlet.
   */
  public void init(ServletConfig config)
    throws javax.servlet.ServletException
  {
    super.init(config);
    this.context = config.getServletContext();
    this.interpreter = config.getInitParameter("interpreter");
    this.root = config.getInitParameter("root");
    // Only the text true, in any letter case, turns these flags on; anything else, including a
    // missing parameter, leaves them false.
    String temp = config.getInitParameter("commaSeparateMultipleValues");
    if( temp != null && temp.equalsIgnoreCase("true") )
    {
      commaSeparateMultipleValues = true;
    }
    debug = "true".equalsIgnoreCase(
      config.getInitParameter("debug"));

    String env = config.getInitParameter("environment");
    if(env != null)
    {
      List environment = new ArrayList();
      StringTokenizer tok = new StringTokenizer(env, ",");
      while(tok.hasMoreTokens())
      {
        environment.add(tok.nextToken());
      }
      this.environment = (String [])
        environment.toArray(new String[environment.size()]);
    }

    // A relative root is resolved against the web application's real root via ConfigUtils.getURL
    // and made absolute; on IOException, or when the application has no real path, the configured
    // text is kept.
    if(this.root != null && this.context.getRealPath("/") != null)
    {
      try
      {
        this.root = ConfigUtils.getURL(
          new File(this.context.getRealPath("/")).toURL(), root).getFile();
        this.root = new File(this.root).getAbsolutePath();
      }
      catch(IOException e)
      {
        // just use it as is
      }
    }
  }

  /**
   * Runs the CGI script mapped by the request and copies its output
   * to the response.
   * @param request the servlet request.
   * @param response the servlet response.
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
    throws javax.servlet.ServletException, IOException
  {
    // When the servlet runs through an include, the included resource's URI from this attribute
    // wins over the outer request URI; the context path is then stripped so getRealPath sees an
    // application-relative path, and a path the container cannot map gives 404.
    String requestUri = (String) request
      .getAttribute("javax.servlet.include.request_uri");
    if (requestUri == null)
    {
      requestUri = request.getRequestURI();
    }
    String ctxtPath = request.getContextPath();
    if (ctxtPath!=null&&ctxtPath.length()>0)
      requestUri = requestUri.substring(ctxtPath.length());
    String realPath = this.context.getRealPath(requestUri);

    if(realPath == null)
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    List environment = new ArrayList();

    String userAgent = request.getHeader("User-Agent");

    String queryString = request.getQueryString();
    String pathInfo = request.getPathInfo();
    String pathTranslated;
    String cgiPathTranslated = null;
    String servletPath = request.getServletPath();
    String remoteUser;
    try
    {
      DorbevelHttpServletRequest ereq = (DorbevelHttpServletRequest) request;
      remoteUser = request.getRemoteUser();
      String authType = request.getAuthType();
    }
    catch (ClassCastException cce)
    {
      remoteUser = request.getRemoteUser();
      String authType = request.getAuthType();
    }
    String accept = request.getHeader("Accept");

    String method = request.getMethod();
    String contentType = request.getContentType();
    Enumeration headers = request.getHeaderNames();

    pathTranslated = null;
    cgiPathTranslated = null;

    // Compute the PATH_INFO and PATH_TRANSLATED headers on the fly when
    // the request url has more "/" than the registered servlet path.
    boolean success = false;
    boolean defaultPathInfoRequired = true;

    // The assignment records whether the request had path info; that flag later decides whether
    // PATH_INFO is sent and whether SCRIPT_NAME gets the matched prefix.
    if(defaultPathInfoRequired = (pathInfo != null))
    {
      servletPath = pathInfo;
      String originalServletPath = servletPath;
      int end = servletPath.length();
      int lastEnd = 0;

      int i;
      // Each pass tries the current prefix and, if it maps to no regular file, cuts it at the last
      // slash. Example with path info /scripts/run.cgi/extra: the full path is missing, so it is
      // cut to /scripts/run.cgi with lastEnd 16; that file exists, so pathInfo becomes /extra. The
      // loop ends when no slash remains.
      while(!success && (i = servletPath.lastIndexOf('/', end)) >= 0)
      {
        pathTranslated = getRealPath(request, servletPath);
        File f = null;
        if(pathTranslated == null ||
           !(f = new File(pathTranslated)).exists() || f.isDirectory())
        {
          servletPath = servletPath.substring(0, i);
          end = i + 1;
          lastEnd = i;
        }
        else
        {
          // The path info should be the difference >= lastEnd
          success = true;
          // Note: this conditional may be intuitively incorrect but
          // is semantically correct ((obj == obj) is true while
          // (obj.equals(obj)) is not necessarily true)
          if(servletPath != originalServletPath)
          {
            if(originalServletPath.length() > lastEnd)
            {
              pathInfo = originalServletPath.substring(lastEnd);
              cgiPathTranslated = request.getRealPath(pathInfo);
            }
            else
            {
              pathInfo = cgiPathTranslated = null;
            }
          }
          else // default to default configuration
          {
            pathInfo = null;
          }
          break;
        }
      }

      // No match, just map the file relative to the servlet path
      if(!success)
      {
        // With no file found, the remaining prefix is mapped as is; only with a configured root
        // does an unmapped path give 404 here, otherwise the null path reaches the error page
        // below.
        pathTranslated = getRealPath(request, servletPath);
        if(pathTranslated == null && this.root != null)
        {
          response.sendError(HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        pathInfo = null;
        success = true;
      }
    }

    // Get the path translated based on the servlet's configuration
    if(!success)
    {
      // Without path info the script is the file behind the servlet path itself.
      pathTranslated = request.getRealPath(request.getServletPath());
    }

    Process p = null;

    if (pathTranslated == null)
    {
      // This causes a CGI invocation from within a WAR, which we do not
      // support.
      response.setContentType("text/html");
      ServletOutputStream sos = response.getOutputStream();
      sos.println("<html><head><title>CGI error</title></head><body><h1>CGI Error</h1>"
        + "CGI cannot be run from within a WAR file - it requires standalone files."
        + "</body></html>");
      sos.close();
      return;
    }
    
    // A missing file or a directory gives 404 rather than a launch attempt.
    if(!(new File(pathTranslated).exists()) ||
       new File(pathTranslated).isDirectory())
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    while(headers.hasMoreElements())
    {
      String name = (String) headers.nextElement();
      // Content length and type are skipped here because they go out as CONTENT_LENGTH and
      // CONTENT_TYPE; every other header becomes HTTP_ plus its upper-cased name with dashes
      // turned to underscores, so User-Agent gives HTTP_USER_AGENT.
      if(name.equalsIgnoreCase("Content-Length") ||
         name.equalsIgnoreCase("Content-Type"))
      {
        continue;
      }
      environment.add("HTTP_"+name.replace('-', '_').toUpperCase()
        + '=' + request.getHeader(name));
    }


    // Set the PATH_TRANSLATED header to the script path when path info
    // remains but none was translated.
    if(cgiPathTranslated == null && 
       pathInfo != null && pathInfo.length() > 0) 
    {
      cgiPathTranslated = pathTranslated;
    }

    if(contentType != null)
    {
      environment.add("CONTENT_TYPE=" + contentType);
    }
    if(queryString != null)
    {
      environment.add("QUERY_STRING=" + queryString);
    }
    if(remoteUser != null)
    {
      environment.add("REMOTE_USER=" + remoteUser);
    }

    // PATH_INFO is sent only when the request carried path info and some of it is left after the
    // script match.
    if(defaultPathInfoRequired && pathInfo != null)
    {
      environment.add("PATH_INFO=" + pathInfo);
    }
    if(cgiPathTranslated != null)
    {
      environment.add("PATH_TRANSLATED=" + cgiPathTranslated);
    }
 
    // In case a partial path info was calculated, append the servlet path
    if(defaultPathInfoRequired)
    {
      // SCRIPT_NAME becomes the servlet path plus the matched script prefix, for example /cgi-bin
      // followed by /scripts/run.cgi.
      servletPath = request.getServletPath().concat(servletPath);
    }
 
    environment.add("SERVER_SOFTWARE=" + this.context.getServerInfo());
    environment.add("SERVER_NAME=" + request.getServerName());
    environment.add("SERVER_PORT=" + String.valueOf(request.getServerPort()));
    environment.add("SERVER_PROTOCOL=" + request.getProtocol() );
    environment.add("GATEWAY_INTERFACE=" + CGI_SPECIFICATION);
    environment.add("DOCUMENT_ROOT=" + this.context.getRealPath("") );
    environment.add("REQUEST_METHOD=" + method);
    environment.add("REMOTE_HOST=" + request.getRemoteHost());
    environment.add("REMOTE_ADDR=" + request.getRemoteAddr());
    environment.add("SCRIPT_NAME=" + servletPath);
    // The file that is actually executed.
    environment.add("SCRIPT_FILENAME=" + pathTranslated);
    // REQUEST_URI uses the context-stripped URI, with the query string re-attached after a
    // question mark when present.
    environment.add("REQUEST_URI=" + (queryString == null ? requestUri : 
      (requestUri + '?' + queryString)));
 
    int iLength = request.getContentLength();
    // getContentLength returns -1 when the length is unknown, so CONTENT_LENGTH is set only for a
    // positive length.
    if(iLength > 0)
    {
      environment.add("CONTENT_LENGTH=" + String.valueOf(iLength));
    }

    try
    {
      String [] env;
      // The per-request variables fill the front of the array and the configured extras are copied
      // in after them.
      env = new String[environment.size() +
        (this.environment == null ? 0 : this.environment.length)];
      environment.toArray(env);

      if(this.environment != null)
      {
        System.arraycopy(this.environment, 0,
          env, environment.size(), this.environment.length);
      }

      // The script runs in its own directory; a path with no separator makes lastIndexOf return
      // -1, the substring throws, and the catch below answers 500.
      String dir = pathTranslated.substring(0,
        pathTranslated.lastIndexOf(File.separatorChar));
      p = launch(this.interpreter == null
        ? new String[] { pathTranslated }
        : new String[]
      {
        this.interpreter, pathTranslated
      }, env, dir );
    }
    catch(Exception e)
    {
      // Any failure to build or start the process answers 500, naming the exception when the
      // script is executed directly and the interpreter otherwise.
      if(this.interpreter == null)
      {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Unable to execute the file (" + e.getClass().getName() +
          ": " + e.getMessage() + ")");
      }
      else
      {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Could not find/launch the interpreter, searched for \"" +
          this.interpreter + '"');
      }
      return;
    }

    InputStream inRaw = p.getInputStream();
    InputStream errorRaw = p.getErrorStream();
    OutputStream outRaw = p.getOutputStream();
    ByteArrayOutputStream errorBytes = new ByteArrayOutputStream();
    // Stderr is drained on its own thread while this thread feeds stdin and reads stdout, so a
    // script that writes a lot to stderr is not held up on a full pipe.
    Thread errorReader = startErrorReader(errorRaw, errorBytes);
    try
    {
    byte[] buffer = new byte[1024];
    if (method.equals("POST") || method.equals("PUT"))
    {
      if (debug)
      {
        m_traceLogger.log(Level.FINE,"Post content:");
      }
      try
      {
        // For a DorbevelHttpServletRequest whose parameters are already parsed, getPostParams
        // supplies body bytes first; any other request type throws ClassCastException, which is
        // ignored, and only the raw input stream is copied.
        if(((DorbevelHttpServletRequest) request).getImmutableParameters()
           != null)
        {
          if(debug)
          {
            m_traceLogger.log(Level.FINE,
              new String(((DorbevelHttpServletRequest) request).
              getPostParams(commaSeparateMultipleValues)));
          }
          outRaw.write(((DorbevelHttpServletRequest) request).
            getPostParams(commaSeparateMultipleValues));
        }
      }
      catch (ClassCastException cce)
      {
      }
      InputStream inServlet = request.getInputStream();
      int bytes;
      while((bytes = inServlet.read(buffer)) != -1)
      {
        if(debug)
        {
          m_traceLogger.log(Level.FINE,new String(buffer, 0, bytes));
        }
        outRaw.write(buffer, 0, bytes );
      }
    }
    // Closing stdin gives the script end of input; this must come before reading its output, or a
    // script waiting for more input would never write.
    outRaw.close();

    /* Now read the headers from the process input stream */
    int i=0;
    int nLines=0;
    response.setContentType("text/html");
    int c;
    boolean error = false;
    String redirectLocation = null;

    // Header lines are read one byte at a time into buffer: carriage returns are dropped, a
    // newline ends a line, an empty line ends the headers, and bytes past 1024 in one line are
    // discarded.
    while ((c = inRaw.read()) != -1)
    {
      if (c == '\r') continue;
      if (c == '\n')
      {
        if (i == 0) break;
        String s = new String(buffer, 0, i);
        i = 0;
        int col=s.indexOf(':');
        if(col < 0) // invalid header
        {
          // if this is the first line and it looks like HTTP/x.x, parse
          // the status line; otherwise we just ignore it altogether...
          if(nLines != 0 || s.length() <= 9 ||
             !s.substring(0, "HTTP/".length()).equalsIgnoreCase("http/"))
          {
            continue;
          }
          // Only a first line longer than nine characters that starts with HTTP/ is taken as a
          // status line; its first nine characters are cut, so HTTP/1.1 302 Found passes 302 Found
          // to parseStatus.
          parseStatus(response, s.substring("HTTP/?.? ".length()));
          continue;
        }
        else
        {
          String headerName=s.substring(0, col).trim();
          String headerValue=s.substring(col + 1, s.length()).trim();
          // Content-Type, Content-Length, Location and Status are handled specially and all other
          // headers are copied as given; a non-numeric Content-Length throws NumberFormatException
          // out of service.
          if(headerName.equalsIgnoreCase("Content-Type"))
          {
            response.setContentType(headerValue);
          }
          else if(headerName.equalsIgnoreCase("Content-Length"))
          {
            response.setContentLength(Integer.parseInt(headerValue));
          }
          else if(headerName.equalsIgnoreCase("Location"))
          {
            redirectLocation = headerValue;
          }
          else if(headerName.equalsIgnoreCase("Status"))
          {
            parseStatus(response, headerValue);
          }
          else
          {
            response.addHeader(headerName, headerValue);
          }
        }
        nLines++;
      }
      else if (i < 1024)
        buffer[i++] = (byte) c;
    }

    // Allow for the redirection of the CGI script.
    if(redirectLocation != null)
    {
      /* save headers and try to redirect */
      response.sendRedirect(redirectLocation);
      // With a Location header the client is redirected and the script's body is never copied; the
      // finally block still ends the process.
      inRaw.close();
      return;
    }

    /* OK, now put the contents of
       process input/error streams into body of the request. */
    OutputStream outServlet = response.getOutputStream();
    int bytes;
    while((bytes = inRaw.read(buffer)) != -1)
    {
      outServlet.write(buffer, 0, bytes);
    }
    try
    {
      // Joining the reader thread means stderr has been read to its end, or its read failed,
      // before it is appended after stdout in the body.
      errorReader.join();
    }
    catch(InterruptedException e)
    {
      // The interrupt flag is restored and whatever stderr was collected so far is still written.
      Thread.currentThread().interrupt();
    }
    InputStream errorCopy = new ByteArrayInputStream(errorBytes.toByteArray());
    while((bytes = errorCopy.read(buffer)) != -1)
    {
      outServlet.write(buffer, 0, bytes);
    }
    outServlet.flush();
    }
    finally
    {
      // The finally block destroys the process and closes its three streams on every exit from the
      // try, including the redirect return and exceptions.
      p.destroy();
      closeQuietly(outRaw);
      closeQuietly(inRaw);
      closeQuietly(errorRaw);
    }
  }

  /* Copies a process's stderr into a buffer on its own thread; PerlServlet uses it too */
  static Thread startErrorReader(final InputStream in,
    final ByteArrayOutputStream out)
  {
    // The thread copies until end of stream, and an IOException simply ends the copy; as a daemon
    // it cannot keep the JVM running.
    Thread t = new Thread()
    {
      public void run()
      {
        byte[] b = new byte[1024];
        int n;
        try
        {
          while((n = in.read(b)) != -1)
          {
            out.write(b, 0, n);
          }
        }
        catch(IOException e)
        {
          // stream closed
        }
      }
    };
    t.setDaemon(true);
    t.start();
    return t;
  }

  /**
   * Close failures are ignored so cleanup in the finally block reaches every stream.
   */
  private static void closeQuietly(Closeable c)
  {
    try
    {
      c.close();
    }
    catch(IOException e)
    {
      // ignore
    }
  }

  /**
   * Returns the real path for a given path. This handles all of the
   * calls for getRealPath based on various scenarios.
   */
  private String getRealPath(HttpServletRequest request, String path)
  {
    // With path info and no root, the path is resolved by the container below the servlet path;
    // with a root, a path climbing above it through .. gives null, and otherwise the root is
    // joined with the path after slashes become the platform separator. Without path info the path
    // is resolved as given.
    if(request.getPathInfo() != null)
    {
      if(this.root == null)
      {
        return request.getRealPath(request.getServletPath() + path);
      }
      else
      {
        if(leavesBase(path))
        {
          return null;
        }
        return this.root + path.replace('/', File.separatorChar);
      }
    }
    return request.getRealPath(path);
  }

  /**
   * Returns true if the given relative path climbs above its starting
   * folder through ".." segments.
   */
  private static boolean leavesBase(String path)
  {
    // Depth rises for each named segment and falls for each .. while . is ignored; splitting on
    // slash and the platform separator means empty segments never count. Example: a/../../b goes
    // 1, 0, -1 and returns true, while a/../b never drops below zero.
    int depth = 0;
    StringTokenizer tok = new StringTokenizer(path, "/" + File.separatorChar);
    while(tok.hasMoreTokens())
    {
      String segment = tok.nextToken();
      if(segment.equals(".."))
      {
        if(--depth < 0)
        {
          return true;
        }
      }
      else if(!segment.equals("."))
      {
        depth++;
      }
    }
    return false;
  }

  /**
   * Parses the status line and sets the status on the response.
   * @param response the response.
   * @param status the status line.
   */ 
  public void parseStatus(HttpServletResponse response, String status)
  {
    // Extract the status code end and the reason
    int statusCodeEnd;
    String reason;
    // The code is the text before the first space and the reason is the rest: 404 Not Found gives
    // 404 and Not Found, 302 gives 302 with a null reason, and a non-numeric code such as abc
    // leaves 200.
    if(status.indexOf(' ') < 0)
    {
      statusCodeEnd = status.length();
      reason = null;
    }
    else
    {
      statusCodeEnd = status.indexOf(' ');
      reason = status.substring(statusCodeEnd + 1);
    }
    
    // Extract the status code
    int code = HttpServletResponse.SC_OK;
    try
    {
      String codeStr = statusCodeEnd == status.length() ?
        status : status.substring(0, statusCodeEnd);
      code = Integer.parseInt(codeStr);
    }
    catch(NumberFormatException e)
    {
      // ignore that code
    }
 
    // Send back the status code and reason to the client
    response.setStatus(code, reason);
  }

  private Process launch(String [] commands, String[] environment,
    String directory)
    throws IOException
  {
    // Once a launch with a working directory has thrown NoSuchMethodException or an Error, not_1_3
    // stays set for this servlet and scripts run in the server's current directory.
    if(!this.not_1_3)
    {
      try
      {
        return launchWithWorkingDirectory(commands, environment, directory);
      }
      catch(NoSuchMethodException e)
      {
        // pre-1.3 JVM
        this.not_1_3 = true;
      }
      catch(Error e)
      {
        // pre-1.3 JVM
        this.not_1_3 = true;
      }
    }
    return Runtime.getRuntime().exec(commands, environment);
  }

  private Process launchWithWorkingDirectory(String [] commands,
    String[] environment, String directory)
    throws IOException, NoSuchMethodException
  {
    return Runtime.getRuntime().exec(commands, environment,
      new File(directory));
  }

}
