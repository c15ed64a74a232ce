/*
 * Holds only the site interactor given to its constructor.
 */
package com.dorbevel.gui.server.http;

public class HttpSiteConfigurationInfo
{
  HttpSiteInteractor interactor;

  public HttpSiteConfigurationInfo(HttpSiteInteractor interactor)
  {
    this.interactor = interactor;
  }


}
