/*
 * Menu action that removes one application binding through its interactor. Remote, IO and
 * instantiation failures are each shown in an error dialog titled by kind.
 */
package com.dorbevel.gui.server.http;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RemoveHttpApplicationBindingAction extends AbstractAction
{
  private HttpApplicationInteractor interactor;
  private Component component;

  public RemoveHttpApplicationBindingAction( String name, HttpApplicationInteractor interactor, Component component )
  {
    super(name);

    this.component = component;
    this.interactor = interactor;
  }

  public void actionPerformed( ActionEvent event )
  {
    try
    {
      // RemoteException is an IOException, so it must be caught before the IOException handler to
      // keep its own title.
      interactor.remove();
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog( component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE );
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog( component, e.getMessage(), "IO error", JOptionPane.ERROR_MESSAGE );
    }
    catch (InstantiationException e)
    {
      JOptionPane.showMessageDialog( component, e.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE );
    }
  }
}
