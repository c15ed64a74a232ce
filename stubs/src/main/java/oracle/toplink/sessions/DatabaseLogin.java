/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.sessions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.toplink.platform.database.DatabasePlatform;

/**
 * How a session connects: through a Connector (a JNDI data source when pooling is external) or
 * else through DriverManager with the URL, user and password of the project.
 */
public class DatabaseLogin
{
	private String url;
	private String userName;
	private String password;
	private String encryptionClassName;
	private String driverClassName;
	private DatabasePlatform platform = new DatabasePlatform();
	private boolean byteArrayBinding;
	private boolean streamsForBinding;
	private boolean externalConnectionPooling;
	private boolean manualTransactions;
	private Connector connector;

	public DatabaseLogin()
	{
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/** The password as stored in the project; this library keeps project passwords in clear text. */
	public void setEncryptedPassword(String password)
	{
		this.password = password;
	}

	public void setEncryptionClassName(String encryptionClassName)
	{
		this.encryptionClassName = encryptionClassName;
	}

	/** Connections made through DriverManager use the driver class of the Oracle thin driver. */
	public void useOracleThinJDBCDriver()
	{
		this.driverClassName = "oracle.jdbc.OracleDriver";
	}

	public void usePlatform(DatabasePlatform platform)
	{
		if (platform != null)
			this.platform = platform;
	}

	public DatabasePlatform getPlatform()
	{
		return platform;
	}

	/** Binds byte arrays as parameters instead of writing them into the SQL. */
	public void setUsesByteArrayBinding(boolean value)
	{
		this.byteArrayBinding = value;
	}

	public boolean usesByteArrayBinding()
	{
		return byteArrayBinding;
	}

	/** Binds byte arrays as streams. */
	public void setUsesStreamsForBinding(boolean value)
	{
		this.streamsForBinding = value;
	}

	public boolean usesStreamsForBinding()
	{
		return streamsForBinding;
	}

	/** Connections are pooled by the data source: one is taken for each operation and closed after it. */
	public void useExternalConnectionPooling()
	{
		this.externalConnectionPooling = true;
	}

	public boolean usesExternalConnectionPooling()
	{
		return externalConnectionPooling;
	}

	/**
	 * The Sybase jConnect driver does not take transaction control through the JDBC API: units of
	 * work then run in auto-commit mode between explicit BEGIN TRANSACTION and COMMIT TRANSACTION.
	 */
	public void handleTransactionsManuallyForSybaseJConnect()
	{
		this.manualTransactions = true;
	}

	public boolean shouldHandleTransactionsManually()
	{
		return manualTransactions;
	}

	public void setConnector(Connector connector)
	{
		this.connector = connector;
	}

	public Connection connect() throws SQLException
	{
		if (connector != null)
			return connector.connect();
		if (url == null)
			throw new SQLException("The login has neither a connector nor a URL");
		if (driverClassName != null)
		{
			try
			{
				Class.forName(driverClassName);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		return DriverManager.getConnection(url, userName, password);
	}
}
