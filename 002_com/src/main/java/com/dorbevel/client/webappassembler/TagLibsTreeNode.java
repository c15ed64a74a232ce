/*
 * A leaf tree node labelled "Tag libraries" that holds a web application descriptor and offers a
 * popup menu whose single item runs AddTagLibraryAction on that descriptor.
 */
package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class TagLibsTreeNode
extends LeafTreeNode
implements ActionAware
{
  private HttpApplicationDescriptor descriptor;
  
  public TagLibsTreeNode( TreeNode parent, HttpApplicationDescriptor descriptor )
  {
    super(parent);
    this.descriptor = descriptor;
  }
  
  public String toString()
  {
    return "Tag libraries";
  }
  
  public HttpApplicationDescriptor getApplication(){
    return descriptor;
  }
  
  /**
   * The target argument is not used, and a new menu is built on every call.
   */
  public JPopupMenu getActionMenu(Object[] target){
    JPopupMenu menu = new JPopupMenu();
    menu.add(GUIUtils.createMenuItem(null, new AddTagLibraryAction("Add Tag-Library", descriptor)));
    return menu;
  }
}
