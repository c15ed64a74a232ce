/*
 * Contract for objects whose fields the container tracks as dirty.
 */
package com.dorbevel.server.ejb;

public interface ContainerManagedObject
{

  public void __setDirty(String fieldName);
  public void __clearDirty();
  public DorbevelEntityContext __getContext();
  
  public boolean _isExtObject();
  
}
