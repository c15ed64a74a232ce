/*
 * Exposes one configured component as a model MBean and manages the process MBeans that belong to
 * it. Construction fills in the attribute and operation metadata. The configuration getters and
 * setters pass their calls on unchanged to the callback object. JMX registration drives the child
 * lifecycle: preRegister stores the server, postRegister creates a process MBean for each process
 * the callback reports and registers it, and preDeregister unregisters them. The procMBeans_ list
 * is the shared record of which children this component has registered.
 */
package oracle.oc4j.admin.management.mbeans;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;

/**
 * Management Bean which represents a 'component' and acts as a MBean Server and MBean factory and
 * registrar proxy for process management beans contained by the component.
 */
public class OpmnComp extends J2EEServerDependentObjectBase implements OpmnCompMBean {
    /**
     * Shared by all instances; it logs child registration at FINE and child failures at WARNING or
     * SEVERE.
     */
    private static Logger logger_ = TraceLogger.getLogger(OpmnComp.class);

    /**
     * Source of every configuration value and of the child process list. Only the first two
     * constructors set it; the Locale and domain constructors leave it null, so delegating calls
     * need an instance built with a callback.
     */
    OpmnCompCallBackIf callBackIf_ = null;

    /**
     * Filled by preRegister or setMyMBeanServer. It must be set before any child is registered or
     * unregistered, because both paths go through getMyMBeanServer.
     */
    MBeanServer mbeanServer_ = null;
    protected MBeanServer getMyMBeanServer() { return mbeanServer_; }
    protected void setMyMBeanServer(MBeanServer server) { mbeanServer_ = server; }

    /**
     * Raw list of OpmnProc children in the order they were registered. A child is appended only
     * after the server accepts it, and it is removed in unregisterProcMBean.
     */
    protected ArrayList procMBeans_ = new ArrayList();

    /**
     * Held only for the getter; nothing else in this class reads it.
     */
    OpmnConfig parent_ = null;
    protected OpmnConfig getParent() { return parent_; }
    protected void setParent(OpmnConfig opmnConfig){ parent_ = opmnConfig; }

    /**
     * The base object name is built from three callback values. For example, type T, parent P and
     * name N give ":type=T,OpmnConfig=P,name=N".
     */
    public OpmnComp(OpmnCompCallBackIf callBackIf, String domain,
                    String j2eeServerName) {
        super(domain, j2eeServerName);
        callBackIf_ = callBackIf;
        setBaseObjectName( ":type=" + callBackIf_.getType() +
                           ",OpmnConfig=" + callBackIf_.getParentName() +
                           ",name=" + callBackIf_.getname() );
        // Runs last so that the superclass state and the callback are in place before the metadata
        // is built.
        init();
    }

    /**
     * Same naming as the previous constructor, but it uses the superclass no-argument constructor,
     * so no domain or server name is passed up.
     */
    public OpmnComp(OpmnCompCallBackIf callBackIf) {
        callBackIf_ = callBackIf;
        setBaseObjectName( ":type=" + callBackIf_.getType() +
                           ",OpmnConfig=" + callBackIf_.getParentName() +
                           ",name=" + callBackIf_.getname() );
        init();
    }

    /**
     * Builds the metadata only; no callback or base object name is set.
     */
    public OpmnComp(Locale loc) {
        super(loc);
        init();
    }

    protected OpmnComp(String domain) {
        super(domain);
        init();
    }

    /**
     * Being final keeps this order fixed: the subclass hook first, then the shared metadata. It is
     * called from constructors, so an overriding initPrivate runs before the subclass's own field
     * initializers.
     */
    final void init() {
        // Init private resources specific to this class
        initPrivate();

        // Init general resources which cannot be overriden
        initGeneral();
    }

    protected void initPrivate() {
        // Don't do anything...derived classes can override
    }

    /**
     * Declares the model MBean attributes and operations that match the public methods below.
     * Writes and actions get persistPolicy OnUpdate so changes are persisted, while reads get
     * Never.
     */
    protected void initGeneral() {
        // make sure changed attributes are persisted
        Map persistenceOnUpdate = new HashMap();
        persistenceOnUpdate.put("persistPolicy", "OnUpdate");
        Map persistenceNever = new HashMap();
        persistenceNever.put("persistPolicy", "Never");

        // Flags are readable=true, writable=false, isIs=false. The name can therefore be read
        // through getname but never set over JMX.
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("name", "java.lang.String",
                                         getLocalizedMessage("opmncomp_name"),
                                         true, false, false),
             persistenceNever);

