package oracle.as.j2ee.transaction.tpc;

/**
 * State transitions for a single participant.
 */
public class XAState {
    // this is what _we_ understand the state machine to be
    // the xa state machine
    public static final int XAS_ACTIVE                 = 1 << 0;
    
    /**
     * Each state occupies its own bit, so one int can hold the set of states the participant might
     * be in.
     */
    public static final int XAS_PREPARED               = 1 << 1;
    
    // these states are driven by heuristic conditions
    public static final int XAS_HEURISTIC_COMMITTED    = 1 << 2;
    public static final int XAS_HEURISTIC_ROLLEDBACK   = 1 << 3;
    public static final int XAS_HEURISTIC_MIXED        = 1 << 4;
    
    // these states are driven by the commit/rollback messages
    public static final int XAS_COMPLETED_COMMITTED    = 1 << 5;
    public static final int XAS_COMPLETED_ROLLEDBACK   = 1 << 6;
    
    // TBD: what are these used for?
    public static final int XAS_COMPLETED_RDONLY       = 1 << 7;
    public static final int XAS_COMPLETED_MIXED        = 1 << 8;
    
    /**
     * This must equal the number of single-bit states. model() and toString() scan bits 0 to
     * NSTATES-1, and XAS_ALL = (1 << 9) - 1 = 511. Adding a state without raising this value hides
     * it.
     */
    public static final int NSTATES  = 9;

    // composed states
    public static final int XAS_ALL = ((1 << NSTATES) - 1);
    public static final int XAS_COMPLETED =
	XAS_COMPLETED_COMMITTED | XAS_COMPLETED_ROLLEDBACK |
	XAS_COMPLETED_RDONLY | XAS_COMPLETED_MIXED;
    public static final int XAS_HEURISTIC =
	XAS_HEURISTIC_COMMITTED | XAS_HEURISTIC_ROLLEDBACK |
	XAS_HEURISTIC_MIXED;
    /**
     * 2 | 4 | 8 | 16 = 30: the prepared state or any heuristic state.
     */
    public static final int XAS_CAN_COMMIT = XAS_PREPARED | XAS_HEURISTIC;
    /**
     * 30 | 1 = 31.
     */
    public static final int XAS_CAN_ROLLBACK = XAS_ACTIVE | XAS_CAN_COMMIT;
    public static final int XAS_CAN_FORGET = XAS_HEURISTIC;
    public static final int XAS_SPONTANEOUS = XAS_COMPLETED_ROLLEDBACK | XAS_HEURISTIC;
    
    /**
     * Actions are ordinals, not bits, so they cannot be OR-ed together.
     */
    public static final int ACTION_PREPARE = 0;
    public static final int ACTION_COMMIT  = 1;
    public static final int ACTION_COMMIT1 = 2;
    public static final int ACTION_ROLLBACK = 3;
    public static final int ACTION_FORGET = 4;
    public static final int ACTION_NOOP = 5;
    /**
     * This equals ACTION_NOOP, the highest action value.
     */
    public static final int ACTION_MAX  = 5;
    
    /**
     * The participant's state.
     */
    private int m_state;
    
    /**
     * Bootstrap a state machine.  Seed it from where it was when the
     * process died.  The seed value could be a composed state, i.e.
     * the set of all possibile, next states.
     *
     * @param state Participant state
     */
    public XAState(int state) {
	m_state = state;
    }
    
    /**
     * Answer the current, (composed) state.  Methods can be used to test
     * individual state settings, etc.
     *
     * @return current state
     */
    public int getState() {
	return m_state;
    }
    
    /**
     * Test a state for being exactly equal in the span.  If,
     * <tt>m_state</tt> composed only of the argument, then
     * <tt>true</tt> is returned.  If <tt>m_state</tt> is
     * a superset, then return <tt>false</tt>.
     *
     * @see #couldBe
     * @param state possible state field value
     * @return state matches (pun intended)
     */
    public boolean is(int state) {
	// Every bit of the argument must be set. With a composite argument, all of its states are
	// required, and is(0) is always true.
	return ((m_state & state) == state);
    }
    
