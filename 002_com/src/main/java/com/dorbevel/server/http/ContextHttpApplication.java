package com.dorbevel.server.http;

import com.dorbevel.server.Application;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.OutputStream;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A web application whose resources are the entries of its configuration's naming context: each
 * resource is bound as a byte[] under its path within the application, without leading '/'.
 */
public class ContextHttpApplication extends HttpApplication
{
  public ContextHttpApplication(Application application, HttpSite site, HttpApplicationConfig config,
                                String contextPath, String modulePath, boolean shared)
    throws InstantiationException
  {
    super(application, site, config, contextPath, modulePath, shared);
  }

  /**
   * Writes a resource as a response or as an include. The bytes come from info, or, without
   * info, from the context entry of the request URI. An include writes the body only; a
   * forward also sets the length and last-modified headers, and a HEAD request gets the
   * headers only.
   */
  public void include(ServletRequest genericRequest, ServletResponse genericResponse,
                      ByteString requestURI, boolean include, ResourceInformation info)
    throws ServletException, IOException
  {
    HttpServletRequest request = (HttpServletRequest)genericRequest;
    HttpServletResponse response = (HttpServletResponse)genericResponse;

    byte[] data;
    int offset;
    int length;
    long modifiedDate = 0;
    if (info != null)
    {
      data = info.data;
      offset = info.offset;
      length = info.length;
      modifiedDate = info.modifiedDate;
    }
    else
    {
      data = lookupResource(requestURI.toString());
      if (data == null)
      {
        if (!include)
          response.sendError(HttpServletResponse.SC_NOT_FOUND, requestURI.toString());
        return;
      }
      offset = 0;
      length = data.length;
    }

    if (!include)
    {
      response.setContentLength(length);
      if (modifiedDate > 0)
        response.setDateHeader("Last-Modified", modifiedDate);
      if ("HEAD".equals(request.getMethod()))
        return;
    }

    OutputStream out;
    try
    {
      out = response.getOutputStream();
    }
    catch (IllegalStateException e)
    {
      // a writer is already in use: the bytes go through it in the response encoding
      response.getWriter().write(new String(data, offset, length, response.getCharacterEncoding()));
      return;
    }
    out.write(data, offset, length);
  }

  /**
   * The bytes bound in the context under the URI (the context path and leading '/' removed), or
   * null when there are none.
   */
  private byte[] lookupResource(String uri)
  {
    String contextPath = getContextPath();
    if (contextPath != null && contextPath.length() > 0 && uri.startsWith(contextPath))
      uri = uri.substring(contextPath.length());
    while (uri.startsWith("/"))
      uri = uri.substring(1);
    try
    {
      Object o = getConfig().getContext().lookup(uri);
      return o instanceof byte[] ? (byte[])o : null;
    }
    catch (NamingException e)
    {
      return null;
    }
  }
}
