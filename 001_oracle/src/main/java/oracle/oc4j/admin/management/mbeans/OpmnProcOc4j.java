/*
 * Exposes a managed process through model MBean metadata and forwards nearly every read and write
 * to an OpmnProcOc4jCallBackIf. initPrivate registers the attribute and operation descriptors.
 * Each descriptor is paired with a persistPolicy map: OnUpdate for values that change
 * configuration and Never for read-only ones. The accessor methods below serve those registered
 * names. The callback is held in the inherited callBackIf_ field, and each accessor casts it to
 * the narrower interface on every call. The group attribute and the description are the only
 * values not taken from the callback.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcOc4jCallBackIf;

/**
 * Management facade for an OC4J process managed by OPMN. Attribute and
 * operation calls are delegated to an <code>OpmnProcOc4jCallBackIf</code>.
 */
public class OpmnProcOc4j
    extends OpmnProc
    implements OpmnProcOc4jMBean
{

    /**
     * Casts the callback at construction, so a callback that does not implement
     * OpmnProcOc4jCallBackIf fails here with ClassCastException rather than at the first attribute
     * read; domain and j2eeServerName go to the base class unchanged.
     */
    public OpmnProcOc4j(OpmnProcCallBackIf callBackIf, String domain, String j2eeServerName)  {
        super((OpmnProcOc4jCallBackIf)callBackIf, domain, j2eeServerName);
    }

    /**
     * Same up-front cast as the three-argument constructor, for callers that pass no domain or
     * server name.
     */
    public OpmnProcOc4j(OpmnProcCallBackIf callBackIf)  {
        super((OpmnProcOc4jCallBackIf)callBackIf);
    }

    /**
     * Constructor for extending classes
     */
    protected OpmnProcOc4j(String domain)  {
        // Passes only the domain up and supplies no callback at this level, so the casting
        // accessors depend on what ends up in callBackIf_.
        super(domain);
    }

    /**
     * Passes only the locale to the base class; no callback is supplied by this constructor.
     */
    public OpmnProcOc4j(Locale loc)  {
        super(loc);
    }

    /**
     * Only builds descriptors and reads nothing from the callback, so it does not need a live
     * process behind it.
     */
    protected void initPrivate() {

        // Store all OPMN changes
        Map persistenceOnUpdate = new HashMap();
        // persistPolicy is the standard model MBean descriptor field; this OnUpdate map is shared
        // by every writable attribute and every changing operation registered below.
        persistenceOnUpdate.put("persistPolicy", "OnUpdate");

        Map persistenceNever = new HashMap();
        // Never is used for the read-only group and removable attributes and for the two option
        // getter operations.
        persistenceNever.put("persistPolicy", "Never");

        // params is reassigned before each group of operations, and the same array object is
        // handed to both the add and the remove operation of a pair, so it must not be changed
        // after registration.
        MBeanParameterInfo[] params =  null;

        /*------------------------------------------------------------------------------
          Attributes
          ------------------------------------------------------------------------------*/
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("group",
                                        "javax.management.ObjectName",
                                        getLocalizedMessage("opmnprococ4j_group"),
                                        true, false, false
            ), persistenceNever);

        // The three booleans are isReadable, isWritable and isIs; numProcs is read-write and is
        // served by getnumProcs and setnumProcs.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("numProcs",
                                        "int",
                                        getLocalizedMessage("opmnprococ4j_numProc"),
                                        true, true, false
            ), persistenceOnUpdate);

        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("routingId",
                                        "java.lang.String",
                                        getLocalizedMessage("opmnprococ4j_routingId"),
                                        true, true, false
            ), persistenceOnUpdate);

        // removable is the only attribute registered with isIs true and it has no setter; this
        // matches isremovable, and getremovable returns the same value.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("removable",
                                        "boolean",
                                        getLocalizedMessage("opmnprococ4j_removable"),
                                        true, false, true
            ), persistenceNever);

        // userThreads is read-write, and setuserThreads is the one setter here that declares no
        // checked exception.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("userThreads",
                                        "boolean",
                                        getLocalizedMessage("opmnprococ4j_userThreads"),
                                        true, true, false
            ), persistenceOnUpdate);

        // stdOut and stdErr take file names, as the setter parameters show, and are persisted on
        // update like the other writable attributes.
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("stdOut",
                                        "java.lang.String",
                                        getLocalizedMessage("opmnprococ4j_stdOut"),
                                        true, true, false
            ), persistenceOnUpdate);

        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("stdErr",
                                        "java.lang.String",
                                        getLocalizedMessage("opmnprococ4j_stdErr"),
                                        true, true, false
            ), persistenceOnUpdate);

        /*------------------------------------------------------------------------------
          Operations
          ------------------------------------------------------------------------------*/
        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("getJVMOptions",
                                        getLocalizedMessage("opmnprococ4j_getJVMOptions"),
                                        null,
                                        "java.lang.String",
                                        ModelMBeanOperationInfo.INFO
            ), persistenceNever);

        // The getter operation before this passes a null signature, which counts as no parameters,
        // and has impact INFO; the JVM option mutators take one String and are ACTION operations.
        params =  new MBeanParameterInfo[] {new MBeanParameterInfo("option",
                                                                   "java.lang.String",
                                                                   getLocalizedMessage("opmn_param_jvmOption"))};
        // addJVMOption and removeJVMOption share this single-option array, while setJVMOptions
        // gets its own array whose parameter is named options.
        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("addJVMOption",
                                        getLocalizedMessage("opmnprococ4j_addJVMOption"),
                                        params,
                                        "void",
                                        ModelMBeanOperationInfo.ACTION
            ), persistenceOnUpdate);

        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("removeJVMOption",
                                        getLocalizedMessage("opmnprococ4j_removeJVMOption"),
                                        params,
                                        "void",
                                        ModelMBeanOperationInfo.ACTION
            ), persistenceOnUpdate);

        // setJVMOptions replaces the whole options string at once, unlike the single-option add
        // and remove operations.
        params =  new MBeanParameterInfo[] {new MBeanParameterInfo("options",
                                                                   "java.lang.String",
                                                                   getLocalizedMessage("opmn_param_jvmOptions"))};
        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("setJVMOptions",
                                        getLocalizedMessage("opmnprococ4j_setJVMOptions"),
                                        params,
                                        "void",
                                        ModelMBeanOperationInfo.ACTION
            ), persistenceOnUpdate);

        // The OC4J option operations mirror the JVM option block: an INFO getter with no
        // parameters, single-option add and remove sharing one array, and a whole-string set.
        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("getOC4JOptions",
                                        getLocalizedMessage("opmnprococ4j_getOC4JOptions"),
                                        null,
                                        "java.lang.String",
                                        ModelMBeanOperationInfo.INFO
            ), persistenceNever);

        params =  new MBeanParameterInfo[] {new MBeanParameterInfo("option",
                                                                   "java.lang.String",
                                                                   getLocalizedMessage("opmn_param_oc4jOption"))};
        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("addOC4JOption",
                                        getLocalizedMessage("opmnprococ4j_addOC4JOption"),
                                        params,
                                        "void",
                                        ModelMBeanOperationInfo.ACTION
            ), persistenceOnUpdate);

        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("removeOC4JOption",
                                        getLocalizedMessage("opmnprococ4j_removeOC4JOption"),
                                        params,
                                        "void",
                                        ModelMBeanOperationInfo.ACTION
            ), persistenceOnUpdate);

        params =  new MBeanParameterInfo[] {new MBeanParameterInfo("options",
                                                                   "java.lang.String",
                                                                   getLocalizedMessage("opmn_param_oc4jOptions"))};
        addModelMBeanOperationInfo(
            new ModelMBeanOperationInfo("setOC4JOptions",
                                        getLocalizedMessage("opmnprococ4j_setOC4JOptions"),
                                        params,
                                        "void",
                                        ModelMBeanOperationInfo.ACTION
            ), persistenceOnUpdate);

    }

    public String getDescription()  {
        // The description comes from the localized messages, not from the callback.
        return getLocalizedMessage("opmnprococ4j_OC4J_desc");
    }

    /*------------------------------------------------------------------------------
      Attributes
      ------------------------------------------------------------------------------*/

    public ObjectName getgroup() {
        // group is not asked of the callback; the parent ObjectName from the base class is
        // returned as is.
        return getparent();
    }

    public int getnumProcs() {
        // Like every callback accessor here, this casts callBackIf_ on each call and throws
        // ClassCastException if the field holds a callback of another type.
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getnumProcs();
    }

    /**
     * Nothing is validated here, so zero or negative counts reach the callback unchanged, and any
     * ConfigMBeanException it throws passes straight to the caller.
     */
    public void setnumProcs(int n) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).setnumProcs(n);
    }

    /**
     * Registered as an INFO operation in initPrivate, not as an attribute, even though its name
     * has getter form.
     */
    public String getJVMOptions()  {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getJVMOptions();
    }

    public void addJVMOption(String option) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).addJVMOption(option);
    }

    public void setJVMOptions(String options) throws ConfigMBeanException{
        ((OpmnProcOc4jCallBackIf)callBackIf_).setJVMOptions(options);
    }

    public void removeJVMOption(String option) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).removeJVMOption(option);
    }

    /**
     * The attribute-style name getroutingId maps to the callback's getRoutingId; the setter below
     * maps to setRoutingId in the same way.
     */
    public String getroutingId() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getRoutingId();
    }

    public void setroutingId(String routingId) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).setRoutingId(routingId);
    }

    /**
     * isremovable and getremovable both call isRemovable on the callback, so the two always return
     * the same value.
     */
    public boolean isremovable() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).isRemovable();
    }

    public boolean getremovable() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).isRemovable();
    }

    public String getOC4JOptions() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getOC4JOptions();
    }

    public void setOC4JOptions(String options) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).setOC4JOptions(options);
    }

    public void addOC4JOption(String option) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).addOC4JOption(option);
    }

    public void removeOC4JOption(String option) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).removeOC4JOption(option);
    }

    public boolean getuserThreads() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getuserThreads();
    }

    public void setuserThreads(boolean value) {
        ((OpmnProcOc4jCallBackIf)callBackIf_).setuserThreads(value);
    }

    public String getstdOut() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getstdOut();
    }

    public void setstdOut(String fileName) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).setstdOut(fileName);
    }

    public String getstdErr() {
        return ((OpmnProcOc4jCallBackIf)callBackIf_).getstdErr();
    }

    public void setstdErr(String fileName) throws ConfigMBeanException {
        ((OpmnProcOc4jCallBackIf)callBackIf_).setstdErr(fileName);
    }
}
