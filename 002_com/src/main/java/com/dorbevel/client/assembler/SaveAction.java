/*
 * Action that saves the assembler document owning a given context object, asking for a file name
 * when chooseName is set.
 */
package com.dorbevel.client.assembler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SaveAction extends AbstractAction
{
  private boolean chooseName;
  
  private Object context;
  
  public SaveAction(Object context, boolean chooseName)
  {
    this.context = context;
    this.chooseName = chooseName;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    AssemblerDocumentFrame frame =
      Assembler.getDocumentForObject(context);
    
    // When no document frame is found for the context, the action does nothing.
    if (frame != null)
      frame.save(chooseName);
  }
}
