/*
 * Holds the role data for one configuration and turns it into per-user protection domains. add
 * registers each RuntimeSecurityRole under every role name it carries in rolesMap. userInRole asks
 * those objects whether a user belongs and caches positive answers per role in cache.
 * protectionDomain walks every name in rolesMap and gathers the permissions that the
 * JACCInitialization set by init reports for each role the user holds. It adds AllPermission in
 * the default-role cases and caches the resulting ProtectionDomain per user. init must run before
 * protectionDomain whenever rolesMap is non-empty, because _init is used inside the role loop.
 */
package oracle.oc4j.security;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentHashMap;

import com.dorbevel.security.User;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.auth.OrionPrincipal;
import com.dorbevel.server.deployment.SecurityRole;

import java.security.AllPermission;
import java.security.Permission;
import java.security.Permissions;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

/**
 * This class represents the cached information about a EAR/WAR.
 * The permissions and protection domain can be calculated from the saved
 * role mappings
 */ 
class JACCRuntimeConfig {
  private String configId;
  // Cache of user-role membership.
  private final ConcurrentHashMap cache; // <role, <user, Boolean>>
  // Cache of RuntimeSecurityRoles.
  private final ConcurrentHashMap rolesMap;     // <role, rsrList>
  private RuntimeSecurityRole defaultRole;
  /**
   * Volatile so that the map installed by setDefaultRole is seen by readers in other threads; the
   * synchronized blocks lock whichever map object is current at that moment.
   */
  private volatile ConcurrentHashMap protectionDomains; // <user, ProtectionDomain>
  /**
   * Holds only positive answers (Boolean.TRUE); a user who is not in the default role is checked
   * again on every call.
   */
  private ConcurrentHashMap defaultUsers; // Default users in role.
  /**
   * Shared empty collection returned by nameToRuntimeRoles for a role name that was never added,
   * so lookups of unknown names iterate nothing.
   */
  private final static Collection EMPTY_LIST = new LinkedList();
  private final static Principal[] principalsTemplate = new Principal[0];
  /**
   * Stays null until init is called; protectionDomain reads it for role permissions and for the
   * admin user.
   */
  private JACCInitialization _init = null;

  JACCRuntimeConfig(String configId)
  {
    this.configId = configId;
    this.cache = new ConcurrentHashMap();
    this.rolesMap = new ConcurrentHashMap();
    this.protectionDomains = new ConcurrentHashMap();
    this.defaultUsers = new ConcurrentHashMap();
  }

  public void
  init(JACCInitialization init)
  {
    _init = init;
  }

  public synchronized void
  setDefaultRole(RuntimeSecurityRole defaultRole)
  {
    // There is only one defaultRole in this model.
    this.defaultRole = defaultRole;
    // Replacing both maps drops users cached as members of the previous default role and any
    // domain built from that membership, such as one granted AllPermission.
    this.defaultUsers = new ConcurrentHashMap();
    this.protectionDomains = new ConcurrentHashMap();
  }

  public synchronized void
  add(RuntimeSecurityRole runtimeRole)
  {
    // One RuntimeSecurityRole can name several security roles and is registered under each; a
    // runtime role carrying "admin" and "manager" ends up in both sets.
    Iterator securityRoles = runtimeRole.getRoles().iterator();
    while (securityRoles.hasNext()) {
      SecurityRole securityRole = (SecurityRole)securityRoles.next();
      add(securityRole.getName(), runtimeRole);
    }
  }

  private void
  add(String name, RuntimeSecurityRole runtimeSecurityRole)
  {
    Set runtimeRoles = (Set)rolesMap.get(name);
    if (runtimeRoles == null) {
      runtimeRoles = new HashSet();
      rolesMap.put(name, runtimeRoles);
      // A new role name can change the principals and permissions of any user, so all cached
      // domains are dropped; adding a further runtime role to an existing name leaves them in
      // place.
      synchronized (protectionDomains) {
        protectionDomains.clear();
      }
    }
    runtimeRoles.add(runtimeSecurityRole);
  }


  public boolean
  userInDefault(User user)
  {
    boolean result;

    // With no default role set, every user counts as being in the default role.
    if (defaultRole == null) {
      result = true;
    } else {
      // Check Cache
      if (defaultUsers.get(user) != null) {
        result = true;      // found a user
      } else {
        // See if member of default role
        if (defaultRole.impliesUser(user, null)) {
          defaultUsers.put(user, Boolean.TRUE);
          result = true;
        } else {
          result = false;
        }
      }
    }
    if (JACCGlobalState.DEBUG) {
      System.out.println("JACCRuntimeConfig.userInDefault --> " + configId + " " + user + " " + result + " defaultRole: " + defaultRole);
    }
    return result;
  }

