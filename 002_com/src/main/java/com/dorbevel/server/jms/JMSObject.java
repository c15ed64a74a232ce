package com.dorbevel.server.jms;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.jms.JMSException;

/**
 * Node in a tree of JMS objects whose locks are per-thread counts. Locking a node also locks every
 * ancestor up to the root, and only the root keeps the started state and the receiver counts.
 */
public class JMSObject
{
  private final Object      m_sync      = new Object ();
  private final String      m_id;
  private final JMSObject   m_parent;
  private final Tset        m_isOpen    = new Tset (true);
  private final Tset        m_isStarted = new Tset (false);
  private final Tset        m_isDirty   = new Tset (false);
  private final Tset        m_closeDone = new Tset (false);
  private final Set         m_children  = new HashSet ();
  private final Map         m_users     = new HashMap (); // Thread -> busy count
  private final Map         m_receivers = new HashMap (); // Thread -> busy count
  private final Map         m_lockKinds = new HashMap (); // Thread -> Stack of Boolean (root only)
  private final JMSStats    m_jstats;
  private final Stack       m_phase     = new Stack ();

  private static final long    WAIT_POLL  = 1000L;
  /**
   * Boolean(String) is true only for "true" in any case, so an unset property leaves wait tracing
   * off.
   */
  private static final boolean DEBUG_WAIT = new Boolean (Knobs.getProperty ("oc4j.jms.debugWait")).booleanValue ();

  protected JMSObject (final String pfx, final JMSObject parent)
  {
    m_id      = JMSUtils.newID (pfx);
    m_parent  = parent;

    m_jstats = JMSStats.create
      (
       // The parent's stats name is the root name (parent level) or our parent name (session level)
       ( m_parent == null ) ? "/JMS" : m_parent.m_jstats.getName (),
     
       // The self name
       m_id,
     
       // The type name
       "JMS" + pfx
       );

    state ("startTime", new Long (System.currentTimeMillis ()), true);
  }

  /**
   * Closing here is best effort; any failure is dropped so finalization still completes.
   */
  protected void finalize () throws Throwable
  {
    try
    {
      close ();
    }
    catch (Throwable thr)
    {
      JMSUtils.reallyDoNothing (thr);
    }

    super.finalize ();
  }

  final String getID ()
  {
    return m_id;
  }

  protected final void state (final String prop, final Object val)
  {
    m_jstats.state (prop, val);
  }

  protected final void state (final String prop, final Object val, final boolean force)
  {
    m_jstats.state (prop, val, force);
  }

  final void attach (final JMSObject mo)
  {
    synchronized (m_sync)
    {
      final Thread t = Thread.currentThread ();

      // Only an open object locked by the current thread may take children

      if ( ! m_isOpen.test () || ! m_users.containsKey (t))
      {
        JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.ATTACH_ERROR, this, t));
      }

