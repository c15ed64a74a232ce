/*
 * Presents a zip archive held as a byte array as a flat naming context. File entries are bound to
 * ContentInfo records holding their bytes; directory entries are bound to ContentInfo records with
 * null data. The bytes come either from the constructor or from a parent context, where they are
 * looked up under contextName. The entry map is built lazily: by lookup on its first call, or by
 * load before bind and rebind. Changes stay in the map until flush writes it back as zip bytes and
 * rebinds them in the parent; save does this only when autoFlush is set.
 */
package com.dorbevel.naming.archive;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.AwareSubContext;
import com.dorbevel.naming.ContentInfo;
import com.dorbevel.naming.RelativeContext;
import com.dorbevel.naming.memory.FlatMapContext;
import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.LengthContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class MemoryArchiveContext2 extends FlatMapContext implements LastModifiedContainer, LengthContainer, RelativeContext
{
  /**
   * Raw archive bytes. They are null until fetched, and the private load clears them once it has
   * parsed them into bindings.
   */
  protected byte[] data;
  protected Context parent;
  protected String contextName;
  protected boolean autoFlush;

  /**
   * Timestamp the parent reported when the bytes were last fetched. Zero means none was recorded.
   */
  protected long lastModified;

  public MemoryArchiveContext2(Context parent, String contextName, byte[] data, boolean autoFlush)
    throws IOException, NamingException
  {
    // Needs either the bytes or both a parent and a name to fetch them from. Bytes alone are
    // enough, giving an archive with no parent.
    if (((parent == null) || (contextName == null)) && (data == null))
    {
      throw new NullPointerException("Both data and parent was null");
    }

    this.parent = parent;
    this.contextName = contextName;
    this.autoFlush = autoFlush;
    this.data = data;
  }

  public MemoryArchiveContext2(Context parent, String contextName, boolean autoFlush)
    throws IOException, NamingException
  {
    // Leaves data null, so the first lookup or load fetches it from the parent.
    this.parent = parent;
    this.contextName = contextName;
    this.autoFlush = autoFlush;
  }

  public MemoryArchiveContext2(byte[] data, boolean autoFlush)
    throws NamingException, IOException
  {
    // Builds an archive with no parent: getName is null and flush writes nothing.
    this(null, null, data, autoFlush);
  }

  public Context getParent()
  {
    return this.parent;
  }

  public String getName()
  {
    return this.contextName;
  }

  public synchronized Object lookup(String name)
    throws NamingException
  {
    // Once bindings exist they alone are searched: super.lookup throws NameNotFoundException for a
    // missing entry.
    if (this.bindings != null)
    {
      Object object = super.lookup(name);

      if ((object instanceof Context))
      {
        return object;
      }

      ContentInfo info = (ContentInfo)object;

      if ((info != null) && (info.data == null))
      {
        return new AwareSubContext(this, name);
      }

      if (info != null)
      {
        return info.data;
      }
    }

    if (this.data == null)
    {
      this.data = getData();
    }

    // Starts a fresh map before parsing, so the entries read below are all that later lookups see.
    this.bindings = new HashMap();

    if (this.data != null)
    {
      ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(this.data));

      ZipEntry entry = null;

      Object out = null;
      try
      {
        while ((entry = in.getNextEntry()) != null)
        {
          if (!entry.isDirectory())
          {
            byte[] data = null;

            // When the entry header gives the size, the loop fills the array until it is full or
            // the stream ends. A size of -1, meaning unknown, falls back to reading the whole
            // entry through IOUtils.
            if (entry.getSize() >= 0L)
            {
              data = new byte[(int)entry.getSize()];

              int read = 0;
              int offset = 0;
              while ((offset < data.length) && ((read = in.read(data, offset, data.length - offset)) >= 0))
              {
                offset += read;
              }
            }
            else
            {
              data = IOUtils.getContent(in);
            }

            // The whole archive is still parsed after a match, so every entry is bound, not only
            // the one asked for.
            if (name.equals(entry.getName()))
            {
              out = data;
            }

            if (this.bindings == null)
            {
              this.bindings = new HashMap();
            }

            Object obj = new ContentInfo(data, entry.getTime());
            addBinding(entry.getName(), obj);
          }
          else
          {
            Object obj = new ContentInfo(null, entry.getTime());

            verifyBoundValue(obj);

            // Directory entries end in "/", which is stripped for the binding. For example,
            // "docs/" is bound as "docs".
            this.bindings.put(entry.getName().substring(0, entry.getName().length() - 1), obj);

            // The name asked for matches a directory given either with or without its trailing
            // slash, so both "docs" and "docs/" return the subcontext.
            if ((!entry.getName().equals(name)) && (!entry.getName().equals(new StringBuffer().append(name).append("/").toString())))
            {
              continue;
            }

            out = new AwareSubContext(this, entry.getName().substring(0, entry.getName().length() - 1));
          }
        }

      }
      catch (IOException e)
      {
        // Only the IO error's message survives; the cause is not attached.
        throw new NamingException(new StringBuffer().append("IO error: ").append(e.getMessage()).toString());
      }
      finally
      {
        try
        {
          in.close();
        }
        catch (IOException ignore)
        {
        }
      }

      if (out != null)
      {
        return out;
      }

    }

    // Reached when there are no bytes at all or no entry matched the name.
    throw new NameNotFoundException(name);
  }

  protected void bindInternally(String name, Object object, boolean checkExistence)
    throws NamingException
  {
    if ((object instanceof ContentInfo))
    {
      super.bindInternally(name, (ContentInfo)object, checkExistence);
    }
    else
    {
      // Wraps raw values: a Context becomes a directory record with null data, and any other
      // object is cast to byte[]. Both are stamped with the current time.
      super.bindInternally(name, new ContentInfo((object instanceof Context) ? null : (byte[])object, new Date().getTime()), checkExistence);
    }
  }

  public byte[] getData()
    throws NamingException
  {
    if (this.parent == null)
    {
      return null;
    }

    try
    {
      try
      {
        if ((this.parent instanceof LastModifiedContainer))
        {
          // Records the parent's timestamp before fetching the bytes, for isUpToDate to compare
          // against later. An IOException here leaves the previous value in place.
          this.lastModified = ((LastModifiedContainer)this.parent).getLastModified(this.contextName);
        }
      }
      catch (IOException ignore)
      {
      }

      return (byte[])this.parent.lookup(this.contextName);
    }
    catch (NameNotFoundException ignore)
    {
    }
    // No parent, or no entry under contextName in the parent, both give null.
    return null;
  }

  private void load(byte[] data)
    throws IOException, NamingException
  {
    if (data == null)
    {
      return;
    }

    this.data = null;

    super.load();

    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
    ZipEntry entry = null;
    while ((entry = in.getNextEntry()) != null)
    {
      if (entry.isDirectory())
      {
        // Parsed entries are bound with the existence check off, with the same name mapping lookup
        // uses.
        bindInternally(entry.getName().substring(0, entry.getName().length() - 1), new ContentInfo(null, entry.getTime()), false);
      }
      else
      {
        byte[] out = IOUtils.getContent(in);

        bindInternally(entry.getName(), new ContentInfo(out, entry.getTime()), false);
      }

    }

    in.close();
  }

  public void save()
    throws NamingException
  {
    // Without autoFlush, changes stay in memory until flush is called directly.
    if (this.autoFlush)
    {
      try
      {
        flush();
      }
      catch (IOException e)
      {
        throw new NamingException(new StringBuffer().append("IO Error: ").append(e.getMessage()).toString());
      }
    }
  }

  public void writeTo(OutputStream out)
    throws IOException
  {
    ZipOutputStream zout = new ZipOutputStream(out);

    // Locks the context so the map cannot change while it is serialised. Bindings must already be
    // built.
    synchronized (this)
    {
      // Expects bindings to be built already, by lookup or load.
      Iterator i = this.bindings.entrySet().iterator();
      while (i.hasNext())
      {
        Map.Entry binding = (Map.Entry)i.next();
        String name = (String)binding.getKey();
        ContentInfo info = (ContentInfo)binding.getValue();

        if (info.data != null)
        {
          ZipEntry entry = new ZipEntry(name);
          entry.setTime(info.lastModified);
          zout.putNextEntry(entry);
          zout.write(info.data);
        }
        else
        {
          // Directories are written back as entries with a trailing "/" and no content, the
          // reverse of the stripping done when reading.
          ZipEntry entry = new ZipEntry(new StringBuffer().append(name).append("/").toString());
          entry.setTime(info.lastModified);
          zout.putNextEntry(entry);
        }

        zout.closeEntry();
      }
    }

    // Closing the ZipOutputStream writes the central directory and also closes the given stream.
    zout.close();
  }

  public void flush()
    throws IOException, NamingException
  {
    if (this.parent != null)
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      writeTo(out);

      // Rebinding replaces the parent's copy of the archive with the whole current map.
      this.parent.rebind(this.contextName, out.toByteArray());
    }
  }

  public void bind(String name, Object data)
    throws NamingException
  {
    // Makes sure the existing entries are loaded first, so the new binding is added to them rather
    // than starting an empty map.
    if (this.bindings == null)
    {
      try
      {
        load();
      }
      catch (IOException e)
      {
        throw new NamingException(e.getMessage());
      }

    }

    super.bind(name, new ContentInfo((byte[])data, System.currentTimeMillis()));
  }

  public void rebind(String name, Object data)
    throws NamingException
  {
    if (this.bindings == null)
    {
      try
      {
        load();
      }
      catch (IOException e)
      {
        throw new NamingException(e.getMessage());
      }

    }

    super.rebind(name, new ContentInfo((byte[])data, System.currentTimeMillis()));
  }

  public boolean setLastModified(String name, long lastModified)
    throws IOException
  {
    try
    {
      ContentInfo info = (ContentInfo)super.lookup(name);
      info.lastModified = lastModified;
      // The new time reaches the parent only through save, so only when autoFlush is on. The
      // result is always true unless an exception is thrown.
      save();

      return true;
    }
    catch (NamingException e)
    {
      throw new IOException(new StringBuffer().append("Naming error: ").append(e.getMessage()).toString());
    }
  }

  public long getLastModified(String name)
    throws IOException
  {
    try
    {
      ContentInfo info = (ContentInfo)super.lookup(name);
      return info.lastModified;
    }
    catch (NamingException e)
    {
      throw new IOException(new StringBuffer().append("Naming error: ").append(e.getMessage()).toString());
    }
  }

  public long getLength(String name)
    throws IOException
  {
    try
    {
      ContentInfo info = (ContentInfo)super.lookup(name);
      return info.data.length;
    }
    catch (NamingException e)
    {
      throw new IOException(new StringBuffer().append("Naming error: ").append(e.getMessage()).toString());
    }
  }

  public void load()
    throws NamingException, IOException
  {
    // Without a parent the held bytes are loaded; if there are none, nothing is loaded and the
    // call ends in the error below.
    load(((this.parent == null) && (this.data != null)) ? this.data : getData());

    if ((this.parent == null) && (this.bindings == null))
      throw new InternalError("MemoryArchiveContext was unloaded without a parent");
  }

  /**
   * Only archives with a parent are dropped, because one without a parent would have nothing to
   * reload from. Clearing data, bindings and lastModified makes the next access fetch and parse
   * again.
   */
  public void unload()
  {
    if (this.parent != null)
    {
      super.unload();
      this.lastModified = 0L;
      this.bindings = null;
      this.data = null;
    }
  }

  public String getNameInNamespace()
  {
    return toString();
  }

  public String toString()
  {
    try
    {
      // Joins the parent's full name and the archive name, for example "apps" and "lib.zip" give
      // "apps/lib.zip".
      return this.parent == null ? "<unknown>" : new StringBuffer().append(this.parent.getNameInNamespace()).append("/").append(this.contextName).toString();
    }
    catch (NamingException ignore)
    {
    }
    return "<unknown>";
  }

  /**
   * Resolves a sibling entry in the parent. A byte array found there becomes a new archive sharing
   * this parent and autoFlush setting. Asking for this archive's own name fails.
   */
  public Context getRelative(String name)
    throws NamingException
  {
    if ((this.contextName != null) && (name.equals(this.contextName)))
    {
      throw new NamingException("Relative was myself");
    }
    if (this.parent == null)
    {
      throw new NameNotFoundException(name);
    }

    Object object = this.parent.lookup(name);

    if ((object instanceof Context))
    {
      return (Context)object;
    }
    if ((object instanceof byte[]))
    {
      try
      {
        return new MemoryArchiveContext2(this.parent, name, (byte[])object, this.autoFlush);
      }
      catch (IOException ex)
      {
      }
    }
    throw new NameNotFoundException(name);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof MemoryArchiveContext2))
    {
      return false;
    }

    MemoryArchiveContext2 a = (MemoryArchiveContext2)obj;

    // Each field is compared only when both sides have it, so an archive with a null field matches
    // any value of that field.
    if ((this.parent != null) && (a.parent != null) && (!this.parent.equals(a.parent)))
    {
      return false;
    }
    if ((this.contextName != null) && (a.contextName != null) && (!this.contextName.equals(a.contextName)))
    {
      return false;
    }
    if ((this.data != null) && (a.data != null) && (!ArrayUtils.compare(this.data, 0, this.data.length, a.data, 0, a.data.length)))
    {
      return false;
    }
    return true;
  }

  public int hashCode()
  {
    // A field that is null on either side matches anything in equals, so no field can
    // contribute and all archives share one hash code.
    return 0;
  }

  public void setAutoFlush(boolean flush)
  {
    this.autoFlush = flush;
  }

  public boolean getAutoFlush()
  {
    return this.autoFlush;
  }

  public boolean isUpToDate()
  {
    // Zero means no timestamp was recorded, so there is nothing to compare and the archive counts
    // as current.
    if (this.lastModified == 0L)
    {
      return true; }
    if ((this.parent instanceof LastModifiedContainer))
    {
      try
      {
        // Current only while the parent still reports the timestamp taken at fetch time. A failure
        // to read it counts as stale, and a parent without timestamps always counts as current.
        return ((LastModifiedContainer)this.parent).getLastModified(this.contextName) == this.lastModified; } catch (IOException ignore) {
        return false;
      }

    }
    return true;
  }

  protected void verifyBoundValue(Object object)
  {
    // Every binding in the map must be a ContentInfo, since lookup, writeTo and the timestamp
    // methods cast to it.
    if (!(object instanceof ContentInfo))
      throw new InternalError("Wasnt contentinfo");
  }
}
