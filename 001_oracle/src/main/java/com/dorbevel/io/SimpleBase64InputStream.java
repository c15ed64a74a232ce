/*
 * Decodes Base64 on the fly. read pulls one group of four significant characters at a time through
 * readGroup, which maps them with the VALUES table and leaves up to three bytes in decoded for
 * read to hand out one by one. The bulk read and available build on the same queue, and the bulk
 * read takes more only while the underlying stream reports at least a full group ready.
 */
package com.dorbevel.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Base64 text (RFC 2045 alphabet) from the underlying stream and gives the decoded bytes.
 * White space is skipped, and '=' padding may end any group, also in mid-stream.
 */
public class SimpleBase64InputStream extends InputStream
{
  /**
   * Maps an ASCII code to its six-bit value, or to -1 for characters outside the alphabet.
   */
  private static final int[] VALUES = new int[128];

  static
  {
    String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    for (int i = 0; i < VALUES.length; i++)
      VALUES[i] = -1;
    for (int i = 0; i < digits.length(); i++)
      VALUES[digits.charAt(i)] = i;
  }

  private InputStream in;
  private int[]       decoded = new int[3];
  private int         decodedCount;
  private int         decodedPosition;

  public SimpleBase64InputStream(InputStream  in)
  {
    this.in = in;
  }

  /**
   * Decodes the next group of four characters.
   *
   * @return false at end of stream.
   */
  private boolean readGroup()
    throws IOException
  {
    int[] values = new int[4];
    int count = 0;
    int padding = 0;

    while (count < 4)
    {
      int c = this.in.read();

      if (c < 0)
      {
        if (count == 0)
          return false;
        throw new IOException("Base64 data ends in mid-group");
      }

      if (c == '=')
      {
        if (count < 2)
          throw new IOException("Misplaced Base64 padding");
        // Padding counts as a zero digit. For example, "QQ==" gives bits 0x410000, so one byte
        // 0x41 with decodedCount 3 - 2 = 1.
        values[count++] = 0;
        padding++;
        continue;
      }

      if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
        continue;

      // Any real digit after '=' in the same group is rejected, so padding can only close a group.
      if (c >= 128 || VALUES[c] < 0 || padding > 0)
        throw new IOException("Invalid Base64 character: " + (char) c);

      values[count++] = VALUES[c];
    }

    int bits = (values[0] << 18) | (values[1] << 12) | (values[2] << 6) | values[3];

    this.decoded[0] = (bits >> 16) & 0xFF;
    this.decoded[1] = (bits >> 8) & 0xFF;
    this.decoded[2] = bits & 0xFF;
    this.decodedCount = 3 - padding;
    this.decodedPosition = 0;

    return true;
  }

  public int read()
    throws IOException
  {
    while (this.decodedPosition >= this.decodedCount)
    {
      if (!readGroup())
        return -1;
    }

    return this.decoded[this.decodedPosition++];
  }

  public int read(byte[]  data,
                  int     offset,
                  int     length)
    throws IOException
  {
    if (length == 0)
      return 0;

    int c = read();

    if (c < 0)
      return -1;

    data[offset] = (byte) c;

    int n = 1;

    // Further bytes are taken only while they can be had without blocking.
    while (n < length && (this.decodedPosition < this.decodedCount || this.in.available() >= 4))
    {
      c = read();
      if (c < 0)
        break;
      data[offset + n++] = (byte) c;
    }

    return n;
  }

  public int available()
    throws IOException
  {
    // Each complete four characters waiting in the underlying stream count as three bytes; white
    // space and padding among them are counted as if they were digits.
    return (this.decodedCount - this.decodedPosition) + this.in.available() / 4 * 3;
  }

  public void close()
    throws IOException
  {
    this.in.close();
  }
}
