/*
 * Authenticator for certificate-based access: getAuthentication always returns null, so no
 * password credentials are supplied, the auth type is reported as SSL, and rejection answers HTTP
 * 403.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.net.PasswordAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An http authenticator for certificate (SSL) based access.
 *
 */
public class
  CertificateHttpAuthenticator
implements
  HttpAuthenticator
{
  public
  PasswordAuthentication
  getAuthentication(
    HttpServletRequest request)
  {
    return null;
  }
  
  public
  String
  getAuthType(
  )
  {
    return "SSL";
  }
  
  public
  void
  reject(
    HttpServletRequest    request,
    HttpServletResponse   response,
    int                   eventCode)
   throws
    IOException
  {
    // The event code is not used; every rejection sends the same 403 message.
    response.sendError(
      HttpServletResponse.SC_FORBIDDEN,
      "Your cert's user does not have access to this resource");
  }

}
