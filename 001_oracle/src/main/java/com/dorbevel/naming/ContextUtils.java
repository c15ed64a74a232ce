package com.dorbevel.naming;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.NameFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Helpers over the file contexts: directories (FileContext), archive files (ArchiveContext) and
 * archives held in memory (MemoryArchiveContext).
 */
public class ContextUtils
{
  private ContextUtils()
  {
  }

  /**
   * True for a name ending with one of the archive extensions (.jar, .war, .ear, .rar, .zip, .sar).
   */
  public static boolean isArchiveName(String name)
  {
    String lower = name.toLowerCase();

    return lower.endsWith(".jar") || lower.endsWith(".war") || lower.endsWith(".ear") || lower.endsWith(".rar") || lower.endsWith(".zip") || lower.endsWith(".sar");
  }

  /**
   * A context for a URL: a directory gives a file context, an archive file an archive context, an
   * archive elsewhere than in a file is read into memory. A missing file whose name is an archive
   * name gives an archive context that creates the file when flushed, any other missing one a
   * directory context. forceMap reads an archive file into memory at once, as for an archive that
   * is changed.
   */
  public static Context getContext(URL url, boolean forceMap)
    throws IOException
  {
    if (url == null)
    {
      return null;
    }

    if ("file".equals(url.getProtocol()))
    {
      File file = toFile(url);

      if (file.isDirectory())
      {
        return new ContentFileContext(file, null);
      }
      if (file.isFile() || isArchiveName(file.getName()))
      {
        return new ContentArchiveContext(file, forceMap);
      }
      return new ContentFileContext(file, null);
    }

    InputStream in = url.openStream();
    try
    {
      byte[] bytes = in.readAllBytes();
      return new MemoryArchiveContext(bytes, false);
    } finally
    {
      in.close();
    }
  }

  private static File toFile(URL url)
  {
    try
    {
      String path = url.toURI().getPath();
      if (path != null)
      {
        return new File(path);
      }
    } catch (URISyntaxException e)
    {
      // the path is not escaped, it is used as it is
    }
    return new File(url.getFile());
  }

  private static String trimPath(String path)
  {
    while (path.startsWith("./"))
    {
      path = path.substring(2);
    }
    while (path.startsWith("/"))
    {
      path = path.substring(1);
    }
    while (path.endsWith("/"))
    {
      path = path.substring(0, path.length() - 1);
    }
    return path;
  }

  /**
   * The context for a path within a context: a sub context, or an archive stored there, opened as
   * an archive context. autoFlush makes changes of an archive in memory be written to the parent
   * at once.
   *
   * @throws NameNotFoundException when there is nothing at the path
   */
  public static Context getContext(Context parent, String path, boolean autoFlush)
    throws NamingException, IOException
  {
    path = trimPath(path);
    if (path.length() == 0)
    {
      return parent;
    }

    if (parent instanceof FileContext)
    {
      File file = ((FileContext)parent).getFile(path);

      if (file.isFile())
      {
        return new ContentArchiveContext(file, false);
      }
    }

    Object object = parent.lookup(path);

    if (object instanceof Context)
    {
      return (Context)object;
    }
    if (object instanceof byte[])
    {
      byte[] bytes = (byte[])object;
      return new MemoryArchiveContext(parent, path, bytes, 0, bytes.length, autoFlush);
    }
    if (object instanceof ByteString)
    {
      ByteString bytes = (ByteString)object;
      return new MemoryArchiveContext(parent, path, bytes.data, bytes.offset, bytes.length, autoFlush);
    }
    if (object instanceof File)
    {
      return new ContentArchiveContext((File)object, false);
    }
    throw new NamingException(path + " in " + parent + " is neither a directory nor an archive");
  }

