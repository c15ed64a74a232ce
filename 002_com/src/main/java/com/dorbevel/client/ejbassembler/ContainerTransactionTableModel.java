/*
 * Backs a two-column table of a package's container transactions, showing type name and
 * description, and reads and writes the package's list directly. Outside deployment mode a blank
 * last row takes new entries. The table redraws only when the package reports a
 * containerTransactions change.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class ContainerTransactionTableModel extends AbstractTableModel implements PropertyChangeListener
{
  public ContainerTransactionTableModel(EJBPackage jar,boolean deployment)
  {
    super();
    this.deployment=deployment;
    this.jar=jar;
    jar.addPropertyChangeListener(this);
  }


  public Object getValueAt(int y,int x)
  {
    // The blank entry row shows empty text in both columns.
    if (y>=this.jar.getContainerTransactions().size())
      return("");
    else
    {
      ContainerTransaction transaction=(ContainerTransaction)this.jar.getContainerTransactions().get(y);
      
      if (x==0)
        return(ContainerTransaction.getTransactionName(transaction.getTransactionType()));
      else
        return(transaction.getDescription());
    }
  }

  
  public int getColumnCount()
  {
    return(2);
  }

  
  public int getRowCount()
  {
    return(jar.getContainerTransactions().size()+(deployment?0:1));
  }


  public String getColumnName(int x)
  {
    if (x==0)
      return("Type"); 
    else
      return("Description"); 
  }

  
  public boolean isCellEditable(int y,int x)
  {
    return(!deployment);
  }


  public void setValueAt(Object object,int y,int x)
  {
    ContainerTransaction transaction;
    
    if (y>=this.jar.getContainerTransactions().size())
      transaction=new ContainerTransaction(this.jar);
    else 
      transaction=(ContainerTransaction)this.jar.getContainerTransactions().get(y);
    
    if (x==0)
    {
      try
      {
        // The cell text is passed as a type name; an InstantiationException is swallowed, and a
        // new row is still added.
        transaction.setTransactionType(object.toString());
      }
      catch (InstantiationException ie)
      {
      }
    }
    else
      transaction.setDescription(object.toString());
        
    if (y>=this.jar.getContainerTransactions().size())
      jar.addContainerTransaction(transaction);
  }


  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("containerTransactions")) 
    {
      fireTableDataChanged();
    }
  }


  private boolean deployment;
  private EJBPackage jar;
}
