package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

/**
 * Base of the dispatchers that serve one resource of an application. It holds the state
 * the dispatcher chain of a request asks for: paths, query string and parameters.
 */
abstract class OC4JRequestDispatcher implements OC4JServletRequestDispatcher
{
  HttpApplication application;
  ByteString      requestURI;
  ByteString      queryString;

  private ParameterMap parameters = new ParameterMap(null);
  private boolean      parametersParsed;

  public ByteString getRequestURI()
  {
    return requestURI;
  }

  public ByteString getContextPath()
  {
    return (application == null) ? null : application.getContextPathByteString();
  }

  public ByteString getServletPath()
  {
    return requestURI;
  }

  public ByteString getPathInfo()
  {
    return null;
  }

  public ByteString getQueryString()
  {
    return queryString;
  }

  public void setQueryString(ByteString value)
  {
    queryString = value;
  }

  public boolean isNamedRequestDispatcher()
  {
    return false;
  }

  public int getType()
  {
    return 0;
  }

  public ParameterMap getParameters()
  {
    return parameters;
  }

  public void setParameters(ParameterMap map)
  {
    parameters = map;
  }

  public boolean isParametersParsed()
  {
    return parametersParsed;
  }

  public void setParametersParsed(boolean value)
  {
    parametersParsed = value;
  }
}
