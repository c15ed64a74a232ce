/*
 * Strategy for choosing a backend server, bound to a load balancer through init.
 */
package com.dorbevel.server.loadbalancer;

public interface ServerSelector {
	public void init(LoadBalancer loadBalancer);
	public BackendServer getServer(BackendServer server, Island island) throws InterruptedException;
}
