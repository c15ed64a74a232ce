/*
 * Routes sockets to listeners registered under a string key; dispatch throws when no listener is
 * registered. Because keys sit in a WeakHashMap, an entry can disappear once its key string is no
 * longer referenced elsewhere.
 */
package oracle.oc4j.server;

import java.net.Socket;
import java.util.WeakHashMap;

public abstract class InternalDispatcher {

    private static WeakHashMap listeners = new WeakHashMap(2);

    public static void addListener (String str, InternalListener listener) {
        listeners.put(str, listener);
    }

    public static void removeListener (String str) {
        listeners.remove(str);
    }

    public static void dispatch (String str, Socket s)
        throws Exception {

        InternalListener il = (InternalListener) listeners.get(str);
        if (il == null)
            throw new Exception("No such listener: " + str);
        il.internalDispatch(s);
    }

    public interface InternalListener {

        void internalDispatch (Socket s);

    }
}
