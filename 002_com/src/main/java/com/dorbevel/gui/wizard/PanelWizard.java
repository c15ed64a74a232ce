/*
 * Wizard panel that shows the current task's component in a bevelled content area, with Next,
 * Cancel and Finish buttons below it. init swaps in the task's component, and reevaluate sets
 * which buttons are enabled. showWizard puts a new wizard in a WizardFrame, merges in any starting
 * attributes, sizes and centres the frame, and shows it.
 */
package com.dorbevel.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PanelWizard
 extends AbstractWizard 
 implements ActionListener, Wizard
{
  private JButton  nextButton     = new JButton ("Next");
  private JButton  cancelButton   = new JButton ("Cancel");
  private JButton  finishButton   = new JButton ("Finish");
  private JPanel   contentPanel   = new JPanel ();
 

  public PanelWizard (WizardTask initialTask)
  {
    super (initialTask);

    JPanel buttonPanel = new JPanel ();

    setLayout (new BorderLayout ());

    JPanel outerBorderPanel = new JPanel ();
    outerBorderPanel.setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));

    contentPanel.setBorder (BorderFactory.createLoweredBevelBorder ());
    contentPanel.setLayout (new BoxLayout (contentPanel, BoxLayout.Y_AXIS));

    outerBorderPanel.setLayout (new BoxLayout (outerBorderPanel, BoxLayout.Y_AXIS));
    outerBorderPanel.add (contentPanel);
    // Placed under the content panel with a very tall preferred height, so that it takes up the
    // vertical space left below the task's component.
    JPanel fillOutPanel = new JPanel ();
    fillOutPanel.setPreferredSize (new Dimension (10, 10000));
    outerBorderPanel.add (fillOutPanel);
  
    buttonPanel.add (nextButton);
    buttonPanel.add (cancelButton);
    buttonPanel.add (finishButton);
    buttonPanel.setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));

    add (outerBorderPanel);
    add ("South", buttonPanel);

    nextButton.addActionListener (this);
    cancelButton.addActionListener (this);
    finishButton.addActionListener (this);
    
    // Shows the initial task. AbstractWizard.proceed calls this same method again after each step.
    init ();

    nextButton.setToolTipText ("Progress to the next step of the wizard");
    cancelButton.setToolTipText ("Cancel the wizard");
    finishButton.setToolTipText ("Finish the wizard");
  }

  public void init ()
  {
    contentPanel.removeAll ();
    contentPanel.add (getCurrentTask().getComponent());
    
    revalidate ();
    repaint ();

    reevaluate ();
  }

  public void reevaluate ()
  {
    // Example: if the task has a next step but canProceed is false, both Next and Finish are
    // disabled. A task calls the wizard's reevaluate to update the buttons after its state
    // changes.
    nextButton.setEnabled (getCurrentTask().hasNext() && getCurrentTask().canProceed ());
    finishButton.setEnabled (!getCurrentTask().hasNext() && getCurrentTask().canProceed());
  }
 

  /**
   * Next and Finish both call proceed; AbstractWizard picks the next step or finishing from the
   * task's hasNext.
   */
  public void actionPerformed (ActionEvent e)
  {
    if (e.getSource() == cancelButton)
      cancel ();
    else if (e.getSource() == nextButton || e.getSource() == finishButton)
      proceed ();
  }

  /**
   * Passing -1 for width and height makes the frame half the screen size.
   */
  public static void showWizard (WizardTask initialTask, final Map attributes)
  {
    showWizard (initialTask, attributes, -1, -1);
  }    

  public static void showWizard (WizardTask initialTask, final Map attributes, int width, int height)
  {
    PanelWizard wizard = new PanelWizard (initialTask);
    WizardFrame frame = new WizardFrame (wizard);

    // Merged into the wizard's map only after the wizard and its first task's display have been
    // created.
    if (attributes != null)
      wizard.putAttributes (attributes);

    frame.pack ();
 
    Dimension dsize = Toolkit.getDefaultToolkit().getScreenSize ();
    // Example: on a 1920x1080 screen with no size given, the frame is 960x540 and is placed at
    // (480, 270).
    if (width > 0 && height > 0)
      frame.setSize (width, height);
    else
      frame.setSize (dsize.width/2, dsize.height/2);
    frame.setLocation ((dsize.width - frame.getSize().width ) / 2,
                       (dsize.height - frame.getSize().height) /2);
      
    frame.show ();
  }    
}
