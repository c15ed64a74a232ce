package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface RMIInterceptor
{
  public void sendRequest (ObjectOutputStream output, Object meta) throws
	  IOException;

  public Object receiveRequest (ObjectInputStream input) throws IOException;

  public void sendReply (ObjectOutputStream output, Object meta) throws
	  IOException;

  public Object receiveReply (ObjectInputStream input) throws IOException;

  public Object processSendRequest () throws IOException;

  public void processReceiveRequest (Object obj) throws IOException;

  public Object processSendReply () throws IOException;

  public void processReceiveReply (Object obj) throws IOException;

  public boolean isInterested(int level);
}
