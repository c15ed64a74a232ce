package com.dorbevel.security;

import java.io.IOException;
import java.security.Principal;
import java.security.cert.X509Certificate;

/**
 * Gives an application access to its principals in terms of its security roles.
 */
public interface RoleManager
{
  public Principal getPrincipal(String username);

  public Principal createPrincipal(String username, String password)
    throws InstantiationException, UserAlreadyExistsException;

  public Principal createPrincipal(String username, String password, String roleName)
    throws InstantiationException, UserAlreadyExistsException;

  public Principal createPrincipal(String username, String password, X509Certificate certificate)
    throws InstantiationException, UserAlreadyExistsException;

  public void remove(Principal principal);

  public void addToRole(Principal principal, String roleName);

  public void removeFromRole(Principal principal, String roleName);

  public boolean isPrincipalInRole(Principal principal, String roleName);

  /**
   * Makes the named user the caller of the current thread.
   */
  public void login(String username, String password)
    throws SecurityException;

  public void store()
    throws IOException;
}
