package com.dorbevel.server;

import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.PhaseEventFactoryIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;

/**
 * One timing of a transaction phase, measured by a DMS phase event of the JTAResource noun. The
 * type passed to create selects the phase:
 * <pre>
 *  0 PerformTransaction           begin to commit or rollback
 *  1 SinglePhaseCommitCompletion  a one-phase commit
 *  2 TwoPhaseCommitCompletion     a two-phase commit
 *  3 TransactionSuspended         suspended until resumed
 *  4 RollbackCompletion           a rollback
 *  5 PrepareCompletion            preparing an imported branch
 *  6 BeforeCompletion             the beforeCompletion synchronizations
 *  7 ResumeTransaction            resuming the enlisted resources
 *  8 FreeResources                releasing the transaction after completion
 *  9 PerformCommittedTransaction  begin to commit, for committed transactions
 * 10 CommitCompletion             a commit that needed no resource
 * </pre>
 * When DMS is off (ApplicationServer.DMS_GATE) every operation does nothing. A DMSEvent measures
 * one interval: stop and abort only act after start, and only once.
 */
public final class DMSEvent
{
    /**
     * The JSR-77 names of the phase timings the JTAResource MBean reports as statistics.
     */
    public static final String[] JTA_STAT_NAMES = {
        "PerformTransaction",
        "PerformCommittedTransaction",
        "SinglePhaseCommitCompletion",
        "TwoPhaseCommitCompletion",
        "RollbackCompletion",
        "TransactionSuspended"
    };

    private static final String[] EVENT_NAMES = {
        "PerformTransaction",
        "SinglePhaseCommitCompletion",
        "TwoPhaseCommitCompletion",
        "TransactionSuspended",
        "RollbackCompletion",
        "PrepareCompletion",
        "BeforeCompletion",
        "ResumeTransaction",
        "FreeResources",
        "PerformCommittedTransaction",
        "CommitCompletion"
    };

    private static final String[] EVENT_DESCRIPTIONS = {
        "Time to perform a transaction, from begin to commit or rollback",
        "Time to complete a one-phase commit",
        "Time to complete a two-phase commit",
        "Time transactions are suspended",
        "Time to complete a rollback",
        "Time to prepare an imported transaction branch",
        "Time spent in beforeCompletion synchronizations",
        "Time to resume the resources of a transaction",
        "Time to release a completed transaction",
        "Time to perform a committed transaction, from begin to commit",
        "Time to complete a commit without enlisted resources"
    };

    static final String NOUN_PATH = "/oc4j/JTAResource";

    private static PhaseEventIntf[] events;

    private final PhaseEventIntf event;
    private long token;
    private boolean started;

    private DMSEvent(PhaseEventIntf event)
    {
        this.event = event;
    }

    /**
     * A new, not yet started timing of the phase with the given type.
     */
    public static DMSEvent create(int type)
    {
        if ((type < 0) || (type >= EVENT_NAMES.length))
            throw new IllegalArgumentException("Unknown transaction event type " + type);
        return new DMSEvent(ApplicationServer.DMS_GATE ? getEvent(type) : null);
    }

    private static synchronized PhaseEventIntf getEvent(int type)
    {
        if (events == null)
        {
            NounFactoryIntf nouns = ApplicationServer.nounFactory();
            PhaseEventFactoryIntf phases = ApplicationServer.phaseEventFactory();
            if ((nouns == null) || (phases == null))
                return null;

            NounIntf noun = nouns.create(NOUN_PATH);
            PhaseEventIntf[] created = new PhaseEventIntf[EVENT_NAMES.length];
            for (int i = 0; i < created.length; i++)
                created[i] = phases.create(noun, EVENT_NAMES[i], EVENT_DESCRIPTIONS[i]);
            events = created;
        }
        return events[type];
    }

    public synchronized void start()
    {
        if ((event == null) || started)
            return;
        token = event.start();
        started = true;
    }

    /**
     * Ends the interval and counts it.
     */
    public synchronized void stop()
    {
        if (!started)
            return;
        started = false;
        event.stop(token);
    }

    /**
     * Ends the interval without counting it.
     */
    public synchronized void abort()
    {
        if (!started)
            return;
        started = false;
        event.abort(token);
    }
}
