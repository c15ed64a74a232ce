/*
 * Writes selected entries of a container to the local file system through FileContext, with
 * ContextUtils.copy carrying whole directories across. Several names are written side by side into
 * a chosen directory. A single name can go into an existing directory or to a new path of its own.
 */
package com.dorbevel.gui.naming;

import com.dorbevel.naming.ContextContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.FileContext;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportItemsAction extends AbstractAction
{
  private ContextContainer container;
  private List names;

  public ExportItemsAction(ContextContainer container, List names)
  {
    super("Export Items");
    this.container = container;
    this.names = names;
  }

  public void actionPerformed(ActionEvent event)
  {
    JFileChooser chooser = new JFileChooser();

    // Several names need a directory (mode 1, DIRECTORIES_ONLY). A single name may target a file
    // or a directory (mode 2). A cancelled dialog exports nothing.
    int result;
    if (this.names.size() > 1) {
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle("Select directory to export to");
      result = chooser.showOpenDialog(null);
    }
    else {
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setDialogTitle("Select/create directory/file to export to");
      result = chooser.showSaveDialog(null);
    }
    if (result != JFileChooser.APPROVE_OPTION)
      return;

    File file = chooser.getSelectedFile();

    if (file != null)
      try
      {
        // Any count other than one takes this branch; an empty list passes through it and writes
        // nothing.
        if (this.names.size() != 1)
        {
          for (int i = 0; i < this.names.size(); i++) {
            Object object = this.container.lookup(this.names.get(i).toString());

            if ((object instanceof Context)) {
              ContextUtils.copy((Context)object, new FileContext(file, null).createSubcontext(this.names.get(i).toString()));
            }
            else
            {
              // A value that is not a byte array is exported as the bytes of its toString() text,
              // in the platform default charset.
              if (!(object instanceof byte[])) {
                object = object.toString().getBytes();
              }

              new FileContext(file, null).rebind(this.names.get(i).toString(), object);
            }
          }
        }
        else
        {
          Object object = this.container.lookup(this.names.get(0).toString());

          if ((object instanceof Context)) {
            // For a directory item, an existing chosen path receives a subdirectory named after
            // the item. A missing path is created and filled with the item's contents; choosing a
            // new folder out for item conf puts conf's entries directly in out.
            if (file.exists())
              ContextUtils.copy((Context)object, new FileContext(file, null).createSubcontext(this.names.get(0).toString()));
            else {
              file.mkdir();
              ContextUtils.copy((Context)object, new FileContext(file, null));
            }

          }
          else
          {
            if (!(object instanceof byte[])) {
              object = object.toString().getBytes();
            }

            // A value goes inside the chosen path under its own name only if that path is an
            // existing directory. Otherwise the chosen path itself names the written file, such as
            // notes.txt within its parent directory.
            if ((file.exists()) && (file.isDirectory()))
              new FileContext(file, null).rebind(this.names.get(0).toString(), object);
            else
              new FileContext(file.getParentFile(), null).rebind(file.getName(), object);
          }
        }
      }
      catch (NamingException e)
      {
        JOptionPane.showMessageDialog(null, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE);
      }
  }
}
