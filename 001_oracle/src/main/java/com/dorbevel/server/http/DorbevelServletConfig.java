/*
 * Supplies a servlet configuration whose name is kept as a ByteString and turned into a String
 * only on demand, caching that String.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

class DorbevelServletConfig
  extends DorbevelWebComponentConfig 
  implements ServletConfig
{
  public DorbevelServletConfig(ServletContext context, 
                               Properties initArgs,
                               ByteString servletName)
  {
    super(context, initArgs);

    this.servletName      = servletName;
    this.cacheServletName = this.servletName;
  }

  /**
   * The cached String is reused while the current ByteString shares the same backing array, offset
   * and length; reassigning servletName to other bytes makes the next call rebuild the name.
   */
  public String getServletName()
  {
    // reuse the cached name while the underlying bytes are unchanged
    if (name != null 
        && cacheServletName.data   == servletName.data
        && cacheServletName.length == servletName.length
        && cacheServletName.offset == servletName.offset)
      return name;

    cacheServletName = servletName;
    name = cacheServletName.toString();

    return name;
  }

  ByteString servletName;

  private ByteString cacheServletName;
  private String name;
}
