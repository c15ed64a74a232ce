package oracle.oc4j.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 *  PooledConnectionImpl implements a pooled connection.
 */
public class PooledConnectionImpl implements PooledConnection
{
    /**
     * Listeners are kept in insertion order, and events are delivered in that order.
     */
    private Vector m_connectionEventListeners = new Vector();

    /**
     * The physical connection underlying the pooled connection.
     */
    private Connection m_physicalConnection = null;

    // A table mapping the proxied class to the class used for proxying.
    private static Map m_proxySuperClassMap = new HashMap();
    /**
     * Loads both classes when this class initializes. If either is missing, NoClassDefFoundError
     * makes PooledConnectionImpl itself fail to initialize.
     */
    static
    {
        m_proxySuperClassMap.put(
            classForName
               ("java.sql.Connection"),

          classForName
                ("oracle.oc4j.sql.proxy.ConnectionBCELProxy" ));
    }

    /**
     * Construct object from physical connection.
     */
    public PooledConnectionImpl(Connection connection)
    {
        if (connection == null) {
            throw new IllegalArgumentException("The connection can not be null.");
        }
        m_physicalConnection = connection;
    }

    /**
     * Gets a connection.
     */
    public Connection getConnection()
        throws SQLException
    {
        // Return the physical connection directly, without a proxy layer.
        return m_physicalConnection;
    }

    /**
     * Close the physical connection.
     */
    public void close()
        throws SQLException
    {
    	// No connection event is fired here.
    	m_physicalConnection.close();
    }

    /**
     * Add a connection listener.
     */
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        // The check uses equals, so adding the same listener twice registers it once.
        if (!m_connectionEventListeners.contains(listener)) {
            m_connectionEventListeners.add(listener);
        }
    }

    /**
     * Remove a connection listener.
     */
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        m_connectionEventListeners.remove(listener);
    }

    /**
     * Statement events are not sent by this pooled connection, so statement
     * listeners are accepted and never called.
     */
    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener)
    {
    }

    /**
     * Notifies the listeners that the connection is closed.
     */
    public void fireConnectionClosedEvent()
    {
        fireConnectionEvent(new ConnectionEvent(this), true);
    }

    /**
     * Notifies the listeners that a connection error occurred.
     */
    public void fireConnectionErrorEvent(SQLException sqlException)
    {
        fireConnectionEvent(new ConnectionEvent(this, sqlException), false);
    }

    /**
     * Implements the firing of connection events.
     */
    private void fireConnectionEvent(ConnectionEvent connectionEvent, boolean eventConnectionClosed)
    {
        ConnectionEventListener connectionEventListener = null;
        Object [] eventListeners = null;

        // The snapshot is taken under the Vector's lock. Listeners can then add or remove
        // listeners during dispatch, and no lock is held while calling them.
        synchronized (m_connectionEventListeners) {
            // Copy the listeners.
            eventListeners = m_connectionEventListeners.toArray();
        }

        int numConnectionEventListeners = eventListeners.length;

        // Send the event to all listeners.
        for (int curConnectionEventListener = 0;
             curConnectionEventListener < numConnectionEventListeners;
             curConnectionEventListener++) {
            connectionEventListener =
                (ConnectionEventListener) eventListeners[curConnectionEventListener];

            // true sends connectionClosed; false sends connectionErrorOccurred. An exception from
            // one listener stops delivery to the rest.
            if (eventConnectionClosed) {
                connectionEventListener.connectionClosed(connectionEvent);
            } else {
                connectionEventListener.connectionErrorOccurred(connectionEvent);
            }
        }
    }

    /**
     * Gets the physical connection underlying the pooled connection.
     */
    public Connection getPhysicalConnection()
    {
        return m_physicalConnection;
    }

    // Loads a class, turning a missing class into a NoClassDefFoundError.
    static Class classForName(String className)
    {
        Class class_ = null;
        try
        {
            // Uses this class's own loader, not the context class loader, and initializes the
            // class.
            class_ = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
        }
        return class_;
    }
}
