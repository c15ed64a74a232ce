/*
 * Base of all multicast JMS messages: it keeps the headers and typed properties and defines the
 * wire form, while subclasses add a body through writeBody and readBody. write sends the headers,
 * then the properties as a count and name/value pairs, then the body. read consumes them in the
 * same order and then makes properties and body read-only; clearBody and clearProperties make them
 * writable again. The static helpers apply the JMS conversion rules that property getters and map
 * and stream bodies share. cloneMessage copies a message by writing it to memory and reading it
 * back into a new instance of the same type.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.jms.JMSUtils;
import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

/**
 * A message of the multicast topics and of the JMS server connection. On the
 * wire a message is its type code (getTypeID), then its headers and
 * properties, then its body; the sending node (sender) and the message number
 * (id) travel beside it.
 */
public class DorbevelMessage
  implements Message
{
  /** The client ID of the node that sent this message. */
  public long sender;
  /** The number the sender gave this message. */
  public int id;

  protected String type;
  protected String correlationID;
  protected String messageID;
  protected long timestamp;
  protected long expiration;
  /**
   * A new message defaults to non-persistent delivery and priority 4, and these values are sent
   * unless a setter changes them.
   */
  protected int deliveryMode = DeliveryMode.NON_PERSISTENT;
  protected int priority = 4;
  protected boolean redelivered;
  protected Destination destination;
  protected Destination replyTo;
  /**
   * Insertion order is kept, so properties travel and enumerate in the order they were first set.
   */
  protected Map properties = new LinkedHashMap();
  /**
   * read turns both flags false; the property setters test propertiesWritable, and checkWritable
   * and checkReadable test bodyWritable.
   */
  protected boolean propertiesWritable = true;
  protected boolean bodyWritable = true;

  public DorbevelMessage()
  {
  }

  /**
   * 1 object, 2 bytes, 3 stream, 4 map, 5 text, 6 message without body.
   */
  public int getTypeID()
  {
    return JMSCommands.MESSAGE;
  }

  /**
   * Reads a message of the given type code, with its sender and number, as
   * the server sends them.
   */
  public static DorbevelMessage readMessage(int type, InputStream in, DataInputStream dataIn)
    throws IOException
  {
    // The caller has already read the type code; the sender and number come next and are not part
    // of read, so cloneMessage copies them by hand.
    DorbevelMessage message = newMessage(type);
    message.sender = dataIn.readLong();
    message.id = dataIn.readInt();
    message.read(in, dataIn);
    return message;
  }

  static DorbevelMessage newMessage(int type)
    throws IOException
  {
    // The bytes and stream messages are built non-writable, so their bodies can be read as soon as
    // read fills them; an unknown code fails as an IOException like other bad input.
    switch (type)
    {
      case JMSCommands.OBJECT_MESSAGE: return new DorbevelObjectMessage();
      case JMSCommands.BYTES_MESSAGE: return new DorbevelBytesMessage(false);
      case JMSCommands.STREAM_MESSAGE: return new DorbevelStreamMessage(false);
      case JMSCommands.MAP_MESSAGE: return new DorbevelMapMessage();
      case JMSCommands.TEXT_MESSAGE: return new DorbevelTextMessage();
      case JMSCommands.MESSAGE: return new DorbevelMessage();
      default: throw new IOException("Unknown message type " + type);
    }
  }

  /**
   * Writes headers, properties and body.
   */
  public void write(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
    // The field order here must match read exactly, since nothing in the stream marks where a
    // field starts.
    writeString(dataOut, type);
    writeString(dataOut, correlationID);
    writeString(dataOut, messageID);
    dataOut.writeLong(timestamp);
    dataOut.writeLong(expiration);
    dataOut.writeInt(deliveryMode);
    dataOut.writeInt(priority);
    dataOut.writeBoolean(redelivered);
    // Destinations travel only as a name, so read rebuilds every one of them as a topic, whatever
    // it was when sent.
    writeString(dataOut, destination == null ? null : topicName(destination));
    writeString(dataOut, replyTo == null ? null : topicName(replyTo));
    dataOut.writeInt(properties.size());
    for (java.util.Iterator iter = properties.entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iter.next();
      dataOut.writeUTF((String)entry.getKey());
      JMSUtils.packWrite(entry.getValue(), dataOut);
    }
    writeBody(out, dataOut);
    // Flushing passes the whole message on to the underlying stream.
    dataOut.flush();
  }

  /**
   * Reads what write wrote; the message is then read-only until cleared.
   */
  public void read(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    type = readString(dataIn);
    correlationID = readString(dataIn);
    messageID = readString(dataIn);
    timestamp = dataIn.readLong();
    expiration = dataIn.readLong();
    deliveryMode = dataIn.readInt();
    priority = dataIn.readInt();
    redelivered = dataIn.readBoolean();
    String dest = readString(dataIn);
    destination = (dest == null) ? null : new DorbevelTopic(dest, null);
    String reply = readString(dataIn);
    replyTo = (reply == null) ? null : new DorbevelTopic(reply, null);
    // Properties are cleared before decoding, so a reused message holds only what this stream
    // carries.
    properties.clear();
    int count = dataIn.readInt();
    for (int i = 0; i < count; i++)
    {
      String name = dataIn.readUTF();
      properties.put(name, JMSUtils.packRead(dataIn));
    }
    readBody(in, dataIn);
    // A received message starts read-only; clearProperties and clearBody make each part writable
    // again.
    propertiesWritable = false;
    bodyWritable = false;
  }

  /**
   * The plain message has no body, so nothing is written or read after the properties; subclasses
   * override both methods as a pair.
   */
  protected void writeBody(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
  }

  protected void readBody(InputStream in, DataInputStream dataIn)
    throws IOException
  {
  }

  /**
   * A copy of this message as a receiver gets it: read-only, with the same
   * sender and number.
   */
  public DorbevelMessage cloneMessage()
    throws JMSException
  {
    try
    {
      // The copy goes through the wire form, so the result shares no mutable state with this
      // message, is read-only like any received message, and has the concrete type that getTypeID
      // selects. Any IOException, such as text too long for writeUTF, surfaces as a JMSException
      // with the cause linked.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(bytes);
      // dataOut serves as both streams, so bytes a body writes to either one land in the same
      // buffer, in order.
      write(dataOut, dataOut);
      DorbevelMessage ret = newMessage(getTypeID());
      InputStream in = new ByteArrayInputStream(bytes.toByteArray());
      ret.read(in, new DataInputStream(in));
      ret.sender = sender;
      ret.id = id;
      return ret;
    }
    catch (IOException ex)
    {
      JMSException jex = new JMSException("Cannot copy " + this + ": " + ex);
      jex.setLinkedException(ex);
      throw jex;
    }
  }

  public String toString()
  {
    // For example, a message numbered 7 from sender 42 with a null type prints as the class name
    // followed by [42:7,null].
    return getClass().getName() + "[" + sender + ":" + id + "," + type + "]";
  }

  // --- headers

  public String getJMSMessageID() { return messageID; }
  public void setJMSMessageID(String id) { messageID = id; }
  public long getJMSTimestamp() { return timestamp; }
  public void setJMSTimestamp(long timestamp) { this.timestamp = timestamp; }

  public byte[] getJMSCorrelationIDAsBytes()
  {
    // ISO-8859-1 maps each byte from 0 to 255 to one char and back, so bytes set with
    // setJMSCorrelationIDAsBytes come back unchanged.
    return (correlationID == null) ? null : correlationID.getBytes(Charset.forName("ISO-8859-1"));
  }

  public void setJMSCorrelationIDAsBytes(byte[] correlationID)
  {
    this.correlationID = (correlationID == null) ? null : new String(correlationID, Charset.forName("ISO-8859-1"));
  }

  public void setJMSCorrelationID(String correlationID) { this.correlationID = correlationID; }
  public String getJMSCorrelationID() { return correlationID; }
  public Destination getJMSReplyTo() { return replyTo; }
  public void setJMSReplyTo(Destination replyTo) { this.replyTo = replyTo; }
  public Destination getJMSDestination() { return destination; }
  public void setJMSDestination(Destination destination) { this.destination = destination; }
  public int getJMSDeliveryMode() { return deliveryMode; }
  public void setJMSDeliveryMode(int deliveryMode) { this.deliveryMode = deliveryMode; }
  public boolean getJMSRedelivered() { return redelivered; }
  public void setJMSRedelivered(boolean redelivered) { this.redelivered = redelivered; }
  public String getJMSType() { return type; }
  public void setJMSType(String type) { this.type = type; }
  public long getJMSExpiration() { return expiration; }
  public void setJMSExpiration(long expiration) { this.expiration = expiration; }
  public int getJMSPriority() { return priority; }
  public void setJMSPriority(int priority) { this.priority = priority; }

  // --- properties

  public void clearProperties()
  {
    // Clearing also makes the properties writable again, which is the only way to change them on a
    // received message.
    properties.clear();
    propertiesWritable = true;
  }

  public boolean propertyExists(String name)
  {
    return properties.containsKey(name);
  }

  public boolean getBooleanProperty(String name) throws JMSException { return toBoolean(properties.get(name)); }
  public byte getByteProperty(String name) throws JMSException { return toByte(properties.get(name)); }
  public short getShortProperty(String name) throws JMSException { return toShort(properties.get(name)); }
  public int getIntProperty(String name) throws JMSException { return toInt(properties.get(name)); }
  public long getLongProperty(String name) throws JMSException { return toLong(properties.get(name)); }
  public float getFloatProperty(String name) throws JMSException { return toFloat(properties.get(name)); }
  public double getDoubleProperty(String name) throws JMSException { return toDouble(properties.get(name)); }
  public String getStringProperty(String name) throws JMSException { return toText(properties.get(name)); }
  /**
   * Returns the stored object itself with no conversion, or null when the name is missing.
   */
  public Object getObjectProperty(String name) throws JMSException { return properties.get(name); }

  /**
   * A string property as bytes; it travels as a string.
   */
  public ByteString getByteStringProperty(String name) throws JMSException
  {
    // The value passes through toText, so a property set as a number comes back as its decimal
    // text.
    String value = getStringProperty(name);
    return (value == null) ? null : new ByteString(value);
  }

  public Enumeration getPropertyNames()
  {
    return Collections.enumeration(new java.util.ArrayList(properties.keySet()));
  }

  public void setBooleanProperty(String name, boolean value) throws JMSException { setProperty(name, Boolean.valueOf(value)); }
  public void setByteProperty(String name, byte value) throws JMSException { setProperty(name, new Byte(value)); }
  public void setShortProperty(String name, short value) throws JMSException { setProperty(name, new Short(value)); }
  public void setIntProperty(String name, int value) throws JMSException { setProperty(name, new Integer(value)); }
  public void setLongProperty(String name, long value) throws JMSException { setProperty(name, new Long(value)); }
  public void setFloatProperty(String name, float value) throws JMSException { setProperty(name, new Float(value)); }
  public void setDoubleProperty(String name, double value) throws JMSException { setProperty(name, new Double(value)); }
  public void setStringProperty(String name, String value) throws JMSException { setProperty(name, value); }

  public void setByteStringProperty(String name, ByteString value) throws JMSException
  {
    // The value is stored in its string form, so it also reads back through getStringProperty.
    setProperty(name, (value == null) ? null : value.toString());
  }

  public void setObjectProperty(String name, Object value) throws JMSException
  {
    // Character and byte[] fail this first test, since JMS properties allow only boolean, numeric
    // and string values.
    if (value != null && !(value instanceof Boolean || value instanceof Number
                           || value instanceof String))
      throw new MessageFormatException("Invalid property type " + value.getClass().getName());
    // Other Number subclasses fail here; a BigDecimal, for example, passes the first test but is
    // rejected, so every stored number is one the converters know.
    if (value instanceof Number && !(value instanceof Byte || value instanceof Short
        || value instanceof Integer || value instanceof Long || value instanceof Float
        || value instanceof Double))
      throw new MessageFormatException("Invalid property type " + value.getClass().getName());
    setProperty(name, value);
  }

  private void setProperty(String name, Object value) throws JMSException
  {
    // The writable test comes first, so on a received message even an empty name gives
    // MessageNotWriteableException.
    if (!propertiesWritable)
      throw new MessageNotWriteableException("Properties of " + this + " are read-only");
    if (name == null || name.length() == 0)
      throw new IllegalArgumentException("Empty property name");
    properties.put(name, value);
  }

  public void acknowledge()
  {
    // multicast topics keep no delivery state
  }

  public void clearBody() throws JMSException
  {
    // This only re-enables writing; the map, object and stream messages also drop their body data
    // after calling it.
    bodyWritable = true;
  }

  // --- helpers for subclasses

  protected void checkWritable() throws JMSException
  {
    if (!bodyWritable)
      throw new MessageNotWriteableException("Body of " + this + " is read-only");
  }

  protected void checkReadable() throws JMSException
  {
    // A body is readable only when it is not writable, that is after read, or after a reset that
    // turns bodyWritable off.
    if (bodyWritable)
      throw new MessageNotReadableException("Body of " + this + " is write-only");
  }

  static String topicName(Destination dest) throws IOException
  {
    try
    {
      // Anything that is not a Topic is taken to be a Queue; a JMSException from either name
      // getter becomes an IOException so that write can report it.
      return (dest instanceof javax.jms.Topic) ? ((javax.jms.Topic)dest).getTopicName()
        : ((javax.jms.Queue)dest).getQueueName();
    }
    catch (JMSException ex)
    {
      throw new IOException(ex.toString());
    }
  }

  static void writeString(DataOutputStream dataOut, String s) throws IOException
  {
    // A flag before the text lets null travel; writeUTF throws UTFDataFormatException for text
    // whose encoding exceeds 65535 bytes.
    dataOut.writeBoolean(s != null);
    if (s != null)
      dataOut.writeUTF(s);
  }

  static String readString(DataInputStream dataIn) throws IOException
  {
    return dataIn.readBoolean() ? dataIn.readUTF() : null;
  }

  // --- JMS conversions of property, map and stream values

  static boolean toBoolean(Object v) throws JMSException
  {
    // Null and strings convert through Boolean.valueOf, so null or "yes" gives false and "TRUE"
    // gives true.
    if (v instanceof Boolean) return ((Boolean)v).booleanValue();
    if (v == null || v instanceof String) return Boolean.valueOf((String)v).booleanValue();
    throw badFormat("boolean", v);
  }

  static byte toByte(Object v) throws JMSException
  {
    if (v instanceof Byte) return ((Byte)v).byteValue();
    // A null value reaches parseByte and throws NumberFormatException, as does text outside -128
    // to 127.
    if (v == null || v instanceof String) return Byte.parseByte((String)v);
    throw badFormat("byte", v);
  }

  static short toShort(Object v) throws JMSException
  {
    // Only widening conversions are allowed: Byte 5 gives 5 and String "12" gives 12, but an
    // Integer, even 1, is rejected with MessageFormatException.
    if (v instanceof Byte || v instanceof Short) return ((Number)v).shortValue();
    if (v == null || v instanceof String) return Short.parseShort((String)v);
    throw badFormat("short", v);
  }

  static int toInt(Object v) throws JMSException
  {
    if (v instanceof Byte || v instanceof Short || v instanceof Integer) return ((Number)v).intValue();
    if (v == null || v instanceof String) return Integer.parseInt((String)v);
    throw badFormat("int", v);
  }

  static long toLong(Object v) throws JMSException
  {
    if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long)
      return ((Number)v).longValue();
    if (v == null || v instanceof String) return Long.parseLong((String)v);
    throw badFormat("long", v);
  }

  static float toFloat(Object v) throws JMSException
  {
    // A null is refused with NullPointerException before any parsing; a Double is not narrowed and
    // fails as a format error.
    if (v instanceof Float) return ((Float)v).floatValue();
    if (v == null) throw new NullPointerException("null float value");
    if (v instanceof String) return Float.parseFloat((String)v);
    throw badFormat("float", v);
  }

  static double toDouble(Object v) throws JMSException
  {
    // A Float widens, so 1.5f gives 1.5; text such as "2.25" is parsed.
    if (v instanceof Float || v instanceof Double) return ((Number)v).doubleValue();
    if (v == null) throw new NullPointerException("null double value");
    if (v instanceof String) return Double.parseDouble((String)v);
    throw badFormat("double", v);
  }

  static char toChar(Object v) throws JMSException
  {
    // Only a stored Character converts; no text or number converts to char.
    if (v instanceof Character) return ((Character)v).charValue();
    if (v == null) throw new NullPointerException("null char value");
    throw badFormat("char", v);
  }

  static String toText(Object v) throws JMSException
  {
    // Every value except byte[] has a text form, so Integer 42 gives "42" and Character 'x' gives
    // "x".
    if (v instanceof byte[]) throw badFormat("String", v);
    return (v == null) ? null : v.toString();
  }

  static byte[] toBytes(Object v) throws JMSException
  {
    // A null passes through; the array returned is the stored one, so callers copy it before
    // handing it out.
    if (v == null || v instanceof byte[]) return (byte[])v;
    throw badFormat("byte[]", v);
  }

  static MessageFormatException badFormat(String to, Object v)
  {
    // Callers handle null before calling, so v is never null here.
    return new MessageFormatException("Cannot convert " + v.getClass().getName() + " to " + to);
  }
}
