package com.dorbevel.server.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;
import javax.jms.Queue;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;

/**
 * A JMS message without a body, and the base of the other message types. It
 * holds the JMS headers, the properties (a PropertyMap), and the server's
 * bookkeeping: the internal ID, the delivery count, the arrival order and the
 * paging state. The subclasses add the body through the hooks writeBodyTo,
 * readBodyFrom, xmlBody, cloneBody, makeSelf, fixate and getTypeID.
 *
 * On the wire and in persistence files a message is its type ID (one byte,
 * JMSCommands.JMS_*MESSAGE), the headers, the properties and the body.
 */
public class DorbevelMessage
  implements Message, Serializable
{
  //----------------------------------------------------------------------------
  // Constructor
  //----------------------------------------------------------------------------
  DorbevelMessage()
    throws JMSException
  {
  }

  public String toString()
  {
    return JMSUtils.pp(this) + "[" + m_id + "]";
  }

  //----------------------------------------------------------------------------
  // Hooks of the message types; a plain message has no body
  //----------------------------------------------------------------------------
  public int getTypeID()
  {
    return JMSCommands.JMS_MESSAGE;
  }

  /**
   * A new, empty message of the same type.
   */
  protected DorbevelMessage makeSelf()
    throws JMSException
  {
    return new DorbevelMessage();
  }

  /**
   * Copies the body into ret, a message made by makeSelf.
   */
  protected void cloneBody(DorbevelMessage ret)
    throws JMSException
  {
  }

  /**
   * Brings the body into the state that writeBodyTo writes, e.g. flushes pending writes.
   */
  protected void fixate()
    throws IOException
  {
  }

  protected void writeBodyTo(DataOutput dout)
    throws IOException
  {
  }

  protected void readBodyFrom(DataInput dinp)
    throws IOException
  {
  }

  /**
   * Writes the body as XML elements.
   */
  protected void xmlBody(PrintWriter out)
  {
  }

  //----------------------------------------------------------------------------
  // Body state
  //----------------------------------------------------------------------------
  public synchronized void clearBody()
    throws JMSException
  {
    m_readOnly = false;
  }

  /**
   * A body in read-only mode can be read but not written; a cleared body is writeable.
   */
  final synchronized void setReadOnly(boolean readOnly)
  {
    m_readOnly = readOnly;
  }

  /**
   * Read-only properties, as on a received message, until clearProperties.
   */
  final synchronized void setHdrReadOnly(boolean readOnly)
  {
    m_hdrReadOnly = readOnly;
  }

  protected final void assertReadable()
    throws JMSException
  {
    if (!m_readOnly)
      throw new MessageNotReadableException(ErrorCodes.getMessage(ErrorCodes.BODY_NOT_READABLE, this));
  }

  protected final void assertWriteable()
    throws JMSException
  {
    if (m_readOnly)
      throw new MessageNotWriteableException(ErrorCodes.getMessage(ErrorCodes.BODY_NOT_WRITEABLE, this));
  }

  private void assertPropertiesWriteable()
    throws JMSException
  {
    if (m_hdrReadOnly)
      throw new MessageNotWriteableException(ErrorCodes.getMessage(ErrorCodes.PROPS_NOT_WRITEABLE, this));
  }

  //----------------------------------------------------------------------------
  // javax.jms.Message: headers
  //----------------------------------------------------------------------------
  public synchronized String getJMSMessageID()
    throws JMSException
  {
    return m_noMsgID ? null : m_id;
  }

  public synchronized void setJMSMessageID(String id)
    throws JMSException
  {
    m_id = id;
    m_noMsgID = false;
  }

  public synchronized long getJMSTimestamp()
    throws JMSException
  {
    return m_noTimestamp ? 0L : m_timestamp;
  }

  public synchronized void setJMSTimestamp(long timestamp)
    throws JMSException
  {
    m_timestamp = timestamp;
    m_noTimestamp = false;
  }

  public synchronized byte[] getJMSCorrelationIDAsBytes()
    throws JMSException
  {
    if (m_corrID == null)
      return null;
    try {
      return m_corrID.getBytes("ISO-8859-1");
    } catch (IOException iox) {
      JMSUtils.toJMSException("getJMSCorrelationIDAsBytes", iox);
      return null;
    }
  }

  public synchronized void setJMSCorrelationIDAsBytes(byte[] id)
    throws JMSException
  {
    try {
      m_corrID = (id == null) ? null : new String(id, "ISO-8859-1");
    } catch (IOException iox) {
      JMSUtils.toJMSException("setJMSCorrelationIDAsBytes", iox);
    }
  }

  public synchronized String getJMSCorrelationID()
    throws JMSException
  {
    return m_corrID;
  }

  public synchronized void setJMSCorrelationID(String id)
    throws JMSException
  {
    m_corrID = id;
  }

  public synchronized Destination getJMSReplyTo()
    throws JMSException
  {
    return m_replyTo;
  }

  public synchronized void setJMSReplyTo(Destination replyTo)
    throws JMSException
  {
    m_replyTo = replyTo;
  }

  public synchronized Destination getJMSDestination()
    throws JMSException
  {
    return m_dest;
  }

  public synchronized void setJMSDestination(Destination dest)
    throws JMSException
  {
    m_dest = dest;
  }

  public synchronized int getJMSDeliveryMode()
    throws JMSException
  {
    return m_deliveryMode;
  }

  public synchronized void setJMSDeliveryMode(int deliveryMode)
    throws JMSException
  {
    m_deliveryMode = deliveryMode;
  }

  public synchronized boolean getJMSRedelivered()
    throws JMSException
  {
    return m_redelivered;
  }

  public synchronized void setJMSRedelivered(boolean redelivered)
    throws JMSException
  {
    m_redelivered = redelivered;
  }

  public synchronized String getJMSType()
    throws JMSException
  {
    return m_type;
  }

  public synchronized void setJMSType(String type)
    throws JMSException
  {
    m_type = type;
  }

  public synchronized long getJMSExpiration()
    throws JMSException
  {
    return m_expiration;
  }

  public synchronized void setJMSExpiration(long expiration)
    throws JMSException
  {
    m_expiration = expiration;
  }

  public synchronized int getJMSPriority()
    throws JMSException
  {
    return m_priority;
  }

  public synchronized void setJMSPriority(int priority)
    throws JMSException
  {
    m_priority = priority;
  }

  //----------------------------------------------------------------------------
  // javax.jms.Message: properties
  //----------------------------------------------------------------------------
  public synchronized void clearProperties()
    throws JMSException
  {
    m_props.clear();
    m_hdrReadOnly = false;
  }

  public synchronized boolean propertyExists(String name)
    throws JMSException
  {
    return m_props.itemExists(name);
  }

  public synchronized boolean getBooleanProperty(String name)
    throws JMSException
  {
    return m_props.getBoolean(name);
  }

  public synchronized byte getByteProperty(String name)
    throws JMSException
  {
    return m_props.getByte(name);
  }

  public synchronized short getShortProperty(String name)
    throws JMSException
  {
    return m_props.getShort(name);
  }

  public synchronized int getIntProperty(String name)
    throws JMSException
  {
    return m_props.getInt(name);
  }

  public synchronized long getLongProperty(String name)
    throws JMSException
  {
    return m_props.getLong(name);
  }

  public synchronized float getFloatProperty(String name)
    throws JMSException
  {
    return m_props.getFloat(name);
  }

  public synchronized double getDoubleProperty(String name)
    throws JMSException
  {
    return m_props.getDouble(name);
  }

  public synchronized String getStringProperty(String name)
    throws JMSException
  {
    return m_props.getString(name);
  }

  public synchronized Object getObjectProperty(String name)
    throws JMSException
  {
    return m_props.getObject(name);
  }

  public synchronized Enumeration getPropertyNames()
    throws JMSException
  {
    return m_props.getMapNames();
  }

  public synchronized void setBooleanProperty(String name, boolean value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setBoolean(name, value);
  }

  public synchronized void setByteProperty(String name, byte value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setByte(name, value);
  }

  public synchronized void setShortProperty(String name, short value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setShort(name, value);
  }

  public synchronized void setIntProperty(String name, int value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setInt(name, value);
  }

  public synchronized void setLongProperty(String name, long value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setLong(name, value);
  }

  public synchronized void setFloatProperty(String name, float value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setFloat(name, value);
  }

  public synchronized void setDoubleProperty(String name, double value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setDouble(name, value);
  }

  public synchronized void setStringProperty(String name, String value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setString(name, value);
  }

  public synchronized void setObjectProperty(String name, Object value)
    throws JMSException
  {
    assertPropertiesWriteable();
    m_props.setObject(name, value);
  }

  /**
   * Sets a property even on a message whose properties are read-only; used for the
   * JMSX properties the provider sets.
   */
  final synchronized void forceObjectProperty(String name, Object value)
    throws JMSException
  {
    m_props.setObject(name, value);
  }

  //----------------------------------------------------------------------------
  // javax.jms.Message: acknowledge
  //----------------------------------------------------------------------------
  /**
   * Acknowledges, through the session that received this message, every message that
   * session consumed.
   */
  public void acknowledge()
    throws JMSException
  {
    DorbevelSession sess;
    synchronized (this) {
      sess = m_sess;
    }
    if (sess == null)
      JMSUtils.toIllegalStateException(ErrorCodes.getMessage(ErrorCodes.CANNOT_ACKNOWLEDGE, this));
    sess.acknowledge();
  }

  final synchronized void setSession(DorbevelSession sess)
  {
    m_sess = sess;
  }

  /**
   * Was this message received within an XA branch?
   */
  final synchronized void setInXA(boolean inXA)
  {
    m_inXA = inXA;
  }

  //----------------------------------------------------------------------------
  // Server bookkeeping
  //----------------------------------------------------------------------------
  /**
   * The internal ID, set even when the producer disabled message IDs.
   */
  final synchronized String getID()
  {
    return m_id;
  }

  final synchronized void setID(String id, boolean noMsgID)
  {
    m_id = id;
    m_noMsgID = noMsgID;
  }

  /**
   * The send time, kept even when the producer disabled time stamps.
   */
  final synchronized long getTimestamp()
  {
    return m_timestamp;
  }

  final synchronized void setTimestamp(long timestamp, boolean noTimestamp)
  {
    m_timestamp = timestamp;
    m_noTimestamp = noTimestamp;
  }

  final synchronized int getPriority()
  {
    return m_priority;
  }

  /**
   * The absolute expiration time, or 0 for none.
   */
  final synchronized long getExpiration()
  {
    return m_expiration;
  }

  /**
   * Milliseconds since the message was sent.
   */
  final synchronized long getWaitTime()
  {
    return (m_timestamp <= 0L) ? 0L : Math.max(0L, System.currentTimeMillis() - m_timestamp);
  }

  final synchronized int getDeliveryCount()
  {
    return m_deliveryCount;
  }

  /**
   * The number of deliveries, also visible as the JMSXDeliveryCount property.
   */
  final synchronized void setDeliveryCount(int count)
    throws JMSException
  {
    m_deliveryCount = count;
    m_props.setObject(JMSX_DELIVERY_COUNT, new Integer(count));
  }

  /**
   * The arrival order of the message in the server; 0 until it is queued.
   */
  final synchronized long getOrder()
  {
    return m_order;
  }

  final synchronized void setOrder(long order)
  {
    m_order = order;
  }

  /**
   * The size of the message in bytes, computed only when the oc4j.jms.computeMsgsize knob
   * is set; else 0.
   */
  final synchronized int getSize()
  {
    if (!COMPUTE_MSGSIZE)
      return 0;
    if (m_paged)
      return m_size;
    try {
      m_size = toBytes().length;
    } catch (Throwable ex) {
      JMSUtils.reallyDoNothing(ex);
    }
    return m_size;
  }

  //----------------------------------------------------------------------------
  // Paging
  //----------------------------------------------------------------------------
  final synchronized boolean isPaged()
  {
    return m_paged;
  }

  /**
   * Drops the body from memory; the message stays in the file, from which pageIn restores
   * it.
   */
  final synchronized void pageOut()
    throws JMSException
  {
    if (m_paged)
      return;
    try {
      fixate();
    } catch (IOException iox) {
      JMSUtils.toJMSException("pageOut(" + this + ")", iox);
    }
    if (COMPUTE_MSGSIZE)
      getSize();
    boolean readOnly = m_readOnly;
    clearBody();
    m_readOnly = readOnly;
    m_paged = true;
  }

  /**
   * Takes the body back from a full copy of this message read from the file.
   */
  final synchronized void pageIn(DorbevelMessage full)
    throws JMSException
  {
    if (!m_paged)
      return;
    full.cloneBody(this);
    m_paged = false;
  }

  //----------------------------------------------------------------------------
  // Copies
  //----------------------------------------------------------------------------
  /**
   * A copy with the same headers, properties, body and bookkeeping, not tied to any
   * session.
   */
  final synchronized DorbevelMessage cloneMessage()
    throws JMSException
  {
    try {
      fixate();
    } catch (IOException iox) {
      JMSUtils.toJMSException("cloneMessage(" + this + ")", iox);
    }
    DorbevelMessage ret = makeSelf();
    copyHeaders(ret);
    m_props.copyInto(ret.m_props);
    cloneBody(ret);
    ret.m_readOnly = m_readOnly;
    ret.m_hdrReadOnly = m_hdrReadOnly;
    ret.m_paged = m_paged;
    ret.m_size = m_size;
    return ret;
  }

  private void copyHeaders(DorbevelMessage ret)
  {
    ret.m_id = m_id;
    ret.m_noMsgID = m_noMsgID;
    ret.m_timestamp = m_timestamp;
    ret.m_noTimestamp = m_noTimestamp;
    ret.m_corrID = m_corrID;
    ret.m_replyTo = m_replyTo;
    ret.m_dest = m_dest;
    ret.m_deliveryMode = m_deliveryMode;
    ret.m_redelivered = m_redelivered;
    ret.m_type = m_type;
    ret.m_expiration = m_expiration;
    ret.m_priority = m_priority;
    ret.m_deliveryCount = m_deliveryCount;
    ret.m_order = m_order;
  }

  /**
   * The copy put into the exception queue when this message expired: it no longer expires,
   * and it names the consumer that was to receive it.
   */
  final synchronized DorbevelMessage wrapExpired(ConsumerInfo cons)
    throws JMSException
  {
    DorbevelMessage ret = wrap("expired");
    if (cons != null)
      ret.m_props.setObject(REASON_CONSUMER, cons.toString());
    return ret;
  }

  /**
   * The copy put into the exception queue when a listener of the given client failed to
   * process this message; it records the failures.
   */
  final synchronized DorbevelMessage wrapUndeliverable(String clientID,
                                                       DorbevelMessageConsumer cons,
                                                       List exList)
    throws JMSException
  {
    DorbevelMessage ret = wrap("undeliverable");
    ret.m_props.setObject(REASON_CONSUMER, String.valueOf(cons));
    if (clientID != null)
      ret.m_props.setObject(REASON_CLIENT, clientID);
    if (exList != null && exList.size() > 0) {
      StringBuffer sb = new StringBuffer();
      for (Iterator i = exList.iterator(); i.hasNext(); ) {
        sb.append(i.next());
        if (i.hasNext())
          sb.append('\n');
      }
      ret.m_props.setObject(REASON_EXCEPTIONS, sb.toString());
    }
    return ret;
  }

  private DorbevelMessage wrap(String reason)
    throws JMSException
  {
    DorbevelMessage ret = cloneMessage();
    ret.m_expiration = 0L;
    ret.m_order = 0L;
    ret.m_redelivered = false;
    ret.m_paged = false;
    ret.m_props.setObject(REASON, reason);
    return ret;
  }

  //----------------------------------------------------------------------------
  // Wire and file format
  //----------------------------------------------------------------------------
  /**
   * Writes the type ID, the headers, the properties and the body.
   */
  public final synchronized void writeTo(DataOutput dout)
    throws IOException
  {
    fixate();
    dout.writeByte(getTypeID());
    writeString(dout, m_id);
    dout.writeBoolean(m_noMsgID);
    dout.writeLong(m_timestamp);
    dout.writeBoolean(m_noTimestamp);
    writeString(dout, m_corrID);
    writeDestination(dout, m_replyTo);
    writeDestination(dout, m_dest);
    dout.writeInt(m_deliveryMode);
    dout.writeBoolean(m_redelivered);
    writeString(dout, m_type);
    dout.writeLong(m_expiration);
    dout.writeInt(m_priority);
    dout.writeInt(m_deliveryCount);
    dout.writeLong(m_order);
    m_props.writeTo(dout);
    writeBodyTo(dout);
  }

  private void readFrom(DataInput dinp)
    throws IOException
  {
    m_id = readString(dinp);
    m_noMsgID = dinp.readBoolean();
    m_timestamp = dinp.readLong();
    m_noTimestamp = dinp.readBoolean();
    m_corrID = readString(dinp);
    m_replyTo = readDestination(dinp);
    m_dest = readDestination(dinp);
    m_deliveryMode = dinp.readInt();
    m_redelivered = dinp.readBoolean();
    m_type = readString(dinp);
    m_expiration = dinp.readLong();
    m_priority = dinp.readInt();
    m_deliveryCount = dinp.readInt();
    m_order = dinp.readLong();
    m_props.readFrom(dinp);
    readBodyFrom(dinp);
  }

  /**
   * The record of this message in a persistence file; its first byte is the type ID.
   */
  final byte[] toBytes()
    throws IOException
  {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream dout = new DataOutputStream(bout);
    writeTo(dout);
    dout.flush();
    return bout.toByteArray();
  }

  /**
   * A message read back from a record written by toBytes.
   */
  static DorbevelMessage toMessage(byte[] data)
    throws IOException
  {
    return readMessage(new DataInputStream(new ByteArrayInputStream(data)));
  }

  /**
   * Reads a message written by writeTo.
   */
  static DorbevelMessage readMessage(DataInput dinp)
    throws IOException
  {
    int type = dinp.readByte();
    DorbevelMessage msg = null;
    try {
      msg = newMessage(type);
    } catch (JMSException jx) {
      JMSUtils.toIOException("readMessage(" + type + ")", jx);
    }
    msg.readFrom(dinp);
    // A message read back is as it was sent: body and properties read-only.
    msg.m_readOnly = true;
    msg.m_hdrReadOnly = true;
    return msg;
  }

  /**
   * Reads a message written by writeTo whose type byte has already been read from in.
   */
  public static DorbevelMessage readMessage(int type, InputStream in, DataInputStream dataIn)
    throws IOException
  {
    DorbevelMessage msg = null;
    try {
      msg = newMessage(type);
    } catch (JMSException jx) {
      JMSUtils.toIOException("readMessage(" + type + ")", jx);
    }
    msg.readFrom(dataIn);
    msg.m_readOnly = true;
    msg.m_hdrReadOnly = true;
    return msg;
  }

  private static DorbevelMessage newMessage(int type)
    throws JMSException, IOException
  {
    switch (type) {
    case JMSCommands.JMS_BYTESMESSAGE:
      return new DorbevelBytesMessage();
    case JMSCommands.JMS_MAPMESSAGE:
      return new DorbevelMapMessage();
    case JMSCommands.JMS_MESSAGE:
      return new DorbevelMessage();
    case JMSCommands.JMS_OBJECTMESSAGE:
      return new DorbevelObjectMessage();
    case JMSCommands.JMS_STREAMMESSAGE:
      return new DorbevelStreamMessage();
    case JMSCommands.JMS_TEXTMESSAGE:
      return new DorbevelTextMessage();
    default:
      JMSUtils.toIOException("unknown message type " + type);
      return null;
    }
  }

  private static void writeString(DataOutput dout, String s)
    throws IOException
  {
    dout.writeBoolean(s != null);
    if (s != null)
      dout.writeUTF(s);
  }

  private static String readString(DataInput dinp)
    throws IOException
  {
    return dinp.readBoolean() ? dinp.readUTF() : null;
  }

  /**
   * A destination is written as its kind (none, queue, topic, temporary queue, temporary
   * topic) and name; a temporary one also with its connection and domain.
   */
  private static void writeDestination(DataOutput dout, Destination d)
    throws IOException
  {
    if (d == null) {
      dout.writeByte(DEST_NONE);
      return;
    }
    if (d instanceof DorbevelTemporaryDestination) {
      DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)d;
      dout.writeByte(JMSUtils.isQ(d) ? DEST_TEMP_QUEUE : DEST_TEMP_TOPIC);
      dout.writeUTF(td.getName());
      dout.writeUTF(td.getConnectionID());
      dout.writeInt(td.getDomain());
      return;
    }
    if (d instanceof TemporaryQueue || d instanceof TemporaryTopic)
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.INVALID_DESTINATION_TYPE, d, JMSUtils.getType(d)));
    if (JMSUtils.isQ(d))
      dout.writeByte(DEST_QUEUE);
    else if (JMSUtils.isT(d))
      dout.writeByte(DEST_TOPIC);
    else
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.INVALID_DESTINATION_TYPE, d, JMSUtils.getType(d)));
    dout.writeUTF(JMSUtils.getName(d));
  }

  private static Destination readDestination(DataInput dinp)
    throws IOException
  {
    byte kind = dinp.readByte();
    switch (kind) {
    case DEST_NONE:
      return null;
    case DEST_QUEUE:
      return new DorbevelQueue(dinp.readUTF());
    case DEST_TOPIC:
      return new DorbevelTopic(dinp.readUTF());
    case DEST_TEMP_QUEUE:
      return new DorbevelTemporaryQueue(dinp.readUTF(), dinp.readUTF(), dinp.readInt());
    case DEST_TEMP_TOPIC:
      return new DorbevelTemporaryTopic(dinp.readUTF(), dinp.readUTF(), dinp.readInt());
    default:
      JMSUtils.toIOException("unknown destination kind " + kind);
      return null;
    }
  }

  //----------------------------------------------------------------------------
  // XML
  //----------------------------------------------------------------------------
  /**
   * The message as XML: headers, properties and body.
   */
  public synchronized String toXML()
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    String pfx = "  ";
    out.println("<" + JMSUtils.pp(this).toLowerCase() + ">");
    out.println(pfx + "<headers>");
    xmlValue(out, pfx + pfx, "JMSMessageID", m_noMsgID ? null : m_id);
    xmlValue(out, pfx + pfx, "JMSTimestamp", m_noTimestamp ? null : new Long(m_timestamp));
    xmlValue(out, pfx + pfx, "JMSCorrelationID", m_corrID);
    xmlValue(out, pfx + pfx, "JMSReplyTo", m_replyTo == null ? null : JMSUtils.getName(m_replyTo));
    xmlValue(out, pfx + pfx, "JMSDestination", m_dest == null ? null : JMSUtils.getName(m_dest));
    xmlValue(out, pfx + pfx, "JMSDeliveryMode", JMSUtils.ppDelMode(m_deliveryMode));
    xmlValue(out, pfx + pfx, "JMSRedelivered", Boolean.valueOf(m_redelivered));
    xmlValue(out, pfx + pfx, "JMSType", m_type);
    xmlValue(out, pfx + pfx, "JMSExpiration", new Long(m_expiration));
    xmlValue(out, pfx + pfx, "JMSPriority", new Integer(m_priority));
    out.println(pfx + "</headers>");
    out.println(pfx + "<properties>");
    try {
      for (Enumeration e = m_props.getMapNames(); e.hasMoreElements(); ) {
        String name = (String)e.nextElement();
        xmlValue(out, pfx + pfx, name, m_props.getObject(name));
      }
    } catch (JMSException jx) {
      JMSUtils.warn("toXML", jx);
    }
    out.println(pfx + "</properties>");
    xmlBody(out);
    out.println("</" + JMSUtils.pp(this).toLowerCase() + ">");
    out.flush();
    return sw.toString();
  }

  private static void xmlValue(PrintWriter out, String pfx, String name, Object val)
  {
    if (val == null)
      return;
    out.println(pfx + "<" + name + ">" + com.dorbevel.xml.XMLUtils.encode(String.valueOf(val))
                + "</" + name + ">");
  }

  /**
   * Writes one typed value of a body as an XML element named after its type.
   */
  protected final void pp(PrintWriter out, Object val)
  {
    String pfx = "      ";
    if (val instanceof byte[]) {
      xmlOctets(out, "bytes", (byte[])val);
      return;
    }
    String type = (val == null) ? "null" : JMSUtils.pp(val).toLowerCase();
    out.println(pfx + "<" + type + ">"
                + (val == null ? "" : com.dorbevel.xml.XMLUtils.encode(String.valueOf(val)))
                + "</" + type + ">");
  }

  /**
   * Writes bytes as hexadecimal text in an element with the given tag.
   */
  protected final void xmlOctets(PrintWriter out, String tag, byte[] data)
  {
    String pfx = "    ";
    StringBuffer sb = new StringBuffer();
    if (data != null) {
      for (int i = 0; i < data.length; i++) {
        sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
        sb.append(Character.forDigit(data[i] & 0xf, 16));
      }
    }
    out.println(pfx + "<" + tag + ">" + sb + "</" + tag + ">");
  }

  //----------------------------------------------------------------------------
  // Header and property names
  //----------------------------------------------------------------------------
  /**
   * Is name one of the JMS header fields, which may not be used as property names?
   */
  static boolean isJMSHeader(String name)
  {
    return s_headers.contains(name);
  }

  /**
   * The JMSX properties this provider sets.
   */
  static Enumeration getJMSXPropertyNames()
  {
    return new Vector(Arrays.asList(JMSX_NAMES)).elements();
  }

  //----------------------------------------------------------------------------
  // Fields
  //----------------------------------------------------------------------------
  // headers
  private String      m_id           = null;
  private boolean     m_noMsgID      = false;
  private long        m_timestamp    = 0L;
  private boolean     m_noTimestamp  = false;
  private String      m_corrID       = null;
  private Destination m_replyTo      = null;
  private Destination m_dest         = null;
  private int         m_deliveryMode = DeliveryMode.PERSISTENT;
  private boolean     m_redelivered  = false;
  private String      m_type         = null;
  private long        m_expiration   = 0L;
  private int         m_priority     = Message.DEFAULT_PRIORITY;

  // properties
  private final PropertyMap m_props  = new PropertyMap(this);

  // server bookkeeping
  private int         m_deliveryCount = 0;
  private long        m_order         = 0L;
  private boolean     m_paged         = false;
  private int         m_size          = 0;

  // client state
  private boolean     m_readOnly      = false;
  private boolean     m_hdrReadOnly   = false;
  private transient DorbevelSession m_sess = null;
  private transient boolean m_inXA    = false;

  private static final byte DEST_NONE       = 0;
  private static final byte DEST_QUEUE      = 1;
  private static final byte DEST_TOPIC      = 2;
  private static final byte DEST_TEMP_QUEUE = 3;
  private static final byte DEST_TEMP_TOPIC = 4;

  private static final String JMSX_DELIVERY_COUNT = "JMSXDeliveryCount";
  private static final String[] JMSX_NAMES = {
    "JMSXUserID", JMSX_DELIVERY_COUNT, "JMSXProducerTXID", "JMSXConsumerTXID", "JMSXRcvTimestamp"
  };

  /**
   * Properties of a message moved to the exception queue.
   */
  private static final String REASON            = "JMS_Dorbevel_Reason";
  private static final String REASON_CONSUMER   = "JMS_Dorbevel_Consumer";
  private static final String REASON_CLIENT     = "JMS_Dorbevel_ClientID";
  private static final String REASON_EXCEPTIONS = "JMS_Dorbevel_Exceptions";

  private static final Set s_headers = new HashSet(Arrays.asList(new String[] {
    "JMSDestination", "JMSDeliveryMode", "JMSExpiration", "JMSPriority", "JMSMessageID",
    "JMSTimestamp", "JMSCorrelationID", "JMSReplyTo", "JMSType", "JMSRedelivered"
  }));

  private static final boolean COMPUTE_MSGSIZE =
    ((Boolean)Knobs.getKnob(Knobs.COMPUTE_MSGSIZE)).booleanValue();

  static final long serialVersionUID = -1633127906733815219L;
}
