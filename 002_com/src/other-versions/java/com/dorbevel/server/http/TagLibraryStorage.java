/*
 * Caches tag-library archives for an application. The key is the given URL or, without one, the
 * relative URI minus its leading slash, and a second index keys each archive by its reliable URN.
 * getTagLibContext serves a cached archive unless it reports an update; it then flushes the entry
 * and builds a new one. A new archive comes from a .tld file, a URL, bytes in the parent context,
 * or a packaged archive whose META-INF/taglib.tld is read through a new class loader. All public
 * methods synchronize on the storage, so lookups, flushes and update checks never interleave.
 */
package com.dorbevel.server.http;

import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.CompilingClassLoader;
import com.dorbevel.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.j2ee.util.CompilingClassLoaderAction;
import oracle.j2ee.util.ContextClassLoaderAction;

public class TagLibraryStorage
{
  protected ClassLoader loader;
  /**
   * Maps a relative URI, without its leading slash, to a prebuilt Context. It is consulted before
   * a context is resolved from the URL or the parent context.
   */
  protected Map libraries;
  protected Map tagLibraries = new HashMap();
  
  protected Map tagLibrariesByURN = new HashMap();
  protected Application application;
  
  public TagLibraryStorage(ClassLoader loader, Map libraries, Application application) {
    this.loader = loader;
    this.libraries = libraries;
    this.application = application;
  }
  
