package com.dorbevel.util;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * One logged message with its type, its time and an optional throwable. Types are 1 normal,
 * 2 warning, 3 error and 4 critical error.
 */
public class LogEvent implements Serializable
{
  public static final int NORMAL = 1;
  public static final int WARNING = 2;
  public static final int ERROR = 3;
  public static final int CRITICAL = 4;

  private final String message;
  private final Throwable throwable;
  private final int type;
  private final long time;

  /**
   * A normal event stamped with the current time.
   */
  public LogEvent(String message)
  {
    this(message, null);
  }

  /**
   * An error event when a throwable is given, a normal one otherwise, stamped with the current
   * time.
   */
  public LogEvent(String message, Throwable throwable)
  {
    this(message, throwable, throwable == null ? NORMAL : ERROR, System.currentTimeMillis());
  }

  public LogEvent(String message, Throwable throwable, int type, long time)
  {
    this.message = message;
    this.throwable = throwable;
    this.type = type;
    this.time = time;
  }

  public String getMessage()
  {
    return message;
  }

  public Throwable getThrowable()
  {
    return throwable;
  }

  public int getType()
  {
    return type;
  }

  /**
   * Milliseconds since the epoch.
   */
  public long getTime()
  {
    return time;
  }

  /**
   * The printed stack trace of the throwable, or null when there is none.
   */
  public String getThrowableTrace()
  {
    if (throwable == null)
      return null;

    StringWriter text = new StringWriter();
    PrintWriter out = new PrintWriter(text);

    throwable.printStackTrace(out);
    out.flush();
    return text.toString();
  }

  public String toString()
  {
    return throwable == null ? String.valueOf(message) : message + ": " + throwable;
  }
}
