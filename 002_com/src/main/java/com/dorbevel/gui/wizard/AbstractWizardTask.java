/*
 * Base for wizard task panels that stacks its children vertically. It holds a fixed title, whether
 * a later step follows, and the wizard assigned through setWizard. canProceed always allows going
 * on unless a subclass overrides it.
 */
package com.dorbevel.gui.wizard;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractWizardTask
  extends JPanel 
  implements WizardTask
{
  private String  title;
  private Wizard  wizard;
  private boolean hasNext;

  public AbstractWizardTask (String title, boolean hasNext)
  {
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));

    this.hasNext = hasNext;
    this.title   = title;
  }

  public void setWizard (Wizard wizard)
  {
    this.wizard = wizard;
  }

  public Wizard getWizard ()
  {
    return wizard;
  }


  public String getTitle ()
  {
    return title;
  }

  public JComponent getComponent ()
  {
    return this;
  }

  public boolean hasNext ()
  {
    return hasNext;
  }

  public boolean canProceed ()
  {
    return true;
  }

  public abstract WizardTask proceed ();

}
