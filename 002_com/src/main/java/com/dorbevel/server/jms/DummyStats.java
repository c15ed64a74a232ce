package com.dorbevel.server.jms;

import java.io.Serializable;

/**
 * Statistics of one JMS object, named by its parent's name and its own. This
 * base class records nothing; DMSSupport and JMXSupport forward to DMS and JMX,
 * and JMSStats to both. getInstance() is the shared object used when a kind of
 * statistics is switched off.
 */
public class DummyStats
  implements Serializable
{
  private static final DummyStats s_instance = new DummyStats(null, null);

  /**
   * The shared statistics object that records nothing.
   */
  static DummyStats
  getInstance()
  {
    return s_instance;
  }

  protected DummyStats(String parent, String self)
  {
    m_name = JMSUtils.path(parent, self);
  }

  /**
   * The full name, e.g. "/JMS/Queue.orders".
   */
  public String
  getName()
  {
    return m_name;
  }

  public String
  toString()
  {
    return m_name;
  }

  public void
  close()
  {
  }

  public void
  state(String state, Object val)
  {
  }

  /**
   * ctor is true when the value is set while the object is built.
   */
  public void
  state(String state, Object val, boolean ctor)
  {
  }

  public void
  event(String event)
  {
  }

  /**
   * Starts a phase; the token returned ends it through phase(String, long).
   */
  public long
  phase(String phase)
  {
    return 0L;
  }

  public void
  phase(String phase, long tok)
  {
  }

  private final String m_name;

  static final long serialVersionUID = 5318425006817424283L;
}
