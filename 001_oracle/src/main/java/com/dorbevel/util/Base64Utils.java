package com.dorbevel.util;

/**
 * Base64 of RFC 2045 with '=' padding, on char arrays.
 */
public class Base64Utils
{
  private static final char[] TABLE =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
  private static final byte[] VALUES = new byte[128];

  static
  {
    for (int i = 0; i < VALUES.length; i++)
      VALUES[i] = -1;
    for (int i = 0; i < TABLE.length; i++)
      VALUES[TABLE[i]] = (byte) i;
  }

  /**
   * A copy of the 64 digit characters in value order.
   */
  public static char[] getCharTable()
  {
    return TABLE.clone();
  }

  /**
   * The digit for a value from 0 to 63.
   */
  public static char getCharacter(int value)
  {
    return TABLE[value];
  }

  public static char[] encode(byte[] data)
  {
    char[] out = new char[(data.length + 2) / 3 * 4];
    int o = 0;

    for (int i = 0; i < data.length; i += 3)
    {
      int b0 = data[i] & 0xff;
      int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
      int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;

      out[o++] = TABLE[b0 >> 2];
      out[o++] = TABLE[((b0 & 0x03) << 4) | (b1 >> 4)];
      out[o++] = i + 1 < data.length ? TABLE[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=';
      out[o++] = i + 2 < data.length ? TABLE[b2 & 0x3f] : '=';
    }
    return out;
  }

  /**
   * Decodes Base64 text; blanks and line breaks are skipped and padding is optional.
   *
   * @throws IllegalArgumentException on a character that is not a Base64 digit
   */
  public static byte[] decode(char[] text)
  {
    byte[] buffer = new byte[text.length * 3 / 4 + 3];
    int length = 0;
    int bits = 0;
    int count = 0;

    for (int i = 0; i < text.length; i++)
    {
      char c = text[i];

      if (c == '=')
        break;
      if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
        continue;
      if (c >= VALUES.length || VALUES[c] < 0)
        throw new IllegalArgumentException("Illegal Base64 character '" + c + "' at " + i);
      bits = (bits << 6) | VALUES[c];
      count++;
      if (count == 4)
      {
        buffer[length++] = (byte) (bits >> 16);
        buffer[length++] = (byte) (bits >> 8);
        buffer[length++] = (byte) bits;
        bits = 0;
        count = 0;
      }
    }
    if (count == 1)
      throw new IllegalArgumentException("Truncated Base64 text");
    if (count == 2)
      buffer[length++] = (byte) (bits >> 4);
    else if (count == 3)
    {
      buffer[length++] = (byte) (bits >> 10);
      buffer[length++] = (byte) (bits >> 2);
    }

    byte[] result = new byte[length];

    System.arraycopy(buffer, 0, result, 0, length);
    return result;
  }
}
