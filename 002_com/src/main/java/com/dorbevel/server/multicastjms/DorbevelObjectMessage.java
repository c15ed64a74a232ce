/*
 * Stores one object as bytes that JMSUtils produces when setObject is called, and getObject
 * deserializes a fresh instance from those bytes on every call, so two calls return distinct
 * objects. The body travels as the byte count, with -1 standing for no object, followed by the
 * bytes.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.jms.JMSUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;

/**
 * Holds its object serialized, so that later changes to the object do not
 * change the message.
 */
public class DorbevelObjectMessage
  extends DorbevelMessage
  implements ObjectMessage
{
  protected byte[] data;

  public DorbevelObjectMessage()
  {
  }

  public int getTypeID()
  {
    return JMSCommands.OBJECT_MESSAGE;
  }

  public void setObject(Serializable object) throws JMSException
  {
    checkWritable();
    try
    {
      // A serialization failure leaves data unchanged and is reported as a MessageFormatException
      // with the cause linked.
      data = (object == null) ? null : JMSUtils.toBytes(object);
    }
    catch (IOException ex)
    {
      MessageFormatException jex = new MessageFormatException("Cannot serialize " + object + ": " + ex);
      jex.setLinkedException(ex);
      throw jex;
    }
  }

  public Serializable getObject() throws JMSException
  {
    if (data == null)
      return null;
    try
    {
      return (Serializable)JMSUtils.toSerializable(data);
    }
    catch (IOException ex)
    {
      MessageFormatException jex = new MessageFormatException("Cannot deserialize the object of " + this + ": " + ex);
      jex.setLinkedException(ex);
      throw jex;
    }
  }

  public void clearBody() throws JMSException
  {
    super.clearBody();
    data = null;
  }

  protected void writeBody(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
    // -1 marks null, so an empty array and no object stay distinct; readBody maps any negative
    // length back to null.
    dataOut.writeInt(data == null ? -1 : data.length);
    if (data != null)
      dataOut.write(data);
  }

  protected void readBody(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    int length = dataIn.readInt();
    data = (length < 0) ? null : com.dorbevel.server.jms.DorbevelBytesMessage.readOctets(dataIn, length);
  }
}
