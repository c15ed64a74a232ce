/*
 * Defines a fixed set of configuration-type constants in three groups: server configuration,
 * application and web module entries. Each constant carries a readable description of the element,
 * directory or module it stands for. The constructor only forwards that description to the base
 * class and is protected, so subclasses can add their own kinds. OC4JConfigurationPolicy passes
 * several of these constants in the type arrays of its loader policies.
 */
package oracle.oc4j.loader.config;

import oracle.classloader.ConfigurationType;

/**
 * The server's kinds of configuration entries that make loaders, add code sources to them or
 * import shared libraries into them. Each one names the element or directory it comes from.
 */
public class OC4JConfigurationType extends ConfigurationType {

    // server.xml
    public static final OC4JConfigurationType SERVER_SHARED_LIBRARY_ELEMENT =
        new OC4JConfigurationType("<shared-library> in server.xml");
    /**
     * INIT_LIBRARIES lists this constant as its only type.
     */
    public static final OC4JConfigurationType SERVER_INIT_LIBRARY_ELEMENT =
        new OC4JConfigurationType("<init-library> in server.xml");
    public static final OC4JConfigurationType SERVER_SHARED_CONNECTOR_ELEMENT =
        new OC4JConfigurationType("standalone connector");

    // application (orion-application.xml / application.xml)
    public static final OC4JConfigurationType APPLICATION_ELEMENT =
        new OC4JConfigurationType("application");
    /**
     * This constant and those that follow it, through APPLICATION_NATIVE_CONNECTORS, make up the
     * shared type list of both application root policies, together with the inherited shared
     * libraries type.
     */
    public static final OC4JConfigurationType APPLICATION_IMPORT_SHARED_LIBRARY_ELEMENT =
        new OC4JConfigurationType("<import-shared-library> in orion-application.xml");
    public static final OC4JConfigurationType APPLICATION_LIBRARY_ELEMENT =
        new OC4JConfigurationType("<library> in orion-application.xml");
    public static final OC4JConfigurationType APPLICATION_LIBRARY_DIRECTORY =
        new OC4JConfigurationType("<library-directory> in application.xml");
    /**
     * Unlike the element constants above, this one and the two connector constants describe whole
     * modules or native libraries rather than XML elements.
     */
    public static final OC4JConfigurationType APPLICATION_EJB =
        new OC4JConfigurationType("EJB module");
    public static final OC4JConfigurationType APPLICATION_CONNECTORS =
        new OC4JConfigurationType("connector module");
    public static final OC4JConfigurationType APPLICATION_NATIVE_CONNECTORS =
        new OC4JConfigurationType("connector native library");

    // web module
    public static final OC4JConfigurationType WEB_APP_ELEMENT =
        new OC4JConfigurationType("web module");
    public static final OC4JConfigurationType WEB_MANIFEST =
        new OC4JConfigurationType("manifest of web module");
    /**
     * WEB_CLASSES and WEB_LIB name web module directories rather than elements. All the web
     * constants form the type list of the WEB policy.
     */
    public static final OC4JConfigurationType WEB_CLASSES =
        new OC4JConfigurationType("WEB-INF/classes");
    public static final OC4JConfigurationType WEB_LIB =
        new OC4JConfigurationType("WEB-INF/lib");
    public static final OC4JConfigurationType WEB_SERVICES_WRAPPERS =
        new OC4JConfigurationType("web services wrappers");
    public static final OC4JConfigurationType WEB_CLASSPATH_ELEMENT =
        new OC4JConfigurationType("<classpath> in orion-web.xml");
    public static final OC4JConfigurationType WEB_SOURCE_ATTRIBUTE =
        new OC4JConfigurationType("development source directory of web module");

    /**
     * The description is the only state; it is handed unchanged to ConfigurationType.
     */
    protected OC4JConfigurationType(String description) {
        super(description);
    }
}
