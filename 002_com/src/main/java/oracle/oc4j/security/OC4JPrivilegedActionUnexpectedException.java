package oracle.oc4j.security;

/**
 * This exception is thrown by <code>OC4JAccessController.doPrivileged</code>
 * to indicate that the action being performed threw an exception that
 * <code>doPrivileged()</code> does not declare, and thus cannot
 * be propagated directly.
 *
 */

public class OC4JPrivilegedActionUnexpectedException extends RuntimeException
{

    /**
     * Constructs an OC4JPrivilegedActionUnexpectedException with the
     * specified exception.
     *
     * @param ex the exception
     */
    public OC4JPrivilegedActionUnexpectedException(Exception ex)
    {
        // Stored as the cause, which getException reads back.
        super(ex);
    }

    /**
     * Returns the exception thrown by the privileged computation that
     * resulted in this <code>OC4JPrivilegedActionUnexpectedException</code>.
     *
     * @return the exception thrown by the privileged computation that
     *         resulted in this <code>OC4JPrivilegedActionUnexpectedException</code>.
     */
    public Exception getException()
    {
        // The cast holds because the only constructor takes an Exception.
        return (Exception) getCause();
    }
}
