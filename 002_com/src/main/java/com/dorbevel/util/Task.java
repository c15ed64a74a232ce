/*
 * Holds a Runnable with its interval, name and next run time, and runs it once per schedule call
 * on behalf of a TaskManager. When DMS_GATE is set, the constructor registers a metrics noun
 * carrying the interval, plus a phase event that schedule starts and stops around each run.
 */
package com.dorbevel.util;

import com.dorbevel.server.ApplicationServer;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.SensorIntf;

public class Task
{
    public long nextScheduledInvocation;
    public long interval;
    public Runnable runnable;
    public String name;
    private NounIntf taskNoun = null;
	private PhaseEventIntf runPE = null;

    public Task(final Runnable runnable, final long interval, final String name, final NounIntf parentNoun)
    {
        if (runnable == null)
        {
            throw new NullPointerException("The Runnable was null");
        }

        this.runnable = runnable;
        this.interval = interval;
        // The first run time is the moment of creation.
        nextScheduledInvocation = System.currentTimeMillis();
        this.name = name;
        if (ApplicationServer.DMS_GATE)
        {
			taskNoun = ApplicationServer.nounFactory().create(parentNoun, name, "oc4j_task");

		  	ApplicationServer.stateFactory().create(taskNoun,
				"interval", "milli-seconds", "interval",
				interval);
		  	runPE = ApplicationServer.phaseEventFactory().create(taskNoun, "run()", "run()");
		  	runPE.deriveMetric(SensorIntf.all);
        }
    }

    void schedule(final TaskManager tm)
    {
        long token = 0;
        try
        {
            if (ApplicationServer.DMS_GATE)
            {
                token = runPE.start();
            }
            tm.currentlyRunningTask = this;
            runnable.run();
        }
        catch (final Throwable t)
        {
            // Any Throwable, errors included, goes to the thread group's uncaughtException and is
            // not rethrown. The finally block still clears the running task and stops the timer.
            Thread.currentThread().getThreadGroup().uncaughtException(Thread.currentThread(), t);
        }
        finally
        {
            tm.currentlyRunningTask = null;

			if (ApplicationServer.DMS_GATE)
			{
				runPE.stop(token);
			}
        }
    }

    public boolean equals(final Object other)
    {
        if (!(other instanceof Task))
        {
            return (false);
        }

        final Task otherTask = (Task)other;

        // Two tasks are equal when interval and runnable match; name and next run time are
        // ignored.
        return (otherTask.interval == interval
                && otherTask.runnable.equals(runnable));
    }
}
