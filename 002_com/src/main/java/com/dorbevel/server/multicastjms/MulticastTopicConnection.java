/*
 * Publishes and receives topic messages over IP multicast. connect() creates a multicast sender
 * and receiver for the address, port and clientID and starts a thread running run(). That thread
 * decodes each datagram as a type byte, a UTF topic name and a message body, and hands the result
 * to notifySessions once the connection is started. send and distribute write that same frame.
 * send also passes the result of cloneMessage, stamped with the local clientID, to this
 * connection's own sessions. The alive flag ties these together: send, distribute and
 * registerTopicInterest connect on demand, and close clears it so the receive loop stops.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.net.MulticastReceiver;
import com.dorbevel.net.MulticastSender;
import com.dorbevel.server.cluster.ClusterListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.jms.JMSException;

public class MulticastTopicConnection extends DorbevelTopicConnection
{
  protected MulticastSender sender;
  /**
   * Wraps the sender, so writeUTF output goes into the same outgoing message as the raw writes.
   */
  protected DataOutputStream dataOut;
  protected MulticastReceiver receiver;
  /**
   * Applied to each new receiver in connect().
   */
  protected int receiverBufferSize = 200000;
  /**
   * Set after nextMessage first throws AccessControlException; from then on every send retries
   * inside doPrivileged.
   */
  private boolean haveFailedSending;

  public MulticastTopicConnection(InetAddress address, int port, long clientID)
                                  throws IOException
  {
    // No sockets are opened here; connect() does that.
    super (address, port);
    this.clientID = clientID;

    if (JMSServer.DEBUG)
    System.out.println("JMS: Creating new Multicast Topic Connection at " +
                       address + ":" + port + " as " +
                       clientID + "...");
  }

  public synchronized void connect()
                                   throws JMSException
  {
    if (JMSServer.DEBUG)
      System.out.println("JMS: Started listening to " + address + ":" +
                         port + "... (" + alive + ")");

    // Returns at once when already connected, so repeated calls are harmless.
    if (alive)
      return;

    // Set before the thread starts so run() enters its loop.
    alive = true;

    try
    {
      sender = new MulticastSender(address, port, clientID);
      receiver = new MulticastReceiver(address, port, clientID);
      receiver.setReceiverBufferSize(receiverBufferSize);

      dataOut = new DataOutputStream(sender);
      Thread thread = new Thread(this);
      thread.setName("MulticastTopicConnection");
      thread.start();
    }
    catch (IOException ex)
    {
      // On failure alive is reset and whichever of sender or receiver was created is closed before
      // the JMSException.
      alive = false;
      if (sender != null)
        sender.close();
      if (receiver != null)
      {
        try
        {
          receiver.close();
        }
        catch (IOException cx)
        {
        }
      }
      throw new JMSException("Unable to connect to " + address + ":" +
                             port + ": " + ex.getMessage());
    }
  }

  public synchronized void close()
                                 throws JMSException
  {
    // The superclass close runs even when this connection never connected.
    super.close(); // done regardless of whether the connection is alive

    if (!alive)
      return;

    try
    {
      // alive is cleared before the receiver is closed, so a SocketException seen by run()
      // afterwards ends the thread quietly.
      alive = false;
      receiver.close();
      sender.close();
    }
    catch (IOException ex)
    {
      throw new JMSException("Error while disconnecting");
    }
  }

  protected synchronized void send(String topicName, DorbevelMessage message)
                                   throws IOException, JMSException
  {
    if (topicName == null)
      throw new NullPointerException("topicName was null");

    if (!alive)
      connect();

    sender.write(message.getTypeID());
    dataOut.writeUTF(topicName);
    message.write(sender, dataOut);

    // On AccessControlException the same message is sent again by the privileged block below
    // within this call.
    if (!haveFailedSending)
    {
      try
      {
        sender.nextMessage();
      }
      catch (AccessControlException ex)
      {
        haveFailedSending = true;
      }
    }

    // Once denied, invokes nextMessage as a privileged action.

    if (haveFailedSending)
    {
      // PrivilegedAction.run cannot throw a checked IOException, so it is returned as the result
      // and rethrown here.
      Object result = AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run()
        {
          try
          {
            sender.nextMessage();
          }
          catch (IOException ex)
          {
            return ex;
          }
          return null;
        }
      });

      if (result != null)
        throw (IOException) result;
    }

    DorbevelMessage clonedMessage = message.cloneMessage();
    // Local delivery happens whether or not the connection is started, unlike frames received in
    // run().
    clonedMessage.sender = clientID;

    notifySessions(topicName, clonedMessage);
  }

  public void run()
  {
    DorbevelMessage message = null;
    String topicName = null;

    if (JMSServer.DEBUG)
      System.out.println("Multicast Topic Connection listening...");

    // Uses at least NORM_PRIORITY: ClusterListener.PRIORITY 3 gives 5, while 7 gives 7.
    Thread.currentThread().setPriority((ClusterListener.PRIORITY < Thread.NORM_PRIORITY)?Thread.NORM_PRIORITY:ClusterListener.PRIORITY  );
    if (ClusterListener.DEBUG)
      System.out.println("MulitcastTopicConnection thread priority = " + Thread.currentThread().getPriority());

    while (alive)
    {
      try
      {
        byte[] image = receiver.nextMessage();

        if (JMSServer.DEBUG)
          System.out.println("JMS: Received multicast fragment from " +
                             receiver.getMessageClientID() + "...");

        // Skips the type byte; ByteArrayInputStream caps the end at the array length, so a 10-byte
        // image yields bytes 1 to 9.
        InputStream in = new ByteArrayInputStream(image, 1, image.length);
        DataInputStream dataIn = new DataInputStream(in);

        // Reset so a NO_MESSAGE or unknown frame does not redeliver the previous message.
        message = null;
        switch (image[0])
        {
          case JMSCommands.OBJECT_MESSAGE:
            topicName =  dataIn.readUTF();

            message = new DorbevelObjectMessage();
            // Sender and id come from the receiver's most recent datagram, not from the body.
            message.sender = receiver.getMessageClientID();
            message.id = receiver.getMessageID();
            message.read(in, dataIn);
            break;

          case JMSCommands.BYTES_MESSAGE:
            topicName =  dataIn.readUTF();
            message = new DorbevelBytesMessage(false);
            message.sender = receiver.getMessageClientID();
            message.id = receiver.getMessageID();
            message.read(in, dataIn);
            break;

          case JMSCommands.STREAM_MESSAGE:
            topicName =  dataIn.readUTF();
            message = new DorbevelStreamMessage(false);
            message.sender = receiver.getMessageClientID();
            message.id = receiver.getMessageID();
            message.read(in, dataIn);
            break;

          case JMSCommands.MAP_MESSAGE:
            topicName =  dataIn.readUTF();
            message = new DorbevelMapMessage();
            message.sender = receiver.getMessageClientID();
            message.id = receiver.getMessageID();
            message.read(in, dataIn);
            break;

          case JMSCommands.TEXT_MESSAGE:
            topicName =  dataIn.readUTF();
            message = new DorbevelTextMessage();
            message.sender = receiver.getMessageClientID();
            message.id = receiver.getMessageID();
            message.read(in, dataIn);
            break;

          case JMSCommands.MESSAGE:
            topicName =  dataIn.readUTF();
            message = new DorbevelMessage();
            message.sender = receiver.getMessageClientID();
            message.id = receiver.getMessageID();
            message.read(in, dataIn);
            break;

          case JMSCommands.NO_MESSAGE:
            message = null;
            break;

          default:
            if (JMSServer.DEBUG)
              System.out.println("JMS: Unknown message ID: " + image[0] + "...");
        }

        if (JMSServer.DEBUG)
          System.out.println("JMS: Received message: " + message + " (" +
                             (message == null ? "none" : message.getJMSType()) +
                             ")");

        // Frames arriving before the connection is started are dropped.
        if (message != null && started)
          notifySessions(topicName, message);
      }
      catch (SocketException ex)
      {
        // After close() clears alive the socket error ends the thread; otherwise it is logged and
        // the loop continues.
        if (!alive)
          return;

        ex.printStackTrace();
      }
      catch (IOException ex)
      {
        // Other I/O errors lose only the current frame.
        ex.printStackTrace();
      }
    }
  }

  /**
   * Writes the same frame as send, but without the AccessControlException fallback and without
   * local delivery.
   */
  public synchronized void distribute(String topicName, DorbevelMessage message)
      throws IOException, JMSException
  {
    if (!alive)
      connect();

    if (JMSServer.DEBUG)
      System.out.println("JMS: Sending multicast fragment to " + topicName +
                         " as "+ clientID + " (message type: " +
                         message.getTypeID() + ")...");

    sender.write(message.getTypeID());
    dataOut.writeUTF(topicName);
    message.write(sender, dataOut);
    sender.nextMessage();
  }

  /**
   * No frame is sent; it only ensures the multicast sockets are open.
   */
  public void registerTopicInterest(String topic)
      throws JMSException
  {
      // Multicast topics don't need a specific interest message.
    if (!alive)
      connect();
  }
}
