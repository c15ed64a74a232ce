/*
 * Filters files in a Swing file chooser by plain string suffix on the full path, with a
 * constructor flag that decides whether directories are shown.
 */
package com.dorbevel.client.assembler;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SuffixFileFilter extends FileFilter
{
  private String name;
  private String[] suffixes;
  private boolean acceptDirectory;
  
  public SuffixFileFilter(String name, String[] suffixes, boolean acceptDirectory)
  {
    this.name = name;
    this.suffixes = suffixes;
    this.acceptDirectory = acceptDirectory;
  }

  public boolean accept(File file) 
  {
    if (file.isDirectory()) 
      return acceptDirectory;
        
    // Matching is case-sensitive and checks only the end of the path, so a suffix such as
    // "application-client.xml" matches a whole file name as well as an extension.
    for (int i=0; i<suffixes.length; i++)
      if (file.getPath().endsWith(suffixes[i]))
        return true;
    
    return false;
  }

  public String getDescription() {
    return name;
  }
}
