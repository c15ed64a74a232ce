/*
 * Exposes the settings of one process entry as a model MBean whose attributes and operations all
 * forward to an OpmnProcCallBackIf. A constructor stores the callback, derives the object name
 * from it, then calls init. init lets a subclass add metadata through initPrivate before
 * initGeneral declares the shared attributes and operations. After construction the owning
 * OpmnComp may call setParent so that getparent can report the parent's object name. No state
 * besides the callback and the parent is kept: each read and write goes straight to the callback,
 * and a ConfigMBeanException from it reaches the caller unchanged.
 */
package oracle.oc4j.admin.management.mbeans;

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
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;

/**
 * Management Bean which represents one process type of an OPMN component. Its object name is
 * ":type=<i>type</i>,OpmnComp=<i>component</i>,name=<i>name</i>". It is created and registered by
 * the OpmnComp MBean of its component, which is its parent.
 */
public class OpmnProc extends J2EEServerDependentObjectBase implements OpmnProcMBean {
    /**
     * Shared by all instances; within this class only getparent logs through it, at WARNING.
     */
    private static Logger logger_ = TraceLogger.getLogger(OpmnProc.class);

    /**
     * Target of every delegating getter, setter and operation; protected so subclasses can reach
     * it. Only the two callback constructors assign it, so the Locale and String constructors
     * leave it null.
     */
    protected OpmnProcCallBackIf callBackIf_ = null;

    /**
     * Stays null until setParent runs; getparent treats null as an unknown parent.
     */
    private OpmnComp parent_ = null;

    /**
     * Builds the object name from four callback values, so the callback and its getParent() result
     * must be non-null here. Example: getType() "X", getParent().getParentName() "cfg",
     * getParentName() "grp" and getname() "home" give
     * ":type=X,OpmnConfig=cfg,OpmnCompOc4jGroup=grp,name=home". A null string from any of these is
     * concatenated as the text "null".
     */
    public OpmnProc(OpmnProcCallBackIf callBackIf, String domain, String j2eeServerName) {
        super(domain, j2eeServerName);
        callBackIf_ = callBackIf;
        setBaseObjectName( ":type=" + callBackIf_.getType() +
                           ",OpmnConfig=" + callBackIf_.getParent().getParentName() +
                           ",OpmnCompOc4jGroup=" + callBackIf_.getParentName() +
                           ",name=" + callBackIf_.getname() );
        // init runs last, so an overriding initPrivate can already read callBackIf_. Subclass
        // fields are still at their defaults here, because the subclass constructor body has not
        // run yet.
        init();
    }

    /**
     * Same naming as the constructor above, but the implicit super() call passes no domain or
     * server name to the base class.
     */
    public OpmnProc(OpmnProcCallBackIf callBackIf) {
        callBackIf_ = callBackIf;
        setBaseObjectName( ":type=" + callBackIf_.getType() +
                           ",OpmnConfig=" + callBackIf_.getParent().getParentName() +
                           ",OpmnCompOc4jGroup=" + callBackIf_.getParentName() +
                           ",name=" + callBackIf_.getname() );
        init();
    }

    /**
     * Builds metadata only: no callback and no object name are set. Every delegating method would
     * throw NullPointerException until callBackIf_ is assigned.
     */
    public OpmnProc(Locale loc) {
        super(loc);
        init();
    }

    /**
     * For subclasses that pass only a domain; like the Locale constructor, it sets neither a
     * callback nor an object name.
     */
    protected OpmnProc(String domain) {
        super(domain);
        init();
    }

    /**
     * initPrivate runs before the shared attribute and operation metadata is added.
     */
    final void init() {
        // Being final and package-private, init keeps this order for every subclass; subclasses
        // hook in only through initPrivate.
        initPrivate();
        initGeneral();
    }

    /**
     * Empty by default. Overrides run inside the constructor chain, so they must not rely on
     * fields that the subclass initializes itself.
     */
    protected void initPrivate() {
        // Derived classes add their own metadata here.
    }

