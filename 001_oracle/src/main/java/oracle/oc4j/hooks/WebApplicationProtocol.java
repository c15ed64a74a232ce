/*
 * Declares public static Interrupt hook fields for points before and after web application start,
 * stop, init, destroy and reset, and registers the class with the inherited protocol setup.
 */
package oracle.oc4j.hooks;

import oracle.hooks.Interrupt;
import oracle.hooks.InterruptProtocol;

public class WebApplicationProtocol extends InterruptProtocol {

    public static Interrupt.Readable1 PRE_START;
    public static Interrupt.Readable1 POST_START;
    public static Interrupt.Readable1 PRE_STOP;
    public static Interrupt.Readable1 POST_STOP;
    public static Interrupt.Editable3 PRE_INIT;
    public static Interrupt.Editable3 POST_INIT;
    public static Interrupt.Editable2 PRE_DESTROY;
    public static Interrupt.Editable2 POST_DESTROY;
    public static Interrupt.Readable1 PRE_RESET;
    public static Interrupt.Readable1 POST_RESET;

    static {
        // The fields are never assigned here; their values come from this call, which runs once on
        // first class initialization.
        initializeProtocol(WebApplicationProtocol.class);
    }
    
}
