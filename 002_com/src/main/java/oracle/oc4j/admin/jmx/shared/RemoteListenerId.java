/*
 * Serves as the map key of JMSListenerAssociation and as the tag on forwarded notifications, so
 * equals and hashCode work on both fields together.
 */
package oracle.oc4j.admin.jmx.shared;

import java.io.Serializable;

/**
 * Identifies a notification listener of a remote client: the client's id and the listener's number
 * within it.
 */
public class RemoteListenerId implements Serializable {

    private String clientId_ = null;
    private long listenerNumber_ = 0L;

    public RemoteListenerId(String clientId, long listenerNumber) {
        clientId_ = clientId;
        listenerNumber_ = listenerNumber;
    }

    public String getClientId() {
        return clientId_;
    }

    public long getListenerNumber() {
        return listenerNumber_;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RemoteListenerId)) {
            return false;
        }
        RemoteListenerId other = (RemoteListenerId) o;
        // A null client id matches only another null client id.
        return listenerNumber_ == other.listenerNumber_
            && ((clientId_ == null) ? other.clientId_ == null : clientId_.equals(other.clientId_));
    }

    public int hashCode() {
        // Consistent with equals: the long is folded by XOR of its halves, as Long.hashCode does;
        // client "c" (hash 99) with number 2 gives 99*31+2 = 3071, and a null client with number 5
        // gives 5.
        return ((clientId_ == null) ? 0 : clientId_.hashCode()) * 31 + (int) (listenerNumber_ ^ (listenerNumber_ >>> 32));
    }

    public String toString() {
        // Reads as client#number, e.g. "c#2"; a null client id prints as "null#2".
        return clientId_ + "#" + listenerNumber_;
    }

}
