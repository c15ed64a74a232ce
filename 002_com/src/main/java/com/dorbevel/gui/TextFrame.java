/*
 * Frame that shows a text in a scrollable text area; showTextFrame creates one with the given
 * title, position and size and makes it visible before returning it.
 */
package com.dorbevel.gui;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextFrame extends JFrame {
  protected JTextArea textArea = new JTextArea();

  public TextFrame(String initialText) {
    textArea.setText(initialText);
    setContentPane(new JScrollPane(textArea));
  }

  public static TextFrame showTextFrame(int x,
                                        int y,
                                        int width,
                                        int height,
                                        String title,
                                        String text) {
    TextFrame frame = new TextFrame(text);
    frame.setTitle(title);
    frame.setLocation(x, y);
    frame.setSize(width, height);
    // Makes the frame visible, the same as setVisible(true).
    frame.show();

    return frame;
  }
}
