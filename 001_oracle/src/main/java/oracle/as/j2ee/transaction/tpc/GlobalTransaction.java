package oracle.as.j2ee.transaction.tpc;

import java.util.LinkedList;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.propagation.ParentReference;

/**
 * Represents the state of a global transaction; and its branches. This is
 * essentially a C-style struct. Completion can mean one of the following
 * <ul>
 *   <li>Being committed synchronously.  This is an incomplete state</li>
 *   <li>Being rolledback synchronously.  This is an incomplete state</li>
 *   <li>In doubt.  This is an incomplete state</li>
 *   <li>Completed with at least one heuristic or only some branches finished.  This is a complete state</li>
 *   <li>Committed. This is a complete state</li>
 *   <li>Rolledback.  This is a complete state</li>
 * </ul>
 */
public class GlobalTransaction {
  /** the Store this transaction belongs to */
  private Store m_store;
  
  private Xid m_xid;
  
  /** The state of the GTX */
  private int m_state;
  
  /** The type of the GTX */
  private String m_type;
  
  /** The time when the GTX was started */
  private long m_startTime;
  
  /** The number of times a recovery operation has been attempted. */
  private int m_recoveryReattemptCount;
  
  /** the list of associated branches */
  private LinkedList m_branches = new LinkedList();
  
  /**
   * Get all of the associated actions for a given state
   */
  static int associated_[] = new int[17];
  
  /**
   * All of the branch XA states that are allowed, given that state.
   * Set by the static initializer.
   */
  static int allowed_[] = new int[17];
  
  /**
   * All state names. Set by the static initializer.
   */
   static String toString_[] = new String[17];
  
  /**
   * associated parent reference set for remote entities to recover from.
   */
  private ParentReference m_parentReference;
  
  /**
   * Starts in state 0, ACTIVE, with no parent reference.
   */
  public GlobalTransaction(Store store, Xid xid){
    this(store, xid, 0, null);
  }
  
  /**
   * Starts in the given state, with no parent reference.
   */
  public GlobalTransaction(Store store, Xid xid, int initialState){
    this(store, xid, initialState, null);
  }

  /**
   * A GlobalTransaction is managed by the Store.
   */
  public GlobalTransaction(Store store, Xid xid, int initialState, ParentReference pr){
    m_store = store;
    m_xid = xid;
    m_state = initialState;
    m_parentReference = pr;
    m_startTime = System.currentTimeMillis();
  }
 
  /**
   * Get the Xid
   * @return store xid
   */
  public Xid getXid() {
    return m_xid;
  }
  
  /**
   * Get the <code>Store</code> associated with this <code>GlobalTransaction</code>.
   *
   * @return the <code>Store</code> object associated with this <code>GlobalTransaction</code>.
   */
  public Store getStore(){
    return m_store;
  }
  
  /**
   * Get the state of this transaction
   */
  public int getTransactionState(){
    return m_state;
  }
  
  public void setTransactionState(int state) throws Store.StoreException {
    m_state = state;
  }
  
  public void setType(String type){
    m_type = type;
  }
  
  public String getType(){
    return m_type;
  }

  /**
   * Get the recovery reattempt count for this transaction.
   * 
   * @return the number of recovery attempts 
   * for this <code>GlobalTransaction</code>.
   */
  public int getRecoveryReattemptCount(){
    return m_recoveryReattemptCount;
  }
  /**
   * Increments the recovery reattempt count for this transaction.
   */
  public void incrementRecoveryReattemptCount(){
    m_recoveryReattemptCount ++;
  }
  
  /**
   * Override the start time of the transaction for fine-tuned timeout
   * processing
   * @param startTime - new start time
   */
  public void setStartTime(long startTime){
    m_startTime = startTime;
  }
  
  /**
   * Time elapsed since the start time of the transaction.
   */
  public long getTimeActive(){
    return System.currentTimeMillis() - m_startTime;
  }
  
  /**
   * Is the transaction in a given state?
   */
  public boolean is(int transactionState) {
    return m_state == transactionState;
  }
    
