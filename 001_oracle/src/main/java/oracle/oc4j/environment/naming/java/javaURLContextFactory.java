/*
 * Acts as a JNDI object factory that resolves java: names against the naming context of the
 * application bound to the current thread. It acts only when the environment's initial context
 * factory is the server's ApplicationInitialContextFactory; in every other case it returns null.
 * The application context comes from the ThreadState's context container, and a missing container
 * or application is reported as NamingException.
 */
package oracle.oc4j.environment.naming.java;

import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

public class javaURLContextFactory implements ObjectFactory {

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        String initialCtx = (String) environment.get("java.naming.factory.initial"); //javax.naming.Context.INITIAL_CONTEXT_FACTORY
        // The factories are compared by class name. A null obj yields the application context
        // itself, a String is looked up in that context, and any other obj type falls through to
        // null.
        if (initialCtx != null && initialCtx.equals((applicationInitialContextFactoryClass == null ? (applicationInitialContextFactoryClass = classForName("com.dorbevel.server.ApplicationInitialContextFactory"))
                : applicationInitialContextFactoryClass).getName())) {
            if (obj == null) {
                return getApplicationContext();
            } else if (obj instanceof String) {
                Context appCtx = getApplicationContext();
                return appCtx.lookup((String) obj);
            }
        }
        //not handled by this factory, give up
        return null;
    }

    /**
     * Both checks run before getContext, so a thread with no container or no application gets a
     * NamingException rather than a NullPointerException.
     */
    private Context getApplicationContext() throws NamingException {
        ThreadState ts = ThreadState.getCurrentState();
        ContextContainer ctxContainer = ts.getContextContainer();
        if (ctxContainer == null) {
            throw new NamingException("Unable to find ThreadState on current thread");
        }
        //if application is not set on threadState, we can not resolve any java:xxx element
        if (ctxContainer.getApplication() == null) {
            throw new NamingException("Application was not set on current thread");
        }
        return ctxContainer.getApplication().getContext();
    }

    static Class applicationInitialContextFactoryClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
