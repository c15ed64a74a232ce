package com.dorbevel.sql;

import com.dorbevel.server.Flag;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * flushStatements, getCustomStatements and the flag accessors declare no SQLException, so
 * implementations must handle failures themselves.
 */
public interface StatementCache {
  public PreparedStatement getCustomStatement(Flag cancelation, String tag, int version, boolean useScrollableMethods) throws SQLException;

  public PreparedStatement getCustomStatement(Flag cancelation, String tag) throws SQLException;

  public void sendBatchStatements() throws SQLException;

  public void flushStatements();

  public Map getCustomStatements();


  public boolean getHasBatch();


  public void setHasBatch(boolean hasBatch);

  public boolean getDelayUntilCommit();

  public void setDelayUntilCommit(boolean batchUntilCommit);

}
