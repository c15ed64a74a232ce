/*
 * Action that prompts for a name and asks the application interactor to create an EJB package with
 * it. Remote, I/O and configuration failures each get an error dialog with its own title.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.gui.server.ApplicationInteractor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CreateEJBPackageAction extends AbstractAction
{
  private ApplicationInteractor interactor;
  private Component component;

  public CreateEJBPackageAction(String name, ApplicationInteractor interactor, Component component)

  {
    super(name);
    this.interactor = interactor;
    this.component = component;
  }

  public void actionPerformed(ActionEvent event)
  {
    String name = JOptionPane.showInputDialog(component, "What would you like to name the EJB-Package?", "Enter the name of the new EJB-Package", JOptionPane.QUESTION_MESSAGE);
    // showInputDialog returns null when the dialog is cancelled or closed, so nothing is created
    // then; an empty name is still passed on.
    if (name == null)
    {
      return;
    }

    try
    {
      interactor.createEJBPackage(name, false);
    } catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(component, e.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE);
    } catch (IOException e)
    {
      JOptionPane.showMessageDialog(component, e.getMessage(), "IO error", JOptionPane.ERROR_MESSAGE);
    } catch (InstantiationException e)
    {
      JOptionPane.showMessageDialog(component, e.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
