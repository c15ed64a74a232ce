/*
 * Backs an editable table of a package's beans, with one row per bean for name, description,
 * remote and home. Reads and writes go straight to the package's bean list, and any property
 * change on the package redraws the whole table. Outside deployment mode an extra blank row sits
 * below the beans. Writing into that row asks for a bean type, builds the bean and adds it to the
 * package.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class BeansTableModel extends AbstractTableModel implements PropertyChangeListener
{
  private static final String[] COLUMN_NAMES=new String[] { "EJB Name",
                                                            "Description",
                                                            "Remote",
                                                            "Home"};


  public BeansTableModel(EJBPackage container,boolean deployment)
  {
    super();
    this.deployment=deployment;
    this.container=container;
    this.container.addPropertyChangeListener(this);
  }


  public String getColumnName(int x)
  {
    return(COLUMN_NAMES[x]);
  }


  public Object getValueAt(int y,int x)
  {
    // A row at or past the bean count is the blank entry row, which shows empty text.
    if (y>=this.container.getBeans().size())
      return("");

    BeanDescriptor reference=(BeanDescriptor)this.container.getBeans().get(y);

    if (x==0)
      return(reference.getName());
    else if (x==1)
      return(reference.getDescription());
    else if (x==2)
      return((reference instanceof ExposableBeanDescriptor)?((ExposableBeanDescriptor)reference).getRemoteName():null);
    else if (x==3)
     return((reference instanceof ExposableBeanDescriptor)?((ExposableBeanDescriptor)reference).getHomeName():null);

    if (!deployment)
      return("");
    else
      return((reference instanceof ExposableBeanDescriptor)?((ExposableBeanDescriptor)reference).getLocation():null);
  }

  
  public void setValueAt(Object object,int y,int x)
  {
    BeanDescriptor reference;
    
    if (y>=this.container.getBeans().size())
    {
      // Only the blank entry row reaches this dialog, which offers Session and Entity as options 0
      // and 1.
      final int whichBean=JOptionPane.showOptionDialog
        (
          null,
          "Bean type?",
          "Bean selection",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null, 
          new Object[]{"Session","Entity"},
          "Session");
      
      // A negative result means the dialog closed without a choice, so nothing is created or
      // added.
      if (whichBean<0)
      {
        return;
      }
      
      if (whichBean==0)
        reference=new SessionBeanDescriptor(this.container);
      else
        reference=new EntityBeanDescriptor(this.container);
    
      reference.setName("NewBean");
    }
    else
      reference=(BeanDescriptor)this.container.getBeans().get(y);

    if (x==0)
    {
      // an empty name removes the bean
      if (object.toString().equals("")) 
      {
        // On the blank row an empty name drops the new bean, which was never added; on a real row
        // it removes that bean from the package.
        if (y<this.container.getBeans().size())
          this.container.removeBean((BeanDescriptor)this.container.getBeans().get(y));
        return;
      }
      else
        reference.setName(object.toString());
    }
    else if (x==1)
    {
      reference.setDescription(object.toString());
    }
    else if (x==2)
    {
      if (reference instanceof ExposableBeanDescriptor)
        ((ExposableBeanDescriptor)reference).setRemoteName(object.toString());
    }
    else
    {
      if (reference instanceof ExposableBeanDescriptor)
        ((ExposableBeanDescriptor)reference).setHomeName(object.toString());
    }

    // The new bean is added only after the edited value is set, so it enters the package already
    // holding that value. For example, typing Foo as a name in row 3 of a 3-bean table adds a bean
    // named Foo, not NewBean.
    if (y>=this.container.getBeans().size())
      this.container.addBean(reference);
  }

  
  public boolean isCellEditable(int y,int x)
  {
    return(!deployment);
  }


  public int getRowCount()
  {
    // With 3 beans this gives 4 rows while editing and 3 in deployment mode, where the blank row
    // is hidden and cells are read-only.
    return(container.getBeans().size()+(deployment?0:1));
  }


  public int getColumnCount()
  {
    return(4);
  }


  public void propertyChange(PropertyChangeEvent event)
  {
    fireTableDataChanged();
  }


  protected EJBPackage container;
  boolean deployment;
}
