/*
 * Adapts a running HttpSite and its XML site configuration to the HttpSiteAdministrator interface,
 * so an administration client can rename, rebind, reconfigure, inspect, check or remove a site.
 * Most mutating methods edit the shared config object, save it with store(), and then either hand
 * it back with site.setConfig or rebuild the server's sites with setSites. Read methods wrap site
 * applications in DefaultHttpApplicationAdministrator objects or copy configuration values and hit
 * counters into plain maps. check() sends a GET to the site's own address and port, first
 * installing an SSL socket factory built from the site's keystore when the site is secure.
 */
package com.dorbevel.server.http.administration;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.HttpSiteConfig;
import com.dorbevel.server.http.XMLHttpSiteConfig;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.util.ObjectUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class DefaultHttpSiteAdministrator
        implements HttpSiteAdministrator
{
    /**
     * Most mutators edit this object, store it and pass it back through site.setConfig; setName
     * instead edits the object returned by site.getConfig().
     */
    XMLHttpSiteConfig config;
    HttpSite site;

    public DefaultHttpSiteAdministrator(HttpSite site, HttpSiteConfig config)
    {
        // Any HttpSiteConfig that is not an XMLHttpSiteConfig fails this cast with
        // ClassCastException; only site is null-checked.
        this.config = (XMLHttpSiteConfig) config;
        if (site == null)
            throw new NullPointerException("site was null");
        this.site = site;
    }

    public HttpApplicationAdministrator getDefaultApplication()
                        throws InstantiationException
    {
        if (site == null)
            throw new NullPointerException("site was null");
        HttpApplication application = site.getDefaultApplication();
        if (application == null)
            throw new NullPointerException("application was null");
        return new DefaultHttpApplicationAdministrator(application, application.getConfig());
    }

    public String getName()
    {
        // A null or empty display name falls back to the configured name.
        String name = config.getDisplayName();
        if ((name != null) && (!name.equals("")))
            return name;
        return config.getName();
    }

    public HttpApplicationAdministrator bindWebApp(String root,
                                                   String applicationName,
                                                   String webAppName)
            throws InstantiationException, IOException
    {
        // Normalises the root to one leading slash and no trailing slash: null or blank gives "/",
        // "app/" gives "/app", and "/" stays "/".
        String rootCtx = root;
        if ((root == null) || (root.trim().equals("")))
            rootCtx = "/";

        if (!rootCtx.startsWith("/")) rootCtx = "/" + rootCtx;
        if (!rootCtx.equals("/"))
        {
            if (rootCtx.endsWith("/")) rootCtx = rootCtx.substring(0,
                rootCtx.length() - 1);
        }

        HttpApplicationReference reference = new HttpApplicationReference(applicationName, webAppName);
        reference.setRoot(rootCtx);
        reference.setPreload();
        // The new binding is added, saved and reapplied to the site before the lookup below, which
        // searches by the normalised root.
        config.addApplication(reference);
        config.store();
        site.setConfig(config);
        return new DefaultHttpApplicationAdministrator(site.getApplication(
                new ByteString(rootCtx)), site.getApplication(new ByteString(rootCtx)).
                getConfig());
    }

    public void remove() throws InstantiationException, IOException
    {
        // Removes the site from the server config, saves the application server's configuration,
        // then setSites rebuilds the server's sites.
        site.getServer().getConfig().removeSite(config);
        site.getServer().getApplicationServer().getConfig().store();
        site.getServer().setSites();
    }

    public Map getApplications(ErrorHandler errorHandler)
            throws InstantiationException
    {
        // The map returned by the site is changed in place: each HttpApplication value is replaced
        // by an administrator, and values of any other type stay as they are.
        Map apps = site.getApplications(errorHandler);
        Iterator iterator = apps.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            try
            {
                    HttpApplication application = (HttpApplication) entry.getValue();
                    entry.setValue(new DefaultHttpApplicationAdministrator(
                            application, application.getConfig()));
            }
            catch(ClassCastException e) {}
        }
        return apps;
    }

    public Map getStatistics()
    {
        long time = System.currentTimeMillis();
        Map statistics;
        // Counters are read while holding the server's lock, so all values come from one snapshot.
        synchronized (site.getServer())
        {
            statistics = new HashMap();
            statistics.put("hits",
                           new Integer(site.hits + site.hitsLastHourPrevious +
                                       site.hitsLastHour + site.hitsLastMinute +
                                       site.hitsLastMinutePrevious));
            // Elapsed hours since the previous hourly clear; for example, 600 hits over 5,400,000
            // ms gives a ratio of 1.5 and a rate of 400.
            double hourRatio = (time - site.getServer().hitsLastHourClearedPrevious) /
                               3600000.0;
            statistics.put("hitsLastHour",
                           new Integer( (int) ( (site.hitsLastHour +
                                                 site.hitsLastHourPrevious +
                    site.hitsLastMinute + site.hitsLastMinutePrevious) / hourRatio)));
            // Same rate for minutes: 90 hits over 90,000 ms gives a ratio of 1.5 and reports 60.
            double minuteRatio = (time - site.getServer().hitsLastMinuteClearedPrevious) /
                                 60000.0;
            statistics.put("hitsLastMinute",
                           new Integer( (int) ( (site.hitsLastMinute +
                    site.hitsLastMinutePrevious) / minuteRatio)));
            statistics.put("startTime",
                           new Long(site.startTime));
            statistics.put("uptime",
                           new Long(time - site.startTime));
        }
        return statistics;
    }

    public void setName(String name) throws IOException
    {
        // Saves the site's live config but does not call setConfig, unlike the binding methods.
        site.getConfig().setDisplayName(name);
        site.getConfig().store();
    }

    public void removeBinding(String path) throws IOException, InstantiationException
    {
        config.removeApplication(path);
        config.store();
        site.setConfig(config);
    }

    public void removeApplicationBindings(String applicationName)
            throws IOException, InstantiationException
    {
      // Null names and names of zero or one character return early, so nothing is changed or
      // stored.
      if ((applicationName == null) || (applicationName.length() <= 1))
      {
        return;
      }
      // Removes every binding whose application name matches exactly, using the iterator so the
      // list can be edited while it is walked.
      Iterator iterator = config.getApplications().iterator();
      while (iterator.hasNext())
      {
        HttpApplicationReference application = (HttpApplicationReference)
            iterator.next();
        if (applicationName.equals(application.getApplicationName()))
        {
          iterator.remove();
        }
      }
      config.store();
      site.setConfig(config);
    }

    public Map getConfigurationInfo()
    {
        Map response = new HashMap();
        response.put("port", new Integer(config.getPort()));
        response.put("address", config.getAddress().getHostAddress());
        if (config.getHostNameHeaders() != null)
            response.put("hostNames", config.getHostNameHeaders());
        if (config.getDescription() != null)
            response.put("description", config.getDescription());
        response.put("secure", config.isSecure() ? Boolean.TRUE : Boolean.FALSE);

        return response;
    }

    public void setConfigurationInfo(Map info)
            throws UnknownHostException, IOException, InstantiationException
    {
        // The map must hold "port" and "address"; a missing value throws NullPointerException on
        // unboxing or equalsIgnoreCase.
        Integer port = (Integer)info.get("port");
        // updated means the config must be stored; connectorUpdated also rebuilds the server's
        // sites. Port, address, secure and SSL changes set both flags; description and island set
        // only the first.
        boolean updated = false;
        boolean connectorUpdated = false;
        if (port.intValue() != config.getPort())
        {
            config.setPort(port);
            updated = true;
            connectorUpdated = true;
        }
        String description = (String) info.get("description");
        // An empty description is stored as null.
        if ((description != null) && (description.equals("")))
            description = null;
        if (!ObjectUtils.equals(description, config.getDescription()))
        {
            config.setDescription(description);
            updated = true;
        }
        String addressString = (String)info.get("address");
        if (addressString.equalsIgnoreCase("[ALL]"))
            addressString = "0.0.0.0";
        InetAddress address = InetAddress.getByName(addressString);
        if (!address.equals(config.getAddress()))
        {
            config.setAddress(address);
            updated = true;
            connectorUpdated = true;
        }
        // Only Boolean.TRUE counts as secure; a missing key or any other value means not secure.
        if (Boolean.TRUE.equals(info.get("secure")) != config.isSecure())
        {
            config.setSecure(!config.isSecure());
            updated = true;
            connectorUpdated = true;
        }

        Integer clusterIsland = (Integer)info.get("clusterIsland");
        // A missing island is treated as -1.
        if (clusterIsland == null)
            clusterIsland = new Integer( -1);
        if (clusterIsland.intValue() != config.getIslandID())
        {
            updated = true;
            config.setIslandID(clusterIsland);
        }

		// SSL settings are read only when the site is secure after the toggle above.
		if(config.isSecure())
		{
			SSLConfig l_sslCfg = config.getSSLConfig();
			if(l_sslCfg != null)
			{
				String l_szOldValue = null;
				String l_szNewValue = null;

				l_szOldValue = l_sslCfg.getFactoryName();
				l_szNewValue = (String)info.get("factory");

				// Through the helper, a null new value never counts as a change, so keys left out
				// of the map keep their old SSL settings.
				if(!equals(l_szOldValue, l_szNewValue))
				{
					updated = true;
					connectorUpdated = true;
					l_sslCfg.setFactoryName(l_szNewValue);
				}

				l_szOldValue = l_sslCfg.getKeyStorePath();
				l_szNewValue = (String)info.get("keystore");

				if(!equals(l_szOldValue, l_szNewValue))
				{
					updated = true;
					connectorUpdated = true;
					l_sslCfg.setKeyStorePath(l_szNewValue);
					try
					{
						// A keystore that cannot be read aborts with InstantiationException;
						// fields changed above stay modified in memory but nothing is stored.
						l_sslCfg.setKeyStore(IOUtils.getContent(l_szNewValue));
					}
					catch(IOException ioex)
					{
						throw new InstantiationException("Failed to open keystore");
					}
				}

				Properties l_propOld = l_sslCfg.getProperties();

				l_szOldValue = (String)l_propOld.get("provider");
				l_szNewValue = (String)info.get("provider");

				if(!equals(l_szOldValue, l_szNewValue))
				{
					updated = true;
					connectorUpdated = true;
					l_propOld.put("provider", l_szNewValue);
				}

				l_szOldValue = (String)l_propOld.get("needs-client-auth");
				l_szNewValue = (String)info.get("needs-client-auth");

				if(!equals(l_szOldValue, l_szNewValue))
				{
					updated = true;
					connectorUpdated = true;
					l_propOld.put("needs-client-auth", l_szNewValue);
				}

				l_szOldValue = (String)l_propOld.get("keyStore.password");
				// The map key "storepass" is kept under the property "keyStore.password".
				l_szNewValue = (String)info.get("storepass");

				if(!equals(l_szOldValue, l_szNewValue))
				{
					updated = true;
					connectorUpdated = true;
					l_propOld.put("keyStore.password", l_szNewValue);
				}
				l_sslCfg.setProperties(l_propOld);
			}
			else // SSL information missing, reconstructing
			{
				// With no existing SSL config, one is built entirely from the map values, nulls
				// included.
				l_sslCfg = new SSLConfig((String)info.get("provider"),
											 (String)info.get("factory"),
											 (String)info.get("keystore"),
											 (String)info.get("storepass"),
											 (String)info.get("needs-client-auth"));
				updated = true;
				connectorUpdated = true;
			}
			config.setSSLConfig(l_sslCfg);
		}
        // The config is saved before setSites rebuilds the sites.
        if (updated)
            config.store();
        if (connectorUpdated)
            site.getServer().setSites();
    }

	/*
		Returns true if connection is ok
	*/
    public boolean check()
    {
        // Returns true only for HTTP 200; any exception, including a failure while installing SSL
        // material, gives false, and the connection is always disconnected in finally.
        URL l_url = null;
		String l_szProt = "http";
		HttpURLConnection l_huc = null;

		try
        {
			if(	config.isSecure() )
			{
				// For secure sites, a process-wide default socket factory is installed before
				// connecting.
				addKeyStoreCertificates();
				l_szProt = "https";
			}

			// Targets the root path "/" on the host name of the configured address and the
			// configured port.
			l_url = new URL(l_szProt, config.getAddress().getHostName(),
									   config.getPort(),
									   "/");
			l_huc = (HttpURLConnection)l_url.openConnection();
			l_huc.setDoInput(true);
			l_huc.setDoOutput(true);
			l_huc.setRequestMethod("GET");
			int l_iHttpCode = l_huc.getResponseCode();
			if(l_iHttpCode != HttpURLConnection.HTTP_OK)
				return false;
        }
        catch (Exception ex)
        {
			return false;
        }
		finally
		{
			if(l_huc != null)
				l_huc.disconnect();
		}
		return true;
    }

	/*
		Check strings for equality. Both can be null.
	*/
	private boolean equals(String p_szOldValue, String p_szNewValue)
	{
		// Case-sensitive; false only when the new value is non-null and differs. Example: ("a",
		// null) and ("a", "a") are equal, (null, "a") and ("A", "a") are not.
		if(	(p_szOldValue == null && p_szNewValue != null) ||
			(p_szOldValue != null && p_szNewValue != null &&
			 !p_szOldValue.equals(p_szNewValue))
			)
			return false;
		else
			return true;
	}

	/*
		Grants certificates from keystore.
	*/
	private void addKeyStoreCertificates() throws Exception
	{
		// Builds an SSLContext from the keystore bytes held in SSLConfig and makes its socket
		// factory the default for every HttpsURLConnection in the JVM.
		SSLConfig l_sslCfg = config.getSSLConfig();
		Properties l_prop = null;

		if(l_sslCfg != null)
		{
			l_prop = l_sslCfg.getProperties();
			// A "provider" property names a Provider class created by reflection; without it the
			// built-in JSSE provider is used. Security.addProvider has no effect for a provider
			// name already registered.
			String l_szProdName = l_prop.getProperty("provider");
			Provider l_prod = null;
			if(l_szProdName != null)
			{
				l_prod = (Provider)Class.forName(l_szProdName).newInstance();
			}
			else
			{
				l_prod = new com.sun.net.ssl.internal.ssl.Provider();
			}

			Security.addProvider(l_prod);
			System.setProperty("java.protocol.handler.pkgs",
					"com.sun.net.ssl.internal.www.protocol");

			// Defaults apply when properties are absent: protocol TLS, algorithm SunX509, store
			// type JKS.
			String l_szProt  = l_prop.getProperty("protocol", "TLS");
			String l_szAlg   = l_prop.getProperty("algorithm",
												  "SunX509");
			String l_szKSType = l_prop.getProperty("keyStore.type", "JKS");
			// A missing password or empty keystore throws IOException, which check() turns into
			// false.
			String l_szKSPasswd = l_sslCfg.getKeyStorePassword();
			if(l_szKSPasswd == null)
				throw new IOException("keyStore.password not set");
			byte[] l_aKeyStore = l_sslCfg.getKeyStore();
			if(l_aKeyStore == null || l_aKeyStore.length == 0)
				throw new IOException("keyStore is empty");
			SSLContext l_sslCtx = SSLContext.getInstance(l_szProt);
			KeyManagerFactory l_kmf = KeyManagerFactory.getInstance(l_szAlg);
			TrustManagerFactory l_tmf = TrustManagerFactory.getInstance(
																l_szAlg,
																l_prod);
			KeyStore l_ks = KeyStore.getInstance(l_szKSType);

			char[] l_aPhrase = l_szKSPasswd.toCharArray();

			// The same password opens the store and its keys, and the same store supplies both key
			// and trust material, so certificates in the site's keystore are trusted.
			l_ks.load(new ByteArrayInputStream(l_aKeyStore), l_aPhrase);
			l_kmf.init(l_ks, l_aPhrase);
			l_tmf.init(l_ks);
			l_sslCtx.init(l_kmf.getKeyManagers(), l_tmf.getTrustManagers(),
						  new SecureRandom());

			SSLSocketFactory l_sslSF = l_sslCtx.getSocketFactory();
			HttpsURLConnection.setDefaultSSLSocketFactory(l_sslSF);
		}
		else
		{
			throw new Exception("SSLConfig information missing.");
		}
	}

}