    /**
     * Declares the model MBean metadata. Reads use persistPolicy "Never"; changes use "OnUpdate".
     */
    protected void initGeneral() {
        // Each map holds a single descriptor field, and one instance of each is passed to many of
        // the registrations below.
        Map persistenceOnUpdate = new HashMap();
        persistenceOnUpdate.put("persistPolicy", "OnUpdate");
        Map persistenceNever = new HashMap();
        persistenceNever.put("persistPolicy", "Never");

        // The three booleans after the description are isReadable, isWritable and isIs, so name
        // and parent are read-only.
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("name", "java.lang.String",
                                         getLocalizedMessage("opmnproc_name"),
                                         true, false, false),
             persistenceNever);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("parent", "javax.management.ObjectName",
                                         getLocalizedMessage("opmnproc_parent"),
                                         true, false, false),
             persistenceNever);

        // Only enabled has isIs true, matching the isenabled accessor; it is also writable through
        // setenabled.
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("enabled", "boolean",
                                         getLocalizedMessage("opmnproc_enabled"),
                                         true, true, true),
             persistenceOnUpdate);

        // The eight timeout, retry and interval attributes are all int and read-write. Each is
        // backed by a getX/setX pair that forwards to the callback.
        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("startTimeout", "int",
                                         getLocalizedMessage("opmnproc_startTimeout"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("startRetry", "int",
                                         getLocalizedMessage("opmnproc_startRetry"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("stopTimeout", "int",
                                         getLocalizedMessage("opmnproc_stopTimeout"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("restartTimeout", "int",
                                         getLocalizedMessage("opmnproc_restartTimeout"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("restartRetry", "int",
                                         getLocalizedMessage("opmnproc_restartRetry"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("pingTimeout", "int",
                                         getLocalizedMessage("opmnproc_pingTimeout"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("pingRetry", "int",
                                         getLocalizedMessage("opmnproc_pingRetry"),
                                         true, true, false),
             persistenceOnUpdate);

        addModelMBeanAttributeInfo
            (new ModelMBeanAttributeInfo("pingInterval", "int",
                                         getLocalizedMessage("opmnproc_pingInterval"),
                                         true, true, false),
             persistenceOnUpdate);

        // A null params array declares a no-argument operation. Reading operations use INFO impact
        // with the Never policy, and changing ones use ACTION with OnUpdate; this pairing holds
        // for every operation in this method.
        addOperation("getAttrs", "opmnproc_getAttrs", null, "javax.management.openmbean.CompositeData",
                     ModelMBeanOperationInfo.INFO, persistenceNever);

        // One signature array serves both getAttr and removeAttr, which take the same single
        // attrName. params is then reassigned to a new array for each different signature.
        MBeanParameterInfo[] params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("attrName", "java.lang.String", getLocalizedMessage("opmn_param_attrName")) };
        addOperation("getAttr", "opmnproc_getAttr", params, "java.lang.String",
                     ModelMBeanOperationInfo.INFO, persistenceNever);
        addOperation("removeAttr", "opmnproc_removeAttr", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("attrName", "java.lang.String", getLocalizedMessage("opmn_param_attrName")),
            new MBeanParameterInfo("attrValue", "java.lang.String", getLocalizedMessage("opmn_param_attrValue")) };
        addOperation("setAttr", "opmnproc_setAttr", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        addOperation("getParameters", "opmnproc_getParameters", null, "javax.management.openmbean.CompositeData",
                     ModelMBeanOperationInfo.INFO, persistenceNever);

        // getParameter and removeParameter share the (category, paramName) signature; setParameter
        // below adds paramValue as a third argument.
        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("category", "java.lang.String", getLocalizedMessage("opmnproc_param_paramCategory")),
            new MBeanParameterInfo("paramName", "java.lang.String", getLocalizedMessage("opmnproc_param_paramName")) };
        addOperation("getParameter", "opmnproc_getParameter", params, "java.lang.String",
                     ModelMBeanOperationInfo.INFO, persistenceNever);
        addOperation("removeParameter", "opmnproc_removeParameter", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("category", "java.lang.String", getLocalizedMessage("opmnproc_param_paramCategory")),
            new MBeanParameterInfo("paramName", "java.lang.String", getLocalizedMessage("opmnproc_param_paramName")),
            new MBeanParameterInfo("paramValue", "java.lang.String", getLocalizedMessage("opmnproc_param_paramValue")) };
        addOperation("setParameter", "opmnproc_setParameter", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        // The return type is the JVM name of CompositeData[], in the form Class.getName() reports
        // for arrays, matching what getEnvironments returns.
        addOperation("getEnvironments", "opmnproc_getEnvironments", null,
                     "[Ljavax.management.openmbean.CompositeData;", ModelMBeanOperationInfo.INFO, persistenceNever);

        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("envName", "java.lang.String", getLocalizedMessage("opmn_param_envName")) };
        addOperation("getEnvironment", "opmnproc_getEnvironment", params, "javax.management.openmbean.CompositeData",
                     ModelMBeanOperationInfo.INFO, persistenceNever);
        addOperation("removeEnvironment", "opmnproc_removeEnvironment", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        // addEnvironment takes envValues as a String[], written in the same JVM array notation.
        // appendEnvironment below takes a single envValue string with the same append and
        // conversion flags.
        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("envName", "java.lang.String", getLocalizedMessage("opmn_param_envName")),
            new MBeanParameterInfo("envValues", "[Ljava.lang.String;", getLocalizedMessage("opmn_param_envValues")),
            new MBeanParameterInfo("append", "boolean", getLocalizedMessage("opmn_param_envAppend")),
            new MBeanParameterInfo("conversion", "boolean", getLocalizedMessage("opmn_param_envConversion")) };
        addOperation("addEnvironment", "opmnproc_addEnvironment", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("envName", "java.lang.String", getLocalizedMessage("opmn_param_envName")),
            new MBeanParameterInfo("envValue", "java.lang.String", getLocalizedMessage("opmn_param_envValue")),
            new MBeanParameterInfo("append", "boolean", getLocalizedMessage("opmn_param_envAppend")),
            new MBeanParameterInfo("conversion", "boolean", getLocalizedMessage("opmn_param_envConversion")) };
        addOperation("appendEnvironment", "opmnproc_appendEnvironment", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        addOperation("getPorts", "opmnproc_getPorts", null, "javax.management.openmbean.CompositeData",
                     ModelMBeanOperationInfo.INFO, persistenceNever);

        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("portId", "java.lang.String", getLocalizedMessage("opmnproc_param_portId")) };
        addOperation("getPort", "opmnproc_getPort", params, "javax.management.openmbean.CompositeData",
                     ModelMBeanOperationInfo.INFO, persistenceNever);
        // removePort returns the CompositeData it gets from the callback, yet it is registered as
        // ACTION with OnUpdate because it changes the configuration.
        addOperation("removePort", "opmnproc_removePort", params, "javax.management.openmbean.CompositeData",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);

        params = new MBeanParameterInfo[] {
            new MBeanParameterInfo("portId", "java.lang.String", getLocalizedMessage("opmnproc_param_portId")),
            new MBeanParameterInfo("range", "java.lang.String", getLocalizedMessage("opmnproc_param_portRange")),
            new MBeanParameterInfo("protocol", "java.lang.String", getLocalizedMessage("opmnproc_param_portProtocol")) };
        addOperation("setPort", "opmnproc_setPort", params, "void",
                     ModelMBeanOperationInfo.ACTION, persistenceOnUpdate);
    }

    /**
     * Resolves the message key into the operation description and registers the operation together
     * with its descriptor map; params may be null for no arguments.
     */
    private void addOperation(String name, String key, MBeanParameterInfo[] params, String type,
                              int impact, Map descriptor) {
        addModelMBeanOperationInfo
            (new ModelMBeanOperationInfo(name, getLocalizedMessage(key), params, type, impact),
             descriptor);
    }

    public String getDescription() {
        // Uses the same message lookup as the attribute descriptions, so the text is the same for
        // every process, whatever its callback.
        return getLocalizedMessage("opmnproc_OPMNPROC_desc");
    }

    /**
     * Set by the OpmnComp MBean that registers this process MBean.
     */
    protected void setParent(OpmnComp parent) {
        // Replaces any earlier parent; passing null makes getparent return null again.
        parent_ = parent;
    }

    /**
     * @return the object name of the component MBean this process belongs to, null when unknown
     */
    public ObjectName getparent() {
        if (parent_ == null) {
            return null;
        }
        try {
            return parent_.getObjectName();
        } catch (MalformedObjectNameException e) {
            logger_.log(Level.WARNING, "parent component has no valid object name", e);
            return null;
        }
    }

    /**
     * Accessors here use a lowercase letter after get, set or is. The attribute part of each name
     * (name, enabled, startTimeout and so on) therefore matches the attribute names declared in
     * initGeneral exactly.
     */
    public String getname() {
        return callBackIf_.getname();
    }

    /**
     * getenabled and isenabled both read the callback's isEnabled, so both accessor forms return
     * the same live value.
     */
    public boolean getenabled() {
        return callBackIf_.isEnabled();
    }

    public boolean isenabled() {
        return callBackIf_.isEnabled();
    }

    public void setenabled(boolean enable) throws ConfigMBeanException {
        // The new value goes to the callback at once; nothing is cached here, and a
        // ConfigMBeanException from the callback reaches the caller.
        callBackIf_.setEnabled(enable);
    }

    public CompositeData getAttrs() {
        // Returns whatever CompositeData the callback builds; its item names are decided by the
        // callback, not by this class.
        return callBackIf_.getAttrs();
    }

    public String getAttr(String attrName) throws ConfigMBeanException {
        return callBackIf_.getAttr(attrName);
    }

    public void setAttr(String attrName, String attrValue) throws ConfigMBeanException {
        callBackIf_.setAttr(attrName, attrValue);
    }

    public void removeAttr(String attrName) throws ConfigMBeanException {
        callBackIf_.removeAttr(attrName);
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

    public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException {
        // append and conversion are passed through unchanged; what they do is decided by the
        // callback.
        callBackIf_.addEnvironment(envName, envValues, append, conversion);
    }

    public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException {
        callBackIf_.appendEnvironment(envName, envValue, append, conversion);
    }

    public void removeEnvironment(String envName) throws ConfigMBeanException {
        callBackIf_.removeEnvironment(envName);
    }

    public int getstartTimeout() {
        return callBackIf_.getStartTimeout();
    }

    public void setstartTimeout(int value) throws ConfigMBeanException {
        // No range check happens here: any int, zero or negative included, goes to the callback,
        // which may reject it with ConfigMBeanException.
        callBackIf_.setStartTimeout(value);
    }

    public int getstartRetry() {
        return callBackIf_.getStartRetry();
    }

    public void setstartRetry(int value) throws ConfigMBeanException {
        callBackIf_.setStartRetry(value);
    }

    public int getstopTimeout() {
        return callBackIf_.getStopTimeout();
    }

    public void setstopTimeout(int value) throws ConfigMBeanException {
        callBackIf_.setStopTimeout(value);
    }

    public int getrestartTimeout() {
        return callBackIf_.getRestartTimeout();
    }

    public void setrestartTimeout(int value) throws ConfigMBeanException {
        callBackIf_.setRestartTimeout(value);
    }

    public int getrestartRetry() {
        return callBackIf_.getRestartRetry();
    }

    public void setrestartRetry(int value) throws ConfigMBeanException {
        callBackIf_.setRestartRetry(value);
    }

    public int getpingTimeout() {
        return callBackIf_.getPingTimeout();
    }

    public void setpingTimeout(int value) throws ConfigMBeanException {
        callBackIf_.setPingTimeout(value);
    }

    public int getpingRetry() {
        return callBackIf_.getPingRetry();
    }

    public void setpingRetry(int value) throws ConfigMBeanException {
        callBackIf_.setPingRetry(value);
    }

    public int getpingInterval() {
        return callBackIf_.getPingInterval();
    }

    public void setpingInterval(int value) throws ConfigMBeanException {
        callBackIf_.setPingInterval(value);
    }

    public CompositeData getPorts() {
        return callBackIf_.getPorts();
    }

    public CompositeData getPort(String portId) throws ConfigMBeanException {
        return callBackIf_.getPort(portId);
    }

    public void setPort(String portId, String range, String protocol) throws ConfigMBeanException {
        // range and protocol are plain strings passed as given; any parsing or validation of them
        // is left to the callback.
        callBackIf_.setPort(portId, range, protocol);
    }

    public CompositeData removePort(String portId) throws ConfigMBeanException {
        return callBackIf_.removePort(portId);
    }
}
