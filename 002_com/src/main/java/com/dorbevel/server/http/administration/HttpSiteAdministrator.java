package com.dorbevel.server.http.administration;

import com.dorbevel.util.ErrorHandler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Remote administration of one web site: its bindings of web applications, its configuration
 * (the "port", "address", "hostNames", "description" and "secure" entries) and its statistics.
 */
public interface HttpSiteAdministrator extends Remote
{
     HttpApplicationAdministrator getDefaultApplication() throws RemoteException, InstantiationException;

     /**
      * The display name of the site, or its configuration name when it has none.
      */
     String getName() throws RemoteException;

     void setName(String name) throws RemoteException, IOException;

     /**
      * Binds the web module webAppName of the application applicationName under the context root
      * root, and returns the administrator of the bound web application.
      */
     HttpApplicationAdministrator bindWebApp(String root, String applicationName, String webAppName)
            throws RemoteException, InstantiationException, IOException;

     void removeBinding(String path) throws RemoteException, IOException, InstantiationException;

     void removeApplicationBindings(String applicationName)
            throws RemoteException, IOException, InstantiationException;

     /**
      * Removes the site from the server configuration.
      */
     void remove() throws RemoteException, InstantiationException, IOException;

     /**
      * @return the web applications of the site by context root
      */
     Map getApplications(ErrorHandler errorHandler) throws RemoteException, InstantiationException;

     Map getStatistics() throws RemoteException;

     Map getConfigurationInfo() throws RemoteException;

     void setConfigurationInfo(Map info)
            throws RemoteException, UnknownHostException, IOException, InstantiationException;

     /**
      * @return true when a connection to the site can be opened
      */
     boolean check() throws RemoteException;
}
