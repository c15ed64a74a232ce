/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.oc4j;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import com.dorbevel.security.AbstractUserManager;
import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.server.http.HttpAuthenticator;

import oracle.security.jazn.JAZNConfig;
import oracle.security.jazn.JAZNWebAppConfig;
import oracle.security.jazn.spi.xml.XMLJAZNProvider;
import oracle.security.jazn.spi.xml.XMLRealm;
import oracle.security.jazn.spi.xml.XMLRealmRole;
import oracle.security.jazn.spi.xml.XMLRealmUser;
import oracle.security.jazn.util.Env;

/**
 * The user manager over a jazn-data.xml file. Settings (see Env): provider (XML), location
 * (relative to "deployment.url" when given), default-realm, admin-role. Settings not given are
 * taken from the server-wide jazn.xml (JAZNConfig.getServerConfig). A user name is "realm/user"
 * or a name in the default realm; names not found here are looked up in the parent manager.
 */
public class JAZNUserManager extends AbstractUserManager
{
	/** Setting: the role whose first member is the administrator. */
	public static final String ADMIN_ROLE = "admin-role";
	private static final String DEFAULT_ADMIN_ROLE = "oc4j-administrators";

	private static final ThreadLocal threadSubject = new ThreadLocal();

	private JAZNConfig config;
	private XMLJAZNProvider provider;

	public JAZNUserManager()
	{
	}

	public void init(Properties settings) throws InstantiationException
	{
		try
		{
			File base = null;
			String deployment = settings.getProperty("deployment.url");
			if (deployment != null)
			{
				File f = new File(new URL(deployment).getFile());
				base = f.isDirectory() ? f : f.getParentFile();
			}
			Properties all = new Properties();
			JAZNConfig server = JAZNConfig.getServerConfig();
			if (settings.getProperty(Env.PROP_LOCATION) == null && server != null)
			{
				all.setProperty(Env.PROVIDER_TYPE, nvl(server.getProperty(Env.PROVIDER_TYPE), Env.PROVIDER_TYPE_XML));
				if (server.getDataFile() != null)
					all.setProperty(Env.PROP_LOCATION, server.getDataFile().getPath());
				if (server.getDefaultRealm() != null)
					all.setProperty(Env.DEFAULT_REALM, server.getDefaultRealm());
			}
			all.putAll(settings);
			config = new JAZNConfig(all, base);
			String type = config.getProperty(Env.PROVIDER_TYPE);
			if (type != null && !Env.PROVIDER_TYPE_XML.equalsIgnoreCase(type))
				throw new InstantiationException("JAZN provider '" + type + "' is not available; only " + Env.PROVIDER_TYPE_XML);
			File data = config.getDataFile();
			if (data == null)
				throw new InstantiationException("No jazn-data.xml location configured (property " + Env.PROP_LOCATION + ")");
			provider = XMLJAZNProvider.getProvider(data);
		}
		catch (IOException e)
		{
			throw new InstantiationException("Error reading JAZN configuration: " + e.getMessage());
		}
	}

	private static String nvl(String a, String b)
	{
		return a == null ? b : a;
	}

	public JAZNConfig getJAZNConfig()
	{
		return config;
	}

	/** The default realm: the configured one, or else the first of the file (created when there is none). */
	public XMLRealm getDefaultRealm()
	{
		String name = config.getDefaultRealm();
		if (name != null)
			return provider.createRealm(name);
		if (!provider.getRealms().isEmpty())
			return (XMLRealm) provider.getRealms().get(0);
		return provider.createRealm("jazn.com");
	}

	/** The realm user for "realm/user" or for a name in the default realm, or null. */
	private XMLRealmUser findRealmUser(String name)
	{
		int slash = name.indexOf('/');
		if (slash > 0)
		{
			XMLRealm realm = provider.getRealm(name.substring(0, slash));
			if (realm != null)
				return realm.getUser(name.substring(slash + 1));
		}
		return getDefaultRealm().getUser(name);
	}

	public User getUser(String name)
	{
		if (name == null)
			return null;
		XMLRealmUser u = findRealmUser(name);
		if (u != null)
			return new JAZNUserAdaptor(u, provider);
		return parent == null ? null : parent.getUser(name);
	}

	/** The user that a front-end web server has already authenticated for the request. */
	public User getUser(HttpServletRequest request, String name)
	{
		return getUser(name);
	}

	public Group getGroup(String name)
	{
		if (name == null)
			return null;
		XMLRealmRole r = null;
		int slash = name.indexOf('/');
		if (slash > 0 && provider.getRealm(name.substring(0, slash)) != null)
			r = provider.getRealm(name.substring(0, slash)).getRole(name.substring(slash + 1));
		if (r == null)
			r = getDefaultRealm().getRole(name);
		if (r != null)
			return new JAZNGroupAdaptor(r, provider);
		return parent == null ? null : parent.getGroup(name);
	}

