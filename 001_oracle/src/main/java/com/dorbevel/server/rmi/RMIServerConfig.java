package com.dorbevel.server.rmi;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.server.ServerConfig;
import com.dorbevel.ssl.SSLConfig;

import java.net.InetAddress;
import java.util.List;

/**
 * These are the settings read by the RMI server. The SSL port, SSL config, server socket limit and
 * bound address can also be changed through this interface.
 */
public interface RMIServerConfig
extends ServerConfig
{
            List             getNodes();
    
    public  AccessRegionSet  getAccessRegionSet();
    public  AccessRegionSet  getSubjectPropagationAccessRegionSet();

    public  boolean          getSerializeCalls();

    public  int              getSslPort();
    public  void             setSslPort( int aPort );

    public  int              getMaxServerSockets();
    public  void             setMaxServerSockets( int max );

    public  SSLConfig        getSslConfig();
    public  void             setSslConfig( SSLConfig newConfig );

    void   setAddress(InetAddress address);

    long getTaskManagerInterval();

    int getServerConnectionTimeout();

    /**
     * The login that servers of the same cluster use with each other; null
     * when the server belongs to no RMI cluster.
     */
    String getClusterUsername();
    String getClusterPassword();

    /**
     * The id of this server in its RMI cluster
     */
    long getClusterID();
}
