/*
 * Statistics for one JMS connection. It registers no statistics of its own; instead it tracks the
 * stats of its sessions and a transactional flag. Callers add and remove session stats as sessions
 * change, and getSessions returns a fresh array snapshot.
 */
package com.dorbevel.server.jms.stats;

import java.util.HashSet;
import java.util.Set;

import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.JMSSessionStats;

public final
class ConnectionStats
    extends StatsBase
    implements JMSConnectionStats
{
    public ConnectionStats      ()
    {
        // A null array tells StatsBase to register no statistics.
        super (null);
    }

    public synchronized JMSSessionStats[]
            getSessions         ()
    {
        return ((JMSSessionStats[]) m_sess.toArray (new JMSSessionStats[0]));
    }

    public synchronized boolean
            isTransactional     ()
    {
        return (m_trans);
    }

    public synchronized void    add             (final JMSSessionStats s)
    {
        // Backed by a HashSet, so adding the same object twice keeps one entry, and removing an
        // absent one does nothing.
        m_sess.add (s);
    }

    public synchronized void    remove          (final JMSSessionStats s)
    {
        m_sess.remove (s);
    }

    public synchronized void    setTrans        (final boolean trans)
    {
        m_trans = trans;
    }

    private final Set           m_sess = new HashSet ();
    /**
     * Stays false until setTrans is called.
     */
    private boolean             m_trans = false;

    static final long serialVersionUID = -6676198799061201663L;

} // ConnectionStats
