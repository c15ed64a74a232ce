package oracle.oc4j.security;

/**
 * A source of SSL settings. A getter returns null when the source does not set the value.
 */
public interface SSLUtilValues
{
  public String getKeyStoreLocation();

  public String getKeyStorePassword();

  public String getTrustStoreLocation();

  public String getTrustStorePassword();

  public String getNeedsClientAuth();

  public String getProvider();

  public String getSocketFactory();

  public String getStoreType();
}
