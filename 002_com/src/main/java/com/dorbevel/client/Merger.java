/*
 * Concatenates the files named by the second and later arguments, in argument order, into the file
 * named by the first argument.
 */
package com.dorbevel.client;

import com.dorbevel.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Merger
{
  public static void main(String[] args) throws IOException
  {
    FileOutputStream fos= new FileOutputStream(args[0]);
    for (int i = 1; i < args.length; i++)
    {
      byte[] content= IOUtils.getContent(new File(args[i]));
      fos.write(content);
    }

    fos.close();
  }
}
