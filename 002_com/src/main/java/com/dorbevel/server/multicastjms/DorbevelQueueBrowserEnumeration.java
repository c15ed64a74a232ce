package com.dorbevel.server.multicastjms;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import javax.jms.JMSException;

/**
 * Pages through a queue browse held on the server. The server first sends the
 * number of messages, then bursts of messages; each burst is its count and the
 * messages, each led by its type code.
 */
public class DorbevelQueueBrowserEnumeration
  implements Enumeration
{
  protected DorbevelQueueBrowser browser;
  protected int id;
  /** The latest burst */
  protected List messages = new ArrayList();
  /** Messages received in all bursts so far */
  protected int messagesRetrieved;
  protected int totalMessages;
  /** Messages handed out so far */
  protected int index;

  public DorbevelQueueBrowserEnumeration(DorbevelQueueBrowser browser, int id)
  {
    this.browser = browser;
    this.id = id;
  }

  protected void initialize(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    totalMessages = dataIn.readInt();
    readMessageBurst(in, dataIn);
  }

  void readMessageBurst(InputStream in, DataInputStream dataIn)
    throws IOException
  {
    int count = dataIn.readInt();
    messages.clear();
    for (int i = 0; i < count; i++)
      messages.add(DorbevelMessage.readMessage(in.read(), in, dataIn));
    messagesRetrieved += count;
  }

  public boolean hasMoreElements()
  {
    return index < totalMessages;
  }

  public Object nextElement()
  {
    if (index >= totalMessages)
      throw new NoSuchElementException();
    if (index >= messagesRetrieved)
      getMoreMessages();
    // the burst holds the messages from messagesRetrieved - size on
    DorbevelMessage message = (DorbevelMessage)
      messages.get(index - (messagesRetrieved - messages.size()));
    index++;
    if (message.getJMSDestination() == null)
      message.setJMSDestination(browser.getQueue());
    return message;
  }

  /**
   * A JMSException becomes an IllegalStateException, since Enumeration
   * methods throw no checked exception.
   */
  protected void getMoreMessages()
  {
    try
    {
      browser.getConnection().getQueueBrowserEnumerationMessages(this);
    }
    catch (JMSException ex)
    {
      throw new IllegalStateException(ex.getMessage());
    }
    if (index >= messagesRetrieved)
      throw new NoSuchElementException();
  }

  public int getID()
  {
    return id;
  }
}
