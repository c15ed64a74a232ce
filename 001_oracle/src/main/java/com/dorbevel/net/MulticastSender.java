package com.dorbevel.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Sends messages of any length to a multicast group. The bytes written make up the current
 * message, which nextMessage sends as packets of at most PACKET_SIZE bytes, each with a 17 byte
 * header: a last piece flag, the client id (8 bytes), the message id (4 bytes) and the piece number
 * (4 bytes), little-endian, as MulticastReceiver reads them.
 */
public class MulticastSender
  extends OutputStream
{
  public static final int PACKET_SIZE = 1024;
  public static final int HEADER_SIZE = 17;

  /** The interface to send and receive on, by name or address; the default one when null. */
  public static String  secondInterface = System.getProperty("multicast.interface");
  public static boolean DEBUG = Boolean.getBoolean("multicast.debug");

  protected InetAddress           group;
  protected int                   port;
  protected long                  clientID;
  protected int                   messageID;
  protected MulticastSocket       socket;
  protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public MulticastSender(InetAddress group, int port, long clientID)
    throws IOException
  {
    this.group = group;
    this.port = port;
    this.clientID = clientID;
    this.socket = new MulticastSocket();

    if (secondInterface != null)
    {
      socket.setInterface(InetAddress.getByName(secondInterface));
    }
  }

  public void write(int b)
  {
    buffer.write(b);
  }

  public void write(byte[] data, int offset, int length)
  {
    buffer.write(data, offset, length);
  }

  /**
   * Sends the bytes written since the last call as one message, and starts the next one.
   */
  public synchronized void nextMessage()
    throws IOException
  {
    byte[] message = buffer.toByteArray();
    int    payload = PACKET_SIZE - HEADER_SIZE;
    int    pieces = Math.max(1, (message.length + payload - 1) / payload);

    buffer.reset();
    messageID++;

    if (DEBUG)
    {
      System.out.println("Multicast: Sending " + message.length + " long message in " + pieces + " pieces...");
    }

    for (int piece = 0; piece < pieces; piece++)
    {
      int    offset = piece * payload;
      int    length = Math.min(payload, message.length - offset);
      byte[] packet = new byte[HEADER_SIZE + length];

      packet[0] = (byte)(piece == pieces - 1 ? 1 : 0);
      for (int i = 0; i < 8; i++)
      {
        packet[1 + i] = (byte)(clientID >>> (8 * i));
      }
      for (int i = 0; i < 4; i++)
      {
        packet[9 + i] = (byte)(messageID >>> (8 * i));
        packet[13 + i] = (byte)(piece >>> (8 * i));
      }
      System.arraycopy(message, offset, packet, HEADER_SIZE, length);

      socket.send(new DatagramPacket(packet, packet.length, group, port));
    }
  }

  public void close()
  {
    socket.close();
  }
}
