package com.dorbevel.server.rmi;

import java.rmi.Remote;

/**
 * Marker interface for RMI objects that are accessible to clustered
 * instances only.
 */
public interface ClusterOnly extends Remote
{
}
