/*
 * Remote interface for administering an HTTP server: listing sites, their names and web
 * application info, finding a site by name or by address and port, and creating a site with its
 * SSL settings.
 */
package com.dorbevel.server.http.administration;

import com.dorbevel.util.ErrorHandler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface HttpServerAdministrator extends Remote
{
     HttpApplicationAdministrator getDefaultHttpApplication() throws InstantiationException, RemoteException;
     
     List getSites() throws RemoteException;
     
     List getSiteNames() throws RemoteException;

     HttpSiteAdministrator getSite(String name) throws RemoteException;
     
     /**
      * The SSL arguments parallel the keystore, storepass, provider, factory and needs-client-auth
      * settings that a site administrator edits.
      */
     HttpSiteAdministrator createSite(String name, String address, int port, String description,
                                      String keystore, String storepass, String provider, String factory,
                                      String needsClientAuth, String protocol, String algorithm)
            throws IOException, InstantiationException;

     List getWebAppInfos(ErrorHandler handler) throws RemoteException;

     /**
      * Can throw UnknownHostException because the address arrives as a string.
      */
     HttpSiteAdministrator getSiteByHP(String address, int port)
            throws UnknownHostException, RemoteException, InstantiationException;

}
