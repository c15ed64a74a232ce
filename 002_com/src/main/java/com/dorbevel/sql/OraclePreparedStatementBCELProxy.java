/*
 * Gives callers Oracle's driver-level batching through a proxied statement. Each method unwraps
 * the target to its physical statement, casts it to OraclePreparedStatement and delegates to it.
 * SQL errors pass through handleSQLException before being rethrown, and a failed cast becomes an
 * SQLException.
 */
package com.dorbevel.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

public class OraclePreparedStatementBCELProxy extends PreparedStatementBCELProxy implements OracleCacheableStatement
{

  public OraclePreparedStatementBCELProxy(Object target, SQLBCELProxy parent) {
    super(target,parent);
  }

  /**
   * Sends SQL batched custom statements
   */
  public int sendBatch() throws java.sql.SQLException
  {
    try {
        PreparedStatement stat = ((FilterPreparedStatement) m_target).getPhysicalPreparedStatement();
        return ((OraclePreparedStatement)stat).sendBatch();
    } catch (SQLException se) {
        handleSQLException(se);
        throw se;
    } catch (ClassCastException e) {
        throw(new SQLException("Not an OraclePreparedStatement"));
    }
  }

  /** 
   * Sets the batch level for the statement.
   */
  public void setExecuteBatch(int sendBatchRows) throws SQLException 
  {
    try {
        PreparedStatement stat = ((FilterPreparedStatement) m_target).getPhysicalPreparedStatement();
        ((OraclePreparedStatement)stat).setExecuteBatch(sendBatchRows);
        // Passes true only when more than one row is sent per batch, so 1 or 0 passes false.
        setBatch(sendBatchRows > 1);
    } catch (SQLException se) {
        handleSQLException(se);
        throw se;
    } catch (ClassCastException e) {
        throw(new SQLException("Not an OraclePreparedStatement"));
    }
  }

}
