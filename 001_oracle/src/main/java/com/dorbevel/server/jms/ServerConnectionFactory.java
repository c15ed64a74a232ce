package com.dorbevel.server.jms;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Configuration for a server-side JMS connection factory. It is built from an XML element or an
 * attribute map, and it can write itself back out as XML or as a map. Subclasses change only the
 * queue- or topic- part of the names, and they may add attributes through write().
 */
public class ServerConnectionFactory 
    implements XMLizable
{
   /** Location assigned to this JMS object. */
   private final String    m_location;
   /** The host domain for this JMS object. */
   private final String    m_host;
   /** The port for JMS connections with this JMS object. */
   private final String    m_port;
   /** The user (if any) associated with this JMS object. */
   private final String    m_user;
   /** The password of the user (if any) associated with 
       this JMS object. */
   private final String    m_pass;
   /** The clientID of the participating JMS client. */
   private final String    m_clientID;
   /** The tunnel specification. */
   private final String    m_tunnel;
   /** The keystore specification. */
   private final String    m_keystore;
   /** The keystore password specification. */
   private final String    m_keystorePassword;
   /**
    * The truststore, its password and the provider are read and written like the keystore fields.
    * The constructor checks them only when a tunnel is set.
    */
   private final String    m_truststore;
   private final String    m_truststorePassword;
   private final String    m_provider;
   
   /** Is this JMS object transactional? */
   private final boolean m_transactional;

   //-------------------------------------------------------------------
   // CONSTANTS
   //-------------------------------------------------------------------   
   
   /** Attribute: Location. */
   public static final String LOCATION          = "location";
   /** Attribute: Host. */
   public static final String HOST              = "host";
   /** Attribute: Port. */
   public static final String PORT              = "port";   
   /** Attribute: Username. */
   public static final String USERNAME          = "username";
   /** Attribute: Password. */   
   public static final String PASSWORD          = "password";
   /** Attribute: ClientID. */      
   public static final String CLIENTID          = "clientID";
   
   /** Attribute: Tunnel. */
   public static final String TUNNEL               = "tunnel";
   /** Attribute: Keystore. */
   public static final String KEYSTORE             = "keystore"; 
   /** Attribute: Keystore password. */
   public static final String KEYSTORE_PASSWORD    = "keystore-password";
   
   /**
    * These names serve both as XML attribute names and as keys in makeMap and getAttributeMap, so
    * an attribute and its map key are always the same string.
    */
   public static final String TRUSTSTORE             = "truststore"; 
   public static final String TRUSTSTORE_PASSWORD    = "truststore-password";
   public static final String PROVIDER    = "provider";
   
   /** XML tag (element) denoting XA. */
   public static final String XA            = "xa";
   /** XML tag (element) denoting Unified (XA). */
   public static final String UNIFIED       = "unified";   
   /** XML tag (element) denoting the JMS domain. */
   public static final String DOMAIN        = "domain";
   /** XML tag (element) denoting the Queue domain. */
   public static final String QUEUE         = "queue";
   /** XML tag (element) denoting the Topic domain. */
   public static final String TOPIC         = "topic";   

   //-------------------------------------------------------------------
   // CONSTRUCTION
   //-------------------------------------------------------------------

   /** <p>Initialize the parameters of a JMS object based on the 
       information contained in the specified 
       <code>Node</code>.</p>
       
       @param parent 
       A <code>Node</code> object whose subnodes supply the JMS
       object attribute values.  The <i>location</i> property
       is required.
       
       @param transactional
       <b>true</b> iff the target of this reference is 
       transactional.
       
       @exception InstantiationException
       Thrown if there is an error in the initialization 
       of this object. 
   */
   public ServerConnectionFactory(Node parent,boolean transactional)
      throws InstantiationException
   {
      //-----------------------------------------------------------------------
      // Initialize the domain specific Map, then call 
      // construct the Map overload.
      //-----------------------------------------------------------------------

      this( makeMap( parent, transactional ) );

   }

   /**
    * Builds the factory from a map keyed by the attribute constants, as produced by makeMap or
    * getAttributeMap. Missing keys read as null, and each value present must be a String,
    * otherwise the cast throws ClassCastException. Transactional is decided by the presence of the
    * xa key alone: an xa entry mapped to null still makes the factory XA.
    */
   public ServerConnectionFactory( Map info )
      throws InstantiationException
   {
      //-----------------------------------------------------------------------
      //
      // Extract the JMS Factory specical attributes, initialize the
      // relevent fields and test for the presence of the required 
      // <i>location</i>.
      //
      //-----------------------------------------------------------------------

      m_location = (String)info.get( LOCATION );
      m_host     = (String)info.get( HOST  );
      m_port     = (String)info.get( PORT  );     
      
      m_tunnel  	         = (String)info.get(TUNNEL);
      m_keystore  	      = (String)info.get(KEYSTORE);
      m_keystorePassword = (String)info.get(KEYSTORE_PASSWORD);
      m_truststore  	      = (String)info.get(TRUSTSTORE);
      m_truststorePassword = (String)info.get(TRUSTSTORE_PASSWORD);
      m_provider	         = (String)info.get(PROVIDER);
      
      m_user        = (String)info.get(USERNAME);
      m_pass        = (String)info.get(PASSWORD);     
      m_clientID    = (String)info.get(CLIENTID);

      //-----------------------------------------------------------------------
      //
      // Calculate the transactional property of this JMS Factory.
      //
      //-----------------------------------------------------------------------
      
      m_transactional = info.containsKey(XA);      

      //-----------------------------------------------------------------------
      // Assert the presence of location and check the port.
      //-----------------------------------------------------------------------

      JMSUtils.noNull( info, LOCATION, m_location );
      // Location is checked only after every field is assigned, so a map without a location fails
      // here. The port string goes to JMSServerUtils.checkPort with 9127, the same value
      // getConnectionFactory(int) passes as its default port.
      JMSServerUtils.checkPort( m_port, 9127 );
      
      // Tunnel, keystore, truststore and provider settings are checked together, and only when a
      // tunnel is given. Without a tunnel they are stored unchecked.
      if (!JMSUtils.isNull(m_tunnel))
      {
      	JMSUtils.checkTunnelAttributes(info,m_location,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider);
      }
      
   }


   //-------------------------------------------------------------------
   // INTERFACE: ConnectionFactory.
   //-------------------------------------------------------------------

   /** <p>Get a JMS connection factory object (either an instance of
       <code>DorbevelConnectionFactory</code>,
       <code>DorbevelQueueConnectionFactory</code>, or
       <code>DorbevelTopicConnectionFactory</code> depending upon the
       configuration of this JMS object within the local
       environment).</p>
       
       @param domain
       One of {0,1,2}, to denote, respectively, the <i>point to
       point</i>, <i>pub-sub</i> or <i>unified</i> domains.
       
       @exception InstantiationException
       If an error occurs in parsing this object configuration 
       information.
       
       @exception UnknownHostException
       Thrown if the host address supplied at initialization of
       this object cannot be found on the host machine.
   */
   public ConnectInfo  getConnectionFactory(int domain)
         throws UnknownHostException, InstantiationException
   {
        // Uses the local host address and 9127 as defaults. InetAddress.getLocalHost throws
        // UnknownHostException when the local name cannot be resolved. A configured host or a
        // positive configured port still takes precedence.
        return getConnectionFactory(InetAddress.getLocalHost(), 
            9127, domain);
      }
      
                
   
   /** <p>Get a JMS connection factory object (either an instance of
       <code>DorbevelConnectionFactory</code>,
       <code>DorbevelQueueConnectionFactory</code>, or
       <code>DorbevelTopicConnectionFactory</code> depending upon the
       configuration of this JMS object within the local
       environment).</p>
       
       @param def
       The default host to be used in the specification of the 
       transaction scope of a connection based on the wrapped 
       JMS object.

       @param port
       The default port to be used in the specification of the 
       transaction scope of a connection based on the wrapped 
       JMS object.
       
       @exception InstantiationException
       If an error occurs in parsing this object configuration 
       information.
       
       @exception UnknownHostException
       Thrown if the host address supplied at initialization of
       this object cannot be found on the host machine.
   */
   public ConnectInfo getConnectionFactory(InetAddress def,int port)
      throws UnknownHostException, InstantiationException
   {
      // Domain 2 selects the unified factory.
      return getConnectionFactory( def, port, 2 );
   }
   
   /** <p>Get a JMS connection factory object (either an instance of
       <code>DorbevelConnectionFactory</code>,
       <code>DorbevelQueueConnectionFactory</code>, or
       <code>DorbevelTopicConnectionFactory</code> depending upon the
       configuration of this JMS object within the local
       environment).</p>
       
       @param def
       The default host to be used in the specification of the 
       transaction scope of a connection based on the wrapped 
       JMS object.

       @param port
       The default port to be used in the specification of the 
       transaction scope of a connection based on the wrapped 
       JMS object.
       
       @param domain
       One of {0,1,2}, to denote, respectively, the <i>point to
       point</i>, <i>pub-sub</i> or <i>unified</i> domains.
       
       @exception InstantiationException
       If an error occurs in parsing this object configuration 
       information.
       
       @exception UnknownHostException
       Thrown if the host address supplied at initialization of
       this object cannot be found on the host machine.
   */   
   public ConnectInfo getConnectionFactory(InetAddress def,int port,int domain)
      throws UnknownHostException, InstantiationException
   {
      //-----------------------------------------------------------------------
      // Strip the address and port to be used in client JMS activity.
      //-----------------------------------------------------------------------
      
      InetAddress current = getConnectAddress(def);
      // A configured host and a positive configured port override the caller's defaults. Each call
      // builds a new factory object, and nothing is cached here.
      int         conport = getConnectPort( port );
      
      //-----------------------------------------------------------------------
      //
      // Return the connection factory appropriate to the domain and/or
      // the transactional state.
      //
      //-----------------------------------------------------------------------
      
      if ( !m_transactional )
      {
         //-------------------------------------------------------------------
         // <p>Return an <b>DorbevelQueueConnectionFactory</b> for our 
         //    Queue domain.</p> 
         //-------------------------------------------------------------------
         
         if ( domain == 0 )
         {
            // Non-XA factories take a trailing false argument; the XA factories below have no such
            // parameter.
            return  new DorbevelQueueConnectionFactory         
               (current,conport,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider,m_user,m_pass,m_clientID,false);         
         }
         
         //-------------------------------------------------------------------
         // <p>Return an <b>DorbevelTopicConnectionFactory</b> for our 
         //    Topic domain.</p> 
         //-------------------------------------------------------------------
         
         else if ( domain == 1 )
         {
            return  new DorbevelTopicConnectionFactory
               (current,conport,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider,m_user,m_pass,m_clientID,false);
         }
               
         //-------------------------------------------------------------------
         // <p>Return an <b>DorbevelConnectionFactory</b> for our Unified
         //    domain.</p> 
         //-------------------------------------------------------------------
         
         else
         {
            // Every domain other than 0 and 1 ends here, including negative or out-of-range
            // values, and none of them raises an exception.
            return  new DorbevelConnectionFactory
               (current,conport,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider,m_user,m_pass,m_clientID,false);  
         }
      }
      
      else
      {
         //-------------------------------------------------------------------
         //
         // <p>Return an <b>DorbevelXAQueueConnectionFactory</b> for our
         //    XA Queue domain.</p> 
         //    
         //-------------------------------------------------------------------

         if ( domain == 0 )
         {
            return  new DorbevelXAQueueConnectionFactory         
               (current,conport,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider,m_user,m_pass,m_clientID);   
            
         }
         
         //-------------------------------------------------------------------
         // <p>Return an <b>DorbevelXATopicConnectionFactory</b> for our 
         //    XA Topic domain.</p> 
         //-------------------------------------------------------------------
         
         else if ( domain == 1 )
         {
            return  new DorbevelXATopicConnectionFactory
               (current,conport,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider,m_user,m_pass,m_clientID);  
         }
               
         //-------------------------------------------------------------------
         // <p>Return an <b>DorbevelXAConnectionFactory</b> for our XA
         //    Unified domain.</p> 
         //-------------------------------------------------------------------
         
         else
         {
            // As in the non-XA branch, any domain other than 0 and 1 yields the unified XA
            // factory.
            return  new DorbevelXAConnectionFactory         
               (current,conport,m_tunnel,m_keystore,m_keystorePassword,m_truststore,m_truststorePassword,m_provider,m_user,m_pass,m_clientID);  
         }
      
      }
   }
   
   //-------------------------------------------------------------------
   // INTERNALS: Connection Related
   //-------------------------------------------------------------------
   
   /** Derive the connection address this is used to create JMS
       connections between client and the server.  If the host
       domain is specified then use it as the connection address,
       otherwise use the supplied default address. */
   private InetAddress getConnectAddress(InetAddress def)
      throws InstantiationException
   {
      // A set host is resolved through JMSUtils.toAddress on every call. This class keeps no
      // resolved address, so each new factory resolves the host again.
      if ( !JMSUtils.isNull( m_host ) )
      {
         return JMSUtils.toAddress( m_host );
      }
      
      else
      {
         // def is returned as given, so a null default yields a null address when no host is
         // configured.
         return def;
      }
   }

   /** Derive the connection port used to create JMS connections
       between client and the server.  If a positive port is
       configured then use it, otherwise use the supplied
       default port. */
   private int getConnectPort(int def)
      throws InstantiationException
   {
      // Example: port="7000" gives 7000 whatever def is, while an absent port, "0" or "-1" gives
      // def.
      int port = getPort();
      return ( port > 0 )?port:def;      
   }

   //-------------------------------------------------------------------
   // INTERFACE: Object.
   //-------------------------------------------------------------------   
   
   /**
    * Object.toString() override.
    *
    * The syntax is one of the following forms, each optionally
    * prefixed by "XA":
    *
    *      TopicServerConnectionFactory[<location>]
    *      QueueServerConnectionFactory[<location>]
    *      ServerConnectionFactory[<location>]
    */
   public String toString()
   {
      // Example: an XA queue factory at location jms/QCF prints as
      // XAQueueServerConnectionFactory[jms/QCF]. Queue is tested before Topic, and a plain factory
      // gets neither word.
      return(          
         new StringBuffer( 128 )
            .append( m_transactional?"XA":"" )
            .append(    (this instanceof ServerQueueConnectionFactory )?"Queue"
               : (( this instanceof ServerTopicConnectionFactory )?"Topic":"" )
               )
            .append( "ServerConnectionFactory[" )
            .append( m_location )
            .append( "]" )
            .toString())
      ;
   }    
   
   //-------------------------------------------------------------------
   // INTERFACE: XMLizable.
   //-------------------------------------------------------------------

   /**
    * Writes an XML representation of the factory.
    *
    * @param out the writer to write it to.
    * @implements com.dorbevel.xml.XMLizable#writeXML( java.io.PrintWriter, java.lang.String )
    */
   public final synchronized void writeXML( PrintWriter out, String indent )
      throws IOException
   {
      //-----------------------------------------------------------------------
      // <xxx-queue-connection-factory|xxx-topic-connection-factory|...
      //-----------------------------------------------------------------------
      out.println(   indent
                      + "<"
                      + getName() 
                     );

      //-----------------------------------------------------------------------
      // Encode the attributes.
      //-----------------------------------------------------------------------

      //-----------------------------------------------------------------------
      // location="<location>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,LOCATION,m_location);

      //-----------------------------------------------------------------------
      // host="<host>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,HOST,m_host);

      //-----------------------------------------------------------------------
      // port="<port>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,PORT,m_port);

      //-----------------------------------------------------------------------
      // tunnel="<tunnel>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,TUNNEL,m_tunnel);

      //-----------------------------------------------------------------------
      // keystore="<keystore>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,KEYSTORE,m_keystore);

      //-----------------------------------------------------------------------
      // keystore-password="<password>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,KEYSTORE_PASSWORD,m_keystorePassword);

      //-----------------------------------------------------------------------
      // truststore="<truststore>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,TRUSTSTORE,m_truststore);

      //-----------------------------------------------------------------------
      // truststore-password="<password>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,TRUSTSTORE_PASSWORD,m_truststorePassword);

      // Attributes are written in a fixed order, with passwords written exactly as stored.
      // Subclass attributes from write() come after the common ones and before the closing tag.
      JMSUtils.encode(out,indent,PROVIDER,m_provider);

      //-----------------------------------------------------------------------
      // username="<username>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,USERNAME,m_user);

      //-----------------------------------------------------------------------
      // password="<password>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,PASSWORD,m_pass);

      //-----------------------------------------------------------------------
      // clientID="<clientID>"
      //-----------------------------------------------------------------------

      JMSUtils.encode(out,indent,CLIENTID,m_clientID);

      //-----------------------------------------------------------------------
      // Write the subclass specific attributes.
      //-----------------------------------------------------------------------

      write(out,indent);

      //-----------------------------------------------------------------------
      // />
      //-----------------------------------------------------------------------

      out.println(indent + "/>");            
      
   }   


   //-------------------------------------------------------------------
   // ACCESSORS: Attributes.
   //-------------------------------------------------------------------   

   /** @return 
       The <i>location</i> associated with this JMS object. */
   public final synchronized String getLocation()
   {
      return m_location;
   }

   /** @return 
       the <i>host</i> associated with this JMS object. */
   public final synchronized String getHost()
   {
      return m_host;
   }

   /** @return 
       the <i>port</i> associated with this JMS configuration,
       or 0 if none is set.
       
       @exception InstantiationException
       Thrown if the attrbute can not be parsed. */
   public final synchronized int getPort()
        throws InstantiationException {
        // Parsed from the string on every call, and 0 when no port is set; getConnectPort treats 0
        // as "use the default". Integer.parseInt throws NumberFormatException for a non-numeric
        // string.
        return JMSUtils.isNull(m_port) ? 0 : Integer.parseInt(m_port);
    }

   /** @return
       the tunnel specification. */
   public final synchronized String getTunnel()
   {
      return m_tunnel;
   }
   
   /** @return
       the keystore specification. */
   public final synchronized String getKeystore()
   {
      return m_keystore;
   }

   /** @return
       the keystore password specification. */
   public final synchronized String getKeystorePassword()
   {
      return m_keystorePassword;
   }

   /** @return 
       the decoded keystore password. */
   public final synchronized String getObfuscatedKeystorePassword()
   {
      // Decodes the stored keystore password through SecuritySensitive.global() on every call; the
      // decoded value is not kept.
      return SecuritySensitive.global().decode(m_keystorePassword,null);
   }
   
   /** @return
       the truststore specification. */
   public final synchronized String getTruststore()
   {
      return m_truststore;
   }

   /** @return
       the truststore password specification. */
   public final synchronized String getTruststorePassword()
   {
      return m_truststorePassword;
   }
   
   /** @return
       the provider specification. */
   public final synchronized String getProvider()
   {
      return m_provider;
   }

   /** @return 
       the decoded truststore password. */
   public final synchronized String getObfuscatedTruststorePassword()
   {
      // Decoded on every call in the same way as the keystore password.
      return SecuritySensitive.global().decode(m_truststorePassword,null);
   }   
   
   /** @return
       the user id (if any) associated with this JMS configuration. */
   public final synchronized String getUsername()
   {
      return m_user;
   }

   /** @return
       the password (if any) of the user associated with this JMS
       configuration. */
   public final synchronized String getPassword()
   {
      return m_pass;
   }

   /** @return 
       the decoded password. */
   public final synchronized String getObfuscatedPassword()
   {
      // Decoded on every call; getPassword returns the stored form.
      return SecuritySensitive.global().decode(m_pass,null);
   }

   /** @return 
       the clientID assoicated to the user associated with this
       JMS configuration, if any. */
   public final synchronized String getClientID()
   {
      return m_clientID;
   }

   /** @return 
       <b>true</b> iff this configuration is associated with 
       a transactional destination object. */
   public final synchronized boolean isTransactional()
   {
      return m_transactional;
   }
   
   //-------------------------------------------------------------------
   // Map Info
   //-------------------------------------------------------------------   

   /** <p>Get the map representing the connection factory info.</p>
       
       @return 
       the attribute map.
   */
   public synchronized Map getAttributeMap()
   {
      // Each call returns a new map that the Map constructor accepts back, so passing it there
      // rebuilds the same settings. Location is always put, and domain is always unified, even for
      // queue or topic subclasses. The other keys appear only when their value is non-null.
      Map map = new HashMap();

      //-----------------------------------------------------------------------
      // "location"
      //-----------------------------------------------------------------------

      map.put( LOCATION, m_location );
      
      //-----------------------------------------------------------------------
      // "domain" (always unified at this level)
      //-----------------------------------------------------------------------

      map.put( DOMAIN, UNIFIED );

      //-----------------------------------------------------------------------
      // "host"
      //-----------------------------------------------------------------------

      if ( m_host != null )
      {
         map.put( HOST, m_host );
      }

      //-----------------------------------------------------------------------
      // "port"
      //-----------------------------------------------------------------------

      if ( m_port != null )
      {
         map.put( PORT, m_port );
      }      

      if ( m_user != null )
      {
         map.put( USERNAME, m_user );
      }

      if ( m_pass != null )
      {
         map.put( PASSWORD, m_pass );
      }
      
      if (m_tunnel != null)
      {
      	map.put(TUNNEL,m_tunnel);
      }
      
      if (m_keystore != null)
      {
      	map.put(KEYSTORE,m_keystore);
      }
      
      if (m_keystorePassword != null)
      {
      	map.put(KEYSTORE_PASSWORD,m_keystorePassword);
      }
      
      if (m_truststore != null)
      {
      	map.put(TRUSTSTORE,m_truststore);
      }
      
      if (m_truststorePassword != null)
      {
      	map.put(TRUSTSTORE_PASSWORD,m_truststorePassword);
      }   
      
      if (m_provider != null)
      {
      	map.put(PROVIDER,m_provider);
      }   
      

      if ( m_clientID != null )
      {
         map.put( CLIENTID, m_clientID );
      }      

      if ( m_transactional )
      {
         // The xa key is present only for transactional factories, because the constructor tests
         // for its presence rather than its value.
         map.put( XA, XA );
      }      
      
      return map;
   }

   //-------------------------------------------------------------------
   // INTERNALS: Write
   //-------------------------------------------------------------------   

   /** Subclass hook to write subclass specific attributes. */
   protected void write( PrintWriter out, String indent )
      throws IOException
   {
   }
   
   //-------------------------------------------------------------------
   // INTERNALS: Install
   //-------------------------------------------------------------------   
   
   static Map makeMap( Node parent, boolean transactional )
   {
      // Every attribute key is stored even when the attribute is absent, with null as its value.
      // Only xa is added conditionally, since the constructor tests it with containsKey.
      Map map = new HashMap();
   
      //-----------------------------------------------------------------------
      // Read the attributes; absent ones are stored as null.
      //-----------------------------------------------------------------------
      
      map.put( LOCATION, JMSUtils.get( parent, LOCATION, null ) );
      map.put( HOST ,    JMSUtils.get( parent, HOST  , null ) );
      map.put( PORT ,    JMSUtils.get( parent, PORT  , null ) );
      
      map.put( TUNNEL, JMSUtils.get( parent, TUNNEL, null ) );
      map.put( KEYSTORE, JMSUtils.get( parent, KEYSTORE, null ) );
      map.put( KEYSTORE_PASSWORD, JMSUtils.get( parent, KEYSTORE_PASSWORD, null ) );
      map.put( TRUSTSTORE, JMSUtils.get( parent, TRUSTSTORE, null ) );
      map.put( TRUSTSTORE_PASSWORD, JMSUtils.get( parent, TRUSTSTORE_PASSWORD, null ) );
      map.put( PROVIDER, JMSUtils.get( parent, PROVIDER, null ) );
      
      map.put( USERNAME,    JMSUtils.get( parent, USERNAME, null ) );
      map.put( PASSWORD,    JMSUtils.get( parent, PASSWORD, null ) );
      map.put( CLIENTID,    JMSUtils.get( parent, CLIENTID, null ) );
            
      //-----------------------------------------------------------------------
      // If this is an XA Connection Factory add the "xa" key. 
      //-----------------------------------------------------------------------
      
      if ( transactional )
      {
         map.put( XA, XA );
      }
      
      return map;
   }
   
   /**
    * Queue is checked before Topic; any other factory gets an empty prefix.
    */
   private String prefix()
   {
      return (   
         (this instanceof ServerQueueConnectionFactory )?"queue-"
            : (( this instanceof ServerTopicConnectionFactory )?"topic-":"" )
         );
   }

   /**
    * Example: an XA queue factory is named xa-queue-connection-factory, and a plain factory is
    * named connection-factory. writeXML uses this as the element name.
    */
   private String getName()
   {
      return new StringBuffer( 32 )
         .append( m_transactional?"xa-":"" )
         .append( prefix() )
         .append( "connection-factory" )
         .toString();
   }   
}
