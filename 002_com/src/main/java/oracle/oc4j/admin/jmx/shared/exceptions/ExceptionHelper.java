package oracle.oc4j.admin.jmx.shared.exceptions;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * Prints exceptions together with the exceptions they wrap: JMX wrappers, the JMX exceptions of this
 * package and the standard cause chain.
 */
public class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * Prints the trace of t, then the traces of the exceptions it wraps.
     */
    public static void printStackTrace(PrintWriter pw, Throwable t) {
        if (t == null) {
            return;
        }
        t.printStackTrace(pw);
        // The exceptions of this package print their nested exception themselves.
        if (!(t instanceof JMXException) && !(t instanceof JMXRuntimeException)) {
            printNestedStackTrace(pw, t);
        }
    }

    /**
     * Prints the traces of the exceptions wrapped by t, not the trace of t itself.
     */
    public static void printNestedStackTrace(PrintWriter pw, Throwable t) {
        if (t == null) {
            return;
        }
        Throwable nested = getNested(t);
        if (nested != null && nested != t && nested != t.getCause()) {
            pw.println("Nested exception is:");
            printStackTrace(pw, nested);
        }
    }

    private static Throwable getNested(Throwable t) {
        if (t instanceof JMXException) {
            return ((JMXException) t).getOriginalException();
        }
        if (t instanceof JMXRuntimeException) {
            return ((JMXRuntimeException) t).getOriginalException();
        }
        if (t instanceof InternalException) {
            return ((InternalException) t).getOriginalException();
        }
        if (t instanceof MBeanException) {
            return ((MBeanException) t).getTargetException();
        }
        if (t instanceof ReflectionException) {
            return ((ReflectionException) t).getTargetException();
        }
        if (t instanceof RuntimeMBeanException) {
            return ((RuntimeMBeanException) t).getTargetException();
        }
        if (t instanceof RuntimeErrorException) {
            return ((RuntimeErrorException) t).getTargetError();
        }
        if (t instanceof RuntimeOperationsException) {
            return ((RuntimeOperationsException) t).getTargetException();
        }
        if (t instanceof InvocationTargetException) {
            return ((InvocationTargetException) t).getTargetException();
        }
        return null;
    }

}
