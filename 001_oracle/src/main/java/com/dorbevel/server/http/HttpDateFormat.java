package com.dorbevel.server.http;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date formats of HTTP, and a clock that is read often and updated once in a while
 * (by the session timeout task), so that request handling need not ask the system for the time.
 */
public class HttpDateFormat
{
  public static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

  /** Lock guarding the formats and the cached time values. */
  public static final Object lock = new Object();

  /** The current time in milliseconds as of the last update. */
  public static volatile long currentTimeLong;

  /** "Date: ...\r\n" for the current time (to the second). */
  public static volatile byte[] dateHeader;

  /** An Expires header far in the future. */
  public static final byte[] neverExpiresHeader;

  /** RFC 1123: Sun, 06 Nov 1994 08:49:37 GMT */
  private static final SimpleDateFormat rfc1123 = create("EEE, dd MMM yyyy HH:mm:ss 'GMT'");
  /** RFC 850: Sunday, 06-Nov-94 08:49:37 GMT */
  private static final SimpleDateFormat rfc850 = create("EEEE, dd-MMM-yy HH:mm:ss 'GMT'");
  /** asctime: Sun Nov  6 08:49:37 1994 */
  private static final SimpleDateFormat asctime = create("EEE MMM d HH:mm:ss yyyy");
  /** Cookie expiry: Sun, 06-Nov-1994 08:49:37 GMT */
  private static final SimpleDateFormat cookie = create("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'");

  private static long dateHeaderSecond = -1;

  static
  {
    // Ten years ahead is "never" as far as a cache is concerned.
    neverExpiresHeader = ("Expires: " + format(System.currentTimeMillis() + 10L * 365L * 24L * 60L * 60L * 1000L)).getBytes();
    updateCurrentTime();
  }

  private static SimpleDateFormat create(String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
    format.setTimeZone(GMT_TIMEZONE);
    format.setLenient(false);
    return format;
  }

  /**
   * Reads the system clock into currentTimeLong and renews dateHeader when the second changed.
   */
  public static void updateCurrentTime()
  {
    long time = System.currentTimeMillis();
    synchronized (lock)
    {
      currentTimeLong = time;
      long second = time / 1000L;
      if (second != dateHeaderSecond)
      {
        dateHeaderSecond = second;
        dateHeader = ("Date: " + rfc1123.format(new Date(time)) + "\r\n").getBytes();
      }
    }
  }

  /**
   * The current time in milliseconds; also refreshes the cached values.
   */
  public static long currentTimeMillis()
  {
    updateCurrentTime();
    return currentTimeLong;
  }

  /**
   * The Date header line for now.
   */
  public static byte[] getDateHeader()
  {
    updateCurrentTime();
    return dateHeader;
  }

  /**
   * Formats a time in the RFC 1123 form used by HTTP headers.
   */
  public static String format(long time)
  {
    synchronized (lock)
    {
      return rfc1123.format(new Date(time));
    }
  }

  public static String format(Date date)
  {
    return format(date.getTime());
  }

  /**
   * Formats a time in the form used by the Expires attribute of cookies.
   */
  public static String format3(long time)
  {
    synchronized (lock)
    {
      return cookie.format(new Date(time));
    }
  }

  /**
   * Parses an HTTP date in any of the three forms HTTP/1.1 allows.
   */
  public static Date parse(String value) throws ParseException
  {
    String text = value.trim();
    // Old clients append "; length=..." to If-Modified-Since.
    int semicolon = text.indexOf(';');
    if (semicolon >= 0)
      text = text.substring(0, semicolon).trim();

    synchronized (lock)
    {
      SimpleDateFormat[] formats = { rfc1123, rfc850, asctime };
      for (int i = 0; i < formats.length; i++)
      {
        ParsePosition position = new ParsePosition(0);
        Date date = formats[i].parse(text, position);
        if (date != null && position.getIndex() == text.length())
          return date;
      }
    }
    throw new ParseException("Unparseable HTTP date: \"" + value + "\"", 0);
  }

  public static Date parse(byte[] data, int offset, int length) throws ParseException
  {
    return parse(new String(data, 0, offset, length));
  }
}