    /**
     * Test a state for being could be part of <tt>m_state</tt>.  If,
     * <tt>m_state</tt> is any subset of the argument, then
     * <tt>true</tt> is returned.
     *
     * @see #isNot
     * @param state possible state field value
     * @return possible match
     */
    public boolean couldBe(int state) {
	// Sharing any bit is enough, so couldBe(0) is always false.
	return ((m_state & state) != 0);
    }
    
    /**
     * Test a state for being composed in <tt>m_state</tt>.  If,
     * <tt>m_state</tt> is this a composite or any subset thereof,
     * then <tt>true</tt> is returned.  If <tt>m_state</tt> is
     * a completely disjoint from the argument, then
     * <tt>false</tt> is returned.
     *
     * @param state possible state bit settings
     * @return test for impossible state
     */
    public boolean isNot(int state) {
	// This is the exact negation of couldBe.
	return ((m_state & state) == 0);
    }
    
    /**
     * Model state transitions for an acting application.  The transaction,
     * XA state is actually a cross-product of many, possible states whose
     * vectors are being operated on concurrently.  The state machine
     * connects all of these vectors.
     *
     * <pre>
     * For reference, the XA spec. defines the following transitions:
     *
     * S0  is R->M
     *
     * S0  is active
     * S1  S0 && is xa_start
     * S2  S0 && is xa_end
     * S3  S1 && is xa_findable
     * S3' S2 && is xa_findable
     * S4  S2 && is E fail
     * S5  S1 && is xa_commit
     * S6  S0 && is xa_start
     * S7  S0 && is xa_end
     * S8  S7 && is xa_prepare
     * S9  S8 && is transient fail
     * S9' S7 && is transient fail
     * S10 S8
     * S11 S9
     * S12 S7
     * S13 S0 || S5
     * S14 S0 || S5 || S8
     * S15 (S3 || S3') && is xa_commit
     * S16 (S10 || S11) && is xa_commit
     * S17 (S0 || S13) && is xa_* error
     *    .  S12 && is xa_rollback xa_* error
     * S18 S17 && is error ok
     *    .  S15 && (is xaer_rmerr || is xaer_rmfail || is xa_retry) && can retry
     *    .  S16 && (is xaer_rmerr || is xaer_rmfail || is xa_retry) && can retry
     *    .  S9' && (is xaer_rmerr || is xaer_rmfail || is xa_retry) && can retry
     *    .  S12 && (is xaer_rmerr || is xaer_rmfail || is xa_retry) && can retry
     * S19 S10 && is xa_recover
     * S20 S19 && is process fatal
     * S21 S19 && is process valid
     *     S17 && is xa_rollback xa_* error
     *     S15 && (is xaer_rmerr || is xaer_rmfail || is xa_retry) && can do 1phase
     *     S16 && (is xaer_rmerr || is xaer_rmfail || is xa_retry) && can't do 1phase
     *     S20 && is xa_rollback || is xa_commit
     *     S21 && is xa_start
     * </pre>
     *
     * <p>The state modeling effects are disassembled based on the current,
     * composed state.</p>
     *
     * @param action modify based on action message
     */
    public void model(int action) {
	// Each possible current state is modelled on its own and the results are unioned. For example,
	// {ACTIVE} = 1 with PREPARE gives PREPARED | COMPLETED_RDONLY = 2 | 128 = 130. An empty state
	// stays 0.
	int newState = 0;
	for (int xBit = 0; xBit < NSTATES; ++xBit) {
	    int state1 = 1 << xBit;
	    if (is(state1)) {
		newState |= modelState(state1, action);
	    }
	}
	
	// The new state is assigned only after every bit has been modelled. If any state rejects the
	// action with a ProtocolError, m_state is left unchanged.
	m_state = newState;
    }
    
