/*
 * Settings panel with a tabbed pane in the center and OK, Apply and Cancel buttons at the bottom,
 * all handled by actionPerformed. OK calls apply and then close, Apply calls only apply, and
 * Cancel calls only close. apply is empty in this class and serves as the hook for subclasses.
 * close hides and disposes the frame given at construction, if any.
 */
package com.dorbevel.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedSettingsPanel extends JPanel implements ActionListener {
  protected JTabbedPane pane;
  private   JButton     okButton     = new JButton("OK");
  private   JButton     applyButton  = new JButton("Apply");
  private   JButton     cancelButton = new JButton("Cancel");

  protected JFrame          frame;

  public TabbedSettingsPanel (JFrame frame) {
    pane = new JTabbedPane();
    setLayout(new BorderLayout());
    this.frame = frame;
    {
      JPanel buttonPane = new JPanel();
      okButton.addActionListener(this);
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      // The button pane keeps JPanel's default FlowLayout, which ignores these string constraints,
      // so the buttons appear in insertion order.
      buttonPane.add("west", okButton);
      buttonPane.add("center", applyButton);
      buttonPane.add("east", cancelButton);

      add(pane);
      add(buttonPane, BorderLayout.SOUTH);
    }

    okButton.setToolTipText("Applies the updated settings and closes this dialog");
    applyButton.setToolTipText("Applies the updated settings");
    cancelButton.setToolTipText("Cancels the update and closes this dialog");
  }

  public void addPane (String title, JComponent component)
  {
    pane.add(title, component);
  }

  /**
   * Verarbeitet Klicks auf OK, Apply und Cancel
   */
  public void actionPerformed (ActionEvent e)
  {
    if (e.getSource() == okButton)
    {
      apply();
      close();
    }
    else if (e.getSource() == applyButton)
      apply();
    else if (e.getSource() == cancelButton)
      close();
  }

  public void apply ()
  {
  }

  public void close()
  {
    // Without a frame, OK and Cancel close nothing.
    if(frame!=null)
    {
      frame.setVisible(false);
      frame.dispose();
    }
  }
}
