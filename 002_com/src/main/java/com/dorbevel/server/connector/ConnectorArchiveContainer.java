/*
 * Holds a connector archive, an application and an initially empty, untyped list of managers, with
 * no behavior of its own.
 */
package com.dorbevel.server.connector;

import com.dorbevel.server.Application;
import com.dorbevel.server.connector.deployment.ConnectorArchive;

import java.util.ArrayList;
import java.util.List;

public class ConnectorArchiveContainer {
	private ConnectorArchive archive;
	private Application application;
	private List managers = new ArrayList();
}
