package oracle.oc4j.admin.jmx.web;

import java.io.PrintStream;
import java.io.PrintWriter;

import oracle.oc4j.admin.jmx.shared.exceptions.ExceptionHelper;

/**
 * Utility exception providing the user with the opportunity to detect
 * both system and application exception that are being handled.
 *
 */
public class HandlingException extends Exception {

    /**
     * Default constructor.
     *
     * @param msg The message for that exception.
     */
    public HandlingException(String msg) {
        super(msg);
    }

    /**
     * Default constructor.
     *
     * @param t The internal thowable in that this class consists.
     */
    public HandlingException(Throwable t) {
        // t must not be null, since its message is read for this exception's own message.
        super(t.getMessage());
        originalException_ = t;
    }

    /**
     * Default constructor.
     *
     * @param t The internal thowable in that this class consists.
     * @param msg The message for that exception.
     */
    public HandlingException(Throwable t, String msg) {
        // The explicit message replaces the nested one, which stays reachable through
        // getNestedException.
        super(msg);
        originalException_ = t;
    }

    /**
     * Returns the <code>Throwable</code> encapsulated by this
     * <code>HandlingException</code>.
     * @return the <code>Throwable</code> original exception.
     */
    public Throwable getNestedException() {
        return originalException_;
    }

    /**
     * Prints the stack trace of the exception and the original one if any to
     *  System.out.
     *
     */
    public void printStackTrace() {
        // The no-argument form prints to System.out, unlike Throwable's default of System.err.
        printStackTrace(System.out);
    }

    /**
     * Prints the stack trace of the exception and the original one if any to
     *  the stream.
     *
     * @param ps The stream to print the stack trace to.
     */
    public void printStackTrace(PrintStream ps) {
        // The writer is flushed but not closed, so the caller's stream stays open.
        PrintWriter pw = new PrintWriter(ps);
        printStackTrace(pw);
        pw.flush();
    }

    /**
     * Prints the stack trace of the exception and the original one if any to
     *  the print writer.
     *
     * @param pw The print writer to print the stack trace to.
     */
    public void printStackTrace(PrintWriter pw) {
        // This exception's own trace comes first, then the nested exception's trace through
        // ExceptionHelper.
        super.printStackTrace(pw);

        if (originalException_ != null) {
            ExceptionHelper.printStackTrace(pw, originalException_);
        } else {
            ExceptionHelper.printNestedStackTrace(pw, originalException_);
        }
    }

    /*-------------------- Instance variables --------------------*/

    private Throwable originalException_ = null;
}
