package com.dorbevel.server.rmi;

import com.dorbevel.server.cluster.ServerIdentification;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.naming.NamingException;

import oracle.j2ee.rmi.RMIMessages;
import oracle.oc4j.rmi.ClientRmiTransport;
import oracle.oc4j.rmi.tunnelling.TunnelledRmiTransport;

/**
   Class for parsing RMI URLs, which can take one 
   of the following forms:
   
   A URL of the form ormi://server:port or ormi://server (or ormis://server:port with SSL)
   is called a direct RMI URL. For a direct connection the default port is
   23791 (23943 for SSL)
   
   A URL of the form lookup://server:port or lookup://server (or lookup:ormis://server:port with SSL)
   indicates a lookup URL. This URL will be used to connect
   to the gateway and will lead to a further connection to another server. The default ports are
   the same as for direct RMI.

   A URL of the form opmn://server:ons_port:oc4j_instance 
   indicates a lookup URL. This URL will be used to connect
   to the gateway and will lead to a further connection to another server.
      
   A URL of the form http:ormi://http_server or
   		https:ormi://http_server or
   		any combination of http/https and a trailing string causes an RMI 
   connection to be routed through an HTTP server.
   
*/


public abstract class RMILocation
{
	public static final int DEFAULT_HTTP_PORT = 80;
	public static final int DEFAULT_HTTPS_PORT = 443;
	
	public static final int DEFAULT_ONS_REQUEST_PORT = 6003;
	public static final String DEFAULT_OC4J_INSTANCE_NAME = "home" ;
    
	protected String urlInstance; 
	protected int  port;
	protected String oc4jInstanceName = DEFAULT_OC4J_INSTANCE_NAME;
    protected String application = null;
    protected boolean secure = false;

	/**
     * Constructor MUST NOT automatically call super.parseURL,
     * since this will prevent some tests from reporting errors
     * from the base classe portion of parsing
	 */
	
	public static RMILocation createRMILocation(String rmilocation) 
    throws NamingException
    {
        return createRMILocation( DEFAULT_DNS_CLIENT, rmilocation );
    }
    
	public static RMILocation createRMILocation(DnsClient dnsClient, String rmilocation) 
    throws NamingException
    {
        if (rmilocation == null)
            throw new NamingException("Provider URL must not be null");
        
        int colonPos = rmilocation.indexOf(':');
        if (colonPos < 0)
            throw new NamingException("Provider URL: "+rmilocation+" has no protocol string");
        
        String protocol = rmilocation.substring(0, colonPos);
        String details = rmilocation.substring(colonPos+1);
        if (TunnelledRmiLocation.isTunnelingUrl(protocol, details))
            return new TunnelledRmiLocation(dnsClient, details);
        if (OrmiLocation.isOrmiUrl(protocol, details))
            return new OrmiLocation(dnsClient, protocol, details);
        if (protocol.equals("http") || protocol.equals("https"))
            return new OldTunnelledLocation(dnsClient, protocol, details); // backwards compatibility
        if (protocol.equals("lookup"))
            return new LookupLocation(dnsClient, details);
		if (protocol.equals("opmn"))
			return new OpmnLocation(dnsClient, details);
        throw new NamingException("Invalid provider URL");
    }
    
    /**
     * The constructor does not parse. Subclasses set urlInstance and secure first, then call
     * parseURL themselves.
     */
    protected RMILocation( DnsClient dnsClient )
    {
       m_dnsClient = dnsClient;
    }
   
