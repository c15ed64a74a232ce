/*
 * Manages the EJB modules of one application through two phases: preInit builds a deployment for
 * each configured module and queues it, with remote modules kept in a separate list, and postInit
 * compiles any package that reports a reason, binds its homes and moves it into installedPackages
 * with a management MBean. unbindHomes reverses that work during a reinit or a destroy. Lookups
 * search installed packages first, then queued ones, then (for interface searches) remote ones,
 * and finally the parent container. Stateful session state is written to and read back from files
 * under the configured persistence URL. Each record starts with a long id and a long checksum, and
 * the list ends with -1.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.IOUtils;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.SystemProperties;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBDeploymentContext;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.InvalidEJBAssemblyException;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.StringUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.j2ee.util.ContextClassLoaderAction;
import oracle.j2ee.util.RestrictedContextClassLoaderAction;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.EJBModuleCallBackIf;

/**
 * Implements EJBDeploymentContext so that deployments can call back into the container for homes,
 * class loaders, schemas and security roles. Most methods that touch installedPackages synchronize
 * on this instance.
 */
public class EJBContainer implements EJBDeploymentContext {
	/**
	 * <code>addEJBModuleMBean</code> method: adding MBean for application with specified name in management domain
	 *
	 * @param _app an <code>EJBModuleCallBackIf</code> value
	 * @param _ejbModuleName a <code>String</code> value
	 */
	public void addEJBModuleMBean(EJBModuleCallBackIf _app, String _ejbModuleName) {
		// The module MBean is built from the application name and the given module name. Its
		// object name decides whether an earlier registration is present.
		MBeanServer _server = Oc4jMBeanServerFactory.getMBeanServer();
		oracle.oc4j.admin.management.mbeans.EJBModule _mbean = new oracle.oc4j.admin.management.mbeans.EJBModule(
				_app, application.getName(), _ejbModuleName);
		try {
			// An existing registration under the same object name is removed first, so a redeploy
			// replaces the MBean instead of failing with InstanceAlreadyExistsException.
			if (_server.isRegistered(_mbean.getObjectName())) {
				this.removeEJBModuleMBean(_ejbModuleName);
			}
			// The server receives a model MBean that wraps the module MBean, not the module MBean
			// itself.
			_server.registerMBean(ModelMBeanFactory.getModelMBean(_mbean), _mbean.getObjectName());
		} catch (MalformedObjectNameException moe) {
			// Each checked JMX exception is printed and rethrown unchecked, so callers such as
			// addEJBPackage need no handler. An MBeanException alone becomes a JMXRuntimeException
			// instead of a plain RuntimeException.
			moe.printStackTrace();
			throw new RuntimeException(moe.getMessage(), moe);
		} catch (MBeanRegistrationException mre) {
			mre.printStackTrace();
			throw new RuntimeException(mre.getMessage(), mre);
		} catch (InstanceAlreadyExistsException iaee) {
			iaee.printStackTrace();
			throw new RuntimeException(iaee.getMessage(), iaee);
		} catch (NotCompliantMBeanException ncm) {
			ncm.printStackTrace();
			throw new RuntimeException(ncm.getMessage(), ncm);
		} catch (MBeanException e) {
			e.printStackTrace();
			throw new JMXRuntimeException(e);
		}
	}
	
	/**
	 * <code>removeEJBModuleMBean</code> method: removing MBean for application with specified name from management domain
	 *
	 * @param _ejbModuleName a <code>String</code> value
	 */
	public void removeEJBModuleMBean(String _ejbModuleName) {
		MBeanServer _server = Oc4jMBeanServerFactory.getMBeanServer();
		// The callback argument is null because this instance is used here only to produce the
		// object name that is checked and unregistered.
		oracle.oc4j.admin.management.mbeans.EJBModule _mbean = new oracle.oc4j.admin.management.mbeans.EJBModule(
				null, application.getName(), _ejbModuleName);
		try {
			// The registration check makes removal a no-op for a module that has no MBean.
			if (_server.isRegistered(_mbean.getObjectName())) {
				_server.unregisterMBean(_mbean.getObjectName());
			}
		} catch (MalformedObjectNameException moe) {
			moe.printStackTrace();
			throw new RuntimeException(moe.getMessage(), moe);
		} catch (MBeanRegistrationException mre) {
			mre.printStackTrace();
			throw new RuntimeException(mre.getMessage(), mre);
		} catch (InstanceNotFoundException infe) {
			infe.printStackTrace();
			throw new RuntimeException(infe.getMessage(), infe);
		}
	}
	
	/**
	 * <code>getEJBPackage</code> method: getting package by it's path
	 * 
	 * @param path
	 *            an <code>String</code> value describing path in application
	 *            archive
	 * @return an <code>EJBPackageDeployment</code> value
	 */
	public EJBPackageDeployment getEJBPackage(String path) {
		Collection moduleCollection;
		EJBModule ourModule = null;

		// Finds the configured module whose path equals the given one exactly, then maps it to its
		// installed deployment by identity through getEJBPackage(EJBModule). Returns null when the
		// path is unknown or when the module is configured but not installed.
		moduleCollection = this.getApplication().getConfig().getEJBPackages();
		if (moduleCollection != null) {
			Iterator i = moduleCollection.iterator();
			while ((i.hasNext()) && (ourModule == null)) {
				EJBModule module = (EJBModule) i.next();
				if (module.getPath().equals(path)) {
					ourModule = module;
					break;
				}
			}
		}

		if (ourModule != null)
			return this.getEJBPackage(ourModule);
		else
			return null;
	}
	
	/**
	 * <code>addHome</code> method: adding home to list of installed homes
	 * 
	 * @param _home
	 *            an <code>AbstractEJBHome</code> value
	 */
	public void addHome(AbstractEJBHome _home) {
		// Appends without a duplicate check. unbindHomes later drops a deployment's homes with
		// removeAll, which removes every equal entry.
		homes.add(_home);
	}

	/**
	 * <code>getDatabaseSchema()</code> method: returning database schema
	 * 
	 * @param locale
	 *            a <code>String</code> location of the schema
	 * @return a <code>DatabaseSchema</code> value describing underlaying
	 *         database schema
	 * @exception InstantiationException
	 *                if an error occurs
	 */
	public DatabaseSchema getDatabaseSchema(String locale)
			throws InstantiationException {
		return this.application.getDatabaseSchema(locale);
	}
	
	/**
	 * <code>destroy_noSync</code> method: destroying EJB container without
	 * synchronization
	 */
	public void destroy_noSync() {
		// Runs orig_destroy without taking this container's lock. destroy chooses this path when
		// ejbDeploySingleThread is set.
		this.orig_destroy();
	}

	/**
	 * <code>getProperCMTSourceName</code> method: returns a proper CMT source
	 * name
	 * 
	 * @param locale
	 *            a <code>String</code> value
	 * @return a <code>String</code> value
	 */
	public String getProperCMTSourceName(String locale) {
		return this.application.getProperCMTSourceName(locale);
	}
	
	public void appendLibraryPaths(StringBuffer _buffer) {
		// Nothing is appended when loader is not a ContextClassLoader, for example when it is null
		// before initialization.
		if (this.loader instanceof ContextClassLoader) {
			((ContextClassLoader) this.loader).appendClasspaths(_buffer, false);
		}
	}
	
	public List getPackageQueue() {
		// Returns the live list, not a copy. It is null before preInit runs and again after
		// postInit finishes.
		return this.packageQueue;
	}

	public RemoteData getClassData(String classRelativePath,
			long lastReqFileModifiedDate) throws IOException {
		long lastModifiedTimestamp;
		RemoteData remoteData;
		String requiredResourcePath;

		// Serves a class's bytes to a remote requester and can skip the bytes when the requester's
		// copy is current. Returns null for a loader without contexts to search.
		if (!(this.loader instanceof ContextClassLoader))
			return null;

		ContextClassLoader contextClassLoader = (ContextClassLoader) loader;
		Context[] contexts = contextClassLoader.getContexts();

		// Turns a dotted class name into a resource path, so com.x.Foo becomes com/x/Foo.class.
		requiredResourcePath = classRelativePath.replace('.', '/').concat(
				".class");

		// Contexts are tried in the loader's order, and the first one that holds the resource as a
		// byte array wins. A NameNotFoundException moves on to the next context; any other naming
		// failure aborts with an IOException that carries the cause.
		for (int i = 0; i < contexts.length; i++) {
			Context context = contexts[i];
			try {
				Object data = context.lookup(requiredResourcePath);
				if (data instanceof byte[]) {
					// A context that cannot report modification times gives a timestamp of 0.
					lastModifiedTimestamp = 0;
					if (context instanceof LastModifiedContainer) {
						LastModifiedContainer lastModifiedContainer = (LastModifiedContainer) context;
						lastModifiedTimestamp = lastModifiedContainer
								.getLastModified(classRelativePath.replace('.',
										'/').concat(".class"));
					}
					// Times are compared to whole seconds. A requested 12500 and a stored 12999
					// both divide to 12, so RemoteData carries null bytes and echoes the
					// requester's date. A requested date of 0 or less always gets the bytes.
					if ((lastReqFileModifiedDate / 1000) == (lastModifiedTimestamp / 1000)
							&& (lastReqFileModifiedDate > 0)) {
						remoteData = new RemoteData(null,
								lastReqFileModifiedDate);
					} else {
						remoteData = new RemoteData((byte[]) data,
								lastModifiedTimestamp);
					}
					return remoteData;
				}
			} catch (NameNotFoundException e) {
				continue;
			} catch (NamingException e) {
				IOException ioException = new IOException(e.getMessage());
				ioException.initCause(e);
				throw ioException;
			}
		}

		// Reached when no context holds the class as a byte array.
		return null;
	}
	
