/*
 * Vertical panel for one EJB package that shows a caption built from the interactor's display
 * name.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.gui.GUIUtils;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EJBPackagePanel extends JPanel
{
  private EJBPackageInteractor interactor;

  public EJBPackagePanel(EJBPackageInteractor interactor) throws RemoteException

  {
    this.interactor = interactor;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    add(GUIUtils.createCaption(interactor.getDisplayName()));
  }
}
