package com.oracle.bricks;

import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.bricks.j2ee.SessionManager;
import com.oracle.bricks.j2ee.SessionManagerPrototypeImpl;

import java.util.HashMap;
import java.util.Map;

import org.jgroups.ChannelException;

/**
 * Hands out one session manager per replication group: the HTTP and EJB state of the
 * applications configured with the same group name share it.
 */
public class SessionManagerFactory
{
    private static final Map s_managers = new HashMap(); // group name -> Manager

    private SessionManagerFactory()
    {
    }

    public static SessionManager create( ApplicationConfig config ) throws ChannelException
    {
        return create( config.getClusterConfig() );
    }

    public static SessionManager create( HttpApplicationConfig config ) throws ChannelException
    {
        return create( config.getClusterConfig() );
    }

    /**
     * The manager of the group of the configuration, created on first use.
     */
    public static SessionManager create( JGroupConfig jConfig ) throws ChannelException
    {
        if ( jConfig == null )
            throw new ChannelException( "No cluster configuration" );
        synchronized ( s_managers )
        {
            Manager manager = (Manager) s_managers.get( jConfig.getGroupName() );
            if ( manager == null )
            {
                manager = SessionManagerPrototypeImpl.getInstance().create( jConfig );
                s_managers.put( jConfig.getGroupName(), manager );
            }
            return (SessionManager) manager;
        }
    }

    /**
     * The manager of the group, or null.
     */
    public static Manager getManager( String groupName )
    {
        synchronized ( s_managers )
        {
            return (Manager) s_managers.get( groupName );
        }
    }

    /**
     * Forgets the manager of the group of the configuration; it is not stopped.
     */
    public static void removeManager( JGroupConfig jConfig )
    {
        if ( jConfig == null )
            return;
        synchronized ( s_managers )
        {
            s_managers.remove( jConfig.getGroupName() );
        }
    }
}
