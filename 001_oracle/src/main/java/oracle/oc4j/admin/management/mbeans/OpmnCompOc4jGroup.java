/*
 * Exposes one OPMN oc4j group component as a model MBean, so the group's oc4j instances can be
 * listed, created, removed and moved to another group. Each operation first changes the
 * configuration through the group callback held in callBackIf_, then registers or unregisters the
 * matching process MBean in procMBeans_. initPrivate declares the exposed attributes and
 * operations with their persistence policies. moveOc4j works with a sibling group found through
 * parent_: this group gives up the instance and the target group adds and registers it.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.OpmnCompOc4jGroupCallBack;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompOc4jGroupCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcOc4jCallBackIf;

/**
 * OpmnCompOc4jGroup MBean implementation. It represents an oc4j group component.
 */
public class OpmnCompOc4jGroup extends OpmnComp implements OpmnCompOc4jGroupMBean {

    /**
     * Caches the Class used to name the logger; it is filled on first use by loadClass.
     */
    static Class oc4jGroupClass;

    /**
     * Resolves this class by name through loadClass, so a lookup failure surfaces as a
     * NoClassDefFoundError during static initialisation.
     */
    private static Logger logger_ = TraceLogger.getLogger(oc4jGroupClass==null ? (oc4jGroupClass=loadClass("oracle.oc4j.admin.management.mbeans.OpmnCompOc4jGroup")) : oc4jGroupClass); 

    public OpmnCompOc4jGroup(OpmnCompCallBackIf callBackIf,
	                         String domain, String j2eeServerName) {

        // The cast makes construction fail with ClassCastException unless the callback is a group
        // callback, which later casts of callBackIf_ rely on.
        super((OpmnCompOc4jGroupCallBackIf)callBackIf, domain, j2eeServerName);
    }

    public OpmnCompOc4jGroup(OpmnCompCallBackIf callBackIf) {

        super((OpmnCompOc4jGroupCallBackIf)callBackIf);
    }
    
    /**
     * Builds an instance with no callback, so the callback-backed operations cannot be used on it.
     */
    public OpmnCompOc4jGroup(Locale loc) {
    	
    	super(loc);
    }
    
    protected OpmnCompOc4jGroup(String domain) {
    	
    	super(domain);
    }
    
