/*
 * Resolves the servlet request, response, session, application name, run-as role and role groups
 * for whatever request the current thread is serving, and wraps a few conversions (password
 * credential, GSSUP name, Base64 decoding) for the security layer. The request, response and
 * session lookups start from ThreadState.getCurrentState(), go to the application thread's HTTP
 * handler and then to its request or response. The application, config, servlet-descriptor and
 * role lookups go from the base class's getHttpServletRequest to the server's own request type,
 * then to its web application and that application's config. Each lookup returns null when the
 * thread is not serving a request, so callers must handle null.
 */
package oracle.oc4j.security;

import com.dorbevel.server.Application;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.http.AJPHttpServletRequest;
import com.dorbevel.server.http.DorbevelHttpServletRequest;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.HttpRequestHandler;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.Base64Utils;
import com.dorbevel.util.ByteString;
import com.sun.enterprise.iiop.security.GSSUPName;
import com.sun.enterprise.security.auth.login.PasswordCredential;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.security.jazn.ApplicationServerProxy;

public class ApplicationServerProxyImpl extends ApplicationServerProxy
{
  private HttpRequestHandler getHttpRequestHandler()
  {
    // Returns the handler of the application thread bound to the calling thread; a thread with no
    // application thread yields null.
    ThreadState threadState = ThreadState.getCurrentState();
    if (threadState.applicationThread != null) 
    {
      return threadState.applicationThread.httpHandler;
    } 
    else 
    {
      return null;
    }
  }

  /**
   * Only the server's own request class exposes its web application; any other request type,
   * including wrappers, yields null.
   */
  private HttpApplication getHttpApplication()
  {
    HttpServletRequest request = getHttpServletRequest();
    if ((request != null) && (request instanceof DorbevelHttpServletRequest)) 
    {
      return ((DorbevelHttpServletRequest)request).getApplication();
    } 
    else 
    {
      return null;
    }
  }

  private HttpApplicationConfig getHttpApplicationConfig()
  {
    HttpApplication htpApp = getHttpApplication();
    if (htpApp != null) 
    {
      return htpApp.getConfig();
    } 
    else 
    {
      return null;
    }
  }

  /**
   * Falls back to the naming context container; a NamingException is printed and treated the same
   * as having no application.
   */
  private Application getApplication()
  {
    ThreadState threadState = ThreadState.getCurrentState();
    if ((threadState != null) && (threadState.contextContainer != null))
    {
      try
      {
        return threadState.contextContainer.getApplication();
      }
      catch (NamingException ne)
      {
        ne.printStackTrace();
        return null;
      }
    }
    
    return null;
  }

  /**
   * Looks the descriptor up by servlet name in the current web application's config; a servlet
   * without a ServletConfig yields null.
   */
  private final ServletDescriptor getServletDescriptor(Servlet currentServlet)
  {
    ServletDescriptor descriptor = null;

    if (currentServlet.getServletConfig() != null) {
      String servletname = currentServlet.getServletConfig().getServletName();
      descriptor = getHttpApplicationConfig().getServletDescriptor(servletname,false);
    }
    
    return descriptor;
  }

  /**
   * The web application's name wins; the enclosing application's name is used only when no web
   * request is current.
   */
  public String doGetApplicationName()
  {
    if (getHttpApplication() != null)
    {
      return getHttpApplication().getName();
    }
    else if (getApplication() != null)
    {
      return getApplication().getName();
    }
    else
    {
      return null;
    }
  }
    
  public HttpServletRequest doGetHttpServletRequest()
  {
    HttpRequestHandler handler = getHttpRequestHandler();
    if (handler != null) 
    {
      return handler.request;
    } 
    else 
    {
      return null;
    }
  }

  public HttpServletResponse doGetHttpServletResponse()
  {
    HttpRequestHandler handler = getHttpRequestHandler();
    if (handler != null) 
    {
      return handler.response;
    } 
    else 
    {
      return null;
    }
  }

  public HttpSession doGetHttpSession(boolean create)
  {
    HttpServletRequest request = doGetHttpServletRequest();
    if (request != null) 
    {
      return request.getSession(create);
    } 
    else 
    {
      return null;
    }
  }

  /**
   * Uses the servlet the request reached after its filters ran, so the run-as role is the target
   * servlet's role; non-server requests and servlets without a descriptor give null.
   */
  public String doGetRunAsRole(HttpServletRequest hreq)
  {
    if (!(hreq instanceof DorbevelHttpServletRequest)) {
      return null;
    }

    ServletDescriptor descriptor = getServletDescriptor(
      ((DorbevelHttpServletRequest) hreq).currentPostFilterServlet);
    
    return (descriptor != null) ? descriptor.getRunAsRoleName() : null;
  }

  /**
   * Null means either no current web application or no security role of that name in its config.
   */
  public List doGetGroupsForRole(String roleName)
  {
    HttpApplicationConfig htpAppConfig = getHttpApplicationConfig();
    if (htpAppConfig != null) {
      SecurityRole srole = htpAppConfig.getSecurityRole(roleName);
      if (srole != null) {
        return srole.getGroups();
      }
    }

    return null;      
  }

  /**
   * Only AJP requests carry a forwarded client certificate; the attribute holds an X509Certificate
   * array of length one.
   */
  public void doSetCertificateAsAttribute(ServletRequest request, 
                                          String attributeName)
  {
    if (!(request instanceof AJPHttpServletRequest)) 
    {
      return;
    }
    
    try 
    {
      ByteString sslcert = ((AJPHttpServletRequest)request).getSSLCert();
      if (sslcert == null) return;

      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      ByteArrayInputStream bais = 
        new ByteArrayInputStream(sslcert.getBytes());

      X509Certificate[] certArray = new X509Certificate[1];
      Certificate cert = null;
      // Each generateCertificate call consumes one certificate from the stream, so a chain of
      // three certificates runs the loop three times and only the first is kept.
      while (bais.available() > 0) 
      {
        cert = cf.generateCertificate(bais);
        if (certArray[0] == null) certArray[0] = (X509Certificate) cert;
      }
      
      // Reached only after every certificate parsed; any parse failure is printed and leaves the
      // attribute unset.
      request.setAttribute(attributeName, certArray);
    } 
    catch (CertificateException ce) 
    {
      ce.printStackTrace();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  public Object doCreatePasswordCredential(String username, 
                                           char [] password, 
                                           String realm)
  {
    // The char array is turned into a String because the credential takes the password as a
    // String.
    return new PasswordCredential(username, new String(password), realm);
  }

  public Object doCreateGSSUPName(String name, String realm)
  {
    return new GSSUPName(name, realm);
  }

  public byte[] doBase64Decode(char [] chars)
  {
    return Base64Utils.decode(chars);
  }
}
