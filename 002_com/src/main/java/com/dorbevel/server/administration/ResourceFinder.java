package com.dorbevel.server.administration;

import com.dorbevel.server.ejb.deployment.EJBReference;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;

/**
 * Finds the JNDI locations of the resources and beans of an application, for the references of
 * its clients. Published to application clients as java:comp/ResourceFinder.
 */
public interface ResourceFinder extends Remote {
  /**
   * @return the location to link the resource reference name of type className to
   */
  public String getLocation(String name, String className) throws RemoteException, InstantiationException;

  /**
   * @return the locations of all the resources of type className
   */
  public Set getLocations(String className) throws RemoteException, InstantiationException;

  /**
   * @param nameToClass reference names mapped to their type names
   * @return the same names mapped to their locations
   */
  public Map getLocations(Map nameToClass) throws RemoteException, InstantiationException;

  /**
   * @return the location of the bean the EJB reference resolves to
   */
  public String getLocation(EJBReference reference) throws RemoteException, InstantiationException;

  public EJBHome getEJBHome(String ejbRefName, String homeClassName, String remoteClassName,
                            String parentName, String ejbName, boolean session)
    throws RemoteException, InstantiationException;
}
