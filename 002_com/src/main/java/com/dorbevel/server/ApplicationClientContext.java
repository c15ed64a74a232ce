/*
 * Builds the naming environment for an application client: createContext gathers every declared
 * entry into one name-to-object map and wraps it in a J2EEContext over the root context, while the
 * class itself, as a SubFilterContext, sends java:comp/env unbinds to its sub-context. Entries go
 * in a fixed order: environment entries, mail sessions, resource refs, resource environment refs,
 * destination refs, EJB refs, then service refs. A later put under the same name replaces an
 * earlier one. Mail sessions must go in before any ref of type javax.mail.Session, because those
 * refs are resolved by reading the map rather than the root context. RemoteException and
 * NamingException failures surface as InstantiationException.
 */
package com.dorbevel.server;

import com.dorbevel.naming.SubFilterContext;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.administration.ResourceFinder;
import com.dorbevel.server.connector.ApplicationConnectionManager;
import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.DelayedHomeBinding;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.sql.DriverManagerXADataSource;
import com.dorbevel.sql.OracleXAPoolDataSource;
import com.dorbevel.sql.OrionCMTDataSource;
import com.oracle.naming.J2EEContext;
import com.oracle.server.ServiceReference;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.XADataSource;

import oracle.j2ee.connector.OracleConnectionManager;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

public class ApplicationClientContext extends SubFilterContext
{


    public ApplicationClientContext(Context rootContext, Context wrapped)
     throws InvalidNameException
    {
      super(rootContext, wrapped);
    }

    /**
     * Builds a DelayedHomeBinding from the ref's name, location and local flag plus the root
     * context; the other three constructor arguments are passed as null.
     */
    public static DelayedHomeBinding createDelayedHomeBinding(EJBReference details, Context rootContext) {
      return new DelayedHomeBinding(null, null, 
      							details.getName(), details.getLocation(),
                                 null, rootContext, details.isLocal());
    }

    public static J2EEContext createContext(String appName, ResourceFinder appServer,
     Context rootContext, List envEntries, List resourceRefs,
   List resourceEnvRefs, List destinationList, List references) throws
     InstantiationException
    {
    	
       // Passes null for mail sessions, which the full overload skips, and an empty
       // service-reference list.
       return createContext(appName, appServer, rootContext, envEntries, resourceRefs,  resourceEnvRefs,  destinationList,
	references, null, Collections.EMPTY_LIST);
 
    }
    
   /**
    * Matches by string prefix: "java:comp/env/jdbc/X" is unbound from the inherited subContext,
    * while "jdbc/X" goes to the superclass unbind.
    */
   public void unbind(String s) throws NamingException{
	    if (s.startsWith("java:comp/env"))
	    {
	      subContext.unbind(s);
	    }
	    else
	    {
	      super.unbind(s);
	    }
	  }

    public static J2EEContext createContext(String appName, ResourceFinder appServer,
     Context rootContext, List envEntries, List resourceRefs,
   List resourceEnvRefs, List destinationList, List references,  List mailSessions) throws
     InstantiationException
    {
   	
   	
     // Same as the full overload with no service references; mailSessions may be null here.
     return createContext(appName, appServer, rootContext, envEntries, resourceRefs,  resourceEnvRefs,  destinationList,
	references, mailSessions, Collections.EMPTY_LIST);
 
    }

