/*
 * Dispatches requests for a static file. include and forward run their work through
 * OC4JSecurity.doPrivileged and rethrow the action's exceptions as their own types. Both first
 * offer the request to handleWithFilter, which chains the application's filters whose URL patterns
 * match requestURI; the file itself is served by application.include or includeGeneric only when
 * no filter matched. Chain links are borrowed from a per-request cache on the request and returned
 * to it afterwards. Request listeners and pushDispatcher/popDispatcher bracket the serving so that
 * the request's state is restored after each dispatch.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;

class FileRequestDispatcher extends OC4JRequestDispatcher
{
  /**
   * Cached file data passed on to application.include or includeGeneric when the file is served.
   */
  final FileInformation       fileInformation;
  /**
   * Byte form of the content type, set directly on Dorbevel responses; contentTypeString is the
   * String form stored alongside it.
   */
  final ByteString            contentType;
  final String                contentTypeString;
  final File                  file;

  /**
   * Returns true when at least one mapping matched and the filters ran, and false to tell the
   * caller to serve the file itself. The first match is invoked directly and later matches become
   * DorbevelFilterChain links; e.g. for matches A, B, C, A is called with firstChain holding B,
   * whose next holds C. With a single match, A gets ResourceFilterChain.INSTANCE.
   */
  private boolean handleWithFilter(ServletRequest request,
                                   ServletResponse response,
                                   RuntimeFilterMapping[] filterMappings,
                                   boolean isInclude) throws ServletException, IOException
  {
    if (filterMappings != null)
    {
      ByteString uri = this.requestURI;
      // A wrapped request is replaced by the thread's underlying request, which holds the chain
      // cache and the dispatcher stack.
      DorbevelHttpServletRequest req = (request instanceof DorbevelHttpServletRequest)
        ? (DorbevelHttpServletRequest)request
        : DorbevelHttpServletRequest.getThreadRequest();

      Filter filter = null;
      DorbevelFilterChain firstChain = null;
      DorbevelFilterChain currentChain = null;

      for (int i=0;i<filterMappings.length;i++)
      {

        try
        {
          RuntimeFilterMapping filterMapping = filterMappings[i];
          if (ServletRequestDispatcher.checkFilterDispatcher(filterMapping, req) == false)
            continue;

          // Matches requestURI by prefix and suffix only; mappings bound to a servlet name never
          // match here.
          if ((filterMapping.start == null || uri.startsWith(filterMapping.start))
              && (filterMapping.end == null || uri.endsWith(filterMapping.end))
              && (filterMapping.servletName == null))
          {
            if (filter == null)
            {
              filter = filterMapping.instance;

              // The filter is instantiated lazily and stored on the mapping, so later requests
              // reuse it.
              if ( filter ==  null )
              {
                filterMapping.config = this.application.getFilterConfig(filterMapping.filter);
                filterMapping.instance = filterMapping.config.instance;
                filter = filterMapping.instance;
              }


              // In development mode a config that is no longer up to date resets the application
              // and reloads the filter instance.
              if (this.application.development && !filterMapping.config.isUpToDate())
              {
                this.application.reset();
                filterMapping.config = this.application.getFilterConfig(filterMapping.filter);
                filterMapping.instance = filterMapping.config.instance;
                filter = filterMapping.instance;
              }

            }
            else if ( firstChain == null)
            {
              // Takes a link from the request's cache when one is available, otherwise allocates a
              // new one.
              if (req.filterChainCacheCount == 0)
                currentChain = firstChain = new DorbevelFilterChain();
              else
                currentChain = firstChain = req.filterChainCache[--req.filterChainCacheCount];

              if (filterMapping.instance == null)
              {
                filterMapping.config = this.application.getFilterConfig(filterMapping.filter);
                filterMapping.instance = filterMapping.config.instance;
              }

              if (this.application.development && !filterMapping.config.isUpToDate())
              {
                this.application.reset();
                filterMapping.config = this.application.getFilterConfig(filterMapping.filter);
                filterMapping.instance = filterMapping.config.instance;
              }

              firstChain.filter = filterMapping.instance;


            }
            else
            {
              if (req.filterChainCacheCount == 0)
                currentChain = currentChain.next = new DorbevelFilterChain();
              else
                currentChain = currentChain.next = req.filterChainCache[--req.filterChainCacheCount];

              if (filterMapping.instance == null)
              {
                filterMapping.config = this.application.getFilterConfig(filterMapping.filter);
                filterMapping.instance = filterMapping.config.instance;
              }

              if (this.application.development && !filterMapping.config.isUpToDate())
              {
                this.application.reset();
                filterMapping.config = this.application.getFilterConfig(filterMapping.filter);
                filterMapping.instance = filterMapping.config.instance;
              }

              currentChain.filter = filterMapping.instance;
            }
          }
        }
        catch (InstantiationException ex)
        {
          // Only the message of the InstantiationException is kept.
          throw new ServletException(ex.getMessage());
        }
      }

      if (filter != null)
      {
        // Listeners fire only for top-level requests, not for includes or forwards;
        // requestDestroyed in the finally block pairs with this call.
        if (this.application.requestListeners != null
            && !req.isIncluded()
            && !req.isForwarded())
        {
          for (int i = 0; i < this.application.requestListeners.length; i++)
            this.application.requestListeners[i].requestInitialized(new ServletRequestEvent(this.application, request));
        }

        // The previous values are saved and restored in finally, so a nested file dispatch through
        // filters leaves the outer dispatch's values intact.
        FileRequestDispatcher oldFile = req.currentPostFilterFile;
        boolean oldInclude = req.currentFilePostFilterInclude;

        try
        {
          req.currentPostFilterFile = this;
          req.currentFilePostFilterInclude = isInclude;

          req.pushDispatcher(this);
          if( currentChain != null)
          {
            // A reused link may still hold a next from earlier use; clearing it ends the chain at
            // the last matched filter.
            currentChain.next = null;
            filter.doFilter(request, response, firstChain);
          }
          else
          {
            filter.doFilter(request, response, ResourceFilterChain.INSTANCE);
          }
        }
        finally
        {
          req.currentPostFilterFile = oldFile;
          req.currentFilePostFilterInclude = oldInclude;

          // Return the used chain links to the request's cache
          if (firstChain != null)
          {
            // Pushes every link from firstChain through currentChain back onto the cache. The
            // cache starts with two slots and doubles when full, e.g. count 2 and length 2 grow to
            // length 4.
            while (true)
            {
              if (req.filterChainCacheCount == 0)
              {
                if (req.filterChainCache == null)
                  req.filterChainCache = new DorbevelFilterChain[2];

                req.filterChainCache[0] = firstChain;
                req.filterChainCacheCount = 1;
              }
              else
              {
                if (req.filterChainCacheCount >= req.filterChainCache.length)
                {
                  DorbevelFilterChain[] c = new DorbevelFilterChain[req.filterChainCache.length * 2];
                  System.arraycopy(req.filterChainCache, 0, c, 0, req.filterChainCache.length);
                  req.filterChainCache = c;
                }

                req.filterChainCache[req.filterChainCacheCount++] = firstChain;
              }

              // currentChain is the last link appended, so stopping here returns exactly the links
              // that were taken.
              if (firstChain == currentChain)
                break;

              firstChain = firstChain.next;
            }
          }

          if (this.application.requestListeners != null
              && !req.isIncluded()
              && !req.isForwarded())
          {
            for (int i = 0; i < this.application.requestListeners.length; i++)
              this.application.requestListeners[i].requestDestroyed(new ServletRequestEvent(this.application, request));
          }

          req.popDispatcher(this);
        }

        return true;
      }
    }

    return false;
  }

  public String toString()
  {
    return "File: " + file;
  }

  /**
   * Exceptions from the privileged action come back as their own type; any other checked exception
   * is wrapped in RuntimeException.
   */
  public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException
  {
    OC4JPrivilegedAction oc4jPriv_include = new OC4JPrivilegedAction()
      {
        public Object oc4jRun() throws ServletException, IOException
        {
          unprivileged_include(request, response);
          return null;
        }
      };
    try
    {
      OC4JSecurity.doPrivileged(oc4jPriv_include);
    }
    catch (Exception ex)
    {
      if (ex instanceof ServletException) throw (ServletException)ex;
      if (ex instanceof IOException) throw (IOException)ex;
      if (ex instanceof RuntimeException) throw (RuntimeException)ex;

      throw new RuntimeException(ex);
    }
  }

  private void unprivileged_include(ServletRequest request,
                                    ServletResponse response) throws ServletException, IOException
  {
    RuntimeFilterMapping[] filterMappings = this.application.filterMappings;

    // The true flag selects include mode. A request/response pair of Dorbevel types uses
    // application.include; anything else goes through includeGeneric.
    if (filterMappings == null || !handleWithFilter(request, response, filterMappings, true))
    {
      if(request instanceof DorbevelHttpServletRequest && response instanceof DorbevelHttpServletResponse)
        application.include(request, response, file, requestURI, true, fileInformation);
      else
        application.includeGeneric(request, response, file, requestURI, true, fileInformation);
    }
  }

  FileRequestDispatcher(HttpApplication application, File file,
                        ByteString requestURI, ByteString contentType, String contentTypeString, FileInformation fileInformation)
  {
    this.application = application;
    this.file = file;
    this.requestURI = requestURI;
    this.contentType = contentType;
    this.fileInformation = fileInformation;
    this.contentTypeString = contentTypeString;
  }

  public void forwardInternal(ServletRequest request, HttpServletResponse response) throws ServletException, IOException

  {
    OC4JPrivilegedAction oc4jPriv_forwardInternal = new OC4JPrivilegedAction()
      {
        public Object oc4jRun() throws ServletException, IOException
        {
          unprivileged_forwardInternal(request, response);
          return null;
        }
      };

    try
    {
      OC4JSecurity.doPrivileged(oc4jPriv_forwardInternal);
    }
    catch (Exception ex)
    {
      if (ex instanceof ServletException) throw (ServletException)ex;
      if (ex instanceof IOException) throw (IOException)ex;
      if (ex instanceof RuntimeException) throw (RuntimeException)ex;

      throw new RuntimeException(ex);
    }
  }

  private void unprivileged_forwardInternal(ServletRequest request,
                                            HttpServletResponse response) throws ServletException, IOException
  {
    // With autoJoinSession set, a session is created before the file is served.
    if (this.application.autoJoinSession)
      ((HttpServletRequest)request).getSession(true);

    RuntimeFilterMapping[] filterMappings = this.application.filterMappings;

    if (filterMappings == null || !handleWithFilter(request, response, filterMappings, false))
    {
      try
      {
        DorbevelHttpServletRequest req = (request instanceof DorbevelHttpServletRequest)
          ? (DorbevelHttpServletRequest)request
          : DorbevelHttpServletRequest.getThreadRequest();

        // Pushed before the listeners run. The nested finally pops it even if serving or
        // requestDestroyed throws.
        req.pushDispatcher(this);

        if (this.application.requestListeners != null
            && !req.isIncluded()
            && !req.isForwarded())
        {
          for (int i = 0; i < this.application.requestListeners.length; i++)
            this.application.requestListeners[i].requestInitialized(new ServletRequestEvent(this.application, request));
        }

        // Dorbevel responses get both content-type fields directly. Generic responses get
        // setContentType only when contentType is non-null. The return still runs the finally
        // block.
        if(request instanceof DorbevelHttpServletRequest && response instanceof DorbevelHttpServletResponse)
        {
          ((DorbevelHttpServletResponse)response).contentTypeHeader = contentType;
          ((DorbevelHttpServletResponse)response).contentType       = contentTypeString;
          application.include(request, response, file, requestURI, false, fileInformation);
          return;
        }
        else
        {
          if (contentType != null)
            response.setContentType(contentType.toString());

          application.includeGeneric(request, response, file, requestURI, false, fileInformation);
        }
      }
      finally
      {
        DorbevelHttpServletRequest req = (request instanceof DorbevelHttpServletRequest)
          ? (DorbevelHttpServletRequest)request
          : DorbevelHttpServletRequest.getThreadRequest();

        try
        {
          if (this.application.requestListeners != null
              && !req.isIncluded()
              && !req.isForwarded())
          {
            for (int i = 0; i < this.application.requestListeners.length; i++)
              this.application.requestListeners[i].requestDestroyed(new ServletRequestEvent(this.application, request));
          }
        }
        finally
        {
          req.popDispatcher(this);
        }
      }
    }
  }

  /**
   * Rejects non-HTTP responses with a ServletException. It records requestURI as Content-Location,
   * as a field on Dorbevel responses or as a header otherwise, before forwardInternal serves the
   * file.
   */
  public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException
  {
    HttpServletResponse httpResponse;

    try
    {
      httpResponse = (HttpServletResponse)response;
    }
    catch (ClassCastException ex)
    {
      throw new ServletException("This resource only accepts HttpServletResponse instances");
    }

    if(httpResponse instanceof DorbevelHttpServletResponse)
      ((DorbevelHttpServletResponse)httpResponse).contentLocation = requestURI;
    else
      httpResponse.setHeader("Content-Location", requestURI.toString());

    forwardInternal(request, httpResponse);
  }
}
