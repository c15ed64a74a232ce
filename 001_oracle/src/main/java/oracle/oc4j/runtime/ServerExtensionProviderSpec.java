package oracle.oc4j.runtime;

import com.dorbevel.server.ServerExtensionProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One server-extension-provider entry of the internal settings: the provider class and its
 * sep-property values. The provider is created on first use and kept.
 */
public class ServerExtensionProviderSpec
{
    private final String className;
    private final Map properties;
    private ServerExtensionProvider provider;

    public ServerExtensionProviderSpec(String className, Map properties)
    {
        this.className = className;
        this.properties = properties == null ? new HashMap() : new HashMap(properties);
    }

    public String getClassName()
    {
        return className;
    }

    /**
     * The sep-property name/value pairs of the provider.
     */
    public Map getProperties()
    {
        return Collections.unmodifiableMap(properties);
    }

    /**
     * The provider instance. The class is loaded through the thread's context class loader, or the
     * loader of this class when there is none.
     */
    public synchronized ServerExtensionProvider getProvider()
        throws InstantiationException
    {
        if (provider == null)
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null)
                loader = ServerExtensionProviderSpec.class.getClassLoader();
            try
            {
                Class c = Class.forName(className, true, loader);
                provider = (ServerExtensionProvider)c.newInstance();
            }
            catch (ClassNotFoundException e)
            {
                throw newInstantiationException("Server extension provider class not found: " +
                                                className, e);
            }
            catch (IllegalAccessException e)
            {
                throw newInstantiationException("Server extension provider class not accessible: " +
                                                className, e);
            }
            catch (ClassCastException e)
            {
                throw newInstantiationException(className +
                                                " is not a ServerExtensionProvider", e);
            }
            catch (LinkageError e)
            {
                throw newInstantiationException("Could not load server extension provider " +
                                                className, e);
            }
        }
        return provider;
    }

    private static InstantiationException newInstantiationException(String message,
                                                                    Throwable cause)
    {
        InstantiationException e = new InstantiationException(message);
        e.initCause(cause);
        return e;
    }
}
