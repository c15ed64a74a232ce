/*
 * Abstract RequestDispatcher base that redeclares include and forward without bodies. Every
 * concrete load-balancing dispatcher must supply both, and either may throw ServletException or
 * IOException.
 */
package com.dorbevel.server.http;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class LoadBalancerRequestDispatcher
  implements RequestDispatcher
{
  public abstract void include( ServletRequest request, ServletResponse response)
      throws ServletException, java.io.IOException;

  public abstract void forward( ServletRequest request, ServletResponse response)
      throws ServletException, java.io.IOException;

}
