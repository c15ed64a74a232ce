package oracle.oc4j.security;

/**
 * Takes the four store settings from the standard javax.net.ssl system properties. The other
 * settings keep the defaults from SSLUtils.
 */
public class SSLUtilsForJSSE extends SSLUtils
{
  public String getKeyStoreLocation()
  {
    String val = OC4JSecurity.getProperty("javax.net.ssl.keyStore");
    
    return val;
  }

  public String getKeyStorePassword()
  {
    String val = OC4JSecurity.getProperty("javax.net.ssl.keyStorePassword");
    
    return val;
  }

  public String getTrustStoreLocation()
  {
    String val = OC4JSecurity.getProperty("javax.net.ssl.trustStore");
    
    return val;
  }

  public String getTrustStorePassword()
  {
    String val = OC4JSecurity.getProperty("javax.net.ssl.trustStorePassword");
    
    return val;
  }
}
