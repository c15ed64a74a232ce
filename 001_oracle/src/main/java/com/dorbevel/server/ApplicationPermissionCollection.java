/*
 * Holds permissions in a hash set and grants a permission when at least one held permission
 * implies it.
 */
package com.dorbevel.server;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ApplicationPermissionCollection
  extends PermissionCollection
{ 
  private Set permissions;

  public ApplicationPermissionCollection(Application app)
  {
    permissions = new HashSet();
  } 

  
  public void add(Permission perm) 
  {
    // An equal permission added twice is kept once, because the set compares with the permission's
    // equals.
    permissions.add(perm);
  }

  
  /**
   * Asks each held permission in turn and stops at the first match, so an empty collection always
   * returns false.
   */
  public boolean implies(Permission perm) 
  {
    Iterator it = permissions.iterator();
    
    while( it.hasNext() )
    {
      Permission p = (Permission) it.next();
      
      if( p.implies(perm) )
      {
        return true;
      }
    }
    
    return false;
  }
  
  
  public Enumeration elements() 
  {
    return Collections.enumeration(permissions);
  }
  
}
