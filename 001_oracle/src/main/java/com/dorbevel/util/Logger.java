package com.dorbevel.util;

/**
 * A destination for log events: a file, a mail account, a window, the memory, or several of them
 * through a CollectionLogger.
 */
public interface Logger
{
  public void log(LogEvent event);

  /**
   * The context formats stack traces for this logger; null means plain printStackTrace.
   */
  public void setContext(LoggerContext context);

  /**
   * Releases what the logger holds open. Events logged afterwards may be lost.
   */
  public void close();
}
