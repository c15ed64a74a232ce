package oracle.as.j2ee.transaction.tpc;

/**
  Models the XA state of a logical transaction branch in an instance of {@link TransactionBranch}.


  A {@link Participant} might handle one or more transaction branches. 
  Thus the state changes to TransactionBranch will correspond to some
  (possibly empty) set of changes to the state of the participant.

  @see TransactionBranch
  @see TransactionBranchReference
  @see TransactionTable
  @see Participant
 */
public class XAState {

  /**
     Bit representing the state from the issuance of an XAResource.
     @see javax.transaction.xa.XAResource#start in ACTIVE, SUSPENDED, IDLE states.
   */
  public static final int XAS_ACTIVE = 0x001;
  /**
     Bit representing the state from after {@link 
     javax.transaction.xa.XAResource#prepare} until a {@link 
     javax.transaction.xa.XAResource#commit} or {@link 
     javax.transaction.xa.XAResource#rollback}.
   */
  public static final int XAS_PREPARED = 0x002;

  /**
     Bit representing the state when {@link 
     javax.transaction.xa.XAResource#commit} returns a heuristic commit.
   */
  public static final int XAS_HEURISTIC_COMMITTED = 0x004;
  /**
     Bit representing the state when {@link 
     javax.transaction.xa.XAResource#commit} or {@link 
     javax.transaction.xa.XAResource#rollback} returns a heuristic rollback.
   */
  public static final int XAS_HEURISTIC_ROLLEDBACK = 0x008;
  /**
     Bit representing the state when {@link 
     javax.transaction.xa.XAResource#commit} or {@link 
     javax.transaction.xa.XAResource#rollback} returns some participants
     committed and some did rollback.
    @see javax.transaction.xa.XAException
   */
  public static final int XAS_HEURISTIC_MIXED = 0x010;

  /**
     Bit representing the state when {@link 
     javax.transaction.xa.XAResource#commit} has completed normally.
   */
  public static final int XAS_COMPLETED_COMMITTED = 0x020;
  /**
     Bit representing the state when {@link 
     javax.transaction.xa.XAResource#rollback} has completed normally.
   */
  public static final int XAS_COMPLETED_ROLLEDBACK = 0x040;
  /**
     Bit representing the state when {@link 
     javax.transaction.xa.XAResource#prepare} returns a 
     XAResource#XA_RDONLY.
   */
  public static final int XAS_COMPLETED_RDONLY = 0x080;
  /**
     Bit representing a state from which some participants might have rolled back
     while others have committed.
   */
  public static final int XAS_COMPLETED_MIXED = 0x100;

  /**
     Total number of state bits in a XAState. 
   */
  public static final int NSTATES    = 9;

  // -------------------------
  // State Masks
  // -------------------------
  /**
     Used to represent an unknown state.
  */
  public static final int XAS_ALL    = (1 << NSTATES) - 1;

  /**
   * Completed bits are final: model keeps them unchanged under every action, ACTION_NOOP included.
   */
  public static final int XAS_COMPLETED =
     XAState.XAS_COMPLETED_COMMITTED
    | XAState.XAS_COMPLETED_ROLLEDBACK
    | XAState.XAS_COMPLETED_MIXED
    | XAState.XAS_COMPLETED_RDONLY;

  /**
   * Heuristic bits accept only ACTION_FORGET, which turns each into the matching completed bit.
   */
  public static final int XAS_HEURISTIC =
    XAState.XAS_HEURISTIC_COMMITTED
    | XAState.XAS_HEURISTIC_ROLLEDBACK
    | XAState.XAS_HEURISTIC_MIXED;

  public static final int XAS_CAN_COMMIT =
      XAState.XAS_PREPARED | XAState.XAS_HEURISTIC;

  public static final int XAS_CAN_ROLLBACK =
      XAState.XAS_PREPARED 
    | XAState.XAS_HEURISTIC
    | XAState.XAS_ACTIVE;

  public static final int XAS_CAN_FORGET =
    XAState.XAS_HEURISTIC_COMMITTED
    | XAState.XAS_HEURISTIC_MIXED
    | XAState.XAS_HEURISTIC_ROLLEDBACK;

  public static final int XAS_SPONTANEOUS =
      XAState.XAS_COMPLETED_ROLLEDBACK | XAState.XAS_HEURISTIC;

  /**
   * A state transition which can be applied to the 
   * source state of the branch through {@link #model}.
   * 
   * Any state transitions applied to an {@link XAState}
   * will be from the current state of the transaction branch.
   * 
   * <p>The actions prepare, commit, commit1phase, rollback and forget
   * each correspond to the {@link javax.transaction.xa.XAResource} method
   * of the same name; the last action is a NOOP.
   */
  public static final int ACTION_PREPARE  = 0;
  public static final int ACTION_COMMIT    = 1;
  public static final int ACTION_COMMIT1   = 2;
  public static final int ACTION_ROLLBACK  = 3;
  public static final int ACTION_FORGET    = 4;