    /**
     * Precondition: every list except mailSessions must be non-null, since each helper calls
     * isEmpty, iterator, size or toArray on it.
     */
    public static J2EEContext createContext(String appName, ResourceFinder appServer,
     Context rootContext, List envEntries, List resourceRefs,
   List resourceEnvRefs, List destinationList, List references, List mailSessions, List serviceReferenceList) throws
     InstantiationException
    {
      try
      {
        
        // Shared by all helpers; each one writes name-to-value pairs into this map, and the
        // mail-session lookup reads back from it.
        Map bindings = new HashMap();
        // first add all the env entries
          EnvironmentEntry.initializeEnvironmentEntries(bindings, envEntries);
         
	  // A null mail-session list is allowed and simply adds nothing.
	  if (mailSessions != null)
	  {
	  	addMailSessionEntries(bindings, mailSessions);
	  }
	  
	  // next add resource refs
	  addResourceEntries(rootContext, appServer, bindings, resourceRefs);
	  // now  resource env refs
	  addResourceEnvironmentEntries(rootContext, appServer, bindings,resourceEnvRefs);
	  
	  // now add destination refs
	  addDestinationEntries(rootContext, appServer, bindings, destinationList);
	  
	  // next ejb refs
 	  addEJBReferenceEntries(rootContext, appServer, bindings, references);
	  
	  // finally add service refs.
	  addServiceReferenceEntries(rootContext, appServer, bindings, serviceReferenceList);
	  // The context is only built after every ref has resolved; any failure above aborts with an
	  // exception and no partial context.
	  J2EEContext context = new J2EEContext(appName, bindings, rootContext);
	                
	  return context;
    
    
      } catch(RemoteException e)
      {
        // RemoteException comes from the ResourceFinder calls; only its message is kept in the
        // InstantiationException, and the stack trace is printed just under the debug flag.
        if(ApplicationServer.DEBUG)
          e.printStackTrace();
        throw new InstantiationException("Error communicating with server: " + e.getMessage());
      }
    }
    /**
     * Binds each descriptor under its own name to a ServiceReference built from the service
     * interface, the factory class name in SERVICE_IMPL_OBJECT_FACTORY, a null third argument and
     * the descriptor itself.
     */
    private static void addServiceReferenceEntries(Context rootContext, ResourceFinder appServer, Map bindings, List serviceReferenceList) {
    	// Replacing an empty list changes nothing about the loop; it just iterates zero times.
    	if(serviceReferenceList.isEmpty()) serviceReferenceList = new LinkedList();   	
		for(Iterator it = serviceReferenceList.iterator();it.hasNext();) {
		    ServiceReferenceDescriptor descriptor = (ServiceReferenceDescriptor)it.next();
		    ServiceReference serviceRef = new ServiceReference(descriptor.getServiceInterface(),SERVICE_IMPL_OBJECT_FACTORY, null, descriptor);
   	    	bindings.put(descriptor.getName(), serviceRef);
		}
		
	}
	/**
	 * Resolves each EJB ref in one of three ways: through an ApplicationResourceFinder, by
	 * root-context lookup of its location, or through appServer.getEJBHome when no location is
	 * given.
	 */
	private static void addEJBReferenceEntries(Context rootContext, ResourceFinder appServer, Map bindings,
			List references) throws InstantiationException, RemoteException {
		// An empty input such as Collections.EMPTY_LIST is swapped for a mutable list, because
		// addJmxEjbs may append to it and EMPTY_LIST rejects add.
		if(references.isEmpty()) references = new LinkedList();
		 
  	  // Appends to the caller's own list when it is non-empty, so the two added refs remain in it
  	  // afterwards.
  	  addJmxEjbs(references);
		 
		 for(Iterator it = references.iterator(); it.hasNext();)
		 {
		 	EJBReference ref = (EJBReference)it.next();
		   
	    	if(ref.getLocation() != null) {

	    		try
	    		{
	    			// An ApplicationResourceFinder gives the bound object directly, whether or not
	    			// a location is set.
	    			if(appServer instanceof ApplicationResourceFinder) {    				 
	    	    		bindings.put(ref.getName(), ((ApplicationResourceFinder)appServer).getEJBHomeReference(ref));	    				
	    			} else {
	    				Object obj = ref;
	    				// With lookupOnDemand set, the EJBReference itself is bound instead of the
	    				// looked-up home.
	    				if(!delayedLookup) obj = rootContext.lookup(ref.getLocation());
	    				
					bindings.put(ref.getName(), obj);
	    			}
	    		} catch(NameNotFoundException e){
	    	    		// Lookup failures for the two built-in MBeanServer locations are skipped
	    	    		// so the context is still built without them; any other ref fails the
	    	    		// whole context.
	    	    		if ("MBeanServerEjb".equals(ref.getLocation()) || 
		  	    	    		"MBeanServerUserEjb".equals(ref.getLocation()))
		  	    	    		continue;
	    			throw new InstantiationException("No EJBHome found at "+ref.getLocation()+" as specified by ejb-ref "+ref.getName());
	    		} catch(NamingException ne) {
	    		    if ("MBeanServerEjb".equals(ref.getLocation()) || 
	    	    		"MBeanServerUserEjb".equals(ref.getLocation()))
	    	    		continue;
		    		throw new InstantiationException("Error looking up EJBHome: "+ne.getMessage());
	    		} catch(InstantiationException e) {	
	    		    if(SystemProperties.EJB_DEBUG_VERBOSE) e.printStackTrace(System.out);
	    		    if ("MBeanServerEjb".equals(ref.getLocation()) || 
		  	    	    		"MBeanServerUserEjb".equals(ref.getLocation()))
		  	    	    		continue;
	    			// Rethrows the same exception, with its stack trace reset to this point.
	    			throw (InstantiationException)e.fillInStackTrace();
	    		}
			} else {
		    
				// No location: the ref is resolved by name, home and remote interface, type, link
				// and local flag instead of a JNDI path.
				if(appServer instanceof ApplicationResourceFinder) {				   
	    	    		bindings.put(ref.getName(), ((ApplicationResourceFinder)appServer).getEJBHomeReference(ref));
				} else {	    			    		
		    		try{
		    			EJBHome ho = appServer.getEJBHome(ref.getName(),
		    	    	    		ref.getHomeName(),ref.getRemoteName(),
									ref.getType(),ref.getLink(),ref.isLocal());
		    			// A null home is reported as a missing location; this exception is not
		    			// caught by the IllegalArgumentException handler below and propagates as
		    			// is.
		    			if (ho == null)
		    			{
		    				throw new InstantiationException("No location specified for ejb-ref "+ref.getName());
		    			}
	    	    		bindings.put(ref.getName(), ho);			
		    		} catch(IllegalArgumentException e)
		    		{
	    	            
		    			throw new InstantiationException(e.getMessage());
	    			}
				}//else
			}//else
			
		}//for
		
	}
	/**
	 * Value order per ref: a preset value wins; otherwise a mail-session or URL type is resolved
	 * by the helpers; any other type falls back to the root context.
	 */
	private static void addResourceEnvironmentEntries(Context rootContext, ResourceFinder appServer, Map bindings,
			List resourceEnvRefs) throws InstantiationException, RemoteException {
		try { 
		// toArray into a typed array throws ArrayStoreException if the list holds any other kind
		// of object.
		ResourceEnvironmentReference[] refs = 
		(ResourceEnvironmentReference[])resourceEnvRefs.
		toArray(new ResourceEnvironmentReference[resourceEnvRefs.size()]);
		for (int index = 0; index <  refs.length; index++)
		{
			ResourceEnvironmentReference resRef = refs[index];
			Object contextObject = null;
			if(resRef.getValue() != null) {
					contextObject = resRef.getValue();
			}
			else
			{
					String resTypeStr = resRef.getType();
					if (resTypeStr.equals("javax.mail.Session"))
		  		{
						contextObject = getValueFromMailSessionRef(resRef, bindings);
	    		}
		  		else if (resTypeStr.equals("java.net.URL"))
		  		{
		    			contextObject = getValueFromUrlRef(resRef);
		  		}
		  					
		  	// Only other types reach this point with null, since both helpers above either return
		  	// a non-null value or throw.
		  	if(contextObject == null) {
		  		contextObject = getValueFromRootContext(
		  			resRef,appServer, rootContext);
				}
			}
	   		// A null value cannot be bound here; the root-context helper throws instead of
	   		// returning null.
	   		bindings.put(resRef.getName(),contextObject);                                            	        
    	
		}
	  }catch(NamingException e) { 
	  	throw new InstantiationException("Error creating context: "+e.getMessage());
	  }
	  
		
	  return;
		
		
	}
	/**
	 * Follows the same resolution order as resource environment refs; passing DestinationReference
	 * to those helpers compiles only because it is a ResourceEnvironmentReference subtype.
	 */
	private static void addDestinationEntries(Context rootContext, ResourceFinder appServer, Map bindings,
			List destinationList) throws InstantiationException, RemoteException {
			try { 
		DestinationReference[] refs = 
		(DestinationReference[])destinationList.
		toArray(new DestinationReference[destinationList.size()]);
		for (int index = 0; index <  refs.length; index++)
		{
			DestinationReference desRef = refs[index];
			Object contextObject = null;
			if(desRef.getValue() != null) {
					contextObject = desRef.getValue();
			}
			else
			{
					String desTypeStr = desRef.getType();
					if (desTypeStr.equals("javax.mail.Session"))
		  		{
						contextObject = getValueFromMailSessionRef(desRef, bindings);
	    		}
		  		else if (desTypeStr.equals("java.net.URL"))
		  		{
		    			contextObject = getValueFromUrlRef(desRef);
		  		}
		  					
		  	if(contextObject == null) {
		  		contextObject = getValueFromRootContext(
		  			desRef,appServer, rootContext);
				}
			}
	   		bindings.put(desRef.getName(),contextObject);                                            	        
    	
		}
	  }catch(NamingException e) { 
	  	throw new InstantiationException("Error creating context: "+e.getMessage());
	  }
	  
		
	 return;
			
	}
	/**
	 * A blank or null location is replaced by appServer.getLocation(name, type); with no answer,
	 * or a null lookup result, it throws rather than returning null.
	 */
	private static Object getValueFromRootContext(
		ResourceEnvironmentReference resRef, 
		ResourceFinder appServer, 
		Context rootContext)
		throws java.rmi.RemoteException, InstantiationException, NamingException {
	  String location = resRef.getLocation();
		
	  if(location == null || location.trim().equals(""))
	  {	
			location = appServer.getLocation(resRef.getName(),
	    	    resRef.getType());
			if (location == null)
			{
	    		throw new InstantiationException("No location specified for resource-env-ref "+resRef.getName());
	  		}
		}
	  Object resource = rootContext.lookup(location);
	  if (resource == null)
	  {
	    		throw new InstantiationException("No javax.sql.DataSource found at "+location);
	  }
	  
	  return resource;
	}

