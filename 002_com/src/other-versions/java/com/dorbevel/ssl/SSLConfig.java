package com.dorbevel.ssl;

import com.dorbevel.io.IOUtils;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class represents the JSSE configuration used to initialize
 *  SSL connections. It is a generic class to store any type of JSSE configuration.
 *  Information is stored in two forms:
 *  <ul>
 *    <li>
 *      Java style property objects are used to store generic configuration information.
 *      These properties are usually used to configure the properties of the SSL provider
 *      like the selection of a specific JSSE provider or the selection of specific ciphers.
 *    </li>
 *    <li>
 *      Specific properties are used to contain values that are required for the operation
 *      of the provider regardless of the provider, such as the keystore holding the
 *      private key.
 *    </li>
 *    <li>
 *      The SSLConfig object can optionally store an map of name/secret pairs which can be
 *      used by implementors of the SSLServerSocketFactory interface to establish an
 *      confidential link to certain peers.
 *    </li>
 *  </ul>
 **/
public class SSLConfig implements XMLizable
{
  static final boolean DEBUG = false;

  protected Properties peerSecrets;
  protected Properties properties;
  protected String factoryName;
  protected byte[] keyStore;
  protected String keyStorePath;

  /**
   * Builds the configuration from an ssl-config element. Relative keystore paths are resolved
   * against url. Child elements are read after the attributes, so a child factory or property
   * overrides the matching attribute.
   */
  public SSLConfig (Node node, URL url)
  throws InstantiationException
  {
    String folder;
    folder = XMLUtils.getNodeAttribute (node, "provider");
    if (folder == null)
      folder = "com.sun.net.ssl.internal.ssl.Provider";

    String factory = XMLUtils.getNodeAttribute (node, "factory");
    String passwordObf = XMLUtils.getNodeAttribute (node, "keystore-password");
    keyStorePath = XMLUtils.getNodeAttribute (node, "keystore");
    String clientAuth = XMLUtils.getNodeAttribute (node, "needs-client-auth");
    String alias = XMLUtils.getNodeAttribute (node, "alias");

    Properties properties = new Properties ();
    Properties peerSecrets = new Properties ();

    if (clientAuth != null)
      properties.put ("needs-client-auth", clientAuth);

    // The decoded value is what the socket factory uses. The raw attribute text is kept under a
    // separate key so writeXML can write it back unchanged.
    if (passwordObf != null)
    {
      String szKSPasswd = passwordObf;
      String obfuscated = SecuritySensitive.global().decode( szKSPasswd, szKSPasswd );

      properties.put ("keyStore.password", obfuscated);
      properties.put ("keyStore.password.obfuscated", szKSPasswd);
    }

    NodeList nl = node.getChildNodes ();
    if (nl != null)
    {
      for (int i = 0; i < nl.getLength (); i++)
      {
        Node n = nl.item(i);
        String name = n.getNodeName ();
        // A later factory child replaces both the attribute and any earlier child.
        if (name.equals ("factory"))
        {
          factory = XMLUtils.getStringValue (n);
        }
        else if (name.equals ("property"))
        {
          String key = XMLUtils.getNodeAttribute (n, "name");
          String val = XMLUtils.getNodeAttribute (n, "value");
          if (key != null && val != null)
          {
            properties.put (key, val);
          }
        }
        else if (name.equals ("peer-secrect"))
        {
          String peer = XMLUtils.getNodeAttribute (n, "name");
          String secret = XMLUtils.getNodeAttribute (n, "value");
          if (peer != null)
          {
            peerSecrets.put (peer, secret);
          }
        }
      }
    }

    // The provider, with its default, is stored only when no factory is named. A custom factory
    // never receives it. Without a name, JSSESSLServerSocketFactory becomes the factory.
    if (factory == null)
    {
      properties.put ("provider", folder);
      factory = "com.dorbevel.ssl.JSSESSLServerSocketFactory";
    }

    this.properties = properties;
    this.peerSecrets = peerSecrets;
    // The keystore is read once, here. Without a keystore attribute the bytes stay null, which the
    // JSSE branch of JSSESSLServerSocketFactory rejects.
    if (keyStorePath != null)
    {
      try
      {
        keyStore = IOUtils.getContent (ConfigUtils.getURL (url, keyStorePath));
      }
      catch (MalformedURLException malformedex)
      {
        throw new InstantiationException ("Bad keystore path: "+keyStorePath);
      }
      catch (IOException ioex)
      {
        throw new InstantiationException ("Unable to load keystore file: "+ioex.getMessage());
      }
    }

    factoryName = factory;
  }

