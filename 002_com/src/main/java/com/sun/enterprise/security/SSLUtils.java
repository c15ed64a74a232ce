/*
 * Prepares the key and trust material for IIOP SSL sockets. initKeyStore gathers store locations,
 * passwords, cipher suites and the client-authentication switch from system properties and a
 * secure properties file. It then loads the named JKS files and hands the resulting SunX509
 * factories to IIOPSSLSocketFactory. System properties win over the file for passwords and client
 * authentication, while store locations found in the file replace those from system properties.
 * Class initialization registers the provider through KeyTool and reads the debug flag before any
 * method runs.
 */
package com.sun.enterprise.security;

import com.dorbevel.server.ApplicationServer;
import com.sun.enterprise.iiop.IIOPSSLSocketFactory;
import com.sun.enterprise.util.LocalStringManagerImpl;
import com.sun.enterprise.util.TypeUtil;
import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.TrustManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.util.Properties;

public final class SSLUtils
{
  private static boolean debug=false;
  
  private static final String KEYSTORE_LOC_PROP ="oc4j.iiop.keyStoreLoc";
  private static final String KEYSTORE_PASS_PROP ="oc4j.iiop.keyStorePass";
  private static final String TRUSTSTORE_LOC_PROP ="oc4j.iiop.trustStoreLoc";
  private static final String TRUSTSTORE_PASS_PROP ="oc4j.iiop.trustStorePass";
  private static final String SECURE_PROPERTIES_FILE="ejb_sec_properties_location";
  private static final String SECURE_PROPERTIES="ejb_sec.properties";
  private static final String CLIENT_AUTH="oc4j.iiop.enable.clientauth";
  private static final String CIPHER_SUITES="oc4j.iiop.ciphersuites";

  
  private static LocalStringManagerImpl localStrings;

  private static Object keyIndex;
  private static Object trustIndex;

  static
  {
    KeyTool.initProvider();
    // Only a case-insensitive "true" enables tracing; a missing property falls back to "false".
    debug = System.getProperty("SSLUtils.debug", "false").equalsIgnoreCase("true");
    // sslUtilsClass is declared later without an initializer, so it is null at this point and the
    // class is always looked up by name.
    localStrings =
                new LocalStringManagerImpl(
                        SSLUtils.sslUtilsClass == null
                        ? (SSLUtils.sslUtilsClass = classForName("com.sun.enterprise.security.SSLUtils"))
                        : SSLUtils.sslUtilsClass);
    keyIndex = new Object();
    trustIndex = new Object();
  }

