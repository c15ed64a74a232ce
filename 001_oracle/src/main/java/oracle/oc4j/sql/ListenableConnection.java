package oracle.oc4j.sql;

/**
 * An interface for a connection that can assign a listener to receive
 * notifications for connection events.  This interface
 * exists to provide this functionality on <CODE>Connections</CODE> that
 * is not a standard part of the JDBC API.  It is for internal use only and
 * should not be referenced by application code.
 *
  */
public interface ListenableConnection
{

  /**
   * Adds <CODE>listener</CODE> to the list of event listeners for this
   * <CODE>ListenableConnection</CODE>.
   *
   * @param listener the <CODE>DataSourceConnectionEventListener</CODE> to add
   */
  void addConnectionEventListener(DataSourceConnectionEventListener listener);

  /**
   * Removes <CODE>listener</CODE> from the list of event listeners for this
   * <CODE>ListenableConnection</CODE>.
   *
   * @param listener the <CODE>DataSourceConnectionEventListener</CODE> to remove
   */
  void removeConnectionEventListener(DataSourceConnectionEventListener listener);
}
