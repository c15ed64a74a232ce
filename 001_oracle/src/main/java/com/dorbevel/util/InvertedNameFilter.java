package com.dorbevel.util;

/**
 * Accepts exactly the names that the wrapped filter refuses.
 */
public class InvertedNameFilter implements NameFilter
{
  private final NameFilter filter;

  public InvertedNameFilter(NameFilter filter)
  {
    this.filter = filter;
  }

  public boolean accept(String name)
  {
    return !filter.accept(name);
  }
}
