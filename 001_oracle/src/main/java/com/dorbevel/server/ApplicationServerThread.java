/*
 * A pool thread that carries per-request state: its ThreadState, the current HTTP handler that
 * supplies request and response, servlet info, and its own output streams. It keeps the context
 * class loader in two modes. While useThreadStateLoader is set, getContextClassLoader answers with
 * the ThreadState's loader, and the real Thread field is parked on the loader of this class.
 * Setting any other loader stores it in the Thread field and turns the flag off. reset clears the
 * request fields and restores the ThreadState mode, so a pooled thread begins its next task clean.
 */
package com.dorbevel.server;

import com.dorbevel.server.http.DorbevelHttpServletRequest;
import com.dorbevel.server.http.DorbevelHttpServletResponse;
import com.dorbevel.server.http.HttpRequestHandler;
import com.dorbevel.server.http.ServletInstanceInfo;
import com.dorbevel.util.ThreadPool;
import com.dorbevel.util.ThreadPoolThread;

import java.io.PrintStream;

public final class ApplicationServerThread
  extends ThreadPoolThread
{
  public PrintStream out;
  public PrintStream err;
  public final ThreadState state = new ThreadState( this, this );
  public ServletInstanceInfo servletInfo;
  public HttpRequestHandler httpHandler;
  public HttpRequestHandler httpHandlerCache;
  /**
   * The loader of this class, found by loading it by name through loadClass; the Class is cached
   * in mainLoaderClass.
   */
  private static final ClassLoader MAIN_LOADER = (ApplicationServerThread.mainLoaderClass == null 
                                            ? (mainLoaderClass = loadClass("com.dorbevel.server.ApplicationServerThread"))
                                            : ApplicationServerThread.mainLoaderClass).getClassLoader();

  private boolean useThreadStateLoader = true;

  /**
   * The number the creator of the thread gave it; the RMI layer names its call handler threads
   * after it. 0 until setInternalId.
   */
  private int internalId;

  public int getInternalId()
  {
    return internalId;
  }

  public void setInternalId(int internalId)
  {
    this.internalId = internalId;
  }

  /**
   * Computed after the superclass constructor, from the loader the thread inherited. It lets the
   * setters skip a Thread.setContextClassLoader call when the field already holds MAIN_LOADER.
   */
  private boolean isCCLMainLoader = (super.getContextClassLoader() == MAIN_LOADER);


  public ApplicationServerThread( ThreadPool tp, Runnable r, String name, long stackSize )
  {
    super( tp, r, name, false, stackSize );
  }

  public ApplicationServerThread( ThreadPool tp, Runnable r, String name, boolean isDaemon, long stackSize )
  {
    super( tp, r, name, isDaemon, stackSize );
  }

  public ApplicationServerThread( ThreadPool pool,
                                  Runnable runnable,
                                  String name,
                                  ThreadGroup group )
  {
    // A null runnable or group goes through Application.getInternalError with a message before the
    // superclass sees it; the stack size passed is 0.
    super( pool,
           (runnable == null) ? (Runnable)Application.getInternalError("runnable was null") : runnable,
           name,
           (group == null) ? (ThreadGroup)Application.getInternalError("group was null") : group,
           0 );
  }

  public void reset()
  {
    httpHandler = null;
    httpHandlerCache = null;
    servletInfo = null;
    resetUseThreadStateLoader();
  }

  public DorbevelHttpServletRequest getRequest()
  {
    if( httpHandler != null )
    {
      return httpHandler.request;
    }
    else
    {
      return null;
    }
  }

  public DorbevelHttpServletResponse getResponse()
  {
    if( httpHandler != null )
    {
      return httpHandler.response;
    }
    else
    {
      return null;
    }
  }

  public void setContextClassLoader(ClassLoader ccl)
  {
    // Passing the ThreadState's loader switches back to the indirect mode instead of storing that
    // loader. The Thread field is reset to MAIN_LOADER only if it does not already hold it.
    if (ccl == state.getClassLoader())
    {
      useThreadStateLoader = true;
      if (!isCCLMainLoader)
      {
        super.setContextClassLoader(MAIN_LOADER);
        isCCLMainLoader = true;
      }
    }
    else
    {
      // Any other loader, null included, is stored directly. The flag records whether it is
      // MAIN_LOADER, so a later switch back knows whether a reset is needed.
      super.setContextClassLoader(ccl);
      useThreadStateLoader = false;
      isCCLMainLoader = (ccl == MAIN_LOADER);
    }
  }

  public ClassLoader getContextClassLoader()
  {
    ClassLoader cl = super.getContextClassLoader();
    if (useThreadStateLoader)
      cl = state.getClassLoader();
    return cl;
  }

  boolean useThreadStateLoader()
  {
    return useThreadStateLoader;
  }

  public void resetUseThreadStateLoader()
  {
    useThreadStateLoader = true;
    if (!isCCLMainLoader)
    {
      super.setContextClassLoader(MAIN_LOADER);
      isCCLMainLoader = true;
    }
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an Error with the ClassNotFoundException as its cause, so the
      // MAIN_LOADER initializer fails with it.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Still null when MAIN_LOADER is initialized, and filled by that initializer.
   */
  static Class mainLoaderClass;
}
