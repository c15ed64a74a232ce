package oracle.oc4j.admin.jmx.shared.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.management.JMRuntimeException;

/**
 * Unchecked counterpart of JMXException. It keeps a nested throwable and prints it after its own
 * trace.
 */
public class JMXRuntimeException extends JMRuntimeException {


    private Throwable detail_ = null;

    public JMXRuntimeException(Throwable t, String message) {
        super(message);
        detail_= t;
    }

    public JMXRuntimeException(Throwable t) {
        super("Nested Exception");
        detail_= t;
    }

    /**
     * detail_ stays null here, so getOriginalException() returns null.
     */
    public JMXRuntimeException(String message) {
        super(message);
      }


    /**
     *  @return : the original exception that is encapsulated.
     */
    public Throwable getOriginalException() {
        return detail_;
    }


    public void printStackTrace()
    {
        // Prints to System.out instead of System.err.
        printStackTrace(System.out);
    }

    public void printStackTrace(PrintStream ps)
    {
        PrintWriter pw = new PrintWriter(ps);
        printStackTrace(pw);
        // Flushes without closing, so the caller's stream stays usable.
        pw.flush();
    }

    public void printStackTrace(PrintWriter pw)
    {
        super.printStackTrace(pw);
        // The exception's own trace comes first, then whatever the helper prints for the nested
        // one.
        ExceptionHelper.printNestedStackTrace(pw, this);
    }


}
