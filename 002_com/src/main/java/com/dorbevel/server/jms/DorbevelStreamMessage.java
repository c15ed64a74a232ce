package com.dorbevel.server.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.StreamMessage;

public final class DorbevelStreamMessage extends DorbevelMessage implements StreamMessage {
  DorbevelStreamMessage() throws JMSException {}

  protected final synchronized void xmlBody(PrintWriter out) {
    try {
      getData();
    } catch (Throwable t) {
      JMSUtils.warn("xmlBody",t);
    }
    ByteArrayInputStream binp = m_binp;
    DataInputStream dinp = m_dinp;
    Object curr = m_curr;
    boolean ok = m_ok;
    m_binp = new ByteArrayInputStream(m_data);
    m_dinp = new DataInputStream(m_binp);
    m_curr = null;
    m_ok   = true;

    String pfx = "    ";
    out.println(pfx+"<streambody>");
    try {
      while (true) {
        Object o = nextObject();
        doOk();
        pp(out,o);
      }
    } catch (MessageEOFException x) {
      JMSUtils.reallyDoNothing(x);
    } catch (Throwable t) {
      JMSUtils.warn("xmlBody",t);
    } finally {
      m_binp = binp;
      m_dinp = dinp;
      m_curr = curr;
      m_ok   = ok;
    }
    out.println(pfx+"</streambody>");
  }

  protected final void writeBodyTo(DataOutput dout)
    throws IOException
  {
    dout.writeInt(m_data.length);
    dout.write(m_data);
  }

  protected final void readBodyFrom(DataInput dinp)
    throws IOException
  {
    int size = dinp.readInt();
    if (size<0) {
      m_data = new byte[0];
    } else {
      int chunkSize = Math.min(size, 8192);
      ByteArrayOutputStream bout = new ByteArrayOutputStream(chunkSize);
      byte[] chunk = new byte[chunkSize];
      int remaining = size;
      while (remaining > 0) {
        int n = Math.min(remaining, chunk.length);
        dinp.readFully(chunk, 0, n);
        bout.write(chunk, 0, n);
        remaining -= n;
      }
      m_data = bout.toByteArray();
    }
  }

  public synchronized boolean readBoolean()
    throws JMSException
  {
    prepareForRead();
    boolean ret = false;

    Object v = nextObject();
    if (v instanceof Boolean) {
      ret = ((Boolean) v).booleanValue();
    } else if (v==null || v instanceof String) {
      ret = Boolean.valueOf((String) v).booleanValue();
    } else {
      JMSUtils.badFormat("readBoolean",v);
    }
    doOk();
    return ret;
  }

  public synchronized byte readByte()
    throws JMSException
  {
    prepareForRead();
    byte ret = 0;

    Object v = nextObject();
    if (v instanceof Byte) {
      ret = ((Byte) v).byteValue();
    } else if (v==null || v instanceof String) {
      ret = Byte.valueOf((String) v).byteValue();
    } else {
      JMSUtils.badFormat("readByte",v);
    }
    doOk();
    return ret;
  }

  public synchronized int readBytes(byte[] buf)
    throws JMSException
  {
    prepareForRead(true);
    int ret = 0;

    if (m_tbuf!=null) {
      ret = m_tbuf.read(buf,0,buf.length);
      if (ret==-1) {
        JMSUtils.closeIt(m_tbuf);  m_tbuf = null;
      }

    } else {
      Object v = nextObject();
      if (v==null) {
        ret = -1;
      } else {
        if (!(v instanceof byte[])) {
          JMSUtils.badFormat("readBytes",v);
        }
        byte[] data = (byte[]) v;
        if (data.length==0) {
          ret = 0;
        } else {
          m_tbuf = new ByteArrayInputStream(data);
          ret = m_tbuf.read(buf,0,buf.length);
        }
      }
      doOk();
    }

    return ret;
  }

  public synchronized char readChar()
    throws JMSException
  {
    prepareForRead();
    char ret = '\u0000';

    Object v = nextObject();
    JMSUtils.checkNull("readChar",
                       "java.lang.Object",
                       v);
    if (v instanceof Character) {
      ret = ((Character) v).charValue();
    } else {
      JMSUtils.badFormat("readChar",v);
    }
    doOk();
    return ret;
  }

  public synchronized double readDouble()
    throws JMSException
  {
    prepareForRead();
    double ret = 0.0;

    Object v = nextObject();
    if (v instanceof Float) {
      ret = ((Float) v).floatValue();
    } else if (v instanceof Double) {
      ret = ((Double) v).doubleValue();
    } else if (v==null || v instanceof String) {
      ret = Double.valueOf((String) v).doubleValue();
    } else {
      JMSUtils.badFormat("readDouble",v);
    }
    doOk();
    return ret;
  }

