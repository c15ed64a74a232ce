/*
 * Exposes a username and password pair through two getters.
 */
package com.dorbevel.server.rmi;

public interface Credentials
{
  public String getUsername();
  public String getPassword();
}
