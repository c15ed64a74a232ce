package oracle.oc4j.security.acc;

import java.security.CodeSource;
import java.security.ProtectionDomain;

import javax.security.auth.Subject;

/**
 * Interface for authorizing subjects/permissions.
 */
public interface AtzContainerAuthorizer extends TypedContract
{
    /**
     * Query the authorization of a subject/codesource for a permission.
     * (oc4j.security.jacc only)
     *
     * @param subject       Subject of entity
     * @param permission    Permission to check
     * @param codeSource    Code source, representing the origin of principal/permission.
     *                      May be null if code source is unknown.
     */
    public boolean isAuthorized(Subject subject,
                                AtzContainerPermission permission,
                                CodeSource codeSource) throws Exception;

    /**
     * Query the authorization of a protection domain for a permission.
     * (base oc4j.security only)
     *
     * @param permission    Permission to check
     * @param domain        Protection domain of entity.
     */
    public boolean isAuthorized(AtzContainerPermission permission,
                                ProtectionDomain domain) throws Exception;
}