	/**
	 * Returns a URL parsed from the ref's location; it never returns null, and both a missing and
	 * a malformed location throw.
	 */
	private static Object getValueFromUrlRef(
		ResourceEnvironmentReference info)
		throws InstantiationException {
		String urlLoc = info.getLocation();
		if (urlLoc != null)
		{
	  		try
	    	{
	    		URL url = new URL(urlLoc);
	    		return url;
	    	} catch (MalformedURLException e)
	    	{
	    		throw new InstantiationException("Invalid URL specified for resource "+info.getName()+": "+e.getMessage());
	    	}
		}
		else 
		{
	  		throw new InstantiationException("No location set for URL resource "+info.getName());
		}
	}

	/**
	 * Resolves from the bindings map, not JNDI, so it only finds sessions that
	 * addMailSessionEntries already bound. Example: a ref named "mail/Out" with no location is
	 * looked up as bindings.get("mail/Out").
	 */
	private static Object getValueFromMailSessionRef(
		ResourceEnvironmentReference info,
		Map bindings)
		throws InstantiationException {
		Object resource = null;
		
		//Get the location (or name) of the
		// Session to be used with this resource
		// reference.
		String locationStr = info.getLocation();

		if (locationStr == null)
		{
  			// If it wasn't specified, use the
  			// name of the resource-ref.
  			locationStr = info.getName();
	    }

		// Still null only when both location and name are null, and that ends in the exception
		// below.
		if (locationStr != null)
		{
  			resource = bindings.get(locationStr);
		}

		// If we got a resource, return it.
		// else complain.
		if (resource != null)
		{
  			return resource;
		}
		else
		{
  			throw new InstantiationException(
    			"No Mail Session configured for the "
      			+ "resource " + info.getName());
		}
	
	}

