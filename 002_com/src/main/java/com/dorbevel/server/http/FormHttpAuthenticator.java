/*
 * Handles form-based login: it reads the user name and password from the internal j_username and
 * j_password request parameters, and when access is refused it forwards to a configured login page
 * or error page. reject and forward both store the original request's method, query string,
 * parameters and URI on a Dorbevel session through initSession before dispatching. In reject, the
 * session status bit with value 2 picks the page. When a page cannot be resolved, a filtered
 * dispatcher wrapping a 404 error dispatcher is used instead.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.net.PasswordAuthentication;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Serves both as the authenticator and as a RequestDispatcher, so it can itself be the target of a
 * dispatch.
 */
public class FormHttpAuthenticator
implements HttpAuthenticator, RequestDispatcher
{
  /**
   * Context-relative page paths, resolved through the application's getRequestDispatcher on every
   * rejection or forward.
   */
  protected ByteString loginPage;
  protected ByteString errorPage;

  public String getAuthType()
  {
    return "Form";
  }

	public FormHttpAuthenticator(String loginPage, String errorPage)
  {
    this.loginPage = new ByteString(loginPage);
    this.errorPage = new ByteString(errorPage);
  }

  /**
   * Uses the Dorbevel request, either the argument itself or, for a wrapped request, the thread's
   * original request. Returns null when no j_username was sent. A missing j_password becomes an
   * empty char array, so j_username=user1 alone yields user1 with a zero-length password.
   */
  public static PasswordAuthentication getDefaultAuthentication(HttpServletRequest genericRequest)
  {
		DorbevelHttpServletRequest request = (genericRequest instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest) genericRequest : DorbevelHttpServletRequest.getOriginalRequest();

    String userName = request.getInternalParameter("j_username");
    String password = request.getInternalParameter("j_password");
		// Done before the null check, so the reset also happens when no user name was sent.
		request.inputFetchStatus = 0; // !! reset

    if(userName == null)
      return null;

    char[] c_password = null;
    if(password != null)
      c_password = password.toCharArray();
    else
      c_password = new char[] {};

		genericRequest.getSession(true);

    return new PasswordAuthentication(userName, c_password);
  }

  public PasswordAuthentication getAuthentication(HttpServletRequest request)
  {
    return getDefaultAuthentication(request);
  }

  /**
   * For a reason of 1 the error page is sent with status 200, and for any other reason with 403.
   * The login page keeps whatever status the response already has.
   */
  public void reject(HttpServletRequest genericRequest, HttpServletResponse response, int reason)
  throws IOException, ServletException
  {
		DorbevelHttpServletRequest request = (genericRequest instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest) genericRequest : DorbevelHttpServletRequest.getOriginalRequest();

    // Standard HTTP directive that keeps the login or error page from being served from a cache.
    response.setHeader("Cache-Control", "no-cache");

    try
    {
      // Called only for its side effect, and any Throwable is swallowed so that an unreadable body
      // does not stop the page from being shown.
      genericRequest.getInputStream();
    }
    catch (Throwable t) {} // Ignore: Ensure input is available

		HttpSession session = genericRequest.getSession();
		// initSession runs only for Dorbevel sessions, and it overwrites login data stored by an
		// earlier rejection in the same session.
		if (session instanceof DorbevelHttpSession)
    {
      initSession((DorbevelHttpSession) session, genericRequest);
    }

    // If bit 2 is clear, the login page is shown. If it is set, the error page is shown and the
    // bit is cleared, so the next rejection shows the login page again.
    if ((((DorbevelHttpSession) session).status & 2) == 0)
    {
      // No login, redisplay loginPage
      RequestDispatcher loginPageDispatcher = request.application.getRequestDispatcher(this.loginPage, null, null);

      if (loginPageDispatcher == null)
      {
        loginPageDispatcher
          = GenericFilterRequestDispatcher.getRequestDispatcher(
            request.application,
            request,
            request.requestURI,
            new ErrorRequestDispatcher(
              HttpServletResponse.SC_NOT_FOUND,
              "Could not find form-login page: '" + this.loginPage + "'"));
      }

      try
      {
        loginPageDispatcher.forward(genericRequest, response);
      }
      finally
      {
				// Cleared after the login page finishes, even if forwarding throws.
				if (request != null)
					request.originalApplication = null;
      }
    }
    else
    {
			//Login error, redisplay loginErrorPage
			if (reason == 1)
      {
				response.setStatus(HttpServletResponse.SC_OK);
      }
      else
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);

      ((DorbevelHttpSession) session).status &= ~2;
      RequestDispatcher errorPageDispatcher = request.application.getRequestDispatcher(this.errorPage, null, null);

      if (errorPageDispatcher == null)
      {
        errorPageDispatcher
          = GenericFilterRequestDispatcher.getRequestDispatcher(
            request.application,
            request,
            request.requestURI,
            new ErrorRequestDispatcher(
              HttpServletResponse.SC_NOT_FOUND,
              "Could not find form-login-error page: '" + this.errorPage + "'"));
      }

			// Unlike the login branch, the error page runs with originalApplication set to the
			// current application, and the finally block clears it again.
			if (request != null)
				request.originalApplication = request.application;

      try
      {
        errorPageDispatcher.forward(genericRequest, response);
      }
      finally
      {
				if (request != null)
					request.originalApplication = null;
      }
    }
  }

	/**
	 * Delegates to forward, so including this dispatcher behaves the same as forwarding to it.
	 */
	public void include(ServletRequest genericRequest, ServletResponse genericResponse)
  throws ServletException, IOException
  {
    forward(genericRequest, genericResponse);
  }

  /**
   * Chooses the page only by whether j_username is present. Unlike reject, it sets no status code
   * and leaves the session status bits alone.
   */
  public void forward(ServletRequest genericRequest, ServletResponse genericResponse)
  throws ServletException, IOException
  {
    HttpServletRequest request = (HttpServletRequest) genericRequest;
    HttpServletResponse response = (HttpServletResponse) genericResponse;

		HttpSession session = request.getSession();
		if (session instanceof DorbevelHttpSession && request instanceof DorbevelHttpServletRequest)
		{
			// The return value is discarded; the call is made only for its effect on the request
			// before initSession copies the parameters.
			request.getParameter("");
			initSession((DorbevelHttpSession) session, request);
		}

    try
    {
      genericRequest.getInputStream();
    }
    catch (Throwable t) {} // Ignore: Ensure input is available

		DorbevelHttpServletRequest dorbevelRequest = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest) request : DorbevelHttpServletRequest.getOriginalRequest();

		if (dorbevelRequest.getInternalParameter("j_username") == null)
    {
			// No login, redisplay loginPage
      RequestDispatcher loginPageDispatcher = dorbevelRequest.application.getRequestDispatcher(this.loginPage, null, null);

      if (loginPageDispatcher == null)
      {
        loginPageDispatcher
          = GenericFilterRequestDispatcher.getRequestDispatcher(
            dorbevelRequest.application,
            dorbevelRequest,
            new ByteString(request.getRequestURI()),
            new ErrorRequestDispatcher(
              HttpServletResponse.SC_NOT_FOUND,
              "Could not find form-login page: '" + this.loginPage + "'"));
      }

			loginPageDispatcher.forward(genericRequest, response);
    }
    else
    {
			//Login error, redisplay loginErrorPage
      RequestDispatcher errorPageDispatcher = dorbevelRequest.application.getRequestDispatcher(this.errorPage, null, null);

      if (errorPageDispatcher == null)
      {
        errorPageDispatcher
          = GenericFilterRequestDispatcher.getRequestDispatcher(
            dorbevelRequest.application,
            dorbevelRequest,
            new ByteString(request.getRequestURI()),
            new ErrorRequestDispatcher(
              HttpServletResponse.SC_NOT_FOUND,
              "Could not find form-login-error page: '" + this.errorPage + "'"));
      }

      errorPageDispatcher.forward(genericRequest, response);
    }
  }

  /**
   * Sets status bit 1 and saves the method, a clone of the query string, the parsed parameters and
   * a clone of the request URI on the session.
   */
  protected static void initSession(DorbevelHttpSession session, HttpServletRequest genericRequest)
  {
    session.status          |= 1;
    session.loginMethod      = genericRequest.getMethod();

    DorbevelHttpServletRequest request = (genericRequest instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest) genericRequest : DorbevelHttpServletRequest.getOriginalRequest();

    session.loginQueryString = request.queryString == null ? null : (ByteString) request.queryString.clone();
    try
    {
      // Internal parameters are unset only after a successful parse. On IOException,
      // loginParameters becomes null and the internal parameters stay set.
      session.loginParameters = request.parseParametersFromRequest();
      request.unsetInternalParameters();
    }
    catch (IOException e)
    {
      session.loginParameters = null;
    }

    session.loginPath        = (ByteString) request.requestURI.clone();
  }
}