    /**
     * Answer the set of XA states in which this action applies.  This
     * helper could be made into an abstract levels for subclasses, i.e.
     * for we share transitions.
     *
     * @param action incoming action
     * @return set of effective XA states
     */
    // FIXME: abstract the effective state model
    static int effective(int action) {
	// ACTION_NOOP and unknown actions leave this at 0, meaning no state accepts them.
	int xas = 0;
	
	switch (action) {
	case ACTION_PREPARE:
	    xas = XAS_ACTIVE;
	    break;
	    
	case ACTION_COMMIT:
	    xas = XAS_PREPARED;
	    break;
	    
	case ACTION_COMMIT1:
	    xas = XAS_ACTIVE;
	    break;
	    
	case ACTION_ROLLBACK:
	    xas = XAS_ACTIVE | XAS_PREPARED;
	    break;
	    
	case ACTION_FORGET:
	    xas = XAS_CAN_FORGET;
	    break;
	}
	
	return xas;
    }
    
    /**
     * Model state transitions for an acting application.  The transaction,
     * XA state is actually a cross-product of many, possible states whose
     * vectors are being operated on concurrently.  The state machine
     * connects all of these vectors.
     *
     * <p>The state modeling effects are disassembled based on the current,
     * composed state.</p>
     *
     * @param state is discriminating selector
     * @param action modify based on action message
     */
    private int modelState(int state, int action) {
	int newState;
	
	switch (state) {
	case XAS_ACTIVE:
	    newState = modelActive(action);
	    break;
	    
	case XAS_PREPARED:
	    newState = modelPrepared(action);
	    break;
	    
	case XAS_HEURISTIC_COMMITTED:
	case XAS_HEURISTIC_ROLLEDBACK:
	case XAS_HEURISTIC_MIXED:
	    newState = modelHeuristic(state, action);
	    break;
	    
	case XAS_COMPLETED_COMMITTED:
	case XAS_COMPLETED_ROLLEDBACK:
	case XAS_COMPLETED_RDONLY:
	case XAS_COMPLETED_MIXED:
	    newState = modelCompleted(state, action);
	    break;
	    
	default:
	    // This is reached only for values that are not single bits; model() passes single bits
	    // only.
	    newState = 0;
	    break;
	}
	
	return newState;
    }
    
    /**
     * The state machine is in the active state.  The event messages
     * are prepare, one-phase commit and rollback.
     */
    private int modelActive(int action) {
	int newState;
	
	switch (action) {
	case ACTION_PREPARE:
	    // Prepare can end as a normal yes vote or as a read-only vote, so both remain possible.
	    newState = XAS_PREPARED | XAS_COMPLETED_RDONLY;
	    break;
	    
	case ACTION_COMMIT1:
	    // A one-phase commit may end in either outcome, and both stay possible until it is known.
	    newState = XAS_COMPLETED_COMMITTED | XAS_COMPLETED_ROLLEDBACK;
	    break;
	    
	case ACTION_ROLLBACK:
	    newState = XAS_COMPLETED_ROLLEDBACK;
	    break;
	    
	default:
	    // ACTION_COMMIT, ACTION_FORGET and ACTION_NOOP are all rejected while active.
	    throw new ProtocolError("Action " + actionToString(action));
	}
	
	return newState;
    }
    
    /**
     * The state machine has transition to the prepared state.  The event
     * message will be to commit or to roll back.
     */
    private int modelPrepared(int action) {
	int newState;
	
	switch (action) {
	case ACTION_COMMIT:
	    newState = XAS_COMPLETED_COMMITTED;
	    break;
	    
	case ACTION_ROLLBACK:
	    newState = XAS_COMPLETED_ROLLEDBACK;
	    break;
	    
	default:
	    // Only two-phase commit and rollback are accepted once prepared.
	    throw new ProtocolError("Action " + actionToString(action));
	}
	
	return newState;
    }
    
