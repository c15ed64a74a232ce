/*
 * Enumeration over a queue browser's messages, which arrive from the connection in bursts.
 * initialize reads the total count and the first burst from a stream. When nextElement passes the
 * messages already received, it asks the connection for more, which are read through
 * readMessageBurst. Only the latest burst is kept, and a running count of received messages maps
 * each absolute index into it. Each returned message without a destination is given the browser's
 * queue.
 */
package com.dorbevel.server.jms;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import javax.jms.JMSException;

public class DorbevelQueueBrowserEnumeration
  implements java.util.Enumeration
{
  protected DorbevelQueueBrowser    browser;
  protected int               id;
  
  protected java.util.List            messages = new java.util.ArrayList();
  /**
   * Running total over all bursts, while messages holds only the latest one; messagesRetreived
   * minus messages.size() is therefore the absolute index of that burst's first entry.
   */
  protected int               messagesRetreived;
  protected int               totalMessages;
  protected int               index;
  protected int               messageOffset;

  public DorbevelQueueBrowserEnumeration( DorbevelQueueBrowser browser, int id )
  {
    this.browser = browser;
    this.id = id;
  }
  
  protected void initialize( java.io.InputStream in, java.io.DataInputStream dataIn )
    throws java.io.IOException
  {
    // Stream layout: the total as an int, then each burst as an int count followed by that many
    // messages, each preceded by one byte that is passed to DorbevelMessage.readMessage.
    totalMessages = dataIn.readInt();
    if ( JMSServer.DEBUG ) System.out.println( "Total messages for this enumeration: " + totalMessages );
    readMessageBurst( in, dataIn);
  }
  
  void readMessageBurst( java.io.InputStream in, java.io.DataInputStream dataIn )
    throws java.io.IOException
  {
    int amountToReceive = dataIn.readInt(); 
    if ( JMSServer.DEBUG ) System.out.println( "AmountToReceive: " + amountToReceive );
    // Clearing drops the previous burst, which nextElement no longer needs because the index only
    // moves forward.
    messages.clear();
    for ( int i = 0; i < amountToReceive; i++)
    {
      messages.add( DorbevelMessage.readMessage( in.read(), in, dataIn));
    }
    messagesRetreived += amountToReceive;
  }
  
  public boolean hasMoreElements()
  {
    // Compares against the total reported by the server, not the buffered messages, so it can be
    // true while the next message still has to be fetched.
    return index < totalMessages;
  }
  public Object nextElement()
  {
    if ( JMSServer.DEBUG )
      System.out.println( "nextElement(), index: " + index );

    if ( index >= totalMessages )
      throw new java.util.NoSuchElementException();
      
    if ( index >= messagesRetreived )
    {
      getMoreMessages();
    }
    
    // Example: with a total of 25 and bursts of 10, after the second burst messagesRetreived is 20
    // and the list holds 10, so index 10 maps to 10 - (20 - 10) = 0.
    DorbevelMessage message = (DorbevelMessage) messages.get( index++ - ( messagesRetreived - messages.size()));
    try
    {
      if ( message.getJMSDestination() == null )
        message.setJMSDestination( browser.getQueue());
    }
    catch ( JMSException e )
    {
      throw new IllegalStateException( e.getMessage());
    }
    return message;
  }

  protected void getMoreMessages()
  {
    try
    {
      messageOffset += messagesRetreived;
      // nextElement reads the list right after this returns, so the following burst must be loaded
      // into this enumeration by then.
      browser.getConnection().getQueueBrowserEnumerationMessages( this );
    }
    catch ( JMSException e )
    {
      // Enumeration methods cannot throw JMSException, so it is rethrown unchecked with only its
      // message.
      throw new IllegalStateException( e.getMessage());
    }
  }
    
  public int getID() { return id; }
}
