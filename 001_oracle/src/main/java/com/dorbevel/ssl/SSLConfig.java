/*
 * Holds the SSL settings for a listening endpoint and turns them into either a server socket, made
 * by a factory class loaded by name, or a server-side SSLSocketFactory. The settings come from a
 * property table, a value holder, plain arguments or an ssl-config XML element. Every constructor
 * ends in init, which defaults the factory class, decodes the store passwords through
 * SecuritySensitive.global() and picks the key store type and provider. Decoding runs once,
 * guarded by m_hasDecoded, and the pre-decoding password forms are kept so writeXML can write the
 * settings back as they were read. Store streams come from in-memory key store bytes, from files
 * resolved against a base URL, or from the OC4J helper, and they are closed after each build.
 */
package com.dorbevel.ssl;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.StringUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.OC4JSSLSocketFactory;
import oracle.oc4j.security.SSLMessages;
import oracle.oc4j.security.SSLUtilValues;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *
 * This class encapsulates the SSL arguments for the TCP/IP layer .
 *
 */
public class SSLConfig implements XMLizable, SSLUtilValues
{

  /**
   * The class object is looked up by name and cached in s_sslConfigClass; that field is declared
   * further down without an initializer, so the value stored here during static initialization is
   * not reset.
   */
  private static Logger s_logger = TraceLogger.getLogger( ( SSLConfig.s_sslConfigClass == null ) ? ( SSLConfig.s_sslConfigClass = classForName( "com.dorbevel.ssl.SSLConfig" ) ) : SSLConfig.s_sslConfigClass );

	public static final String WALLET_FILE_EXT = ".p12";

	/**
	 * Factory class used when none is configured; because classForName never returns null, a
	 * missing class makes loading this class fail instead of leaving a null name.
	 */
	private static final String DEFAULT_FACTORY = ((SSLConfig.s_jsseServerSocketFactoryClass == null ) ? ( SSLConfig.s_jsseServerSocketFactoryClass = classForName( "com.dorbevel.ssl.JSSESSLServerSocketFactory" ) ) : SSLConfig.s_jsseServerSocketFactoryClass).getName();

  /**
   * Keys read by the Properties constructor; the two password entries may hold encoded text, which
   * init decodes.
   */
  public static final String KEYSTORE_LOC_PROP   = "ssl-config.keystore";
  public static final String KEYSTORE_PASS_PROP  = "ssl-config.keystore-password";
  public static final String TRUSTSTORE_LOC_PROP = "ssl-config.truststore";
  public static final String TRUSTSTORE_PASS_PROP= "ssl-config.truststore-password";

  /**
   * Provider and security property tables handed to the socket factory; they hold decoded values.
   */
  private final Properties m_properties  = new Properties();
  private final Properties m_securityProperties  = new Properties();

	/**
	 * Raw encoded values for entries marked for decoding, keyed like the two tables above, so
	 * writeXML can write the encoded form back.
	 */
	private final Properties m_obfuscatedProperties = new Properties();
	private final Properties m_obfuscatedSecurityProperties = new Properties();


	private String m_factoryName;
	private String m_provider;
 	private String m_keyStoreType;
	private String m_keyStorePath;
	private URL m_url;
	private String m_trustStorePath;
	private String m_keyStorePassword;
	/**
	 * Password text as given before decoding; set only when decoding ran on a non-null password.
	 */
	private String m_keyStorePassword_orig;
	private String m_trustStorePassword;
	private String m_trustStorePassword_orig;
	private boolean m_needClientAuth=false;
	private boolean m_wantClientAuth=false;
	private String[] m_cipherSuites;
	/**
	 * Set once the passwords have been decoded, so that they are never decoded twice.
	 */
	private boolean m_hasDecoded=false;
	/**
	 * Key store content set through setKeyStore; when non-null it is used in place of the file at
	 * m_keyStorePath.
	 */
	private byte[] m_keyStore;



