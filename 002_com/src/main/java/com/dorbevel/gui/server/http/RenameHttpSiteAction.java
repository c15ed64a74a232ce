/*
 * Menu action that asks for a new site name and applies it through the site interactor. Cancelling
 * does nothing, and failures are shown in dialogs.
 */
package com.dorbevel.gui.server.http;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RenameHttpSiteAction extends AbstractAction
{
  private Component component;
  private HttpSiteInteractor interactor;

  public RenameHttpSiteAction( String name, HttpSiteInteractor interactor, Component component )
  {
    super(name);

    this.component = component;
    this.interactor = interactor;
  }

  public void actionPerformed( ActionEvent event )
  {
    String newName = JOptionPane.showInputDialog( component, "Enter new name for web-site", "Enter new name for web-site", JOptionPane.QUESTION_MESSAGE );

    // Null means the dialog was cancelled; an empty string is not null and is still sent as the
    // new name.
    if (newName == null)
      return;

    try
    {
      // The remote rename happens first, so on failure the local name stays as it was.
      interactor.setSiteName(newName);
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog( component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE );
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog( component, e.getMessage(), "IO error", JOptionPane.ERROR_MESSAGE );
    }
  }
}
