/*
 * Defines how an HTTP authentication scheme reports its type, extracts credentials from a request
 * and rejects a request. reject receives one of the REASON_ codes to say why access failed.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.net.PasswordAuthentication;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface HttpAuthenticator
{
  public static final int REASON_INVALID_USER = 1;
  public static final int REASON_UNAUTHORIZED = 2;
  public static final int REASON_PRECLUDED_ACCESS = 3;
  
  public abstract String getAuthType();
  
  public abstract PasswordAuthentication getAuthentication(HttpServletRequest request);
  
  public abstract void reject(HttpServletRequest request, HttpServletResponse response, int reason)
    throws IOException, ServletException;
}
