package com.dorbevel.naming;

import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Loads classes and resources from naming contexts (directories, archives, archives in memory),
 * searched in the order they were added, after the parent. The Class-Path entries of their
 * manifests are added as further contexts. Friends are further class loaders asked for the classes
 * the contexts do not have. In burst mode the entries read are kept until flushCache.
 */
public class ContextClassLoader
  extends SecureClassLoader
{
  protected ContextLocation[] locations = new ContextLocation[0];
  protected List              friends;
  protected ProtectionDomain  domain;
  protected boolean           burstMode = true;
  protected Map               cache = new HashMap();

  public ContextClassLoader(ClassLoader parent, Context[] contexts, List friends, ProtectionDomain domain)
  {
    super(parent);

    this.friends = friends == null ? new ArrayList() : friends;
    this.domain = domain;

    if (contexts != null)
    {
      for (int i = 0; i < contexts.length; i++)
      {
        if (contexts[i] != null)
        {
          addContext(contexts[i], contexts[i], domain);
        }
      }
    }
  }

  /**
   * Adds a context to search. sourceContext is where its code comes from, for the code source; the
   * domain defaults to the loader's, or to one for that code source.
   */
  public synchronized void addContext(Context context, Context sourceContext, ProtectionDomain domain)
  {
    for (int i = 0; i < locations.length; i++)
    {
      if (locations[i].context.equals(context))
      {
        return;
      }
    }

    ContextLocation location = new ContextLocation();

    location.context = context;
    location.sourceContext = sourceContext == null ? context : sourceContext;

    URL url = null;
    try
    {
      url = ContextUtils.getURL(location.sourceContext, false);
    } catch (IOException ignore)
    {
    }
    location.codeSource = new CodeSource(url, (Certificate[])null);

    if (domain == null)
    {
      domain = this.domain;
    }
    if (domain == null)
    {
      domain = new ProtectionDomain(location.codeSource, getPermissions(location.codeSource), this, null);
    }
    location.domain = domain;

    ContextLocation[] grown = new ContextLocation[locations.length + 1];
    System.arraycopy(locations, 0, grown, 0, locations.length);
    grown[locations.length] = location;
    locations = grown;
  }

  /**
   * Adds the contexts named by the Class-Path entries of the manifests of the contexts.
   */
  public void reinitializeManifestClasspaths()
  {
    ContextLocation[] current;

    synchronized (this)
    {
      current = locations;
    }

    for (int i = 0; i < current.length; i++)
    {
      String classPath;

      try
      {
        classPath = current[i].getManifestAttribute(Attributes.Name.CLASS_PATH);
      } catch (IOException e)
      {
        continue;
      } catch (NamingException e)
      {
        continue;
      }

      if (classPath == null)
      {
        continue;
      }

      for (StringTokenizer t = new StringTokenizer(classPath, " \t\r\n"); t.hasMoreTokens();)
      {
        addRelativeLoader(current[i].context, t.nextToken(), current[i].domain);
      }
    }
  }

  /**
   * Adds the context of a file named relative to the given context: a sibling through the
   * context itself, or a file beside the one the context is kept in. Names that can not be found
   * are skipped.
   */
  protected void addRelativeLoader(Context context, String filename, ProtectionDomain domain)
  {
    try
    {
      Context relative = null;

      if (context instanceof RelativeContext)
      {
        try
        {
          relative = ((RelativeContext)context).getRelative(filename);
        } catch (NameNotFoundException ignore)
        {
        }
      }

      if (relative == null)
      {
        File file = ContextUtils.getFile(context, false);

        if (file == null)
        {
          return;
        }

        File sibling = new File(file.getAbsoluteFile().getParentFile(), filename.replace('/', File.separatorChar));

        if (!sibling.exists())
        {
          return;
        }
        relative = ContextUtils.getContext(sibling.toURI().toURL(), false);
      }

      if (relative != null)
      {
        addContext(relative, relative, domain);
      }
    } catch (NamingException e)
    {
      // a manifest entry that can not be opened is skipped
    } catch (IOException e)
    {
      // a manifest entry that can not be opened is skipped
    }
  }

  /**
   * The Main-Class of the first context manifest naming one, or null.
   */
  public String getMainClassName()
  {
    ContextLocation[] current;

    synchronized (this)
    {
      current = locations;
    }

    for (int i = 0; i < current.length; i++)
    {
      try
      {
        String main = current[i].getManifestAttribute(Attributes.Name.MAIN_CLASS);

        if (main != null)
        {
          return main.trim();
        }
      } catch (IOException ignore)
      {
      } catch (NamingException ignore)
      {
      }
    }
    return null;
  }

  public synchronized void setBurstMode(boolean burstMode) throws NamingException
  {
    this.burstMode = burstMode;
    if (!burstMode)
    {
      cache.clear();
    }
  }

  public synchronized boolean getBurstMode()
  {
    return burstMode;
  }

  /**
   * Forgets the kept entries and the manifests read, so changed contexts are read again.
   */
  public synchronized void flushCache()
  {
    cache.clear();
    for (int i = 0; i < locations.length; i++)
    {
      locations[i].cleanManifest();
    }
  }

  /**
   * The content of an entry of a context, or null.
   */
  protected byte[] read(ContextLocation location, String name)
  {
    String key = null;

    synchronized (this)
    {
      if (burstMode)
      {
        key = System.identityHashCode(location) + ":" + name;
        byte[] cached = (byte[])cache.get(key);
        if (cached != null)
        {
          return cached;
        }
      }
    }

    byte[] data;

    try
    {
      Object object = location.context.lookup(name);

      if (object instanceof byte[])
      {
        data = (byte[])object;
      } else if (object instanceof ByteString)
      {
        ByteString string = (ByteString)object;
        data = new byte[string.length];
        System.arraycopy(string.data, string.offset, data, 0, string.length);
      } else if (object instanceof File && ((File)object).isFile())
      {
        InputStream in = new FileInputStream((File)object);
        try
        {
          data = in.readAllBytes();
        } finally
        {
          in.close();
        }
      } else
      {
        return null;
      }
    } catch (NamingException e)
    {
      return null;
    } catch (IOException e)
    {
      return null;
    }

    if (key != null)
    {
      synchronized (this)
      {
        cache.put(key, data);
      }
    }
    return data;
  }

  protected Class findClass(String name)
    throws ClassNotFoundException
  {
    String path = name.replace('.', '/') + ".class";
    ContextLocation[] current;

    synchronized (this)
    {
      current = locations;
    }

    for (int i = 0; i < current.length; i++)
    {
      byte[] data = read(current[i], path);

      if (data != null)
      {
        definePackageFor(name);
        return defineClass(name, data, 0, data.length, current[i].domain);
      }
    }

    for (Iterator i = friends.iterator(); i.hasNext();)
    {
      Object friend = i.next();

      if (friend instanceof ClassLoader && friend != this)
      {
        try
        {
          return ((ClassLoader)friend).loadClass(name);
        } catch (ClassNotFoundException ignore)
        {
        }
      }
    }
    throw new ClassNotFoundException(name);
  }

  private void definePackageFor(String className)
  {
    int dot = className.lastIndexOf('.');

    if (dot <= 0)
    {
      return;
    }

    String packageName = className.substring(0, dot);

    if (getDefinedPackage(packageName) == null)
    {
      try
      {
        definePackage(packageName, null, null, null, null, null, null, null);
      } catch (IllegalArgumentException e)
      {
        // defined meanwhile by another thread
      }
    }
  }

  protected URL findResource(String name)
  {
    Enumeration e = findResources(name);
    return e.hasMoreElements() ? (URL)e.nextElement() : null;
  }

  protected Enumeration findResources(String name)
  {
    while (name.startsWith("/"))
    {
      name = name.substring(1);
    }

    ContextLocation[] current;

    synchronized (this)
    {
      current = locations;
    }

    List urls = new ArrayList();

    for (int i = 0; i < current.length; i++)
    {
      if (read(current[i], name) != null)
      {
        try
        {
          urls.add(toURL(current[i], name));
        } catch (MalformedURLException ignore)
        {
        }
      }
    }
    return Collections.enumeration(urls);
  }

  /**
   * A URL for an entry of a context: a file URL for a directory, a jar URL for an archive file,
   * otherwise a URL read through this loader.
   */
  private URL toURL(final ContextLocation location, final String name)
    throws MalformedURLException
  {
    File file = ContextUtils.getFile(location.context, name, false);

    if (file != null && file.isFile() && !file.equals(ContextUtils.getFile(location.context, false)))
    {
      return file.toURI().toURL();
    }
    if (file != null && file.isFile() && location.context instanceof com.dorbevel.naming.archive.ArchiveContext)
    {
      return new URL("jar:" + file.toURI().toURL() + "!/" + name);
    }

    URLStreamHandler handler = new URLStreamHandler()
    {
      protected URLConnection openConnection(URL url)
      {
        return new URLConnection(url)
        {
          public void connect()
          {
            connected = true;
          }

          public InputStream getInputStream()
            throws IOException
          {
            byte[] data = read(location, name);

            if (data == null)
            {
              throw new IOException(name + " not found in " + location.context);
            }
            return new ByteArrayInputStream(data);
          }
        };
      }
    };

    return new URL("context", null, -1, "/" + location.context + "!/" + name, handler);
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer(getClass().getName()).append('[');

    for (int i = 0; i < locations.length; i++)
    {
      if (i > 0)
      {
        buffer.append(", ");
      }
      buffer.append(locations[i]);
    }
    return buffer.append(']').toString();
  }
}
