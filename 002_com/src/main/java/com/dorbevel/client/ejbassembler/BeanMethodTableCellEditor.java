/*
 * Table cell editor offering method names for one row of a MethodTableModel. The list holds a
 * wildcard entry, then each distinct home method name tagged (home), then each distinct remote
 * method name tagged (remote). The static getMethods is also used by
 * BeanMethodArgumentsTableCellEditor. It filters an interface's public methods so that, of those
 * declared by the EJB base interfaces, only remove methods remain, by the same rules as
 * BeanMethodsTreeNode.init.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.util.ClassUtils;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class BeanMethodTableCellEditor extends DefaultCellEditor {
   public BeanMethodTableCellEditor() {
      super(new JComboBox());
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      JComboBox box = (JComboBox)this.editorComponent;
      box.setEditable(false);
      ArrayList methods = new ArrayList();
      methods.add("*");
      if(table != null) {
         MethodTableModel model = (MethodTableModel)table.getModel();
         // The row indexes the container's method array directly, so it relies on the table
         // keeping that order.
         MethodDescriptor descriptor = model.getContainer().getMethods()[row];
         if(descriptor.getBeanName() != null) {
            ExposableBeanDescriptor bean = (ExposableBeanDescriptor)model.getContainer().getJar().getBean(descriptor.getBeanName());
            List beanMethods = getMethods(bean, true);

            for(int i = 0; i < beanMethods.size(); ++i) {
               String name = ((Method)beanMethods.get(i)).getName() + " (home)";
               // Overloads share a name, so the contains check keeps one entry per name: two home
               // create methods give a single create (home).
               if(!methods.contains(name)) {
                  methods.add(name);
               }
            }

            beanMethods = getMethods(bean, false);

            for(int i = 0; i < beanMethods.size(); ++i) {
               String name = ((Method)beanMethods.get(i)).getName() + " (remote)";
               if(!methods.contains(name)) {
                  methods.add(name);
               }
            }
         }
      }

      ComboBoxModel comboModel = new DefaultComboBoxModel(methods.toArray());
      box.setModel(comboModel);
      // toString is called on the cell value, so the value must be non-null.
      box.getModel().setSelectedItem(value.toString());
      return box;
   }

   public static List getMethods(ExposableBeanDescriptor descriptor, boolean home) {
      // A null interface class yields the shared immutable empty list, so callers must not add to
      // the result.
      Class type = home?descriptor.getHome():descriptor.getRemote();
      if(type == null) {
         return Collections.EMPTY_LIST;
      } else {
         Method[] methods = type.getMethods();
         ArrayList nodes = new ArrayList();

         for(int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            // Of the methods inherited from EJBObject or EJBHome, only remove is listed
            if(!home && method.getDeclaringClass() == (ejbObjectClass == null? ejbObjectClass = classForName("javax.ejb.EJBObject"):ejbObjectClass)) {
               try {
                  // Among EJBObject's own methods only the no-argument remove is kept; if that
                  // lookup throws NoSuchMethodException, the catch falls through and the method is
                  // kept.
                  if(!method.equals((ejbObjectClass == null? ejbObjectClass = classForName("javax.ejb.EJBObject"):ejbObjectClass).getMethod("remove", ClassUtils.CLASS_NOARGS))) {
                     continue;
                  }
               } catch (NoSuchMethodException e) {
               }
            } else if(home && method.getDeclaringClass() == (ejbHomeClass == null? ejbHomeClass = classForName("javax.ejb.EJBHome"):ejbHomeClass)) {
               // On the home side every EJBHome method named remove is kept, whatever its
               // parameters.
               if(!method.getName().equals("remove")) {
                  continue;
               }
            }

            nodes.add(method);
         }

         return nodes;
      }
   }
   static Class ejbObjectClass;
   static Class ejbHomeClass;
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // A missing EJB interface class becomes an unchecked NoClassDefFoundError, so getMethods
         // needs no throws clause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
