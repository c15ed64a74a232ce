package com.dorbevel.util;

/**
 * A task that can be told which thread runs it, so that it can bind per-thread state to it.
 */
public interface AwareRunnable extends Runnable
{
  public void run(Thread thread);
}
