/*
 * Client side of one socket link to a JMS server. The constructor runs a handshake: it sends a
 * handshake byte, the major and minor protocol versions and the user name and password, then
 * expects the handshake byte, versions and a connection id back. Requests are written as a command
 * byte followed by numeric ids while holding the lock on out, with queue and selector names turned
 * into ids by getQueueID and getSelectorID. Replies are split up by readCommand, which stores
 * either a queue reply tagged with incomingID or a topic message in fields. receive(int) and
 * receiveTopicMessage hand those fields between threads with wait/notify on this. Most I/O
 * failures close the connection and surface as JMSException.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.io.SingleReadBufferInputStream;
import com.dorbevel.net.NetworkConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;

/**
 * Class for one socket connection to a JMS server.
 */

public class JMSServerConnection extends JMSConnection
       implements JMSCommands
{
  /**
   * Socket whose input and output streams are wrapped by the superclass; close() closes it after
   * the streams.
   */
  protected NetworkConnection connection;

  protected List queueNames = new ArrayList();
  protected List selectorNames = new ArrayList();
  protected List listeners = new ArrayList();
  /**
   * Starts at 0 and is post-incremented per browse, so the first enumeration gets id 0 and the
   * next gets 1.
   */
  protected int currentBrowserEnumerationID;

  /**
   * True while one thread is inside readCommand for receive(int); other receivers wait() on this
   * monitor instead of reading the stream at the same time.
   */
  protected boolean listening = false;

  /**
   * Sequence number for queue receives; each receive call waits for a reply whose incomingID
   * equals the value it took.
   */
  protected int listenID=0;

  /**
   * Filled with the I/O error text when readCommand fails.
   */
  protected String disconnectedMessage;

  /**
   * Connection id sent by the server during the handshake; -1 means the credentials were refused.
   */
  protected int id;


  /**
   * Topic name and message of the last topic frame read by readCommand, consumed by
   * receiveTopicMessage.
   */
  String incomingTopic;
  protected DorbevelMessage incomingTopicMessage;
  /**
   * Queue reply paired with incomingID; taken and cleared by the matching receive(int) call.
   */
  private DorbevelMessage incomingMessage;

  public JMSServerConnection(NetworkConnection connection, String username, String password)
      throws IOException
  {
    // Output is buffered, so every request below ends with an explicit flush.
    super (new SingleReadBufferInputStream(connection.getInputStream()),
           new BufferedOutputStream(connection.getOutputStream()));

    this.connection = connection;

    dataOut.write(HANDSHAKE);
    dataOut.writeShort(  MAJOR_VERSION );
    dataOut.writeShort(  MINOR_VERSION );

    if (username == null)
      throw new IOException("No username specified");
    if (password == null)
      throw new IOException("No password specified");

    dataOut.writeUTF(username);
    dataOut.writeUTF(password);
    out.flush();

    // The server answers with its own handshake byte; -1 means the stream ended before any reply.
    int idend = dataIn.read();

    if (idend != HANDSHAKE)
    {
      // The connection is closed before throwing, so a failed handshake leaves no open socket.
      close();

      if (idend == -1)
        throw new IOException("Disconnected");

      throw new IOException("Not an Orion-JMS server");
    }

    // Only the major version is compared; a server with a different minor version is accepted.
    int majorVersion = dataIn.readShort(),
    minorVersion = dataIn.readShort();

    if (majorVersion != MAJOR_VERSION)
    {
      close();
      throw new IOException("Orion-JMS protocol mismatch (client upgrade may be needed)");
    }

    id = dataIn.readInt();
    // An id of -1 is followed by a UTF reason, which is put into an unchecked SecurityException.
    if (id == -1)
    {
      String text = dataIn.readUTF();
      close();
      throw new SecurityException("Invalid username/password for "+
                                  connection.getInetAddress()+":"+
                                  connection.getPort()+
                                  " ("+text+")");
    }

  }

  public int getID()
  {
    return id;
  }


  /**
   * Clears alive first so receive(int) loops end, then sends CLOSE under the out lock so the byte
   * cannot interleave with another request. The finally block closes the streams and socket even
   * if the write fails, and I/O errors are swallowed so close can be called from catch blocks.
   */
  public void close()
  {
    alive = false;
    try
    {
      synchronized (out)
      {
        try
        {
          out.write(CLOSE);
          out.flush();
        }
        finally
        {
          in.close();
          out.close();
          connection.close();
        }
      }
    }
    catch (IOException ex)
    {
    }

  }

  public synchronized DorbevelQueueBrowserEnumeration
      getQueueBrowserEnumeration(DorbevelQueueBrowser browser)
      throws JMSException
  {
    DorbevelQueueBrowserEnumeration enumeration;
    synchronized (out)
    {
      try
      {
        int queueID = getQueueID(browser.getQueue().getQueueName());
        // A null selector is sent as -1.
        int selectorID = -1;
        String selector = browser.getMessageSelector();
        if (selector != null)
          selectorID = getSelectorID(selector);

        // BROWSE sends the selector id before the queue id, the reverse of the RECEIVE order.
        out.write(BROWSE);
        dataOut.writeInt(selectorID);
        dataOut.writeInt(queueID);
        out.flush();

        enumeration = new DorbevelQueueBrowserEnumeration(browser,
                                                   currentBrowserEnumerationID++);
        // The enumeration reads the server's first response straight from the input stream while
        // this thread still holds this and out.
        enumeration.initialize(in, dataIn);
      }
      catch (IOException ex)
      {
        throw new JMSException("Disconnected");
      }
    }

    return enumeration;
  }

  public synchronized DorbevelMessage receive(String queueName, String selector,
                                              long timeout, byte acknowledgeMode)
      throws JMSException
  {
    try
    {
      synchronized(out)
      {
        int queueID = getQueueID(queueName);
        int selectorID;

        if (selector == null)
          selectorID = -1;
        else
          selectorID = getSelectorID(selector);

        out.write(RECEIVE);
        dataOut.writeInt(queueID);
        dataOut.writeInt(selectorID);
        dataOut.writeLong(timeout);
        out.write(acknowledgeMode);
        out.flush();
      }

      // The id waited for is taken only after the request is flushed and the out lock is released,
      // so other threads can send while this one waits.
      return receive(listenID++);
    }
    catch (IOException ex)
    {
      // Any I/O failure while writing closes the whole connection, not just this request.
      close();
      throw new JMSException("Disconnected");
    }
  }

  public void createQueue(String queueName)
      throws JMSException
  {
    try
    {
      synchronized(out)
      {
        int queueID = getQueueID(queueName);
        // No reply is read; the server's answer, if any, arrives through readCommand.
        out.write(CREATE_QUEUE);
        dataOut.writeInt(queueID);
        out.flush();
      }
    }
    catch (IOException ex)
    {
      close();
      throw new JMSException("Disconnected");
    }
  }

  /**
   * Reads commands until a topic message is available. After each read it calls notify so a thread
   * waiting in receive(int) can check whether the frame was its queue reply. A failing readCommand
   * throws straight out of the loop.
   */
  public DorbevelMessage receiveTopicMessage()
      throws JMSException
  {
    DorbevelMessage message = null;

    synchronized(this)
    {

      while(message == null)
      {
        // Reads only when nothing is pending, so a topic message already read by another thread is
        // returned first.
        if (incomingTopicMessage == null)
          readCommand();

        if (incomingTopicMessage != null)
        {
          message = incomingTopicMessage;
          incomingTopicMessage = null;
          notify();
          break;
        }
        else
          notify();
      }
    }

    return message;
  }

  /**
   * The first thread to find listening false reads one command; the rest wait(). After every read
   * or wakeup each thread compares incomingID with its own id. For example, with waiters for ids 3
   * and 4, a reader that gets id 4 notifies, and the waiter for 4 takes the message.
   */
  private DorbevelMessage receive(int id)
      throws JMSException
  {
    try
    {
      while(alive)
      {
        synchronized(this)
        {
          if (!listening)
          {
            // Listen to commands on the wire to the server.
            listening = true;

            // incomingID, incomingMessage, incomingTopic,
            // incomingTopicMessage are set by this
            readCommand();

            listening = false;
          }
          else
          {
            wait();
          }

          if (incomingID == id)
          {
            // Reset to -1 so no other waiter matches the same reply.
            incomingID = -1;

            DorbevelMessage result = incomingMessage;
            incomingMessage = null;
            return result;
          }
          else
            notify();
        }
      }
    }
    catch (InterruptedException ex)
    {
      throw new JMSException("Interrupted");
    }

    // Reached when alive turns false, after CLOSE, an unknown command or close().
    throw new JMSException("Disconnected");

  }

  public void send(String queueName, DorbevelMessage message,
                   boolean putQueueMessage)
      throws JMSException
  {
    try
    {
      synchronized(out)
      {
        int queueID = getQueueID(queueName);

        // Frame layout: message type byte, 1 or 0 for a queue put, queue id, then the message
        // body; no reply is awaited.
        out.write(message.getTypeID());
        out.write(putQueueMessage ? 1 : 0);
        dataOut.writeInt(queueID);
        message.write(out, dataOut);
        out.flush();
      }
    }
    catch (IOException ex)
    {
      close();
      throw new JMSException("Disconnected");
    }
  }

  /**
   * Reads exactly one command under the lock on in. Message commands are the range OBJECT_MESSAGE
   * to NO_MESSAGE, followed by a type byte: 1 means a queue reply with an int id, any other value
   * means a topic message with a UTF topic name. CLOSE and unknown commands clear alive, and
   * ACKNOWLEDGE is ignored.
   */
  public void readCommand()
      throws JMSException
  {
    synchronized(in)
    {
      try
      {
        int command = in.read();
        // End of stream is turned into an IOException so it takes the same cleanup path as a real
        // I/O error.
        if (command < 0)
        {
          throw new IOException("Disconnected");
        }

        // Depends on the message command constants forming one contiguous numeric range.
        if (command >= OBJECT_MESSAGE && command <= NO_MESSAGE)
        {

          int type = in.read();
          if (type == 1)
          {
            incomingID = dataIn.readInt();
            incomingMessage = DorbevelMessage.readMessage(command,
                in, dataIn);
          }
          else
          {
            incomingTopic = dataIn.readUTF();
            incomingTopicMessage =
                DorbevelMessage.readMessage(command, in, dataIn);
          }
        }
        else
          switch (command)
          {
            case CLOSE:
              alive = false;
              break;

            case ACKNOWLEDGE:
              /**
               * @todo: handle this?
               */
              break;

            default:
              if (JMSServer.DEBUG)
                System.out.println("Unknown command: "+command);
              alive = false;
              break;
          }
      }
      catch (IOException ex)
      {
        // Pending messages are dropped so no waiter returns a half-read frame.
        incomingTopicMessage = incomingMessage = null;
        disconnectedMessage = "IO Error: "+ex;
        close();
        throw new JMSException("IO Error: "+ex);
      }
    }
  }

  synchronized void getQueueBrowserEnumerationMessages(DorbevelQueueBrowserEnumeration enumeration)
      throws JMSException
  {
    try
    {
      synchronized(out)
      {
        out.write(BROWSE_MORE);
        dataOut.writeInt(enumeration.getID());
        out.flush();
      }
      // The burst is read directly from the stream rather than through readCommand.
      enumeration.readMessageBurst(in, dataIn);

    }
    catch (IOException ex)
    {
      close();
      throw new JMSException("Disconnected");
    }

  }
  /**
   * -1 means no queue reply is pending.
   */
  private int incomingID = -1;

  public synchronized List getDefinedQueueNames()
  throws JMSException {

    // The in lock is held across the request and the reply, so readCommand cannot consume the
    // count and names. A count of 0 yields an empty list.
    synchronized (in)
    {
      try
      {
        synchronized(out)
        {
          out.write(LIST_QUEUES);
          out.flush();
        }

        List result = new ArrayList();
        int count = dataIn.readInt();
        for (int q=0; q<count; q++)
          result.add(dataIn.readUTF());
        return result;
      }
      catch (IOException ex)
      {
        close();
        throw new JMSException("Disconnected");
      }
    }
  }

  public void registerTopicInterest(String topic)
      throws JMSException {
    synchronized (out)
    {
      try
      {
        out.write(REGISTER_TOPIC);
        // No reply is read for a topic registration.
        dataOut.writeUTF(topic);

        out.flush();

      }
      catch (IOException ex)
      {
        close();
        throw new JMSException("IO Error: "+ex.getMessage());
      }
    }
  }

  public String toString()
  {
    return "ServerConnection " + id + "/" + connection;
  }

  /**
   * Acknowledges the half-open range firstMessage to lastMessageE: with 2 and 5, indices 2, 3 and
   * 4 each get an ACKNOWLEDGE frame of sender, id and dequeue flag. All frames share one flush,
   * and if firstMessage is not below lastMessageE only the flush happens.
   */
  public synchronized void acknowledgeMessages(DorbevelMessage[] messages,
                                               int firstMessage, int lastMessageE,
                                               boolean dequeue)
  throws JMSException {
    try
    {
      synchronized(out)
      {
        for (int i=firstMessage; i < lastMessageE; i++)
        {
          out.write(ACKNOWLEDGE);
          dataOut.writeLong(messages[i].sender);
          dataOut.writeInt(messages[i].id);
          dataOut.writeBoolean(dequeue);
        }
        out.flush();
      }
    }
    catch (IOException ex)
    {
      close();
      throw new JMSException("IO Error: "+ex.getMessage());
    }
  }
}
