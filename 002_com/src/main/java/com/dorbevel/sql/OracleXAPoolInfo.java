/*
 * Holds one pooled XA entry in public fields: its XAResource, XAConnection, Connection, Xid and a
 * resource count, with the suspended flag starting false in both constructors.
 */
package com.dorbevel.sql;

import java.sql.Connection;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class OracleXAPoolInfo {
	public XAResource xar;
	public Xid xid;
	public XAConnection xac;
	public Connection connection;
	public int resourceCount;
	public boolean statusSuspended;

	public OracleXAPoolInfo() {
		this.statusSuspended = false;
	}

	public OracleXAPoolInfo(XAResource xar,
			XAConnection xac, Connection conn,
			int count) {
		this.xar = xar;
		this.xac = xac;
		this.connection = conn;
		this.resourceCount = count;
		this.statusSuspended = false;
	}
}
