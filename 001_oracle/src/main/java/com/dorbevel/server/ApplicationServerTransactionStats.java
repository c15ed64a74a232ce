package com.dorbevel.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.transaction.TransactionManager;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.StateFactoryIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.transaction.ThresholdEventDetail;

/**
 * The counters of the transaction manager that the JTAResource MBean reports: the active
 * transactions, the completions and their rollback causes, the exceptions the TransactionManager
 * threw and the average commit time. With DMS on, each value is also a DMS state of the
 * JTAResource noun, named like the statistic.
 * <p>
 * A threshold event makes the JTAResource MBean send a "jtaThresholdEvent" notification when a
 * statistic reaches its threshold, and again every repeat interval (seconds) while it stays
 * there; an interval of 0 notifies once per crossing.
 */
public class ApplicationServerTransactionStats
{
    /**
     * The JSR-77 names of the statistics. Names containing "Count" are counts, the others times
     * in milliseconds.
     */
    public static final String[] JTA_STAT_NAMES = {
        "ActiveCount",
        "CommittedCount",
        "RolledbackCount",
        "RolledbackDueToAppCount",
        "RolledbackDueToResourceCount",
        "RolledbackDueToTimedOutCount",
        "RolledbackDueToAdminCount",
        "HeuristicCount",
        "HeuristicCommittedCount",
        "HeuristicRolledbackCount",
        "IllegalStateExceptionCount",
        "SystemExceptionCount",
        "SecurityExceptionCount",
        "RollbackExceptionCount",
        "HeuristicMixedExceptionCount",
        "HeuristicRollbackExceptionCount",
        "AverageCommitTime"
    };

    static final String THRESHOLD_EVENT = "jtaThresholdEvent";

    /** rollback causes recorded by ApplicationServerTransaction */
    static final int CAUSE_TIMED_OUT = 201;
    static final int CAUSE_APPLICATION = 202;
    static final int CAUSE_RESOURCE = 203;
    static final int CAUSE_ADMIN = 204;
    static final int CAUSE_ADMIN_ROLLBACK = 205;

    private final Map values = new HashMap();
    private final Map thresholds = new HashMap();
    private Map states;
    private long committedTime;
    private long sequenceNumber;

    public ApplicationServerTransactionStats()
    {
        for (int i = 0; i < JTA_STAT_NAMES.length; i++)
            values.put(JTA_STAT_NAMES[i], new long[1]);
    }

    /**
     * "ActiveCount" becomes "activeCount": the DMS and message-key form of a JSR-77 name.
     */
    public static String jsr77ToDMSStatNameConvention(String jsr77Name)
    {
        if ((jsr77Name == null) || (jsr77Name.length() == 0))
            return jsr77Name;
        return Character.toLowerCase(jsr77Name.charAt(0)) + jsr77Name.substring(1);
    }

    private long[] slot(String name)
    {
        long[] slot = (long[]) values.get(name);
        if (slot == null)
            throw new IllegalArgumentException("Unknown transaction statistic: " + name);
        return slot;
    }

    public synchronized long getStat(String name)
    {
        return slot(name)[0];
    }

    private void set(String name, long value)
    {
        slot(name)[0] = value;
        publish(name, value);
        checkThreshold(name, value);
    }

    public synchronized void incrementStat(String name)
    {
        set(name, slot(name)[0] + 1);
    }

    public synchronized void updateActive(int activeCount)
    {
        set("ActiveCount", activeCount);
    }

    /**
     * A commit of a transaction that began at startTime; the average commit time covers the
     * whole life of the committed transactions.
     */
    public synchronized void updateCommitted(long startTime)
    {
        long committed = slot("CommittedCount")[0] + 1;
        committedTime += Math.max(0L, System.currentTimeMillis() - startTime);
        set("CommittedCount", committed);
        set("AverageCommitTime", committedTime / committed);
    }

    /**
     * A rollback, counted also under the cause ApplicationServerTransaction recorded.
     */
    public synchronized void updateRolledback(int cause)
    {
        incrementStat("RolledbackCount");
        switch (cause)
        {
        case CAUSE_TIMED_OUT:
            incrementStat("RolledbackDueToTimedOutCount");
            break;
        case CAUSE_APPLICATION:
            incrementStat("RolledbackDueToAppCount");
            break;
        case CAUSE_RESOURCE:
            incrementStat("RolledbackDueToResourceCount");
            break;
        case CAUSE_ADMIN:
        case CAUSE_ADMIN_ROLLBACK:
            incrementStat("RolledbackDueToAdminCount");
            break;
        default:
            break;
        }
    }

