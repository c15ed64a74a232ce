/*
 * JNDI object factory that turns a stored reference into a bean instance. createBinding builds a
 * reference naming this class as its factory, carrying a "location" address and, for a
 * remote-server ref, the remote flag and properties-file addresses. getObjectInstance reads those
 * addresses back, builds a nested EJBObject binding through LookupFactory and resolves it with
 * NamingManager. If that yields an EJB home, its no-argument create is called. createHomeBinding
 * skips this class and asks LookupFactory for a binding of the given home class directly.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.EJBReference;
import com.oracle.naming.LookupFactory;

import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;
import javax.naming.spi.ObjectFactory;

public class BeanBinding implements ObjectFactory
{
    public Object getObjectInstance( Object refObject,
                                     Name   name,
                                     Context ctx,
                                     Hashtable environment )
        throws Exception
    {
        Reference ref = (Reference) refObject;

        // The location address is required; a reference without it fails here with a
        // NamingException rather than in the nested lookup.
        RefAddr location = ref.get( "location" );

        if (location == null)
            throw new NamingException("No location found in reference " + ref);

        // The nested binding is typed as EJBObject and points at the same location string; the
        // Class is loaded on first use and cached in the static field.
        Reference result = LookupFactory.createBinding(ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject")) : ejbObjectClass, (String)location.getContent());

        RefAddr remoteSerRef = ref.get("remote-server-ref");
        // The remote addresses are copied onto the nested reference only when the flag reads
        // "true" in any case, so the nested factory sees the same remote settings.
        if (remoteSerRef != null && ("true".equalsIgnoreCase((String) remoteSerRef.getContent())))
        {
          result.add(ref.get("remote-server-ref"));
          result.add(ref.get("jndi-properties-file"));
        }

        // resolve the nested binding, which may for example be a remote binding
        Object obj = NamingManager.getObjectInstance( result, name, ctx, environment );

        if( (obj instanceof EJBHome) || (obj instanceof EJBLocalHome) )
        {
            // A resolved home is converted by reflection into a bean via its no-argument create
            // method; a home class without that method makes this throw NoSuchMethodException.
            obj = obj.getClass().getMethod("create" ,null).invoke(obj,null);
        }

        return obj;
    }

    /**
     * Builds the reference that getObjectInstance above consumes, with BeanBinding as the factory
     * class name.
     */
    public static Reference createBinding( String location, EJBReference ejbref )
    {
        Reference ref =
            new Reference( (ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject")) : ejbObjectClass).getName(),
                           new StringRefAddr( "location", location ),
                           (beanBindingClass == null ? (beanBindingClass = loadClass("com.dorbevel.server.ejb.BeanBinding")) : beanBindingClass).getName(),
                           null );

        ref.add(new StringRefAddr("CachePolicy", "NEVER"));

        // Added only for a remote-server ref; these are the two addresses getObjectInstance checks
        // and forwards.
        if (ejbref != null && ejbref.isRemoteServerRef())
        {
          ref.add(new StringRefAddr("remote-server-ref", "true"));
          ref.add(new StringRefAddr("jndi-properties-file", ejbref.getJndiPropertiesFile()));
        }
        
        return ref;
    }
    
    /**
     * The reference comes from LookupFactory for the given home class, with the same remote
     * addresses added as in createBinding.
     */
    public static Reference createHomeBinding( Class localOrRemoteHomeClass, String location , EJBReference ejbref)
    {
      Reference ref = LookupFactory.createBinding(localOrRemoteHomeClass, location );
      
      if (ejbref != null && ejbref.isRemoteServerRef())
      {
        ref.add(new StringRefAddr("remote-server-ref", "true"));
        ref.add(new StringRefAddr("jndi-properties-file", ejbref.getJndiPropertiesFile()));
      }
      
      return ref;
    }
    
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, so callers need
	 * not handle a checked exception.
	 */
	static Class loadClass(String name)
		 {
			try
			  {
             return Class.forName(name);
			  }
			catch (ClassNotFoundException e)
			  {
             throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
			  }
		 }

	/**
	 * Null until first needed; the conditional expressions at each use load and store it.
	 */
	static Class ejbObjectClass;
	 
	static Class beanBindingClass;
}
