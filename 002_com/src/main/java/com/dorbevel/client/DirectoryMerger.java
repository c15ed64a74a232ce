/*
 * Copies the contents of every subdirectory of a source directory into one target directory
 * context. If arguments follow the first two, they are used as file extensions to filter the copy.
 */
package com.dorbevel.client;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.util.ExtensionNameFilter;
import com.dorbevel.util.NameFilter;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;

public class DirectoryMerger
{
  public static void main(String[] args) throws NamingException
  {
    File from= new File(args[0]);
    Context to= new ContentFileContext(new File(args[1]),null);
    System.out.println("to: "+to);

    // Stays null when only two arguments are given, and is then passed to every copy as is.
    NameFilter filter=null;
    if(args.length>2)
    {
      Set extensionSet=new HashSet();
      for (int i = 2; i < args.length; i++)
      {
        extensionSet.add(args[i]);
      }
      System.out.println("Extensions: "+extensionSet);
      filter=new ExtensionNameFilter(extensionSet);
    }

    System.out.println("Listing: "+from);
    File[] files=from.listFiles();
    // listFiles returns null when the path is not a directory or cannot be read.
    if(files==null)
    {
      System.err.println("Cannot list directory: "+from);
      return;
    }
    System.out.println("Files: "+Arrays.asList(files));

    for (int i = 0; i < files.length; i++)
    {
      // Plain files directly inside the source directory are skipped; only directories are copied.
      if(files[i].isDirectory())
      {
        System.out.println("Copying "+files[i]+" to "+to);
        ContextUtils.copy(new ContentFileContext(files[i],null),to,filter,true);
      }
    }
  }
}
