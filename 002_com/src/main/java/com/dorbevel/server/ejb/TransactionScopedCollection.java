/*
 * A list tied to the transaction it was fetched in, used for cmr-field collections. add and addAll
 * first call checkScope, which throws when hardChecks is set unless EJBTransactionManager's
 * current transaction is the very same object as the stored one. Without hardChecks, no check is
 * made. getORCollection uses the list as a registry, returning an existing matching element or
 * registering the given one.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.transaction.Transaction;

public class TransactionScopedCollection extends ArrayList
{
  public TransactionScopedCollection()
  {
  }

  public TransactionScopedCollection(Transaction transaction)
  {
    this.transaction = transaction;
  }

  public TransactionScopedCollection(Transaction transaction, boolean hardChecks)
  {
    this.transaction = transaction;

    this.hardChecks = hardChecks;
  }

  /**
   * Returns the first element with an equal context and the same runtime class name as other.
   * Otherwise it appends other through add, so the scope check applies, and returns other itself.
   * Every element must be an ORCollection, or the cast throws ClassCastException.
   */
  public ORCollection getORCollection(ORCollection other)
  {
    for (Iterator i = iterator(); i.hasNext(); )
    {
      ORCollection orColex = (ORCollection)i.next();

      if (orColex.context.equals(other.context) &&
          orColex.getClass().getName().equals(other.getClass().getName()))
        return orColex;
    }

    add(other);

    return other;
  }

  public boolean add(Object obj)
  {
    checkScope();

    return super.add(obj);
  }

  public boolean addAll(Collection collex)
  {
    checkScope();

    return super.addAll(collex);
  }

  public void checkScope()
  {
    // Compares transactions by identity, so a distinct but equal transaction object fails. With
    // hardChecks on, a null stored transaction always fails and is reported as the local scope.
    if (hardChecks && (transaction == null || EJBTransactionManager.getTransaction() != transaction))
      throw new IllegalStateException("Cannot use a cmr-field collection outside of the " + ((transaction == null) ? "local" : "global") + " transaction scope where it was fetched, see section 10.3.8 of the EJB 2.0 specification");
  }

  public static void throwUsedInEJBCreateException()
  {
    throw new IllegalStateException("cmr-field collections cannot be altered in ejbCreate(...) methods, use ejbPostCreate(...) for cmr-field collections initialization, see 10.5.2 of the EJB 2.0 specification");
  }

  /**
   * False unless the two-argument constructor sets it. It is public, so callers can switch
   * checking on or off after construction.
   */
  public boolean hardChecks;

  protected Transaction transaction;
}