  /**
   * The file a context is kept in: the directory of a file context, the archive file of an archive
   * context, the file of an archive held in memory as found through its parent. A context inside
   * an archive gives the archive file. With flush, changes held in memory are written first, so
   * the file is current. Null when the context is not kept in a file.
   */
  public static File getFile(Context context, boolean flush)
  {
    if (context instanceof FileContext)
    {
      return ((FileContext)context).getFile();
    }

    if (flush)
    {
      try
      {
        flush(context);
      } catch (IOException e)
      {
        // the file is returned as it is
      }
    }

    if (context instanceof ArchiveContext)
    {
      return ((ArchiveContext)context).getFile();
    }
    if (context instanceof MemoryArchiveContext)
    {
      MemoryArchiveContext archive = (MemoryArchiveContext)context;

      if (archive.getParent() == null || archive.getName() == null)
      {
        return null;
      }
      return getFile(archive.getParent(), archive.getName(), false);
    }
    if (context instanceof SubContext)
    {
      SubContext sub = (SubContext)context;
      return getFile(sub.getContext(), sub.getName(), false);
    }
    return null;
  }

  /**
   * The file of a name within a context; it need not exist. Within an archive it is the archive
   * file. Null when the context is not kept in a file.
   */
  public static File getFile(Context context, String name, boolean flush)
  {
    name = trimPath(name);

    if (context instanceof FileContext)
    {
      return ((FileContext)context).getFile(name);
    }
    if (context instanceof SubContext)
    {
      SubContext sub = (SubContext)context;

      if (flush)
      {
        getFile(sub.getContext(), true);
      }
      return getFile(sub.getContext(), sub.getName().length() == 0 ? name : sub.getName() + "/" + name, false);
    }
    return getFile(context, flush);
  }

  /**
   * The URL of the file of a context, see getFile; null when it is not kept in a file.
   */
  public static URL getURL(Context context, boolean flush)
    throws IOException
  {
    File file = getFile(context, flush);

    return file == null ? null : file.toURI().toURL();
  }

  /**
   * Writes changes held in memory to where the context is kept: an archive in memory to its
   * parent, then the parent itself, up to the file.
   */
  public static void flush(Context context)
    throws IOException
  {
    try
    {
      if (context instanceof MemoryArchiveContext)
      {
        MemoryArchiveContext archive = (MemoryArchiveContext)context;

        archive.flush();
        if (archive.getParent() != null)
        {
          flush(archive.getParent());
        }
      } else if (context instanceof ArchiveContext)
      {
        ((ArchiveContext)context).flush();
      } else if (context instanceof SubContext)
      {
        flush(((SubContext)context).getContext());
      }
    } catch (NamingException e)
    {
      IOException io = new IOException("Error writing " + context + ": " + e.getMessage());
      io.initCause(e);
      throw io;
    }
  }

  /**
   * Copies every entry of one context into another, recursively.
   */
  public static void copy(Context from, Context to)
    throws NamingException
  {
    copy(from, to, null, true);
  }

  /**
   * Copies the entries of one context that the filter accepts (by their path from the top) into
   * another, recursively. With merge, sub contexts that exist in the target are copied into;
   * otherwise a name that exists in the target is removed first.
   */
  public static void copy(Context from, Context to, NameFilter filter, boolean merge)
    throws NamingException
  {
    copy(from, to, filter, merge, "");
  }

  private static void copy(Context from, Context to, NameFilter filter, boolean merge, String path)
    throws NamingException
  {
    NamingEnumeration e = from.listBindings("");

    while (e.hasMore())
    {
      Binding binding = (Binding)e.next();
      String  name = binding.getName();
      Object  value = binding.getObject();
      String  fullName = path.length() == 0 ? name : path + "/" + name;

      if (value instanceof Context)
      {
        Context target = null;

        if (merge)
        {
          try
          {
            Object existing = to.lookup(name);
            if (existing instanceof Context)
            {
              target = (Context)existing;
            }
          } catch (NameNotFoundException ignore)
          {
          }
        } else
        {
          remove(to, name);
        }
        if (target == null)
        {
          target = to.createSubcontext(name);
        }
        copy((Context)value, target, filter, merge, fullName);
      } else if (filter == null || filter.accept(fullName))
      {
        if (!merge)
        {
          remove(to, name);
        }
        to.rebind(name, value);
      }
    }
  }

