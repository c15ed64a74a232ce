package com.dorbevel.client.webappassembler;

import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.http.deployment.ResourceCollection;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Editor for one resource collection. It shows HTTP method checkboxes backed by the collection's
 * method map, and a table of its web resources.
 */
public class ResourceCollectionPanel
  extends DescribablePanel
  implements ItemListener
{
  private ResourceCollection collection;
  private JTextField nameField = new JTextField();
  private JCheckBox getCheckBox = new JCheckBox("GET");
  private JCheckBox postCheckBox = new JCheckBox("POST");
  private JCheckBox putCheckBox = new JCheckBox("PUT");
  private JCheckBox deleteCheckBox = new JCheckBox("DELETE");

  public ResourceCollectionPanel(ResourceCollection collection,
    boolean deployment)
  {
    super(collection, null, "Resource Name", "Description", deployment,
      !deployment);

    this.collection = collection;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    nameField.setText(collection.getName());

    add(new JLabel("Methods"));

    add(getCheckBox);
    add(postCheckBox);
    add(putCheckBox);
    add(deleteCheckBox);

    // A box is checked when the collection names its method; a collection naming none covers all
    getCheckBox.setSelected( collection.getMethodMask().containsKey("GET"));
    postCheckBox.setSelected( collection.getMethodMask().containsKey("POST"));
    putCheckBox.setSelected( collection.getMethodMask().containsKey("PUT"));
    deleteCheckBox.setSelected( collection.getMethodMask().containsKey("DELETE"));

    // Listeners are attached after the initial setSelected calls so that loading the state does
    // not write back to the method map.
    getCheckBox.addItemListener(this);
    postCheckBox.addItemListener(this);
    putCheckBox.addItemListener(this);
    deleteCheckBox.addItemListener(this);

    add(new JScrollPane(new JTable(new WebResourceTableModel(collection,
      deployment))));

    // In deployment mode the checkboxes are disabled, so the methods cannot change from this panel.
    if (deployment)
    {
      nameField.setEnabled(false);
      getCheckBox.setEnabled(false);
      postCheckBox.setEnabled(false);
      putCheckBox.setEnabled(false);
      deleteCheckBox.setEnabled(false);
    }
  }

  /**
   * Each checkbox adds or removes only its own method and leaves the other methods untouched. For
   * example, with GET and PUT named, unchecking PUT leaves only GET.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == getCheckBox)
    {
      if (getCheckBox.isSelected())
        collection.setMethodMask("GET");
      else
        collection.getMethodMask().remove("GET");
    }
    else if (e.getSource() == postCheckBox)
    {
      if (postCheckBox.isSelected())
        collection.setMethodMask("POST");
      else
        collection.getMethodMask().remove("POST");
    }
    else if (e.getSource() == putCheckBox)
    {
      if (putCheckBox.isSelected())
        collection.setMethodMask("PUT");
      else
        collection.getMethodMask().remove("PUT");
    }
    else if (e.getSource() == deleteCheckBox)
    {
      if (deleteCheckBox.isSelected())
        collection.setMethodMask("DELETE");
      else
        collection.getMethodMask().remove("DELETE");
    }
  }
}