    /**
     * The state machine has transitioned to a heuristic state.
     * The only event consistent with this state is a request to
     * forget.
     */
    private int modelHeuristic(int state, int action) {
	int newState;
	
	switch (action) {
	case ACTION_FORGET:
	    switch (state) {
	    case XAS_HEURISTIC_COMMITTED:
		newState = XAS_COMPLETED_COMMITTED;
		break;
		
	    case XAS_HEURISTIC_ROLLEDBACK:
		newState = XAS_COMPLETED_ROLLEDBACK;
		break;
		
	    case XAS_HEURISTIC_MIXED:
		newState = XAS_COMPLETED_MIXED;
		break;
		
	    default:
		newState = state;
		break;
	    }
	    break;
	    
	// Heuristic states reject every other action, ACTION_NOOP included.
	default:
	    throw new ProtocolError("Action " + actionToString(action));
	}
	
	return newState;
    }
    
    /**
     * The state machine has transitioned to a completed state.
     * Any action leaves the state unchanged.
     */
    private int modelCompleted(int state, int action) {
	// Completed states absorb every action unchanged, including ones rejected elsewhere.
	return state;
    }
    
    /**
     * Apply the heuristic presumption modeling.
     * @todo complete this
     */
    // FIXME: HRC, HRB, setRollbackOnly()
    void modelPresumption() {
	// Completed outcomes are kept, and an active participant is presumed rolled back.
	int result = m_state & XAS_COMPLETED;
	if (couldBe(XAS_ACTIVE)) {
	    result |= XAS_COMPLETED_ROLLEDBACK;
	}
	
	// After this, m_state holds only heuristic bits, so the forget below cannot throw. Those bits
	// become their matching completed states.
	m_state &= XAS_HEURISTIC;
	if (couldBe(XAS_CAN_FORGET)) {
	    // FIXME: exposing the ACTION_FORGET complicates state transitions
	    model(ACTION_FORGET);
	}
	
	result |= m_state;
	
	// When nothing survives, the participant is presumed rolled back. For example, {PREPARED} = 2
	// gives 0 and then COMPLETED_ROLLEDBACK = 64.
	if (result == 0) {
	    result = XAS_COMPLETED_ROLLEDBACK;
	}

	m_state = result;
    }
    
    /**
     * For an OC4j/J2EE Transaction, the application may cause any
     * spontaneous data loading, etc.  This transition, therefore,
     * must be expressed once the state machine is constructed, i.e.
     * when the restart is encountered.
     *
     */
    public void spontaneous() {
	// This method only adds possible outcomes and never removes one. For example, {PREPARED} = 2
	// becomes 2 | 28 = 30.
	if (couldBe(XAS_ACTIVE)) {
	    m_state |= XAS_COMPLETED_ROLLEDBACK;
	}
	
	if (couldBe(XAS_PREPARED)) {
	    m_state |= XAS_HEURISTIC;
	}
	
	// A completed rollback gains no new possible states.
	if (couldBe(XAS_COMPLETED_ROLLEDBACK)) {
	    // can't move
	}
    }
    
    /**
     * Visualize the state machine.
     *
     */
    public String toString() {
	return toString(m_state);
    }
    
    /**
     * Static visualize the supplied state.
     *
     */
    public static String toString(int state) {
	StringBuffer buf = new StringBuffer();
	
	buf.append('{');
	for (int xBit = 0; xBit < NSTATES; ++xBit) {
	    int s = 1 << xBit;
	    if ((state & s) == s) {
		// A length above 1 means a name already follows the opening brace, so a separator is
		// needed.
		if (buf.length() > 1) {
		    buf.append(',');
		}
		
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
		// This is reached only for a bit below NSTATES that has no named case.
		buf.append("XA state-").append(xBit);
		break;
	    }
	}
    }
    
    buf.append('}');
    
    return buf.toString();
}

/**
 * Stringize an action.
 *
 */
static String actionToString(int action) {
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
	// Unknown actions are still rendered, as their number, so ProtocolError messages stay
	// readable.
	return "Action-" + action;
    }
}
}
