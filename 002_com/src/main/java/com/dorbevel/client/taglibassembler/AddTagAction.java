/*
 * Swing action that asks the user for a tag name, then for a tag class, and adds a new Tag with
 * both values to the archive; cancelling either dialog adds nothing.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.taglibassembler.info.Tag;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class AddTagAction
    extends AbstractAction
{
  private TagLibraryArchive archive;

  public AddTagAction (TagLibraryArchive archive)
  {
    this.archive = archive;
  }

  public void actionPerformed (ActionEvent e)
  {
    // The dialog is anchored to the source component when it is a JComponent and shown without a
    // parent otherwise; an empty name is accepted, and only cancel, which returns null, stops
    // here.
    String name = JOptionPane.showInputDialog (e.getSource () instanceof JComponent ? (JComponent) e.getSource () : null, "Enter the name of the new tag", "Enter the name of the new tag", JOptionPane.INFORMATION_MESSAGE);

    if (name == null)
      return;

    String className = JOptionPane.showInputDialog (e.getSource () instanceof JComponent ? (JComponent) e.getSource () : null, "Enter the class of the new tag", "Enter the class of the new tag", JOptionPane.INFORMATION_MESSAGE);

    if (className == null)
      return;

    Tag t = new Tag ();
    t.setName (name);
    t.setClassName (className);
    archive.addTag (t);
  }
}
