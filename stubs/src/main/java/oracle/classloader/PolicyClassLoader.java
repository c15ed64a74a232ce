/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import oracle.classloader.util.ClassLoadTracing;
import oracle.classloader.util.ClassPreprocessor;
import oracle.classloader.util.VersionNumber;

/**
 * A named, versioned class loader. It has a parent, its own code sources (jars and directories)
 * and imported shared libraries (other PolicyClassLoaders), searched in the order its SearchPolicy
 * gives. Loaders register themselves with ClassLoaderQuery when made and drop out when closed.
 */
public class PolicyClassLoader extends ClassLoader implements MBeanTarget
{
	static
	{
		ClassLoader.registerAsParallelCapable();
	}

	private static final int BUFFER_SIZE = 32 * 1024;

	/** Loader and class name pairs being searched by the current thread, to stop import cycles. */
	private static final ThreadLocal searching = new ThreadLocal();

	private final String name;
	private final VersionNumber version;
	private final String uniqueName;
	private final ConfigurationOrigin origin;
	private final ConfigurationPolicy configurationPolicy;
	private final SearchPolicy searchPolicy;
	private final ProtectionPolicy protectionPolicy;
	private final boolean system;

	private final List codeSources = new ArrayList();
	private final Map codeSourcePolicies = new HashMap();
	private final Map domains = new HashMap();
	private final List nativeCodeSources = new ArrayList();
	private final List imports = new ArrayList();
	private final List children = new ArrayList();
	private final SubscriberSet subscribers = new SubscriberSet();
	private final List loadedClasses = new ArrayList();
	private final Map classSources = new HashMap();
	private final Map loadedPackages = new LinkedHashMap();

	private ClassPreprocessor preprocessor;
	private MBean mbean;
	private boolean committed;
	private boolean closed;

	/** A loader with the next unused version of its name and the standard search policy. */
	public PolicyClassLoader(String name, ClassLoader parent, ConfigurationOrigin origin,
		ConfigurationPolicy configurationPolicy, ProtectionPolicy protectionPolicy)
	{
		this(name, ClassLoaderQuery.getNextUnusedVersionFor(name), parent, origin, configurationPolicy,
			SearchPolicy.STANDARD, protectionPolicy);
	}

	/** A loader whose code sources get their permissions from the installed Policy. */
	public PolicyClassLoader(String name, VersionNumber version, ClassLoader parent, ConfigurationOrigin origin,
		ConfigurationPolicy configurationPolicy, SearchPolicy searchPolicy)
	{
		this(name, version, parent, origin, configurationPolicy, searchPolicy, new ProtectionPolicy(null, null));
	}

	public PolicyClassLoader(String name, VersionNumber version, ClassLoader parent, ConfigurationOrigin origin,
		ConfigurationPolicy configurationPolicy, SearchPolicy searchPolicy, ProtectionPolicy protectionPolicy)
	{
		this(name, version, parent, origin, configurationPolicy, searchPolicy, protectionPolicy, false, true);
	}

	PolicyClassLoader(String name, VersionNumber version, ClassLoader parent, ConfigurationOrigin origin,
		ConfigurationPolicy configurationPolicy, SearchPolicy searchPolicy, ProtectionPolicy protectionPolicy,
		boolean system, boolean register)
	{
		super(parent);
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("loader name is required");
		if (version == null)
			throw new IllegalArgumentException("loader version is required");
		if (configurationPolicy == null)
			throw new IllegalArgumentException("loader configuration policy is required");
		this.name = name;
		this.version = version;
		this.uniqueName = name + ":" + version;
		this.origin = origin;
		this.configurationPolicy = configurationPolicy;
		this.searchPolicy = searchPolicy == null ? SearchPolicy.STANDARD : searchPolicy;
		this.protectionPolicy = protectionPolicy == null ? new ProtectionPolicy(null, null) : protectionPolicy;
		this.system = system;

		PolicyClassLoader p = parent();
		if (p != null && register)
			p.addChild(this);
		if (p != null && configurationPolicy.inheritsImports())
		{
			PolicyClassLoader[] inherited = p.getImports();
			ConfigurationOrigin o = new ConfigurationOrigin(ConfigurationType.INHERITED_SHARED_LIBRARIES, p.getUniqueName());
			for (int i = 0; i < inherited.length; i++)
				importLoader(inherited[i], o);
		}
		if (register)
			ClassLoaderQuery.register(this);
		ClassLoadTracing.trace("loader.create", uniqueName, "Loader created: " + uniqueName);
		EventDispatcher.fireLoaderCreated(this);
	}

