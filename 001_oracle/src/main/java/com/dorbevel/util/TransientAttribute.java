package com.dorbevel.util;

import java.io.Serializable;

/**
 * Holds an object in a session or context attribute without serializing it: after the holder has
 * been serialized, for example by session replication, the held object is gone and getAttr returns
 * null.
 */
public class TransientAttribute implements Serializable
{
  private transient Object attr;

  public TransientAttribute()
  {
  }

  public Object getAttr()
  {
    return attr;
  }

  public void setAttr(Object attr)
  {
    this.attr = attr;
  }
}
