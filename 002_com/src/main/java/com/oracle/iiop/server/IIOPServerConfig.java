/*
 * Holds the IIOP listener settings: port, host, SSL flag, two SSL ports, key store and trust store
 * locations and passwords, and a trusted-client string. Callers outside this package can only read
 * them. The setters are package-private or protected, so a same-package builder such as
 * IIOPServerExtensionProvider fills the object in after construction. The two password getters do
 * not return the stored text directly; they pass it through SecuritySensitive.global().decode.
 */
package com.oracle.iiop.server;

import com.dorbevel.security.SecuritySensitive;

public class IIOPServerConfig {
  /**
   * Leaves SSL off and keeps the SSL ports at their field defaults of 0 and -1.
   */
  public IIOPServerConfig(int port, String host) {
    this.port = port;
    this.host = host;
  }

  public IIOPServerConfig(int port,
                          String host,
                          boolean ssl,
                          int sport,
                          int sport2) {
    this.port = port;
    this.host = host;
    this.ssl = ssl;
    sslPort = sport;
    _sslPort2 = sport2;
  }

  public int getPort() {
    return port;
  }

   /**
    * Package-private, like the other setters, so that code in this package can override values
    * after construction.
    */
   void setPort(int port) {
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  void setHost(String host) {
    this.host = host;
  }

  public boolean isSSL() {
    return ssl;
  }

  void setSSL(boolean ssl) {
    this.ssl = ssl;
  }

  public int getSSLPort() {
    return sslPort;
  }

  void setSSLPort(int sport) {
    sslPort = sport;
  }

  public int getSSLPort2() {
    return _sslPort2;
  }

  void setSSLPort2(int sport2) {
    _sslPort2 = sport2;
  }

  public String getKeyStoreLoc() {
    return keyStoreLoc;
  }
  
  public String getKeyStorePass() {
      // The value returned is the stored password after decode with a null second argument. It is
      // not the raw stored string.
      return SecuritySensitive.global().decode(keyStorePass, null);
  }

  void setKeyStoreLoc(String keyStoreLoc) {
    this.keyStoreLoc = keyStoreLoc;
  }

  protected void setKeyStorePass(String keyStorePass) {
    this.keyStorePass = keyStorePass;
  }

  public String getTrustStoreLoc() {
      return trustStoreLoc;
  }
  
  public String getTrustStorePass() {
      // Decoded the same way as the key store password.
      return SecuritySensitive.global().decode(trustStorePass, null);
  }

  void setTrustStoreLoc(String trustStore) {
    this.trustStoreLoc = trustStore;
  }

  protected void setTrustStorePass(String trustStorePass) {
    this.trustStorePass = trustStorePass;
  }

  protected void setTrustedClients(String clients) {
    this.trustedClients = clients;
  }

  public String getTrustedClients() {
    return this.trustedClients;
  }

  private int port;
  /**
   * The defaults, 0 for the first SSL port and -1 for the second, stay in place unless a
   * five-argument constructor or a setter supplies a value.
   */
  private int sslPort = 0;
  private int _sslPort2 = -1;
  private String host;
  private boolean ssl = false;
  private String keyStoreLoc = null;
  private String keyStorePass = null;
  private String trustStoreLoc = null;
  private String trustStorePass = null;
  private String trustedClients = "*";
}
