/*
 * Wraps a Statement handed out by an OrclCMTConnection so that Oracle-specific calls can go
 * through the wrapper. executeQuery and getResultSet first call the connection's intercept, then
 * wrap the driver result in an OrclResultSet that points back to this statement. The
 * OracleStatement extension methods skip intercept: each takes the physical statement from
 * FilterStatement, casts it to OracleStatement and forwards the call. A SQLException goes through
 * handleSQLException and is rethrown unchanged, a failed cast becomes a new SQLException, and the
 * two int getters return -1 instead of throwing.
 */
package com.dorbevel.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleResultSetCache;
import oracle.jdbc.OracleStatement;

/*
 *	This is the wrapper class for Statements returned by an
 *	OrclCMTConnection.
 */

public class OrclStatement extends FilterStatement implements OracleStatement {
   /**
    * Held with its concrete type so that intercept can call OrclCMTConnection.intercept; the same
    * object is also passed to FilterStatement.
    */
   private OrclCMTConnection connection;

   public OrclStatement (OrclCMTConnection connection, Statement statement) {
      super (connection, statement);
      this.connection = connection;
   }

   /**
    * Protected hook run before executeQuery and getResultSet; a SQLException from the connection
    * stops the call before the driver statement is touched.
    */
   protected void intercept () throws SQLException {
      connection.intercept ();
   }

   public ResultSet executeQuery (String query) throws SQLException {
      intercept ();
      // statement is the wrapped driver statement inherited from FilterStatement; passing this
      // links the new OrclResultSet to the wrapper.
      return new OrclResultSet (statement.executeQuery (query), this);
   }

   public ResultSet getResultSet () throws SQLException {
      intercept ();
      ResultSet rs = statement.getResultSet ();
      // JDBC returns null when the current result is an update count or there are no more results,
      // so null is passed through rather than wrapped.
      return rs == null ? null : new OrclResultSet (rs, this);
   }

   public void clearDefines () throws SQLException {
      try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).clearDefines ();
      } catch (SQLException e) {
	 // The superclass sees the error first, then the same exception object is rethrown so the
	 // caller gets the driver's own code and message.
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 // Reached when the physical statement is not an OracleStatement; this SQLException skips
	 // handleSQLException and carries no cause.
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public void defineColumnType (int column_index, int type)
				   throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).defineColumnType (column_index, type);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public void defineColumnType (int column_index, int type, int max_size)
				   throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).defineColumnType (column_index,
						type, max_size);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public void defineColumnTypeChars (int column_index, int type, int max_size)
				   throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).defineColumnTypeChars (column_index,
						type, max_size);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public void defineColumnType (int column_index, int typeCode,
				 String typeName) throws SQLException {
      try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).defineColumnType (column_index,
							typeCode,
							typeName);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public int getRowPrefetch () {
      try {
	 Statement statement = super.getPhysicalStatement ();
	 return ((OracleStatement)statement).getRowPrefetch ();
      } catch (SQLException e) {
	 // getRowPrefetch declares no SQLException, so any failure, including a non-Oracle statement,
	 // yields -1 and skips handleSQLException.
	 return -1;
      } catch (java.lang.ClassCastException e) {
	 return -1;
      }
   }

   public void setResultSetCache (OracleResultSetCache cache)
				   throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).setResultSetCache (cache);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public void setRowPrefetch (int value) throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).setRowPrefetch (value);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public void closeWithKey (String key) throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).closeWithKey (key);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }

   public int creationState () {
      try {
	 Statement statement = super.getPhysicalStatement ();
	 return ((OracleStatement)statement).creationState ();
      } catch (SQLException e) {
	 // Same -1 sentinel as getRowPrefetch, since creationState also declares no SQLException.
	 return -1;
      } catch (java.lang.ClassCastException e) {
	 return -1;
      }
   }

   public void defineColumnTypeBytes (int column_index, int type,
				 int max_size) throws SQLException {   try {
	 Statement statement = super.getPhysicalStatement ();
	 ((OracleStatement)statement).defineColumnTypeBytes (column_index,
						type, max_size);
      } catch (SQLException e) {
	 super.handleSQLException (e);
	 throw e;
      } catch (java.lang.ClassCastException e) {
	 throw new SQLException ("Not an OracleConnection");
      }
   }
}
