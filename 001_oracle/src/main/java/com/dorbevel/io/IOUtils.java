package com.dorbevel.io;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Static helpers for whole-stream reading and writing, and for the compact binary encodings of
 * the server's wire protocols (compressed ints, strings, shorts and simple objects).
 */
public class IOUtils
{
  private static final int BUFFER_SIZE = 8192;

  /** Tags of writeSimpleObject. */
  private static final int SIMPLE_NULL      = 0;
  private static final int SIMPLE_STRING    = 1;
  private static final int SIMPLE_INTEGER   = 2;
  private static final int SIMPLE_LONG      = 3;
  private static final int SIMPLE_BOOLEAN   = 4;
  private static final int SIMPLE_BYTES     = 5;
  private static final int SIMPLE_OBJECT    = 6;

  //////////////////////////////////////////////////////////////////////////
  // Whole content
  //////////////////////////////////////////////////////////////////////////

  /**
   * Reads the stream to its end. The stream is not closed.
   */
  public static byte[] getContent(InputStream  in)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    pipe(in, out);

    return out.toByteArray();
  }

  /**
   * Reads the reader to its end. The reader is not closed.
   */
  public static char[] getContent(Reader  in)
    throws IOException
  {
    CharArrayWriter out = new CharArrayWriter();
    char[] buffer = new char[BUFFER_SIZE];
    int count;

    while ((count = in.read(buffer)) != -1)
      out.write(buffer, 0, count);

    return out.toCharArray();
  }

  /**
   * Reads the whole file.
   */
  public static byte[] getContent(File  file)
    throws IOException
  {
    InputStream in = new FileInputStream(file);

    try
    {
      return getContent(in);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Reads the whole file.
   */
  public static byte[] getContent(String  fileName)
    throws IOException
  {
    return getContent(new File(fileName));
  }

  /**
   * Reads the whole resource at the URL.
   */
  public static byte[] getContent(URL  url)
    throws IOException
  {
    if ("file".equals(url.getProtocol()))
      return getContent(new File(decodeFileName(url.getFile())));

    InputStream in = url.openStream();

    try
    {
      return getContent(in);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Writes the data to the file, replacing its content.
   */
  public static void writeContent(File    file,
                                  byte[]  data)
    throws IOException
  {
    OutputStream out = new FileOutputStream(file);

    try
    {
      out.write(data);
    }
    finally
    {
      out.close();
    }
  }

  /**
   * Writes the data to the named file, replacing its content.
   */
  public static void writeContent(String  fileName,
                                  byte[]  data)
    throws IOException
  {
    writeContent(new File(fileName), data);
  }

  /**
   * Writes the data to the URL: directly for file URLs (creating missing directories), through
   * the URL connection's output otherwise.
   */
  public static void writeContent(URL     url,
                                  byte[]  data)
    throws IOException
  {
    if ("file".equals(url.getProtocol()))
    {
      File file = new File(decodeFileName(url.getFile()));

      makePath(file);
      writeContent(file, data);
      return;
    }

    URLConnection connection = url.openConnection();

    connection.setDoOutput(true);

    OutputStream out = connection.getOutputStream();

    try
    {
      out.write(data);
    }
    finally
    {
      out.close();
    }

    if (connection instanceof HttpURLConnection)
      connection.getInputStream().close();
  }

  /**
   * Copies the input to the output until the input ends, then flushes the output. Neither
   * stream is closed.
   */
  public static void pipe(InputStream   in,
                          OutputStream  out)
    throws IOException
  {
    byte[] buffer = new byte[BUFFER_SIZE];
    int count;

    while ((count = in.read(buffer)) != -1)
      out.write(buffer, 0, count);

    out.flush();
  }

  /**
   * Reads exactly length bytes into the buffer.
   *
   * @exception EOFException the stream ended first.
   */
  public static void readFully(InputStream  in,
                               byte[]       buffer,
                               int          offset,
                               int          length)
    throws IOException
  {
    while (length > 0)
    {
      int count = in.read(buffer, offset, length);

      if (count < 0)
        throw new EOFException("Unexpected end of stream, " + length + " bytes missing");

      offset += count;
      length -= count;
    }
  }

  /**
   * Returns the Java serialized form of the object.
   */
  public static byte[] getSerialized(Object  object)
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);

    out.writeObject(object);
    out.close();

    return bytes.toByteArray();
  }

  //////////////////////////////////////////////////////////////////////////
  // Files
  //////////////////////////////////////////////////////////////////////////

  /**
   * Creates the missing parent directories of the file.
   */
  public static void makePath(File  file)
    throws IOException
  {
    File parent = file.getAbsoluteFile().getParentFile();

    if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
      throw new IOException("Unable to create directory " + parent);
  }

  /**
   * Returns the instance specific directory for a directory shared by several server
   * instances: the instance id as a subdirectory of it.
   *
   * @param create whether to create the directory if it is missing.
   */
  public static String getInstanceDir(String   directory,
                                      String   instanceId,
                                      boolean  create)
    throws IOException
  {
    File dir = new File(new File(decodeFileName(directory)), instanceId);

    if (create && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
      throw new IOException("Unable to create directory " + dir);

    return dir.getPath();
  }

  /**
   * Returns the instance specific path for a file shared by several server instances: the file
   * name in a subdirectory named after the instance id, next to the given file.
   *
   * @param create whether to create that subdirectory if it is missing.
   */
  public static String getInstancePath(String   path,
                                       String   instanceId,
                                       boolean  create)
    throws IOException
  {
    File file = new File(decodeFileName(path));
    File parent = file.getAbsoluteFile().getParentFile();
    String dir = getInstanceDir(parent == null ? "." : parent.getPath(), instanceId, create);

    return new File(dir, file.getName()).getPath();
  }

  /**
   * Turns the file part of a file URL into a file name (%xx escapes decoded).
   */
  private static String decodeFileName(String  name)
  {
    if (name.indexOf('%') < 0)
      return name;

    try
    {
      return java.net.URLDecoder.decode(name.replaceAll("\\+", "%2B"), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return name;
    }
    catch (IllegalArgumentException e)
    {
      return name;
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Binary encodings
  //////////////////////////////////////////////////////////////////////////

  /**
   * Writes an int in 1 to 5 bytes, 7 bits at a time, low bits first, the high bit of each byte
   * telling whether another byte follows; a value below 128 is its own single byte, as the ORMI
   * readers of command codes expect (negative values take 5 bytes).
   */
  public static void writeCompressedInt(OutputStream  out,
                                        int           value)
    throws IOException
  {
    int bits = value;

    while ((bits & ~0x7F) != 0)
    {
      out.write((bits & 0x7F) | 0x80);
      bits >>>= 7;
    }

    out.write(bits);
  }

  /**
   * Reads an int written by writeCompressedInt.
   */
  public static int readCompressedInt(InputStream  in)
    throws IOException
  {
    int bits = 0;

    for (int shift = 0; shift < 35; shift += 7)
    {
      int b = in.read();

      if (b < 0)
        throw new EOFException();

      bits |= (b & 0x7F) << shift;

      if ((b & 0x80) == 0)
        return bits;
    }

    throw new IOException("Malformed compressed int");
  }

  /**
   * Writes a short as two bytes, high byte first.
   */
  public static void writeShort(OutputStream  out,
                                int           value)
    throws IOException
  {
    out.write((value >>> 8) & 0xFF);
    out.write(value & 0xFF);
  }

  /**
   * Reads a short written by writeShort.
   */
  public static int readShort(InputStream  in)
    throws IOException
  {
    int high = in.read();
    int low = in.read();

    if ((high | low) < 0)
      throw new EOFException();

    return (short) ((high << 8) | low);
  }

  public static void writeBoolean(OutputStream  out,
                                  boolean       value)
    throws IOException
  {
    out.write(value ? 1 : 0);
  }

  public static boolean readBoolean(InputStream  in)
    throws IOException
  {
    int b = in.read();

    if (b < 0)
      throw new EOFException();

    return b != 0;
  }

  /**
   * Writes a string as its UTF-8 byte count (a compressed int, -1 for null) followed by the
   * bytes.
   */
  public static void writeUTF(OutputStream  out,
                              String        value)
    throws IOException
  {
    if (value == null)
    {
      writeCompressedInt(out, -1);
      return;
    }

    byte[] data = value.getBytes("UTF-8");

    writeCompressedInt(out, data.length);
    out.write(data);
  }

  /**
   * Reads a string written by writeUTF.
   */
  public static String readUTF(InputStream  in)
    throws IOException
  {
    int length = readCompressedInt(in);

    if (length < 0)
      return null;

    byte[] data = new byte[length];

    readFully(in, data, 0, length);

    return new String(data, "UTF-8");
  }

  /**
   * Writes a string of any length (unlike DataOutput.writeUTF, which is limited to 64K bytes).
   * The format is that of writeUTF.
   */
  public static void writeLongUTF(OutputStream  out,
                                  String        value)
    throws IOException
  {
    writeUTF(out, value);
  }

  /**
   * Reads a string written by writeLongUTF.
   */
  public static String readLongUTF(InputStream  in)
    throws IOException
  {
    return readUTF(in);
  }

  /**
   * Writes a value compactly when it is null, a String, an Integer, a Long, a Boolean or a
   * byte[]; any other value is written with writeObject.
   */
  public static void writeSimpleObject(ObjectOutput  out,
                                       Object        value)
    throws IOException
  {
    if (value == null)
      out.write(SIMPLE_NULL);
    else if (value instanceof String)
    {
      out.write(SIMPLE_STRING);
      byte[] data = ((String) value).getBytes("UTF-8");
      writeCompressed(out, data.length);
      out.write(data);
    }
    else if (value instanceof Integer)
    {
      out.write(SIMPLE_INTEGER);
      writeCompressed(out, ((Integer) value).intValue());
    }
    else if (value instanceof Long)
    {
      out.write(SIMPLE_LONG);
      out.writeLong(((Long) value).longValue());
    }
    else if (value instanceof Boolean)
    {
      out.write(SIMPLE_BOOLEAN);
      out.writeBoolean(((Boolean) value).booleanValue());
    }
    else if (value instanceof byte[])
    {
      byte[] data = (byte[]) value;
      out.write(SIMPLE_BYTES);
      writeCompressed(out, data.length);
      out.write(data);
    }
    else
    {
      out.write(SIMPLE_OBJECT);
      out.writeObject(value);
    }
  }

  /**
   * Reads a value written by writeSimpleObject.
   */
  public static Object readSimpleObject(ObjectInput  in)
    throws IOException, ClassNotFoundException
  {
    int tag = in.read();

    switch (tag)
    {
      case SIMPLE_NULL:
        return null;
      case SIMPLE_STRING:
      {
        byte[] data = new byte[readCompressed(in)];
        in.readFully(data);
        return new String(data, "UTF-8");
      }
      case SIMPLE_INTEGER:
        return new Integer(readCompressed(in));
      case SIMPLE_LONG:
        return new Long(in.readLong());
      case SIMPLE_BOOLEAN:
        return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
      case SIMPLE_BYTES:
      {
        byte[] data = new byte[readCompressed(in)];
        in.readFully(data);
        return data;
      }
      case SIMPLE_OBJECT:
        return in.readObject();
      case -1:
        throw new EOFException();
      default:
        throw new IOException("Unknown object tag " + tag);
    }
  }

  private static void writeCompressed(ObjectOutput  out,
                                      int           value)
    throws IOException
  {
    int bits = value;

    while ((bits & ~0x7F) != 0)
    {
      out.write((bits & 0x7F) | 0x80);
      bits >>>= 7;
    }

    out.write(bits);
  }

  private static int readCompressed(ObjectInput  in)
    throws IOException
  {
    int bits = 0;

    for (int shift = 0; shift < 35; shift += 7)
    {
      int b = in.read();

      if (b < 0)
        throw new EOFException();

      bits |= (b & 0x7F) << shift;

      if ((b & 0x80) == 0)
        return bits;
    }

    throw new IOException("Malformed compressed int");
  }
}
