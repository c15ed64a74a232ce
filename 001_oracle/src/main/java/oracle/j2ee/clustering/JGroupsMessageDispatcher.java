/*
 * Routes custom messages between registered handlers and the JGroups channel adapters that the
 * ChannelAdapterFactory holds for each group. registerMessageHandler attaches one GroupListener
 * per group to that group's adapter, adds the handler to it and starts the adapter if it is not
 * yet started. unRegisterMessageHandler detaches the listener once its last handler is gone.
 * publishMessage hands the message to the adapter; on each receiving member, the listener's
 * receive drops the member's own messages, unmarshals the rest and calls every handler. The
 * listener map is shared by these methods and guarded by synchronizing on it.
 */
package oracle.j2ee.clustering;

import com.dorbevel.server.cluster.ServerIdentification;
import com.oracle.jgroups.ChannelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgroups.Address;
import org.jgroups.ChannelException;
import org.jgroups.Message;
import org.jgroups.MessageListener;
import org.jgroups.stack.IpAddress;

/**
 * Sends custom messages over the JGroups channels of the adapters of a ChannelAdapterFactory.
 * The channel of a group is connected when the first handler registers for it; the messages a
 * member receives from the others are handed to every handler of the group, its own messages
 * are skipped.
 */
public class JGroupsMessageDispatcher implements ClusteringMessageDispatcher
{
    private static final Logger m_logger = ClusteringTraceLogger.getTraceLogger(JGroupsMessageDispatcher.class);

    private static final int STATE_FETCH_TIMEOUT = 0;

    private final ChannelAdapterFactory m_adapterFactory;

    // group name -> GroupListener
    private final Map m_listeners = new HashMap();

    public JGroupsMessageDispatcher(ChannelAdapterFactory adapterFactory)
    {
        m_adapterFactory = adapterFactory;
    }

    public void publishMessage(String groupName, CustomMessage message)
        throws MessageDispatchException
    {
        ChannelAdapter adapter = m_adapterFactory.getChannelAdapter(groupName);
        if (adapter == null)
            throw new MessageDispatchException("No channel for group " + groupName);
        // Starting happens in registerMessageHandler or wherever the adapter was created; sending
        // on an unstarted adapter is reported as this checked exception instead.
        if (!adapter.isStarted())
            throw new MessageDispatchException("The channel of group " + groupName + " is not connected");
        try
        {
            // A null destination addresses the whole group; the sender's own listener drops its
            // copy in receive, because the message source equals its local address.
            adapter.send(null, message);
        }
        catch (ChannelException e)
        {
            throw new MessageDispatchException("Could not send to group " + groupName, e);
        }
        catch (IllegalStateException e)
        {
            throw new MessageDispatchException("Could not send to group " + groupName, e);
        }
    }

    public void registerMessageHandler(String groupName, CustomMessageHandler handler)
        throws MessageDispatchException
    {
        ChannelAdapter adapter = m_adapterFactory.getChannelAdapter(groupName);
        if (adapter == null)
            throw new MessageDispatchException("No channel for group " + groupName);

        synchronized (m_listeners)
        {
            GroupListener listener = (GroupListener) m_listeners.get(groupName);
            // A listener tied to an older adapter of the group, for example after the factory
            // re-created it, is replaced by a fresh one that holds only this handler.
            if (listener == null || listener.adapter != adapter)
            {
                listener = new GroupListener(adapter);
                adapter.addListener(listener);
                m_listeners.put(groupName, listener);
            }
            // Adding the same handler twice makes it receive each message twice; each unregister
            // removes one copy.
            listener.add(handler);
        }

        // Starting only after the listener is attached means messages that arrive as soon as the
        // channel connects already reach the handler.
        if (!adapter.isStarted())
        {
            try
            {
                adapter.start(groupName, false, STATE_FETCH_TIMEOUT);
            }
            catch (ChannelException e)
            {
                // On failure the handler stays registered, since it was added above.
                throw new MessageDispatchException("Could not connect to group " + groupName, e);
            }
        }
    }

