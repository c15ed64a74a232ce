package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of a special connection: a tunnelled connection that the
 * server takes up again in the middle of the client's object stream (after
 * the HTTP session lost its connection). The client has already read the
 * stream header, so none is written.
 */
public class SpecialRMIOutputStream
  extends RMIOutputStream
{
  public SpecialRMIOutputStream (OutputStream out, RMIConnection connection)
    throws IOException
  {
    super (out, connection);
  }

  protected void writeStreamHeader () throws IOException
  {
  }
}
