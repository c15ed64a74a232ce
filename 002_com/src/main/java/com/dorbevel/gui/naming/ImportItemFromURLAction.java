/*
 * Asks for a URL in an editable combo box, reads the content behind it and binds that content into
 * the container under the URL's last path segment.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextContainer;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class ImportItemFromURLAction extends AbstractAction
{
  private ContextContainer container;
  private List urlList;

  public ImportItemFromURLAction(ContextContainer container, List urlList)
  {
    super("Import Item from URL");
    this.container = container;
    this.urlList = urlList;
  }

  public void actionPerformed(ActionEvent event)
  {
    JComboBox comboBox = new JComboBox(new String[0]);

    comboBox.setEditable(true);

    // Something is imported only when OK is pressed and the entered text is not empty; Cancel or a
    // blank entry does nothing.
    if ((JOptionPane.showOptionDialog(null, comboBox, "Enter URL to import", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, comboBox) == JOptionPane.OK_OPTION) && (comboBox.getSelectedItem() != null) && (!comboBox.getSelectedItem().toString().equals(""))) {
      String url = comboBox.getSelectedItem().toString();
      try {
        if (url != null) {
          // The name is the text after the last slash, so a URL ending in /docs/readme.txt binds
          // readme.txt. Read and bind errors are shown in a dialog.
          this.container.bind(url.substring(url.lastIndexOf('/') + 1), IOUtils.getContent(new URL(url).openStream()));
        }
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(null, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE);
      }
      catch (NamingException e) {
        JOptionPane.showMessageDialog(null, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
