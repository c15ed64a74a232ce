/*
 * Builds the SSL key and trust managers for IIOP from key store and trust store files and installs
 * them on OrbManager. initStores gets store locations and passwords from getValues, which has
 * SSLUtils read the properties file chosen by getPropertiesFileLocation, with
 * DefaultOc4jIIOPSSLUtilValues supplying the defaults. It then checks the files with validate, and
 * createKeyManagers and createTrustManagers load each store. A file ending in ".p12" is loaded as
 * PKCS12 through the Oracle PKI provider; any other file is loaded as JKS. The resulting arrays go
 * to setKeyAndTrustManagers, and callers share one instance through getInstance.
 */
package oracle.oc4j.corba.security;

import com.dorbevel.util.IIOPProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.Provider;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import oracle.j2ee.corba.iiop.IIOPMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.orb.OrbManager;
import oracle.oc4j.security.OC4JSSLSocketFactory;
import oracle.oc4j.security.SSLUtils;

/**
 * This class gets the keyStore locations and passwords from a configurable place
 * and inits the OrbManager
 *
 * @see SSLUtils
 */

public class IIOPSSLUtils {

  private static final String CATEGORY_NAME_IIOP = "iiop";
  private static final String JKS_ALGORITM_NAME = "SunX509";
  /**
   * Shared instance returned by getInstance; the constructor is package-private, so other code in
   * this package can still create more instances.
   */
  private static final IIOPSSLUtils IIOP_SSL_Utils = new IIOPSSLUtils();
  /**
   * The Class is looked up and stored in cachedClass; since cachedClass has no initializer of its
   * own, the value stored here is not reset by later static initialization.
   */
  final static Logger m_traceLogger=TraceLogger.getLogger(IIOPSSLUtils.cachedClass==null?(IIOPSSLUtils.cachedClass=classForName("oracle.oc4j.corba.security.IIOPSSLUtils")):IIOPSSLUtils.cachedClass);
  
  IIOPSSLUtils() {
  }

  public static IIOPSSLUtils getInstance() {
    return IIOP_SSL_Utils;
  }

  /**
   * Get the values from getValues() do all the necessray checks and set
   * the key and trust managers on OrbManager.
   */
  public void initStores() throws Exception
  {
    // An IOException from reading the properties file propagates unchanged, and OrbManager is not
    // touched.
    SSLUtils.Values values = getValues();
    if (values == null) {
      throw new IllegalArgumentException("Passed in values can not be null.");
    }
    String keyFile = values.getKeyStoreLocation();
    String keyPass = values.getKeyStorePassword();

    String trustFile = values.getTrustStoreLocation();
    String trustPass = values.getTrustStorePassword();

    // Checks the files before any stream is opened, so a missing store fails with the messages in
    // validate rather than a FileNotFoundException; only the key password is required to be
    // non-blank.
    validate(keyFile, trustFile, keyPass);

    m_traceLogger.log(Level.FINER, "Loading keyFile = {0}",keyFile);
    m_traceLogger.log(Level.FINER, "Loading trustFile = {0}",trustFile);

    TrustManager[] trustManagers = null;
    KeyManager[] keyManagers = null;
    keyManagers = createKeyManagers(keyFile,keyPass);
    trustManagers = createTrustManagers(trustFile, trustPass);

    setKeyAndTrustManagers(keyManagers,trustManagers);
  }

  private static void validate(String keyFile, String trustFile, String keyPass)
  {
    // isEmpty short-circuits first, so isUnreadable never receives a null or blank path.
    if(isEmpty(keyFile) || isUnreadable(keyFile))
      throw new IllegalArgumentException("IIOPSSL: Check keyStore value, it can not be null and must point to a readable file.");

    if(isEmpty(trustFile) || isUnreadable(trustFile))
      throw new IllegalArgumentException("IIOPSSL: Check trustStore value, it can not be null and must point to a readable file.");

    if(isEmpty(keyPass))
      throw new IllegalArgumentException("IIOPSSL: Check KeyPass value, it can not be null");
  }


