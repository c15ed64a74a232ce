package oracle.j2ee.admin.jmx;

import java.util.Locale;

/**
 * Changes the JMXState of the calling thread.
 */
public interface MutableJMXState
{
    void setLocale(Locale loc);

    void unsetLocale();
}
