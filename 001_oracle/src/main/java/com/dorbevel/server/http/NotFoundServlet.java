package com.dorbevel.server.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers every request with 404 Not Found. It is the servlet run for paths no resource
 * matches, so that the filters of the application still see such requests.
 */
public class NotFoundServlet extends HttpServlet
{
  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    sendNotFound(request, response);
  }

  public static void sendNotFound(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    response.sendError(HttpServletResponse.SC_NOT_FOUND);
  }
}
