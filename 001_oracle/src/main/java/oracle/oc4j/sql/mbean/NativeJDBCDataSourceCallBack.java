package oracle.oc4j.sql.mbean;

import javax.sql.DataSource;

import oracle.oc4j.admin.management.callbackinterfaces.JDBCDataSourceCallBack;
import oracle.oc4j.sql.config.NativeDataSourceConfig;

/**
 * The call back holds all of the call backs needed from an
 * oc4j server object to a DataSource. These call backs can
 * persist the state of the changed mbean through the API
 * of the server object.
 */
public interface NativeJDBCDataSourceCallBack
  extends JDBCDataSourceCallBack
{
    /**
     * The live data source the MBean reads and changes. The implementation never returns null.
     */
    public abstract DataSource getNativeDataSource();
    
    /**
     * Its configuration, which the MBean keeps in step with the live data source.
     */
    public abstract NativeDataSourceConfig getNativeDataSourceConfig();
}
