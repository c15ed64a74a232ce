/*
 * Wraps a JGroups channel in a ChannelAdapter and turns its traffic into two callbacks for
 * subclasses. Inbound buffers are unmarshalled into ControlMessage objects, which then apply
 * themselves to this group. Each accepted view is reduced to the members that joined and the
 * members that left, and these are passed to newView. While a view is processed the group is
 * squelched: viewChangeSync and the adapter's outbound lock are frozen, then released again. The
 * constructor builds the channel and adapter, start connects, and stop disconnects and interrupts
 * waiters.
 */
package com.oracle.jgroups;

import java.util.HashSet;
import java.util.Set;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.ChannelFactory;
import org.jgroups.JChannel;
import org.jgroups.MembershipListener;
import org.jgroups.Message;
import org.jgroups.MessageListener;
import org.jgroups.View;
import org.jgroups.stack.IpAddress;

 /**
  * A simple abstraction that encapsulates and manages a jgroups connection, allow for
  * pause and resume of next view dispatch
  */
public abstract class AbstractGroup {
    
    /**
     * Passed to adapter.start as the name of the group the channel joins.
     */
    protected final String group;
    protected final ChannelAdapter adapter;
    /**
     * Read from the channel when the group is built and read again after start connects. The
     * newMembers set given to newView never contains this address.
     */
    protected Address address;

    /**
     * Lock that is frozen while the group is squelched
     */
    protected final InterruptableTestAndWaitLock viewChangeSync = new InterruptableTestAndWaitLock("View Change");
    /**
     * Member list of the last processed view, diffed against the adapter's current list. It keeps
     * the reference returned by getMembers, and ChannelAdapter.viewChanged replaces its list
     * instead of editing it, so this still holds the previous view. It starts empty, so the first
     * view reports every other member as new.
     */
    private java.util.List oldMembers = new java.util.ArrayList();
    
    private ClusterMemberIpAddress localIpAddress = null; // cache for getLocalAddress method

    private static final java.util.logging.Logger m_logger = 
            oracle.j2ee.clustering.ClusteringTraceLogger.getTraceLogger(AbstractGroup.class);

    public AbstractGroup(String group, ChannelFactory channelFactory, Object props) throws ChannelException {
        this.group = group;

        // A null factory falls back to a JChannel built directly from props.
        Channel channel = (channelFactory != null ? channelFactory.createChannel(props):new JChannel(props));

        // Runs before the adapter and its listeners are created, so a subclass can configure the
        // bare channel first.
        setOptions(channel);
        
        // getAdapter calls the overridable listener factories while this constructor runs. The
        // listeners read the adapter field only when called back, after this assignment.
        this.adapter = getAdapter(channel);
        this.address = channel.getLocalAddress();
    }

    protected void setOptions(Channel channel) {
        // template method to set channel options.
    }
    
    protected ObjectMarshaller getMarshaller() {
        return new ObjectMarshaller();
    }

    public String getGroup() {
        return group;
    }
    
    public Address getAddress() {
        return address;
    }

    public ChannelAdapter getChannelAdapter() {
        return adapter;
    }

    public void start() throws ChannelClosedException, ChannelException {
        if (isStarted())
            return;//don't reconnect

        // Joins without state transfer, then reads the address again from the connected channel.
        this.adapter.start(group, false, 0);

        this.address = this.adapter.getLocalAddress();
    }
    
    public void stop() {
        adapter.stop();

        viewChangeSync.interrupt();

        // Drops the cached wrapper so the next getLocalAddress wraps whatever address a later
        // start assigns.
        localIpAddress = null;
    }

    /**
     * @return isStarted
     */
    public boolean isStarted() {
        return adapter.isStarted();
    }
  

    protected void squelch() throws InterruptedException {
        // The view lock is frozen before outbound traffic is paused; resume releases them in the
        // reverse order.
        viewChangeSync.freeze();
        adapter.pauseOutbound();
    }
    
    protected void resume() {
        adapter.resumeOutbound();
        viewChangeSync.thaw();
    }

    protected ChannelAdapter getAdapter(Channel channel) {
        return new ChannelAdapter(channel, getMarshaller(), getMembershipListener(), getMessageListener());
    }
    
    protected MessageListener getMessageListener() {
        return new MessageListener() {
            public void receive(Message msg) {
                ControlMessage message = null;

                try {
                    try {
                        // The inner handler catches every Throwable, including a
                        // ClassCastException when the payload is not a ControlMessage, so any such
                        // message is logged at FINEST and dropped.
                        message = (ControlMessage) adapter.getMarshaller().bytesToMarshalled(msg.getBuffer());
                    } catch (Throwable t) {
                        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                            m_logger.log(java.util.logging.Level.FINEST, "Exception during deserialization of incoming message", t);
                        return;
                    }
                } catch (ClassCastException ex) {
                    if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                        m_logger.log(java.util.logging.Level.FINEST,
                                     "Inbound message is not instanceof ControlMessage: " + msg.getObject().getClass());
                    return;
                }
                dispatch(message);
            }

            public byte[] getState() {
                // State transfer is not used: an empty state is returned and incoming state is
                // ignored.
                return new byte[0];
            }

            public void setState(byte[] bytes) {
            }

        };
    }

    /**
     * Called while the group is squelched; newMembers never includes this member's own address.
     */
    protected abstract void newView(java.util.Set newMembers, java.util.Set faileMembers);

    protected void dispatch(final ControlMessage message) {
        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
            m_logger.log(java.util.logging.Level.FINEST, "dispatching message: " + message);
        message.dispatch(this);
    }

    protected MembershipListener getMembershipListener() {
        return new MembershipListener() {
            public void viewAccepted(View new_view) {
                try {
                    // If freezing is interrupted, no diff is computed, newView is not called and
                    // oldMembers keeps the earlier view.
                    squelch();
                    try {
                        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                            m_logger.log(java.util.logging.Level.FINEST, "accepting view: " + new_view);
                        
                        // Example: with old members [A,B,C], current members [A,C,D] and own
                        // address A, newMembers is {D} and failedMembers is {B}.
                        Set newMembers = new HashSet(adapter.getMembers());
                        newMembers.removeAll(oldMembers);
                        newMembers.remove(address);
                        
                        Set failedMembers = new HashSet(oldMembers);
                        failedMembers.removeAll(adapter.getMembers());

                        // ChannelAdapter.viewChanged sets its member list before calling this
                        // listener, so getMembers here already reflects new_view.
                        oldMembers = adapter.getMembers();

                        newView(newMembers, failedMembers);
                    } finally {
                        // Runs even if newView throws, so outbound traffic and the view lock are
                        // always released.
                        resume();
                    }
                } catch (InterruptedException ie) {
                    if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                        m_logger.log(java.util.logging.Level.FINEST, "sync error in view acceptance", ie);
                }
            }

            public void suspect(Address suspected_mbr) {
                if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                    m_logger.log(java.util.logging.Level.FINEST, "Suspected: " + suspected_mbr);
            }

            public void block() {
                if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                    m_logger.log(java.util.logging.Level.FINEST, "Block message received");
            }

        };
    }

    public ClusterMemberIpAddress getLocalAddress() {
        if (localIpAddress == null) {
            Address addr = getAddress();
            // Only an IpAddress is wrapped; for any other address this returns null and tries
            // again on the next call.
            if (addr instanceof IpAddress) {
                localIpAddress = new ClusterMemberIpAddress((IpAddress)addr);
            }
        }
        return localIpAddress;
    }

    public View getCurrentView() {
        return adapter.getView();
    }
}
