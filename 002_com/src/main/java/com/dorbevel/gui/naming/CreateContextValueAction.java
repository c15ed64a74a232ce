/*
 * Prompts for a name and, depending on the directory flag, creates either a new subcontext or an
 * item bound to an empty byte array in the container. Cancelling the prompt does nothing.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.event.ActionEvent;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CreateContextValueAction extends AbstractAction
{
  private ContextContainer container;
  private boolean directory;

  public CreateContextValueAction(ContextContainer container, boolean directory)
  {
    this.container = container;
    this.directory = directory;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      String name = JOptionPane.showInputDialog(null, "Enter name", "Enter name", JOptionPane.QUESTION_MESSAGE);

      if (name == null) {
        return;
      }

      if (this.directory)
        this.container.createSubContext(name);
      else
        this.container.bind(name, new byte[0]);
    }
    catch (NamingException ne)
    {
      JOptionPane.showMessageDialog(null, ne.getMessage(), "Error while deleting", JOptionPane.ERROR_MESSAGE, null);
    }
  }
}
