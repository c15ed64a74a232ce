package oracle.oc4j.loader.config;

import oracle.classloader.ClassLoaderScope;
import oracle.classloader.ConfigurationPolicy;
import oracle.classloader.ConfigurationType;

/**
 * The configuration policies of the loaders the server makes: the init-library loader, the
 * application root loaders and the web module loaders.
 */
public class OC4JConfigurationPolicy extends ConfigurationPolicy {

    private static final ConfigurationType[] APPLICATION_TYPES = {
        OC4JConfigurationType.APPLICATION_ELEMENT,
        OC4JConfigurationType.APPLICATION_IMPORT_SHARED_LIBRARY_ELEMENT,
        OC4JConfigurationType.APPLICATION_LIBRARY_ELEMENT,
        OC4JConfigurationType.APPLICATION_LIBRARY_DIRECTORY,
        OC4JConfigurationType.APPLICATION_EJB,
        OC4JConfigurationType.APPLICATION_CONNECTORS,
        OC4JConfigurationType.APPLICATION_NATIVE_CONNECTORS,
        ConfigurationType.INHERITED_SHARED_LIBRARIES
    };

    /** The loader of the server.xml &lt;init-library&gt; paths. */
    public static final OC4JConfigurationPolicy INIT_LIBRARIES =
        new OC4JConfigurationPolicy("init libraries", ClassLoaderScope.GLOBAL,
                                    false,
                                    new ConfigurationType[] {
                                        OC4JConfigurationType.SERVER_INIT_LIBRARY_ELEMENT });

    /**
     * An application root loader that takes over the imports of its parent application's loader.
     */
    public static final OC4JConfigurationPolicy APPLICATION_INHERIT_IMPORTS =
        new OC4JConfigurationPolicy("application, inheriting imports",
                                    ClassLoaderScope.APPLICATION, true,
                                    APPLICATION_TYPES);

    /**
     * An application root loader whose imports are all set explicitly from its configuration.
     */
    public static final OC4JConfigurationPolicy APPLICATION_DO_NOT_INHERIT_IMPORTS =
        new OC4JConfigurationPolicy("application, explicit imports",
                                    ClassLoaderScope.APPLICATION, false,
                                    APPLICATION_TYPES);

    /** A web module loader; it sees the application's imports through its parent. */
    public static final OC4JConfigurationPolicy WEB =
        new OC4JConfigurationPolicy("web module",
                                    OC4JClassLoaderScope.APPLICATION_WEB, false,
                                    new ConfigurationType[] {
                                        OC4JConfigurationType.WEB_APP_ELEMENT,
                                        OC4JConfigurationType.WEB_MANIFEST,
                                        OC4JConfigurationType.WEB_CLASSES,
                                        OC4JConfigurationType.WEB_LIB,
                                        OC4JConfigurationType.WEB_SERVICES_WRAPPERS,
                                        OC4JConfigurationType.WEB_CLASSPATH_ELEMENT,
                                        OC4JConfigurationType.WEB_SOURCE_ATTRIBUTE });

    protected OC4JConfigurationPolicy(String name, ClassLoaderScope scope,
                                      boolean inheritImports,
                                      ConfigurationType[] types) {
        super(name, scope, false, inheritImports, types);
    }
}
