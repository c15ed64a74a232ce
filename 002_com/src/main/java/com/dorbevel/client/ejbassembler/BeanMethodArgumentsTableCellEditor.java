/*
 * Table cell editor that offers the parameter lists available for the method named in one row of a
 * MethodTableModel, so the user can pick one overload of that method or the leading empty entry.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.util.ClassUtils;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class BeanMethodArgumentsTableCellEditor extends DefaultCellEditor {
   public BeanMethodArgumentsTableCellEditor() {
      super(new JComboBox());
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      JComboBox box = (JComboBox)this.editorComponent;
      box.setEditable(false);
      ArrayList arguments = new ArrayList();
      arguments.add("");
      if(table != null) {
         MethodTableModel model = (MethodTableModel)table.getModel();
         // The table row indexes straight into the container's method array, so the rows must stay
         // in the same order as getMethods().
         MethodDescriptor descriptor = model.getContainer().getMethods()[row];
         if(descriptor.getBeanName() != null) {
            ExposableBeanDescriptor bean = (ExposableBeanDescriptor)model.getContainer().getJar().getBean(descriptor.getBeanName());
            // The home interface is searched when the descriptor's type is TYPE_HOME; every other
            // type reads the remote interface.
            List methods = BeanMethodTableCellEditor.getMethods(bean, descriptor.getType() == MethodDescriptor.TYPE_HOME);

            for(int i = 0; i < methods.size(); ++i) {
               Method method = (Method)methods.get(i);
               // Each overload sharing the descriptor's name adds one entry, so a method with two
               // overloads yields three choices counting the empty one.
               if(method.getName().equals(descriptor.getName())) {
                  StringBuffer reply = new StringBuffer();
                  reply.append("(");
                  ClassUtils.appendArgumentList(reply, method.getParameterTypes());
                  reply.append(")");
                  arguments.add(reply.toString());
               }
            }
         }
      }

      box.setModel(new DefaultComboBoxModel(arguments.toArray()));
      box.getModel().setSelectedItem(value);
      return box;
   }
}
