package com.dorbevel.server;

/**
 * Called with the thread being reset, so per-thread state can be released.
 */
public interface ThreadResetHandler
{
  /**
   * Cleans up anything specific to thread-reset.
   */
  void cleanup(Thread t);
}