  public synchronized boolean isUpdated() {
    Iterator iterator = tagLibraries.values().iterator();
    
    while (iterator.hasNext()) {
      if (((TagLibraryArchive)iterator.next()).isUpdated()) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * IO, naming and argument failures reach the caller as InstantiationException, with a message
   * naming the library.
   */
  public synchronized TagLibraryArchive getTagLibContext(String relativeURI, Context parentContext, String url, Object compilationContext)
    throws InstantiationException
  {
    try
    {
      // A miss by the cache key is retried against the URN index with the same key.
      String key = url != null ? url : (((relativeURI != null) && (relativeURI.startsWith("/"))) ? relativeURI.substring(1) : relativeURI);
      // Example: relativeURI "/WEB-INF/tlds/a.tld" with no url gives key "WEB-INF/tlds/a.tld".
      TagLibraryArchive archive = (TagLibraryArchive)tagLibraries.get(key);
      
      if (archive == null) {
        archive = (TagLibraryArchive)tagLibrariesByURN.get(key);
      }
      
      if ((archive != null) && (archive.isUpdated()))
      {



        // The changed archive is dropped from both indexes, so a fresh one is built and stored
        // below.
        flush(key);
        archive = null;
      }
      
      if (archive != null) {
        return archive;
      }
      
      Context context = null;
      

      if ((relativeURI != null) && (libraries != null)) {
        if (relativeURI.startsWith("/"))
        {
          context = (Context)libraries.get(relativeURI.substring(1));
        }
      }
      
      String eitherURI = relativeURI == null ? url : relativeURI;
      

      // Stripping only when no url is given makes the storage key at the end equal the lookup key
      // computed above.
      if ((relativeURI != null) && (relativeURI.startsWith("/")) && (url == null)) {
        relativeURI = relativeURI.substring(1);
      }
      
      if (eitherURI.endsWith(".tld"))
      {
        // Only a file: URL gets a real timestamp, so only then can isUpdated detect edits; other
        // URLs pass 0 and are never reported as updated.
        if ((url != null) && (url.startsWith("file:/"))) {
          File file = new File(new URL(url).getFile());
          
          archive = TagLibraryArchive.getArchive(file.lastModified(), file, loader, null, null, url, new FileInputStream(file), loader);

        }
        else if (url != null) {
          archive = TagLibraryArchive.getArchive(0L, null, loader, null, null, url, new URL(url).openStream(), loader);

        }
        else
        {
          try
          {
            archive = TagLibraryArchive.getArchive(0L, null, loader, null, null, new StringBuffer().append("webApp://").append(relativeURI).toString(), new ByteArrayInputStream((byte[])parentContext.lookup(relativeURI)), loader);
          }
          catch (ClassCastException e) {
            throw new InstantiationException(new StringBuffer().append(relativeURI).append(" was a directory, not a file as expected").toString());
          }
        }
        


      }
      else
      {
        // A context from the libraries map wins; otherwise one is resolved from the URL or from
        // the parent context.
        if (context == null) {
          if (url != null) {
            context = ContextUtils.getContext(new URL(url), false);

          }
          else
          {
            context = ContextUtils.getContext(parentContext, relativeURI, false);
          }
        }
        

        try
        {
          if ((context == null) && (url != null)) {
            context = ContextUtils.getContext(new URL(url), false);

          }
          else if (context == null)
          {
            context = ContextUtils.getContext(parentContext, relativeURI, false);
          }
          
          // Either file may be null for contexts without a local file, and existence is checked
          // only when a file is returned.
          File rootFile = ContextUtils.getFile(context, false);
          File file = ContextUtils.getFile(context, "META-INF/taglib.tld", false);
          



          if ((rootFile != null) && (!rootFile.exists())) {
            throw new InstantiationException(new StringBuffer().append("Unable to find taglib archive at file at ").append(rootFile.getPath()).toString());
          }
          



          if ((file != null) && (!file.exists())) {
            throw new InstantiationException(new StringBuffer().append("Unable find META-INF/taglib.tld (").append(file.getPath()).append(") descriptor file for taglib archive at file at ").append(rootFile.getPath()).toString());
          }
          



          try
          {
            byte[] data;
            

            try
            {
              data = (byte[])context.lookup("META-INF/taglib.tld");
            }
            catch (ClassCastException e) {
              throw new InstantiationException("META-INF/taglib.tld was a directory, not a file");
            }
            
            Context[] contexts = new Context[1];
            contexts[0] = context;
            
            // The protection domain comes from the url, else from the parent context's URL, else
            // from the application's configuration URL.
            URL protectionURL;
            if (url != null) {
              protectionURL = new URL(url);
            } else {
              if (parentContext != null) {
                protectionURL = ContextUtils.getURL(parentContext, false);
              } else
                protectionURL = null;
              if (protectionURL == null) {
                protectionURL = application.getConfig().getURL();
              }
            }
            
            ClassLoader subLoader;
            // Without a compilation context, a plain context class loader over this archive is
            // made. Otherwise a compiling loader is built, and the compilation context must be an
            // HttpApplication. Restricted packages are passed only on a secure server, and the
            // archive's root path is added to the loader's class path.
            if (compilationContext == null) {
              subLoader = (ContextClassLoader)AccessController.doPrivileged(new ContextClassLoaderAction(loader, contexts, null, application.getProtectionDomain(protectionURL)));

            }
            else
            {
              subLoader = (ContextClassLoader)AccessController.doPrivileged(new CompilingClassLoaderAction(loader, contexts, contexts, null, application.getProtectionDomain(protectionURL), application.getServer().isSecure() ? ApplicationServer.RESTRICTED_ORION_PACKAGES : null, ((HttpApplication)compilationContext).getApplication().getServer().getCompiler(), compilationContext));
              

              if (rootFile != null) {
                ((CompilingClassLoader)subLoader).setExtraClasspath(rootFile.getPath());
              }
            }
            

            // The timestamp is the root file's, or 0 when there is no local root, which turns off
            // update detection for this archive.
            archive = TagLibraryArchive.getArchive(rootFile == null ? 0L : rootFile.lastModified(), file, loader, rootFile, null, url != null ? url : new StringBuffer().append("webApp://").append(relativeURI).toString(), new ByteArrayInputStream(data), subLoader);
          }
          catch (NamingException e)
          {
            throw new InstantiationException(new StringBuffer().append("Error loading taglib at ").append(url).append(": ").append(e.getMessage()).toString());
          }
          


          // If another archive with the same URN is cached and unchanged, it is reused and the one
          // just built is discarded, so each URN maps to one archive.
          if (tagLibrariesByURN.get(archive.getReliableURN()) != null) {
            TagLibraryArchive newArchive = (TagLibraryArchive)tagLibrariesByURN.get(archive.getReliableURN());
            

            if (!newArchive.isUpdated())
              archive = newArchive;
          }
        }
        catch (IllegalArgumentException e) {
          throw new InstantiationException(e.getMessage());
        }
      }
      
      // Stored under the same key computed at the start, so the next call with the same url or URI
      // finds it.
      tagLibraries.put(url == null ? relativeURI : url, archive);
      
      if (archive.getReliableURN() != null) {
        tagLibrariesByURN.put(archive.getReliableURN(), archive);
      }
      
      return archive;

    }
    catch (IOException e)
    {

      // Stack traces are printed only when the tag.library.loading.debug system property is true.
      if (SystemUtils.getSystemBoolean("tag.library.loading.debug", false)) {
        e.printStackTrace();
      }
      throw new InstantiationException(new StringBuffer().append("IO error while loading tag-library '").append(relativeURI).append("': ").append(e.getMessage()).toString());
    }
    catch (NameNotFoundException e) {
      throw new InstantiationException(new StringBuffer().append("Could not find tag-library at ").append(relativeURI).toString());
    }
    catch (NamingException e) {
      throw new InstantiationException(new StringBuffer().append("IO error: ").append(e.getMessage()).toString());
    }
  }
  
  /**
   * Removes the entry under its storage key and, if the entry has a URN, the matching URN index
   * entry. A key not in tagLibraries removes nothing.
   */
  public synchronized void flush(String url)
  {
    TagLibraryArchive context = (TagLibraryArchive)tagLibraries.remove(url);
    
    if ((context != null) && (context.getReliableURN() != null)) {
      tagLibrariesByURN.remove(context.getReliableURN());
    }
  }
  
  /**
   * Clears each archive's class loader cache but keeps the archives themselves cached.
   */
  public synchronized void flushCache()
  {
    Iterator iterator = tagLibraries.values().iterator();
    
    while (iterator.hasNext()) {
      ((TagLibraryArchive)iterator.next()).flushCache();
    }
  }
}
