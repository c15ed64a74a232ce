package com.dorbevel.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A FilterConnection that writes every statement it prepares and every transaction boundary to
 * System.out, prefixed with a number identifying the connection. A connection that does not run in
 * auto-commit mode and is closed with SQL neither committed nor rolled back is reported too.
 */
public class DebugConnection extends FilterConnection {
    private static int nextId = 1;

    private final int id;

    private boolean autoCommit;

    /**
     * Where the connection was closed; null while it is open. Shown when a closed connection is
     * used again.
     */
    public Throwable closedTrace;

    /**
     * True once SQL was prepared since the last commit or rollback.
     */
    private boolean pendingWork = false;

    /**
     * @param autoCommit whether the connection runs in auto-commit mode
     */
    public DebugConnection(Connection connection, boolean autoCommit) {
        super(connection);
        this.autoCommit = autoCommit;
        synchronized (DebugConnection.class) {
            this.id = nextId++;
        }
        log("opened " + connection);
    }

    private void log(String message) {
        System.out.println("[Connection " + id + "] " + message);
    }

    private void sql(String sql) {
        pendingWork = true;
        log("SQL: " + sql);
    }

    public Statement createStatement() throws SQLException {
        log("createStatement");
        pendingWork = true;
        return super.createStatement();
    }

    public PreparedStatement prepareStatement(String string) throws SQLException {
        sql(string);
        return super.prepareStatement(string);
    }

    public PreparedStatement prepareStatement(String string, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        sql(string);
        return super.prepareStatement(string, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String string) throws SQLException {
        sql(string);
        return super.prepareCall(string);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        log("setAutoCommit(" + autoCommit + ")");
        super.setAutoCommit(autoCommit);
        this.autoCommit = autoCommit;
    }

    public void commit() throws SQLException {
        log("commit");
        super.commit();
        pendingWork = false;
    }

    public void rollback() throws SQLException {
        log("rollback");
        super.rollback();
        pendingWork = false;
    }

    public void close() throws SQLException {
        if (!autoCommit && pendingWork)
            log("closed with SQL that was neither committed nor rolled back");
        log("close");
        super.close();
        closedTrace = new Throwable("Connection " + id + " closed");
    }
}
