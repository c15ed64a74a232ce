package com.dorbevel.server.jms;

import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.LogEvent;
import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.JMSSecurityException;
import javax.jms.Queue;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.transaction.xa.XAException;

import org.w3c.dom.Node;

/**
 * Static helpers of the JMS server and client: logging, exception conversion,
 * configuration values, names of destinations and object serialization.
 */
public final class JMSUtils
{
  private JMSUtils() {}

  /*************************************************************
   *  Knobs
   *************************************************************/

  /**
   * Milliseconds a polling consumer waits for a message (oc4j.jms.messagePoll).
   */
  public static final long MESSAGE_POLL = longKnob(Knobs.MESSAGE_POLL, 1000L);

  private static long longKnob(String name, long def)
  {
    try {
      Object v = Knobs.getKnob(name);
      return (v instanceof Number) ? ((Number)v).longValue() : def;
    } catch (Throwable th) {
      return def;
    }
  }

  private static boolean booleanKnob(String name, boolean def)
  {
    try {
      Object v = Knobs.getKnob(name);
      return (v instanceof Boolean) ? ((Boolean)v).booleanValue() : def;
    } catch (Throwable th) {
      return def;
    }
  }

  /*************************************************************
   *  Logging
   *************************************************************/

  /**
   * A debug message; logged only when JMS debugging is on.
   */
  public static void trace(String msg)
  {
    JMSServer.log(msg, null, LogEvent.NORMAL, "trace");
  }

  public static void warn(String msg)
  {
    JMSServer.log(msg, null, LogEvent.WARNING, "warn");
  }

  public static void warn(String msg, Throwable th)
  {
    JMSServer.log(msg, th, LogEvent.WARNING, "warn");
  }

  public static void error(String msg)
  {
    JMSServer.log(msg, null, LogEvent.ERROR, "error");
  }

  public static void error(String msg, Throwable th)
  {
    JMSServer.log(msg, th, LogEvent.ERROR, "error");
  }

  /**
   * Marks a Throwable that is deliberately ignored; it is traced only.
   */
  public static void reallyDoNothing(Throwable th)
  {
    if (JMSServer.DEBUG)
      trace("ignored: " + th);
  }

  /**
   * Traces the start of a stats phase.
   */
  public static void enter(String name, String phase)
  {
    if (JMSServer.DEBUG)
      trace("enter " + name + "." + phase);
  }

  /**
   * Traces the end of a stats phase.
   */
  public static void exit(String name, String phase)
  {
    if (JMSServer.DEBUG)
      trace("exit " + name + "." + phase);
  }

  /*************************************************************
   *  Exceptions
   *************************************************************/

  public static Throwable initCause(Throwable th, Throwable cause)
  {
    if (cause != null && cause != th) {
      try {
        th.initCause(cause);
      } catch (IllegalStateException isx) {
        // the cause was already set
      }
    }
    return th;
  }

  private static String text(String msg, Throwable th)
  {
    return (th == null) ? msg : msg + ": " + th;
  }

  private static String text(String msg, List exList)
  {
    StringBuffer sb = new StringBuffer(msg);
    for (Iterator i = exList.iterator(); i.hasNext(); )
      sb.append("\n  ").append(i.next());
    return sb.toString();
  }

  private static Throwable first(List exList)
  {
    for (Iterator i = exList.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (o instanceof Throwable)
        return (Throwable)o;
    }
    return null;
  }

  public static InstantiationException makeInstantiationException(String msg)
  {
    return new InstantiationException(msg);
  }

  public static InstantiationException makeInstantiationException(String msg, Throwable th)
  {
    if (th instanceof InstantiationException && msg == null)
      return (InstantiationException)th;
    return (InstantiationException)initCause(new InstantiationException(text(msg, th)), th);
  }

  public static void toInstantiationException(String msg)
    throws InstantiationException
  {
    throw makeInstantiationException(msg);
  }

  public static void toInstantiationException(String msg, Throwable th)
    throws InstantiationException
  {
    throw makeInstantiationException(msg, th);
  }

  /**
   * Reports all collected failures at once.
   */
  public static void toInstantiationException(String msg, List exList)
    throws InstantiationException
  {
    throw (InstantiationException)initCause(new InstantiationException(text(msg, exList)), first(exList));
  }

  /**
   * Logs the failure as an error and throws it as an InstantiationException.
   */
  public static void logInstantiationException(String msg, Throwable th)
    throws InstantiationException
  {
    error(msg, th);
    if (th instanceof InstantiationException)
      throw (InstantiationException)th;
    throw makeInstantiationException(msg, th);
  }

  public static JMSException makeJMSException(String msg)
  {
    return new JMSException(msg);
  }

  public static JMSException makeJMSException(String msg, Throwable th)
  {
    JMSException jx = new JMSException(text(msg, th));
    if (th instanceof Exception)
      jx.setLinkedException((Exception)th);
    initCause(jx, th);
    return jx;
  }

