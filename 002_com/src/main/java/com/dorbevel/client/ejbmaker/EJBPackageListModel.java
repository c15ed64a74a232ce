/*
 * Swing list model showing either the entity or the dependent skeletons of one package, chosen by
 * the constructor flag. It reads the package's live list on each call, so owners call setPackage
 * again after edits to raise a change event.
 */
package com.dorbevel.client.ejbmaker;

import java.util.List;

import javax.swing.AbstractListModel;

public class EJBPackageListModel
  extends AbstractListModel
{
  protected EJBPackage ejbPackage;
  protected boolean    entity;

  public EJBPackageListModel(boolean entity) {
    this.entity = entity;
  }

  public Object getElementAt(int pos) {
    return getComponents().get(pos);
  }

  public int getSize() {
    if (ejbPackage == null)
      return 0;

    return getComponents().size();
  }

  public void setPackage(EJBPackage pack) {
    ejbPackage = pack;

    if (ejbPackage != null)
      fireContentsChanged(this, 0, getComponents().size());
    else
      fireContentsChanged(this, 0, 0);
  }

  protected List getComponents() {
    return entity ? ejbPackage.getBeans() : ejbPackage.getDependents();
  }
}
