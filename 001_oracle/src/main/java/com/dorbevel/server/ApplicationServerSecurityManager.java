/*
 * Security manager that passes its checks to the standard SecurityManager only when secure is true
 * and otherwise lets them pass. checkExit throws in both modes, so System.exit is always refused.
 * Reading a single property is always allowed, while access to the whole property set is checked
 * only in secure mode.
 */
package com.dorbevel.server;

import java.security.Permission;

public class ApplicationServerSecurityManager
  extends SecurityManager
{
  protected final boolean secure;

  public ApplicationServerSecurityManager( boolean secure )
  {
    this.secure = secure;
  }
  
  /**
   * Throws for every status, 0 included.
   */
  public void checkExit(int status)
  {
    throw new SecurityException("VM shutdown not allowed");
  }
  
  public void checkPropertyAccess(final String key)
  {
    // reading single properties is always allowed
  }
  
  public void checkPropertiesAccess()
  {
    if(secure)
      super.checkPropertiesAccess();
  }
  
  /**
   * Most other check methods of the base class route through checkPermission, so with secure false
   * they pass as well.
   */
  public void checkPermission(Permission perm)
  {
    if( secure )
      super.checkPermission(perm);
  }
  
  public void checkRead(String file)
  {    
    if( secure )
      super.checkRead(file);
  }

  public void checkWrite(String file)
  {
    if( secure )
      super.checkWrite(file);
  } 
  
  public void checkCreateClassLoader()
  {
    if( secure )
      super.checkCreateClassLoader();
  }

  public void checkAccept(String host, int port)
  {
    if( secure )
      super.checkAccept( host, port );
  }

  public void checkConnect(String host, int port)
  {
    if( secure )
      super.checkConnect( host, port );
  }

  public void checkAccess(Thread t)
  {
    if( secure )
      super.checkAccess( t );
  }
  
  public void checkAccess(ThreadGroup g)
  {
    if( secure )
      super.checkAccess( g );
  }

  public void checkListen(int port)
  {
    if( secure )
      super.checkListen( port );
  }
}
