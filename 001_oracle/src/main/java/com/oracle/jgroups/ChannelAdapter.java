/*
 * Owns a JGroups channel and a daemon receiver thread that takes events off it and fans them out.
 * Messages go to a primary MessageListener and then to each added listener. Views replace the
 * member list before reaching the primary MembershipListener, and state, suspect and block events
 * go to the primaries. Inbound delivery can be held in a queue, and broadcasts that request it
 * wait on an outbound lock. The public send and broadcast methods drop messages addressed to a
 * non-member. start must run before sends or view queries; stop closes the channel and ends the
 * thread.
 */
package com.oracle.jgroups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.jgroups.Address;
import org.jgroups.BlockEvent;
import org.jgroups.Channel;
import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.ChannelNotConnectedException;
import org.jgroups.GetStateEvent;
import org.jgroups.JChannel;
import org.jgroups.MembershipListener;
import org.jgroups.Message;
import org.jgroups.MessageListener;
import org.jgroups.SetStateEvent;
import org.jgroups.SuspectEvent;
import org.jgroups.TimeoutException;
import org.jgroups.View;

public class ChannelAdapter {

    /**
     * Each view replaces the whole list rather than editing it, and the field is volatile, so
     * sending threads see the latest list without locking.
     */
    protected volatile java.util.List members = new ArrayList();
    private MembershipListener primaryMembershipListener;
    private MessageListener primaryMessageListener;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while the receiver
     * thread iterates over them.
     */
    private java.util.List m_listOfMessageListeners = new java.util.concurrent.CopyOnWriteArrayList();
    private final Channel channel;
    /**
     * Acquired around broadcasts that pass blockSend and frozen by pauseOutbound.
     */
    private final InterruptableTestAndWaitLock blockOutbound = new InterruptableTestAndWaitLock("adapter block");
    private final InterruptableTestAndWaitLock pause = new InterruptableTestAndWaitLock("adapter pause messages");

    /**
     * While true, the receiver thread queues incoming messages in queuedMessages instead of
     * delivering them.
     */
    private volatile boolean pauseMessages = false;
    /**
     * An unsynchronized list; through execute it is filled by dispatch(Message) and drained by the
     * loop, both on the receiver thread.
     */
    private final java.util.List queuedMessages = new ArrayList();

    /**
     * Non-null means started. execute loops only while this still refers to its own thread, so
     * setting it to null ends the loop.
     */
    private volatile Thread thread;
    protected ObjectMarshaller marshaller;
    private static java.util.logging.Logger m_logger = oracle.j2ee.util.TraceLogger.getLogger(ChannelAdapter.class);

    /**
     * Monitor for the start handshake. receiverThreadReady is set once by the receiver thread and
     * never cleared here, so on a later start the wait ends at once.
     */
    private Integer syncObj = new Integer(1);
    private boolean receiverThreadReady = false;

    public ChannelAdapter(Channel channel, ObjectMarshaller marshaller) {
        this.channel = channel;
        this.marshaller = marshaller;
    }

    public ChannelAdapter(Channel channel, ObjectMarshaller marshaller, MembershipListener listener, MessageListener messagelistener) {
        this(channel, marshaller);
        this.primaryMembershipListener = listener;
        this.primaryMessageListener = messagelistener;
    }

    public void addListener(MessageListener listener) {
        m_listOfMessageListeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        m_listOfMessageListeners.remove(listener);
    }

    public int getNumOfListeners() {
        return m_listOfMessageListeners.size();
    }

    public ObjectMarshaller getMarshaller() {
        return marshaller;
    }

    /**
     * Connects to the group, optionally retrieving initial state.
     */
    public void start(String groupName, boolean fetchState, int stateFetchTimeout) throws ChannelException {
        if (isStarted())
            return; // Don't reconnect

        // The receiver thread is started, and confirmed running, before the channel is opened or
        // connected.
        this.thread = new Thread(executor(), "ChannelAdapter for " + groupName);
        thread.setDaemon(true);
        thread.start();

        //Wait for receiver thread ready
        while (!this.receiverThreadReady) {
            synchronized (syncObj) {
                try {
                    // Polls every 10 ms, so a missed notify costs at most one more wait.
                    // Exceptions, including interrupts, are swallowed, so start keeps waiting.
                    syncObj.wait(10);
                } catch (Exception ex) {
                }
            }
        }

        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
            m_logger.log(java.util.logging.Level.FINEST, "connecting to " + groupName);
        try {
            if (!channel.isOpen())
                channel.open();

            if (!channel.isConnected())
                channel.connect(groupName);

            if (fetchState) {
                if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                    m_logger.log(java.util.logging.Level.FINEST, "retrieving state for " + groupName);
                channel.getState(null, stateFetchTimeout);
            }

            // Seeds the member list from the first view. Until this runs the list is empty, so
            // every addressed send is dropped.
            View initialView = getView();
            if (initialView != null) {
                members = initialView.getMembers();
            }
        } catch (ChannelException ex) {
            // The thread is already set at this point, so stop fully runs: it ends the receiver
            // and closes the channel before the exception reaches the caller.
            stop();
            throw ex;
        }
    }

