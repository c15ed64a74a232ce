/*
 * Contract for a pool of managed connections. init sets it up from a factory, a context and
 * properties, createManagedConnection obtains a connection and useConnection marks one in use.
 * connectionClosed or connectionErrorOccurred report a connection back, and destroy tears the pool
 * down.
 */
package oracle.j2ee.connector;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.resource.spi.ManagedConnection;

/**
 * Pool of managed connections.
 */
public interface ConnectionPool extends Runnable {
    public void init(ConnectionPoolConnFactory cf,
            ConnectionPoolConnFactoryContext cfContext, Properties prop,
            boolean reAuthSupported, PrintWriter logWriter)
            throws ApplicationServerInternalException;

    public Set getCandidateSet();

    public ManagedConnection createManagedConnection(
            ConnectionPoolConnFactoryContext cfContext)
            throws ResourceException;

    public void useConnection(ManagedConnection mc);

    public void connectionErrorOccurred(ManagedConnection mc);

    public void connectionClosed(ManagedConnection mc);

    public void run();

    public void destroy();
}
