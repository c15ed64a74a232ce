package com.dorbevel.server.http;

import com.dorbevel.server.http.deployment.FilterDescriptor;

import java.io.File;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;

/**
 * The configuration of one filter of an application, and the filter instance made from it.
 * In development mode it also remembers the class (and source) file the filter came from, so
 * a changed filter can be noticed.
 */
class DorbevelFilterConfig
  extends DorbevelWebComponentConfig
  implements FilterConfig
{
  String           filterName;
  FilterDescriptor descriptor;
  Filter           instance;

  File file;
  File sourceFile;
  long lastModified;
  long sourceLastModified;
  long lastModifiedCheck;

  public DorbevelFilterConfig(HttpApplication application,
                              Properties initArgs,
                              String filterName,
                              FilterDescriptor descriptor)
  {
    super(application, initArgs);

    this.filterName = filterName;
    this.descriptor = descriptor;
  }

  public String getFilterName()
  {
    return filterName;
  }

  /**
   * False when the class file or the source file of the filter changed since it was loaded.
   * The files are looked at no more than once per two seconds.
   */
  public boolean isUpToDate()
  {
    if (file == null && sourceFile == null)
      return true;

    long now = HttpDateFormat.currentTimeLong;
    if (lastModifiedCheck > now)
      return true;

    lastModifiedCheck = now + 2000L;

    if (file != null && file.lastModified() != lastModified)
      return false;

    return sourceFile == null || sourceFile.lastModified() == sourceLastModified;
  }
}
