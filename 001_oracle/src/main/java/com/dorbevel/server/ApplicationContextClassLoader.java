/*
 * Supplies a class loader that forwards class and resource requests to whichever loader suits the
 * calling thread at the moment of the call, falling back to the superclass when there is none.
 * Each thread gets its own instance from a replaceable ThreadLocal. On every request
 * getDelegatedLoader chooses the target in this order: the thread's module loader, the loader of
 * the application serving the current HTTP request, the system application's loader or the library
 * loader, or the system loader before any system application exists.
 */
package com.dorbevel.server;

import com.dorbevel.util.DelegatingClassLoader;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.logging.Logger;

import oracle.classloader.ClassLoaderQuery;
import oracle.j2ee.util.TraceLogger;

public class ApplicationContextClassLoader
  extends ClassLoader
  implements DelegatingClassLoader
{
  private static Logger m_logger = TraceLogger.getLogger(ApplicationContextClassLoader.class);

  private static ThreadLocal threadLocalApplicationContextClassLoader;
  static
  {
    resetThreadLocalApplicationContextClassLoader();
  }
    
  /**
   * Installs a fresh ThreadLocal, so each thread lazily gets a new instance on its next get, and
   * instances handed out earlier are no longer returned.
   */
  public static void resetThreadLocalApplicationContextClassLoader()
  {
    threadLocalApplicationContextClassLoader = new ThreadLocal() { protected synchronized Object initialValue() { return new ApplicationContextClassLoader(); } };
  }
  public static ApplicationContextClassLoader
    getThreadLocalApplicationContextClassLoader()
  {
    return (ApplicationContextClassLoader)
      threadLocalApplicationContextClassLoader.get();
  }

  /**
   * Classes are loaded and initialized through this thread's delegate; when the delegate is null,
   * Class.forName uses the bootstrap loader.
   */
  public Class loadClass( String className) throws ClassNotFoundException
  {
    // Get the class from the delegate.
    Class result = Class.forName( className,  true, getDelegatedLoader() );
    if (result != null)
      return result;

    return super.loadClass( className);
  }

  public URL getResource( String path)
  {
    // A leading slash is dropped because class loader resource names are relative; for example,
    // /a/b.txt becomes a/b.txt.
    if (path.startsWith("/"))
    {
      path = path.substring(1);
    }

    ClassLoader loader = getDelegatedLoader();
    URL url = loader == null ? null : loader.
                getResource( path );
    if (url != null) return url;

    return super.getResource( path);
  }

  public Enumeration findResources(String path) throws IOException
  {
    if (path.startsWith("/"))
    {
      path = path.substring(1);
    }

    ClassLoader loader = getDelegatedLoader();
    // When a delegate exists, its getResources result is returned unchanged; otherwise the
    // superclass lookup is used.
    return loader == null ? super.findResources(path) : loader.getResources(path);
  }

  /**
   * Recomputed on every call, so the result follows the thread's current context rather than the
   * context at the time the instance was created.
   */
  public ClassLoader getDelegatedLoader()
  {
    // Using ThreadState should provide most access to the appropriate
    // classloader. However, in some cases the ContextContainer may not be
    // set.

    ThreadState state = ThreadState.getCurrentState();
    ContextContainer container = state.getContextContainer();

    // If the ContextContainer has a module ClassLoader set up, use that.

    if (container != null && container.getClassLoader() != null)
    {
      return container.getClassLoader();
    }
    else
    {
      // Falls back to the application of the HTTP request that this thread is handling.
      if ( state.applicationThread != null
        && state.applicationThread.httpHandler != null
        && state.applicationThread.httpHandler.request.getApplication() != null )
      {
        return state.applicationThread.httpHandler.request.getApplication().getClassLoader();
      }
      else
      {
        ApplicationServer server = ApplicationServer.getInstance();

        if (server == null)
        {
          // No server instance: log and hand back no loader.
          m_logger.warning("WARNING: Unable to get delegatedLoader as Application Server instance is null.");
          // Returns null here, which the callers above treat as having no delegate.
          return null;
        }

        if (server.getSystemApplication()==null)
        {
          // Before a system application exists, the queried system loader is used, or the JVM
          // system loader if that query returns null.
          ClassLoader result = ClassLoaderQuery.getSystemLoader();

          if (result == null)
            result = ClassLoader.getSystemClassLoader();

          return result;
        }

        ClassLoader result = server.getSystemApplication().getClassLoader();

        if (result == null)
        {
          // The library loader is used when the system application has no loader.
          result = server.getLibraryClassLoader();
        }

        return result;
      }
    }
  }

  public String toString()
  {
    return "[ThreadContextLoader, current context: " +
      getDelegatedLoader() + "]";
  }
}
