package com.dorbevel.server.http;

/**
 * A malformed or unacceptable request; carries the HTTP status code that is to be sent back.
 */
public class HttpException extends Exception
{
  private int statusCode;

  public HttpException(int statusCode, String message)
  {
    super(message);
    this.statusCode = statusCode;
  }

  public int getStatusCode()
  {
    return statusCode;
  }
}
