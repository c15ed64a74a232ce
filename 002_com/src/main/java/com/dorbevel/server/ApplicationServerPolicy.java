/*
 * Security policy that answers every getPermissions request, whatever the code source, with a new
 * collection holding the one shared AllPermission, so all code is granted every permission;
 * refresh has nothing to reload.
 */
package com.dorbevel.server;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.util.HashMap;
import java.util.Map;

/**
 * Policy that grants all permissions to every code source.
 */
public class ApplicationServerPolicy extends Policy
{
  protected final static Permission ALLPERMISSION = new AllPermission();

  protected Map permissions;

  private ClassLoader rootLoader;

  public ApplicationServerPolicy(ClassLoader rootLoader)
  {
    this.permissions = new HashMap();
    this.rootLoader = rootLoader;
  }

  public PermissionCollection getPermissions(CodeSource codesource)
  {
    PermissionCollection pc = new Permissions();

    // we return all permissions here
    pc.add(ALLPERMISSION);

    return pc;
  }

  public void refresh()
  {
  }
}
