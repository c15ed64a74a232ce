/*
 * Wraps a physical Oracle prepared statement so Oracle-specific calls reach the driver while
 * errors pass through the wrapper's shared handler. Nearly every method fetches the physical
 * statement from the superclass, casts it to OraclePreparedStatement and forwards the same
 * arguments. A driver SQLException goes to handleSQLException and is then rethrown unchanged, and
 * a failed cast becomes a new SQLException. Methods that declare no checked exception swallow both
 * failures, and the int getters report them as -1. Only executeQuery runs the connection's
 * intercept hook first, and it wraps the returned rows so they stay linked to this statement.
 */
package com.dorbevel.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSetCache;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.ORAData;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * Standard JDBC behaviour comes from FilterPreparedStatement; the methods below add the Oracle
 * extension interface on top, each a thin pass-through with the same error policy.
 */
public class OrclPreparedStatement extends FilterPreparedStatement
  implements OraclePreparedStatement
{
    /**
     * Kept as the concrete connection type, next to the copy given to the superclass, so intercept
     * can call connection.intercept without a cast.
     */
    private OrclCMTConnection connection;

    /**
     * The same connection object goes to the superclass and to the typed field, so both refer to
     * one connection; statement is the physical statement that later calls fetch and cast.
     */
    public OrclPreparedStatement(OrclCMTConnection connection, PreparedStatement statement)
    {
        super(connection, statement);
        this.connection = connection;
    }

    /**
     * Runs the intercept hook before the query reaches the driver, so an exception thrown by the
     * hook stops execution and no result set is created.
     */
    public ResultSet executeQuery() throws SQLException{
	    intercept();
            //Wrap the result set so that it stays tied to this prepared statement
	    return new OrclPreparedResultSet(statement.executeQuery(), this);
    }

    /**
     * Protected, so subclasses can reuse or replace the hook; here it only forwards to the owning
     * connection, whose behaviour decides whether the query proceeds.
     */
    protected void intercept() throws java.sql.SQLException{
	    connection.intercept();
    }

	/**
	 * Forwards the parameter definition to the driver; param_index, type and max_size pass through
	 * unchanged, with no range checks in this class.
	 */
	public void defineParameterType(int param_index,int type,int max_size) throws SQLException
	{
		// The physical statement is fetched on every call rather than kept in a field, so each
		// method uses whatever statement the superclass returns at that moment.
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).defineParameterType(param_index,type,max_size);
		}
		catch (SQLException e)
		{
			// The wrapper's handler sees the driver error first, then the same exception object is
			// rethrown, so the caller still gets the driver's error code and message.
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			// Reached when the physical statement is not an Oracle one; the message names a
			// connection although the cast is on the statement, and handleSQLException is not
			// called on this path.
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * The interface declares no checked exception here, so both failures collapse to -1; a caller
	 * cannot tell a missing physical statement from a non-Oracle one.
	 */
	public int getExecuteBatch()
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				return ((OraclePreparedStatement)physicalStatement).getExecuteBatch();
		}
		catch (SQLException e)
		{
			return -1;
		}
		catch (ClassCastException e)
		{
			return -1;
		}
	}

	/**
	 * Sends whatever batch the driver has gathered under the size set by setExecuteBatch and
	 * returns the driver's count; the batch state lives only in the physical statement.
	 */
	public int sendBatch() throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				return ((OraclePreparedStatement)physicalStatement).sendBatch();
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * This setter and the ones below share one pattern: paramIndex and the value go to the driver
	 * as given, so index range and null handling are whatever the driver does.
	 */
	public void setARRAY(int paramIndex,oracle.sql.ARRAY arr) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setARRAY(paramIndex,arr);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * setBfile and setBFILE forward to two distinct driver methods with the same arguments;
	 * neither calls the other in this class.
	 */
	public void setBfile(int paramIndex,oracle.sql.BFILE file) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setBfile(paramIndex,file);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	public void setBFILE(int paramIndex,oracle.sql.BFILE file) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setBFILE(paramIndex,file);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * The BLOB object is forwarded as is; no data is read or copied in this class, and the same
	 * holds for the CLOB setter below.
	 */
	public void setBLOB(int paramIndex,oracle.sql.BLOB lob) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setBLOB(paramIndex,lob);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setCHAR(int paramIndex,oracle.sql.CHAR ch) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setCHAR(paramIndex,ch);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	public void setCLOB(int paramIndex,oracle.sql.CLOB lob) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setCLOB(paramIndex,lob);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	/**
	 * The ResultSet is handed to the driver exactly as received; no unwrapping happens in this
	 * class.
	 */
	public void setCursor(int paramIndex,ResultSet rs) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setCursor(paramIndex,rs);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * CustomDatum here and ORAData below reach the driver through separate methods; no conversion
	 * between the two happens in this class.
	 */
	public void setCustomDatum(int paramIndex,CustomDatum x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setCustomDatum(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setORAData(int paramIndex,ORAData x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setORAData(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	public void setDATE(int paramIndex,DATE date) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setDATE(paramIndex,date);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	/**
	 * Stores the batch size on the physical statement only; getExecuteBatch later reads it back
	 * from there, so the two stay consistent without any field in this class.
	 */
	public void setExecuteBatch(int batchValue) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setExecuteBatch(batchValue);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	/**
	 * The String is forwarded as is, including a null value, with no trimming or length check
	 * here.
	 */
	public void setFixedCHAR(int paramIndex,String x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setFixedCHAR(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setNUMBER(int paramIndex,NUMBER number) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setNUMBER(paramIndex,number);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setOPAQUE(int paramIndex,OPAQUE val) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setOPAQUE(paramIndex,val);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * Accepts any Datum subtype, so one call can bind values that the typed setters around it also
	 * cover; the driver decides how to bind it.
	 */
	public void setOracleObject(int paramIndex,Datum x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setOracleObject(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setStructDescriptor(int paramIndex,StructDescriptor desc) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setStructDescriptor(paramIndex,desc);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setRAW(int paramIndex,RAW raw) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setRAW(paramIndex,raw);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	/**
	 * setREF and setRefType take the same REF argument but reach different driver methods.
	 */
	public void setREF(int paramIndex,REF ref) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setREF(paramIndex,ref);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setRefType(int paramIndex,REF ref) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setRefType(paramIndex,ref);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setROWID(int paramIndex,ROWID rowid) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setROWID(paramIndex,rowid);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setSTRUCT(int paramIndex,STRUCT struct) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setSTRUCT(paramIndex,struct);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * The three timestamp setters below each reach their own driver method; no conversion between
	 * the types happens in this class.
	 */
	public void setTIMESTAMP(int paramIndex, TIMESTAMP x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setTIMESTAMP(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setTIMESTAMPTZ(int paramIndex, TIMESTAMPTZ x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setTIMESTAMPTZ(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void setTIMESTAMPLTZ(int paramIndex, TIMESTAMPLTZ x) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setTIMESTAMPLTZ(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * No exception is declared here, so a missing or non-Oracle physical statement leaves the flag
	 * unset and the caller gets no signal.
	 */
	public void setCheckBindTypes(boolean flag)
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setCheckBindTypes(flag);
		}
		catch (SQLException e)
		{
			//Ignored: this method declares no exceptions
		}
		catch (ClassCastException e)
		{
			//Ignored: this method declares no exceptions
		}
	}
	
	/**
	 * All six arguments go to the driver unchanged; this class does not check that curLen fits
	 * within maxLen or that arrayData is an array.
	 */
	public void setPlsqlIndexTable(int paramIndex,Object arrayData, int maxLen, int curLen, int elemSqlType, int elemMaxLen) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setPlsqlIndexTable(paramIndex,arrayData,maxLen,curLen,elemSqlType,elemMaxLen);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * As with setCheckBindTypes, failures are dropped silently, so formOfUse may not take effect
	 * without the caller knowing.
	 */
	public void setFormOfUse(int paramIndex, short formOfUse)
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setFormOfUse(paramIndex,formOfUse);
		}
		catch (SQLException e)
		{
			//Ignored: this method declares no exceptions
		}
		catch (ClassCastException e)
		{
			//Ignored: this method declares no exceptions
		}
	}

	/**
	 * Also silent on failure; whether statement caching was really disabled can only be seen
	 * through the driver.
	 */
	public void setDisableStmtCaching(boolean disable)
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setDisableStmtCaching(disable);
		}
		catch (SQLException e)
		{
			//Ignored: this method declares no exceptions
		}
		catch (ClassCastException e)
		{
			//Ignored: this method declares no exceptions
		}
	}
		
	/**
	 * Clears defines on the physical statement only; the wrapper keeps no copy of defined column
	 * types.
	 */
	public void clearDefines() throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).clearDefines();
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * Three defineColumnType overloads follow, each forwarding to the driver overload with the
	 * same argument list.
	 */
	public void defineColumnType(int column_index,int type) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).defineColumnType(column_index,type);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	public void defineColumnType(int column_index,int type,int max_size) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).defineColumnType(column_index,type,max_size);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * defineColumnTypeChars and defineColumnTypeBytes differ only in the driver method they reach;
	 * sizing rules are left to the driver.
	 */
	public void defineColumnTypeChars(int column_index,int type,int max_size) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).defineColumnTypeChars(column_index,type,max_size);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	public void defineColumnType(int column_index, int typeCode, String typeName) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).defineColumnType(column_index,typeCode,typeName);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}

	/**
	 * Returns the driver's prefetch count, or -1 when it cannot be read; setRowPrefetch below
	 * writes the same setting on the physical statement.
	 */
	public int getRowPrefetch()
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				return ((OraclePreparedStatement)physicalStatement).getRowPrefetch();
		}
		catch (SQLException e)
		{
			return -1;
		}
		catch (ClassCastException e)
		{
			return -1;
		}
	}

	/**
	 * The cache object is passed to the driver by reference; this class neither holds it nor
	 * closes it.
	 */
	public void setResultSetCache(OracleResultSetCache cache) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setResultSetCache(cache);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * A zero or negative value reaches the driver unchanged; any rejection comes back as a driver
	 * SQLException and goes through handleSQLException.
	 */
	public void setRowPrefetch(int value) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).setRowPrefetch(value);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * Forwards the keyed close to the physical statement; no state in this class changes, so the
	 * wrapper's own view of being closed is not updated here.
	 */
	public void closeWithKey(String key) throws SQLException
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				((OraclePreparedStatement)physicalStatement).closeWithKey(key);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * Same -1 convention as getExecuteBatch and getRowPrefetch, for the same reason: no checked
	 * exception is declared.
	 */
	public int creationState()
	{
		try
		{				PreparedStatement physicalStatement = super.getPhysicalPreparedStatement();
				return ((OraclePreparedStatement)physicalStatement).creationState();
		}
		catch (SQLException e)
		{
			return -1;
		}
		catch (ClassCastException e)
		{
			return -1;
		}
	}		
	
	/**
	 * From here on the physical statement is fetched through getPhysicalStatement as a plain
	 * Statement, but the cast to OraclePreparedStatement and the error handling match the methods
	 * above.
	 */
	public void defineColumnTypeBytes(int column_index, int type, int max_size)
	throws SQLException
	{
		try
		{				Statement physicalStatement = super.getPhysicalStatement();
				((OraclePreparedStatement)physicalStatement).defineColumnTypeBytes(column_index,type,max_size);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void defineParameterTypeBytes(int param_index, int type, int max_size)
	throws SQLException
	{
		try
		{				Statement physicalStatement = super.getPhysicalStatement();
				((OraclePreparedStatement)physicalStatement).defineParameterTypeBytes(param_index,type,max_size);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	public void defineParameterTypeChars(int param_index, int type, int max_size)
	throws SQLException
	{
		try
		{				Statement physicalStatement = super.getPhysicalStatement();
				((OraclePreparedStatement)physicalStatement).defineParameterTypeChars(param_index,type,max_size);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
	
	/**
	 * Also uses getPhysicalStatement; a statement that is not an OraclePreparedStatement still
	 * yields the same "Not an OracleConnection" error.
	 */
	public void setINTERVALYM(int paramIndex, INTERVALYM x) throws SQLException
	{
		try
		{				Statement physicalStatement = super.getPhysicalStatement();
				((OraclePreparedStatement)physicalStatement).setINTERVALYM(paramIndex,x);
		}
		catch (SQLException e)
		{
			super.handleSQLException(e);
			throw e;
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Not an OracleConnection");
		}
	}
}
