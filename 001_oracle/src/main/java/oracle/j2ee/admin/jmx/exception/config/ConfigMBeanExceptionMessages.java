/*
 * Maps each configuration MBean error code to an English message pattern.
 * ConfigMBeanExceptionHelper turns a code into its key with Integer.toString, reads the pattern
 * from this bundle for the chosen locale and fills its {n} placeholders with MessageFormat. For
 * example, code 55 with the arguments "a" and "g" becomes: oc4j instance "a" already exists in
 * oc4j group "g". The text-named keys such as "OpmnIsDown" take no arguments and can be read with
 * getLocalizedMessage, which returns the key itself when the bundle lacks it.
 */
package oracle.j2ee.admin.jmx.exception.config;

import java.util.ListResourceBundle;

import oracle.j2ee.admin.jmx.exception.MBeanExceptionErrorCode;

/**
 * English texts of the configuration MBean exceptions, the base bundle the localized
 * ConfigMBeanExceptionMessages_xx bundles fall back to. Numeric error codes are keyed by their
 * decimal string ("102"); the named keys share the same key space.
 */
public class ConfigMBeanExceptionMessages extends ListResourceBundle
                                          implements MBeanExceptionErrorCode
{
    /**
     * Each row is a key and its pattern. Rows are found by key, so their order does not matter,
     * and 66 and 63 may sit among other codes. Every pattern passes through MessageFormat, so a
     * literal single quote or brace added to a text would need MessageFormat quoting. A code with
     * no row makes the helper build the message "error <code>: <args>" instead.
     */
    private Object[][] contents =
    {
        // ConfigMBean Exceptions
        { Integer.toString(1), "function is not implemented yet" },
        { Integer.toString(2), "malformed object name" },
        { Integer.toString(3), "register mbean failed: {0}" },
        // Collector Exceptions
        { Integer.toString(12), "invalid name {0}" },
        { Integer.toString(13), "invalid name {0}, valid names are: {1}" },
        { Integer.toString(14), "invalid value type {0}" },
        { Integer.toString(15), "invalid value {0}" },
        { Integer.toString(16), "can not remove unremovable attribute {0}" },
        // component value exceptions
        { Integer.toString(17), "invalid parameter category: {0}, comp={1}" },
        { Integer.toString(18), "invalid parameter name: {0}, category={1}, comp={2}" },
        { Integer.toString(19), "invalid parameter value: {0}, param={1}, category={2}, type={3}" },
        // XML parsing exception
        { Integer.toString(21), "xml parsing error: {0}" },
        { Integer.toString(22), "xml tag <{0}> is missing in {1}" },
        { Integer.toString(23), "invalid attribute name: {0} in tag <{1}>" },
        { Integer.toString(24), "invalid attribute value: {0} for attr {1} in tag <{2}>" },
        // File Operation Exceptions
        { Integer.toString(101), "file not found: {0}" },
        { Integer.toString(102), "file {0} write error: {1}" },
        // for oc4j collector
        { Integer.toString(50), "oc4j group already exists: {0}" },
        { Integer.toString(51), "oc4j group not found: {0}" },
        { Integer.toString(52), "invalid oc4j group name: {0}" },
        { Integer.toString(53), "create oc4j group fails: {0}" },
        { Integer.toString(54), "oc4j group not removable: {0}" },
        { Integer.toString(55), "oc4j instance \"{0}\" already exists in oc4j group \"{1}\"" },
        { Integer.toString(56), "oc4j instance \"{0}\" not found in oc4j group \"{1}\"" },
        { Integer.toString(58), "invalid oc4j instance name: {0}" },
        { Integer.toString(59), "create oc4j instance fails: {0}" },
        { Integer.toString(66), "start oc4j instance \"{0}\" fails: {1}" },
        { Integer.toString(60), "oc4j instance is not removable: {0}" },
        { Integer.toString(61), "invalid target oc4j group name: {0}" },
        { Integer.toString(62), "changing attribute id is not allowed: {0}" },
        { Integer.toString(67), "invalid jvm option: {0}" },
        { Integer.toString(68), "invalid jvm options: {0}" },
        { Integer.toString(69), "jvm option not found: {0}" },
        { Integer.toString(70), "can not disable, move, or remove live oc4j instance: {0}" },
        { Integer.toString(71), "invalid oc4j option: {0}" },
        { Integer.toString(72), "invalid oc4j options: {0}" },
        { Integer.toString(73), "oc4j option not found: {0}" },
        { Integer.toString(74), "can not disable or remove live oc4j group: {0}" },
        { Integer.toString(90), "optic error: {0}" },
        { Integer.toString(63), "remove oc4j instance fails: {0}" },
        { "OpmnIsDown", "OPMN is down" },
        { "GroupNotFound", "oc4j group not found" },
        { "Oc4jNotFound", "oc4j not found" },
        { "EmptyString", "empty string" }
    };

    /**
     * ListResourceBundle reads this array to build its key lookup, so every key and value must be
     * a non-null String.
     */
    public Object[][] getContents() { return contents; }
}
