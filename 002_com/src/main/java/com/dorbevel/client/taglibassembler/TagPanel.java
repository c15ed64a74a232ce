/*
 * Editor panel for one Tag, built on DescribablePanel, which is given the tag and the labels for
 * its name and description fields. It adds text fields for the tag class and the TagExtraInfo
 * class, an attribute table and a body-content choice. The text fields write back to the tag only
 * when they lose focus, while the combo box writes on each item change. Focus events from other
 * components go to the superclass.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.taglibassembler.info.Tag;
import com.dorbevel.gui.DescribablePanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TagPanel extends DescribablePanel
  implements FocusListener, ItemListener
{
  private Tag tag;

  private JTextField classNameTextField;
  private JTextField teiClassNameTextField;
  private JComboBox bodyContentComboBox;

  public TagPanel (Tag tag, boolean deployment)
  {
    super (tag, null, "Name", "Description", deployment, !deployment);

    this.tag = tag;
    this.classNameTextField = new JTextField ();
    this.teiClassNameTextField = new JTextField ();
    this.bodyContentComboBox =
      new JComboBox (new DefaultComboBoxModel
                       (new String []
                        { "JSP", "empty", "tagdependent" }));

    bodyContentComboBox.setSelectedItem (tag.getBodyContent ());

    classNameTextField.setText (tag.getClassName ());
    teiClassNameTextField.setText (tag.getTEIClassName ());

    // Listeners are attached only after the initial values are filled in, so loading the fields
    // does not write back to the tag.
    classNameTextField.addFocusListener (this);
    teiClassNameTextField.addFocusListener (this);
    bodyContentComboBox.addItemListener (this);

    add (new JLabel ("Class name"));
    add (classNameTextField);
    add (new JLabel ("TagExtraInfo Class name (optional)"));
    add (teiClassNameTextField);

    add (new JLabel ("Attributes"));
    // The attribute table edits this same Tag object directly and uses the deployment flag for its
    // read-only mode.
    add (new JScrollPane (new JTable (new TagAttributeTableModel (tag, deployment))));

    add (new JLabel ("Body content"));
    add (bodyContentComboBox);
  }

  public Tag getTag ()
  {
    return tag;
  }

  /**
   * Invoked when a component gains the keyboard focus.
   */
  public void focusGained (FocusEvent e)
  {
    // intentionally empty
  }

  /**
   * Invoked when a component loses the keyboard focus.
   */
  public void focusLost (FocusEvent e)
  {
    // Typed text reaches the tag only here, so a change is kept once the field loses focus.
    if (e.getSource () == classNameTextField)
    {
      tag.setClassName (classNameTextField.getText ());
    }
    else if (e.getSource () == teiClassNameTextField)
    {
      tag.setTEIClassName (teiClassNameTextField.getText ());
    }
    else
    {
      super.focusLost (e);
    }
  }

  /**
   * Invoked when the item state changes.
   */
  public void itemStateChanged (ItemEvent e)
  {
    // Item events come for both deselection and selection, and each writes the currently selected
    // item, so the tag ends up holding the new choice.
    if (e.getSource () == bodyContentComboBox)
    {
      tag.setBodyContent (bodyContentComboBox.getSelectedItem ().toString ());
    }
  }
}
