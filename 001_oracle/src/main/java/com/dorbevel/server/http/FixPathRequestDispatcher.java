/*
 * Answers a forward with a 301 redirect to the same path with a trailing slash, and hands includes
 * to the nested dispatcher. forward builds an absolute URL from the scheme, host, optional port,
 * context path, requestURI, '/' and the query string. The constructor sets only nested, so
 * application and requestURI must be assigned before forward is called; queryString is optional.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class FixPathRequestDispatcher implements RequestDispatcher
{
  ByteString        requestURI;
  HttpApplication   application;
  RequestDispatcher nested;
  ByteString        queryString;

  public FixPathRequestDispatcher(RequestDispatcher nested)
  {
    this.nested = nested;
  }

  public void forward(ServletRequest genericRequest, ServletResponse genericResponse) throws ServletException, IOException
  {
    ((HttpServletRequest)genericRequest).getSession(application.autoJoinSession);

    HttpServletRequest request = (HttpServletRequest)genericRequest;
    StringBuffer location = new StringBuffer();

    // For an AJP request the scheme comes from the request's own isSecure; otherwise it comes from
    // the site's secure flag.
    if (request instanceof AJPHttpServletRequest)
      location.append(((AJPHttpServletRequest)request).isSecure() ? "https://" : "http://");
    else
      location.append(this.application.site.secure ? "https://" : "http://");

    String host = request.getHeader("host");

    if (request instanceof AJPHttpServletRequest)
    {
      if (host == null)
        host = this.application.site.getHost();

      location.append(host);
    }
    else
    {
      if (host == null)
        host = this.application.site.getHost();

      if (host.indexOf(':') >= 0)
      {
        location.append(host);
      }
      else
      {
        location.append(host);

        if (((this.application.site.secure
              && this.application.site.posingAsPort != HttpServer.DEFAULT_HTTPS_PORT)
             || (!this.application.site.secure
                 && this.application.site.posingAsPort != HttpServer.DEFAULT_HTTP_PORT)))
        {
          location.append(':');
          location.append(this.application.site.posingAsPort);
        }
      }
    }

    if (this.application.contextPath != null)
      location.append(this.application.contextPath);

    // E.g. contextPath "/app", requestURI "/docs" and queryString "a=1" end with "/app/docs/?a=1".
    location.append(this.requestURI);
    location.append('/');

    if (queryString != null)
    {
      location.append('?');
      location.append(queryString);
    }

    HttpServletResponse response = (HttpServletResponse)genericResponse;

    response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
    response.setHeader("Location", location.toString());
  }

  public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException
  {
    nested.include(request, response);
  }

  /**
   * Reads the third-to-last and last characters as single major and minor digits: "HTTP/1.1" gives
   * 11 and returns true, while "HTTP/1.0" gives 10 and returns false. Strings shorter than 3, or
   * non-digits in those places, return false.
   */
  public static boolean is1_1OrAbove(String protocol)
  {
    if (protocol.length() < 3)
      return false;

    char cmajor = protocol.charAt(protocol.length() - 3);
    char cminor = protocol.charAt(protocol.length() - 1);

    if (cmajor < '0' || cmajor > '9' || cminor < '0' || cminor > '9')
      return false;

    return (10 * (cmajor - '0') + (cminor - '0')) >= 11;
  }
}