  private static void remove(Context context, String name)
    throws NamingException
  {
    try
    {
      context.lookup(name);
    } catch (NameNotFoundException e)
    {
      return;
    }
    context.unbind(name);
  }

  /**
   * True when the name is bound in the context.
   */
  public static boolean isInContext(Context context, String name)
  {
    try
    {
      return context != null && context.lookup(name) != null;
    } catch (NamingException e)
    {
      return false;
    }
  }

  /**
   * The last modified time of a name in a context, or 0 when it is unknown.
   */
  public static long getFileLastModified(Context context, String name)
  {
    try
    {
      if (context instanceof LastModifiedContainer)
      {
        return ((LastModifiedContainer)context).getLastModified(name);
      }

      File file = getFile(context, name, false);
      return file == null ? 0 : file.lastModified();
    } catch (IOException e)
    {
      return 0;
    }
  }

  /**
   * Releases the open archive files held on a file, so it can be replaced or deleted.
   */
  public static void purgeCache(File file)
  {
    if (file != null)
    {
      ArchiveContext.close(file);
    }
  }

  /**
   * Binds every entry of the map in the context, sub contexts being created as needed. Without
   * rebind a name that is bound already fails.
   */
  public static void bind(Context context, Map bindings, boolean rebind)
    throws NamingException
  {
    for (Iterator i = bindings.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry)i.next();
      String    name = String.valueOf(entry.getKey());

      createParents(context, name);
      if (rebind)
      {
        context.rebind(name, entry.getValue());
      } else
      {
        context.bind(name, entry.getValue());
      }
    }
  }

  private static void createParents(Context context, String name)
    throws NamingException
  {
    int slash = name.lastIndexOf('/');

    if (slash <= 0)
    {
      return;
    }

    String parent = name.substring(0, slash);

    try
    {
      context.lookup(parent);
    } catch (NameNotFoundException e)
    {
      createParents(context, parent);
      context.createSubcontext(parent);
    }
  }

  /**
   * Unbinds every name of the collection; names that are not bound or can not be unbound are
   * skipped.
   */
  public static void unbind(Context context, Collection names)
  {
    for (Iterator i = names.iterator(); i.hasNext();)
    {
      String name = String.valueOf(i.next());

      try
      {
        context.unbind(name);
      } catch (NamingException ignore)
      {
      }
    }
  }

  /**
   * The content of a file in a context, or null when there is none. With emptyIsMissing an empty
   * file counts as none.
   *
   * @throws InstantiationException when the name is not a file or can not be read
   */
  public static ByteString readFromContextWithEmptyFile(Context context, String name, boolean emptyIsMissing)
    throws InstantiationException
  {
    Object object;

    try
    {
      object = context.lookup(name);
    } catch (NameNotFoundException e)
    {
      return null;
    } catch (NamingException e)
    {
      throw new InstantiationException("Error reading " + name + " in " + context + ": " + e.getMessage());
    }

    ByteString content;

    if (object instanceof byte[])
    {
      content = new ByteString((byte[])object);
    } else if (object instanceof ByteString)
    {
      content = (ByteString)object;
    } else if (object instanceof File)
    {
      try
      {
        content = new ByteString(java.nio.file.Files.readAllBytes(((File)object).toPath()));
      } catch (IOException e)
      {
        throw new InstantiationException("Error reading " + object + ": " + e.getMessage());
      }
    } else
    {
      throw new InstantiationException(name + " in " + context + " is not a file");
    }

    if (emptyIsMissing && content.length == 0)
    {
      return null;
    }
    return content;
  }
}
