/*
 * Contract for a relationship field that holds a collection of entries added and removed by
 * primary key. It tracks whether the field is loaded and dirty, can notify the inverse side of
 * changes, and writes or deletes its entries over a DataSourceConnection. It also carries the
 * Replaceable contract.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.Replaceable;

import java.sql.SQLException;

public interface CMRCollectionField
      extends Replaceable
{

  public boolean isLoaded();

  public void setToLoaded();

  public void clear(boolean setInverseModified);

  public boolean add(Object pk);

  public boolean add(Object pk, boolean setInverseModified, boolean notifyInverse);

  public void remove(int index);

  public boolean remove(Object pk, boolean setInverseModified, boolean notifyInverse);

  public void clearRemoved();

  public void deleteEntries(DataSourceConnection conn)
    throws SQLException;

  public Object getPrimaryKey();

  public DorbevelEntityContext __getContext();

  public Object[] getObjects();

  public boolean isImmutable();

  public void checkScope();

  public void persist(DataSourceConnection conn)
    throws SQLException;

  public void initializeObject(Object o);

  public boolean isDirty();

  public void __clearDirty();

  public void __setDirty(Object para_df);

  public void updateManyToMany(Object pk, boolean merge);

  public void notifyRemovedObject(Object obj);

  public void notifyAddedObject(Object obj);

}