	/** Adds a user to the default realm; call store() to write it to jazn-data.xml. */
	public User createUser(String name, String password)
	{
		if (getUser(name) != null)
			throw new IllegalArgumentException("User '" + name + "' already exists");
		XMLRealmUser u = getDefaultRealm().createUser(name);
		u.setPassword(password);
		return new JAZNUserAdaptor(u, provider);
	}

	public boolean remove(User user)
	{
		if (!(user instanceof JAZNUserAdaptor))
			return false;
		XMLRealmUser u = ((JAZNUserAdaptor) user).getRealmUser();
		return ((XMLRealm) u.getRealm()).removeUser(u.getName());
	}

	/** The parent's anonymous user, or else a user of the default realm that is not stored and cannot log in. */
	public synchronized User getAnonymousUser()
	{
		if (anonymousUser == null)
		{
			if (parent != null)
				anonymousUser = parent.getAnonymousUser();
			else
				anonymousUser = new JAZNUserAdaptor(getDefaultRealm().transientUser("anonymous"), provider);
		}
		return anonymousUser;
	}

	/** The first user of the default realm granted the admin role (setting admin-role, default oc4j-administrators). */
	public User getAdminUser()
	{
		XMLRealm realm = getDefaultRealm();
		XMLRealmRole adminRole = realm.getRole(nvl(config.getProperty(ADMIN_ROLE), DEFAULT_ADMIN_ROLE));
		if (adminRole == null)
			return null;
		for (Iterator i = realm.getUsers().iterator(); i.hasNext();)
		{
			XMLRealmUser u = (XMLRealmUser) i.next();
			if (realm.getRoleManager().getGrantedRoles(u, false).contains(adminRole))
				return new JAZNUserAdaptor(u, provider);
		}
		return null;
	}

	/** Writes the users and roles back to jazn-data.xml. */
	public void store() throws IOException
	{
		provider.store();
	}

	/** Adds a role to the default realm; call store() to write it to jazn-data.xml. */
	public Group createGroup(String name)
	{
		XMLRealm realm = getDefaultRealm();
		if (realm.getRole(name) != null)
			throw new IllegalArgumentException("Group '" + name + "' already exists");
		return new JAZNGroupAdaptor(realm.createRole(name), provider);
	}

	public boolean remove(Group group)
	{
		if (!(group instanceof JAZNGroupAdaptor))
			return false;
		XMLRealmRole r = ((JAZNGroupAdaptor) group).getRole();
		return r.getXMLRealm().removeRole(r.getShortName());
	}

	/** The users of the default realm from index start up to (not including) end. */
	public List getUsers(int start, int end)
	{
		List users = getDefaultRealm().getUsers();
		List result = new ArrayList();
		for (int i = Math.max(0, start); i < Math.min(end, users.size()); i++)
			result.add(new JAZNUserAdaptor((XMLRealmUser) users.get(i), provider));
		return result;
	}

	/** The roles of the default realm from index start up to (not including) end. */
	public List getGroups(int start, int end)
	{
		List roles = getDefaultRealm().getRoles();
		List result = new ArrayList();
		for (int i = Math.max(0, start); i < Math.min(end, roles.size()); i++)
			result.add(new JAZNGroupAdaptor((XMLRealmRole) roles.get(i), provider));
		return result;
	}

	public int getUserCount()
	{
		return getDefaultRealm().getUsers().size();
	}

	public int getGroupCount()
	{
		return getDefaultRealm().getRoles().size();
	}

	/** The security filter of a web application; see JAZNFilter. */
	public Filter getFilter(JAZNWebAppConfig webConfig)
	{
		return new JAZNFilter(this, webConfig);
	}

	/**
	 * The authenticator for auth-method SSO of the jazn-web-app settings; null for every other
	 * method, which the server's own authenticators handle against this manager's users.
	 */
	public HttpAuthenticator getHttpAuthenticator(JAZNWebAppConfig webConfig, int authMethod)
	{
		if (webConfig != null && "SSO".equalsIgnoreCase(webConfig.getAuthMethod()))
			return new WebSSOAuthenticator();
		return null;
	}

	/** Forgets the subject that the JAZN filter set for the calling thread. */
	public static void resetThreadLocalState()
	{
		threadSubject.remove();
	}

	static Subject setThreadSubject(Subject subject)
	{
		Subject previous = (Subject) threadSubject.get();
		if (subject == null)
			threadSubject.remove();
		else
			threadSubject.set(subject);
		return previous;
	}
}