	// -- identity

	public String getName()
	{
		return name;
	}

	public VersionNumber getVersionNumber()
	{
		return version;
	}

	/** name:version */
	public String getUniqueName()
	{
		return uniqueName;
	}

	public String getDisplayName()
	{
		return uniqueName;
	}

	public ConfigurationOrigin getOrigin()
	{
		return origin;
	}

	public ConfigurationPolicy getConfigurationPolicy()
	{
		return configurationPolicy;
	}

	public SearchPolicy getSearchPolicy()
	{
		return searchPolicy;
	}

	public ClassLoaderScope getScope()
	{
		return configurationPolicy.getScope();
	}

	public boolean isSharedLoader()
	{
		return configurationPolicy.isShared();
	}

	public boolean isApplicationLoader()
	{
		return getScope().isApplication();
	}

	/** Whether the framework made this loader at startup. */
	public boolean isSystemLoader()
	{
		return system;
	}

	/** The parent when it is a PolicyClassLoader, otherwise null. */
	public PolicyClassLoader parent()
	{
		ClassLoader p = getParent();
		return p instanceof PolicyClassLoader ? (PolicyClassLoader) p : null;
	}

	public int getBufferSize()
	{
		return BUFFER_SIZE;
	}

	public MBean getMBean()
	{
		return mbean;
	}

	public void setMBean(MBean mbean)
	{
		this.mbean = mbean;
	}

	public synchronized ClassPreprocessor getPreprocessor()
	{
		return preprocessor;
	}

	/** Sets the preprocessor applied to the bytes of each class this loader defines from now on. */
	public synchronized void setPreprocessor(ClassPreprocessor preprocessor)
	{
		this.preprocessor = preprocessor;
	}

	// -- configuration

	public SharedCodeSource addCodeSource(String path, ConfigurationOrigin origin) throws IOException
	{
		return addCodeSource(new File(path), origin, null);
	}

	public SharedCodeSource addCodeSource(File file, ConfigurationOrigin origin) throws IOException
	{
		return addCodeSource(file, origin, null);
	}

	/**
	 * Adds a jar, zip or class directory, which must exist; a code source already added is
	 * returned as it is. The protection policy, when given, replaces the loader's for classes of
	 * this code source.
	 */
	public SharedCodeSource addCodeSource(File file, ConfigurationOrigin origin, ProtectionPolicy policy) throws IOException
	{
		checkOpen();
		SharedCodeSource source = SharedCodeSource.getOrCreate(file);
		source.subscribe(this, origin);
		synchronized (this)
		{
			if (!codeSources.contains(source))
				codeSources.add(source);
			if (policy != null)
				codeSourcePolicies.put(source, policy);
		}
		ClassLoadTracing.trace("code.source", uniqueName, "Code source " + source + " added to " + uniqueName);
		return source;
	}

	/** Adds a directory searched for native libraries. */
	public SharedCodeSource addNativeCodeSource(String path, ConfigurationOrigin origin) throws IOException
	{
		checkOpen();
		SharedCodeSource source = SharedCodeSource.getOrCreate(new File(path));
		source.subscribe(this, origin);
		synchronized (this)
		{
			if (!nativeCodeSources.contains(source))
				nativeCodeSources.add(source);
		}
		return source;
	}

