package com.dorbevel.util;

import java.util.LinkedList;

/**
 * Keeps the most recent events in memory so that an administration tool can show them. Once the
 * limit is reached the oldest event is dropped for each new one.
 */
public class MemoryLogger implements Logger
{
  public static final int DEFAULT_MAX_EVENTS = 500;

  private final LinkedList events = new LinkedList();
  private final int maxEvents;

  public MemoryLogger()
  {
    this(DEFAULT_MAX_EVENTS);
  }

  public MemoryLogger(int maxEvents)
  {
    this.maxEvents = maxEvents;
  }

  public synchronized void log(LogEvent event)
  {
    events.addLast(event);
    while (events.size() > maxEvents)
      events.removeFirst();
  }

  /**
   * The kept events, oldest first.
   */
  public synchronized LogEvent[] getEvents()
  {
    return (LogEvent[]) events.toArray(new LogEvent[events.size()]);
  }

  public void setContext(LoggerContext context)
  {
  }

  public synchronized void close()
  {
    events.clear();
  }
}