  public static void initKeyStore()
    throws Exception
  {
    String keyfile=System.getProperty(KEYSTORE_LOC_PROP);
    String trustfile=System.getProperty(TRUSTSTORE_LOC_PROP);
    String ca=System.getProperty(CLIENT_AUTH);

    Properties props=new Properties();
    try {
        // An explicit path in this system property is used as is; otherwise the file name is
        // appended to the directory reported by ApplicationServer.getEjbSecPropPath.
        String spf=System.getProperty(SECURE_PROPERTIES_FILE);
        if (spf == null) {
          spf = ApplicationServer.getEjbSecPropPath()+File.separator+SECURE_PROPERTIES;
        }
        
        FileInputStream fis=null;
        // If that path is missing, falls back to ejb_sec.properties in the working directory; if
        // that is missing too, the FileNotFoundException, being an IOException, lands in the outer
        // catch and the method carries on with empty props.
        try {
          File secFile = new File(spf);
          fis=new FileInputStream(secFile);
        } catch (FileNotFoundException fne) {
          File secFile = new File(SECURE_PROPERTIES);
          fis = new FileInputStream(secFile);
        }
        try {
          props.load(fis);
        } finally {
          fis.close();
        }
        
        // A location given in the file overrides the one taken from the system property.
        String tmp=(String)props.get(KEYSTORE_LOC_PROP);
        if (tmp != null)
        {
            keyfile = tmp;
        }
        
        tmp=(String)props.get(TRUSTSTORE_LOC_PROP);
        if (tmp != null)
        {
          trustfile = tmp;
        }
        String cs=props.getProperty(CIPHER_SUITES);
        // The file is consulted for client authentication only when no system property supplied
        // it.
        if (ca==null)
          ca=props.getProperty(CLIENT_AUTH);
        // A missing or blank list leaves the socket factory's cipher suites as they were;
        // otherwise the comma-separated value is split by TypeUtil.stringToArray.
        if ((cs != null) &&(!cs.trim().equals("")))
        {
          String[] cipherSuites=TypeUtil.stringToArray(cs,",");
          IIOPSSLSocketFactory.setCipherSuites(cipherSuites);
        }
        if ((ca != null)&&(!ca.trim().equals("")))
        {
          // new Boolean(String) is true only for a case-insensitive "true", so values such as
          // "yes" or "1" turn client authentication off.
          boolean clientAuth=((new Boolean(ca)).booleanValue());
          IIOPSSLSocketFactory.setClientAuth(clientAuth);
        }
      } catch (IOException ioe) {
        if (debug) ioe.printStackTrace();
      }
    // Read after the try, so system properties can still supply passwords when no properties file
    // was found.
    String keypass=getKeyStorePass(props);
    String trustpass=getTrustStorePass(props);
    
    if (debug)
    {
        System.out.println(" Loading keyfile = "+keyfile);
        System.out.println(" Loading trustfile = "+trustfile);
    }
    TrustManagerFactory tmf=null;
    KeyManagerFactory kmf=null;
    // Without a store location the matching factory stays null, and setFactories receives null for
    // it.
    if (keyfile != null)
    {
      KeyStore ks=loadKS("JKS",keyfile,keypass);
      kmf=loadKeyStore(ks,keypass);
    }
    
    if (trustfile != null)
    {
      KeyStore ts=loadKS("JKS",trustfile,trustpass);
      tmf=loadTrustStore(ts);
    }
    IIOPSSLSocketFactory.setFactories(kmf,tmf);
  }

  public static String getKeyStorePass(Properties props)
  {
    String ret=System.getProperty(KEYSTORE_PASS_PROP);
    if (ret != null)
      return ret;
    else
      return (String)props.get(KEYSTORE_PASS_PROP);
  }

  public static String getTrustStorePass(Properties props)
  {
    String ret=System.getProperty(TRUSTSTORE_PASS_PROP);
    if (ret != null)
      return ret;
    else
      return (String)props.get(TRUSTSTORE_PASS_PROP);
  }
  
    public static KeyManagerFactory loadKeyStore(KeyStore ks,
                                                 String keyPass)
        throws Exception
    {
        KeyManagerFactory kmf=KeyManagerFactory.getInstance("SunX509");
        // The same password must unlock both the store and the private keys inside it.
        kmf.init(ks,keyPass.toCharArray());
        return kmf;
    }
    
    public static TrustManagerFactory loadTrustStore(KeyStore ks)
        throws Exception
    {
        TrustManagerFactory tmf=TrustManagerFactory.getInstance("SunX509");
        tmf.init(ks);
        return tmf;
    }
    
    private static KeyStore loadKS(String keystoreType,String keystoreFile,
                                   String keyPass)
        throws Exception
    {
        // The store is read from the file and its integrity checked with the given password before
        // being returned.
        KeyStore ks=KeyStore.getInstance(keystoreType);
        FileInputStream istream=new FileInputStream(keystoreFile);
        try {
          if (debug)
            System.out.println("Loading key store file:"+keystoreFile);
          char[] passphrase=keyPass.toCharArray();
          ks.load(istream,passphrase);
        } finally {
          istream.close();
        }
        return ks;
    }

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError with the same message so it can be
	 * called from the static initializer.
	 */
	static Class classForName(String className)
	{
	    try
	    {
	        return Class.forName(className);
	    }
	    catch(ClassNotFoundException e)
	    {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
    static Class sslUtilsClass;
}