  /**
   * Writes attributes for the factory, keystore path, raw keystore password and client auth. The
   * remaining property entries, minus the decoded password and client auth, become property
   * children. If none remain, the element closes itself.
   */
  public void writeXML( PrintWriter writer, String indent )
  {
    writer.write (indent + "<ssl-config");

    if (factoryName != null)
    {
      writer.write (" factory=\"" + XMLUtils.encode(factoryName) + "\"");
    }
    if (keyStorePath != null)
    {
      writer.write (" keystore=\"" + XMLUtils.encode(keyStorePath) + "\"");
    }
    if (properties != null && properties.containsKey ("keyStore.password.obfuscated"))
    {
      writer.write (" keystore-password=\""+ XMLUtils.encode(properties.getProperty ("keyStore.password.obfuscated")) + "\"");
    }
    if (properties != null && properties.containsKey ("needs-client-auth"))
    {
      writer.write (" needs-client-auth=\"" + XMLUtils.encode (properties.getProperty ("needs-client-auth")) + "\"");
    }

    // Works on a copy, so removing keys for output leaves the live properties untouched.
    Map props;
    if (properties == null)
      props = new HashMap ();
    else
      props = new HashMap (properties);

    props.remove ("keyStore.password");
    props.remove ("needs-client-auth");

    if (!props.isEmpty ())
    {
      writer.println (">");
      for (Iterator i = props.entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry) i.next ();
        writer.println (indent + "\t<property name=\"" + XMLUtils.encode(entry.getKey().toString ()) + "\" value=\""+ XMLUtils.encode(entry.getValue().toString ()) + "\" />");
      }
      writer.println (indent + "</ssl-config>");
    }
    else
    {
      writer.println (" />");
    }
  }

  /**
   *  Returns the map of name/secret pairs.
   *  @return the secrets
   */
  public Properties getPeerSecrets()
  {
    return peerSecrets;
  }

  /**
   *  Returns the generic JSSE properties of this object.
   *  @return the properties
   */
  public Properties getProperties()
  {
    // Returns the live object, so changes made through it reach every later socket.
    return properties;
  }

  /**
   *  Returns the SSLServerSocketFactory implementation name.
   *  @return the name of the class to use to create SSL socket-factories.
   */
  public String getFactoryName()
  {
    return factoryName;
  }

  /**
   *  Returns the keyStore if it is not stored in the generic properties.
   *  @return the keystore containing the private keys.
   */
  public byte[] getKeyStore()
  {
    return keyStore;
  }


  private static String[] DEFAULT_SSLFACTORIES = new String[]{ "com.dorbevel.ssl.JSSESSLServerSocketFactory" };

  /**
   * Creates an SSL server socket through the configured SSLServerSocketFactory
   *
   * @param loader Loader used for factory
   * @param addr address to bind ServerSocket (can be NULL)
   * @param port port to bind ServerSocket to
   * @param backlog see ServerSocket constructor
   * @return the SSL enabled ServerSocket
   * @exception IOException can occur
   */
  public ServerSocket getSecureSocket( ClassLoader loader, InetAddress addr, int port, int backlog )
  throws IOException
  {
    // A named factory gets no fallback. Any failure, including class loading, surfaces as an
    // IOException that carries only the message.
    SSLServerSocketFactory sslFactory = null;
    if (factoryName != null)
    {
      try
      {
        sslFactory = (SSLServerSocketFactory) Class.forName( getFactoryName(), true, loader ).newInstance();
        return sslFactory.createServerSocket( port, backlog, addr, getProperties(), peerSecrets, keyStore );
      }
      catch (Throwable th)
      {
        throw new IOException ("Unable to intialize SSLServerSocketFactory '"+getFactoryName()+"': "+th.getMessage());
      }
    }
    else
    {
      // Defaults are tried in order. Linkage and class-not-found errors move on to the next
      // candidate. An IOException stops the search, and any other failure is skipped silently.
      for (int i = 0;i < DEFAULT_SSLFACTORIES.length;i++)
      {
        try
        {
          sslFactory = (SSLServerSocketFactory) Class.forName( DEFAULT_SSLFACTORIES[i], true, loader ).newInstance();
          return sslFactory.createServerSocket( port, backlog, addr, properties, peerSecrets,keyStore );
        }
        catch (java.lang.LinkageError le)
        {
        }
        catch (java.lang.ClassNotFoundException cnfe)
        {
        }
        catch (Throwable th)
        {
          if (th instanceof java.io.IOException)
            throw new IOException ("Error initializing SSL: "+th.getMessage());
        }
      }
      // Reached only when every default was skipped.
      throw new IOException ("Could not find JSSE/SSLite and no standalone SSLFactory specified, a JSSE implementation or SSLite is needed for SSL to operate");
    }
  }

  /**
   * Builds the configuration from values given in code. The keystore path is read as given. The
   * provider defaults to the JSSE reference provider and is always stored. The password is stored
   * only in decoded form, so writeXML emits no keystore-password attribute.
   */
  public SSLConfig( String p_szProvider, String p_szFactory, String p_szKSPath, String p_szKSPasswd, String p_szClientAuth )
  throws InstantiationException
  {
    properties = new Properties();
    if (p_szProvider==null)
      properties.put( "provider", "com.sun.net.ssl.internal.ssl.Provider" );
    else
      properties.put( "provider", p_szProvider );

    if (p_szClientAuth != null)
      properties.put( "needs-client-auth", p_szClientAuth );

    if (p_szKSPasswd != null)
      properties.put( "keyStore.password", p_szKSPasswd );

    keyStorePath = p_szKSPath;
    try
    {
      keyStore = IOUtils.getContent( p_szKSPath );
    }
    catch (IOException ioex)
    {
      throw new InstantiationException( "Failed to open keystore at "+p_szKSPath );
    }
    if (p_szFactory==null)
      factoryName = "com.dorbevel.ssl.JSSESSLServerSocketFactory";
    else
      factoryName = p_szFactory;
    peerSecrets = new Properties();
  }


  /**
   *  Set the generic properties of the configuration object.
   */
  public void setProperties( Properties p_prop )
  {
    // Replaces the map as a whole. Both writeXML and the JSSE factory accept null here.
    properties = p_prop;
  }

  /**
   *  Set the name of the SSLServerSocketFactory implementation.
   */
  public void setFactoryName( String p_szFact )
  {
    // Setting null makes getSecureSocket fall back to the default factories.
    factoryName = p_szFact;
  }

  /**
   *  Set the keystore containing the private key and the certificate.
   */
  public void setKeyStore( byte[] p_baKeyStore )
  {
    // Only the bytes change. keyStorePath is not updated, so writeXML still writes the old path.
    keyStore = p_baKeyStore;
  }

  public String getKeyStorePath()
  {
    return keyStorePath;
  }

  public void setKeyStorePath( String p_szKSPath )
  {
    keyStorePath = p_szKSPath;
  }

}
