package com.dorbevel.server.iiop;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 *  Input stream of an incoming IIOP connection
 *
 */
public class IIOPInputStream
  extends FilterInputStream
{
  /**
   * The handler argument is not kept; reads go straight to the wrapped stream.
   */
  public IIOPInputStream(InputStream in, IIOPConnectionHandler handler)
  {
    super(in);
  }
}
