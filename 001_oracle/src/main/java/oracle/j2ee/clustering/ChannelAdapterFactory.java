package oracle.j2ee.clustering;

import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.jgroups.ChannelAdapter;

/**
 * Interface to handle instantiation of Channels
 * 
 */
public interface ChannelAdapterFactory 
{
    /**
     * Returns the adapter registered for the given service.
     * @param serviceName
     */
    public ChannelAdapter getChannelAdapter(String serviceName);

    /**
     * Adapters can be created as needed by passing JGroupConfig objects
     * that should have all the info detailing the type, protocol stack, etc.
     * @param serviceName
     * @param channelConfig
     */
    public void addChannelAdapter(String serviceName,
                                  JGroupConfig channelConfig);


     /**
     * Adapters can be removed as needed.
     * @param serviceName
     */
    public void removeChannelAdapter(String serviceName);
}
