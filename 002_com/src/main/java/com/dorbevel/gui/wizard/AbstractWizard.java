/*
 * Base wizard that holds the current task, an attribute map that the tasks share, and the
 * listeners. proceed either moves to the task that the current one returns or finishes. It then
 * calls init, a hook for subclasses, and sends listeners an ACTIVE or FINISHED event. cancel sends
 * only a CANCELLED event and leaves the current task unchanged.
 */
package com.dorbevel.gui.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractWizard
  extends JPanel
  implements Wizard
{
  /**
   * Created on the first addWizardListener call; while it is null, removing listeners and firing
   * events do nothing.
   */
  private List        listeners;
  private Map         attributes = new HashMap();
  private WizardTask  currentTask;

  protected AbstractWizard (WizardTask initialTask)
  {
    currentTask = initialTask;

    currentTask.setWizard (this);
  }

  public void addWizardListener (WizardListener listener)
  {
    if (listeners == null)
      listeners = new ArrayList();

    // Adding the same listener twice keeps only one entry, so it hears each event once.
    if (!listeners.contains (listener))
      listeners.add (listener);
  }

  public void removeWizardListener (WizardListener listener)
  {
    if (listeners == null)
      return;

    listeners.remove (listener);
  }

  /**
   * A null value removes the key, so getAttribute then returns null, just as for a name that was
   * never set.
   */
  public void setAttribute (String name, Object value)
  {
    if (value == null)
      attributes.remove (name);
    else
      attributes.put (name, value);
  }

  public Object getAttribute (String name)
  {
    return attributes.get (name);
  }

  public JComponent getComponent ()
  {
    return this;
  }

  public void fireWizardEvent (WizardEvent event)
  {
    if (listeners == null)
      return;

    for (int i=0;i<listeners.size ();i++)
      ((WizardListener)listeners.get(i)).wizardActionPerformed (event);
  }

  public void cancel ()
  {
    fireWizardEvent (new WizardEvent (this, WizardEvent.STATUS_CANCELLED, getCurrentTask()));
  }

  /**
   * Keys already present are overwritten by the given map's values.
   */
  public void putAttributes (Map attributes)
  {
    this.attributes.putAll (attributes);
  }

  public void proceed ()
  {
    // On the last task, proceed is still called on the current task, but its return value is not
    // used. That task stays current and is the one named in the FINISHED event.
    if (currentTask.hasNext ())
    {
      currentTask = currentTask.proceed ();
      currentTask.setWizard (this);

      init ();

      fireWizardEvent (new WizardEvent (this, WizardEvent.STATUS_ACTIVE, getCurrentTask()));
    }
    else 
    {
      currentTask.proceed ();
      currentTask.setWizard (this);

      fireWizardEvent (new WizardEvent (this, WizardEvent.STATUS_FINISHED, getCurrentTask()));
    }

    init ();
  }

  protected void init ()
  {
  }

  public abstract void reevaluate ();

  public WizardTask getCurrentTask ()
  {
    return currentTask;
  }
}
