/*
 * Keeps a stream message body as a list of boxed values in write order and reads them back one by
 * one through the base conversions. Writing appends while the body is writable; reset or read
 * switches to reading from the first value. position indexes the next value, and bytesRead tracks
 * how far readBytes has got into a byte[] value, blocking other reads until that value is
 * finished. On the wire the body is the value count, then each value as JMSUtils packs it.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.jms.JMSUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.StreamMessage;

/**
 * The values written, kept in order with their types, and read back in the
 * same order with the JMS conversions.
 */
public class DorbevelStreamMessage
  extends DorbevelMessage
  implements StreamMessage
{
  /**
   * Each entry is a boxed primitive, a String, a private byte[] copy or null.
   */
  protected List values = new ArrayList();
  protected int position;
  /** Bytes of the current byte[] value handed out by readBytes, or -1. */
  protected int bytesRead = -1;

  /**
   * @param writable true for a new message to write, false for one whose
   *                 body is read next.
   */
  public DorbevelStreamMessage(boolean writable)
  {
    // Passing false makes checkReadable pass at once, as for a message built to be filled by read.
    bodyWritable = writable;
  }

  public int getTypeID()
  {
    return JMSCommands.STREAM_MESSAGE;
  }

  public void reset() throws JMSException
  {
    // Switches to reading from the first value without dropping any values; writing again needs
    // clearBody.
    bodyWritable = false;
    position = 0;
    bytesRead = -1;
  }

  public void clearBody() throws JMSException
  {
    super.clearBody();
    // The cursor is reset as well, so a cleared message cannot resume at an old index.
    values.clear();
    position = 0;
    bytesRead = -1;
  }

  // --- reading

  /**
   * The current value; the position moves past it only once its conversion
   * succeeded.
   */
  private Object peek() throws JMSException
  {
    checkReadable();
    // While a byte[] is part way through readBytes, including after its last bytes but before the
    // -1 call, every typed read fails.
    if (bytesRead >= 0)
      throw new MessageFormatException("A byte[] value is partly read");
    if (position >= values.size())
      throw new MessageEOFException("End of message body");
    return values.get(position);
  }

  /**
   * A conversion failure throws before position++, so the same value can be tried again as another
   * type.
   */
  public boolean readBoolean() throws JMSException { boolean v = toBoolean(peek()); position++; return v; }
  public byte readByte() throws JMSException { byte v = toByte(peek()); position++; return v; }
  public short readShort() throws JMSException { short v = toShort(peek()); position++; return v; }
  public char readChar() throws JMSException { char v = toChar(peek()); position++; return v; }
  public int readInt() throws JMSException { int v = toInt(peek()); position++; return v; }
  public long readLong() throws JMSException { long v = toLong(peek()); position++; return v; }
  public float readFloat() throws JMSException { float v = toFloat(peek()); position++; return v; }
  public double readDouble() throws JMSException { double v = toDouble(peek()); position++; return v; }
  public String readString() throws JMSException { String v = toText(peek()); position++; return v; }

  public Object readObject() throws JMSException
  {
    Object v = peek();
    position++;
    // A byte[] is cloned so the caller cannot change the stored value.
    return (v instanceof byte[]) ? ((byte[])v).clone() : v;
  }

  /**
   * With a 5-byte value and a 3-byte buffer, the first call returns 3 and sets bytesRead to 3, the
   * second returns 2 and sets it to 5, and the third returns -1 and moves to the next value. A
   * null value returns -1 at once; an empty array returns 0, then -1.
   */
  public int readBytes(byte[] value) throws JMSException
  {
    checkReadable();
    if (position >= values.size())
      throw new MessageEOFException("End of message body");
    // A value that is not byte[] fails with MessageFormatException, and position stays where it
    // is.
    byte[] data = toBytes(values.get(position));
    if (data == null)
    {
      position++;
      return -1;
    }
    int from = (bytesRead < 0) ? 0 : bytesRead;
    if (bytesRead >= 0 && from >= data.length)
    {
      // the previous call returned the last part
      position++;
      bytesRead = -1;
      return -1;
    }
    int n = Math.min(value.length, data.length - from);
    System.arraycopy(data, from, value, 0, n);
    // a value read to its end gives -1 on the next call, which moves past it
    bytesRead = from + n;
    return n;
  }

  // --- writing

  private void add(Object value) throws JMSException
  {
    // Values are appended only while the body is writable; a received or reset body throws
    // MessageNotWriteableException.
    checkWritable();
    values.add(value);
  }

  public void writeBoolean(boolean value) throws JMSException { add(Boolean.valueOf(value)); }
  public void writeByte(byte value) throws JMSException { add(new Byte(value)); }
  public void writeShort(short value) throws JMSException { add(new Short(value)); }
  public void writeChar(char value) throws JMSException { add(new Character(value)); }
  public void writeInt(int value) throws JMSException { add(new Integer(value)); }
  public void writeLong(long value) throws JMSException { add(new Long(value)); }
  public void writeFloat(float value) throws JMSException { add(new Float(value)); }
  public void writeDouble(double value) throws JMSException { add(new Double(value)); }
  public void writeString(String value) throws JMSException { add(value); }

  public void writeBytes(byte[] value) throws JMSException
  {
    add((value == null) ? null : value.clone());
  }

  public void writeBytes(byte[] value, int offset, int length) throws JMSException
  {
    byte[] copy = new byte[length];
    System.arraycopy(value, offset, copy, 0, length);
    add(copy);
  }

  public void writeObject(Object value) throws JMSException
  {
    // Accepts the same types as the map message; a null is stored and reads back as null.
    if (value != null && !(value instanceof Boolean || value instanceof Byte
        || value instanceof Short || value instanceof Character || value instanceof Integer
        || value instanceof Long || value instanceof Float || value instanceof Double
        || value instanceof String || value instanceof byte[]))
      throw new MessageFormatException("Invalid stream value type " + value.getClass().getName());
    add((value instanceof byte[]) ? ((byte[])value).clone() : value);
  }

  // --- wire

  protected void writeBody(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
    dataOut.writeInt(values.size());
    for (int i = 0; i < values.size(); i++)
      JMSUtils.packWrite(values.get(i), dataOut);
  }

  protected void readBody(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    values.clear();
    int count = dataIn.readInt();
    for (int i = 0; i < count; i++)
      values.add(JMSUtils.packRead(dataIn));
    // The cursor restarts at the first value, so a decoded message can be read at once.
    position = 0;
    bytesRead = -1;
  }
}
