/*
 * Request object for AJP connections, where values supplied by the front web server are held in
 * fields and returned in place of values taken from the socket or the superclass. Server name and
 * remote host fall back to the superclass when their field is null. The SSO remote user is loaded
 * lazily, once per request, when getUserPrincipalInternal first runs; reset clears that flag. When
 * the AJP property is enabled, a stored unparsed URI can be returned by getRequestURI, and it is
 * saved to the session and restored from it around form login. Certificates are parsed on demand
 * with a shared X.509 factory.
 */
package com.dorbevel.server.http;

import com.dorbevel.security.MemoryUser;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.SecurityUtil;
import oracle.security.jazn.oc4j.WebSSOAuthenticator;

public class AJPHttpServletRequest extends DorbevelHttpServletRequest
{

  protected int port;
  protected boolean secure;

  protected ByteString remoteAddress;
  protected ByteString remoteHost;

  // To access properties from the header or from an attribute sent by the web server
  // we must store them here and then provide accessors.

  protected ByteString sslSession;
  protected ByteString sslCipher;
  protected ArrayList sslCertificate;

  protected ByteString remoteUserString;
  protected ByteString serverName;

  private String m_unparsedURI;

  /**
   * Shared by all instances; created on the first getCertificate call and reused after that.
   */
  private static CertificateFactory certificateFactory;

  private static Logger m_traceLogger = TraceLogger.getLogger(AJPHttpServletRequest.class);

  void setUnparsedURI(String uri)
  {
    m_unparsedURI = uri;
  }

  String getUnparsedURI()
  {
    return m_unparsedURI;
  }

  protected boolean useSSLSession()
  {
    return false;
  }

  public boolean isSecure()
  {
    return this.secure;
  }

  public String getRequestURI()
  {
    // The unparsed URI is used only if the property is on, a URI was stored, and there is no
    // current dispatcher or this is a direct call; otherwise the parsed URI from the superclass is
    // returned.
    if (HTTPProperties.getAjpUseUnparsedUri() && m_unparsedURI!= null) {
      if (getCurrentDispatcher() == null || isDirectCall())
        return m_unparsedURI;
    }
    return super.getRequestURI();
  }

  public String getServerName()
  {
    if (serverName == null)
      return super.getServerName();
    else
      return serverName.toString();
  }

  public int getServerPort()
  {
    return this.port;
  }

  public String getRemoteAddr()
  {
    // Unlike getRemoteHost, there is no fallback here, so a missing address yields null.
    if (this.remoteAddress != null)
      return this.remoteAddress.toString();
    else {
      return null;
    }

  }

  public String getRemoteHost()
  {
    String rh = null;
    if (this.remoteHost != null)
      rh = this.remoteHost.toString();
    else
      rh = super.getRemoteHost();
    if (AJPRequestHandler.AJP_DEBUG) {
      m_traceLogger.log(Level.FINE, "AJP: Remote Host is " + rh);
    }
    return rh;
  }

  protected boolean sendPostContinue()
  {
    return false;
  }

  public ByteString getSSLSession()
  {
    return this.sslSession;
  }

  public ByteString getSSLCipher()
  {
    return this.sslCipher;
  }

  public ByteString getSSLCert()
  {
    // Only the first certificate is returned here
    if (this.sslCertificate.size()>0) {
      Object rawCert = this.sslCertificate.get(0);
      ByteString sslCert = new ByteString(rawCert.toString());
      return sslCert;
    }
    else {
      return null;
    }

  }

  public void reset()
  {
    // Clearing the SSO flag makes the next getUserPrincipalInternal load the SSO user again; port,
    // secure and the SSL fields are not cleared here.
    this.remoteUserString = null;
    this.m_unparsedURI = null;
    this.m_ssoUserInitialized = false;
    super.reset();
  }

  public X509Certificate[] getCertificate() throws IllegalArgumentException, RuntimeException
  {
    try {
      if (certificateFactory == null)
      {
        // Initialize the certificate factory
        certificateFactory = CertificateFactory.getInstance("X.509");
      }

      // Each list element is turned into a string and its bytes are parsed as one certificate,
      // keeping list order; an empty list returns null rather than an empty array.
      X509Certificate[] certs = new X509Certificate[this.sslCertificate.size()];
      ByteArrayInputStream streamCert;
      ByteString stringCert;

      // send all certificates to form the full chain
      for (int i=0; i<this.sslCertificate.size(); i++) {
        Object rawCert = this.sslCertificate.get(i);
        stringCert = new ByteString(rawCert.toString());
        streamCert = new ByteArrayInputStream(stringCert.data);
        certs[i] = (X509Certificate)certificateFactory.generateCertificate(streamCert);
      }
      if (certs.length==0) {
        return null;
      }
      else {
        return certs;
      }
    }
    catch (ClassCastException e) {
      throw new IllegalArgumentException("Must use a JSSE-compliant SSL engine in order to access the X509 cert: " + e.getMessage());
    }
    catch (CertificateException e) {
      throw new RuntimeException("Certificate error: " + e.getMessage());
    }
  }

