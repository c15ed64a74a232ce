/*
 * Leaf tree node wrapping one reflected bean method with its bean descriptor and whether it comes
 * from the home interface; the tree shows the node by the method's signature.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

import javax.swing.tree.TreeNode;

public class BeanMethodTreeNode extends AwareTreeNode {
   private Method method;
   private BeanDescriptor descriptor;
   private boolean homeMethod;
   private boolean localMethod;

   public BeanMethodTreeNode(TreeNode parent, Method method, BeanDescriptor descriptor, boolean homeMethod) {
      super(parent);
      this.method = method;
      this.descriptor = descriptor;
      this.homeMethod = homeMethod;
   }

   public Method getMethod() {
      return this.method;
   }

   /**
    * Builds the method name followed by its parameter list in parentheses; this text is both the
    * tree label and BeanMethodPanel's caption.
    */
   public static String getSignature(Method method) {
      StringBuffer reply = new StringBuffer();
      reply.append(method.getName());
      reply.append("(");
      Class[] arguments = method.getParameterTypes();
      ClassUtils.appendArgumentList(reply, arguments);
      reply.append(")");
      return reply.toString();
   }

   public String toString() {
      return getSignature(this.method);
   }

   public BeanDescriptor getBeanDescriptor() {
      return this.descriptor;
   }

   public boolean isHomeMethod() {
      return this.homeMethod;
   }

   public boolean isLocalMethod() {
      return this.localMethod;
   }

   /**
    * The node is always a leaf with no children, so the tree never offers to expand a method.
    */
   public boolean isLeaf() {
      return true;
   }

   public boolean getAllowsChildren() {
      return false;
   }
}
