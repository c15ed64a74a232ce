package com.dorbevel.server.rmi;

public interface RMIClientConfig {
	/**
	 * Whether local optimization is enabled.
	 */
	public boolean enableLocalOptimization();
}
