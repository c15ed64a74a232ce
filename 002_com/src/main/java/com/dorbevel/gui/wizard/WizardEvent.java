/*
 * Wizard notification whose source is the wizard's component and whose arg is the task. It carries
 * the status: cancelled, active or finished.
 */
package com.dorbevel.gui.wizard;

import java.awt.Event;

public class WizardEvent
  extends Event
{
  public final static int STATUS_CANCELLED = 1;
  public final static int STATUS_ACTIVE    = 2;
  public final static int STATUS_FINISHED  = 3;

  private int status;

  public WizardEvent (Wizard source, int status, WizardTask task)
  {
    // Passes -1 as the event id, because the status is kept in its own field.
    super (source.getComponent(), -1, task);

    this.status = status;
  }

  public int getStatus ()
  {
    return status;
  }
}