  public static void toJMSException(String msg)
    throws JMSException
  {
    throw makeJMSException(msg);
  }

  /**
   * A JMSException passes through unchanged; anything else is wrapped.
   */
  public static void toJMSException(String msg, Throwable th)
    throws JMSException
  {
    if (th instanceof JMSException)
      throw (JMSException)th;
    throw makeJMSException(msg, th);
  }

  public static void toJMSException(String msg, List exList)
    throws JMSException
  {
    Throwable th = first(exList);
    JMSException jx = new JMSException(text(msg, exList));
    if (th instanceof Exception)
      jx.setLinkedException((Exception)th);
    initCause(jx, th);
    throw jx;
  }

  public static void toJMSSecurityException(String msg)
    throws JMSSecurityException
  {
    throw new JMSSecurityException(msg);
  }

  public static void toIllegalStateException(String msg)
    throws javax.jms.IllegalStateException
  {
    throw new javax.jms.IllegalStateException(msg);
  }

  public static void toInvalidDestinationException(String msg)
    throws InvalidDestinationException
  {
    throw new InvalidDestinationException(msg);
  }

  public static void toTransactionInProgressException(String msg)
    throws javax.jms.TransactionInProgressException
  {
    throw new javax.jms.TransactionInProgressException(msg);
  }

  public static void toRuntimeException(String msg)
  {
    throw new RuntimeException(msg);
  }

  public static void toRuntimeException(String msg, Throwable th)
  {
    throw (RuntimeException)initCause(new RuntimeException(text(msg, th)), th);
  }

  public static void toIOException(String msg)
    throws IOException
  {
    throw new IOException(msg);
  }

  /**
   * An IOException passes through unchanged; anything else is wrapped.
   */
  public static void toIOException(String msg, Throwable th)
    throws IOException
  {
    if (th instanceof IOException)
      throw (IOException)th;
    throw (IOException)initCause(new IOException(text(msg, th)), th);
  }

  public static void toRemoteException(String msg, Throwable th)
    throws RemoteException
  {
    if (th instanceof RemoteException)
      throw (RemoteException)th;
    throw new RemoteException(msg, th);
  }

  public static void toXAException(String msg, int errorCode)
    throws XAException
  {
    XAException xx = new XAException(msg);
    xx.errorCode = errorCode;
    throw xx;
  }

  /**
   * An XAException with the given error code.
   */
  public static void toXAException(String msg, int errorCode, Throwable th)
    throws XAException
  {
    XAException xx = new XAException(text(msg, th));
    xx.errorCode = errorCode;
    throw (XAException)initCause(xx, th);
  }

  /*************************************************************
   *  Checks
   *************************************************************/

  /**
   * Is s null, or an Object whose text is empty?
   */
  public static boolean isNull(Object o)
  {
    return (o == null) || (o instanceof String && ((String)o).trim().length() == 0);
  }

  /**
   * Rejects a null argument of the named function.
   */
  public static void checkNull(String func, String name, Object val)
  {
    if (val == null)
      throw new IllegalArgumentException(func + ": " + name + " is null");
  }

  /**
   * A required configuration value is missing.
   */
  public static void noNull(Map info, String key, Object val)
    throws InstantiationException
  {
    if (isNull(val))
      toInstantiationException("required attribute \"" + key + "\" missing in " + info);
  }

  /**
   * The port given as text, or def if it is empty; the value must be -1 (do not listen) or a
   * valid port number.
   */
  public static int checkPort(String port, int def)
    throws InstantiationException
  {
    if (isNull(port))
      return def;
    int ret = 0;
    try {
      ret = Integer.parseInt(port.trim());
    } catch (NumberFormatException nfx) {
      toInstantiationException("invalid port \"" + port + "\"", nfx);
    }
    if (ret != JMSServer.PORT_DONTLISTEN && (ret < 0 || ret > 65535))
      toInstantiationException("invalid port \"" + port + "\"");
    return ret;
  }

  /**
   * The port set by the process manager in the port.jms system property, else port.
   */
  public static int getPort(int port)
    throws InstantiationException
  {
    String p = null;
    try {
      p = System.getProperty(JMSServer.OPMN_JMS_PORT);
    } catch (SecurityException sx) {
      reallyDoNothing(sx);
    }
    return isNull(p) ? port : checkPort(p, port);
  }

  /*************************************************************
   *  Text
   *************************************************************/

  /**
   * null becomes "".
   */
  public static String fold(String s)
  {
    return (s == null) ? "" : s;
  }

  /**
   * An empty or blank text becomes null.
   */
  public static String unfold(String s)
  {
    return isNull(s) ? null : s;
  }