  private static boolean isUnreadable(String keyFile) {
    File f =new java.io.File(keyFile);
    // canRead also returns false when the path does not exist, so a missing file counts as
    // unreadable.
    return !f.canRead();
  }


  private static boolean isEmpty(String keyFile) {
    // A whitespace-only value such as "  " counts as empty, just as null does.
    return (keyFile == null || keyFile.trim().length() == 0);
  }

  /**
   * Create the trust manager factory and return the trust managers
   * @param trustfile the trust store file name
   * @param trustpass the pass phrase for the trust store
   * @return trustManagers
   */
  public TrustManager[] createTrustManagers(String trustfile,String trustpass) throws Exception
  {
    // A null file yields a null array rather than an exception; initStores never reaches this case
    // because validate rejects null first.
    if(trustfile==null){
      return null;
    }
    TrustManagerFactory tmf=null;
    KeyStore ks=null;
    // The suffix test is case-sensitive, so "trust.P12" is loaded as JKS.
    if(isWalletStore(trustfile)) {
      ks=KeyStore.getInstance("PKCS12",getOracleSSLProvider());
      m_traceLogger.log(Level.FINEST,"Got an instance of PKCS12 Trust Manager for IIOP");
      FileInputStream istream = new FileInputStream(trustfile);
      try {
        m_traceLogger.log(Level.FINER,"Loading Trust store {0}",trustfile);
        char[] passphrase = trustpass.toCharArray();  
        ks.load(istream, passphrase);
      } finally {
        istream.close();
      }
      tmf= TrustManagerFactory.getInstance("OracleX509");
    }
    else {
      ks = KeyStore.getInstance("JKS");
      m_traceLogger.log(Level.FINEST,"Got an instance of JKS Trust Manager for IIOP");
      FileInputStream istream = new FileInputStream(trustfile);
      try {
        m_traceLogger.log(Level.FINER,"Loading Trust store {0}",trustfile);
        char[] passphrase = trustpass.toCharArray();  
        ks.load(istream, passphrase);
      } finally {
        istream.close();
      }
      tmf= TrustManagerFactory.getInstance(JKS_ALGORITM_NAME);
    }
    // Every certificate entry in the loaded store becomes a trust anchor for the returned
    // managers.
    tmf.init(ks);
    return tmf.getTrustManagers();
  }
  /**
   * Create the key manager factory and return the key managers
   * @param keyfile the key store file name
   * @param keypass the pass phrase for the key store
   */
  public KeyManager[] createKeyManagers(String keyfile, String keypass) throws Exception
  {
    // As with trust stores, a null file yields null; callers other than initStores may rely on
    // this.
    if(keyfile==null){
      return null;
    }

    KeyManagerFactory kmf=null;
    KeyStore ks;
    if(isWalletStore(keyfile)) {
      ks=KeyStore.getInstance("PKCS12",getOracleSSLProvider());
      m_traceLogger.log(Level.FINEST,"Got an instance of PKCS12 Key Manager for IIOP");
      FileInputStream istream = new FileInputStream(keyfile);
      try {
        m_traceLogger.log(Level.FINER,"Loading key store {0}",keyfile);
        char[] passphrase = keypass.toCharArray();
        ks.load(istream, passphrase);
      } finally {
        istream.close();
      }
      kmf= KeyManagerFactory.getInstance("OracleX509");
    }
    else {
        ks = KeyStore.getInstance("JKS");
        m_traceLogger.log(Level.FINEST,"Got an instance of JKS Key Manager for IIOP");
        FileInputStream istream = new FileInputStream(keyfile);
        try {
          m_traceLogger.log(Level.FINER,"Loading key store {0}",keyfile);
          char[] passphrase = keypass.toCharArray();  
          ks.load(istream, passphrase);
        } finally {
          istream.close();
        }
        kmf= KeyManagerFactory.getInstance(JKS_ALGORITM_NAME);
    }        
    // The same key password unlocks the store and recovers the private keys, so each key entry
    // must use the store's password.
    kmf.init(ks, keypass.toCharArray());
    return kmf.getKeyManagers();
  }

