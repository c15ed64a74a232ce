/*
 * Renders an HTML index of the directory given at construction, with a parent link plus a name,
 * size and modification date for each entry. forward prepares the request and then delegates to
 * include, which builds the whole page in a buffer and writes it in one go. WEB-INF is refused as
 * a request path and hidden as an entry of the application root.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Date;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 ** Writes an HTML listing of a directory.
 */
class DirectoryRequestDispatcher
  implements RequestDispatcher
{
  /** Shared date format. DateFormat is not thread-safe, so every use is synchronized on it. */
  private static DateFormat dateFormat =
    DateFormat.getDateTimeInstance ();


  /**
   * appRoot controls whether a WEB-INF entry is skipped in the listing.
   */
  private File file;
  private HttpApplication application;
  private boolean        appRoot;

  // Constructor ---------------------------------------------------
  public DirectoryRequestDispatcher (File file, HttpApplication application, boolean appRoot)
  {
    this.file = file;
    this.application = application;
    this.appRoot     = appRoot;
  }


  // Implementation ------------------------------------------------
  public void include (ServletRequest genericRequest, ServletResponse genericResponse)
    throws IOException, ServletException
  {
    HttpServletRequest  request  = (HttpServletRequest) genericRequest;
    HttpServletResponse response = (HttpServletResponse) genericResponse;

    //
    //  Response character encoding support.
    //
    if (request.getCharacterEncoding () != null)
    {
      response.setContentType ("text/html;charset=" + request.getCharacterEncoding ());
    }
    else
    {
      response.setContentType ("text/html;");
    }


    String requestURI;

    try
    {
      requestURI = request.getRequestURI ();
    }
    catch (ClassCastException classCastEx)
    {
      // Falls back to the servlet path if reading the request URI throws ClassCastException.
      requestURI = request.getServletPath ();
    }

    // Rejects a listing of /WEB-INF or anything below it under the context path.
    if (requestURI.indexOf ("/WEB-INF") != -1 && (requestURI.substring (request.getContextPath ().length ()).equals ("/WEB-INF") || requestURI.substring (request.getContextPath ().length ()).startsWith ("/WEB-INF/")))
    {
      //  Requests to WEB-INF result in a "not found" error.
      response.sendError (HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    // Without a trailing slash, entry links need a '/' inserted, e.g. "/docs" and "a.txt" give
    // "/docs/a.txt".
    boolean append   = ! requestURI.endsWith ("/");
    boolean root     = requestURI.equals ("/");

    File [] files = file.listFiles ();

    StringBuffer buffer = new StringBuffer ();

    response.setContentType ("text/html");

    buffer.append ("<HTML><HEAD><TITLE>Index of ");
    buffer.append (escapeHtml (URLDecoder.decode( requestURI)));
    buffer.append ("</TITLE></HEAD><BODY>");
    buffer.append ("<H1>Index of ");
    buffer.append (escapeHtml (URLDecoder.decode( requestURI)));
    buffer.append ("</H1>");
    buffer.append ("<TABLE COLS=3>");

    // Spaces are encoded only after the decoded URI was used for the title and heading, so the
    // page shows readable text while the links use the encoded form.
    requestURI = StringUtils.replace (requestURI, ' ', "%20");

    if (!root)
    {
      String uri      = requestURI;

      // Parent link: "/docs/sub/" loses its trailing slash to "/docs/sub" and is then cut after
      // the last slash, giving "/docs/".
      if (false==append) uri = uri.substring (0, uri.length () - 1);

      uri = uri.substring (0, uri.lastIndexOf ("/")+1);

      buffer.append ("<TR><TD WIDTH=150><A HREF=\"");
      buffer.append (escapeHtml (uri));
      buffer.append ("\">..</A></TD><TD WIDTH=100 ALIGN=RIGHT></TD><TD WIDTH=200 ALIGN=RIGHT></TD></TR>");
    }

    for (int i=0;i<files.length;i++)
    {
      if (this.appRoot && files[i].getName ().equals ("WEB-INF")) continue;

      boolean isDirectory = files[i].isDirectory ();

      buffer.append ("<TR><TD WIDTH=150><A HREF=\"");
      buffer.append (escapeHtml (requestURI));

      if (append) buffer.append ('/');

      // '%' is encoded first so that escapes added later are not encoded again, e.g. "a b%.txt"
      // becomes "a b%25.txt" and then "a%20b%25.txt".
      buffer.append (escapeHtml (StringUtils.replace (StringUtils.replace (StringUtils.replace (StringUtils.replace (files[i].getName (), '%', "%25"), ' ', "%20"), '#', "%23"), '?', "%3F")));

      if (isDirectory) buffer.append ('/');

      buffer.append ("\">");
      buffer.append (escapeHtml (files[i].getName ()));
      buffer.append ("</A></TD><TD WIDTH=100 ALIGN=RIGHT>");

      if (!isDirectory)
      {
        // Rounds up to units of 1000 bytes: 0 gives 0kB, 1 and 1000 give 1kB, and 1001 gives 2kB.
        buffer.append ((files[i].length ()+999)/1000);
        buffer.append ("kB");
      }

      buffer.append ("</TD><TD WIDTH=200 ALIGN=RIGHT>");
      synchronized (dateFormat)
      {
        buffer.append (dateFormat.format (new Date (files[i].lastModified ())));
      }
      buffer.append ("</TD></TR>");
    }

    buffer.append ("</TABLE></BODY></HTML>");

    PrintWriter out = response.getWriter ();

    out.print (buffer.toString ());

    out.flush ();
  }


  /**
   * The application is set only when the request is a DorbevelHttpServletRequest; other request
   * types skip it through the caught ClassCastException.
   */
  public void forward (ServletRequest genericRequest, ServletResponse genericResponse)
    throws IOException, ServletException
  {
    try
    {
      ((DorbevelHttpServletRequest)genericRequest).application = application;
    }
    catch (ClassCastException ccException)
    {
    }

    // Creates a session before listing when the application has autoJoinSession set.
    if (application.autoJoinSession)
    {
      ((HttpServletRequest)genericRequest).getSession (true);
    }

    include (genericRequest, genericResponse);
  }


  // Escapes text so it can be placed in HTML content or attribute values
  private static String escapeHtml (String text)
  {
    // Null passes through as null so that callers need no separate check.
    if (text == null) return null;

    StringBuffer escaped = new StringBuffer (text.length ());

    for (int i=0;i<text.length ();i++)
    {
      char c = text.charAt (i);

      switch (c)
      {
        case '&':  escaped.append ("&amp;");  break;
        case '<':  escaped.append ("&lt;");   break;
        case '>':  escaped.append ("&gt;");   break;
        case '"':  escaped.append ("&quot;"); break;
        case '\'': escaped.append ("&#39;");  break;
        default:   escaped.append (c);
      }
    }

    return escaped.toString ();
  }
}
