package com.dorbevel.server.http;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * A dispatcher that answers with an error status and message instead of a resource.
 */
class ErrorRequestDispatcher implements RequestDispatcher
{
  static final ErrorRequestDispatcher DIRECTORY_BROWSING_NOT_ALLOWED =
    new ErrorRequestDispatcher(HttpServletResponse.SC_FORBIDDEN, "Directory browsing not allowed");

  private final int    status;
  private final String message;

  ErrorRequestDispatcher(int status, String message)
  {
    this.status = status;
    this.message = message;
  }

  public void forward(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
  {
    ((HttpServletResponse)response).sendError(status, message);
  }

  /**
   * An include cannot set the status of the response, so the error is raised to the including
   * resource.
   */
  public void include(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
  {
    throw new ServletException(status + (message == null ? "" : " " + message));
  }
}
