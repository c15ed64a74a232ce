/*
 * Builds a JCA PasswordCredential for a connection request. When a JAAS Subject is given, the
 * credential comes from it; otherwise it comes from the user and password in the request info.
 * From a Subject, only a private PasswordCredential whose managed connection factory equals the
 * given one is accepted, and otherwise a SecurityException is raised. The PasswordCredential class
 * used for that lookup is loaded on first use and kept in a static field.
 */
package oracle.oc4j.sql.security;

import java.util.Iterator;
import java.util.Set;

import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

import oracle.oc4j.sql.spi.ConnectionRequestInfoImpl;

/**
 * Utility class for credentials.
 *
 */
public final class CredentialUtility
{
    private static char[] m_emptyCharArray = new char[0];

    private CredentialUtility()
    {
    }

    /**
     * A non-null connectionRequestInfo must be a ConnectionRequestInfoImpl, because it is cast
     * without a check.
     */
    public static PasswordCredential getCredential(
        ManagedConnectionFactory managedConnectionFactory, Subject subject,
        ConnectionRequestInfo connectionRequestInfo)
    {
        PasswordCredential credential = null;

        // A subject has priority.
        if (subject != null)
        {
            // A non-null subject decides the result on its own. The request info is then ignored,
            // and a subject with no matching credential throws rather than falling back.
            return getCredentialFromSubject(managedConnectionFactory, subject);
        }

        if (connectionRequestInfo == null)
        {
            // With neither a subject nor request info there is no credential, so null is returned.
            return null;
        }

        // Otherwise, get the request info off of the connection request info.
        String password =
            ((ConnectionRequestInfoImpl) connectionRequestInfo).getPassword();
        String user =
            ((ConnectionRequestInfoImpl) connectionRequestInfo).getUser();

        // Null fields become empty values. For example, user "app" with a null password yields
        // user "app" and a zero-length password array.
        credential = new PasswordCredential(
            ((user == null) ? "" : user),
            ((password == null) ? m_emptyCharArray : password.toCharArray()));
        credential.setManagedConnectionFactory(managedConnectionFactory);

        return credential;
    }

    public static PasswordCredential getCredentialFromSubject(
                                ManagedConnectionFactory                 mcf,
                                Subject                                  subject)
    {
        PasswordCredential credential = null;
        // Only private credentials that are PasswordCredential instances are returned, and the
        // class object is resolved once and cached in passwordCredentialClass.
        Set credentialSet =
            subject.getPrivateCredentials(
                passwordCredentialClass == null ?
                    passwordCredentialClass =
                        classForName("javax.resource.spi.security.PasswordCredential") :
                    passwordCredentialClass
            );
        for (Iterator iterator = credentialSet.iterator(); iterator.hasNext(); )
        {
            credential = (PasswordCredential) iterator.next();
            // The first match wins. The comparison calls mcf.equals, so mcf must not be null.
            if (mcf.equals(credential.getManagedConnectionFactory()))
            {
                return credential;
            }
        }
        // Reached when the subject holds no PasswordCredential for this factory, including when it
        // holds none at all.
        throw new SecurityException("Can't match password credential.");
    }

    public static boolean areCredentialsEqual(PasswordCredential creds1,
                                              PasswordCredential creds2)
    {

        // Two nulls count as equal and a single null as unequal; otherwise
        // PasswordCredential.equals decides.
        if (creds1 == null || creds2 == null)
        {
            if (creds1 == creds2)
            {
                return true;
            }

            return false;
        }
        return creds1.equals(creds2);
    }

    static Class passwordCredentialClass;

    /**
     * A helper method to rethrow any throwable without declaring it.
     */
    private static <T extends Throwable> void sneakyThrow(Throwable t)
       throws T
    {
        throw (T)t;
    }

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static Class classForName(String name)
    {
        // A missing class surfaces as a NoClassDefFoundError with the ClassNotFoundException as
        // its cause. sneakyThrow rethrows that error, or any other throwable, unchanged, so the
        // RuntimeException after it is never reached.
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ex) {
                NoClassDefFoundError ncdfe = new NoClassDefFoundError();
                ncdfe.initCause(ex);
                throw ncdfe;
            }
        } catch (Throwable x) { sneakyThrow(x); throw new RuntimeException(x);}
    }
}
