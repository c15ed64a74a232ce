/*
 * A MapMessage whose body lives in its own PropertyMap, separate from the message properties kept
 * by DorbevelMessage. Getters pass the name straight to the map. Setters first call
 * assertWriteable, so a read-only body, as on a message read back by readMessage, rejects writes
 * with MessageNotWriteableException until clearBody. The body hooks let the base class copy, page,
 * serialize and print the map. getTypeID and makeSelf tie this class to the type byte by which
 * readMessage recreates it.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 * A JMS MapMessage; the body is a PropertyMap in map mode.
 */
public final class DorbevelMapMessage extends DorbevelMessage
    implements MapMessage
{
  /**
   * Instances come from makeSelf and from the type switch in DorbevelMessage.newMessage; the empty
   * map is made by the field initializer.
   */
  DorbevelMapMessage() throws JMSException {}

  /**
   * Getters do not call assertReadable, so the map can be read in either body mode; conversions
   * and unknown names are left to PropertyMap.
   */
  public synchronized boolean getBoolean(String name) throws JMSException
  { return m_map.getBoolean(name); }

  public synchronized byte getByte(String name) throws JMSException
  { return m_map.getByte(name); }

  public synchronized short getShort(String name) throws JMSException
  { return m_map.getShort(name); }

  public synchronized char getChar(String name) throws JMSException
  { return m_map.getChar(name); }

  public synchronized int getInt(String name) throws JMSException
  { return m_map.getInt(name); }

  public synchronized long getLong(String name) throws JMSException
  { return m_map.getLong(name); }

  public synchronized float getFloat(String name) throws JMSException
  { return m_map.getFloat(name); }

  public synchronized double getDouble(String name) throws JMSException
  { return m_map.getDouble(name); }

  public synchronized String getString(String name) throws JMSException
  { return m_map.getString(name); }

  public synchronized byte[] getBytes(String name) throws JMSException
  { return m_map.getBytes(name); }

  public synchronized Object getObject(String name) throws JMSException
  { return m_map.getObject(name); }

  public synchronized Enumeration getMapNames() throws JMSException
  { return m_map.getMapNames(); }

  public synchronized boolean itemExists(String name) throws JMSException
  { return m_map.itemExists(name); }

  public synchronized void setBoolean(String name, boolean value) throws JMSException
  { assertWriteable(); m_map.setBoolean(name, value); }

  public synchronized void setByte(String name, byte value) throws JMSException
  { assertWriteable(); m_map.setByte(name, value); }

  public synchronized void setShort(String name, short value) throws JMSException
  { assertWriteable(); m_map.setShort(name, value); }

  public synchronized void setChar(String name, char value) throws JMSException
  { assertWriteable(); m_map.setChar(name, value); }

  public synchronized void setInt(String name, int value) throws JMSException
  { assertWriteable(); m_map.setInt(name, value); }

  public synchronized void setLong(String name, long value) throws JMSException
  { assertWriteable(); m_map.setLong(name, value); }

  public synchronized void setFloat(String name, float value) throws JMSException
  { assertWriteable(); m_map.setFloat(name, value); }

  public synchronized void setDouble(String name, double value) throws JMSException
  { assertWriteable(); m_map.setDouble(name, value); }

  public synchronized void setString(String name, String value) throws JMSException
  { assertWriteable(); m_map.setString(name, value); }

  public synchronized void setBytes(String name, byte[] value) throws JMSException
  { assertWriteable(); m_map.setBytes(name, value); }

  public synchronized void setBytes(String name, byte[] value, int offset, int length) throws JMSException
  { assertWriteable(); m_map.setBytes(name, value, offset, length); }

  public synchronized void setObject(String name, Object value) throws JMSException
  { assertWriteable(); m_map.setObject(name, value); }

  public synchronized void clearBody()
    throws JMSException
  {
    // The base call makes the body writeable, and then the map is emptied; properties are
    // untouched. DorbevelMessage.pageOut also comes through here and then restores the read-only
    // flag, so a paged-out map message holds no entries until pageIn copies them back.
    super.clearBody();
    m_map.clear();
  }

  public int getTypeID()
  {
    return JMSCommands.JMS_MAPMESSAGE;
  }

  protected DorbevelMessage makeSelf()
    throws JMSException
  {
    return new DorbevelMapMessage();
  }

  protected synchronized void cloneBody(DorbevelMessage ret)
    throws JMSException
  {
    // ret comes from makeSelf, so the cast holds. This is used by cloneMessage, and by pageIn,
    // where ret is the paged-out message being refilled from a full copy.
    m_map.copyInto(((DorbevelMapMessage)ret).m_map);
  }

  protected final void writeBodyTo(DataOutput dout)
    throws IOException
  {
    // The body follows the properties in the stream, so readBodyFrom must consume exactly what
    // PropertyMap.writeTo writes here.
    m_map.writeTo(dout);
  }

  protected final void readBodyFrom(DataInput dinp)
    throws IOException
  {
    m_map.readFrom(dinp);
  }

  protected final void xmlBody(PrintWriter out)
  {
    // Called from toXML, which holds the lock on this. Each name is XML-encoded and each value
    // written by pp; for example, a byte[] {0x1F, 0x02} becomes <bytes>1f02</bytes>. A failure is
    // warned about, and the closing mapbody tag is still written.
    out.println("    <mapbody>");
    try {
      for (Enumeration e = m_map.getMapNames(); e.hasMoreElements(); ) {
        String name = (String)e.nextElement();
        out.println("      <entry name=\"" + com.dorbevel.xml.XMLUtils.encode(name) + "\">");
        pp(out, m_map.getObject(name));
        out.println("      </entry>");
      }
    } catch (Throwable ex) {
      JMSUtils.warn("xmlBody", ex);
    }
    out.println("    </mapbody>");
  }

  /**
   * The body map; clearBody empties it, but clearProperties does not touch it.
   */
  private final PropertyMap m_map = new PropertyMap(this, false);

  static final long serialVersionUID = 8924736217640531473L;
}
