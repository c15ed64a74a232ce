/*
 * Maps the roles declared in the application's deployment configuration onto the user manager's
 * users and groups. A role lists group names, and for the membership test also user names. Adding
 * a principal to a role, or removing it, adds it to or removes it from each listed group that
 * exists. Principals that are not User objects are resolved by name through getUser. The create
 * methods make users through the user manager, store saves the manager's state, and login records
 * an authenticated user on the current thread state.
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

public class ApplicationRoleManager
  implements RoleManager
{
  private Application application;

  public ApplicationRoleManager( Application application )
  {
    this.application = application;
  }

  public java.security.Principal getPrincipal(String username)
  {
    return application.getUserManager().getUser( username );
  }

  public void addToRole(Principal principal, String roleName)
  {
    User user = getUser( principal );

    // The configuration is cast to EnterpriseArchive, so an application configured with another
    // type fails here with ClassCastException.
    SecurityRole role = ((EnterpriseArchive)application.getConfig()).getSecurityRole( roleName );

    if( role == null )
    {
      throw new IllegalArgumentException( "No such role: " + roleName );
    }

    Collection groups = role.getGroups();
    // Turns false on the first listed group name. A mapping whose names match no existing group
    // therefore passes without changing the user, while a mapping with no names throws after the
    // loop.
    boolean empty = true;

    for( Iterator it = groups.iterator(); it.hasNext(); )
    {
      empty = false;

      // Group names the user manager does not know are skipped silently.
      Group g = application.getUserManager().getGroup( it.next().toString() );

      if( g != null )
      {
        user.addToGroup( g );
      }
    }

    if( empty == true )
    {
      throw new IllegalArgumentException("Role '" + roleName + "' is not mapped to any groups in it's <security-role-mapping>. Check your deployment configuration (orion-* file)." );
    }
  }

  /**
   * The user is created before the role is checked; an unknown or unmapped role removes the new
   * user again and throws.
   */
  public Principal createPrincipal(String username, String password, String roleName )
    throws InstantiationException, UserAlreadyExistsException
  {
    if( username == null )
    {
      throw new NullPointerException("username was null");
    }

    User user = application.getUserManager().createUser( username, password );

    if( roleName != null )
    {
      try
      {
        addToRole( user, roleName );
      }
      catch( RuntimeException e )
      {
        // Only runtime exceptions are caught, which covers the IllegalArgumentException from
        // addToRole. The new user is removed and the same exception rethrown.
        application.getUserManager().remove( user );
        throw e;
      }
    }

    return user;
  }

  public Principal createPrincipal(String username, String password, X509Certificate cert )
     throws InstantiationException, UserAlreadyExistsException
  {
    if( username == null )
    {
      throw new NullPointerException("username was null");
    }

    User user = application.getUserManager().createUser( username, password );

    user.setCertificate( cert );

    return user;
  }

  public Principal createPrincipal(String username, String password )
    throws InstantiationException, UserAlreadyExistsException
  {
    if( username == null )
    {
      throw new NullPointerException("username was null");
    }

    return application.getUserManager().createUser( username, password );
  }

  public void remove(Principal principal)
  {
    application.getUserManager().remove(getUser( principal ));
  }

  /**
   * Unlike addToRole, a role with no groups is not an error here; the loop simply changes nothing.
   */
  public void removeFromRole(Principal principal, String roleName)
  {
    User user = getUser( principal );

    SecurityRole role = ((EnterpriseArchive)application.getConfig()).getSecurityRole( roleName );

    if( role == null )
    {
      throw new IllegalArgumentException( "No such role: " + roleName );
    }

    Collection groups = role.getGroups();

    for( Iterator it = groups.iterator(); it.hasNext(); )
    {
      Group g = application.getUserManager().getGroup( it.next().toString() );

      if( g != null )
      {
        user.removeFromGroup( g );
      }
    }
  }

  public void store()
    throws IOException
  {
    application.getUserManager().store();
  }

  /**
   * A User instance is returned as is. Any other principal is looked up by getName and must exist,
   * or IllegalArgumentException is thrown.
   */
  protected User getUser( Principal principal )
  {
    if( principal instanceof User )
    {
      return (User)principal;
    }
    else
    {
      User user = application.getUserManager().getUser( principal.getName() );

      if( user == null )
      {
        throw new IllegalArgumentException("No such user: " + principal.getName() );
      }
      else
      {
        return user;
      }
    }
  }

  public boolean isPrincipalInRole( Principal me, String roleName )
  {
    User user = getUser( me );

    SecurityRole role = ((EnterpriseArchive)application.getConfig()).getSecurityRole( roleName );

    if( role == null )
    {
      throw new IllegalArgumentException( "No such role: " + roleName );
    }

    Collection groups = role.getGroups();

    for( Iterator it = groups.iterator(); it.hasNext(); )
    {
      Group g = null;

      Object obj = it.next();

      // Role entries may be Group objects or names. Names are resolved through the user manager,
      // and unknown ones are skipped.
      if( obj instanceof Group )
      {
        g = (Group)obj;
      }
      else
      {
        g = application.getUserManager().getGroup( obj.toString() );
      }

      if( g != null )
      {
        if( user.isMemberOf( g ) )
        {
          return true;
        }
      }
    }

    // Direct user grants are checked only when no group matched. Each entry is cast to String and
    // compared with the user's name, case-sensitively.
    Iterator it = role.getUsers().iterator();

    while( it.hasNext() )
    {
      String str = (String)it.next();

      if( user.getName().equals( str ) )
      {
        return true;
      }
    }

    return false;
  }

  public void login( String username, String password )
    throws SecurityException
  {
    User user = application.getUserManager().getUser( username );

    // An unknown user and a wrong password give the same message.
    if( (user == null)
     || (user.authenticate( password ) == false))
    {
      throw new SecurityException("Invalid username/password");
    }
    else
    {
      // On success the user becomes the remote user of the current thread state; the second
      // argument is passed as null.
      ThreadState.getCurrentState().setRemoteUser( user, null );
    }
  }
}
