/*
 * What a wizard offers its tasks and its frame: moving on and cancelling, shared attributes, the
 * current task, and its listeners.
 */
package com.dorbevel.gui.wizard;

import javax.swing.JComponent;

public interface Wizard
{
  void reevaluate ();

  void proceed ();
  
  void cancel ();

  void setAttribute (String key, Object value);

  Object getAttribute (String key);
  
  JComponent getComponent ();

  WizardTask getCurrentTask ();

  void addWizardListener (WizardListener listener);

  void removeWizardListener (WizardListener listener);
  
}
