package com.dorbevel.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes given to it Base64 encoded (RFC 2045 alphabet, '=' padding, no line
 * breaks). A flush writes the pending bytes of an incomplete group padded, so that everything
 * written so far can be decoded; SimpleBase64InputStream accepts such padding in mid-stream.
 */
public class SimpleBase64OutputStream extends OutputStream
{
  private static final byte[] DIGITS =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

  private OutputStream out;
  private int[]        pending = new int[3];
  private int          pendingCount;
  private byte[]       group = new byte[4];

  public SimpleBase64OutputStream(OutputStream  out)
  {
    this.out = out;
  }

  public void write(int  b)
    throws IOException
  {
    this.pending[this.pendingCount++] = b & 0xFF;

    if (this.pendingCount == 3)
      writeGroup();
  }

  public void write(byte[]  data,
                    int     offset,
                    int     length)
    throws IOException
  {
    for (int i = 0; i < length; i++)
      write(data[offset + i]);
  }

  private void writeGroup()
    throws IOException
  {
    int b0 = this.pending[0];
    int b1 = (this.pendingCount > 1) ? this.pending[1] : 0;
    int b2 = (this.pendingCount > 2) ? this.pending[2] : 0;

    this.group[0] = DIGITS[b0 >> 2];
    this.group[1] = DIGITS[((b0 & 0x03) << 4) | (b1 >> 4)];
    this.group[2] = (this.pendingCount > 1) ? DIGITS[((b1 & 0x0F) << 2) | (b2 >> 6)] : (byte) '=';
    this.group[3] = (this.pendingCount > 2) ? DIGITS[b2 & 0x3F] : (byte) '=';

    this.out.write(this.group, 0, 4);
    this.pendingCount = 0;
  }

  public void flush()
    throws IOException
  {
    if (this.pendingCount > 0)
      writeGroup();

    this.out.flush();
  }

  public void close()
    throws IOException
  {
    flush();
    this.out.close();
  }
}