  /**
   * Add a branch.
   * Package access.
   */
  void addBranch(XAResource rm, Xid xId, RMId rmId, int status){
    Branch branch = new Branch(this, rm, xId, rmId, status);
    // Branches keep registration order, which is the order getBranch indexes.
    m_branches.addLast(branch);
  }
  
  /**
   * Add a single phase branch.
   * Package access.
   */
  void addSinglePhaseBranch(XAResource rm, Xid xId, int status){
    Branch branch = new SinglePhaseBranch(this, rm, xId, status);
    m_branches.addLast(branch);
  }
    
  public void addRecoverableSinglePhaseBranch(XAResource rm, Xid xId, RMId rmid, int status){
    Branch branch = new RecoverableSinglePhaseBranch(this, rm, xId, rmid, status);
    m_branches.addLast(branch);
  }
    
  /**
   * Get the ith branch
   */
  public Branch getBranch(int index){
    return (Branch)m_branches.get(index);
  }
  
  /**
   * Get the number of branches
   */
  public int numberOfBranches(){
    return m_branches.size();
  }
  
  /**
   * Move the branch to the end of the branch list, unless the branch
   * already holds an exception.
   * @return boolean whether the reorder succeeded.
   */
  public boolean reorderBranches(Branch branch, XAException e){
    if (branch.getException() != null){
      return false;
    }
    m_branches.remove(branch);
    m_branches.addLast(branch);
    return true;
  }
  
  /**
   * COMMITTED (12) or ROLLEDBACK (13) in the initInfo table.
   */
  public boolean isResolved(){
    return is(TransactionState.COMMITTED) || is(TransactionState.ROLLEDBACK);
  }
  
  /**
   * HEURISTIC INCONSISTENT (15), HEURISTIC COMMITTED (10) or HEURISTIC ROLLEDBACK (11).
   */
  public boolean isHeuristicCompleted(){
    return  is(TransactionState.HEURISTIC_INCONSISTENT) 
              || is(TransactionState.HEURISTIC_COMMITTED)
              || is(TransactionState.HEURISTIC_ROLLEDBACK);
  }
  
  public boolean isHeuristic(){
    // Also counts the in-progress HEURISTIC COMMITTING (7) and HEURISTIC ROLLINGBACK (8).
    return  isHeuristicCompleted()
        || is(TransactionState.HEURISTIC_COMMITTING) 
        || is(TransactionState.HEURISTIC_ROLLINGBACK);
  }
   
  /**
   * allAre is true when there are no branches. In that case both allBranchesCommitted and
   * allBranchesRolledback hold, and hasInconsistentBranches is false.
   */
  public boolean allBranchesCommitted(){
    return allAre(164);
  }
  
  boolean hasHeuristicCommittedBranches(){
    return someAre(XAState.XAS_HEURISTIC_COMMITTED);
  }

  boolean allBranchesHeuristicCommitted(){
    return allAre(XAState.XAS_HEURISTIC_COMMITTED);
  }

  public boolean allBranchesRolledback(){
    return allAre(200);
  }
  
  boolean hasHeuristicRolledbackBranches(){
    return someAre(XAState.XAS_HEURISTIC_ROLLEDBACK);
  }

  public boolean allBranchesHeuristicRolledback(){
    return allAre(XAState.XAS_HEURISTIC_ROLLEDBACK);
  }
  
  public boolean allBranchesFinished(){
    return allAre(508);
  }
    
  /**
   * State 14, INCONSISTENT, counts as finished. State 15, HEURISTIC INCONSISTENT, does not.
   */
  public boolean isFinished(){
    return isResolved() || m_state == TransactionState.INCONSISTENT;
  }
 
  /**
   * Check whether the transaction was rolled back. Warning: all
   * branches must be registered by the time this is executed.
   * @return boolean rolled back or not
   */
  public boolean isRolledback(){
    // Requires both the state ROLLEDBACK (13) and every branch rolled back.
    return allBranchesRolledback() && is(TransactionState.ROLLEDBACK);
  }
  
  public boolean isRollingback(){
    return m_state ==  TransactionState.ROLLINGBACK || m_state == TransactionState.HEURISTIC_ROLLINGBACK;
  }
  
  public boolean isCommitting(){
    return m_state ==  TransactionState.COMMITTING || m_state == TransactionState.HEURISTIC_COMMITTING;
  } 
  
