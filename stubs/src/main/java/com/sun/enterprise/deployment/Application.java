/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.RoleMapper;

import java.util.Iterator;
import java.util.Set;

/** A J2EE application: its EJB and web modules and its security role mapping. */
public class Application extends Descriptor
{
	private final Set ejbBundles = new OrderedSet();
	private final Set webBundles = new OrderedSet();
	private final RoleMapper roleMapper = new RoleMapper();
	private String serverName;

	public Application(String name)
	{
		super(name);
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String name)
	{
		serverName = name;
	}

	public RoleMapper getRoleMapper()
	{
		return roleMapper;
	}

	/** The EjbBundleDescriptors of the application. */
	public Set getEjbBundleDescriptors()
	{
		return ejbBundles;
	}

	public void addEjbBundleDescriptor(EjbBundleDescriptor bundle)
	{
		ejbBundles.add(bundle);
	}

	/** The WebBundleDescriptors of the application. */
	public Set getWebBundleDescriptors()
	{
		return webBundles;
	}

	public void addWebBundleDescriptor(WebBundleDescriptor bundle)
	{
		webBundles.add(bundle);
	}

	/**
	 * @exception IllegalArgumentException if no EJB module has that URI
	 */
	public EjbBundleDescriptor getEjbBundleByUri(String uri)
	{
		for (Iterator i = ejbBundles.iterator(); i.hasNext();)
		{
			EjbBundleDescriptor bundle = (EjbBundleDescriptor) i.next();
			if (uri.equals(bundle.getArchivist().getArchiveUri()))
				return bundle;
		}
		throw new IllegalArgumentException("No EJB module with URI '" + uri + "'");
	}

	/**
	 * The bean of that name in any EJB module of the application.
	 *
	 * @exception IllegalArgumentException if there is none
	 */
	public EjbDescriptor getEjbByName(String name)
	{
		for (Iterator i = ejbBundles.iterator(); i.hasNext();)
		{
			EjbBundleDescriptor bundle = (EjbBundleDescriptor) i.next();
			for (Iterator e = bundle.getEjbs().iterator(); e.hasNext();)
			{
				EjbDescriptor ejb = (EjbDescriptor) e.next();
				if (ejb.getName().equals(name))
					return ejb;
			}
		}
		throw new IllegalArgumentException("No enterprise bean named '" + name + "'");
	}

	/**
	 * @exception IllegalArgumentException if no web module has that URI
	 */
	public WebBundleDescriptor getWebBundleDescriptorByUri(String uri)
	{
		for (Iterator i = webBundles.iterator(); i.hasNext();)
		{
			WebBundleDescriptor bundle = (WebBundleDescriptor) i.next();
			if (uri.equals(bundle.getArchivist().getArchiveUri()))
				return bundle;
		}
		throw new IllegalArgumentException("No web module with URI '" + uri + "'");
	}

	/**
	 * @exception IllegalArgumentException if no web module has that name
	 */
	public WebBundleDescriptor getWebBundleDescriptorByName(String name)
	{
		return (WebBundleDescriptor) EjbDescriptor.byName(webBundles, name, "web module");
	}
}
