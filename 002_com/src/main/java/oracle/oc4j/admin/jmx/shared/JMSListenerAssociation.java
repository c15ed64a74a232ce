package oracle.oc4j.admin.jmx.shared;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The local listeners standing for the listeners of remote clients, and the MBeans each is
 * registered with.
 */
public class JMSListenerAssociation {

    /** RemoteListenerId to its local NotificationListener. */
    private static final Map listeners_ = new HashMap();

    /** RemoteListenerId to the Set of ObjectNames its local listener is registered with. */
    private static final Map mbeans_ = new HashMap();

    private JMSListenerAssociation() {
    }

    public static synchronized void addListenerToMBeanAssociation(RemoteListenerId listenerId,
                                                                  ObjectName name,
                                                                  NotificationListener listener) {
        listeners_.put(listenerId, listener);
        Set names = (Set) mbeans_.get(listenerId);
        if (names == null) {
            names = new HashSet();
            mbeans_.put(listenerId, names);
        }
        names.add(name);
    }

    /**
     * @return the local listener of the remote listener, null if it has none
     */
    public static synchronized NotificationListener getListener(RemoteListenerId listenerId) {
        return (NotificationListener) listeners_.get(listenerId);
    }

    /**
     * Forgets that the listener is registered with the MBean; the listener itself is forgotten
     * once it is registered with no MBean.
     */
    public static synchronized void removeListenerToMBeanAssociation(RemoteListenerId listenerId,
                                                                     ObjectName name) {
        Set names = (Set) mbeans_.get(listenerId);
        if (names != null) {
            names.remove(name);
            if (names.isEmpty()) {
                mbeans_.remove(listenerId);
                listeners_.remove(listenerId);
            }
        }
    }

    /**
     * Removes every local listener from the MBeans it is registered with in the server, and
     * forgets them all.
     */
    public static synchronized void unregisterAllListeners(MBeanServer server) {
        if (server != null) {
            Iterator entries = mbeans_.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                NotificationListener listener = (NotificationListener) listeners_.get(entry.getKey());
                Iterator names = ((Set) entry.getValue()).iterator();
                while (names.hasNext()) {
                    try {
                        server.removeNotificationListener((ObjectName) names.next(), listener);
                    } catch (Exception e) {
                        // The MBean is gone or no longer has the listener.
                    }
                }
            }
        }
        mbeans_.clear();
        listeners_.clear();
    }

}
