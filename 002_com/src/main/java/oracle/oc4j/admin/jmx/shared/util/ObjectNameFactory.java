package oracle.oc4j.admin.jmx.shared.util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

/**
 * Builds ObjectName instances from their String form. A malformed name is reported as an unchecked
 * JMXRuntimeException, so callers building names of their own need no try block.
 */
public class ObjectNameFactory {

    private ObjectNameFactory() {
    }

    public static ObjectName create(String name) {
        try {
            return new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            throw new JMXRuntimeException(e, "Malformed ObjectName: " + name);
        }
    }

}
