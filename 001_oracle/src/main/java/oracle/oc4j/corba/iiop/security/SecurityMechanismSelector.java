package oracle.oc4j.corba.iiop.security;

import java.net.PasswordAuthentication;
import java.util.Iterator;

import javax.security.auth.Subject;

import oracle.oc4j.corba.security.auth.login.PasswordCredential;
import oracle.oc4j.security.iiop.CSIv2Security;

/**
 * Mechanism selector of calls made from inside the server: the caller is the user of the
 * current thread (see CSIv2Security.getCsiSubject), whose password credential authenticates
 * the call. Without one, the credentials set for the process are used.
 */
public class SecurityMechanismSelector extends ClientSecurityMechanismSelector
{
    public SecurityMechanismSelector()
    {
    }

    protected PasswordAuthentication getCredentials()
    {
        Subject subject = CSIv2Security.getCsiSubject();
        if (subject != null)
        {
            Iterator credentials = subject.getPrivateCredentials(PasswordCredential.class).iterator();
            if (credentials.hasNext())
            {
                PasswordCredential credential = (PasswordCredential) credentials.next();
                return new PasswordAuthentication(credential.getUser(), credential.getPassword().toCharArray());
            }
        }
        return super.getCredentials();
    }
}
