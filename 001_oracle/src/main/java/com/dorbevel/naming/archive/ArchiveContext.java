/*
 * Serves a zip file through the naming interface in one of two modes. Until something changes,
 * lookups, lists, lengths and times read the ZipFile that getZip opens. bind, rebind, unbind,
 * rename, the sub context changes and setLastModified all call getMap, which reads the whole file
 * into a MemoryArchiveContext; after that, isMapped sends reads there too. flush writes the
 * in-memory copy back only when that copy reports a change, and setReadMode flushes and then drops
 * it. A static table records which contexts hold each file open, so every reader can be closed
 * before the file is rewritten.
 */
package com.dorbevel.naming.archive;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.AwareSubContext;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.LengthContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * A zip archive file seen as a naming context. In read mode the entries are read from the file as
 * they are looked up; a change, or the forceMap setting, loads the whole archive into memory, and
 * flush writes it back to the file. Files are looked up as byte arrays and directories as sub
 * contexts.
 */
public abstract class ArchiveContext
  extends FlatContext
  implements LastModifiedContainer, LengthContainer
{
  /** The contexts with an open zip file, by file. */
  private static final Map openContexts = new HashMap();

  protected File                 file;
  /**
   * When set, reads use the in-memory copy even before any change; setReadMode clears it.
   */
  protected boolean              forceMap;
  /**
   * Opened lazily by getZip and set back to null by closeZip; both do so under this object's lock.
   */
  protected ZipFile              zip;
  /**
   * The in-memory copy. It is null while in read mode and, once set, stays until setReadMode.
   */
  protected MemoryArchiveContext map;
  protected Hashtable            environment = new Hashtable();

  protected ArchiveContext(File file, boolean forceMap)
  {
    this.file = file;
    this.forceMap = forceMap;
  }

  /**
   * Closes the zip files that contexts hold open on the given file, so it can be deleted or
   * replaced. Returns whether any was open.
   */
  public static boolean close(File file)
  {
    List contexts;

    synchronized (openContexts)
    {
      // The whole list is taken out under the table's lock, and each context is closed after the
      // lock is released, since closeZip takes each context's own lock. A later getZip on one of
      // those contexts opens the file and registers it again.
      contexts = (List)openContexts.remove(file.getAbsoluteFile());
    }
    if (contexts == null)
    {
      return false;
    }
    for (Iterator i = contexts.iterator(); i.hasNext();)
    {
      ((ArchiveContext)i.next()).closeZip();
    }
    return true;
  }

  /**
   * The archive file.
   */
  public File getFile()
  {
    return file;
  }

  /**
   * The archive file opened for reading; it stays open until close.
   */
  public synchronized ZipFile getZip()
    throws IOException
  {
    if (zip == null)
    {
      // The ZipFile is opened before it is registered, so a file that fails to open is never
      // listed. Keys are absolute files, so relative and absolute File objects for the same path
      // share one list.
      zip = new ZipFile(file);

      synchronized (openContexts)
      {
        List contexts = (List)openContexts.get(file.getAbsoluteFile());
        if (contexts == null)
        {
          contexts = new ArrayList();
          openContexts.put(file.getAbsoluteFile(), contexts);
        }
        contexts.add(this);
      }
    }
    return zip;
  }

  private synchronized void closeZip()
  {
    if (zip != null)
    {
      try
      {
        // A failure to close is ignored, and the field is cleared either way, so the next getZip
        // opens a fresh ZipFile.
        zip.close();
      } catch (IOException ignore)
      {
      }
      zip = null;
    }
  }

  /**
   * The archive held in memory, loaded from the file on first use.
   */
  protected synchronized MemoryArchiveContext getMap()
    throws NamingException
  {
    if (map == null)
    {
      byte[] bytes = null;

      // A missing file is not an error here: bytes stay null and a length of 0 is passed, so the
      // in-memory copy is built from no data.
      if (file.exists())
      {
        try
        {
          bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e)
        {
          throw new NamingException("Error reading " + file + ": " + e.getMessage());
        }
      }
      try
      {
        map = new MemoryArchiveContext(null, file.getName(), bytes, 0, bytes == null ? 0 : bytes.length, false);
      } catch (IOException e)
      {
        throw new NamingException("Error reading " + file + ": " + e.getMessage());
      }
    }
    return map;
  }

  /**
   * True when the archive is held in memory.
   */
  protected synchronized boolean isMapped()
  {
    // forceMap counts as mapped even before the copy exists; the first read then loads it through
    // getMap.
    return map != null || forceMap;
  }

  /**
   * Writes pending changes to the file and goes back to reading entries from it.
   */
  public synchronized void setReadMode()
    throws NamingException
  {
    try
    {
      flush();
    } catch (IOException e)
    {
      throw new NamingException("Error writing " + file + ": " + e.getMessage());
    }
    synchronized (this)
    {
      // Dropping the copy sends later reads back to the zip file, which flush has just rewritten.
      map = null;
      forceMap = false;
    }
  }

  /**
   * Writes the archive held in memory to the file, when it changed.
   */
  public void flush()
    throws IOException, NamingException
  {
    ByteString bytes;

    synchronized (this)
    {
      // There is nothing to write in read mode or while the copy is unchanged, so an unmodified
      // context never touches the file.
      if (map == null || !map.isModified())
      {
        return;
      }
      // The bytes are taken under the lock, but the file is written after the lock is released.
      bytes = map.getData();
    }

    // Every listed context with this file open closes its ZipFile before the file is overwritten.
    // closeZip also closes this context's own zip in case it is not in that list.
    close(file);
    closeZip();

    // Missing parent directories are created, so a new archive can be written to a fresh path.
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.exists())
    {
      parent.mkdirs();
    }

    OutputStream out = new FileOutputStream(file);
    try
    {
      // Only the ByteString's window is written: length bytes starting at offset.
      out.write(bytes.data, bytes.offset, bytes.length);
    } finally
    {
      out.close();
    }
  }

  private static String normalize(String name)
  {
    // Strips leading and trailing separators, so "/a/b/" becomes "a/b" and "/" becomes the empty
    // name, which is the archive root.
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

  private NamingException toNamingException(IOException e)
  {
    NamingException n = new NamingException("Error reading " + file + ": " + e.getMessage());
    n.setRootCause(e);
    return n;
  }

  /**
   * True when the zip file has a directory of that name, explicit or implied by an entry.
   */
  private boolean isZipDirectory(ZipFile zipFile, String name)
  {
    // The empty name is the archive root and always counts as a directory.
    if (name.length() == 0)
    {
      return true;
    }
    ZipEntry entry = zipFile.getEntry(name + "/");
    if (entry != null)
    {
      return true;
    }

    String prefix = name + "/";
    // A zip need not list its directories, so an entry such as "a/b.txt" implies the directory
    // "a". This loop checks every entry, so its cost grows with the archive.
    for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
    {
      if (((ZipEntry)e.nextElement()).getName().startsWith(prefix))
      {
        return true;
      }
    }
    return false;
  }

  public Object lookup(String name)
    throws NamingException
  {
    if (isMapped())
    {
      Object result = getMap().lookup(name);
      // An empty name yields the in-memory root; this context is returned in its place, so callers
      // keep the object that is tied to the file.
      return result == getMap() ? this : result;
    }

    name = normalize(name);
    if (name.length() == 0)
    {
      return this;
    }
    // In read mode, a missing file means that no names exist.
    if (!file.exists())
    {
      throw new NameNotFoundException(name + " not found in " + file);
    }

    try
    {
      synchronized (this)
      {
        ZipFile zipFile = getZip();
        ZipEntry entry = zipFile.getEntry(name);

        // A file entry is read fully into a byte array; directory entries fall through to the
        // directory test.
        if (entry != null && !entry.isDirectory())
        {
          InputStream in = zipFile.getInputStream(entry);
          try
          {
            return in.readAllBytes();
          } finally
          {
            in.close();
          }
        }
        if (isZipDirectory(zipFile, name))
        {
          // A directory comes back as a sub context built on this context and the name, not as a
          // separate archive.
          return new AwareSubContext(this, name);
        }
      }
    } catch (IOException e)
    {
      throw toNamingException(e);
    }
    throw new NameNotFoundException(name + " not found in " + file);
  }

  public synchronized void bind(String name, Object object)
    throws NamingException
  {
    // Any change loads the archive into memory first; only flush, setReadMode or close rewrite the
    // file itself.
    getMap().bind(name, object);
  }

  public synchronized void rebind(String name, Object object)
    throws NamingException
  {
    getMap().rebind(name, object);
  }

  public synchronized void unbind(String name)
    throws NamingException
  {
    getMap().unbind(name);
  }

  public synchronized void rename(String oldName, String newName)
    throws NamingException
  {
    getMap().rename(oldName, newName);
  }

  /**
   * The direct children of a directory of the zip file: name to class name, or to
   * {class name, value}.
   */
  private Map getZipChildren(String name, boolean values)
    throws NamingException
  {
    name = normalize(name);

    try
    {
      synchronized (this)
      {
        ZipFile zipFile = getZip();

        if (!isZipDirectory(zipFile, name))
        {
          // A name that is a file rather than a directory gets NotContextException; a name that is
          // neither gets NameNotFoundException.
          if (zipFile.getEntry(name) != null)
          {
            throw new NotContextException(name);
          }
          throw new NameNotFoundException(name);
        }

        String prefix = name.length() == 0 ? "" : name + "/";
        Map    result = new LinkedHashMap();

        for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
        {
          ZipEntry entry = (ZipEntry)e.nextElement();
          String   key = entry.getName();

          // Entries outside the directory are skipped, and so is the directory's own entry, whose
          // name equals the prefix.
          if (!key.startsWith(prefix) || key.length() == prefix.length())
          {
            continue;
          }

          String rest = key.substring(prefix.length());
          int slash = rest.indexOf('/');

          // Deeper entries add only their first component, as a sub context. For prefix "a/", the
          // entries "a/b.txt" and "a/c/d.txt" give "b.txt" as bytes and "c" as a context; later
          // entries under "c" replace the same key, and the map keeps first-seen order.
          if (slash >= 0)
          {
            String child = rest.substring(0, slash);
            result.put(child, values ? new Object[] { "javax.naming.Context", new AwareSubContext(this, prefix + child) } : "javax.naming.Context");
          } else if (values)
          {
            InputStream in = zipFile.getInputStream(entry);
            try
            {
              result.put(rest, new Object[] { "[B", in.readAllBytes() });
            } finally
            {
              in.close();
            }
          } else
          {
            // "[B" is the class name of a byte array, matching what lookup returns for files.
            result.put(rest, "[B");
          }
        }
        return result;
      }
    } catch (IOException e)
    {
      throw toNamingException(e);
    }
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    if (isMapped())
    {
      return getMap().list(name);
    }
    return new MapNamingEnumeration(getZipChildren(name, false), false);
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    if (isMapped())
    {
      return getMap().listBindings(name);
    }
    return new MapNamingEnumeration(getZipChildren(name, true), true);
  }

  public synchronized void destroySubcontext(String name)
    throws NamingException
  {
    getMap().destroySubcontext(name);
  }

  public synchronized Context createSubcontext(String name)
    throws NamingException
  {
    return getMap().createSubcontext(name);
  }

  public Object lookupLink(String name)
    throws NamingException
  {
    // Links are not handled separately; this is a plain lookup.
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
    // The live table is returned, so changes made to it are seen by this context.
    return environment;
  }

  /**
   * Writes pending changes to the file and closes it.
   */
  public void close()
    throws NamingException
  {
    // Flushes before closing so pending changes reach the file. The in-memory copy is kept, so
    // later calls still work from it.
    try
    {
      flush();
    } catch (IOException e)
    {
      throw new NamingException("Error writing " + file + ": " + e.getMessage());
    }
    closeZip();

    // Only this context leaves the table; other contexts on the same file stay listed, and the
    // file's entry is removed once its list is empty.
    synchronized (openContexts)
    {
      List contexts = (List)openContexts.get(file.getAbsoluteFile());
      if (contexts != null)
      {
        contexts.remove(this);
        if (contexts.isEmpty())
        {
          openContexts.remove(file.getAbsoluteFile());
        }
      }
    }
  }

  public long getLastModified(String name)
    throws IOException
  {
    try
    {
      if (isMapped())
      {
        // A NamingException from the in-memory path becomes an IOException that keeps only its
        // message.
        return getMap().getLastModified(name);
      }
    } catch (NamingException e)
    {
      throw new IOException(e.getMessage());
    }

    synchronized (this)
    {
      ZipEntry entry = getZip().getEntry(normalize(name));
      if (entry == null)
      {
        throw new IOException(name + " not found in " + file);
      }
      // ZipEntry.getTime gives -1 when the entry records no time.
      return entry.getTime();
    }
  }

  public synchronized boolean setLastModified(String name, long lastModified)
    throws IOException
  {
    try
    {
      // This always goes to the in-memory copy, so setting a time moves the context out of read
      // mode.
      return getMap().setLastModified(name, lastModified);
    } catch (NamingException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public long getLength(String name)
    throws IOException
  {
    try
    {
      if (isMapped())
      {
        return getMap().getLength(name);
      }
    } catch (NamingException e)
    {
      throw new IOException(e.getMessage());
    }

    synchronized (this)
    {
      ZipEntry entry = getZip().getEntry(normalize(name));
      // Directories have no length here, and getSize can still be -1 when the zip does not record
      // the size.
      if (entry == null || entry.isDirectory())
      {
        throw new IOException(name + " is not a file in " + file);
      }
      return entry.getSize();
    }
  }

  public String getNameInNamespace()
  {
    return file.getPath();
  }

  public boolean equals(Object o)
  {
    // Identity is the file: two contexts on equal File objects are equal whatever their mode.
    return o instanceof ArchiveContext && ((ArchiveContext)o).file.equals(file);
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
