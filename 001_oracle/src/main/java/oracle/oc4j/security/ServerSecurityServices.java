/*
 * Server-side SecurityServices, handed out as a lazily created singleton that always reports
 * non-client mode. getServerInstance builds the instance and passes it to a SecurityServices
 * constructor. init_ runs the superclass setup first. Then, only for server-mode init, it installs
 * a SecurityAssociation backed by the user-subject bridge instance. The logger is created during
 * class initialization, from a Class object cached in a static field.
 */
package oracle.oc4j.security;

import com.dorbevel.server.UserSubjectBridge;

import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public class ServerSecurityServices
  extends SecurityServices {

    // name of the context entry holding the JAAS subject
    public static String JAAS_SUBJECT = "jaas.subject";

    /**
     * The ternary resolves the class by name on first use and caches it in
     * serverSecurityServicesClass; a failed lookup surfaces as NoClassDefFoundError.
     */
    private static final Logger s_logger =
      TraceLogger.getLogger(
        ServerSecurityServices.serverSecurityServicesClass == null ?
        (ServerSecurityServices.serverSecurityServicesClass =
          classForName("oracle.oc4j.security.ServerSecurityServices")
        ) : ServerSecurityServices.serverSecurityServicesClass
      );

    private static volatile ServerSecurityServices s_instance;

    static Class serverSecurityServicesClass;

    ServerSecurityServices() {}

    ServerSecurityServices(ServerSecurityServices instance) {
      super(instance);
    }

    static Logger getServerLogger() {
      return s_logger;
    }

    public static ServerSecurityServices getServerInstance() {
      if (null == s_instance) {
        // initialize SecurityServices impl to point to Server impl
        new SecurityServices((s_instance = new ServerSecurityServices()));
      }
      return s_instance;
    }

    public boolean isClientMode() {
      return false;
    }

    protected void init_(boolean isServerModeInit) {
      super.init_(isServerModeInit);
      if (isServerModeInit) {
        SecurityAssociation.setImpl(
          new SecurityAssociation(UserSubjectBridge.getInstance())
        );
      }
    }

    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        // Wrapping the checked exception in an Error lets it escape static initializers, with the
        // original kept as its cause.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    }
  }
