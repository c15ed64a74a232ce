package com.dorbevel.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A string of bytes held as a window (data, offset, length) on a byte array. The fields are public
 * so that parsers can point an instance at their buffers without copying. Text is converted one
 * char per byte (ISO-8859-1); a char above 255 becomes '?'.
 *
 * The append methods grow the array as needed and return this, so an instance also serves as a
 * byte buffer for generated source. Methods that make a new string (substring, concat, replace,
 * trim) copy the bytes, so the result never shares its array with this instance.
 */
public class ByteString implements Cloneable, Comparable, java.io.Serializable
{
  public byte[] data;
  public int offset;
  public int length;

  public ByteString()
  {
    this(16);
  }

  /**
   * An empty string with room for capacity bytes before the array must grow.
   */
  public ByteString(int capacity)
  {
    data = new byte[Math.max(capacity, 0)];
  }

  /**
   * Uses the array itself, without a copy.
   */
  public ByteString(byte[] buf)
  {
    this(buf, 0, buf.length);
  }

  /**
   * Uses the given part of the array itself, without a copy.
   */
  public ByteString(byte[] buf, int offset, int length)
  {
    this.data = buf;
    this.offset = offset;
    this.length = length;
  }

  public ByteString(String s)
  {
    this(s.length());
    append(s);
  }

  public ByteString(char[] chars)
  {
    this(chars.length);
    ensureCapacity(chars.length);
    for (int i = 0; i < chars.length; i++)
      data[offset + length++] = toByte(chars[i]);
  }

  private static byte toByte(char c)
  {
    return (byte) (c > 0xff ? '?' : c);
  }

  /**
   * Makes room for extra more bytes after the current content, moving the content to offset 0
   * of a larger array when it does not fit.
   */
  private void ensureCapacity(int extra)
  {
    if (offset + length + extra <= data.length)
      return;

    int size = Math.max((length + extra) * 2, 16);
    byte[] grown = new byte[size];

    System.arraycopy(data, offset, grown, 0, length);
    data = grown;
    offset = 0;
  }

  public int length()
  {
    return length;
  }

  public char charAt(int index)
  {
    if (index < 0 || index >= length)
      throw new StringIndexOutOfBoundsException(index);
    return (char) (data[offset + index] & 0xff);
  }

  /**
   * Empties the string; the array is kept for reuse.
   */
  public void reset()
  {
    offset = 0;
    length = 0;
  }

  public ByteString append(String s)
  {
    if (s == null)
      s = "null";

    int n = s.length();

    ensureCapacity(n);
    for (int i = 0; i < n; i++)
      data[offset + length++] = toByte(s.charAt(i));
    return this;
  }

  /**
   * Appends the text as it is. Its only callers, the EJB code generators, pass source text
   * that is already quoted where it must be, such as an open string literal of SQL.
   */
  public ByteString append(String s, boolean escape)
  {
    return append(s);
  }

  public ByteString append(ByteString s)
  {
    if (s == null)
      return append("null");
    ensureCapacity(s.length);
    System.arraycopy(s.data, s.offset, data, offset + length, s.length);
    length += s.length;
    return this;
  }

  public ByteString append(char c)
  {
    ensureCapacity(1);
    data[offset + length++] = toByte(c);
    return this;
  }

  public ByteString append(int i)
  {
    return append(String.valueOf(i));
  }

  public ByteString substring(int begin)
  {
    return substring(begin, length);
  }

  public ByteString substring(int begin, int end)
  {
    if (begin < 0 || end > length || begin > end)
      throw new StringIndexOutOfBoundsException("begin " + begin + ", end " + end + ", length " + length);

    byte[] copy = new byte[end - begin];

    System.arraycopy(data, offset + begin, copy, 0, copy.length);
    return new ByteString(copy);
  }

  public ByteString concat(ByteString s)
  {
    ByteString result = new ByteString(length + s.length);

    return result.append(this).append(s);
  }

  public ByteString concat(char c)
  {
    ByteString result = new ByteString(length + 1);

    return result.append(this).append(c);
  }

  /**
   * A copy with every oldChar replaced by newChar.
   */
  public ByteString replace(char oldChar, char newChar)
  {
    ByteString result = substring(0, length);
    byte o = toByte(oldChar);
    byte n = toByte(newChar);

    for (int i = 0; i < result.length; i++)
    {
      if (result.data[i] == o)
        result.data[i] = n;
    }
    return result;
  }

  /**
   * A copy without leading and trailing bytes at or below the space character.
   */
  public ByteString trim()
  {
    int begin = 0;
    int end = length;

    while (begin < end && (data[offset + begin] & 0xff) <= ' ')
      begin++;
    while (end > begin && (data[offset + end - 1] & 0xff) <= ' ')
      end--;
    return substring(begin, end);
  }

