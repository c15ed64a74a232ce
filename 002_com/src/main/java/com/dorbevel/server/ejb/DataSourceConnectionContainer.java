/*
 * Holds the setup for one named data source: the DataSource itself, its logger, the owning server,
 * an isolation level and whether that level is applied. It hands out DataSourceConnection wrappers
 * over that source. getLocalConnection opens a wrapper with no transaction and, after logging,
 * turns an SQLException into an EJBException. getConnection turns that EJBException into a
 * RemoteException for remote callers. The wrappers read the source, the server and the isolation
 * settings straight from this object.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.sql.OrionCMTDataSource;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.SystemUtils;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.sql.DataSource;

import oracle.oc4j.sql.CommonDataSource;

public class DataSourceConnectionContainer
{
  /**
   * Read once at class load from the jdbc.connection.debug system property, default false; when it
   * is on, DataSourceConnection captures a creation trace.
   */
  public static final boolean DEBUG = SystemUtils
                                      .getSystemBoolean("jdbc.connection.debug",
                                                        false);
  private String name;
  /**
   * Public so DataSourceConnection can take connections from it directly.
   */
  public DataSource source;
  private Logger logger;
  protected ApplicationServer server;
  private DatabaseSchema schema;
  private int isolationLevel;
  /**
   * Set apart from the level through setIsolationSet; DataSourceConnection only applies
   * isolationLevel when this is true and a transaction is present.
   */
  private boolean isolationSet = false;

  private boolean JTADebug = false;

  public DataSourceConnectionContainer(ApplicationServer server, String name,
                                       int isolationLevel, DataSource source, Logger logger) {
    if("true".equalsIgnoreCase(System.getProperty("transaction.debug"))) {
      JTADebug = true;
    }

    if (JTADebug)
    {
        debug("Constructor(): begin");
    }

    this.name = name;
    this.server = server;
    this.isolationLevel = isolationLevel;
    this.source = source;
    this.logger = logger;

    if (JTADebug)
    {
        debug("Constructor(): end--this.name = " + this.name);
        debug("Constructor(): end--this.isolationLevel = " + this.isolationLevel);
        debug("Constructor(): end--this.source = " + this.source);
        debug("Constructor(): end");
    }
  }

  public int getIsolationLevel() {
    return isolationLevel;
  }

  /**
   * A CommonDataSource answers for itself; otherwise only an OrionCMTDataSource with an Oracle
   * driver counts, and any other source gives false.
   */
  public boolean isOracleDatabase()
  {
      // A data source of the server's data-sources.xml reports for itself.
      if (source instanceof CommonDataSource)
          return ((CommonDataSource) source).isOracle();
      return source instanceof OrionCMTDataSource && ((OrionCMTDataSource) source).isOracleDriver();
  }

  public String getName()
  {
    return name;
  }

  public DataSourceConnection getConnection() throws RemoteException
  {
      try
      {
          return getLocalConnection();
      }
      catch (EJBException e)
      {
          // Keeps the message and the wrapped cause of the EJBException, so the remote caller
          // still sees the original SQL error.
          RemoteException re = new OrionRemoteException(
              e.getMessage(), e.getCausedByException());
          throw re;
      }
  }

  public DataSourceConnection getLocalConnection() {
    if (JTADebug)
    {
        debug("getLocalConnection(): begin");
    }

    try
    {
        // With a null transaction the wrapper never changes the isolation level.
        return new DataSourceConnection(this, null);
    }
    catch (SQLException e)
    {
        // When no logger is present, the error travels only in the thrown exception.
        if (logger != null)
            logger.log(new LogEvent("SQL Error opening DataSource: ", e));

        EJBException re = new EJBException("SQL Error opening DataSource: " + e.getMessage(), e);
        throw re;
    } finally {
        if (JTADebug)
        {
            debug("getLocalConnection(): end");
        }
    }
  }

  public synchronized void removeUnusedCache(boolean all) {
	}

  public String toString()
  {
    return this.name;
  }

  public void setDatabaseSchema(DatabaseSchema schema)
  {
    this.schema = schema;
  }

  public DatabaseSchema getDatabaseSchema()
  {
    return this.schema;
  }

  public void setIsolationSet(boolean isolationSet)
  {
    this.isolationSet = isolationSet;
  }

  public boolean getIsolationSet()
  {
    return isolationSet;
  }

  protected void debug(String msg)
  {
      System.out.println("Thr[" +ThreadState.getCurrentState().toString() +
                          "]-DataSourceConnectionContainer." + msg);
  }
}
