package com.dorbevel.util;

import java.io.File;
import java.io.IOException;

/**
 * File operations that java.io.File lacks.
 */
public class ExtendedFile
{
  /**
   * Deletes a file, or a directory with everything in it. Symbolic links are deleted, not
   * followed.
   *
   * @return true when nothing is left at the path
   */
  public static boolean recursiveRemove(File file)
  {
    if (file == null)
      return true;

    File[] children = isLink(file) ? null : file.listFiles();

    for (int i = 0; children != null && i < children.length; i++)
      recursiveRemove(children[i]);
    file.delete();
    return !file.exists() && !isLink(file);
  }

  private static boolean isLink(File file)
  {
    try
    {
      File parent = file.getParentFile();
      File resolved = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());

      return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Makes a new empty directory in the temporary directory of the VM. The caller removes it.
   */
  public static File createTempDir() throws IOException
  {
    File file = File.createTempFile("oc4j", ".tmp");

    if (!file.delete() || !file.mkdir())
      throw new IOException("Unable to create temporary directory " + file);
    return file;
  }
}