    /**
     * Steps run in this order: strip up to "//", split off the application, then read the port.
     * For example, "//host:23791/app" gives application "app", port 23791 and host "host".
     */
    protected void parseURL() throws NamingException 
    {
        stripProtocolAndPunctuation();
        stripApplicationFromEnd();
        port = getDefaultPort(); // init port to client's default
        // check for an RFC 2732 IPv6 literal ...
        boolean rfc2732literal =
            (urlInstance != null 
             && urlInstance.trim().length() > 0 
             && urlInstance.charAt(0) == '[');
        // For "[ff08::1]:23791" the colon search starts after ']', so colons inside the brackets
        // are not read as the port separator. If there is no ']', startIndex is 0.
        int startIndex = rfc2732literal? urlInstance.indexOf(']', 1) + 1 : 0;
    	int colonPos = urlInstance.indexOf(':', startIndex);
        // A colon at position 0 is not treated as a port separator.
        if (colonPos > 0)
        {
            parseValueAfterColon(colonPos);
            urlInstance = urlInstance.substring(0, colonPos);
        }
        // startIndex is greater than 1 only when a closing bracket was found, so an unterminated
        // '[' leaves the host unchanged.
        if(rfc2732literal && startIndex>1) {
            // Remove the '[' and ']' characters
            urlInstance = urlInstance.substring(1, startIndex-1);
            isIPv6Host=rfc2732literal;
        }
	}

    protected void parseValueAfterColon(int colonPos)
    { // This implementation doesn't like the OPMN uri as it has
      // the :ONS_PORT:OC4J_INSTANCE-NAME suffix as opposed to :PORT
	    try { port = Integer.parseInt(urlInstance.substring(colonPos+1)); } catch (NumberFormatException x) { }
    }

    protected abstract int getDefaultPort();
    
    protected void stripApplicationFromEnd()
    {
        // Everything after the first slash, including further slashes, becomes the application
        // name.
        int slashPos = urlInstance.indexOf("/");
        if (slashPos > 0)
        {
            application = urlInstance.substring(slashPos+1);
            urlInstance = urlInstance.substring(0, slashPos);
        }
    }
    
	protected void stripProtocolAndPunctuation() throws NamingException
    {
        int slashIndex = urlInstance.indexOf("//");
        if (slashIndex < 0)
            throw new NamingException("Invalid provider URL");
        urlInstance = urlInstance.substring(slashIndex+2);
    }
   
   protected ClientRmiTransport getTransport() throws UnknownHostException, MalformedURLException
   {
      throw new RuntimeException("Not a single connection location");
   }
	
	String getHost()
	{
		return urlInstance;
	}

    /**
    @return the host from the url in a literal form as defined by RFC2732 e.g [ff08:0:0:0:800:100a:1234]
    */
    String getLiteralHost() {
        return isIPv6Host ? "[" + getHost() + "]" : getHost();
    }
    
	public boolean isLookupURL() 
	{
		return false;
	}

    /**
    Determines if this URL represents a lookup URL
    */
	public boolean isLookupURL(boolean bLocalCheck) 
	{
		return isLookupURL();
	}

    /**
    Is this connection meant to be secure, i.e. do we
    use ormis, https etc
    */
	public boolean isSecureProtocol()
    {
        return secure;
    }

	String getOc4jInstanceName()
	{
		return oc4jInstanceName;
	}

	String getApplication()
	{
		return application;
	}
	
	public boolean isLocal() throws UnknownHostException
	{
		InetAddress address = getAddress();
		// The location counts as local if it resolves to this machine's address, a loopback
		// address, or the wildcard 0.0.0.0.
		return _localhost.equals(address) || address.isLoopbackAddress() || address.getHostAddress().equals("0.0.0.0");
	}
	
	InetAddress getAddress() throws UnknownHostException
	{
        InetAddress[] inets = m_dnsClient.getAllByName( getHost() );
        if ( inets != null )
        {
            // One resolved address is picked at random, so repeated calls on a multi-address host
            // can return different addresses.
            int idx = (int)Math.floor( Math.random() * (double)inets.length );
            return inets[ idx % inets.length ];
        }

        return m_dnsClient.getByName(getHost());
	}
    
    /**
     * This is true when sun.net.inetaddr.ttl is unset or set to -1.
     */
    protected static final boolean cacheDnsLookupForever 
        = System.getProperty("sun.net.inetaddr.ttl", "-1").equals("-1");
    
    protected DnsClient m_dnsClient;

