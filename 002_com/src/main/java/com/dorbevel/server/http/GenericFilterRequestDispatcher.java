/*
 * Puts an application's filter chain in front of another RequestDispatcher. getRequestDispatcher
 * asks the request for the chain that matches a URI, and returns the wrapped dispatcher unchanged
 * when there is none. include and forwardInternal swap the application, URI and fetch-status
 * fields on the Dorbevel request and response. invoke then runs the chain with the thread's
 * context container set to this application and this object registered as the request's
 * post-filter servlet. As a Servlet, service hands the call to the wrapped dispatcher, using
 * include for included requests and forward otherwise.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.util.ByteString;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

class GenericFilterRequestDispatcher
  implements RequestDispatcher, Servlet
{
  static final ByteString EMPTY_BYTESTRING = new ByteString("");

  /**
   * Only application is checked for null; the other arguments are stored as given.
   */
  public GenericFilterRequestDispatcher(HttpApplication application,
                                 FilterChain firstFilter,
                                 RequestDispatcher wrappedDispatcher,
                                 ByteString requestURI)
  {
    if (application == null)
      throw new NullPointerException("application was null");

    this.application = application;
    this.firstFilter = firstFilter;
    this.wrappedDispatcher = wrappedDispatcher;
    this.requestURI = requestURI;
  }


  /**
   * Works only on an ApplicationServerThread; on any other thread the cast throws
   * ClassCastException.
   */
  public DorbevelHttpServletRequest  getThreadRequest()
  {
    ApplicationServerThread thread = (ApplicationServerThread) Thread.currentThread();
    return thread.httpHandler.request;
  }

  public DorbevelHttpServletResponse getThreadResponse()
  {
    ApplicationServerThread thread = (ApplicationServerThread) Thread.currentThread();
    return thread.httpHandler.response;
  }

  /**
   * Wrapped arguments are replaced by the thread's Dorbevel objects for the bookkeeping, but
   * invoke still gets the original arguments. Example: with application A and originalApplication
   * O on entry, the filters run with this.application and originalApplication A, and afterwards A
   * and O are back.
   */
  public void include(ServletRequest request, ServletResponse response)
  throws ServletException, IOException
  {
    HttpApplication previousApplication = this.application;
    byte previousInputFetchStatus  = 0;
    byte previousFetchStatus = 0;
    byte previousOutputFetchStatus = 0;

    DorbevelHttpServletRequest req = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest) request : getThreadRequest();
    DorbevelHttpServletResponse res = (response instanceof DorbevelHttpServletResponse) ? (DorbevelHttpServletResponse) response : getThreadResponse();

    previousApplication = req.originalApplication;
    req.originalApplication = req.application;
    req.application = application;

    previousInputFetchStatus  = req.inputFetchStatus;
    previousFetchStatus = res.outputFetchStatus;
    previousOutputFetchStatus = res.outputFetchStatus;

    // Both fetch statuses start at 0 for the included resource, and the finally block restores
    // them.
    res.outputFetchStatus = 0;
    req.inputFetchStatus  = 0;

    try
    {
      invoke(request, response);
    }
    finally
    {
      // The writer is flushed both before and after the fields are restored, and only when the
      // response has a current writer.
      if (res.getCurrentWriter() != null)
        res.writer.flush();

      res.outputFetchStatus = previousOutputFetchStatus;
      req.inputFetchStatus  = previousInputFetchStatus;
      res.outputFetchStatus = previousFetchStatus;
      req.application = req.originalApplication;
      req.originalApplication  = previousApplication;

      if (res.getCurrentWriter() != null)
        res.writer.flush();
    }
  }

  /**
   * A non-HTTP response is rejected with a ServletException instead of a ClassCastException.
   */
  public void forward(ServletRequest request, ServletResponse genericResponse)
  throws ServletException, IOException
  {
    HttpServletResponse response;
    try
    {
      response  = (HttpServletResponse) genericResponse;
    }
    catch (ClassCastException e)
    {
      throw new ServletException("This resource only accepts HttpServletResponse instances");
    }

    forwardInternal(request, response);
  }


  /**
   * Points the request at this dispatcher's URI, servlet path, path info and application before
   * the filters run. Afterwards only requestURI is put back, and only when the old value was
   * non-null; the other fields keep the values set here.
   */
  public void forwardInternal(ServletRequest request, HttpServletResponse response)
  throws ServletException, IOException
  {
    DorbevelHttpServletRequest req = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest) request : getThreadRequest();
    DorbevelHttpServletResponse res = (response instanceof DorbevelHttpServletResponse) ? (DorbevelHttpServletResponse) response : getThreadResponse();
    ByteString includeRequestURI = req.requestURI;

    req.requestURI = this.requestURI;
    res.outputFetchStatus = 0;

    req.servletPath = this.servletPath;
    req.pathInfo = this.pathInfo;
    req.application = this.application;

		// Default content type when none has been set
		if (res.contentTypeHeader == null && res.contentType == null)
		{
			res.setContentType("text/plain");
		}

    try
    {
      invoke(request, response);
    }
    finally
    {
			if (includeRequestURI != null)
				req.requestURI = includeRequestURI;
    }
  }

  /**
   * The post-filter fields are set on the thread's request, not on the argument. The nested
   * finally blocks restore them, and then the context container, even when a filter throws.
   */
  private void invoke(ServletRequest request, ServletResponse response)
    throws IOException, ServletException
  {
    ApplicationServerThread thread = (ApplicationServerThread) Thread.currentThread();

    ContextContainer previousContainer = thread.state.contextContainer;

    thread.state.contextContainer = this.application;

      DorbevelHttpServletRequest dorbevelRequest = getThreadRequest();
      try
      {
        Servlet previousServlet = dorbevelRequest.currentPostFilterServlet;
        FileRequestDispatcher previousFile = dorbevelRequest.currentPostFilterFile;
        try
        {
          // Clears the file slot while this dispatcher is the current post-filter target.
          dorbevelRequest.currentPostFilterServlet = this;
          dorbevelRequest.currentPostFilterFile    = null;

          this.firstFilter.doFilter(request, response);
        }
        finally
        {
          dorbevelRequest.currentPostFilterServlet = previousServlet;
          dorbevelRequest.currentPostFilterFile = previousFile;
        }
      }
      finally
      {
        thread.state.contextContainer = previousContainer;
      }
    }

    public String toString()
    {
      return "Filtered " + this.wrappedDispatcher;
    }

    private HttpApplication         application;
    private FilterChain             firstFilter;
    private RequestDispatcher       wrappedDispatcher;

    /**
     * Package-private. servletPath and pathInfo are not assigned in this class, and
     * forwardInternal copies them to the request as they are, null included.
     */
    ByteString requestURI;
    ByteString servletPath;
    ByteString pathInfo;

    public HttpApplication getApplication()
    {
      return application;
    }

    /**
     * Rejects null just as the constructor does, so application stays non-null for invoke and
     * include.
     */
    public void setApplication(HttpApplication application)
    {
      if (application == null)
        throw new NullPointerException("application was null");

      this.application = application;
    }

    //- Servlet methods

    public void init(ServletConfig config)
    {}

    /**
     * Chooses include or forward from the thread's request, not from the request argument.
     */
    public void service(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
    {
      DorbevelHttpServletRequest threadRequest = getThreadRequest();
      if (threadRequest.isIncluded())
        wrappedDispatcher.include(request, response);
      else
        wrappedDispatcher.forward(request, response);
    }

    public String getServletInfo()
    {
      return "";
    }

    public void destroy()
    {}

    public ServletConfig getServletConfig()
    {
      return null;
    }

    /**
     * request must be non-null. A null chain from getFilter means no filter applies, and wrapped
     * is returned as is. Otherwise a new dispatcher wraps it with that chain and URI.
     */
    static public RequestDispatcher getRequestDispatcher(HttpApplication     application,
                                                         DorbevelHttpServletRequest request,
                                                         ByteString                 requestURI,
                                                         RequestDispatcher          wrapped)
      throws ServletException
    {
      if (request == null)
        throw new NullPointerException("request was null");

      FilterChain first = request.getFilter(requestURI,
                                          null);

      if (first == null)
        return wrapped;

      return new GenericFilterRequestDispatcher(application,
                                         first,
                                         wrapped,
                                         requestURI);
    }
}
