/*
 * Lets a FilterConnection serve as its own PooledConnection: getConnection hands out the same
 * object, and the two kinds of listener are only stored. Connection listeners go into a list made
 * on first add, which accepts duplicates. Statement listeners are kept once each, under a lock on
 * their list.
 */
package com.dorbevel.sql;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * Implementation of PooledConnection.
 * 
 */

public class FilterPooledConnection extends FilterConnection implements
        PooledConnection {
    /**
     * List of ConnectionEventListener.
     */
    protected List connectionEventListeners;

    public FilterPooledConnection(Connection conn) {
        super(conn);
    }

    /**
     * Returns this connection.
     */
    public Connection getConnection() {
        // No separate handle is made, so closing the returned object closes this wrapper's driver
        // connection directly.
        return this;
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        // Created on first add; a removal before any add returns without creating it.
        if (connectionEventListeners == null)
            connectionEventListeners = new ArrayList();
        connectionEventListeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        if (connectionEventListeners == null)
            return;
        connectionEventListeners.remove(listener);
    }

    public void closeAll() {

    }

    /**
     * Registered statement event listeners. This pooled connection sends no statement events, so
     * the listeners are only kept.
     */
    protected java.util.List statementEventListeners = new java.util.ArrayList();

    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
        synchronized (statementEventListeners)
        {
            if (!statementEventListeners.contains(listener))
                statementEventListeners.add(listener);
        }
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener)
    {
        synchronized (statementEventListeners)
        {
            statementEventListeners.remove(listener);
        }
    }
}
