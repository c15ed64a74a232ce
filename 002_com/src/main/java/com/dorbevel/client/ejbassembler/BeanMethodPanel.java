/*
 * Shows a read-only summary of one bean method: its signature as a caption, the transaction
 * attribute the bean descriptor assigns to it, and the security roles allowed to call it. Finder
 * methods of container-managed entity beans also get a FinderMethodPanel beneath.
 * createTransactionComboBox is public and static, so callers can reuse the same list of six
 * transaction attribute names.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BeanMethodPanel extends JPanel {
   protected Method method;

   public BeanMethodPanel(BeanDescriptor bean, Method method, boolean homeMethod, boolean localMethod) {
      this.method = method;
      this.setLayout(new BoxLayout(this, 1));
      JLabel nameLabel = new JLabel(BeanMethodTreeNode.getSignature(method));
      GUIUtils.makeCaption(nameLabel);
      this.add(nameLabel);
      this.add(new JLabel("Transaction type"));
      JComboBox transactionBox = createTransactionComboBox();
      // The box is disabled and not editable, so the attribute is shown but cannot be changed
      // here; a name is only selected if it matches one of the six entries.
      transactionBox.setEnabled(false);
      transactionBox.setEditable(false);
      transactionBox.setSelectedItem(ContainerTransaction.getTransactionName(bean.getTransactionType(method, homeMethod, localMethod)));
      this.add(transactionBox);
      List roles = bean.getSecurityRoles(method, homeMethod, localMethod);
      // A null role list from the descriptor is shown as an empty list.
      if(roles == null) {
         roles = new ArrayList();
      }

      this.add(new JLabel("Caller roles"));
      JList invokers = new JList(roles.toArray());
      // The scroll pane sizes its view from this fixed 10 by 10000 pixel preferred size, whatever
      // the number of roles.
      invokers.setPreferredSize(new Dimension(10, 10000));
      this.add(new JScrollPane(invokers));
      // Only home-interface finders other than findByPrimaryKey, on container-managed entity
      // beans, get a finder panel.
      if(bean instanceof EntityBeanDescriptor && method.getName().startsWith("find") && !method.getName().equals("findByPrimaryKey") && homeMethod && ((EntityBeanDescriptor)bean).isContainerManaged()) {
         FinderMethodPanel finderPanel = new FinderMethodPanel((EntityBeanDescriptor)bean, method);
         finderPanel.setBorder(BorderFactory.createTitledBorder("Finder"));
         this.add(finderPanel);
      }

   }

   public static JComboBox createTransactionComboBox() {
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      model.addElement("NotSupported");
      model.addElement("Supports");
      model.addElement("Required");
      model.addElement("RequiresNew");
      model.addElement("Mandatory");
      model.addElement("Never");
      JComboBox box = new JComboBox(model);
      box.setEditable(false);
      return box;
   }
}
