package com.dorbevel.server.jms;

import java.io.Serializable;

import javax.jms.Destination;

/**
 * A temporary destination of a remote client, named by the client's ID and a
 * number the client gave it.
 */
public abstract class TemporaryDestination
  implements Destination, Serializable
{
  protected long clientID;
  protected int  id;

  protected TemporaryDestination( long clientID, int id )
  {
    this.clientID = clientID;
    this.id       = id;
  }

  /**
   * Two temporary destinations are the same if client and number are.
   */
  public boolean equals( Object o )
  {
    return ( o != null )
      && ( o.getClass() == getClass() )
      && ( ((TemporaryDestination)o).clientID == clientID )
      && ( ((TemporaryDestination)o).id == id );
  }

  public int hashCode()
  {
    return (int)( clientID ^ ( clientID >>> 32 )) ^ id;
  }
}
