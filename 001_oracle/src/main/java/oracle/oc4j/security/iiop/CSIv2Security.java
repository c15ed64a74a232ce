/*
 * Builds a JAAS Subject describing the current thread's user for CSIv2 calls, combined with an
 * optional credential object stored per thread. getCsiSubject adds the user as principal and then
 * chooses one of these: a GSSUP name for role users, a password credential, or an anonymous
 * credential when no per-thread credential is set. In every other path, the object set through
 * setPublicCredentials is added to the public credentials. Because that object lives in a
 * ThreadLocal, each thread sees only its own value.
 */
package oracle.oc4j.security.iiop;

import com.dorbevel.security.User;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.ThreadState;
import com.dorbevel.util.ServerProperties;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import oracle.oc4j.corba.iiop.security.AnonCredential;
import oracle.oc4j.corba.iiop.security.GSSUPName;
import oracle.oc4j.corba.security.auth.login.PasswordCredential;

public class CSIv2Security
{
  /**
   * Holds one credential object per thread; it stays set until setPublicCredentials is called
   * again on the same thread.
   */
  private static ThreadLocal _publicCredentials = new ThreadLocal();

  /**
   * Builds a CSI subject for the current thread's user: a GSSUP name for
   * role users, a password credential for users with a password, and an
   * anonymous credential when no user or public credentials are present.
   */
  public static Subject getCsiSubject()
  {
    Subject subject = new Subject();

    User user = ThreadState.getCurrentState().getUser();

    if (user != null) {
      subject.getPrincipals().add(user);

      if (user instanceof RoleUser) {
        // Throws IllegalStateException out of getCsiSubject when the role has no mapped users.
        GSSUPName gssname = CSIv2Security.getGSSName((RoleUser)user);

        Set pSet = subject.getPublicCredentials();

        if (pSet != null)
          pSet.add(gssname);

        // Role users return here, so the per-thread credential is never added for them.
        return subject;
      } else {
        String name = null;
        String pass = null;

        // Failures reading the password or name are ignored and leave them null, which sends the
        // user to the anonymous check or the final step.
        try {
          pass = user.getPassword();
          name = user.getName();
        } catch (Exception e) {
        }

        final Subject subjectForAction = subject;
        // Only a non-empty password produces a private credential; an empty or null password falls
        // through to the anonymous check.
        if ((name != null) && (pass != null) && (!pass.equals(""))){
          Set credSet = (Set)AccessController.doPrivileged
            (new PrivilegedAction() {
                public Object run() {
                  return subjectForAction.getPrivateCredentials();
                }
              });

          if (credSet != null) {
            try {
              credSet.add(new PasswordCredential(name, pass, "default"));
            } catch (Exception e) {
              if (ServerProperties.getApplicationServerDebug())
                System.out.println("Adding to private credentials failed: "+e.getMessage());
            }
          }
        } else if ("anonymous".equals(name) && pass == null && getPublicCredentials() == null){
          subject.getPublicCredentials().add(new AnonCredential());
          return subject;
        }
      }
    } else if (getPublicCredentials() == null){
      subject.getPublicCredentials().add(new AnonCredential());
      return subject;
    }

    // Reached by password users, by named users without a password, and by the no-user case when a
    // per-thread credential is set.
    if(getPublicCredentials() != null){
      Set credSet = subject.getPublicCredentials();

      if(credSet != null){
        try {
          credSet.add(getPublicCredentials());
        } catch (Exception e) {
          if (ServerProperties.getApplicationServerDebug())
            System.out.println("Adding to public credentials failed: "+e.getMessage());
        }
      }
    }

    return subject;
  }

  private static Object getPublicCredentials()
  {
    return _publicCredentials.get();
  }

  public static void setPublicCredentials(Object credentials)
  {
    _publicCredentials.set(credentials);
  }

  /**
   * Maps a role user to a GSSUP name using the first physical user of its role.
   */
  private static GSSUPName getGSSName ( RoleUser user )
  {
    String userName = null;
    List userList = user.getRole().getUsers( );

    if (userList != null && ! userList.isEmpty( ) ) {
      // Only the first mapped user is used: a role mapped to [a, b] yields the GSSUP name a.
      userName = (String)userList.get( 0 );
    }
    if (userName == null) {
      throw new IllegalStateException("Logical Security Role not mapped to physical users");
    }
    return new GSSUPName(userName, "default");
  }
}
