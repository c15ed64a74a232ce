package oracle.oc4j.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Client SSL sockets made from a set of SSL settings (key store, trust store, store type,
 * provider), one factory per connection id; plus the key store and SSL context helpers the
 * server socket factories use. Host names are verified as the JDK verifies them.
 */
public class OC4JSSLSocketFactory implements HostnameVerifier
{
  /**
   * The password used when none is configured: none, the store is read without an integrity
   * check.
   */
  public static final char[] DEFAULT_PASSWORD = null;

  public static final String DEFAULT_PROTOCOL = "TLS";

  private static final Map s_factories = new HashMap(); // connection id -> OC4JSSLSocketFactory

  private final SSLUtilValues m_values;
  private SocketFactory m_socketFactory;

  public OC4JSSLSocketFactory(SSLUtilValues values)
  {
    m_values = values;
  }

  /**
   * Makes the factory of the connection from the settings, replacing an earlier one.
   */
  public static OC4JSSLSocketFactory registerSSLUtilValues(String connID, SSLUtilValues values)
  {
    OC4JSSLSocketFactory factory = new OC4JSSLSocketFactory(values);
    synchronized (s_factories)
    {
      s_factories.put(connID, factory);
    }
    return factory;
  }

  /**
   * Forgets the factory of the connection.
   */
  public static void reset(String connID)
  {
    synchronized (s_factories)
    {
      s_factories.remove(connID);
    }
  }

  /**
   * The factory of SSL client sockets with the key and trust stores of the settings.
   */
  public synchronized SocketFactory getSocketFactory() throws IOException
  {
    if (m_socketFactory != null)
      return m_socketFactory;
    try
    {
      String storeType = m_values.getStoreType();
      String provider = m_values.getProvider();
      char[] keyPassword = toChars(m_values.getKeyStorePassword());
      char[] trustPassword = toChars(m_values.getTrustStorePassword());

      KeyStore keyStore = loadStore(storeType, provider, m_values.getKeyStoreLocation(), keyPassword);
      KeyStore trustStore = loadStore(storeType, provider, m_values.getTrustStoreLocation(), trustPassword);
      if (trustStore == null)
      {
        trustStore = keyStore;
        trustPassword = keyPassword;
      }

      KeyManager[] keyManagers = getKeyManagers(keyStore, keyPassword, storeType, provider, null);
      TrustManager[] trustManagers = getTrustManagers(trustStore, trustPassword, storeType, provider, null);
      m_socketFactory = getSSLContext(null, provider, keyManagers, trustManagers).getSocketFactory();
      return m_socketFactory;
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      IOException ioe = new IOException("Could not set up SSL: " + e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }

  public boolean verify(String hostname, SSLSession session)
  {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }

  private static KeyStore loadStore(String storeType, String provider, String location, char[] password)
    throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, IOException, CertificateException
  {
    InputStream in = getStoreIn(location);
    if (in == null)
      return null;
    try
    {
      return getStore(storeType, provider, in, password);
    }
    finally
    {
      in.close();
    }
  }

  private static char[] toChars(String password)
  {
    return password == null ? DEFAULT_PASSWORD : password.toCharArray();
  }

  /**
   * Whether the stores are wallets (PKCS#12 files, .p12).
   */
  public static boolean isWalletFileType(String keyStorePath, String trustStorePath)
  {
    return isWallet(keyStorePath) || isWallet(trustStorePath);
  }

  private static boolean isWallet(String path)
  {
    return path != null && path.toLowerCase().endsWith(".p12");
  }

  /**
   * The installed provider of the given class, installing it if needed.
   */
  public static Provider createSecurityProvider(String className) throws IOException
  {
    Provider[] installed = Security.getProviders();
    for (int i = 0; i < installed.length; i++)
      if (installed[i].getClass().getName().equals(className) || installed[i].getName().equals(className))
        return installed[i];
    try
    {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Class type = Class.forName(className, true, loader == null ? OC4JSSLSocketFactory.class.getClassLoader() : loader);
      Provider provider = (Provider) type.newInstance();
      Security.addProvider(provider);
      return provider;
    }
    catch (Exception e)
    {
      IOException ioe = new IOException("Security provider " + className + " not available: " + e);
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Opens the store file; null for no file name.
   */
  public static InputStream getStoreIn(String fileName) throws IOException
  {
    if (fileName == null || fileName.length() == 0)
      return null;
    SSLMessages.logReadingKeystore(fileName);
    return OC4JSecurity.newFileInputStream(new File(fileName), false);
  }

  /**
   * The key store of the type (the JVM's default type when null) read from the stream; null
   * for no stream.
   */
  public static KeyStore getStore(String storeType, String provider, InputStream in, char[] password)
    throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, IOException, CertificateException
  {
    if (in == null)
      return null;
    String type = storeType == null ? KeyStore.getDefaultType() : storeType;
    KeyStore store = provider == null ? KeyStore.getInstance(type) : KeyStore.getInstance(type, provider);
    store.load(in, password);
    return store;
  }

  public static KeyManager[] getKeyManagers(KeyStore keyStore, char[] password, String storeType,
                                            String provider, String algorithm)
    throws NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, KeyStoreException
  {
    if (keyStore == null)
      return null;
    String name = algorithm == null ? KeyManagerFactory.getDefaultAlgorithm() : algorithm;
    KeyManagerFactory factory = KeyManagerFactory.getInstance(name);
    factory.init(keyStore, password);
    return factory.getKeyManagers();
  }

  public static TrustManager[] getTrustManagers(KeyStore trustStore, char[] password, String storeType,
                                                String provider, String algorithm)
    throws NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException
  {
    if (trustStore == null)
      return null;
    String name = algorithm == null ? TrustManagerFactory.getDefaultAlgorithm() : algorithm;
    TrustManagerFactory factory = TrustManagerFactory.getInstance(name);
    factory.init(trustStore);
    return factory.getTrustManagers();
  }

  /**
   * An initialized SSL context of the protocol (TLS when null) from the provider (the default
   * one when null).
   */
  public static SSLContext getSSLContext(String protocol, String provider, KeyManager[] keyManagers,
                                         TrustManager[] trustManagers)
    throws NoSuchProviderException, NoSuchAlgorithmException, KeyManagementException
  {
    String name = protocol == null ? DEFAULT_PROTOCOL : protocol;
    SSLContext context;
    try
    {
      context = provider == null ? SSLContext.getInstance(name) : SSLContext.getInstance(name, provider);
    }
    catch (NoSuchAlgorithmException e)
    {
      // the provider of the key stores need not do SSL
      context = SSLContext.getInstance(name);
    }
    context.init(keyManagers, trustManagers, null);
    return context;
  }
}