      synchronized (m_children)
      {
        // Children are held weakly, so attaching does not keep a child alive; closeAll and
        // nextTrans skip collected ones.
        m_children.add (new WeakReference (mo));
      }
    }
  }

  final int children ()
  {
    int ret = 0;

    synchronized (m_children)
    {
      JMSUtils.sync (m_children);

      ret = m_children.size ();
    }

    return ret;
  }

  final JMSObject anyChild ()
  {
    JMSObject ret = null;

    synchronized (m_children)
    {
      JMSUtils.sync (m_children);

      if (m_children.size () > 0)
      {
        final Iterator iter = m_children.iterator ();

        // Return any (first) child

        ret = JMSUtils.get (iter);
      }
    }

    return ret;
  }

  final boolean isOpen ()
  {
    return m_isOpen.test ();
  }

  final boolean isClosed ()
  {
    boolean ret = false;

    synchronized (m_sync)
    {
      // Closed means no longer open and every lock released; an object still draining its callers
      // reports false.
      ret = !m_isOpen.test () && m_users.size () == 0;
    }

    return ret;
  }

  final boolean isStarted ()
  {
    // Only the root keeps the started state

    return ( m_parent == null ) ? m_isStarted.test () : m_parent.isStarted ();
  }

  final boolean isDirty ()
  {
    return m_isDirty.test ();
  }

  final void touch () throws JMSException
  {
    if ( ! m_isDirty.testAndSet (true))
    {
      // Only on the first transition to dirty

      dirtyFunc ();
    }
  }

  final boolean lock (final String func)
    throws JMSException
  {
    return lock (func, true, false, false);
  }

  final boolean lock (final String func, final boolean converting)
    throws JMSException
  {
    return lock (func, converting, false, false);
  }

  /**
   * Receive locks return false at the root unless it is started, and are counted there so stopWait
   * can wait for them.
   */
  final boolean lockReceive (final String func)
    throws JMSException
  {
    return lock (func, true, true, false);
  }

  /**
   * XA locks skip the open check at every level, so they still succeed on a closing or closed
   * object.
   */
  final boolean lockXA (final String func)
    throws JMSException
  {
    return lock (func, true, false, true);
  }

  // Note: the lock call may LOOK like it returns a use count, but it
  // DOES NOT

  final private boolean lock (final String func, final boolean converting, final boolean receiver, final boolean xa)
    throws JMSException
  {
    // A false return means nothing was counted or pushed at any level, so the caller must not
    // unlock. A true return must be matched by exactly one unlock on the same thread.
    synchronized (m_sync)
    {
      if ( ! xa && ! m_isOpen.test ())
      {
        JMSUtils.toIllegalStateException (ErrorCodes.getMessage (ErrorCodes.IS_CLOSED, this));
      }

      final Thread t = Thread.currentThread ();

      if (m_parent != null)
      {
        // Ancestors lock first with a null func, so only the outermost call records a stats phase,
        // and ancestors are touched before this node.
        final boolean ok = m_parent.lock (null, converting, receiver, xa);

        if ( ! ok)
        {
          return false;
        }
      }

      if (converting)
      {
        boolean touched = false;

        try
        {
          touch ();

          touched = true;
        }
        finally
        {
          if ( ! touched && m_parent != null)
          {
            m_parent.unlock ();
          }
        }
      }

      if (m_parent == null && receiver)
      {
        // Count receivers

        if (m_isStarted.test ())
        {
          add ("receiver", m_receivers, t);
        }
        else
        {
          // Not started - cannot receive

          return false;
        }
      }

      if (m_parent == null)
      {
        Stack kinds = (Stack) m_lockKinds.get (t);

        if (kinds == null)
        {
          kinds = new Stack ();
          m_lockKinds.put (t, kinds);
        }

        kinds.push (Boolean.valueOf (receiver));
      }

      // Count users

      add ("user", m_users, t);
    }

    // Done outside m_sync; a stats failure is only warned, so it never undoes a granted lock.
    pushPhase (func);

    return true;
  }

  protected void dirtyFunc () throws JMSException
  {
    // Nothing (by default) - derived classes may do work.
  }

  final void unlock ()
  {
    // Pops the record pushed by the matching lock; each ancestor pops its own record in its own
    // unlock.
    popPhase ();

    synchronized (m_sync)
    {
      final Thread t = Thread.currentThread ();

      // Reverse of lock order

      remove ("user", m_users, t);

      // Only the root ever records receivers, so lower levels skip this.
      final Stack kinds = (Stack) m_lockKinds.get (t);

      if (kinds != null && ((Boolean) kinds.pop ()).booleanValue ())
      {
        remove ("receiver", m_receivers, t);
      }

      if (kinds != null && kinds.isEmpty ())
      {
        m_lockKinds.remove (t);
      }

      if (m_parent != null)
      {
        // Takes the parent's m_sync while holding this one, the same nesting order lock uses.
        m_parent.unlock ();
      }

      // Wake threads waiting in closeWait or stopWait

      m_sync.notifyAll ();
    }
  }

  final void closeWait ()
  {
    // First set the class to be closed - this prevents any future access
    // from doing work

    synchronized (m_sync)
    {
      // Cleared before waiting so new non-XA locks fail while existing holders drain.
      m_isOpen.set (false);

      // Sync wait loop - block until there are no users left

      while (m_users.size () > 0)
      {
        printWaiters ("user", m_users);

        // The timed wait rechecks every WAIT_POLL (1000 ms) even if a wakeup is missed. A thread
        // calling this while holding its own lock here keeps its count above zero and waits
        // forever.
        JMSUtils.wait (m_sync, WAIT_POLL);
      }
    }
  }

  final void closeAll ()
    throws JMSException
  {
    // Every child is closed even when one fails; failures are gathered and raised together after
    // the set is cleared.
    final List exList = new ArrayList ();

    synchronized (m_children)
    {
      final Iterator iter = m_children.iterator ();

      while (iter.hasNext ())
      {
        final JMSObject child = JMSUtils.get (iter);

        if (child != null)
        {
          try
          {
            child.close ();
          }
          catch (Throwable thr)
          {
            // Collect any exceptions.
            exList.add (thr);
          }
        }
      }

      // Cleared regardless of failures, so a failed child is not closed again from here.
      m_children.clear ();
    }

    if (exList.size () > 0)
    {
      JMSUtils.toJMSException ("close", exList);
    }
  }

  protected void localClose () throws JMSException
  {
    // Nothing (by default) - derived classes may do work.
  }

  public final void close () throws JMSException
  {
    try
    {
      if (JMSUtils.isDaemon ())
      {
        // Daemon threads may not close
        JMSUtils.toJMSException (ErrorCodes.getMessage (ErrorCodes.BLOCKING_LISTENER, this, "close"));
      }

      // Wait until any synchronous outstanding calls have cleared.

      closeWait ();

      // Together with m_closeDone this runs the child and local close once, even when close is
      // called again from finalize; later calls only wait and close stats.
      synchronized (this)
      {
        // Once-only protection

        if ( ! m_closeDone.testAndSet (true))
        {
          // Close all the children.
          closeAll ();

          // Children are closed before this node's own cleanup.
          localClose ();
        }
      }
    }
    finally
    {
      // Stats are closed on every call, including failed and repeated ones.
      m_jstats.close ();
    }
  }

  final void startAll ()
  {
    // Call at the root level, and only at the root level

    if (m_parent != null)
    {
      JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.INVALID_OPERATION, this, "start"));
    }

    m_isStarted.set (true);
  }

  final void stopWait ()
  {
    // Call at the root level, and only at the root level

    if (m_parent != null)
    {
      JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.INVALID_OPERATION, this, "stop"));
    }

    // First mark as stopped - this prevents any new receives

    m_isStarted.set (false);

    synchronized (m_sync)
    {
      // Sync wait loop - block until there are no receivers left

      while (m_receivers.size () > 0)
      {
        printWaiters ("receivers", m_receivers);

        JMSUtils.wait (m_sync, WAIT_POLL);
      }
    }
  }

  protected void localNextTrans ()
  {
    // Nothing (by default) - derived classes may do work.
  }

  /**
   * Runs only the direct children's localNextTrans, not this node's and not deeper levels; one
   * child's failure is warned and the rest still run.
   */
  final void nextTrans ()
  {
    synchronized (m_children)
    {
      final Iterator iter = m_children.iterator ();

      while (iter.hasNext ())
      {
        final JMSObject child = JMSUtils.get (iter);

        if (child != null)
        {
          try
          {
            child.localNextTrans ();
          }
          catch (Throwable thr)
          {
            JMSUtils.warn ("nextTrans", thr);
          }
        }
      }
    }
  }

  /**
   * Keeps a per-thread nesting count: locking twice gives 2, one unlock leaves 1, the second
   * unlock removes the entry.
   */
  private void add (final String pfx, final Map m, final Thread t)
  {
    int count = 1;

    if (m.containsKey (t))
    {
      final Integer i = (Integer) m.get (t);

      count = i.intValue () + 1; // Nested lock
    }

    m.put (t, new Integer (count));
  }

  private void remove (final String pfx, final Map m, final Thread t)
  {
    int count = 0;

    if (m.containsKey (t))
    {
      final Integer i = (Integer) m.get (t);

      count = i.intValue () - 1; // Unlock
    }
    else
    {
      // Releasing on a thread that holds no count here is reported as an error.
      JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.INVALID_UNLOCK, this, pfx, t));
    }

    if (count > 0)
    {
      // Nested lock - simply set the (reduced usage) count

      m.put (t, new Integer (count));
    }
    else if (count == 0)
    {
      // Unlocked - clear from the usage case

      m.remove (t);
    }
    else if (count < 0)
    {
      // Critical internal error - this -cannot- happen

      JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.INVALID_COUNT,
                                                          this,
                                                          pfx,
                                                          t,
                                                          new Integer (count)));
    }
  }

  private void printWaiters (final String pfx, final Map m)
  {
    if (DEBUG_WAIT)
    {
      final Thread t = Thread.currentThread ();

      // Get a full dump

      JMSUtils.trace (m_id + ": " + t + " waiting for locks on " + pfx);

      final Iterator iter = m.entrySet ().iterator ();

      while (iter.hasNext ())
      {
        final Map.Entry entry = (Map.Entry) iter.next ();

        final Thread    ut    = (Thread) entry.getKey ();
        final Integer   i     = (Integer) entry.getValue ();

        JMSUtils.trace ("    " + ut + " -> " + i);
      }
    }
  }

  private void pushPhase (final String func)
  {
    try
    {
      // A null func records a zero token and makes no stats call; popPhase skips it the same way.
      m_phase.push (new ActivationRecord (func, JMSUtils.isNull (func) ? 0L : m_jstats.phase (func)));
    }
    catch (Throwable thr)
    {
      JMSUtils.warn ("pushPhase", thr);
    }
  }

  private void popPhase ()
  {
    try
    {
      ActivationRecord rec = null;

      synchronized (m_phase)
      {
        // Take this thread's most recent record; other threads may have pushed above it.
        for (int i = m_phase.size () - 1; i >= 0 && rec == null; i--)
        {
          final ActivationRecord r = (ActivationRecord) m_phase.get (i);

          if (r.m_thread == Thread.currentThread ())
          {
            rec = r;
            m_phase.remove (i);
          }
        }
      }

      if ( ! JMSUtils.isNull (rec.getFunc ()))
      {
        m_jstats.phase (rec.getFunc (), rec.getTok ());
      }
    }
    catch (Throwable thr)
    {
      JMSUtils.warn ("popPhase", thr);
    }
  }

  private static final class ActivationRecord
  {
    String      m_func;
    long        m_tok;
    final Thread m_thread = Thread.currentThread ();

    public ActivationRecord (final String func, final long tok)
    {
      m_func = func;
      m_tok  = tok;
    }

    public String getFunc () { return m_func; }

    public long getTok () { return m_tok; }
  }
}
