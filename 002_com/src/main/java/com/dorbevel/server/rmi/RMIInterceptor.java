package com.dorbevel.server.rmi;

import java.io.IOException;

/**
 * The records returned by processSendRequest and processSendReply are written
 * by the connection as serialized objects in the message header of the command;
 * the receiving side passes them to processReceiveRequest and
 * processReceiveReply (the latter with null when the reply carried none).
 */
public interface RMIInterceptor
{
  public Object processSendRequest () throws IOException;

  public void processReceiveRequest (Object obj, RMIInterceptorContext info)
	  throws IOException;

  public Object processSendReply () throws IOException;

  public void processReceiveReply (Object obj) throws IOException;

  public boolean isInterested(int level);
}
