/*
 * IOException subtype that carries only a message string.
 */
package com.dorbevel.server.http;

import java.io.IOException;

public class JSPFileNotFoundException extends IOException
{
  public JSPFileNotFoundException(String name)
  {
    super(name);
  }
}
