package oracle.oc4j.loader.config;

import oracle.classloader.ClassLoaderScope;

/**
 * The scopes of the loaders the server makes below an application's root loader.
 */
public class OC4JClassLoaderScope extends ClassLoaderScope {

    public static final OC4JClassLoaderScope APPLICATION_CLIENT =
        new OC4JClassLoaderScope("application client");
    public static final OC4JClassLoaderScope APPLICATION_WEB =
        new OC4JClassLoaderScope("web module");
    public static final OC4JClassLoaderScope APPLICATION_JSP =
        new OC4JClassLoaderScope("jsp");

    protected OC4JClassLoaderScope(String name) {
        super(name, true);
    }
}