  public synchronized float readFloat()
    throws JMSException
  {
    prepareForRead();
    float ret = 0.0F;

    Object v = nextObject();
    if (v instanceof Float) {
      ret = ((Float) v).floatValue();
    } else if (v==null || v instanceof String) {
      ret = Float.valueOf((String) v).floatValue();
    } else {
      JMSUtils.badFormat("readFloat",v);
    }
    doOk();
    return ret;
  }

  public synchronized int readInt()
    throws JMSException
  {
    prepareForRead();
    int ret = 0;

    Object v = nextObject();
    if (v instanceof Byte) {
      ret = ((Byte) v).byteValue();
    } else if (v instanceof Short) {
      ret = ((Short) v).shortValue();
    } else if (v instanceof Integer) {
      ret = ((Integer) v).intValue();
    } else if (v==null || v instanceof String) {
      ret = Integer.valueOf((String) v).intValue();
    } else {
      JMSUtils.badFormat("readInteger",v);
    }
    doOk();
    return ret;
  }

  public synchronized long readLong()
    throws JMSException
  {
    prepareForRead();
    long ret = 0L;

    Object o = nextObject();
    if (o instanceof Byte) {
      ret = ((Byte) o).byteValue();
    } else if (o instanceof Short) {
      ret = ((Short) o).shortValue();
    } else if (o instanceof Integer) {
      ret = ((Integer) o).intValue();
    } else if (o instanceof Long) {
      ret = ((Long) o).longValue();
    } else if (o==null || o instanceof String) {
      ret = Long.valueOf((String) o).longValue();
    } else {
      JMSUtils.badFormat("readLong",o);
    }
    doOk();
    return ret;
  }

