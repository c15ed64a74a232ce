/*
 * Declares public static Interrupt hook fields for points before and after application deploy,
 * stop, undeploy, init, destroy and restart and EJB module update, and registers the class with
 * the inherited protocol setup.
 */
package oracle.oc4j.hooks;

import oracle.hooks.Interrupt;
import oracle.hooks.InterruptProtocol;

public class ApplicationProtocol extends InterruptProtocol {

    public static Interrupt.Editable2 PRE_DEPLOY_APPLICATION;
    public static Interrupt.Editable2 POST_DEPLOY_APPLICATION;
    public static Interrupt.Readable1 PRE_STOP_APPLICATION;
    public static Interrupt.Readable1 POST_STOP_APPLICATION;
    public static Interrupt.Editable1 PRE_UNDEPLOY_APPLICATION;
    public static Interrupt.Editable1 POST_UNDEPLOY_APPLICATION;
    public static Interrupt.Editable2 PRE_INIT_APPLICATION;
    public static Interrupt.Editable2 POST_INIT_APPLICATION;
    public static Interrupt.Editable2 PRE_DESTROY_APPLICATION;
    public static Interrupt.Editable2 POST_DESTROY_APPLICATION;
    public static Interrupt.Editable2 PRE_RESTART_APPLICATION;
    public static Interrupt.Editable2 POST_RESTART_APPLICATION;
    public static Interrupt.Editable3 PRE_UPDATE_EJB_MODULE;
    public static Interrupt.Editable2 POST_UPDATE_EJB_MODULE;

    static {
        // No field is assigned in this class, so each field holds whatever initializeProtocol sets
        // when the class is first initialized.
        initializeProtocol(ApplicationProtocol.class);
    }
    
}
