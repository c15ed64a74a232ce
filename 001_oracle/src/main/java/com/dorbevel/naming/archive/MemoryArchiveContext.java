/*
 * Keeps a zip archive as a naming context whose entries live in an insertion-ordered map from
 * names to ContentInfo, where null data marks a directory. getEntries builds the map on first use
 * from the archive bytes, which come from the constructor or are looked up in the parent under
 * contextName. Each change to the map calls changed to drop those bytes, and getData rebuilds them
 * as a new zip when asked. flush writes the rebuilt bytes back to the parent. When autoFlush is
 * set, save calls flush after bind, rebind, unbind, rename, createSubcontext and setLastModified.
 * Those methods touch the map while holding the instance lock and call save only after releasing
 * it.
 */
package com.dorbevel.naming.archive;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.AwareSubContext;
import com.dorbevel.naming.ContentInfo;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.RelativeContext;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.LengthContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * A zip archive held in memory and seen as a naming context. Files are looked up as byte arrays and
 * directories as sub contexts. The archive bytes come from the constructor or from the parent
 * context under the archive's name; changes are written back there by flush, or on every change
 * when autoFlush is set.
 */
public class MemoryArchiveContext
  extends FlatContext
  implements LastModifiedContainer, LengthContainer, RelativeContext
{
  /**
   * Context the archive bytes are read from and written back to under contextName; null for a
   * standalone archive, for which flush writes nothing and unload keeps the entries.
   */
  protected Context    parent;
  protected String     contextName;
  protected boolean    autoFlush;
  /**
   * Zip bytes that match entries, or null when they are out of date or not yet read; isModified is
   * true exactly when entries is loaded and this is null.
   */
  protected ByteString data;
  /**
   * Name to ContentInfo map in archive order, null until getEntries reads it; setData and unload
   * set it back to null so it is parsed again on next use.
   */
  protected Map        entries;
  /**
   * The parent's time for the archive when it was last read or flushed; 0 means unknown, and
   * isUpToDate then reports true.
   */
  protected long       lastModified;
  protected Hashtable  environment = new Hashtable();

  /**
   * Wraps the given range as the archive bytes without parsing them; entries are read on first
   * use. With null data and a parent, getEntries fetches the bytes from the parent instead.
   */
  public MemoryArchiveContext(Context parent, String contextName, byte[] data, int offset, int length, boolean autoFlush)
    throws IOException
  {
    this.parent = parent;
    this.contextName = contextName;
    this.autoFlush = autoFlush;
    this.data = data == null ? null : new ByteString(data, offset, length);
  }

  public MemoryArchiveContext(Context parent, String contextName, boolean autoFlush)
    throws IOException
  {
    this(parent, contextName, null, 0, 0, autoFlush);
  }

  /**
   * A standalone archive over the whole array; with no parent, flush does nothing, so changes only
   * reach the outside through getData.
   */
  public MemoryArchiveContext(byte[] data, boolean autoFlush)
    throws IOException
  {
    this(null, null, data, 0, data == null ? 0 : data.length, autoFlush);
  }

  public Context getParent()
  {
    return parent;
  }

  public String getName()
  {
    return contextName;
  }

  public void setAutoFlush(boolean autoFlush)
  {
    this.autoFlush = autoFlush;
  }

  public boolean getAutoFlush()
  {
    return autoFlush;
  }

  /**
   * Strips every leading and trailing slash so "/a/b/", "a/b/" and "a/b" all key the same entry;
   * inner slashes are kept as they are, and "/" becomes the empty name, which stands for the
   * archive root.
   */
  private static String normalize(String name)
  {
    while (name.startsWith("/"))
    {
      name = name.substring(1);
    }
    while (name.endsWith("/"))
    {
      name = name.substring(0, name.length() - 1);
    }
    return name;
  }

  /**
   * The entries by name, read from the archive bytes on first use. A directory entry has null
   * data.
   */
  protected synchronized Map getEntries()
    throws NamingException
  {
    if (entries == null)
    {
      // The parent is asked only on first load; a context built with null data and no parent
      // starts as an empty archive.
      if (data == null && parent != null && contextName != null)
      {
        data = readFromParent();
      }

      Map map = new LinkedHashMap();

      // Missing or empty bytes give an empty map, so a name the parent does not hold yet starts a
      // new archive.
      if (data != null && data.length > 0)
      {
        try
        {
          ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data.data, data.offset, data.length));
          try
          {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null)
            {
              String name = normalize(entry.getName());

              // A root entry such as "/" normalizes to the empty name and is skipped, since the
              // empty name always means this context.
              if (name.length() == 0)
              {
                continue;
              }
              // Directory entries get null data; a later entry with the same normalized name
              // replaces an earlier one, keeping its first position in the map.
              if (entry.isDirectory())
              {
                map.put(name, new ContentInfo(null, entry.getTime()));
              } else
              {
                // readAllBytes on a ZipInputStream stops at the end of the current entry, so each
                // file gets only its own content.
                map.put(name, new ContentInfo(in.readAllBytes(), entry.getTime()));
              }
            }
          } finally
          {
            in.close();
          }
        } catch (IOException e)
        {
          NamingException n = new NamingException("Error reading archive " + this + ": " + e.getMessage());
          // The IOException is kept as root cause so the zip error is not lost.
          n.setRootCause(e);
          throw n;
        }
      }
      entries = map;
    }
    return entries;
  }

  /**
   * Accepts a byte array, a ByteString or a File's content from the parent; anything else is not
   * an archive. The parent's time is taken before the read so isUpToDate can compare against it
   * later.
   */
  private ByteString readFromParent()
    throws NamingException
  {
    try
    {
      if (parent instanceof LastModifiedContainer)
      {
        try
        {
          // Failing to get the time only leaves lastModified as it was; the read goes on.
          lastModified = ((LastModifiedContainer)parent).getLastModified(contextName);
        } catch (IOException ignore)
        {
        }
      }

      Object object = parent.lookup(contextName);

      if (object instanceof byte[])
      {
        return new ByteString((byte[])object);
      }
      if (object instanceof ByteString)
      {
        return (ByteString)object;
      }
      if (object instanceof File)
      {
        InputStream in = new FileInputStream((File)object);
        try
        {
          return new ByteString(in.readAllBytes());
        } finally
        {
          in.close();
        }
      }
      throw new NotContextException(contextName + " in " + parent + " is not an archive");
    } catch (NameNotFoundException e)
    {
      // a new archive
      return null;
    } catch (IOException e)
    {
      throw new NamingException("Error reading archive " + contextName + ": " + e.getMessage());
    }
  }

  /**
   * True when the name is a directory: an explicit one or the prefix of an entry.
   */
  protected boolean isDirectory(Map map, String name)
  {
    // The empty name is the root.
    if (name.length() == 0)
    {
      return true;
    }
    ContentInfo info = (ContentInfo)map.get(name);
    if (info != null)
    {
      // An explicit entry decides: null data is a directory, any data a file, even when other keys
      // start with the name.
      return info.data == null;
    }

    // Otherwise a name is an implicit directory when some key lies under it, so archives without
    // directory entries still form a tree; with only "a/b.txt", "a" is a directory but "a/b" is
    // not. This scan is linear in the entry count.
    String prefix = name + "/";
    for (Iterator i = map.keySet().iterator(); i.hasNext();)
    {
      if (((String)i.next()).startsWith(prefix))
      {
        return true;
      }
    }
    return false;
  }

  public synchronized Object lookup(String name)
    throws NamingException
  {
    // The empty name, after normalizing, is this context itself.
    name = normalize(name);
    if (name.length() == 0)
    {
      return this;
    }

    Map map = getEntries();
    ContentInfo info = (ContentInfo)map.get(name);

    if (info != null && info.data != null)
    {
      // The stored array is returned as is, not as a copy.
      return info.data;
    }
    if (isDirectory(map, name))
    {
      // Explicit and implicit directories both come back as an AwareSubContext over this context
      // and the name.
      return new AwareSubContext(this, name);
    }
    throw new NameNotFoundException(name + " not found in " + this);
  }

  /**
   * The content of a file entry, or null when there is no such file.
   */
  public synchronized ByteString lookupString(String name)
    throws NamingException
  {
    // Unlike lookup, a directory or a missing name gives null here rather than an exception.
    ContentInfo info = (ContentInfo)getEntries().get(normalize(name));

    if (info == null || info.data == null)
    {
      return null;
    }
    return new ByteString(info.data);
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    synchronized (this)
    {
      // Only an exact key counts as bound; a name that exists only as the prefix of other keys
      // passes this check.
      if (getEntries().containsKey(normalize(name)))
      {
        throw new NameAlreadyBoundException(name);
      }
    }
    rebind(name, object);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    name = normalize(name);
    if (name.length() == 0)
    {
      throw new NameAlreadyBoundException("Can not bind the archive itself");
    }

    // A context is not stored as bytes: a sub context is created for the name and each of the
    // source's bindings is rebound on it.
    if (object instanceof Context)
    {
      Context target = createSubcontext(name);
      NamingEnumeration e = ((Context)object).listBindings("");
      while (e.hasMore())
      {
        Binding binding = (Binding)e.next();
        target.rebind(binding.getName(), binding.getObject());
      }
      return;
    }

    byte[] bytes;

    if (object == null)
    {
      // Null binds an empty file, not a directory.
      bytes = new byte[0];
    } else if (object instanceof byte[])
    {
      // The array is stored as given, without copying.
      bytes = (byte[])object;
    } else if (object instanceof ByteString)
    {
      ByteString string = (ByteString)object;
      // Only the ByteString's range is copied, so a ByteString over part of a larger array stores
      // just that part.
      bytes = new byte[string.length];
      System.arraycopy(string.data, string.offset, bytes, 0, string.length);
    } else if (object instanceof File)
    {
      try
      {
        InputStream in = new FileInputStream((File)object);
        try
        {
          bytes = in.readAllBytes();
        } finally
        {
          in.close();
        }
      } catch (IOException e)
      {
        throw new NamingException("Error reading " + object + ": " + e.getMessage());
      }
    } else
    {
      // Other types are rejected before the map is touched.
      throw new NamingException("Can not store a " + object.getClass().getName() + " in archive " + this);
    }

    // The put and changed happen under one lock so data never describes the old map; save runs
    // after the lock is released, so the parent write does not hold it.
    synchronized (this)
    {
      getEntries().put(name, new ContentInfo(bytes, System.currentTimeMillis()));
      changed();
    }
    save();
  }

  public void unbind(String name)
    throws NamingException
  {
    // Removes the name and every key under it, so a directory goes with its subtree; with "a",
    // "a/b.txt" and "ab.txt", unbinding "a" keeps only "ab.txt". A missing name is not an error
    // and still marks the archive changed and saves.
    name = normalize(name);

    synchronized (this)
    {
      Map map = getEntries();
      String prefix = name + "/";

      map.remove(name);
      for (Iterator i = map.keySet().iterator(); i.hasNext();)
      {
        if (((String)i.next()).startsWith(prefix))
        {
          i.remove();
        }
      }
      changed();
    }
    save();
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    oldName = normalize(oldName);
    newName = normalize(newName);

    synchronized (this)
    {
      Map map = getEntries();

      // Only an exact key counts as taken for the new name.
      if (map.containsKey(newName))
      {
        throw new NameAlreadyBoundException(newName);
      }
      // An implicit directory with no entry of its own may still be renamed.
      if (!map.containsKey(oldName) && !isDirectory(map, oldName))
      {
        throw new NameNotFoundException(oldName);
      }

      // The map is rebuilt in its old order with renamed keys, so entries keep their place in the
      // written zip; renaming "a" to "c" turns "a/x" into "c/x" and leaves "ab" alone.
      Map renamed = new LinkedHashMap();
      String prefix = oldName + "/";

      for (Iterator i = map.entrySet().iterator(); i.hasNext();)
      {
        Map.Entry entry = (Map.Entry)i.next();
        String key = (String)entry.getKey();

        if (key.equals(oldName))
        {
          key = newName;
        } else if (key.startsWith(prefix))
        {
          key = newName + "/" + key.substring(prefix.length());
        }
        renamed.put(key, entry.getValue());
      }
      entries = renamed;
      changed();
    }
    save();
  }

  /**
   * The direct children of a directory: name to class name, or to {class name, value}.
   */
  private Map getChildren(String name, boolean values)
    throws NamingException
  {
    name = normalize(name);

    Map map = getEntries();

    if (!isDirectory(map, name))
    {
      if (map.containsKey(name))
      {
        throw new NotContextException(name);
      }
      throw new NameNotFoundException(name);
    }

    // The root's prefix is empty, so every key lies under it.
    String prefix = name.length() == 0 ? "" : name + "/";
    Map    result = new LinkedHashMap();

    for (Iterator i = map.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry)i.next();
      String key = (String)entry.getKey();

      // Skips keys outside the directory; a key equal to the prefix would give an empty child
      // name.
      if (!key.startsWith(prefix) || key.length() == prefix.length())
      {
        continue;
      }

      String rest = key.substring(prefix.length());
      int slash = rest.indexOf('/');
      ContentInfo info = (ContentInfo)entry.getValue();

      // A deeper key or a directory entry shows as a Context child named by its first segment;
      // under the root, "a/b/c.txt" gives child "a". Repeated puts for one child store an equal
      // value, so each directory appears once, at its first key's position.
      if (slash >= 0 || info.data == null)
      {
        String child = slash >= 0 ? rest.substring(0, slash) : rest;
        result.put(child, values ? new Object[] { "javax.naming.Context", new AwareSubContext(this, prefix + child) } : "javax.naming.Context");
      } else if (!result.containsKey(rest))
      {
        result.put(rest, values ? new Object[] { "[B", info.data } : "[B");
      }
    }
    return result;
  }

  public synchronized NamingEnumeration list(String name)
    throws NamingException
  {
    // The children are gathered into a new map first, so later changes to the entries do not
    // change the map this enumeration is given.
    return new MapNamingEnumeration(getChildren(name, false), false);
  }

  public synchronized NamingEnumeration listBindings(String name)
    throws NamingException
  {
    return new MapNamingEnumeration(getChildren(name, true), true);
  }

  public void destroySubcontext(String name)
    throws NamingException
  {
    // Same as unbind: a file is removed too, and nothing checks that the name is a directory.
    unbind(name);
  }

  public Context createSubcontext(String name)
    throws NamingException
  {
    name = normalize(name);

    synchronized (this)
    {
      Map map = getEntries();
      ContentInfo info = (ContentInfo)map.get(name);

      // A file under the name blocks creation; an existing explicit or implicit directory is
      // reused unchanged.
      if (info != null && info.data != null)
      {
        throw new NameAlreadyBoundException(name);
      }
      if (!isDirectory(map, name))
      {
        // An explicit null-data entry is added so an empty directory survives getData, which
        // writes it with a trailing slash.
        map.put(name, new ContentInfo(null, System.currentTimeMillis()));
        changed();
      }
    }
    // save runs even when nothing was added, so with autoFlush the parent is rewritten.
    save();
    return new AwareSubContext(this, name);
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

  /**
   * True when entries changed since the archive bytes were last read or written.
   */
  public synchronized boolean isModified()
  {
    // Entries never loaded count as unmodified.
    return entries != null && data == null;
  }

  /**
   * The archive bytes are out of date once an entry changed.
   */
  protected void changed()
  {
    // Every change to the entries calls this under the lock; otherwise getData and flush would
    // hand out the old bytes.
    data = null;
  }

  /**
   * The archive as zip bytes.
   */
  public synchronized ByteString getData()
    throws NamingException
  {
    // Cached bytes are returned until a change drops them; then the zip is rebuilt from the map in
    // its order.
    if (data == null)
    {
      Map map = getEntries();

      try
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);

        for (Iterator i = map.entrySet().iterator(); i.hasNext();)
        {
          Map.Entry entry = (Map.Entry)i.next();
          ContentInfo info = (ContentInfo)entry.getValue();
          // The trailing slash makes ZipEntry.isDirectory true when read back, so getEntries
          // restores the entry as a directory.
          ZipEntry zipEntry = new ZipEntry(info.data == null ? entry.getKey() + "/" : (String)entry.getKey());

          zipEntry.setTime(info.lastModified);
          out.putNextEntry(zipEntry);
          if (info.data != null)
          {
            out.write(info.data);
          }
          out.closeEntry();
        }
        // Closing writes the zip's central directory, so the bytes are taken only after it.
        out.close();

        byte[] result = bytes.toByteArray();
        data = new ByteString(result, 0, result.length);
      } catch (IOException e)
      {
        throw new NamingException("Error writing archive " + this + ": " + e.getMessage());
      }
    }
    return data;
  }

  /**
   * Replaces the whole archive with the given zip bytes. Like clear, this is written to the parent
   * by the next flush, also with autoFlush.
   */
  public synchronized void setData(byte[] bytes, int offset, int length)
  {
    // Entries are parsed from these bytes on next use; because data is set, getData and flush pass
    // them on unchanged.
    data = new ByteString(bytes, offset, length);
    entries = null;
  }

  /**
   * Removes every entry.
   */
  public synchronized void clear()
  {
    // An empty map rather than null, so getEntries does not read the parent again; no save is done
    // here.
    entries = new LinkedHashMap();
    changed();
  }

  /**
   * Writes the archive to the parent when autoFlush is set.
   */
  public void save()
    throws NamingException
  {
    if (autoFlush)
    {
      flush();
    }
  }

  /**
   * Writes the archive bytes to the parent under the archive's name; without a parent nothing is
   * written.
   */
  public void flush()
    throws NamingException
  {
    if (parent == null || contextName == null)
    {
      return;
    }

    ByteString bytes = getData();
    // The range is copied into an exact-size array so the parent gets only the archive's bytes,
    // not the rest of a larger backing array.
    byte[] array = new byte[bytes.length];

    System.arraycopy(bytes.data, bytes.offset, array, 0, bytes.length);
    parent.rebind(contextName, array);

    // The parent's new time is recorded so isUpToDate stays true after this context's own write.
    if (parent instanceof LastModifiedContainer)
    {
      try
      {
        lastModified = ((LastModifiedContainer)parent).getLastModified(contextName);
      } catch (IOException ignore)
      {
      }
    }
  }

  /**
   * Forgets the entries, so they are read again from the parent on the next use. Without a
   * parent they could not be read again and are kept.
   */
  public synchronized void unload()
  {
    if (parent != null && contextName != null)
    {
      // Dropping data too makes getEntries fetch fresh bytes from the parent instead of reparsing
      // the old ones.
      entries = null;
      data = null;
      lastModified = 0;
    }
  }

  /**
   * False when the parent's copy of the archive changed since it was read.
   */
  public boolean isUpToDate()
  {
    // With no recorded time, or a parent that gives no times, the copy is taken as current.
    if (lastModified == 0 || !(parent instanceof LastModifiedContainer))
    {
      return true;
    }
    try
    {
      return ((LastModifiedContainer)parent).getLastModified(contextName) == lastModified;
    } catch (IOException e)
    {
      // A failure to read the parent's time counts as changed.
      return false;
    }
  }

  /**
   * The last modified time of the archive itself: the parent's time for it, or else the time it
   * had when it was read.
   */
  public long getLastModified()
    throws IOException
  {
    // The parent's current time is preferred; lastModified is only used without a time-giving
    // parent.
    if (parent instanceof LastModifiedContainer && contextName != null)
    {
      return ((LastModifiedContainer)parent).getLastModified(contextName);
    }
    return lastModified;
  }

  public synchronized long getLastModified(String name)
    throws IOException
  {
    try
    {
      // Directory entries have a time too, but an implicit directory with no entry of its own
      // throws.
      ContentInfo info = (ContentInfo)getEntries().get(normalize(name));
      if (info == null)
      {
        throw new IOException(name + " not found in " + this);
      }
      return info.lastModified;
    } catch (NamingException e)
    {
      // Read errors surface as IOException to fit the LastModifiedContainer signature.
      throw new IOException(e.getMessage());
    }
  }

  public boolean setLastModified(String name, long time)
    throws IOException
  {
    try
    {
      synchronized (this)
      {
        ContentInfo info = (ContentInfo)getEntries().get(normalize(name));
        if (info == null)
        {
          // A missing name gives false rather than an exception.
          return false;
        }
        info.lastModified = time;
        // A new time alone marks the archive changed, since getData writes each entry's time into
        // the zip.
        changed();
      }
      save();
      return true;
    } catch (NamingException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public synchronized long getLength(String name)
    throws IOException
  {
    try
    {
      ContentInfo info = (ContentInfo)getEntries().get(normalize(name));
      if (info == null || info.data == null)
      {
        throw new IOException(name + " is not a file in " + this);
      }
      // Only file entries have a length; directories throw.
      return info.data.length;
    } catch (NamingException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * A sibling of this archive in the parent: a context, or another archive.
   */
  public Context getRelative(String name)
    throws NamingException
  {
    // Asking for its own name is refused, as that would open a second context over the same
    // archive.
    if (contextName != null && name.equals(contextName))
    {
      throw new NamingException("Relative was myself");
    }
    if (parent == null)
    {
      throw new NameNotFoundException(name);
    }

    Object object = parent.lookup(name);

    if (object instanceof Context)
    {
      return (Context)object;
    }
    // A byte array in the parent is opened as another archive on the same parent, with this
    // context's autoFlush; any other kind of value counts as not found.
    if (object instanceof byte[])
    {
      byte[] bytes = (byte[])object;
      try
      {
        return new MemoryArchiveContext(parent, name, bytes, 0, bytes.length, autoFlush);
      } catch (IOException e)
      {
        throw new NamingException("Error opening archive " + name + ": " + e.getMessage());
      }
    }
    throw new NameNotFoundException(name);
  }

  /**
   * The entries of the archive by name.
   */
  public Archive getArchive()
    throws NamingException
  {
    // Loads the entries first, so a read failure surfaces here rather than in the Archive's
    // methods.
    getEntries();
    return new Archive();
  }

  /**
   * A read view of the entries of the archive.
   */
  public class Archive
  {
    /**
     * The content of a file entry, or null.
     */
    public ByteString getContent(String name)
      throws NamingException
    {
      return lookupString(name);
    }

    /**
     * The names of the file entries.
     */
    public Collection getNames()
      throws NamingException
    {
      // Locks the outer context so the map cannot change during the scan; the names go into a new
      // list.
      synchronized (MemoryArchiveContext.this)
      {
        Collection names = new ArrayList();

        for (Iterator i = getEntries().entrySet().iterator(); i.hasNext();)
        {
          Map.Entry entry = (Map.Entry)i.next();
          if (((ContentInfo)entry.getValue()).data != null)
          {
            names.add(entry.getKey());
          }
        }
        return names;
      }
    }
  }

  public String getNameInNamespace()
  {
    return toString();
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof MemoryArchiveContext))
    {
      return false;
    }
    // The instanceof test comes first, so null and other types are never equal.
    if (o == this)
    {
      return true;
    }
    MemoryArchiveContext other = (MemoryArchiveContext)o;
    // A standalone archive equals only itself; two contexts over equal parents and names are equal
    // even if their loaded entries differ.
    return parent != null && contextName != null && parent.equals(other.parent) && contextName.equals(other.contextName);
  }

  public int hashCode()
  {
    if (parent == null || contextName == null)
    {
      // Matches equals: a standalone archive hashes by identity.
      return System.identityHashCode(this);
    }
    return parent.hashCode() + contextName.hashCode();
  }

  public String toString()
  {
    if (parent == null)
    {
      return contextName == null ? "<memory archive>" : contextName;
    }
    try
    {
      // The parent's namespace name is used when it can be had, otherwise its toString.
      return parent.getNameInNamespace() + "/" + contextName;
    } catch (NamingException e)
    {
      return parent + "/" + contextName;
    }
  }
}
