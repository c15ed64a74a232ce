package com.dorbevel.server.rmi;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.server.ServerConfig;

import java.net.InetAddress;
import java.util.List;

public interface RMIServerConfig extends ServerConfig {

	/**
	 * Entries are RMIServerInfo; setConfig opens a connection to each node.
	 */
	List getNodes();

	AccessRegionSet getAccessRegionSet();

	/**
	 * @orion.description Cluster Mode. Whether the ORMI server joins a
	 *                    cluster.
	 */
	boolean isClustered();

	/**
	 * @orion.description The address the clustering is relying on.
	 */
	InetAddress getClusterAddress();

	/**
	 * @orion.description The port the clustering is relying on.
	 */
	int getClusterPort();

	long getClusterID();

	/**
	 * @orion.description The username used by the ORMI server for cluster
	 *                    connections.
	 */
	String getClusterUsername();

	/**
	 * @orion.description The password used by the ORMI server for cluster
	 *                    connections.
	 */
	String getClusterPassword();

	/**
	 * True makes connection handlers single-threaded.
	 */
	boolean getSerializeCalls();

	/**
	 * Called by the server with the OS-chosen port when port 0 was configured.
	 */
	void setPort(int port);

	void setAddress(InetAddress address);

	/**
	 * interval at which the RMI task is run by the task manager.
	 */
	long getTaskManagerInterval();
}
