package com.dorbevel.server.http;

import java.io.File;
import java.io.Serializable;

/**
 * A file something was built from, with its modification time at that moment, so that a
 * change of the file can be noticed.
 */
public class FileDependency implements Serializable
{
  public File file;
  public long lastModified;

  public FileDependency(File file)
  {
    this.file = file;
    this.lastModified = file.lastModified();
  }
}
