/*
 * Leaf node in the assembler tree that stands for one Tag and is labelled with its name. Its popup
 * menu has a single Remove entry, whose RemoveAction is given this node; remove deletes the tag
 * from the archive held by the parent node.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.taglibassembler.info.Tag;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.gui.RemoveAction;
import com.dorbevel.util.Removable;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class TagTreeNode
  extends LeafTreeNode
  implements ActionAware, Removable
{
  private Tag tag;

  public TagTreeNode (TreeNode parent, Tag tag)
  {
    super (parent);
    this.tag = tag;
  }

  public String toString ()
  {
    return tag.getName ();
  }

  public Tag getTag ()
  {
    return tag;
  }

  public JPopupMenu getActionMenu (Object [] path)
  {
    JPopupMenu menu = new JPopupMenu ();
    menu.add (GUIUtils.createMenuItem (AssemblerPanel.DEFAULT_RENDERER.getImageByMapping ("remove"), new RemoveAction ("Remove", this)));

    return menu;
  }

  public void remove ()
  {
    // The parent must be a TagsTreeNode; indexOf uses equals, so the first matching entry in the
    // tag list is the one removed.
    TagLibraryArchive ar = ((TagsTreeNode) getParent ()).getArchive ();
    ar.removeTag (ar.getTags ().indexOf (tag));
  }
}