  /**
   * Check for both. Used for recovery
   */
  boolean hasMixedHeuristicBranches(){
    if (!allBranchesFinished()){
      return  false;
    } else {
      return  someAre(272)
        || (   isCommitting()
            && (  hasHeuristicRolledbackBranches()
               && !someAre(XAState.XAS_COMPLETED_ROLLEDBACK)))
        || (   isRollingback() && (
               hasHeuristicCommittedBranches() 
               && !someAre(XAState.XAS_COMPLETED_COMMITTED)));
    }    
  }
  
  /**
   * Check for both. Used for recovery
   */
  boolean hasInconsistentBranches(){
    return !allBranchesCommitted() && !allBranchesRolledback();
  }
  
  /**
   * Abbreviation for state
   */
  public boolean isMixed(){
    return m_state == TransactionState.INCONSISTENT 
      || m_state == TransactionState.HEURISTIC_INCONSISTENT;
  }
  
  /**
   * Check that all branches are in a given XA state or
   * an allowed XA state given the current transaction
   * state.
   * @param xas - xa state that they all should be in
   * @return boolean whether they are all in the state
   */
  private boolean allAre(int xas){
    boolean ok = true;
    for (int xBranch = 0; xBranch < m_branches.size() && ok; xBranch ++){
      if (!getBranch(xBranch).getXAState().couldBe(xas)){
        return false;
      }
    }
    return true;
  }
  
  /**
   * Get the aggregated set of branch states
   */
  int getAggregatedBranchStates(){
    // Branch states are OR-ed together as bit flags. The result is 0 when there are no branches.
    int as = 0;
    for (int xBranch = 0; xBranch < m_branches.size(); xBranch ++){
      as |= getBranch(xBranch).getXAState().getState();
    } 
    return as;
  }
  
  /**
   * This is the dual of allAre.  Check that some branch
   * is in the given XA state
   * @param xas - xa state that some branch should be in
   * @return boolean whether some branch is in the state
   */
  private boolean someAre(int xas){
    // someAre is false when there are no branches.
    boolean ok = false;
    for (int xBranch = 0; xBranch < m_branches.size() && !ok; xBranch ++){
      ok = getBranch(xBranch).getXAState().couldBe(xas);
    }
    return ok;
  }
  
  /**
   * Get the action code associated with this exit state
   */
  private static int associatedAction(int ts){
    // States outside 0 to 16 throw ArrayIndexOutOfBoundsException. State 16 yields 0.
    return associated_[ts];
  }
  
  /**
   * Get the action code associated with this exit state
   */
  public int associatedAction(){
    return associatedAction(getTransactionState());
  }
  
