package com.dorbevel.server.jms;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * A JMS ObjectMessage. The object is serialized when it is set, so later changes
 * to it do not reach the message, and every getObject returns a new copy. Classes
 * are loaded through the thread's context class loader, so that application
 * classes are found.
 */
public final class DorbevelObjectMessage extends DorbevelMessage
    implements ObjectMessage
{
  DorbevelObjectMessage() throws JMSException {}

  DorbevelObjectMessage(Serializable body) throws JMSException
  {
    setBody(body);
  }

  public synchronized Serializable getObject()
    throws JMSException
  {
    if (m_data == null)
      return null;
    ObjectInputStream oinp = null;
    try {
      oinp = new ContextObjectInputStream(new ByteArrayInputStream(m_data));
      return (Serializable)oinp.readObject();
    } catch (Throwable ex) {
      JMSUtils.toJMSException("getObject(" + this + ")", ex);
      return null;
    } finally {
      JMSUtils.closeIt(oinp);
    }
  }

  public synchronized void setObject(Serializable body)
    throws JMSException
  {
    assertWriteable();
    setBody(body);
  }

  private void setBody(Serializable body)
    throws JMSException
  {
    try {
      m_data = (body == null) ? null : JMSUtils.toBytes(body);
    } catch (IOException iox) {
      JMSUtils.toJMSException("setObject(" + this + ")", iox);
    }
  }

  public synchronized void clearBody()
    throws JMSException
  {
    super.clearBody();
    m_data = null;
  }

  public int getTypeID()
  {
    return JMSCommands.JMS_OBJECTMESSAGE;
  }

  protected DorbevelMessage makeSelf()
    throws JMSException
  {
    return new DorbevelObjectMessage();
  }

  protected synchronized void cloneBody(DorbevelMessage ret)
    throws JMSException
  {
    // The serialized form is never changed in place, so it can be shared.
    ((DorbevelObjectMessage)ret).m_data = m_data;
  }

  protected final void writeBodyTo(DataOutput dout)
    throws IOException
  {
    // -1 marks a null object.
    if (m_data == null) {
      dout.writeInt(-1);
      return;
    }
    dout.writeInt(m_data.length);
    dout.write(m_data);
  }

  protected final void readBodyFrom(DataInput dinp)
    throws IOException
  {
    int size = dinp.readInt();
    if (size < 0) {
      m_data = null;
      return;
    }
    m_data = DorbevelBytesMessage.readOctets(dinp, size);
  }

  protected final void xmlBody(PrintWriter out)
  {
    xmlOctets(out, "objectbody", m_data);
  }

  /**
   * Resolves classes through the context class loader of the current thread first.
   */
  private static final class ContextObjectInputStream extends ObjectInputStream
  {
    ContextObjectInputStream(ByteArrayInputStream in) throws IOException
    {
      super(in);
    }

    protected Class resolveClass(ObjectStreamClass desc)
      throws IOException, ClassNotFoundException
    {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      if (loader != null) {
        try {
          return Class.forName(desc.getName(), false, loader);
        } catch (ClassNotFoundException cnfx) {
          JMSUtils.reallyDoNothing(cnfx);
        }
      }
      return super.resolveClass(desc);
    }
  }

  private byte[] m_data = null;

  static final long serialVersionUID = -1852606419232286329L;
}
