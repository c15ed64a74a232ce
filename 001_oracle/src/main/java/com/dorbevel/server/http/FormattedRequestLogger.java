/*
 * Turns the format string once into a list of parts. For each logged request, it renders those
 * parts into a shared buffer, which is then written to the current log file. log and flush are
 * synchronized and share the buffer, the stream and periodEnd. When a request arrives at or after
 * periodEnd, the buffer is flushed to the old file before openFile switches to the file named for
 * the new period. The constructor finishes parseFormat and openFile before log can run, since log
 * relies on parts and out being set.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

/**
 * An access log written in a configured format, optionally split into one file per hour, day,
 * week or month. The format is text with variables: $ip, $host, $user, $time, $request, $method,
 * $path, $protocol, $status, $size, $referer, $agent, $mime and $header:name (a header of the
 * request, for example $header:accept). A single quote stands for a double quote, since the
 * format is given in an XML attribute.
 */
class FormattedRequestLogger
  implements RequestLogger
{
  /** split codes of the web-site configuration */
  static final int SPLIT_NONE = 0;
  static final int SPLIT_HOUR = 1;
  static final int SPLIT_DAY = 2;
  static final int SPLIT_WEEK = 3;
  static final int SPLIT_MONTH = 4;

  /**
   * Used when no format is given; parseFormat turns the single quotes into double quotes, so the
   * request line ends up between double quotes.
   */
  private static final String DEFAULT_FORMAT = "$ip - - [$time] '$request' $status $size";

  /**
   * The position of a name here is the index stored in parts and switched on in appendVariable, so
   * this order must match its cases; mime, the last entry, is reached by the default case.
   */
  private static final String[] VARIABLES = {
    "ip", "host", "user", "time", "request", "method", "path", "protocol", "status", "size",
    "referer", "agent", "mime"
  };

  private final String path;
  private final int splitType;
  private final boolean autoFlush;
  /**
   * Null when the log is not split or no suffix applies; every entry then goes to path itself.
   */
  private final SimpleDateFormat suffixFormat;
  /**
   * SimpleDateFormat keeps state between calls, so this one is only used from within the
   * synchronized log.
   */
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US);

  /** literal text (String) and variables (Integer index into VARIABLES, or header name in a String[]) */
  private final List parts = new ArrayList();

  private OutputStream out;
  /**
   * First millisecond of the next period, or Long.MAX_VALUE when not split, so log never switches
   * files.
   */
  private long periodEnd;
  private StringBuffer buffer = new StringBuffer();
  private Logger errorLogger;

  FormattedRequestLogger(String path, int splitType, String format, boolean autoFlush, String suffix)
    throws IOException
  {
    this.path = path;
    this.splitType = splitType;
    this.autoFlush = autoFlush;

    // An explicit suffix wins; otherwise the split type picks a date pattern, so SPLIT_DAY with
    // path logs/access writes to logs/access followed by the formatted -yyyy-MM-dd.
    if (suffix == null)
    {
      switch (splitType)
      {
        case SPLIT_HOUR: suffix = "-yyyy-MM-dd-HH"; break;
        case SPLIT_DAY: suffix = "-yyyy-MM-dd"; break;
        // YYYY is the week year, so days near New Year that belong to a week of the other year
        // carry that week's year in the name.
        case SPLIT_WEEK: suffix = "-YYYY-'w'ww"; break;
        case SPLIT_MONTH: suffix = "-yyyy-MM"; break;
        default: suffix = null;
      }
    }
    // A suffix given together with SPLIT_NONE is ignored.
    suffixFormat = (splitType == SPLIT_NONE || suffix == null) ? null : new SimpleDateFormat(suffix, Locale.US);

    parseFormat(format == null ? DEFAULT_FORMAT : format);
    // Opening here makes a path that cannot be opened fail in the constructor with an IOException.
    openFile(System.currentTimeMillis());
  }

  /**
   * Scans left to right; literal characters gather in text and are added as one String part before
   * each variable. Example: the format $ip '$request' gives the parts 0, a space followed by a
   * double quote, 4, and a double quote.
   */
  private void parseFormat(String format)
  {
    StringBuffer text = new StringBuffer();
    int i = 0;

    while (i < format.length())
    {
      char c = format.charAt(i);

      if (c == '\'')
      {
        text.append('"');
        i++;
        continue;
      }

      if (c == '$')
      {
        int end = i + 1;
        // A name ends at the first non-letter, so in "$status," the name is status and the comma
        // stays literal.
        while (end < format.length() && Character.isLetter(format.charAt(end)))
          end++;
        String name = format.substring(i + 1, end);

        // Header names take letters, digits and hyphens; plain $header without a colon is not in
        // VARIABLES and so stays literal text.
        if (name.equals("header") && end < format.length() && format.charAt(end) == ':')
        {
          int nameEnd = end + 1;
          while (nameEnd < format.length()
                 && (Character.isLetterOrDigit(format.charAt(nameEnd)) || format.charAt(nameEnd) == '-'))
            nameEnd++;
          flushText(text);
          parts.add(new String[] { format.substring(end + 1, nameEnd) });
          i = nameEnd;
          continue;
        }

        // An unknown name, or a lone $, falls through: the $ is kept as text and the letters after
        // it are copied by the next iterations.
        int index = indexOf(name);
        if (index >= 0)
        {
          flushText(text);
          parts.add(new Integer(index));
          i = end;
          continue;
        }
      }

      text.append(c);
      i++;
    }
    flushText(text);
  }

  /**
   * Empty runs add nothing, so two adjacent variables leave no empty String between them.
   */
  private void flushText(StringBuffer text)
  {
    if (text.length() > 0)
    {
      parts.add(text.toString());
      text.setLength(0);
    }
  }

  private static int indexOf(String name)
  {
    for (int i = 0; i < VARIABLES.length; i++)
      if (VARIABLES[i].equals(name))
        return i;
    return -1;
  }

  /**
   * Opens the file for the period the time falls in (appending to it), closing the previous one.
   */
  private void openFile(long time) throws IOException
  {
    if (out != null)
    {
      // A failed close is ignored so that the switch to the new file still happens.
      try
      {
        out.close();
      }
      catch (IOException ignored)
      {}
      out = null;
    }

    String fileName = path;
    if (suffixFormat != null)
      fileName = path + suffixFormat.format(new Date(time));

    File file = new File(fileName);
    File parent = file.getParentFile();
    // Creates missing directories so a file for a new period can be opened in a directory that
    // does not exist yet.
    if (parent != null && !parent.exists())
      parent.mkdirs();

    // Append mode keeps earlier entries when a period's file is opened again.
    out = new FileOutputStream(file, true);
    periodEnd = computePeriodEnd(time);
  }

  /**
   * Works in the default time zone and locale: the time is cut to the full hour and moved to the
   * start of the next hour, day, week or month. Example for SPLIT_DAY: 14:37:12.500 becomes
   * 00:00:00.000 of the next day. Any code other than SPLIT_HOUR, SPLIT_DAY and SPLIT_WEEK counts
   * as month.
   */
  private long computePeriodEnd(long time)
  {
    if (splitType == SPLIT_NONE)
      return Long.MAX_VALUE;

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MINUTE, 0);

    switch (splitType)
    {
      case SPLIT_HOUR:
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        break;
      case SPLIT_DAY:
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        break;
      case SPLIT_WEEK:
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Back to the locale's first day of the week, then one week ahead: the start of next week.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        break;
      default:
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
    }
    return calendar.getTimeInMillis();
  }

  public synchronized void log(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response)
    throws IOException
  {
    long time = System.currentTimeMillis();

    // Periods switch only when a request comes in, so a period without requests gets no file.
    if (time >= periodEnd)
    {
      // Flushing first puts entries buffered during the old period into the old file.
      flush();
      openFile(time);
    }

    for (int i = 0; i < parts.size(); i++)
    {
      Object part = parts.get(i);

      if (part instanceof String)
        buffer.append((String)part);
      else if (part instanceof String[])
        append(request.getHeader(((String[])part)[0]));
      else
        appendVariable(((Integer)part).intValue(), request, response, time);
    }
    buffer.append("\r\n");

    // Without autoFlush, entries are written once more than 4000 characters are buffered or when
    // flush is called from outside.
    if (autoFlush || buffer.length() > 4000)
      flush();
  }

  private void append(Object value)
  {
    // Missing values show as a hyphen, the usual placeholder of access logs.
    buffer.append(value == null ? "-" : value.toString());
  }

  private void appendVariable(int index, DorbevelHttpServletRequest request,
                              DorbevelHttpServletResponse response, long time)
  {
    switch (index)
    {
      case 0: // ip
        append(request.getRemoteAddr());
        break;
      case 1: // host
        append(request.getRemoteHost());
        break;
      case 2: // user
        append(request.getRemoteUser());
        break;
      case 3: // time
        buffer.append(timeFormat.format(new Date(time)));
        break;
      case 4: // request
        buffer.append(request.getMethod()).append(' ').append(request.getRequestURI());
        if (request.getQueryString() != null)
          buffer.append('?').append(request.getQueryString());
        buffer.append(' ').append(request.getProtocol());
        break;
      case 5: // method
        append(request.getMethod());
        break;
      case 6: // path
        append(request.getRequestURI());
        break;
      case 7: // protocol
        append(request.getProtocol());
        break;
      case 8: // status
        // A status of 0 means none was set, and is logged as 200.
        buffer.append(response.status == 0 ? HttpServletResponse.SC_OK : response.status);
        break;
      case 9: // size
        // The count kept by the response's output stream, or 0 when no stream was created.
        buffer.append(response.out == null ? 0 : response.out.bytesWritten);
        break;
      case 10: // referer
        append(request.getHeader("referer"));
        break;
      case 11: // agent
        append(request.getHeader("user-agent"));
        break;
      default: // mime
        append(response.getContentType());
    }
  }

  public synchronized void flush()
  {
    if (buffer.length() == 0 || out == null)
      return;

    try
    {
      // getBytes with ISO-8859-1 replaces characters outside that charset with a question mark.
      out.write(buffer.toString().getBytes("ISO-8859-1"));
      out.flush();
      buffer.setLength(0);
    }
    catch (IOException e)
    {
      // The entries stay buffered and are written with the next flush.
      if (errorLogger != null)
        errorLogger.log(new LogEvent("Error writing access log " + path, e));
    }
  }

  /**
   * Without a logger, write errors in flush go unreported.
   */
  public void setErrorLogger(Logger logger)
  {
    errorLogger = logger;
  }
}
