/*
 * Presents one HTTP application to servlet code as both a ServletContext and an
 * HttpSessionContext. Nearly every context call is forwarded to the bound HttpApplication.
 * getContext and the request-information switch come from the owning HttpSite instead.
 * Session-context lookups report no sessions: getIds yields an empty enumeration and getSession
 * returns null. All logging overloads end in the application's one- or two-argument log, and the
 * four-argument form can first append the current request's headers.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.util.ByteString;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class HttpApplicationBinding
  implements javax.servlet.http.HttpSessionContext,
             javax.servlet.ServletContext
{
   /**
    * Owning site, used to resolve other applications by path, to log lookup failures and to read
    * the logRequestInfo switch.
    */
   private HttpSite               site;

   String name;
   /**
    * Context path of the bound application; null stands for the root and makes getContextPath
    * return the empty string.
    */
   ByteString root;

   /**
    * Target of nearly all delegated calls; it must be set before any delegating method runs, since
    * none of them checks it for null.
    */
   private HttpApplication         application;

   public ServletContext getContext( String uriPath)
   {
      // The site resolves the application from the whole URI path. An InstantiationException is
      // logged through the site and rethrown unchecked with only its message kept, because
      // ServletContext.getContext cannot declare checked exceptions.
      try {
         return site.getApplication( new ByteString( uriPath));
      } catch (InstantiationException e) {
         site.log( "Error initializing application for "+uriPath+": "+e.getMessage());
         throw new RuntimeException( e.getMessage());
      }
   }

   /**
    * Reports the Servlet API level as a fixed 2.3: major 2 here, minor 3 below.
    */
   public int getMajorVersion() {
      return 2;
   }

   public int getMinorVersion() {
      return 3;
   }

   public String getMimeType( String fileName)
   {
      return application.getMimeType( fileName);
   }

   public URL getResource( String name) throws java.net.MalformedURLException
   {
      return application.getResource( name);
   }

   public URL getResource( String name, Locale locale)
   {
      return application.getResource( name, locale);
   }

   public InputStream getResourceAsStream( String name)
   {
     return application.getResourceAsStream( name);
   }

   public InputStream getResourceAsStream( String name,
                                           Locale locale)
   {
     return application.getResourceAsStream( name, locale );
   }

   public RequestDispatcher getRequestDispatcher( String uriPath)
   {
      return application.getRequestDispatcher( uriPath);
   }

   // HttpSessionContext

  public Enumeration getIds()
  {
    // No session IDs are ever listed through this context.
    return Collections.enumeration(Collections.EMPTY_LIST);
  }

  // ServletContext

  public String getInitParameter(String name) {
    return application.getInitParameter (name);
  }


  public Enumeration getInitParameterNames() {
    return application.getInitParameterNames();
  }

  public Servlet getServlet(String name) {
    return null;
  }

  public Enumeration getServlets() {
    return null;
  }

  public Enumeration getServletNames() {
    return null;
  }

  public void log(String message) {
    application.log(message);
  }

  public void log(Exception exception, String message) {
    // Only reorders the arguments, so both overloads end in the application's log(String,
    // Throwable).
    log(message, exception);
  }

  public void log(String message, Throwable throwable) {
    application.log (message, throwable);
  }

  /**
   * Builds the final log line in three steps. With no request passed, it falls back to the one
   * held by the current thread's HTTP handler. It appends that request's formatted headers if the
   * site asks for request info. It then picks the plain or the throwable log depending on whether
   * throwable is null.
   */
  public void log (String message, Throwable throwable, DorbevelHttpServletRequest request )
  {
    String requestInfo = null;

    if (request == null)
    {
      try
      {
        // This works only when the caller runs on an ApplicationServerThread that has a handler.
        // The ClassCastException or NullPointerException raised otherwise is swallowed, leaving
        // request null, so the message is logged without request details.
        request = ((ApplicationServerThread) Thread.currentThread ()).httpHandler.request;
      }
      catch (Throwable e)
      {
        // ignore
      }
    }


    if (request != null && site.logRequestInfo)
    {
      StringBuffer requestInfoBuffer = new StringBuffer ();

      // The two CRLFs set the header dump apart from the message text, which is followed by a
      // "Request information:" line, the headers and a final CRLF.
      requestInfoBuffer.append ("\r\n\r\nRequest information:\r\n");
      requestInfoBuffer.append (request.getHeadersFormatted ());
      requestInfoBuffer.append ("\r\n");

      message = message+requestInfoBuffer.toString ();
    }

    if (throwable == null)
      log (message);
    else log (message, throwable);
  }

  public String getRealPath(String path) {
    return application.getRealPath (path);
  }

  public String getServerInfo() {
    return "Oracle9iAS (9.0.3.0.0) Containers for J2EE";
  }


  public Object getAttribute(String name) {
    return application.getAttribute (name);
  }


  public void setAttribute(String name, Object object) {
    application.setAttribute (name, object);
  }

  public Enumeration getAttributeNames() {
    return application.getAttributeNames();
  }

  public RequestDispatcher getNamedDispatcher(String name) {
    return application.getNamedDispatcher (name);
  }


  public void removeAttribute(String name) {
    application.removeAttribute(name);
  }

  /**
   * Sessions cannot be looked up through this context; every ID yields null.
   */
  public HttpSession getSession( String sessionId )
  {
    return null;
  }

  public Set getResourcePaths(String path)
  {
    return application.getResourcePaths (path);
  }

  /** Returns the servlet context name of the bound application.
   */
  public String getServletContextName()
  {
    return application.getServletContextName ();
  }

   /**
    * The context path of the bound application, "" for the root.
    */
   public String getContextPath()
   {
      return root == null ? "" : root.toString();
   }
}
