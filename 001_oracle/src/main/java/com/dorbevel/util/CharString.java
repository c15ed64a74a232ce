package com.dorbevel.util;

/**
 * A growable string of chars with public fields, the char counterpart of ByteString, used for
 * passwords that must not become Strings and as a buffer for generated source.
 */
public class CharString implements CharSequence
{
  public char[] data;
  public int offset;
  public int length;

  public CharString(int capacity)
  {
    data = new char[Math.max(capacity, 0)];
  }

  /**
   * Uses the array itself, without a copy.
   */
  public CharString(char[] chars)
  {
    data = chars;
    length = chars.length;
  }

  public CharString(String s)
  {
    this(s.toCharArray());
  }

  public int length()
  {
    return length;
  }

  public char charAt(int index)
  {
    if (index < 0 || index >= length)
      throw new StringIndexOutOfBoundsException(index);
    return data[offset + index];
  }

  public CharSequence subSequence(int start, int end)
  {
    if (start < 0 || end > length || start > end)
      throw new StringIndexOutOfBoundsException("start " + start + ", end " + end + ", length " + length);

    char[] copy = new char[end - start];

    System.arraycopy(data, offset + start, copy, 0, copy.length);
    return new CharString(copy);
  }

  private void ensureCapacity(int extra)
  {
    if (offset + length + extra <= data.length)
      return;

    char[] grown = new char[Math.max((length + extra) * 2, 16)];

    System.arraycopy(data, offset, grown, 0, length);
    data = grown;
    offset = 0;
  }

  public CharString append(String s)
  {
    if (s == null)
      s = "null";
    ensureCapacity(s.length());
    s.getChars(0, s.length(), data, offset + length);
    length += s.length();
    return this;
  }

  public CharString append(char c)
  {
    ensureCapacity(1);
    data[offset + length++] = c;
    return this;
  }

  public void reset()
  {
    offset = 0;
    length = 0;
  }

  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (!(o instanceof CharString))
      return false;

    CharString other = (CharString) o;

    if (other.length != length)
      return false;
    for (int i = 0; i < length; i++)
    {
      if (data[offset + i] != other.data[other.offset + i])
        return false;
    }
    return true;
  }

  public int hashCode()
  {
    int h = 0;

    for (int i = offset; i < offset + length; i++)
      h = 31 * h + data[i];
    return h;
  }

  public String toString()
  {
    return new String(data, offset, length);
  }
}
