package oracle.as.j2ee.transaction.tpc;

import java.util.LinkedList;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;

/**
 * Defines a Global Transaction which monitors many Branches of
 * effected resource managers. Coordination events are passed on
 * to the Store. The Branch list is not synchronized; thread safety
 * is to be managed externally where Global Transaction interactions
 * are determined via synchronization blocks.
 */
public class GlobalTransaction
{
private Store  m_store;
private Xid    m_xid;
private int    m_state;
private LinkedList m_branches;

  /**
   * These arrays are indexed by transaction state. There are 17 slots and initInfo fills 0 to 15,
   * so slot 16 stays 0 or null.
   */
  static int[] associated_ = new int[       17];
  static int[] allowed_    = new int[       17];
  static String[] toString_ = new String[   17];

  private static class InitInfo
  {
    int ts;
    String name;
    int    action;
    int    xas;

    InitInfo( int ts, String name, int action, int xas)
    {
      this.ts     = ts;
      this.name   = name;
      this.action = action;
      this.xas    = xas;
    }
  }
  /**
   * Each entry holds the state number, its name, its associated action and a starting XAState
   * mask. The ts value must be below 17, and it, not the entry's position, picks the slot.
   */
  static InitInfo[] initInfo =
  {
    new InitInfo(0,"ACTIVE",5,65),
    new InitInfo(1,"READ ONLY",5,128),
    new InitInfo(2,"ROLLBACK ONLY",5,65),
    new InitInfo(3,"ROLLINGBACK",3,131),
    new InitInfo(4,"COMMIT1",2,129),
    new InitInfo(5,"COMMITTING",1,130),
    new InitInfo(6,"PREPARING",0,1),
    new InitInfo(7,"HEURISTIC COMMITTING",1,130),
    new InitInfo(8,"HEURISTIC ROLLINGBACK",3,131),
    new InitInfo(9,"IN DOUBT",5,2),
    new InitInfo(10,"HEURISTIC COMMITTED",5,480),
    new InitInfo(11,"HEURISTIC ROLLEDBACK",5,480),
    new InitInfo(12,"COMMITTED",5,480),
    new InitInfo(13,"ROLLEDBACK",5,480),
    new InitInfo(14,"INCONSISTENT",5,511),
    new InitInfo(15,"HEURISTIC INCONSISTENT",5,511)
  };

  static
  {
    for (int i=0; i<initInfo.length; i++)
    {
    InitInfo info   = initInfo[i];
    int xas = info.xas;
    // Each step only ORs in bits, so allowed_[ts] is info.xas widened by the states XAState
    // reports after these calls, and is never narrowed.
    XAState state = new XAState(xas);
      state.spontaneous();
      xas |= state.getState();
      state = new XAState(xas);
      xas |= state.getState();
      state = new XAState(xas);
      state.spontaneous();
      xas |= state.getState();
    int ts  = info.ts;
      toString_[ts] = info.name;
      associated_[ts] = info.action;
      allowed_[ts]  = xas;
    }
  }
/**
 * Constructor --
 *   Allocates a Global Transaction in the ACTIVE state .
 * @param xid The Xid from which this Global Transaction represents.
 */
  public GlobalTransaction(Store store, Xid xid)
  {
    // State 0 is ACTIVE in initInfo.
    this(store,xid,0);
  }

/**
 * Constructor --
 *   Allocates a Global Transaction in a possible recovery state .
 * @param store The persistent store for this Transaction.
 * @param xid The Xid from which this Global Transaction represents.
 * @param state The initial in recovery state for this Global Transaction.
 */
  public GlobalTransaction(Store store, Xid xid, int state)
  {
    m_store        = store;
    m_xid          = xid;
    m_state        = state;
    m_branches     = new LinkedList();
  }

/**
 * Accessor --
 *   Retrieves the Xid associated with this Global Transaction.
 * @return The Xid.
 */
  public Xid getXid(){return m_xid;}

/**
 * Accessor --
 *   Retrieves the Store associated with this Global Transaction.
 * @return The Store.
 */
  public Store getStore()
  {
    return m_store;
  }

/**
 * Accessor --
 *   Retrieves the recorded state of this Global Transaction.
 * @return The state.
 */
  public int getTransactionState()

