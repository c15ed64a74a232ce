/*
 * Implements the JSP page context for one page run: it holds the servlet, request, response,
 * optional session and application context, keeps page-scope attributes in a lazily created map,
 * and resolves names across the four scopes. `initialize` must run before any other call.
 * `release` drops the per-request references but keeps the writers, so a later `initialize` can
 * reuse them. Output goes to a base writer plus a stack of body-content writers driven by
 * `pushBody` and `popBody`; `getOut`, `forward` and `include` all act on the top of that stack.
 * Failures are routed through `handlePageThrowable`, which dispatches to the page's error page
 * with the standard servlet error attributes, or hands the throwable to the response.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.BodyContent;

import oracle.oc4j.security.OC4JRuntimePermission;
import oracle.oc4j.security.OC4JSecurity;

import org.apache.commons.el.ExpressionEvaluatorImpl;
import org.apache.commons.el.VariableResolverImpl;

public class DorbevelPageContext extends PageContext
{
  // Predefined attributes hashcodes

  private final static int APPLICATION_HASH
    = PageContext.APPLICATION.hashCode();

  private final static int PAGE_HASH
    = PageContext.PAGE.hashCode();

  private final static int CONFIG_HASH
    = PageContext.CONFIG.hashCode();

  private final static int REQUEST_HASH
    = PageContext.REQUEST.hashCode();

  private final static int RESPONSE_HASH
    = PageContext.RESPONSE.hashCode();

  private final static int EXCEPTION_HASH
    = PageContext.EXCEPTION.hashCode();

  private final static int OUT_HASH
    = PageContext.OUT.hashCode();

  private final static int PAGECONTEXT_HASH
    = PageContext.PAGECONTEXT.hashCode();

  private final static int SESSION_HASH
    = PageContext.SESSION.hashCode();

  /**
   * Shortest and longest length among the nine predefined attribute names, set by the static block
   * below; `getPredefinedAttribute` uses them to reject most keys by length before hashing.
   */
  private final static int MIN_LENGTH;

  private final static int MAX_LENGTH;

  private static OC4JRuntimePermission sideChannelPermission
      = OC4JSecurity.getRuntimePermission(
              "sidechannel.com.dorbevel.server.http.DorbevelPageContext");

  static {
    // Collects the length of each of the nine predefined names and sorts them, so the first
    // element is the minimum and the last is the maximum.
    ArrayList ar = new ArrayList();
    ar.add(new Integer(PageContext.APPLICATION.length()));
    ar.add(new Integer(PageContext.PAGE.length()));
    ar.add(new Integer(PageContext.CONFIG.length()));
    ar.add(new Integer(PageContext.REQUEST.length()));
    ar.add(new Integer(PageContext.RESPONSE.length()));
    ar.add(new Integer(PageContext.EXCEPTION.length()));
    ar.add(new Integer(PageContext.OUT.length()));
    ar.add(new Integer(PageContext.PAGECONTEXT.length()));
    ar.add(new Integer(PageContext.SESSION.length()));

    Collections.sort(ar);

    MIN_LENGTH = ((Integer)ar.get(0)).intValue();
    MAX_LENGTH = ((Integer)ar.get(ar.size() - 1)).intValue();
  }

  /**
   * Maps the nine implicit-object names to this page's current objects; any other key gives null,
   * and so does a matching name whose object is null, such as the session when the page has none.
   */
  private Object getPredefinedAttribute(String key)
  {
    int keyLength = key.length();

    if (keyLength < MIN_LENGTH || keyLength > MAX_LENGTH)
      return null;

    int keyHash = key.hashCode();

    // The hash comparison is a cheap pre-check before the full equals.

    if (keyHash == APPLICATION_HASH 
        && key.equals(PageContext.APPLICATION)) { 
      return context;

    } else if (keyHash == PAGE_HASH 
               && key.equals(PageContext.PAGE)) { 
      return servlet;

    } else if (keyHash == CONFIG_HASH 
               && key.equals(PageContext.CONFIG)) { 
      return getServletConfig();

    } else if (keyHash == REQUEST_HASH 
               && key.equals(PageContext.REQUEST)) { 
      return request;

    } else if (keyHash == RESPONSE_HASH 
               && key.equals(PageContext.RESPONSE)) { 
      return response;

    } else if (keyHash == EXCEPTION_HASH 
               && key.equals(PageContext.EXCEPTION)) { 
      return getException();

    } else if (keyHash == OUT_HASH 
               && key.equals(PageContext.OUT)) { 
      return getOut();

    } else if (keyHash == PAGECONTEXT_HASH 
               && key.equals(PageContext.PAGECONTEXT)) { 
      return this;

    } else if (keyHash == SESSION_HASH
               && key.equals(PageContext.SESSION)) { 
      return session;
    } else
      return null;
  }

  /**
   * Search order is predefined names, page map, request, session (only if present), then
   * application, and the first non-null value wins; since the page lookup goes through
   * getAttribute, an implicit-object name always shadows a same-named attribute in any scope.
   */
  public Object findAttribute(String key)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    if (key == "")
      return null;

    Object attribute = getPredefinedAttribute(key);

    if (attribute != null)
      return attribute;

    attribute = this.getAttribute(key);

    if (attribute != null)
      return attribute;

    attribute = this.request.getAttribute(key);

    if (attribute != null)
      return attribute;

    if (this.session != null) {
      attribute = this.session.getAttribute(key);

      if (attribute != null)
        return attribute;
    }

    return this.context.getAttribute(key);
  }

  /**
   * A request or response that is not an HttpServletRequest or HttpServletResponse fails here with
   * ClassCastException. The Dorbevel-typed references are kept only when the concrete type
   * matches; otherwise they are null and later code falls back to the thread-bound request or
   * response.
   */
  public void initialize(Servlet servlet,
                         ServletRequest request,
                         ServletResponse response,
                         String errorPageURL,
                         boolean needsSession,
                         int bufferSize,
                         boolean autoFlush)
    throws IOException, IllegalStateException, IllegalArgumentException
  {
    this.servlet = servlet;

    if (request instanceof DorbevelHttpServletRequest) {
      dorbevelRequest = (DorbevelHttpServletRequest)request;
      this.request = dorbevelRequest;

    } else {
      this.request = (HttpServletRequest) request;
      dorbevelRequest = null;
    }

    if (response instanceof DorbevelHttpServletResponse) {
      dorbevelResponse = (DorbevelHttpServletResponse)response;
      this.response = dorbevelResponse;

    } else {
      this.response = (HttpServletResponse)response;
      dorbevelResponse = null;
    }

    this.needsSession = needsSession;
    this.errorPageURL = errorPageURL;

    this.context = servlet.getServletConfig().getServletContext();   
    
    // These defaults hold for a context that is not an HttpApplication; in that case printNullStr
    // keeps whatever value it already had.
    boolean isISO8859Convert = true;
    if (context instanceof HttpApplication) {
      printNullStr = ((HttpApplication) context).jspPrintNull;
      isISO8859Convert = ((HttpApplication) context).iso8859Convert;
    }
    
    
    // The base writer is created once and re-initialized on later runs, because release resets it
    // but never discards it.
    if (out == null)
      this.out = new DorbevelJSPWriter(this, bufferSize, autoFlush, printNullStr, isISO8859Convert);
    else
      this.out.initialize(bufferSize, autoFlush, printNullStr, isISO8859Convert);

    // When needsSession is false the session stays null, so every session-scope operation below
    // throws IllegalStateException.
    if (needsSession)
      this.session = this.request.getSession();
  }

  /**
   * Reads the current response encoding and pushes it to the base writer only when it differs from
   * the last value pushed, so repeated pushBody calls with an unchanged encoding do not reset the
   * writer.
   */
  private void setCharSetFromResponse()
  {
    if (dorbevelResponse != null)
      charSet = dorbevelResponse.getCharacterEncoding();

    else
      charSet = DorbevelHttpServletResponse
                  .getThreadResponse().getCharacterEncoding();

    if (lastCharSet == null || !lastCharSet.equals(charSet)) {
      out.setCharSet(charSet);
      lastCharSet = charSet;
    }
  }

  /**
   * A relative path is resolved against the directory of the current URI, using the included URI
   * while inside an include. For example, context path "/app", URI "/app/dir/p.jsp" and path
   * "x.jsp" give "/dir/x.jsp". Buffered output of the current writer is discarded before
   * dispatching.
   */
  public void forward(String path)
    throws IOException, ServletException
  { 
    // preparing path

    if (!path.startsWith("/")) { // relative path

      String cp = (String) request.getAttribute("javax.servlet.include.request_uri");

      if (cp == null) // not an inclusion
        cp = this.request.getRequestURI();

      String contextPath = request.getContextPath();
      int lastSlash = cp.lastIndexOf('/');
      cp = cp.substring(contextPath.length(), lastSlash + 1);

      path = cp.concat(path);
    }

    RequestDispatcher disp = context.getRequestDispatcher(path);

    if (disp == null)
      throw new IllegalArgumentException("Resource "+path+" not found");

    // With no body pushed, the base writer is cleared and an IOException from it is rethrown as
    // IllegalStateException with the same message; otherwise only the top body content is cleared.
    if (writersDepth <= 0)
      try {
        out.clear();
      } catch (IOException e) {
        throw new IllegalStateException(e.getMessage());
      }
    else
      writers[writersDepth-1].clear();

    // now getting underlaying HttpServletResponse
    while (response instanceof JSPTagHttpServletResponse)
      response = (HttpServletResponse) ((JSPTagHttpServletResponse) response).getResponse();

    // The forward uses the innermost response found by unwrapping the JSPTagHttpServletResponse
    // layers, and that unwrapped response replaces this page's response field.
    disp.forward(request, response);
  }


  /**
   * Falls back to the thread-bound response when the page was initialized with a response of
   * another type.
   */
  public DorbevelHttpServletResponse getDorbevelResponse()
  {
    if (dorbevelResponse != null)
      return dorbevelResponse;

    return DorbevelHttpServletResponse.getThreadResponse();
  }

  public void include(String path)
    throws IOException, ServletException
  {
    include(path, true);
  }

  /**
   * The base writer is flushed first only when no body content is pushed. The included output is
   * routed through a JSPTagHttpServletResponse wrapper into the current top writer, so inside a
   * tag body it lands in that body rather than in the page output.
   */
  public void include(String path, boolean flush)
    throws IOException, ServletException 
  {
    if (flush && writersDepth <= 0)
      out.flush();

    // preparing path

    if (!path.startsWith("/")) { // relative path

      String cp = (String) request.getAttribute("javax.servlet.include.request_uri");

      if (cp == null) // not an inclusion
        cp = this.request.getRequestURI();

      String contextPath = request.getContextPath();
      int lastSlash = cp.lastIndexOf('/');
      cp = cp.substring(contextPath.length(), lastSlash + 1);

      path = cp.concat(path);
    }

    RequestDispatcher disp = context.getRequestDispatcher(path);

    if (disp == null)
      throw new IllegalArgumentException("Resource "+path+" not found");

    // This local variable shadows the response field, so only the include sees the wrapper.
    JSPTagHttpServletResponse response = new 
      JSPTagHttpServletResponse(this.response, writersDepth > 0 ?
                                writers[writersDepth-1] : out);

    try {
      disp.include(request, response);
    } finally {
      // Runs even when the include throws, so whatever the included resource wrote still reaches
      // the target writer.
      if (response.writer != null)
        response.writer.flush();
    }
  }

  /**
   * Page scope enumerates the map keys, or an empty enumeration when no page attribute has been
   * set yet; session scope lists names through getValueNames.
   */
  public Enumeration getAttributeNamesInScope(int scope)
  {
    switch (scope) {
      case APPLICATION_SCOPE:
        return context.getAttributeNames();

      case PAGE_SCOPE:
        if (attributes == null)
          return Collections.enumeration(Collections.EMPTY_LIST);
        return Collections.enumeration(attributes.keySet());

      case REQUEST_SCOPE:
        return request.getAttributeNames();

      case SESSION_SCOPE:
        if (session == null)
          throw new IllegalStateException(
            "page is not participating in session");
        return Collections.enumeration(Arrays.asList(session.getValueNames()));

      default:
        throw new IllegalArgumentException("Invalid Scope");
    }
  }

  /**
   * A request attribute under this name that is not an Exception (for example an Error) makes this
   * return null instead of failing.
   */
  public Exception getException()
  {
    try {
      return (Exception) request.getAttribute(EXCEPTION);

    } catch(ClassCastException e) {
      return null;
    }
  }

  /**
   * The innermost pushed body content is the current writer; with no body pushed it is the base
   * writer.
   */
  public JspWriter getOut()
  {
    if (writersDepth > 0)
      return writers[writersDepth - 1];

    return out;
  }

  public ServletConfig getServletConfig()
  {   
    return servlet.getServletConfig();
  }

  public Object getPage()
  { 
    return servlet;
  }

  public ServletContext getServletContext()
  {
    return context;
  }

  public ServletRequest getRequest()
  {
    return request;
  }

  public ServletResponse getResponse()
  {
    return response;
  }

  public HttpSession getSession()
  {
    return session;
  }

  public void removeAttribute(String key)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    // Removes the key from every scope that holds it, in getAttributesScope order; 0
    // means no scope holds it. A scope that keeps the key (a computed request attribute) ends it.
    int scope = getAttributesScope(key);
    while (scope != 0) {
      removeAttribute(key, scope);
      int next = getAttributesScope(key);
      // PAGE, REQUEST, SESSION and APPLICATION scope constants rise in that order, matching the
      // lookup order, so each pass moves strictly outward. For example, a key in page and
      // application scope gives 1, then 4, then 0.
      scope = next > scope ? next : 0;
    }
  }

  public void removeAttribute(String key, int scope)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    switch (scope) {
      case APPLICATION_SCOPE:
        context.removeAttribute(key);
        return;

      case PAGE_SCOPE:
        if (attributes == null)
          return;
        attributes.remove(key);
        return;

      case REQUEST_SCOPE:
        // Setting a request attribute to null removes it under the servlet API contract.
        request.setAttribute(key, null);
        return;

      case SESSION_SCOPE:
        if (session == null)
          throw new IllegalStateException("page is not participating in session");
        session.removeValue(key);
        return;

      default:
        throw new IllegalArgumentException("Invalid Scope");
    }
  }

  /**
   * Page scope is detected by key presence, so a key stored with a null value through the
   * three-argument setAttribute still reports page scope. The other scopes need a non-null value.
   * Implicit-object names are not considered, and 0 means no scope holds the key.
   */
  public int getAttributesScope(String key)
  {
    if (attributes != null && attributes.containsKey(key))
      return PageContext.PAGE_SCOPE;

    if (request.getAttribute(key) != null)
      return PageContext.REQUEST_SCOPE;

    if (session != null && session.getAttribute(key) != null)
      return PageContext.SESSION_SCOPE;

    if (context.getAttribute(key) != null)
      return PageContext.APPLICATION_SCOPE;

    return 0;
  }

  private boolean contains(String[] ar, String value)
  {
    for (int i = 0; i < ar.length; i++)
      if (ar[i].equals(value))
        return true;
    return false;
  }

  private boolean contains(Enumeration e, String value)
  {
    while (e.hasMoreElements())
      if (e.nextElement().equals(value))
        return true;
    return false;
  }

  /**
   * Page-scope lookup: an implicit-object name returns that object even if the map holds the same
   * key.
   */
  public Object getAttribute(String key)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    if (key == "")
      return null;

    Object obj = getPredefinedAttribute(key);

    if (obj != null)
      return obj;

    if (attributes == null)
      return null;

    return attributes.get(key);
  }

  public Object getAttribute(String key, int scope)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    if (key == "")
      return null;

    switch (scope) {
      case APPLICATION_SCOPE:
        return context.getAttribute(key);
      case PAGE_SCOPE:
        // Page scope delegates to getAttribute(key), so only this scope also yields the implicit
        // objects.
        return getAttribute(key);
      case REQUEST_SCOPE:
        return request.getAttribute(key);
      case SESSION_SCOPE:
        if (session == null)
          throw new IllegalStateException(
                  "page is not participating in session");
        return session.getValue(key);
      default:
        throw new IllegalArgumentException("Invalid Scope");
    }
  }

  public void setAttribute(String key, Object value)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    // A null value removes the key from page scope only.
    if (value == null) {
      removeAttribute(key, PAGE_SCOPE);
      return;
    }
    
    // The map is created on the first non-null page-scope store.
    if (attributes == null)
      attributes = new HashMap();

    attributes.put(key, value);
  }

  /**
   * Unlike the two-argument form, a null value at page scope is stored as a mapping to null
   * instead of removing the key; for the other scopes, a null is passed straight to the container.
   */
  public void setAttribute(String key, Object value, int scope)
  {
    if (key == null)
      throw new NullPointerException("Attribute name is null");

    switch (scope) {
      case PageContext.PAGE_SCOPE:
        if (attributes == null)
          attributes = new HashMap();

        attributes.put(key, value);
        return;

      case PageContext.REQUEST_SCOPE:
        request.setAttribute(key, value);
        return;

      case PageContext.SESSION_SCOPE:
        if (session == null)
          throw new IllegalStateException("page is not participating in session");

        session.putValue(key, value);
        return;

      case PageContext.APPLICATION_SCOPE:
        context.setAttribute(key, value);
        return;

      default:
        throw new IllegalArgumentException("Invalid Scope");
    }
  }

  /**
   * Clears per-request references but only resets the base writer and every allocated body writer,
   * keeping them and the writers array for reuse by the next initialize. printNullStr and
   * needsSession are left as they were.
   */
  public void release()
  {
    attributes = null;

    request = null;
    response = null;
    session = null;

    writersDepth = 0;

    context = null;
    dorbevelRequest = null;
    dorbevelResponse = null;

    servlet = null;

    errorPageURL = null;
    lastCharSet = null;
    charSet = null;

    out.reset();
    if (writers != null)
      for (int i = 0; i < writers.length; i++)
        if (writers[i] != null)
          writers[i].reset();
  }

  public void handlePageException(Exception e)
    throws IOException, ServletException
  {
    handlePageThrowable(e);
  }

  public void handlePageException(Throwable t)
    throws IOException, ServletException
  {
    handlePageThrowable(t);
  }

  public void handlePageThrowable(Throwable t)
    throws IOException, ServletException
  {
    // The buffer is cleared before the null check, so even a null argument discards pending
    // output.
    out.clearBuffer();

    if (t == null)
      throw new NullPointerException();

    // This exception type is rethrown unchanged and never reaches the error page.
    if (t instanceof HttpIOException) {
      throw (IOException) t;
    }

    if (errorPageURL != null && errorPageURL != "") {

      // A relative error page is resolved against the servlet path's directory and stored back
      // into errorPageURL. For example, "/a/b.jsp" with "err.jsp" becomes "/a/err.jsp".
      if (!errorPageURL.startsWith("/")) {
        String requestURI = request.getServletPath();
        errorPageURL = requestURI.substring(0, requestURI.lastIndexOf('/') + 1).concat(errorPageURL);
      }

      RequestDispatcher disp = context.getRequestDispatcher(errorPageURL);

      if (disp != null) {
        try {
          // forwarding error page

          request.setAttribute(PageContext.EXCEPTION, t);

          if (t instanceof IOException)
            request.setAttribute("javax.servlet.error.exception", (IOException) t);
          else if (t instanceof ServletException)
            request.setAttribute("javax.servlet.error.exception", (ServletException) t);
          else
            request.setAttribute("javax.servlet.error.exception", t);

          request.setAttribute("javax.servlet.error.exception_type", t.getClass());

          if (t.getMessage() != null)
            request.setAttribute("javax.servlet.error.message", t.getMessage());

          request.setAttribute("javax.servlet.error.request_uri", request.getRequestURI());
          request.setAttribute("javax.servlet.error.status_code", new Integer(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
          request.setAttribute("javax.servlet.error.servlet_name", servlet.getServletConfig().getServletName());

          // If the forward throws IllegalStateException, the error page is included instead.
          try {
            disp.forward(request, response);
          } catch (IllegalStateException e) {
            disp.include(request, response);
          }

          // After a successful dispatch the servlet error attributes are removed again, while the
          // EXCEPTION attribute set above stays on the request.
          request.removeAttribute("javax.servlet.error.status_code");
          request.removeAttribute("javax.servlet.error.request_uri");
          request.removeAttribute("javax.servlet.error.servlet_name");
          request.removeAttribute("javax.servlet.error.message");
          request.removeAttribute("javax.servlet.error.exception");
          request.removeAttribute("javax.servlet.error.exception_type");
          return;

        } catch (Exception e) {
          // something goes wrong, notify global error page:
          t = e;
        }
      }

      // error page can't be loaded or failed,
      // yielding exception

      DorbevelHttpServletRequest erequest = (request instanceof DorbevelHttpServletRequest) ?
                                            (DorbevelHttpServletRequest) request :
                                            DorbevelHttpServletRequest.getThreadRequest();

      // Reached when no dispatcher exists for the error page or dispatching failed; in the latter
      // case t now holds the dispatch failure. The thread-bound request and response stand in when
      // the page's own are of other types.
      DorbevelHttpServletResponse eresponse = (response instanceof DorbevelHttpServletResponse) ?
                                              (DorbevelHttpServletResponse) response :
                                              DorbevelHttpServletResponse.getThreadResponse();

      eresponse.handleException(t, erequest);
    } else {

      // With no error page, IOException and ServletException propagate as they are and anything
      // else is wrapped in a ServletException.
      if (t instanceof IOException)
        throw (IOException) t;
      if (t instanceof ServletException)
        throw (ServletException) t;

      throw new ServletException(t);
    }
  }

  public BodyContent pushBody()
  {
    return (BodyContent) pushBody(null);
  }

  /**
   * Body writers form a stack that starts with 4 slots and doubles when full, so pushing at depth
   * 4 grows the array to 8. Slots are reused across pushes, and an existing slot is cleared. Each
   * body encloses the one below it, and the bottom one encloses the base writer. The encoding is
   * refreshed from the response before being copied into the new body. The new top is returned and
   * the depth is incremented.
   */
  public JspWriter pushBody(Writer w)
  {
    if (writers == null)
      writers = new DorbevelBodyContent[4];

    if (writersDepth >= writers.length) {
      DorbevelBodyContent[] tmp = new DorbevelBodyContent[writers.length * 2];
      System.arraycopy(writers, 0, tmp, 0, writers.length);
      writers = tmp;
    }

    if (writers[writersDepth] == null)
      writers[writersDepth] = new DorbevelBodyContent();
    else
      writers[writersDepth].clearBody();

    if (writersDepth == 0)
      writers[writersDepth].setEnclosingWriter(out);
    else
      writers[writersDepth].setEnclosingWriter(writers[writersDepth-1]);

    setCharSetFromResponse();

    writers[writersDepth].setCharacterEncoding(out.getCharSet());
    writers[writersDepth].setWriter(w);
    writers[writersDepth].setJspPrintNull(printNullStr);

    return writers[writersDepth++];
  }

  /**
   * Returns the new top writer, for example going from depth 2 to 1 returns writers[0]. Popping to
   * or below zero clamps the depth at 0 and returns the base writer, so extra pops never leave a
   * negative depth.
   */
  public JspWriter popBody()
  {
    if (--writersDepth < 1) {
      writersDepth = 0;
      return out;
    } 
    
    return writers[writersDepth-1];
  }
  
  private DorbevelJSPWriter out;

  /**
   * Non-null only when initialize received the Dorbevel request or response types.
   */
  DorbevelHttpServletRequest dorbevelRequest;
  DorbevelHttpServletResponse dorbevelResponse;

  HttpServletRequest request;
  HttpSession session;
  HttpServletResponse response;

  /**
   * Page-scope attributes; null until the first store and reset to null by release.
   */
  private HashMap attributes;

  /**
   * charSet holds the encoding last read from the response, and lastCharSet the last value handed
   * to the base writer.
   */
  private String charSet;
  private String lastCharSet;

  private ServletContext context;

  private boolean needsSession;

  private Servlet servlet;

  private String errorPageURL;

  /**
   * Slots 0 to writersDepth-1 are the active bodies, innermost last; higher slots keep released
   * writers for reuse.
   */
  private DorbevelBodyContent[] writers;
  private int writersDepth;
  
  /**
   * Set from HttpApplication in initialize and passed on to the base writer and to every pushed
   * body.
   */
  protected boolean printNullStr = false;
  
  /**
   * Each call builds a new evaluator; the variable resolver below is bound to this page context.
   */
  public ExpressionEvaluator getExpressionEvaluator()
  {
    return new ExpressionEvaluatorImpl();
  }
  
  public VariableResolver getVariableResolver()
  {
    return new VariableResolverImpl(this);
  }
  
}