  private static boolean isWalletStore(String file){
    // Requires non-blank text ending in ".p12"; for example, "keys.p12" gives true and "keys.jks"
    // gives false.
    if(file.trim().length()>0 && file.endsWith(".p12")){
      return true;
    }

     return false;
  }

  void setKeyAndTrustManagers(KeyManager[] keyManagers,TrustManager[] trustManagers)
  {
    OrbManager.setSSLManagers(keyManagers,trustManagers);
  }

  SSLUtils.Values getValues() throws IOException
  {
    SSLUtils.Values values;
    try{
       // The "oc4j" and "iiop" arguments select the property category, and the defaults object
       // supplies any value the file lacks.
       values = SSLUtils.getValues(null,getPropertiesFileLocation(),"oc4j",CATEGORY_NAME_IIOP, new DefaultOc4jIIOPSSLUtilValues());
    }catch(IOException e){
      m_traceLogger.log(Level.FINE,e.getMessage(),e);
      throw e;
    }
    return values;
  }

  /**
   * Uses the configured EJB security properties path only if it exists and is readable; a
   * configured but missing file falls back to the SSLUtils default path.
   */
  static String getPropertiesFileLocation() {
    String spf=IIOPProperties.getEjbSecPropertiesLocation();

    if(null!= spf){
      File file = new File(spf);
      if(!file.exists() || !file.canRead()){
        spf=null;
      }
    }

    if(null==spf){
      spf=SSLUtils.getDefaultPropertiesFileLocation();
    }

    return spf;
  }
  static final class DefaultOc4jIIOPSSLUtilValues extends SSLUtils
  {
    @Override
    public String getKeyStoreLocation()
    {
      // Each getter returns the override value when it is non-null and otherwise returns the value
      // from IIOPProperties; for example, with no key store override the IIOP key store location
      // is returned.
      if(null!=getOverrides().getKeyStoreLocation()){
        return getOverrides().getKeyStoreLocation();
      }else{
        return IIOPProperties.getOc4jIIOPKeyStoreLoc();
      }
    }
    @Override
    public String getKeyStorePassword()
    {
      if(null!=getOverrides().getKeyStorePassword()){
        return getOverrides().getKeyStorePassword();
      }else{
        return IIOPProperties.getOc4jIIOPKeyStorePass();
      }
    }
    @Override
    public String getTrustStoreLocation()
    {
      if(null!=getOverrides().getTrustStoreLocation()){
        return getOverrides().getTrustStoreLocation();
      }else{
        return IIOPProperties.getOc4jIIOPTrustStoreLoc();
      }
    }
    @Override
    public String getTrustStorePassword()
    {
      if(null!=getOverrides().getTrustStorePassword()){
        return getOverrides().getTrustStorePassword();
      }else{
        return IIOPProperties.getOc4jIIOPTrustStorePass();
      }
    }

  }
  /**
   * If the provider cannot be created, a warning naming it is issued and the IOException is
   * rethrown, so loading any ".p12" store fails.
   */
  private static Provider getOracleSSLProvider() throws IOException{
    try {
      return OC4JSSLSocketFactory.createSecurityProvider("oracle.security.pki.OraclePKIProvider");
    } catch (IOException e) {
      IIOPMessages.warningOracleSecurityProviderMissing("oracle.security.pki.OraclePKIProvider",e);
      throw e;
    }
  }
 static Class classForName(String className) {
   try {
     return Class.forName(className);
   } catch (ClassNotFoundException e) {
     // Wraps the checked ClassNotFoundException in an Error, which lets this method be called from
     // a static field initializer.
     throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
   }
 }
/**
 * Set once when m_traceLogger is initialized and read again only by that same expression.
 */
static Class cachedClass;
}
