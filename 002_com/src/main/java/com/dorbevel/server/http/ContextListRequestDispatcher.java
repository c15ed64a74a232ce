/*
 * Renders an HTML directory index of one path in the application's naming context. include lists
 * the entries under that path as a three-column table of link, size and modification time,
 * building the whole page in a buffer before writing it. forward first attaches the application to
 * the request and may create a session, then delegates to include. A NamingException from the
 * listing becomes a ServletException.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.util.LengthContainer;
import com.dorbevel.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContextListRequestDispatcher implements RequestDispatcher
{
  /**
   * A DateFormat is not thread-safe, so its shared use below is synchronized on the instance.
   */
  private static DateFormat dateFormat = DateFormat.getDateTimeInstance();
  private ContextHttpApplication application;
  private String path;

  public ContextListRequestDispatcher(ContextHttpApplication application, String path)
  {
    this.application = application;
    this.path = path;
  }

  public void include(ServletRequest genericRequest, ServletResponse genericResponse)
    throws IOException, ServletException
  {
    try
    {
      HttpServletRequest request = (HttpServletRequest)genericRequest;
      HttpServletResponse response = (HttpServletResponse)genericResponse;
      Context context = application.getConfig().getContext();
      response.setContentType("text/html");

      String requestURI = path;
      // When path lacks a trailing slash, a slash is inserted before each entry name in the links.
      // With context path "/app" and path "/docs", entry readme links to "/app/docs/readme". With
      // path "", it links to "/app/readme".
      boolean appendDelimeter = ! requestURI.endsWith("/");

      String contextPath = request.getContextPath();

      // A missing context path is treated as empty when the links are built.
      if (contextPath == null)
        contextPath = "";

      NamingEnumeration entries = context.list(path);
      StringBuffer result = new StringBuffer();

      response.setContentType("text/html");

      result.append("<HTML><HEAD><TITLE>");
      result.append("Index of ");
      // An empty path is shown as "/", so the root title reads "Index of /app/".
      result.append(escapeHtml(request.getContextPath() + (requestURI.length() == 0 ? "/" : requestURI)));
      result.append("</TITLE></HEAD><BODY>");
      result.append("<H1>Index of ");
      result.append(escapeHtml(request.getContextPath() + (requestURI.length() == 0 ? "/" : requestURI)));
      result.append("</H1>");
      result.append("<TABLE COLS=3>");

      // At the root, the WEB-INF entry is hidden from the listing.
      boolean isRoot = path.equals("");

      String fullRoot = contextPath + path;
      while (entries.hasMoreElements())
      {
        NameClassPair pair = (NameClassPair)entries.next();

        if (isRoot && pair.getName().equals("WEB-INF"))
          continue;

        String fullPath = fullRoot + '/' + pair.getName();
        boolean directory = false;

        // An entry counts as a directory when its class name loads and is a Context type. Any
        // class that cannot be loaded is shown as a file.
        try
        {
          if (Context.class.isAssignableFrom(Class.forName(pair.getClassName())))
            directory = true;
        }
        catch (Throwable ignored)
        {
        }

        result.append("<TR><TD WIDTH=150><A HREF=\"");
        result.append(escapeHtml(fullRoot));

        if (appendDelimeter)
          result.append('/');

        // Percent-encodes only %, space, # and ? in the link, replacing % first so the escapes
        // added afterwards are not re-encoded. For example, "a b#1" becomes "a%20b%231".
        result.append(escapeHtml(StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(pair.getName(), '%', "%25"), ' ', "%20"), '#', "%23"), '?', "%3F")));

        // Directory links end in "/".
        if (directory)
          result.append('/');


        result.append("\">");
        result.append(escapeHtml(pair.getName()));
        result.append("</A></TD><TD WIDTH=100 ALIGN=RIGHT>");

        if (!directory)
        {
          // The size comes from the context's own length lookup when it offers one. Otherwise the
          // entry is looked up as a byte array. Any failure leaves the size at 0.
          long length = 0;
          try
          {
            if (context instanceof LengthContainer)
            {
              length = ((LengthContainer)context).getLength((path.equals("") ? pair.getName() : path + '/' + pair.getName()));
            }
            else
            {
              length = ((byte[])context.lookup((path.equals("") ? pair.getName() : path + '/' + pair.getName()))).length;
            }
          }
          catch (Throwable t)
          {
          }

          // Rounds up to whole kilobytes of 1000 bytes: 0 shows 0kB, 1 and 1000 show 1kB, and 1001
          // shows 2kB.
          result.append((length + 999L) / 1000L);
          result.append("kB");
        }

        result.append("</TD><TD WIDTH=200 ALIGN=RIGHT>");

        // The date column is filled only for contexts that track modification times. Otherwise, or
        // on any error, the cell stays empty.
        long lastModified = 0;
        try
        {
          if (context instanceof LastModifiedContainer)
          {
            Date modified = new Date(((LastModifiedContainer)context).getLastModified((path.equals("") ? pair.getName() : path + '/' + pair.getName())));
            synchronized (dateFormat)
            {
              result.append(dateFormat.format(modified));
            }
          }
        }
        catch (Throwable t)
        {
        }

        result.append("</TD></TR>");
      }

      result.append("</TABLE></BODY></HTML>");

      // Nothing is written until the page is complete, so a NamingException while reading the
      // entries sends no partial table.
      PrintWriter output = response.getWriter();


      output.print(result.toString());
      output.flush();
    }
    catch (NamingException e)
    {
      throw new ServletException("NamingException", e);
    }
  }

  /**
   * Escapes the five HTML-special characters, including both kinds of quote, so the result can sit
   * inside a quoted attribute value.
   */
  private static String escapeHtml(String s)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void forward(ServletRequest genericRequest, ServletResponse genericResponse)
    throws IOException, ServletException
  {
    // Only the server's own request type gets the application set. For other request types, the
    // cast fails and this step is skipped.
    try
    {
      ((DorbevelHttpServletRequest)genericRequest).application = application;
    }
    catch (ClassCastException ignored)
    {
    }

    // With autoJoinSession on, a session is created before the page is rendered.
    if (application.autoJoinSession)
      ((HttpServletRequest)genericRequest).getSession(true);

    include(genericRequest, genericResponse);
  }
}