  public static final int ACTION_NOOP  = 5;
  /**
   * Highest valid action value, equal to ACTION_NOOP.
   */
  public static final int ACTION_MAX   = 5;

  private int m_state;

  /**
   * The state is a set of bits: several set bits mean the branch may be in any of them, and
   * XAS_ALL (0x1FF) means nothing is known. The value is not checked.
   */
  public XAState(int state)           { m_state = state; }
  public int getState()                    { return m_state; }

  /**
   * Test the current (private) state.
   */
  public boolean is(int state)        { return (m_state & state) == state; }
  /**
   * is needs every bit of the mask, couldBe any one, isNot none. With {ACTIVE,PREPARED},
   * is(ACTIVE) and couldBe(PREPARED|XAS_COMPLETED) are true, is(XAS_COMPLETED_ROLLEDBACK) is
   * false.
   */
  public boolean couldBe(int state)   { return (m_state & state) != 0; }
  public boolean isNot(int state)     { return (m_state & state) == 0; }

  /**
   * Maps each set bit through the action on its own and unions the results. {ACTIVE} with
   * ACTION_PREPARE gives {PREPARED,COMPLETED_RDONLY} (0x082); {ACTIVE,PREPARED} with
   * ACTION_ROLLBACK gives {COMPLETED_ROLLEDBACK} (0x040). If any set bit rejects the action a
   * ProtocolErrorWithNotification is thrown; bits above NSTATES are dropped.
   */
  public void model(int action) {
    // Each possible state bit is mapped through the action;
    // the output bits are collected and assigned at the end.
    
    int newState = 0;
    // Iterate in bit order
    for (int xBit = 0; xBit < NSTATES; xBit++) {
      int state1 = 1<<xBit;
      if (is(state1))
        newState |= modelState(state1, action);
    }
    // Assigned only after every bit is mapped, so a thrown error leaves the state as it was.
    m_state = newState;
  }

  /** 
   * Map an action to the states it applies from.
   */
  static int effective(int action) {
    int xas = 0;
    switch ( action ) {
    case  ACTION_ROLLBACK : xas = XAState.XAS_ACTIVE | XAState.XAS_PREPARED;
    break;
    case  ACTION_PREPARE  : xas = XAState.XAS_ACTIVE;
    break;
    case  ACTION_COMMIT  : xas = XAState.XAS_PREPARED;
    break;
    case  ACTION_COMMIT1  : xas = XAState.XAS_ACTIVE;
    break;
    case  ACTION_FORGET  : xas = XAState.XAS_CAN_FORGET;
    break;
    }
    
    return xas;
  }

  /**
   * Called with single bits only; any other value maps to 0 and so is dropped.
   */
  private int modelState(int state, int action) {
    switch (state) {
      case XAS_ACTIVE:
        return modelActive(action);

      case XAS_PREPARED:
        return modelPrepared(action);

      case XAS_HEURISTIC_COMMITTED:
        return modelHeuristic(state, action);

      case XAS_HEURISTIC_ROLLEDBACK:
        return modelHeuristic(state, action);

      case XAS_HEURISTIC_MIXED:
        return modelHeuristic(state, action);

      case XAS_COMPLETED_COMMITTED:
        return modelCompleted(state);
      case XAS_COMPLETED_ROLLEDBACK:
        return modelCompleted(state);
      case XAS_COMPLETED_RDONLY:
        return modelCompleted(state);
      case XAS_COMPLETED_MIXED:
        return modelCompleted(state);
    }
    return 0;
  }

  /**
   * Both outcomes are kept because the resource may vote read-only or prepared, and a one-phase
   * commit may end committed or rolled back.
   */
  private int modelActive(int action) {
      int result;
      if (action == ACTION_PREPARE) {
        result = XAState.XAS_COMPLETED_RDONLY | XAState.XAS_PREPARED;
      } else if (action == ACTION_COMMIT1) {
        result = XAState.XAS_COMPLETED_COMMITTED | XAState.XAS_COMPLETED_ROLLEDBACK;
      } else if (action == ACTION_ROLLBACK) {
        result = XAState.XAS_COMPLETED_ROLLEDBACK;
      } else {
        throw new ProtocolErrorWithNotification("Action "+actionToString(action));
      }
      return result;
  }

