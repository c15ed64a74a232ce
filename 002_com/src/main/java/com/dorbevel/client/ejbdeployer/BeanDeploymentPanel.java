/*
 * Shows a bean descriptor's deployment settings in a vertical box layout and writes edits back to
 * the descriptor as they happen. The two constructor flags pick the widgets. defaultsOnly hides
 * the name, description, class names and JNDI location. subclass together with defaultsOnly hides
 * the retry and timeout fields. The copy-by-value box appears only for defaultsOnly without
 * subclass. Text fields are committed when they lose focus, the check box on each item event, and
 * property change events refresh the name labels. Values of zero or less are shown as None or
 * Forever, and those words can be typed back in.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BeanDeploymentPanel extends JPanel implements FocusListener, PropertyChangeListener, ItemListener
{
  protected BeanDescriptor bean;

  protected JLabel remoteLabel = new JLabel ("Remote");
  protected JLabel homeLabel = new JLabel ("Home");
  protected JLabel ejbNameLabel = new JLabel ("EJB Name");
  protected JLabel nameFieldLabel = new JLabel ();
  protected JLabel ejbNameFieldLabel = new JLabel ();
  protected JTextArea descriptionArea = new JTextArea (50, 100);
  protected JLabel remoteFieldLabel = new JLabel ();
  protected JLabel homeFieldLabel = new JLabel ();
  protected JLabel beanFieldLabel = new JLabel ();
  protected JPanel leftTypePanel = new JPanel ();
  protected JPanel rightTypePanel = new JPanel ();
  protected JPanel basicInfoPanel = new JPanel ();
  protected JCheckBox copyByValueCheckBox = new JCheckBox ("Copy by value");

  protected JTextField locationTextField = new JTextField ();
  protected JTextField maxTXRetriesField = new JTextField ();
  protected JTextField txRetryWaitField = new JTextField ();
  protected JTextField callTimeoutField = new JTextField ();

  public BeanDeploymentPanel(BeanDescriptor bean, boolean defaultsOnly, boolean subclass)
  {
    GUIUtils.fixFieldHeight (maxTXRetriesField);
    GUIUtils.fixFieldHeight (txRetryWaitField);
    GUIUtils.fixFieldHeight (callTimeoutField);

    this.bean = bean;

    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));

    copyByValueCheckBox.setSelected (bean.isCopyByValue());

    JPanel typePanel = new JPanel ();

    // All four fields share this panel as their focus listener, and focusLost tells them apart by
    // event source.
    locationTextField.addFocusListener (this);
    maxTXRetriesField.addFocusListener (this);
    txRetryWaitField.addFocusListener (this);
    callTimeoutField.addFocusListener (this);

    basicInfoPanel.setLayout (new BoxLayout (basicInfoPanel, BoxLayout.Y_AXIS));
    leftTypePanel.setLayout (new BoxLayout (leftTypePanel, BoxLayout.Y_AXIS));
    rightTypePanel.setLayout (new BoxLayout (rightTypePanel, BoxLayout.Y_AXIS));

    nameFieldLabel.setText (bean.getName ());
    descriptionArea.setText (bean.getDescription ());

    GUIUtils.makeCaption (nameFieldLabel);

    if (!defaultsOnly)
    {
      basicInfoPanel.add (nameFieldLabel);
      basicInfoPanel.add (new JScrollPane (descriptionArea));

      descriptionArea.setEditable (false);
      leftTypePanel.add (new JLabel ("EJB Name:"));
      // Message-driven beans get no Remote: and Home: captions, and further down they get no JNDI
      // location field either.
      if (!(bean instanceof MessageDrivenBeanDescriptor))
      {
        leftTypePanel.add (new JLabel ("Remote:"));
        leftTypePanel.add (new JLabel ("Home:"));
      }
      leftTypePanel.add (new JLabel ("Bean:"));

      rightTypePanel.add (new JLabel (bean.getName()));
      if (bean instanceof ExposableBeanDescriptor)
      {
        rightTypePanel.add (new JLabel (((ExposableBeanDescriptor)bean).getRemoteName()));
        rightTypePanel.add (new JLabel (((ExposableBeanDescriptor)bean).getHomeName()));
      }
      rightTypePanel.add (new JLabel (bean.getEJBClassName()));
    }

    // Registered after the initial setSelected call, so presetting the box does not write back to
    // the descriptor.
    copyByValueCheckBox.addItemListener (this);

    typePanel.add (leftTypePanel);
    typePanel.add (rightTypePanel);

    setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));

    add (basicInfoPanel);
    add (typePanel);
    if (!defaultsOnly && !(bean instanceof MessageDrivenBeanDescriptor))
    {
      add (new JLabel ("JNDI Location"));
      add (locationTextField);
    }

    // The text fields are filled for any exposable bean, even when the flags keep them off the
    // panel.
    if (bean instanceof ExposableBeanDescriptor)
    {
      locationTextField.setText (((ExposableBeanDescriptor)bean).getLocation());
      // A stored value of zero or less is shown as None: for example, -1 or 0 both display None,
      // while 3 displays 3.
      maxTXRetriesField.setText ((bean.getMaxTXRetries()<=0?"None":String.valueOf(bean.getMaxTXRetries())));
      txRetryWaitField.setText ((bean.getTXRetryWait()<=0?"None":String.valueOf(bean.getTXRetryWait())));
      callTimeoutField.setText ((bean.getCallTimeout()<=0?"Forever":String.valueOf(bean.getCallTimeout())));

      if (!subclass || !defaultsOnly)
      {
        add (new JLabel ("Max TX retries per call"));
        add (maxTXRetriesField);
        add (new JLabel ("Pause before reattempting TX call"));
        add (txRetryWaitField);
        add (new JLabel ("Call wait timeout"));
        add (callTimeoutField);
      }
    }

    if (defaultsOnly && !subclass)
      add (copyByValueCheckBox);
  }

  public void focusGained (FocusEvent event)
  {}

  /**
   * Commits the field that lost focus to the descriptor; because focusGained does nothing, edits
   * take effect only when focus leaves a field.
   */
  public void focusLost (FocusEvent event)
  {
    Object source = event.getSource();
    long loong;
    int iint;
    if (source==locationTextField)
    {
      ((ExposableBeanDescriptor)bean).setLocation (locationTextField.getText());

    } else if (source==callTimeoutField)
    {
      // The keyword is matched case-insensitively after trimming, but the number parse below sees
      // the untrimmed text, so " 30" fails to parse.
      if (callTimeoutField.getText().trim().equalsIgnoreCase ("Forever"))
      {
        bean.setCallTimeout (0);
      } else
      {
        try {
          loong = Long.parseLong (callTimeoutField.getText());
          // Negative timeouts are clamped to zero, the same value the Forever keyword stores; for
          // example, -5 stores 0 while the field still shows -5.
          if (loong<0)
            loong = 0;

          bean.setCallTimeout (loong);
        } catch (NumberFormatException nfe)
        {
          // On unparsable text the field reverts to the descriptor's current timeout, shown as
          // Forever when it is zero or less.
          callTimeoutField.setText ((bean.getCallTimeout()<=0?"Forever":String.valueOf(bean.getCallTimeout())));
        }
      }
    } else if (source==maxTXRetriesField)
    {
      if (maxTXRetriesField.getText().trim().equalsIgnoreCase ("None"))
      {
        bean.setMaxTXRetries (0);
      } else
      {
        try {
          iint = Integer.parseInt (maxTXRetriesField.getText());
          if (iint<0)
            iint = 0;

          bean.setMaxTXRetries (iint);
        } catch (NumberFormatException nfe)
        {}
      }

      // Runs on every path, so the field always shows what the descriptor now holds: abc reverts
      // to the old count, and -3 is stored as 0 and shown as None.
      maxTXRetriesField.setText ((bean.getMaxTXRetries()<=0?"None":String.valueOf(bean.getMaxTXRetries())));
    } else if (source==txRetryWaitField)
    {
      if (txRetryWaitField.getText().trim().equalsIgnoreCase ("None"))
      {
        bean.setTXRetryWait (0);
      } else
      {
        try {
          // Parsed as an int and widened to long; negative values clamp to zero, and unparsable
          // text leaves the descriptor unchanged before the field is redrawn below.
          loong = Integer.parseInt (txRetryWaitField.getText());
          if (loong<0)
            loong = 0;

          bean.setTXRetryWait (loong);
        } catch (NumberFormatException nfe)
        {}
      }

      txRetryWaitField.setText ((bean.getTXRetryWait()<=0?"None":String.valueOf(bean.getTXRetryWait())));
    }
  }

  /**
   * Refreshes the labels from the descriptor rather than from the event's new value, keyed on the
   * displayName and name properties; other property names are ignored.
   */
  public void propertyChange (PropertyChangeEvent event)
  {
    String name = event.getPropertyName();
    if (name.equals ("displayName"))
    {
      nameFieldLabel.setText (bean.getDisplayName());

    } else if (name.equals ("name"))
    {
      ejbNameFieldLabel.setText (bean.getName());
    }
  }

  public void itemStateChanged (ItemEvent event)
  {
    Object source = event.getSource();

    if (source==copyByValueCheckBox)
    {
      bean.setCopyByValue (copyByValueCheckBox.isSelected());
    }
  }
}
