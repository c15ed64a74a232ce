/*
 * Runs one background loop on a ThreadPool that walks an array of Task entries on each pass and
 * calls schedule on those that are due, then sleeps for the granularity before the next pass.
 * Tasks are added and removed by swapping in a new array under the object's lock. run reads the
 * array reference once per pass, so changes show on the following pass. The sleep may be cut into
 * the wake intervals of CacheManagerTask, whose run is called after the last slice. start
 * registers a JMX MBean for the manager, and stop unregisters it and lets the loop end.
 */
package com.dorbevel.util;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.cache.CacheManagerTask;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;

import oracle.dms.instrument.NounIntf;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.TaskManagerCallBackIf;

public class TaskManager implements Runnable, TaskManagerCallBackIf {
    /**
     * Read once at class load. When the system property container.profile is "true" in any case,
     * each task's schedule call is timed and printed to standard output.
     */
    public static final boolean CONTAINER_PROFILE = System.getProperty("container.profile", "false").equalsIgnoreCase("true");

    /**
     * Shared by all managers and changed only through the synchronized getTaskSerialNumber, so
     * task labels are numbered from 1 across the process.
     */
    private static int taskSerialNumberCntr = 0;

    public static int taskManagerCntr = 0;

    /**
     * Replaced wholesale, never changed in place, so a reader such as run keeps a consistent array
     * even while a new one is installed.
     */
    protected Task[] tasks = new Task[0];

    protected long granularity;
    /**
     * Volatile so the loop thread sees stop clear it. The loop checks it only between passes, so
     * it ends after the current pass and its sleep.
     */
    protected volatile boolean alive;
    protected Thread thread;

    protected ThreadPool threadPool;
    protected ThreadPool cxthreadPool;

    protected Task currentlyRunningTask;

    protected long lastKnownNotHavingReturned;

    /**
     * Numbers every manager, unlike taskManagerCntr, which counts only when DMS is on; the result
     * names the MBean.
     */
    private static int taskManagerCounter_ = 0;

    /** DMS NounIntf */
    private NounIntf taskManagerNoun;
    private String taskManagerName_ = null;
    
    public TaskManager(ThreadPool pool, ThreadPool cxpool) {
        this(1000, pool, cxpool);
        alive = false;
    }

    /**
     * Values under 1000 are raised to 1000, so 250 gives a 1000 ms pass. With DMS on, it also
     * creates a noun for this manager, records the granularity on it, and tasks added later get
     * that noun.
     */
    public TaskManager(long granularity, ThreadPool pool, ThreadPool cxpool) {
        taskManagerNoun = null;

        if (granularity < 1000) {
            granularity = 1000;
        }

        if (ApplicationServer.DMS_GATE) {
            taskManagerNoun = ApplicationServer.nounFactory().create(Application.getJ2eeNoun(),
                    "Task Manager [" + (++taskManagerCntr) + "]", "oc4j_taskManager");
            ApplicationServer.stateFactory().create(taskManagerNoun, "granularity",
                    "milli-seconds", "granularity", granularity);
        }
        this.granularity = granularity;
        threadPool = pool;
        cxthreadPool = cxpool;

        taskManagerName_ = "TaskManager_" + (taskManagerCounter_ ++);
    }

    private static synchronized int getTaskSerialNumber() {
        return ++taskSerialNumberCntr;
    }

    public void addTask(Runnable runnable) {
        addTask(runnable, 0);
    }

    public void addTask(Runnable runnable, long interval) {
        addTask(runnable, interval, runnable.getClass().getName());
    }

    /**
     * A negative interval is clamped to 0, which run treats as due on every pass. The Task, and so
     * its serial number, is made before the lock is taken. If an equal Task (by Task.equals) is
     * already listed, nothing is added and that number goes unused.
     */
    public void addTask(Runnable runnable, long interval, String taskNm) {
        if (interval < 0) {
            interval = 0;
        }

        Task newTask = new Task(runnable, interval, "TASK[" + getTaskSerialNumber() + "] " + taskNm, taskManagerNoun);

        synchronized (this) {
            Task[] tasks = this.tasks;

            for (int i = 0; i < this.tasks.length; i++) {
                if (tasks[i].equals(newTask))
                    return;
            }

            // Copy into an array one longer and publish it in one assignment, so a pass already
            // running keeps its old array untouched.
            Task[] newTasks = new Task[tasks.length + 1];
            System.arraycopy(tasks, 0, newTasks, 0, tasks.length);
            newTasks[newTasks.length - 1] = newTask;
            this.tasks = newTasks;
        }

    }

    /**
     * The lock keeps two callers from both launching the loop. The MBean is registered first. If
     * the pool refuses the launch, alive is reset so a later start can try again, and the
     * exception goes to the caller.
     */
    public void start() {
        synchronized (this) {
            if (alive)
                return;

            registerMBean();

            alive = true;

            try {
                threadPool.launch(this);
            } catch (RuntimeException e) {
                alive = false;
                throw e;
            }
        }
    }

    /**
     * Does not interrupt the loop thread. run sees alive is false only after its current pass and
     * sleep end.
     */
    public void stop() {
        synchronized (this) {
            alive = false;
            unregisterMBean();
        }
    }

    /**
     * Stops the loop like stop and forgets every task, so a later start runs none of them unless
     * they are added again.
     */
    public void stopAndCleanUp() {
        synchronized (this) {
            stop();
            tasks = new Task[0];
            currentlyRunningTask = null;
        }
    }

