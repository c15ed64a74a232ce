package oracle.oc4j.sql.mbean;

import com.dorbevel.server.UnSupportedMBeanOperationException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.sql.DataSource;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.JDBCDataSource;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.NativeDataSourceConfig;
import oracle.oc4j.sql.config.PropertyConfig;

public class NativeJDBCDataSource extends JDBCDataSource implements NativeJDBCDataSourceMBean
 {

	/**
	 * The resource name used when calling super.
	 */
	public static final String NATIVE_DATA_SOURCE_RESOURCE_NAME = "";

	/**
	 * The string returned from a successful test of this data source
	 */
	public static final String TEST_CONNECTION_SUCCESSFUL_STRING = "Test was successful.";

	/**
	 * The call back object.
	 */
	private NativeJDBCDataSourceCallBack m_callBack;

	/**
	 * The native data source
	 */
	private DataSource m_nativeDataSource = null;

	/**
	 * Hold the native data source configuration
	 */
	private NativeDataSourceConfig m_nativeDataSourceConfig = null;

	/**
	 * Constructor
	 * 
	 * @param   j2eeApplication the name passed to the parent mbean.
	 * @param   callBack the callback to persist this mbean.
	 */
	public NativeJDBCDataSource(final String j2eeApplication,
			final NativeJDBCDataSourceCallBack callBack)
     throws IllegalArgumentException
	 {
		// A null callBack throws NullPointerException here, because its J2EE application callback
		// is read for the parent constructor before init can run its own null check.
		super(NATIVE_DATA_SOURCE_RESOURCE_NAME, j2eeApplication, callBack
				.getJ2EEApplicationCallBackIf());
		// init rejects a callback whose native data source or configuration is null, so every
		// later method can use both fields without checking.
		init(callBack);
	 }

	/**
	 * Constructor defined to help creating the Meta Data used in the MBean
	 * description.
	 * 
	 * @param   l the locale used to retrieve metadata.
	 * @param   callBack the callback to persist this mbean.
	 */
	private NativeJDBCDataSource(final Locale l,
			final NativeJDBCDataSourceCallBack callBack)
	 {
		// Builds an instance only to describe metadata in the given locale. It still runs init, so
		// it needs a callback that can return a non-null data source and configuration.
		super(l);

		init(callBack);
	 }

	/**
	 * Returns the MBean info for this MBean.
	 * 
	 * @param   l the locale used to retrieve metadata.
	 * 
	 * @return  the MBean info for this MBean.
	 */
	public ModelMBeanInfo getMBeanInfo(final Locale l)
	 {
		try
		 {
			// A fresh instance is built per call so the descriptions come out in the requested
			// locale. It reuses this callback, so init's null checks pass.
			return ModelMBeanFactory
					.getModelMBeanInfo(new NativeJDBCDataSource(l, m_callBack));
		 }
		catch (final MBeanException mbe)
		 {
			// getMBeanInfo declares no checked exceptions, so MBeanException is wrapped in an
			// unchecked one.
			throw new JMXRuntimeException(mbe);
		 }
	 }

	/**
	 * Perform the initialization common to all constructors.
	 * 
	 * @param   callBack the callback that handles persistence of this mbean.
	 */
	private void init(final NativeJDBCDataSourceCallBack callBack)
     throws IllegalArgumentException
	 {
		// All three checks run before any attribute or operation is registered, so a rejected
		// callback leaves no partial metadata.
		if (callBack == null)
		 {
			throw new IllegalArgumentException(
					"The callback object cannot be null.");
		 }

		m_callBack = callBack;

		m_nativeDataSource = callBack.getNativeDataSource();

		if (m_nativeDataSource == null)
		 {
			throw new IllegalArgumentException(
					"The Native Data Source cannot be null.");
		 }

		m_nativeDataSourceConfig = callBack.getNativeDataSourceConfig();

		if (m_nativeDataSourceConfig == null)
		 {
			throw new IllegalArgumentException(
					"The Native Data Source Configuration cannot be null.");
		 }

		// Add attributes
		addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
				"dataSourceClass", "java.lang.String",
				getLocalizedMessage("nativejdbcdatasource_DataSourceClass"),
				true, false, false), NEVER_PERSISTENCE_PROPERTIES);

		// Unlike dataSourceClass, which is read-only and never persisted, url is readable and
		// writable and uses the restart-on-update persistence descriptor.
		addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("url",
				"java.lang.String", getLocalizedMessage("nativejdbcdatasource_Url"), true, true,
				false), ON_APPLICATION_RESTART_ONUPDATE_PERSISTENCE_PROPERTIES);
					
		// adding operations
		MBeanParameterInfo params[] = new MBeanParameterInfo[2];

		// setProperty below reuses these same jdbc_addProperty description keys.
		params[0] = new MBeanParameterInfo("propertyName", "java.lang.String",
				getLocalizedMessage("jdbc_addProperty_propertyName"));
		params[1] = new MBeanParameterInfo("propertyValue", "java.lang.String",
				getLocalizedMessage("jdbc_addProperty_propertyValue"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addProperty",
				getLocalizedMessage("nativejdbcdatasource_addProperty"), params, "void",
				MBeanOperationInfo.ACTION),
				ON_UPDATE_PERSISTENCE_PROPERTIES);
		// Each operation gets its own new array, so no two operations share one signature array.
		params = new MBeanParameterInfo[2];

		params[0] = new MBeanParameterInfo("propertyName", "java.lang.String",
				getLocalizedMessage("jdbc_addProperty_propertyName"));
		params[1] = new MBeanParameterInfo("propertyValue", "java.lang.String",
				getLocalizedMessage("jdbc_addProperty_propertyValue"));
		addModelMBeanOperationInfo(
				new ModelMBeanOperationInfo("setProperty", getLocalizedMessage("nativejdbcdatasource_setProperty"),
						params, "void", MBeanOperationInfo.ACTION),
				ON_UPDATE_PERSISTENCE_PROPERTIES);

		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("propertyName", "java.lang.String",
				getLocalizedMessage("jdbc_removeProperty_propertyName"));
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
				"removeProperty", getLocalizedMessage("nativejdbcdatasource_removeProperty"),
				params, "void", MBeanOperationInfo.ACTION),
				ON_UPDATE_PERSISTENCE_PROPERTIES);

		// A null signature declares an operation with no parameters. The return type is reported
		// as the class name java.util.Map.
		addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
				"getProperties", getLocalizedMessage("nativejdbcdatasource_getProperties"),
				null, (class$java$util$Map == null ? (class$java$util$Map = class$("java.util.Map"))
						: class$java$util$Map).getName(),
				MBeanOperationInfo.INFO),
				NEVER_PERSISTENCE_PROPERTIES);

		// replaceProperties is the only operation taking a Map, and every key and value in it must
		// be a String.
		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo("properties", "java.util.Map",
				getLocalizedMessage("nativejdbcdatasource_replaceproperties_properties"));
		addModelMBeanOperationInfo(
				new ModelMBeanOperationInfo("replaceProperties", getLocalizedMessage("nativejdbcdatasource_replaceProperties"),
						params, "void", MBeanOperationInfo.ACTION),
				ON_UPDATE_PERSISTENCE_PROPERTIES);
	 }

	/**
	 * Invoked when an operation is invoked via a ModelMBean.
	 * 
	 * @param  propertyName the name of the property to remove
	 */
	public synchronized void removeProperty(final String propertyName)
     throws MBeanException
	 {
		// This changes only the stored configuration; the live data source keeps whatever value it
		// was last given.
		m_nativeDataSourceConfig.removePropertyConfig(propertyName);
	 }

	/**
	 * Returns a map containing all the properties names and values for this
	 * mbean.
	 */
	public Map getProperties()
	 {
		// LinkedHashMap keeps the configuration's property order. If two entries share a name, the
		// later value wins.
		final Map map = new LinkedHashMap();
		final PropertyConfig[] implicitDataConfigProperties = m_nativeDataSourceConfig
				.getProperties();
		final int numProperties = implicitDataConfigProperties.length;

		for (int i = 0; i < numProperties; i++)
		 {
			map.put(implicitDataConfigProperties[i].getName(),
					implicitDataConfigProperties[i].getValue());
		 }
		return map;
	 }

	/**
	 * Replaces all of the existing properties with the items from the map. The
	 * properties are set on the data source and stored in the
	 * configuration.
	 * 
	 * @param properties the Map of property names and values
	 * 
	 * @throws DataSourceConfigException 
	 * 
	 * @throws MBeanException 
	 */
	synchronized public void replaceProperties(final Map properties)
     throws DataSourceConfigException, MBeanException
	 {
		// A null map leaves everything unchanged. An empty map passes an empty array to
		// setProperties.
		if (properties != null)
		 {
			final int numProperties = properties.size();
			int propertyNum = 0;

			final PropertyConfig[] propertyConfigs = new PropertyConfig[numProperties];
			final Iterator iter = properties.keySet().iterator();

			while (iter.hasNext())
			 {
				// A key or value that is not a String throws ClassCastException before anything is
				// applied.
				final String name = (String) iter.next();
				final String value = (String) properties.get(name);
				propertyConfigs[propertyNum++] = new PropertyConfig(name, value);
			 }

			// Every value is applied to the live data source before the configuration is replaced.
			// If one setProperty fails, the configuration keeps its old properties.
			for (int i = 0; i < propertyConfigs.length; i++)
			 {
				this.setProperty(propertyConfigs[i].getName(),
						propertyConfigs[i].getValue());
			 }

			m_nativeDataSourceConfig.setProperties(propertyConfigs);
		 }
	 }

	/**
	 * Add the specified property and value to the configuration, provided
	 * the native data source has a setter for the property.
	 * 
	 * @param propertyName the name of the property
	 * @param propertyValue the value of the property
	 * 
	 * @throws MBeanException 
	 */
	synchronized public void addProperty(final String propertyName,
			final String propertyValue)
     throws MBeanException
	 {
		try
		 {
			// Only checks that a setter exists, and names are case-sensitive. The value is stored
			// in the configuration and is not applied to the live data source here.
			if (!DataSourceUtils.isPropertySettable(m_nativeDataSource,
					propertyName))
			 {
				throw new DataSourceException(
						"The native data source does not have a setter for the property: "
								+ propertyName
								+ "  Property names are case sensitive.");
			 }
			m_nativeDataSourceConfig.addPropertyConfig(new PropertyConfig(
					propertyName, propertyValue));
		 }
     catch (final Exception exception)
		 {
			// This also wraps the DataSourceException thrown just above, so callers always see
			// MBeanException.
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Set the specified property and value on the data source.
	 * 
	 * @param propertyName the name of the property
	 * @param propertyValue the value of the property
	 * 
	 * @throws MBeanException 
	 */
	synchronized public void setProperty(final String propertyName,
			final String propertyValue)
     throws MBeanException
	 {
		// Applies to the live data source only. Unlike addProperty, the configuration is not
		// changed.
		setProperty(m_nativeDataSource, propertyName, propertyValue);
	 }

	/**
	 * This method copies the data source configuration with a new name and a
	 * new JNDI location.
	 * 
	 * @param newDataSourceName the new data source name
	 * 
	 * @param jndiLocation the jndi location of the new data source.
	 * 
	 * @throws MBeanException 
	 */
	synchronized public void copyDataSource(final String newDataSourceName,
			final String jndiLocation)
     throws MBeanException
	 {
		try
		 {
			// The callback takes the JNDI location before the new name, the reverse of this
			// method's parameter order.
			getApplicationCallBack().copyNativeDataSource(
					m_nativeDataSourceConfig.getName(), jndiLocation,
					newDataSourceName);
		 }
     catch (final Exception exception)
		 {
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Removes the data source configuration.
	 * 
	 * @throws MBeanException 
	 */
	synchronized public void removeDataSource()
     throws MBeanException
	 {
		try {
			// The configuration name identifies which data source the callback removes.
			getApplicationCallBack().removeNativeDataSource(
					m_nativeDataSourceConfig.getName());
		} catch (final DataSourceException dse) {
			throw new MBeanException(dse);
		}
	 }

	/**
	 * Test the configured the data source
	 * 
	 * @param  sqlStatement the SQL query statement.
	 * 
	 * @return the test results.
	 */
	public String testConnection(final String sqlStatement)
	 {
		return testConnection(sqlStatement, null, null);
	 }

	/**
	 * Test the connection.
	 * 
	 * @param  sqlStatement the SQL query statement.
	 * @param  user when not null, trigger getConnection(user, password).
	 * @param  password the password used together with user.
	 * 
	 * @return the tests results.
	 */
	public String testConnection(final String sqlStatement,
			final String user, final String password)
	 {
		Connection connection = null;
		Statement statement = null;
		try
		 {
			// Get the connection
			if (user == null)
			 {
				// With a null user the no-argument getConnection is used and password is ignored.
				// With a user given, password may still be null.
				connection = m_nativeDataSource.getConnection();
			 }
			else
			 {
				connection = m_nativeDataSource.getConnection(user, password);
			 }

			// Perform the SQL query
			statement = connection.createStatement();
			// Only checks that the query executes; the result set is never read.
			statement.executeQuery(sqlStatement);

		 }
		catch (final Exception exception)
		 {
			// Failures come back as a message string rather than an exception, so an MBean client
			// always gets text.
			return DataSourceMessages
					.warningNativeJDBCDataSourceTestConnection(exception);
		 }
		finally
		 {
			if (statement != null)
			 {
				try
				 {
					// Closing the statement also closes its result set.
					statement.close();
				 }
				catch (final SQLException exception)
				 {
					// Ignored; the connection is still closed below.
				 }
			 }
			if (connection != null)
			 {
				try
				 {
					// A failure while closing only logs a warning; the success string is still
					// returned.
					connection.close();
				 }
				catch (final SQLException exception)
				 {
					// Only warn about the close error.
					DataSourceMessages
							.warningNativeJDBCDataSourceTestConnectionCloseConnection(exception);
				 }
			 }
		 }

		return TEST_CONNECTION_SUCCESSFUL_STRING;
	 }

	/**
	 * Get the data source name.
	 * 
	 * @return the data source name.
	 */
	public String getdataSourceName()
	 {
		return m_nativeDataSourceConfig.getName();
	 }

	/**
	 * Set the data source name. 
	 * 
	 * The mbean is re-registered under the new name.
	 * 
	 * @param dataSourceName  the new name of the data source.
	 * 
	 * @throws MBeanException 
	 */
	synchronized public void setdataSourceName(final String dataSourceName)
     throws MBeanException
	 {
		try
		 {
			// Renaming through the callback comes first. If it throws, the MBean stays registered
			// under its old name.
			getApplicationCallBack().renameNativeDataSource(
					m_nativeDataSourceConfig.getName(), dataSourceName);

			// Must unregister while the old ObjectName still applies. setBaseObjectName then
			// derives the new one from the name set just before it.
			this.unregisterMBean();
			m_nativeDataSourceConfig.setName(dataSourceName);
			this.setName(dataSourceName);
			this.setBaseObjectName();
			this.registerMBean();
		 }
		catch (final DataSourceConfigException e)
		 {
			// Only these three checked exceptions are wrapped; runtime exceptions pass through
			// unchanged.
			throw new MBeanException(e);
		 }
		catch (final DataSourceException e)
		 {
			throw new MBeanException(e);
		 }
		catch (final UnSupportedMBeanOperationException e)
		 {
			throw new MBeanException(e);
		 }
	 }

	/**
	 * Get the JNDI location of the data source.
	 * 
	 * @return the JNDI location of the data source.
	 */
	public String getjndiName()
	 {
		return m_nativeDataSourceConfig.getJndiName();
	 }

	/**
	 * Get the data source class name.
	 * @return the data source class name.
	 */
	public String getdataSourceClass()
	 {
		return m_nativeDataSourceConfig.getDataSourceClass();
	 }

	/**
	 * Get the the user name to be used in establishing the data source connection
	 * @return the user name to be used in establishing the data source connection.
	 */
	public String getuser()
	 {
		return m_nativeDataSourceConfig.getUser();
	 }

	/**
	 * Set the user name to be used in establishing the data source connection,
	 * in the configuration and on the data source.
	 * 
	 * @param user the user name to be used in establishing the data source connection
	 * @throws MBeanException  
	 */
	synchronized public void setuser(final String user)
     throws MBeanException
	 {
		try
		 {
			// The configuration is updated before the data source. If DataSourceUtils.setUser
			// fails, the configuration already holds the new user. setpassword and seturl follow
			// the same order.
			m_nativeDataSourceConfig.setUser(user);
			DataSourceUtils.setUser(m_nativeDataSource, user);
		 }
     catch (final Exception exception)
		 {
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Gets the password to be used in establishing the data source connection.
	 * @return the password to be used in establishing the data source connection.
	 */
	public String getpassword()
	 {
		return m_nativeDataSourceConfig.getPassword();
	 }

	/**
	 * Sets the password to be used in establishing the data source connection,
	 * in the configuration and on the data source.
	 * 
	 * @param password the password to be used in establishing the data source connection
	 * @throws MBeanException  
	 */
	synchronized public void setpassword(final String password)
     throws MBeanException
	 {
		try
		 {
			m_nativeDataSourceConfig.setPassword(password);
			DataSourceUtils.setPassword(m_nativeDataSource, password);
		 }
     catch (final Exception exception)
		 {
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Get the native data source URL
	 * @return the data source URL.
	 */
	public String geturl()
	 {
		return m_nativeDataSourceConfig.getUrl();
	 }

	/**
	 * Set the native data source URL, in the configuration and on the
	 * data source.
	 * 
	 * @param url  the new data source URL.
	 * @throws MBeanException  
	 */
	synchronized public void seturl(final String url)
     throws MBeanException
	 {
		try
		 {
			m_nativeDataSourceConfig.setUrl(url);
			DataSourceUtils.setUrl(m_nativeDataSource, url);

		 }
     catch (final Exception exception)
		 {
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Gets the login timeout of this DataSource
	 * @return the login timeout of this DataSource
	 * @throws MBeanException  
	 */
	public int getloginTimeout()
     throws MBeanException
	 {
		try
		 {
			// Unlike the other getters, this reads the live data source, not the configuration.
			return m_nativeDataSource.getLoginTimeout();
		 }
     catch (final Exception exception)
		 {
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Sets the data source login timeout, in the configuration and on the
	 * data source.
	 *  
	 * @param  loginTimeout the new login timeout.
	 * @throws MBeanException   
	 */
	synchronized public void setloginTimeout(final Integer loginTimeout)
     throws MBeanException
	 {
		try
		 {
			// A null loginTimeout reaches the configuration before unboxing for the data source
			// throws NullPointerException, which is then wrapped.
			m_nativeDataSourceConfig.setLoginTimeout(loginTimeout);
			m_nativeDataSource.setLoginTimeout(loginTimeout);

		 }
     catch (final Exception exception)
		 {
			throw new MBeanException(exception);
		 }
	 }

	/**
	 * Get the call back object
	 * 
	 * @return the call back object
	 */
	public NativeJDBCDataSourceCallBack getCallBack()
	 {
		return m_callBack;
	 }

	// Cached class object for java.util.Map.
	static Class class$java$util$Map;

	/**
	 * Looks up a class by name for the cached java.util.Map field. ClassNotFoundException becomes
	 * NoClassDefFoundError, with the original kept as its cause.
	 */
	static Class class$(String s)
	 {
		Class class1;

		try
		 {
			class1 = Class.forName(s);
		 } catch (ClassNotFoundException ex)
		 {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		 }

		return class1;
	 }

 }
