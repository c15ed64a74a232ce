/*
 * Field persistence manager that binds string values to JDBC statements and reads them back by the
 * field's persistence name.
 */
package com.dorbevel.server.ejb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class StringFieldPersistenceManager
    extends AbstractFieldPersistenceManager {
  public StringFieldPersistenceManager() {
    super();
  }
  public void set(PreparedStatement statement, int columnID, Object value)
    throws SQLException {
    if(value == null) {
      statement.setNull(columnID, Types.VARCHAR);
    } else {
      // Any non-null object is stored through its toString, so non-string values are accepted too.
      statement.setString(columnID, value.toString());
    }
  }
  public Object get(ResultSet set) throws SQLException {
    return set.getString(getPersistenceName());
  }

}
