package com.dorbevel.naming;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.util.LengthContainer;

import java.io.IOException;

import javax.naming.Context;

/**
 * A sub context of a context that knows the times and lengths of its entries; those are asked of
 * the underlying context under the full name.
 */
public class AwareSubContext
  extends SubContext
  implements LastModifiedContainer, LengthContainer
{
  public AwareSubContext(Context context, String name)
  {
    super(context, name);
  }

  public long getLastModified(String subName)
    throws IOException
  {
    return ((LastModifiedContainer)context).getLastModified(getFullName(subName));
  }

  public boolean setLastModified(String subName, long lastModified)
    throws IOException
  {
    return ((LastModifiedContainer)context).setLastModified(getFullName(subName), lastModified);
  }

  public long getLength(String subName)
    throws IOException
  {
    return ((LengthContainer)context).getLength(getFullName(subName));
  }
}
