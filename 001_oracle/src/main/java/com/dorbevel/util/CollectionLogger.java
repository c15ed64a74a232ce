package com.dorbevel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends every event to each of its loggers in the order they were added. A logger that throws is
 * skipped for that event so that the others still get it. With no loggers, events are dropped.
 */
public class CollectionLogger implements Logger
{
  private final List loggers = new ArrayList();
  private LoggerContext context;

  public CollectionLogger()
  {
  }

  /**
   * Adds a logger; it gets the context already set on this collection.
   */
  public synchronized void addLogger(Logger logger)
  {
    if (logger == null)
      return;
    if (context != null)
      logger.setContext(context);
    loggers.add(logger);
  }

  public void log(LogEvent event)
  {
    Logger[] targets;

    synchronized (this)
    {
      targets = (Logger[]) loggers.toArray(new Logger[loggers.size()]);
    }
    for (int i = 0; i < targets.length; i++)
    {
      try
      {
        targets[i].log(event);
      }
      catch (RuntimeException e)
      {
      }
    }
  }

  public synchronized void setContext(LoggerContext context)
  {
    this.context = context;
    for (int i = 0; i < loggers.size(); i++)
      ((Logger) loggers.get(i)).setContext(context);
  }

  /**
   * Closes every logger and forgets them.
   */
  public synchronized void close()
  {
    for (int i = 0; i < loggers.size(); i++)
    {
      try
      {
        ((Logger) loggers.get(i)).close();
      }
      catch (RuntimeException e)
      {
      }
    }
    loggers.clear();
  }
}
