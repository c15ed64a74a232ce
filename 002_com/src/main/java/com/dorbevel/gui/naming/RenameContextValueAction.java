/*
 * Swing Rename action that asks the user for a new name for one fixed entry and renames it in a
 * ContextContainer. A NamingException is shown in an error dialog.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.event.ActionEvent;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RenameContextValueAction extends AbstractAction
{
  protected ContextContainer container;
  protected String name;
  public RenameContextValueAction(ContextContainer container,String name)
  {
    super("Rename");
    this.container=container;
    this.name=name;
  }
  public void actionPerformed(ActionEvent ae) {
      String newName = JOptionPane.showInputDialog("Please input new name for " + name);
      try
      {
          // showInputDialog returns null when the dialog is cancelled, so no rename is tried; an
          // empty string is still passed on.
          if (newName != null)
              container.rename(name, newName);
      }
      catch (NamingException ne)
      {
          JOptionPane.showMessageDialog(null, ne.getMessage(), "Error while deleting", JOptionPane.ERROR_MESSAGE,null);
      }
  }
}
