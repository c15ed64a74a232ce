/*
 * Holds named values for a map message, keeping them in the order their names were first set.
 * Setters box each primitive and pass it through put, which refuses a read-only body or an empty
 * name. Getters fetch by name and convert with the base class rules. Byte arrays are copied on the
 * way in and on the way out, so callers never share the stored array. On the wire the body is the
 * entry count, then each name in modified UTF-8 followed by its value as JMSUtils packs it.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.jms.JMSUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageFormatException;

public class DorbevelMapMessage
  extends DorbevelMessage
  implements MapMessage
{
  /**
   * Insertion order is kept, so writeBody sends entries in the order they were first set; setting
   * a name again replaces its value but keeps its place.
   */
  protected Map map = new LinkedHashMap();

  public DorbevelMapMessage()
  {
  }

  public int getTypeID()
  {
    return JMSCommands.MAP_MESSAGE;
  }

  /**
   * The getters do not check readability, so a map still being written can be read back; a missing
   * name passes null to the converter, giving false for getBoolean, a NumberFormatException for
   * getInt and a NullPointerException for getFloat.
   */
  public boolean getBoolean(String name) throws JMSException { return toBoolean(map.get(name)); }
  public byte getByte(String name) throws JMSException { return toByte(map.get(name)); }
  public short getShort(String name) throws JMSException { return toShort(map.get(name)); }
  public char getChar(String name) throws JMSException { return toChar(map.get(name)); }
  public int getInt(String name) throws JMSException { return toInt(map.get(name)); }
  public long getLong(String name) throws JMSException { return toLong(map.get(name)); }
  public float getFloat(String name) throws JMSException { return toFloat(map.get(name)); }
  public double getDouble(String name) throws JMSException { return toDouble(map.get(name)); }
  public String getString(String name) throws JMSException { return toText(map.get(name)); }

  public byte[] getBytes(String name) throws JMSException
  {
    byte[] value = toBytes(map.get(name));
    return (value == null) ? null : value.clone();
  }

  public Object getObject(String name) throws JMSException
  {
    Object value = map.get(name);
    return (value instanceof byte[]) ? ((byte[])value).clone() : value;
  }

  public Enumeration getMapNames()
  {
    // The names are copied first, so setting values while enumerating does not disturb the
    // enumeration.
    return Collections.enumeration(new java.util.ArrayList(map.keySet()));
  }

  public void setBoolean(String name, boolean value) throws JMSException { put(name, Boolean.valueOf(value)); }
  public void setByte(String name, byte value) throws JMSException { put(name, new Byte(value)); }
  public void setShort(String name, short value) throws JMSException { put(name, new Short(value)); }
  public void setChar(String name, char value) throws JMSException { put(name, new Character(value)); }
  public void setInt(String name, int value) throws JMSException { put(name, new Integer(value)); }
  public void setLong(String name, long value) throws JMSException { put(name, new Long(value)); }
  public void setFloat(String name, float value) throws JMSException { put(name, new Float(value)); }
  public void setDouble(String name, double value) throws JMSException { put(name, new Double(value)); }
  public void setString(String name, String value) throws JMSException { put(name, value); }

  public void setBytes(String name, byte[] value) throws JMSException
  {
    put(name, (value == null) ? null : value.clone());
  }

  public void setBytes(String name, byte[] value, int offset, int length) throws JMSException
  {
    byte[] copy = new byte[length];
    System.arraycopy(value, offset, copy, 0, length);
    put(name, copy);
  }

  public void setObject(String name, Object value) throws JMSException
  {
    // Only the boxed JMS primitives, String and byte[] are accepted; a null value is stored as it
    // is and reads back as null.
    if (value != null && !(value instanceof Boolean || value instanceof Byte
        || value instanceof Short || value instanceof Character || value instanceof Integer
        || value instanceof Long || value instanceof Float || value instanceof Double
        || value instanceof String || value instanceof byte[]))
      throw new MessageFormatException("Invalid map value type " + value.getClass().getName());
    put(name, (value instanceof byte[]) ? ((byte[])value).clone() : value);
  }

  public boolean itemExists(String name)
  {
    return map.containsKey(name);
  }

  public void clearBody() throws JMSException
  {
    super.clearBody();
    map.clear();
  }

  /**
   * checkWritable runs before the name test, so on a received message any set fails with
   * MessageNotWriteableException until clearBody.
   */
  private void put(String name, Object value) throws JMSException
  {
    checkWritable();
    if (name == null || name.length() == 0)
      throw new IllegalArgumentException("Empty map name");
    map.put(name, value);
  }

  protected void writeBody(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
    dataOut.writeInt(map.size());
    for (java.util.Iterator iter = map.entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iter.next();
      dataOut.writeUTF((String)entry.getKey());
      JMSUtils.packWrite(entry.getValue(), dataOut);
    }
  }

  protected void readBody(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    // Clearing first makes the map hold exactly the decoded entries; if a name appears twice in
    // the stream, the later value wins.
    map.clear();
    int count = dataIn.readInt();
    for (int i = 0; i < count; i++)
    {
      String name = dataIn.readUTF();
      map.put(name, JMSUtils.packRead(dataIn));
    }
  }
}
