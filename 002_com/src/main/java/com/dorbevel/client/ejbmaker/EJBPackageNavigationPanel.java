/*
 * Pairs a list of one kind of skeleton, entity or dependent, with add, remove and rename buttons,
 * all editing the package held by the owning EJBPackagePanel. Selection, focus and button actions
 * push the chosen skeleton into the owner's editors through setBean. After each change to the
 * package the list model is reset with setPackage, since the model raises no events on its own.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EJBPackageNavigationPanel
  extends JPanel
  implements ActionListener, ListSelectionListener, FocusListener
{
  protected JButton               addButton;
  protected JButton               removeButton;
  protected JButton               renameButton;

  protected EJBPackageListModel   listModel;
  protected JList                 beansList;

  protected EJBPackagePanel       maker;

  protected boolean               entity;

  public EJBPackageNavigationPanel(EJBPackagePanel panel, boolean entity) {
    this.entity = entity;
    maker = panel;

    setLayout(new GridLayout(1, 2));

    JPanel buttonPanel = new JPanel();

    buttonPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    // Seven rows for three buttons keeps each button at a seventh of the panel height instead of
    // stretching the buttons to fill it.
    buttonPanel.setLayout(new GridLayout(7, 1));
    buttonPanel.setAlignmentX(0.5f);

    addButton = GUIUtils.createButton(EJBMaker.RESOURCES.getString("add"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new"));
    removeButton = GUIUtils.createButton(EJBMaker.RESOURCES.getString("remove"), AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"));

    addButton.addActionListener(this);
    buttonPanel.add(addButton);

    removeButton.addActionListener(this);
    buttonPanel.add(removeButton);

    renameButton = new JButton(EJBMaker.RESOURCES.getString("rename"));
    renameButton.addActionListener(this);
    buttonPanel.add(renameButton);

    listModel = new EJBPackageListModel(entity);
    beansList = new JList(listModel);

    add(new JScrollPane(beansList));
    add(buttonPanel);

    beansList.addListSelectionListener(this);
    beansList.addFocusListener(this);
  }

  public void actionPerformed (ActionEvent e) {
    Object source = e.getSource();

    if (source == addButton) {
      String s = JOptionPane.showInputDialog(this, EJBMaker.RESOURCES.getString("addBeanDialog"));

      if (s != null) {
        // The owner files the new skeleton by its isEntity flag, which matches this panel's flag.
        // A size of one afterwards means the list was empty before, so the new skeleton is shown
        // straight away.
        maker.addSkeleton(EJBSkeleton.createDefaultSkeleton(s, entity));

        if (getBeans().size() <= 1)
          maker.setBean((EJBSkeleton) getBeans().get(0), maker.getPackage());
      }
    }
    else if (source == renameButton) {
      String s = JOptionPane.showInputDialog(this, EJBMaker.RESOURCES.getString("renameBeanDialog"));

      // A cancelled dialog returns null and nothing changes; renaming with no selection also does
      // nothing.
      if (s!=null && beansList.getSelectedIndex() >= 0) {
        ((EJBSkeleton) getBeans().get(beansList.getSelectedIndex())).setName(s);
        listModel.setPackage(maker.getEJBPackage());
      }
    }
    else if (source == removeButton) {
      int n = beansList.getSelectedIndex();

      // With no valid selection nothing is removed and the editors are cleared.
      if (n < 0 || n >= getBeans().size())
        maker.setBean(null, maker.getPackage ());
      else {

        if (entity)
          maker.getEJBPackage().removeBean(beansList.getSelectedIndex());
        else
          maker.getEJBPackage().removeDependent(beansList.getSelectedIndex());

        listModel.setPackage(maker.getEJBPackage());

        int n2 = beansList.getSelectedIndex();

        if (n >= 0 && n < getBeans().size())
          maker.setBean((EJBSkeleton) getBeans().get(n2), maker.getPackage());
        else
          maker.setBean(null, maker.getPackage());
      }
    }
  }

  public void valueChanged (ListSelectionEvent e) {
    Object source = e.getSource();

    // A selection index of -1, as when the selection is cleared, is ignored, so the editors keep
    // their bean.
    if (source == beansList && beansList.getSelectedIndex() >= 0) {
      EJBSkeleton skeleton = (EJBSkeleton) getBeans().get(beansList.getSelectedIndex());

      maker.setBean(skeleton, maker.getPackage());
    }
  }

  public void setEJBPackage (EJBPackage ejbPackage) {
    listModel.setPackage(ejbPackage);
  }

  /**
   * Reads through the owner on each call, so it follows package swaps; a package must be set.
   */
  protected List getBeans () {
    if (entity)
      return maker.getEJBPackage().getBeans();
    else
      return maker.getEJBPackage().getDependents();
  }

  /**
   * Refocusing a list re-shows its selected skeleton, so moving between the entity and dependent
   * lists switches the editors even when the selection did not change.
   */
  public void focusGained (FocusEvent e) {
    if (beansList.getSelectedIndex () >= 0 && beansList.getSelectedIndex() < getBeans().size()) {
      EJBSkeleton skeleton = (EJBSkeleton) getBeans().get(beansList.getSelectedIndex());

      maker.setBean(skeleton, maker.getPackage());
    }
  }

  public void focusLost (FocusEvent e) {
  }
}
