/*
 * Holds an RMI server administrator together with an application server interactor.
 * getAdministrator is its only accessor, and the connection and cluster tables here make their
 * remote calls through it.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.server.rmi.administration.RMIServerAdministrator;
import com.dorbevel.util.AbstractDescribable;

public class RMIServerInteractor
    extends AbstractDescribable
{
  private ApplicationServerInteractor applicationServerInteractor;
  private RMIServerAdministrator administrator;
  
  public RMIServerInteractor(ApplicationServerInteractor applicationServerInteractor,
                             RMIServerAdministrator administrator)
  {
    this.applicationServerInteractor = applicationServerInteractor;
    this.administrator = administrator;
  }
  
  public RMIServerAdministrator getAdministrator()
  {
    return this.administrator;
  }
}
