/*
 * Wraps another dispatcher so that the target sees a different query string. Before delegating,
 * include and forward save the request's query string and include parameters, install the stored
 * query, move the current parameters into includeParameters, and clear parameters and
 * immutableParameters. Afterwards, whether the target returns or throws, the saved values are put
 * back. For a request that is not the server's own type, all of this state is kept on the current
 * ApplicationServerThread's handler request. augment merges parameter maps whose values are
 * strings or string arrays.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Wrapper for RequestDispatchers intended for including or forwarding to GETted URLs
 **/
public class GetParametersRequestDispatcher implements RequestDispatcher
{
  private HttpApplication application;
  private RequestDispatcher dispatcher;
  /**
   * Query string installed on the request only for the duration of the delegated call.
   */
  private ByteString query;

  public GetParametersRequestDispatcher(
      HttpApplication application,
      RequestDispatcher dispatcher,
      ByteString query)
  {
    this.application = application;
    this.dispatcher = dispatcher;
    this.query = query;
  }

  public void include(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
  {
    ByteString oldQuery = null;
    Map oldIncludeParameters = null;
    DorbevelHttpServletRequest coreRequest;

    try
    {
      if (request instanceof DorbevelHttpServletRequest)
      {
        coreRequest = (DorbevelHttpServletRequest)request;

        // Parses the query-string parameters but not the posted data, then saves the query string
        // that will be restored afterwards.
        coreRequest.parseParametersWithoutPostedData();
        oldQuery = coreRequest.queryString;
        coreRequest.immutableParameters = null;
        coreRequest.queryString = query;
        oldIncludeParameters = coreRequest.includeParameters;
        // The current parameters are set aside in includeParameters for restoration. parameters
        // and immutableParameters are cleared while the new query is in place.
        coreRequest.includeParameters = coreRequest.parameters;
        coreRequest.parameters = null;
      }
      else
      {
        HttpServletRequest req = ((HttpServletRequest)request);
        // A wrapped request carries no server state, so the handler request of the current thread
        // is used instead. The thread must be an ApplicationServerThread.
        coreRequest = ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;
        // For a wrapped request, the wrapper's parameter view without posted data becomes
        // includeParameters.
        Map m = coreRequest.getParameterMapWithoutPostedData(req);

        oldQuery = coreRequest.queryString;

        coreRequest.immutableParameters = null;

        coreRequest.queryString = query;

        oldIncludeParameters = coreRequest.includeParameters;

        coreRequest.includeParameters = m;

        coreRequest.parameters = null;
      }
    }
    catch (ClassCastException e)
    {
      // Any failed cast, including running on a thread that is not an ApplicationServerThread, is
      // reported as a non-HTTP request.
      throw new ClassCastException("Not a HttpServletRequest");
    }

    try
    {
      dispatcher.include(request, response);
    }
    catch (Throwable t)
    {
      // On failure, the saved state is restored before rethrowing, so the request does not keep
      // the included query.
      try
      {
        DorbevelHttpServletRequest r = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest)request : ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;

        r.immutableParameters = null;
        r.queryString = oldQuery;
        // Restores in reverse order: the map set aside at entry goes back to parameters, and the
        // caller's includeParameters returns.
        r.parameters = r.includeParameters;
        r.includeParameters = oldIncludeParameters;
      }
      catch (ClassCastException e)
      {
        throw new ClassCastException("Not a HttpServletRequest");
      }

      throw t;
    }

    try
    {
      // The same restoration as in the failure path, after a normal return.
      DorbevelHttpServletRequest r = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest)request : ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;

      r.immutableParameters = null;
      r.queryString = oldQuery;
      r.parameters = r.includeParameters;
      r.includeParameters = oldIncludeParameters;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException("Not a HttpServletRequest");
    }
  }

  public void forward(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
  {
    ByteString oldQuery = null;
    Map oldIncludeParameters = null;

    DorbevelHttpServletRequest coreRequest;

    try
    {
      if (request instanceof DorbevelHttpServletRequest)
      {
        coreRequest = (DorbevelHttpServletRequest)request;

        coreRequest.parseParametersWithoutPostedData();
        oldQuery = coreRequest.queryString;
        coreRequest.immutableParameters = null;
        coreRequest.queryString = query;
        oldIncludeParameters = coreRequest.includeParameters;
        coreRequest.includeParameters = coreRequest.parameters;
        coreRequest.parameters = null;
      }
      else
      {
        HttpServletRequest req = ((HttpServletRequest)request);
        coreRequest = ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;
        // Unlike include, forward always uses the handler request's own parsed parameters, even
        // for a wrapped request.
        coreRequest.parseParametersWithoutPostedData();

        oldQuery = coreRequest.queryString;

        coreRequest.immutableParameters = null;

        coreRequest.queryString = query;

        oldIncludeParameters = coreRequest.includeParameters;

        coreRequest.includeParameters = coreRequest.parameters;

        coreRequest.parameters = null;
      }
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException("Not a HttpServletRequest");
    }

    try
    {
      dispatcher.forward(request, response);
    }
    catch (Throwable t)
    {
      try
      {
        DorbevelHttpServletRequest r = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest)request : ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;

        r.immutableParameters = null;
        r.queryString = oldQuery;
        r.parameters = r.includeParameters;
        r.includeParameters = oldIncludeParameters;
      }
      catch (ClassCastException e)
      {
        throw new ClassCastException("Not a HttpServletRequest");
      }

      throw t;
    }

    try
    {
      DorbevelHttpServletRequest r = (request instanceof DorbevelHttpServletRequest) ? (DorbevelHttpServletRequest)request : ((ApplicationServerThread)Thread.currentThread()).httpHandler.request;

      r.immutableParameters = null;
      r.queryString = oldQuery;
      r.parameters = r.includeParameters;
      r.includeParameters = oldIncludeParameters;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException("Not a HttpServletRequest");
    }
  }





  /**
   * Merges from into to in place. For keys present in both maps, the values are combined into a
   * String array with to's values first. Keys found only in from are copied as they are. Values
   * must be String or String[]. For example, to a="1" plus from a={"2","3"} gives a={"1","2","3"}.
   */
  public static void augment(Map to, Map from)
  {
    // A null or empty from leaves to untouched.
    if (from == null || from.isEmpty())
      return;

    for (Iterator i = from.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)i.next();

      Object toValue = to.get(entry.getKey());

      // A key that maps to null in to counts as absent and is overwritten.
      if (toValue != null)
      {
        Object fromValue = entry.getValue();

        // Two strings become a pair: "x" and "y" give {"x","y"}.
        if (toValue instanceof String &&
          fromValue instanceof String)
        {
          toValue = new String[] { (String)toValue, (String)fromValue };

          to.put(entry.getKey(), toValue);
        }
        else if (toValue instanceof String[] &&
          fromValue instanceof String[])
        {
          // Two arrays are concatenated: {"a"} and {"b","c"} give {"a","b","c"}.
          String[] n = new String[((String[])toValue).length + ((String[])fromValue).length];

          System.arraycopy(toValue, 0, n, 0, ((String[])toValue).length);
          System.arraycopy(fromValue, 0, n, ((String[])toValue).length, ((String[])fromValue).length);

          to.put(entry.getKey(), n);
        }
        else if (toValue instanceof String[])
        {
          // A string from from is appended to to's array.
          String[] n = new String[((String[])toValue).length + 1];

          System.arraycopy(toValue, 0, n, 0, ((String[])toValue).length);
          n[n.length - 1] = (String)fromValue;

          to.put(entry.getKey(), n);
        }
        else
        {
          // In the remaining case, to holds a string and from an array, so the string is placed
          // first, followed by from's values.
          String[] n = new String[((String[])fromValue).length + 1];

          n[0] = (String)toValue;
          System.arraycopy(fromValue, 0, n, 1, n.length - 1);

          to.put(entry.getKey(), n);
        }
      }
      else
      {
        to.put(entry.getKey(), entry.getValue());
      }
    }
  }
}
