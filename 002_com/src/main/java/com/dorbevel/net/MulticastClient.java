/*
 * Runs a multicast test. It writes a text message through one sender and prints what the receiver
 * returns with its client ID. Then two senders each write two byte arrays and call nextMessage,
 * and the lengths and client IDs of two received messages are printed.
 */
package com.dorbevel.net;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Multicast tester
 */

public class MulticastClient
{


  public static void main(String[] args) 
    throws IOException
  {
    InetAddress address           = InetAddress.getByName("230.0.0.1");
    int         port              = 4446;

    MulticastSender   sender      = new MulticastSender(address, port, 5);
    MulticastSender   sender2      = new MulticastSender(address, port, 8L);
    MulticastReceiver receiver    = new MulticastReceiver(address, port, 5);
    
    receiver.setReceiverBufferSize(100000);

    sender.write("A TestMessage".getBytes());
    sender.nextMessage();

    System.out.println("Sent message, waiting to receive");

    System.out.println("Received: " + new String(receiver.nextMessage()) + " from " + receiver.getMessageClientID());


    byte[]  bigMessage = new byte[4000];
    sender.write(bigMessage);
    sender2.write(new byte[2000]);
    sender.write(new byte[3000]);
    sender2.write(new byte[7000]);
    sender.nextMessage();
    sender2.nextMessage();

    System.out.println("Received: a " + receiver.nextMessage().length + " long message from " + receiver.getMessageClientID());
    System.out.println("Received: a " + receiver.nextMessage().length + " long message from " + receiver.getMessageClientID());

  }
  

}
