/*
 * Holds the English texts of the data source log messages as one table of ID and text pairs,
 * returned by getContents. The IDs fall in blocks by area: 00001 to 00013 pool testing and sizing,
 * 00020 to 00031 property setting on data sources and connector pools, 00040s driver properties,
 * 00060s legacy configuration, 00080s pool statistics, 00110 to 00131 managed and native data
 * sources, 00180 to 00191 the emulated XA resource, 00230s statement cache and SQL trace, and
 * 00265 onward unclosed connections, configuration XML and connection factory tracing. A text
 * takes as many arguments as its highest placeholder plus one: DS-00021 takes four (property,
 * value, target, exception), while DS-00003 takes none.
 */
package oracle.j2ee.datasource;

import oracle.j2ee.logging.DataSourceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the data source message IDs ("J2EE DS-nnnnn") to English texts,
 * as DataSourceMessages logs them. The localized bundles DataSourceMessageBundle_xx fall back to
 * this one for any key they lack.
 */
public class DataSourceMessageBundle extends LogMessageBundle implements DataSourceMessageIDs {

  /**
   * Each row pairs a message ID with its text; {n} is filled from the n-th argument of the
   * DataSourceMessages method.
   */
  private static final Object[][] CONTENTS = {
      {"J2EE DS-00001", "Exception while testing the connection. Exception: {0}"},
      {"J2EE DS-00002", "Exception while closing the XAConnection after testing the connection. Exception: {0}"},
      {"J2EE DS-00003", "Data source connection pool: the resource adapter must not be null."},
      {"J2EE DS-00004", "Data source connection pool: the configuration must not be null."},
      {"J2EE DS-00005", "Data source connection pool: the application name is null; an empty name is used."},
      {"J2EE DS-00006", "Exception while setting the minimum number of connections. Exception: {0}"},
      {"J2EE DS-00007", "Exception while setting the maximum number of connections. Exception: {0}"},
      {"J2EE DS-00008", "Exception while setting the initial capacity. Exception: {0}"},
      {"J2EE DS-00009", "Exception while setting the wait timeout for a used connection. Exception: {0}"},
      {"J2EE DS-00010", "Exception while setting the inactivity timeout. Exception: {0}"},
      {"J2EE DS-00011", "Exception while setting the cache manager property {0}. Exception: {1}"},
      {"J2EE DS-00012", "Exception while refreshing the connection pool. Exception: {0}"},
      {"J2EE DS-00013", "Exception while stopping the Oracle data source. Exception: {0}"},
      {"J2EE DS-00020", "Exception while setting the data source property {0}. Exception: {1}"},
      {"J2EE DS-00021", "Exception while setting property {0} to {1} on {2}. Exception: {3}"},
      {"J2EE DS-00022", "Exception while setting the user on {0}. Exception: {1}"},
      {"J2EE DS-00023", "Exception while setting the password on {0}. Exception: {1}"},
      {"J2EE DS-00024", "Exception while setting the URL on {0}. Exception: {1}"},
      {"J2EE DS-00025", "SQLException while creating the native data source {0}. Exception: {1}"},
      {"J2EE DS-00026", "Exception while setting the minimum number of connections of connector connection pool {0}. Exception: {1}"},
      {"J2EE DS-00027", "Exception while setting the maximum number of connections of connector connection pool {0}. Exception: {1}"},
      {"J2EE DS-00028", "Exception while setting the wait timeout of connector connection pool {0}. Exception: {1}"},
      {"J2EE DS-00029", "Exception while setting the inactivity timeout of connector connection pool {0}. Exception: {1}"},
      {"J2EE DS-00030", "Exception while setting the connection pooling scheme of connector connection pool {0}. Exception: {1}"},
      {"J2EE DS-00031", "Exception while setting the initial capacity of connector connection pool {0}. Exception: {1}"},
      {"J2EE DS-00040", "Exception while processing the driver properties. Exception: {0}"},
      {"J2EE DS-00041", "Setting a driver property: the property name or value is null."},
      {"J2EE DS-00042", "Setting driver property {0} to {1}"},
      {"J2EE DS-00060", "The root node of the legacy data sources configuration must not be null."},
      {"J2EE DS-00061", "Exception while parsing the legacy data sources configuration. Exception: {0}"},
      {"J2EE DS-00062", "Exception while parsing the legacy data sources configuration map. Exception: {0}"},
      {"J2EE DS-00070", "Exception while unregistering the dependents of {0}. Exception: {1}"},
      {"J2EE DS-00080", "Exception while getting the maximum number of connections of connection pool {0}. Exception: {1}"},
      {"J2EE DS-00081", "Exception while getting the minimum number of connections of connection pool {0}. Exception: {1}"},
      {"J2EE DS-00082", "Exception while getting the pool sizes of connection pool {0}. Exception: {1}"},
      {"J2EE DS-00083", "Exception while getting the statistics of implicit connection cache {0}. Exception: {1}"},
      {"J2EE DS-00090", "The DMS statistic name must not be null."},
      {"J2EE DS-00091", "The DMS type must not be null."},
      {"J2EE DS-00100", "JDBC connection statistics: the JDBC data source MBean must not be null."},
      {"J2EE DS-00101", "JDBC connection statistics: the DMS connection statistics must not be null."},
      {"J2EE DS-00102", "Unable to get the JDBC data source MBean of {0}."},
      {"J2EE DS-00110", "Managed data source: the connection pool name must not be null."},
      {"J2EE DS-00111", "Managed data source: the callback must not be null."},
      {"J2EE DS-00113", "Managed data source: the managed data source must not be null."},
      {"J2EE DS-00114", "Managed data source: the managed data source configuration must not be null."},
      {"J2EE DS-00115", "Exception while testing the connection of the managed data source. Exception: {0}"},
      {"J2EE DS-00116", "Exception while closing the connection after testing the managed data source. Exception: {0}"},
      {"J2EE DS-00120", "Managed data source callback: the managed data source must not be null."},
      {"J2EE DS-00121", "Managed data source callback: the managed data source configuration must not be null."},
      {"J2EE DS-00130", "Exception while testing the connection of the native data source. Exception: {0}"},
      {"J2EE DS-00131", "Exception while closing the connection after testing the native data source. Exception: {0}"},
      {"J2EE DS-00160", "Invalid action {0} in transaction state {1}."},
      {"J2EE DS-00180", "Emulated XA resource: commit called with a null Xid."},
      {"J2EE DS-00181", "Emulated XA resource: commit failed."},
      {"J2EE DS-00182", "Emulated XA resource: end called with a null Xid."},
      {"J2EE DS-00183", "Emulated XA resource: forget is not supported."},
      {"J2EE DS-00184", "Emulated XA resource: prepare called with a null Xid."},
      {"J2EE DS-00185", "Emulated XA resource: prepare failed to commit the physical connection. Exception: {0}"},
      {"J2EE DS-00186", "Emulated XA resource: recover is not supported."},
      {"J2EE DS-00187", "Emulated XA resource: rollback called with a null Xid."},
      {"J2EE DS-00188", "Emulated XA resource: rollback of the physical connection failed. Exception: {0}"},
      {"J2EE DS-00189", "Emulated XA resource: the physical connection is null."},
      {"J2EE DS-00190", "Emulated XA resource: unable to set auto-commit on the connection. Exception: {0}"},
      {"J2EE DS-00191", "Emulated XA resource: start called with a null Xid."},
      {"J2EE DS-00230", "SQLException while closing a prepared statement evicted from the statement cache. Exception: {0}"},
      {"J2EE DS-00231", "SQLException while closing a prepared statement when destroying the statement cache. Exception: {0}"},
      {"J2EE DS-00232", "SQLException while switching Oracle SQL trace. Exception: {0}"},
      {"J2EE DS-00233", "SQLException while closing the statement that switched Oracle SQL trace. Exception: {0}"},
      {"J2EE DS-00265", "A connection was not closed by the application: {0} : {1}"},
      {"J2EE DS-00270", "Uncommitted local transaction detected on close; it is committed implicitly. With auto-commit off, commit or roll back before closing the connection."},
      {"J2EE DS-00280", "Exception while creating the configuration XML of {0}. Exception: {1}"},
      {"J2EE DS-00310", "Getting a connection from connection factory {0}"},
      {"J2EE DS-00311", "Got a connection from connection factory {0}"},
  };

  /**
   * Returns the shared static table itself, not a copy.
   */
  protected Object[][] getContents() {
    // Every lookup of a data source message ID is answered from this one array, built once when
    // the class loads, so a new message needs a row here with an ID of its own and with the
    // placeholders its logging method fills.
    return CONTENTS;
  }
}
