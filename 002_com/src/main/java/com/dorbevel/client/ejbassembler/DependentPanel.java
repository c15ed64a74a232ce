/*
 * Edits a dependent through the shared describable panel, passing in the dependent and its labels
 * and turning editing off in deployment mode.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.ejb.deployment.Dependent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JScrollPane;

public class DependentPanel extends DescribablePanel implements ItemListener,FocusListener
{
  public DependentPanel(Dependent dependent,boolean deployment)
  {
    super(dependent,null,"Name","Description",deployment,!deployment); 
    this.dependent=dependent;
    
    if (deployment)
      descriptionArea.setEditable(false);

    // The base panel's description area is placed in a scroll pane and added to this panel.
    add(new JScrollPane(descriptionArea));
  }

  
  public void focusGained(FocusEvent e)
  {
  }


  public void focusLost(FocusEvent e)
  {
    super.focusLost(e);
  }


  private Dependent dependent;

  
  public void itemStateChanged(ItemEvent e)
  {
  }
}
