package com.dorbevel.server.multicastjms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The streams of a connection to a JMS server. Queue names and selectors are
 * sent once, with the number the connection gives them, and are named by that
 * number afterwards.
 */
public abstract class JMSConnection
{
  protected InputStream in;
  protected OutputStream out;
  protected DataInputStream dataIn;
  protected DataOutputStream dataOut;
  protected boolean alive = true;

  private final Map queueIDs = new HashMap();
  private final Map selectorIDs = new HashMap();

  protected JMSConnection(InputStream in, OutputStream out)
  {
    this.in = in;
    this.out = out;
    dataIn = new DataInputStream(in);
    dataOut = new DataOutputStream(out);
  }

  public abstract void close();

  /**
   * The number of the queue name, defining it to the server on first use.
   */
  protected int getQueueID(String queueName)
    throws IOException
  {
    return getID(queueIDs, JMSCommands.DEFINE_QUEUE, queueName);
  }

  /**
   * The number of the selector, defining it to the server on first use.
   */
  protected int getSelectorID(String selector)
    throws IOException
  {
    return getID(selectorIDs, JMSCommands.DEFINE_SELECTOR, selector);
  }

  private int getID(Map ids, int command, String name)
    throws IOException
  {
    synchronized (out)
    {
      Integer id = (Integer)ids.get(name);
      if (id == null)
      {
        id = new Integer(ids.size());
        out.write(command);
        dataOut.writeInt(id.intValue());
        dataOut.writeUTF(name);
        ids.put(name, id);
      }
      return id.intValue();
    }
  }
}
