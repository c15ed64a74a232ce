/*
 * Edits one container transaction in a vertical panel holding a description area, a transaction
 * type list and a table of its methods. Changes go to the transaction as they happen: the
 * description when the area loses focus, and the type when the list selection changes. In
 * deployment mode the description is read-only, and the method table is built with the same flag.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.ContainerTransaction;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ContainerTransactionPanel extends JPanel implements ItemListener,FocusListener
{
  public ContainerTransactionPanel(ContainerTransaction transaction,boolean deployment)
  {
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    this.transaction=transaction;
    
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    add(new JLabel("Description")); 
    this.descriptionArea=new JTextArea(transaction.getDescription());
    this.descriptionArea.addFocusListener(this);
    this.descriptionArea.setPreferredSize(new Dimension(1000,1000));
    if (deployment)
      this.descriptionArea.setEditable(false);
    add(new JScrollPane(this.descriptionArea));
    
    add(new JLabel("Transaction type")); 
    transactionTypeBox=BeanMethodPanel.createTransactionComboBox();
    // The list shows type names, so the stored type is turned into its name to preselect the
    // matching entry.
    transactionTypeBox.setSelectedItem(ContainerTransaction.getTransactionName(transaction.getTransactionType()));
    transactionTypeBox.addItemListener(this);
    add(transactionTypeBox);

    add(new JLabel("Methods")); 
    add(new JScrollPane(MethodTableModel.createTable(transaction,deployment)));
  }
  
  public void focusGained(FocusEvent e)
  {
  }


  public void focusLost(FocusEvent e)
  {
    // Writes back only when the text differs, so moving focus away without an edit leaves the
    // transaction untouched.
    if (e.getSource()==descriptionArea)
      if (!descriptionArea.getText().equals(transaction.getDescription()))
        transaction.setDescription(descriptionArea.getText());
  }


  public void itemStateChanged(ItemEvent e)
  {
    try
    {
      if (e.getSource()==transactionTypeBox)
        transaction.setTransactionType(transactionTypeBox.getSelectedItem().toString());
    }
    catch (InstantiationException ie)
    {
    }
  }

  private JComboBox transactionTypeBox;
  private JTextArea descriptionArea;
  private ContainerTransaction transaction;
}