  /**
   * The stack trace of th.
   */
  public static String pp(Throwable th)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    th.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  /**
   * The kind of a JMS object: its class name without package and without the
   * Dorbevel prefix, e.g. "Queue" for a DorbevelQueue.
   */
  public static String pp(Object o)
  {
    if (o == null)
      return "null";
    String name = o.getClass().getName();
    name = name.substring(name.lastIndexOf('.') + 1);
    name = name.substring(name.lastIndexOf('$') + 1);
    return name.startsWith("Dorbevel") ? name.substring("Dorbevel".length()) : name;
  }

  /**
   * The name of a domain: "Queue", "Topic", or "" for the unified domain.
   */
  public static String pp(int domain)
  {
    return (domain == 0) ? "Queue" : ((domain == 1) ? "Topic" : "");
  }

  /**
   * The name of a domain with an "XA" prefix when isXA, e.g. "XAQueue".
   */
  public static String pp(boolean isXA, int domain)
  {
    return (isXA ? "XA" : "") + pp(domain);
  }

  /**
   * The type of o for messages: its class name, or "null".
   */
  public static String getType(Object o)
  {
    return (o == null) ? "null" : o.getClass().getName();
  }

  /**
   * The name of a JMX or stats node below parent.
   */
  public static String path(String parent, String self)
  {
    if (isNull(parent))
      return self;
    if (isNull(self))
      return parent;
    return parent.endsWith("/") ? parent + self : parent + "/" + self;
  }

  /*************************************************************
   *  XML
   *************************************************************/

  /**
   * The attribute name of node, or def when it is absent.
   */
  public static String get(Node node, String name, String def)
  {
    String val = (node == null) ? null : XMLUtils.getNodeAttribute(node, name);
    return (val == null) ? def : val;
  }

  /**
   * Writes name="value" as an attribute line; nothing for an empty value.
   */
  public static void encode(PrintWriter out, String indent, String name, String value)
  {
    if (isNull(value))
      return;
    out.println(indent + "    " + name + "=\"" + XMLUtils.encode(value) + "\"");
  }

  /**
   * The elements of iter sorted by their text.
   */
  public static Iterator sortXMLs(Iterator iter)
  {
    List list = new ArrayList();
    while (iter.hasNext())
      list.add(iter.next());
    Collections.sort(list, new Comparator() {
        public int compare(Object o1, Object o2) {
          return String.valueOf(o1).compareTo(String.valueOf(o2));
        }
      });
    return list.iterator();
  }

  /**
   * The canonical path of file, resolved against url; null for no file.
   */
  public static String getAbsolutePath(String file, URL url)
    throws InstantiationException
  {
    if (isNull(file))
      return null;
    try {
      File f;
      if (url == null || new File(file).isAbsolute())
        f = new File(file);
      else
        f = new File(ConfigUtils.getURL(url, file).getFile());
      return f.getCanonicalPath();
    } catch (IOException iox) {
      toInstantiationException("getAbsolutePath(" + file + "," + url + ")", iox);
    }
    return null;
  }

  /*************************************************************
   *  Addresses
   *************************************************************/

  /**
   * The address of host; null or "[ALL]" for all local addresses.
   */
  public static InetAddress toAddress(String host)
    throws InstantiationException
  {
    if (isNull(host) || "[ALL]".equals(host.trim()))
      return null;
    try {
      return InetAddress.getByName(host.trim());
    } catch (UnknownHostException uhx) {
      toInstantiationException("toAddress(" + host + ")", uhx);
    }
    return null;
  }

  /**
   * A wildcard or missing address stands for the local host.
   */
  public static InetAddress normalize(InetAddress addr)
  {
    if (addr == null || addr.isAnyLocalAddress()) {
      try {
        return InetAddress.getLocalHost();
      } catch (UnknownHostException uhx) {
        reallyDoNothing(uhx);
      }
    }
    return addr;
  }

  /**
   * The host name as written to the configuration; "[ALL]" for all local addresses.
   */
  public static String normalize(String host)
  {
    return isNull(host) ? "[ALL]" : host.trim();
  }

  /*************************************************************
   *  Destinations
   *************************************************************/

  public static boolean isQ(Destination d)
  {
    return d instanceof Queue;
  }

  public static boolean isT(Destination d)
  {
    return d instanceof Topic;
  }

  public static boolean isTemp(Destination d)
  {
    return d instanceof TemporaryQueue || d instanceof TemporaryTopic
      || d instanceof DorbevelTemporaryDestination;
  }

  /**
   * "Queue" or "Topic".
   */
  public static String domain(Destination d)
  {
    return isQ(d) ? "Queue" : (isT(d) ? "Topic" : "Destination");
  }

  /**
   * Factory domains as used by JMSServer.addFactory: "queue" 0, "topic" 1, anything else
   * (a unified factory) 2.
   */
  public static int toDomain(String domain)
  {
    String d = fold(domain).trim().toLowerCase();
    if (d.startsWith("q"))
      return 0;
    if (d.startsWith("t"))
      return 1;
    return 2;
  }