  public boolean
  userInRole(User user, String role)
  {
    // A null role name is answered by the default role instead of rolesMap.
    if (role == null) {
      return userInDefault(user);
    }
    // Per-role map of users already found to be members, created the first time that role is
    // queried.
    ConcurrentHashMap users = (ConcurrentHashMap)cache.get(role);
    if (users == null) {
      users = new ConcurrentHashMap();
      cache.put(role, users);
    }
    Object found = users.get(user);
    // An absent entry means either not yet checked or not a member, because negative results are
    // never stored; non-members are recomputed on every call.
    if (found == null) {
      // check if we should compute membership
      boolean ok = computeUserInRole(user, role);
      if (ok) {
        found = Boolean.TRUE;
        users.put(user, found);
      }
    }
    if (JACCGlobalState.DEBUG) {
      System.out.println("JACCRuntimeConfig.userInRole --> " + configId + " " + user + " " + role + " " + found);
    }
    return found != null;
  }

  private boolean
  computeUserInRole(User user, String role)
  {
    boolean in = false; // pessimistic
    Iterator runtimeRoles = nameToRuntimeRoles(role);
    // Stops at the first runtime role that implies the user; a role name with no registered
    // runtime roles yields an empty iterator and so false.
    while (!in && runtimeRoles.hasNext()) {
      RuntimeSecurityRole runtimeRole = (RuntimeSecurityRole)runtimeRoles.next();
      in = runtimeRole.impliesUser(user, null);
    }
    if (JACCGlobalState.DEBUG) {
      System.out.println("JACCRuntimeConfig.computeUserInRole --> " + configId + " " + user + " " + in + " " + role);
    }
    return in;
  }

  private Iterator
  nameToRuntimeRoles(String name)
  {
    Collection runtimeRoles = (Collection)rolesMap.get(name);
    if (runtimeRoles == null)
      runtimeRoles = EMPTY_LIST;
    return runtimeRoles.iterator();
  }

  ProtectionDomain
  protectionDomain(User user, boolean isWeb)
  {
    // A cached domain is returned without re-checking role membership.
    ProtectionDomain domain = (ProtectionDomain)protectionDomains.get(user);
    if (domain == null) {
      Vector principals = new Vector();
      Permissions permissions = new Permissions();
      Permissions perms;
      // Tracks whether any permission was collected; if none was, no domain is built or cached and
      // the method returns null.
      boolean added = false;
      if (JACCGlobalState.DEBUG) {
        System.out.println("+ rolesMap --> " + user + " rM:" + rolesMap);
      }
      // Iterates every role name registered through add, including names for which the
      // initialization reports no permissions.
      for (Iterator roles = rolesMap.keySet().iterator(); roles.hasNext();) {
        String securityRole = (String)roles.next();
        // A null result means the role has no permissions; the user may still gain the role
        // principal below.
        perms = _init.getPermissionsForRole(securityRole);
        if (userInRole(user, securityRole)) {
          principals.add(new OrionPrincipal(securityRole));
          if (perms != null) {
            Enumeration eperms = perms.elements();
            while (eperms.hasMoreElements()) {
              Permission permission = (Permission)eperms.nextElement();
              if (permission != null) {
                permissions.add(permission);
                if (JACCGlobalState.DEBUG) {
                  System.out.println("** Add permission to " + user + " in role " + securityRole + " -+- " + permission);
                }
                added = true;
              }
            }
          }
        }
      }
      // For web modules, AllPermission goes only to the admin user, and only when that user is in
      // the default role and collected no role permission. Example: with no default role set and
      // no permissions gathered, the admin user gets AllPermission and any other user gets null.
      if (isWeb) {
        if (userInDefault(user) && !added) {
          if (_init != null) {
            User admin = _init.userManager.getAdminUser();
            if (admin != null){
              if (admin.equals(user)) {
                AllPermission perm = new AllPermission();
                permissions.add(perm);
                if (JACCGlobalState.DEBUG) {
                  System.out.println("** Add permission to " + user + " in default role -+- " + perm);
                }
                added = true;
              }
            }
            else {
              if (JACCGlobalState.DEBUG) {
                System.out.println("** Admin User is null for group " + configId);
              }
            }
          }
        }
      } else {
        // In EJB, everyone in default has all permission
        if (userInDefault(user)) {
          // For EJB modules, every member of the default role gets AllPermission on top of its
          // role permissions. With no default role set, that means every user.
          AllPermission perm = new AllPermission();
          permissions.add(perm);
          if (JACCGlobalState.DEBUG) {
            System.out.println("** Add permission to " + user + " in default role -+- " + perm);
          }
          added = true;
        }
      }
      // When nothing was added, null is returned and nothing is cached, so the next call for this
      // user computes again.
      if (added) {
          ProtectionDomain newdomain = new ProtectionDomain(null, permissions, null, null);

          // Counts the collected permissions for the debug line below and reports any null entry.
          Enumeration elements = permissions.elements();
          int count = 0;
          while (elements.hasMoreElements()) {
            Permission permission = (Permission)elements.nextElement();
            if (permission == null) {
                System.out.println("!!!!! Null Permission found !!!!!");
            }
            count++;
          }

          synchronized (protectionDomains) {
        if (JACCGlobalState.DEBUG) {
          System.out.println("+ protectionDomains.put --> " + user + " " + count);
        }
        // Later calls for the same user return this domain until setDefaultRole or a newly added
        // role name clears the map.
        protectionDomains.put(user, newdomain);
        domain = newdomain;
          }
      }
    }
    return domain;
  }
    
}
