/*
 * A vertical panel showing a localized resources caption; init only stores the interactor it is
 * given, and nothing in the panel reads it.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.GUIUtils;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ResourcesPanel
  extends JPanel
{
  private ApplicationInteractor interactor;
  
  public ResourcesPanel()
    throws RemoteException
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(GUIUtils.createCaption(ServiceConsole.RESOURCES.getString("resources")));
  }
  
  public void init(ApplicationInteractor interactor)
    throws RemoteException
  {
    this.interactor = interactor;
  }

}
