/*
 * Shows one container transaction as a tree leaf. The leaf is labelled by the description, or by
 * the word Transaction when the description is null or empty. It also hands back the transaction
 * for actions on the selected node.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.LeafTreeNode;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;

import javax.swing.tree.TreeNode;

public class ContainerTransactionTreeNode extends LeafTreeNode 
{
  
  public ContainerTransactionTreeNode(TreeNode parent, ContainerTransaction transaction)
  {
    super(parent);
    this.transaction = transaction;
  }

  public String toString()
  {
    String result = transaction.getDescription();
    if(result != null && !transaction.getDescription().equals("")) return result;
    else return "Transaction";
  }
  
  public ContainerTransaction getTransaction()
  {
    return transaction;
  }
  
  private ContainerTransaction transaction;
  
}
