/*
 * Wraps a java.sql.Connection held in the inherited m_target and forwards each Connection call to
 * it. Calls that create a Statement, PreparedStatement or CallableStatement pass the driver's
 * object through getProxyForReturnedObject; other results such as metadata, savepoints and LOBs
 * come back as the target returned them. Each caught SQLException is first given to
 * handleSQLException. The value-returning methods then rethrow it, while most void methods do not.
 * unwrap and isWrapperFor answer for the proxy before asking the target.
 */
package com.dorbevel.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

public class ConnectionBCELProxy
extends SQLBCELProxy
implements Connection
{
	/**
	 * The cast assumes m_target is a Connection; the driver's statement goes to
	 * getProxyForReturnedObject, and that method's result, cast back to Statement, is what the
	 * caller receives.
	 */
	public Statement createStatement ()
	throws SQLException
	{
  		try
  		{
  			return (Statement) getProxyForReturnedObject (
			         ((Connection) m_target).createStatement ());
        }
        catch (SQLException e) { handleSQLException (e); throw e; }
	}


	/**
	 * Wraps the result the same way as createStatement; the SQL text is passed unchanged, and a
	 * failure reaches handleSQLException before it is rethrown.
	 */
	public PreparedStatement prepareStatement (String _sql)
	throws SQLException
	{
  		try
  		{
			return (PreparedStatement) getProxyForReturnedObject (
			            ((Connection) m_target).prepareStatement(_sql));
        }
        catch (SQLException e) { handleSQLException (e); throw e; }


	}

	/**
	 * CallableStatement results are wrapped the same way and cast back to CallableStatement.
	 */
	public CallableStatement prepareCall (String _sql)
    throws SQLException
    {
        try
        {
            return (CallableStatement) getProxyForReturnedObject (
                                        ((Connection) m_target).prepareCall (_sql));
        }
        catch (SQLException e) { handleSQLException (e); throw e; }
    }

	/**
	 * Returns the driver's translated text directly, since a plain string needs no wrapping.
	 */
	public String nativeSQL (String _sql)
    throws SQLException
    {
        try
        {
            return ((Connection) m_target).nativeSQL (_sql);
        }
        catch (SQLException e) { handleSQLException (e); throw e; }
    }

	/**
	 * The SQLException goes to handleSQLException and is not rethrown here, so the call returns
	 * normally unless handleSQLException itself throws.
	 */
	public void setAutoCommit (boolean _autoCommit)
    throws SQLException
    {
        try
        {
            ((Connection) m_target).setAutoCommit (_autoCommit);
        }
        catch (SQLException e) { handleSQLException (e); }
    }

	public boolean getAutoCommit ()
    throws SQLException
    {
        try
        {
            return ((Connection) m_target).getAutoCommit();
        }
        catch (SQLException e) { handleSQLException (e); throw e; }
    }

	/**
	 * As with setAutoCommit, a failed commit ends in handleSQLException and this method does not
	 * rethrow it.
	 */
	public void commit ()
    throws SQLException
    {
        try
        {
            ((Connection) m_target).commit();
        }
        catch (SQLException e) { handleSQLException (e); }
    }

	/**
	 * A failed rollback is likewise handed off without a rethrow.
	 */
	public void rollback ()
    throws SQLException
    {
        try
        {
            ((Connection) m_target).rollback();
        }
        catch (SQLException e) { handleSQLException (e); }
    }

	/**
	 * Closing forwards to the target; a failure is passed only to handleSQLException.
	 */
	public void close ()
    throws SQLException
    {
        try
        {
            ((Connection) m_target).close();
        }
        catch (SQLException e) { handleSQLException (e); }
    }


	public boolean isClosed ()
    throws SQLException
    {
        try {return ((Connection) m_target).isClosed();}
        catch (SQLException e) {handleSQLException (e); throw e;}
    }

	/**
	 * The metadata object is returned as the target produced it, not through
	 * getProxyForReturnedObject.
	 */
	public DatabaseMetaData getMetaData ()
    throws SQLException
    {
        try {return ((Connection) m_target).getMetaData();}
        catch(SQLException e){handleSQLException (e);throw e;}
    }

	/**
	 * This setter, like setCatalog and setTransactionIsolation below, hands failures to
	 * handleSQLException without rethrowing them.
	 */
	public void setReadOnly (boolean _readOnly)
    throws SQLException
    {
        try {((Connection) m_target).setReadOnly(_readOnly);}
        catch (SQLException e){ handleSQLException (e);}
    }

	public boolean isReadOnly ()
    throws SQLException
    {
        try {return ((Connection) m_target).isReadOnly();}
        catch (SQLException e){handleSQLException (e); throw e;}
    }

	public void setCatalog (String _catalog)
    throws SQLException
    {
        try {((Connection) m_target).setCatalog (_catalog);}
        catch (SQLException e){handleSQLException (e); }
    }

	public String getCatalog ()
    throws SQLException
    {
        try {return ((Connection) m_target).getCatalog();}
        catch (SQLException e) {handleSQLException (e); throw e;}
    }



	/**
	 * _level is passed through without checks, so the driver decides which isolation constants it
	 * accepts.
	 */
	public void setTransactionIsolation (int _level)
    throws SQLException
    {
        try {((Connection) m_target).setTransactionIsolation(_level); }
        catch (SQLException e)
        {
            handleSQLException (e);
        }

    }


	public int getTransactionIsolation ()
    throws SQLException
    {
        try {return ((Connection) m_target).getTransactionIsolation();}
        catch (SQLException e)
        {
            handleSQLException (e);
            throw e;
        }
    }


	/**
	 * Warnings come straight from the target and are not wrapped.
	 */
	public SQLWarning getWarnings ()
    throws SQLException
    {
        try {return ((Connection) m_target).getWarnings();}
        catch (SQLException e)
        {
            handleSQLException (e);
            throw e;
        }
    }

    public void clearWarnings ()
    throws SQLException
    {
        try {((Connection) m_target).clearWarnings();}
        catch (SQLException e)
        {
            handleSQLException (e);
        }
    }

	/**
	 * Type and concurrency are forwarded as given; the statement is wrapped like the one from the
	 * no-argument form.
	 */
	public Statement createStatement (int _resultSetType, int _resultSetConcurrency)
    throws SQLException
    {
        try
        {
            return (Statement)
			        getProxyForReturnedObject (
			                 ((Connection) m_target).createStatement (_resultSetType, _resultSetConcurrency));
        }
        catch (SQLException e) { handleSQLException (e); throw e; }
    }

	/**
	 * Overload with result set type and concurrency; its wrapping and rethrow match
	 * prepareStatement(String).
	 */
	public PreparedStatement prepareStatement (String _sql, int _resultSetType, int _resultSetConcurrency) throws SQLException{
  		try
  		{
			return (PreparedStatement) getProxyForReturnedObject (
			        ((Connection) m_target).prepareStatement (_sql, _resultSetType, _resultSetConcurrency));
        }
        catch (SQLException e) { handleSQLException (e); throw e; }

	}

	public CallableStatement prepareCall (String _sql, int _resultSetType, int _resultSetConcurrency) throws SQLException{
        try
        {
            return (CallableStatement) getProxyForReturnedObject (
                                        ((Connection) m_target).prepareCall (_sql, _resultSetType, _resultSetConcurrency));
        }
        catch (SQLException e) { handleSQLException (e); throw e; }
	}

	public Map getTypeMap ()
    throws SQLException
    {
        try {return ((Connection) m_target).getTypeMap();}
        catch (SQLException e)
        {
            handleSQLException (e);
            throw e;
        }
    }

	/**
	 * The map is handed to the target; a failure is not rethrown.
	 */
	public void setTypeMap (Map _map)
    throws SQLException
    {
        try {((Connection) m_target).setTypeMap(_map);}
        catch (SQLException e){
  		    handleSQLException (e);
        }
    }

    /**
     * A failure here is handled without a rethrow, unlike in getHoldability below.
     */
    public void setHoldability (int holdability) throws SQLException {
        try {((Connection) m_target).setHoldability(holdability);}
        catch(SQLException e) {
            handleSQLException(e);
        }

    }

    public int getHoldability() throws SQLException {
        try {
            return ((Connection) m_target).getHoldability();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * Savepoints come back from the target unwrapped, so one obtained here can be given back to
     * rollback(Savepoint) or releaseSavepoint as it is.
     */
    public Savepoint setSavepoint() throws SQLException {
        try {
            return ((Connection) m_target).setSavepoint();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        try {
            return ((Connection) m_target).setSavepoint(name);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * The savepoint is forwarded unchanged; a failure goes to handleSQLException without a
     * rethrow.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        try {
            ((Connection) m_target).rollback(savepoint);
        } catch (SQLException e) {
            handleSQLException(e);
        }
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        try {
            ((Connection) m_target).releaseSavepoint(savepoint);
        } catch (SQLException e) {
            handleSQLException(e);
        }

    }

    /**
     * The three-argument form adds holdability; the result is wrapped like the other
     * createStatement overloads.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return (Statement)
            getProxyForReturnedObject (((Connection)m_target).createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)throws SQLException {
        try {
            return (PreparedStatement)
            getProxyForReturnedObject(((Connection) m_target).prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return (CallableStatement)
            getProxyForReturnedObject(((Connection)m_target).prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return (PreparedStatement)
            getProxyForReturnedObject(((Connection)m_target).prepareStatement(sql, autoGeneratedKeys));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }


    /**
     * Column indexes here, and column names in the next overload, select the generated-key
     * columns; both overloads wrap the result.
     */
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        try {
            return (PreparedStatement)
            getProxyForReturnedObject(((Connection)m_target).prepareStatement(sql, columnIndexes));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }


    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        try {
            return (PreparedStatement)
            getProxyForReturnedObject(((Connection)m_target).prepareStatement(sql, columnNames));
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }

    }


    /**
     * Protected, so subclasses or classes in this package create instances, passing the target and
     * a parent proxy on to SQLBCELProxy.
     */
    protected ConnectionBCELProxy(Object target, SQLBCELProxy parent) {
        super ( target, parent );
    }

    /**
     * Unlike the forwarding methods, this casts m_target to FilterConnection and returns its
     * physical connection, so a target that is only a plain Connection makes it throw
     * ClassCastException.
     */
    protected Object getInvocationTargetObject()
    throws SQLException
    {
        return ((FilterConnection) m_target).getPhysicalConn();
    }

	/**
	 * The timeout in seconds goes straight to the target.
	 */
	public boolean isValid(int timeout) throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).isValid(timeout);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * Unlike most void methods here, abort rethrows after handleSQLException.
	 */
	public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException
	{
		try
		{
			((java.sql.Connection) m_target).abort(executor);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * The Clob created here is returned without wrapping, as are the Blob, NClob and SQLXML
	 * objects below.
	 */
	public java.sql.Clob createClob() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).createClob();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public java.sql.Blob createBlob() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).createBlob();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public java.sql.NClob createNClob() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).createNClob();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public java.sql.SQLXML createSQLXML() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).createSQLXML();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * No catch: SQLClientInfoException, a subclass of SQLException, reaches the caller without
	 * passing through handleSQLException.
	 */
	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
	{
		((java.sql.Connection) m_target).setClientInfo(properties);
	}

	/**
	 * The single name and value pass straight through in the same way.
	 */
	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
	{
		((java.sql.Connection) m_target).setClientInfo(name, value);
	}

	public java.util.Properties getClientInfo() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).getClientInfo();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public String getClientInfo(String name) throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).getClientInfo(name);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * The elements array is forwarded as given, and the created Array is not wrapped.
	 */
	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).createArrayOf(typeName, elements);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).createStruct(typeName, attributes);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * setSchema rethrows after handling, as abort and setNetworkTimeout do.
	 */
	public void setSchema(String schema) throws java.sql.SQLException
	{
		try
		{
			((java.sql.Connection) m_target).setSchema(schema);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public String getSchema() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).getSchema();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * The executor and the timeout in milliseconds are forwarded as given; a failure is rethrown.
	 */
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException
	{
		try
		{
			((java.sql.Connection) m_target).setNetworkTimeout(executor, milliseconds);
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	public int getNetworkTimeout() throws java.sql.SQLException
	{
		try
		{
			return ((java.sql.Connection) m_target).getNetworkTimeout();
		}
		catch (java.sql.SQLException e)
		{
			handleSQLException(e);
			throw e;
		}
	}

	/**
	 * Checks the proxy first, so unwrap(Connection.class) returns this proxy because it is a
	 * Connection; only interfaces the proxy does not implement reach the target's unwrap.
	 */
	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		return ((java.sql.Connection) m_target).unwrap(iface);
	}

	/**
	 * Mirrors unwrap: isWrapperFor(Connection.class) is true from the proxy itself, without asking
	 * the target.
	 */
	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException
	{
		if (iface.isInstance(this))
			return true;
		return ((java.sql.Connection) m_target).isWrapperFor(iface);
	}
}
