/*
 * Stands in for the server's ResourceFinder on the client and forwards each of its calls to the
 * real finder. Nothing is looked up when it is built. The first call looks the finder up in the
 * given naming context and keeps it for later calls. A subclass can change how the looked-up
 * object is narrowed to the interface.
 */
package com.dorbevel.server.administration;

import com.dorbevel.server.ejb.deployment.EJBReference;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Client-side ResourceFinder that looks the server's finder up in the given context on first use
 * and passes every call on to it.
 */
public class LazyResourceFinder implements ResourceFinder {
  private Context context;
  /**
   * Null until the first successful lookup, and then reused by every call.
   */
  private ResourceFinder finder;

  public LazyResourceFinder(Context context) {
    this.context = context;
  }

  public String getLocation(String name, String className) throws RemoteException, InstantiationException {
    return getFinder().getLocation(name, className);
  }

  public Set getLocations(String className) throws RemoteException, InstantiationException {
    return getFinder().getLocations(className);
  }

  public Map getLocations(Map nameToClass) throws RemoteException, InstantiationException {
    return getFinder().getLocations(nameToClass);
  }

  public String getLocation(EJBReference reference) throws RemoteException, InstantiationException {
    return getFinder().getLocation(reference);
  }

  public EJBHome getEJBHome(String ejbRefName, String homeClassName, String remoteClassName,
                            String parentName, String ejbName, boolean session)
    throws RemoteException, InstantiationException {
    return getFinder().getEJBHome(ejbRefName, homeClassName, remoteClassName, parentName, ejbName, session);
  }

  /**
   * Turns the looked up object into a ResourceFinder; transports that hand out stubs override
   * this to narrow them.
   */
  protected ResourceFinder narrowToResourceFinder(Object object) {
    // A plain cast, which throws ClassCastException when the bound object is not a ResourceFinder.
    return (ResourceFinder) object;
  }

  /**
   * Synchronized so that concurrent first calls do a single lookup and all see the same finder.
   */
  private synchronized ResourceFinder getFinder() throws InstantiationException {
    if (finder == null) {
      try {
        // On a NamingException the field stays null, so the next call tries the lookup again.
        finder = narrowToResourceFinder(context.lookup("java:comp/ResourceFinder"));
      } catch (NamingException e) {
        // The naming failure is reported through InstantiationException, which every
        // ResourceFinder method declares, with the cause kept.
        throw (InstantiationException) new InstantiationException(
          "Unable to find the resource finder of the server: " + e.getMessage()).initCause(e);
      }
    }
    return finder;
  }
}