  /**
   * The name of a queue or topic.
   */
  public static String getName(Destination d)
  {
    if (d instanceof DorbevelDestination)
      return ((DorbevelDestination)d).getName();
    try {
      if (d instanceof Queue)
        return ((Queue)d).getQueueName();
      if (d instanceof Topic)
        return ((Topic)d).getTopicName();
    } catch (JMSException jx) {
      warn("getName", jx);
    }
    return String.valueOf(d);
  }

  /*************************************************************
   *  Serialization
   *************************************************************/

  public static byte[] toBytes(Serializable obj)
    throws IOException
  {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    ObjectOutputStream oout = new ObjectOutputStream(bout);
    try {
      oout.writeObject(obj);
      oout.flush();
    } finally {
      closeIt(oout);
    }
    return bout.toByteArray();
  }

  /**
   * The serialized obj behind a leading tag byte.
   */
  public static byte[] toBytes(byte tag, Serializable obj)
    throws IOException
  {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    bout.write(tag);
    ObjectOutputStream oout = new ObjectOutputStream(bout);
    try {
      oout.writeObject(obj);
      oout.flush();
    } finally {
      closeIt(oout);
    }
    return bout.toByteArray();
  }

  public static Object toSerializable(byte[] data)
    throws IOException
  {
    return toSerializable(data, 0, data.length);
  }

  public static Object toSerializable(byte[] data, int off, int len)
    throws IOException
  {
    ObjectInputStream oinp = new ObjectInputStream(new ByteArrayInputStream(data, off, len));
    try {
      return oinp.readObject();
    } catch (ClassNotFoundException cnfx) {
      toIOException("toSerializable", cnfx);
      return null;
    } finally {
      closeIt(oinp);
    }
  }

  /*************************************************************
   *  Misc
   *************************************************************/

  /**
   * Closes c, ignoring null and any failure.
   */
  public static void closeIt(Closeable c)
  {
    if (c == null)
      return;
    try {
      c.close();
    } catch (Throwable th) {
      reallyDoNothing(th);
    }
  }

  /**
   * Closes a JMS object, ignoring null and any failure.
   */
  public static void closeIt(JMSObject obj)
  {
    if (obj == null)
      return;
    try {
      obj.close();
    } catch (Throwable th) {
      reallyDoNothing(th);
    }
  }

  /**
   * Runs the garbage collector when the oc4j.jms.doGc knob is set; with finalize also runs
   * pending finalizers.
   */
  public static void gc(boolean finalize)
  {
    if (!booleanKnob(Knobs.DO_GC, false))
      return;
    System.gc();
    if (finalize)
      System.runFinalization();
  }

  public static void gc()
  {
    gc(false);
  }

