package com.dorbevel.server.rmi;

import java.io.Serializable;

/**
 * Sent in place of an object of which there is one instance per name in the
 * receiving server; the receiver resolves the name to its own instance.
 */
public class SingletonHolder
  implements Serializable
{
  private String name;

  public SingletonHolder(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public static final long serialVersionUID = 3940152766385022417L;
}