  /* Overridden toString */
  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("Global Transaction ").append(m_xid);
    buf.append(", type=").append(getType());
    buf.append(", state=").append(TransactionState.toString(getTransactionState()));
    buf.append(", time in completion or recovering=").append(getTimeActive());
    // The reattempt count is printed only when it is nonzero.
    if (m_recoveryReattemptCount != 0){
      buf.append(", recovery reattempt count if applicable=").append(m_recoveryReattemptCount);
    }
    buf.append(")");
    buf.append("\n{\n");
    for (int xBranch = 0; xBranch < numberOfBranches(); xBranch ++){
      if (xBranch != 0){
        buf.append(",\n");
      }
      buf.append(getBranch(xBranch).toString());
    }
    buf.append("\n}");
    return buf.toString();
  }
  
  /**
   * Get associated parent reference.
   * @return the associated parent reference. could return null
   */
  public ParentReference getParentReference(){
    return m_parentReference;
  }

  /**
   * One row of the state table: the state index, its name, its action code and the seed of its
   * allowed XA-state mask.
   */
  private static class InitInfo {
    int ts;
    String name;
    int action;
    int xas;
    InitInfo(int ts, String name, int action, int xas){
      this.ts = ts;
      this.name = name;
      this.action = action;
      this.xas = xas;
    }
  }
    
  /**
   * The static init data used to initialize the state machine
   */
  static InitInfo initInfo[] = {
    new InitInfo(0, 
      "ACTIVE", 5, 65),

    new InitInfo(1, 
      "READ ONLY", 5, 128),

    new InitInfo(2, 
      "ROLLBACK ONLY", 5, 65),

    new InitInfo(3, 
      "ROLLINGBACK", 3, 131),

    new InitInfo(4, 
      "COMMIT1", 2, 129),

    new InitInfo(5, 
      "COMMITTING", 1, 130),

    new InitInfo(6, 
      "PREPARING", 0, 1),

    new InitInfo(7, 
      "HEURISTIC COMMITTING", 1, 130),

    new InitInfo(8, 
      "HEURISTIC ROLLINGBACK", 3, 131),

    new InitInfo(9, 
      "IN DOUBT", 5, 2),
          
    new InitInfo(10, 
      "HEURISTIC COMMITTED", 5, 480),

    new InitInfo(11, 
      "HEURISTIC ROLLEDBACK", 5, 480),

      new InitInfo(12, 
        "COMMITTED", 5, 480),

    new InitInfo(13, 
      "ROLLEDBACK", 5, 480),
    
    new InitInfo(14, 
      "INCONSISTENT", 5, 511),

    new InitInfo(15, 
      "HEURISTIC INCONSISTENT", 5, 511)
  };
    
  /**
   * Set up all of the global variables.
   */
  static{
    // The allowed_ mask is only ever widened by OR. Each pass builds a fresh XAState from the mask
    // built so far, so later passes see the states added by earlier ones.
    for (int xI = 0; xI < initInfo.length; xI ++){
      InitInfo i = initInfo[xI];
      int xas = i.xas;
      // widen the allowed XA states with those the branches may reach spontaneously
      XAState st = new XAState(xas);
      st.spontaneous();
      xas |= st.getState();
      st = new XAState(xas);
      xas |= st.getState();
      st = new XAState(xas);
      st.spontaneous();
      xas |= st.getState();
      // The tables are filled by each row's ts value, not by the row's position in initInfo.
      int xTS = i.ts;
      toString_[xTS] = i.name;
      associated_[xTS] = i.action;
      allowed_[xTS] = xas;
    }
  }
  
  /**
   * Set parent reference
   * to use when setting up a new branch for recovery purposes for remote entities
   * @param parentReference
   */
  public void setParentReference(ParentReference parentReference){
    this.m_parentReference = parentReference;
  }

  /**
   * Return the first RecoverableSinglePhaseBranch of this global transaction.
   *  
   * @return RecoverableSinglePhaseBranch associated with this tpc global transaction
   */
  
  public RecoverableSinglePhaseBranch getRecoverableSinglePhaseBranch(){
    // Returns the first such branch in registration order, or null if there is none.
    RecoverableSinglePhaseBranch returnRSPB = null;
    for (int i = 0; i < numberOfBranches(); i++){
      Branch b = getBranch(i);
      if (b instanceof RecoverableSinglePhaseBranch){
        returnRSPB = (RecoverableSinglePhaseBranch)b;
        return returnRSPB;
      }
    }
    return returnRSPB; // null if not found
  }

  /**
   * Hashing and equality depend only on the Xid, so two instances with the same Xid but different
   * states are equal. A null Xid throws NullPointerException.
   */
  public int hashCode(){
    return m_xid.hashCode()+11;
  }
  
  public boolean equals(Object other){
    return other instanceof GlobalTransaction && equals(this, (GlobalTransaction) other);
  }
  
  /**
   * tx0, tx1 and tx0's Xid must not be null.
   */
  public static boolean equals(GlobalTransaction tx0, GlobalTransaction tx1){
    return tx0.getXid().equals(tx1.getXid());
  }
    

  /**
   * Coordination of this transaction has ended for now; the store may release what it holds
   * open for it.
   */
  void coordinationEndEvent() throws Store.StoreException {
    if (m_store != null){
      m_store.coordinationEndEvent(this);
    }
  }

  /**
   * All branches finished, but neither all committed nor all rolled back, or finished with
   * heuristic outcomes against the decision.
   */
  boolean hasMixedBranches(){
    return hasInconsistentBranches() || hasMixedHeuristicBranches();
  }
}