	public SSLConfig()
	{
		// init fills in DEFAULT_FACTORY because no factory name is set.
		init();
	}

	public SSLConfig(URL url,Properties props)
	{
	  m_factoryName			  = props.getProperty("ssl-config.factory");
	  m_provider			  = props.getProperty("ssl-config.provider");
	  m_keyStorePassword  = props.getProperty(KEYSTORE_PASS_PROP);
	  m_keyStorePath			= props.getProperty(KEYSTORE_LOC_PROP);
	  m_trustStorePath		= props.getProperty(TRUSTSTORE_LOC_PROP);
	  m_trustStorePassword= props.getProperty(TRUSTSTORE_PASS_PROP);
	  // Only a case-insensitive "true" turns a flag on; null or any other text leaves it off.
	  m_needClientAuth    = "true".equalsIgnoreCase(props.getProperty("ssl-config.needs-client-auth"));
	  m_wantClientAuth    = "true".equalsIgnoreCase(props.getProperty("ssl-config.wants-client-auth"));
		// Base URL against which relative store paths are resolved in getStoreIn and
		// getRealKeyStorePath.
		m_url 									= url;
		init();
	}

	public SSLConfig(String provider, String factory, String keyStorePath, String keyStorePassword, String needClientAuth)
	{
		this(provider,factory, keyStorePath, keyStorePassword, needClientAuth, null);
	}

	public SSLConfig(String provider, String factory, String keyStorePath, String keyStorePassword, String needClientAuth, String[] cipherSuites)
	{
		m_provider = provider;
		m_factoryName = factory;
		m_keyStorePath = keyStorePath;
		m_keyStorePassword = keyStorePassword;
    m_needClientAuth = "true".equalsIgnoreCase(needClientAuth);
		m_cipherSuites = cipherSuites;
		init();
	}


	public SSLConfig(URL url, SSLUtilValues values)
	{
		// This source gives no want-client-auth or cipher-suite values, so those stay false and
		// null.
		m_factoryName			  = values.getSocketFactory();
		m_provider          = values.getProvider();
		m_keyStorePassword  = values.getKeyStorePassword();
		m_keyStorePath		  = values.getKeyStoreLocation();
		m_trustStorePath	  = values.getTrustStoreLocation();
		m_trustStorePassword= values.getTrustStorePassword();
		m_needClientAuth    = "true".equalsIgnoreCase(values.getNeedsClientAuth());
		m_url = url;
		init();
	}

