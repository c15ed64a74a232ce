/*
 * Action that asks the user for a name and creates an application client with it through the
 * ApplicationInteractor, passing false as the second argument. Each failure type gets its own
 * error dialog over the given component, and cancelling the prompt creates nothing.
 */
package com.dorbevel.gui.server.client;

import com.dorbevel.gui.server.ApplicationInteractor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CreateApplicationClientAction extends AbstractAction {

  private ApplicationInteractor interactor;
  private Component component;

  public CreateApplicationClientAction(String label
                                       , ApplicationInteractor interactor
                                       , Component component
                                       ) {
    super(label);

    this.interactor = interactor;
    this.component = component;
  }

  public void actionPerformed(ActionEvent ev) {
    String moduleName
      = JOptionPane.showInputDialog(component
                                    , "What would you like to name the Application-Client?"
                                    , "Enter the name of the new Application-Client"
                                    , JOptionPane.QUESTION_MESSAGE);

    // Null means the dialog was cancelled; an empty name, from pressing OK on a blank field, is
    // passed on unchanged.
    if(moduleName == null)
      return;

    try {
      interactor.createApplicationClient(moduleName, false);
    }
    catch(RemoteException e) {
      JOptionPane.showMessageDialog(component
                                    , e.getMessage()
                                    , "Communication error"
                                    , JOptionPane.ERROR_MESSAGE
                                    );
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(component
                                    , e.getMessage()
                                    , "IO error"
                                    , JOptionPane.ERROR_MESSAGE
                                    );
    }
    catch(InstantiationException e) {
      JOptionPane.showMessageDialog(component
                                    , e.getMessage()
                                    , "Configuration error"
                                    , JOptionPane.ERROR_MESSAGE
                                    );
    }
  }
}