  {
    return m_state;
  }

/**
 * Method --
 *   Updates the state of this Global Transaction.
 */
  public void setTransactionState(int s)  throws Store.StoreException
  {
    // This only sets the field. Nothing here checks allowed_ or notifies the Store.
    m_state = s;
  }

/**
 * Method --
 *   Determines if this Global Transaction is currently in the expected state.
 */
  public boolean is(int expected){return m_state==expected;}

/**
 * Method --
 *   Creates a new Branch for a participant of a Global Transaction.
 * @param t The Global Transaction owning the Branch.
 * @param xar Associated XAResource participant to this Global Transaction.
 * @param xid The associated Xid for this branch..
 * @param rmId The unique resource manager id for this XAResource.
 * @param xaState The initial XA state of the Branch.
 */
  private Branch newBranch
    (  GlobalTransaction t, XAResource xar, Xid xid, RMId rmId, int xaState
    )
  {
    return new Branch( t, xar, xid, rmId, xaState);
  }

/**
 * Method --
 *   Registers an XAResource and its Xid (as used in that resource manager)
 *   and insert as participant.
 * @param rm Associated XAResource participant to this Global Transaction.
 * @param xid The associated Xid for this branch..
 * @param rmId The unique resource manager id for this XAResource.
 * @param status The initial XA state of the Branch.
 */
  void addBranch( XAResource rm, Xid xid, RMId rmId, int status)
  {
    Branch info = newBranch( this, rm, xid, rmId, status);
    // Branches are kept in allocation order, which is the order getBranch indexes.
    m_branches.addLast(info);
  }

  Branch removeBranch(int i)
  {
    // Removing by index shifts every later branch down by one.
    return (Branch) m_branches.remove(i);
  }

/**
 * Method --
 *   Fetches the Branch information based on its index.
 * @param index The sequencen position of this Branch in the well defined
 * Branch list from its allocation order.
 * @return Branch at this position.
 */
  public Branch getBranch(int index)
  {
    return (Branch) m_branches.get(index);
  }

/**
 * Method --
 *   Supports a way to determine the number of Branches in this Global Transaction.
 * @return int A count of the Branches in this Global Transaction.
 */
  public int numberOfBranches()
  {
    return m_branches.size();
  }


/**
 * Method --
 *   Used by a Coordinator, supports the removal and insertion of the Branch
 *   where deemed necessary.
 * @param b  Branch this Global transaction will attempt to reorder.
 * @param xe XAException the Branch failed with during the Coordinator's attempted second phase.
 * @return Boolean indicating whether or not reorder is possible.
 */
  public boolean reorderBranches(Branch b, XAException xe)
  {
    // A branch that already holds an exception stays where it is. Otherwise it moves to the end.
    // LinkedList.remove uses equals, and a branch not in the list is still appended.
    if (b.getException()!=null){return false;}
    m_branches.remove(b);
    m_branches.addLast(b);
    return true;
  }

      /**
       * Determines if this global transaction has either been rolledback or committed.
       */
  public boolean isResolved(){return is(TransactionState.COMMITTED) || is(TransactionState.ROLLEDBACK);}

      /**
       * Determines if this global transaction has completed with a heuristic
       * outcome (heuristic inconsistent, committed or rolledback).
       */
  public boolean isHeuristicCompleted(){return is(TransactionState.HEURISTIC_INCONSISTENT) || is(TransactionState.HEURISTIC_COMMITTED) || is(TransactionState.HEURISTIC_ROLLEDBACK);}

      /**
       * Determines if this global transaction a heuristic decision exists in these Branches.
       */
  public boolean isHeuristic(){return isHeuristicCompleted() || is(TransactionState.HEURISTIC_COMMITTING) || is(TransactionState.HEURISTIC_ROLLINGBACK);}


  void coordinationBeginEvent()  throws Store.StoreException
  {
    // Recording is delegated to the Store, whose failure surfaces as StoreException.
    m_store.coordinationBeginEvent(this);
  }

