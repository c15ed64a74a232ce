package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pastes the system clipboard's contents into the container, the same way as a drop on its
 * directory node.
 */
public class PasteToContextAction extends AbstractAction
{
  private ContextContainer container;

  public PasteToContextAction(ContextContainer container)
  {
    this.container = container;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (container == null)
      return;

    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);

    if (contents != null)
      ContextTreeNode.paste(container, contents);
  }
}
