package oracle.oc4j.admin.jmx.shared.util;

import javax.management.ObjectName;

/**
 * ObjectName helpers.
 */
public class ObjectNameUtil {

    private ObjectNameUtil() {
    }

    /**
     * Quotes a value so that it may be used as an ObjectName key property value whatever characters
     * (comma, colon, equals, quote, ...) it contains.
     */
    public static String quote(String value) {
        return ObjectName.quote(value);
    }

}
