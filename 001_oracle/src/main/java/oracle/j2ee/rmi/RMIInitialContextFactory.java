package oracle.j2ee.rmi;

import com.dorbevel.server.rmi.RMIInitialContext;
import com.oracle.naming.J2EEContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Provides an initial naming context for the RMI.
 */
public class RMIInitialContextFactory implements InitialContextFactory {

    private static final Map contexts = new HashMap();

    public static void main(String[] args) throws Throwable {
    }

    /**
     * The default constructor. Does nothing at all.
     */
    public RMIInitialContextFactory() {
    }


    /**
     * Obtain an initial context with the specified environment
     *
     * @param env the environment for the InitialContext
     * @return the RMI client context
     * @throws NamingException is thrown if a Naming Service violation has occured
     */
    public Context getInitialContext(Hashtable env) throws NamingException {
        RMIInitialContext context = new RMIInitialContext(env);
        // Callers get this client context, not the RMIInitialContext wrapper.
        Context rmiClientContext = context.get();
        // The context is cached on the calling thread only when the URL context factory is enabled
        // for this environment. Otherwise any context cached earlier on this thread stays as it
        // was.
        if (J2EEContext.isURLContextFactoryEnabled(env)) {
            setThreadLocalContext(rmiClientContext);
        }
        return rmiClientContext;
    }

    public static void resetContexts() {
        contexts.clear();
    }

    /**
     * Returns the naming context cached for the current thread
     */
    public static Context getThreadLocalContext() {
        // Null until a context is cached on this thread, and again after
        // resetThreadLocalContext().
        return (Context)cachedContext.get();
    }

    /**
     * Caches a naming context for the current thread
     */
    protected static void setThreadLocalContext(Context context) {
        // One context per thread: a later call replaces the earlier one.
        cachedContext.set(context);
    }

    /**
     * Resets the thread local context
     */
    public static void resetThreadLocalContext() {
        cachedContext.set(null);
    }


    /**
     * a thread local cache of naming contexts
     */
    private final static ThreadLocal cachedContext = new ThreadLocal() {
        // Null start value, so get() on a new thread returns null.
        protected Object initialValue() {
            return null;
        }
    };
}
