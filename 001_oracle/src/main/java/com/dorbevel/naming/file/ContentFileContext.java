/*
 * Extends FileContext so that lookups, bindings and sub contexts give each file's full contents as
 * a byte array, read when asked, reported by list as "[B".
 */
package com.dorbevel.naming.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * A file context whose files are looked up as their contents, byte arrays.
 */
public class ContentFileContext
  extends FileContext
{
  public ContentFileContext(File file, Hashtable environment)
  {
    super(file, environment);
  }

  protected FileContext newContext(File directory)
  {
    return new ContentFileContext(directory, environment);
  }

  protected Object getValue(File child)
    throws NamingException
  {
    try
    {
      // The whole file is read on every call, so listBindings reads every file of the directory.
      return Files.readAllBytes(child.toPath());
    } catch (IOException e)
    {
      NamingException n = new NamingException("Error reading " + child + ": " + e.getMessage());
      n.setRootCause(e);
      throw n;
    }
  }

  protected String getValueClassName()
  {
    return "[B";
  }
}
