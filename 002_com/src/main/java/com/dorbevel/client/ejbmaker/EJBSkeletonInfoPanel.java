/*
 * Swing panel with two stacked, scrollable text areas for editing the description of the current
 * bean skeleton and of its package. setBean loads both texts from the supplied objects. Edits go
 * back to them only when a text area loses focus, so focusLost relies on setBean having supplied a
 * non-null skeleton and package first.
 */
package com.dorbevel.client.ejbmaker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EJBSkeletonInfoPanel extends JPanel
  implements ActionListener, FocusListener
{
  protected EJBSkeleton skeleton;
  protected EJBPackage ejbPackage;

  protected JTextArea packageDescription = new JTextArea();
  protected JTextArea beanDescription = new JTextArea();
  protected JScrollPane packageDescriptionScrollPane = new JScrollPane(packageDescription);
  protected JScrollPane beanDescriptionScrollPane = new JScrollPane(beanDescription);


  
  
  public EJBSkeletonInfoPanel()
  {
    packageDescription.addFocusListener(this);
    beanDescription.addFocusListener(this);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(new JLabel(EJBMaker.RESOURCES.getString("packageDescription")));
    add(packageDescriptionScrollPane);
    add(new JLabel(EJBMaker.RESOURCES.getString("beanDescription")));
    add(beanDescriptionScrollPane);
  }


  
  
  public void actionPerformed(ActionEvent event)
  {
  }


  
  
  /**
   * A null skeleton or package clears its area. A null description also shows as empty, since
   * JTextArea.setText treats null as deleting the text.
   */
  public void setBean(EJBSkeleton skeleton, EJBPackage ejbPackage)
  {
    this.ejbPackage = ejbPackage;
    this.skeleton = skeleton;

    if(skeleton==null)
      beanDescription.setText("");
    else
      beanDescription.setText(skeleton.getDescription());

    packageDescription.setText(ejbPackage==null ? "" : ejbPackage.getDescription());
  }


  
  
  public void caretPositionChanged(InputMethodEvent event)
  {
  }


  
  
  public void focusGained(FocusEvent event)
  {
  }


  
  /**
   * Bean text is stored only when it differs, so a null description becomes an empty string once
   * focus leaves. Package text is copied on every focus loss.
   */
  public void focusLost(FocusEvent event)
  {
    if(event.getSource()==beanDescription)
      if(!beanDescription.getText().equals(skeleton.getDescription()))
        skeleton.setDescription(beanDescription.getText());

    if(event.getSource()==packageDescription)
    {
      if(!packageDescription.getText().equals(ejbPackage.getDescription()))
      {
      }
      ejbPackage.setDescription(packageDescription.getText());
    }
  }
}
