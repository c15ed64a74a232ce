/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dorbevel.security.User;

import oracle.security.jazn.JAZNWebAppConfig;

/**
 * The security filter of a web application that uses a JAZN user manager: it wraps request and
 * response, and in run-as mode runs the rest of the chain as the logged-in user's subject
 * (with Subject.doAsPrivileged in doasprivileged mode).
 */
class JAZNFilter implements Filter
{
	private final JAZNUserManager manager;
	private boolean runAs;
	private boolean doAsPrivileged;

	JAZNFilter(JAZNUserManager manager, JAZNWebAppConfig config)
	{
		this.manager = manager;
		if (config != null)
		{
			runAs = config.isRunAsMode();
			doAsPrivileged = config.isDoAsPrivilegedMode();
		}
	}

	public void init(FilterConfig config)
	{
		if (config == null)
			return;
		String v = config.getInitParameter(JAZNWebAppConfig.RUNAS_MODE);
		if (v != null)
			runAs = "true".equalsIgnoreCase(v);
		v = config.getInitParameter(JAZNWebAppConfig.DOASPRIVILEGED_MODE);
		if (v != null)
			doAsPrivileged = "true".equalsIgnoreCase(v);
	}

	public void doFilter(ServletRequest request, ServletResponse response, final FilterChain chain)
		throws IOException, ServletException
	{
		if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse))
		{
			chain.doFilter(request, response);
			return;
		}
		HttpServletRequest hreq = (HttpServletRequest) request;
		Subject subject = subjectOf(hreq);
		final JAZNServletRequest req = new JAZNServletRequest(hreq, subject);
		final JAZNServletResponse res = new JAZNServletResponse((HttpServletResponse) response);
		Subject previous = JAZNUserManager.setThreadSubject(subject);
		try
		{
			if (!runAs || subject == null)
			{
				chain.doFilter(req, res);
				return;
			}
			PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
				public Object run() throws IOException, ServletException
				{
					chain.doFilter(req, res);
					return null;
				}
			};
			if (doAsPrivileged)
				Subject.doAsPrivileged(subject, action, null);
			else
				Subject.doAs(subject, action);
		}
		catch (PrivilegedActionException e)
		{
			Exception cause = e.getException();
			if (cause instanceof IOException)
				throw (IOException) cause;
			if (cause instanceof ServletException)
				throw (ServletException) cause;
			throw new ServletException(cause);
		}
		finally
		{
			JAZNUserManager.setThreadSubject(previous);
		}
	}

	private Subject subjectOf(HttpServletRequest request)
	{
		Principal p = request.getUserPrincipal();
		if (p instanceof JAZNUserAdaptor)
			return ((JAZNUserAdaptor) p).getSubject();
		String name = request.getRemoteUser();
		if (name == null)
			return null;
		User u = manager.getUser(name);
		return u instanceof JAZNUserAdaptor ? ((JAZNUserAdaptor) u).getSubject() : null;
	}

	public void destroy()
	{
	}
}
