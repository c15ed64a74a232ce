package com.dorbevel.server.administration;

import java.io.Serializable;

/**
 * The connection counts of one data source at the time it was asked: connections cached in its
 * pool and connections in use. Queriable data sources accept SQL statements from the console.
 */
public class DataSourceRuntimeInfo implements Serializable {
  private String name;
  private int cached;
  private int used;
  private boolean queriable;

  public DataSourceRuntimeInfo(String name, int cached, int used, boolean queriable) {
    this.name = name;
    this.cached = cached;
    this.used = used;
    this.queriable = queriable;
  }

  public String getName() {
    return name;
  }

  public int getCached() {
    return cached;
  }

  public int getUsed() {
    return used;
  }

  public boolean isQueriable() {
    return queriable;
  }
}
