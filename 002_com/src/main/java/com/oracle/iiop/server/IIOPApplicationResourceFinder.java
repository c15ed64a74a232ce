/*
 * Wraps another ResourceFinder so that the EJB homes it returns can be reached over IIOP. Every
 * location query is forwarded unchanged to the wrapped finder. getEJBHome forwards the lookup and
 * then exports the returned home through PortableRemoteObject before handing it back. The ORB and
 * POA passed to the constructor are stored next to the wrapped finder.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.administration.ResourceFinder;
import com.sun.corba.ee.internal.POA.POAORB;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.rmi.PortableRemoteObject;

import org.omg.PortableServer.POA;

public class IIOPApplicationResourceFinder
  implements ResourceFinder
{

  private ResourceFinder _finder = null;
  private POAORB _orb = null;
  private POA _nsPOA = null;
  private boolean debug = IIOPUtil.iiopRuntimeDebug;

  public IIOPApplicationResourceFinder(ResourceFinder finder,
                                       POAORB orb,
                                       POA nsPOA) {
    _finder = finder;
    _orb = orb;
    _nsPOA = nsPOA;
  }

  public Set getLocations(String type)
    throws RemoteException, InstantiationException {
    return _finder.getLocations(type);
  }

  public String getLocation(String name, String type)
    throws RemoteException, InstantiationException {
    return _finder.getLocation(name, type);
  }

  public Map getLocations(Map bindings)
    throws RemoteException, InstantiationException {
    return _finder.getLocations(bindings);
  }

  public String getLocation(com.dorbevel.server.ejb.deployment.EJBReference reference)
    throws RemoteException, InstantiationException {
    return _finder.getLocation(reference);
  }

  /**
   * All arguments, including the local flag, reach the wrapped finder unchanged; the home it
   * returns is cast to Remote for the export.
   */
  public EJBHome getEJBHome(String name,
                            String home,
                            String remote,
                            String type,
                            String link,
                            boolean local)
    throws RemoteException, InstantiationException {

    if (debug)
      System.out.println("In IIOPApplicationResourceFinder.getEJBHome ..");

    EJBHome _home = _finder.getEJBHome(name, home, remote, type,
                                       link, local);

    // The export runs on every call. An ExportException, such as the one raised for an object that
    // is already exported, is ignored and the same home is returned, while any other
    // RemoteException reaches the caller.
    try {
      PortableRemoteObject.exportObject((Remote) _home);
    }
    catch (RemoteException ex) {
      if (debug)
        System.out.println("Caught exception while exporting " +
                           _home + ", " + ex.getMessage());
      // ignore if the object has already been exported
      if (! (ex instanceof ExportException))
        throw ex;
    }

    return _home;
  }
}