    /**
     * If the machine's own name cannot be resolved, this falls back to resolving "localhost". It
     * returns null if both attempts fail.
     */
    static final InetAddress getLocalHost()
    {
        InetAddress _l = null;
        try
        {
            _l = InetAddress.getLocalHost();
        }
        catch (UnknownHostException uhe)
        {
            // continue
            RMIMessages.finerThrowable("Cannot get Localhost: " + uhe.getMessage(), uhe);
        }
			
        try
        {
            if (_l == null)
            {
                _l = InetAddress.getByName("localhost");
            }
        }
        catch(UnknownHostException uhe)
        {
            RMIMessages.finerThrowable("Cannot get Localhost: " + uhe.getMessage(), uhe);
        }
        
        return _l;
    }
    
    private boolean isIPv6Host=false;
	/**
	 * This is resolved once, when the class loads.
	 */
	protected static final InetAddress _localhost = getLocalHost();

	boolean isRequestForLocalServer(RMIClient server) throws UnknownHostException
	{
		// The request counts as local only if the host, port and application all match the given
		// server.
		return isLocal() && server.isListeningToPort(port) && server.isMatchingApplication(application);
	}
	
	protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException
	{
		throw new RuntimeException("The specified location is not a lookup URL");
	}
	
	ClientRmiTransport getTransportForServer(ServerIdentification si) throws UnknownHostException
	{
		// The server identification's address is resolved afresh, and this location's secure flag
		// is reused.
		return ClientRmiTransport.createDirectTransport(InetAddress.getByName(si.getAddress()), si.getPort(), secure);
	}
	
	static class OrmiLocation  extends RMILocation
	{
		public OrmiLocation(DnsClient dnsClient, String protocol, String details) throws NamingException
		{
			super( dnsClient );
			
			// Only "ormis" is secure. Plain "ormi" is not.
			secure = protocol.equals("ormis");
			urlInstance = details;
			parseURL();
		}
		
		protected int getDefaultPort()
		{
			if (secure) return 23943;
			return RMIClient.DEFAULT_PORT;
		}
		
		protected ClientRmiTransport getTransport() throws UnknownHostException 
		{ 
			return ClientRmiTransport.createDirectTransport(getAddress(), port, secure);
		}
        
        public boolean isLookupURL()
        { 
            try {
                // A host name that resolves to more than one address is treated as a lookup URL. A
                // name that does not resolve is not.
                return m_dnsClient.getAllByName( getHost() ).length > 1;
            }
            catch(UnknownHostException _ex) {
                return false;
            }
        }  
        
        /**
         * With the local check, loopback addresses are not counted, so at least two non-loopback
         * addresses are needed.
         */
        public boolean isLookupURL( boolean bLocalCheck )
        {
	        if( !bLocalCheck )
                return isLookupURL();

            try {
                int count = 0; // Count of non loopback addresses
    	        InetAddress[] inets = m_dnsClient.getAllByName( getHost() );

                if( inets.length <= 1 )
                    return false;

                for( int i = 0; i< inets.length; ++i ) {
                    InetAddress host = inets[i];

                    if( !host.isLoopbackAddress() ) {
                        ++count;
                        if( count > 1 ) {
                            return true;
                        }
                    }
                }
            }
            catch( UnknownHostException _ex ) {
            }

            return false;

        }
		
		protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException 
		{
			// This throws for a host that resolves to a single address.
			if (!isLookupURL())
				throw new RuntimeException("The specified location is not a lookup URL");
			return RmiServerLookupStrategy.createDnsLookupStrategy(m_dnsClient.getAllByName(getHost()), port);
		}

		private static boolean isOrmiUrl(String protocol, String details)
		{
			return (protocol.equals("ormi") || protocol.equals("ormis")) && details.startsWith("//");
		}
	}
	
	static class OldTunnelledLocation extends RMILocation
	{
			OldTunnelledLocation(DnsClient dnsClient, String protocol, String details) throws NamingException
			{
				super( dnsClient );
				
				urlInstance = details;
				secure = protocol.equals("https");
                if (!details.startsWith("ormi:"))
                    throw new NamingException("URL does not specify ORMI protocol");
				parseURL();
				// Only the part before an '@' names the application
				if(application != null) {
					// For example, "app@x" leaves application "app".
					int atSign = application.indexOf("@");
					if(atSign != -1) {
						String bigAppNm = application;
						application =  bigAppNm.substring(0,atSign);
					}
				}
			}
			
