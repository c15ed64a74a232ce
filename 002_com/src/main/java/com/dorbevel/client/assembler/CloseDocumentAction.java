package com.dorbevel.client.assembler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloseDocumentAction extends AbstractAction {
  private Object context;

  public CloseDocumentAction(Object context) {
    this.context = context;
  }

  public void actionPerformed(ActionEvent event) {
    AssemblerDocumentFrame doc = Assembler.getDocumentForObject(context);

    if (doc != null) {
      doc.close();
    }
  }
}
