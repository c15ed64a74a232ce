package com.dorbevel.util;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listings of directory trees.
 */
public class FileUtils
{
  /**
   * The absolute paths of all files below the directory, at any depth, directories excluded, in
   * name order within each directory. A missing directory gives an empty list.
   */
  public static List getFileList(File directory)
  {
    List result = new ArrayList();

    addFiles(directory, result);
    return result;
  }

  private static void addFiles(File directory, List result)
  {
    File[] files = directory.listFiles();

    if (files == null)
      return;
    Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isDirectory())
        addFiles(files[i], result);
      else
        result.add(files[i].getAbsolutePath());
    }
  }

  /**
   * The URLs of the .jar and .zip files directly in the directory, in name order, as for the
   * WEB-INF/lib of a web application. A missing directory gives an empty list.
   */
  public static List getURLList(File directory) throws MalformedURLException
  {
    List result = new ArrayList();
    File[] files = directory.listFiles();

    if (files == null)
      return result;
    Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
    {
      String name = files[i].getName().toLowerCase();

      if (files[i].isFile() && (name.endsWith(".jar") || name.endsWith(".zip")))
        result.add(files[i].getAbsoluteFile().toURL());
    }
    return result;
  }
}
