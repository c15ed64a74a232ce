/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.security.jazn.util.Env;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The settings of one JAZN user manager (provider, location of jazn-data.xml, default realm,
 * login-module flags). The server-wide settings come from the jazn.xml file named by the
 * system property CONFIG_PROPERTY: a root element whose attributes are the settings, e.g.
 * &lt;jazn provider="XML" location="./system-jazn-data.xml" default-realm="jazn.com"/&gt;.
 */
public class JAZNConfig
{
	/** System property naming the server-wide jazn.xml. */
	public static final String CONFIG_PROPERTY = "oracle.security.jazn.config";
	/** Property: the class implementing jmx.SecurityProviderCallbackIf for this configuration (default jmx.JAZNSecurityProvider). */
	public static final String SECURITY_PROVIDER_CLASS = "security.provider.class";

	private final Properties properties = new Properties();
	/** Directory that a relative location is resolved against. */
	private final File baseDir;

	public JAZNConfig(Properties settings, File baseDir)
	{
		if (settings != null)
			properties.putAll(settings);
		this.baseDir = baseDir;
	}

	/** Points CONFIG_PROPERTY at jazn.xml in the server's configuration directory, unless it is already set. */
	public static void setJAZNConfigSystemProperty(File configDir)
	{
		if (System.getProperty(CONFIG_PROPERTY) == null)
			System.setProperty(CONFIG_PROPERTY, new File(configDir, "jazn.xml").getAbsolutePath());
	}

	/**
	 * Sets the JACC defaults of the JVM: the policy configuration factory and role mapping factory
	 * of oracle.security.jacc.provider, where none is configured.
	 */
	public static void setSecurityProperties()
	{
		setDefault("javax.security.jacc.PolicyConfigurationFactory.provider",
			"oracle.security.jacc.provider.JACCPolicyConfigurationFactory");
		setDefault("oracle.security.jacc.provider.RoleMappingConfigurationFactory.provider",
			"oracle.security.jacc.provider.RoleMappingConfigurationFactoryImpl");
	}

	private static void setDefault(String name, String value)
	{
		if (System.getProperty(name) == null)
			System.setProperty(name, value);
	}

	/** The server-wide configuration, or null when CONFIG_PROPERTY names no readable file. */
	public static JAZNConfig getServerConfig() throws IOException
	{
		String path = System.getProperty(CONFIG_PROPERTY);
		if (path == null)
			return null;
		File f = new File(path);
		if (!f.isFile())
			return null;
		Properties p = new Properties();
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			NamedNodeMap attrs = root.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				Node a = attrs.item(i);
				p.setProperty(a.getNodeName(), a.getNodeValue());
			}
		}
		catch (Exception e)
		{
			IOException io = new IOException("Cannot read " + f + ": " + e.getMessage());
			io.initCause(e);
			throw io;
		}
		return new JAZNConfig(p, f.getAbsoluteFile().getParentFile());
	}

	public synchronized String getProperty(String name)
	{
		return properties.getProperty(name);
	}

	public synchronized void setProperty(String name, String value)
	{
		properties.setProperty(name, value);
	}

	public String getSecurityProviderClassName()
	{
		String name = getProperty(SECURITY_PROVIDER_CLASS);
		return name == null ? "oracle.security.jazn.jmx.JAZNSecurityProvider" : name;
	}

	public String getDefaultRealm()
	{
		return getProperty(Env.DEFAULT_REALM);
	}

	/** The jazn-data.xml file, or null when no location is set. */
	public File getDataFile()
	{
		String location = getProperty(Env.PROP_LOCATION);
		if (location == null)
			return null;
		File f = new File(location);
		if (!f.isAbsolute() && baseDir != null)
			f = new File(baseDir, location);
		return f;
	}
}