	/**
	 * Resolves resource refs in this order: preset value, mail-session or URL helper, root-context
	 * lookup (by ref name, then by finder location when no location is given), optional unshared
	 * clone of a CMT data source, then replacement by a connection manager's bind object when one
	 * is bound.
	 */
	private static void addResourceEntries(Context rootContext, ResourceFinder appServer, Map bindings,
			List resourceRefs) throws InstantiationException, RemoteException
	{
		try {
		  	ResourceReference[] resRefs = (ResourceReference[])resourceRefs.toArray(new ResourceReference[resourceRefs.size()]);
		  	
		  	for(int count = 0; count < resRefs.length; count++) {
		  		ResourceReference resRef = resRefs[count];
		  		//If a value has been set in the 
		  		// reference, then that is the
		  		// preferred one to use.
		  		Object resVal = null;
		  		if (resRef.getValue() != null)
		  		{
					resVal = resRef.getValue();
	    		}
		  		else
		  		{
		    		String resTypeStr = resRef.getType();
		    		
		    		
		    		// If it is a session, then just use
		    		// a name to look it up in the bindings.
		    		if (resTypeStr.equals("javax.mail.Session"))
		    		{
		      			resVal = getValueFromMailSessionRef(resRef, bindings);
		    		}
		    		else if (resTypeStr.equals("java.net.URL"))
		    		{
		      			resVal = getValueFromUrlRef(resRef);
		    		}

		    		
		    		
		    		if (resVal == null)
		    		{
		    			String locationStr = resRef.getLocation();

		      // If no location was specified, then
		      // we need to use server specific 
		      // knowledge in order to retrieve it.
		      			if (locationStr == null || locationStr.trim().equals(""))
		      			{
								// With a blank location, the ref name is tried first. appServer is
								// consulted when that lookup returns null or nothing is bound
								// under the ref name.
								try
								{
									// Only a NameNotFoundException is absorbed here; any other
									// NamingException escapes to the outer catch and fails the
									// context.
									resVal = rootContext.lookup(resRef.getName());
								} catch(NameNotFoundException e)
								{
									// nothing bound under the ref name
								}
		        			if (resVal == null)
		        			{
		          				locationStr = appServer.getLocation(resRef.getName(),
		            				resTypeStr);
		          				if (locationStr == null)
		          				{
		            				throw new InstantiationException(
		              				"No location specified for resource-ref "
		                			+ resRef.getName());
		          				}
		        			}
		      			}
		      			// Skipped when the lookup by ref name already gave a value; locationStr
		      			// then keeps its blank or null value.
		      			if (resVal == null)
								resVal = rootContext.lookup(locationStr);
		      // If it's a CMT Datasource and it's not specified as shareable then
		      // we need to create a new instance of the datasource 
		      // and make it non-shared, thus creating a new connection pool
		      // for this instance of the datasource
		      			if ((resRef.isShareable() == false ) && ( resVal instanceof OrionCMTDataSource))
		      			{
							if (ApplicationServer.DEBUG) {
								System.out.println("Resource sharing scope is shareable for datasource"+resVal);
							}
							OrionCMTDataSource cmtDS =(OrionCMTDataSource)resVal;
			        		// The bound object is a clone, so changing its XA source sharing does
			        		// not touch the instance held in the root context.
			        		cmtDS = (OrionCMTDataSource)cmtDS.clone();
	
			        		XADataSource xads = cmtDS.getXASource();
			        			
						
			        		// Only these two XA source types get connection sharing turned off;
			        		// any other type is left as it is in the clone.
			        		if(xads instanceof DriverManagerXADataSource)
					    	{
								if (ApplicationServer.DEBUG) {
									System.out.println("Value of xads is instance of DriverManagerXADataSource= "+xads);
								}
								((DriverManagerXADataSource)xads).setConnectionsShared(false);
					    	}
			        		else if(xads instanceof OracleXAPoolDataSource)
			        		{
					        	((OracleXAPoolDataSource)xads).setConnectionsShared(false);
			        		}
			      			
			        			
			        		resVal = cmtDS;
		      			}

			            try
		    	        {
		    	        	OracleConnectionManager ocm;
		        			
		            		// Uses the ref name when locationStr is null, for example after the
		            		// by-name lookup succeeded. A ref "jdbc/Foo" with no location is
		            		// probed under the prefix followed by "jdbc/Foo".
		            		Object conMgr = rootContext.lookup(ApplicationConnectionManager.ORACLE_CONNECTION_MANAGER_JNDI_PREFIX+
	            	        	(locationStr==null ? resRef.getName() : locationStr));
		                    
		            		if (conMgr != null && conMgr instanceof OracleConnectionManager)
		            		{
		            			// Cloned before its sharing and authentication are set, so the
		            			// bound manager keeps its own settings; this replaces any value
		            			// found above.
		            			ocm = (OracleConnectionManager)((OracleConnectionManager)conMgr).clone();
	    	        			
		            			ocm.setConnectionsShareable(resRef.isShareable());
		            			ocm.setContainerAuthentication(resRef.getContainerAuthentication());
		            			
		            			resVal = ocm.getBindObject();
		            		}
		                } catch(NamingException e)
		                {
		                	// no connection manager bound for this resource
		                }
		      			
		      			// Reached with null only when the root-context lookup itself returned
		      			// null.
		      			if (resVal == null)
		      			{
		                    throw new InstantiationException("No "+resTypeStr+" found at "+locationStr);
		      			}

				}
			}
       		bindings.put(resRef.getName(),resVal);                                            	        
    	}
	  }catch(NamingException e) { 
	  	throw new InstantiationException("Error creating context: "+e.getMessage());
	  }
	  
		
	  return;
	

}
	
