package com.dorbevel.server.ejb;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractFieldPersistenceManager
  implements FieldPersistenceManager
{
  private String persistenceName;
  private Properties properties;
  private Map columns;

  public void init()
  {
  }

  /**
   * Properties are stored before init() runs, so overrides of init() can read getProperties() and
   * getPersistenceName().
   */
  public void init(Properties props)
  {
    properties = props;
    persistenceName = props.getProperty("persistenceName");
    
    init();
  }

  public Properties getProperties()
  {
    return properties;
  }

  /**
   * The default return is just a map from the "name" property to the empty
   * string. This method should be overridden in subclasses to declare the
   * columns that they need.
   */
  public Map getColumns()
  {
    // Built once and cached. Later changes to the "name" property are not reflected.
    if (this.columns == null) {
      HashMap columns = new HashMap();
      columns.put(getProperties().get("name"), "");
      this.columns = columns;
    }
    return this.columns;
  }

  protected String getPersistenceName() {
      return persistenceName;
  }
}
