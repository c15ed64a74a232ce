/*
 * provides the JSP page context for one request. It resolves attributes in page, request, session
 * and application scope (1 to 4, the standard PageContext scope numbers). It also keeps a stack of
 * body-content writers for nested tags on top of the page writer, and runs forward, include and
 * error-page handling through the servlet context. initialize must run before any other call,
 * because it binds the servlet, request, response, context and writer. release drops the page
 * attributes, request and response and resets the stack depth, but keeps the writer objects for
 * reuse; the page writer is re-initialized by the next initialize. When the request or response is
 * not a Dorbevel type, the server's own objects come from the current ApplicationServerThread.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;

import java.io.IOException;
import java.io.Writer;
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

import org.apache.commons.el.ExpressionEvaluatorImpl;
import org.apache.commons.el.VariableResolverImpl;

public class DorbevelPageContext extends PageContext
{

	private String charSet;
	/**
	 * page-scope map, created on the first store; null means the page scope is empty.
	 */
	private HashMap attributes;
	private ServletContext context;
	private DorbevelJSPFactory factory;
	private boolean needsSession;
	private DorbevelJSPWriter out;
	DorbevelHttpServletRequest dorbevelRequest;
	DorbevelHttpServletResponse dorbevelResponse;
	HttpServletRequest request;
	HttpServletResponse response;
	private Servlet servlet;
	private String errorPageURL;
	/**
	 * stack of body-content writers; indexes below writersDepth are active, and higher ones are
	 * kept for reuse.
	 */
	private DorbevelBodyContent[] writers;
	private int writersDepth;

	public DorbevelPageContext()
	{
	}

	/**
	 * maps the standard implicit-object names to the objects bound in initialize; the session name
	 * creates a session if none exists, and any other name gives null so callers go on to the page
	 * map.
	 */
	private Object getPredefinedAttribute(String name)
	{
		if (name.equals("javax.servlet.jsp.jspApplication"))
		{
			return this.context;
		}
		if (name.equals("javax.servlet.jsp.jspPage"))
		{
			return this.servlet;
		}
		if (name.equals("javax.servlet.jsp.jspConfig"))
		{
			return getServletConfig();
		}
		if (name.equals("javax.servlet.jsp.jspRequest"))
		{
			return this.request;
		}
		if (name.equals("javax.servlet.jsp.jspResponse"))
		{
			return this.response;
		}
		if (name.equals("javax.servlet.jsp.jspException"))
		{
			return getException();
		}
		if (name.equals("javax.servlet.jsp.jspOut"))
		{
			return getOut();
		}
		if (name.equals("javax.servlet.jsp.jspPageContext"))
		{
			return this;
		}
		if (name.equals("javax.servlet.jsp.jspSession"))
		{
			return this.request.getSession(true);
		}
		return null;
	}

	/**
	 * search order is predefined names, page, request, session, then application, and the first
	 * non-null value wins, so a null stored in page scope does not hide a request value; the
	 * session lookup never creates one.
	 */
	public Object findAttribute(String name)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		if (name == "")
		{
			return null;
		}
		Object value = getPredefinedAttribute(name);
		if (value != null)
		{
			return value;
		}
		value = getAttribute(name);
		if (value != null)
		{
			return value;
		}
		value = this.request.getAttribute(name);
		if (value != null)
		{
			return value;
		}
		HttpSession session = this.request.getSession(false);
		if (session != null)
		{
			value = session.getValue(name);
			if (value != null)
			{
				return value;
			}
		}
		return this.context.getAttribute(name);
	}

	/**
	 * works only on an ApplicationServerThread; on any other thread the cast throws
	 * ClassCastException.
	 */
	public static DorbevelHttpServletRequest getThreadRequest()
	{
		ApplicationServerThread thread = (ApplicationServerThread)Thread.currentThread();

		return thread.httpHandler.request;
	}

	public static DorbevelHttpServletResponse getThreadResponse()
	{
		ApplicationServerThread thread = (ApplicationServerThread)Thread.currentThread();

		return thread.httpHandler.response;
	}

	/**
	 * a request or response that is not an Dorbevel type must still be an Http one or the cast
	 * throws; the Dorbevel field is then null and later code falls back to the current thread's
	 */
	public void initialize(Servlet servlet, ServletRequest request, ServletResponse response, String errorPageURL, boolean needsSession, int bufferSize, boolean autoFlush)
		throws IOException, IllegalStateException, IllegalArgumentException
	{
		this.servlet = servlet;
		if (request instanceof DorbevelHttpServletRequest)
			this.request = (this.dorbevelRequest = (DorbevelHttpServletRequest)request);
		else {
			this.request = ((HttpServletRequest)request);
			this.dorbevelRequest = null;
		}
		if (response instanceof DorbevelHttpServletResponse)
			this.response = (this.dorbevelResponse = (DorbevelHttpServletResponse)response);
		else {
			this.response = ((HttpServletResponse)response);
			this.dorbevelResponse = null;
		}
		this.needsSession = needsSession;
		this.errorPageURL = errorPageURL;
		this.context = servlet.getServletConfig().getServletContext();
		if (this.out == null)
			this.out = new DorbevelJSPWriter(this, response.getOutputStream(), bufferSize, autoFlush);
		else {
			this.out.initialize(response.getOutputStream(), bufferSize, autoFlush);
		}
		// the content type comes from the current thread's response when the given response is not
		// a Dorbevel type.
		String contentType = this.dorbevelResponse == null ? getThreadResponse().contentType : this.dorbevelResponse.contentType;

		// pick the charset parameter out of the content type, if any
		if ((contentType == null) || (contentType == "text/html")) {
			this.charSet = null;
		} else {
			// example: "text/html; charset=UTF-8; level=1" gives semiIndex 9; "charset=" is found
			// after it, the text from 8 characters past it up to the next ';' is taken and trimmed
			// to "UTF-8", and the writer is given the same charset.
			int semiIndex = contentType.indexOf(';');
			if (semiIndex >= 0) {
				int charSetIndex = contentType.indexOf("charset=", semiIndex + 1);
				if (charSetIndex >= 0) {
					int charSetEndIndex = contentType.indexOf(';', charSetIndex + 8);
					this.charSet = contentType.substring(charSetIndex + 8, charSetEndIndex < 0 ? contentType.length() : charSetEndIndex).trim();

					this.out.setCharSet(this.charSet);
				}
			} else {
				this.charSet = null;
			}
		}if (needsSession)
			this.request.getSession(true);
	}

	public void forward(String path)
		throws IOException, ServletException
	{
		// a relative path is resolved against the current page's directory: request URI
		// "/app/dir/page.jsp" with context path "/app" turns "other.jsp" into "/dir/other.jsp".
		// Inside an include the included URI is used, so the path is relative to the included
		// page.
		if (!path.startsWith("/"))
		{
			String included = (String)this.request.getAttribute("javax.servlet.include.request_uri");
			String requestURI;

			if (included != null)
				requestURI = included;
			else {
				requestURI = this.request.getRequestURI();
			}
			String contextPath = this.request.getContextPath();

			path = requestURI.substring(contextPath.length(), requestURI.lastIndexOf('/') + 1).concat(path);
		}

		RequestDispatcher dispatcher = this.context.getRequestDispatcher(path);
		if (dispatcher == null)
			throw new IllegalArgumentException("Resource " + path + " not found");
		try {
			// unflushed page output is discarded before forwarding; if the buffer was already
			// flushed, clear fails and the forward is refused with IllegalStateException.
			this.out.clear();
		}
		catch (IOException e) {
			throw new IllegalStateException("buffer is already flushed");
		}

		dispatcher.forward(this.request, this.response);
	}

	/**
	 * falls back to the current thread's response when initialize was given a non-Dorbevel
	 * response.
	 */
	public DorbevelHttpServletResponse getDorbevelResponse() {
		if (this.dorbevelResponse != null) {
			return this.dorbevelResponse;
		}
		return getThreadResponse();
	}

	public void include(String path)
		throws IOException, ServletException
	{
		include(path, true);
	}

	/**
	 * relative paths are resolved with the same rule as forward.
	 */
	public void include(String path, boolean flush)
		throws IOException, ServletException
	{
		if (!path.startsWith("/"))
		{
			String included = (String)this.request.getAttribute("javax.servlet.include.request_uri");
			String requestURI;

			if (included != null)
				requestURI = included;
			else {
				requestURI = this.request.getRequestURI();
			}
			String contextPath = this.request.getContextPath();

			path = requestURI.substring(contextPath.length(), requestURI.lastIndexOf('/') + 1).concat(path);
		}

		RequestDispatcher dispatcher = this.context.getRequestDispatcher(path);
		if (dispatcher == null)
			throw new IllegalArgumentException("Resource " + path + " not found");
		// the included resource writes through a response wrapper onto the current top writer (the
		// innermost pushed body, or else the page writer), so its output lands inside any open tag
		// body.
		JSPTagHttpServletResponse tagResponse = new JSPTagHttpServletResponse(this.response, this.writersDepth > 0 ? this.writers[(this.writersDepth - 1)] : this.out);
		// flushing first puts the page's earlier output ahead of the included output.
		if (flush)
			this.out.flush();
		try
		{
			dispatcher.include(this.request, tagResponse);
		}
		finally
		{
			// the finally block flushes the wrapper's writer even when the include throws,
			// provided that writer is non-null.
			if ((tagResponse.writer != null) && (flush))
				tagResponse.writer.flush();
		}
	}

	/**
	 * for session scope, a missing session throws IllegalStateException instead of giving an empty
	 * enumeration.
	 */
	public Enumeration getAttributeNamesInScope(int scope)
	{
		switch (scope) {
		case 1:
			if (this.attributes == null)
			{
				return Collections.enumeration(Collections.EMPTY_LIST);
			}
			return Collections.enumeration(this.attributes.keySet());
		case 2:
			return this.request.getAttributeNames();
		case 3:
			HttpSession session = this.request.getSession(false);

			if (session == null)
				throw new IllegalStateException("page is not participating in session");
			return Collections.enumeration(Arrays.asList(session.getValueNames()));
		case 4:
			return this.context.getAttributeNames();
		}
		throw new IllegalArgumentException("Invalid Scope");
	}

	/**
	 * a throwable stored under the exception name that is not an Exception, such as an Error set
	 * by handlePageThrowable, gives null.
	 */
	public Exception getException()
	{
		try
		{
			return (Exception)this.request.getAttribute("javax.servlet.jsp.jspException");
		} catch (ClassCastException e) {
		}
		return null;
	}

	/**
	 * returns the innermost pushed body content, or the page writer when no body is pushed.
	 */
	public JspWriter getOut()
	{
		return this.writersDepth > 0 ? this.writers[(this.writersDepth - 1)] : this.out;
	}

	public ServletConfig getServletConfig()
	{
		return this.servlet.getServletConfig();
	}

	public Object getPage()
	{
		return this.servlet;
	}

	public ServletContext getServletContext()
	{
		return this.context;
	}

	public ServletRequest getRequest()
	{
		return this.request;
	}

	public ServletResponse getResponse()
	{
		return this.response;
	}

	public HttpSession getSession()
	{
		return this.request.getSession(false);
	}

	/**
	 * removes the name only from the first scope that getAttributesScope reports; 0 means the name
	 * was not found and nothing happens.
	 */
	public void removeAttribute(String name)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		int scope = getAttributesScope(name);
		if (scope != 0)
			removeAttribute(name, scope);
	}

	public void removeAttribute(String name, int scope)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		HttpSession session;
		switch (scope) {
		case 1:
			if (this.attributes == null)
				return;
			this.attributes.remove(name);
			break;
		case 2:
			// under the Servlet API, setting a null value removes the request attribute.
			this.request.setAttribute(name, null);
			break;
		case 3:
			session = this.request.getSession(false);

			if (session == null)
				throw new IllegalStateException("page is not participating in session");
			session.removeValue(name);
			break;
		case 4:
			this.context.removeAttribute(name);
			break;
		default:
			throw new IllegalArgumentException("Invalid Scope");
		}
	}

	/**
	 * page scope counts a key even when its value is null, while the other scopes need a non-null
	 * value; 0 means no scope has the name.
	 */
	public int getAttributesScope(String name)
	{
		if ((this.attributes != null) && (this.attributes.containsKey(name)))
			return 1;
		if (this.request.getAttribute(name) != null) {
			return 2;
		}
		HttpSession session = this.request.getSession(false);

		if ((session != null) && (session.getAttribute(name) != null)) {
			return 3;
		}
		if (this.context.getAttribute(name) != null)
			return 4;
		return 0;
	}

	private boolean contains(String[] array, String name)
	{
		for (int i = 0; i < array.length; i++)
			if (array[i].equals(name))
				return true;
		return false;
	}

	private boolean contains(Enumeration enumeration, String name) {
		while (enumeration.hasMoreElements())
			if (enumeration.nextElement().equals(name))
				return true;
		return false;
	}

	/**
	 * predefined names shadow the page map, so a value stored under one of them is never returned
	 * by this method.
	 */
	public Object getAttribute(String name)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		if (name == "")
		{
			return null;
		}
		Object value = getPredefinedAttribute(name);
		if (value != null)
		{
			return value;
		}
		if (this.attributes == null)
			return null;
		return this.attributes.get(name);
	}

	/**
	 * scope 1 goes through getAttribute(name), so predefined names are answered there as well.
	 */
	public Object getAttribute(String name, int scope)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		if (name == "")
		{
			return null;
		}
		HttpSession session;
		switch (scope) {
		case 1:
			return getAttribute(name);
		case 2:
			return this.request.getAttribute(name);
		case 3:
			session = this.request.getSession(false);

			if (session == null)
				throw new IllegalStateException("page is not participating in session");
			return session.getValue(name);
		case 4:
			return this.context.getAttribute(name);
		}
		throw new IllegalArgumentException("Invalid Scope");
	}

	public void setAttribute(String name, Object attribute)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		// a null value removes the name from page scope only
		if (attribute == null)
		{
			removeAttribute(name, PAGE_SCOPE);
			return;
		}
		if (this.attributes == null)
			this.attributes = new HashMap();
		this.attributes.put(name, attribute);
	}

	/**
	 * unlike the two-argument form, a null value in page scope is stored rather than removed.
	 */
	public void setAttribute(String name, Object value, int scope)
	{
		if (name == null)
			throw new NullPointerException("Attribute name is null");
		HttpSession session;
		switch (scope) {
		case 1:
			if (this.attributes == null)
				this.attributes = new HashMap();
			this.attributes.put(name, value);
			break;
		case 2:
			this.request.setAttribute(name, value);
			break;
		case 3:
			session = this.request.getSession(false);

			if (session == null)
				throw new IllegalStateException("page is not participating in session");
			session.putValue(name, value);
			break;
		case 4:
			this.context.setAttribute(name, value);
			break;
		default:
			throw new IllegalArgumentException("Invalid Scope");
		}
	}

	/**
	 * servlet, context, page writer and body-content objects are kept for the next initialize;
	 * only per-request state is cleared.
	 */
	public void release()
	{
		this.attributes = null;
		this.request = null;
		this.response = null;
		this.writersDepth = 0;
	}

	public void handlePageException(Exception e)
		throws IOException, ServletException
	{
		handlePageThrowable(e);
	}

	public void handlePageException(Throwable e)
		throws IOException, ServletException
	{
		handlePageThrowable(e);
	}

	public void handlePageThrowable(Throwable e)
		throws IOException, ServletException
	{
		// buffered page output is discarded first, so an error response does not follow part of
		// the page.
		this.out.clearBuffer();
		if (e == null) {
			throw new NullPointerException();
		}
		// HttpIOException is rethrown at once, without trying the error page.
		if ((e instanceof HttpIOException)) {
			throw ((IOException)e);
		}
		// with no error page, the throwable leaves as IOException or ServletException, and
		// anything else is wrapped in a ServletException.
		if ((this.errorPageURL == null) || (this.errorPageURL == ""))
		{
			if ((e instanceof IOException)) {
				throw ((IOException)e);
			}
			if ((e instanceof ServletException)) {
				throw ((ServletException)e);
			}
			throw new ServletException(e);
		}

		// a relative error page is resolved against the servlet path's directory: "/dir/page.jsp"
		// with "err.jsp" gives "/dir/err.jsp", and the resolved value is stored back in
		// errorPageURL.
		if (!this.errorPageURL.startsWith("/"))
		{
			String requestURI = this.request.getServletPath();

			this.errorPageURL = (requestURI.substring(0, requestURI.lastIndexOf('/') + 1) + this.errorPageURL);
		}

		RequestDispatcher dispatcher = this.context.getRequestDispatcher(this.errorPageURL);

		if (dispatcher != null)
			try
			{
				// stores the throwable under the standard exception name, where the error page can
				// read it through getException.
				this.request.setAttribute("javax.servlet.jsp.jspException", e);
				try {
					dispatcher.forward(this.request, this.response);
				} catch (IllegalStateException ex) {
					// response already committed, fall back to including the error page
					dispatcher.include(this.request, this.response);
				}
				return;
			} catch (Exception newException) {
				e = newException;
			}

		// server objects come from the current thread when the page holds non-Dorbevel ones.
		DorbevelHttpServletRequest dorbevelRequest = (this.request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest)this.request : getThreadRequest();

		DorbevelHttpServletResponse dorbevelResponse = (this.response instanceof DorbevelHttpServletResponse) ? (DorbevelHttpServletResponse)this.response : getThreadResponse();

		dorbevelResponse.handleException(e, dorbevelRequest);
	}

	public BodyContent pushBody()
	{
		return (BodyContent)pushBody(null);
	}

	/**
	 * grows the stack by doubling (4, then 8, 16 and so on) and reuses the body-content object at
	 * a depth after clearing it. Each body encloses the one below it, the lowest encloses the page
	 * writer, and each takes the page writer's charset. The new top is returned and writersDepth
	 * is raised.
	 */
	public JspWriter pushBody(Writer writer)
	{
		if (this.writers == null)
			this.writers = new DorbevelBodyContent[4];
		if (this.writersDepth >= this.writers.length)
		{
			DorbevelBodyContent[] newWriters = new DorbevelBodyContent[this.writers.length * 2];

			System.arraycopy(this.writers, 0, newWriters, 0, this.writers.length);

			this.writers = newWriters;
		}
		if (this.writers[this.writersDepth] == null)
			this.writers[this.writersDepth] = new DorbevelBodyContent();
		else this.writers[this.writersDepth].clearBody();

		if (this.writersDepth == 0)
			this.writers[this.writersDepth].setEnclosingWriter(this.out);
		else {
			this.writers[this.writersDepth].setEnclosingWriter(this.writers[(this.writersDepth - 1)]);
		}

		this.writers[this.writersDepth].setCharacterEncoding(this.out.getCharSet());

		this.writers[this.writersDepth].setWriter(writer);
		return this.writers[(this.writersDepth++)];
	}

	public JspWriter popBody()
	{
		// extra pops stop at depth 0 and return the page writer: depth 2 becomes 1 and returns
		// writers[0], and depth 1 becomes 0 and returns out.
		if (--this.writersDepth < 1) {
			this.writersDepth = 0;
			return this.out;
		}
		return this.writers[(this.writersDepth - 1)];
	}

	/**
	 * creates a new commons-el evaluator on every call.
	 */
	public ExpressionEvaluator getExpressionEvaluator()
	{
		return new ExpressionEvaluatorImpl();
	}

	/**
	 * creates a new resolver over this page context on every call.
	 */
	public VariableResolver getVariableResolver()
	{
		return new VariableResolverImpl(this);

	}
}
