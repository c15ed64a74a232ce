/*
 * Base for privileged actions whose body lives in oc4jRun, so the same object can be run directly
 * or handed to AccessController as a PrivilegedExceptionAction. The static factories wrap a
 * property read, opening file streams, a file existence check and a class loader lookup. The
 * values they capture are used only when the action runs. WithIOException and NoException narrow
 * the throws clause of oc4jRun so that the matching overloads of the access controller can declare
 * fewer checked exceptions.
 */
package oracle.oc4j.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivilegedExceptionAction;

public abstract class OC4JPrivilegedAction implements PrivilegedExceptionAction
{
    public abstract Object oc4jRun() throws Exception;

    /**
     * Final so that the AccessController path and the direct path always execute the same oc4jRun
     * body.
     */
    public final Object run() throws Exception
    {
        return oc4jRun();
    }



    public static OC4JPrivilegedAction systemGetProperty(final String prop, final String defaultValue)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun()
            {
              return System.getProperty(prop, defaultValue);
            }
        };
    }

    public static OC4JPrivilegedAction newFileInputStream(final File file)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun() throws IOException
            {
                // The file is opened when the action runs, not when it is created; a missing file
                // surfaces as FileNotFoundException, an IOException.
                return new FileInputStream(file);
            }
        };
    }
    public static OC4JPrivilegedAction newFileInputStream(final String file)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun() throws IOException
            {
                return new FileInputStream(file);
            }
        };
    }

    public static OC4JPrivilegedAction newFileOutputStream(final File file)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun() throws IOException
            {
                return new FileOutputStream(file);
            }
        };
    }
    public static OC4JPrivilegedAction newFileOutputStream(final String file)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun() throws IOException
            {
                return new FileOutputStream(file);
            }
        };
    }


    public static OC4JPrivilegedAction fileExists(final File file)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun()
            {
                // Wrapped as a Boolean because actions return Object; callers unwrap it with
                // booleanValue.
                return file.exists() ? Boolean.TRUE : Boolean.FALSE;
            }
        };
    }


    public static OC4JPrivilegedAction getClassLoader(final Object object)
    {
        return new OC4JPrivilegedAction()
        {
            public Object oc4jRun()
            {
                // A class loaded by the bootstrap loader gives null here, and a null object fails
                // with NullPointerException only when the action runs.
                return object.getClass().getClassLoader();
            }
        };
    }


    public static abstract class WithIOException extends OC4JPrivilegedAction
    {
        /**
         * Subclasses may throw only IOException, letting callers use an overload that declares
         * just IOException.
         */
        public abstract Object oc4jRun() throws IOException;
    }

    public static abstract class NoException extends OC4JPrivilegedAction
    {
        /**
         * Subclasses may throw no checked exception, so the matching overloads declare none.
         */
        public abstract Object oc4jRun();
    }

}
