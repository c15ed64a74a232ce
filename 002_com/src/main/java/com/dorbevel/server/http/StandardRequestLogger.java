/*
 * Formats one access-log line per request into a reusable byte buffer. Each line holds the client
 * address, " - - [date] \"", the request line, the status and the bytes written, and ends with a
 * newline. The buffer is written to the output stream once it passes 3800 bytes, or on every line
 * when autoFlush is set; flush pushes out whatever remains. log and flush share buffer and pos
 * under the object's monitor. The bracketed date block is rebuilt only when
 * HttpDateFormat.currentTimeLong has moved, which the periodic task refreshes through
 * updateCurrentTime.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

class StandardRequestLogger
  implements RequestLogger
{
  OutputStream out;
  /**
   * Holds pending log bytes. pos is the next free index and is at most 3800 between calls.
   */
  final byte[] buffer = new byte[6000];
  int pos;
  
  public StandardRequestLogger(OutputStream out, boolean autoFlush) {
    this.autoFlush = autoFlush;
    this.out = out;
  }
  
  private static final byte[] DEFAULT_STATUS_LINE = "\" 200 ".getBytes();
  private static final byte[] NOT_MODIFIED_STATUS_LINE = "\" 304 ".getBytes(); private static final String[] MONTH_NAME = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
  

  /**
   * Leaves out null, so once the threshold is reached writeLog drops the buffered lines; autoFlush
   * stays false.
   */
  public StandardRequestLogger() {}
  

  private boolean autoFlush;
  

  /**
   * Holds the 35-byte block: 6 leading bytes, the 26-byte timestamp at indices 6 to 31, then 3
   * closing bytes.
   */
  private byte[] dateArray = new byte[35];
  private long currentTimeMillis;
  private GregorianCalendar calendar = new GregorianCalendar();
  /**
   * Captured once, at construction, from the calendar's zone.
   */
  private TimeZone timeZone = this.calendar.getTimeZone();
  

  /**
   * Builds the line at a local copy of pos and stores the new position only through writeLog at
   * the end. Nothing checks the buffer bound, so one line must fit in the 2200 bytes above the
   * 3800 threshold.
   */
  public synchronized void log(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response)
    throws IOException
  {
    byte[] buffer = this.buffer;
    int pos = this.pos;
    


    pos = appendIP(buffer, pos, request.socket.getInetAddress());
    


    // Rebuild the cached " - - [date] \"" block only when the time has changed
    if (this.currentTimeMillis != HttpDateFormat.currentTimeLong) {
      this.currentTimeMillis = HttpDateFormat.currentTimeLong;
      this.dateArray[0] = 32;
      this.dateArray[1] = 45;
      this.dateArray[2] = 32;
      this.dateArray[3] = 45;
      this.dateArray[4] = 32;
      this.dateArray[5] = 91;
      
      appendTime(this.dateArray, 6, this.currentTimeMillis);
      
      this.dateArray[32] = 93;
      this.dateArray[33] = 32;
      this.dateArray[34] = 34;
    }
    
    System.arraycopy(this.dateArray, 0, buffer, pos, 35);
    pos += 35;
    




    // When the two lengths differ, headerLineRealLength bytes are output: the first
    // headerLineRealLength - 9 from the line start, then the last 9 bytes of the raw line.
    // Example: lengths 40 and 30 copy raw bytes 0 to 20, then raw bytes 31 to 39.
    if (request.headerLineLength != request.headerLineRealLength)
    {
      byte[] input = request.getInput();
      
      System.arraycopy(input, request.headerStartPos, buffer, pos, request.headerLineRealLength - 9);
      
      pos += request.headerLineRealLength;
      
      System.arraycopy(input, request.headerStartPos + request.headerLineLength - 9, buffer, pos - 9, 9);
      





      // A final byte below 16 is a control byte such as CR (13) or LF (10), and stepping back two
      // drops a trailing CR LF pair.
      if (buffer[(pos - 1)] < 16)
      {
        pos -= 2;
      }
    } else
    {
      int y = 0;
      byte[] input = request.getInput();
      
      // Scans the raw request line up to the first CR or LF, bounded by headerLineLength, so y is
      // the length of the visible line.
      for (y = 0; 
          
          (y < request.headerLineLength) && (input[(request.headerStartPos + y)] != 13) && (input[(request.headerStartPos + y)] != 10); y++) {}
      






      System.arraycopy(input, request.headerStartPos, buffer, pos, y);
      
      pos += y;
      




      if (buffer[(pos - 1)] < 16)
      {
        pos -= 2;
      }
    }
    
    // A status of 0 (never set) is logged as 200. The codes 200 and 304 use prebuilt byte runs;
    // any other code is written in decimal between a closing quote and a space.
    if ((response.status == 0) || (response.status == HttpServletResponse.SC_OK))
    {
      System.arraycopy(DEFAULT_STATUS_LINE, 0, buffer, pos, DEFAULT_STATUS_LINE.length);
      pos += DEFAULT_STATUS_LINE.length;

    }
    else if (response.status == HttpServletResponse.SC_NOT_MODIFIED)
    {
      System.arraycopy(NOT_MODIFIED_STATUS_LINE, 0, buffer, pos, NOT_MODIFIED_STATUS_LINE.length);
      
      pos += NOT_MODIFIED_STATUS_LINE.length;
    }
    else
    {
      buffer[(pos++)] = 34;
      buffer[(pos++)] = 32;
      
      pos = ArrayUtils.writeInt(buffer, pos, response.status);
      
      buffer[(pos++)] = 32;
    }
    

    pos = ArrayUtils.writeInt(buffer, pos, response.out.bytesWritten);
    


    buffer[(pos++)] = 10;
    
    this.pos = writeLog(pos, buffer);
  }
  
  /**
   * Writes the whole buffer and returns 0 when pos passes 3800 or autoFlush is set; otherwise
   * returns pos unchanged. With a null stream the bytes are dropped but pos still resets. If the
   * write throws, log never stores the new position, so earlier lines stay pending and the current
   * one is overwritten by the next line.
   */
  public int writeLog(int pos, byte[] buffer) throws IOException
  {
    if ((pos > 3800) || (this.autoFlush)) {
      if (this.out != null) {
        this.out.write(buffer, 0, pos);
      }
      
      pos = 0;
    }
    
    return pos;
  }
  
  /**
   * IOExceptions are swallowed. pos is cleared only after a successful write, so a failed write
   * leaves the bytes for the next attempt.
   */
  public synchronized void flush() {
    if (this.pos > 0) {
      try {
        if (this.out != null) {
          this.out.write(this.buffer, 0, this.pos);
        }
        this.pos = 0;
      }
      catch (IOException e) {}
    }
  }
  

  protected final int appendIP(byte[] buffer, int pos, InetAddress address)
  {
    byte[] ip = address.getAddress();
    if (ip.length != 4) {
      byte[] host = address.getHostAddress().getBytes();
      System.arraycopy(host, 0, buffer, pos, host.length);
      return pos + host.length;
    }
    int ipPart = ip[0] & 0xFF;
    
    if (ipPart >= 100)
    {
      buffer[(pos++)] = ((byte)(ipPart / 100 + 48));
    }
    

    if (ipPart >= 10)
    {
      buffer[(pos++)] = ((byte)(ipPart / 10 % 10 + 48));
    }
    

    buffer[(pos++)] = ((byte)(ipPart % 10 + 48));
    
    buffer[(pos++)] = 46;
    

    ipPart = ip[1] & 0xFF;
    
    if (ipPart >= 100)
    {
      buffer[(pos++)] = ((byte)(ipPart / 100 + 48));
    }
    

    if (ipPart >= 10)
    {
      buffer[(pos++)] = ((byte)(ipPart / 10 % 10 + 48));
    }
    

    buffer[(pos++)] = ((byte)(ipPart % 10 + 48));
    
    buffer[(pos++)] = 46;
    

    ipPart = ip[2] & 0xFF;
    
    if (ipPart >= 100)
    {
      buffer[(pos++)] = ((byte)(ipPart / 100 + 48));
    }
    

    if (ipPart >= 10)
    {
      buffer[(pos++)] = ((byte)(ipPart / 10 % 10 + 48));
    }
    

    buffer[(pos++)] = ((byte)(ipPart % 10 + 48));
    
    buffer[(pos++)] = 46;
    

    ipPart = ip[3] & 0xFF;
    
    if (ipPart >= 100)
    {
      buffer[(pos++)] = ((byte)(ipPart / 100 + 48));
    }
    

    if (ipPart >= 10)
    {
      buffer[(pos++)] = ((byte)(ipPart / 10 % 10 + 48));
    }
    

    buffer[(pos++)] = ((byte)(ipPart % 10 + 48));
    
    return pos;
  }
  

  /**
   * Fills exactly 26 bytes from pos as dd/Mon/yyyy:HH:mm:ss ±HHMM. The shared calendar is used
   * only from the synchronized log.
   */
  protected final int appendTime(byte[] dateArray, int pos, long time)
  {
    this.calendar.setTime(new Date(time));
    
    // Calendar field 5 is DAY_OF_MONTH; days below 10 get a leading '0'.
    int day = this.calendar.get(5);
    
    dateArray[(pos++)] = ((byte)(day / 10 + 48));
    dateArray[(pos++)] = ((byte)(day % 10 + 48));
    dateArray[(pos++)] = 47;
    
    // Field 2 is MONTH, counted from 0, so it indexes MONTH_NAME directly.
    int month = this.calendar.get(2);
    
    dateArray[(pos++)] = ((byte)MONTH_NAME[month].charAt(0));
    dateArray[(pos++)] = ((byte)MONTH_NAME[month].charAt(1));
    dateArray[(pos++)] = ((byte)MONTH_NAME[month].charAt(2));
    dateArray[(pos++)] = 47;
    
    // Field 1 is YEAR, written as its last four digits.
    int year = this.calendar.get(1);
    
    dateArray[(pos++)] = ((byte)(year / 1000 % 10 + 48));
    dateArray[(pos++)] = ((byte)(year / 100 % 10 + 48));
    dateArray[(pos++)] = ((byte)(year / 10 % 10 + 48));
    dateArray[(pos++)] = ((byte)(year % 10 + 48));
    dateArray[(pos++)] = 58;
    
    // Field 11 is HOUR_OF_DAY (0 to 23); fields 12 and 13 below are MINUTE and SECOND.
    int hour = this.calendar.get(11);
    
    dateArray[(pos++)] = ((byte)(hour / 10 + 48));
    dateArray[(pos++)] = ((byte)(hour % 10 + 48));
    dateArray[(pos++)] = 58;
    
    int minutes = this.calendar.get(12);
    
    dateArray[(pos++)] = ((byte)(minutes / 10 + 48));
    dateArray[(pos++)] = ((byte)(minutes % 10 + 48));
    dateArray[(pos++)] = 58;
    
    int seconds = this.calendar.get(13);
    
    dateArray[(pos++)] = ((byte)(seconds / 10 + 48));
    dateArray[(pos++)] = ((byte)(seconds % 10 + 48));
    dateArray[(pos++)] = 32;
    

    // The offset includes daylight saving. Examples: -18000000 ms is written as "-0500", and
    // 19800000 ms is written as "+0530".
    int offset = this.timeZone.getOffset(time);
    
    if (offset >= 0)
    {
      dateArray[(pos++)] = 43;
    }
    else {
      offset = -offset;
      dateArray[(pos++)] = 45;
    }
    

    // Time zone offset as HHMM
    dateArray[(pos++)] = ((byte)(offset / 36000000 % 10 + 48));
    dateArray[(pos++)] = ((byte)(offset / 3600000 % 10 + 48));
    // Tens of minutes use % 6 because minutes run 0 to 59. For 20700000 ms (5 h 45 min) the digits
    // are 0, 5, 4, 5.
    dateArray[(pos++)] = ((byte)(offset / 600000 % 6 + 48));
    dateArray[(pos++)] = ((byte)(offset / 60000 % 10 + 48));
    
    return pos;
  }
  
  /**
   * The logger is not kept.
   */
  public void setErrorLogger(Logger logger) {}
}
