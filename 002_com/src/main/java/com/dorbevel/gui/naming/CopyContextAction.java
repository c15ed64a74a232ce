/*
 * Puts a container's selected names on the system clipboard with this action as owner. A cut
 * removes the originals only later, when the clipboard passes to another owner.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CopyContextAction extends AbstractAction
  implements ClipboardOwner
{
  private ContextContainer container;
  private List names;
  private boolean cut;

  public CopyContextAction(ContextContainer container, List names, boolean cut)
  {
    this.container = container;
    this.names = names;
    this.cut = cut;
  }

  public void actionPerformed(ActionEvent e) {
    Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();

    ContextContentTransferable transferable = new ContextContentTransferable(container, names);

    // Passing this as owner is what makes lostOwnership fire once other content replaces the
    // clipboard.
    clipBoard.setContents(transferable, this);
  }

  public void lostOwnership(Clipboard board, Transferable transferable)
  {
    // For a cut, each name is unbound from the source when ownership is lost. An error stops at
    // the failing name, and the names after it stay bound.
    if (this.cut)
      try {
        for (int i = 0; i < this.names.size(); i++)
          this.container.unbind(this.names.get(i).toString());
      }
      catch (NamingException e)
      {
        JOptionPane.showMessageDialog(null, e.getMessage(), "Error unbinding items", JOptionPane.ERROR_MESSAGE);
      }
  }
}
