package com.dorbevel.util;

import java.util.Set;

/**
 * Accepts names whose extension, the text after the last '.' of the last path element, is in the
 * set. Extensions are given without the dot and compared exactly; a name without an extension is
 * not accepted.
 */
public class ExtensionNameFilter implements NameFilter
{
  private final Set extensions;

  public ExtensionNameFilter(Set extensions)
  {
    this.extensions = extensions;
  }

  public boolean accept(String name)
  {
    int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    int dot = name.lastIndexOf('.');

    if (dot <= slash)
      return false;
    return extensions.contains(name.substring(dot + 1));
  }
}
