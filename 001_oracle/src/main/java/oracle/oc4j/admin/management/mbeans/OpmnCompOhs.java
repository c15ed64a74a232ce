/*
 * Exposes the OHS component as a model MBean whose one extra attribute, routingId, is writable. It
 * reads the value from the component's start parameters and writes it through the OHS callback.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompOhsCallBackIf;

/**
 * OpmnCompOhs MBean implementation. It represents OHS component.
 */
public class OpmnCompOhs extends OpmnComp implements OpmnCompOhsMBean {

    static Class ohsClass;

    /**
     * Resolves this class by name on first use and caches it in ohsClass, so a lookup failure
     * surfaces during static initialisation.
     */
    private static Logger logger_ = TraceLogger.getLogger(ohsClass==null ? (ohsClass=loadClass("oracle.oc4j.admin.management.mbeans.OpmnCompOhs")) : ohsClass); 

    public OpmnCompOhs(OpmnCompCallBackIf callBackIf,
	                   String domain, String j2eeServerName) {

        // The cast makes construction fail with ClassCastException unless the callback is an OHS
        // callback, which setroutingId relies on.
        super((OpmnCompOhsCallBackIf)callBackIf, domain, j2eeServerName);
    }

    public OpmnCompOhs(OpmnCompCallBackIf callBackIf) {

        super((OpmnCompOhsCallBackIf)callBackIf);
    }
    
    public OpmnCompOhs(Locale loc) {
    	
    	super(loc);
    }
    
    protected OpmnCompOhs(String domain) {
    	
    	super(domain);
    }

    protected void initPrivate() {

    	Map persistenceOnUpdate = new HashMap();
    	persistenceOnUpdate.put("persistPolicy", "OnUpdate");

    	// attributes
    	ModelMBeanAttributeInfo attr = 
    		new ModelMBeanAttributeInfo("routingId", "java.lang.String",
    		                            getLocalizedMessage("opmncompohs_routingId"),
    		                            true, true, false);
    	// routingId is readable and writable with persistPolicy OnUpdate, and it has no "is"
    	// getter.
    	addModelMBeanAttributeInfo(attr, persistenceOnUpdate);
    }
    
	public String getDescription() {
		
	 	return getLocalizedMessage("opmncompohs_OHS_description");
	}
	
	public String getroutingId() {

        try {
            // Reads routing-id from the start-parameters category. A ConfigMBeanException is
            // logged and yields null.
            return (callBackIf_.getParameter("start-parameters", "routing-id"));
        }
        catch(ConfigMBeanException e) {
            logger_.log(Level.SEVERE, "get ohs routing-id failed", e);
        }

        return (null);
	}
	
	public void setroutingId(String routingId) throws ConfigMBeanException {

        ((OpmnCompOhsCallBackIf)callBackIf_).setRoutingId(routingId);
	}

    /**
     * ClassNotFoundException is wrapped in NoClassDefFoundError and rethrown unchecked through
     * rethrow.
     */
    static Class loadClass(String className) {
        try {
            try {
                return (Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without a throws clause. The return
     * type only allows callers to write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
