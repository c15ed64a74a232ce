/*
 * Maps slash-separated names to paths under one directory and turns naming operations into file
 * system ones: lookup tests the path, rebind writes a file, unbind deletes a tree and rename moves
 * it. Subclasses change what a file looks up as through getValue, getValueClassName and
 * newContext, which lookup, list, listBindings and createSubcontext go through, so sub contexts
 * keep the subclass. Nothing is cached; every call goes to the disk.
 */
package com.dorbevel.naming.file;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.LengthContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * A directory of the file system seen as a naming context. A sub directory is looked up as a
 * context of the same kind and a file as its File; see ContentFileContext for the file contents.
 * Files are bound from byte arrays, ByteStrings, Files or streams, and a context is bound by
 * copying it into a new sub directory.
 */
public class FileContext
  extends FlatContext
  implements LastModifiedContainer, LengthContainer
{
  protected File      file;
  /**
   * The same table is handed to every context made by newContext, so environment changes are seen
   * by those sub contexts too.
   */
  protected Hashtable environment;

  public FileContext(File file, Hashtable environment)
  {
    this.file = file;
    this.environment = environment == null ? new Hashtable() : environment;
  }

  /**
   * The directory of this context.
   */
  public File getFile()
  {
    return file;
  }

  /**
   * The file for a name of this context; it need not exist.
   */
  public File getFile(String name)
  {
    // Only leading slashes are stripped; "a/b" becomes the child path a, b with the platform
    // separator.
    while (name.startsWith("/"))
    {
      name = name.substring(1);
    }
    if (name.length() == 0)
    {
      // The empty name, or only slashes, is the directory itself, which lookup and rebind compare
      // against.
      return file;
    }
    return new File(file, name.replace('/', File.separatorChar));
  }

  /**
   * A context of the same kind over a directory given relative to this one.
   */
  public FileContext createSubContext(File relative)
  {
    // The relative path goes to slash form and back so it is resolved by getFile like any name.
    return newContext(getFile(relative.getPath().replace(File.separatorChar, '/')));
  }

  /**
   * A context of the same kind for the given directory.
   */
  protected FileContext newContext(File directory)
  {
    return new FileContext(directory, environment);
  }

  /**
   * What a lookup of an existing plain file returns: the File itself.
   */
  protected Object getValue(File child)
    throws NamingException
  {
    return child;
  }

  public Object lookup(String name)
    throws NamingException
  {
    File child = getFile(name);

    // The directory itself is this context.
    if (child.equals(file))
    {
      return this;
    }
    if (child.isDirectory())
    {
      return newContext(child);
    }
    if (child.isFile())
    {
      return getValue(child);
    }
    // A path that exists but is neither a file nor a directory is also not found.
    throw new NameNotFoundException(name + " not found in " + file);
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    // exists covers files and directories alike.
    if (getFile(name).exists())
    {
      throw new NameAlreadyBoundException(name);
    }
    rebind(name, object);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    File child = getFile(name);

    if (child.equals(file))
    {
      // The context's own directory can not be overwritten.
      throw new NameAlreadyBoundException(name);
    }

    try
    {
      if (object instanceof Context)
      {
        // A context is copied binding by binding into a sub directory; createSubcontext reuses an
        // existing directory, so the copy merges into it.
        Context target = createSubcontext(name);
        copy((Context)object, target);
        return;
      }

      // Types are checked before the file is opened, since FileOutputStream creates or truncates
      // it.
      if (object != null && !(object instanceof byte[] || object instanceof ByteString
        || object instanceof File || object instanceof InputStream))
      {
        throw new NamingException("Can not store a " + object.getClass().getName() + " as file " + child);
      }

      File parent = child.getParentFile();
      // Missing parent directories are made so nested names like "a/b/c" can be bound directly.
      if (parent != null && !parent.exists() && !parent.mkdirs())
      {
        throw new NamingException("Unable to create directory " + parent);
      }

      OutputStream out = new FileOutputStream(child);
      try
      {
        if (object == null)
        {
          // an empty file
        } else if (object instanceof byte[])
        {
          out.write((byte[])object);
        } else if (object instanceof ByteString)
        {
          ByteString string = (ByteString)object;
          out.write(string.data, string.offset, string.length);
        } else if (object instanceof File)
        {
          InputStream in = new FileInputStream((File)object);
          try
          {
            // The source file is closed here; a bound InputStream is read to its end but left open
            // for the caller.
            in.transferTo(out);
          } finally
          {
            in.close();
          }
        } else if (object instanceof InputStream)
        {
          ((InputStream)object).transferTo(out);
        } else
        {
          throw new NamingException("Can not store a " + object.getClass().getName() + " as file " + child);
        }
      } finally
      {
        // The output is closed even when writing fails, which can leave a partly written file.
        out.close();
      }
    } catch (IOException e)
    {
      NamingException n = new NamingException("Error writing " + child + ": " + e.getMessage());
      // The IOException is kept as root cause.
      n.setRootCause(e);
      throw n;
    }
  }

  /**
   * Binds every entry of a context here, recursively.
   */
  private void copy(Context from, Context to)
    throws NamingException
  {
    // Nested contexts recurse through to.rebind, which copies them the same way.
    NamingEnumeration e = from.listBindings("");
    while (e.hasMore())
    {
      Binding binding = (Binding)e.next();
      to.rebind(binding.getName(), binding.getObject());
    }
  }

  public void unbind(String name)
    throws NamingException
  {
    File child = getFile(name);

    if (!child.exists())
    {
      // A missing name is not an error.
      return;
    }
    if (!delete(child))
    {
      throw new NamingException("Unable to delete " + child);
    }
  }

  private static boolean delete(File f)
  {
    // Children are deleted first, since File.delete fails on a non-empty directory; a child's
    // failure shows only as this delete returning false. listFiles is null for a plain file.
    File[] children = f.listFiles();
    if (children != null)
    {
      for (int i = 0; i < children.length; i++)
      {
        delete(children[i]);
      }
    }
    return f.delete();
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    File from = getFile(oldName);
    File to = getFile(newName);

    if (!from.exists())
    {
      throw new NameNotFoundException(oldName);
    }
    if (to.exists())
    {
      throw new NameAlreadyBoundException(newName);
    }
    if (to.getParentFile() != null)
    {
      // The target's parent is created so a rename into a new sub directory works; a mkdirs
      // failure shows up only through renameTo.
      to.getParentFile().mkdirs();
    }
    // File.renameTo can fail, for example across file systems, which surfaces here as a
    // NamingException.
    if (!from.renameTo(to))
    {
      throw new NamingException("Unable to rename " + from + " to " + to);
    }
  }

  private File getDirectory(String name)
    throws NamingException
  {
    File dir = getFile(name);

    if (!dir.exists())
    {
      throw new NameNotFoundException(name);
    }
    if (!dir.isDirectory())
    {
      throw new NotContextException(name);
    }
    return dir;
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    File[] children = getDirectory(name).listFiles();
    Map    map = new LinkedHashMap();

    // listFiles gives null on an I/O error, which lists as empty; the order is whatever listFiles
    // returns.
    for (int i = 0; children != null && i < children.length; i++)
    {
      map.put(children[i].getName(), children[i].isDirectory() ? "javax.naming.Context" : getValueClassName());
    }
    return new MapNamingEnumeration(map, false);
  }

  /**
   * The class name that list reports for files.
   */
  protected String getValueClassName()
  {
    return File.class.getName();
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    File[] children = getDirectory(name).listFiles();
    Map    map = new LinkedHashMap();

    for (int i = 0; children != null && i < children.length; i++)
    {
      if (children[i].isDirectory())
      {
        map.put(children[i].getName(), new Object[] { "javax.naming.Context", newContext(children[i]) });
      } else
      {
        // getValue runs for each file, so a subclass that reads contents reads them all here.
        map.put(children[i].getName(), new Object[] { getValueClassName(), getValue(children[i]) });
      }
    }
    return new MapNamingEnumeration(map, true);
  }

  public void destroySubcontext(String name)
    throws NamingException
  {
    unbind(name);
  }

  public Context createSubcontext(String name)
    throws NamingException
  {
    File dir = getFile(name);

    // A file under the name blocks creation; an existing directory is reused.
    if (dir.isFile())
    {
      throw new NameAlreadyBoundException(name);
    }
    if (!dir.isDirectory() && !dir.mkdirs())
    {
      throw new NamingException("Unable to create directory " + dir);
    }
    return newContext(dir);
  }

  public Object lookupLink(String name)
    throws NamingException
  {
    return lookup(name);
  }

  public Object addToEnvironment(String property, Object value)
  {
    return environment.put(property, value);
  }

  public Object removeFromEnvironment(String property)
  {
    return environment.remove(property);
  }

  public Hashtable getEnvironment()
  {
    return environment;
  }

  public void close()
  {
  }

  public String getNameInNamespace()
  {
    return file.getPath();
  }

  public long getLastModified(String name)
    throws IOException
  {
    File child = getFile(name);

    // File.lastModified gives 0 for a missing file, so existence is checked to throw instead.
    if (!child.exists())
    {
      throw new IOException(child + " not found");
    }
    return child.lastModified();
  }

  public boolean setLastModified(String name, long lastModified)
  {
    // Returns false when the file is missing or the time can not be set.
    return getFile(name).setLastModified(lastModified);
  }

  public long getLength(String name)
    throws IOException
  {
    File child = getFile(name);

    if (!child.exists())
    {
      // File.length gives 0 for a missing file, so existence is checked first.
      throw new IOException(child + " not found");
    }
    return child.length();
  }

  public boolean equals(Object o)
  {
    // The exact class must match, so a FileContext and a ContentFileContext over one directory are
    // not equal.
    return o != null && o.getClass() == getClass() && ((FileContext)o).file.equals(file);
  }

  public int hashCode()
  {
    return file.hashCode();
  }

  public String toString()
  {
    return file.getPath();
  }
}
