/*
 * Frame that shows a wizard's component and listens for its events. It closes when the wizard is
 * cancelled or finished. After each ACTIVE event it sets the window title to the current task's
 * title.
 */
package com.dorbevel.gui.wizard;

import javax.swing.JFrame;

public class WizardFrame
 extends JFrame
 implements WizardListener
{
  private Wizard wizard;

  public WizardFrame (Wizard wizard)
  {
    this.wizard = wizard;

    wizard.addWizardListener (this);

    setTitle (wizard.getCurrentTask().getTitle());
    setContentPane (wizard.getComponent());
  }

  public void wizardActionPerformed (WizardEvent event)
  {
    if (event.getStatus () == event.STATUS_CANCELLED)
      dispose ();
    else if (event.getStatus () == event.STATUS_FINISHED)
      dispose ();
    else if (event.getStatus () == event.STATUS_ACTIVE)
      setTitle (wizard.getCurrentTask().getTitle());
  }
}
