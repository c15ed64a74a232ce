/*
 * Declares timer persistence: write, read back and remove, each kept apart by whether the timer is
 * cron-style.
 */
package oracle.ias.container.timer.internal;

import java.util.Collection;

import oracle.ias.container.timer.Timer;

public interface TimerStoreInterface
{
  public void writePersistentStore(Timer timer, boolean isCron);
  public Collection readPersistentStore( boolean isCron);
  public void rmPersistentStore(Timer timer, boolean isCron);
}
