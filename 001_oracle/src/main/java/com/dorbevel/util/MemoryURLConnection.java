package com.dorbevel.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A URL connection whose content is a part of a byte array held in memory. The content type is
 * guessed from the file name of the URL.
 */
public class MemoryURLConnection extends URLConnection
{
  private final byte[] content;
  private final int offset;
  private final int length;

  public MemoryURLConnection(URL url, byte[] content, int offset, int length)
  {
    super(url);
    this.content = content;
    this.offset = offset;
    this.length = length;
  }

  public void connect()
  {
    connected = true;
  }

  public InputStream getInputStream()
  {
    connect();
    return new ByteArrayInputStream(content, offset, length);
  }

  public int getContentLength()
  {
    return length;
  }

  public String getContentType()
  {
    String type = guessContentTypeFromName(url.getFile());

    return type != null ? type : "application/octet-stream";
  }
}
