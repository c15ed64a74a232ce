/*
 * Imports files and directories picked in a multi-select file dialog into the container. A file is
 * bound with its content as the value. A directory becomes a subcontext filled by copying from a
 * ContentFileContext over the chosen folder. When a name already exists, the user is asked whether
 * to overwrite it.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.ContentFileContext;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImportItemsAction extends AbstractAction
{
  private ContextContainer container;

  public ImportItemsAction(ContextContainer container)
  {
    super("Import Items");
    this.container = container;
  }

  public void actionPerformed(ActionEvent event)
  {
    JFileChooser chooser = new JFileChooser();

    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setMultiSelectionEnabled(true);
    chooser.setDialogTitle("Select items to import");
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
      return;

    File[] files = chooser.getSelectedFiles();
    try {
      if (files != null)
        for (int i = 0; i < files.length; i++) {
          try {
            if (files[i].isDirectory()) {
              Context subContext;
              try {
                // If the directory name is taken, the user may overwrite it. Answering no ends the
                // whole import and skips the remaining selections, while yes reuses the existing
                // entry, which must be a directory.
                subContext = this.container.getContext().createSubcontext(files[i].getName());
              } catch (NameAlreadyBoundException e) {
                try {
                  if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, new StringBuffer().append("The directory ").append(files[i].getName()).append(" already existed, overwrite?").toString(), "Confirm overwriting of directory", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
                  {
                    return;
                  }

                  subContext = (Context)this.container.lookup(files[i].getName());
                } catch (ClassCastException cce) {
                  JOptionPane.showMessageDialog(null, new StringBuffer().append("The name ").append(files[i].getName()).append(" is already bound to an item that is not a directory.").toString(), "Import Error", JOptionPane.ERROR_MESSAGE);
                  // An existing non-directory entry under that name is reported, and only this
                  // selection is skipped.
                  continue;
                }

              }

              ContextUtils.copy(new ContentFileContext(files[i], null), subContext);

              // The container is reset after a directory is copied in; single-file binds are not
              // followed by a reset here.
              this.container.reset();
            } else {
              this.container.bind(files[i].getName(), IOUtils.getContent(files[i]));
            }
          }
          catch (NameAlreadyBoundException e) {
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, new StringBuffer().append("The file ").append(files[i].getName()).append(" already existed, overwrite?").toString(), "Confirm overwriting of file", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
            {
              this.container.rebind(files[i].getName(), IOUtils.getContent(files[i]));
            }
          }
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
