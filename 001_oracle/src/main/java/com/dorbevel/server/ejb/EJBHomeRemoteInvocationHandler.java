package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.NamedObjectRemoteInvocationHandler;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIContext;

import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * Handler for a remote home that also exposes the naming environment of its context.
 */
public class EJBHomeRemoteInvocationHandler extends NamedObjectRemoteInvocationHandler {
   private RMIContext context;
   /** The name the home is bound under, read by the console to flush the bean's cache. */
   public String bindingPath;

   public EJBHomeRemoteInvocationHandler(RMIClientConnection connection, RMIContext context, String namedObject) {
      super(connection, context, namedObject);
      this.bindingPath = namedObject;
      // A reference is kept here so getContextEnvironment can reach the context.
      this.context = context;
   }
 
   /**
    * A handler for the home bound at namedObject in the connection's current remote domain.
    */
   public EJBHomeRemoteInvocationHandler(RMIConnection connection, String namedObject) {
      super(connection, connection.currentRemoteDomain, namedObject);
      this.bindingPath = namedObject;
      this.context = connection.currentRemoteDomain;
   }

   public Hashtable getContextEnvironment() throws NamingException {
      return this.context.getEnvironment();
   }
}
