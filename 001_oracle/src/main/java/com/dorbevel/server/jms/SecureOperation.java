package com.dorbevel.server.jms;

/**
 * An operation run with the privileges of the JMS code rather than those of its
 * caller (JMSServerProxy.doSecureOp and doSecureOpNoException). An operation
 * overrides execute when it may throw, or executeNoException when it may not.
 */
public abstract class SecureOperation
{
  /**
   * Runs the operation; by default executeNoException.
   */
  public Object execute()
    throws Exception
  {
    return executeNoException();
  }

  /**
   * Runs an operation that throws no checked exception.
   */
  public Object executeNoException()
  {
    throw new IllegalStateException(getClass().getName() + ": no operation to execute");
  }
}
