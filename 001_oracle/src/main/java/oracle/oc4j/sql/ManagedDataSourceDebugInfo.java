package oracle.oc4j.sql;

import java.sql.Connection;
import java.util.logging.Logger;

import javax.resource.spi.ManagedConnection;

import oracle.j2ee.util.TraceLogger;

/**
 * Tracks logical and physical connection counts for debugging.
 */
public class ManagedDataSourceDebugInfo
{
  
  /**
   * The <CODE>Object</CODE> on which connection counts are synchronized.
   */
  private static Object m_countLockObject = new Object();
  
  /**
   * The java.util.Logger where all entries are logged.
   */
  private static Logger m_logger = 
    TraceLogger.getLogger(ManagedDataSourceDebugInfo.class);

  /**
   * The count of connections that have been opened but not yet closed.
   */
  private static int m_unclosedConnectionCount;
  
  /**
   * The count of logical connections that have been opened.
   */
  private static int m_connectionsOpenedCount;
  
  /**
   * The count of connections for which close was called.
   */
  private static int m_connectionsClosedCount;

  /**
   * The count of physical connections that have been obtained but not
   * yet released.
   */
  private static int m_physicalConnectionsActiveCount;

  /**
   * The count of physical connections that have been obtained.
   */
  private static int m_physicalConnectionsObtainedCount;

  /**
   * The count of physical connections that have been released.
   */
  private static int m_physicalConnectionsReleasedCount;

  /**
   * Maintains metrics and debugging state when a connection is opened.
   *
   * @param connection the connection that was opened
   */
  public void connectionOpened(Connection connection)
  {
    // The counts are static and shared by every instance. All six counts are updated only under
    // this single lock.
    synchronized (m_countLockObject)
    {
      m_connectionsOpenedCount++;
      // The unclosed count equals opened minus closed. A close without a matching open drives it
      // below zero.
      m_unclosedConnectionCount++;

      // The message is built even when FINER is disabled. A null connection throws
      // NullPointerException while the lock is held, after the counts have already changed.
      m_logger.finer("connectionOpened : " + connection.toString() + 
                     " : opened " + 
                     m_connectionsOpenedCount + 
                     " : unclosed " + 
                     m_unclosedConnectionCount +
                     " : thread=" + Thread.currentThread().toString());
    }
  }

  /**
   * Maintains metrics and debugging state when a connection is closed.
   *
   * @param connection the connection that was closed
   */
  public void connectionClosed(Connection connection)
  {
    synchronized (m_countLockObject)
    {
      m_connectionsClosedCount++;
      // For example, 5 opened and 3 closed gives 2 unclosed.
      m_unclosedConnectionCount--;

      m_logger.finer("connectionClosed : " + connection.toString() + 
                     " : closed " + 
                     m_connectionsClosedCount + 
                     " : unclosed " + 
                     m_unclosedConnectionCount +
                     " : thread=" + Thread.currentThread().toString());
    }
  }

  /**
   * Maintains metrics and debugging state when a physical connection 
   * is obtained.
   *
   * @param connection the physical connection that was obtained
   */
  public void physicalConnectionObtained(ManagedConnection connection)
  {
    synchronized (m_countLockObject)
    {
      m_physicalConnectionsObtainedCount++;
      // The active count equals obtained minus released.
      m_physicalConnectionsActiveCount++;

      m_logger.finer("physicalConnectionObtained : " + connection.toString() + 
                     "  : obtained " + 
                     m_physicalConnectionsObtainedCount + 
                     " : active " + m_physicalConnectionsActiveCount +
                     " : thread=" + Thread.currentThread().toString());
    }
  }

  /**
   * Maintains metrics and debugging state when a physical connection is 
   * released.
   *
   * @param connection the released physical connection
   */
  public void physicalConnectionReleased(ManagedConnection connection)
  {
    synchronized (m_countLockObject)
    {
      m_physicalConnectionsReleasedCount++;
      // For example, 4 obtained and 4 released gives 0 active. An extra release makes it negative.
      m_physicalConnectionsActiveCount--;

      m_logger.finer("physicalConnectionReleased : " + connection.toString() + " : released " + 
                     m_physicalConnectionsReleasedCount + " : active " + 
                     m_physicalConnectionsActiveCount +
                     " : thread=" + Thread.currentThread().toString());
    }
  }
}
