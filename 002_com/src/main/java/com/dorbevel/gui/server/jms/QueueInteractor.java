/*
 * Fetches a queue's serialized contents from its administrator and decodes them into JMS message
 * objects for display. The queue name is copied from the administrator at construction.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.server.jms.DorbevelMessage;
import com.dorbevel.server.jms.administration.QueueAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.jms.Message;

public class QueueInteractor
  extends AbstractDescribable
{
  private JMSServerInteractor jmsServerInteractor;
  private QueueAdministrator administrator;
  
  public QueueInteractor(JMSServerInteractor jmsServerInteractor, QueueAdministrator admin)
    throws RemoteException
  {
    this.jmsServerInteractor = jmsServerInteractor;
    this.administrator = admin;
    setName(admin.getName());
  }
  
  public Message[] getMessages()
    throws RemoteException, IOException
  {
    byte[] m = administrator.getMessageData();
    
    ByteArrayInputStream in = new ByteArrayInputStream(m);
    DataInputStream dataIn = new DataInputStream(in);
    // The payload begins with a four-byte big-endian message count, followed by that many records.
    int size = dataIn.readInt();
    
    Message[] response = 
      new Message[size];
    for (int i = 0; i < size; i++)
    {
      // Each record starts with one tag byte read straight from the byte stream; DataInputStream
      // adds no buffering, so reads through either view advance the same position.
      Message message = DorbevelMessage.readMessage(in.read(), in, dataIn);
      response[i] = message;
    }
    return response;
  }
}