  /**
   * Turns the ASCII capitals of this string into small letters, in place.
   */
  public void makeLowerCase()
  {
    for (int i = offset; i < offset + length; i++)
    {
      if (data[i] >= 'A' && data[i] <= 'Z')
        data[i] += 'a' - 'A';
    }
  }

  public boolean startsWith(ByteString prefix)
  {
    return regionMatches(0, prefix, false);
  }

  public boolean startsWith(char c)
  {
    return length > 0 && data[offset] == toByte(c);
  }

  public boolean endsWith(ByteString suffix)
  {
    return regionMatches(length - suffix.length, suffix, false);
  }

  private boolean regionMatches(int start, ByteString other, boolean ignoreCase)
  {
    if (start < 0 || start + other.length > length)
      return false;
    for (int i = 0; i < other.length; i++)
    {
      byte a = data[offset + start + i];
      byte b = other.data[other.offset + i];

      if (a != b && !(ignoreCase && lower(a) == lower(b)))
        return false;
    }
    return true;
  }

  private static int lower(byte b)
  {
    return (b >= 'A' && b <= 'Z') ? b + ('a' - 'A') : b;
  }

  public int indexOf(char c)
  {
    return indexOf(c, 0);
  }

  public int indexOf(char c, int from)
  {
    byte b = toByte(c);

    for (int i = Math.max(from, 0); i < length; i++)
    {
      if (data[offset + i] == b)
        return i;
    }
    return -1;
  }

  public int indexOf(ByteString s)
  {
    for (int i = 0; i + s.length <= length; i++)
    {
      if (regionMatches(i, s, false))
        return i;
    }
    return -1;
  }

  public int lastIndexOf(char c)
  {
    byte b = toByte(c);

    for (int i = length - 1; i >= 0; i--)
    {
      if (data[offset + i] == b)
        return i;
    }
    return -1;
  }

  public boolean equalsIgnoreCase(ByteString other)
  {
    return other != null && other.length == length && regionMatches(0, other, true);
  }

  /**
   * The content as a new array; see getBytes(boolean).
   */
  public byte[] getBytes()
  {
    return getBytes(false);
  }

  /**
   * With copy false the backing array itself is returned when the content fills it exactly;
   * otherwise, and always with copy true, a new array of length bytes.
   */
  public byte[] getBytes(boolean copy)
  {
    if (!copy && offset == 0 && length == data.length)
      return data;

    byte[] result = new byte[length];

    System.arraycopy(data, offset, result, 0, length);
    return result;
  }

  /**
   * The decimal number held by the string, surrounding blanks ignored.
   *
   * @throws NumberFormatException if it is not a number
   */
  public int getInt()
  {
    return Integer.parseInt(toString().trim());
  }

  public String toString()
  {
    char[] chars = new char[length];

    for (int i = 0; i < length; i++)
      chars[i] = (char) (data[offset + i] & 0xff);
    return new String(chars);
  }

  /**
   * Decodes the bytes with the named charset; an unknown charset decodes one char per byte.
   */
  public String toString(String encoding) throws UnsupportedEncodingException
  {
    try
    {
      return new String(data, offset, length, encoding);
    }
    catch (UnsupportedEncodingException e)
    {
      return toString();
    }
  }

  public Object clone()
  {
    return substring(0, length);
  }

  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (!(o instanceof ByteString))
      return false;

    ByteString other = (ByteString) o;

    return other.length == length && regionMatches(0, other, false);
  }

  public int hashCode()
  {
    int h = 0;

    for (int i = offset; i < offset + length; i++)
      h = 31 * h + data[i];
    return h;
  }

  /**
   * Compares byte by byte (unsigned) with a ByteString, or with the text of any other object.
   */
  public int compareTo(Object o)
  {
    ByteString other = (o instanceof ByteString) ? (ByteString) o : new ByteString(String.valueOf(o));
    int n = Math.min(length, other.length);

    for (int i = 0; i < n; i++)
    {
      int a = data[offset + i] & 0xff;
      int b = other.data[other.offset + i] & 0xff;

      if (a != b)
        return a - b;
    }
    return length - other.length;
  }

  /**
   * Writes the length as an int followed by the bytes; read reads it back.
   */
  public void write(DataOutput out) throws IOException
  {
    out.writeInt(length);
    out.write(data, offset, length);
  }

  public static ByteString read(DataInput in) throws IOException
  {
    byte[] buf = new byte[in.readInt()];

    in.readFully(buf);
    return new ByteString(buf);
  }
}
