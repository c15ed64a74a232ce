/*
 * Tree node for a naming directory whose children are built lazily from its container: subcontexts
 * become nested ContextTreeNode instances and plain values become ContextLeafTreeNode leaves. Each
 * node listens to its container. A property change drops the cached children and fires
 * treeStructureChanged, so the tree asks again and the list is rebuilt. Drops and clipboard pastes
 * share the static paste method, which copies named entries from another context or binds pasted
 * text under a typed name.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.ContextUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ContextTreeNode extends ContextLeafTreeNode
  implements PropertyChangeListener, DropTargetListener
{
  protected TreeModelListener modelListener;
  protected List children;
  protected ContextContainer container;

  /**
   * The label is the container's name. parentContainer is the context that holds this directory.
   */
  public ContextTreeNode(TreeModelListener modelListener, TreeNode parent, ContextContainer container, ContextContainer parentContainer)
  {
    // The superclass gets the parent container and this container's name, the same pairing a leaf
    // gets for a plain value.
    super(parent, parentContainer, container.getName());

    this.modelListener = modelListener;
    this.container = container;

    // Registering here lets propertyChange invalidate the cached children whenever the container
    // changes.
    container.addPropertyChangeListener(this);
  }

  public void setContainer(ContextContainer container)
  {
    this.container = container;
    this.children = null;

    if (this.modelListener != null)
      this.modelListener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null));
  }

  public int getChildCount()
  {
    // Every child accessor builds the list on first use, so a null children field means the node
    // is not yet listed or has been invalidated.
    if (this.children == null) {
      createChildren();
    }

    return this.children.size();
  }

  public Enumeration children() {
    if (this.children == null) {
      createChildren();
    }

    return Collections.enumeration(this.children);
  }

  public TreeNode getParent() {
    return this.parent;
  }

  public int getIndex(TreeNode node) {
    if (this.children == null) {
      createChildren();
    }

    return this.children.indexOf(node);
  }

  public ContextContainer getContainer() {
    return this.container;
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf() {
    return false;
  }

  public TreeNode getChildAt(int pos)
  {
    if (this.children == null) {
      createChildren();
    }

    return (TreeNode)this.children.get(pos);
  }

  /**
   * Children are ordered subcontexts first, then values. If a lookup or listing fails, a dialog is
   * shown and the list keeps whatever was added before the failure. Because children is then
   * non-null, the node shows that partial listing until it is invalidated.
   */
  protected void createChildren() {
    this.children = new ArrayList();
    try
    {
      List subContexts = this.container.getSubContexts();
      for (int i = 0; i < subContexts.size(); i++) {
        String name = (String)subContexts.get(i);
        // Each subcontext is looked up and wrapped in its own ContextContainer, so every child
        // directory has its own listener and its own lazy list.
        ContextTreeNode node = new ContextTreeNode(this.modelListener, this, new ContextContainer((Context)this.container.lookup(name), name), this.container);

        this.children.add(node);
      }

      List values = this.container.getValues();
      for (int i = 0; i < values.size(); i++) {
        String name = (String)values.get(i);
        this.children.add(new ContextLeafTreeNode(this, this.container, name));
      }
    }
    catch (NamingException e)
    {
      JOptionPane.showMessageDialog(null, e.getMessage(), "Listing error", JOptionPane.ERROR_MESSAGE);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      ContextBrowser.debug(t);
      JOptionPane.showMessageDialog(null, t.getMessage(), new StringBuffer().append("Provider error: ").append(t.getClass().getName()).toString(), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    this.children = null;

    if (this.modelListener != null)
      this.modelListener.treeStructureChanged(new TreeModelEvent(this, (TreePath)null));
  }

  public void dragEnter(DropTargetDragEvent e)
  {
  }

  public void dragExit(DropTargetEvent e)
  {
  }

  public void dragOver(DropTargetDragEvent e)
  {
  }

  public void dropActionChanged(DropTargetDragEvent e)
  {
  }

  public void drop(DropTargetDropEvent e)
  {
    // The drop is accepted before the data is read. paste handles context entries and text; only
    // when it returns false is the user asked for a name, and the data of the first offered flavor
    // is bound under it.
    e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
    if (paste(this.container, e.getTransferable())) {
      e.dropComplete(true);
    }
    else {
      try
      {
        String name = JOptionPane.showInputDialog(null, "Enter the name of the file to create", "Enter the name of the file to create", JOptionPane.QUESTION_MESSAGE);

        if (name != null) {
          this.container.bind(name, e.getTransferable().getTransferData(e.getTransferable().getTransferDataFlavors()[0]));

          e.dropComplete(true);
        }
        else {
          e.dropComplete(false);
        }
      }
      catch (NamingException ne) {
        ne.printStackTrace();
        JOptionPane.showMessageDialog(null, ne.getMessage(), "Binding error", JOptionPane.ERROR_MESSAGE);
        e.dropComplete(false);
      }
      catch (UnsupportedFlavorException ue)
      {
        ue.printStackTrace();
        e.dropComplete(false);
      }
      catch (IOException ie)
      {
        ie.printStackTrace();
        e.dropComplete(false);
      }
    }
  }

  /**
   * Returns true when the transfer was handled, including when a naming error has already been
   * shown, so drop does not fall back to its own prompt. It returns false when no supported flavor
   * is offered or the data cannot be read.
   */
  public static boolean paste(ContextContainer container, Transferable genericTransferable)
  {
    try
    {
      if (genericTransferable.isDataFlavorSupported(ContextContentTransferable.FLAVOR))
      {
        ContextContentTransferable transferable = (ContextContentTransferable)genericTransferable.getTransferData(ContextContentTransferable.FLAVOR);

        Context context = transferable.getContext() == null ? null : transferable.getContext().getContext();

        if (context == null) {
          return false;
        }

        List names = transferable.getNames();

        // Each name is looked up in the source context. A directory is recreated as a same-named
        // subcontext here and its contents are copied into it, and any other object is rebound
        // over an existing entry. For example, with names a and b where a is a context, the tree
        // of a is copied and b is rebound.
        for (int i = 0; i < names.size(); i++) {
          Object object = context.lookup(names.get(i).toString());
          if ((object instanceof Context)) {
            Context target = container.getContext().createSubcontext(names.get(i).toString());

            ContextUtils.copy((Context)object, target);
          }
          else {
            container.getContext().rebind(names.get(i).toString(), object);
          }

          container.reset();
        }
        return true;
      }
      if (genericTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        container.reset();
        return true;
      }
      if (genericTransferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        String string = (String)genericTransferable.getTransferData(DataFlavor.stringFlavor);

        try
        {
          // Pasted text is bound under a name the user types. Cancelling binds nothing but still
          // counts as handled.
          String name = JOptionPane.showInputDialog(null, "Enter the name of the file to create", "Enter the name of the file to create", JOptionPane.QUESTION_MESSAGE);

          if (name != null) {
            container.bind(name, string);

            container.reset();
          }
          return true;
        }
        catch (NamingException ne) {
          ne.printStackTrace();
          JOptionPane.showMessageDialog(null, ne.getMessage(), "Paste error", JOptionPane.ERROR_MESSAGE);
          return true;
        }
      }
    }
    catch (NamingException ne) {
      ne.printStackTrace();
      JOptionPane.showMessageDialog(null, ne.getMessage(), "Paste error", JOptionPane.ERROR_MESSAGE);
      return true;
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    catch (UnsupportedFlavorException ufe)
    {
      ufe.printStackTrace();
    }

    return false;
  }

  public String getIconName() {
    return "directory";
  }

  /**
   * With no items, the menu targets this node's own name. Otherwise the names of all selected
   * ContextLeafTreeNode instances are collected, which includes directories because
   * ContextTreeNode extends that class.
   */
  public JPopupMenu getActionMenu(Object[] items) {
    List names = new ArrayList();

    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        if ((items[i] instanceof ContextLeafTreeNode)) {
          names.add(((ContextLeafTreeNode)items[i]).name);
        }
      }
    }
    else {
      names.add(this.name);
    }

    // super.container reaches the field declared in ContextLeafTreeNode, which this class's own
    // container field hides. This node's container becomes the menu's target directory.
    return new ContextPopupMenu(super.container, this.container, names);
  }
}