	public synchronized void flushCache() {
		// Holds both this container's lock and the list's own monitor while each installed
		// deployment flushes its cache.
		synchronized (installedPackages) {
			Iterator _iterator = installedPackages.iterator();
			while (_iterator.hasNext()) {
				EJBPackageDeployment _packageDeployment = (EJBPackageDeployment) _iterator
						.next();
				_packageDeployment.flushCache();
			}
		}
	}

	public synchronized void unlockJars() {
		// Turns burst mode off for each installed deployment whose context is an archive. A naming
		// error is printed and the loop goes on with the next package.
		Iterator i = this.installedPackages.iterator();
		while (i.hasNext()) {
			EJBPackageDeployment d = (EJBPackageDeployment) i.next();
			if (d.getContext() instanceof ArchiveContext) {
				try {
					((ArchiveContext) d.getContext()).setBurstMode(false);
				} catch (NamingException ne) {
					System.err.println("IO Error: " + ne.getMessage());
				}
			}
		}
	}

	
	public synchronized EJBPackageDeployment getEJBPackage(EJBModule module) {
		for (int i = 0; i < installedPackages.size(); i++) {
			EJBPackageDeployment deploy = (EJBPackageDeployment) installedPackages
					.get(i);
			// Matches by reference identity on the module field, not by equals, so an equal but
			// distinct module object is not found.
			if (deploy.module == module)
				return deploy;
		}

		return null;
	}
	
	public synchronized RuntimeSecurityRole getRuntimeSecurityRole(Set p) {
		// The cache is created on first use and holds one RuntimeSecurityRole per role set.
		// Because the set is the map key, changing it after the call makes later lookups with an
		// equal set miss.
		if (this.roleCombinations == null)
			this.roleCombinations = new HashMap();

		RuntimeSecurityRole r = (RuntimeSecurityRole) roleCombinations.get(p);
		if (r == null) {
			r = new RuntimeSecurityRole(application.getUserManager(), p);
			roleCombinations.put(p, r);
		}

		return r;
	}
	
	public synchronized BeanDescriptor getBeanByLocation(String location) {
		// Search order is installed packages, then packages still queued by preInit, then the
		// parent container, and the first non-null descriptor wins. A package whose getPackage
		// throws InstantiationException is skipped silently. Remote packages are not searched
		// here.
		Iterator i = this.installedPackages.iterator();
		while (i.hasNext()) {
			EJBPackageDeployment d = (EJBPackageDeployment) i.next();
			try {
				BeanDescriptor desc = d.getPackage()
						.getBeanByLocation(location);
				if (desc != null)
					return desc;
			} catch (InstantiationException ie) {
				// Nothing
			}
		}

		if (packageQueue != null) {
			i = packageQueue.iterator();
			while (i.hasNext()) {
				EJBPackageDeployment d = (EJBPackageDeployment) i.next();
				try {
					BeanDescriptor desc = d.getPackage().getBeanByLocation(
							location);
					if (desc != null)
						return desc;
				} catch (InstantiationException ie) {
					// Nothing
				}
			}
		}

		if (parent != null)
			return parent.getBeanByLocation(location);

		return null;
	}
	
	public synchronized Collection getBeansByInterface(String homeName,
			String remoteName, String type, String oldEjbLink, boolean local)
			throws InstantiationException {
		// A reference that gives the same string for home and remote is rejected before any
		// search.
		if ((null != homeName) && homeName.equals(remoteName)) {
			throw new InvalidEJBAssemblyException(
					"ejb-ref had same name for home and remote (" + homeName
							+ ")", "20.3.2");
		}

		// Each package appends its matches to the shared collection c. Results from installed,
		// queued and remote packages and from the parent are concatenated in that order, and this
		// method removes no duplicates.
		Collection c = new ArrayList();

		Iterator i = this.installedPackages.iterator();
		while (i.hasNext()) {
			EJBPackageDeployment d = (EJBPackageDeployment) i.next();
			try {
				d.getPackage().getBeansByInterface(c, homeName, remoteName,
						type, oldEjbLink, local);
			} catch (InstantiationException ie) {
				// Nothing
			}
		}

		if (packageQueue != null) {
			i = this.packageQueue.iterator();
			while (i.hasNext()) {
				EJBPackageDeployment d = (EJBPackageDeployment) i.next();
				try {
					d.getPackage().getBeansByInterface(c, homeName, remoteName,
							type, oldEjbLink, local);
				} catch (InstantiationException ie) {
					// Nothing
				}
			}
		}

		if (remotePackages != null) {
			i = remotePackages.iterator();
			while (i.hasNext()) {
				EJBPackageDeployment d = (EJBPackageDeployment) i.next();
				try {
					d.getPackage().getBeansByInterface(c, homeName, remoteName,
							type, oldEjbLink, local);
				} catch (InstantiationException ie) {
					// Nothing
				}
			}
		}

		if (parent != null)
			c.addAll(parent.getBeansByInterface(homeName, remoteName, type,
					oldEjbLink, local));

		return c;
	}

	public void storeSessions(EJBInternalOutputStream out,
			StatefulSessionEJBHome sfshome, boolean migrate, boolean passivate)
			throws IOException {
		// Handles every instance of the stateful home according to the flags, either writing it to
		// out or passivating or removing it. A written record holds id, checksum, user name (an
		// empty string when there is none), creation time, last access time, the context
		// attributes, then the bean state.
		ThreadState ts = ThreadState.getCurrentState();
		Iterator i = sfshome.getInstances().entrySet().iterator();
		while (i.hasNext()) {
			// Each instance has its own try, so one failing bean is logged and the remaining beans
			// are still processed.
			try {
				Map.Entry me = (Map.Entry) i.next();
				StatefulSessionEJBObject obj = (StatefulSessionEJBObject) me
						.getValue();
				if (OC4JServer.ejbClusterDebug)
					System.out.println((migrate ? "Sending across:"
							: "Passivating:")
							+ obj.getClass().getName());
				// The thread's context container is saved here and restored in the finally,
				// whether the bean is written, skipped or removed.
				ContextContainer oldCtx = ts.contextContainer;
				try {
					// Instances already marked invalidated are skipped entirely.
					if (!obj.invalidated) {
						// Timed-out beans are removed, not written. With a timeout of 60000, a
						// bean last accessed 60000 or more before now is removed; a timeout of 0
						// or less turns this check off.
						if (sfshome.sessionTimeout > 0
								&& (System.currentTimeMillis() - obj.lastAccessedTime) >= sfshome.sessionTimeout) {
							obj.remove_X();
						} else {
							// Passivate when allowed, otherwise destroy it
							if (!migrate && passivate) {
								// On the passivation path nothing is written to out. The bean is
								// removed if it disallows passivation, or if it is not yet
								// passivated and passivateBean returns false.
								if (obj.allowPassivate) {
									if (!obj.isPassivated()
											&& !obj.passivateBean())
										obj.remove_X();
								} else {
									obj.remove_X();
								}
							} else {
								// On the writing path the bean is entered as a call through
								// startCall, and the finally always leaves it through endCall.
								boolean wasInCall = obj.startCall(ts, 15000,
										true);
								try {
									// Make sure it is activated!
									if (migrate && obj.isPassivated()) {
										obj.activateBean(false, true);
									}

									// The bean's home is the context container while its state is
									// serialized.
									ts.contextContainer = obj.getMyHome();

									// This field order must match what
									// EJBInternalInputStream.readSession expects after the id and
									// checksum.
									out.writeLong(obj.id);
									out.writeLong(obj.checksum);
									out.writeUTF(obj.user == null ? ""
											: obj.user.getName());
									out.writeLong(obj.creationTime);
									out.writeLong(obj.lastAccessedTime);

									// The migrated flag records whether this write is for a
									// migration.
									obj.migrated = migrate;
									// The stream is handed the session context before the
									// attributes and state are written.
									out.sessionContext = obj.context;
									out.writeObject(obj.context.attributes);
									// With passivate true the record holds passivate()'s result
									// and the bean is then marked invalidated, so later passes
									// skip it. Otherwise getObject()'s result is written and the
									// bean stays live.
									out
											.writeObject(passivate ? obj
													.passivate() : obj
													.getObject());
									if (passivate)
										obj.invalidated = true;
								} finally {
									obj.endCall(wasInCall, false);
								}
							}
						}
					}
				} finally {
					ts.contextContainer = oldCtx;
				}
			} catch (Throwable t) {
				// Any Throwable, errors included, is logged to the application log and stderr, and
				// the loop continues. The caller still writes its -1 terminator afterwards.
				if (OC4JServer.ejbClusterDebug)
					t.printStackTrace();

				application.log("Error serializing EJB-Session", t);
				System.err.println("Error serializing EJB-Session: "
						+ t.getMessage());
			}
		}
	}

