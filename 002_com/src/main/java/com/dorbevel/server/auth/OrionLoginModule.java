/*
 * Follows the JAAS LoginModule life cycle of initialize, login, then commit or abort, and finally
 * logout. Login collects a user name and password and proves them by opening an RMI naming
 * context. Commit then adds a principal for that user to the subject. The opened context, the user
 * name, the principal and the committed flag are shared between the phases, and clear resets them.
 */
package com.dorbevel.server.auth;

import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RMIInitialContextFactory;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Logs a client in to the server: the user name and password come from the callback handler
 * (or, without one, from the java.naming.security.principal and credentials of the options) and
 * are checked by opening an RMI naming context with them, the provider URL and the other
 * settings being taken from the options. On commit the subject gets an OrionPrincipal of the
 * user.
 */
public class OrionLoginModule implements LoginModule
{
  private Subject subject;
  private CallbackHandler callbackHandler;
  /**
   * Used as the naming environment; its entries are copied into the Hashtable handed to the
   * context factory.
   */
  private Map options;

  private String username;
  /**
   * Non-null only after a successful login; commit and abort use it to tell whether login
   * succeeded.
   */
  private RMIContext rmiContext;
  private OrionPrincipal principal;
  private boolean committed;

  public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
  {
    this.subject = subject;
    this.callbackHandler = callbackHandler;
    this.options = options;
  }

  public boolean login() throws LoginException
  {
    Hashtable environment = new Hashtable();
    // The options are copied into a fresh table, so the credentials put in below never change the
    // options map.
    if (options != null)
      environment.putAll(options);

    String password;
    if (callbackHandler != null)
    {
      NameCallback nameCallback = new NameCallback("Username: ");
      PasswordCallback passwordCallback = new PasswordCallback("Password: ", false);
      try
      {
        callbackHandler.handle(new Callback[] { nameCallback, passwordCallback });
      }
      catch (IOException e)
      {
        throw (LoginException)new LoginException("Error reading the login: " + e.getMessage()).initCause(e);
      }
      catch (UnsupportedCallbackException e)
      {
        throw (LoginException)new LoginException("The callback handler can not supply " + e.getCallback()).initCause(e);
      }
      username = nameCallback.getName();
      char[] chars = passwordCallback.getPassword();
      // The password is copied into a String before the callback's own array is cleared on the
      // next line.
      password = chars == null ? null : new String(chars);
      passwordCallback.clearPassword();
    }
    else
    {
      username = (String)environment.get(Context.SECURITY_PRINCIPAL);
      Object credentials = environment.get(Context.SECURITY_CREDENTIALS);
      password = credentials == null ? null : credentials.toString();
    }
    // A null name fails before any connection is tried; a null password is allowed.
    if (username == null)
      throw new FailedLoginException("No user name given");

    environment.put(Context.SECURITY_PRINCIPAL, username);
    // Without a password, any credentials copied from the options are removed, so the context is
    // opened with the name alone.
    if (password != null)
      environment.put(Context.SECURITY_CREDENTIALS, password);
    else
      environment.remove(Context.SECURITY_CREDENTIALS);

    try
    {
      rmiContext = (RMIContext)new RMIInitialContextFactory().getInitialContext(environment);
    }
    catch (NamingException e)
    {
      // The name is cleared so commit sees no login; rmiContext is still null, so commit returns
      // false.
      username = null;
      throw (LoginException)new FailedLoginException("Login failed: " + e.getMessage()).initCause(e);
    }
    return true;
  }

  public boolean commit() throws LoginException
  {
    // Returning false tells the login context that this module's login did not succeed.
    if (rmiContext == null)
      return false;
    principal = new OrionPrincipal(username);
    // A read-only subject still commits; it simply does not get the principal.
    if (subject != null && !subject.isReadOnly())
      subject.getPrincipals().add(principal);
    committed = true;
    return true;
  }

  public boolean abort() throws LoginException
  {
    if (rmiContext == null)
      return false;
    // After a commit the principal is removed from the subject too; before one, only the module
    // state is reset.
    if (committed)
      logout();
    else
      clear();
    return true;
  }

  public boolean logout() throws LoginException
  {
    if (subject != null && principal != null && !subject.isReadOnly())
      subject.getPrincipals().remove(principal);
    clear();
    return true;
  }

  /**
   * The naming context the login opened; null before a successful login.
   */
  public RMIContext getRMIContext()
  {
    return rmiContext;
  }

  private void clear()
  {
    username = null;
    rmiContext = null;
    principal = null;
    committed = false;
  }
}
