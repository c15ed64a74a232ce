/*
 * Shows one bound value as text with Save and Reset buttons. init records the context, the name
 * and the original value class. Reset looks the name up again and re-runs init, and Save rebinds
 * the edited text under the same name. Only String and byte[] values can be edited and saved; any
 * other value is shown through toString() as read-only text.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.naming.ContextContainer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ContextTextViewPanel extends JPanel
  implements ActionListener
{
  private ContextContainer context;
  private String name;
  private Class type;
  private JTextArea textArea = new JTextArea();
  private JButton saveButton = GUIUtils.createButton("Save", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("save"));

  private JButton refreshButton = GUIUtils.createButton("Reset", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));

  public ContextTextViewPanel()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(this.saveButton);
    buttonPanel.add(this.refreshButton);

    this.refreshButton.addActionListener(this);
    this.saveButton.addActionListener(this);

    buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    this.textArea.setPreferredSize(new Dimension(10000, 10000));

    add(new JScrollPane(this.textArea));
    add(buttonPanel);
  }

  public void init(ContextContainer context, String name, Object value) {
    this.context = context;
    this.name = name;
    // The class is captured before a byte array is turned into text, so Save can convert the
    // edited text back to bytes.
    this.type = value.getClass();

    if ((value instanceof byte[])) {
      value = new String((byte[])value);
    }

    this.textArea.setText(value.toString());
    // A byte[] value has already become a String here, so both bytes and strings enable editing
    // and saving.
    this.saveButton.setEnabled(((value instanceof byte[])) || ((value instanceof String)));
    this.textArea.setEditable(((value instanceof byte[])) || ((value instanceof String)));
  }

  public void actionPerformed(ActionEvent e)
  {
    try {
      if (e.getSource() == this.refreshButton) {
        init(this.context, this.name, this.context.lookup(this.name));
      }
      else if (e.getSource() == this.saveButton)
      {
        Object value;
        // byteArrayClass caches the byte[] class on first use. Values that were byte[] are saved
        // back as bytes in the platform default charset, and all others are saved as String.
        if (this.type == (byteArrayClass == null ? (byteArrayClass = classForName("[B")) : byteArrayClass))
        {
          value = this.textArea.getText().getBytes();
        }
        else
        {
          value = this.textArea.getText();
        }

        this.context.rebind(this.name, value);
      }
    }
    catch (NamingException ne)
    {
      // A failed Reset clears the text, while a failed Save keeps it so unsaved edits are not
      // lost.
      if (e.getSource() != this.saveButton) {
        this.textArea.setText("");
      }
      JOptionPane.showMessageDialog(this, ne.getMessage(), "Naming error", JOptionPane.ERROR_MESSAGE);
    }
  }

  static Class byteArrayClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
