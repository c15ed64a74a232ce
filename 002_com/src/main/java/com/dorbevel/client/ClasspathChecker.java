/*
 * Splits the first command-line argument on the platform path separator and reports each entry
 * that does not exist on disk to standard error.
 */
package com.dorbevel.client;

import java.io.File;
import java.util.StringTokenizer;

public class ClasspathChecker
{
  public static void main(String[] args)
  {
    StringTokenizer tokenizer=new StringTokenizer(args[0],File.pathSeparator);
    while(tokenizer.hasMoreElements())
    {
      File file = new File(tokenizer.nextToken());
      if(!file.exists())
        System.err.println("Doesnt exist: "+file);
    }

  System.out.println("Classpath check done");
  }
}
