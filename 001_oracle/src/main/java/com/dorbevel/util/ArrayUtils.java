package com.dorbevel.util;

/**
 * Byte and char array helpers for the HTTP output buffers.
 */
public class ArrayUtils
{
  /**
   * Writes the decimal digits of the number, with a leading '-' when negative, into the buffer at
   * pos and returns the position after the last digit. The buffer must have room for up to 11
   * bytes.
   */
  public static int writeInt(byte[] buffer, int pos, int value)
  {
    if (value == Integer.MIN_VALUE)
    {
      byte[] text = "-2147483648".getBytes();

      System.arraycopy(text, 0, buffer, pos, text.length);
      return pos + text.length;
    }
    if (value < 0)
    {
      buffer[pos++] = '-';
      value = -value;
    }

    int digits = 1;

    for (int rest = value / 10; rest > 0; rest /= 10)
      digits++;
    for (int i = pos + digits - 1; i >= pos; i--)
    {
      buffer[i] = (byte) ('0' + value % 10);
      value /= 10;
    }
    return pos + digits;
  }

  /**
   * Copies chars into a byte array, one byte per char; a char above 255 becomes '?'.
   */
  public static void copyArray(char[] source, int sourcePos, byte[] target, int targetPos, int length)
  {
    for (int i = 0; i < length; i++)
    {
      char c = source[sourcePos + i];

      target[targetPos + i] = (byte) (c > 0xff ? '?' : c);
    }
  }

  /**
   * True when both ranges hold the same bytes.
   */
  public static boolean compare(byte[] a, int aPos, int aLength, byte[] b, int bPos, int bLength)
  {
    if (aLength != bLength)
      return false;
    for (int i = 0; i < aLength; i++)
    {
      if (a[aPos + i] != b[bPos + i])
        return false;
    }
    return true;
  }

  /**
   * Tells whether an If-Match or If-None-Match header value matches the entity tag: true for "*"
   * and when one of the comma-separated tags equals the given tag. Tags compare with their quotes;
   * a weak prefix "W/" on a listed tag is ignored.
   */
  public static boolean ifMatchEtag(byte[] header, int pos, int length, byte[] etag, int etagPos, int etagLength)
  {
    int end = pos + length;
    int i = pos;

    while (i < end)
    {
      while (i < end && (header[i] == ' ' || header[i] == '\t' || header[i] == ','))
        i++;
      if (i >= end)
        break;

      int start = i;

      if (header[i] == '"')
      {
        i++;
        while (i < end && header[i] != '"')
          i++;
        if (i < end)
          i++;
      }
      else
      {
        while (i < end && header[i] != ',' && header[i] != ' ' && header[i] != '\t' && header[i] != '"')
          i++;
        if (i - start == 2 && header[start] == 'W' && header[start + 1] == '/')
          continue;
      }

      int tagLength = i - start;

      if (tagLength == 1 && header[start] == '*')
        return true;
      if (compare(header, start, tagLength, etag, etagPos, etagLength))
        return true;
      while (i < end && header[i] != ',')
        i++;
    }
    return false;
  }
}
