/*
 * Administers a bean that has a remote home: it keeps the AbstractEJBHome given at construction,
 * writes environment entries into that home's environment context, and hands out the home as an
 * EJBHome and the descriptor's location.
 */
package com.dorbevel.server.ejb.administration;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;

import java.io.IOException;

import javax.ejb.EJBHome;

public class RemotableBeanAdministrator extends DefaultBeanAdministrator
{
  protected AbstractEJBHome home;

  public RemotableBeanAdministrator(ExposableBeanDescriptor descriptor, AbstractEJBHome home)
  {
    super(descriptor);
    
    this.home     = home;
  }
  
  // ===========================================================================
  // - ENVIRONMENT ENTRIES
  // ===========================================================================

  public void setEnvironmentEntry(String name, Object value) 
    throws InstantiationException, IOException
  {
    // The descriptor's package and its declared entry for this name go along with the value; a
    // null home here throws NullPointerException.
    ServerComponent.setEnvironmentEntry(getDescriptor().getPackage(), name, value, getDescriptor().getEnvironmentEntry(name), home.getEnvironmentContext());
  }
  
  // ===========================================================================
  // - GENERAL INFO
  // ===========================================================================

  public String getLocation()
  {
    return ((ExposableBeanDescriptor) getDescriptor()).getLocation();
  }

  public EJBHome getEJBHome()
  {
    // Throws ClassCastException if the home given to the constructor does not implement EJBHome.
    return (EJBHome) home;
  }
}
