/*
 * Sends JMS statistics to two DummyStats sinks, one built by DMSSupport and one by JMXSupport,
 * from a single object. The state, event and close calls go to both sinks, while the phase calls
 * reach only the DMS sink and also call JMSUtils.enter and exit with this object's name. The
 * string constants are the attribute keys callers use, and the static helpers report on the DMS
 * side, with pp also including JMX text.
 */
package com.dorbevel.server.jms;

/**
 * JMS statistics forwarded to both DMS and JMX.
 */
public final class JMSStats extends DummyStats
{
  /**
   * Both sinks are created with the same parent, self and type in the constructor and live as long
   * as this object.
   */
  private final DummyStats m_dms;
  private final DummyStats m_jmx;

  /**
   * JMSRequestHandler writes these keys as string literals (for example "address" and "host"), so
   * renaming a constant here does not change those callers.
   */
  static final String ACK_MODE		= "acknowledgeMode";
  static final String ADDR		= "address";
  static final String CLIENT_ID		= "clientID";
  static final String CONNECTIONS	= "connections";
  static final String CONNECTION_ID	= "connectionID";
  static final String CONSUMER_NAME	= "consumerName";
  static final String CUSER		= "currentUser";
  static final String DELIVERY_MODE	= "deliveryMode";
  static final String DESTINATION	= "destination";
  static final String DISABLE_MSGID	= "disableMessageID";
  static final String DISABLE_TIME	= "disableMessageTimestamp";
  static final String DOMAIN		= "domain";
  static final String EX_LISTENER	= "exceptionListener";
  static final String HOLE_PAGES	= "holePageCount";
  static final String HOST		= "host";
  static final String IS_ACTIVE		= "isActive";
  static final String IS_LOCAL		= "isLocal";
  static final String IS_OPEN		= "isOpen";
  static final String IS_XA		= "isXA";
  static final String LAST_USED		= "lastUsed";
  static final String LOCATIONS		= "locations";
  static final String MAX_MESSAGES	= "maxMessages";
  static final String MESSAGE_COUNT	= "messageCount";
  static final String MESSAGE_DEQUEUED	= "messageDequeued";
  static final String MESSAGE_DISCARDED	= "messageDiscarded";
  static final String MESSAGE_ENQUEUED	= "messageEnqueued";
  static final String MESSAGE_EXPIRED	= "messageExpired";
  static final String MESSAGE_RECOVERED	= "messageRecovered";
  static final String MSG_LISTENER	= "messageListener";
  static final String NAME		= "name";
  static final String NOLOCAL		= "noLocal";
  static final String PAGED_IN		= "messagePagedIn";
  static final String PAGED_OUT		= "messagePagedOut";
  static final String PENDING_MESSAGE_COUNT	= "pendingMessageCount";
  static final String PERSISTENCE_FILE	= "persistenceFile";
  static final String PORT		= "port";
  static final String PRIORITY		= "priority";
  static final String REQUEST_HANDLERS	= "requestHandlers";
  static final String SELECTOR		= "selector";
  static final String SESS_LISTENER	= "sessionListener";
  static final String START_TIME	= "startTime";
  static final String STATS		= "stats";
  static final String STORE_SIZE	= "storeSize";
  static final String TASK_MANAGER_INTERVAL
					= "taskManagerInterval";
  static final String TOTAL_MESSAGES	= "totalMessages";
  static final String TRANSACTED	= "transacted";
  static final String TTL		= "timeToLive";
  static final String TXID		= "txid";
  static final String USED_PAGES	= "usedPageCount";
  static final String USER		= "user";
  static final String XID		= "xid";

  static JMSStats
  create(String parent, String self, String type)
  {
    // The constructor is private, so create is the only way to build an instance.
    return new JMSStats(parent, self, type);
  }

  private JMSStats(String parent, String self, String type)
  {
    // The superclass keeps parent and self, and getName, used by phase, comes from there.
    super(parent, self);
    m_dms = DMSSupport.create(parent, self, type);
    m_jmx = JMXSupport.create(parent, self, type);
  }

  protected void
  finalize()
    throws Throwable
  {
    // Closes both sinks when the object is collected, as a fallback for owners that never call
    // close.
    close();
    super.finalize();
  }

  public void
  close()
  {
    m_dms.close();
    m_jmx.close();
  }

  public void
  state(String state, Object val)
  {
    m_dms.state(state, val);
    m_jmx.state(state, val);
  }

  public void
  state(String state, Object val, boolean ctor)
  {
    // The ctor flag is passed through unchanged to both sinks.
    m_dms.state(state, val, ctor);
    m_jmx.state(state, val, ctor);
  }

  public void
  event(String event)
  {
    m_dms.event(event);
    m_jmx.event(event);
  }

  public long
  phase(String phase)
  {
    // Only the DMS sink times phases: its token is returned and must be passed back to
    // phase(String, long) to end the same phase.
    JMSUtils.enter(getName(), phase);
    return m_dms.phase(phase);
  }

  public void
  phase(String phase, long tok)
  {
    JMSUtils.exit(getName(), phase);
    m_dms.phase(phase, tok);
  }

  /**
   * The management bean that shows this object, kept for its owner.
   */
  public synchronized void
  setMBean(Object mbean)
  {
    // The setter and getter are synchronized, so a bean set on one thread is visible to readers on
    // another.
    m_mbean = mbean;
  }

  public synchronized Object
  getMBean()
  {
    return m_mbean;
  }

  private Object m_mbean = null;

  public static String
  pp()
  {
    // Joins the two sinks' texts with one space, DMS first. dump and stats, below, use the DMS
    // side only.
    return DMSSupport.pp() + " " + JMXSupport.pp();
  }

  public static void
  dump()
  {
    DMSSupport.dump();
  }

  public static String
  stats()
  {
    return DMSSupport.stats();
  }
}
