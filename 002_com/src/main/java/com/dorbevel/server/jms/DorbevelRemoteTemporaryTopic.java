/*
 * Temporary topic belonging to another client, named by its client ID and id in hex joined by a
 * colon, so client 255 with id 16 gives "ff:10"; deleting it always throws JMSException.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.TemporaryTopic;

public class DorbevelRemoteTemporaryTopic
  extends TemporaryDestination
  implements TemporaryTopic
{
  public DorbevelRemoteTemporaryTopic( long clientID, int id )
  {
    super( clientID,  id );
  }

  public String getTopicName()
  {
    return Long.toHexString( clientID ) + ':' + Integer.toHexString( id );
  }
  
  public void delete() 
    throws JMSException
  {
    throw new JMSException( "Cannot delete remote TemporaryTopics" );
  }
}