    /**
     * The persistence maps are reused across descriptors: "removable" and getOc4jProcs are
     * computed on demand, so they are marked Never, while routingId and the mutating operations
     * use OnUpdate.
     */
    protected void initPrivate() {
    	
    	Map persistenceOnUpdate = new HashMap();
    	persistenceOnUpdate.put("persistPolicy", "OnUpdate");

    	Map persistenceNever = new HashMap();
    	persistenceNever.put("persistPolicy", "Never");

    	// attributes
    	ModelMBeanAttributeInfo attr = 
    		new ModelMBeanAttributeInfo("removable", "boolean",
    		                            getLocalizedMessage("opmncompoc4jgrp_removable"),
			                            true, false, true);
    	// removable is readable, not writable, and uses the "is" getter form, which isremovable
    	// provides.
    	addModelMBeanAttributeInfo(attr, persistenceNever);
    
    	attr = new ModelMBeanAttributeInfo("routingId", "java.lang.String",
    		                               getLocalizedMessage("opmncompoc4jgrp_routingId"),
    		                               true, true, false);
    	addModelMBeanAttributeInfo(attr, persistenceOnUpdate);

    	// operations
    	MBeanParameterInfo[] params = new MBeanParameterInfo[4];
	    params[0] = new MBeanParameterInfo("oc4jName", "java.lang.String",
		                                    getLocalizedMessage("opmn_param_oc4jName"));
        params[1] = new MBeanParameterInfo("password", "java.lang.String",
		                                    getLocalizedMessage("opmn_param_password"));
        params[2] = new MBeanParameterInfo("start", "boolean",
		                                    getLocalizedMessage("opmncompoc4jgrp_param_start"));
        params[3] = new MBeanParameterInfo("extraParams", "java.util.Map",
		                                    getLocalizedMessage("opmncompoc4jgrp_param_extraParam"));
        // Signature must match createOc4j below, with the four parameters in this order and an
        // ObjectName result.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("createOc4j",
		                           getLocalizedMessage("opmncompoc4jgrp_createOc4j"),
			                       params, "javax.management.ObjectName",
			                       ModelMBeanOperationInfo.ACTION),
			                       persistenceOnUpdate);

        params = new MBeanParameterInfo[1];
        params[0] = new MBeanParameterInfo("oc4jName", "java.lang.String",
		                                    getLocalizedMessage("opmn_param_oc4jName"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeOc4j",
		                           getLocalizedMessage("opmncompoc4jgrp_removeOc4j"),
			                       params, "void",
			                       ModelMBeanOperationInfo.ACTION),
			                       persistenceOnUpdate);
	
        params = new MBeanParameterInfo[2];
        params[0] = new MBeanParameterInfo("oc4jName", "java.lang.String",
		                                    getLocalizedMessage("opmn_param_oc4jName"));
        params[1] = new MBeanParameterInfo("groupName", "java.lang.String",
		                                    getLocalizedMessage("opmn_param_oc4jGroupName"));
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("moveOc4j",
		                           getLocalizedMessage("opmncompoc4jgrp_moveOc4j"),
			                       params, "javax.management.ObjectName",
			                       ModelMBeanOperationInfo.ACTION),
			                       persistenceOnUpdate);

        // Declared with null parameters, so it takes no arguments, and as INFO since it only reads
        // state.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getOc4jProcs",
		                           getLocalizedMessage("opmncompoc4jgrp_getOc4jProcs"),
			                       null, "[Ljavax.management.ObjectName;",
			                       ModelMBeanOperationInfo.INFO),
			                       persistenceNever);
	}
    
	public String getDescription() {
 	
     	return getLocalizedMessage("opmncompoc4jgrp_Oc4jGroup_desc");
 	}
	
    /**
     * A null or empty list yields an empty array rather than null.
     */
    public ObjectName[] getOc4jProcs() {

        if (procMBeans_==null || procMBeans_.size()==0)
            return (new ObjectName[0]);

        ArrayList names = new ArrayList();
        try {
            for (int i=0; i<procMBeans_.size(); i++) {
                ObjectName name = ((OpmnProc)procMBeans_.get(i)).getObjectName();
                // Only names whose "type" key is OpmnProcOc4j are kept; other process MBeans in
                // the list are skipped.
                if ("OpmnProcOc4j".equals(name.getKeyProperty("type")))
                    names.add(name);
            }
        } catch (MalformedObjectNameException mfe) {
            // The exception ends the loop, so the names gathered before the failing entry are
            // still returned.
            logger_.log(Level.WARNING,
                         "proc mbean list contains non-ProcMBean type",
                         mfe);
        }

        return ((ObjectName[])names.toArray(new ObjectName[names.size()]));
    }

    public ObjectName createOc4j(String oc4jName, String password,
                                 boolean start, Map extraParams)
                                                 throws ConfigMBeanException {

        // The instance is created in the configuration first; the MBean is registered only after
        // that succeeds.
        OpmnProcCallBackIf oc4j =
            ((OpmnCompOc4jGroupCallBackIf)callBackIf_).createOc4j(
                                    oc4jName, password, start, extraParams);

        try {
            OpmnProc mbean = registerProcMBean(oc4j);
            return (mbean.getObjectName());
        }
        catch(ConfigMBeanException e) {
        	// Error code 66 is logged as a start failure; any other ConfigMBeanException is logged
        	// as a create failure. Both are rethrown unchanged.
        	if(e.getErrorCode() == 66) {
        		logger_.log(Level.SEVERE, "start oc4j instance fails: " + oc4jName, e);
        	}
        	else {
                logger_.log(Level.SEVERE, "create oc4j instance fails: " + oc4jName, e);
        	}
        	throw e;
        }
        catch(Exception e) {
            logger_.log(Level.SEVERE, "create oc4j instance fails: " + oc4jName, e);
            // Any other failure is wrapped as code 59, carrying the instance name and the current
            // JMX locale.
            throw ConfigMBeanExceptionHelper.getException(
            		59, oc4jName, e,
            		JMXStateFactory.getJMXState().getLocale());
        }
    }

	/**
	 * Finds the first entry whose name matches, checks that it may be removed, deletes it from the
	 * group through the callback, and only then unregisters its MBean.
	 */
	public void removeOc4j(String oc4jName) throws ConfigMBeanException {

        OpmnProcOc4j oc4jMBean = null;
        for (int i=0; i<procMBeans_.size(); i++) {
            OpmnProc mbean = (OpmnProc)procMBeans_.get(i);
            if (mbean.getname().equals(oc4jName)) {
                try {
                    oc4jMBean = (OpmnProcOc4j)mbean;
                } catch (ClassCastException e) {
                    // After a failed cast oc4jMBean stays null, so the not-found error 56 below is
                    // thrown.
                    e.printStackTrace();
                }
                break;
            }
         }
         if (oc4jMBean==null) {
               logger_.severe("couldn't find mbean for oc4j instance " + oc4jName);
               throw ConfigMBeanExceptionHelper.getException(
                        56,
                        oc4jName, getname(),
                        JMXStateFactory.getJMXState().getLocale());
         }
         else {
               // A match whose isremovable is false stops the call with code 60 before anything is
               // changed.
               if (oc4jMBean.isremovable()==false) {
                    throw ConfigMBeanExceptionHelper.getException(
                             60,
                             oc4jName, JMXStateFactory.getJMXState().getLocale());
               }
         }

         ((OpmnCompOc4jGroupCallBackIf)callBackIf_).removeOc4j(oc4jName, true);

         // the instance is gone from the group, unregister its mbean
         unregisterProcMBean(oc4jMBean);
	}

	/**
	 * Fails with code 54 unless the whole group is removable, so no instance is deleted when any
	 * one of them is not.
	 */
	public void removeAllOc4js() throws ConfigMBeanException {

        if (isremovable()==false)
            throw ConfigMBeanExceptionHelper.getException(
                    54,
                    getname(), JMXStateFactory.getJMXState().getLocale());

		// Walks from the last index down, so the indices still to visit stay valid even when a
		// removal shrinks procMBeans_. Each entry is cast to OpmnProcOc4j, so any other type
		// throws ClassCastException.
		for (int i=procMBeans_.size()-1; i>=0; i--) {
            OpmnProcOc4j oc4jMBean = (OpmnProcOc4j)procMBeans_.get(i);
            removeOc4j(oc4jMBean.getname());
		}
	}
	
	/**
	 * Reads routing-id under the start-parameters category. A ConfigMBeanException is logged and
	 * turned into a null result.
	 */
	public String getroutingId() {

        try {
            return (getParameter("start-parameters", "routing-id"));
        }
        catch(ConfigMBeanException e) {
            logger_.log(Level.SEVERE, "get oc4j group routing-id failed", e);
        }

        return (null);
    }

	public void setroutingId(String routingId) throws ConfigMBeanException {

		((OpmnCompOc4jGroupCallBackIf)callBackIf_).setRoutingId(routingId);
 	}

	/**
	 * The group is removable only if the callback reports it as a pure oc4j group and every member
	 * is removable. An empty pure group therefore counts as removable.
	 */
	public boolean isremovable() {
        // an oc4j group is removable when it is oc4j group only
        // and all oc4j instance in the group is removable

        if (((OpmnCompOc4jGroupCallBackIf)callBackIf_).isPureOc4jGroup()==false)
            return (false);

		for (int i=0; i<procMBeans_.size(); i++) {
            OpmnProcOc4j oc4jMBean = (OpmnProcOc4j)procMBeans_.get(i);
		    
		    if (oc4jMBean.isremovable()==false)
		        return (false);
		}
		
		return (true);
	}

    /**
     * Getter form of the same check.
     */
    public boolean getremovable() {

        return (isremovable());
    }

    /**
     * All checks come before any change: missing instance (56 or 58), target equal to this group's
     * name (61), running instance (70), and a missing or non-group target (51 or 61). The liveness
     * check casts callBackIf_ to the concrete OpmnCompOc4jGroupCallBack class.
     */
    public ObjectName moveOc4j(String oc4jName, String groupName) throws ConfigMBeanException {
        // get oc4j mbean and callback
        OpmnProcOc4j oc4jMBean = getOc4jMBean(oc4jName);
        
        // check the group to be moved to
        if (callBackIf_.getname().equals(groupName))
            throw ConfigMBeanExceptionHelper.getException(
                61, groupName,
                JMXStateFactory.getJMXState().getLocale());
        
        // make sure the oc4j instance is not running
        if (((OpmnCompOc4jGroupCallBack)callBackIf_).isOc4jProcAlive(oc4jName))
            throw ConfigMBeanExceptionHelper.getException(
                70, oc4jName,
                JMXStateFactory.getJMXState().getLocale());
        
        // The target group is resolved before the instance is taken out of this group, so a bad
        // target name leaves both groups unchanged.
        OpmnCompOc4jGroup tgtGroupMBean = getOc4jGroupMBean(groupName);
        // The callback returned by removeOc4j is the one handed to the target group, which both
        // adds and registers it.
        OpmnProcOc4jCallBackIf oc4jCallBack = null;
        
        // remove the oc4j instance from the current group
        oc4jCallBack =
            ((OpmnCompOc4jGroupCallBackIf)callBackIf_).removeOc4j(oc4jName, false);
        
        // unregister the mbean of the instance in the current group
        unregisterProcMBean(oc4jMBean);
        
        // add the oc4j instance to the new group
        tgtGroupMBean.addOc4j(oc4jCallBack);
        
        // register mbean for the new oc4j instance
        try {
            // If this fails, the instance has already left this group and been added to the
            // target. The error is reported as code 3 with the cause's message.
            OpmnProc mbean = tgtGroupMBean.registerProcMBean(oc4jCallBack);
            // Points the new MBean at the target group instead of the group that created it.
            mbean.setParent(tgtGroupMBean);
            return (mbean.getObjectName());
        }
        catch(Exception e) {
            logger_.log(Level.SEVERE, "register proc mbean failed", e);
            throw ConfigMBeanExceptionHelper.getException(
                3, e.getMessage(),
                JMXStateFactory.getJMXState().getLocale());
        }
    }

    /**
     * Scans the whole list without stopping, so when names repeat, the last match is returned. A
     * match that is not an OpmnProcOc4j gives code 58, and no match gives code 56.
     */
    protected OpmnProcOc4j getOc4jMBean(String oc4jName) throws ConfigMBeanException {
        OpmnProcOc4j oc4jMBean = null;
        for (int i=0; i<procMBeans_.size(); i++) {
            OpmnProc procMBean = (OpmnProc)procMBeans_.get(i);
            if (procMBean.getname().equals(oc4jName)) {
                try {
                    oc4jMBean = (OpmnProcOc4j)procMBean;
                } catch (ClassCastException e) {
                    throw ConfigMBeanExceptionHelper.getException(
                        58, oc4jName,
                        JMXStateFactory.getJMXState().getLocale());
                }
            }
         }
         if (oc4jMBean==null) {
               throw ConfigMBeanExceptionHelper.getException(
                    56,
                    oc4jName, getname(),
                    JMXStateFactory.getJMXState().getLocale());
         }

        return (oc4jMBean);
    }

    /**
     * Looks the group up among parent_'s components. A component of another kind gives code 61,
     * and an unknown name gives code 51.
     */
    OpmnCompOc4jGroup getOc4jGroupMBean(String grpName) throws ConfigMBeanException {
        OpmnCompOc4jGroup grpMBean = null;
        try {
            grpMBean =
                (OpmnCompOc4jGroup)parent_.getCompMBean(grpName);
        }
        catch(ClassCastException e) {
            throw ConfigMBeanExceptionHelper.getException(
                61,
                grpName, JMXStateFactory.getJMXState().getLocale());
        }
        
        if (grpMBean==null) {
            throw ConfigMBeanExceptionHelper.getException(
                51,
                grpName, JMXStateFactory.getJMXState().getLocale());
        }
        
        return (grpMBean);
    }

    /**
     * Called by moveOc4j on the target group to attach the moved instance to its configuration.
     */
    void addOc4j(OpmnProcOc4jCallBackIf oc4jCallBack) {
        ((OpmnCompOc4jGroupCallBackIf)callBackIf_).addOc4j(oc4jCallBack);
    }
    
    /**
     * ClassNotFoundException is wrapped in NoClassDefFoundError, and rethrow lets any Throwable
     * escape without a throws clause.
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
     * The unchecked cast to T makes the compiler treat the throw as unchecked. The declared
     * RuntimeException return type is never produced; it only lets callers write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
