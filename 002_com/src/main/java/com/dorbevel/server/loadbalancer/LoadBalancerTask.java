/*
 * Periodic job that refreshes the shared HTTP date on every run and, once every 242 runs, asks the
 * load balancer to time out bindings.
 */
package com.dorbevel.server.loadbalancer;

import com.dorbevel.server.http.HttpDateFormat;

public class LoadBalancerTask implements Runnable {

	private int counter;
	private LoadBalancer loadBalancer;
	
	public LoadBalancerTask(LoadBalancer loadBalancer) {
		super();
		this.loadBalancer = loadBalancer;
	}

	public void run() {
		HttpDateFormat.updateCurrentTime();
		if (counter++ > 240) {
			counter = 0;
			loadBalancer.timeoutBindings();
		}
	}
}
