package com.dorbevel.sql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.oc4j.sql.DataSourceUtils;

/**
 * Database helpers of the connection pools.
 */
public class DbUtil
{
  private DbUtil()
  {
  }

  /**
   * Tells whether the exception means that the physical connection is unusable and must be
   * discarded: the driver reports the connection closed, or it is an Oracle connection and the
   * error code is one of the Oracle fatal errors (end of file on the communication channel, not
   * connected, instance shut down, connection closed, ...).
   *
   * @param e the exception raised on the connection
   * @param physicalConnection the driver connection, may be null
   */
  public static boolean oracleFatalError(SQLException e, Connection physicalConnection)
  {
    if (physicalConnection != null)
    {
      try
      {
        if (physicalConnection.isClosed())
          return true;
      }
      catch (SQLException closedCheckFailure)
      {
        // A connection that can not even tell whether it is closed is broken.
        return true;
      }

      if (!physicalConnection.getClass().getName().startsWith("oracle."))
        return false;
    }
    return DataSourceUtils.isOracleFatalError(e);
  }
}