	/** Imports a shared library: it is searched when the search policy checks shared libraries. */
	public void importLoader(PolicyClassLoader loader, ConfigurationOrigin origin)
	{
		checkOpen();
		if (loader == null || loader == this)
			throw new IllegalArgumentException("cannot import " + loader + " into " + uniqueName);
		synchronized (this)
		{
			if (!imports.contains(loader))
				imports.add(loader);
		}
		loader.subscribers.add(this, origin);
	}

	/** Whether the loader has at least one code source or import. */
	public synchronized boolean isConfigured()
	{
		return !codeSources.isEmpty() || !imports.isEmpty();
	}

	/** Marks the configuration complete and tells the life-cycle listeners. */
	public void commit()
	{
		checkOpen();
		synchronized (this)
		{
			committed = true;
		}
		ClassLoadTracing.trace("loader.create", uniqueName, "Loader committed: " + uniqueName);
		EventDispatcher.fireLoaderCommitted(this);
	}

	private synchronized void checkOpen()
	{
		if (closed)
			throw new IllegalStateException("loader " + uniqueName + " is closed");
	}

	/**
	 * A new loader with the same name, parent, policies, code sources and imports. When register
	 * is false it is not known to ClassLoaderQuery nor listed as a child of the parent; when
	 * commit is true it is committed.
	 */
	public PolicyClassLoader copy(boolean register, boolean commit)
	{
		VersionNumber v = register ? ClassLoaderQuery.getNextUnusedVersionFor(name) : version;
		PolicyClassLoader copy = new PolicyClassLoader(name, v, getParent(), origin, configurationPolicy,
			searchPolicy, protectionPolicy, system, register);
		SharedCodeSource[] sources = getCodeSources(true);
		for (int i = 0; i < sources.length; i++)
		{
			SharedCodeSource s = sources[i];
			ConfigurationOrigin o = s.getSubscribers().getFirstOriginFor(this);
			try
			{
				copy.addCodeSource(s.getFile(), o, (ProtectionPolicy) codeSourcePolicies.get(s));
			}
			catch (IOException e)
			{
				// a code source whose file is gone is left out of the copy
			}
		}
		PolicyClassLoader[] imp = getImports();
		for (int i = 0; i < imp.length; i++)
			if (!copy.imports.contains(imp[i]))
				copy.importLoader(imp[i], imp[i].subscribers.getFirstOriginFor(this));
		copy.setPreprocessor(getPreprocessor());
		if (commit)
			copy.commit();
		return copy;
	}

	/**
	 * Closes the loader: it leaves its imports, code sources and parent, and ClassLoaderQuery no
	 * longer finds it. Classes already loaded stay usable; new ones are not found.
	 */
	public void close()
	{
		synchronized (this)
		{
			if (closed)
				return;
		}
		EventDispatcher.fireLoaderClosing(this);
		Object[] imp;
		Object[] sources;
		synchronized (this)
		{
			closed = true;
			imp = imports.toArray();
			imports.clear();
			List all = new ArrayList(codeSources);
			all.addAll(nativeCodeSources);
			sources = all.toArray();
			codeSources.clear();
			nativeCodeSources.clear();
			domains.clear();
		}
		for (int i = 0; i < imp.length; i++)
			((PolicyClassLoader) imp[i]).subscribers.remove(this);
		for (int i = 0; i < sources.length; i++)
			((SharedCodeSource) sources[i]).unsubscribe(this);
		PolicyClassLoader p = parent();
		if (p != null)
			p.removeChild(this);
		ClassLoaderQuery.unregister(this);
		if (mbean != null)
			mbean.unregister(this);
		ClassLoadTracing.trace("loader.create", uniqueName, "Loader closed: " + uniqueName);
		EventDispatcher.fireLoaderDestroyed(this);
	}

	protected void finalize() throws Throwable
	{
		EventDispatcher.fireLoaderFinalized(uniqueName, System.identityHashCode(this));
		super.finalize();
	}

