/*
 * Keeps a named connection pool's settings and creates the live ConnectionPool lazily, by
 * reflection, on the first getConnectionPool call that passes creation arguments. Users are
 * tracked as a set of JNDI locations. usePool adds a location and releasePool removes one; when
 * the set becomes empty the live pool is destroyed and dropped. Properties come from XML or from
 * the management setters, are checked against a fixed list of names, and are stored in
 * connectionPoolProperties. Each callback getter reads the live pool when one exists and the
 * stored property otherwise. Each setter updates the live pool first and then the stored copy.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.TaskManager;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import oracle.dms.instrument.NounIntf;
import oracle.j2ee.connector.ConnectionPool;
import oracle.j2ee.connector.ConnectionPoolImpl;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolMetricCallBackIf;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <connection-pool> of oc4j-ra.xml: a named connection pool that several connector factories
 * share. The pool itself is created by the first factory that asks for it; the JNDI locations of
 * the factories using it are counted, and the pool can only be removed when none uses it.
 */
public class SharedConnectionPool implements JCAConnectionPoolCallBackIf {
	/**
	 * Used when getConnectionPool is given a null class name; Class.forName(...).newInstance()
	 * needs the named class to have an accessible no-argument constructor.
	 */
	private static final String DEFAULT_CONNECTION_POOL_IMPL_CLASS = "oracle.j2ee.connector.ConnectionPoolImpl";

	/**
	 * The property names a pool understands.
	 */
	private static final String[] PROPERTY_NAMES = {"scheme", "initial-capacity", "minConnections",
		"maxConnections", "waitTimeout", "inactivity-timeout", "inactivity-timeout-check"};

	/**
	 * Never null or blank, because both constructors that set it reject a name that trims to
	 * empty.
	 */
	private String name;

	/**
	 * May be null; getDescriptorPath then falls back to a fixed "oc4j-ra.xml" and
	 * persistConfigChange does nothing.
	 */
	private ConnectorArchive archive;

	/**
	 * Null until a property is set.
	 */
	private Properties connectionPoolProperties;

	/**
	 * Connection contexts shared by every connection manager using this pool.
	 */
	private Map contexts = new HashMap();

	/**
	 * JNDI locations of the connection factories using the pool.
	 */
	private Set users = new HashSet();

	/**
	 * Null until the creating getConnectionPool call succeeds, and null again after the last
	 * releasePool; the callback getters and setters choose their source by this field.
	 */
	private ConnectionPool connectionPool;

	/**
	 * Set only when the pool is created, so it records the first creator's class name and is not
	 * cleared by releasePool.
	 */
	private String managedConnectionFactoryClass;

	public SharedConnectionPool(String name) {
		this(name, null);
	}

	public SharedConnectionPool(String name, ConnectorArchive archive) {
		if (name == null || name.trim().length() == 0) throw new IllegalArgumentException("A shared connection pool needs a name");
		this.name = name;
		this.archive = archive;
	}

