/*
 * Dispatches to a static resource of a ContextHttpApplication whose content, headers and content
 * type were prepared beforehand. Both include and forward hand the same URI and
 * ResourceInformation to the application's include method. They differ in the boolean passed and
 * in the extra steps forward takes first: optionally creating a session, then setting the response
 * content type.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

class ResourceRequestDispatcher
  implements RequestDispatcher
{
  /**
   * contentType is the header form as bytes and contentTypeString the same type as text; forward
   * needs both to fill the server's own response fields directly.
   */
  ContextHttpApplication application;
  ByteString             requestURI;
  ByteString             contentType;
  ResourceInformation    resourceInformation;
  String                 contentTypeString;

  public ResourceRequestDispatcher(ContextHttpApplication    application,
                                   ByteString                  requestURI,
                                   ByteString                  contentType,
                                   String                  contentTypeString,
                                   ResourceInformation    resourceInformation  )
  {
    super();

    this.application         = application;
    this.requestURI          = requestURI;
    this.contentType         = contentType;
    this.resourceInformation = resourceInformation;
    this.contentTypeString   = contentTypeString;
  }

  public void include(ServletRequest  request,
                      ServletResponse response  )
    throws ServletException
         , IOException
  {
    // Passes true as the fourth argument, where forward passes false; unlike forward, it sets no
    // content type and creates no session here.
    application.include( request,
                         response,
                         requestURI,
                         true,
                         resourceInformation );
  }

  /**
   * The session is created before the resource body is written because the servlet API cannot
   * create a session once the response has been committed.
   */
  public void forward(ServletRequest  request,
                      ServletResponse response  )
    throws ServletException,
           IOException
  {
     // create the session here if the application is set to auto-join sessions
     if (application.autoJoinSession)
       ((HttpServletRequest) request).getSession(true);

     // Fast path for the server's own response class: the byte header form and the string form are
     // stored directly instead of going through setContentType.
     try
     {
       ((DorbevelHttpServletResponse) response).contentTypeHeader = contentType;
       ((DorbevelHttpServletResponse) response).contentType       = contentTypeString;
     }
     catch ( ClassCastException ce )
     {
       // Any other response type gets the type through the standard setter, and only when one is
       // known; a null contentType leaves that response unchanged.
       if (contentType != null)
         response.setContentType(contentType.toString() );
     }

    application.include( request,
                         response,
                         requestURI,
                         false,
                         resourceInformation );
  }

  public String toString()
  {
    return "Resource: " + requestURI;
  }
}
