/*
 * Callback that receives the wizard's cancelled, active and finished events.
 */
package com.dorbevel.gui.wizard;

public interface WizardListener
{
  void wizardActionPerformed (WizardEvent event);
}
