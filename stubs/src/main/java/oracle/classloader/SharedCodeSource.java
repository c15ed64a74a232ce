/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import oracle.classloader.util.ClassLoadMonitor;
import oracle.classloader.util.ClassLoadTracing;

/**
 * A jar (or zip) file or a class directory, shared by every loader that uses it: there is one
 * instance per canonical path. Jar files are opened when first read, and closed again by suspend
 * (they reopen on the next read) or release (they stay closed).
 */
public class SharedCodeSource implements MBeanTarget
{
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_RELEASED = 2;

	private static final String[] STATE_NAMES = { "closed", "open", "released" };

	/** Canonical path to code source. */
	private static final Map sources = new HashMap();

	private final File file;
	private final URL location;
	private final boolean directory;
	private final SubscriberSet subscribers = new SubscriberSet();
	private JarFile jar;
	private int state = STATE_CLOSED;
	private int lastAccessTick;
	private int lastReadTick;
	private boolean manifestRead;
	private Manifest manifest;
	private MBean mbean;

	private SharedCodeSource(File file) throws MalformedURLException
	{
		this.file = file;
		String n = file.getName().toLowerCase();
		this.directory = file.exists() ? file.isDirectory() : !(n.endsWith(".jar") || n.endsWith(".zip"));
		this.location = file.toURI().toURL();
		this.lastAccessTick = this.lastReadTick = ClassLoadMonitor.getTick();
	}

	/**
	 * The code source of the file, made when there is none yet. A file that does not exist (yet)
	 * is accepted with a warning: it is read as a jar when its name ends with .jar or .zip,
	 * otherwise as a directory, and has no entries until it appears.
	 */
	static SharedCodeSource getOrCreate(File file) throws IOException
	{
		File canonical = file.getCanonicalFile();
		if (!canonical.exists())
			oracle.classloader.util.ClassLoadLogger.log(java.util.logging.Level.WARNING,
				"Code source not found: " + canonical.getPath());
		synchronized (sources)
		{
			SharedCodeSource source = (SharedCodeSource) sources.get(canonical.getPath());
			if (source == null)
			{
				source = new SharedCodeSource(canonical);
				sources.put(canonical.getPath(), source);
				ClassLoadTracing.trace("code.source", canonical.getPath(), "Code source created: " + canonical.getPath());
			}
			return source;
		}
	}

	/** The code source at this path, or null. */
	static SharedCodeSource find(File file)
	{
		String path;
		try
		{
			path = file.getCanonicalPath();
		}
		catch (IOException e)
		{
			path = file.getAbsolutePath();
		}
		synchronized (sources)
		{
			return (SharedCodeSource) sources.get(path);
		}
	}

	static List getAll()
	{
		synchronized (sources)
		{
			return new ArrayList(sources.values());
		}
	}

	void subscribe(PolicyClassLoader loader, ConfigurationOrigin origin)
	{
		subscribers.add(loader, origin);
	}

	/** Drops the loader; a code source nobody uses any more is closed and forgotten. */
	void unsubscribe(PolicyClassLoader loader)
	{
		subscribers.remove(loader);
		if (subscribers.getCount() == 0)
			release();
	}

	public SubscriberSet getSubscribers()
	{
		return subscribers;
	}

	public File getFile()
	{
		return file;
	}

	public URL getLocation()
	{
		return location;
	}

	public synchronized int getState()
	{
		return state;
	}

	public static String[] getStateNames()
	{
		return STATE_NAMES.clone();
	}

	public synchronized int getLastAccessTick()
	{
		return lastAccessTick;
	}

	public synchronized int getLastReadTick()
	{
		return lastReadTick;
	}

	public long getLastModifiedTime()
	{
		return file.lastModified();
	}

	/** The file size; for a directory, the total size of the files in it. */
	public long getSize()
	{
		return directory ? size(file) : file.length();
	}

	private static long size(File dir)
	{
		long total = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			total += files[i].isDirectory() ? size(files[i]) : files[i].length();
		return total;
	}

	public MBean getMBean()
	{
		return mbean;
	}

	public void setMBean(MBean mbean)
	{
		this.mbean = mbean;
	}

	private synchronized JarFile openJar() throws IOException
	{
		if (state == STATE_RELEASED)
			throw new IOException("code source released: " + file);
		lastAccessTick = ClassLoadMonitor.getTick();
		if (jar == null)
		{
			jar = new JarFile(file);
			state = STATE_OPEN;
		}
		return jar;
	}

	/** Closes the open file; the next read opens it again. */
	public synchronized void suspend()
	{
		if (jar != null)
		{
			try
			{
				jar.close();
			}
			catch (IOException e)
			{
				// closing only
			}
			jar = null;
		}
		if (state == STATE_OPEN)
			state = STATE_CLOSED;
	}

	/** Closes the file for good and forgets this code source; later reads fail. */
	public void release()
	{
		synchronized (this)
		{
			suspend();
			state = STATE_RELEASED;
		}
		synchronized (sources)
		{
			if (sources.get(file.getPath()) == this)
				sources.remove(file.getPath());
		}
		if (mbean != null)
			mbean.unregister(this);
		ClassLoadTracing.trace("code.source", file.getPath(), "Code source released: " + file.getPath());
	}

	private File directoryEntry(String name)
	{
		if (name.startsWith("/"))
			name = name.substring(1);
		if (name.indexOf("..") >= 0)
			return null;
		File f = new File(file, name.replace('/', File.separatorChar));
		return f.isFile() ? f : null;
	}