    public boolean isStarted() {
        // Tracks only the receiver thread, not the channel. It is set as soon as start creates the
        // thread and cleared by stop or by the receiver loop on a ChannelException.
        if (this.thread != null)
            return true;
        return false;
    }

    /**
     * A convenience method that gets the view of the internal JGroups Channel
     * and returns it.
     */
    public View getView() {
        if (!isStarted())
            throw new IllegalStateException("Not connected");

        return channel.getView();
    }

    /**
     * A convenience method that gets the local address of the internal
     * JGroups Channel and returns it.
     */
    public Address getLocalAddress() {
        if (!isStarted())
            throw new IllegalStateException("Not connected");

        return channel.getLocalAddress();
    }

    /**
     * Pauses processing of messages.
     */
    public void pause() throws InterruptedException {
        // stop holds this lock frozen while it closes the channel.
        pause.freeze();
    }

    /**
     * Resumes processing of messages.
     */
    public void resume() {
        pause.thaw();
    }
    
      /**
     * Pause dispatching of inbound messages; they are queued until resumed
     */
    public void pauseInbound() {
        // The channel is still read; messages pile up in queuedMessages and are delivered in
        // arrival order once the flag is cleared and the receiver loop comes round again.
        pauseMessages = true;
    }

    /**
     * Resume dispatching of inbound messages
     */
    public void resumeInbound() {
        pauseMessages = false;
    }
    
    /**
     * Pause outbound messages
     * Used to block outbound messages during view changes
     */
    public void pauseOutbound() throws InterruptedException {
        // AbstractGroup.squelch calls this while it handles a view change.
        blockOutbound.freeze();
    }
    
    /**
     * Resume outbound messages
     * Used to block outbound messages during view changes
     */
    public void resumeOutbound() {
        blockOutbound.thaw();
    }
    
