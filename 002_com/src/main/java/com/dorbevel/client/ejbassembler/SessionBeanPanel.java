/*
 * Edits a session bean descriptor with two combo boxes: stateful or stateless mode in the
 * inherited right-hand type panel, and bean or container transaction type below it. Each box is
 * preset from the descriptor and written back to it on every selection change.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SessionBeanPanel extends BeanPanel implements ItemListener
{
  private SessionBeanDescriptor bean;
  private JComboBox stateBox;
  private JComboBox transactionTypeBox;

  public SessionBeanPanel (SessionBeanDescriptor bean)
  {
    super (bean);

    this.bean = bean;

    // depending on the current setting of bean.isStateful construct a "Stateful|Stateless" combo box
    DefaultComboBoxModel stateModel = new DefaultComboBoxModel();
    stateModel.addElement ("Stateful");
    stateModel.addElement ("Stateless");

    stateModel.setSelectedItem (bean.isStateful()?"Stateful":"Stateless");

    stateBox = new JComboBox (stateModel);
    // Attached after the preset selection, so building the panel writes nothing back to the
    // descriptor.
    stateBox.addItemListener (this);

    rightTypePanel.add (new JLabel ("Mode"));
    rightTypePanel.add (stateBox);

    DefaultComboBoxModel transactionTypeModel = new DefaultComboBoxModel();
    transactionTypeModel.addElement ("Bean");
    transactionTypeModel.addElement ("Container");

    // transaction type 1 is bean managed
    transactionTypeModel.setSelectedItem (bean.getTransactionType()==1?"Bean":"Container");

    transactionTypeBox = new JComboBox (transactionTypeModel);
    transactionTypeBox.addItemListener (this);

    add (new JLabel ("Transaction Type"));
    add (transactionTypeBox);
  }

  public void itemStateChanged (ItemEvent event)
  {
    if (event.getSource()==stateBox)
    {
      // Stateful mode is set only when the selected item's text is exactly Stateful.
      bean.setStateful (stateBox.getSelectedItem().toString().equals ("Stateful"));

    } else if (event.getSource()==transactionTypeBox)
    {
      try {
        // If the descriptor rejects the text with InstantiationException, the box is set back to
        // the type the descriptor still holds, and that selection change fires this listener
        // again.
        bean.setTransactionType (transactionTypeBox.getSelectedItem().toString());
      } catch (InstantiationException ie)
      {
        // reset normal value
        transactionTypeBox.setSelectedItem (bean.getTransactionType()==1?"Bean":"Container");
      }
    }
  }
}