	public boolean containsResource(String name) throws IOException
	{
		if (name.startsWith("/"))
			name = name.substring(1);
		if (directory)
			return directoryEntry(name) != null;
		return openJar().getJarEntry(name) != null;
	}

	/** The URL of the resource in this code source, or null. */
	public URL getResource(String name)
	{
		try
		{
			if (name.startsWith("/"))
				name = name.substring(1);
			if (directory)
			{
				File f = directoryEntry(name);
				return f == null ? null : f.toURI().toURL();
			}
			JarEntry entry = openJar().getJarEntry(name);
			if (entry == null)
				return null;
			return new URL("jar:" + location.toExternalForm() + "!/" + name);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The resource as a stream, or null when this code source has no such resource. */
	public InputStream getResourceAsStream(String name) throws IOException
	{
		if (name.startsWith("/"))
			name = name.substring(1);
		synchronized (this)
		{
			lastReadTick = ClassLoadMonitor.getTick();
		}
		if (directory)
		{
			File f = directoryEntry(name);
			return f == null ? null : new FileInputStream(f);
		}
		JarFile j = openJar();
		JarEntry entry = j.getJarEntry(name);
		return entry == null ? null : j.getInputStream(entry);
	}

	/**
	 * Reads the resource into the buffer, which is given back (or a larger one), or returns null
	 * when this code source has no such resource.
	 */
	public RecoverableByteBuffer getResourceBytes(String name, RecoverableByteBuffer buffer) throws IOException
	{
		int size = 0;
		if (!directory)
		{
			JarEntry entry = openJar().getJarEntry(name.startsWith("/") ? name.substring(1) : name);
			if (entry == null)
				return null;
			size = (int) Math.max(entry.getSize(), 0);
		}
		InputStream in = getResourceAsStream(name);
		if (in == null)
			return null;
		if (buffer == null)
			buffer = new RecoverableByteBuffer(Math.max(size, 8192));
		return buffer.read(in, size);
	}

	/** The entries, directories ending with '/', in archive order (sorted for a directory). */
	public String[] list() throws IOException
	{
		List result = new ArrayList();
		if (directory)
			listDirectory(file, "", result, true);
		else
		{
			for (Enumeration e = openJar().entries(); e.hasMoreElements();)
				result.add(((JarEntry) e.nextElement()).getName());
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/** The file entries only, without directories. */
	public String[] listFilePaths()
	{
		List result = new ArrayList();
		try
		{
			if (directory)
				listDirectory(file, "", result, false);
			else
			{
				for (Enumeration e = openJar().entries(); e.hasMoreElements();)
				{
					JarEntry entry = (JarEntry) e.nextElement();
					if (!entry.isDirectory())
						result.add(entry.getName());
				}
			}
		}
		catch (IOException e)
		{
			// an unreadable code source has no entries
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	private static void listDirectory(File dir, String prefix, List result, boolean withDirectories)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			String name = prefix + files[i].getName();
			if (files[i].isDirectory())
			{
				if (withDirectories)
					result.add(name + "/");
				listDirectory(files[i], name + "/", result, withDirectories);
			}
			else
				result.add(name);
		}
	}

	/** The SHA-1 digest of the file; for a directory, of its files' paths and contents in order. */
	public byte[] getSHADigest() throws IOException
	{
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e.getMessage());
		}
		if (directory)
		{
			String[] paths = listFilePaths();
			for (int i = 0; i < paths.length; i++)
			{
				md.update(paths[i].getBytes("UTF-8"));
				digest(md, new FileInputStream(new File(file, paths[i])));
			}
		}
		else
			digest(md, new FileInputStream(file));
		return md.digest();
	}

	private static void digest(MessageDigest md, InputStream in) throws IOException
	{
		try
		{
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				md.update(buf, 0, n);
		}
		finally
		{
			in.close();
		}
	}

	/** The manifest, or null when there is none. */
	public synchronized Manifest getManifest()
	{
		if (!manifestRead)
		{
			manifestRead = true;
			try
			{
				if (directory)
				{
					File f = directoryEntry("META-INF/MANIFEST.MF");
					if (f != null)
					{
						InputStream in = new FileInputStream(f);
						try
						{
							manifest = new Manifest(in);
						}
						finally
						{
							in.close();
						}
					}
				}
				else
					manifest = openJar().getManifest();
			}
			catch (IOException e)
			{
				manifest = null;
			}
		}
		return manifest;
	}

	public ExtensionDeclaration getExtensionDeclaration()
	{
		return ExtensionDeclaration.create(getManifest());
	}

	public ExtensionDependency[] getExtensionDependencies()
	{
		return ExtensionDependency.create(getManifest());
	}

	/** The files named by the manifest Class-Path, resolved against this file's directory. */
	public File[] getClassPathDependencies()
	{
		Manifest m = getManifest();
		String classPath = m == null ? null : m.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
		if (classPath == null)
			return null;
		List result = new ArrayList();
		File base = directory ? file : file.getParentFile();
		StringTokenizer st = new StringTokenizer(classPath);
		while (st.hasMoreTokens())
		{
			String entry = st.nextToken();
			try
			{
				URL url = new URL(base.toURI().toURL(), entry);
				if ("file".equals(url.getProtocol()))
					result.add(new File(java.net.URLDecoder.decode(url.getPath(), "UTF-8")));
			}
			catch (IOException e)
			{
				// a malformed entry is skipped
			}
		}
		return (File[]) result.toArray(new File[result.size()]);
	}

	public String toString()
	{
		return file.getPath();
	}
}
