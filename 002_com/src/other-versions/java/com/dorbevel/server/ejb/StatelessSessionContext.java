/*
 * Session context for stateless beans. The caller-identity and role checks throw
 * IllegalStateException while the home is inside ejbCreate; otherwise they defer to the
 * superclass. getMessageContext reads the message context of the current thread's invocation and
 * throws when there is none.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.oracle.server.Invocation;

import java.security.Identity;
import java.security.Principal;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.rpc.handler.MessageContext;

public class StatelessSessionContext extends AbstractEJBContext implements SessionContext {
   public SessionBean object;

   public String toString() {
      // The remote home is preferred; the local home is used only when no remote home is set.
      AbstractEJBHome ah = (remoteHome != null) ? (AbstractEJBHome)remoteHome : (AbstractEJBHome)localHome;

      return new StringBuffer()
            .append('[')
            .append(ah.getBindingPath())
            .append(" stateless session]")
            .toString();
   }

   public Principal getCallerPrincipal() {
      if (getDorbevelHome().inEjbCreate)
         throw new IllegalStateException("Cannot call getCallerPrincipal()/getCallerIdentity() from ejbCreate");

      return super.getCallerPrincipal();
   }

   public boolean isCallerInRole(Identity identity) {
      if (getDorbevelHome().inEjbCreate)
         throw new IllegalStateException("Cannot call isCallerInRole() from ejbCreate");

      return super.isCallerInRole(identity);
   }

   public boolean isCallerInRole(String role) {
      if (getDorbevelHome().inEjbCreate)
         throw new IllegalStateException("Cannot call isCallerInRole() from ejbCreate");

      return super.isCallerInRole(role);
   }

   public MessageContext getMessageContext() {
      Invocation invocation = ThreadState.getCurrentState().getCurrentInvocation();
      // A message context is present only when the current invocation carries one; any other call
      // ends in the exception below.
      if (invocation != null && invocation.messageContext != null)
        return invocation.messageContext;

      throw new IllegalStateException("Cannot call getMessageContext() from stateless session bean that does not have an endpoint interface");
   }

   public void resetFields() {
      super.resetFields();
   }

   public int getContextType() {
      return 2;
   }
}
