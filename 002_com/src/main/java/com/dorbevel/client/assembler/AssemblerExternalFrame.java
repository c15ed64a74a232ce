package com.dorbevel.client.assembler;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class AssemblerExternalFrame extends JFrame
    implements WindowListener {
  private AssemblerDocumentFrame document;

  public AssemblerExternalFrame(AssemblerDocumentFrame document) {
    this.document = document;
    document.externalFrame = this;

    setContentPane(document.createFreshContentComponent());

    setTitle(document.getTitle());
    setIconImage(document.getIconImage());

    JMenuBar menuBar = document.createMenuBar(this);
    // The document's close() disposes this window, unless the close is cancelled.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(this);

    if (menuBar != null) {
      setJMenuBar(menuBar);
    }
  }

  public void setTitle(String title) {
    super.setTitle(
        new StringBuffer().append(document.assembler.getTitle()).append(" - ").append(title).toString()
    );
  }

  public AssemblerDocumentFrame getDocument() {
    return document;
  }

  public void windowClosing(WindowEvent event) {
    document.close();
  }

  public void windowActivated(WindowEvent event) {
  }

  public void windowClosed(WindowEvent event) {
  }

  public void windowDeactivated(WindowEvent event) {
  }

  public void windowDeiconified(WindowEvent event) {
  }

  public void windowIconified(WindowEvent event) {
  }

  public void windowOpened(WindowEvent event) {
  }
}