    /**
     * Resets every statistic except the number of active transactions, which is a current value.
     */
    public synchronized void clearStats()
    {
        for (int i = 0; i < JTA_STAT_NAMES.length; i++)
        {
            String name = JTA_STAT_NAMES[i];
            if (name.equals("ActiveCount"))
                continue;
            slot(name)[0] = 0L;
            publish(name, 0L);
        }
        committedTime = 0L;
        for (Iterator i = thresholds.values().iterator(); i.hasNext(); )
            ((Threshold) i.next()).reset();
    }

    public synchronized void addThresholdEventsFromConfig(TransactionManagerConfiguration config)
        throws InvalidConfigurationException
    {
        ThresholdEventDetail[] details = config.getThresholdEventDetails();
        if (details == null)
            return;
        for (int i = 0; i < details.length; i++)
            addThresholdEvent(details[i].getStatName(), details[i].getThreshold(), details[i].getRepeatInterval());
    }

    /**
     * Sets or replaces the threshold of a statistic.
     *
     * @return whether the statistic already had a threshold event
     */
    public synchronized boolean addThresholdEvent(String statName, int threshold, int repeatNotificationInterval)
        throws InvalidConfigurationException
    {
        if (!values.containsKey(statName))
            throw new InvalidConfigurationException("Unknown transaction statistic for a threshold event: " + statName);
        if ((threshold < 0) || (repeatNotificationInterval < 0))
            throw new InvalidConfigurationException("Threshold and repeat notification interval of " + statName
                    + " must not be negative");

        boolean existed = thresholds.containsKey(statName);
        thresholds.put(statName, new Threshold(threshold, repeatNotificationInterval));
        return existed;
    }

    public synchronized void removeThresholdEvent(String statName) throws InvalidConfigurationException
    {
        if (thresholds.remove(statName) == null)
            throw new InvalidConfigurationException("No threshold event for transaction statistic " + statName);
    }

    private void checkThreshold(String name, long value)
    {
        Threshold threshold = (Threshold) thresholds.get(name);
        if ((threshold == null) || !threshold.shouldNotify(value))
            return;

        ApplicationServer server = ApplicationServer.getInstance();
        TransactionManager tm = (server == null) ? null : server.getTransactionManager();
        if (!(tm instanceof ApplicationServerTransactionManager))
            return;
        ApplicationServerTransactionManager manager = (ApplicationServerTransactionManager) tm;
        if (!manager.isAdminAvailable())
            return;
        try
        {
            manager.fireEvent(THRESHOLD_EVENT, ++sequenceNumber, "Transaction statistic " + name + " reached "
                    + value + ", threshold " + threshold.threshold);
        }
        catch (Exception e)
        {
            // the statistic is still counted when the notification cannot be sent
        }
    }

    private void publish(String name, long value)
    {
        if (!ApplicationServer.DMS_GATE)
            return;
        if (states == null)
        {
            NounFactoryIntf nouns = ApplicationServer.nounFactory();
            StateFactoryIntf stateFactory = ApplicationServer.stateFactory();
            if ((nouns == null) || (stateFactory == null))
                return;
            NounIntf noun = nouns.create(DMSEvent.NOUN_PATH);
            Map created = new HashMap();
            for (int i = 0; i < JTA_STAT_NAMES.length; i++)
            {
                String stat = JTA_STAT_NAMES[i];
                created.put(stat, stateFactory.create(noun, stat, (stat.indexOf("Count") != -1) ? "" : "msecs",
                        jsr77ToDMSStatNameConvention(stat), slot(stat)[0]));
            }
            states = created;
        }
        ((StateIntf) states.get(name)).update(value);
    }

    private static final class Threshold
    {
        final int threshold;
        final int repeatSeconds;
        private boolean above;
        private long lastNotified;

        Threshold(int threshold, int repeatSeconds)
        {
            this.threshold = threshold;
            this.repeatSeconds = repeatSeconds;
        }

        boolean shouldNotify(long value)
        {
            if (value < threshold)
            {
                above = false;
                return false;
            }
            long now = System.currentTimeMillis();
            if (!above || ((repeatSeconds > 0) && (now - lastNotified >= repeatSeconds * 1000L)))
            {
                above = true;
                lastNotified = now;
                return true;
            }
            return false;
        }

        void reset()
        {
            above = false;
            lastNotified = 0L;
        }
    }
}
