package com.dorbevel.server.rmi;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.OpmnHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;

public class RMIInitialContext {
	private static String sysEnvTunnelPath = System.getProperty("http.tunnel.path");

	private static boolean _enableLocalOptimization = true;  
	
	static {
		if(RMIClient.getInstance().getServerConfig() == null || 
		   !(RMIClient.getInstance().getServerConfig() instanceof RMIClientConfig)) {
			_enableLocalOptimization = true;
		} else {
			_enableLocalOptimization = ((RMIClientConfig)RMIClient.getInstance().getServerConfig()).enableLocalOptimization();
		}
	}

	/**
	 * the environment in which the InitialContextFactory was instantiated.
	 */
	private Hashtable environment;
	
	/**
	 * a tokenizer, decomposing the comboURLString that either points to
	 * a single applicationServer or to a multi-JVM-Application.
	 */
	private StringTokenizer tokenizer;

	/**
	 * A cookie containing contextual information (which application).
	 */
	private RMILocation location;
	
	/**
	 * the tunnel-path used if no tunnel-request-headerkey is supplied.
	 */
	private String defaultHttpTunnelPath;
	
	private boolean dedicated;
	
	public RMIInitialContext(Hashtable environment) {
		this.environment = environment;
		defaultHttpTunnelPath = sysEnvTunnelPath != null ?
					   sysEnvTunnelPath
					   :(String)environment.get("http.tunnel.path");
	}
	
	public Context get() throws NamingException {
		// First determine dedicated - try env, then sys then default:
		dedicated = useDedicatedConnection();
		RMIClient rmiClient = dedicated ? RMIClient.newDedicatedClient() : RMIClient.getInstance();

		String comboURLString = environment == null ? null :
								(String)environment.get(Context.PROVIDER_URL);
		if(comboURLString==null || comboURLString.trim().length() == 0) {
			throw new NamingException("Environment is missing a "+Context.PROVIDER_URL+" attribute - nowhere to connect");
		}

		boolean remoteServerFound = false;
		boolean foundAtLeastOneServer = false;
		tokenizer = new StringTokenizer(comboURLString, ",");
		while(tokenizer.hasMoreTokens()) {
			location = new RMILocation(tokenizer.nextToken(), defaultHttpTunnelPath);
		
			try {
				if(!isRequestForLocalServer(location, rmiClient))
					remoteServerFound = true;

				if(location.isLookupURL()) {
					establishLookupConnections(location, rmiClient);
				} else if(!isRequestForLocalServer(location, rmiClient)) {
					rmiClient.getConnection(location.getAddress(),
										location.getPort(),
										getUserName(), getPassword(),
										rmiClient.getContext(
												location.getApplication(),
												environment,
												false, dedicated), location.getHttpTunnelPath(), location.isSecure());
				}
				foundAtLeastOneServer = true;
			} catch(IOException e) {
				e.printStackTrace();
				if(foundAtLeastOneServer || tokenizer.hasMoreTokens()) {
					// try next tokens,
					continue;
				}
				throw new NamingException(e.toString());
			}
		}
		RMIContext context = rmiClient.getContext(location.getApplication(),
												environment, false, dedicated);
		if(remoteServerFound) {
			context.setNoRMIContextCache( true );
		}
		if(rmiClient.isClientInstance() && context.classLoader == null) {
			// use the context classloader if it can see the administration classes
			try {
				Class.forName("com.dorbevel.server.administration.ApplicationServerAdministrator", true, Thread.currentThread().getContextClassLoader());
				context.setClassLoader(Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				// use system(application) classloader
				context.setClassLoader(getClass().getClassLoader());
			}
		}
		// setup environment so initialcontext knows which url to use:
		context.environment = new HashMap(this.environment);
		
		return context;
	}
	
	private void establishLookupConnections(RMILocation location, RMIClient rmiClient) throws IOException {
		ServerIdentification[] servers;
		if(location.isOPMNLookup()) {				
			// multi-jvm-app-using-opmn notation
			servers = getOc4jServers(location.getAddress().getHostName(), location.getPort(), location.getOc4jInstanceName());
		} else {
			// multi-jvm-app using lookupserver
			servers = rmiClient.getServers(location.getHost(), location.getPort(), location.getApplication());
		}
	
		boolean lookupURLServerFound = false;

		for(int i=0; i<servers.length; i++) {
			InetAddress address = InetAddress.getByName(servers[i].getAddress());
			int port = servers[i].getPort();
		
			RMIContext context = rmiClient.getContext(location.getApplication(),
														environment,
														false,
														dedicated);
			if(rmiClient.getConnection(address, port,
							getUserName(), getPassword(),
							context,
							location.getHttpTunnelPath(),
							location.isSecure()) != null) {
				lookupURLServerFound = true;
			}
		}
		if(!lookupURLServerFound) {
			throw new IOException("No servers found using lookup server at "+location.getHost());
		}
	}
	
	/**
	 * returns true if we are supposed to connect locally (the request to a server
	 * running in the same vm).
	 */
	private boolean isRequestForLocalServer(RMILocation location, RMIClient server) throws UnknownHostException {
		if(!_enableLocalOptimization)
			return false;
		boolean localostConnect = location.isLocal() && server.isListeningToPort(location.getPort());
		return localostConnect;
	}


	/**
	 * evaluates the value of dedicated-connection that determines wether
	 * the java.naming.provider.url acts on a dedicated-connection (which
	 * is not shared with other contexts of this server).
	 *
	 * The values checked include in order of preference:
	 * - dedicated.connection environment property
	 * - -Ddedicated.connection system property
	 * - default to false.
	 */
	private boolean useDedicatedConnection() {
	  Object dedicatedConnectionObject = environment.get("dedicated.connection");

	  boolean dedicated = dedicatedConnectionObject == null
					 ? Boolean.getBoolean("dedicated.connection")
					 : "true".equals(dedicatedConnectionObject) ||
					 Boolean.TRUE.equals(dedicatedConnectionObject);
	  return dedicated;
	}

	private ServerIdentification[] getOc4jServers(String hostName, int port,
			String oc4jInstanceName) {
		if(OpmnHelper._debug) {
			System.out.println("Querying opmn at host: "+ hostName + ", port: "  +port
									+"for oc4jInstanceName: " + oc4jInstanceName);
		}
		ServerIdentification[] servers = OpmnHelper.getOc4jServers(hostName, port,
										oc4jInstanceName, "rmi");
		if(OpmnHelper._debug) {
			for(int i = 0; i < servers.length; i++) {
				System.out.println("servers["+i+"]: "+ servers[i].getAddress() + ", port: " + servers[i].getPort());
			}
		}
		return servers;

	}

	private String getPassword()	{
	  return (String)environment.get("java.naming.security.credentials");
	}

	private String getUserName() {
	  return (String)environment.get("java.naming.security.principal");
	}
}