			protected int getDefaultPort()
			{
				return secure ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
			}

			protected ClientRmiTransport getTransport() throws UnknownHostException, MalformedURLException 
			{ 
				StringBuffer sb = new StringBuffer("http");
				if (secure) sb.append('s');
				sb.append("://").append(getLiteralHost());
				if (port != getDefaultPort()) sb.append(':').append(port);
				sb.append( TunnelledRmiTransport.getRequestPath(application) );
				return ClientRmiTransport.createTunnelledTransport(sb.toString());

			}
	}
	
	static class LookupLocation extends RMILocation
	{
		public LookupLocation(DnsClient dnsClient, String details) throws NamingException
		{
			super(dnsClient);
			urlInstance = details;
			if(urlInstance.startsWith("ormis:")) {
				secure = true;
			}
			parseURL();
		}
			
		protected int getDefaultPort()
		{
            return secure ? 23943 : RMIClient.DEFAULT_PORT;
        }
			
		protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException 
		{
			return RmiServerLookupStrategy.createPeerLookupStrategy(getHost(), port, secure);
		}
		
		public boolean isLookupURL()
		{ 
			return true; 
		}

	}

	
	static class OpmnLocation  extends RMILocation
	{
		public OpmnLocation(DnsClient dnsClient, String details) throws NamingException
		{
			super( dnsClient );
			
			urlInstance = details;
			secure = urlInstance.startsWith("ormis");

			parseURL();
		}
		
        // Parse :PORT:INSTANCE_NAME
        protected void parseValueAfterColon(int colonPos)
        { 
        	int nextColonPos;
            try { 
            		// "host:6003:inst2" gives port 6003 and instance "inst2". "host:6004" gives
            		// port 6004 and instance "home". For "host:abc" the port stays at its default,
            		// but the instance is left as "abc" because parseInt fails after it was
            		// assigned.
            		nextColonPos = urlInstance.indexOf(":", colonPos+1);
            		if ( nextColonPos > 0 )
            		{
            			port = Integer.parseInt(urlInstance.substring(colonPos+1, nextColonPos)); 
            			// Grab the OC4J instance name
            			oc4jInstanceName = urlInstance.substring(nextColonPos+1);
            		}
            		else
            		{
            			 // Only a port is given: the OC4J instance defaults to home
            			oc4jInstanceName = urlInstance.substring(colonPos+1);
            			port = Integer.parseInt(oc4jInstanceName);
            			oc4jInstanceName = DEFAULT_OC4J_INSTANCE_NAME;
            		}
            } catch (NumberFormatException x) { }
        }
		
		protected int getDefaultPort()
		{
			return DEFAULT_ONS_REQUEST_PORT;
		}
		
		protected RmiServerLookupStrategy createLookupStrategy() throws UnknownHostException 
		{
			// The host name is taken from one of the resolved addresses, chosen at random.
			return RmiServerLookupStrategy.createOpmnLookupStrategy( 
					getAddress().getHostName(), port, getOc4jInstanceName(), 
					secure  );
		}

		public boolean isLookupURL()
		{ 
			return true; 
		}
	}
	
	/**
	 * Name resolution goes through this interface so that a different resolver can be supplied to
	 * createRMILocation.
	 */
	interface DnsClient 
	{
		InetAddress getByName(String host) throws UnknownHostException;
		InetAddress[] getAllByName( String hosts ) throws UnknownHostException;
	}

	class URLProfile 
	{
		InetAddress address;
		boolean isRemote=false;
		boolean hasProvidedURL=false;
		String ipString=null;

		InetAddress[] addresses=null;

	}
   
    /**
     * This delegates directly to InetAddress.
     */
    static DnsClient DEFAULT_DNS_CLIENT = new DnsClient() {
         public InetAddress getByName(String hosts) throws UnknownHostException
         {
             return InetAddress.getByName(hosts);
         }
         
         public InetAddress[] getAllByName(String hosts) throws UnknownHostException
         {
             return InetAddress.getAllByName(hosts);
         }
    };
}
