/*
 * Keeps at most a fixed number of Poolable objects activated at once, evicting the least recently
 * returned idle object when room is needed. Each member is in one of three states: known only to
 * m_objs, idle (activated but not handed out), or active (handed out by get). add registers a
 * member, and get makes it active, activating it unless it was idle. put returns it to idle and
 * stamps its recency, and remove drops a member that is not active, passivating it if it was idle.
 * The m_objs monitor guards all of this state, and get also waits on it while every slot is
 * active.
 */
package com.dorbevel.server.jms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class LRUPool
    implements Pool
{
    //-- constructor --------------------------------------------------

    public LRUPool(int size, String name)
    {
        m_size = size;
        // A name that JMSUtils.isNull reports as null is replaced by @ and the identity hash, so
        // toString still tells pools apart.
        m_name = JMSUtils.isNull(name)
                 ?"@"+hashCode()
                 :name;

        // A size of zero or less is reported through JMSUtils.toRuntimeException, since with such
        // a size waitForPool would never find room.
        if (m_size <= 0)
            JMSUtils.toRuntimeException
                (ErrorCodes.getMessage(ErrorCodes.INVALID_POOL_SIZE,
                                       new Integer(m_size)));
    }

    public String toString()
    {
        return
            "LRUPool[" +
            m_name              +
            ",size="    + m_size        +
            ",objects=" + m_objs.size() +
            ",idle="    + m_idle.size() +
            ",active="  + m_active.size() +
            "]";
    }

    //-- add and remove operations ------------------------------------

    public void add(com.dorbevel.server.jms.Poolable p) throws Exception
    {
        checkNull(p);

        synchronized (m_objs)
        {
            invariant();
            try
            {
                // INVARIANT: p !\in m_objs
                if (m_objs.containsKey(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.DUPLICATE_POOLABLE,
                                               this, p));
                // m_count stamps a member on add and on put but not on get, so recency counts from
                // the last time a member was returned, not the last time it was handed out.
                m_objs.put(p, new Long(++m_count));
            }
            finally
            {
                invariant();
                m_objs.notify();
            }
        }
    }

    public void remove(com.dorbevel.server.jms.Poolable p) throws Exception
    {
        checkNull(p);

        synchronized (m_objs)
        {
            invariant();
            try
            {
                // INVARIANT: p \in (m_idle.cxor(m_active))
                if (!m_objs.containsKey(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.INVALID_POOLABLE,
                                               this, p));

                if (m_active.contains(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.REMOVE_ACTIVE,
                                               this, p));

                // Only an idle member is passivated on removal; a member that was never activated,
                // or was already evicted, has nothing to undo.
                boolean doPassivate = m_idle.contains(p);

                // atomic w/ passivation
                m_active.remove(p);
                m_idle.remove(p);
                m_objs.remove(p);

                if (doPassivate)
                    p.passivate();
            }
            finally
            {
                invariant();
                m_objs.notify();
            }
        }
    }

    //-- get and put operations ---------------------------------------

    public void get(com.dorbevel.server.jms.Poolable p) throws Exception
    {
        checkNull(p);

        synchronized (m_objs)
        {
            invariant();
            try
            {
                // INVARIANT: p \in (m_idle.cxor(m_active))
                if (!m_objs.containsKey(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.INVALID_POOLABLE,
                                               this, p));

                if (m_active.contains(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.GET_ACTIVE,
                                               this, p));

                Poolable v = null;
                boolean doActivate = false;

                // an idle p is reused as is; otherwise wait for room and
                // pick a victim to evict if the pool is full
                if (m_idle.contains(p))
                    m_idle.remove(p);
                else
                {
                    // waitForPool gives up the monitor while it waits; any victim it returns has
                    // already left m_idle and is known only to m_objs.
                    v = waitForPool(p);
                    doActivate = true;
                }

                // p is marked active before any passivation or activation runs, so it stays in
                // m_active even if v.passivate or p.activate throws.
                m_active.add(p);

                // atomic w/ activation
                try
                {
                    // passivate the victim that is evicted in order for p
                    // to become active
                    if (v != null)
                        v.passivate();
                }
                finally
                {
                    // make sure control from the victim never leads to p's
                    // state being compromised
                    if (doActivate)
                        p.activate();
                }
            }
            finally
            {
                invariant();
                m_objs.notify();
            }
        }
    }

    public void put(com.dorbevel.server.jms.Poolable p) throws Exception
    {
        checkNull(p);

        synchronized (m_objs)
        {
            invariant();
            try
            {
                // INVARIANT: p \in (m_idle.cxor(m_active))
                if (!m_objs.containsKey(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.INVALID_POOLABLE,
                                               this, p));

                if (!m_active.contains(p))
                    JMSUtils.toRuntimeException
                        (ErrorCodes.getMessage(ErrorCodes.PUT_INACTIVE,
                                               this, p));

                // atomic w/ passivation
                m_active.remove(p);
                m_idle.add(p);
                // Example with size 2 and members A, B and C added with stamps 1, 2 and 3: get A,
                // put A (stamp 4), get B and put B (stamp 5) leave A and B idle; get C then finds
                // 0 active but 2 idle, so A, with the lowest stamp, is passivated and C is
                // activated.
                m_objs.put(p, new Long(++m_count));
            }
            finally
            {
                invariant();
                // notify wakes a single thread waiting in waitForPool; because each wait also
                // times out after WAIT_TIME, a waiter that misses a wake-up still rechecks within
                // a second.
                m_objs.notify();
            }
        }
    }

    //-- helper functions ---------------------------------------------

    // pre-condition : p is not null
    private void checkNull(Poolable p)
    {
        if (p == null)
            JMSUtils.toRuntimeException
                (ErrorCodes.getMessage(ErrorCodes.NULL_OBJECT,
                                       this, "p"));
    }

    // returns the least recently used idle member to evict, or null if
    // the pool still has room
    private Poolable waitForPool(Poolable forp) throws Exception
    {
        // wait until fewer than m_size members are active
        while (m_active.size() >= m_size)
            m_objs.wait(WAIT_TIME);

        // There is free room when active plus idle members are below m_size, since members known
        // only to m_objs hold no activation; otherwise an idle member has to be evicted.
        if (m_active.size() + m_idle.size() < m_size)
            return null;

        // pre-condition
        invariant();

        Poolable v   = null;
        long     min = Long.MAX_VALUE;
        // The idle member with the smallest stamp from add or put is the least recently returned
        // one and becomes the victim.
        for (Iterator iter = m_idle.iterator();
             iter.hasNext();
             /* EMPTY */)
        {
            Poolable p = (Poolable)iter.next();
            long     c = ((Long)m_objs.get(p)).longValue();

            if (c < min)
            {
                min = c;
                v   = p;
            }
        }

        // An empty m_idle at this point is reported as NO_VICTIM for the member that asked.
        if (v == null)
            JMSUtils.toRuntimeException
                (ErrorCodes.getMessage(ErrorCodes.NO_VICTIM,
                                       this, forp));

        m_idle.remove(v);

        // post-condition
        invariant();

        return v;
    }

    private void invariant()
    {
        // no consistency checks are performed
    }

    //-- private data/statics -----------------------------------------

                    private long            m_count  = 0;

    private final        int             m_size;
    private final        String          m_name;

    /**
     * m_objs maps every member to its recency stamp and is the lock for the whole pool; m_idle and
     * m_active are disjoint subsets of its keys.
     */
    private final        Map             m_objs   = new HashMap();
    private final        Set             m_idle   = new HashSet();
    private final        Set             m_active = new HashSet();

    /**
     * Each wait lasts at most this many milliseconds, so a blocked get rechecks the active count
     * at least once a second.
     */
    private static final long            WAIT_TIME = 1000;
}