  /**
   * Each session is keyed by its location, which is what getValueFromMailSessionRef reads; one
   * entry with a null location fails the whole context.
   */
  private static void addMailSessionEntries(
  	Map bindings, List mailSessionList) throws InstantiationException
  {
  		// add mail session entries before resources so they are available
  		Iterator msIter = mailSessionList.iterator();

  		while (msIter.hasNext())
  		{
  			MailSessionInfo mailSession = (MailSessionInfo)msIter.next();
  			
  			String location = mailSession.getLocation();
  			if(location == null) 
  			{
    			throw new InstantiationException("No location set for javax.mail.Session resource");
  			}
  			else
  			{
    			// bind the session under its location
	    		Session session = mailSession.getSession();
    			bindings.put(location,session);
  			}
  		}
  	}
	/**
	 * Read once when the class loads; only "true", in any letter case, turns it on.
	 */
	private static boolean delayedLookup = System.getProperty("lookupOnDemand","false").equalsIgnoreCase("true");
	
	// adds the MBeanServer EJB refs unless a ref to the MBeanServer EJB is already present
	private static void addJmxEjbs(List refs)
	{	
		
	  // One existing ref with the MBeanServer remote interface name is enough to skip adding both
	  // built-in refs.
	  for(Iterator iter = refs.iterator(); iter.hasNext();)
	  {
	    EJBReference next = (EJBReference)iter.next();
	    if ("oracle.oc4j.admin.jmx.ejb.MBeanServerEjbRemote".equals(next.getRemoteName()))
	    {
	      return;
    	    }
	  }
	  // The second argument is the local flag, so both added refs are remote; their locations are
	  // the two names that addEJBReferenceEntries skips on lookup failure.
	  EJBReference mbeanServerEjb = new EJBReference("ejb/MBeanServerEjb", false);
          mbeanServerEjb.setHomeName("oracle.oc4j.admin.jmx.ejb.MBeanServerEjbHome");
	  mbeanServerEjb.setRemoteName("oracle.oc4j.admin.jmx.ejb.MBeanServerEjbRemote");
	  mbeanServerEjb.setType("Session");
	  mbeanServerEjb.setLocation("MBeanServerEjb");
	  refs.add(mbeanServerEjb);
	  
	  EJBReference umbeanServerEjb = new EJBReference("ejb/MBeanServerUserEjb", false);
	  umbeanServerEjb.setHomeName("oracle.oc4j.admin.jmx.ejb.MBeanServerEjbHome");
	  umbeanServerEjb.setRemoteName("oracle.oc4j.admin.jmx.ejb.MBeanServerEjbRemote");
	  umbeanServerEjb.setType("Session");
	  umbeanServerEjb.setLocation("MBeanServerUserEjb");
	  refs.add(umbeanServerEjb);
	  
	}
	/**
	 * Passed by class name, not as an instance, to every ServiceReference built in
	 * addServiceReferenceEntries.
	 */
	private static String SERVICE_IMPL_OBJECT_FACTORY = "com.oracle.server.ServiceImplObjectFactory";
 
}
