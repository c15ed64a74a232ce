/*
 * Swing list model exposing one package's beans by position, with a size of zero while no package
 * is set.
 */
package com.dorbevel.client.ejbdeployer.old;

import com.dorbevel.server.ejb.deployment.EJBPackage;

import javax.swing.AbstractListModel;

public class EJBPackageListModel extends AbstractListModel
{
  protected EJBPackage ejbPackage;
  
  public Object getElementAt(int pos)
  {
    return ejbPackage.getBean(pos);
  }

  public int getSize()
  {
    if(ejbPackage == null)
      return 0;
 
    return ejbPackage.getBeanNames().size();
  }

  /**
   * Notifies listeners so that an attached JList reloads after the package is swapped or cleared.
   */
  public void setPackage(EJBPackage ejbPackage)
  {
    this.ejbPackage = ejbPackage;
    
    if(ejbPackage != null)
      fireContentsChanged(this, 0, ejbPackage.getBeanNames().size());
    else
      fireContentsChanged(this, 0, 0);
  }
}
