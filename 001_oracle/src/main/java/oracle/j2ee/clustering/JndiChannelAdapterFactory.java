package oracle.j2ee.clustering;

import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.jgroups.ChannelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out channel adapters of its own to the JNDI replication: a channel per group that no
 * other service uses. Adding the adapter of a group again replaces nothing; the channel is
 * closed when it has been removed as often as it was added.
 */
public class JndiChannelAdapterFactory implements ChannelAdapterFactory
{
    // group name -> ChannelAdapter
    private final Map m_adapters = new HashMap();

    // group name -> Integer, the number of adds not yet removed
    private final Map m_users = new HashMap();

    public synchronized ChannelAdapter getChannelAdapter(String serviceName)
    {
        return (ChannelAdapter) m_adapters.get(serviceName);
    }

    public synchronized void addChannelAdapter(String serviceName, JGroupConfig channelConfig)
    {
        Integer users = (Integer) m_users.get(serviceName);
        if (users != null)
        {
            m_users.put(serviceName, new Integer(users.intValue() + 1));
            return;
        }
        ChannelAdapter adapter = OC4JChannelAdapterFactory.createChannelAdapter(serviceName, channelConfig);
        if (adapter != null)
        {
            m_adapters.put(serviceName, adapter);
            m_users.put(serviceName, new Integer(1));
        }
    }

    public void removeChannelAdapter(String serviceName)
    {
        ChannelAdapter toStop = null;
        synchronized (this)
        {
            Integer users = (Integer) m_users.get(serviceName);
            if (users == null)
                return;
            if (users.intValue() > 1)
            {
                m_users.put(serviceName, new Integer(users.intValue() - 1));
                return;
            }
            m_users.remove(serviceName);
            toStop = (ChannelAdapter) m_adapters.remove(serviceName);
        }
        if (toStop != null)
            toStop.stop();
    }
}
