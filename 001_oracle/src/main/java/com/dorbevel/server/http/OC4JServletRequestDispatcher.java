package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import javax.servlet.RequestDispatcher;

/**
 * A request dispatcher of this container, as kept on the dispatcher chain of a request.
 * It gives the request the paths of the dispatch and the parameters of its level.
 */
interface OC4JServletRequestDispatcher extends RequestDispatcher
{
  ByteString getRequestURI();

  ByteString getContextPath();

  ByteString getServletPath();

  ByteString getPathInfo();

  ByteString getQueryString();

  void setQueryString(ByteString value);

  boolean isNamedRequestDispatcher();

  /**
   * @return 0 for a direct call, 1 for an include, 2 for a forward
   */
  int getType();

  ParameterMap getParameters();

  void setParameters(ParameterMap map);

  boolean isParametersParsed();

  void setParametersParsed(boolean value);
}
