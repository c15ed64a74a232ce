package com.dorbevel.server.jms;

import java.io.Serializable;

/**
 * A boolean flag whose reads and writes are synchronized, with an atomic
 * test-and-set.
 */
final class Tset
  implements Serializable
{
  Tset(boolean value)
  {
    m_value = value;
  }

  /**
   * The current value.
   */
  synchronized boolean test()
  {
    return m_value;
  }

  synchronized void set(boolean value)
  {
    m_value = value;
  }

  /**
   * Sets the flag to value and returns the value it had before.
   */
  synchronized boolean testAndSet(boolean value)
  {
    boolean old = m_value;
    m_value = value;
    return old;
  }

  public synchronized String toString()
  {
    return String.valueOf(m_value);
  }

  private boolean m_value;
}
