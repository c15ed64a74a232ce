package com.dorbevel.io;

import java.io.File;

/**
 * A file whose kind is given rather than looked up on the local file system, for listings
 * received from a remote server.
 */
public class ManualFile extends File
{
  /** Type of a plain file. */
  public static final int FILE      = 0;
  /** Type of a directory. */
  public static final int DIRECTORY = 1;

  private int type;

  /**
   * @param type FILE or DIRECTORY.
   */
  public ManualFile(String  path,
                    int     type)
  {
    super(path);
    this.type = type;
  }

  public boolean isDirectory()
  {
    return this.type == DIRECTORY;
  }

  public boolean isFile()
  {
    return this.type != DIRECTORY;
  }

  public boolean exists()
  {
    return true;
  }
}
