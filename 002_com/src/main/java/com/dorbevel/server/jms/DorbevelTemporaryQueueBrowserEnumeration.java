/*
 * Enumeration over a message list that skips messages the selector rejects, keeping index on the
 * next match or at -1 once none is left.
 */
package com.dorbevel.server.jms;

import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public class DorbevelTemporaryQueueBrowserEnumeration
  implements java.util.Enumeration
{
  private java.util.List         messages;
  private MessageSelector selector;
  private int             index;
  
  public DorbevelTemporaryQueueBrowserEnumeration( java.util.List messages, MessageSelector selector )
  {
    this.messages = messages;
    this.selector = selector;
    
    // Positioning here makes hasMoreElements correct before the first nextElement; an empty list
    // sets index to -1 at once.
    findNextIndex();
  }
  
  public boolean hasMoreElements()
  {
    return index != -1;
  }
  
  protected void findNextIndex()
  {
    while ( index < messages.size())
    {
      // A null selector accepts every message.
      if ( selector == null )
        return;
      else if ( selector.isSelected( (DorbevelMessage) messages.get( index) ))
        return;
      index++;   
    }
    index = -1;
  }
  
  public Object nextElement()
  {
    if( index == -1 )
      throw new java.util.NoSuchElementException();
    DorbevelMessage message = (DorbevelMessage) messages.get( index );
    // Steps past the returned message before searching, so the same message is never returned
    // twice.
    index++;
    findNextIndex();
    return message;
  } 
}
