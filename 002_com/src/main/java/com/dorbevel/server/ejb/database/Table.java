package com.dorbevel.server.ejb.database;

/**
 * A table of the database, named either "table" or "schema.table".
 */
public class Table
{
  private String name;
  private DatabaseSchema schema;

  public Table(String name, DatabaseSchema schema)
  {
    this.name = name;
    this.schema = schema;
  }

  /**
   * The full name, with the schema if there is one.
   */
  public String getName()
  {
    return name;
  }

  /**
   * The schema part of the name, or null.
   */
  public String getSchemaName()
  {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(0, dot);
  }

  /**
   * The name without the schema.
   */
  public String getShortName()
  {
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * The database schema the table was named for.
   */
  public DatabaseSchema getDatabaseSchema()
  {
    return schema;
  }

  public String toString()
  {
    return name;
  }
}
