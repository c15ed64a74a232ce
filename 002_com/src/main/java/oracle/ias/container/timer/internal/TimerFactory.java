/*
 * Keeps a list of timer entries and a queue of pending timer events in one TimerConfig, and every
 * method that reads or changes them holds _currentConfigLock. scheduleEvents turns entries into
 * TimerEvents up to _futureScheduleInterval milliseconds ahead. runEvents publishes the events
 * that are due to the TimerService and returns the earliest time still pending, so a caller can
 * alternate the two and sleep in between. Adding or removing entries wakes the service, and
 * persistence calls go straight to a FileTimerStore.
 */
package oracle.ias.container.timer.internal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.ias.container.timer.Timer;
import oracle.ias.container.timer.TimerEntry;
import oracle.ias.container.timer.TimerEvent;
import oracle.ias.container.timer.TimerService;

public class TimerFactory {
    TimerConfig _currentConfig = new TimerConfig();

    /**
     * Separate monitor object, because addEntries reassigns _currentConfig itself and so the
     * config cannot serve as its own lock.
     */
    Object _currentConfigLock = new Object();

    TimerStoreInterface _timerStore = new FileTimerStore();

    public void writePersistentStore(Timer timer, boolean isCron) {
        _timerStore.writePersistentStore(timer, isCron);
    }

    public Collection readPersistentStore(boolean isCron) {
        return _timerStore.readPersistentStore(isCron);
    }

    public void rmPersistentStore(Timer timer, boolean isCron) {
        _timerStore.rmPersistentStore(timer, isCron);
    }

    /**
     * Minimum spacing in milliseconds of cron entries. After an event is queued at time t,
     * lastScheduled becomes t + 1000 (t + 1 for a time-based entry), and that value is what the
     * next nextEvent call receives.
     */
    public static final int k_smallest_interval = 1000;

    // How far ahead (in milliseconds) repeating events are scheduled
    long _futureScheduleInterval = 300000;

    public void setFutureScheduleInterval(long time) {
        _futureScheduleInterval = time;
    }

    public long getFutureScheduleInterval() {
        return _futureScheduleInterval;
    }

    // Keep a ref to the singleton TimerService instance.
    TimerService service = TimerService.instance();

    public TimerFactory(Collection entries) {
        _currentConfig = new TimerConfig(new LinkedList(entries));
    }

    public TimerFactory() {
        _currentConfig = new TimerConfig(new LinkedList());
    }

    public void shutdown() {
        synchronized (_currentConfigLock) {
            _currentConfig.clear();
        }
    }

    /**
     * Long.MAX_VALUE means no further event, and nothing is queued for it. Otherwise lastScheduled
     * moves past the queued time, by 1 ms for a TimeBasedEntry and by k_smallest_interval for
     * others, so the next nextEvent call starts after it. numberScheduled counts queued events,
     * and runEvents counts it back down.
     */
    public void scheduleEvent(long time, TimerEntry entry) {
        if (time != Long.MAX_VALUE) {
            synchronized (_currentConfigLock) {
                TimerEvent ce = new TimerEvent(time, entry.timer);
                _currentConfig.schedule.add(ce);
                entry.lastScheduled = time + (entry instanceof TimeBasedEntry ? 1 : k_smallest_interval);
                entry.numberScheduled++;
            }
        }
    }

    public void addEntries(Collection entries) {
        synchronized (_currentConfigLock) {
            // The whole config is replaced, so events already queued in the old schedule are
            // dropped along with the old entry list before the service is woken.
            _currentConfig = new TimerConfig();
            for (Iterator i = entries.iterator(); i.hasNext();) {
                TimerEntry entry = (TimerEntry) i.next();
                _currentConfig.entries.add(entry);
            }
            service.wake();
        }

    }

    public void addEntry(TimerEntry entry) {
        synchronized (_currentConfigLock) {
            _currentConfig.entries.add(entry);
            service.wake();
        }
    }

    public void rmEntry(TimerEntry entry) {
        synchronized (_currentConfigLock) {
            _currentConfig.entries.remove(entry);
            service.wake();
        }
    }