	// -- structure

	private synchronized void addChild(PolicyClassLoader child)
	{
		children.add(child);
	}

	private synchronized void removeChild(PolicyClassLoader child)
	{
		children.remove(child);
	}

	public synchronized boolean hasChildren()
	{
		return !children.isEmpty();
	}

	public synchronized PolicyClassLoader[] getChildren()
	{
		return (PolicyClassLoader[]) children.toArray(new PolicyClassLoader[children.size()]);
	}

	public synchronized PolicyClassLoader[] getImports()
	{
		return (PolicyClassLoader[]) imports.toArray(new PolicyClassLoader[imports.size()]);
	}

	/** The loaders that import this one. */
	public SubscriberSet getSubscribers()
	{
		return subscribers;
	}

	/** The code sources, in search order; the array is the caller's to change when copy is true. */
	public synchronized SharedCodeSource[] getCodeSources(boolean copy)
	{
		return (SharedCodeSource[]) codeSources.toArray(new SharedCodeSource[codeSources.size()]);
	}

	public synchronized SharedCodeSource[] getNativeCodeSources()
	{
		return (SharedCodeSource[]) nativeCodeSources.toArray(new SharedCodeSource[nativeCodeSources.size()]);
	}

	/** The classes this loader defined, in the order it defined them. */
	public List getLoadedClasses()
	{
		synchronized (loadedClasses)
		{
			return new ArrayList(loadedClasses);
		}
	}

	/** Package name to the code source its first class came from. */
	public Map getLoadedPackages()
	{
		synchronized (loadedClasses)
		{
			return new LinkedHashMap(loadedPackages);
		}
	}

	/** The code source this loader defined the class from, or null. */
	SharedCodeSource getCodeSourceOf(String className)
	{
		synchronized (loadedClasses)
		{
			return (SharedCodeSource) classSources.get(className);
		}
	}

	// -- class loading

