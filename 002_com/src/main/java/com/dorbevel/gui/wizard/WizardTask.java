/*
 * One wizard step: a titled component that knows whether it can proceed and which step comes next.
 */
package com.dorbevel.gui.wizard;

import javax.swing.JComponent;

public interface WizardTask
{
  void setWizard (Wizard wizard);

  JComponent getComponent ();

  boolean hasNext ();

  String getTitle ();

  WizardTask proceed ();

  boolean canProceed ();

}
