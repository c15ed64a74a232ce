/*
 * Marks the transaction-scoped list as a Set and adds only constructors. All storage and scope
 * checks come from the parent class.
 */
package com.dorbevel.server.ejb;

import java.util.Set;

import javax.transaction.Transaction;

public class TransactionScopedSet extends TransactionScopedCollection
  implements Set
{
  public TransactionScopedSet(Transaction transaction)
  {
    super(transaction);
  }

  public TransactionScopedSet(Transaction transaction, boolean hardChecks)
  {
    super(transaction, hardChecks);
  }
}
