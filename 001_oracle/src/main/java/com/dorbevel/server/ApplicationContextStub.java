/*
 * Declares the per-application values and checks that ApplicationContext reads through a stub
 * instead of holding them itself: identity, parent, transaction objects, resources, namespace
 * access checks and the bean class loader.
 */
package com.dorbevel.server;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.RoleManager;
import com.dorbevel.security.User;
import com.dorbevel.server.rmi.RMIServerContext;

import javax.naming.NamingException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import oracle.j2ee.transaction.TransactionSynchronizationRegistry;

public interface ApplicationContextStub
{
  String getName();

  String getParentName();

  Application getApplication();

  RoleManager getRoleManager();

  boolean hasReadAccess( String name, User user,
      AddressContainer addressContainer);

  boolean hasWriteAccess( String name, User user,
      AddressContainer addressContainer);

  /**
   * A null result means no parent, so lookup stops at this context or its RMI context.
   */
  ApplicationContext getParentContext();

  /**
   * May return null, in which case rebind keeps bindings in the local map.
   */
  RMIServerContext getRMIContext();

  UserTransaction getUserTransaction();

  TransactionSynchronizationRegistry getTransactionSynchronizationRegistry();

  TransactionManager getTransactionManager();

  /**
   * The resource name arrives without its java:comp/resource/ prefix.
   */
  Object getResource( String resourceName) throws NamingException;

  ClassLoader getBeansClassLoader();
}
