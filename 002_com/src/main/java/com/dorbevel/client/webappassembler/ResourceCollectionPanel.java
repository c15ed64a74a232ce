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
 * method bit mask, and a table of its web resources.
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

    // Method mask bits: 1 = GET, 2 = POST, 4 = PUT, 8 = DELETE
    getCheckBox.setSelected( (collection.getMethodMask() & 1) != 0);
    postCheckBox.setSelected( (collection.getMethodMask() & 2) != 0);
    putCheckBox.setSelected( (collection.getMethodMask() & 4) != 0);
    deleteCheckBox.setSelected( (collection.getMethodMask() & 8) != 0);

    // Listeners are attached after the initial setSelected calls so that loading the state does
    // not write back to the mask.
    getCheckBox.addItemListener(this);
    postCheckBox.addItemListener(this);
    putCheckBox.addItemListener(this);
    deleteCheckBox.addItemListener(this);

    add(new JScrollPane(new JTable(new WebResourceTableModel(collection,
      deployment))));

    // In deployment mode the checkboxes are disabled, so the mask cannot change from this panel.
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
   * Each checkbox sets or clears only its own bit and leaves the other methods untouched. For
   * example, mask 5 is GET plus PUT. Unchecking PUT gives 5 & ~4 = 1, which leaves only GET.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == getCheckBox)
    {
      if (getCheckBox.isSelected())
        collection.setMethodMask(collection.getMethodMask() | 1);
      else
        collection.setMethodMask(collection.getMethodMask() & ~1);
    }
    else if (e.getSource() == postCheckBox)
    {
      if (postCheckBox.isSelected())
        collection.setMethodMask(collection.getMethodMask() | 2);
      else
        collection.setMethodMask(collection.getMethodMask() & ~2);
    }
    else if (e.getSource() == putCheckBox)
    {
      if (putCheckBox.isSelected())
        collection.setMethodMask(collection.getMethodMask() | 4);
      else
        collection.setMethodMask(collection.getMethodMask() & ~4);
    }
    else if (e.getSource() == deleteCheckBox)
    {
      if (deleteCheckBox.isSelected())
        collection.setMethodMask(collection.getMethodMask() | 8);
      else
        collection.setMethodMask(collection.getMethodMask() & ~8);
    }
  }
}
