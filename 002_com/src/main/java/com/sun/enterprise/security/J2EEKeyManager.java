/*
 * Wraps another X509KeyManager and forwards every alias, certificate-chain and private-key lookup
 * to it, returning its answer unchanged. When the static debug flag is set, each method first
 * prints a trace line. The wrapped manager is supplied once at construction and kept for the
 * wrapper's lifetime.
 */
package com.sun.enterprise.security;

import com.sun.enterprise.util.LocalStringManagerImpl;
import com.sun.net.ssl.X509KeyManager;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public final class J2EEKeyManager implements X509KeyManager
{
  private static boolean debug=false;
  private static final String SELECT_CERT  = "com.sun.enterprise.selectCert";

  /**
   * j2eeKeyManagerClass is declared further down without an initializer, so it is still null here
   * and the class is always resolved by name and cached in that field.
   */
  private static LocalStringManagerImpl localStrings =
                new LocalStringManagerImpl(
                        J2EEKeyManager.j2eeKeyManagerClass == null
                        ? J2EEKeyManager.j2eeKeyManagerClass = classForName("com.sun.enterprise.security.J2EEKeyManager")
                        : J2EEKeyManager.j2eeKeyManagerClass);

  /**
   * Delegate that answers every call; if the constructor receives null, each method throws
   * NullPointerException when it reaches the delegate.
   */
  private X509KeyManager mgr=null;

  public J2EEKeyManager(X509KeyManager mgr)
  {
    this.mgr=mgr;
  }


  public String chooseClientAlias(String keyType,
                                  Principal[] issuers)
  {
    if (debug)
      System.out.println("Choose client Alias for keytype:"+keyType);
    String chooseCert=System.getProperty(SELECT_CERT);
    if (chooseCert == null)
      return (mgr.chooseClientAlias(keyType,issuers));    
    return (mgr.chooseClientAlias(keyType,issuers));
  }


  public String chooseServerAlias(String keyType,
                                  Principal[] issuers)
  {
    if (debug)
      System.out.println("Choose server Alias for keytype:"+keyType);
    return (mgr.chooseServerAlias(keyType,issuers));
  }


  public X509Certificate[] getCertificateChain(String alias)
  {
    if (debug)
      System.out.println("Getting certificate chain");
    return (mgr.getCertificateChain(alias));
  }
  
  public String[] getClientAliases(String keyType,
                                   Principal[] issuers)
  {
    if (debug)
      System.out.println("Getting client aliases");
    return (mgr.getClientAliases(keyType,issuers));
  }


  public String[] getServerAliases(String keyType,
                                   Principal[] issuers)
  {
    if (debug)
      System.out.println("Getting server aliases");
    return (mgr.getServerAliases(keyType,issuers));
  }

  public PrivateKey getPrivateKey(String alias)
  {
    if (debug)
      System.out.println("Getting private key for alias:"+alias);
    return (mgr.getPrivateKey(alias));
  }

    static Class j2eeKeyManagerClass;

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
	 * only its message, so the call can sit inside a static field initializer.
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
}
