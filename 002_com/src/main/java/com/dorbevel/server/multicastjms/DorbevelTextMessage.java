/*
 * Holds a JMS text body and moves it over a data stream: writeBody writes a four-byte length and
 * then the text's UTF-8 bytes, and readBody reads the length and rebuilds the string. A negative
 * length stands for a null text, so null and empty text stay apart.
 */
package com.dorbevel.server.multicastjms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public class DorbevelTextMessage
  extends DorbevelMessage
  implements TextMessage
{
  protected String text;

  public DorbevelTextMessage()
  {
  }

  public int getTypeID()
  {
    return JMSCommands.TEXT_MESSAGE;
  }

  public void setText(String text) throws JMSException
  {
    checkWritable();
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void clearBody() throws JMSException
  {
    super.clearBody();
    text = null;
  }

  protected void writeBody(OutputStream out, DataOutputStream dataOut)
    throws IOException
  {
    // writeUTF holds at most 64k bytes, so the text goes as its UTF-8 bytes
    byte[] data = (text == null) ? null : text.getBytes("UTF-8");
    // For "héllo" this writes 6 and then six bytes, since é takes two bytes in UTF-8; an empty
    // text writes 0 and no bytes.
    dataOut.writeInt(data == null ? -1 : data.length);
    if (data != null)
      dataOut.write(data);
  }

  protected void readBody(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    int length = dataIn.readInt();
    if (length < 0)
    {
      text = null;
      return;
    }
    byte[] data = com.dorbevel.server.jms.DorbevelBytesMessage.readOctets(dataIn, length);
    text = new String(data, "UTF-8");
  }
}
