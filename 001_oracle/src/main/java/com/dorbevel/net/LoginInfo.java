package com.dorbevel.net;

/**
 * The user name, password and domain a user entered to log in to a server.
 */
public class LoginInfo
{
  private String username;
  private String password;
  private String domain;

  public LoginInfo(String username, String password, String domain)
  {
    this.username = username;
    this.password = password;
    this.domain = domain;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }

  public String getDomain()
  {
    return domain;
  }
}
