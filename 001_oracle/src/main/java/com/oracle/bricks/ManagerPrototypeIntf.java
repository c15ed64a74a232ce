package com.oracle.bricks;

import com.oracle.bricks.j2ee.JGroupConfig;

import org.jgroups.ChannelException;

/**
 * Creates the managers of one kind of replicated objects for a cluster configuration.
 */
public interface ManagerPrototypeIntf
{
    Manager create( JGroupConfig jConfig ) throws ChannelException;
}
