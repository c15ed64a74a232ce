/*
 * Stand-in for the J2EE reference implementation's CMP persistence support (com.sun.ejb),
 * written from the calls in this program.
 */
package com.sun.ejb;

import com.sun.ejb.persistence.PMDeployerImpl;
import com.sun.ejb.persistence.PersistenceManagerImpl;
import com.sun.enterprise.deployment.EjbBundleDescriptor;

import java.util.HashMap;
import java.util.Map;

/** Keeps the persistence manager deployer and the persistence manager of each EJB bundle. */
public class PersistenceUtils
{
	private static final Map deployers = new HashMap();
	private static final Map managers = new HashMap();

	private PersistenceUtils()
	{
	}

	/** The bundle's deployer, created on first use. */
	public static synchronized PMDeployer getPMDeployer(EjbBundleDescriptor bundle)
	{
		PMDeployer deployer = (PMDeployer) deployers.get(bundle);
		if (deployer == null)
		{
			deployer = new PMDeployerImpl(bundle);
			deployers.put(bundle, deployer);
		}
		return deployer;
	}

	public static synchronized void removePMDeployer(EjbBundleDescriptor bundle)
	{
		deployers.remove(bundle);
	}

	/** The bundle's persistence manager, created on first use. */
	public static synchronized PersistenceManagerImpl getPersistenceManager(EjbBundleDescriptor bundle)
	{
		PersistenceManagerImpl manager = (PersistenceManagerImpl) managers.get(bundle);
		if (manager == null)
		{
			manager = new PersistenceManagerImpl(bundle);
			managers.put(bundle, manager);
		}
		return manager;
	}

	public static synchronized void removePersistenceManager(EjbBundleDescriptor bundle)
	{
		managers.remove(bundle);
	}
}
