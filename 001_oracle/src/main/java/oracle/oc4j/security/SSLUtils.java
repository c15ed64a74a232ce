/*
 * Resolves SSL settings (keystore and truststore locations and passwords, client-auth flag,
 * provider, socket factory, store type) into a Values property set. getValues reads an optional
 * properties file, by default the ejb_sec.properties location found and cached by
 * getDefaultPropertiesFileLocation. It then fills each hierarchical key from, in order, an entry
 * already in Values, the override provider, the plain key, the category-qualified key and the
 * prefix-only key. Provider, socket factory and store type are taken from the plain key only, with
 * the override as fallback. getOverrides supplies the override provider, SSLUtilsForJSSE, except
 * for "rmi" when overriding is disallowed.
 */
package oracle.oc4j.security;

import com.dorbevel.util.OC4JRuntimeProperties;
import com.dorbevel.util.RMIProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class SSLUtils implements SSLUtilValues
{
  /**
   * Resolves the message bundle class once through classForName and caches it in
   * securityMessageBundleClass; a missing class surfaces as NoClassDefFoundError during static
   * initialization.
   */
  static private Logger        s_customerFacingLogger =
    CustomerLogger.getLogger(
      "oracle.j2ee.security.oc4j",
      (SSLUtils.securityMessageBundleClass == null ? (securityMessageBundleClass = classForName("oracle.j2ee.security.SecurityMessageBundle")) : SSLUtils.securityMessageBundleClass)
        .getName()
      );
    
  public static final String   DEFAULT_SECURE_PROPERTIES_FILE_LOCATION
                                                                      = "ejb_sec.properties";

  public static final String   DEFAULT_PROP_PREFIX_TAG                = "oc4j";

  public static final String   KEYSTORE_LOC_PROP                      = "keyStoreLoc";

  public static final String   KEYSTORE_PASS_PROP                     = "keyStorePass";

  public static final String   TRUSTSTORE_LOC_PROP                    = "trustStoreLoc";

  public static final String   TRUSTSTORE_PASS_PROP                   = "trustStorePass";

  public static final String   NEEDS_CLIENT_AUTH_PROP                 = "enable.clientauth";

  public static final String   SSL_PROVIDER_PROP                      = "ssl.provider";

  public static final String   SOCKET_FACTORY_PROP                    = "ssl.socket.factory";

  public static final String   STORE_TYPE_PROP                        = "ssl.storeType";

  /**
   * The eight unqualified keys used both as Values entries and as the suffix of prefixed file
   * entries.
   */
  public static final String[] ALL_PROPS                              =
  { 
    KEYSTORE_LOC_PROP,
    KEYSTORE_PASS_PROP,
    TRUSTSTORE_LOC_PROP,
    TRUSTSTORE_PASS_PROP,
    NEEDS_CLIENT_AUTH_PROP,
    SSL_PROVIDER_PROP,
    SOCKET_FACTORY_PROP,
    STORE_TYPE_PROP
  };

  /**
   * Set only after a search actually finds the file, and then holds its absolute path; a failed
   * search leaves it null so the next call searches again.
   */
  private static String        m_cachedEjbSecFileLocation             = null;

  private static final String  CONFIG_DIR_NAME                        = "config";

  /**
   * Clears the cached location so the next getDefaultPropertiesFileLocation call repeats the file
   * search from the current runtime properties.
   */
  public static void reset()
  {
    m_cachedEjbSecFileLocation = null;
  }

  /**
   * Properties keyed by the unqualified property names; it also implements SSLUtilValues, so a
   * resolved set can be copied or passed back in as an override provider.
   */
  public static class Values extends Properties implements SSLUtilValues
  {
    /**
     * Only the four store settings count; a set holding only client auth, provider, socket factory
     * or store type still reports false.
     */
    public boolean isSpecified()
    {
      return null != getKeyStoreLocation()
          || null != getKeyStorePassword()
          || null != getTrustStoreLocation()
          || null != getTrustStorePassword();
    }

    public String getKeyStoreLocation()
    {
      return getProperty(KEYSTORE_LOC_PROP);
    }

    public String getKeyStorePassword()
    {
      return getProperty(KEYSTORE_PASS_PROP);
    }

    public String getTrustStoreLocation()
    {
      return getProperty(TRUSTSTORE_LOC_PROP);
    }

    public String getTrustStorePassword()
    {
      return getProperty(TRUSTSTORE_PASS_PROP);
    }

    public String getNeedsClientAuth()
    {
      return getProperty(NEEDS_CLIENT_AUTH_PROP);
    }

    public String getProvider()
    {
      return getProperty(SSL_PROVIDER_PROP);
    }

    public String getSocketFactory()
    {
      return getProperty(SOCKET_FACTORY_PROP);
    }

    public String getStoreType()
    {
      return getProperty(STORE_TYPE_PROP);
    }

    public Values()
    {
    }

    /**
     * A null source leaves the set empty; null getters on the source simply leave that key absent.
     */
    public Values(SSLUtilValues another)
    {
      if (null != another)
      {
        putProperty(KEYSTORE_LOC_PROP, another.getKeyStoreLocation());
        putProperty(KEYSTORE_PASS_PROP, another.getKeyStorePassword());
        putProperty(TRUSTSTORE_LOC_PROP, another.getTrustStoreLocation());
        putProperty(TRUSTSTORE_PASS_PROP, another.getTrustStorePassword());
        putProperty(NEEDS_CLIENT_AUTH_PROP, another.getNeedsClientAuth());
        putProperty(SSL_PROVIDER_PROP, another.getProvider());
        putProperty(SOCKET_FACTORY_PROP, another.getSocketFactory());
        putProperty(STORE_TYPE_PROP, another.getStoreType());
      }
    }

    /**
     * Removes on null because Properties is a Hashtable and rejects null values, so
     * setProperty(name, null) would throw NullPointerException.
     */
    void putProperty(String name, String value)
    {
      if (null == value)
        remove(name);
      else
        setProperty(name, value);
    }
  }

  /**
   * With considerEjbSecProperties false the file location is null, which yields empty file
   * properties rather than the default file, so only the overrides feed the result.
   */
  public static Values getDefaultValues(final String propCategory, final boolean considerEjbSecProperties) throws IOException
  {
    return getValues(
      null,
      considerEjbSecProperties ? getDefaultPropertiesFileLocation() : null,
      DEFAULT_PROP_PREFIX_TAG,
      propCategory,
      getOverrides(propCategory)
    );
  }

  public static Values getDefaultValues(final String propCategory) throws IOException
  {
    return getValues(null, getDefaultPropertiesFileLocation(), DEFAULT_PROP_PREFIX_TAG, propCategory, getOverrides(propCategory));
  }

  /**
   * No category, so only plain and "oc4j."-prefixed keys are consulted; getOverrides(null) always
   * returns an SSLUtilsForJSSE provider.
   */
  public static Values getDefaultValues() throws IOException
  {
    return getDefaultValues(null, true);
  }

  /**
   * Loads the properties file, if there is one, and resolves the values from it.
   */
  public static Values getValues(
    Values values,
    String fileLocation,
    String propPrefix,
    String propCategory,
    SSLUtilValues overrideValueProvider
    ) throws IOException
  {
    // A null location or a missing file leaves these empty, which is not an error; an IOException
    // from load propagates after the stream is closed.
    Properties fileProps = new Properties();

    if (null != fileLocation)
    {
      File file = new File(fileLocation);

      if (file.exists())
      {
        FileInputStream fis = new FileInputStream(file);

        try
        {
          fileProps.load(fis);
        }
        finally
        {
          fis.close();
        }
      }
    }

    return getValues(values, fileProps, propPrefix, propCategory, overrideValueProvider);
  }

  /**
   * Values already set are kept.  Otherwise override values win over props; category specific props are
   * looked at before the global ones.
   */
  public static Values getValues(
    Values values,
    Hashtable props,
    String propPrefix,
    String propCategory,
    SSLUtilValues overrideValueProvider
    ) throws IOException
  {
    // Null props means read the default file; the String overload always passes a non-null
    // Properties back, so this cannot recurse again.
    if (null == props)
    {
      return getValues(values, getDefaultPropertiesFileLocation(), propPrefix, propCategory, overrideValueProvider);
    }

    if (null == values)
      values = new Values();

    // With the default prefix, category "rmi" gives the bases "oc4j.rmi." and then "oc4j.".
    if (null == propPrefix)
      propPrefix = DEFAULT_PROP_PREFIX_TAG;

    StringBuffer propNameBase = new StringBuffer(40);

    // note - put into values won't replace anything already defined there
    if (null != propPrefix && null != propCategory)
    {
      propNameBase
        .append(propPrefix)
        .append('.')
        .append(propCategory)
        .append('.');

      // Category pass: each still-missing key is filled from the override, then the plain key,
      // then e.g. "oc4j.rmi.keyStoreLoc".
      putValues(values, props, propNameBase, overrideValueProvider);
    }

    // Empties the buffer so it can be reused as the prefix-only base for the global pass.
    propNameBase.setLength(0);

    if (null != propPrefix)
    {
      propNameBase.append(propPrefix).append('.');
    }

    // Global pass: put skips keys filled by the category pass, so e.g. "oc4j.keyStoreLoc" is read
    // only when nothing earlier supplied keyStoreLoc.
    putValues(values, props, propNameBase, overrideValueProvider);
    // Unlike put, these three keys are always rewritten, so a value the caller placed in values is
    // replaced or removed.
    putNonHierarchialValues(values, props, overrideValueProvider); // note - these don't have category specific versions

    return values;
  }

  private static void putNonHierarchialValues(Values values, Hashtable props, SSLUtilValues overrideValueProvider)
  {
    // Here the plain file key wins and the override is only the fallback, the reverse of the order
    // put uses; a null result removes the key from values.
    String propValue = getProperty(props, SSL_PROVIDER_PROP, null == overrideValueProvider ? null : overrideValueProvider.getProvider());

    if (null == propValue)
      values.remove(SSL_PROVIDER_PROP);
    else
      values.put(SSL_PROVIDER_PROP, propValue);

    propValue = getProperty(props, SOCKET_FACTORY_PROP, null == overrideValueProvider ? null : overrideValueProvider.getSocketFactory());

    if (null == propValue)
      values.remove(SOCKET_FACTORY_PROP);
    else
      values.put(SOCKET_FACTORY_PROP, propValue);

    propValue = getProperty(props, STORE_TYPE_PROP, null == overrideValueProvider ? null : overrideValueProvider.getStoreType());

    if (null == propValue)
      values.remove(STORE_TYPE_PROP);
    else
      values.put(STORE_TYPE_PROP, propValue);
  }

  /**
   * Casts the stored value to String, so a non-String entry in props throws ClassCastException.
   */
  private static String getProperty(Hashtable props, String key, String defaultValue)
  {
    String propValue = (String) props.get(key);

    if (null == propValue)
      return defaultValue;

    return propValue;
  }

  /**
   * Only these five keys take part in the prefix/category lookup; the remaining three are handled
   * by putNonHierarchialValues.
   */
  private static void putValues(Values values, Hashtable props, StringBuffer propNameBase, SSLUtilValues overrideValueProvider)
  {
    put(values, props, propNameBase, KEYSTORE_LOC_PROP, null == overrideValueProvider ? null : overrideValueProvider.getKeyStoreLocation());
    put(values, props, propNameBase, KEYSTORE_PASS_PROP, null == overrideValueProvider ? null : overrideValueProvider.getKeyStorePassword());
    put(values, props, propNameBase, TRUSTSTORE_LOC_PROP, null == overrideValueProvider ? null : overrideValueProvider.getTrustStoreLocation());
    put(values, props, propNameBase, TRUSTSTORE_PASS_PROP, null == overrideValueProvider ? null : overrideValueProvider.getTrustStorePassword());
    put(values, props, propNameBase, NEEDS_CLIENT_AUTH_PROP, null == overrideValueProvider ? null : overrideValueProvider.getNeedsClientAuth());
  }

  private static void put(Values values, Hashtable props, StringBuffer propNameBase, String propName, String overrideValue)
  {
    String propValue;

    // An existing entry wins, which is what gives caller-supplied values and the category pass
    // priority over later passes.
    if (values.containsKey(propName))
      return;

    // SSLUtilsForJSSE inherits getNeedsClientAuth returning "false", so with that provider
    // enable.clientauth is set to "false" here before the file is read.
    if (null != overrideValue)
    {
      values.put(propName, overrideValue);
      return;
    }

    if (null != (propValue = getProperty(props, propName, null)))
    {
      values.put(propName, propValue);
      return;
    }

    // Appends the key to the shared base and restores the old length afterwards, so the same base
    // serves each key in turn.
    int baseLen = propNameBase.length();

    propNameBase.append(propName);

    propValue = getProperty(props, propNameBase.toString(), null);
    propNameBase.setLength(baseLen);

    if (null != propValue)
    {
      values.put(propName, propValue);
      return;
    }
  }

  /**
   * Returns the ejb_sec.properties file location. If the file doesn't exist, it returns
   * the default location.
   */
  public static String getDefaultPropertiesFileLocation()
  {
    // Return cached location name, if file is found
    if (null != m_cachedEjbSecFileLocation)
      return m_cachedEjbSecFileLocation;

    // When no file is found, this stays as the first candidate path, e.g. "./ejb_sec.properties",
    // even though the ./config candidate was also checked.
    String defaultLoc = null;
    StringBuffer buff;

    // check ejb_sec.properties in the current dir
    if(null == OC4JRuntimeProperties.getJ2eeHomeDir())
    {
      buff = new StringBuffer(80).append('.').append(File.separator);
      buff.append(DEFAULT_SECURE_PROPERTIES_FILE_LOCATION);
      defaultLoc = buff.toString();

      File ejbSecFile = new File(defaultLoc);

      // check ejb_sec.properties in the ./config/
      if (!ejbSecFile.exists())
      {
        buff.setLength(0);
        buff = new StringBuffer(80).append('.').append(File.separator).append(CONFIG_DIR_NAME).append(File.separator);
        buff.append(DEFAULT_SECURE_PROPERTIES_FILE_LOCATION);
      }
    }
    else
    {
      // With a J2EE home dir only the config directory from getJ2eeConfigDir is tried, and that
      // same path is the fallback result.
      buff = getJ2eeConfigDir();
      buff.append(DEFAULT_SECURE_PROPERTIES_FILE_LOCATION);
      defaultLoc = buff.toString();
    }

    File ejbSecFile = new File(buff.toString());

    // If found, then cache the filename for next time
    if(ejbSecFile.exists())
    {
      m_cachedEjbSecFileLocation = ejbSecFile.getAbsolutePath();
      return m_cachedEjbSecFileLocation;
    }

    // Return the default location, even though the file does not exist.
    return defaultLoc;
  }

  /**
   * Prefers the Oracle J2EE home, then the J2EE home dir, then "."; the result always ends with a
   * separator and is a new buffer the caller can append a file name to.
   */
  static StringBuffer getJ2eeConfigDir()
  {
    StringBuffer buff = new StringBuffer(80);

    if(null == OC4JRuntimeProperties.getOracleJ2eeHome())
    {
      if(null == OC4JRuntimeProperties.getJ2eeHomeDir())
        buff.append('.');
      else
        buff.append(OC4JRuntimeProperties.getJ2eeHomeDir());

      buff.append(File.separator).append("config").append(File.separator);
    }
    else
    {
      buff
        .append(OC4JRuntimeProperties.getOracleJ2eeHome())
        .append(File.separator)
        .append("config")
        .append(File.separator);
    }

    return buff;
  }

  public static SSLUtilValues getOverrides()
  {
    return new SSLUtilsForJSSE();
  }

  /**
   * Returns null only for category "rmi" when RMI SSL overriding is disallowed; put and
   * putNonHierarchialValues then skip the override step, so file settings alone apply.
   */
  public static SSLUtilValues getOverrides(String propCategory)
  {
    if(propCategory != null && propCategory.equals("rmi") && 
       !RMIProperties.getRmiSslAllowoverride())
    {
      return null;
    }
    else
    {
      return new SSLUtilsForJSSE();
    }
  }

  /**
   * As an SSLUtilValues, the base class supplies nothing except client auth "false";
   * SSLUtilsForJSSE inherits these defaults for the keys it does not redefine.
   */
  public String getKeyStoreLocation()
  {
    return null;
  }

  public String getKeyStorePassword()
  {
    return null;
  }

  public String getTrustStoreLocation()
  {
    return null;
  }

  public String getTrustStorePassword()
  {
    return null;
  }

  public String getNeedsClientAuth()
  {
    return "false";
  }

  public String getProvider()
  {
    return null;
  }

  public String getSocketFactory()
  {
    return null;
  }

  public String getStoreType()
  {
    return null;
  }

  static Class securityMessageBundleClass;
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause, so
   * static initializers using it need no checked-exception handling.
   */
  static Class classForName(String className) {
    
    try 
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      
      throw (NoClassDefFoundError)
      new NoClassDefFoundError().initCause(e);
    }
    
  }
}
