/*
 * Builds an SSL server socket from a property set and raw keystore bytes. If a provider class name
 * is given and getProvider returns null for it, the class is loaded by reflection and registered
 * with java.security. With no provider, or with the Sun JSSE provider, the code loads the keystore
 * from the bytes and builds key managers, adding trust managers when needs-client-auth is true. It
 * then initialises an SSLContext for the protocol and opens the socket from that context. Any
 * other provider gets the platform's default SSL factory with a 15 second accept timeout.
 */
package com.dorbevel.ssl;

import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Properties;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;

public class JSSESSLServerSocketFactory implements SSLServerSocketFactory
{
  private static final boolean DEBUG = false;

  public ServerSocket createServerSocket (int port, int backlog, InetAddress addr, Properties props, Properties peerSecrets, byte[] keyStoreBytes)
  throws IOException
  {
    // A null set is treated as empty, so the defaults below apply and the missing password then
    // fails.
    if (props == null)
      props = new Properties();
    String szProvider = props.getProperty ("provider");

    // make sure the provider exists
    if (szProvider != null)
    {
      if (Security.getProvider (szProvider) == null)
      {
        try
        {
          // The class needs a public no-argument constructor and must extend Provider; each
          // reflection failure becomes an IOException naming the class.
          Security.addProvider ((Provider) Class.forName (szProvider).newInstance());
        }
        catch (InstantiationException ex)
        {
          throw new IOException ("Unable to instantiate provider "+szProvider);
        }
        catch (IllegalAccessException ex2)
        {
          throw new IOException ("Unable to instantiate provider "+szProvider+" (IllegalAccessException)");
        }
        catch (ClassNotFoundException ex3)
        {
          throw new IOException ("Provider "+szProvider+" not foud");
        }
        catch (ClassCastException ex4)
        {
          throw new IOException ("Class "+szProvider+" is not an instance of java.security.Provider");
        }
      }
    }

    // Only this branch uses keyStoreBytes.
    if (szProvider == null || szProvider.equals ("com.sun.net.ssl.internal.ssl.Provider"))
    {
      // use JSSE, this needs special handeling
      
      // make sure the keyStoreBytes are not null
      if (keyStoreBytes == null)
        throw new IOException ("No keystore specified");
  
      ServerSocketFactory ssf = null;
  
      try
      {
        String protocol = props.getProperty ("protocol", "TLS");
        String algorithm = props.getProperty ("algorithm", "SunX509");
        String type = props.getProperty ("keyStore.type", "JKS");
        // There is no default. An IOException thrown inside this try is not one of the caught
        // types, so it passes out unchanged.
        String password = props.getProperty ("keyStore.password");
        if (password == null)
          throw new IOException ("keyStore.password not set");
  
        String szClientAuth = props.getProperty ("needs-client-auth");
        // Only "true", in any case, enables client auth; null or any other value disables it.
        boolean needClientAuth = "true".equalsIgnoreCase (szClientAuth);
        KeyStore ks = KeyStore.getInstance (type);
        char[] pw = password.toCharArray();
        // A wrong password or corrupt bytes fail here, as an IOException or as one of the
        // exceptions mapped below.
        ks.load (new ByteArrayInputStream (keyStoreBytes), pw);
  
        TrustManagerFactory tmf =  null;
        TrustManager[] tm = null;
  
        // Otherwise tm stays null, and SSLContext.init then uses the default trust managers.
        if (needClientAuth)
        {
          tmf = TrustManagerFactory.getInstance (algorithm);
          tmf.init (ks);
          
          tm = tmf.getTrustManagers();
        }
  
        KeyManagerFactory kmf = KeyManagerFactory.getInstance (algorithm);
        // Private keys are recovered with the keystore password; a key stored under a different
        // password raises UnrecoverableKeyException.
        kmf.init (ks, pw);
  
        SSLContext ctx = SSLContext.getInstance (protocol);
  
        // A null SecureRandom lets the context pick its default.
        ctx.init (kmf.getKeyManagers (), tm, null);
  
        ssf = ctx.getServerSocketFactory ();
        
        // A null addr binds to all interfaces.
        SSLServerSocket ss = (SSLServerSocket) ssf.createServerSocket (port, backlog, addr);
        
        if (needClientAuth)
        {
          ss.setNeedClientAuth (true);
        }
        ss.setEnableSessionCreation (true);
  
        return ss;
      }
      catch (NoSuchAlgorithmException nse)
      {
        throw new IOException ("No such algorithm: "+nse.getMessage());
      }
      catch (KeyStoreException kse)
      {
        throw new IOException ("Key-store error: "+kse.getMessage());
      }
      catch (UnrecoverableKeyException uke)
      {
        throw new IOException ("Unrecoverable key error: "+uke.getMessage());
      }
      catch (KeyManagementException kme)
      {
        throw new IOException ("Key management error: "+kme.getMessage());
      }
      catch (CertificateException ce)
      {
        throw new IOException ("Certificate error: "+ce.getMessage());
      }
    }
    else
    {
      // This branch ignores the keystore bytes and all properties other than provider, relying on
      // the default factory's own configuration.
      SSLServerSocket ss = (SSLServerSocket) javax.net.ssl.SSLServerSocketFactory.getDefault().createServerSocket (port, backlog, addr);
  
      ss.setEnableSessionCreation (true);
      ss.setNeedClientAuth (false);
      // accept() on this socket throws SocketTimeoutException after 15000 ms; the JSSE branch sets
      // no timeout.
      ss.setSoTimeout (15000);

      return ss;
    }
  }  
}
