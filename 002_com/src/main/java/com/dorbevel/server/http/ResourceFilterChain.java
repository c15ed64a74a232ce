/*
 * Ends a servlet filter chain by running the resource the filters guarded. The target is read from
 * the server's own request: currentPostFilterFile for a static file, which goes through the
 * application's include or includeGeneric, or currentPostFilterServlet, which is serviced
 * directly. That request is found whether it is passed as is, under one or more wrappers, or not
 * at all, in which case the current thread's handler supplies it. The class holds no state, so one
 * shared instance serves every request, and the caller must set those request fields before the
 * chain reaches this point.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequestWrapper;

public class ResourceFilterChain
  implements FilterChain {
  /**
   * Holds no fields, so a single shared instance is enough; all per-request data comes from the
   * request.
   */
  static final ResourceFilterChain INSTANCE = new ResourceFilterChain();

  public void doFilter(ServletRequest request, ServletResponse response)
    throws ServletException, IOException {

    DorbevelHttpServletRequest realRequest;

    // the chain is called in all types of req-resp objects
    if (request instanceof DorbevelHttpServletRequest)
      realRequest = (DorbevelHttpServletRequest) request;
    else if (request instanceof HttpServletRequestWrapper) {
      // The unwrap starts from the wrapper's inner request; see unwrapRequest for what happens
      // when the chain never reaches the server request.
      realRequest = unwrapRequest((HttpServletRequestWrapper) request);
    } else {
      // fall back to the request handled by the current thread
      realRequest = ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;
    }

    // A non-null file dispatcher means the target is a static file; otherwise the servlet branch
    // at the end runs.
    FileRequestDispatcher fileDispatcher = realRequest.currentPostFilterFile;

    if (fileDispatcher != null) {
      // In the include case the response content type is left alone; only the other branch sets it
      // from the dispatcher.
      if (realRequest.currentFilePostFilterInclude) {
        // The specialised include runs only when both objects are the server's own types; a
        // wrapper on either side sends the call to includeGeneric.
        if (request instanceof DorbevelHttpServletRequest &&
            response instanceof DorbevelHttpServletResponse) {
          fileDispatcher.application.include(request, response,
                                             fileDispatcher.file,
                                             fileDispatcher.requestURI,
                                             true,
                                             fileDispatcher.fileInformation);
        } else {
          fileDispatcher.application.includeGeneric(request, response,
          fileDispatcher.file,
          fileDispatcher.requestURI,
          true,
          fileDispatcher.fileInformation);
        }
      } else {
        // On the server's response the header and string fields are set directly. A wrapped
        // response fails the cast, and then setContentType is called only if the dispatcher has a
        // content type.
        try {
          // Use the contentType property to set the actual content type
          ((DorbevelHttpServletResponse) response).contentTypeHeader = fileDispatcher.contentType;
          ((DorbevelHttpServletResponse) response).contentType = fileDispatcher.contentTypeString;
        } catch (ClassCastException ex) {
          // the response is not an DorbevelHttpServletResponse
          if(fileDispatcher.contentType != null)
            response.setContentType(fileDispatcher.contentType.toString());
        }

        if (request instanceof DorbevelHttpServletRequest &&
           response instanceof  DorbevelHttpServletResponse) {
          fileDispatcher.application.include(request, response,
                                             fileDispatcher.file,
                                             fileDispatcher.requestURI,
                                             false,
                                             fileDispatcher.fileInformation);
        } else {
          fileDispatcher.application.includeGeneric(request, response,
                                                    fileDispatcher.file,
                                                    fileDispatcher.requestURI,
                                                    false,
                                                    fileDispatcher.fileInformation);
        }
      }
    } else {
      // No null check is made here: when no file is set, currentPostFilterServlet must be set.
      realRequest.currentPostFilterServlet.service(request, response);
    }
  }

  /**
   * Follows getRequest links until it reaches the server request. If a link is not a wrapper, the
   * cast throws; if getRequest returns null, the next call throws. Either way the Throwable
   * handler takes the current thread's request instead.
   */
  private static DorbevelHttpServletRequest unwrapRequest(
    ServletRequestWrapper originalRequest) {
    ServletRequest req = originalRequest.getRequest();
    try {
      while (!(req instanceof DorbevelHttpServletRequest)) {
        req = ((ServletRequestWrapper) req).getRequest();
      }
    } catch (Throwable t) {
      // fall back to the request handled by the current thread
      req = ((ApplicationServerThread) Thread.currentThread()).httpHandler.request;
    }

    return(DorbevelHttpServletRequest) req;
  }
}
