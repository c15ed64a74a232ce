/*
 * Reads the status line and headers of an HTTP response one byte at a time, leaving the stream at
 * the first byte of the body. It then gives the tunnel connections the status code and the values
 * of named headers.
 */
package com.dorbevel.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The status line and headers of an HTTP response, read off a stream up to the empty line.
 */
class HttpResponseHead
{
  String statusLine;
  int status;
  /** "name: value" lines */
  List headers = new ArrayList();

  static HttpResponseHead read(InputStream in)
    throws IOException
  {
    HttpResponseHead head = new HttpResponseHead();
    head.statusLine = readLine(in);
    if (head.statusLine == null)
      throw new IOException("Connection closed before an HTTP response");

    String[] parts = head.statusLine.split(" ");
    try
    {
      // The status is the second space-separated token, so "HTTP/1.0 200 OK" gives 200; a line
      // with a single token gives -1.
      head.status = parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Not an HTTP response: " + head.statusLine);
    }

    String line;
    while ((line = readLine(in)) != null && line.length() > 0)
      head.headers.add(line);
    // An end of stream before the empty line that ends the head is an error.
    if (line == null)
      throw new IOException("Connection closed in the HTTP response headers");

    return head;
  }

  /**
   * Values of the named header (case does not matter), in order.
   */
  List getHeaders(String name)
  {
    List values = new ArrayList();
    for (int i = 0; i < headers.size(); i++)
    {
      String header = (String)headers.get(i);
      int colon = header.indexOf(':');
      // The name is compared trimmed and without regard to case; lines with no colon, or with
      // nothing before it, are skipped.
      if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase(name))
        values.add(header.substring(colon + 1).trim());
    }
    return values;
  }

  /**
   * Each byte becomes one char, as in ISO-8859-1, and a trailing '\r' is dropped. Null comes only
   * at end of stream with no bytes read, so an empty line comes back as "".
   */
  private static String readLine(InputStream in)
    throws IOException
  {
    StringBuffer line = new StringBuffer();
    int c;
    while ((c = in.read()) >= 0)
    {
      if (c == '\n')
      {
        int length = line.length();
        if (length > 0 && line.charAt(length - 1) == '\r')
          line.setLength(length - 1);
        return line.toString();
      }
      line.append((char)c);
    }
    return line.length() > 0 ? line.toString() : null;
  }
}
