/*
 * Ties a session to a backend server, with creation time recorded as its last use.
 */
package com.dorbevel.server.loadbalancer;

public class SessionRouting {

	public BackendServer server;
	public long lastUsed;

	public SessionRouting(BackendServer server) {
		super();
		this.lastUsed = System.currentTimeMillis();
		this.server = server;
	}
}