    /**
     * Matches by runnable.equals, not by Task, and installs a copy without the match. A null
     * argument is ignored.
     */
    public void removeTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        synchronized (this) {
            Task[] tasks = this.tasks;
            for (int i = 0; i < tasks.length; i++) {
                Task task = tasks[i];
                if (task.runnable.equals(runnable)) {
                    Task[] newTasks = new Task[tasks.length - 1];
                    System.arraycopy(tasks, 0, newTasks, 0, i);
                    System.arraycopy(tasks, i + 1, newTasks, i,
                            tasks.length - i - 1);
                    this.tasks = newTasks;
                }
            }
        }
    }

    /**
     * Each pass reads the clock lazily, once, at the first task with a nonzero interval, and uses
     * that time for all such tasks. A task is due when nextScheduledInvocation is before that
     * time, and its next time becomes time + interval. With time 10000 and interval 3000, it is
     * next due on the first pass whose time is after 13000.
     */
    public void run() {
        thread = Thread.currentThread();
        // Naming the thread can throw, for example under a security manager. The loop runs anyway.
        try {
            thread.setName("TaskManager");
        } catch (Throwable t) {
        }

        while (alive) {
            long time = 0;
            long interval = 0;

            // Snapshot for this pass; tasks added or removed meanwhile are seen on the next pass.
            Task[] tasks = this.tasks;

            long token = 0;

            for (int i = 0; i < tasks.length; i++) {
                Task task = tasks[i];
                long start = System.currentTimeMillis();
                if (task.interval == 0) {
                    task.schedule(this);
                } else {
                    if (time == 0) {
                        time = System.currentTimeMillis();
                    }

                    if (task.nextScheduledInvocation < time) {
                        task.schedule(this);
                        task.nextScheduledInvocation = time + task.interval;
                    }
                }
                if (CONTAINER_PROFILE) {
                    long elapsed = System.currentTimeMillis() - start;
                    System.out.println("R " + task.name + " elapsed ms:" + elapsed + " s:" + (elapsed / 1000) + " " + ((long)task.hashCode()));
                }

            }

            try {
              lastKnownNotHavingReturned = 0;
              int cminterval = CacheManagerTask.instance().getWakeInterval();
              // The sleep is split into whole wake intervals when the cache manager wakes at least
              // as often as the granularity; a wake interval of Integer.MAX_VALUE takes the plain
              // path. With granularity 5000 and wake interval 2000, sleepinterval is 2: two 2000
              // ms sleeps, then CacheManagerTask runs, so the pass sleeps 4000 ms, not 5000.
              if(granularity >= cminterval && cminterval != Integer.MAX_VALUE) {
                    int sleepinterval = (int)(Math.floor(granularity / cminterval ));
                    for (int s = sleepinterval; s > 0; s--) {
                        Thread.sleep(cminterval);
                        if ( s == 1 ) {
                            // do last sleep part, then run cache manager
                            CacheManagerTask.instance().run();
                        }
                        // In debug mode each slice prints the pool's size and queue. It also
                        // prints the second pool's when that pool is non-null and a different
                        // object.
                        if ( threadPool.isDebug() ) {
                            threadPool.printShort();
                            if ( cxthreadPool != null && threadPool != cxthreadPool ) {
                                cxthreadPool.printShort();
                            }
                        }
                    }
                } else {
                    Thread.sleep(granularity);
                    if ( threadPool.isDebug() ) {
                        threadPool.printShort();
                        if ( cxthreadPool != null && threadPool != cxthreadPool ) {
                            cxthreadPool.printShort();
                        }
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * While the field is 0, which run sets before each sleep, the first call stamps the current
     * time. Later calls return that stamp until run resets it after the next pass.
     */
    public long getLastKnownNotHavingReturned() {
        if (lastKnownNotHavingReturned == 0) {
            lastKnownNotHavingReturned = System.currentTimeMillis();
        }
        return lastKnownNotHavingReturned;
    }

    public Task getCurrentlyRunningTask() {
        return currentlyRunningTask;
    }

    public Thread getThread() {
        return thread;
    }

    public long getgranularity() {
        return granularity;
    }

    /**
     * Values of 1000 or less become 1000. run reads the field before each sleep, so the change
     * applies from the next sleep.
     */
    public void setgranularity(long val) {
        granularity = val > 1000 ? val : 1000;
    }

    public long getnumberOfTasks() {
        return tasks.length;
    }

    public String[] gettaskNames() {
        synchronized (this) {
            String[] names = new String[tasks.length];
            for (int i = 0; i < tasks.length; i++) {
                names[i] = tasks[i].name + " interval: "
                        + tasks[i].interval;
            }
            return names;
        }
    }

    /**
     * Any MBean already registered under this manager's object name is removed first, so a restart
     * replaces it rather than failing. Every checked JMX exception is printed and rethrown as
     * JMXRuntimeException, which reaches start's caller before alive is set.
     */
    private void registerMBean() {
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
            oracle.oc4j.admin.management.mbeans.TaskManager mbean = new oracle.oc4j.admin.management.mbeans.TaskManager(this, taskManagerName_);
            try {
                if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                    oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
                }
                
                oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
                return;
                
            } catch (MalformedObjectNameException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            } catch (MBeanRegistrationException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            } catch (InstanceAlreadyExistsException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            } catch (InstanceNotFoundException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            } catch (NotCompliantMBeanException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            } catch (MBeanException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            }
    }
    
    /**
     * Builds an MBean wrapper only to get the object name, and unregisters only if that name is
     * registered, so a second stop does not fail.
     */
    private void unregisterMBean() {
        try {
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
            oracle.oc4j.admin.management.mbeans.TaskManager mbean = new oracle.oc4j.admin.management.mbeans.TaskManager(this, taskManagerName_);
            
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName() ) ) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }
}
