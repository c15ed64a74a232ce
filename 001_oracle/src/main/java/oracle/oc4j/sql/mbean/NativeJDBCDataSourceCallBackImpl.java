package oracle.oc4j.sql.mbean;

import javax.sql.DataSource;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.config.NativeDataSourceConfig;

/**
 * Implementation of the NativeJDBCDataSourceCallBack interface.
 * @see oracle.oc4j.sql.mbean.NativeJDBCDataSourceCallBack
 */
public class NativeJDBCDataSourceCallBackImpl
  extends JDBCDataSourceCallBackImpl
  implements NativeJDBCDataSourceCallBack
{
    private DataSource m_nativeDataSource;

    private NativeDataSourceConfig m_nativeDataSourceConfig;
    
    /**
     * The standard constructor.
     *
     * @param  nativeDataSource          the native data source to use
     * @param  nativeDataSourceConfig    the config of the corresponding data source
     * @param  j2eeApplicationCallBack   the callback to parent j2eeApplication
     */
    public NativeJDBCDataSourceCallBackImpl(
        final DataSource nativeDataSource,
        final NativeDataSourceConfig nativeDataSourceConfig,
        final J2EEApplicationCallBackIf j2eeApplicationCallBack)
    {
        // The parent call must come first. Both checks below run before any field is set.
        super(j2eeApplicationCallBack);

        if (nativeDataSource == null)
            throw new IllegalArgumentException(
                "The NativeDataSource cannot be null.");

        if (nativeDataSourceConfig == null)
            throw new IllegalArgumentException(
                "The NativeDataSourceConfig cannot be null.");

        // Assigned only after both checks, so a constructed instance never returns null from
        // either getter.
        m_nativeDataSource = nativeDataSource;
        m_nativeDataSourceConfig = nativeDataSourceConfig;
    }

    /**
     * Get the native data source for this mbean
     * @return the native data source for this mbean
     */
    public DataSource getNativeDataSource()
    {
        // Returns the same instance passed to the constructor, so the MBean and this callback
        // share one live data source.
        return m_nativeDataSource;
    }
        
    /**
     * Get the native data source configuration. 
     * @return the native data source configuration. 
     */
    public NativeDataSourceConfig getNativeDataSourceConfig()
    {
        // Returns the same configuration object given to the constructor, so changes the MBean
        // makes to it are visible through this callback.
        return m_nativeDataSourceConfig;
    }
}
