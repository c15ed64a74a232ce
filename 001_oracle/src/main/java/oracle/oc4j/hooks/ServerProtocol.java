/*
 * Declares public static Interrupt hook fields for server initialization, update checks, config
 * setting and termination, and registers the class through the inherited initializeProtocol.
 */
package oracle.oc4j.hooks;

import oracle.hooks.Interrupt;
import oracle.hooks.InterruptProtocol;

public class ServerProtocol extends InterruptProtocol {

    public static Interrupt.Readable1 SERVER_INITIALIZED;
    public static Interrupt.Readable1 PRE_CHECK_FOR_UPDATES;
    public static Interrupt.Readable2 POST_CHECK_FOR_UPDATES;
    public static Interrupt.Readable2 PRE_SET_CONFIG;
    public static Interrupt.Readable2 POST_SET_CONFIG;
    public static Interrupt.Readable2 SERVER_TERMINATING;

    static {
        initializeProtocol(ServerProtocol.class);
    }
    
}
