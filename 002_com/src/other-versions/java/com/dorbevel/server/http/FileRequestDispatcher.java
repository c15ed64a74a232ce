/*
 * Serves one file of an application through a RequestDispatcher, running any matching filters in
 * front of it first. include and forward both go through handleWithFilter, which builds a chain
 * from the application's filter mappings that match this file's URI. When no mapping matches, the
 * file is passed straight to application.include or includeGeneric. Chain links are borrowed from
 * and returned to a cache kept on the request. Request listeners get requestInitialized and
 * requestDestroyed around the work only for requests that are neither included nor forwarded.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class FileRequestDispatcher
  implements RequestDispatcher
{
  /**
   * Set once by the constructor. contentType is the ByteString form, used for the Dorbevel header
   * field and for setContentType; contentTypeString is the String stored on Dorbevel responses.
   */
  HttpApplication  application;
  File             file;
  ByteString       requestURI;
  ByteString       contentType;
  FileInformation  fileInformation;
  String           contentTypeString;

  public String toString()
  {
    return "File: " + file;
  }

  /**
   * Runs the matching filters in front of this file. Returns false if no filter matched.
   */
  private boolean handleWithFilter(ServletRequest request,
                                   ServletResponse response,
                                   RuntimeFilterMapping[] mappings,
                                   boolean isInclude)
    throws ServletException, IOException
  {
    // A mapping matches when checkFilterDispatcher accepts it for the thread's request, its start
    // is null or a prefix of this file's URI, its end is null or a suffix, and its servletName is
    // null. Example: matches F1, F2 and F3 give F1.doFilter with the chain F2 then F3. A single
    // match F1 gets ResourceFilterChain.INSTANCE instead.
    if (mappings != null)
    {
      ByteString uri = this.requestURI;

      DorbevelHttpServletRequest dorbevelRequest;
      // Wrapped requests fall back to the thread handler's request, which holds the chain cache
      // and the post-filter fields.
      if (request instanceof DorbevelHttpServletRequest)
        dorbevelRequest = (DorbevelHttpServletRequest) request;
      else
        dorbevelRequest = ((ApplicationServerThread) Thread.currentThread()).httpHandler.request;

      Filter filter   = null;
      DorbevelFilterChain   firstChain = null;
      DorbevelFilterChain   currentChain = null;
      DorbevelHttpServletRequest _req = getThreadRequest();
      for (int j = 0; j < mappings.length; j++)
      {
        try
        {
          RuntimeFilterMapping mapping = mappings[j];

          if (ServletRequestDispatcher.checkFilterDispatcher(mapping,
                                                             _req)
              &&
              (mapping.start == null || uri.startsWith(mapping.start))
              &&
              (mapping.end == null || uri.endsWith(mapping.end))
              &&
              mapping.servletName == null
              )
          {
            if (filter == null)
            {
              // When a mapping has no instance yet, it is fetched from the application's filter
              // config and stored on the mapping for later requests.
              filter = mapping.instance;
              if (filter == null)
              {
                mapping.config
                  = application.getFilterConfig(mapping.filter);
                mapping.instance
                  = mapping.config.instance;
                filter  = mapping.instance;
              }

              // In development mode an outdated filter config resets the whole application and the
              // filter is fetched again. The same check runs for every matched mapping.
              if (application.development)
              {
                if (!mapping.config.isUpToDate())
                {
                  application.reset();
                  mapping.config
                    = application.getFilterConfig(mapping.filter);
                  mapping.instance
                    = mapping.config.instance;
                  filter  = mapping.instance;
                }
              }

              // Skips chain building, so the first match never gets a chain link.
              continue;
            }

            if (firstChain == null)
            {
              // Pops a link from the request's cache when it holds any, and creates a new one
              // otherwise.
              if (dorbevelRequest.filterChainCacheCount == 0)
                firstChain = currentChain = new DorbevelFilterChain();
              else
                firstChain = currentChain = dorbevelRequest.filterChainCache[--dorbevelRequest.filterChainCacheCount];

              if (mapping.instance == null)
              {
                mapping.config
                  = application.getFilterConfig(mapping.filter);
                mapping.instance
                  = mapping.config.instance;
              }

              if (application.development)
              {
                if (!mapping.config.isUpToDate())
                {
                  application.reset();
                  mapping.config
                    = application.getFilterConfig(mapping.filter);
                  mapping.instance
                    = mapping.config.instance;
                }
              }

              firstChain.filter = mapping.instance;
              continue;
            }

            // Third and later matches append a link, and currentChain always points at the tail of
            // the chain.
            if (dorbevelRequest.filterChainCacheCount == 0)
              currentChain = currentChain.next = new DorbevelFilterChain();
            else
              currentChain = currentChain.next
                           = dorbevelRequest.filterChainCache[--dorbevelRequest.filterChainCacheCount];

            if (mapping.instance == null)
            {
              mapping.config
                = application.getFilterConfig(mapping.filter);
              mapping.instance
                = mapping.config.instance;
            }

            if (application.development)
            {
              if (!mapping.config.isUpToDate())
              {
                application.reset();
                mapping.config
                  = application.getFilterConfig(mapping.filter);
                mapping.instance
                  = mapping.config.instance;
              }
            }

            currentChain.filter = mapping.instance;
          }
        }
        catch (InstantiationException e)
        {
          // Only the exception message is kept; the InstantiationException is not attached as the
          // cause.
          throw new ServletException(e.getMessage());
        }
      }

      if (filter != null)
      {
        // Applies only to top-level requests; requestDestroyed in the finally block uses the same
        // test.
        if (application.requestListeners != null && !_req.isIncluded() && !_req.isForwarded())
        {
          for (int i = 0; i < application.requestListeners.length; i++)
            application.requestListeners[i].requestInitialized(new ServletRequestEvent(application,
                                                                                       request));
        }

        // The outer post-filter file and include flag are saved so that the finally block restores
        // them after nested dispatches.
        FileRequestDispatcher previousFile = dorbevelRequest.currentPostFilterFile;
        boolean previousInclude = dorbevelRequest.currentFilePostFilterInclude;
        try
        {
          dorbevelRequest.currentPostFilterFile    = this;
          dorbevelRequest.currentFilePostFilterInclude    = isInclude;

          if (currentChain != null)
          {
            // Drops whatever a reused cache link still pointed to, so the chain ends at the last
            // matched filter.
            currentChain.next = null;
            filter.doFilter(request,
                            response,
                            firstChain);
          }
          else
          {
            filter.doFilter(request,
                            response,
                            ResourceFilterChain.INSTANCE);
          }
        }
        finally
        {
          dorbevelRequest.currentPostFilterFile = previousFile;
          dorbevelRequest.currentFilePostFilterInclude = previousInclude;

          // Return the used chain links to the request's cache
          if (firstChain != null)
          {
            // Walks from firstChain to currentChain and pushes each link back onto the cache. A
            // missing cache starts at 2 slots and doubles when full. Example: returning 3 links
            // fills slots 0 and 1, then the cache grows to 4 and the third link goes to index 2.
            for (DorbevelFilterChain p = firstChain; ; p = p.next)
            {
              if (dorbevelRequest.filterChainCacheCount == 0)
              {
                if (dorbevelRequest.filterChainCache == null)
                  dorbevelRequest.filterChainCache = new DorbevelFilterChain[2];

                dorbevelRequest.filterChainCache[0] = p;
                dorbevelRequest.filterChainCacheCount = 1;
              }
              else
              {
                if (dorbevelRequest.filterChainCacheCount >= dorbevelRequest.filterChainCache.length)
                {
                  DorbevelFilterChain[] newCache = new DorbevelFilterChain[dorbevelRequest.filterChainCache.length * 2];
                  System.arraycopy(dorbevelRequest.filterChainCache, 0, newCache, 0, dorbevelRequest.filterChainCache.length);
                  dorbevelRequest.filterChainCache = newCache;
                }

                dorbevelRequest.filterChainCache[dorbevelRequest.filterChainCacheCount++] = p;
              }

              if (p == currentChain)
                break;
            }
          }

          if (application.requestListeners != null && !_req.isIncluded() && !_req.isForwarded())
          {
            for (int i = 0; i < application.requestListeners.length; i++)
              application.requestListeners[i].requestDestroyed(new ServletRequestEvent(application,
                                                                                         request));
          }
        }

        // true tells the caller that the filters handled the file, so the caller does not serve it
        // itself.
        return true;
      }

    }

    // Reached when mappings is null or no mapping matched.
    return false;
  }

  /**
   * Passes isInclude as true, so the post-filter include flag is set while filters run, and the
   * direct include also receives true.
   */
  public void include(ServletRequest request,
                      ServletResponse response)
    throws ServletException, IOException
  {
    RuntimeFilterMapping[] mappings = application.filterMappings;
    // With no mappings, or no match, the file is included directly. Dorbevel request and response
    // objects use application.include; wrapped ones use includeGeneric.
    if (mappings == null || !handleWithFilter(request, response, mappings, true))
    {
      if (request instanceof DorbevelHttpServletRequest &&
        response instanceof DorbevelHttpServletResponse)
      {
        application.include(request,
                            response,
                            this.file,
                            requestURI,
                            true,
                            this.fileInformation);
      }
      else
      {
        application.includeGeneric(request,
                          response,
                          this.file,
                          this.requestURI,
                          true,
                          this.fileInformation);
      }
    }
  }

  public FileRequestDispatcher(HttpApplication application,
                               File file,
                               ByteString requestURI,
                               ByteString contentType,
                               String contentTypeString,
                               FileInformation fileInformation)
  {
    this.application = application;
    this.file        = file;
    this.requestURI  = requestURI;
    this.contentType = contentType;
    this.fileInformation = fileInformation;
    this.contentTypeString = contentTypeString;
  }

  /**
   * With autoJoinSession, the request gets a session before any filter runs. The listener calls
   * here cover only the unfiltered path; when filters handle the file, handleWithFilter makes
   * those calls itself, so either path fires them once.
   */
  public void forwardInternal(ServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    if (application.autoJoinSession)
      ((HttpServletRequest) request).getSession(true);

    RuntimeFilterMapping[] mappings = application.filterMappings;
    if (mappings == null || !handleWithFilter(request, response, mappings, false))
    {
      try
      {
        DorbevelHttpServletRequest _req = getThreadRequest();
        if (application.requestListeners != null && !_req.isIncluded() && !_req.isForwarded())
        {
          for (int i = 0; i < application.requestListeners.length; i++)
            application.requestListeners[i].requestInitialized(new ServletRequestEvent(application,
                                                                                       request));
        }

        // The Dorbevel response gets both content type fields set directly. A wrapped response
        // gets setContentType only when a type is known.
        if (request instanceof DorbevelHttpServletRequest &&
          response instanceof DorbevelHttpServletResponse)
        {
          ((DorbevelHttpServletResponse)response).contentTypeHeader = this.contentType;
          ((DorbevelHttpServletResponse)response).contentType = this.contentTypeString;
          application.include(request,
                              response,
                              this.file,
                              requestURI,
                              false,
                              this.fileInformation);
        }
        else
        {
          if (this.contentType != null)
            response.setContentType(this.contentType.toString());

          application.includeGeneric(request,
                            response,
                            this.file,
                            this.requestURI,
                            false,
                            this.fileInformation);
        }
      }
      finally
      {
        // requestDestroyed fires even when serving the file throws.
        DorbevelHttpServletRequest _req = getThreadRequest();
        if (application.requestListeners != null && !_req.isIncluded() && !_req.isForwarded())
        {
          for (int i = 0; i < application.requestListeners.length; i++)
            application.requestListeners[i].requestDestroyed(new ServletRequestEvent(application,
                                                                                       request));
        }
      }
    }
  }

  /**
   * Content-Location is set before forwardInternal runs any filter.
   */
  public void forward(ServletRequest request, ServletResponse genericResponse)
    throws ServletException, IOException
  {
    HttpServletResponse response;
    try
    {
      response  = (HttpServletResponse) genericResponse;
    }
    catch (ClassCastException e)
    {
      throw new ServletException("This resource only accepts HttpServletResponse instances");
    }

    // Content-Location carries this file's URI. The Dorbevel response stores it in a field rather
    // than a header.
    if (response instanceof DorbevelHttpServletResponse)
      ((DorbevelHttpServletResponse) response).contentLocation = requestURI;
    else
      response.setHeader("Content-Location", requestURI.toString());

    forwardInternal(request, response);
  }


  /**
   * Requires the current thread to be an ApplicationServerThread; otherwise the cast throws
   * ClassCastException.
   */
  public DorbevelHttpServletRequest  getThreadRequest()
  {
    ApplicationServerThread thread = (ApplicationServerThread) Thread.currentThread();
    return thread.httpHandler.request;
  }
}
