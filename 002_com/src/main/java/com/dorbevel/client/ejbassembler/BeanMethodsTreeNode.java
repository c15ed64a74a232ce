/*
 * Tree node that groups the methods of a bean's home or remote interface, chosen by the home flag,
 * as BeanMethodTreeNode children. Children are built by init the first time a count or a child is
 * asked for, then kept in an array. Calling init again rebuilds them from the descriptor's current
 * interface classes.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class BeanMethodsTreeNode extends AwareTreeNode {
   private ExposableBeanDescriptor descriptor;
   private BeanMethodTreeNode[] children;
   private boolean home;

   public BeanMethodsTreeNode(TreeNode parent, ExposableBeanDescriptor descriptor, boolean home) {
      super(parent);
      this.descriptor = descriptor;
      this.home = home;
   }

   public int getChildCount() {
      // A node whose children are never queried never loads its interface's methods.
      if(this.children == null) {
         this.init();
      }

      return this.children.length;
   }

   public TreeNode getChildAt(int pos) {
      if(this.children == null) {
         this.init();
      }

      return this.children[pos];
   }

   public void init() {
      Class type = this.home?this.descriptor.getHome():this.descriptor.getRemote();
      if(type != null) {
         Method[] methods = type.getMethods();
         ArrayList nodes = new ArrayList();

         for(int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            // Of the methods inherited from EJBObject or EJBHome, only remove is listed
            if(!this.home && method.getDeclaringClass() == (ejbObjectClass == null? ejbObjectClass = classForName("javax.ejb.EJBObject"):ejbObjectClass)) {
               try {
                  // Inside EJBObject only the no-argument remove is kept; a failed lookup falls
                  // through and keeps the method.
                  if(!method.equals((ejbObjectClass == null? ejbObjectClass = classForName("javax.ejb.EJBObject"):ejbObjectClass).getMethod("remove", ClassUtils.CLASS_NOARGS))) {
                     continue;
                  }
               } catch (NoSuchMethodException e) {
               }
            } else if(this.home && method.getDeclaringClass() == (ejbHomeClass == null? ejbHomeClass = classForName("javax.ejb.EJBHome"):ejbHomeClass)) {
               // Every EJBHome method named remove stays, whatever its parameters.
               if(!method.getName().equals("remove")) {
                  continue;
               }
            }

            nodes.add(new BeanMethodTreeNode(this, method, this.descriptor, this.home));
         }

         this.children = (BeanMethodTreeNode[])nodes.toArray(new BeanMethodTreeNode[nodes.size()]);
      } else {
         // A null interface class leaves the node with zero children rather than a null array, so
         // getChildCount returns 0.
         this.children = new BeanMethodTreeNode[0];
      }

   }

   public String toString() {
      return this.home?"Home methods":"Remote methods";
   }
   static Class ejbObjectClass;
   static Class ejbHomeClass;
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