	public void storeSessions(EJBInternalOutputStream out,
			StatefulSessionEJBHome sfshome, boolean migrate) throws IOException {
		// Passes passivate as true. With migrate false this means beans are passivated or removed
		// and no bean records are written.
		storeSessions(out, sfshome, migrate, true);
	}

	protected void unbindHomes(boolean _log) {
		try {
			// Tears down each installed deployment in turn. Its homes leave the homes list, it
			// unbinds them, its persistence managers get UNDEPLOY, its MBean is unregistered, and
			// it is removed through the iterator, leaving the list empty.
			for (Iterator i = installedPackages.iterator(); i.hasNext();) {
				EJBPackageDeployment deployment = (EJBPackageDeployment) i
						.next();
				if (_log) {
					EJBModule module = deployment.module;
					// preInit sets config before calling this, so the message is printed only for
					// modules dropped from the new config, not for ones being redeployed.
					if (!config.getEJBPackages().contains(module)) {
						this.application.logAndPrint("Uninstalling "
								+ module.getPath() + " from application "
								+ this.application.getName() + "...");
					}
				}
				homes.removeAll(deployment.getDeployedHomes());
				deployment.unbindHomes(this);
				deployment.notifyPMs(EJBPackage.UNDEPLOY, null);

				String moduleName = getEJBModuleName(deployment.getModule());
				this.removeEJBModuleMBean(moduleName);

				i.remove();
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	public EJBContainer(Application parent, EJBContainer container)
			throws InstantiationException {
		// The parent container serves as the fallback for bean lookups. The task is created here
		// but scheduled only by initLibraries.
		this.application = parent;
		this.task = new EJBTask(this);
		this.parent = container;

		// When the RMI server is clustered, a clustered service keyed by this node's ID is
		// registered with the listener for the configured cluster address, port and ID.
		// orig_destroy removes it again.
		if (this.application.getServer().getRMIServer() != null
				&& this.application.getServer().getRMIServer().getConfig()
						.isClustered()) {
			clusterService = new ClusteredEJBService(this, this.application
					.getServer().getConfig().getNodeID());
			this.application.getServer().getClusterListener(
					this.application.getServer().getRMIServer().getConfig()
							.getClusterAddress(),
					this.application.getServer().getRMIServer().getConfig()
							.getClusterPort(),
					this.application.getServer().getRMIServer().getConfig()
							.getClusterID()).addService(clusterService);
		}
	}

	public synchronized void setConfig(EJBContainerConfig config,
			ApplicationInstallation inst) throws InstantiationException {
		// Clearing loader makes getContextClassLoader, called from preInit, build a fresh
		// ContextClassLoader instead of reusing the old one.
		this.loader = null;
		try {
			// moduleQueue is null unless a preInit run outside setConfig left its queue behind. In
			// that case postInit is not run here.
			boolean withFinalize = moduleQueue == null;
			preInit(config, inst);
			if (withFinalize)
				postInit(config, inst);
		} finally {
			// postInit reads moduleQueue by index, so it is cleared only after both phases, and
			// even when they fail.
			this.moduleQueue = null;
		}
	}

	public synchronized boolean needsRestart(EJBContainerConfig conf) {
		// A restart is needed when the package count differs, the library URLs differ, or any
		// configured module lacks a deployment or reports a non-null isDeployed reason. A package
		// that fails to load also forces a restart.
		if (installedPackages == null
				|| installedPackages.size() != conf.getEJBPackages().size())
			return true;

		URL[] paths = conf.getLibraryURLs();
		// One side null and the other not counts as a change.
		if ((oldLibraryPaths == null) != (paths == null))
			return true;

		if (paths != null) {
			if (paths.length != oldLibraryPaths.length)
				return true;

			// The comparison is positional, so the same URLs in a different order count as a
			// change.
			for (int i = 0; i < oldLibraryPaths.length; i++) {
				if (!oldLibraryPaths[i].equals(paths[i]))
					return true;
			}
		}

		Iterator i = conf.getEJBPackages().iterator();
		while (i.hasNext()) {
			EJBModule module = (EJBModule) i.next();
			EJBPackageDeployment pd = getEJBPackage(module);
			try {
				if (pd == null || pd.getPackage().isDeployed() != null)
					return true;
			} catch (InstantiationException e) {
				return true;
			}
		}

		return false;
	}

	public void initLibraries(EJBContainerConfig config)
			throws InstantiationException {
		// Schedules the container's task with the configured interval. orig_destroy removes it.
		application.getServer().getTaskManager().addTask(task,
				config.getTaskManagerInterval(), config.toString());

		ContextClassLoader contextLoader = null;
		boolean fromOtherApp = false;
		// With class sharing on, the loader of another application can be reused instead of
		// building a new one.
		if (Application.SHARE_CLASSES) {
			Iterator i = this.application.getServer().getApplications(null)
					.values().iterator();
			while (i.hasNext()) {
				Application app = (Application) i.next();
				// A candidate needs its own ContextClassLoader different from this loader, the
				// same parent, the same library paths and the same config URL. It must also pass
				// the start test: if this application's getStarted is 0 any candidate passes, but
				// if it is 5 only a candidate with 6 or more passes.
				if (app != this.application
						&& app.getEJBContainer().loader != loader) {
					if ((this.application.getStarted() <= 0 || app
							.getStarted() > this.application.getStarted())
							&& app.getEJBContainer().loader != null
							&& app.getParent() == this.application.getParent()
							&& app
									.getConfig()
									.getLibraryPaths()
									.equals(
											this.application.getConfig()
													.getLibraryPaths())
							&& app.getConfig().getURL().equals(
									this.application.getConfig().getURL())
							&& app.getEJBContainer().loader instanceof ContextClassLoader) {
						// fromOtherApp keeps the library contexts below from being added a second
						// time to a shared loader.
						fromOtherApp = true;
						contextLoader = (ContextClassLoader) app
								.getEJBContainer().loader;
						break;
					}
				}
			}
		}

		if (contextLoader == null) {
			// The loader is created inside AccessController.doPrivileged. A secure application
			// gets the restricted variant, which also receives the restricted package list.
			if (this.application.isSecure()) {
				RestrictedContextClassLoaderAction action = new RestrictedContextClassLoaderAction(
						this.application.getLibraryClassLoader(), null, null,
						this.application.getProtectionDomain(null),
						ApplicationServer.RESTRICTED_ORION_PACKAGES);
				contextLoader = (ContextClassLoader) AccessController
						.doPrivileged(action);
			} else {
				ContextClassLoaderAction action = new ContextClassLoaderAction(
						this.application.getLibraryClassLoader(), null, null,
						this.application.getProtectionDomain(null));
				contextLoader = (ContextClassLoader) AccessController
						.doPrivileged(action);
			}
		}

		this.loader = contextLoader;

		URL[] paths = config.getLibraryURLs();
		// The URLs are remembered for needsRestart even when the loader was shared.
		oldLibraryPaths = paths;
		if (paths != null && !fromOtherApp) {
			for (int i = 0; i < paths.length; i++) {
				try {
					// A library that cannot be opened aborts with an InstantiationException naming
					// its URL. Libraries added before it stay in the loader.
					Context ctx = ContextUtils.getContext(paths[i], false);
					contextLoader.addContext(ctx, ctx, null);
				} catch (IOException e) {
					InstantiationException ie = new InstantiationException(
							"Error loading library at "
									+ paths[i].toExternalForm());
					ie.initCause(e);
					throw ie;
				}
			}
		}
	}

	public synchronized ContextClassLoader getContextClassLoader() {
		// Creates a loader whenever the field holds anything other than a ContextClassLoader, null
		// included, and replaces that value. The choice between the restricted and the plain
		// variant follows initLibraries.
		if (!(this.loader instanceof ContextClassLoader)) {
			if (this.application.isSecure()) {
				RestrictedContextClassLoaderAction action = new RestrictedContextClassLoaderAction(
						this.application.getLibraryClassLoader(), null, null,
						this.application.getProtectionDomain(null),
						ApplicationServer.RESTRICTED_ORION_PACKAGES);
				this.loader = (ContextClassLoader) AccessController
						.doPrivileged(action);
			} else {
				ContextClassLoaderAction action = new ContextClassLoaderAction(
						this.application.getLibraryClassLoader(), null, null,
						this.application.getProtectionDomain(null));
				loader = (ContextClassLoader) AccessController
						.doPrivileged(action);
			}
		}

		return (ContextClassLoader) loader;
	}

	public synchronized void addDeployment(EJBPackageDeployment d) {
		// addEJBPackage replaces an entry for the same module object or appends a new one, and it
		// also registers the MBean.
		addEJBPackage(d); // Same thing
	}

	public void storeSessions(String name, StatefulSessionEJBHome sfshome)
			throws IOException {
		boolean clustered = false;

		// Migration is attempted only with a cluster service and a nonzero replication type. If it
		// reports success, no session records are written locally.
		if (clusterService != null
				&& sfshome.replicationType != 0) {
			clustered = clusterService.attemptSessionMigration(sfshome);
		}

		java.net.URL fileURL = this.config.getPersistenceURL();
		// Without a persistence URL or a name nothing is written, though a migration above may
		// already have run.
		if (fileURL == null)
			return;

		if (name == null)
			return;

		// The file is name plus .ser under the persistence URL. Parent directories are created
		// first, and FileOutputStream truncates any earlier content.
		URL url = ConfigUtils.getURL(fileURL, name + ".ser");
		IOUtils.makePath(new File(url.getFile()));
		FileOutputStream fo = new FileOutputStream(url.getFile());
		try {
			EJBInternalOutputStream out = new EJBInternalOutputStream(fo);
			// This header long is what restoreSessions reads back when setCurrentID is true.
			out.writeLong(sfshome.getCurrentID());
			if (!clustered) {
				// With passivation disabled on the server, the home's sessions are invalidated and
				// no records are written.
				if (application.getServer().getSFSBEnablePassivation()) {
					storeSessions(out, sfshome, false);
				} else {
					sfshome.invalidateSessions();
				}
			}
			// -1 ends the record list, because restoreSessions reads ids until it meets this
			// value.
			out.writeLong(-1);
			out.flush();
			out.close();
		} finally {
			fo.close();
		}
	}

	/**
	 * <code>getDeployedPackages</code> method: getting deployed packages list
	 * 
	 * @return a <code>Collection</code> value representing set of deployed EJB
	 *         archive packages
	 */
	public Collection getDeployedPackages() {
		// Returns a copy, so changes the caller makes to the result do not reach the container.
		if (this.installedPackages == null)
			return Collections.EMPTY_LIST;
		else
			return new ArrayList(this.installedPackages);
	}

	/**
	 * <code>getBeansClassLoader</code> method: getting beans class loader
	 * 
	 * @return a <code>ClassLoader</code> value registers in EJB container
	 */
	public ClassLoader getBeansClassLoader() {
		// Until a loader is assigned, this falls back to the application's library loader.
		if (this.loader == null)
			return this.application.getLibraryClassLoader();
		else
			return this.loader;
	}

	/**
	 * <code>getApplication()</code> method - a reference to application
	 * 
	 * @return an <code>Application</code> value representing application
	 */
	public Application getApplication() {
		return this.application;
	}

	/**
	 * <code>getConfig</code> method: retrieving EJB container config
	 * 
	 * @return an <code>EJBContainerConfig</code> value representing given
	 *         container
	 */
	public EJBContainerConfig getConfig() {
		return this.config;
	}

	/**
	 * <code>destroy()</code> method: destroying EJB container
	 */
	public void destroy() {
		// The flag is read once from the ejbdeploy.singlethread system property and decides
		// whether teardown takes this container's lock.
		if (ejbDeploySingleThread)
			destroy_noSync();
		else
			destroy_sync();
	}

	/**
	 * <code>destroy_sync</code> method: destroying EJB container
	 */
	synchronized public void destroy_sync() {
		this.orig_destroy();
	}

	/**
	 * <code>preInit(EJBContainerConfig _config,ApplicationInstallation
	 * _installation)()</code> method - performing initialization for EJB
	 * container registered in given application. (Before postInit)
	 * 
	 * @param _config
	 *            a <code>EJBContainerConfig</code> value container config
	 * @param _installation
	 *            an <code>ApplicationInstallation</code> value describes
	 *            application installation state
	 * @exception InstantiationException
	 *                if an error occurs
	 */
	public synchronized void preInit(EJBContainerConfig _config,
			ApplicationInstallation _installation)
			throws InstantiationException {
		// Obtained before anything else so that, after setConfig cleared loader, module contexts
		// go into a new ContextClassLoader.
		ContextClassLoader loader = getContextClassLoader();
		try {
			this.config = _config;

			// Each round gets fresh queues, and remotePackages is reset so remote modules dropped
			// from the config do not linger.
			this.packageQueue = new ArrayList();
			this.remotePackages = null;
			this.moduleQueue = new ArrayList();

			Collection packs = _config.getEJBPackages();
			application.flushDynamicLoaders();
			// The old deployments are unbound, with dropped modules logged, before the new ones
			// are built. installedPackages is therefore empty while the queue fills.
			unbindHomes(true);

			Iterator i = packs.iterator();
			while (i.hasNext()) {
				EJBModule module = (EJBModule) i.next();
				try {
					Context tmpContext;
					Context con;
					// The module context is resolved against the config URL when the config has no
					// context, against the directory of a file context, or otherwise relative to
					// the config context itself.
					if ((tmpContext = _config.getContext()) == null)
						con = ContextUtils.getContext(ConfigUtils.getURL(
								_config.getURL(), module.getPath()), false);
					else if (tmpContext instanceof FileContext)
						con = ContextUtils.getContext(ConfigUtils.getURL(
								((FileContext) tmpContext).getFile().toURL(),
								module.getPath()), false);
					else
						con = ContextUtils.getContext(tmpContext, module
								.getPath(), false);

					// Remote modules get a deployment but go only to remotePackages, so postInit
					// neither compiles nor binds them. Only getBeansByInterface searches them.
					if (module.isRemote()) {
						EJBPackageDeployment d = new EJBPackageDeployment(
								(EnterpriseArchive) application.getConfig(),
								this, con, module, application
										.getLibraryClassLoader(), null, true,
								loader);

						d.getEJBClassLoader();

						if (remotePackages == null)
							remotePackages = new ArrayList();
						remotePackages.add(d);
						continue;
					}

					if (application.getLibraryClassLoader() == null) {
						throw new InternalError(
								"application.getLib loader was null");
					}

					EJBPackageDeployment d = new EJBPackageDeployment(
							(EnterpriseArchive) application.getConfig(), this,
							con, module, application.getLibraryClassLoader(),
							null, true, loader);

					d.getEJBClassLoader();

					// Both queues grow in step, so index x in postInit pairs each deployment with
					// its module.
					packageQueue.add(d);
					moduleQueue.add(module);
				} catch (javax.naming.NamingException ne) {
					// The message tries to include the config context's name. If that lookup also
					// fails, a shorter message without it is thrown.
					try {
						InstantiationException ie = new InstantiationException(
								"Unable to load EJB-jar '"
										+ module.getPath()
										+ "' in '"
										+ application.getConfig()
												.getDisplayName()
										+ "' ("
										+ _config.getContext()
												.getNameInNamespace() + ")");
						ie.initCause(ne);
						throw ie;
					} catch (javax.naming.NamingException ne2) {
						// The context's name in the namespace is unavailable too
						InstantiationException ie = new InstantiationException(
								"Unable to load EJB-jar '"
										+ module.getPath()
										+ "' in '"
										+ application.getConfig()
												.getDisplayName() + "'");
						ie.initCause(ne2);
						throw ie;
					}
				}
			}

			// If no context was added to the new loader, the application's library loader is used
			// directly.
			if (!loader.containsContexts())
				this.loader = this.application.getLibraryClassLoader();
			else
				this.loader = loader;
		} catch (MalformedURLException e) {
			// URL and IO errors are wrapped in InstantiationException, and the stack trace is
			// printed first only in verbose EJB debug mode.
			if (SystemProperties.EJB_DEBUG_VERBOSE)
				e.printStackTrace(System.out);

			InstantiationException ie = new InstantiationException(
					"Error initializing ejb-module, malformed URL: "
							+ e.getMessage());
			ie.initCause(e);
			throw ie;
		} catch (IOException e) {
			if (SystemProperties.EJB_DEBUG_VERBOSE)
				e.printStackTrace(System.out);

			InstantiationException ie = new InstantiationException(
					"Error initializing ejb-module, IO Error: "
							+ e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

	/**
	 * <code>postInit(EJBContainerConfig config, ApplicationInstallation
	 * installation, Notifier _notifier)</code> method: performing initilization
	 * 
	 * @param config
	 *            a <code>EJBContainerConfig</code> value configuration
	 * @param installation
	 *            an <code>ApplicationInstallation</code> value describing
	 *            application installation
	 * @param _notifier
	 *            a <code>Notifier</code> to which to send notifications about
	 *            deloyment progress
	 * @exception InstantiationException
	 *                if an error occurs
	 */
	public void postInit(EJBContainerConfig config,
			ApplicationInstallation installation, Notifier _notifier)
			throws InstantiationException {
		if (ApplicationServer.DEBUG) {
			System.out.println(this + ".postInit(" + config + ", "
					+ installation + "):begin");
		}
		try {
			EJBPackageDeployment d;
			EJBModule module;
			Compilation c = null;

			// Walks the queue by index and reads the module from moduleQueue at the same index.
			for (int x = 0; x < packageQueue.size(); x++) {
				module = (EJBModule) moduleQueue.get(x);

				URL base = config.getURL();
				if (_notifier != null) {
					_notifier.sendNotification(new StringBuffer().append(
							"Processing EJB module ").append(module.getPath())
							.toString());
				}
				// codebase is used only in error messages. A base whose file ends in .ear gets a
				// trailing slash appended before the module path is resolved against it.
				URL codebase = base == null ? null : ConfigUtils.getURL(base
						.getFile().endsWith(".ear") ? new URL(base
						.toExternalForm()
						+ "/") : base, module.getPath());
				d = (EJBPackageDeployment) packageQueue.get(x);
				try {
					// A non-null result is the reason the package must be compiled, and null means
					// it can be bound directly.
					String compilationReason = d.getPackage().isDeployed();
					// PREINIT reaches the persistence managers whether or not compilation follows.
					d.notifyPMs(EJBPackage.PREINIT, null);
					if (compilationReason != null) {
						d.flushCachedInfo();

						System.out.print("Auto-deploying " + module.getPath()
								+ " (" + compilationReason + ")... ");
						System.out.flush();
						String classPath = application.getClasspath();
						// A single trailing path separator is trimmed from the application
						// classpath.
						if (classPath.endsWith(File.pathSeparator)) {
							classPath = classPath.substring(0, classPath
									.length() - 1);
						}

						// Runs compiler on a package
						if (_notifier != null)
							_notifier
									.sendNotification("Compiling EJB generated code");
						try {
							// A successful compile clears the reason, so the package goes on to
							// binding below. The package is then switched to read mode.
							c = new Compilation(this, d, classPath);
							c.compile();
							compilationReason = null;
							try {
								d.getPackage().setReadMode();
							} catch (javax.naming.NamingException ne) {
								if (_notifier != null) {
									_notifier.sendErrorNotification(ne);
								}
								// A read-mode failure aborts the whole postInit. The message uses
								// the context's name and falls back to the package URL.
								try {
									application
											.getServer()
											.getErrorWriter()
											.println(
													"Error deploying package at "
															+ d.getPackage()
																	.getContext()
																	.getNameInNamespace()
															+ ", error when processing archive");
									InstantiationException ie = new InstantiationException(
											"Error deploying package at "
													+ d.getPackage()
															.getContext()
															.getNameInNamespace()
													+ ", error when processing archive");
									ie.initCause(ne);
									throw ie;
								} catch (javax.naming.NamingException ne2) {
									if (_notifier != null) {
										_notifier.sendErrorNotification(ne2);
									}
									InstantiationException ie = new InstantiationException(
											"Error deploying package at "
													+ d.getPackage().getURL()
													+ ", error when processing archive");
									ie.initCause(ne2);
									throw ie;
								}
							}
							application.log("Auto-deploying "
									+ module.getPath() + "... done.");
							System.out.println("done.");
						} catch (CompilationException e) {
							// A compile error is sent to the notifier and the error writer, then
							// rethrown as an InstantiationException.
							try {
								if (_notifier != null) {
									_notifier.sendErrorNotification(e);
								}
								application.getServer().getErrorWriter()
										.println(
												"\nError compiling "
														+ d.getPackage()
																.getContext()
																.getNameInNamespace()
														+ ": " + e.getMessage());
							} catch (javax.naming.NamingException ne2) {
								// Logging failed; the compile error is still reported below
							}
							InstantiationException ie = new InstantiationException(
									"Compile error: " + e.getMessage());
							ie.initCause(e);
							throw ie;
						}
					}
					// A binding failure is only reported. The package still gets its security
					// roles and joins installedPackages with its homes.
					if (compilationReason == null) {
						d.getEJBClassLoader();
						try {
							d.bindHomes(this);
						} catch (InstantiationException ie) {
							String msg = "Error deploying " + codebase
									+ " homes: " + ie.getMessage();
							if (_notifier != null) {
								_notifier.sendNotification(msg);
							}
							application.getServer().getErrorWriter().println(
									msg);
						}
						d.setRuntimeSecurityRoles(this);
						// Set before addEJBPackage, because that method matches existing entries
						// by this field.
						d.module = module;
						addEJBPackage(d);
						// homes accumulates across packages, and unbindHomes removes each
						// deployment's homes again.
						this.homes.addAll(d.getDeployedHomes());
					}
				} catch (IOException ie) {
					// An IOException is reported and the loop moves on. An InstantiationException
					// is reported and rethrown, which ends the loop.
					String msg = "Error in application "
							+ getApplication().getName()
							+ ": Error loading package at " + codebase
							+ ", IO error: " + ie.getMessage();
					if (_notifier != null) {
						_notifier.sendNotification(msg);
					}
					application.getServer().getErrorWriter().println(msg);
				} catch (InstantiationException ie) {
					String msg = "Error in application "
							+ getApplication().getName()
							+ ": Error loading package at " + codebase + ", "
							+ ie.getMessage();
					if (_notifier != null) {
						_notifier.sendNotification(msg);
					}
					application.getServer().getErrorWriter().println(msg);
					// The rethrown exception is caught by the outer catch (Exception) below and
					// wrapped again under the prefix 'Error initializing ejb-module, Exception: '.
					throw (InstantiationException) ie.fillInStackTrace();
				}
				{
					// notifyPMs(POSTINIT, ...) runs with the application as the thread's context
					// container. It also runs for a package skipped by an IOException above.
					ThreadState state = ThreadState.getCurrentState();
					ContextContainer old = state.contextContainer;
					try {
						state.contextContainer = application;
						d.notifyPMs(EJBPackage.POSTINIT, null);
					} finally {
						state.contextContainer = old;
					}
				}
			}

			// A hook that runs only after every queued package was processed without an abort.
			setContexts();
		} catch (MalformedURLException e) {
			if (_notifier != null) {
				_notifier.sendErrorNotification(e);
			}
			if (SystemProperties.EJB_DEBUG_VERBOSE)
				e.printStackTrace(System.out);

			InstantiationException ie = new InstantiationException(
					"Error initializing ejb-module, malformed URL: "
							+ e.getMessage());
			ie.initCause(e);
			throw ie;
		} catch (IOException e) {
			if (_notifier != null) {
				_notifier.sendErrorNotification(e);
			}
			if (SystemProperties.EJB_DEBUG_VERBOSE)
				e.printStackTrace(System.out);

			InstantiationException ie = new InstantiationException(
					"Error initializing ejb-module, IO Error: "
							+ e.getMessage());
			ie.initCause(e);
			throw ie;
		} catch (Exception e) {
			if (_notifier != null) {
				_notifier.sendErrorNotification(e);
			}
			if (SystemProperties.EJB_DEBUG_VERBOSE)
				e.printStackTrace(System.out);

			InstantiationException ie = new InstantiationException(
					"Error initializing ejb-module, Exception: "
							+ e.getMessage());
			ie.initCause(e);
			throw ie;
		} finally {
			// Runs on success and on failure: the queue is dropped and sessions are initialized
			// either way.
			this.packageQueue = null;
			this.initializeSessions(_notifier);
			if (ApplicationServer.DEBUG) {
				System.out.println(this + ".postInit(" + config + ", "
						+ installation + "):end");
			}
		}
	}

	/**
	 * <code>postInit</code> method: performing container initialization
	 * 
	 * @param config
	 *            an <code>EJBContainerConfig</code> value configuration of
	 *            container
	 * @param installation
	 *            an <code>ApplicationInstallation</code> value application
	 *            installation
	 * @exception InstantiationException
	 *                if an error occurs
	 */
	public void postInit(EJBContainerConfig config,
			ApplicationInstallation installation) throws InstantiationException {
		postInit(config, installation, null);
	}

	/**
	 * <code>orig_destroy</code> method: internal destroy of the container
	 */
	public void orig_destroy() {
		// Teardown order is: stop the task, unbind every installed package, leave the cluster,
		// then clean a ContextClassLoader.
		getApplication().getServer().getTaskManager().removeTask(task);
		unbindHomes(false);

		// An InstantiationException from the cluster listener lookup is ignored, and the service
		// field is cleared anyway.
		if (clusterService != null) {
			try {
				application.getServer().getClusterListener(
						application.getServer().getRMIServer().getConfig()
								.getClusterAddress(),
						application.getServer().getRMIServer().getConfig()
								.getClusterPort(),
						application.getServer().getRMIServer().getConfig()
								.getClusterID()).removeService(application
						.getName()
						+ "-ejb");
			} catch (InstantiationException ignore) {
			}
			clusterService = null;
		}

		if (loader instanceof ContextClassLoader) {
			((ContextClassLoader) loader).clean();
		}
	}

	public DelayedHomeBinding getHome(String packageName, boolean local)
			throws InstantiationException {
		// Split path into ejb-jar and bean location
		if (packageName == null)
			throw new NullPointerException("path was null");
		// Accepts 'jar#bean' or a bare location. For example, 'a.jar#Foo' splits into jar a.jar
		// and location Foo, while 'Foo' searches every package; only the first # splits.
		int pos = packageName.indexOf('#');
		final String jar = pos >= 0 ? packageName.substring(0, pos) : null;
		String location = pos >= 0 ? packageName.substring(pos + 1)
				: packageName;

		if (jar != null) {
			EJBPackageDeployment pkg;

			// With a jar, the bean is looked up by location first and then by name.
			pkg = getEJBPackage(jar);
			if (pkg == null)
				throw new InvalidEJBAssemblyException("No ejb-jar named '"
						+ jar + "' found in application "
						+ "'" + this.application.getName() + "'", "20.3.2");
			BeanDescriptor desc = pkg.getPackage().getBeanByLocation(location);
			if (desc == null)
				desc = pkg.getPackage().getBean(location);
			if (desc == null) {
				throw new InvalidEJBAssemblyException("No bean named/located at '"
					    + location + "' found in ejb-jar '" + jar + "'", "20.3.2");
			}
			return pkg.getHomeReference(this, desc.getName(), local);
		}

		// Without a jar only the location is tried, across installed, queued and parent packages.
		BeanDescriptor desc = getBeanByLocation(location);
		if (desc == null)
			throw new InvalidEJBAssemblyException("No bean named/located at "
					+ "'" + location + "' found in application "
					+ "'" + this.application.getName() + "'", "20.3.2");

		return desc.getPackage().getDeployment().getHomeReference(this,
				desc.getName(), local);
	}

	public DelayedHomeBinding getHome(EJBReference ref, boolean avoidRecursive)
			throws InstantiationException {
		// An explicit location takes priority over every search below.
		String loc = ref.getLocation();
		if (loc != null) {
			// A local reference must resolve among installed packages, or else through the parent
			// application's container.
			if (ref.isLocal()) {
				for (int i = 0; i < installedPackages.size(); i++) {
					EJBPackageDeployment deploy = (EJBPackageDeployment) installedPackages
							.get(i);
					BeanDescriptor desc = deploy.getPackage()
							.getBeanByLocation(loc);
					if (desc != null)
						return new DelayedHomeBinding(this, deploy, desc
								.getName(), loc, null, null, true);
				}
				// The parent lookup passes avoidRecursive as false.
				if (getApplication().getParent() != null
						&& getApplication().getParent().getEJBContainer() != null)
					return getApplication().getParent().getEJBContainer()
							.getHome(ref, false);
				else
					throw new InstantiationException("No EJB found at location '"
						+ ref.getLocation() + "'");
			} else {
				// A remote reference with a location is returned as a DelayedHomeBinding with no
				// deployment and with the application context, and no package is checked.
				return new DelayedHomeBinding(this, null, loc, loc, null,
						getApplication().getContext(), ref.isLocal());
			}
		}

		String remote = ref.getRemoteName();
		String home = ref.getHomeName();
		String paramLink = ref.getEJBLink();
		String jar = null;
		// An ejb-link of the form jar#name is split, so 'b.jar#Cart' gives jar b.jar and link
		// Cart.
		if (paramLink != null && paramLink.indexOf('#') >= 0) {
			jar = paramLink.substring(0, paramLink.indexOf('#'));
			paramLink = paramLink.substring(paramLink.indexOf('#') + 1);
		}

		if (home == null && remote == null)
			throw new InvalidEJBAssemblyException("No "
					+ (ref.isLocal() ? "local-" : "")
					+ "home or "
					+ (ref.isLocal() ? "local" : "remote")
					+ " specified for the ejb-"
					+ (ref.isLocal() ? "local-" : "") + "ref "
					+ ref.getName(), null);

		// The primary search matches on home, remote, type and the reference's link across every
		// source.
		Collection desc = getBeansByInterface(home, remote, ref.getType(), ref
				.getLink(), ref.isLocal());
		Collection checkJarDesc = null;

		// Do ejb-link backup searching
		if (desc.isEmpty()) {
			// When nothing matched, the ejb-link name alone is tried, inside the named jar when
			// one was given.
			if (paramLink != null) {
				Iterator i;
				if (jar != null) {
					EJBPackageDeployment p = getEJBPackage(jar);
					if (p == null)
						throw new InvalidEJBAssemblyException(
								"Unknown ejb-jar referenced in ejb-link for '"
										+ ref.getName() + "':  '" + paramLink,
								"20.3.2");

					checkJarDesc = new ArrayList();
					p.getPackage().getBeansByInterface(checkJarDesc, null, null,
							null, paramLink, ref.isLocal());
					i = checkJarDesc.iterator();
				} else
					i = getBeansByInterface(null, null, null, paramLink,
							ref.isLocal()).iterator();

				while (i.hasNext()) {
					ExposableBeanDescriptor d = (ExposableBeanDescriptor) i
							.next();
					// Only an exact ejb-name match is considered.
					if (!d.getName().equals(paramLink))
						continue;

					// A name match whose home or remote interface differs is an assembly error.
					// The exception is one hard-coded package prefix, where a warning is printed
					// and the bean's own interface name replaces the reference's.
					if (home != null
							&& !d.getHomeName(ref.isLocal()).equals(home)) {
						// Cannot continue if home is wrong!
						if (home.startsWith("com.sun.j2ee.blueprints.")) {
							application
									.getServer()
									.getCoreOut()
									.println(
											"WARNING: Applying petstore application error patch, changing <local-home> tag value of ejb-local-ref from '"
													+ home
													+ "' to '"
													+ d.getLocalName()
													+ "', fix your application");
							home = d.getLocalHomeName();
							desc = Collections.singleton(d);
						} else
							throw new InvalidEJBAssemblyException(
									"No location specified and no suitable instance found for the ejb-"
											+ (ref.isLocal() ? "local-" : "")
											+ "ref '"
											+ ref.getName()
											+ "', an EJB matching it's ejb-link '"
											+ ref.getLink()
											+ "' was found, but it contained the wrong home type ('"
											+ (ref.isLocal() ? d
													.getLocalHomeName() : d
													.getHomeName())
											+ "' vs '"
											+ ref.getHomeName()
											+ "')", null);
					}

					if (remote != null
							&& !(ref.isLocal() ? d.getLocalName() : d
									.getRemoteName()).equals(remote)) {
						// Cannot continue if remote is wrong!
						if (remote.startsWith("com.sun.j2ee.blueprints.")) {
							application
									.getServer()
									.getCoreOut()
									.println(
											"WARNING: Applying petstore application error patch, changing <local> tag value of ejb-local-ref from '"
													+ remote
													+ "' to '"
													+ d.getLocalName()
													+ "', fix your application");
							remote = d.getLocalName();
							desc = Collections.singleton(d);
						} else
							throw new InstantiationException(
									"No location specified and no suitable instance found for the ejb-"
											+ (ref.isLocal() ? "local-" : "")
											+ "ref '"
											+ ref.getName()
											+ "', an EJB matching it's ejb-link '"
											+ ref.getLink()
											+ "' was found, but it contained the wrong "
											+ (ref.isLocal() ? "local" : "remote")
											+ " type ('"
											+ (ref.isLocal() ? d.getLocalName()
													: d.getRemoteName())
											+ "' vs '"
											+ ref.getRemoteName() + "')");
					}
					// A remote reference whose remote and home names both match takes that bean.
					// Otherwise a typed reference is rejected, unless its remote name is one
					// hard-coded interface, in which case its type becomes Entity.
					if (!ref.isLocal() && d.getRemoteName().equals(remote)
							&& d.getHomeName().equals(home)) {
						desc = Collections.singleton(d);
					} else {
						if (ref.getType() != null) {
							if (remote
									.equals("com.sun.j2ee.blueprints.controller.ejb.ShoppingClientControllerLocal")) {
								application
										.getServer()
										.getCoreOut()
										.println(
												"WARNING: Applying petstore application error patch, changing <ejb-local-ref> for "
														+ "'com.sun.j2ee.blueprints.petstore.controller.ejb.ShoppingClientControllerLocal' to a session reference, fix your application");
								ref.setType("Entity");
								desc = Collections.singleton(d);
							} else {
								throw new InvalidEJBAssemblyException(
										"No location specified and no suitable instance found for the ejb-"
												+ (ref.isLocal() ? "local-"
														: "")
												+ "ref '"
												+ ref.getName()
												+ "', an EJB matching it's ejb-link '"
												+ ref.getLink()
												+ "' was found, but it contained "
												+ (ref
														.getType()
														.equalsIgnoreCase(
																"Session") ? "an Entity, not a Session"
														: "a Session, not an Entity"),
										null);
							}
						}
					}
				}
			}

			// Do a symbolic comparison with no regards to type if we are a
			// blueprints entity ref
			if (ref.getType() != null && desc.isEmpty()) {
				// The second fallback ignores the type and matches on home and remote names. A
				// match is accepted only for one hard-coded interface or a reference named
				// ejb/TestBean, whose type is switched to Entity; any other match is an error.
				desc = getBeansByInterface(ref.getHomeName(), ref
						.getRemoteName(), null, null, ref.isLocal());
				if (!desc.isEmpty()) {
					if (remote
							.equals("com.sun.j2ee.blueprints.controller.ejb.ShoppingClientControllerLocal")) {
						application
								.getServer()
								.getCoreOut()
								.println(
										"WARNING: Applying petstore application error patch, changing <ejb-local-ref> for "
												+ "'com.sun.j2ee.blueprints.petstore.controller.ejb.ShoppingClientControllerLocal' to a session reference, fix your application");
						ref.setType("Entity");
					} else if ("ejb/TestBean".equals(ref.getName())) {
						application
								.getServer()
								.getCoreOut()
								.println(
										"WARNING: Applying CTS error patch; changing Session ejb-ref to Entity for "
												+ "'" + ref.getRemoteName()
												+ "'");
						ref.setType("Entity");
					} else {
						throw new InvalidEJBAssemblyException(
								"No location specified and no suitable instance found for the ejb-"
										+ (ref.isLocal() ? "local-" : "")
										+ "ref '"
										+ ref.getName()
										+ "', an EJB with matching home and remote name was found, but it was "
										+ (ref.getType().equalsIgnoreCase(
												"Session") ? "an Entity, not a Session"
												: "a Session, not an Entity")
										+ " and/or ejb-link was a wrong value",
								null);
					}
				}
			}

			// Try a remotely reversed search
			if (desc.isEmpty()) {
				// The last fallback flips local and remote on a clone and resolves it with
				// avoidRecursive true, so the inner call cannot flip again. If that succeeds the
				// wrong tag was used, and either way an exception is thrown.
				boolean isReversed;
				EJBReference reversedRef = (EJBReference) ref.clone();

				reversedRef.setLocal(!reversedRef.isLocal());
				try {
					isReversed = !avoidRecursive && getHome(reversedRef, true) != null;
				} catch (Throwable pe) {
					// Ignore
					isReversed = false;
				}

				if (isReversed)
					throw new InvalidEJBAssemblyException("Invalid tag used, ejb-"
							+ (ref.isLocal() ? "local-" : "") + "ref was used for a "
							+ (ref.isLocal() ? "remote" : "local")
							+ " reference in ejb-"
							+ (ref.isLocal() ? "local-" : "") + "ref '"
							+ ref.getName() + "' (should use the ejb"
							+ (ref.isLocal() ? "" : "-local") + "-ref tag)", null);
				else
					throw new InvalidEJBAssemblyException("No location specified and no suitable instance" + " of the type '" + (remote == null ? home : remote)
									+ "' found for the ejb-" + (ref.isLocal() ? "local-" : "") + "ref "
									+ ref.getName(), null);
			}
		}

		// Check fits now (or as good as we can do it)
		ExposableBeanDescriptor bestBean = null;

		// Do a full search for ejb-link
		if (ref.getEJBLink() != null) {
			// With an ejb-link, a candidate needs that exact name and, when a jar was given, must
			// come from the module at that path. Otherwise the lookup fails.
			Iterator i = desc.iterator();
			while (i.hasNext()) {
				BeanDescriptor d = (BeanDescriptor) i.next();
				if (d.getName().equals(paramLink)) {
					if (d instanceof ExposableBeanDescriptor) {
						if (jar == null
								|| d.getPackage().getDeployment().getModule()
										.getPath().equals(jar)) {
							bestBean = (ExposableBeanDescriptor) d;
							break;
						}
					}
				}
			}

			if (bestBean == null)
				throw new InvalidEJBAssemblyException("No EJB found with an ejb-name"
						+ " matching the ejb-link '" + paramLink + "'"
						+ (jar == null ? "" : " in ejb-jar '" + jar + "'"), null);
		}
		// Pick the longest matching name end first, then the most matches
		// forwards and backwards
		else {
			// Without a link and with several candidates, the one whose name shares the longest
			// ending with the reference name wins. Ties keep the earlier candidate, because only a
			// strictly longer match replaces it.
			if (desc.size() > 1) {
				int bestMatchLen = -1;
				Iterator i = desc.iterator();
				while (i.hasNext()) {
					ExposableBeanDescriptor d = (ExposableBeanDescriptor) i
							.next();
					int len = StringUtils.getMatchedEndLength(ref.getName(), d
							.getName());
					if (len > bestMatchLen) {
						bestBean = d;
						bestMatchLen = len;
					}
				}

				// When no name shares any ending, bestBean is the first candidate. A score of
				// forward plus backward matches can then replace it, but only with a value above
				// zero.
				if (bestMatchLen == 0) {
					i = desc.iterator();
					while (i.hasNext()) {
						ExposableBeanDescriptor d = (ExposableBeanDescriptor) i
								.next();
						int len = StringUtils.getMatchesIn(d.getName(), ref
								.getName())
								+ StringUtils.getMatchesInBackwards(d
										.getName(), ref.getName());
						if (len > bestMatchLen) {
							bestBean = d;
							bestMatchLen = len;
						}
					}
				}
			} else
				bestBean = (ExposableBeanDescriptor) desc.iterator().next();
		}

		// Record the resolved location on the reference
		ref.setLocation(bestBean.getLocation(true));

		// Get the actual home
		if (bestBean.getPackage().isRemote()) {
			// A bean in a remote package has its home looked up now in the application context,
			// and a local reference to it is refused.
			try {
				Object ejbHome = application.getContext().lookup(
						bestBean.getLocation());
				if (ref.isLocal()) {
					throw new InstantiationException(
							"Cannot place a local interface EJB on a remote server ('"
									+ bestBean.getName() + "')");
				} else {
					return new DelayedHomeBinding(this, bestBean.getPackage()
							.getDeployment(), bestBean.getName(), bestBean
							.getLocation(), ejbHome, null, false);
				}
			} catch (NameNotFoundException nnfe) {
				InstantiationException e = new InstantiationException(
						"No remote server with a live instance "
								+ "for the EJBHome "
								+ bestBean.getLocation() + " found");
				e.initCause(nnfe);
				throw e;
			} catch (NamingException ne) {
				InstantiationException e = new InstantiationException(
						"Error looking up reference for EJBHome "
								+ bestBean.getLocation()
								+ " from remote server: " + ne.getMessage());
				e.initCause(ne);
				throw e;
			} catch (ClassCastException cce) {
				InstantiationException e = new InstantiationException(
						bestBean.getLocation() + " did not contain an EJBHome");
				e.initCause(cce);
				throw e;
			}
		} else {
			// A bean in a local package gets its home reference from its own deployment.
			return bestBean.getPackage().getDeployment().getHomeReference(
					this, bestBean.getName(), ref.isLocal());
		}
	}

	/**
	 * <code>getHome</code> method returning EJBHome by it's package, bean
	 * deployment name and localization
	 * 
	 * @param _jarName
	 *            a <code>String</code> which identify name of EJB package
	 * @param _beanName
	 *            a <code>String</code> which identifies name of bean deployment
	 * @param _local
	 *            a <code>boolean</code> value
	 * @return an <code>AbstractEJBHome</code> value instance of EJBHome
	 * @exception InstantiationException
	 *                if an error occurs
	 */
	public AbstractEJBHome getHome(String _jarName, String _beanName,
			boolean _local) throws InstantiationException {
		// Matches by package name, not by module path. An index left equal to the list size means
		// no package matched.
		int i = 0;
		for (i = 0; i < installedPackages.size(); i++) {
			EJBPackageDeployment deployment = (EJBPackageDeployment) installedPackages
					.get(i);

			if (deployment.getPackage().getName().equals(_jarName)) {
				break;
			}
		}

		if (i == installedPackages.size())
			throw new InstantiationException("cannot find jar : " + _jarName);
		return ((EJBPackageDeployment) installedPackages
				.get(i)).getHomeInstance(this, _beanName, _local);
	}

	/**
	 * <code>restoreCache(BeanDescriptor descriptor, AbstractEJBHome home) </code>
	 * method: restoring cache (stored from stateful session bean). It also
	 * removes the stored file afterwards
	 * 
	 * @param descriptor
	 *            an <code>BeanDescriptor</code> value describes deployed bean
	 * @param home
	 *            an <code>AbstractEJBHome</code> containing bean to which we
	 *            restore it's cache
	 */
	public void restoreCache(BeanDescriptor descriptor, AbstractEJBHome home) {
		// Only stateful session beans that have a persistence file name, with a persistence URL
		// configured, are restored.
		if (descriptor instanceof SessionBeanDescriptor == false)
			return;

		SessionBeanDescriptor desc = (SessionBeanDescriptor) descriptor;
		if (desc.getPerstistenceFilename() == null)
			return;
		if (!desc.isStateful())
			return;

		ThreadState state = ThreadState.getCurrentState();

		java.net.URL fileURL = this.config.getPersistenceURL();
		if (fileURL == null)
			return;

		try {
			URL url = ConfigUtils.getURL(fileURL, desc
					.getPerstistenceFilename()
					+ ".ser");
			File f = new File(url.getFile());
			// The home is fetched as local when the given home is not remote.
			StatefulSessionEJBHome sfshome = (StatefulSessionEJBHome) desc
					.getPackage().getDeployment().getHomeInstance(this,
							desc.getName(), !home.isRemote);
			try {
				FileInputStream in = new FileInputStream(f);
				try {
					// setCurrentID is true, so the header long written by storeSessions(String,
					// ...) resets the home's ID counter.
					restoreSessions(sfshome, in, state, true);
				} finally {
					in.close();
				}
			} finally {
				// If it is still there, delete it as it may be corrupt
				if (f.exists()) {
					// The file is deleted whenever it still exists after the attempt, successful
					// or not, so each .ser file is read at most once. Passivated sessions are
					// restored only in that case.
					f.delete();
					restorePassivatedSessions(sfshome, state);
				}
			}
		} catch (FileNotFoundException fnfe) {
			// Ignore this, it is normal when no saved state (or del by above)
		} catch (InstantiationException ne) {
			// Not specified, so don't do anything
		} catch (IOException ie) {
			// Other IO failures are printed and the bean starts without restored sessions.
			System.err.println("Error restoring instances for "
					+ desc.getLocation(true) + ": " + ie);
		}
	}

	/**
	 * <code>restoreSessions</code> method: restoring stored sessions into the
	 * given home
	 * 
	 * @param sfshome
	 *            a <code>StatefulSessionEJBHome</code> value
	 * @param fileIn
	 *            an <code>InputStream</code> value
	 * @exception IOException
	 *                if an error occurs
	 */
	public void restoreSessions(StatefulSessionEJBHome sfshome,
			InputStream fileIn, ThreadState state, boolean setCurrentID)
			throws IOException {
		// The home is the thread's context container while reading, and the previous one is
		// restored afterwards.
		ContextContainer oldContext = state.contextContainer;
		try {
			state.contextContainer = sfshome;
			EJBInternalInputStream in = new EJBInternalInputStream(fileIn,
					sfshome);
			if (setCurrentID)
				sfshome.setCurrentID(in.readLong());

			long id;
			// Reads records until an id of -1. A record that fails is logged, and reading
			// continues with the next long.
			while ((id = in.readLong()) != -1) {
				try {
					long checksum = in.readLong();
					in.readSession(sfshome, id, checksum);
				} catch (OptionalDataException opt) {
					String msg = "Error deserializing EJB-session, "
							+ "corrupt stream (" + "optional data, "
							+ opt.length + " bytes"
							+ (opt.getMessage() == null ? ""
									: ", '" + opt.getMessage() + "'") + ") "
							+ "'" + sfshome.getBindingPath() + "'";
					application.log(msg, opt);
					System.err.println(msg + " in application '"
							+ application.getName() + "': " + opt);
				} catch (Throwable t) {
					if (OC4JServer.ejbClusterDebug)
						t.printStackTrace();

					String msg = "Error deserializing EJB-session '"
							+ sfshome.getBindingPath() + "'";
					application.log(msg, t);
					System.err.println(msg + " in application '"
							+ application.getName() + "': " + t);
				}
			}
			// The streams are closed here only on the normal path. restoreCache also closes its
			// input stream in a finally.
			in.close();
			fileIn.close();
		} finally {
			state.contextContainer = oldContext;
		}
	}

	/**
	 * Restores previously passivated sessions.
	 * 
	 * @param sfshome
	 *            Stateful home.
	 */
	public void restorePassivatedSessions(StatefulSessionEJBHome sfshome,
			ThreadState state) {
		ContextContainer oldContext = state.contextContainer;
		try {
			// Each file in the home's passivation directory holds one session: an id, a checksum,
			// then the state, read through readSession with an extra true argument.
			state.contextContainer = sfshome;
			File passDir = sfshome.getPassivationDirectory(false);
			// Without a passivation directory there is nothing to restore.
			if (passDir == null)
				return;

			File loadFiles[] = passDir.listFiles();
			for (int i = 0; i < loadFiles.length; ++i) {
				try {
					FileInputStream fileIn = new FileInputStream(loadFiles[i]);
					EJBInternalInputStream in = new EJBInternalInputStream(
							fileIn, sfshome);
					try {
						long id = in.readLong();
						long checksum = in.readLong();

						in.readSession(sfshome, id, checksum, true);
					} finally {
						in.close();
						fileIn.close();
					}
				} catch (Throwable t) {
					// Delete the file if we couldn't restore it, just assume
					// that it is dead and move on...
					loadFiles[i].delete();
					continue;
				}
			}
		} catch (Throwable t) {
		} finally {
			state.contextContainer = oldContext;
		}
	}

	/**
	 * <code>getEJBModuleName</code> method: returning EJB module name from
	 * module deployment
	 * 
	 * @param _module
	 *            a <code>EJBModule</code> module deployment
	 * @return name of EJB Module
	 */
	public static String getEJBModuleName(EJBModule _module) {
		// Derives the MBean module name from the module path: the path is XML-encoded, one
		// trailing slash is dropped, and the directory part and the last extension are removed. So
		// 'lib/orders.jar' gives 'orders', 'beans/' gives 'beans', 'a.b.jar' gives 'a.b', and
		// '.jar' stays '.jar' because a dot at the start of the last segment is kept.
		String _filename = _module.getPath();
		_filename = XMLUtils.encode(_filename);
		if (_filename.endsWith("/")) {
			_filename = _filename
					.substring(0, _filename.length() - 1);
		}
		int begin = _filename.lastIndexOf('/') + 1;
		int dotpos = _filename.lastIndexOf('.');
		if (dotpos > begin) {
			return _filename.substring(begin, dotpos);
		} else {
			return _filename.substring(begin);
		}
	}

	/**
	 * <code>setContexts</code> hook called after all packages are processed;
	 * does nothing by default
	 */
	protected void setContexts() throws InstantiationException {
	}

	/**
	 * <code>addEJBPackage</code> method: adding EJB package deployment
	 * 
	 * @param _deployment
	 *            an <code>EJBPackageDeployment</code> identifying added package
	 *            deployment
	 */
	protected synchronized void addEJBPackage(EJBPackageDeployment _deployment) {
		String _filename;

		// Replaces an entry for the same module object in place, keeping its position, or appends
		// a new one. Either way the module's MBean is registered again.
		if (installedPackages == null)
			installedPackages = new ArrayList();

		_filename = getEJBModuleName(_deployment.getModule());

		for (int i = 0; i < installedPackages.size(); i++) {
			if (((EJBPackageDeployment) installedPackages.get(i)).module == _deployment.module) {
				installedPackages.set(i, _deployment);
				this.addEJBModuleMBean(_deployment, _filename);
				return;
			}
		}

		// On append the MBean is registered before the list changes, so a registration failure
		// leaves installedPackages as it was.
		this.addEJBModuleMBean(_deployment, _filename);
		installedPackages.add(_deployment);
	}

	protected void initializeSessions() {
		initializeSessions(null);
	}

	/**
	 * Called once all EJB archives have been loaded up. Clears the
	 * initialization queue and restores clustered sessions.
	 */
	protected void initializeSessions(Notifier _notifier) {
		// Returns early on an empty queue, which also skips the cluster session restore below.
		if (this.initializationQueue == null || this.initializationQueue.isEmpty())
			return;

		if (_notifier != null) {
			_notifier.sendNotification("Initializing EJB sessions");
		}
		// Drains the queue, leaving it empty.
		Iterator i = this.initializationQueue.iterator();
		while (i.hasNext()) {
			BeanDescriptor desc = (BeanDescriptor) i.next();
			i.remove();
		}

		try {
			// Clustered sessions are restored only when a cluster service exists. A JMS failure is
			// sent as a warning and printed, and it does not propagate.
			if (clusterService != null)
				clusterService.restoreSessions();
		} catch (JMSException ne) {
			if (_notifier != null) {
				_notifier.sendWarningNotification(ne);
			}
			if (ApplicationServer.DEBUG) {
				System.out
						.println("JMSException in ClusterEJBService#restoreSessions()");
			}
			ne.printStackTrace();
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// DATA MEMBERS
	//
	//

	public List initializationQueue = new ArrayList();
	/**
	 * Boolean.getBoolean yields true only when the property equals 'true', ignoring case.
	 */
	public static boolean ejbDeploySingleThread = Boolean
			.getBoolean("ejbdeploy.singlethread");

	public static final int FIND_BY_HOME = 0;
	public static final int FIND_BY_REMOTE = 1;
	public static final int FIND_BY_BEAN = 2;
	public static final boolean ASSERT = false;

	/**
	 * Scheduled by initLibraries and removed by orig_destroy.
	 */
	protected EJBTask task;
	/**
	 * Deployments that postInit finished, each matched to its module by identity. unbindHomes
	 * empties it.
	 */
	protected List installedPackages = new ArrayList();
	protected ClusteredEJBService clusterService;
	protected Map roleCombinations;
	/**
	 * Deployments created by preInit and waiting for postInit. It is null outside that window.
	 */
	protected List packageQueue;
	/**
	 * Modules kept at the same indexes as packageQueue. setConfig nulls it after both phases.
	 */
	protected List moduleQueue;
	/**
	 * Holds a ContextClassLoader, the application's library loader, or null before initialization.
	 */
	protected ClassLoader loader;

	// configuration
	protected EJBContainerConfig config;
	/**
	 * The container searched last by getBeanByLocation and getBeansByInterface.
	 */
	EJBContainer parent;
	List homes = new ArrayList(1001);
	Application application;
	boolean verbose = true;
	/**
	 * Deployments of remote modules. Among the lookups, only getBeansByInterface searches them.
	 */
	List remotePackages;
	/**
	 * Library URLs from the last initLibraries call, compared element by element in needsRestart.
	 */
	private java.net.URL[] oldLibraryPaths = null;
}
