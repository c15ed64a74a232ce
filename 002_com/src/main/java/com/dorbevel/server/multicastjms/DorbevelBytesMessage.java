/*
 * The body is built in an in-memory buffer through a DataOutputStream while the message is
 * writable, and read through a DataInputStream over a captured byte array once reset or received.
 * reset and readBody switch to reading, and clearBody switches back to writing with an empty body.
 * writeBody sends the current bytes with a length first, whether or not reset was called. Every
 * typed read or write passes through checkReadable or checkWritable and turns an IOException into
 * a JMSException, with running out of bytes becoming MessageEOFException.
 */
package com.dorbevel.server.multicastjms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;

/**
 * Written through a byte buffer until reset, then read from the bytes
 * written.
 */
public class DorbevelBytesMessage
  extends DorbevelMessage
  implements BytesMessage
{
  /**
   * Non-null only while writing; it holds every byte written since the last startWriting.
   */
  protected ByteArrayOutputStream bytesOut;
  protected DataOutputStream bodyOut;
  /**
   * The bytes reading works on, replaced only by reset, clearBody and readBody; a message built
   * with writable false therefore reads an empty body.
   */
  protected byte[] data = new byte[0];
  /**
   * Non-null only while reading; startReading wraps data in a new stream, so reading always begins
   * again at byte zero.
   */
  protected DataInputStream bodyIn;

  /**
   * @param writable true for a new message to write, false for one whose
   *                 body is read next.
   */
  public DorbevelBytesMessage(boolean writable)
  {
    bodyWritable = writable;
    if (writable)
      startWriting();
    else
      startReading();
  }

  public int getTypeID()
  {
    return JMSCommands.BYTES_MESSAGE;
  }

  private void startWriting()
  {
    bytesOut = new ByteArrayOutputStream();
    bodyOut = new DataOutputStream(bytesOut);
    bodyIn = null;
  }

  private void startReading()
  {
    bodyIn = new DataInputStream(new ByteArrayInputStream(data));
    bytesOut = null;
    bodyOut = null;
  }

  /**
   * The flush moves any bytes still held in the DataOutputStream into bytesOut before copying;
   * while reading, the captured array is returned as it is.
   */
  private byte[] currentData() throws IOException
  {
    if (bodyOut != null)
    {
      bodyOut.flush();
      return bytesOut.toByteArray();
    }
    return data;
  }

  public long getBodyLength() throws JMSException
  {
    checkReadable();
    // Reports the captured array, so bytes written after the last reset are not counted.
    return data.length;
  }

  /**
   * Calling reset while already reading keeps data and rewinds; after reading 4 of 8 bytes, the
   * next readInt reads bytes 0 to 3 again.
   */
  public void reset() throws JMSException
  {
    try
    {
      data = currentData();
    }
    catch (IOException ex)
    {
      throw toJMS(ex);
    }
    bodyWritable = false;
    startReading();
  }

  public void clearBody() throws JMSException
  {
    super.clearBody();
    // Emptied before startWriting, so a later reset captures only what is written after this call.
    data = new byte[0];
    startWriting();
  }

  // --- reading

  private DataInputStream in() throws JMSException
  {
    checkReadable();
    return bodyIn;
  }

  public boolean readBoolean() throws JMSException { try { return in().readBoolean(); } catch (IOException ex) { throw toJMS(ex); } }
  public byte readByte() throws JMSException { try { return in().readByte(); } catch (IOException ex) { throw toJMS(ex); } }
  public int readUnsignedByte() throws JMSException { try { return in().readUnsignedByte(); } catch (IOException ex) { throw toJMS(ex); } }
  public short readShort() throws JMSException { try { return in().readShort(); } catch (IOException ex) { throw toJMS(ex); } }
  public int readUnsignedShort() throws JMSException { try { return in().readUnsignedShort(); } catch (IOException ex) { throw toJMS(ex); } }
  public char readChar() throws JMSException { try { return in().readChar(); } catch (IOException ex) { throw toJMS(ex); } }
  public int readInt() throws JMSException { try { return in().readInt(); } catch (IOException ex) { throw toJMS(ex); } }
  public long readLong() throws JMSException { try { return in().readLong(); } catch (IOException ex) { throw toJMS(ex); } }
  public float readFloat() throws JMSException { try { return in().readFloat(); } catch (IOException ex) { throw toJMS(ex); } }
  public double readDouble() throws JMSException { try { return in().readDouble(); } catch (IOException ex) { throw toJMS(ex); } }
  public String readUTF() throws JMSException { try { return in().readUTF(); } catch (IOException ex) { throw toJMS(ex); } }

  public int readBytes(byte[] value) throws JMSException
  {
    return readBytes(value, value.length);
  }

  public int readBytes(byte[] value, int length) throws JMSException
  {
    try
    {
      int n = in().read(value, 0, length);
      // The stream gives -1 at the end and 0 only for a zero length, and both become -1; asking
      // for 16 bytes with 10 left returns 10.
      return (n <= 0) ? -1 : n;
    }
    catch (IOException ex)
    {
      throw toJMS(ex);
    }
  }

  // --- writing

  private DataOutputStream out() throws JMSException
  {
    checkWritable();
    return bodyOut;
  }

  public void writeBoolean(boolean value) throws JMSException { try { out().writeBoolean(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeByte(byte value) throws JMSException { try { out().writeByte(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeShort(short value) throws JMSException { try { out().writeShort(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeChar(char value) throws JMSException { try { out().writeChar(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeInt(int value) throws JMSException { try { out().writeInt(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeLong(long value) throws JMSException { try { out().writeLong(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeFloat(float value) throws JMSException { try { out().writeFloat(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeDouble(double value) throws JMSException { try { out().writeDouble(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeUTF(String value) throws JMSException { try { out().writeUTF(value); } catch (IOException ex) { throw toJMS(ex); } }
  public void writeBytes(byte[] value) throws JMSException { try { out().write(value); } catch (IOException ex) { throw toJMS(ex); } }

  public void writeBytes(byte[] value, int offset, int length) throws JMSException
  {
    try { out().write(value, offset, length); } catch (IOException ex) { throw toJMS(ex); }
  }

  public void writeObject(Object value) throws JMSException
  {
    // A byte[] is written raw with no length, so the reader must know its size; null gets a
    // NullPointerException, and any other type a MessageFormatException.
    if (value instanceof Boolean) writeBoolean(((Boolean)value).booleanValue());
    else if (value instanceof Byte) writeByte(((Byte)value).byteValue());
    else if (value instanceof Short) writeShort(((Short)value).shortValue());
    else if (value instanceof Character) writeChar(((Character)value).charValue());
    else if (value instanceof Integer) writeInt(((Integer)value).intValue());
    else if (value instanceof Long) writeLong(((Long)value).longValue());
    else if (value instanceof Float) writeFloat(((Float)value).floatValue());
    else if (value instanceof Double) writeDouble(((Double)value).doubleValue());
    else if (value instanceof String) writeUTF((String)value);
    else if (value instanceof byte[]) writeBytes((byte[])value);
    else if (value == null) throw new NullPointerException("writeObject(null)");
    else throw new MessageFormatException("Invalid type " + value.getClass().getName());
  }

  // --- wire

  protected void writeBody(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
    // A 3-byte body goes out as 7 bytes: the 4-byte count 3, then the body. Because currentData
    // only flushes, a writable message can be sent and still be written to afterwards.
    byte[] body = currentData();
    dataOut.writeInt(body.length);
    dataOut.write(body);
  }

  protected void readBody(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    // The 4-byte count read here gives the number of bytes handed to readOctets, matching what
    // writeBody sends.
    data = com.dorbevel.server.jms.DorbevelBytesMessage.readOctets(dataIn, dataIn.readInt());
    startReading();
  }

  static JMSException toJMS(IOException ex)
  {
    // DataInputStream throws EOFException when fewer bytes remain than a read needs, for example
    // readInt with 2 bytes left, and this maps it to MessageEOFException; the cause is kept as the
    // linked exception.
    JMSException jex = (ex instanceof EOFException)
      ? new MessageEOFException("End of message body")
      : new JMSException(ex.toString());
    jex.setLinkedException(ex);
    return jex;
  }
}