	protected Class loadClass(String className, boolean resolve) throws ClassNotFoundException
	{
		synchronized (getClassLoadingLock(className))
		{
			Class c = lookup(className);
			if (c == null)
			{
				ClassLoadTracing.trace("class.fail", className, "Class " + className + " not found by " + uniqueName);
				throw new AnnotatedClassNotFoundException(className, this);
			}
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	protected Class findClass(String className) throws ClassNotFoundException
	{
		Class c = loadClassLocally(className);
		if (c == null)
			throw new AnnotatedClassNotFoundException(className, this);
		return c;
	}

	/** Runs the search policy; null when the class is not found (or is already being searched here). */
	private Class lookup(String className)
	{
		String key = System.identityHashCode(this) + ":" + className;
		Set set = (Set) searching.get();
		if (set == null)
		{
			set = new HashSet();
			searching.set(set);
		}
		if (!set.add(key))
			return null;
		try
		{
			Class c = searchPolicy.loadClass(this, className);
			if (c != null)
				ClassLoadTracing.trace("class.load", className, "Class " + className + " loaded by " + uniqueName);
			return c;
		}
		finally
		{
			set.remove(key);
		}
	}

	/** A class this loader already loaded or defined, or null. */
	public Class findLoadedClassLocally(String className)
	{
		return findLoadedClass(className);
	}

	/** The class from the parent (the bootstrap classes when there is none), or null. */
	public Class loadClassFromParent(String className)
	{
		ClassLoader p = getParent();
		if (p instanceof PolicyClassLoader)
			return ((PolicyClassLoader) p).lookup(className);
		try
		{
			return p == null ? Class.forName(className, false, null) : p.loadClass(className);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/** The class from the first imported shared library that has it, or null. */
	public Class loadClassFromImports(String className)
	{
		PolicyClassLoader[] imp = getImports();
		for (int i = 0; i < imp.length; i++)
		{
			Class c = imp[i].lookup(className);
			if (c != null)
				return c;
		}
		return null;
	}

	/** The class defined from this loader's own code sources, or null. */
	public Class loadClassLocally(String className)
	{
		if (className.startsWith("java."))
			return null;
		String path = className.replace('.', '/') + ".class";
		SharedCodeSource[] sources = getCodeSources(false);
		for (int i = 0; i < sources.length; i++)
		{
			RecoverableByteBuffer buf;
			try
			{
				buf = sources[i].getResourceBytes(path, null);
			}
			catch (IOException e)
			{
				continue;
			}
			if (buf == null)
				continue;
			synchronized (getClassLoadingLock(className))
			{
				Class c = findLoadedClass(className);
				if (c != null)
					return c;
				return define(className, sources[i], buf.getArray(), buf.getBytesUsed());
			}
		}
		return null;
	}

	private Class define(String className, SharedCodeSource source, byte[] bytes, int length)
	{
		ProtectionDomain domain = getProtectionDomain(source);
		definePackageFor(className, source);
		ClassPreprocessor p = getPreprocessor();
		if (p != null)
		{
			byte[] result = p.processClass(className, bytes, 0, length, domain, this);
			if (result != bytes)
			{
				bytes = result;
				length = result.length;
			}
		}
		Class c = defineClass(className, bytes, 0, length, domain);
		synchronized (loadedClasses)
		{
			loadedClasses.add(c);
			classSources.put(className, source);
		}
		ClassLoadTracing.trace("class.define", className, "Class " + className + " defined by " + uniqueName + " from " + source);
		return c;
	}

	private synchronized ProtectionDomain getProtectionDomain(SharedCodeSource source)
	{
		ProtectionDomain domain = (ProtectionDomain) domains.get(source);
		if (domain == null)
		{
			ProtectionPolicy policy = (ProtectionPolicy) codeSourcePolicies.get(source);
			if (policy == null)
				policy = protectionPolicy;
			domain = policy.getProtectionDomain(new CodeSource(source.getLocation(), (Certificate[]) null), this);
			domains.put(source, domain);
		}
		return domain;
	}

	private void definePackageFor(String className, SharedCodeSource source)
	{
		int dot = className.lastIndexOf('.');
		if (dot < 0)
			return;
		String pkg = className.substring(0, dot);
		synchronized (loadedClasses)
		{
			if (!loadedPackages.containsKey(pkg))
				loadedPackages.put(pkg, source);
		}
		if (getDefinedPackage(pkg) != null)
			return;
		Manifest m = source.getManifest();
		String specTitle = null, specVersion = null, specVendor = null;
		String implTitle = null, implVersion = null, implVendor = null;
		boolean sealed = false;
		if (m != null)
		{
			Attributes main = m.getMainAttributes();
			Attributes entry = m.getAttributes(pkg.replace('.', '/') + "/");
			specTitle = value(entry, main, Attributes.Name.SPECIFICATION_TITLE);
			specVersion = value(entry, main, Attributes.Name.SPECIFICATION_VERSION);
			specVendor = value(entry, main, Attributes.Name.SPECIFICATION_VENDOR);
			implTitle = value(entry, main, Attributes.Name.IMPLEMENTATION_TITLE);
			implVersion = value(entry, main, Attributes.Name.IMPLEMENTATION_VERSION);
			implVendor = value(entry, main, Attributes.Name.IMPLEMENTATION_VENDOR);
			sealed = "true".equalsIgnoreCase(value(entry, main, Attributes.Name.SEALED));
		}
		try
		{
			definePackage(pkg, specTitle, specVersion, specVendor, implTitle, implVersion, implVendor,
				sealed ? source.getLocation() : null);
		}
		catch (IllegalArgumentException e)
		{
			// defined meanwhile by another thread
		}
	}

	private static String value(Attributes entry, Attributes main, Attributes.Name name)
	{
		String v = entry == null ? null : entry.getValue(name);
		return v != null ? v : main.getValue(name);
	}

	protected String findLibrary(String libraryName)
	{
		String fileName = System.mapLibraryName(libraryName);
		SharedCodeSource[] sources = getNativeCodeSources();
		for (int i = 0; i < sources.length; i++)
		{
			File f = new File(sources[i].getFile(), fileName);
			if (f.isFile())
				return f.getAbsolutePath();
		}
		return null;
	}

	// -- resources

	public URL getResource(String resourceName)
	{
		String key = System.identityHashCode(this) + ":/" + resourceName;
		Set set = (Set) searching.get();
		if (set == null)
		{
			set = new HashSet();
			searching.set(set);
		}
		if (!set.add(key))
			return null;
		try
		{
			URL url = searchPolicy.getResource(this, resourceName);
			if (url != null)
				ClassLoadTracing.trace("resource.load", resourceName, "Resource " + resourceName + " found by " + uniqueName + ": " + url);
			return url;
		}
		finally
		{
			set.remove(key);
		}
	}

	public Enumeration getResources(String resourceName) throws IOException
	{
		String key = System.identityHashCode(this) + ":*" + resourceName;
		Set set = (Set) searching.get();
		if (set == null)
		{
			set = new HashSet();
			searching.set(set);
		}
		if (!set.add(key))
			return Collections.enumeration(Collections.EMPTY_LIST);
		try
		{
			List result = new ArrayList();
			searchPolicy.getResources(this, resourceName, result);
			return Collections.enumeration(result);
		}
		finally
		{
			set.remove(key);
		}
	}

	protected URL findResource(String resourceName)
	{
		return getResourceLocally(resourceName);
	}

	protected Enumeration findResources(String resourceName)
	{
		List result = new ArrayList();
		getResourcesLocally(resourceName, result);
		return Collections.enumeration(result);
	}

	public URL getResourceFromParent(String resourceName)
	{
		ClassLoader p = getParent();
		return p != null ? p.getResource(resourceName) : ClassLoader.getPlatformClassLoader().getResource(resourceName);
	}

	public void getResourcesFromParent(String resourceName, List result) throws IOException
	{
		ClassLoader p = getParent();
		SearchPolicy.addAll(p != null ? p.getResources(resourceName)
			: ClassLoader.getPlatformClassLoader().getResources(resourceName), result);
	}

	public URL getResourceFromImports(String resourceName)
	{
		PolicyClassLoader[] imp = getImports();
		for (int i = 0; i < imp.length; i++)
		{
			URL url = imp[i].getResource(resourceName);
			if (url != null)
				return url;
		}
		return null;
	}

	public void getResourcesFromImports(String resourceName, List result) throws IOException
	{
		PolicyClassLoader[] imp = getImports();
		for (int i = 0; i < imp.length; i++)
			SearchPolicy.addAll(imp[i].getResources(resourceName), result);
	}

	public URL getResourceLocally(String resourceName)
	{
		SharedCodeSource[] sources = getCodeSources(false);
		for (int i = 0; i < sources.length; i++)
		{
			URL url = sources[i].getResource(resourceName);
			if (url != null)
				return url;
		}
		return null;
	}

	public void getResourcesLocally(String resourceName, List result)
	{
		SharedCodeSource[] sources = getCodeSources(false);
		for (int i = 0; i < sources.length; i++)
		{
			URL url = sources[i].getResource(resourceName);
			if (url != null && !result.contains(url))
				result.add(url);
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("PolicyClassLoader[").append(uniqueName);
		sb.append(", scope ").append(getScope());
		sb.append(", search ").append(searchPolicy.getName());
		synchronized (this)
		{
			sb.append(", ").append(codeSources.size()).append(" code sources");
			if (!imports.isEmpty())
			{
				sb.append(", imports");
				for (Iterator i = imports.iterator(); i.hasNext();)
					sb.append(' ').append(((PolicyClassLoader) i.next()).getUniqueName());
			}
			if (closed)
				sb.append(", closed");
		}
		return sb.append(']').toString();
	}
}