	/**
	 * Reads <connection-pool name="..."> with its <property name="..." value="..."/> children.
	 */
	public SharedConnectionPool(ConnectorArchive archive, Node node) throws InstantiationException {
		this.archive = archive;
		this.name = XMLUtils.getNodeAttribute(node, "name");
		if (this.name == null || this.name.trim().length() == 0) {
			throw new InstantiationException("connection-pool tag in " + getDescriptorPath() + " with missing name attribute");
		}

		NodeList list = node.getChildNodes();
		// Only children named "property" are read; text, comments and other elements are skipped.
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Node current = list.item(i);
			if (current.getNodeName().equals("property")) {
				String n = XMLUtils.getNodeAttribute(current, "name");
				String v = XMLUtils.getNodeAttribute(current, "value");

				if (n == null) throw new InstantiationException("connection-pool property tag in " + getDescriptorPath() + " with missing name attribute");
				if (v == null) throw new InstantiationException("connection-pool property tag in " + getDescriptorPath() + " with missing value attribute");
				// Unknown names throw here, so one misspelled property fails the whole element; a
				// repeated name keeps its last value.
				setConnectionPoolProperty(n, v);
			}
		}
	}

	private String getDescriptorPath() {
		return (archive == null) ? "oc4j-ra.xml" : archive.getDeploymentDescriptorPath();
	}

	public String getName() {
		return name;
	}

	public Map getContexts() {
		return contexts;
	}

	public Properties getConnectionPoolProperties() {
		return connectionPoolProperties;
	}

	/**
	 * Only the property names a pool understands are accepted. A live pool gets the new value too.
	 */
	public synchronized void setConnectionPoolProperty(String property, String value) throws InstantiationException {
		boolean known = false;
		// Exact, case-sensitive match: "maxConnections" is accepted, "max-connections" is not.
		for (int i = 0; i < PROPERTY_NAMES.length; i++) {
			if (PROPERTY_NAMES[i].equals(property)) known = true;
		}
		if (!known) throw new InstantiationException("Unknown connection pool property " + property + " for shared connection pool " + name);

		// The live pool is updated before the stored copy, so a rejected value is never stored and
		// the two do not diverge.
		if (connectionPool != null) {
			try {
				connectionPool.setProperty(property, value);
			} catch (Exception e) {
				throw new InstantiationException("Unable to set the property " + property + " of shared connection pool " + name + ": " + e);
			}
		}
		if (connectionPoolProperties == null) connectionPoolProperties = new Properties();
		connectionPoolProperties.setProperty(property, value);
	}

	/**
	 * Returns the pool, creating it on the first call from the given pool class and this pool's
	 * properties. Later calls return the same pool and ignore their arguments.
	 */
	public synchronized ConnectionPool getConnectionPool(boolean isReAuthenticationSupported, PrintWriter logWriter,
			NounIntf parentNoun, TaskManager taskManager, String mcfClassName, String connectionPoolClassName)
			throws InstantiationException {
		if (connectionPool != null) return connectionPool;

		// Exception order matters: a missing class and a non-ConnectionPool class get their own
		// messages before the general catch handles the remaining failures of newInstance.
		if (connectionPoolClassName == null) connectionPoolClassName = DEFAULT_CONNECTION_POOL_IMPL_CLASS;
		ConnectionPool pool;
		try {
			pool = (ConnectionPool) Class.forName(connectionPoolClassName).newInstance();
		} catch (ClassNotFoundException e) {
			throw new InstantiationException("Unable to find ConnectionPool implementation class " + connectionPoolClassName);
		} catch (ClassCastException e) {
			throw new InstantiationException("The class " + connectionPoolClassName + " does not implement oracle.j2ee.connector.ConnectionPool interface");
		} catch (Exception e) {
			throw new InstantiationException("Unable to create the shared connection pool " + name + ". Error is " + e);
		}

		try {
			// The stored properties are passed as they are, which is null when no property was
			// ever set.
			pool.init(null, null, connectionPoolProperties, isReAuthenticationSupported, logWriter, name, parentNoun);
		} catch (Exception e) {
			throw new InstantiationException("Unable to initialize the shared connection pool " + name + ". Error is " + e);
		}

		// Without a task manager the pool is created but not added as a task.
		if (taskManager != null) {
			taskManager.addTask(pool);
		}

		// Both fields are assigned only after init succeeds, so a failed creation leaves
		// connectionPool null and the next caller tries again.
		managedConnectionFactoryClass = mcfClassName;
		connectionPool = pool;
		return pool;
	}

	public synchronized ConnectionPool getConnectionPool() {
		return connectionPool;
	}

	/**
	 * A set, so a location registered twice counts once and a single releasePool removes it.
	 */
	public synchronized void usePool(String location) {
		users.add(location);
	}

	/**
	 * When the last user releases the pool, the pool is destroyed so that a later user creates a
	 * new one.
	 */
	public synchronized void releasePool(String location) {
		// Example: users {a, b}; releasing a keeps the pool; releasing b destroys it, and the next
		// getConnectionPool builds a new one from the stored properties.
		users.remove(location);
		if (users.isEmpty() && connectionPool != null) {
			connectionPool.destroy();
			connectionPool = null;
		}
	}

	public synchronized boolean isInUse() {
		return !users.isEmpty();
	}

	public void writeOrionXML(PrintWriter out, String indent) throws IOException {
		out.println(indent + "<connection-pool name=\"" + XMLUtils.encode(name) + "\">");
		// Property children are written only when at least one property was set.
		if (connectionPoolProperties != null) XMLUtils.writeCompressedMap(connectionPoolProperties, "property", out, "name", "value", indent + "\t");
		out.println(indent + "</connection-pool>");
	}

	// ---- JCAConnectionPoolCallBackIf

	public String getPoolName() {
		return name;
	}

	private String getProperty(String property) {
		return (connectionPoolProperties == null) ? null : connectionPoolProperties.getProperty(property);
	}

	private int getIntProperty(String property, int defaultValue) {
		String value = getProperty(property);
		// A stored value that is not a decimal int makes Integer.parseInt throw
		// NumberFormatException to the getter's caller.
		return (value == null) ? defaultValue : Integer.parseInt(value);
	}

	public synchronized String getScheme() {
		// With a live pool its current value wins over the stored property, which can differ if
		// the pool changed it itself.
		if (connectionPool != null) return connectionPool.getScheme();
		return getProperty("scheme");
	}

	public synchronized void setScheme(String scheme) throws Exception {
		if (connectionPool != null) connectionPool.setScheme(scheme);
		storeProperty("scheme", scheme);
	}

	public synchronized int getInitialCapacity() {
		if (connectionPool != null) return connectionPool.getInitialCapacity();
		// With neither a live pool nor a stored value the result is 0; the timeouts below default
		// to ConnectionPoolImpl's constants instead.
		return getIntProperty("initial-capacity", 0);
	}

	public synchronized void setInitialCapacity(int initialCapacity) throws Exception {
		if (connectionPool != null) connectionPool.setInitialCapacity(initialCapacity);
		storeProperty("initial-capacity", Integer.toString(initialCapacity));
	}

	public synchronized int getMinConnections() {
		if (connectionPool != null) return connectionPool.getMinConnections();
		return getIntProperty("minConnections", 0);
	}

	public synchronized void setMinConnections(int minConnections) throws Exception {
		if (connectionPool != null) connectionPool.setMinConnections(minConnections);
		storeProperty("minConnections", Integer.toString(minConnections));
	}

	public synchronized int getMaxConnections() {
		if (connectionPool != null) return connectionPool.getMaxConnections();
		return getIntProperty("maxConnections", 0);
	}

	public synchronized void setMaxConnections(int maxConnections) throws Exception {
		if (connectionPool != null) connectionPool.setMaxConnections(maxConnections);
		storeProperty("maxConnections", Integer.toString(maxConnections));
	}

	public synchronized int getWaitTimeout() {
		if (connectionPool != null) return connectionPool.getWaitTimeout();
		return getIntProperty("waitTimeout", ConnectionPoolImpl.DEFAULT_WAIT_TIMEOUT);
	}

	public synchronized void setWaitTimeout(int waitTimeout) throws Exception {
		if (connectionPool != null) connectionPool.setWaitTimeout(waitTimeout);
		storeProperty("waitTimeout", Integer.toString(waitTimeout));
	}

	public synchronized String getInactivityTimeoutCheck() {
		if (connectionPool != null) return connectionPool.getInactivityTimeoutCheck();
		return getProperty("inactivity-timeout-check");
	}

	public synchronized void setInactivityTimeoutCheck(String check) throws Exception {
		if (connectionPool != null) connectionPool.setInactivityTimeoutCheck(check);
		storeProperty("inactivity-timeout-check", check);
	}

	public synchronized int getInactivityTimeout() {
		if (connectionPool != null) return connectionPool.getInactivityTimeout();
		return getIntProperty("inactivity-timeout", ConnectionPoolImpl.DEFAULT_INACTIVITY_TIMEOUT);
	}

	public synchronized void setInactivityTimeout(int inactivityTimeout) throws Exception {
		if (connectionPool != null) connectionPool.setInactivityTimeout(inactivityTimeout);
		storeProperty("inactivity-timeout", Integer.toString(inactivityTimeout));
	}

	/**
	 * Skips the name check of setConnectionPoolProperty; the callers pass only names from
	 * PROPERTY_NAMES.
	 */
	private void storeProperty(String property, String value) {
		if (connectionPoolProperties == null) connectionPoolProperties = new Properties();
		connectionPoolProperties.setProperty(property, value);
	}

	public synchronized void pruneInvalidAndExpiredConnections() {
		// Does nothing while no pool is live.
		if (connectionPool != null) connectionPool.purgeCandidateSet();
	}

	public String getManagedConnectionFactoryClass() {
		return managedConnectionFactoryClass;
	}

	public boolean isPoolInUse() {
		return isInUse();
	}

	public synchronized JCAConnectionPoolMetricCallBackIf getDMSMetrics() {
		// Null while no pool is live.
		return (JCAConnectionPoolMetricCallBackIf) connectionPool;
	}

	public void persistConfigChange() {
		// Without an archive the change stays in memory only.
		if (archive != null) archive.persistConfigChange();
	}
}
