package com.dorbevel.server.http;

import java.io.IOException;

/**
 * An I/O failure on the client connection (the client went away, a premature end of the
 * request body and the like), as opposed to an error of the application.
 */
public class HttpIOException extends IOException
{
  public HttpIOException()
  {
    super();
  }

  public HttpIOException(String message)
  {
    super(message);
  }
}
