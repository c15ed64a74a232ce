/*
 * Backs a two-column table of a package's dependents, showing name and description, and reads and
 * writes the package's list directly. Outside deployment mode a blank last row takes new entries.
 * The table redraws only when the package reports a dependents change.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.Dependent;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class DependentTableModel extends AbstractTableModel implements PropertyChangeListener
{
  public DependentTableModel(EJBPackage jar,boolean deployment)
  {
    super();
    this.deployment=deployment;
    this.jar=jar;
    jar.addPropertyChangeListener(this);
  }


  public Object getValueAt(int y,int x)
  {
    if (y>=this.jar.getDependents().size())
      return("");
    else
    {
      Dependent str=(Dependent)this.jar.getDependents().get(y);
      
      if (x==0)
        return(str.getName());
      else
        return(str.getDescription());
    }
  }

  
  public int getColumnCount()
  {
    return(2);
  }

  
  public int getRowCount()
  {
    return(jar.getDependents().size()+(deployment?0:1));
  }


  public String getColumnName(int x)
  {
    // The first column shows the dependent's name even though its header reads Type.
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
    Dependent dependent;
    
    if (y>=this.jar.getDependents().size())
      dependent=new Dependent(this.jar,"my.MyClass"); 
    else 
      dependent=(Dependent)this.jar.getDependents().get(y);
    
    if (x==0)
      dependent.setName(object.toString());
    else
      dependent.setDescription(object.toString());
        
    if (y>=this.jar.getDependents().size())
      jar.addDependent(dependent);
  }


  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("dependents")) 
    {
      fireTableDataChanged();
    }
  }


  private boolean deployment;
  private EJBPackage jar;
}
