package com.dorbevel.server.http;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * One link of a filter chain: calling it runs its filter, handing on the next link, or the
 * resource itself (ResourceFilterChain) after the last link. Links are pooled per request.
 */
public class DorbevelFilterChain
  implements FilterChain
{
  public Filter              filter;
  public DorbevelFilterChain next;

  public void doFilter(ServletRequest request, ServletResponse response)
    throws ServletException, IOException
  {
    filter.doFilter(request, response, next == null ? (FilterChain)ResourceFilterChain.INSTANCE : next);
  }
}
