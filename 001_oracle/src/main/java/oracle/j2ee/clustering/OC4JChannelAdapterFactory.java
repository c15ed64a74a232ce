package oracle.j2ee.clustering;

import com.oracle.bricks.Manager;
import com.oracle.bricks.SessionManagerFactory;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.jgroups.ChannelAdapter;
import com.oracle.jgroups.ObjectMarshaller;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgroups.ChannelException;
import org.jgroups.JChannel;

/**
 * Hands out the channel adapter of the session manager of each group, so the services that add
 * an adapter for a group share the one channel the HTTP and EJB state of the group is replicated
 * over. The channel is closed when the last of them removes it.
 */
public class OC4JChannelAdapterFactory implements ChannelAdapterFactory
{
    private static final Logger m_logger = ClusteringTraceLogger.getTraceLogger(OC4JChannelAdapterFactory.class);

    // group name -> SharedAdapter, shared by all instances
    private static final Map s_adapters = new HashMap();

    public ChannelAdapter getChannelAdapter(String serviceName)
    {
        synchronized (s_adapters)
        {
            SharedAdapter shared = (SharedAdapter) s_adapters.get(serviceName);
            return shared == null ? null : shared.adapter;
        }
    }

    public void addChannelAdapter(String serviceName, JGroupConfig channelConfig)
    {
        synchronized (s_adapters)
        {
            SharedAdapter shared = (SharedAdapter) s_adapters.get(serviceName);
            if (shared != null)
            {
                shared.users++;
                return;
            }
            ChannelAdapter adapter = getSessionManagerAdapter(serviceName, channelConfig);
            if (adapter != null)
                s_adapters.put(serviceName, new SharedAdapter(adapter));
        }
    }

    public void removeChannelAdapter(String serviceName)
    {
        ChannelAdapter toStop = null;
        synchronized (s_adapters)
        {
            SharedAdapter shared = (SharedAdapter) s_adapters.get(serviceName);
            if (shared == null)
                return;
            if (--shared.users == 0)
            {
                s_adapters.remove(serviceName);
                toStop = shared.adapter;
            }
        }
        if (toStop != null)
            toStop.stop();
    }

    /**
     * The adapter of the started session manager of the group of the configuration, or null
     * (logged) when its channel can not be created or connected.
     */
    private static ChannelAdapter getSessionManagerAdapter(String serviceName, JGroupConfig channelConfig)
    {
        if (channelConfig == null)
        {
            m_logger.log(Level.FINE, "No cluster configuration for " + serviceName + ", no channel created");
            return null;
        }
        try
        {
            Manager manager = SessionManagerFactory.create(channelConfig);
            manager.start();
            return manager.getChannelAdapter();
        }
        catch (ChannelException e)
        {
            m_logger.log(Level.WARNING, "Could not create the channel of group " + serviceName, e);
            return null;
        }
    }

    /**
     * A new adapter on a channel with the protocol stack of the configuration, or null (logged)
     * when the channel can not be created.
     */
    static ChannelAdapter createChannelAdapter(String serviceName, JGroupConfig channelConfig)
    {
        if (channelConfig == null)
        {
            m_logger.log(Level.FINE, "No cluster configuration for " + serviceName + ", no channel created");
            return null;
        }
        try
        {
            return new ChannelAdapter(new JChannel(channelConfig.getJGroupsProps()), new ObjectMarshaller());
        }
        catch (ChannelException e)
        {
            m_logger.log(Level.WARNING, "Could not create the channel of group " + serviceName, e);
            return null;
        }
    }

    private static class SharedAdapter
    {
        final ChannelAdapter adapter;
        int users = 1;

        SharedAdapter(ChannelAdapter adapter)
        {
            this.adapter = adapter;
        }
    }
}
