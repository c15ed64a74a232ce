package com.dorbevel.server.http;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/** Creates JSP support objects
 */
public class DorbevelJSPFactory extends JspFactory
{
  /**
   * Static pool of released page contexts, shared by every factory and guarded by lock. It doubles
   * when full and never shrinks.
   */
  private static DorbevelPageContext[]contexts = new DorbevelPageContext[10];

  private static int                  freeContexts;

  private static Object               lock = new Object();

  private JspEngineInfo               info;

  /** Obtains a page context
   */
  public javax.servlet.jsp.PageContext getPageContext(Servlet servlet,ServletRequest request,ServletResponse response,String error,boolean needSession,int bufferSize,boolean autoFlush)
  {
    return getCachedPageContext(servlet,request,response,error,needSession,bufferSize,autoFlush);
  }

  /**
   * Reuses a pooled context when one is free; initialize runs outside the lock. On IOException the
   * context is released and pooled when there is room (unless it has no writer yet), and the error
   * is rethrown unchecked.
   */
  public static javax.servlet.jsp.PageContext getCachedPageContext(Servlet servlet,ServletRequest request,ServletResponse response,String error,boolean needSession,int bufferSize,boolean autoFlush)
  {
    DorbevelPageContext reply;

    // Try to obtain a context from the cache
    synchronized (lock)
    {
      if(freeContexts > 0)
        reply = contexts[--freeContexts];
      else
        reply = null;
    }

    // Otherwise create one
    if(reply == null)
      reply = new DorbevelPageContext();

    try
    {
      reply.initialize(servlet,request,response,error,needSession,bufferSize,autoFlush);

      return reply;
    }
    catch(IOException i)
    {
      // A context whose writer could not be made has nothing to release and is not pooled.
      if(reply.getOut() != null)
      {
        reply.release();

        synchronized (lock)
        {
          if(freeContexts < contexts.length)
            contexts[freeContexts++] = reply;
        }
      }

      throw new RuntimeException(i);
    }
  }

  /** Returns information about the engine
   */
  public JspEngineInfo getEngineInfo()
  {
    if(info == null)
      info = new DorbevelJSPEngineInfo();

    return info;
  }

  /** Releases a page context
   */
  public void releasePageContext(PageContext context)
  {
    releaseCachedPageContext(context);
  }

  /**
   * Contexts that are not DorbevelPageContext are ignored. release() runs before the context
   * enters the pool.
   */
  public void releaseCachedPageContext(PageContext context)
  {
    try
    {
      DorbevelPageContext pageContext = (DorbevelPageContext)context;

      pageContext.release();

      synchronized (lock)
      {
        if(freeContexts >= contexts.length)
        {
          DorbevelPageContext[]contextCopy = contexts;

          contexts = new DorbevelPageContext[contextCopy.length * 2];

          System.arraycopy(contextCopy,0,contexts,0,contextCopy.length);
        }

        contexts[freeContexts++] = pageContext;
      }
    }
    catch(ClassCastException c)
    {
    }
  }

  /**
   * Drops the pooled page contexts, for instance when the server shuts down.
   */
  public static void resetPageContextsPool()
  {
    synchronized (lock)
    {
      contexts = new DorbevelPageContext[10];
      freeContexts = 0;
    }
  }
}
