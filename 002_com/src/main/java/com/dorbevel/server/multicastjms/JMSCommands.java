package com.dorbevel.server.multicastjms;

/**
 * Codes of the multicast JMS server protocol. A request or reply starts with
 * one of these bytes; the message type codes also lead a message sent to a
 * queue or topic.
 */
public interface JMSCommands
{
  public static final int HANDSHAKE         = 163;
  public static final int MAJOR_VERSION     = 1;
  public static final int MINOR_VERSION     = 1;

  public static final int OBJECT_MESSAGE    = 1;
  public static final int BYTES_MESSAGE     = 2;
  public static final int STREAM_MESSAGE    = 3;
  public static final int MAP_MESSAGE       = 4;
  public static final int TEXT_MESSAGE      = 5;
  public static final int MESSAGE           = 6;
  public static final int NO_MESSAGE        = 7;

  public static final int CLOSE             = 64;
  public static final int RECEIVE           = 65;
  public static final int CREATE_QUEUE      = 66;
  public static final int BROWSE            = 67;
  public static final int DEFINE_QUEUE      = 68;
  public static final int BROWSE_MORE       = 69;
  public static final int ACKNOWLEDGE       = 70;
  public static final int REGISTER_TOPIC    = 71;
  public static final int DEFINE_SELECTOR   = 72;
  public static final int LIST_QUEUES       = 96;
}
