package com.dorbevel.server;

import com.dorbevel.util.Task;
import com.dorbevel.util.TaskManager;

/**
 * Started by -monitorResourceThreads. Every few seconds it asks the task manager when it last got
 * back from its tasks; when that is longer ago than the limit, the task that is still running and
 * the stack of the task manager thread are printed, once for each hang.
 */
public class EventThreadChecker implements Runnable
{
    private static final long CHECK_INTERVAL = 5000;
    private static final long STUCK_LIMIT = 60000;

    private ApplicationServer server;
    private TaskManager taskManager;

    public EventThreadChecker(ApplicationServer server, TaskManager taskManager)
    {
        this.server = server;
        this.taskManager = taskManager;
    }

    public void run()
    {
        long reported = 0;
        while (server.isAlive()) {
            try {
                Thread.sleep(CHECK_INTERVAL);
            }
            catch (InterruptedException e) {
                return;
            }
            // setConfig replaces the task manager, so the server's current one is asked first.
            TaskManager tm = server.getTaskManager();
            if (tm == null)
                tm = taskManager;
            if (tm == null)
                continue;
            long since = tm.getLastKnownNotHavingReturned();
            if (System.currentTimeMillis() - since > STUCK_LIMIT && since != reported) {
                reported = since;
                Task task = tm.getCurrentlyRunningTask();
                System.err.println("TaskManager has not returned for "
                        + ((System.currentTimeMillis() - since) / 1000) + " s, running task: "
                        + (task == null ? "unknown" : task.name));
                Thread thread = tm.getThread();
                if (thread != null) {
                    StackTraceElement[] trace = thread.getStackTrace();
                    for (int i = 0; i < trace.length; i++)
                        System.err.println("\tat " + trace[i]);
                }
            }
        }
    }
}