	public SSLConfig(Node parent, URL url)
						 throws InstantiationException
	{

		// Attributes supply the first values; a child factory element found below replaces the
		// factory attribute.
		m_factoryName			  = XMLUtils.getNodeAttribute(parent, "factory");
		m_provider				  = XMLUtils.getNodeAttribute(parent, "provider");
		m_keyStorePassword	= XMLUtils.getNodeAttribute(parent, "keystore-password");
		m_keyStorePath			= XMLUtils.getNodeAttribute(parent, "keystore");
		m_trustStorePath		= XMLUtils.getNodeAttribute(parent, "truststore");
		m_trustStorePassword= XMLUtils.getNodeAttribute(parent, "truststore-password");
		m_needClientAuth    = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(parent, "needs-client-auth"));
		m_wantClientAuth    = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(parent, "wants-client-auth"));
		// Example: cipher-suites="A, B" becomes {"A","B"}.
		m_cipherSuites      = parse(XMLUtils.getNodeAttribute(parent, "cipher-suites"));
		m_url               = url;

		NodeList list = parent.getChildNodes();
		if (list != null)
		{
		// Child nodes with any other name, such as text or comment nodes, are ignored.
		for(int i=0; i<list.getLength(); i++)
		{
					Node node = list.item(i);
					String name = node.getNodeName();
					if( name.equals( "factory" ) )
							m_factoryName = XMLUtils.getStringValue( node );
					else
					if (name.equals("property"))
					{
					  String propName  = XMLUtils.getNodeAttribute(node, "name");
					  String raw = XMLUtils.getNodeAttribute(node, "value");
						boolean obfuscate = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "obfuscate"));
						String propValue = obfuscate? SecuritySensitive.global().decode(raw,raw) : raw;

					  // Entries without a name or value are dropped; a repeated name overwrites the earlier
					  // value.
					  if (propName != null && propValue != null)
					  {
					  	m_properties.setProperty(propName,propValue);
							if(obfuscate)
								m_obfuscatedProperties.setProperty(propName,raw);
     				}
					}
					else
					if( name.equals( "security-property" ) )
					{
					  String propName  = XMLUtils.getNodeAttribute(node, "name");
					  String raw = XMLUtils.getNodeAttribute(node, "value");
						boolean obfuscate = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "obfuscate"));
						// Same handling as for property entries, but into the security property
						// tables.
						String propValue = obfuscate? SecuritySensitive.global().decode(raw,raw) : raw;

					  if (propName != null && propValue != null)
					  {
					  	m_securityProperties.setProperty(propName,propValue);
							if(obfuscate)
								m_obfuscatedSecurityProperties.setProperty(propName,raw);
     				}
	 				}
		}
		}
		// init runs after the children, so the default factory applies only when neither the
		// attribute nor a factory element gave a name.
		init();

	}

	/**
	 * The key store type step comes last because it reads the store paths and provider set by the
	 * constructor.
	 */
	private void init()
	{
		establishFactoryName();
		establishSensitiveValues();
		establishKeyStoreTypeAndProviderNames();
	}

	/**
	 * Splits on commas and spaces, so "A, B" gives {"A","B"}; null, empty or delimiter-only input
	 * gives null, not an empty array.
	 */
	private static String[] parse(String commaDelimArr)
	{
		if (null == commaDelimArr) return null;
		final StringTokenizer t = new StringTokenizer(commaDelimArr,", ");
		if (t.countTokens() <= 0) return null;
		final String[] result = new String[t.countTokens()];
		int i=0;
		while (t.hasMoreTokens())
		{
			result[i] = t.nextToken();
			i++;
		}
		return result;
	}

	/**
	 * Concatenate the elements of the strings given
	 * @param arr given strings to concatenate
	 * @return a string whose elements are delimited by commas
	 */
	public static String concat(String[] arr)
	{
		// A comma goes before every element except the first, so {"a","b"} gives "a,b" and an
		// empty array gives ""; the array must not be null.
		final StringBuffer buff = new StringBuffer();
		for (int i=0; i<arr.length; i++)
		{
			if (buff.length()>0) buff.append(",");
			buff.append(arr[i]);
		}
		return buff.toString();
	}

	private void establishKeyStoreTypeAndProviderNames()
	{
		// Runs once per instance, since every branch below sets the type.
		if (null != m_keyStoreType) return;

		// Wallet-style stores get PKCS12 and the Oracle PKI provider when no provider is given.
		if (OC4JSSLSocketFactory.isWalletFileType(m_keyStorePath, m_trustStorePath))
		{
			m_keyStoreType = "PKCS12";
			if (null == m_provider)
				m_provider = "oracle.security.pki.OraclePKIProvider";
			try
			{
				// The configured name is replaced by the name the created provider reports; if
				// creation fails, the error is only logged and the configured name stays.
				m_provider = OC4JSSLSocketFactory.createSecurityProvider(m_provider).getName();
			}
			catch (IOException ioex)
			{
			  getTraceLogger().throwing(getClass().getName(),"establishKeyStoreTypeAndProviderNames",ioex);
			}
		}
		else
		{
			// Otherwise the JVM default type, taken from the keystore.type security property, is
			// used and the provider is left as configured.
			m_keyStoreType = KeyStore.getDefaultType();
		}
	}

	boolean hasDecoded()
	{
		return m_hasDecoded;
	}

	/**
	 * Called before any store is opened: fails when decoding has not run and no global
	 * SecuritySensitive exists yet; otherwise it performs a decode that init skipped because the
	 * global was missing at construction.
	 */
	void verifyCanEstablishSensitiveValues() throws IOException
	{
		if (! hasDecoded() && null == SecuritySensitive.global())
			throw new IOException("invalid state");
		if (! hasDecoded())
			establishSensitiveValues();
	}

	/**
	 * Synchronized so concurrent callers decode only once; the original forms are saved before the
	 * fields are overwritten.
	 */
	private synchronized void establishSensitiveValues()
	{
		if (! hasDecoded() && null != SecuritySensitive.global())
		{
			if (null != m_keyStorePassword)
			{
				m_keyStorePassword_orig = m_keyStorePassword;
				m_keyStorePassword = SecuritySensitive.global().decode(m_keyStorePassword,m_keyStorePassword);
			}
			if (null != m_trustStorePassword)
			{
				m_trustStorePassword_orig = m_trustStorePassword;
				m_trustStorePassword = SecuritySensitive.global().decode(m_trustStorePassword,m_trustStorePassword);
			}
			m_hasDecoded=true;
		}
	}

	private void establishFactoryName()
	{
	  // Both null and an empty string fall back to DEFAULT_FACTORY.
	  if(m_factoryName == null || m_factoryName.length() == 0)
			m_factoryName = DEFAULT_FACTORY;
	}

   public static Logger getTraceLogger()
   {
       return s_logger;
   }

	/**
	 * Writes an attribute only for values that are set; each password is written in its
	 * pre-decoding form when one was kept, so encoded passwords stay encoded when the config is
	 * written back.
	 */
	public void writeXML(PrintWriter out, String indention)
	{

		out.print(indention+"<ssl-config");
		if(m_factoryName != null)
			out.print(" factory=\"" + encode(m_factoryName) +"\"");
		if(m_provider != null)
			out.print(" provider=\"" + encode(m_provider) +"\"");
		if(m_keyStorePath != null)
			out.print(" keystore=\"" + encode(m_keyStorePath) +"\"");
		if ((m_keyStorePassword != null)||(m_keyStorePassword_orig != null))
			out.print(" keystore-password=\"" + encode((null==m_keyStorePassword_orig)? m_keyStorePassword : m_keyStorePassword_orig) +"\"");
		if(m_trustStorePath != null)
			out.print(" truststore=\"" + encode(m_trustStorePath) +"\"");
		if((m_trustStorePassword != null)||(m_trustStorePassword_orig != null))
			out.print(" truststore-password=\"" + encode((null==m_trustStorePassword_orig)? m_trustStorePassword : m_trustStorePassword_orig) +"\"");
		// Flags are written only when true, which matches the constructors treating a missing flag
		// as false.
		if (m_needClientAuth)
			out.print(" needs-client-auth=\"true\"");
		if (m_wantClientAuth)
			out.print(" wants-client-auth=\"true\"");
		if (null!=m_cipherSuites && m_cipherSuites.length>0)
			out.print(" cipher-suites=\""+encode(concat(m_cipherSuites))+"\"");

    // With no child entries the element closes itself.
    if(m_properties.isEmpty() && m_securityProperties.isEmpty())
    {
			out.println("/>");
			return;
		}

    out.println(">");


		writeProperties(out,indention,"property", m_properties, m_obfuscatedProperties);
		writeProperties(out,indention,"security-property", m_securityProperties, m_obfuscatedSecurityProperties);
		out.println(indention+"</ssl-config>");
	}

	protected static String encode(String val)
	{
		// Undoes escaping only for the arrow sequence: "a->b" is escaped to "a-&gt;b" and then
		// restored to "a->b".
		val = XMLUtils.encode(val);
		val = StringUtils.replace(val, "-&gt;", "->");
		return val;
	}

	private void writeProperties(PrintWriter out, String indention, String tag, Properties properties, Properties obfuscatedProperties)
	{
		for(Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();)
		{
	  	Map.Entry entry = (Map.Entry) iterator.next();
	  	String propName = (String) entry.getKey();

			String obfuscatedValue = obfuscatedProperties.getProperty(propName);
			String propValue = obfuscatedValue == null? properties.getProperty(propName) : obfuscatedValue;

	  	out.println(indention+"\t<"+tag+" name=\""	+ encode(propName) +
								  "\" value=\""+encode(propValue)+"\"");
	  	if (obfuscatedValue != null)
	  		out.print(" obfuscate=\"true\"");
			out.println("/>");
		}
	}

	/**
	 * Opens the key store, from in-memory bytes first and else from the file, then the trust
	 * store, and hands both to the private overload. Any failure, errors included, is wrapped in
	 * an IOException naming the factory class. Both streams are closed whether or not the socket
	 * was made; a failure to close is only logged.
	 */
	public ServerSocket createServerSocket(ClassLoader loader, InetAddress address, int port, int backlog)
					 throws IOException
	{
	  SSLMessages.logGetSecureSocket(address, port, backlog);
		InputStream keyStoreIn = (m_keyStore != null)? new ByteArrayInputStream(m_keyStore) : getStoreIn(m_keyStorePath);
		InputStream trustStoreIn = null;
		try
		{
		  trustStoreIn = getStoreIn(m_trustStorePath);
		  return createServerSocket(loader, address, port, backlog,keyStoreIn, trustStoreIn);
		}
		catch(Throwable t)
		{
			getTraceLogger().throwing(getClass().getName(),"createServerSocket",t);
			throw new IOException("Unable to intialize SSLConfig '"+getSocketFactory()+"': "+t.getMessage());
		}
		finally
		{
			try
			{
			if( keyStoreIn!=null )
				keyStoreIn.close();
			if( trustStoreIn!=null )
				trustStoreIn.close();
			}
			catch( IOException ioe )
			{
				getTraceLogger().log( Level.WARNING, "Failed to close keystore: {0}", ioe.getMessage() );
			}
		}
	}

	private InputStream getStoreIn(String fileName)
					throws IOException
	{
		// No path means no store; callers pass the null stream on to the factory or the OC4J
		// helpers.
		if (null==fileName) return null;
		if(null != m_url)
		{
		  // With a base URL the path is resolved against it and opened as a local file through the
		  // URL's file part; without one, the OC4J helper locates the store.
		  URL url = ConfigUtils.getURL(m_url, fileName);
		  SSLMessages.logReadingKeystore(url.toString());
		  return new FileInputStream(url.getFile());
		}

		return OC4JSSLSocketFactory.getStoreIn(fileName);
	}

	private ServerSocket createServerSocket(ClassLoader loader, InetAddress address, int port, int backlog, InputStream keyStoreIn, InputStream trustStoreIn)
					 throws IOException
	{
		// Passwords must be decoded before they reach the factory.
		verifyCanEstablishSensitiveValues();
	  try
	  {
      SSLServerSocketFactory factory = loadFactory( loader );

      // Trust store type is passed as null, and missing passwords become null arrays rather than
      // the default password used in createSSLSocketFactory.
      return factory.createServerSocket(port, backlog, address, m_provider,
        m_keyStoreType, null, m_securityProperties, m_properties, keyStoreIn, (null==m_keyStorePassword)? null : m_keyStorePassword.toCharArray(),
      	trustStoreIn, (null==m_trustStorePassword)? null : m_trustStorePassword.toCharArray(), m_needClientAuth, m_wantClientAuth, m_cipherSuites);
	  }
	  catch(ClassNotFoundException cnfe)
	  {
		  // Reflection failures keep only their message here; the public caller adds the factory
		  // name.
		  throw new IOException(cnfe.getMessage());
	  }
	  catch(IllegalAccessException iae)
	  {
		  throw new IOException(iae.getMessage());
	  }
	  catch(InstantiationException ie)
	  {
		  throw new IOException(ie.getMessage());
	  }
	}

	private SSLServerSocketFactory loadFactory( ClassLoader loader ) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		SSLServerSocketFactory factory;
		// Without a loader, Class.forName uses this class's loader; otherwise the class is loaded
		// and initialized through the given loader. It needs an accessible no-argument
		// constructor, and a class that does not implement the interface causes a
		// ClassCastException, which the public createServerSocket wraps.
		if( null == loader )
			factory =((SSLServerSocketFactory)(Class.forName(getSocketFactory()).newInstance()));
		else
  		factory =((SSLServerSocketFactory)(Class.forName(getSocketFactory(), true, loader).newInstance()));
  	return factory;
	}

	/**
	 * Returns the key store file path, resolved against the base URL when one is set and returned
	 * as configured otherwise; throws IOException when no path is set or resolution fails.
	 */
	public String getRealKeyStorePath()
					throws IOException
	{
		if(m_keyStorePath != null)
		{
		  if(null != m_url)
		  {
		  	URL url = null;
		  	try
		  	{
		      url = ConfigUtils.getURL(m_url, m_keyStorePath);
			  }
			  catch(MalformedURLException me)
			  {
				  IOException ioe = new IOException("SSL setup failure");
				  ioe.initCause(me);
				  throw ioe;
			  }
		    SSLMessages.logReadingKeystore(url.toString());
		    return url.getFile();
		  }
		  else
				return m_keyStorePath;
		}
		else
				throw new IOException("SSL setup failure: empty key store path");
	}


	public Properties getProperties()
	{
	  // Returns the live table, so the caller's changes reach later socket creation and writeXML.
	  return m_properties;
	}


	public void setKeyStorePath(String keyStorePath)
	{
	  // The key store type chosen in init is not recomputed for the new path.
	  m_keyStorePath = keyStorePath;
	}

	public void setFactoryName(String factoryName)
	{
	  // A null or empty name is stored as is; the default is applied only in init.
	  m_factoryName = factoryName;
	}

	public String getKeyStorePath()
	{
	  return (m_keyStorePath);
	}

	public String[] getCipherSuites()
	{
		return m_cipherSuites;
	}

	public String getStoreType()
	{
		return m_keyStoreType;
	}

	public String getKeyStoreLocation()
	{
		return m_keyStorePath;
	}

	public String getKeyStorePassword()
	{
		// Holds the decoded value once decoding has run.
		return m_keyStorePassword;
	}

	public String getTrustStoreLocation()
	{
		return m_trustStorePath;
	}

	public String getTrustStorePassword()
	{
		return m_trustStorePassword;
	}

	public String getNeedsClientAuth()
	{
		// Returns "true" or "false".
		return String.valueOf(m_needClientAuth);
	}

	public String getProvider()
	{
		return m_provider;
	}

	public String getSocketFactory()
	{
		return m_factoryName;
	}

	/**
	 * The socket factory that wraps accepted plain sockets into server-side SSL sockets, built
	 * from the key and trust stores of this config. Trust managers are only set up when client
	 * authentication is needed or wanted.
	 */
	public SSLSocketFactory createSSLSocketFactory()
					 throws IOException
	{
		// Decoding must be done before the passwords are turned into char arrays below.
		verifyCanEstablishSensitiveValues();
		InputStream keyStoreIn = (m_keyStore != null)? new ByteArrayInputStream(m_keyStore) : getStoreIn(m_keyStorePath);
		InputStream trustStoreIn = null;
		try
		{
			trustStoreIn = getStoreIn(m_trustStorePath);
			// A missing password falls back to the OC4J default password.
			char[] keyStorePassword = (null==m_keyStorePassword)? OC4JSSLSocketFactory.DEFAULT_PASSWORD : m_keyStorePassword.toCharArray();
			char[] trustStorePassword = (null==m_trustStorePassword)? OC4JSSLSocketFactory.DEFAULT_PASSWORD : m_trustStorePassword.toCharArray();

			KeyStore keyStore = OC4JSSLSocketFactory.getStore(m_keyStoreType, m_provider, keyStoreIn, keyStorePassword);
			KeyStore trustStore = OC4JSSLSocketFactory.getStore(m_keyStoreType, m_provider, trustStoreIn, trustStorePassword);
			// When getStore yields no trust store, the key store also serves as the trust store.
			if (trustStore == null)
				trustStore = keyStore;

			KeyManager[] keyManagers = OC4JSSLSocketFactory.getKeyManagers(keyStore, keyStorePassword, m_keyStoreType, m_provider, null);
			TrustManager[] trustManagers = (m_needClientAuth || m_wantClientAuth)?
				OC4JSSLSocketFactory.getTrustManagers(trustStore, trustStorePassword, m_keyStoreType, m_provider, null) : null;

			return OC4JSSLSocketFactory.getSSLContext(null, m_provider, keyManagers, trustManagers).getSocketFactory();
		}
		catch(IOException ioe)
		{
			// IOExceptions pass through unchanged; anything else is logged and wrapped, with its
			// cause kept.
			throw ioe;
		}
		catch(Exception e)
		{
			getTraceLogger().throwing(getClass().getName(),"createSSLSocketFactory",e);
			IOException ioe = new IOException("Unable to intialize SSLConfig: "+e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
		finally
		{
			try
			{
			if( keyStoreIn!=null )
				keyStoreIn.close();
			if( trustStoreIn!=null )
				trustStoreIn.close();
			}
			catch( IOException ioe )
			{
				getTraceLogger().log( Level.WARNING, "Failed to close keystore: {0}", ioe.getMessage() );
			}
		}
	}

	/**
	 * Replaces the provider properties with the given ones.
	 */
	public void setProperties(Properties properties)
	{
		// Guards against passing getProperties() back in, since clearing first would empty the
		// very table being copied.
		if (properties == m_properties)
			return;
		m_properties.clear();
		if (properties != null)
			m_properties.putAll(properties);
	}

	public String getFactoryName()
	{
		return m_factoryName;
	}

	/**
	 * The key store content set by setKeyStore, or else the content of the key store file; null
	 * when neither is there.
	 */
	public byte[] getKeyStore()
					throws IOException
	{
		// Bytes read from the file are not stored in m_keyStore, so each call reads the file
		// again.
		if (m_keyStore != null || m_keyStorePath == null)
			return m_keyStore;

		InputStream in = getStoreIn(m_keyStorePath);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Sets the key store content, used instead of the key store file.
	 */
	public void setKeyStore(byte[] keyStore)
	{
		// The array is stored without copying, so the caller's later changes show up in the next
		// socket creation.
		m_keyStore = keyStore;
	}

  /**
   * Filled on first use by the static initializers at the top of the class.
   */
  static private Class s_sslConfigClass;
  static private Class s_jsseServerSocketFactoryClass;
  
  /**
	 * @return not null
	 */
	static Class classForName( final String cname )
	{
		try
		{
      // A missing class becomes a NoClassDefFoundError with the original exception as its cause;
      // rethrow then throws it unchanged, so the method either returns a class or throws.
      try{ return Class.forName( cname ); }
      catch(final ClassNotFoundException cnfe){ throw new NoClassDefFoundError().initCause(cnfe); }
		}
		catch(final Throwable thr){ throw SSLConfig.<RuntimeException> rethrow(thr); }
	}
  /**
   * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown unchanged
   * without a throws clause; the RuntimeException return type only lets callers write throw
   * rethrow(...).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thr)throws T
  {
    throw (T)thr;
  }
}
