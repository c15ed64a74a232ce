/*
 * Swing Delete action that unbinds each entry of a name list from a ContextContainer, in list
 * order, using each element's toString as the name.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RemoveContextValueAction extends AbstractAction
{
  protected ContextContainer container;
  protected List names;
  public RemoveContextValueAction(ContextContainer container,List names)
  {
    super("Delete");
    this.container=container;
    this.names=names;
  }
  public void actionPerformed(ActionEvent ae) { 
      try
      {
          // A NamingException ends the loop. Names after the failing one stay bound, earlier
          // unbinds are kept, and the message appears in an error dialog.
          for (int i = 0; i < names.size(); i++)
              container.unbind(names.get(i).toString());
      }
      catch (NamingException ne)
      {
          JOptionPane.showMessageDialog(null, ne.getMessage(), "Error while deleting", JOptionPane.ERROR_MESSAGE, null);
      }

  }
}
