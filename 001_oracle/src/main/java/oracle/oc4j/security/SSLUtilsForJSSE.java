/*
 * Supplies override SSL values from the javax.net.ssl keystore and truststore system settings,
 * read through OC4JSecurity.getProperty; client auth ("false"), provider, socket factory and store
 * type come from SSLUtils.
 */
package oracle.oc4j.security;

public class SSLUtilsForJSSE extends SSLUtils
{
  public String getKeyStoreLocation()
  {
    return OC4JSecurity.getProperty("javax.net.ssl.keyStore");
  }

  public String getKeyStorePassword()
  {
    return OC4JSecurity.getProperty("javax.net.ssl.keyStorePassword");
  }

  public String getTrustStoreLocation()
  {
    return OC4JSecurity.getProperty("javax.net.ssl.trustStore");
  }

  public String getTrustStorePassword()
  {
    return OC4JSecurity.getProperty("javax.net.ssl.trustStorePassword");
  }
}
