package com.dorbevel.util;

import java.io.PrintStream;

/**
 * Hides what is typed on a console without echo control: while running it rewrites the prompt
 * line every few milliseconds, so typed characters are overwritten almost at once. Start it before
 * reading the line and call finishObfuscate after.
 */
public class ConsoleObfuscator extends Thread
{
  private static final long INTERVAL = 1;

  private final PrintStream out;
  private final String prompt;
  private volatile boolean running = true;

  public ConsoleObfuscator(PrintStream out, String prompt)
  {
    super("ConsoleObfuscator");
    this.out = out;
    this.prompt = prompt;
    setDaemon(true);
    setPriority(Thread.MAX_PRIORITY);
  }

  public void run()
  {
    out.print(prompt);
    out.flush();
    while (running)
    {
      out.print("\r" + prompt + "   \r" + prompt);
      out.flush();
      try
      {
        Thread.sleep(INTERVAL);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  /**
   * Stops rewriting, waits for the thread to end and moves to a new line.
   */
  public void finishObfuscate()
  {
    running = false;
    interrupt();
    try
    {
      join();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    out.println();
    out.flush();
  }
}
