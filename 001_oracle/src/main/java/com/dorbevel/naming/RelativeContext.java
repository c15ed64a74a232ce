package com.dorbevel.naming;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A context that can open its siblings, the names bound beside it in its parent.
 */
public interface RelativeContext
{
  public Context getRelative(String name)
    throws NamingException;
}
