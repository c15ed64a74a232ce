/*
 * Declares the integer codes of the client-server protocol and the operations a server offers its
 * connections. Command codes are grouped by thousands: connection and administration in the 1000s,
 * destinations and temporaries in the 2000s, transaction control in the 3000s, consumers in the
 * 4000s, browsing in the 5000s, and sending and receiving in the 6000s. JMS_OK and JMS_EXCEPTION
 * are status codes that sit apart from those ranges. The type codes 0 to 8 are what a message's
 * getTypeID returns; a stream message returns JMS_STREAMMESSAGE. The methods use SessionID to
 * scope transactions, consumers and message flow.
 */
package com.dorbevel.server.jms;

import java.util.List;

import javax.jms.JMSException;

public interface JMSCommands {

  /**
   * Major, minor and revision numbers of the protocol, kept as three separate ints.
   */
  public static final int JMS_MAJOR_VERSION = 1;
  public static final int JMS_MINOR_VERSION = 0;
  public static final int JMS_REV           = 3;

  /**
   * A hex literal above 0x7fffffff gives a negative int, and JMS_PROTOCOL is worked out as
   * JMS_BASE plus 3, so changing JMS_BASE changes both codes.
   */
  public static final int JMS_BASE          = 0xdeadbeef;
  public static final int JMS_PROTOCOL      = JMS_BASE + 0x00000003;
  public static final int JMS_LOGIN         = 0xbabecafe;

  /**
   * These status values must stay clear of every command code below so that the two can't be
   * confused.
   */
  public static final int JMS_OK            = 1234;
  public static final int JMS_EXCEPTION     = 4321;

  /**
   * Connection lifecycle and administration commands.
   */
  public static final int JMS_REGISTERCONN  = 1000;
  public static final int JMS_PING          = 1001;
  public static final int JMS_CLOSECONN     = 1002;
  public static final int JMS_GETKNOBS      = 1003;
  public static final int JMS_GETSTATS      = 1004;

  /**
   * Destination lookup and temporary destination commands.
   */
  public static final int JMS_GETDEST       = 2000;
  public static final int JMS_GETDUR        = 2001;
  public static final int JMS_CREATETEMP    = 2002;
  public static final int JMS_DELETETEMP    = 2003;

  /**
   * Commit, rollback, prepare and recovery for a session's transaction.
   */
  public static final int JMS_COMMIT        = 3000;
  public static final int JMS_ROLLBACK      = 3001;
  public static final int JMS_PREPAREX      = 3002;
  public static final int JMS_RECOVERX      = 3003;

  /**
   * Consumer creation, closing and durable unsubscribe.
   */
  public static final int JMS_CREATECONS    = 4000;
  public static final int JMS_CLOSECONS     = 4001;
  public static final int JMS_UNSUBSCRIBE   = 4002;

  /**
   * Browsing commands for listing and peeking at messages.
   */
  public static final int JMS_LISTMSGS      = 5000;
  public static final int JMS_PEEKMSG       = 5001;

  /**
   * Enqueue and dequeue of a single message.
   */
  public static final int JMS_ENQMSG        = 6000;
  public static final int JMS_DEQMSG        = 6001;

// Message Types
  public static final int JMS_SERIALIZED    = 0;
  /**
   * Each type code must stay unique; JMS_CONSUMER and JMS_SESSIONID share this sequence even
   * though they are not message kinds.
   */
  public static final int JMS_BYTESMESSAGE  = 1;
  public static final int JMS_MAPMESSAGE    = 2;
  public static final int JMS_MESSAGE       = 3;
  public static final int JMS_OBJECTMESSAGE = 4;
  public static final int JMS_STREAMMESSAGE = 5;
  public static final int JMS_TEXTMESSAGE   = 6;
  public static final int JMS_CONSUMER      = 7;
  public static final int JMS_SESSIONID     = 8;


////////////////////////////////////////
// connection level methods


///////////////////////////////////
// server: connection


  public void registerConnection(String clientID,String user,String pass)
    throws JMSException;

  /**
   * return the exception on the server, or null
   */
  public JMSException ping();

  /**
   * Declares no checked exception, unlike the other server calls.
   */
  public void closeConnection();

/////////////////////////////
// server: administration


  public String getKnobs()
    throws JMSException;

  /**
   * Both getKnobs and getStats return their result as a single String.
   */
  public String getStats()
    throws JMSException;

/////////////////////////////////////////////
// session level methods


////////////////////
// server: Destinations


  public List getDestinations(boolean isTopic)
    throws JMSException;
  /**
   * The destination and durable lists come back as raw Lists, with no element type declared.
   */
  public List getDurables()
    throws JMSException;


///////////////////
// server: Temporary


  public void createTemporary(String name,boolean isTopic,int domain)
    throws JMSException;

  /**
   * DorbevelTemporaryDestination calls this with the destination's name, both from delete and from
   * purgeConnection.
   */
  public void deleteTemporary(String name)
    throws JMSException;


////////////////////
// server: Sessions


  public void commit(SessionID id)
    throws JMSException;

  public void rollback(SessionID id)
    throws JMSException;

  public void prepareX(SessionID id)
    throws JMSException;

  /**
   * Returns the session IDs that recovery reports, the same type that commit, rollback and
   * prepareX take.
   */
  public SessionID[] recoverX()
    throws JMSException;


//////////////////
// Consumer


  public int createConsumer(String destName,
                            String selector,
                            String subName,
                            boolean noLocal)
    throws JMSException;

  /**
   * Takes an int consumer ID, the same type that createConsumer returns.
   */
  public void closeConsumer(int consumerID)
    throws JMSException;

  public void unsubscribe(String durName)
    throws JMSException;


///////////////////
// MessageConsumer and QueueBrowser


  public List listMessages(String destName,
                           String selector,
                           SessionID sessionID,
                           String durName)
    throws JMSException;

  /**
   * The action argument is a plain String, and its meaning is left to the implementation.
   */
  public DorbevelMessage peekMessage(String destName,String selector,
                                     String action)
    throws JMSException;


/////////////
// MessageProducer


  public void enqMessage(String destName,SessionID sessionID, boolean trans,
                         DorbevelMessage msg,boolean reliable)
    throws JMSException;


////////////////////
// MessageConsumer


  public DorbevelMessage deqMessage(int cookie,
                                    SessionID sessionID,
                                    String destName,
                                    boolean blocking,
                                    boolean commit)
    throws JMSException;
}