  public String getCipherSuite() {
    ByteString rawCipher = getSSLCipher();
    if (rawCipher!= null) {
      // Only the cipher's own slice of the buffer is decoded.
      String cipher = rawCipher.toString();
      return cipher;
    }
    else {
      return null;
    }
  }

  /**
   * Guards loadSSORemoteUser so it runs at most once between resets.
   */
  private boolean m_ssoUserInitialized = false;

  /**
   * Loads the remote user passed in by the SSO server, once per request,
   * before the user principal is returned.
   */
  public User getUserPrincipalInternal()
  {
    if (!m_ssoUserInitialized)
    {
      loadSSORemoteUser();
    }
    return super.getUserPrincipalInternal();

  }

  protected void loadSSORemoteUser()
  {
    // The flag is set first so that every early return below still counts as loaded.
    m_ssoUserInitialized = true;
    String ru = null;
    String remoteUser = null;

    // With no user string, an existing remote user is cleared only when the application's
    // authenticator is a WebSSOAuthenticator; form or basic authentication leaves it alone.
    if (this.remoteUserString == null)
    {
      // If form or basic authentication is defined for this application we don't need
      // to worry about an SSO server passing the remoteUser.
      if ( !((application != null) && (application.authenticator != null) && 
            ((application.authenticator instanceof FormHttpAuthenticator) || (application.authenticator instanceof  BasicHttpAuthenticator))))
      {
        remoteUser = getRemoteUser();

        if (remoteUser == null )
        {
          // No user at all, nothing to clear.
          return;
        }
        else
        {
          /*
           *  The remote user is set; clear it when the application uses the WebSSOAuthenticator.
           */
          if ( (application != null) && (application.authenticator != null) && 
              (application.authenticator instanceof WebSSOAuthenticator  ))  {
            setRemoteUser((null));
          }
        }
      }
      return;
    }

    // If the current remote user equals the string (compareTo gives 0), nothing changes; otherwise
    // the string wins, e.g. string "alice" with current user "bob" calls
    // setSSORemoteUser("alice").
    remoteUser = getRemoteUser(); 

    if (remoteUser == null)
      ru = this.remoteUserString.toString();
    else
    {
      if (this.remoteUserString.compareTo(remoteUser)==0)
        return;
      else
      {
        ru = this.remoteUserString.toString();
      }
    }

    setSSORemoteUser(ru);
    
  }

  private void setSSORemoteUser(String ru)
  {
      UserManager um = null;
      User u = null;

      // If there is no application or user manager, no user is set; a name the manager doesn't
      // know still gets a MemoryUser with a null second argument.
      if (application != null)
        um = application.getUserManager();

      if (um != null)
      {
        if (SecurityUtil.isJAZN(um))
          u = SecurityUtil.toJAZN(um).getUser(this, ru);
        else
          u = um.getUser(ru);
        try{
          if (u == null)
            u = new MemoryUser(ru, null);
        } catch(Exception e) {
          m_traceLogger.log(Level.FINEST,e.getMessage(), e);
        }
        if (u != null)
          setRemoteUser(u);
      }
  }

  public String getContextPath() {
    String contextPath = null;
    // When originalApplication is null, application must be non-null or this throws.
    if (originalApplication != null) {
      contextPath = originalApplication.contextPath;
    }
    else {
      contextPath = application.contextPath;
    }

    // For a direct call on the input buffer, the path is recut from the URI up to the (n+1)th
    // slash, where n counts the slashes in the configured path. For example, "/shop" has one
    // slash, and the URI "/Shop/cart" finds slashes at 0 and 5, which gives "/Shop". If the URI
    // has fewer slashes than that, the whole URI is returned.
    if (isDirectCall() && (requestURI.data == input)) {
      try {
        char[] contextPathChars = contextPath.toCharArray();
        int nbOfSlashesInContextPath = 0;

        for (int i=0; i<contextPathChars.length; i++) {
          if (contextPathChars[i] == '/') {
            nbOfSlashesInContextPath++;
          }
        }
        int idx = -1;
        String uri = getRequestURI();
        for (int i=0; i<nbOfSlashesInContextPath+1; i++) {
          idx = uri.indexOf('/', idx+1);
          if (idx == -1) {
            break;
          }
        }

        if (idx == -1) {
          return uri;
        }
        else {
          contextPath = uri.substring(0, idx);
        }
      }
      catch (Exception e) {
        // On any error the configured context path is kept and returned.
        m_traceLogger.log(Level.FINE, "Error processing context path: " + e.getMessage(), e);
      }
    }
    return contextPath;
  }

  void restoreFormAuthInfo()
  {
    // Without a session there is nothing to restore, and the superclass is not called.
    if (this.session == null) {
      return;
    }

    super.restoreFormAuthInfo();

    this.m_unparsedURI     = this.session.getLoginUnparsedURI();
    //reset the loginUnparsedURI once it is used to restore m_unparsedURI
    //This is to make sure subsequent calls will behave as desired
    this.session.setLoginUnparsedURI(null);
  }

  void saveFormAuthInfo()
  {
    if (this.session == null)
      return;

    super.saveFormAuthInfo();

    // Stored alongside the superclass's form data so that restoreFormAuthInfo can put it back
    // after login.
    this.session.setLoginUnparsedURI(this.m_unparsedURI);
  }

}
