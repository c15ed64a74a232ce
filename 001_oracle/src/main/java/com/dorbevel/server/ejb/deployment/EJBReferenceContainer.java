package com.dorbevel.server.ejb.deployment;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A component that declares EJB references; listeners hear of its changes.
 */
public interface EJBReferenceContainer
{
  /**
   * The references, as EJBReference objects.
   */
  public List getEJBReferences();

  public void addEJBReference(EJBReference reference);

  public void removeEJBReference(EJBReference reference);

  public void addPropertyChangeListener(PropertyChangeListener listener);
}
