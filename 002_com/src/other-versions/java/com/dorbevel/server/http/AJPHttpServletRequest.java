/*
 * Answers servlet connection queries from its own fields: secure flag, port, server name, remote
 * address and host, and SSL session, cipher and certificates. When the server name or remote host
 * is null, it falls back to the superclass. getRequestURI returns the raw URI given to
 * setUnparsedURI, but only for requests that are neither included nor forwarded. Certificates are
 * parsed on demand through one factory shared by all instances. reset clears the remote user
 * before delegating to the superclass.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class AJPHttpServletRequest extends DorbevelHttpServletRequest
{
  /**
   * Static: created on the first getCertificate call and then reused by every instance.
   */
  private static CertificateFactory certificateFactory;

  // SecurityScheme
  protected int                     port;
  protected boolean                 secure;
  protected ByteString              remoteAddress;
  protected ByteString              remoteHost;

  // SSL
  protected ByteString              sslSession;
  protected ByteString              sslCipher;
  /**
   * Raw list whose elements are turned into bytes through toString; getSSLCert and getCertificate
   * call size() on it directly, so it must be set before either runs.
   */
  protected java.util.ArrayList     sslCertificate;

  protected ByteString              remoteUserString;
  protected ByteString              serverName;

  /**
   * Null until setUnparsedURI is called, and then used only by getRequestURI.
   */
  private String                    m_unparsedURI;

  void setUnparsedURI(String unparsedURI)
  {
    m_unparsedURI = unparsedURI;
  }

  protected boolean useSSLSession()
  {
    return false; // we have variable secure in ajp
  }

  public boolean isSecure()
  {
    return secure;
  }

  public String getRequestURI()
  {
    // The raw URI is returned only when neither include nor forward applies; otherwise, or when it
    // is unset, the superclass computes the URI.
    if (m_unparsedURI != null && !isIncluded() && !isForwarded())
      return m_unparsedURI;

    return super.getRequestURI();
  }

  public String getServerName()
  {
    if (serverName == null)
      return super.getServerName();

    return serverName.toString();
  }

  public int getServerPort()
  {
    // Returned as stored, so the value is 0 if it was never assigned.
    return port;
  }

  public String getRemoteAddr()
  {
    // Unlike getRemoteHost, there is no superclass fallback, so a missing address gives null.
    if (remoteAddress != null)
      return remoteAddress.toString();

    return null;
  }

  public String getRemoteHost()
  {
    String rh = null;

    // When no host was supplied, the superclass provides the value.
    if (this.remoteHost != null)
      rh = this.remoteHost.toString();
    else
      rh = super.getRemoteHost();

    if (AJPRequestHandler.AJP_DEBUG)
      System.out.println("AJP: Remote Host is " + rh);

    return rh;
  }

  /**
   * Does not send a 100 Continue status.
   *
   * @return <CODE>false</CODE>.
   */
  protected boolean sendPostContinue()
  {
    return false;
  }

  public ByteString getSSLSession()
  {
    return sslSession;
  }
  public ByteString getSSLCipher()
  {
    return sslCipher;
  }
  public ByteString getSSLCert()
  {
    // Only the first certificate is returned, as a ByteString of its toString form.
    if (sslCertificate.size() > 0)
    {
      Object rawCert = sslCertificate.get(0);
      ByteString sslCert = new ByteString(rawCert.toString());
      return sslCert;
    }
    return null;
  }

  public void reset() {
    // Only the remote user is cleared here; the other AJP fields keep their values across reset.
    remoteUserString = null;
    super.reset();
  }

  /**
   * Parses the client certificates passed by the connector into X.509
   * certificates.
   *
   * @return An array of java.security.cert.X509Certificate containing the
   *     certificates provided, or <CODE>null</CODE> if there are none.
   * @throws IllegalArgumentException Thrown if a parsed certificate is not
   *     an X509Certificate.
   * @throws RuntimeException Thrown if a certificate cannot be parsed.
   */
  public X509Certificate[] getCertificate() throws IllegalArgumentException,
      RuntimeException
  {
    try
    {
      // Created on first use and cached in the static field.
      if (certificateFactory == null)
        certificateFactory = CertificateFactory.getInstance("X.509");

      // 1. initialize cert
      X509Certificate[] certs = new X509Certificate[sslCertificate.size()];
      // 2. populate cert
      for (int i = 0; i < sslCertificate.size(); i++)
      {
        // Each element becomes a ByteString whose data bytes are fed to the factory, so the
        // certificates keep the list's order.
        Object rawCert = sslCertificate.get(i);
        ByteString stringCert = new ByteString(rawCert.toString());
        ByteArrayInputStream streamCert = new ByteArrayInputStream(
            stringCert.data);
        // store X509Certificate
        certs[i] = (X509Certificate) certificateFactory.generateCertificate(streamCert);
      }

      // An empty list gives null rather than an empty array.
      return certs.length == 0 ? null : certs;
    }
    catch (ClassCastException e)
    {
      // Raised when the factory returns something other than an X509Certificate, which makes the
      // cast fail.
      throw new IllegalArgumentException(
          "Must use a JSSE-compliant SSL engine in order to access the X509 cert: "
          + e.getMessage());
    }
    catch (java.security.cert.CertificateException e)
    { // For CertificateFactory errors
      // Any parse or factory failure surfaces as an unchecked exception carrying the original
      // message.
      throw new RuntimeException("Certificate error: " + e.getMessage());
    }
  }

  public String getCipherSuite()
  {
    ByteString cipher = getSSLCipher();
    if (cipher != null) {
      // Decodes the whole data array with the platform default charset.
      String cipherString = new String(cipher.data);
      return cipherString;
    }
    return null;
  }
}