  void coordinationEndEvent() throws Store.StoreException
  {
    m_store.coordinationEndEvent(this);
  }

/**
 * Method --
 *   Determines if all Branches in this Global Transaction have a commited state.
 * @return Boolean indicating whether allBranches have Committed or
 * not.
 */
  public boolean allBranchesCommitted()
  {
    // With no branches, allAre returns true, so this and allBranchesRolledback are vacuously true.
    return allAre( 164);
  }

/**
 * Method --
 *   Determines if all Branches in this Global Transaction have either a
 *   committed or rollback based state.
 * @return Boolean indicating whether allBranches have either
 * Committed or Rolledback yet.
 */
  boolean allBranchesFinished()
  {
    return allAre( 508);
  }

/**
 * Method --
 *   Like allBranchesFinished, determines if all Branches in this
 *   Global Transaction have either a committed or rollback based state,
 *   but based on a recorded Global Transaction state.
 * @return Boolean indicating if finished or not yet.
 */
  public boolean isFinished()  {return m_state==TransactionState.INCONSISTENT || isResolved();}

/**
 * Method --
 *   Based on a recorded Global Transaction state determines
 *   whether all Branches have been rolledback or not yet when the
 *   recorded state is consistent with rolling back.
 * @return Boolean indicating all Branches have Rolledback along
 * with the agreement of its Global Transaction record.
 */
  public boolean isRolledback()  { return allBranchesRolledback() && is(TransactionState.ROLLEDBACK);}

/**
 * Method --
 *   Based on a recorded Global Transaction state determines
 *   whether it is rolling back, heuristically or not.
 * @return Boolean indicating the Global Transaction is in the process of rolling back.
 */
  public boolean isRollingback()  { return  m_state==TransactionState.ROLLINGBACK || m_state == TransactionState.HEURISTIC_ROLLINGBACK;}

/**
 * Method --
 *   Based on a recorded Global Transaction state determines
 *   whether all Branches have been or are still committing.
 * @return Boolean indicating all Branches have been queued to commit or are in the process of committing (yet to be resolved)
 */
  public boolean isCommitting()  {return m_state==TransactionState.COMMITTING || m_state==TransactionState.HEURISTIC_COMMITTING;   }

/**
 * Method --
 *   Determines if all Branches in this Global Transaction have had Rolledback at least once.
 * @return Boolean indicating whether allBranches have Rolledback or not.
 */
  public boolean allBranchesRolledback()
  {
    return allAre( 200);
  }

/**
 * Method --
 *   To determine whether this Global Transaction has mixed Branches,
 *   both "attempting" heuristic committed and rolledback, both indicating
 *   a possible sign of inconsistency.
 * @return bool Return the equality aggregration.
 */
  public boolean  hasMixedBranches()
  {
  boolean ret = false;
    // && binds tighter than ||, so this reads someAre(272) || (someAre(36) && someAre(72)). The
    // result is then cleared when both 32 and 64 appear.
    if ( (ret =  someAre(272) || someAre(36) && someAre(72)) )
    {
      if (someAre(XAState.XAS_COMPLETED_COMMITTED) && someAre(XAState.XAS_COMPLETED_ROLLEDBACK))
      {
        ret=false;
      }
    }

    return ret;
  }

  /**
   * States 15 and 14 are HEURISTIC INCONSISTENT and INCONSISTENT in initInfo.
   */
  public boolean isMixed(){return is(TransactionState.HEURISTIC_INCONSISTENT) || is(TransactionState.INCONSISTENT);}

/**
 * Method --
 *   Determines whether all Branches match one of the XAResource *
 *   states given.
 * @param xaState An XAState bitmask determined by considered states.
 * @return bool Return the equality aggregration.
 */
  private boolean allAre( int xaState)
  {
    boolean result = true;
    // The loop stops at the first branch whose state cannot match the mask.
    for (int index=0; index<numberOfBranches() && result; index++)
    {
      if (getBranch(index).getXAState().couldBe(xaState)==false){return false; }
    }
    return true;
  }

  int getAggregatedBranchStates()
  {
  // This is the OR of every branch's XA state, and 0 when there are no branches.
  int as=0;
    for (int i=0; i<numberOfBranches(); i++)
    {
      as |= getBranch(i).getXAState().getState();
    }
    return as;
  }

/**
 * Method --
 *   Determines whether at least one Branch matches one of the
 *   XAResource states given.
 * @param xaState An XAState bitmask determined by considered states.
 * @return bool Return the equality aggregration.
 */
  private boolean someAre( int xaState)
  {
  // Returns false when there are no branches, and stops at the first match.
  boolean result = false;
    for (int  index=0; index<numberOfBranches() && !result; index++)
    {
      result = getBranch(index).getXAState().couldBe( xaState );
    }
    return result;
  }

  private static int associatedAction(int ts)
  {
    // ts must lie in 0 to 16, or this throws ArrayIndexOutOfBoundsException. Slot 16 returns 0.
    return associated_[ts];
  }

  public int associatedAction()
  {
    return associatedAction( getTransactionState());
  }

public String toString()
{
StringBuffer buf = new StringBuffer();
  buf.append( "Global Transaction " ).append( m_xid);
  buf.append( " state=" ).append( TransactionState.toString(getTransactionState()));
  buf.append(')');
  buf.append('{');
  for (int i=0; i<numberOfBranches(); i++)
  {
    if (i!=0){buf.append(',');}
    buf.append( getBranch(i).toString());
  }
  buf.append('}');
return buf.toString();
}

  public int hashCode()
  {
    // Identity rests only on the Xid, so equal transactions hash alike. Both this and equals need
    // a non-null Xid.
    return m_xid.hashCode()+11;
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof GlobalTransaction)
      &&  equals(this,(GlobalTransaction)obj)
      ;
  }

  public static boolean equals(GlobalTransaction a, GlobalTransaction b)
  {
    return a.getXid().equals(b.getXid());
  }


}
