/*
 * Supplies the message patterns for ErrorCodes as a list resource bundle. A static two-column
 * array maps each code, written as a decimal string, to a MessageFormat pattern. getContents hands
 * that array to ListResourceBundle, which reads it to build its key lookup. A static initializer
 * walks the same array while the class loads and throws on any key that appears twice, so a
 * duplicated code stops the class from initializing.
 */
package com.dorbevel.server.jms;

import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Map;

/**
 * ResourceBundle.getBundle finds this class by the base name ErrorCodes passes, so renaming or
 * moving it breaks that lookup.
 */
public final class ErrorMessages extends ListResourceBundle
{
    /**
     * A public no-argument constructor is needed, because getBundle creates the bundle instance
     * reflectively.
     */
    public ErrorMessages() {}

    /**
     * getString, which ErrorCodes uses, casts the looked-up object to String. Every value in the
     * table must therefore be a String, or lookups throw ClassCastException.
     */
    public Object[][] getContents()
    {
        // Returns the same static array on every call, not a copy.
        return s_contents;
    }

    /**
     * Each row is {key, pattern}, and the key is the decimal form of a code in ErrorCodes, such as
     * "1701" for INVALID_RECEIVE_TIMEOUT. Patterns follow MessageFormat syntax: {n} is replaced by
     * the n-th argument, and a placeholder with no matching argument stays in the text as written.
     * An apostrophe starts a quoted section, so a literal apostrophe must be doubled and a literal
     * brace must be quoted. For example, "1701" with arguments "Receiver" and -1 becomes:
     * Receiver: invalid receive timeout "-1", should be >= 0. Patterns may hold \n line breaks, as
     * "2511" does.
     */
    private static final Object[][] s_contents =
    {
        { "1000", "[INTERNAL ERROR] {0}: non-durable consumer found in persistence file." },
        { "1001", "{0}: cannot recreate consumer that exists as {1}." },
        { "1100", "[INTERNAL ERROR] {0}: error preparing to read a byte/stream message." },
        { "1101", "{0}: {1}: invalid length specified for buffer of length \"{2}\"." },
        { "1102", "[INTERNAL ERROR] {0}: error preparing to write a byte/stream message." },
        { "1200", "Unable to create a connection to \"{0}:{1}\" as user \"{2}\"." },
        { "1201", "{0}: durable consumer name cannot be null or empty." },
        { "1202", "{0}: setClientID(\"{1}\") must be the first method invoked on a JMS connection, and must not be invoked more than once." },
        { "1203", "{0}: setClientID(\"{1}\") cannot be called on connection with administratively configured clientID \"{2}\"." },
        { "1204", "{0}: cannot call blocking method \"{1}()\" inside a listener." },
        { "1205", "{0}: cannot create new session inside J2EE container when {1} is currently active." },
        { "1206", "[INTERNAL ERROR] {0}: connection is already registered." },
        { "1207", "{0}: cannot create a consumer with maxMessages \"{1}\", should be > 0." },

        { "1300", "{0}: cannot be used with JMS session of type \"{1}\"." },
        { "1301", "{0}: created from {1}, cannot be used with {2} created from {3}." },
        { "1302", "{0}: cannot load messages into {1} with null listener." },

        { "1400", "Destination \"{0}\" has invalid type \"{1}\" and cannot be used with OC4J JMS." },
        { "1401", "[CONFIGURATION ERROR] {0}: cannot be merged with name \"{1}\"." },
        { "1402", "[CONFIGURATION ERROR] {0}: persistence file \"{1}\" cannot be merged with \"{2}\"." },

        { "1500", "{0}: cannot acknowledge message with no receive session." },
        { "1501", "{0}: body is not readable." },
        { "1502", "{0}: body is not writeable." },
        { "1503", "{0}: properties are not writeable." },

        { "1600", "Destination cannot be null." },
        { "1601", "Topic browsers must specify a valid durable subscriber name." },
        { "1602", "{0}: cannot use a closed object." },
        { "1603", "{0}: enumeration has no more elements." },

        { "1700", "{0} cannot be used with durable subscription \"{1}\"." },
        { "1701", "{0}: invalid receive timeout \"{1}\", should be >= 0." },
        { "1702", "{0}: has listener \"{1}\", cannot invoke synchronous receive()." },

        { "1800", "{0}: cannot create a message producer on special destination." },
        { "1801", "{0}: delivery mode \"{1}\" is invalid." },
        { "1802", "{0}: priority \"{1}\" is invalid." },
        { "1803", "{0}: time-to-live \"{1}\" is invalid." },
        { "1804", "{0}: cannot send message to {1}, sender has default destination." },
        { "1805", "{0}: cannot send message without explicit, non-null destination." },
        { "1806", "{0}: cannot send null message." },

        { "1900", "{0}: cannot create destination with null/empty name." },
        { "1901", "{0}: has \"{1}\" unprocessed messages, cannot disable listener or close session." },
        { "1902", "{0}: {1}: recovery scan has not been started." },
        { "1903", "{0}: {1}: XA flags are invalid for this operation." },
        { "1904", "{0}: {1}: invalid transaction timeout value." },
        { "1905", "{0}: {1}: transaction \"{2}\" is active, cannot nest transactions." },
        { "1906", "{0}: {1}: cannot specify duplicate xid." },
        { "1907", "{0}: has \"{1}\" message listeners and cannot be used for synchronous message receives." },
        { "1908", "{0}: has \"{1}\" asynchronous consumers, cannot add new listener until {2} is stopped." },
        { "1909", "Acknowledge mode \"{0}\" is invalid." },
        { "1910", "{0}: cannot invoke \"{1}()\" on non-transacted session." },
        { "1911", "{0}: cannot invoke \"{1}()\" on XASession." },
        { "1912", "{0}: cannot invoke \"{1}()\", global transaction \"{2}\" is active." },
        { "1913", "{0}: cannot invoke \"{1}()\" on transacted session." },
        { "1914", "{0}: listener \"{1}\" failed to process {2} after \"{3}\" attempts; sending message to exception queue." },
        { "1915", "{0}: cannot start \"{1}\", local transction \"{2}\" is active." },
        { "1916", "Transaction \"{0}\" in state \"{1}\" cannot state transition according to flags \"{2}\"." },
        { "1917", "{0}: cannot forget \"{1}\" since heuristic completions are not supported." },

        { "2000", "[INTERNAL ERROR] {0}: corrupted stream, found object \"{1}\" of invalid type \"{2}\"." },
        { "2001", "{0}: readBytes() has not completed reading byte[] field in full." },

        { "2100", "{0}: cannot delete since connection is remote." },
        { "2101", "{0}: cannot delete, still in use by message readers." },
        { "2102", "{0}: originating connection already closed." },
        { "2103", "{0}: cannot consume via {1}." },

        { "2200", "[INTERNAL ERROR] {0}: attach called from \"{1}\" without proper lock." },
        { "2201", "[INTERNAL ERROR] {0}: cannot invoke \"{1}()\"." },
        { "2202", "[INTERNAL ERROR] {0}: cannot unlock \"{1}\" via \"{2}\" without a lock." },
        { "2203", "[INTERNAL ERROR] {0}: cannot invoke \"{1}\" via \"{2}\", invalid reference count \"{3}\"." },

        { "2250", "JMSPermission: destination name \"{0}\" is invalid." },
        { "2251", "JMSPermission: actions \"{0}\" specifies an invalid operation \"{1}\"." },

        { "2300", "[INTERNAL ERROR] {0}: connection \"{1}\" already active in clientID \"{2}\"." },
        { "2301", "[INTERNAL ERROR] {0}: temporary destination \"{1}\" already exists in connection \"{2}\"." },
        { "2302", "{0}: temporary destination \"{1}\" does not exist in connection \"{2}\"." },
        { "2303", "{0}: cannot recreate or unsubscribe active {1}." },
        { "2304", "[INTERNAL ERROR] {0}: cannot remove unknown consumer ID \"{1}\"." },
        { "2305", "{0}: durable subscriber \"{1}\" unknown in clientID \"{2}\"." },
        { "2306", "{0}: destination \"{1}\" is unknown in connection \"{2}\"." },
        { "2307", "{0}: user \"{1}\" is not authorized for operation \"{2}\" on destination \"{3}\"." },

        { "2400", "{0}: remote server is closed." },
        { "2401", "[INTERNAL ERROR] {0}: is not yet registered." },
        { "2402", "[PROTOCOL ERROR] {0}: \"{1}\" error, expected \"{2}\", got \"{3}\"." },
        { "2403", "{0}: unable to authenticate user \"{1}\"." },
        { "2404", "[COMMUNICATION ERROR] {0}: {1}: communication error, received invalid command/response code \"{2}\"." },
        { "2405", "{0}: transaction on {1} was rolled back by the OC4J JMS server due to an earlier communication error." },

        { "2500", "[CONFIGURATION ERROR] {0}: No server socket available to query bind address." },
        { "2501", "{0}: failed to authenticate \"{1}/{2}\", no anonymous user." },
        { "2502", "{0}: failed to authenticate \"{1}/{2}\", no such user." },
        { "2503", "{0}: failed to authenticate \"{1}/{2}\" via \"{3}\"." },
        { "2504", "{0}: \"{1}\" is not a valid administrative user authorized for operation \"{2}\"." },
        { "2505", "Server shutdown in progress, cached object \"{0}\" does not match \"{1}\"." },
        { "2506", "[CONFIGURATION ERROR] {0}: {1} already defined." },
        { "2507", "[CONFIGURATION ERROR] {0}: persistence file \"{1}\" already in use by \"{2}\"." },
        { "2508", "{0}: \"{1}\" destinations specify persistence files, but persistence is disabled.  Restart OC4J with the JVM system property setting -Doc4j.jms.usePersistence=true to enable persistence.  Leave OC4J running as is to not use persistence." },
        { "2509", "[CONFIGURATION ERROR] {0}: \"{1}\" already bound to {2}, cannot bind to {3}." },
        { "2510", "[INTERNAL ERROR] {0}: cannot allocate a new transaction for session \"{1}\"." },
        { "2511", "[CONFIGURATION ERROR] {0}: cannot start OC4J JMS with pending XA transactions and a modified configuration.  The original configuration is:\n{1}\nand the new configuration is:\n{2}\nAll persistent destinations in the original configuration must be present in the new configuration.  Each persistent destination in the original configuration must have an identical definition in the new configuration.  Restart OC4J JMS with the original configuration and complete XA recovery before modifying its configuration." },

        { "2600", "{0}: parameter \"{1}\" cannot be null." },
        { "2601", "Invalid foreign {0}Message \"{1}\", forcing conversion." },
        { "2602", "{0}: invalid object \"{1}\" of type \"{2}\" found in message." },
        { "2603", "{0}: cannot invoke method \"{1}\" within the J2EE container." },
        { "2604", "{0}: JMS domain error, expected \"{1}\", found \"{2}\"." },
        { "2605", "OC4J instance JMS port \"{0}\" is invalid." },
        { "2606", "{0}: object \"{1}\" is not serializable." },
        { "2607", "{0}: cannot modify \"{1}\" via {2}({3})." },

        { "2650", "[INTERNAL ERROR] An invalid pool size \"{0}\" was specified, should be > 0." },
        { "2651", "[INTERNAL ERROR] {0}: object \"{1}\" already added to pool." },
        { "2652", "[INTERNAL ERROR] {0}: object \"{1}\" not in pool." },
        { "2653", "[INTERNAL ERROR] {0}: object \"{1}\" is active, cannot remove from pool." },
        { "2654", "[INTERNAL ERROR] {0}: object \"{1}\" is active, cannot get from pool." },
        { "2655", "[INTERNAL ERROR] {0}: object \"{1}\" is inactive, cannot put into pool." },
        { "2656", "[INTERNAL ERROR] {0}: cannot find a victim for eviction while attempting to activate \"{1}\"." },

        { "2700", "[INTERNAL ERROR] Deserialization of message selector \"{0}\" failed due to {1}." },

        { "2800", "[INTERNAL ERROR] {0}: invalid message type \"{1}\"." },

        { "2900", "[INTERNAL ERROR] {0}: corrupted message header, {1} returned object \"{2}\" of invalid type \"{3}\"." },
        { "2901", "{0}: message property key cannot be null/empty." },
        { "2902", "{0}: message property key \"{1}\" is a JMS header." },
        { "2903", "{0}: message property key \"{1}\" is a selector reserved word." },
        { "2904", "{0}: message property key \"{1}\" is not a valid Java identifier." },

        { "3000", "{0}: cannot remove invalid object id \"{1}\"." },
        { "3001", "{0}: persistence file \"{1}\" is locked.  Verify that there is no sharing violation and manually remove \"{2}\"." },
        { "3002", "[CONFIGURATION ERROR] {0}: queue/topic mismatch, require \"{1}\", found \"{2}\"." },
        { "3003", "[CONFIGURATION ERROR] {0}: pagesize mismatch, require \"{1}\", found \"{2}\"." },
        { "3004", "{0}: invalid destination name length \"{1}\" found." },
        { "3005", "[CONFIGURATION ERROR] {0}: destination mismatch, require \"{1}\", found \"{2}\"." },
        { "3006", "{0}: invalid pagesize \"{1}\" on page \"{2}\", freeing page." },
        { "3007", "{0}: invalid datasize \"{1}\" on page \"{2}\", freeing page." },
        { "3008", "{0}: invalid magic \"{1}\" on page \"{2}\", freeing page." },
        { "3009", "{0}: unable to recover object \"{1}\", freeing page." },
        { "3010", "[INTERNAL ERROR] {0}: object \"{1}\" already present, cannot add." },

        { "3100", "{0}: cannot remove {1} which is being used by transacted sessions and/or has unacknowledged messages." },
        { "3101", "[INTERNAL ERROR] {0}: invalid consumer \"{1}\" name found in persistence file \"{2}\" in {3}." },
        { "3102", "{0}: cannot use or remove unknown {1}." },

        { "3150", "{0}: an attribute change notification was attempted with mismatched attributes \"{1}\" and \"{2}\"." },
        { "3151", "{0}: a null attribute change notification was used." },
        { "3152", "{0}: a null attribute change notification listener was used." },
        { "3153", "{0}: attribute \"{1}\" is invalid or not found in this MBean." },
        { "3154", "{0}: an unknown notification listener \"{1}\" was specified." },

        { "3200", "[CONFIGURATION ERROR] {0}: configuration contains \"{1}\" as root node, expected \"jms-server\"." },
        { "3201", "[CONFIGURATION ERROR] {0}: location \"{1}\" already in use for \"{2}\", cannot be used to create \"{3}\"." },
	{ "3202", "[CONFIGURATION ERROR] {0}: JMS domain \"{1}\" is unknown."},
	{ "3203", "[CONFIGURATION ERROR] {0}: cannot remove unknown connection factory \"{1}\"."},
	{ "3204", "[CONFIGURATION ERROR] {0}: cannot remove unknown destination \"{1}\"."},
	{ "3205", "[CONFIGURATION ERROR] {0}: {1} name \"{2}\" already in use for {3}."}
    };

