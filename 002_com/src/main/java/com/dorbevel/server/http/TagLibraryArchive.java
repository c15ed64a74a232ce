/*
 * Holds one tag-library descriptor together with the class loader, files and timestamp used to
 * build it, so storage can reuse it until its file changes. Instances come only from getArchive.
 * getArchive builds them under a global lock, with the supplied stream placed in currentIn and the
 * thread's context class loader set to the archive's loader. It then restores the previous loader.
 */
package com.dorbevel.server.http;

import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;

import javax.naming.Context;

import oracle.j2ee.util.SetContextClassLoaderAction;

public class TagLibraryArchive extends TagLibraryInfoImplBase
{
  private final static Object lock = new Object();
  /**
   * Holds the descriptor stream of the latest getArchive call; it is assigned under the lock and
   * not cleared afterwards.
   */
  public static InputStream currentIn;
  
  private ClassLoader parent;
  
  private ClassLoader loader;
  
  private File file;
  
  private File rootFile;
  
  private long lastModified;
  
  public Context context;
  

  private TagLibraryArchive(String prefix, String uri)
  {
    super(prefix, uri);
  }
  
  protected String getAndSet(String prefix, URL uri)
  {
    return prefix;
  }
  
  /**
   * A lastModified below 1, as passed for remote or in-memory descriptors, means never updated.
   * Otherwise the descriptor file's time is compared, or the root file's when there is no
   * descriptor file.
   */
  public boolean isUpdated() {
    if (lastModified < 1L) {
      return false;
    }
    
    if (file != null) {
      return lastModified != file.lastModified();
    }
    
    return lastModified != rootFile.lastModified();
  }
  
  public File getFile()
  {
    return file;
  }
  
  /**
   * Resolved from context on the first call and cached; returns null while no context is set.
   */
  public File getRootFile() {
    if (rootFile == null) {
      if (context == null) {
        return null;
      }
      
      rootFile = ContextUtils.getFile(context, true);
    }
    
    return rootFile;
  }
  
  public long getLastModified() {
    return lastModified;
  }
  
  public ClassLoader getClassLoader() {
    return loader;
  }
  

  public static TagLibraryArchive getArchive(long lastModified, File file, ClassLoader parent, File rootFile, String prefix, String url, InputStream in, ClassLoader loader)
    throws IOException, InstantiationException
  {
    ClassLoader old = Thread.currentThread().getContextClassLoader();
    
    synchronized (lock) {
      currentIn = in;
      try {
        AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(), loader));
        
        TagLibraryArchive archive = new TagLibraryArchive(prefix, url);
        
        archive.rootFile = rootFile;
        archive.parent = parent;
        archive.file = file;
        archive.loader = loader;
        archive.lastModified = lastModified;
        
        return archive;

      }
      catch (IllegalArgumentException e)
      {

        throw new InstantiationException(e.getMessage());

      }
      finally
      {

        // Placed in finally, so the caller's context loader comes back even when construction
        // throws.
        AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(), old));

      }
      
    }
    
  }
  
  /**
   * Only a ContextClassLoader has a cache to clear here; other loaders are left untouched.
   */
  public void flushCache()
  {
    if ((loader instanceof ContextClassLoader)) {
      ((ContextClassLoader)loader).flushCache();
    }
  }
}