    public LinkedList getTimers() {
        LinkedList rtn = null;
        synchronized (_currentConfigLock) {
            rtn = (LinkedList) _currentConfig.entries;
        }
        return rtn;
    }

    public long runEvents(long now) {
        long rtn = -1;
        synchronized (_currentConfigLock) {
            rtn = runEvents(_currentConfig, now);
        }
        return rtn;
    }

    public void scheduleEvents(long now) {
        // Schedule the entries
        synchronized (_currentConfigLock) {
            // Horizon for repeating entries; e.g. now = 1000 with the default interval gives
            // 301000.
            long scheduleUntil = now + _futureScheduleInterval;
            for (Iterator i = _currentConfig.entries.iterator(); i.hasNext();) {
                TimerEntry entry = (TimerEntry) i.next();
                // what we want here is to see if we need to
                // schedule out events for repeat jobs
                // or if we are ready to do a first schedule.
                long nextEventTime = entry.nextEvent(entry.lastScheduled);
                // A non-repeating entry is passed to scheduleEvent on every pass, and it is queued
                // again unless nextEvent returns Long.MAX_VALUE.
                if (!entry.repeats()) {
                    // no repeat
                    scheduleEvent(nextEventTime, entry);
                } else {
                    // repeats
                    // loop while we have times to schedule out
                    while (nextEventTime < scheduleUntil) {
                        // Each scheduleEvent call advances lastScheduled, so nextEvent is asked
                        // again from that new value rather than from the old time.
                        scheduleEvent(nextEventTime, entry);
                        nextEventTime = entry.nextEvent(entry.lastScheduled);
                    }
                }
                // After the loop the next time lies at or past the horizon. It is still queued if
                // the entry has nothing pending or its last scheduled time is within one second of
                // now. So an entry first due at 400000, with scheduleUntil 301000, still gets one
                // event.
                if (entry.repeats() && nextEventTime != Long.MAX_VALUE) {
                    // if we were never scheduled, or the last scheduled
                    // time is close, schedule the next event
                    if (entry.numberScheduled == 0 || entry.lastScheduled <= now + k_smallest_interval) {
                        scheduleEvent(nextEventTime, entry);
                    }
                }
            }
        }
    }

    /**
     * Publishes every event whose time is not -1 and is at or before now, and returns the smallest
     * time among those left, or -1 if none are left. E.g. events at 100, 200 and 300 with now =
     * 200 publish the first two and return 300.
     */
    protected long runEvents(TimerConfig conf, long now) {
        long rtn = -1;
        Collection done = new ArrayList();
        // Run the entries that need to be run.
        for (Iterator i = conf.schedule.iterator(); i.hasNext();) {
            TimerEvent ce = (TimerEvent) i.next();
            TimerEntry entry = ce.getTimerEntry();
            if (ce.getTime() != -1 && ce.getTime() <= now) {
                entry.numberScheduled--;
                done.add(ce);
                try {
                    // A failure from publish is only logged, and the event is still removed, so it
                    // is not retried.
                    service.publish(ce);
                } catch (Throwable e) {
                    service.error("TimerFactory", "Event Failed: " + e.toString());
                }
            } else if (rtn == -1 || ce.getTime() < rtn) {
                rtn = ce.getTime();
            }
        }
        // Removal waits until after the loop because changing the LinkedList while its iterator is
        // open would make the iterator throw ConcurrentModificationException.
        conf.schedule.removeAll(done);
        return rtn;
    }

    public void log(String message, long time) {
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(new Date(time));
        // Date's toString shows no milliseconds, so the millisecond field is appended on its own.
        service.debug("TimerFactory", message + " @ " + tmp.getTime() + " " + tmp.get(Calendar.MILLISECOND));
    }

    @Override
    public String toString() {
        String rtn = "";
        synchronized (_currentConfigLock) {
            for (Iterator i = _currentConfig.entries.iterator(); i.hasNext();) {
                rtn += i.next().toString() + "\n";
            }
        }
        return rtn;
    }

    public class TimerConfig {
        List entries;

        List schedule = new LinkedList();

        TimerConfig(List entries) {
            this.entries = entries;
        }

        public TimerConfig() {
            this.entries = new LinkedList();
        }

        public void clear() {
            entries.clear();
            schedule.clear();
        }
    }
}
