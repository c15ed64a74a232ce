/*
 * Holds a login page and an error page as byte strings and has no methods.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

public class LoginPageRequestDispatcher 
{
  private ByteString loginPage;
  private ByteString errorPage;
}