  private int modelPrepared(int action)         {
    int result;
    if (action == ACTION_COMMIT) {
      result =  XAState.XAS_COMPLETED_COMMITTED;
    } else if (action == ACTION_ROLLBACK) {
      result =  XAState.XAS_COMPLETED_ROLLEDBACK;
    } else throw new ProtocolErrorWithNotification("Action "+actionToString(action));

    return result;
  }

  private int modelHeuristic(int state, int action) {
    if (action == ACTION_FORGET) {
      switch (state) {
        case XAS_HEURISTIC_COMMITTED:
          return XAS_COMPLETED_COMMITTED;
        case XAS_HEURISTIC_ROLLEDBACK:
          return XAS_COMPLETED_ROLLEDBACK;
        case XAS_HEURISTIC_MIXED:
          return XAS_COMPLETED_MIXED;
        default:
          return state;
      }
    } else throw new ProtocolErrorWithNotification("Action "+actionToString(action));
  }

  private int modelCompleted(int state)                         { return state; }

  /**
     Applies the presumed outcome: completed states are kept, an active
     branch is taken as rolled back and heuristic states are forgotten.
     With no remaining state the branch is taken as rolled back.
  */

  void modelPresumption()      {
    // Example: {ACTIVE,PREPARED,HEURISTIC_MIXED} gives {COMPLETED_ROLLEDBACK,COMPLETED_MIXED}. A
    // prepared bit is dropped and only yields rolled back when nothing else remains.
    int compl = m_state & XAS_COMPLETED;
    if (couldBe(XAS_ACTIVE)) compl |= XAS_COMPLETED_ROLLEDBACK;
    // Must follow the two lines above, which read bits cleared here. Keeping only heuristic bits
    // means model(ACTION_FORGET) cannot throw.
    m_state &= XAS_HEURISTIC;
    if (couldBe(XAState.XAS_CAN_FORGET))              model(ACTION_FORGET);
    m_state = compl | m_state;
    if (m_state == 0)      m_state = XAS_COMPLETED_ROLLEDBACK;
  }

  /**
     The process has gone away, xid may be rolledback without
     any reference in the transaction table.
   */
  public void spontaneous() {
    // Only adds possibilities: an active branch may have been rolled back and a prepared one
    // decided heuristically; existing bits stay.
    if (couldBe(XAState.XAS_ACTIVE))          m_state |= XAS_COMPLETED_ROLLEDBACK;
    if (couldBe(XAS_PREPARED))      m_state |= XAS_HEURISTIC;
    if (couldBe(XAS_COMPLETED_ROLLEDBACK))        ;
  }

  public String toString()      { return toString(m_state); }

  public static String toString(int state) {
    StringBuffer buf = new StringBuffer();
    buf.append('{');
    for (int xBit = 0; xBit < XAState.NSTATES; xBit++) {
      int s = 1<<xBit;
      if ((state & s) == s) {
        // buf holds only '{' until the first name, so there is no leading comma; an empty state
        // prints as {}.
        if (buf.length() > 1) buf.append(',');
        switch (s) {
          case 0:
            buf.append("UNKNOWN");
            break;
          case XAS_ACTIVE:
            buf.append("ACTIVE");
            break;
          case XAS_PREPARED:
            buf.append("PREPARED");
            break;
          case XAS_HEURISTIC_COMMITTED:
            buf.append("HEURISTIC_COMMITTED");
            break;
          case XAS_HEURISTIC_ROLLEDBACK:
            buf.append("HEURISTIC_ROLLEDBACK");
            break;
          case XAS_HEURISTIC_MIXED:
            buf.append("HEURISTIC_MIXED");
            break;
          case XAS_COMPLETED_COMMITTED:
            buf.append("COMPLETED_COMMITTED");
            break;
          case XAS_COMPLETED_ROLLEDBACK:
            buf.append("COMPLETED_ROLLEDBACK");
            break;
          case XAS_COMPLETED_RDONLY:
            buf.append("COMPLETED_RDONLY");
            break;
          case XAS_COMPLETED_MIXED:
            buf.append("COMPLETED_MIXED");
            break;
          default:
            buf.append("XA state-").append(xBit);
            break;
        }}
    }
    buf.append('}');
    return buf.toString();
  }

  public static String actionToString(int action) {
    switch (action) {
      case ACTION_PREPARE:
        return "ACTION_PREPARE";
      case ACTION_COMMIT:
        return "ACTION_COMMIT";
      case ACTION_COMMIT1:
        return "ACTION_COMMIT1";
      case ACTION_ROLLBACK:
        return "ACTION_ROLLBACK";
      case ACTION_FORGET:
        return "ACTION_FORGET";
      case ACTION_NOOP:
        return "ACTION_NOOP";

      default:
        // Unknown values print as e.g. Action-7.
        return "Action-" + action;
    }
  }

}