        // isIs=true marks isenabled as the getter, and writable=true maps writes to setenabled.
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("enabled", "boolean",
                                         getLocalizedMessage("opmncomp_enabled"),
                                         true, true, true),
             persistenceOnUpdate);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getAttrs",
                                         getLocalizedMessage("opmncomp_getAttrs"),
                                         null,
                                         "javax.management.openmbean.CompositeData",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        // getAttr and removeAttr both use this one-element array with the signature (String
        // attrName).
        MBeanParameterInfo[] params = new MBeanParameterInfo[1];

        params[0] = new MBeanParameterInfo("attrName", "java.lang.String",
                                           getLocalizedMessage("opmn_param_attrName"));

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getAttr",
                                         getLocalizedMessage("opmncomp_getAttr"),
                                         params,
                                         "java.lang.String",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("removeAttr",
                                         getLocalizedMessage("opmncomp_removeAttr"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);

        // A fresh array is used for setAttr's two parameters rather than the one already handed to
        // the earlier operations.
        params = new MBeanParameterInfo[2];

        params[0] = new MBeanParameterInfo("attrName", "java.lang.String",
                                           getLocalizedMessage("opmn_param_attrName"));
        params[1] = new MBeanParameterInfo("attrValue", "java.lang.String",
                                           getLocalizedMessage("opmn_param_attrValue"));

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("setAttr",
                                         getLocalizedMessage("opmncomp_setAttr"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getProcs",
                                         getLocalizedMessage("opmncomp_getProcs"),
                                         null,
                                         "[Ljavax.management.ObjectName;",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getParameters",
                                         getLocalizedMessage("opmncomp_getParameters"),
                                         null,
                                         "javax.management.openmbean.CompositeData",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        // getParameter and removeParameter share this (category, paramName) signature.
        params = new MBeanParameterInfo[2];

        params[0] = new MBeanParameterInfo("category", "java.lang.String",
                                           getLocalizedMessage("opmncomp_param_paramCategory"));

        params[1] = new MBeanParameterInfo("paramName", "java.lang.String",
                                           getLocalizedMessage("opmncomp_param_paramName"));

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getParameter",
                                         getLocalizedMessage("opmncomp_getParameter"),
                                         params,
                                         "java.lang.String",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("removeParameter",
                                         getLocalizedMessage("opmncomp_removeParameter"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);

        // setParameter adds paramValue as the third parameter.
        params = new MBeanParameterInfo[3];

        params[0] = new MBeanParameterInfo("category", "java.lang.String",
                                           getLocalizedMessage("opmncomp_param_paramCategory"));

        params[1] = new MBeanParameterInfo("paramName", "java.lang.String",
                                           getLocalizedMessage("opmncomp_param_paramName"));

        params[2] = new MBeanParameterInfo("paramValue", "java.lang.String",
                                           getLocalizedMessage("opmncomp_param_paramValue"));

       addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("setParameter",
                                         getLocalizedMessage("opmncomp_setParameter"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getEnvironments",
                                         getLocalizedMessage("opmncomp_getEnvironments"),
                                         null,
                                         "[Ljavax.management.openmbean.CompositeData;",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        // getEnvironment and removeEnvironment share this single envName parameter.
        params = new MBeanParameterInfo[1];

        params[0] = new MBeanParameterInfo("envName", "java.lang.String",
                                           getLocalizedMessage("opmn_param_envName"));

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("getEnvironment",
                                         getLocalizedMessage("opmncomp_getEnvironment"),
                                         params,
                                         "javax.management.openmbean.CompositeData",
                                         ModelMBeanOperationInfo.INFO),
             persistenceNever);

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("removeEnvironment",
                                         getLocalizedMessage("opmncomp_removeEnvironment"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);

        // The order (String, String[], boolean, boolean) must match the addEnvironment method.
        params = new MBeanParameterInfo[4];

        params[0] = new MBeanParameterInfo("envName", "java.lang.String",
                                           getLocalizedMessage("opmn_param_envName"));

        params[1] = new MBeanParameterInfo("envValues", "[Ljava.lang.String;",
                                           getLocalizedMessage("opmn_param_envValues"));

        params[2] = new MBeanParameterInfo("append", "boolean",
                                           getLocalizedMessage("opmn_param_envAppend"));

        params[3] = new MBeanParameterInfo("conversion", "boolean",
                                           getLocalizedMessage("opmn_param_envConversion"));

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("addEnvironment",
                                         getLocalizedMessage("opmncomp_addEnvironment"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);

        // appendEnvironment reuses the four-slot array and changes only the second parameter to a
        // single String, giving (String, String, boolean, boolean).
        params[1] = new MBeanParameterInfo("envValue", "java.lang.String",
                                           getLocalizedMessage("opmn_param_envValue"));

        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo("appendEnvironment",
                                         getLocalizedMessage("opmncomp_appendEnvironment"),
                                         params,
                                         "void",
                                         ModelMBeanOperationInfo.ACTION),
             persistenceOnUpdate);
    }

    /**
     * @return- Iterator of dependent ProcMBeans
     */
    protected Iterator getProcMBeans() {
        // Iterates the live list, so registering or unregistering a child while iterating causes a
        // ConcurrentModificationException on the next step.
        return procMBeans_.iterator();
   }

   public String getDescription() {
       return getLocalizedMessage("opmncomp_OPMNComp_desc");
   }

    /**
     * Invoked before MBean registered; take this opportunity to set up MBean Server
     *
     * @param server
     * @param name
     * @return
     */
    public ObjectName preRegister(javax.management.MBeanServer server, javax.management.ObjectName name) {
        // Returning the given name unchanged keeps the caller's ObjectName. Keeping the server
        // here is what lets postRegister and preDeregister reach it.
        mbeanServer_ = server;
        return name;
    }

    /**
     * Invoked after MBean registered; create associated process MBeans and register with MBean Server
     *
     */
    public void postRegister(Boolean registrationDone) {
        // If registration failed, no children are created, so no orphaned process MBeans are left
        // behind.
        if(!registrationDone.booleanValue()) return;
        // Register existing Process MBeans
        registerProcMBeans();
    }

    /**
     * Invoked before MBean unregistered; take this opportunity to unregister all contained MBeans
     *
     */
    public void preDeregister() throws Exception {
       // Children are removed before this MBean goes away, so none stay registered without their
       // parent.
       unregisterProcMBeans();
    }

    protected void registerProcMBeans() {
       OpmnProcCallBackIf procs[] = callBackIf_.getProcs();
       // A null or empty process list registers nothing.
       if(procs == null || procs.length == 0) return;

       for(int i=0; i<procs.length; i++) {
          // Each process is handled on its own: a failure is logged and the loop goes on. The
          // failed child never reaches procMBeans_, because it is added only after a successful
          // registration.
          try {
            registerProcMBean(procs[i]);
          }
          catch(Exception e) {
              logger_.log(Level.WARNING, "register proc mbean failed", e);
          }
       }
    }

    protected OpmnProc registerProcMBean(OpmnProcCallBackIf callBack) throws Exception {
        // The class named by the callback is loaded and initialized with this class's loader. It
        // must have a public constructor taking OpmnProcCallBackIf and must be an OpmnProc, or the
        // cast below throws ClassCastException. All such exceptions reach the caller.
        Class mbeanCl = Class.forName(callBack.getMBeanClassName(),
                                      true, this.getClass().getClassLoader());

        Class[] argTypes = new Class[1];
        argTypes[0] = OpmnProcCallBackIf.class;

        Constructor mbeanConst = mbeanCl.getConstructor(argTypes);

        Object[] args = new Object[1];

        args[0] = callBack;

        OpmnProc mbean = (OpmnProc)mbeanConst.newInstance(args);
        // Registration, parent linking and list tracking are left to the public overload, so both
        // creation paths share the same steps.
        mbean = registerProcMBean(mbean);
        return mbean;
    }

    public OpmnProc registerProcMBean(OpmnProc mbean) throws Exception {
        // The child is wrapped in a model MBean and registered under its own object name. If this
        // throws, the parent link and the list entry are skipped.
        getMyMBeanServer().registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                                         mbean.getObjectName());
        mbean.setParent(this);
        logger_.fine("reg proc: " + mbean.getObjectName());
        procMBeans_.add(mbean);
        return mbean;
    }

    private void unregisterProcMBeans() {
       // Walks backwards because unregisterProcMBean removes entries from this list. With three
       // children, the indices 2, 1 and 0 each still point at a remaining entry; a forward walk
       // would skip every other one.
       for(int i=procMBeans_.size()-1; i>=0; i--) {
           OpmnProc mbean = (OpmnProc)procMBeans_.get(i);
           unregisterProcMBean(mbean);
       }
    }

    protected void unregisterProcMBean(OpmnProc mbean) {
        try {
            // The isRegistered check lets a child that is already gone still be dropped from the
            // list, without unregisterMBean failing.
            if(getMyMBeanServer().isRegistered(mbean.getObjectName())) {
                getMyMBeanServer().unregisterMBean(mbean.getObjectName());
            }
            // Reached only if nothing above threw. On any of the caught exceptions the child stays
            // in procMBeans_ and still appears in getProcs.
            procMBeans_.remove(mbean);
            logger_.fine("unreg proc: " + mbean.getObjectName());
        } catch (InstanceNotFoundException e) {
            logger_.log(Level.WARNING, "unregister proc mbean failed", e);
        } catch (MBeanRegistrationException e) {
            logger_.log(Level.WARNING, "unregister proc mbean failed", e);
        } catch (MalformedObjectNameException e) {
            logger_.log(Level.WARNING, "unregister proc mbean failed", e);
        }
    }

    /**
     * @return- Component name
     */
    public String getname() {
        return callBackIf_.getname();
    }

    /**
     * store() declares no checked exceptions, so a ConfigMBeanException is logged at SEVERE and
     * rethrown wrapped in the unchecked JMXRuntimeException.
     */
    public void store() {
        try {
            callBackIf_.store();
        } catch (ConfigMBeanException e) {
            // The isLoggable guard avoids building the log call when SEVERE is switched off.
            if(logger_.isLoggable(Level.SEVERE)) logger_.log(Level.SEVERE, e.getMessage(), e);
            throw new JMXRuntimeException(e);
        }
    }

    public CompositeData getAttrs() {
        return callBackIf_.getAttrs();
    }

    public String getAttr(String attrName) throws ConfigMBeanException {
        return callBackIf_.getAttr( attrName );
    }

    public void setAttr(String attrName, String attrValue) throws ConfigMBeanException {
        callBackIf_.setAttr(attrName, attrValue);
    }

    public void removeAttr(String attrName) throws ConfigMBeanException {
        callBackIf_.removeAttr(attrName);
    }

    /**
     * @return- Component 'enabled' property
     */
    public boolean getenabled() {
        // Returns the same value as isenabled, so both accessor spellings agree.
        return callBackIf_.isEnabled();
    }

    public boolean isenabled() {
        return callBackIf_.isEnabled();
    }

    /**
     * Set component 'enabled' property
     *
     * @param enable
     */
    public void setenabled(boolean enable) throws ConfigMBeanException {
        callBackIf_.setEnabled(enable);
    }

    /**
     * @return - ObjectName array of ProcMBeans associated with this Component
     */
    public ObjectName[] getProcs() {
        // procMBeans_ is set when the object is created, so the empty case is the one that applies
        // here, and it returns a zero-length array rather than null.
        if(procMBeans_ == null || procMBeans_.size() == 0) return new ObjectName[0];

        ObjectName names[] = new ObjectName[procMBeans_.size()];
        // If getObjectName throws partway through, the remaining slots stay null. With three
        // children and a failure on the second, the result is [name0, null, null].
        try {
        for(int i=0; i<names.length; i++) {
            names[i] =
                ((OpmnProc)procMBeans_.get(i)).getObjectName();
        }
        }
        catch(MalformedObjectNameException mfe) {
            logger_.log(Level.WARNING, "proc mbean list contains non-ProcMBean type", mfe);
        }
        return names;
    }

    public CompositeData getParameters() {
        return callBackIf_.getParameters();
    }

    public String getParameter(String category, String paramName) throws ConfigMBeanException {
        return callBackIf_.getParameter(category, paramName);
    }

    public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException {
        callBackIf_.setParameter(category, paramName, paramValue);
    }

    public void removeParameter(String category, String paramName) throws ConfigMBeanException {
        callBackIf_.removeParameter(category, paramName);
    }

    public CompositeData[] getEnvironments() {
        return callBackIf_.getEnvironments();
    }

    public CompositeData getEnvironment(String envName) throws ConfigMBeanException {
        return callBackIf_.getEnvironment(envName);
    }

    /**
     * Passes all four arguments on unchanged; their effect on the environment entry is decided by
     * the callback.
     */
    public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException {
        callBackIf_.addEnvironment(envName, envValues, append, conversion);
    }

    /**
     * Takes the same flags as addEnvironment but a single value instead of an array.
     */
    public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException {
        callBackIf_.appendEnvironment(envName, envValue, append, conversion);
    }

    public void removeEnvironment(String envName) throws ConfigMBeanException {
        callBackIf_.removeEnvironment(envName);
    }
}
