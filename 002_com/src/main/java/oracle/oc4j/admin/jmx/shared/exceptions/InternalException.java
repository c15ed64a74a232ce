package oracle.oc4j.admin.jmx.shared.exceptions;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/* Wraps another exception; the message includes its stack trace.
*/

public class InternalException extends Exception {


    /**
     * The wrapped throwable survives only as text in the message. No cause is set, so getCause()
     * returns null.
     */
    public InternalException(Throwable t) {
        super(createStackMessage(t));
    }

    /**
     *  @return : this exception; the wrapped one is only kept as the stack trace in the message.
     */
    public Throwable getOriginalException() {
        return this;
    }

    private static String createStackMessage(Throwable t) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(buf);
        ExceptionHelper.printStackTrace(pw, t);
        // Flush before reading buf, or text still buffered in the writer would be missing from the
        // message.
        pw.flush();
        return "------- Server side Exception ------- \n" + buf.toString();

    }

}
