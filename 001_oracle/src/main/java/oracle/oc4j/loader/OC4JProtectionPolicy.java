package oracle.oc4j.loader;

import java.security.AllPermission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;

import oracle.classloader.ProtectionPolicy;

/**
 * The protection policies of the server's loaders and code sources. Code the server itself
 * generates or is configured with in server.xml gets all permissions; application code gets what
 * the installed java.security.Policy grants.
 */
public class OC4JProtectionPolicy extends ProtectionPolicy {

    /** The server.xml &lt;init-library&gt; code. */
    public static final OC4JProtectionPolicy INIT_LIBRARY_PERMISSIONS =
        new OC4JProtectionPolicy(allPermissions(), null);

    /** The wrapper classes generated for EJBs. */
    public static final OC4JProtectionPolicy EJB_WRAPPER_PERMISSIONS =
        new OC4JProtectionPolicy(allPermissions(), null);

    /** The wrapper classes generated for web services. */
    public static final OC4JProtectionPolicy WEBSERVICE_WRAPPER_PERMISSIONS =
        new OC4JProtectionPolicy(allPermissions(), null);

    protected OC4JProtectionPolicy(PermissionCollection permissions,
                                   Principal[] principals) {
        super(permissions, principals);
    }

    /**
     * The policy of the code of the named application: no permissions beyond those the installed
     * Policy grants.
     */
    public static ProtectionPolicy applicationPolicy(String applicationName) {
        return new OC4JProtectionPolicy(null, null);
    }

    private static PermissionCollection allPermissions() {
        Permissions permissions = new Permissions();
        permissions.add(new AllPermission());
        permissions.setReadOnly();
        return permissions;
    }
}
