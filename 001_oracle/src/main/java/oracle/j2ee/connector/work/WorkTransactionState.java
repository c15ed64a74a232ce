package oracle.j2ee.connector.work;

/**
 * The values of this class model the transaction context status
 *
 */
final class WorkTransactionState
{
    /**
     * The constructor is private, so these three constants are the only instances and states can
     * be compared with ==.
     */
    public static final WorkTransactionState INITIAL =
        new WorkTransactionState("INITIAL");

    public static final WorkTransactionState ACTIVE =
        new WorkTransactionState("ACTIVE");

    public static final WorkTransactionState EXISTS =
        new WorkTransactionState("EXISTS");

    /**
     * String representation of this object.
     */
    private final String m_state;

    /**
     * Create a new state object.
     *
     * @param state the string representation.
     */
    private WorkTransactionState(String state)
    {
        m_state = state;
    }

    /**
     * Get a string representation of this object.
     *
     * @return the string represetnation
     */
    public String toString()
    {
        return m_state;
    }
}
