/*
 * Keeps the text body as one String and fits it into the hooks DorbevelMessage calls for copying,
 * clearing, serializing and XML output. On the wire the body is an int length followed by that
 * many UTF-8 bytes, and -1 stands for a null body.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;

import javax.jms.JMSException;
import javax.jms.TextMessage;

/**
 * A JMS TextMessage; the body is one String, written as its length and UTF-8
 * bytes so that its size is not limited.
 */
public final class DorbevelTextMessage extends DorbevelMessage
    implements TextMessage
{
  DorbevelTextMessage() throws JMSException {}

  DorbevelTextMessage(String text) throws JMSException
  {
    m_text = text;
  }

  public synchronized String getText()
    throws JMSException
  {
    return m_text;
  }

  public synchronized void setText(String text)
    throws JMSException
  {
    // assertWriteable runs before the assignment, so a rejected call leaves the old text in place.
    assertWriteable();
    m_text = text;
  }

  public synchronized void clearBody()
    throws JMSException
  {
    super.clearBody();
    m_text = null;
  }

  public int getTypeID()
  {
    return JMSCommands.JMS_TEXTMESSAGE;
  }

  protected DorbevelMessage makeSelf()
    throws JMSException
  {
    return new DorbevelTextMessage();
  }

  /**
   * Strings are immutable, so sharing the reference gives the copy text that cannot change under
   * it.
   */
  protected synchronized void cloneBody(DorbevelMessage ret)
    throws JMSException
  {
    ((DorbevelTextMessage)ret).m_text = m_text;
  }

  protected final void writeBodyTo(DataOutput dout)
    throws IOException
  {
    // -1 marks a null text.
    if (m_text == null) {
      dout.writeInt(-1);
      return;
    }
    // The length written is the byte count, not the character count. For example, "héllo" has 5
    // characters but 6 UTF-8 bytes, so 6 is written before the bytes.
    byte[] b = m_text.getBytes("UTF-8");
    dout.writeInt(b.length);
    dout.write(b);
  }

  protected final void readBodyFrom(DataInput dinp)
    throws IOException
  {
    int size = dinp.readInt();
    // Any negative size reads back as null. An empty string was written as 0 and comes back as "",
    // not null.
    if (size < 0) {
      m_text = null;
      return;
    }
    // readOctets is given exactly the byte count just read, so the next field starts right after
    // the text.
    byte[] b = DorbevelBytesMessage.readOctets(dinp, size);
    m_text = new String(b, "UTF-8");
  }

  protected final void xmlBody(PrintWriter out)
  {
    // A null body prints as an empty element, so the XML view does not tell null from "". Other
    // text goes through XMLUtils.encode.
    out.println("    <textbody>"
                + (m_text == null ? "" : com.dorbevel.xml.XMLUtils.encode(m_text))
                + "</textbody>");
  }

  private String m_text = null;

  static final long serialVersionUID = 4302786355960384069L;
}
