/*
 * Presents one web-site as a FileService. Listings go to the HTTP service under the site name.
 * Directory creation and file deletion return false without contacting the service.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.FileService;

import java.io.File;
import java.io.IOException;

public class WebSite implements FileService
{
  private HttpServiceInterface service;
  private String name;

  public WebSite( HttpServiceInterface service, String name )
  {
    this.service = service;
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public boolean createDir( String path )
  {
    return false;
  }

  public boolean deleteFile( String path )
  {
    return false;
  }

  public File[] listFiles( String path )
  throws IOException
  {
    // Local separators become '/', so on Windows a path like a\b is sent as a/b.
    return service.listFiles( name, path.replace(File.separatorChar, '/') );
  }
}
