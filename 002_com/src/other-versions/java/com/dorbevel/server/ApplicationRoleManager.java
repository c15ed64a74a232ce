/*
 * Maps a deployed application's security roles onto users and groups held by the application's
 * user manager. A role is looked up in the security-role mappings of the application's
 * EnterpriseArchive config, and adding a principal to a role or removing it means joining or
 * leaving each mapped group that exists. Non-User principals are resolved to User objects by name,
 * and login authenticates a user and records it on the current thread's state.
 */
package com.dorbevel.server;

import com.dorbevel.security.Group;
import com.dorbevel.security.RoleManager;
import com.dorbevel.security.User;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.SecurityRole;

import java.io.IOException;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

/**
 * The default implementation of the <code>RoleManager</code> interface. This implementation
 * uses oc4j user-manager for all user-related information.
 */
public class ApplicationRoleManager
  implements RoleManager
{
  private Application application;

  public ApplicationRoleManager(Application application)
  {
    this.application = application;
  }

  public Principal getPrincipal(String username)
  {
    return application.getUserManager().getUser(username);
  }

  public void addToRole(Principal p, String role)
  {
    User user = getUser(p);

    SecurityRole sr = ((EnterpriseArchive)application.getConfig()).getSecurityRole(role);

    if (sr == null)
      throw new IllegalArgumentException("No such role: " + role);

    Collection groupNames = sr.getGroups();
    // hasGroups turns true for any mapped name, even one the user manager cannot resolve: a role
    // mapped to "admins" and an unknown "ghost" adds the user to admins only, with no error; only
    // a role with no mapped names at all throws.
    boolean hasGroups = false;
    for (Iterator i = groupNames.iterator(); i.hasNext();)
    {
      hasGroups = true;
      Group group  =application.getUserManager().getGroup(i.next().toString());
      if (group != null)
        user.addToGroup(group);
    }

    if (!hasGroups)
      throw new IllegalArgumentException("Role '" + role + "' is not mapped to any groups in it's " +
                                         "<security-role-mapping>. Check your deployment configuration (orion-* file).");
  }

  public Principal createPrincipal(String name, String pass, String role)
    throws InstantiationException, UserAlreadyExistsException
  {
    if (name == null)
      throw new NullPointerException("username was null");

    User p = application.getUserManager().createUser(name, pass);

    if (role != null)
    {
      try
      {
        addToRole(p, role);
      }
      catch (RuntimeException e)
      {
        // Undoes the account creation when the role assignment fails, so a bad role leaves no user
        // behind before the exception is rethrown.
        application.getUserManager().remove(p);
        throw e;
      }
    }

    return p;
  }

  public Principal createPrincipal(String name, String pass, X509Certificate cert)
    throws InstantiationException, UserAlreadyExistsException
  {
    if (name == null)
      throw new NullPointerException("username was null");

    User p = application.getUserManager().createUser(name, pass);

    p.setCertificate(cert);

    return p;
  }

  public Principal createPrincipal(String name, String pass)
    throws InstantiationException, UserAlreadyExistsException
  {
    if (name == null)
      throw new NullPointerException("username was null");

    return application.getUserManager().createUser(name, pass);
  }

  public void remove(Principal p)
  {
    application.getUserManager().remove(getUser(p));
  }

  public void removeFromRole(Principal p, String role)
  {
    User user = getUser(p);

    SecurityRole sr = ((EnterpriseArchive)application.getConfig()).getSecurityRole(role);

    if (sr == null)
      throw new IllegalArgumentException("No such role: " + role);

    // Unlike addToRole, a role with no mapped groups is accepted silently here.
    Collection groupNames = sr.getGroups();
    for (Iterator i = groupNames.iterator(); i.hasNext();)
    {
      Group group = application.getUserManager().getGroup(i.next().toString());
      if (group != null)
        user.removeFromGroup(group);
    }
  }

  public void store() throws IOException
  {
    application.getUserManager().store();
  }

  /**
   * Returns the principal itself when it is already a User; otherwise looks it up by name and
   * throws IllegalArgumentException if the user manager has no such user.
   */
  protected User getUser(Principal principal)
  {
    if (principal instanceof User)
      return (User )principal;
    else
    {
      User user = application.getUserManager().getUser(principal.getName());
      if (user == null)
        throw new IllegalArgumentException("No such user: " + principal.getName());
      else
        return user;
    }
  }

  public boolean isPrincipalInRole(Principal p, String roleName)
  {
    User user = getUser(p);

    SecurityRole sr = ((EnterpriseArchive)application.getConfig()).getSecurityRole(roleName);

    // An unknown role throws rather than answering false.
    if (sr == null)
      throw new IllegalArgumentException("No such role: " + roleName);

    for (Iterator i = sr.getGroups().iterator(); i.hasNext();)
    {
      // Mapped group entries may be Group objects or names; names go through the user manager, and
      // ones it cannot resolve are skipped.
      Object nextGroup = i.next();
      Group g;
      if (nextGroup instanceof Group)
        g = (Group )nextGroup;
      else
        g = application.getUserManager().getGroup(nextGroup.toString());
      if ((g != null) && user.isMemberOf(g))
        return true;
    }

    // Users listed by name in the mapping also count, checked only after all groups.
    for (Iterator i = sr.getUsers().iterator(); i.hasNext();)
    {
      String username = (String )i.next();
      if (user.getName().equals(username))
        return true;
    }

    return false;
  }

  public void login(String name, String credentials)
    throws SecurityException
  {
    User user = application.getUserManager().getUser(name);

    // An unknown user and a wrong credential produce the same exception message.
    if ((user != null) && user.authenticate(credentials))
    {
      ThreadState state = ThreadState.getCurrentState();

      // On success the user becomes the thread's user and, on a thread handling an HTTP request,
      // the request's remote user too.
      state.user = user;
      if ((state.applicationThread != null) &&
          (state.applicationThread.httpHandler != null))
        state.applicationThread.httpHandler.request.setRemoteUser(user);
    }
    else
      throw new SecurityException("Invalid username/password");
  }
}
