package com.dorbevel.server.ejb.database;

/**
 * Something stored in a table of its own, an entity bean or the table of a relation: it asks for
 * a table name and is told the name it got.
 */
public interface TableNameContainer
{
  /**
   * The table name asked for, or after the lookup the name given.
   */
  public String getTableName();

  public void setTableName(String tableName);
}
