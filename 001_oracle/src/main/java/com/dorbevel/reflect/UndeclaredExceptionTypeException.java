package com.dorbevel.reflect;

/**
 * Thrown by a proxy when its handler throws a checked exception that the called method does not
 * declare. The message starts with the class name of that exception, which is kept as the cause.
 */
public class UndeclaredExceptionTypeException extends RuntimeException
{
  public UndeclaredExceptionTypeException(String exceptionType, Throwable cause)
  {
    super(exceptionType + (cause.getMessage() == null ? "" : ": " + cause.getMessage()), cause);
  }
}
