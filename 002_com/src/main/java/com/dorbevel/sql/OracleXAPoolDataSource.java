/*
 * Pools XA connections for an underlying XADataSource, which setDataSource wraps in an
 * ExtendedXADataSource. Most settings pass through to that wrapper, so setDataSource must come
 * before getURL, setTimeout or setMaxConnections. getXAConnection returns OracleXAPoolConnection
 * objects bound to this pool. Idle connections sit in an array used as a stack, which removeCache
 * empties once a countdown reaches zero. The two-argument equals and hashCode compare and hash
 * Xids by value, falling back to the objects' own methods for other types.
 */
package com.dorbevel.sql;

import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggingDestroyable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.Xid;

public class OracleXAPoolDataSource implements XADataSource,
		Serializable, Runnable, LoggingDestroyable {
	private String name;
	private ExtendedXADataSource source;
	protected transient PrintWriter logWriter;
	protected int loginTimeout;
	protected int timeout = 60;
	/**
	 * Countdown shared by run and removeCache: the cache is emptied only on the call that brings
	 * it to zero, and run does nothing while it is zero or below.
	 */
	protected int availConnTimeoutCount = 0;

	// This HashMap keeps track of the active XA handles.
	protected HashMap activeXAHandles = new HashMap();

	// This array maintains a list of available connections; they are taken from the end
	protected OracleXAPoolInfo[] availableConnections = new OracleXAPoolInfo[20];
	/**
	 * Number of filled slots at the front of availableConnections; the next entry taken or removed
	 * is at index availConnCount - 1.
	 */
	protected int availConnCount = 0;
	protected int maxAvailConnCount = 20;
	String username;
	private String password;
	private int minConnections;
	private int maxConnections = 20;
	private boolean isMinConnectionSet = false;
	protected boolean shared = true;
	private String m_RMFactoryLocation;

	public PrintWriter getLogWriter() {
		return this.logWriter;
	}
	
	
	public void setConnectionsShared(boolean shared) {
		this.shared=shared;
	}

	public void setLogWriter(PrintWriter logWriter)
			throws SQLException {
		this.logWriter = logWriter;
		if (this.source != null)
			this.source.setLogWriter(logWriter);
	}

	public int getLoginTimeout() {
		return this.loginTimeout;
	}

	public void setLoginTimeout(int loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public String getURL() {
		try {
			return this.source.getURL();
		} catch (SQLException e) {
			System.out.println("Caught SQLException in getURL");
		}
		return null;
	}

	public void setDataSource(XADataSource dataSource) {
		this.source = new ExtendedXADataSource(dataSource);
	}

	public XAConnection getXAConnection() throws SQLException {
		return new OracleXAPoolConnection(this, this.username, this.password);
	}

	public XAConnection getXAConnection(String username,
			String password) throws SQLException {
		return new OracleXAPoolConnection(this, username, password);
	}

	public void run() {
		if (this.availConnTimeoutCount > 0)
			removeCache();
	}

	/**
	 * Under the pool's lock, decrements the countdown and returns unless it reached zero. It then
	 * pops each cached entry from the end, nulls its slot and closes its XAConnection. A close
	 * failure is printed and skipped, so the remaining entries are still closed.
	 */
	public void removeCache() {
		synchronized (this) {
			if (--this.availConnTimeoutCount != 0)
				return;

			while (availConnCount > 0) {
			    XAConnection xaconn = this.availableConnections[--this.availConnCount].xac;
				this.availableConnections[this.availConnCount] = null;

				try {
				    xaconn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return;
		}
	}

	/**
	 * The wrapper's wake-up interval is a quarter of the timeout plus one: the default 60 gives
	 * 16, and any timeout below 4 gives 1.
	 */
	public void setTimeout(int timeout) throws SQLException {
		this.timeout = timeout;
		this.source.setThreadWakeUpInterval(timeout / 4 + 1);

		this.source.setCacheInactivityTimeout(timeout);
	}

	public void setMaxConnections(int maxConnections) throws SQLException {
		this.maxConnections = maxConnections;
		this.source.setMaxLimit(this.maxConnections);
	}

	/**
	 * Clearing the flag makes the next getConnectionXA push the new minimum to the wrapped source,
	 * because the limit is applied there lazily.
	 */
	public void setMinConnections(int minConnections) {
		this.minConnections = minConnections;
		this.isMinConnectionSet = false;
	}

	/**
	 * Credentials come from the arguments when username is non-null, otherwise from the stored
	 * pair when a username is stored, otherwise the source's default connection is used. The
	 * minimum is applied after the first fetch that follows setMinConnections, and only when it is
	 * above zero.
	 */
	public XAConnection getConnectionXA(String username, String password)
			throws SQLException {
		XAConnection xaConnection = null;

		if (username != null)
			xaConnection = this.source.getXAConnection(username,
					password);
		else if (this.username != null)
			xaConnection = this.source.getXAConnection(this.username,
					this.password);
		else {
			xaConnection = this.source.getXAConnection();
		}
		if ((!this.isMinConnectionSet) && (this.minConnections > 0)) {
			this.source.setMinLimit(this.minConnections);
			this.isMinConnectionSet = true;
		}
		return xaConnection;
	}

	public void destroy(Logger logger) {
	}

	/**
	 * Two Xids are equal when their global transaction ids, branch qualifiers and format ids all
	 * match byte for byte. If either argument is not an Xid, the cast throws and the result falls
	 * back to first.equals(second).
	 */
	public boolean equals(Object first, Object second) {
		try {
			Xid firstXid = (Xid) first;
			Xid secondXid = (Xid) second;
			byte[] firstId = firstXid.getGlobalTransactionId();
			byte[] secondId = secondXid.getGlobalTransactionId();
			if (firstId.length != secondId.length)
				return false;
			for (int i = 0; i < firstId.length; ++i)
				if (firstId[i] != secondId[i])
					return false;
			firstId = firstXid.getBranchQualifier();
			secondId = secondXid.getBranchQualifier();
			if (firstId.length != secondId.length)
				return false;
			for (int i = 0; i < firstId.length; ++i)
				if (firstId[i] != secondId[i])
					return false;
			if (firstXid.getFormatId() != secondXid.getFormatId())
				return false;
			return true;
		} catch (ClassCastException e) {
		}

		return first.equals(second);
	}

	/**
	 * Doubles the running code and adds each signed byte of the global id, then of the branch
	 * qualifier, then adds the format id, wrapping on int overflow. For example, global {1,2},
	 * branch {3} and format 5 give 1, 4, 11, then 16. Xids that are equal under equals(Object,
	 * Object) therefore hash alike.
	 */
	public int hashCode(Object object) {
		try {
			Xid xid = (Xid) object;
			int code = 0;
			byte[] id = xid.getGlobalTransactionId();
			for (int j = 0; j < id.length; ++j)
				code = code * 2 + id[j];
			id = xid.getBranchQualifier();
			for (int j = 0; j < id.length; ++j)
				code = code * 2 + id[j];
			code += xid.getFormatId();
			return code;
		} catch (ClassCastException e) {
		}

		return object.hashCode();
	}

	String getRMFactoryLocation() {
		return this.m_RMFactoryLocation;
	}

	void setRMFactoryLocation(String location) {
		this.m_RMFactoryLocation = location;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{
		throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
	}
}
