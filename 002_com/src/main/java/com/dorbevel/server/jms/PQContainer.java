/*
 * Keeps DorbevelMessage objects in a sorted set, so iteration yields the highest priority first,
 * then the earliest timestamp, then the lowest sequence number. Before inserting, add stamps any
 * message lacking a sequence number from a counter shared by all containers. Callers walking the
 * queue remove entries through the iterator form of remove.
 */
package com.dorbevel.server.jms;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Internal priority queuing by priority, timestamp and sequence order.
 * 
 */
public final class PQContainer {
    PQContainer() {}

    void clear() {
        m_msgs.clear();
    }

    void add(final DorbevelMessage msg) {
        // Order values of zero or below count as unset. For example, with s_order at 5 a fresh
        // message gets 6, while a message already holding 3 keeps it.
        if (msg.getOrder() <= 0) {
            msg.setOrder(++s_order);
        }
        // A message whose ID matches one already present compares as equal, so the set does not
        // add it again.
        m_msgs.add(msg);
    }

    void remove(final DorbevelMessage msg) {
        m_msgs.remove(msg);
    }

    /**
     * Removing through iter while iterating avoids the ConcurrentModificationException that a
     * direct TreeSet removal would cause on the next step.
     */
    void remove(final DorbevelMessage msg, final Iterator iter) {
        if (iter == null) remove(msg);
        else iter.remove();
    }

    Iterator iterator() {
        return m_msgs.iterator();
    }

    private static final class MsgCmp implements Comparator {
        private static final MsgCmp s_cmp = new MsgCmp();
        public static MsgCmp getComparator() {
            return s_cmp;
        }

        public int compare(final Object o1, final Object o2) {
            JMSUtils.checkNull("compare", "o1", o1);
            JMSUtils.checkNull("compare", "o2", o2);
            if (!(o1 instanceof DorbevelMessage)) {
                throw new ClassCastException(ErrorCodes.getMessage(ErrorCodes.INVALID_MESSAGE_TYPE, this, o1.getClass()));
            }
            if (!(o2 instanceof DorbevelMessage)) {
                throw new ClassCastException(ErrorCodes.getMessage(ErrorCodes.INVALID_MESSAGE_TYPE, this, o2.getClass()));
            }

            final DorbevelMessage m1 = (DorbevelMessage)o1;
            final DorbevelMessage m2 = (DorbevelMessage)o2;
            // Equal IDs compare as 0 whatever the other fields hold, which keeps one message per
            // ID in the set.
            if (m1 == m2 || m1.getID().equals(m2.getID())) {
                return 0;
            }

            // The larger priority sorts first. With m1 at priority 7 and m2 at 4, pDiff is 3 and
            // the method returns -1.
            int pDiff = m1.getPriority() - m2.getPriority();
            if (pDiff > 0) {
                return -1;
            }
            if (pDiff < 0) {
                return 1;
            }

            // Within one priority, the older timestamp comes first.
            long tDiff = m1.getTimestamp() - m2.getTimestamp();
            if (tDiff > 0) {
                return 1;
            }
            if (tDiff < 0) {
                return -1;
            }

            // The sequence number breaks any remaining tie, so distinct messages with equal
            // priority and timestamp both stay in the set.
            long oDiff = m1.getOrder() - m2.getOrder();
            return (oDiff < 0) ? -1 : ((oDiff == 0) ? 0 : 1);
        }
    } // end of nested class

    private final TreeSet m_msgs = new TreeSet(MsgCmp.getComparator());
    /**
     * Static, so sequence numbers keep increasing across every container in the JVM.
     */
    private static long s_order = 0;
}