    /**
     * Runs once when the class is initialized, after s_contents has been assigned. The block must
     * stay after the array declaration, because Java rejects a simple-name read of a static field
     * in an initializer that comes before its declaration. The block only validates.
     * ListResourceBundle builds its own lookup later from getContents.
     */
    static
    {
        // Local raw map from key to the first pattern seen for it, so a duplicate can be reported
        // together with both texts. It is dropped once the block ends.
        Map map = new HashMap();
        // One pass over every row; an empty table passes with no error. Each row is read as two
        // elements, so a shorter row throws ArrayIndexOutOfBoundsException and class
        // initialization fails.
        for (int i = 0; i < s_contents.length; i++)
        {
            // The casts require both key and value to be Strings. Any other type throws
            // ClassCastException here, during class initialization, before any lookup happens.
            String k = (String)s_contents[i][0];
            String v = (String)s_contents[i][1];

            // If two rows both used "1207", the second would reach this branch, with
            // map.get("1207") returning the first row's pattern.
            if (map.containsKey(k))
            {
                // Names the key, the pattern already stored, and the rejected one, in the form:
                // duplicate key "1207" -> "first text", cannot map to "second text".
                String msg =
                    "duplicate key \"" + k + "\" -> \"" + map.get(k) +
                    "\", cannot map to \"" + v + "\"";
                // Writing to standard error keeps the text visible even though the exception is
                // wrapped. A throw from a static initializer surfaces as
                // ExceptionInInitializerError, and later attempts to use the class get
                // NoClassDefFoundError without this message.
                System.err.println(msg);
                // With class initialization failed, no instance of this bundle can be created, so
                // none of its patterns can be looked up.
                throw new RuntimeException(msg);
            }
            // Reached only for a key not yet seen. Storing it lets a later row with the same key
            // be caught.
            map.put(k, v);
        }
    }

}
