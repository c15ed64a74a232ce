/*
 * Subclass of NoSuchObjectException, so any code catching that RMI exception also catches this
 * one.
 */
package com.dorbevel.server.ejb;

public class SessionMigratedException extends java.rmi.NoSuchObjectException
{
  private static final long serialVersionUID = 454543543L;
  
  public SessionMigratedException(String message)
  {
    super(message);
  }
}