    public void unRegisterMessageHandler(String groupName, CustomMessageHandler handler)
        throws MessageDispatchException
    {
        synchronized (m_listeners)
        {
            GroupListener listener = (GroupListener) m_listeners.get(groupName);
            if (listener == null)
                throw new MessageDispatchException("No handler registered for group " + groupName);
            // A handler that is not in the list is ignored; the listener is detached only when its
            // last handler goes, and the adapter itself is left running.
            if (listener.remove(handler) && listener.isEmpty())
            {
                m_listeners.remove(groupName);
                listener.adapter.removeListener(listener);
            }
        }
    }

    public ServerIdentification[] getKnownPeers(String groupName)
    {
        // A null group name, an unknown group and an unstarted adapter all give an empty array.
        ChannelAdapter adapter = groupName == null ? null : m_adapterFactory.getChannelAdapter(groupName);
        if (adapter == null || !adapter.isStarted())
            return new ServerIdentification[0];

        Address local = adapter.getLocalAddress();
        List peers = new ArrayList();
        for (Iterator i = new ArrayList(adapter.getMembers()).iterator(); i.hasNext(); )
        {
            Object member = i.next();
            // For example, members self, A and B, all IpAddress, give two identifications, one for
            // A and one for B.
            if (member.equals(local) || !(member instanceof IpAddress))
                continue;
            IpAddress address = (IpAddress) member;
            peers.add(new ServerIdentification(address.getIpAddress().getHostAddress(), address.getPort(), -1L));
        }
        return (ServerIdentification[]) peers.toArray(new ServerIdentification[peers.size()]);
    }

    /**
     * Turns the messages of a group back into custom messages for the handlers of the group.
     */
    private static class GroupListener implements MessageListener
    {
        final ChannelAdapter adapter;

        private final List m_handlers = new ArrayList();

        GroupListener(ChannelAdapter adapter)
        {
            this.adapter = adapter;
        }

        synchronized void add(CustomMessageHandler handler)
        {
            m_handlers.add(handler);
        }

        synchronized boolean remove(CustomMessageHandler handler)
        {
            return m_handlers.remove(handler);
        }

        synchronized boolean isEmpty()
        {
            return m_handlers.isEmpty();
        }

        public void receive(Message msg)
        {
            Address source = msg.getSrc();
            // Messages without a source are delivered; the local address is compared only while
            // the adapter is started.
            if (source != null && adapter.isStarted() && source.equals(adapter.getLocalAddress()))
                return;

            Object object;
            try
            {
                object = adapter.getMarshaller().bytesToSerializable(msg.getBuffer());
            }
            catch (Exception e)
            {
                // not a message of ours, or one whose classes are not known here
                if (m_logger.isLoggable(Level.FINEST))
                    m_logger.log(Level.FINEST, "Skipping a message from " + source, e);
                return;
            }
            // Other objects that arrive on the channel are ignored.
            if (!(object instanceof CustomMessage))
                return;

            CustomMessageHandler[] handlers;
            synchronized (this)
            {
                // Handlers run on a snapshot outside the lock, so a handler registered or removed
                // meanwhile is seen from the next message on.
                handlers = (CustomMessageHandler[]) m_handlers.toArray(new CustomMessageHandler[m_handlers.size()]);
            }
            for (int i = 0; i < handlers.length; i++)
            {
                try
                {
                    handlers[i].handleMessage((CustomMessage) object);
                }
                catch (RuntimeException e)
                {
                    // A failing handler is logged and the rest still run; throwables that are not
                    // RuntimeExceptions are not caught here and propagate.
                    m_logger.log(Level.WARNING, "Error handling a cluster message from " + source, e);
                }
            }
        }

        public byte[] getState()
        {
            // No group state is offered, and setState below discards whatever it receives.
            return null;
        }

        public void setState(byte[] state)
        {
        }
    }
}
