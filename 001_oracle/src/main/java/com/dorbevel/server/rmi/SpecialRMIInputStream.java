package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream of a special connection: a tunnelled connection that the
 * server takes up again in the middle of the client's object stream (after
 * the HTTP session lost its connection). The client does not send the
 * stream header again, so none is read.
 */
public class SpecialRMIInputStream
  extends RMIInputStream
{
  public SpecialRMIInputStream (InputStream in, RMIConnection connection) throws
      IOException
  {
    super (in, connection);
  }

  protected void readStreamHeader () throws IOException
  {
  }
}