  /**
   * Sleeps for millis; an interrupt ends the sleep early and is kept on the thread.
   */
  public static void sleep(long millis)
  {
    if (millis <= 0)
      return;
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ix) {
      Thread.currentThread().interrupt();
    }
  }

  /*************************************************************
   *  Container rules and thread state
   *************************************************************/

  /**
   * Refuses a call that J2EE forbids inside the container.
   */
  public static void assertNotContainer(Object obj, String func)
    throws JMSException
  {
    if (JMSServer.inContainer() && JMSServer.J2EE14)
      toIllegalStateException(ErrorCodes.getMessage(ErrorCodes.IN_CONTAINER, obj, func));
  }

  /**
   * Refuses an operation of the expected domain on an object of another domain; the
   * unified domain (2) allows all.
   */
  public static void assertDomain(Object obj, int expected, int domain)
    throws JMSException
  {
    if (domain != 2 && domain != expected)
      toIllegalStateException(ErrorCodes.getMessage(ErrorCodes.DOMAIN_ERROR, obj, pp(expected), pp(domain)));
  }

  /**
   * Marks the current thread as a daemon of a connection or session, such as a listener thread.
   */
  public static void addDaemon()
  {
    s_daemon.set(Boolean.TRUE);
  }

  public static void removeDaemon()
  {
    s_daemon.set(null);
  }

  public static boolean isDaemon()
  {
    return s_daemon.get() != null;
  }

  /**
   * Sets the client and connection the current thread works for: local is true for a
   * client thread of an in-process connection, false for the server thread that handles
   * a remote connection. Null IDs clear the state.
   */
  public static void setState(String clientID, String connID, boolean local)
  {
    s_client.set(clientID);
    s_conn.set(connID);
  }

  public static String getClientID()
  {
    return (String)s_client.get();
  }

  public static String getConnectionID()
  {
    return (String)s_conn.get();
  }

  /**
   * A new identifier starting with pfx: a random UUID when the oc4j.jms.useUUID knob is
   * set, else the hostname.UID prefix of this VM and a counter.
   */
  public static String newID(String pfx)
  {
    if (booleanKnob(Knobs.USE_UUID, false))
      return pfx + ":" + java.util.UUID.randomUUID();
    long n;
    synchronized (s_idLock) {
      n = ++s_idCount;
    }
    return pfx + ":" + s_idBase + "." + n;
  }

  /**
   * Drops the cleared entries of a set of WeakReferences.
   */
  public static void sync(java.util.Set refs)
  {
    for (Iterator i = refs.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (o instanceof java.lang.ref.Reference && ((java.lang.ref.Reference)o).get() == null)
        i.remove();
    }
  }

  private static final ThreadLocal s_daemon = new ThreadLocal();
  private static final ThreadLocal s_client = new ThreadLocal();
  private static final ThreadLocal s_conn   = new ThreadLocal();
  private static final Object s_idLock = new Object();
  private static long s_idCount = 0;
  private static final String s_idBase = idBase();

  /**
   * hostname.UID: unique across the JVMs and hosts as long as java.rmi.server.UID is
   * unique within a host.
   */
  private static String idBase()
  {
    String host;
    try {
      host = InetAddress.getLocalHost().getHostName();
    } catch (Throwable th) {
      host = "localhost";
    }
    return host + "." + new java.rmi.server.UID();
  }

  /*************************************************************
   *  Client helpers
   *************************************************************/

  /**
   * The JMSObject held by the next WeakReference of iter; null if it was collected.
   */
  public static JMSObject get(Iterator iter)
  {
    Object o = iter.next();
    if (o instanceof java.lang.ref.Reference)
      o = ((java.lang.ref.Reference)o).get();
    return (JMSObject)o;
  }

  /**
   * Waits on lock for at most millis; an interrupt ends the wait and is kept on the thread.
   */
  public static void wait(Object lock, long millis)
  {
    synchronized (lock) {
      try {
        lock.wait(millis);
      } catch (InterruptedException ix) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public static void incr(com.dorbevel.server.jms.stats.Counter c)
  {
    synchronized (c) {
      c.setCount(c.getCount() + 1);
    }
  }

  public static void decr(com.dorbevel.server.jms.stats.Counter c)
  {
    synchronized (c) {
      c.setCount(c.getCount() - 1);
    }
  }

  /**
   * Back-off of a polling loop: after a successful pass the delay starts again at 1 ms
   * without waiting; otherwise waits delay ms and doubles it, up to MESSAGE_POLL.
   */
  public static long delaySome(long delay, boolean ok)
  {
    if (ok)
      return 1L;
    sleep(delay);
    return Math.max(1L, Math.min(delay * 2, MESSAGE_POLL));
  }

  /**
   * A message field of the wrong type was read.
   */
  public static void badFormat(String func, Object val)
    throws javax.jms.MessageFormatException
  {
    throw new javax.jms.MessageFormatException(ErrorCodes.getMessage(ErrorCodes.BAD_FORMAT, func, val, getType(val)));
  }

  public static String ppAckMode(boolean transacted, int ackMode)
  {
    if (transacted)
      return "SESSION_TRANSACTED";
    switch (ackMode) {
    case javax.jms.Session.AUTO_ACKNOWLEDGE:
      return "AUTO_ACKNOWLEDGE";
    case javax.jms.Session.CLIENT_ACKNOWLEDGE:
      return "CLIENT_ACKNOWLEDGE";
    case javax.jms.Session.DUPS_OK_ACKNOWLEDGE:
      return "DUPS_OK_ACKNOWLEDGE";
    default:
      return String.valueOf(ackMode);
    }
  }

  public static String ppDelMode(int deliveryMode)
  {
    switch (deliveryMode) {
    case javax.jms.DeliveryMode.PERSISTENT:
      return "PERSISTENT";
    case javax.jms.DeliveryMode.NON_PERSISTENT:
      return "NON_PERSISTENT";
    default:
      return String.valueOf(deliveryMode);
    }
  }

  /*************************************************************
   *  Copies and typed values
   *************************************************************/

  public static byte[] clone(byte[] data)
  {
    return (data == null) ? null : data.clone();
  }

  public static byte[] clone(byte[] data, int off, int len)
  {
    if (data == null)
      return null;
    byte[] ret = new byte[len];
    System.arraycopy(data, off, ret, 0, len);
    return ret;
  }

  /**
   * A deep copy of a Serializable object, made by serializing it.
   */
  public static Object clone(Object obj)
    throws IOException
  {
    if (obj == null)
      return null;
    return toSerializable(toBytes((Serializable)obj));
  }

  /**
   * Writes a message property or stream value with a leading type tag: null, Boolean,
   * Byte, Short, Character, Integer, Long, Float, Double, String or byte[].
   */
  public static void packWrite(Object val, java.io.DataOutput dout)
    throws IOException
  {
    if (val == null) {
      dout.writeByte(PACK_NULL);
    } else if (val instanceof Boolean) {
      dout.writeByte(PACK_BOOLEAN);
      dout.writeBoolean(((Boolean)val).booleanValue());
    } else if (val instanceof Byte) {
      dout.writeByte(PACK_BYTE);
      dout.writeByte(((Byte)val).byteValue());
    } else if (val instanceof Short) {
      dout.writeByte(PACK_SHORT);
      dout.writeShort(((Short)val).shortValue());
    } else if (val instanceof Character) {
      dout.writeByte(PACK_CHAR);
      dout.writeChar(((Character)val).charValue());
    } else if (val instanceof Integer) {
      dout.writeByte(PACK_INT);
      dout.writeInt(((Integer)val).intValue());
    } else if (val instanceof Long) {
      dout.writeByte(PACK_LONG);
      dout.writeLong(((Long)val).longValue());
    } else if (val instanceof Float) {
      dout.writeByte(PACK_FLOAT);
      dout.writeFloat(((Float)val).floatValue());
    } else if (val instanceof Double) {
      dout.writeByte(PACK_DOUBLE);
      dout.writeDouble(((Double)val).doubleValue());
    } else if (val instanceof String) {
      // Strings are written as length and UTF-8 bytes, so their size is not limited to 64K.
      byte[] b = ((String)val).getBytes("UTF-8");
      dout.writeByte(PACK_STRING);
      dout.writeInt(b.length);
      dout.write(b);
    } else if (val instanceof byte[]) {
      byte[] b = (byte[])val;
      dout.writeByte(PACK_BYTES);
      dout.writeInt(b.length);
      dout.write(b);
    } else {
      toIOException(ErrorCodes.getMessage(ErrorCodes.BAD_FORMAT, "packWrite", val, getType(val)));
    }
  }

  /**
   * Reads a value written by packWrite.
   */
  public static Object packRead(java.io.DataInput dinp)
    throws IOException
  {
    byte tag = dinp.readByte();
    switch (tag) {
    case PACK_NULL:
      return null;
    case PACK_BOOLEAN:
      return Boolean.valueOf(dinp.readBoolean());
    case PACK_BYTE:
      return new Byte(dinp.readByte());
    case PACK_SHORT:
      return new Short(dinp.readShort());
    case PACK_CHAR:
      return new Character(dinp.readChar());
    case PACK_INT:
      return new Integer(dinp.readInt());
    case PACK_LONG:
      return new Long(dinp.readLong());
    case PACK_FLOAT:
      return new Float(dinp.readFloat());
    case PACK_DOUBLE:
      return new Double(dinp.readDouble());
    case PACK_STRING: {
      byte[] b = new byte[dinp.readInt()];
      dinp.readFully(b);
      return new String(b, "UTF-8");
    }
    case PACK_BYTES: {
      byte[] b = new byte[dinp.readInt()];
      dinp.readFully(b);
      return b;
    }
    default:
      toIOException("packRead: unknown type tag " + tag);
      return null;
    }
  }

  private static final byte PACK_NULL    = 0;
  private static final byte PACK_BOOLEAN = 1;
  private static final byte PACK_BYTE    = 2;
  private static final byte PACK_SHORT   = 3;
  private static final byte PACK_CHAR    = 4;
  private static final byte PACK_INT     = 5;
  private static final byte PACK_LONG    = 6;
  private static final byte PACK_FLOAT   = 7;
  private static final byte PACK_DOUBLE  = 8;
  private static final byte PACK_STRING  = 9;
  private static final byte PACK_BYTES   = 10;

  /**
   * A HashMap that is safe for concurrent use; iterate it while holding its lock.
   */
  public static Map makeMap()
  {
    return Collections.synchronizedMap(new java.util.HashMap());
  }

  /*************************************************************
   *  Provider objects for other messaging code
   *************************************************************/

  /**
   * A unified connection factory for the server at host and port.
   */
  public static javax.jms.ConnectionFactory createConnectionFactory(InetAddress host, int port,
                                                                    String user, String pass)
  {
    return new DorbevelConnectionFactory(host, port, user, pass, null, false, 2);
  }

  public static javax.jms.XAConnectionFactory createXAConnectionFactory(InetAddress host, int port,
                                                                        String user, String pass)
  {
    return new DorbevelXAConnectionFactory(host, port, user, pass, null);
  }

  public static javax.jms.QueueConnectionFactory createQueueConnectionFactory(InetAddress host, int port,
                                                                              String user, String pass)
  {
    return new DorbevelQueueConnectionFactory(host, port, user, pass, null, false);
  }

  public static javax.jms.XAQueueConnectionFactory createXAQueueConnectionFactory(InetAddress host, int port,
                                                                                  String user, String pass)
  {
    return new DorbevelXAQueueConnectionFactory(host, port, user, pass, null);
  }

  public static javax.jms.TopicConnectionFactory createTopicConnectionFactory(InetAddress host, int port,
                                                                              String user, String pass)
  {
    return new DorbevelTopicConnectionFactory(host, port, user, pass, null, false);
  }

  public static javax.jms.XATopicConnectionFactory createXATopicConnectionFactory(InetAddress host, int port,
                                                                                  String user, String pass)
  {
    return new DorbevelXATopicConnectionFactory(host, port, user, pass, null);
  }

  public static Queue createQueue(String name)
  {
    return new DorbevelQueue(name);
  }

  public static Topic createTopic(String name)
  {
    return new DorbevelTopic(name);
  }

  /*************************************************************
   *  Wire objects and configuration values
   *************************************************************/

  /**
   * Writes a Serializable object as its length and serialized bytes.
   */
  public static void write(Object val, java.io.DataOutput out)
    throws IOException
  {
    byte[] data = toBytes((Serializable)val);
    out.writeInt(data.length);
    out.write(data);
  }

  /**
   * The classes a wire object block may hold: the JMS server's own objects and the values,
   * collections, addresses, exceptions, JMS and XA types they are made of; any other class is
   * refused.
   */
  private static final ObjectInputFilter WIRE_CLASSES = ObjectInputFilter.Config.createFilter(
    "java.lang.*;java.util.*;java.io.*;java.net.*;javax.jms.*;javax.transaction.xa.*;com.dorbevel.server.jms.**;!*");

  /**
   * Reads an object written by write.
   */
  public static Object read(java.io.DataInput inp)
    throws IOException
  {
    int len = inp.readInt();
    if (len < 0)
      toIOException("read: bad length " + len);
    // The array grows as the block arrives, so a length that is never sent allocates nothing.
    byte[] data = new byte[Math.min(len, 8192)];
    for (int got = 0; got < len; got = data.length) {
      if (got == data.length)
        data = java.util.Arrays.copyOf(data, (int)Math.min(len, 2L * got));
      inp.readFully(data, got, data.length - got);
    }
    ObjectInputStream oinp = new ObjectInputStream(new ByteArrayInputStream(data));
    oinp.setObjectInputFilter(WIRE_CLASSES);
    try {
      return oinp.readObject();
    } catch (ClassNotFoundException cnfx) {
      toIOException("read", cnfx);
      return null;
    } finally {
      closeIt(oinp);
    }
  }

  /**
   * The value of a knob of the given type ("boolean", "int", "long" or "double") given as text.
   */
  public static Object makeWrappedPrimitive(String type, String val)
  {
    String v = fold(val).trim();
    if ("boolean".equals(type))
      return Boolean.valueOf(v);
    if ("int".equals(type))
      return Integer.valueOf(v);
    if ("long".equals(type))
      return Long.valueOf(v);
    if ("double".equals(type))
      return Double.valueOf(v);
    throw new IllegalArgumentException("unknown knob type \"" + type + "\" for value \"" + val + "\"");
  }

  /**
   * Checks the HTTP tunnel settings of a connection factory: the tunnel must be an http or
   * https URL, and a store password needs its store.
   */
  public static void checkTunnelAttributes(Map info, String location, String tunnel,
                                           String keystore, String keystorePassword,
                                           String truststore, String truststorePassword,
                                           String provider)
    throws InstantiationException
  {
    try {
      String protocol = new URL(tunnel.trim()).getProtocol();
      if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
        toInstantiationException(location + ": tunnel \"" + tunnel + "\" is not an http or https URL in " + info);
    } catch (java.net.MalformedURLException mux) {
      toInstantiationException(location + ": invalid tunnel \"" + tunnel + "\" in " + info, mux);
    }
    if (isNull(keystore) && !isNull(keystorePassword))
      toInstantiationException(location + ": keystore password without keystore in " + info);
    if (isNull(truststore) && !isNull(truststorePassword))
      toInstantiationException(location + ": truststore password without truststore in " + info);
  }

  /*************************************************************
   *  Messages
   *************************************************************/

  /**
   * A copy of a message, so that the server and a client in the same VM never share one
   * message object; other objects are returned as they are.
   */
  public static Object checkClone(Object obj)
    throws JMSException
  {
    return (obj instanceof DorbevelMessage) ? ((DorbevelMessage)obj).cloneMessage() : obj;
  }

  /**
   * The message to send for omsg: omsg itself if it is one of this provider's messages,
   * else a copy of its headers, properties and body in a message of the same type.
   */
  public static javax.jms.Message convert(DorbevelSession sess, javax.jms.Message omsg)
    throws JMSException
  {
    if (omsg instanceof DorbevelMessage)
      return omsg;
    if (omsg == null)
      toJMSException(ErrorCodes.getMessage(ErrorCodes.NULL_MESSAGE, sess));

    DorbevelMessage msg;
    if (omsg instanceof javax.jms.TextMessage) {
      msg = new DorbevelTextMessage(((javax.jms.TextMessage)omsg).getText());
      warn(ErrorCodes.getMessage(ErrorCodes.BAD_FOREIGN, "Text", omsg));
    } else if (omsg instanceof javax.jms.ObjectMessage) {
      msg = new DorbevelObjectMessage(((javax.jms.ObjectMessage)omsg).getObject());
      warn(ErrorCodes.getMessage(ErrorCodes.BAD_FOREIGN, "Object", omsg));
    } else if (omsg instanceof javax.jms.MapMessage) {
      javax.jms.MapMessage mm = (javax.jms.MapMessage)omsg;
      DorbevelMapMessage dm = new DorbevelMapMessage();
      for (java.util.Enumeration e = mm.getMapNames(); e.hasMoreElements(); ) {
        String name = (String)e.nextElement();
        dm.setObject(name, mm.getObject(name));
      }
      msg = dm;
      warn(ErrorCodes.getMessage(ErrorCodes.BAD_FOREIGN, "Map", omsg));
    } else if (omsg instanceof javax.jms.BytesMessage) {
      javax.jms.BytesMessage bm = (javax.jms.BytesMessage)omsg;
      DorbevelBytesMessage dm = new DorbevelBytesMessage();
      bm.reset();
      byte[] buf = new byte[8192];
      int n;
      while ((n = bm.readBytes(buf)) > 0)
        dm.writeBytes(buf, 0, n);
      msg = dm;
      warn(ErrorCodes.getMessage(ErrorCodes.BAD_FOREIGN, "Bytes", omsg));
    } else if (omsg instanceof javax.jms.StreamMessage) {
      javax.jms.StreamMessage sm = (javax.jms.StreamMessage)omsg;
      DorbevelStreamMessage dm = new DorbevelStreamMessage();
      sm.reset();
      try {
        while (true)
          dm.writeObject(sm.readObject());
      } catch (javax.jms.MessageEOFException eof) {
        reallyDoNothing(eof);
      }
      msg = dm;
      warn(ErrorCodes.getMessage(ErrorCodes.BAD_FOREIGN, "Stream", omsg));
    } else {
      msg = new DorbevelMessage();
      warn(ErrorCodes.getMessage(ErrorCodes.BAD_FOREIGN, "", omsg));
    }

    for (java.util.Enumeration e = omsg.getPropertyNames(); e.hasMoreElements(); ) {
      String name = (String)e.nextElement();
      msg.setObjectProperty(name, omsg.getObjectProperty(name));
    }
    msg.setJMSCorrelationID(omsg.getJMSCorrelationID());
    msg.setJMSType(omsg.getJMSType());
    Destination replyTo = omsg.getJMSReplyTo();
    if (replyTo != null && !(replyTo instanceof DorbevelDestination)
        && !(replyTo instanceof DorbevelTemporaryDestination)) {
      // A foreign destination is replaced by this provider's destination of the same name.
      replyTo = isQ(replyTo) ? (Destination)new DorbevelQueue(getName(replyTo))
                             : (Destination)new DorbevelTopic(getName(replyTo));
    }
    msg.setJMSReplyTo(replyTo);
    return msg;
  }

  /**
   * Copies the headers assigned on sending msg back to the foreign message omsg it was
   * converted from.
   */
  public static void convertHeaders(javax.jms.Message omsg, DorbevelMessage msg)
    throws JMSException
  {
    omsg.setJMSMessageID(msg.getJMSMessageID());
    omsg.setJMSTimestamp(msg.getJMSTimestamp());
    omsg.setJMSExpiration(msg.getJMSExpiration());
    omsg.setJMSDestination(msg.getJMSDestination());
    omsg.setJMSDeliveryMode(msg.getJMSDeliveryMode());
    omsg.setJMSPriority(msg.getJMSPriority());
  }

  /**
   * Is val fit to be stored? A value that is not Serializable is refused, with an
   * IllegalArgumentException when strict.
   */
  public static boolean check(boolean strict, String name, Object val)
  {
    if (val == null || val instanceof Serializable)
      return true;
    if (strict)
      throw new IllegalArgumentException(name + " is not Serializable: " + getType(val));
    return false;
  }

  /**
   * Iterates over a copy of a collection's elements; remove removes the last
   * element through the collection itself.
   */
  public static final class CollectionIterator
    implements Iterator
  {
    public CollectionIterator(java.util.Collection owner, Iterator base)
    {
      m_owner = owner;
      while (base.hasNext())
        m_items.add(base.next());
      m_iter = m_items.iterator();
    }

    public boolean hasNext()
    {
      return m_iter.hasNext();
    }

    public Object next()
    {
      m_last = m_iter.next();
      m_hasLast = true;
      return m_last;
    }

    public void remove()
    {
      if (!m_hasLast)
        throw new IllegalStateException();
      m_hasLast = false;
      m_owner.remove(m_last);
    }

    private final java.util.Collection m_owner;
    private final List m_items = new ArrayList();
    private final Iterator m_iter;
    private Object m_last;
    private boolean m_hasLast = false;
  }
}