    /**
     * Stops receiving on the queue, disconnects, and closes.
     */
    public void stop() {

        if (!isStarted()) {
            if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                m_logger.log(java.util.logging.Level.FINEST, "adapter already stopped");
            return;
        }
        
        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
            m_logger.log(java.util.logging.Level.FINEST, "stopping");

        try {
            // this is critical, pause the message processer so that the
            // channel can be safely closed.
            pause();
            try {
                if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                    m_logger.log(java.util.logging.Level.FINEST, "interrupting all blocked threads");
                
                //The following three lines so that 1) the reader thread can be woken from any pend call.
                //2) any threads calling the send/broadcast that are currently blocked can be interrupted.
                //3) any thread that is trying to acquire the pause is interrupted.
                this.thread.interrupt();
                this.blockOutbound.interrupt();
                this.pause.interrupt();
                // The channel is closed only after the receiver, blocked senders and pause waiters
                // have been interrupted.
                channel.close();
                // Clearing the field makes execute leave its loop on its next check.
                this.thread = null;
                if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                    m_logger.log(java.util.logging.Level.FINEST, "stopped");
            } finally {
                // Thaws the pause lock even if closing fails, so stop never leaves it frozen.
                resume();
	    }
        } catch (InterruptedException ex) {
            if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                m_logger.log(java.util.logging.Level.FINEST, "Sync Error pausing channel adapter", ex);
            // If pause was interrupted, nothing is closed and the thread field is kept, so the
            // adapter still reports started; the interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends a message to a single member, or to the group if dest is null.
     */
    public void send(Address dest, ObjectMarshaller.Marshalled message)
                                                                 throws ChannelNotConnectedException,
                                                                        ChannelClosedException {
        if (!isStarted())
            throw new IllegalStateException("Not connected");

        // Example: with members [A,B], a message to C is dropped without error. A null dest skips
        // this check and goes to the whole group.
        if (dest != null && !members.contains(dest)) {
            if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                m_logger.log(java.util.logging.Level.FINEST, "discarding message to non member: " + dest);
            return;
        }
        try {
            Message msg = new Message();
            msg.setDest(dest);
            msg.setBuffer(marshaller.marshalledToBytes(message));
            channel.send(msg);
        } catch (ChannelNotConnectedException ex) {
            // These are caught before the generic handler so they reach the caller unchanged
            // instead of being wrapped.
            throw ex;
        } catch (ChannelClosedException ex) {
            throw ex;
        } catch (java.lang.Exception ex) {
            if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                m_logger.log(java.util.logging.Level.FINEST,
                             "Exception marshalling message in send", ex);
            // Marshalling and any other failure become an unchecked IllegalStateException that
            // carries only the exception's text.
            throw new IllegalStateException("Exception marshalling message in send: " + ex);
        }
    }

    /**
     * Sends a message to a single member, or to the group if dest is null.
     */
    public void send(Address dest, Serializable message)
                                                 throws ChannelNotConnectedException,
                                                        ChannelClosedException {
        if (!isStarted())
            throw new IllegalStateException("Not connected");

        if (dest != null && !members.contains(dest)) {
            if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                m_logger.log(java.util.logging.Level.FINEST, "discarding message to non member: " + dest);
            return;
        }
        try {
            Message msg = new Message();
            msg.setDest(dest);
            // Same flow as the Marshalled overload, but the payload goes through
            // serializableToBytes.
            msg.setBuffer(marshaller.serializableToBytes(message));
            channel.send(msg);
        } catch (ChannelNotConnectedException ex) {
            throw ex;
        } catch (ChannelClosedException ex) {
            throw ex;
        } catch (java.lang.Exception ex) {
            if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                m_logger.log(java.util.logging.Level.FINEST,
                             "Exception serializing message in send", ex);
            throw new IllegalStateException("Exception serializing message in send: " + ex);
        }
    }

    protected void send(Message message)
                 throws ChannelNotConnectedException, ChannelClosedException {
        // Raw send: no start check and no membership filter.
        channel.send(message);
    }

    public void setMaxBuffers(int maxPoolSize) {
        this.marshaller.setMaxBuffers(maxPoolSize);
    }

    public int getMaxBuffers() {
        return this.marshaller.getMaxBuffers();
    }

    /*
     *  recipients is a list of jgroup Address 
     */
    public void broadcast(java.util.List recipients, ObjectMarshaller.Marshalled message, boolean blockSend) throws InterruptedException {
        if (!isStarted())
            throw new IllegalStateException("Not connected");

        // The acquire is outside the try, so an interrupt while waiting propagates without a
        // release of a lock that was never held.
        if (blockSend)
            this.blockOutbound.acquire();          
        byte[] messageBytes = null;
        try {
            // An empty list sends nothing, while a null list means the whole group. This return
            // still passes through the finally that releases the lock.
            if ( recipients != null && recipients.size() == 0 ) {
                if ( m_logger.isLoggable(java.util.logging.Level.FINEST) )
                    m_logger.log(java.util.logging.Level.FINEST,"No recipients");
                return;
            }
            try {
                // Marshalled once; the same bytes are reused for every recipient.
                messageBytes = marshaller.marshalledToBytes(message);
                if (m_logger.isLoggable(java.util.logging.Level.FINEST)) {
                    m_logger.log(java.util.logging.Level.FINEST, "Broadcasting: {0} to {1} [ {2} bytes]", new Object[]{message, recipients, new Integer(messageBytes.length)});
                }
            } catch (java.lang.Exception ex) {
                if (m_logger.isLoggable(java.util.logging.Level.FINEST)) {
                    m_logger.log(java.util.logging.Level.FINEST, "Exception serializing message: " + message, ex);
                }
                throw new IllegalStateException("Exception serializing message: " + message + " : " + ex);
            }
            if (recipients == null) {
                try {
                    // A failed group send is logged at FINEST and swallowed, so the caller sees no
                    // error.
                    channel.send(new Message(null, null, messageBytes));
                } catch (ChannelException e) {
                    if (m_logger.isLoggable(java.util.logging.Level.FINEST)) {
                        m_logger.log(java.util.logging.Level.FINEST, "Cannot send message", e);
                    }
                }
            } else {
                //send to the members in the recipients
                for (int i = 0; i < recipients.size(); i++) {
                    Address dest = (Address) recipients.get(i);
                    // Example: with recipients [B,X] and members [A,B], B gets a unicast and X is
                    // logged and skipped. A failed send to one member does not stop the rest.
                    if (!members.contains(dest)) {
                        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                            m_logger.log(java.util.logging.Level.FINEST, "discarding broadcast message to non member: " + dest);
                    } else {
                        try {
                            channel.send(new Message(dest, null, messageBytes));
                        } catch (ChannelException e) {
                            if (m_logger.isLoggable(java.util.logging.Level.FINEST)) {
                                m_logger.log(java.util.logging.Level.FINEST,
                                             "Cannot send message", e);
                            }
                        }
                    }
                }
            }
        } finally {
            if (blockSend)
                this.blockOutbound.release();
        }
    }
    
    
    
    protected void initialize(MembershipListener membership, MessageListener messageListener) {
        // Replaces both primary listeners; later events go to the new ones.
        this.primaryMembershipListener = membership;
        this.primaryMessageListener = messageListener;
    }


    private Runnable executor() {
        return new Runnable() {
            public void run() {
                ChannelAdapter.this.execute();
            }
        };
    }

    private void execute() {
        Message msgToDeliver = null;
        while (this.thread == Thread.currentThread()) {
            try {
                //see if we need to wakeup the receiver thread
                if (!this.receiverThreadReady) {
                    synchronized (syncObj) {
                        this.receiverThreadReady = true;
                        syncObj.notify();
                    }
                }

                //deliver any queued messages
                if (!pauseMessages) {
                    // Each message is removed before delivery, then handed to the primary listener
                    // and the added listeners in the same order as deliver.
                    for (java.util.Iterator i = queuedMessages.iterator(); i.hasNext(); ) {
                        msgToDeliver = (Message) i.next();
                        i.remove();
                        if (primaryMessageListener != null) {
                            primaryMessageListener.receive(msgToDeliver);
                        }
                        for (java.util.Iterator l = m_listOfMessageListeners.iterator(); l.hasNext(); ) {
                            MessageListener listener = (MessageListener) l.next();
                            listener.receive(msgToDeliver);
                        }
                    }
                }

                // receive waits up to 100 ms, so the queue and the thread field are checked again
                // at least that often. While not connected, the loop sleeps 10 ms instead.
                try {
                    //read any new message  and dispatch
                    if (channel != null && channel.isConnected())
                        dispatch(channel.receive(100));
                    else
                        Thread.currentThread().sleep(10);
                } catch (TimeoutException ex1) {
                    //DO NOTHING
                } catch (ChannelException ex) {
                    if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                        m_logger.log(java.util.logging.Level.FINEST,
                                     "Problem with channel, stopping", ex);
                    // A channel failure clears the thread field, so isStarted turns false, and
                    // leaves the loop without closing the channel.
                    this.thread = null;
                    break;
                }
            } catch (Throwable t) {
                // Any other Throwable, including one thrown by a listener, is logged and the loop
                // continues.
                if (m_logger.isLoggable(java.util.logging.Level.FINEST))
                    m_logger.log(java.util.logging.Level.FINEST,
                                 "Caught exception during top level loop", t);
            }
        }
    }

    protected void dispatch(Object o) {
        if (o == null) {
            return;
        }
        if (m_logger.isLoggable(java.util.logging.Level.FINEST))
            m_logger.log(java.util.logging.Level.FINEST, "dispatching " + o.getClass());

        try {
            // Each event type is tried in turn, by cast or instanceof, with messages first; a type
            // that matches none of them is silently ignored.
            dispatch((Message) o);
            return;
        } catch (ClassCastException ex) { //OK
        }

        if (o instanceof GetStateEvent) {
            // When there is no primary listener, null is returned to the channel as the state.
            channel.returnState(((primaryMessageListener == null) ? null : primaryMessageListener.getState()));
            return;
        }
        try {
            SetStateEvent setStateEvent = (SetStateEvent) o;
            if (primaryMessageListener != null)
                primaryMessageListener.setState(setStateEvent.getArg());
            return;
        } catch (ClassCastException ex) { //OK
        }
        try {
            // Views go through viewChanged so the member list is replaced before listeners run.
            viewChanged((View) o);
            return;
        } catch (ClassCastException ex) { //OK
        }

        try {
            if (primaryMembershipListener != null)
                primaryMembershipListener.suspect((Address) ((SuspectEvent) o).getMember());
            return;
        } catch (ClassCastException ex) { //OK
        }
        if (o instanceof BlockEvent) {
            if (primaryMembershipListener != null)
                primaryMembershipListener.block();
            return;
        }
    }

    protected void dispatch(Message message) {

        // The flag decides, message by message, between queuing and immediate delivery.
        if (pauseMessages)
            queuedMessages.add(message);
        else
            deliver(message);
    }

    protected void deliver(Message message) {

        if (primaryMessageListener != null) {
            primaryMessageListener.receive(message);
        }
        for (java.util.Iterator i = m_listOfMessageListeners.iterator(); i.hasNext(); ) {
            MessageListener listener = (MessageListener) i.next();
            listener.receive(message);
        }
    }

    protected void viewChanged(View view) {
        // The copy is made before the listener runs, so viewAccepted reads the new members through
        // getMembers.
        members = new ArrayList(view.getMembers());

        if (primaryMembershipListener != null)
            primaryMembershipListener.viewAccepted(view);

    }

    /**
     * Gets the members attribute of the ChannelAdapter
     * object
     *
     * @return The members value
     */
    public java.util.List getMembers() {
        // Returns the current list reference without copying it; a later view swaps the field and
        // leaves this list as it was.
        return this.members;
    }
    
    public int getNumMessages() {
    	return channel.getNumMessages();
    }
    
    public String getGroupName() {
    	return channel.getChannelName();
    }
    public String getChannelProtocolStack(){
    	// Assumes the channel is a JChannel; any other Channel type throws ClassCastException
    	// here.
    	return ((JChannel)channel).getProperties();
    }
}
