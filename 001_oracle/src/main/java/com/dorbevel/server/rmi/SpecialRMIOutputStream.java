package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of a special connection (a call from a servlet to an EJB in
 * the same server). A special connection lives for one request only, so the
 * peer keeps no table of the types sent before: every exported object is sent
 * with the names of its interfaces.
 */
public class SpecialRMIOutputStream
  extends RMIOutputStream
{
  public SpecialRMIOutputStream (OutputStream out, RMIConnection connection)
    throws IOException
  {
    super (out, connection);
  }

  protected int getTypeID (BoundObject obj)
  {
    return -1;
  }
}
