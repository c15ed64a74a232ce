/*
 * Server-wide statistics. It registers no statistics of its own and keeps the set of connection
 * stats currently added, which getConnections returns as an array snapshot.
 */
package com.dorbevel.server.jms.stats;

import java.util.HashSet;
import java.util.Set;

import javax.management.j2ee.statistics.JMSConnectionStats;
import javax.management.j2ee.statistics.Stats;

public final
class ServerStats
    extends StatsBase
    implements Stats
{
    public ServerStats  ()
    {
        super (null);
    }

    public synchronized JMSConnectionStats[]
            getConnections         ()
    {
        return ((JMSConnectionStats[]) m_conn.toArray (new JMSConnectionStats[0]));
    }

    public synchronized void    add             (final JMSConnectionStats s)
    {
        // Backed by a HashSet, so duplicates are kept once, and an entry stays in every later
        // snapshot until remove is called for it.
        m_conn.add (s);
    }

    public synchronized void    remove          (final JMSConnectionStats s)
    {
        m_conn.remove (s);
    }

    private final Set           m_conn = new HashSet ();

    static final long serialVersionUID = 5470487401406201547L;

} // ServerStats
