package com.dorbevel.util;

/**
 * Something a user can delete, for example a node of an assembler tree.
 */
public interface Removable
{
  public void remove();
}
