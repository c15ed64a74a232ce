package com.dorbevel.util;

/**
 * A failure to obtain information about processes from OPMN.
 */
public class OpmnException extends Exception
{
  public OpmnException(String message)
  {
    super(message);
  }

  public OpmnException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
