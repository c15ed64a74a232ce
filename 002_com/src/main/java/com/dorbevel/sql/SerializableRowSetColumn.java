package com.dorbevel.sql;

import java.io.Serializable;

/**
 * What a SerializableRowSetMetaData keeps of one column: its name, the name of its table and its
 * SQL type name. Fields are null when unknown.
 */
public class SerializableRowSetColumn implements Serializable {
  public static final long serialVersionUID = 1L;

  public String name;

  public String tableName;

  public String type;
}
