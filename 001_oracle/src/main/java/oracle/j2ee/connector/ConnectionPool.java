/*
 * Contract for a pool of ManagedConnection objects: init configures it with a
 * ConnectionPoolConnFactory, its context, properties and a NounIntf. getManagedConnection and
 * createInitialCapacity take the factory and context so the pool can ask that factory to create or
 * match connections. Callers report returns through connectionClosed and failures through
 * connectionErrorOccurred. Sizing and timeout setters may reject values with
 * ApplicationServerInternalException. It also extends Runnable, so an implementation can be run on
 * a thread.
 */
package oracle.j2ee.connector;

import java.io.PrintWriter;
import java.util.Properties;

import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.resource.spi.ManagedConnection;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;

public abstract interface ConnectionPool extends Runnable
{
  public abstract void init(ConnectionPoolConnFactory factory, ConnectionPoolConnFactoryContext context, Properties properties, boolean enabled, PrintWriter logWriter, String name, NounIntf noun)
    throws ApplicationServerInternalException;

  /**
   * Takes both arguments on every call, matching the factory's createManagedConnection and
   * matchManagedConnections, which each need that context.
   */
  public abstract ManagedConnection getManagedConnection(ConnectionPoolConnFactory factory, ConnectionPoolConnFactoryContext context)
    throws ResourceException;

  public abstract void connectionErrorOccurred(ManagedConnection connection);

  /**
   * The discard flag travels with the returned connection, so the caller decides per return and
   * the pool need not infer it.
   */
  public abstract void connectionClosed(ConnectionPoolConnFactory factory, ManagedConnection connection, boolean discard);

  public abstract void destroy();

  public abstract void remove(ManagedConnection connection);

  public abstract void purgeCandidateSet();

  public abstract void setProperty(String name, String value)
    throws ApplicationServerInternalException;

  public abstract String getScheme();

  public abstract void setScheme(String scheme)
    throws ApplicationServerInternalException;

  public abstract boolean isDisabled();

  public abstract int getInitialCapacity();

  public abstract void setInitialCapacity(int initialCapacity)
    throws ApplicationServerInternalException;

  /**
   * Takes the factory and context because any connections made here must come from that factory's
   * createManagedConnection.
   */
  public abstract void createInitialCapacity(ConnectionPoolConnFactory factory, ConnectionPoolConnFactoryContext context);

  public abstract int getMinConnections();

  public abstract void setMinConnections(int minConnections)
    throws ApplicationServerInternalException;

  public abstract int getMaxConnections();

  public abstract void setMaxConnections(int maxConnections)
    throws ApplicationServerInternalException;

  public abstract int getWaitTimeout();

  public abstract void setWaitTimeout(int waitTimeout)
    throws ApplicationServerInternalException;

  public abstract int getInactivityTimeout();

  public abstract void setInactivityTimeout(int inactivityTimeout)
    throws ApplicationServerInternalException;

  public abstract String getInactivityTimeoutCheck();

  public abstract void setInactivityTimeoutCheck(String inactivityTimeoutCheck)
    throws ApplicationServerInternalException;

  /**
   * Both getters hand out PhaseEventIntf objects, one for wait time and one for use time, rather
   * than raw numbers.
   */
  public abstract PhaseEventIntf getWaitTimeEvent();

  public abstract PhaseEventIntf getUseTimeEvent();

  public abstract int getFreePoolSize();

  public abstract int getInUsePoolSize();

  /**
   * unregisterConnectionFactory reports its outcome as a boolean, unlike
   * registerConnectionFactory, which returns nothing.
   */
  public abstract void registerConnectionFactory(ConnectionPoolConnFactory factory);

  public abstract boolean unregisterConnectionFactory(ConnectionPoolConnFactory factory);
}
