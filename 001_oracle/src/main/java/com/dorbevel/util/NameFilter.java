package com.dorbevel.util;

/**
 * Chooses entries by name, for example the files to copy from one context to another.
 */
public interface NameFilter
{
  /**
   * @param name an entry name, possibly with a path
   * @return true to take the entry
   */
  public boolean accept(String name);
}
