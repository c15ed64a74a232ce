/*
 * Shows one dependent as a tree leaf and hands it back for actions on the node.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.ejb.deployment.Dependent;

import javax.swing.tree.TreeNode;

public class DependentTreeNode extends LeafTreeNode 
{
  
  public DependentTreeNode(TreeNode parent, Dependent dependent)
  {
    super(parent);
    this.dependent = dependent;
  }

  public String toString()
  {
    String result = dependent.getDisplayName();

    if(result == null)
    {
      result = dependent.getDescription();
    }

    if(result == null)
    {
      result = dependent.getClassName();
    }

    // Falls back from display name to description to class name only on null. An empty display
    // name therefore stops the chain, and the label becomes Dependent.
    if(result != null && !result.equals("")) return result;
    else return "Dependent";
  }
  
  public Dependent getDependent()
  {
    return dependent;
  }
  
  private Dependent dependent;

  
}
