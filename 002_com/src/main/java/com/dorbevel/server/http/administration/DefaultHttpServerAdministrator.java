package com.dorbevel.server.http.administration;

import com.dorbevel.server.Application;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.XMLHttpSiteConfig;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.xml.XMLConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultHttpServerAdministrator
  implements HttpServerAdministrator
{
  private HttpServer server;

  public DefaultHttpServerAdministrator(HttpServer server)
  {
    this.server = server;
  }

  public HttpApplicationAdministrator getDefaultHttpApplication()
    throws InstantiationException
  {
    // The administrator gets no application, so its session calls return empty results;
    // getConfiguration may load the default module configuration here.
    return new DefaultHttpApplicationAdministrator(null,server.getConfig().getDefaultHttpApplicationConfig().getConfiguration());
  }

  public List getSites()
  {
    List sites = server.getSites();

    List admins = new ArrayList();

    // New administrator objects are built on every call, in the server's site order.
    for (int i=0;i<sites.size();i++)
    {
      HttpSite site = (HttpSite)sites.get(i);

      admins.add(new DefaultHttpSiteAdministrator(site,site.getConfig()));
    }

    return admins;
  }

  public List getSiteNames()
  {
    List sites = server.getSites();

    List names = new ArrayList();

    for (int i=0;i<sites.size();i++)
    {
      HttpSite site = (HttpSite)sites.get(i);

      names.add(site.getName());
    }

    return names;
  }

  public HttpSiteAdministrator getSite(String name)
  {
    List sites = server.getSites();

    // The first site that matches wins, and each site is tried three ways: exact name, then for
    // ".xml" names the base file name, then the name read as a file URL.
    for (int i=0;i<sites.size();i++)
    {
      HttpSite site = (HttpSite)sites.get(i);

      if (site.getName().equals(name))
      {
        return new DefaultHttpSiteAdministrator(site,site.getConfig());
      }

      if (site.getName().endsWith(".xml"))
      {
        // The base name is the text between the last '/' and the last '.', so
        // "./conf/shop-web-site.xml" gives "shop-web-site".
        String friendlyName = site.getName().substring(site.getName().lastIndexOf(47)+1,site.getName().lastIndexOf(46));
        
        if (name.equals(friendlyName)) {
          return new DefaultHttpSiteAdministrator(site,site.getConfig());
        }
        
        /*
         * map the name to a local file path through the URL class
         * before comparing canonical paths
         */
        try {
          // A name that is not a URL throws MalformedURLException, an IOException, which the empty
          // catch swallows so the loop goes on to the next site.
          URL url = new URL(name);
          File file = new File(url.getFile());
          String path = file.getCanonicalFile().toURL().toString();
          if (site.getName().equals(path)) {
            return new DefaultHttpSiteAdministrator(site,site.getConfig());
          }
        } catch (IOException e) {}
      }
    }

    return null;
  }

  public HttpSiteAdministrator createSite(String displayName, String hostName,
		  								  int port, String virtualHosts,
		  								  String p_szProvider, String p_szFactory, 
		  								  String p_szKSPath, String p_szKSPasswd, 
		  								  String p_szClientAuth, 
		  								  String defaultWebAppApplication,
		  								  String defaultWebAppName)
    throws IOException,
           InstantiationException
  {
    XMLHttpSiteConfig config = new XMLHttpSiteConfig((XMLServerConfig)server.getConfig(),
                                                     (XMLApplicationServerConfig)server.getApplicationServer().getConfig(),
                                                     (XMLApplicationServerConfig)server.getApplicationServer().getConfig());
    // The host name is resolved here, so an unknown host fails with UnknownHostException before
    // any file is written.
    config.setAddress(InetAddress.getByName(hostName));
    config.setDisplayName(displayName);
    config.setPort(port);
    
    // the optional SSL configuration
    if (p_szKSPath != null) {
      config.setSecure(true);
      SSLConfig l_sslCfg = new SSLConfig(p_szProvider, p_szFactory, p_szKSPath, p_szKSPasswd, p_szClientAuth);
      config.setSSLConfig(l_sslCfg);
    }
    
    config.setVirtualHosts(virtualHosts);
    
    // With no display name the file is named after the virtual hosts, or else after host and port,
    // so host "localhost" on port 8080 gives "localhost_8080-web-site.xml", resolved relative to
    // the server configuration URL.
    String filename = displayName;
    if (filename == null) {
      if (virtualHosts != null)
        filename = virtualHosts;
      else
        filename = hostName + "_" + port;
    }
    filename += "-web-site.xml";
    URL l_url = ConfigUtils.getURL(((XMLConfig)server.getConfig()).getURL(), filename);
    
    // the given web-app is the default web-app of the new site, bound at its root
    HttpApplicationReference defaultWebApp = new HttpApplicationReference(defaultWebAppApplication, defaultWebAppName);
    defaultWebApp.setDefault(true);
    defaultWebApp.setRoot("/");
    config.addApplication(defaultWebApp);
    try {
      config.setURL(l_url);
      config.store();
    } catch (InstantiationException ie) { throw ie; }

    // a site is named by the path of its file, as the sites read from server.xml are
    config.setName("./"+filename);
    ((XMLApplicationServerConfig)server.getApplicationServer().getConfig()).addHttpSite("./"+filename, config);
    // The site is written to its own file first and then recorded in the stored application server
    // configuration, so the new entry points to a file that already exists.
    server.getApplicationServer().getConfig().store();

    // The site list is rebuilt from the configuration, and the new site is found by configuration
    // equality; null if no rebuilt site matches.
    server.setSites();

    Iterator sites = server.getSites().iterator();

    while (sites.hasNext())
    {
      HttpSite site = (HttpSite)sites.next();

      if (site.getConfig().equals(config))
      {
        return new DefaultHttpSiteAdministrator(site,config);
      }
    }
    return null;
  }

  public List getWebAppInfos(ErrorHandler errorHandler) {
    Iterator iterator = server.getApplicationServer().getApplicationNames().iterator();

    // The list is flat, three entries per application: its name, its display name, and a list that
    // alternates module name and module display name, such as "shop", "Shop", ["web", "Web
    // Module"].
    List responses = new ArrayList();
    while (iterator.hasNext()) {
      Application application;
      try {
        application = server.getApplicationServer().getApplication(iterator.next().toString(), errorHandler);
      }
      catch (InstantiationException ie) {
        // Applications that fail to load or come back null are skipped entirely, adding none of
        // their three entries.
        continue;
      }
        if (application == null)
          continue;

        responses.add(application.getName());
        responses.add(((XMLServerConfig)application.getConfig()).getDisplayName());
        Iterator modules = application.getConfig().getWebApplications().iterator();
        List moduleInfo = new ArrayList();
        while (modules.hasNext()) {
          WebModule module = (WebModule)modules.next();
          moduleInfo.add(module.getName());

          try {
            HttpApplicationDescriptor descriptor = (HttpApplicationDescriptor)application.getHttpApplicationConfig(module.getName());
            moduleInfo.add(descriptor.getDisplayName());
          }
          catch (InstantiationException ie) {
            // fall back to the module name
            moduleInfo.add(module.getName());
          }
        }

        responses.add(moduleInfo);
    }

    return responses;
  }

  /**
   * Finds a site by port, after checking that the host name
   * is a local or wildcard address.
   * 
   * @param p_szHost host name
   * @param p_iPort  port number
   * @return the site or <code>null</code>
   * @throws RemoteException 
   * @throws UnknownHostException 
   * @throws InstantiationException 
   */
  public HttpSiteAdministrator getSiteByHP(String p_szHost, int p_iPort)
      throws UnknownHostException, RemoteException, InstantiationException {

    List l_l = getSites();
    InetAddress l_iaAll,
                l_iaInputAddress,
                l_iaLocalHost,
                l_iaLocalIP;
    
    l_iaAll               = InetAddress.getByName("0.0.0.0");
    l_iaInputAddress      = InetAddress.getByName(p_szHost);
    l_iaLocalHost         = InetAddress.getByName("127.0.0.1");
    l_iaLocalIP           = InetAddress.getLocalHost();
    
    if (!( l_iaInputAddress.equals(l_iaAll)                /* null address is wildcard */
        || l_iaInputAddress.equals(l_iaLocalHost) 
        || l_iaInputAddress.equals(l_iaLocalIP))) {
      
      throw new InstantiationException("Invalid host name.");
    }
    
    // Sites are matched by port alone, and the first one found wins; each site's configuration
    // info must hold an Integer under "port".
    for (int i = 0; i < l_l.size(); i++) {
      HttpSiteAdministrator l_hsa = (HttpSiteAdministrator)l_l.get(i);
      Map                   l_map = l_hsa.getConfigurationInfo();
      Integer               l_IPort;
      
      l_IPort = (Integer)l_map.get("port");
      
      if (l_IPort.intValue() == p_iPort)
        return l_hsa;
    }
    
    return null;
  }
}
