/*
 * Presents the beans of a package as combo box entries: an empty entry at index 0, then each
 * bean's name, so the size is always one more than the bean count.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import javax.swing.DefaultComboBoxModel;

public class BeanComboBoxModel extends DefaultComboBoxModel {
   private EJBPackage jar;

   public BeanComboBoxModel(EJBPackage jar) {
      this.jar = jar;
   }

   public Object getElementAt(int pos) {
      return pos==0?"":((BeanDescriptor) this.jar.getBeans().get(pos - 1)).getName();
   }

   public int getSize() {
      return this.jar.getBeans().size() + 1;
   }
}
