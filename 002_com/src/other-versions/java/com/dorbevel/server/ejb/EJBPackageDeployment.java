/*
 * Tracks one deployed EJB module and builds, caches and tears down what the module needs at
 * runtime: its parsed package, class loaders, security roles, home objects and naming bindings.
 * getPackage lazily builds and initializes the package, and most other methods go through it.
 * Homes are created on demand and cached in two notifying maps, so each put or removal fires a
 * listener that registers or unregisters a management bean. bindHomes publishes delayed home
 * bindings in the application naming context and creates message-driven homes, and unbindHomes
 * removes those bindings. Home creation and the binding and unbinding passes all lock the
 * instances map.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationClientContext;
import com.dorbevel.server.ApplicationContext;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.InvalidEJBAssemblyException;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.oracle.server.ejb.container.DeploymentInfo;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.security.jacc.PolicyContextException;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.EJBModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.MessageDrivenBeanCallBackIf;
import oracle.oc4j.admin.management.mbeans.EjbBase;
import oracle.oc4j.admin.management.mbeans.MessageDrivenBean;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.admin.management.util.NotifyingMap;

/**
 * A class that represents a deployed EJB jar.
 *
 * @see EJBContainer
 * @see MessageDrivenBeanDescriptor
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EJBPackageDeployment implements EJBModuleCallBackIf {


    // Entry name for this module's client jar inside the module's deployment context;
    // getClientJarName returns it.
    private static final String IIOP_CLIENT_JAR_NAME = "_iiopClient.jar";

    // Key for the instances cache, so that the local and remote homes of one bean are cached as
    // separate entries.
    public class HomeNameId {
        String ejbName;
        boolean local;

        public HomeNameId(String _ejbName, boolean _local) {
            ejbName = _ejbName;
            local = _local;
        }

        /**
         * Hashes only the bean name, so the local and remote keys of one bean share a hash but
         * stay distinct under equals; ejbName must not be null or this throws.
         */
        public int hashCode() {
            return ejbName.hashCode();
        }

        /**
         * Any argument that is not a HomeNameId, including null, lands in the catch and yields
         * false instead of an exception.
         */
        public boolean equals(Object o2) {
            try {
                HomeNameId h2 = (HomeNameId) o2;
                return ejbName.equals(h2.ejbName) && local == h2.local;
            } catch (Exception e) {
                return false;
            }
        }
    }

    // Application that owns the module; getPackage reads extra deployment parameters from it, and
    // setRuntimeSecurityRoles lets its security roles replace the package's roles of the same
    // name.
    private EnterpriseArchive application;
    private EJBContainer container;
    // Lazily built by getPackage or getOrCreatePackage; flushCache sets it back to null so that
    // the next getPackage rebuilds it.
    private EJBPackage ejbPackage;
    // Cache filled by getRuntimeRole; the key is Arrays.asList of the requested role names, so the
    // name order matters: ["a","b"] and ["b","a"] are cached as two entries.
    private Map runtimeRoles; // Map<List, RuntimeSecurityRole>
    // Cached runtime role for the "<<default>>" request; flushCachedInfo clears it together with
    // runtimeRoles.
    protected RuntimeSecurityRole defaultRole;

    // Filled by setRuntimeSecurityRoles; stays null when the package declares no roles, and
    // isCallerInRole then rejects every role name.
    protected Map roleMappings; // Map<String, RuntimeSecurityRole>
    protected List friends;

    // Parent loader handed to each new EJBPackage; getPackage throws InternalError when it is null
    // and no package is cached yet.
    private ClassLoader parent;

    // Shared loader; the module context and later the wrapper cache context are both added to it,
    // so the EJB loader and the wrapper loader are one object.
    private ContextClassLoader ejbClassLoader;
    // Guards getEJBClassLoader so the module context is added to ejbClassLoader only once.
    private boolean contextAdded;

    // Set on first use by getWrapperClassLoader; resetClassLoaders clears it, so the next call
    // adds the wrapper context to the EJB loader again.
    private ClassLoader wrapperClassLoader;
    private Context context;
    // When null, getDeploymentContext falls back to the package's own deployment context;
    // getPackage may fill it with a per-module subcontext.
    private Context deploymentContext;
    // Archive view over the cached wrapper bytes, built once by getWrapperClassContext and reused
    // afterwards.
    private Context wrapperClassContext;

    // these are all deployed homes
    private Map instances = new NotifyingMap();
    // Message-driven homes keyed by plain bean name; instances, above it, is keyed by HomeNameId.
    // Both are NotifyingMaps whose listeners, attached in the constructor, keep the management
    // beans in step with their contents.
    private Map messageDrivenHomes = new NotifyingMap();

    protected EJBModule module;

    // When true, a failed package initialization is rethrown unless a previous deployment
    // descriptor can be read; when false it is only logged.
    private boolean hasToExist;

    /**
     * @param application                    this application
     * @param container                      the EJB container
     */
    public EJBPackageDeployment(EnterpriseArchive application, EJBContainer container, Context context,
                                EJBModule module, ClassLoader parent, List friends,
                                boolean hasToExist,
                                ContextClassLoader ejbClassLoader) {
        ((NotifyingMap) this.instances).addCollectionModificationListener(new EjbInstancesCollectionModificationListener());
        ((NotifyingMap) messageDrivenHomes).addCollectionModificationListener(new MessageDrivenBeanInstancesCollectionModificationListener());

        if (this.friends != null)
            throw new InternalError("Friends werent null");

        this.application = application;
        this.ejbClassLoader = ejbClassLoader;
        this.container = container;
        this.context = context;
        this.module = module;
        this.parent = parent;
        this.friends = friends;
        this.hasToExist = hasToExist;
    }

    /**
     * Get the module represented by this object
     *
     * @return The module
     */
    public EJBModule getModule() {
        return this.module;
    }

    /**
     * Returns the class loader for the EJB classes
     */
    public ClassLoader getEJBClassLoader() {
        // The module context is required because it is the source of the EJB classes added to the
        // loader below.
        if (context == null)
            throw new InternalError("Context was null");

        // Adding the context a second time would register the same source in the loader again, so
        // the flag makes this happen only on the first call.
        if (!contextAdded) {
            ejbClassLoader.addContext(context, context, null);
            contextAdded = true;
        }

        return ejbClassLoader;
    }

    /**
     * Force the wrapper class loader to be obtained again
     */
    public void resetClassLoaders() {
        // Only the cached reference is dropped; the next getWrapperClassLoader call adds the
        // wrapper context to ejbClassLoader again.
        wrapperClassLoader = null;
    }

    private String getDeploymentCacheName() {
        // Compares the fields themselves, not getDeploymentContext(): the first name is used only
        // when the module context is also the deployment context (or both are null), otherwise the
        // second.
        if (this.context == this.deploymentContext) {
            return "orion-deployment-cache.jar";
        } else {
            return "deployment-cache.jar";
        }
    }

    public Context getWrapperClassContext() throws InstantiationException {
        // Built lazily once; every later call returns the same archive view.
        if (this.wrapperClassContext == null) {
            Context deploymentContext = getDeploymentContext();

            try {
                byte[] data;

                try {
                    // A missing entry, or one that is not a byte array, is replaced below with an
                    // empty array, so the archive starts empty instead of failing.
                    data = (byte[]) deploymentContext.lookup(getDeploymentCacheName());
                } catch (NameNotFoundException e) {
                    // The empty array is bound first so that the archive context built below has
                    // an existing entry to stand on.
                    data = new byte[0];
                    deploymentContext.bind(getDeploymentCacheName(), data);
                } catch (ClassCastException e) {
                    data = new byte[0];
                    deploymentContext.bind(getDeploymentCacheName(), data);
                }

                // Wraps the whole array (offset 0, full length); with an empty array this is an
                // empty archive.
                this.wrapperClassContext = new MemoryArchiveContext(deploymentContext,
                        getDeploymentCacheName(),
                        data, 0, data.length, false);
            } catch (NamingException e) {
                // Naming and I/O failures are both rethrown as InstantiationException with the
                // original exception as cause, matching the throws clause callers expect.
                InstantiationException ie = new InstantiationException("Unable to read deployment directory: " + e.getMessage());
                ie.initCause(e);
                throw ie;
            } catch (IOException e) {
                InstantiationException ie = new InstantiationException("Unable to read deployment directory: " + e.getMessage());
                ie.initCause(e);
                throw ie;
            }
        }

        return this.wrapperClassContext;
    }

    /**
     * Returns the class loader for the EJB classes and the generated wrappers
     */
    public ClassLoader getWrapperClassLoader() throws InstantiationException {
        // First call only: the EJB loader is reused, and the wrapper cache context is added to it
        // so generated wrappers and bean classes resolve through one loader.
        if (this.wrapperClassLoader == null) {
            ContextClassLoader loader = (ContextClassLoader) getEJBClassLoader();

            Context ctx = getWrapperClassContext();
            loader.addContext(ctx, ctx, null);

            this.wrapperClassLoader = loader;
        }

        return wrapperClassLoader;
    }

    /**
     * @param container the EJB container
     */
    public void bindHomes(EJBContainer container) throws InstantiationException {
        if (ApplicationServer.DEBUG) {
            System.out.println(this + ".bindHomes(" + container + "): begin");
        }
        // Locks the home cache so that home creation in getHomeInstanceCore and unbinding cannot
        // interleave with this binding pass.
        synchronized (instances) {
            ApplicationContext context = container.getApplication().getContext();

            // getPackage() may build and initialize the package here on first use, so errors from
            // that surface as this method's InstantiationException.
            Iterator iterator = getPackage().getBeans().iterator();
            while (iterator.hasNext()) {
                BeanDescriptor bean = (BeanDescriptor) iterator.next();
                if (bean instanceof ExposableBeanDescriptor) {
                    ExposableBeanDescriptor exposable = (ExposableBeanDescriptor) bean;
                    // Only beans with a remote name are published; local-only exposable beans get
                    // no naming binding here.
                    if (exposable.getRemoteName() != null) {
                        try {
                            DelayedHomeBinding binding;

                            // delay the instantiation of the home until it is accessed
                            binding = new DelayedHomeBinding(container, this,
                                    exposable.getName(), exposable.getLocation(),
                                    null, null, false);
                            // The binding object built above defers creating the real home until
                            // it is looked up, so binding here creates no home or pool.
                            if (this.container.getApplication().getServer().getVerbosityLevel() >= 7)
                                System.out.println("Binding EJB " + exposable.getDisplayName() +
                                        " to " + exposable.getLocation() + "...");

                            // one for the package
                            String mangledLocation = getPackage().getName() + '_' + exposable.getLocation();
                            // The package-prefixed name keeps beans of different packages apart:
                            // package "shop.jar" with location "ejb/Cart" gives
                            // "shop.jar_ejb/Cart". The short name below is also bound, and rebind
                            // replaces any earlier object at either name.
                            context.rebind(mangledLocation, binding, 3);
                            // one for the short name
                            context.rebind(exposable.getLocation(), binding, 3);
                            // Each context binding is a map of environment settings for a separate
                            // InitialContext in which the home is also bound.
                            if (!exposable.getContextBindings().isEmpty()) {
                                Iterator bindings = exposable.getContextBindings().iterator();
                                while (bindings.hasNext()) {
                                    try {
                                        // Copied into a new Hashtable so the removal of the name
                                        // entry below does not change the descriptor's own map.
                                        Hashtable values = new Hashtable((Map) bindings.next());
                                        // The "<object-name>" entry is the target name and must
                                        // not reach the InitialContext environment; when absent,
                                        // the bean's location is used.
                                        String bindingName = (String) values.remove("<object-name>");
                                        Context customContext = new InitialContext(values);
                                        customContext.rebind(bindingName == null ? exposable.getLocation() : bindingName,
                                                binding.getInstance());
                                    } catch (NamingException e) {
                                        InstantiationException ie = new InstantiationException("Error binding EJBHome to custom <context-binding>: " + e.getMessage());
                                        ie.initCause(e);
                                        throw ie;
                                    }
                                }
                            }

                            // Queued only after all of its bindings succeeded; any naming failure
                            // above throws before the bean is queued.
                            container.initializationQueue.add(bean);
                        } catch (NameAlreadyBoundException e) {
                            InstantiationException ie = new InstantiationException("Illegal/occupied name for " + bean.getName() + ": " + e.getMessage());
                            ie.initCause(e);
                            throw ie;
                        } catch (NamingException e) {
                            InstantiationException ie = new InstantiationException("Error binding home for " + bean.getName() + " to context: " + e.getMessage());
                            ie.initCause(e);
                            throw ie;
                        }
                    }
                } else if (bean instanceof MessageDrivenBeanDescriptor) {
                    if (ApplicationServer.DEBUG) {
                        System.out.println("  descriptor instanceof MessageDrivenBeanDescriptor");
                    }

                    // Message-driven homes are created at most once per bean name, so calling
                    // bindHomes again skips beans already present.
                    if (!messageDrivenHomes.containsKey(bean.getName())) {
                        // For a bean named "jemDispatcherMDB" (any case), the home is created only
                        // when purgeJEMMDB(false) returns false; every other message-driven bean
                        // is always created.
                        if (!bean.getName().equalsIgnoreCase("jemDispatcherMDB") ||
                                ((bean.getName().equalsIgnoreCase("jemDispatcherMDB")) &&
                                        (!this.ejbPackage.purgeJEMMDB(false)))) {
                            MessageDrivenHome mdbhome = new MessageDrivenHome(this.container, ejbPackage, (MessageDrivenBeanDescriptor) bean);
                            // This put fires the listener, which registers a management bean for
                            // the new message-driven home.
                            messageDrivenHomes.put(bean.getName(), mdbhome);
                            if (bean.getName().equals("jemDispatcherMDB")) {
                                if (ApplicationServer.DEBUG) {
                                    System.out.println(this + ".bindHomes: JEMMDB");
                                }
                                // Runs only for the exact-case name, after the home exists,
                                // because the server extension is taken from that home.
                                this.ejbPackage.bindJEM(mdbhome.getJEMServerExtension());

                                // Post-initialization is done only when the package reports the
                                // dispatcher still has to be deployed.
                                if (this.ejbPackage.jemTobeDeployed()) {
                                    if (ApplicationServer.DEBUG) {
                                        System.out.println(this + ".bindHomes: calling postInitializeJEMServer()");
                                    }
                                    mdbhome.postInitializeJEMServer();
                                }
                            }
                        }
                    }
                }
            }

            // Runs after the loop with true, once every bean was handled, so the checks above with
            // false saw the state before this call.
            this.ejbPackage.purgeJEMMDB(true);

            // Entity homes of the package's persistence managers are bound after the package's own
            // beans, still under the instances lock.
            bindAnyNewHomes(container);
        }
        if (ApplicationServer.DEBUG) {
            System.out.println(this + ".bindHomes(" + container + "): end");
        }
    }

    /**
     * Unbinds all deployed homes
     */
    public void unbindHomes(EJBContainer container) {
        if (ApplicationServer.DEBUG) {
            System.out.println(this + ".unbindHomes(): begin");
        }

        // The same lock as bindHomes and getHomeInstanceCore, so no home is created while bindings
        // are being removed.
        synchronized (instances) {
            Context context = container.getApplication().getContext();

            Iterator iterator = instances.values().iterator();
            while (iterator.hasNext()) {
                AbstractEJBHome home = (AbstractEJBHome) iterator.next();

                // Sessions are written to the home's store file before its binding is removed; an
                // I/O failure is logged and unbinding goes on.
                if (home instanceof StatefulSessionEJBHome) {
                    try {
                        container.storeSessions(((StatefulSessionEJBHome) home).storeFile, (StatefulSessionEJBHome) home);
                    } catch (IOException e) {
                        container.getApplication().log("Error persisting sessions", e);
                    }
                }

                try {
                    if (ApplicationServer.DEBUG) {
                        System.out.println("Unbinding " + home.bindingPath);
                    }

                    /*
                     * Removes the binding.
                     */
                    if (home.bindingPath != null) {
                        // An ApplicationContext is destroyed at the path; any other context gets a
                        // plain unbind. Entries stay in instances, so getDeployedHomes still
                        // returns these homes afterwards.
                        if (context instanceof ApplicationContext) {
                            ((ApplicationContext) context).destroy(home.bindingPath);
                        } else {
                            context.unbind(home.bindingPath);
                        }
                    }
                } catch (NamingException e) {
                    // unbinding failures are ignored
                }
            }

            if (messageDrivenHomes != null) {
                iterator = messageDrivenHomes.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    MessageDrivenHome mdbh = (MessageDrivenHome) entry.getValue();

                    // unbind the names deployed for JEM
                    if (mdbh.getMessageDrivenBeanDescriptor().getName().equals("jemDispatcherMDB") &&
                            jemNames != null) {
                        // Names recorded by setJEMDeploymentNames are removed only for the
                        // dispatcher bean, and only when some were recorded.
                        ContextUtils.unbind(context, jemNames);
                    }

                    // Destroyed before the entry is removed, and removal goes through the iterator
                    // so the loop can safely shrink the map it walks.
                    mdbh.destroy();
                    iterator.remove();
                }
            }
        }

        if (ApplicationServer.DEBUG) {
            System.out.println(this + ".unbindHomes(): end");
        }
    }

    public Collection getDeployedHomes() {
        // Returns the live values view of the cache, so it reflects homes created or removed
        // later.
        return instances.values();
    }

    public boolean isCallerInRole(String roleName, AddressContainer addressContainer) {
        // An unknown name is a caller error and throws; a known role with no user below simply
        // yields false.
        RuntimeSecurityRole role = roleMappings == null ? null
                : (RuntimeSecurityRole) roleMappings.get(roleName);
        if (role == null) {
            throw new IllegalArgumentException("No such role: " + roleName);
        }

        User user = ThreadState.getCurrentState().getUser();

        if (user == null) {
            return false;
        }

        // This marker user is the thread's user while a context is being set on a bean, and asking
        // about roles then is refused.
        if (user == ApplicationServer.NO_PERMISSIONS_USER) {
            throw new IllegalStateException("Not allowed to call isCallerInRole(...) from within setEntityContext/setSessionContext methods, see the EJB 2.0 specification chapter 10.5.4");
        }

        return role.impliesUser(user, addressContainer);
    }

    public void setRuntimeSecurityRoles(EJBContainer container) throws InstantiationException, IOException {

        List roles = getPackage().getSecurityRoles();
        SecurityRole role;
        // An empty role list leaves roleMappings null; otherwise the map is rebuilt from scratch
        // on each call.
        if (roles.isEmpty()) {
            roleMappings = null;
        } else {
            roleMappings = new HashMap();
            for (int i = 0; i < roles.size(); i++) {
                // an application can remap the security roles of the package
                role = (SecurityRole) roles.get(i);
                // A role of the same name in the application overrides the package's role, so the
                // runtime role and the JACC registration below both use the application's version.
                if (application != null) {
                    if (application.getSecurityRole(role.getName()) != null) {
                        role = application.getSecurityRole(role.getName());
                    }
                }
                // Each role name maps to a runtime role over a set holding just that one role.
                Set roleSet = new HashSet();
                roleSet.add(role);
                roleMappings.put(role.getName(), container.getRuntimeSecurityRole(roleSet));
                // register the principals with the JACC
                try {
                    // A policy failure for one role is printed and the loop goes on with the
                    // remaining roles.
                    getPackage().registerWithJACC(role);
                } catch (PolicyContextException e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Flushes the wrapper class loader cache and drops the loaded package
     */
    public synchronized void flushCache() {
        // Only a ContextClassLoader has a cache to flush; any other loader is left alone.
        if (this.wrapperClassLoader instanceof ContextClassLoader) {
            ((ContextClassLoader) this.wrapperClassLoader).flushCache();
        }

        // The next getPackage call rebuilds and reinitializes the package from the module context.
        ejbPackage = null;
    }

    /**
     * Flushes cached info...
     */
    public synchronized void flushCachedInfo() {
        // Both role caches are rebuilt on the next getRuntimeRole call.
        this.defaultRole = null;
        this.runtimeRoles = null;
    }

    /**
     * @return Returns the container.
     */
    public EJBContainer getContainer() {
        return container;
    }

    public synchronized RuntimeSecurityRole getRuntimeRole(String[] names)
            throws RemoteException {
        int i;
        // Exactly one name equal to "<<default>>" selects the package default role, built once and
        // kept in defaultRole; a null first element makes this check throw.
        if (names.length == 1 && names[0].equals("<<default>>")) {
            if (defaultRole == null) {
                Set roles = new HashSet();
                try {
                    roles.add(this.getPackage().getDefaultSecurityRole());
                } catch (InstantiationException e) {
                    OrionRemoteException oe = new OrionRemoteException(e.getMessage());
                    oe.initCause(e);
                    throw oe;
                }
                defaultRole = new RuntimeSecurityRole(
                        container.getApplication().getUserManager(), roles);
            }

            return defaultRole;
        }

        // Created on first use; flushCachedInfo resets it to null.
        if (runtimeRoles == null) {
            runtimeRoles = new HashMap();
        }

        // A cache hit skips every role lookup below.
        RuntimeSecurityRole role = (RuntimeSecurityRole) runtimeRoles.get(Arrays.asList(names));
        if (role != null) {
            return role;
        }

        Set securityRoles = new HashSet();

        // Every name must resolve to a package role; the first unknown name throws, and nothing is
        // cached for that request.
        for (i = 0; i < names.length; i++) {
            try {
                SecurityRole securityRole = this.getPackage().getSecurityRole(names[i]);
                if (securityRole == null) {
                    throw new OrionRemoteException("No such role: " + names[i]);
                }
                securityRoles.add(securityRole);
            } catch (InstantiationException e) {
                OrionRemoteException oe = new OrionRemoteException(e.getMessage());
                oe.initCause(e);
                throw oe;
            }
        }

        // An empty names array reaches this point with an empty set, so an empty runtime role is
        // built and cached under the empty list.
        role = new RuntimeSecurityRole(
                container.getApplication().getUserManager(), securityRoles);
        runtimeRoles.put(Arrays.asList(names), role);
        return role;
    }

    public RuntimeSecurityRole getRuntimeSecurityRole(Method method, String beanName, boolean isWebServiceCall)
            throws InstantiationException, RemoteException {
        // Turns the package's role-name list for the method into an array, so results are cached
        // by the same key as direct getRuntimeRole calls.
        List my = this.getPackage().getRuntimeSecurityRoles(method, beanName, isWebServiceCall);
        String[] roles = new String[my.size()];
        roles = (String[]) my.toArray(roles);
        return getRuntimeRole(roles);
    }

    /**
     * @return Returns the context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return Returns the deploymentContext.
     */
    public Context getDeploymentContext() throws InstantiationException {
        // A context set by setDeploymentContext or by getPackage wins over the package's own
        // context.
        if (this.deploymentContext != null) {
            return this.deploymentContext;
        }

        return getPackage().getDeploymentContext();
    }

    public EJBPackage getOrCreatePackage() throws InstantiationException {
        if (ApplicationServer.DEBUG) {
            System.out.println("EJBPackageDeployment.getOrCreatePackage(): begin");
        }
        // With no module context the method behaves like getPackage.
        if (this.context != null) {
            try {
                // Only the presence of the descriptor entry is checked; when it exists the fully
                // initialized package comes from getPackage.
                this.context.lookup("META-INF/ejb-jar.xml");

                if (ApplicationServer.DEBUG) {
                    System.out.println("EJBPackageDeployment.getOrCreatePackage(): get existing EJBPackage:  end");
                }
                return getPackage();
            } catch (NameNotFoundException e) {

                // Without a descriptor a new package is built and cached but not initialized, so a
                // later getPackage returns this uninitialized package.
                ejbPackage = new EJBPackage(container, context, null, parent, this,
                        (this.module == null) ? false : module.isRemote());

                // The name is the last path segment under either separator: "apps/shop/cart.jar"
                // gives "cart.jar".
                if (this.module != null) {
                    String path = module.getPath();
                    if (path.indexOf(File.separatorChar) >= 0) {
                        path = path.substring(path.lastIndexOf(File.separatorChar) + 1);
                    }

                    if (path.indexOf('/') >= 0) {
                        path = path.substring(path.lastIndexOf('/') + 1);
                    }

                    ejbPackage.setName(path);
                }

                if (ApplicationServer.DEBUG) {
                    System.out.println("EJBPackageDeployment.getOrCreatePackage(): created a new EJBPackage:  end");
                }
                return ejbPackage;
            } catch (NamingException e) {
                // Naming failures other than a missing descriptor are rethrown as
                // InstantiationException with the cause attached.
                InstantiationException ie = new InstantiationException("IO error: " + e.getMessage());
                ie.initCause(e);
                throw ie;
            }
        }
        if (ApplicationServer.DEBUG) {
            System.out.println("EJBPackageDeployment.getOrCreatePackage(): get existing EJBPackage:  end");
        }
        return getPackage();
    }

    /**
     * @return Returns the package.
     */
    public synchronized EJBPackage getPackage() throws InstantiationException {
        String deploymentFound = null;

        if (ApplicationServer.DEBUG) {
            System.out.println("EJBPackageDeployment.getPackage(): begin");
        }

        // Everything below runs only when no package is cached, so initialization happens once
        // until flushCache.
        if (this.ejbPackage == null) {
            if (this.parent == null) {
                throw new InternalError("Loader was null");
            }

            // A module counts as remote only when one is set and reports itself remote; with no
            // module it is local.
            ejbPackage = new EJBPackage(container, context, null, parent, this,
                    (module == null) ? false : module.isRemote());

            // The full module path is used as the package name here, unlike getOrCreatePackage,
            // which keeps only the last segment.
            if (this.module != null) {
                ejbPackage.setName(module.getPath());
            }

            // With a separate deployment context, each module gets its own subcontext named after
            // the last path segment.
            if (this.application != null && this.application.isSeparateDeploymentContext()) {
                String path = module.getPath();

                // One trailing separator is dropped first so the segment below is not empty:
                // "lib/orders-ejb/" becomes "lib/orders-ejb", then "orders-ejb".
                if (path.endsWith("/") || path.endsWith(File.separator)) {
                    path = path.substring(0, path.length() - 1);
                }

                // Cuts only when a separator follows the first character, so "/orders" is kept as
                // it is.
                if (path.indexOf('/') > 0) {
                    path = path.substring(path.lastIndexOf('/') + 1);
                }

                if (path.indexOf(File.separatorChar) > 0) {
                    path = path.substring(path.lastIndexOf(File.separatorChar) + 1);
                }

                try {
                    // An existing entry is reused; if it exists but is not a context, the
                    // ClassCastException branch below fails deployment.
                    deploymentContext = (Context) this.application.getDeploymentContext().lookup(path);
                } catch (NamingException e) {
                    try {
                        // Any lookup failure leads to creating the subcontext; if that also fails,
                        // deployment fails.
                        deploymentContext = this.application.getDeploymentContext().createSubcontext(path);
                    } catch (NamingException ne) {
                        InstantiationException ie = new InstantiationException("Error creating deployment directory: " + e.getMessage());
                        ie.initCause(ne);
                        throw ie;
                    }
                } catch (ClassCastException e) {
                    InstantiationException ie = new InstantiationException("Error creating deployment directory, " + path + " was not a directory");
                    ie.initCause(e);
                    throw ie;
                }
            }

            // Set before init() so the package sees the per-module deployment context during
            // initialization.
            if (this.deploymentContext != null) {
                ejbPackage.setDeploymentContext(this.deploymentContext);
            }

            try {
                // The order matters: init, then the web services data, then initialize, then
                // deployment data, then initDeployment; each step works on what the previous one
                // set up.
                ejbPackage.init();

                // Web services data is stored under the package name followed by ":webservices";
                // plain deployment data is under the bare name.
                Object wsDeplPlan = application.getExtraParam(ejbPackage.getName() + ":webservices");

                if (wsDeplPlan != null) {
                    ejbPackage.setWSDeploymentData(wsDeplPlan);
                }

                ejbPackage.initialize(container, null);
                ejbPackage.setDeploymentData(this.application.getExtraParam(ejbPackage.getName()));
                // The returned value is kept only so the debug output in the finally block can
                // show it.
                deploymentFound = ejbPackage.initDeployment();
            } catch (InstantiationException e) {
                if (ApplicationServer.DEBUG) {
                    System.out.println("  got InstantiationException--And hasToExist = " + this.hasToExist);
                }
                // readPreviousDeploymentDescriptor is only tried when hasToExist is true; if it
                // returns true, or hasToExist is false, the error is only logged and the partly
                // initialized package is kept.
                if (hasToExist && !ejbPackage.readPreviousDeploymentDescriptor()) {
                    ejbPackage = null;
                    throw e;
                }
                String message = "Error in application " + container.getApplication().getName() + ": InstantiationException: ";
                container.getApplication().log(message, e);
            } finally {
                if (ApplicationServer.DEBUG) {
                    System.out.println("  deploymentFound = " + deploymentFound);
                }
                if (ApplicationServer.DEBUG) {
                    System.out.println("EJBPackageDeployment.getPackage(): end");
                }
            }
        }

        return ejbPackage;
    }

    /**
     * Retrieves a delayed reference to a home
     */
    public DelayedHomeBinding getHomeReference(EJBContainer container, String name, boolean local)
            throws InstantiationException {
        synchronized (instances) {
            BeanDescriptor bean = getPackage().getBean(name);

            // Exposable beans get a binding with their location; message-driven beans and unknown
            // names fall through to the branches below.
            if (bean != null && bean instanceof ExposableBeanDescriptor) {
                return new DelayedHomeBinding(container, this, bean.getName(),
                        ((ExposableBeanDescriptor) bean).getLocation(), null, container.getApplication().getContext(), local);
            } else {
                // An unknown name can still belong to an entity handled by a persistence manager,
                // found through its entity descriptor.
                if (bean == null) {
                    // fall back to the entity descriptors of the persistence managers
                    ContainerEntityDescriptor ced = getPackage().getEntityDescriptor(name);
                    if (ced != null) {
                        ExposableBeanDescriptor desc = ced.getEntityBeanDescriptor();
                        return new DelayedHomeBinding(container, this, desc.getName(),
                                desc.getLocation(), null, container.getApplication().getContext(),
                                local);

                    }
                }

                // Last resort: a binding with the given name and no location, so any failure shows
                // up only when the binding is used.
                return new DelayedHomeBinding(container, this, name, null, null,
                        container.getApplication().getContext(), local);
            }
        }
    }

    /**
     * Retrieves a home by name or by location
     */
    public AbstractEJBHome getHomeInstance(EJBContainer container, String name,
                                           boolean local, boolean location)
            throws InstantiationException {
        // The flag picks whether name is read as a JNDI location or as an EJB name.
        return location ? getHomeInstanceByLocation(container, name, local)
                : getHomeInstance(container, name, local);
    }

    public AbstractEJBHome getHomeInstanceByLocation(EJBContainer container, String name, boolean local)
            throws InstantiationException {
        // A location is first turned into a bean name, so both paths end up at getHomeInstance and
        // its local/remote pairing.
        BeanDescriptor bean = getPackage().getBeanByLocation(name);

        if (bean == null) {
            throw new InstantiationException("No EJB found at location: '" + name + "'");
        }

        return getHomeInstance(container, bean.getName(), local);
    }

    /**
     * Retrieves an instance of an AbstractEJBHome
     */
    public AbstractEJBHome getHomeInstanceCore(EJBContainer container, String name, boolean local)
            throws InstantiationException
    {
        synchronized (instances) {
            // Cache hit: an earlier call already created and set up this home.
            AbstractEJBHome home = (AbstractEJBHome) instances.get(new HomeNameId(name, local));
            if (home != null) {
                return home;
            }

            ExposableBeanDescriptor bean;
            try {
                // A message-driven bean fails the cast to ExposableBeanDescriptor, and that
                // ClassCastException becomes the assembly error below.
                bean = (ExposableBeanDescriptor) getPackage().getBeanX(name);
                if (bean == null) {
                    throw new InstantiationException("No such EJB: '" + name + "'");
                }
            } catch (ClassCastException e) {
                InvalidEJBAssemblyException ie = new InvalidEJBAssemblyException(
                        "MessageDrivenBeans do not have exposable homes", null);
                ie.initCause(e);
                throw ie;
            }

            // The wrapper loader is used because the home needs both the bean classes and their
            // generated wrappers.
            home = bean.createHomeInstance(container, getWrapperClassLoader(), local);

            // A home supports both views when the other view's wrapper class exists: a local home
            // checks for a remote home wrapper, and a remote home for a local one.
            if (local) {
                home.supportBoth_L_R = (bean.getHomeWrapperClassName() != null);
            } else {
                home.supportBoth_L_R = (bean.getLocalHomeWrapperClassName() != null);
            }

            // Pool setup needs the home just created, so it runs before the home gets its naming
            // context.
            bean.init_and_start_pool(home);

            List mailSessions = null;
            // Mail sessions are optional; with no application or config, null is passed on to the
            // context factory.
            if (this.container.getApplication() != null && this.container.getApplication().getConfig() != null) {
                mailSessions = this.container.getApplication().getConfig().getAllMailSessions();
            }

            // The naming context is built from the descriptor's environment entries and
            // references; both branches pass the same data and differ only in how they reach the
            // descriptor.
            if (home.getBeanDescriptor() instanceof ExposableBeanDescriptor) {
                ExposableBeanDescriptor aDescriptor = (ExposableBeanDescriptor) home
                        .getBeanDescriptor();
                home.setContext(ApplicationClientContext.createContext(
                        aDescriptor.getDisplayName(), new ApplicationResourceFinder(getContainer().getApplication()),
                        getContainer().getApplication().getContext(),
                        aDescriptor.getEnvironmentEntries(),
                        aDescriptor.getResourceReferences(),
                        aDescriptor.getResourceEnvironmentReferences(),
                        aDescriptor.getDestinationReferences(),
                        aDescriptor.getEJBReferences(),
                        mailSessions,
                        aDescriptor.getServiceReferences()));
            } else {
                home.setContext(ApplicationClientContext.createContext(
                        home.getBeanDescriptor().getDisplayName(), new ApplicationResourceFinder(getContainer().getApplication()),
                        getContainer().getApplication().getContext(), home
                        .getBeanDescriptor().getEnvironmentEntries(), home
                        .getBeanDescriptor().getResourceReferences(), home
                        .getBeanDescriptor()
                        .getResourceEnvironmentReferences(), home
                        .getBeanDescriptor().getDestinationReferences(),
                        home.getBeanDescriptor().getEJBReferences(),
                        mailSessions, home.getBeanDescriptor().getServiceReferences()));
            }

            // Remote is simply the opposite of the local flag the home was requested with.
            home.isRemote = !local;
            home.setPM(getPackage().getPM(bean.getName()));

            // Stateful homes get the file name that unbindHomes later uses to store sessions, and
            // their replication type.
            if (home instanceof StatefulSessionEJBHome) {
                ((StatefulSessionEJBHome) home).storeFile = ((SessionBeanDescriptor) bean).getPerstistenceFilename();
                ((StatefulSessionEJBHome) home).replicationType = ((SessionBeanDescriptor) bean).getReplicationType();
            }

            // The home is cached only after all setup succeeded; this put fires the listener that
            // registers its management bean.
            instances.put(new HomeNameId(name, local), home);

            return home;
        }
    }

    /**
     * Retrieves an instance of an AbstractEJBHome
     */
    public AbstractEJBHome getHomeInstance(EJBContainer container, String name, boolean local)
            throws InstantiationException {
        // Each getHomeInstanceCore call takes the instances lock on its own, so the pairing below
        // is not one atomic step.
        AbstractEJBHome _home = getHomeInstanceCore(container, name, local);

        // Pairing happens once: for a local request on a bean that also has a remote home, the
        // remote home is created and both are linked to each other, and later calls see
        // theOtherHome already set.
        if (_home.supportBoth_L_R
                && _home.theOtherHome == null) {
            AbstractEJBHome _home2 = getHomeInstanceCore(container, name, !local);

            _home.theOtherHome = _home2;
            _home2.theOtherHome = _home;
        }

        return _home;
    }

    /**
     * @param context The context to set.
     */
    public void setDeploymentContext(Context context) {
        // Overrides the deployment context that getDeploymentContext and getDeploymentCacheName
        // use.
        this.deploymentContext = context;
    }

    public String toString() {
        return "EJB-deployment " + this.ejbPackage;
    }

    public MessageDrivenHome getMessageDrivenHome(String name) {
        // Returns null for any name that has no home.
        if (this.messageDrivenHomes == null) {
            return null;
        } else {
            return (MessageDrivenHome) this.messageDrivenHomes.get(name);
        }
    }

    /**
     * for message driven beans: trigger eviction of MDBs not active for a long
     * time
     */
    public void timeoutMessageDrivenCaches() {
        // Nothing to do when no message-driven home exists.
        if (this.messageDrivenHomes == null || this.messageDrivenHomes.isEmpty()) {
            return;
        }

        // Each home drops its own unused cached instances.
        for (Iterator iterator = messageDrivenHomes.values().iterator(); iterator.hasNext(); ) {
            MessageDrivenHome home = (MessageDrivenHome) iterator.next();
            home.removeUnusedCache();
        }
    }

    public boolean hasDeployedJEMMDB() {
        // Case-insensitive match on the dispatcher bean name; with no message-driven homes the
        // method falls through to false.
        if ((this.messageDrivenHomes == null) || this.messageDrivenHomes.isEmpty()) {
        } else {
            for (Iterator iterator = messageDrivenHomes.values().iterator(); iterator.hasNext(); ) {
                MessageDrivenHome mdbhome = (MessageDrivenHome) iterator.next();

                MessageDrivenBeanDescriptor descriptor = mdbhome.getMessageDrivenBeanDescriptor();

                if (descriptor.getName().equalsIgnoreCase("jemDispatcherMDB")) {
                    if (ApplicationServer.DEBUG) {
                        System.out.println("EJBPackageDeployment: hasDeployedJEMMDB: true");
                    }
                    return true;
                }
            }
        }
        if (ApplicationServer.DEBUG) {
            System.out.println("EJBPackageDeployment: hasDeployedJEMMDB: false");
        }
        return false;
    }

    // Names bound for the dispatcher bean; unbindHomes unbinds them when that bean's home is
    // destroyed.
    private Collection jemNames;

    public void setJEMDeploymentNames(Collection namesDeployed) {
        jemNames = namesDeployed;
    }

    /* ********************
     *  ejbJar API support
     * *********************/

    public MemoryArchiveContext getClientJarContext() throws InstantiationException {
        // Built once and reused, like the wrapper class context.
        if (this.clientJarContext != null) {
            return this.clientJarContext;
        }

        Context deploymentContext = getDeploymentContext();

        try {
            byte[] data;

            try {
                // A missing entry or one that is not a byte array is replaced by a bound empty
                // array, so the archive starts empty.
                data = (byte[]) deploymentContext.lookup(getClientJarName());
            } catch (NameNotFoundException e) {
                data = new byte[0];
                deploymentContext.bind(getClientJarName(), data);
            } catch (ClassCastException e) {
                data = new byte[0];
                deploymentContext.bind(getClientJarName(), data);
            }

            // The archive view covers the whole array, which is empty when nothing was stored
            // before.
            this.clientJarContext = new MemoryArchiveContext(deploymentContext,
                    getClientJarName(),
                    data, 0, data.length, false);
        } catch (NamingException e) {
            InstantiationException ie = new InstantiationException("Unable to read deployment directory: " + e.getMessage());
            ie.initCause(e);
            throw ie;
        } catch (IOException e) {
            InstantiationException ie = new InstantiationException("Unable to read deployment directory: " + e.getMessage());
            ie.initCause(e);
            throw ie;
        }

        return this.clientJarContext;
    }

    // Always the fixed module client jar name; the name is kept in one place for the lookups and
    // bindings above.
    private String getClientJarName() {
        return IIOP_CLIENT_JAR_NAME;
    }

    private MemoryArchiveContext clientJarContext = null;

    /**
     * Get the iiop client jar of the application.
     *
     * @return the client jar context; its data is empty if no jar was found
     */

    public MemoryArchiveContext getAppClientJarContext() throws InstantiationException {
        // Reads from the application's deployment context, not the module's, and builds a new
        // archive view on every call without caching it.
        javax.naming.Context ctx = application.getDeploymentContext();
        byte[] data = null;
        try {
            data = (byte[]) ctx.lookup(appClientJarName);
        } catch (javax.naming.NamingException e) {
            // Any naming failure gives empty data, and nothing is bound back into the context.
            data = new byte[0];
        }

        try {
            // Only naming and I/O failures from building the archive are turned into
            // InstantiationException.
            return new MemoryArchiveContext(ctx, appClientJarName, data, 0, data.length, false);
        } catch (javax.naming.NamingException e) {
            InstantiationException ex = new InstantiationException("A NamingException occurred while obtaining iiop client jar data");
            ex.initCause(e);
            throw ex;
        } catch (java.io.IOException e) {
            InstantiationException ex = new InstantiationException("An IOException occurred while obtaining iiop client jar data");
            ex.initCause(e);
            throw ex;
        }

    }

    // Same text as IIOP_CLIENT_JAR_NAME, but used in the application's deployment context by
    // getAppClientJarContext.
    public final static String appClientJarName = "_iiopClient.jar";


    public String getdeploymentDescriptor() {
        try {
            EJBPackage theEjbPackage = this.getPackage();
            // The package writes its descriptor into a memory buffer; the writer must be flushed
            // before the buffer is read.
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            java.io.PrintWriter pw = new java.io.PrintWriter(bout);
            theEjbPackage.writeConfig(pw);
            pw.flush();
            // Bytes are decoded with the platform default charset, the same one the PrintWriter
            // used to encode them.
            return bout.toString();
        } catch (IOException iox) {
            iox.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getwsDeploymentDescriptor() {
        try {
            EJBPackage theEjbPackage = this.getPackage();
            // Returns null when the package has no web services descriptor, and also when loading
            // the package fails.
            if (theEjbPackage.getWebServicesDescriptor() == null) {
                return null;
            }
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            java.io.PrintWriter pw = new java.io.PrintWriter(bout);
            theEjbPackage.getWebServicesDescriptor().writeConfig(pw);
            pw.flush();
            return bout.toString();
        } catch (IOException iox) {
            iox.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getproprietaryDeploymentDescriptor() {
        try {
            EJBPackage theEjbPackage = this.getPackage();
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            java.io.PrintWriter pw = new java.io.PrintWriter(bout);
            // Writes the package's server-specific descriptor instead of the standard one;
            // failures print a stack trace and return null.
            theEjbPackage.writeOrionConfig(pw);
            pw.flush();
            return bout.toString();
        } catch (IOException iox) {
            iox.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getproprietaryWsDeploymentDescriptor() {
        try {
            EJBPackage theEjbPackage = this.getPackage();
            // Same null rule as the standard web services descriptor above.
            if (theEjbPackage.getWebServicesDescriptor() == null) {
                return null;
            }
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            java.io.PrintWriter pw = new java.io.PrintWriter(bout);
            theEjbPackage.getWebServicesDescriptor().writeOrionConfig(pw);
            pw.flush();
            return bout.toString();
        } catch (IOException iox) {
            iox.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    //------------------------------------------------------------------------------------------------//
    //-----------------CODE TO BIND/UNBIND MBeans FOR ALL homes AT DEPLOY/UNDEPLOY--------------------//

    /**
     * bind all mbeans for this bean.
     */
    private final void addEjbMBean(AbstractEJBHome theBean, String name) {
        // Called from the instances listener each time a home is added to the cache.
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

        /*register the statistics mbean*/
        String appName = container.getApplication().getName();
        String ejbModuleName = EJBContainer.getEJBModuleName(module);

        EjbBase mbean = theBean.getMBean(appName, ejbModuleName, name);
        // The module path is recorded on the management bean as its module id.
        mbean.setDmsModuleId(module.getPath());

        try {
            // An existing bean under the same object name is removed first, so a repeated add
            // replaces it instead of failing registration.
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }

            // The bean is wrapped in a model MBean before it is registered.
            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());

        } catch (javax.management.MBeanException e) {
            //  for Runtime exceptions in mbeans
            e.printStackTrace();
            // MBean exceptions become JMXRuntimeException; any other failure is wrapped in a plain
            // RuntimeException, so callers see only unchecked exceptions.
            throw new JMXRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            //  for all other exceptions..
            RuntimeException re = new RuntimeException(e);
            throw re;
        }
    }

    /**
     * unbind all mbeans for this bean.
     */
    private final void removeEjbMBean(AbstractEJBHome theBean, String name) {
        // Rebuilds the management bean only to get its object name for unregistering.
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

        String appName = container.getApplication().getName();
        String ejbModuleName = EJBContainer.getEJBModuleName(module);

        EjbBase mbean = theBean.getMBean(appName, ejbModuleName, name);
        mbean.setDmsModuleId(module.getPath());

        try {
            // Unregisters only when registered, so removing a home with no management bean does
            // nothing.
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown unchecked, with its message and cause kept.
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    /**
     * bind all mbeans for this bean.
     */
    private final void addMessageDrivenMBean(MessageDrivenBeanCallBackIf cback, String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

        /*register the statistics mbean*/
        String appName = container.getApplication().getName();
        String ejbModuleName = EJBContainer.getEJBModuleName(module);

        // Unlike the EJB case, a new management bean is built here around the callback object, the
        // message-driven home.
        MessageDrivenBean mbean = new MessageDrivenBean(cback, appName, ejbModuleName, name);
        mbean.setDmsModuleId(module.getPath());

        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());

        } catch (javax.management.MBeanException e) {
            //  for Runtime exceptions in mbeans
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            //  for all other exceptions..
            RuntimeException re = new RuntimeException(e);
            throw re;
        }
    }

    /**
     * unbind all mbeans for this bean.
     */
    private final void removeMessageDrivenMBean(MessageDrivenBeanCallBackIf cback, String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

        String appName = container.getApplication().getName();
        String ejbModuleName = EJBContainer.getEJBModuleName(module);

        // Built only to work out the object name to unregister.
        MessageDrivenBean mbean = new MessageDrivenBean(cback, appName, ejbModuleName, name);

        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    // Keeps the management beans in step with the instances cache: every home removed is
    // unregistered, every home added is registered.
    class EjbInstancesCollectionModificationListener implements CollectionModificationListener {
        public final void notifyRemove(final CollectionModificationEvent event) {
            // Local and remote homes of one bean both pass the same bean name, since HomeNameId
            // holds the local flag separately.
            String name = ((HomeNameId) event.getKey()).ejbName;
            Object value = event.getValue();

            if (value instanceof AbstractEJBHome) {
                removeEjbMBean((AbstractEJBHome) value, name);
            }
        }

        public final void notifyAdd(final CollectionModificationEvent event) {
            String name = ((HomeNameId) event.getKey()).ejbName;
            Object value = event.getValue();

            if (value instanceof AbstractEJBHome) {
                addEjbMBean((AbstractEJBHome) value, name);
            }
        }
    }

    // Same role for messageDrivenHomes, whose values are message-driven homes that serve as
    // callback objects.
    class MessageDrivenBeanInstancesCollectionModificationListener implements CollectionModificationListener {
        public final void notifyRemove(final CollectionModificationEvent event) {
            String name = (String) event.getKey(); //because the key is the bean name
            Object value = event.getValue();

            if (value instanceof MessageDrivenBeanCallBackIf) {
                removeMessageDrivenMBean((MessageDrivenBeanCallBackIf) value, name);
            }
        }

        public final void notifyAdd(final CollectionModificationEvent event) {
            String name = (String) event.getKey(); //because the key is the bean name
            Object value = event.getValue();

            if (value instanceof MessageDrivenBeanCallBackIf) {
                addMessageDrivenMBean((MessageDrivenBeanCallBackIf) value, name);
            }
        }
    }

    public void notifyPMs(int op, Compilation comp) {
        // Reads the field directly, not getPackage(), so the package must already be loaded, and
        // after flushCache this call fails.
        this.ejbPackage.notifyPMs(op, comp);
    }

    private void bindAnyNewHomes(EJBContainer container) throws InstantiationException {
        ApplicationContext context = container.getApplication().getContext();
        // Each deployment entry of the package's persistence managers carries an entity descriptor
        // whose bean is bound like the exposable beans in bindHomes.
        for (Iterator iterator = this.getPackage().getPPMs().iterator(); iterator.hasNext(); ) {
            DeploymentInfo di = (DeploymentInfo) iterator.next();
            ContainerEntityDescriptor ed = di.getEntityDescriptor();
            EntityBeanDescriptor desc = ed.getEntityBeanDescriptor();
            // Only entities with a remote name are bound; unlike bindHomes, they are not added to
            // the initialization queue.
            if (desc.getRemoteName() != null) {
                try {
                    DelayedHomeBinding binding = new DelayedHomeBinding(container, this,
                            desc.getName(), desc.getLocation(), null, null, false);
                    if (this.container.getApplication().getServer().getVerbosityLevel() >= 7)
                        System.out.println("Binding EJB " + desc.getDisplayName() +
                                " to " + desc.getLocation() + "...");

                    // one for the package
                    String mangledLocation = getPackage().getName() + '_' + desc.getLocation();
                    // Same two names as in bindHomes: "pkg_location" and the short location.
                    context.rebind(mangledLocation, binding, 3);
                    // one for the short name
                    context.rebind(desc.getLocation(), binding, 3);

                    // Both values come from the application config and are rebound once per bound
                    // entity, so the last rebind wins, with the same values each time.
                    context.rebind("2pc_classname", ((EnterpriseArchive) this.container.getApplication().getConfig()).getCommitClass());
                    context.rebind("2pc_properties", ((EnterpriseArchive) this.container.getApplication().getConfig()).getProperties());

                    // Same custom context bindings as bindHomes; the "<object-name>" entry picks
                    // the target name, else the location.
                    if (!desc.getContextBindings().isEmpty()) {
                        Iterator bindings = desc.getContextBindings().iterator();
                        while (bindings.hasNext()) {
                            try {
                                Hashtable values = new Hashtable((Map) bindings.next());
                                String bindingName = (String) values.remove("<object-name>");
                                Context customContext = new InitialContext(values);
                                customContext.rebind(bindingName == null ? desc.getLocation() : bindingName,
                                        binding.getInstance());
                            } catch (NamingException e) {
                                InstantiationException ie = new InstantiationException("Error binding EJBHome to custom <context-binding>: " + e);
                                ie.initCause(e);
                                throw ie;
                            }
                        }
                    }
                } catch (NameAlreadyBoundException e) {
                    InstantiationException ie = new InstantiationException("Illegal/occupied name for " + desc.getName() + ": " + e.getMessage());
                    ie.initCause(e);
                    throw ie;
                } catch (NamingException e) {
                    InstantiationException ie = new InstantiationException("Error binding home for " + desc.getName() + " to context: " + e.getMessage());
                    ie.initCause(e);
                    throw ie;
                }
            }
        }
    }
}