  public synchronized Object readObject()
    throws JMSException
  {
    prepareForRead();
    Object v = nextObject();
    doOk();
    if (!(v==null ||
          (v instanceof Boolean) ||
          (v instanceof Byte) ||
          (v instanceof Character) ||
          (v instanceof Double) ||
          (v instanceof Float) ||
          (v instanceof Integer) ||
          (v instanceof Long) ||
          (v instanceof Short) ||
          (v instanceof String) ||
          (v instanceof byte[]))) {

      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CORRUPTED_STREAM,
                                                    this,
                                                    v,
                                                    JMSUtils.getType(v)));
    }
    return v;
  }

  public synchronized short readShort()
    throws JMSException
  {
    prepareForRead();
    short ret = 0;

    Object v = nextObject();
    if (v instanceof Byte) {
      ret = (short) ((Byte) v).byteValue();
    } else if (v instanceof Short) {
      ret = ((Short) v).shortValue();
    } else if (v==null || v instanceof String) {
      ret = Short.valueOf((String) v).shortValue();
    } else {
      JMSUtils.badFormat("readShort",v);
    }
    doOk();
    return ret;
  }

  public synchronized String readString()
    throws JMSException
  {
    prepareForRead();
    String ret = null;

    Object v = nextObject();
    if (v instanceof Boolean) {
      ret = ((Boolean) v).toString();
    } else if (v instanceof Byte) {
      ret = ((Byte) v).toString();
    } else if (v instanceof Character) {
      ret = ((Character) v).toString();
    } else if (v instanceof Double) {
      ret = ((Double) v).toString();
    } else if (v instanceof Float) {
      ret = ((Float) v).toString();
    } else if (v instanceof Integer) {
      ret = ((Integer) v).toString();
    } else if (v instanceof Long) {
      ret = ((Long) v).toString();
    } else if (v instanceof Short) {
      ret = ((Short) v).toString();
    } else if (v==null || v instanceof String) {
      ret = (String) v;
    } else {
      JMSUtils.badFormat("readString",v);
    }
    doOk();
    return ret;
  }

  public synchronized void reset()
    throws JMSException
  {
    try {
      {
        getData();
        resetStreams();
      }
      setReadOnly(true);
    } catch (Exception x) {
      JMSUtils.toJMSException("reset",x);
    }
  }

  public synchronized void writeBoolean(boolean v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Boolean(v));
  }

  public synchronized void writeByte(byte v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Byte(v));
  }

  public synchronized void writeBytes(byte[] v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(JMSUtils.clone(v));
  }

  public synchronized void writeBytes(byte[] v,
                                      int off,
                                      int len)
    throws JMSException
  {
    prepareForWrite();
    packWrite(JMSUtils.clone(v,off,len));
  }

  public synchronized void writeChar(char v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Character(v));
  }

  public synchronized void writeDouble(double v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Double(v));
  }

  public synchronized void writeFloat(float v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Float(v));
  }

  public synchronized void writeInt(int v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Integer(v));
  }

  public synchronized void writeLong(long v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Long(v));
  }

  public synchronized void writeObject(Object v)
    throws JMSException
  {
    prepareForWrite();
    if (v==null ||
        (v instanceof Boolean) ||
        (v instanceof Byte) ||
        (v instanceof Character) ||
        (v instanceof Double) ||
        (v instanceof Float) ||
        (v instanceof Integer) ||
        (v instanceof Long) ||
        (v instanceof Short) ||
        (v instanceof String) ||
        (v instanceof byte[])) {

      packWrite(v);

    } else {
      JMSUtils.badFormat("writeObject",v);
    }
  }

  public synchronized void writeShort(short v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(new Short(v));
  }

  public synchronized void writeString(String v)
    throws JMSException
  {
    prepareForWrite();
    packWrite(v);
  }

  public synchronized void clearBody()
    throws JMSException
  {
    super.clearBody();
    m_data = new byte[0];
    resetStreams();
  }

  public int getTypeID()  {
    return JMSCommands.JMS_STREAMMESSAGE;
  }

  protected synchronized void fixate()
    throws IOException
  {
    super.fixate();
    getData();
  }

  protected DorbevelMessage makeSelf()
    throws JMSException
  {
    return new DorbevelStreamMessage();
  }

  protected synchronized void cloneBody(DorbevelMessage ret)
    throws JMSException
  {
    ((DorbevelStreamMessage) ret).m_data = m_data;
  }

  private void getData() throws IOException {
    if (m_dout!=null) {
      m_dout.flush();
      m_bout.flush();
      m_data = m_bout.toByteArray();
    }
  }

  private void resetStreams() {
    JMSUtils.closeIt(m_tbuf); m_tbuf=null;
    JMSUtils.closeIt(m_binp); m_binp=null;
    JMSUtils.closeIt(m_dinp); m_dinp=null;
    JMSUtils.closeIt(m_bout); m_bout=null;
    JMSUtils.closeIt(m_dout); m_dout=null;
    m_curr = null;
    m_ok   = true;
  }

  private void prepareForRead()
    throws JMSException
  {
    prepareForRead(false);
  }

  private void prepareForRead(boolean inReadBytes)
    throws JMSException
  {
    assertReadable();

    if (m_tbuf!=null && !inReadBytes) {
      throw new MessageFormatException(ErrorCodes.getMessage(ErrorCodes.INCOMPLETE_READ_BYTES,this));
    }

    if (m_dinp==null) {
      try {
        m_binp = new ByteArrayInputStream(m_data);
        m_dinp = new DataInputStream(m_binp);
        m_curr = null;
        m_ok   = true;
      } catch (Exception x) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.PREPARE_FOR_READ,
                                                      this),
                                x);
      }
    }
  }

  private Object nextObject()
    throws JMSException
  {
    try {
      if (m_ok) {
        m_curr = JMSUtils.packRead(m_dinp);
        m_ok = false;
      }
    } catch (Throwable t) {
      JMSUtils.toJMSException("nextObject",t);
    }
    return m_curr;
  }

  private void doOk() {
    m_curr = null;
    m_ok   = true;
  }

  private void prepareForWrite()
    throws JMSException
  {
    assertWriteable();

    if (m_dout==null) {
      try {
        m_bout = new ByteArrayOutputStream();
        m_dout = new DataOutputStream(m_bout);
      } catch (Exception x) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.PREPARE_FOR_WRITE,
                                                      this),
                                x);
      }
    }
  }

  private void packWrite(Object v)
    throws JMSException
  {
    try {
      JMSUtils.packWrite(v,m_dout);
    } catch (Throwable t) {
      JMSUtils.toJMSException("packWrite",t);
    }
  }

  private byte[] m_data = new byte[0];

  private transient ByteArrayInputStream m_tbuf = null;
  private transient ByteArrayInputStream m_binp = null;
  private transient DataInputStream m_dinp = null;

  private transient ByteArrayOutputStream m_bout = null;
  private transient DataOutputStream m_dout = null;

  private transient Object m_curr = null;
  private transient boolean m_ok = true;

  static final long serialVersionUID = 659780676640167990L;
}
