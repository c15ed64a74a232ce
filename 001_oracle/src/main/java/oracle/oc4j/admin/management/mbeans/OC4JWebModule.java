/*
 * Exposes one web module's settings as a JMX model MBean; the methods here hold no setting values
 * and forward each attribute read, write and operation to the OC4JWebModuleCallBackIf given at
 * construction. Each constructor builds an object-name key string from the module, application and
 * server names, then calls init to register attribute and operation metadata whose names match the
 * lower-case get/set methods and operation methods below. classpath, webAppClassLoader and
 * sourceDirectory are tagged as needing an application restart; every other entry only gets an
 * on-update persist policy. Operation methods check their string arguments before calling the
 * callback and turn callback exceptions into InvalidArgumentValueException or JMXRuntimeException.
 * store asks the callback to persist pending updates.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.shared.WebModuleClassLoader;
import oracle.oc4j.admin.management.shared.WebModuleSessionTracking;

/**
 * This class is the model mbean for an OC4J web module.
 */
public class OC4JWebModule extends J2EEWSModuleBase
        implements OC4JWebModuleMBean {
    //~ Instance variables ....................................................................

    OC4JWebModuleCallBackIf callBackIf_ = null;

    //~ Constructors ..........................................................................

    /**
     * Constructor for web module managed object.
     *
     * @param callBackIf Call back implemented by callee for callback methods
     * @param j2eeAppName name of the J2EE Application this module is part of
     * @param j2eeServerName name of the J2EE server
     * @param moduleName Name of module for this object
     * @param domain JMX domain for this module
     */
    public OC4JWebModule(OC4JWebModuleCallBackIf callBackIf, String j2eeAppName, String j2eeServerName,
                         String moduleName, String domain) {
        // The base class receives the names before they are read back through getModuleName,
        // getApplicationName and getJ2eeServerName below. Note that it takes moduleName ahead of
        // j2eeAppName, the reverse of this constructor's parameter order.
        super(callBackIf, moduleName, j2eeAppName, j2eeServerName, domain);
        // Saved for the accessors and operations below, each of which calls callBackIf_ directly.
        callBackIf_ = callBackIf;
        // The key list starts with ':' and carries no domain part. For module "web1", application
        // "app1" and server "srv" the string is
        // ":j2eeType=OC4JWebModule,name=web1,J2EEApplication=app1,J2EEServer=srv".
        this.setBaseObjectName(":j2eeType=OC4JWebModule" + ",name=" + getModuleName() +
                               ",J2EEApplication=" + getApplicationName() + ",J2EEServer=" +
                               getJ2eeServerName());
        // Runs after the base name is set. init only registers descriptors and never reads
        // callBackIf_.
        init();
    }

    /**
     * Constructor for web module managed object.
     * @param callBackIf Call back implemented by callee for callback methods
     * @param j2eeAppName name of the J2EE Application this module is part of
     * @param moduleName Name of module for this object
     */
    public OC4JWebModule(OC4JWebModuleCallBackIf callBackIf, String j2eeAppName, String moduleName) {
        // This shorter base constructor gets no server name or domain, so the J2EEServer value
        // read below is whatever the base class supplies for that case.
        super(callBackIf, moduleName, j2eeAppName);
        callBackIf_ = callBackIf;
        // Same key layout as the five-argument constructor. Only the server part can differ,
        // because it comes from the base class here.
        this.setBaseObjectName(":j2eeType=OC4JWebModule" + ",name=" + getModuleName() +
                               ",J2EEApplication=" + getApplicationName() + ",J2EEServer=" +
                               getJ2eeServerName());
        init();
    }

    /**
     * construct ModelMBeanInfo for OC4JWebModule
     */
    public OC4JWebModule(Locale loc) {
        // No callback is passed, so callBackIf_ keeps its null initial value and only the
        // attribute and operation metadata from init is built for the given locale.
        super(loc);
        // Safe to call without a callback, because init touches only descriptor and localization
        // methods.
        init();
    }

    //~ Methods ...............................................................................

    private void init() {
        // Descriptor fields for attributes that need an application restart
        java.util.Map<String,String> restartAttrDic = new java.util.HashMap<String,String>();
        // The persistPolicy and requireRestart descriptor fields are applied to the three
        // attributes registered with this map: classpath, webAppClassLoader and sourceDirectory.
        restartAttrDic.put("persistPolicy", "OnUpdate");
        restartAttrDic.put("requireRestart", "applicationRestart");

        // Descriptor fields for the other attributes and the operations
        java.util.Map<String,String> attrDic = new java.util.HashMap();
        // A raw HashMap with only persistPolicy. The same instance is handed to every other
        // attribute and to every operation registered in this method.
        attrDic.put("persistPolicy", "OnUpdate");

        // This is for classpath attribute which needs application restart.
        javax.management.modelmbean.ModelMBeanAttributeInfo mbeanAttributeInfo;

        // The arguments are the attribute name, its type name, a localized description, then
        // readable=true, writable=true and isIs=false. The same flag triple is used for every
        // attribute, so booleans are exposed through get-prefixed accessors such as getuseCookies
        // rather than is-style ones.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("classpath",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_classpath"),
                                                                        true, true, false);
        // classpath is one of the three attributes registered with the restart map.
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, restartAttrDic);

        // The type is declared as java.util.Properties, matching what getvirtualDirectory returns
        // and what setvirtualDirectory accepts.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("virtualDirectory",
                                                                        "java.util.Properties",
                                                                        getLocalizedMessage("oc4jwebmodule_virtualDirectory"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        // Types are given as fully qualified class-name strings, here matching the
        // WebModuleSessionTracking parameter and return of the accessors below.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("sessionTracking",
                                                                        "oracle.oc4j.admin.management.shared.WebModuleSessionTracking",
                                                                        getLocalizedMessage("oc4jwebmodule_sessionTracking"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        // The four mapping and setting attributes are typed as plain java.util.List, so no element
        // type is published in the metadata.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("resourceRefMappings",
                                                                        "java.util.List",
                                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappings"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("envEntryMappings",
                                                                        "java.util.List",
                                                                        getLocalizedMessage("oc4jwebmodule_envEntryMappings"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("ejbRefMappings",
                                                                        "java.util.List",
                                                                        getLocalizedMessage("oc4jwebmodule_ejbRefMappings"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("expirationSettings",
                                                                        "java.util.List",
                                                                        getLocalizedMessage("oc4jwebmodule_expirationSettings"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        // Combines two flags that are also registered separately as searchLocalClassFirst and
        // includeWarManifestClassPath. Only this combined attribute carries the restart
        // descriptor; the separate ones use attrDic.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("webAppClassLoader",
                                                                        "oracle.oc4j.admin.management.shared.WebModuleClassLoader",
                                                                        getLocalizedMessage("oc4jwebmodule_webAppClassLoader"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, restartAttrDic);

        // int.class.getName() yields "int", the same form as the literal "long" used for
        // fileModificationCheckInterval.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("defaultBufferSize",
                                                                        int.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_defaultBufferSize"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        // Declared as String although the callback stores a boolean; getdirectoryBrowsing and
        // setdirectoryBrowsing translate between the two.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("directoryBrowsing",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_directoryBrowsing"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("fileModificationCheckInterval",
                                                                        "long",
                                                                        getLocalizedMessage("oc4jwebmodule_fileModificationCheckInterval"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("persistencePath",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_persistencePath"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("servletWebDir",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_servletWebDir"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("sourceDirectory",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_sourceDirectory"),
                                                                        true, true, false);
        // sourceDirectory is the third and last attribute tied to the restart map.
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, restartAttrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("temporaryDirectory",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_temporaryDirectory"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        // boolean.class.getName() yields "boolean", the primitive type the useCookies accessors
        // use.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("useCookies",
                                                                        boolean.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_useCookies"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("cookieMaxAge",
                                                                        int.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_cookieMaxAge"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("cookieDomain",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_cookieDomain"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("cookiePath",
                                                                        "java.lang.String",
                                                                        getLocalizedMessage("oc4jwebmodule_cookiePath"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("cookieIsSecure",
                                                                        boolean.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_cookieIsSecure"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("cookieIsURLRewriting",
                                                                        boolean.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_cookieIsURLRewriting"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("autoJoinSession",
                                                                        boolean.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_autoJoinSession"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        // The description key is the singular oc4jwebmodule_sessionTracker, although the attribute
        // is sessionTrackers.
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("sessionTrackers",
                                                                        "java.util.List",
                                                                        getLocalizedMessage("oc4jwebmodule_sessionTracker"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);

        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("searchLocalClassFirst",
                                                                        boolean.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_setSearchLocalClassFirst"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);
        
        mbeanAttributeInfo =
                new javax.management.modelmbean.ModelMBeanAttributeInfo("includeWarManifestClassPath",
                                                                        boolean.class.getName(),
                                                                        getLocalizedMessage("oc4jwebmodule_setIncludeWarManifestClassPath"),
                                                                        true, true, false);
        this.addModelMBeanAttributeInfo(mbeanAttributeInfo, attrDic);
        

        // One array variable is reused for every operation signature. Some operations share an
        // array, and later ones get a fresh one.
        javax.management.MBeanParameterInfo[] mbeanparams;

        // Two string parameters shared by addVirtualDirectory and removeVirtualDirectory.
        mbeanparams = new javax.management.MBeanParameterInfo[2];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("virtualPath", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_virtualPath"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("realPath", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_realPath"));
        // The arguments are the operation name, a localized description, the parameter signature,
        // the return type "void" and impact ACTION. Every operation in this method uses that
        // return type and impact.
        javax.management.modelmbean.ModelMBeanOperationInfo mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("addVirtualDirectory",
                                                                        getLocalizedMessage("oc4jwebmodule_addVirtualDirectory"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // Registered with the very same mbeanparams array as addVirtualDirectory, so both declare
        // virtualPath and realPath.
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("removeVirtualDirectory",
                                                                        getLocalizedMessage("oc4jwebmodule_removeVirtualDirectory"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // A new array is allocated instead of overwriting the slots of the array passed to the two
        // virtual-directory operations.
        mbeanparams = new javax.management.MBeanParameterInfo[2];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("name", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_ejbRefMappingName"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("location", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_ejbRefMappingLocation"));
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("setEjbRefMapping",
                                                                        getLocalizedMessage("oc4jwebmodule_setEjbRefMapping"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        mbeanparams = new javax.management.MBeanParameterInfo[2];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("name", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_envEntryMappingName"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("location", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_envEntryMappingLocation"));
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("setEnvEntryMapping",
                                                                        getLocalizedMessage("oc4jwebmodule_setEnvEntryMapping"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        mbeanparams = new javax.management.MBeanParameterInfo[2];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("urlPattern", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_expirationSettingUrlPattern"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("expires", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_expirationSettingExpires"));
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("addExpirationSetting",
                                                                        getLocalizedMessage("oc4jwebmodule_addExpirationSetting"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // Shares the urlPattern and expires signature array with addExpirationSetting.
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("removeExpirationSetting",
                                                                        getLocalizedMessage("oc4jwebmodule_removeExpirationSetting"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // A one-element signature for the session tracker operations, holding the servlet name.
        mbeanparams = new javax.management.MBeanParameterInfo[1];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("name", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_sessionTrackerServletName"));

        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("addSessionTracker",
                                                                        getLocalizedMessage("oc4jwebmodule_addSessionTracker"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);
        // Registered with the same one-element array as addSessionTracker.
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("removeSessionTracker",
                                                                        getLocalizedMessage("oc4jwebmodule_removeSessionTracker"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        mbeanparams = new javax.management.MBeanParameterInfo[2];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("name", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingName"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("location", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingLocation"));
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("setResourceRefMappingLocation",
                                                                        getLocalizedMessage("oc4jwebmodule_setResourceRefMappingLocation"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // Only slot 1 is replaced; slot 0 still holds the "name" parameter described by
        // oc4jwebmodule_resourceRefMappingName, so the context-location operation reuses it. The
        // parameter is still called "location"; only its description key changes.
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("location", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingContextLocation"));
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("setResourceRefMappingContextLocation",
                                                                        getLocalizedMessage("oc4jwebmodule_setResourceRefMappingContextLocation"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // Three parameters for adding a context attribute: the reference name, the attribute name
        // and the value.
        mbeanparams = new javax.management.MBeanParameterInfo[3];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("refName", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingName"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("attrName", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingAttrName"));
        mbeanparams[2] =
                new javax.management.MBeanParameterInfo("attrValule", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingAttrValue"));
        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("addResourceRefMappingContextAttribute",
                                                                        getLocalizedMessage("oc4jwebmodule_addResourceRefMappingContextAttribute"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);

        // A new two-element array is needed because the removal operation drops the value
        // parameter from the three-element signature above.
        mbeanparams = new javax.management.MBeanParameterInfo[2];
        mbeanparams[0] =
                new javax.management.MBeanParameterInfo("refName", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingName"));
        mbeanparams[1] =
                new javax.management.MBeanParameterInfo("attrName", "java.lang.String",
                                                        getLocalizedMessage("oc4jwebmodule_resourceRefMappingAttrName"));

        mbeanOperationInfo =
                new javax.management.modelmbean.ModelMBeanOperationInfo("removeResourceRefMappingContextAttribute",
                                                                        getLocalizedMessage("oc4jwebmodule_removeResourceRefMappingContextAttribute"),
                                                                        mbeanparams, "void",
                                                                        javax.management.modelmbean.ModelMBeanOperationInfo.ACTION);
        this.addModelMBeanOperationInfo(mbeanOperationInfo, attrDic);
    }

    //  Implementation of the public methods for ModelMBeanInfo

    //classpath attribute

    public String getclasspath() {
        // Straight read from the callback, with no exception translation.
        return callBackIf_.getClasspath();
    }

    /**
     * The callback reports a rejected classpath as InstantiationException. It is rethrown as
     * InvalidArgumentValueException tagged with the attribute name "classpath" and a null second
     * argument.
     */
    public void setclasspath(String classpath) throws InvalidArgumentValueException {
        try {
            callBackIf_.setClasspath(classpath);
        } catch (java.lang.InstantiationException ve) {
            throw new InvalidArgumentValueException(ve.getMessage(), null, "classpath");
        }
    }

    /**
     * A failure here is wrapped whole, cause included, in the unchecked JMXRuntimeException,
     * because the getter declares no checked argument exception.
     */
    public java.util.Properties getvirtualDirectory() throws JMXRuntimeException {
        try {
            return callBackIf_.getVirtualDirectories();
        } catch (java.lang.InstantiationException ve) {
            throw new JMXRuntimeException(ve);
        }
    }

    public void addVirtualDirectory(String virtualPath, String realPath) throws InvalidArgumentValueException {

        // Only null is rejected here; empty strings pass through to the callback.
        if ((virtualPath == null) || (realPath == null))
            throw new InvalidArgumentValueException("viruatlPath and realPath cannot be null", "virtualDirectory");
        try {
            // The callback signature is not narrowed here, so any Exception is caught. Unlike
            // removeVirtualDirectory, the failure surfaces as JMXRuntimeException carrying only
            // the message text, not InvalidArgumentValueException.
            callBackIf_.addVirtualDirectory(virtualPath,realPath);
        } catch (java.lang.Exception ve) {
            throw new JMXRuntimeException(ve.getMessage());
        }
    }

    public void removeVirtualDirectory(String virtualPath, String realPath) throws InvalidArgumentValueException {

        // Same null check as addVirtualDirectory; the removal must name both paths.
        if ((virtualPath == null) || (realPath == null)) {
            throw new InvalidArgumentValueException("viruatlPath and realPath cannot be null", "virtualDirectory");
        }
        try {
            // Only InstantiationException is translated here, into InvalidArgumentValueException
            // for the "virtualDirectory" attribute.
            callBackIf_.removeVirtualDirectory(virtualPath,realPath);
        } catch (java.lang.InstantiationException ve) {
            throw new InvalidArgumentValueException(ve.getMessage(), null, "virtualDirectory");
        }
    }

    public void setvirtualDirectory(java.util.Properties props) throws InvalidArgumentValueException {
        try {
            // The whole Properties object is handed over unchanged; this method does no null or
            // content checks.
            callBackIf_.setVirtualDirectories(props);
        } catch (java.lang.InstantiationException ve) {
            throw new InvalidArgumentValueException(ve.getMessage(), null, "virtualDirectory");
        }
    }

    public WebModuleSessionTracking getsessionTracking() {
        // Session tracking and the resource-ref mapping list below are plain pass-throughs with no
        // argument checks or exception translation.
        return callBackIf_.getSessionTracking();
    }

    public void setsessionTracking(WebModuleSessionTracking st) {
        callBackIf_.setSessionTracking(st);
    }

    public java.util.List getresourceRefMappings() {
        return callBackIf_.getResourceRefMappings();
    }

    public void setresourceRefMappings(java.util.List mappings) {
        callBackIf_.setResourceRefMappings(mappings);
    }

    public void setResourceRefMappingLocation(String name, String location) throws  InvalidArgumentValueException {
        // Both null and empty names are rejected, though the message only mentions null. For
        // example, name "" throws before the callback is reached.
        if((name == null) || (name.length() == 0)) {
            throw new InvalidArgumentValueException("Name cannot be null", "resourceRefMappings");
        }
        // location goes through as given, including null or "". setEnvEntryMapping and
        // setEjbRefMapping, by contrast, turn "" into null.
        callBackIf_.setResourceRefMappingLocation(name, location);
    }

    public void setResourceRefMappingContextLocation(String refName, String location) throws  InvalidArgumentValueException {
        // Same name rule as setResourceRefMappingLocation, and location is again passed unchanged.
        if((refName == null) || (refName.length() == 0)) {
            throw new InvalidArgumentValueException("Name cannot be null", "resourceRefMappings");
        }
        callBackIf_.setResourceRefMappingContextLocation(refName, location);
    }

    public void addResourceRefMappingContextAttribute(String refName, String attrName, String attrValue)
                                               throws InvalidArgumentValueException {
        // Both the reference name and the attribute name must be non-empty; attrValue is passed as
        // given, null or empty included.
        if((refName == null) || (refName.length() == 0)) {
            throw new InvalidArgumentValueException("Name cannot be null", "resourceRefMappings");
        }
        if((attrName == null) || (attrName.length() == 0)) {
            throw new InvalidArgumentValueException("Attribute name cannot be null", "resourceRefMappings");
        }
        callBackIf_.addResourceRefMappingContextAttribute(refName, attrName, attrValue);
    }

    public void removeResourceRefMappingContextAttribute(String refName, String attrName)
                                                                       throws InvalidArgumentValueException {
        // Same two checks as the add operation. There is no value to check because removal is
        // keyed by refName and attrName.
        if((refName == null) || (refName.length() == 0)) {
            throw new InvalidArgumentValueException("Name cannot be null", "resourceRefMappings");
        }
        if((attrName == null) || (attrName.length() == 0)) {
            throw new InvalidArgumentValueException("Attribute name cannot be null", "resourceRefMappings");
        }
        callBackIf_.removeResourceRefMappingContextAttribute(refName, attrName);
    }
        

    public java.util.List getenvEntryMappings() {
        try {
            // This callback read can fail with InstantiationException, unlike getejbRefMappings
            // below.
            return callBackIf_.getEnvironmentEntryMappings();
        } catch (java.lang.InstantiationException ie) {
            // The cause and its message are both kept in the unchecked wrapper, since the getter
            // declares no checked exceptions.
            throw new JMXRuntimeException(ie, ie.getMessage());
        }
    }

    public void setenvEntryMappings(java.util.List mappings) {
        // Replaces the whole list through the callback; the per-entry form is setEnvEntryMapping.
        callBackIf_.setEnvironmentEntryMappings(mappings);
    }
    
    public void setEnvEntryMapping(String name, String location)
    throws InvalidArgumentValueException{
        // The name check happens before location is examined, so a bad name always wins over any
        // location value.
        if((name == null) || (name.length() == 0)) 
            throw new InvalidArgumentValueException("Name cannot be null", "envEntryMappings");
        // An empty location is normalized to null before reaching the callback. ("x", "") sends
        // ("x", null), ("x", null) also sends null, and ("x", "loc") sends "loc".
        if((location != null) && (location.length() == 0)) {
            callBackIf_.setEnvironmentEntry(name, null);
        } else {
            callBackIf_.setEnvironmentEntry(name, location);
        }
    }

    public java.util.List getejbRefMappings() {
        return callBackIf_.getEJBReferenceMappings();
    }

    public void setejbRefMappings(java.util.List mappings) {
        callBackIf_.setEJBReferenceMappings(mappings);
    }

    public void  setEjbRefMapping(String name, String location) throws 
    InvalidArgumentValueException{
        // Same name rule as the other mapping setters, reported against the "ejbRefMappings"
        // attribute.
        if((name == null) || (name.length() == 0))
            throw new InvalidArgumentValueException("Name cannot be null", "ejbRefMappings");
        
        // The same "" to null normalization as setEnvEntryMapping. ("ejb/a", "") calls
        // setEJBReferenceMapping("ejb/a", null).
        if((location != null) && (location.length() == 0)) {
            callBackIf_.setEJBReferenceMapping(name, null);
        } else {
            callBackIf_.setEJBReferenceMapping(name, location);
        }
    }

    public java.util.List getexpirationSettings() {
        // Reads through getLocalExpirationSettings, while the setter below writes through
        // setExpirationSettings.
        return callBackIf_.getLocalExpirationSettings();
    }

    public void setexpirationSettings(java.util.List settings) {
        callBackIf_.setExpirationSettings(settings);
    }

    
    public void addExpirationSetting(String urlPattern, String expires)
    throws InvalidArgumentValueException {
        // All four conditions reject, so null and "" are both refused for either argument, though
        // the message only mentions null.
        if((expires == null) || (expires.length() == 0) || 
           (urlPattern == null) || (urlPattern.length() == 0))
            throw new InvalidArgumentValueException("expires and urlPattern can not be null", 
                                                            "expirationSettings");
        try{
            // The callback takes expires first and urlPattern second, the reverse of this method's
            // parameter order.
            callBackIf_.addExpirationSetting(expires, urlPattern);
        }catch(java.lang.InstantiationException e) {
            // Uses the two-argument exception form, naming only the message and the attribute.
            throw  new InvalidArgumentValueException(e.getMessage(), "expirationSettings");
        }
    }

    public void removeExpirationSetting(String urlPattern, String expires)
    throws InvalidArgumentValueException {
        // Same validation as addExpirationSetting.
        if((expires == null) || (expires.length() == 0) || 
           (urlPattern == null) || (urlPattern.length() == 0)) 
            throw new InvalidArgumentValueException("expires and urlPattern can not be null", 
                                                            "expirationSettings");
        // The arguments are again swapped into expires, urlPattern order. No exception translation
        // is done here, unlike the add.
        callBackIf_.removeExpirationSetting(expires, urlPattern);
    }
    
    public WebModuleClassLoader getwebAppClassLoader(){
        // A new WebModuleClassLoader is built on every read from the two current callback flags.
        // Changing the returned object afterwards does not reach the callback.
        return new WebModuleClassLoader(callBackIf_.getSearchLocalClassesFirst(),
                                        callBackIf_.getIncludeWarManifestClassPath());
    }
    
    public void setwebAppClassLoader(WebModuleClassLoader setting){
        // The setter splits the object back into its two flags, setting searchLocalClassesFirst
        // before includeWarManifestClassPath.
        callBackIf_.setSearchLocalClassesFirst(setting.getSearchLocalClassFirst());
        callBackIf_.setIncludeWarManifestClassPath(setting.getIncludeWarManifestClassPath());
    }

    public void setsearchLocalClassFirst(boolean set){
        // Writes the same callback flag as the first field of webAppClassLoader, but through an
        // attribute registered without the restart descriptor.
        callBackIf_.setSearchLocalClassesFirst(set);
    }

    public boolean getsearchLocalClassFirst(){
        return callBackIf_.getSearchLocalClassesFirst();
    }

    public void setincludeWarManifestClassPath(boolean set){
        // Writes the same flag as the second field of webAppClassLoader.
        callBackIf_.setIncludeWarManifestClassPath(set);
    }

    public boolean getincludeWarManifestClassPath(){
        return callBackIf_.getIncludeWarManifestClassPath();
    }
    
    public int getdefaultBufferSize(){
        // The buffer size and its setter are passed through unchanged, with no range check here.
        return callBackIf_.getDefaultBufferSize();
    }
    
    public void setdefaultBufferSize(int size){
        callBackIf_.setDefaultBufferSize(size);
    }

    public String getdirectoryBrowsing(){
        // The callback's boolean is turned into the string form published for the attribute: true
        // gives "allow" and false gives "deny".
        return callBackIf_.getDirectoryBrowsingAllowed()? "allow" : "deny";
    }
    
    public void setdirectoryBrowsing(String allow){
        // Only the exact string "allow" enables browsing. "deny", "Allow", any other text and null
        // all disable it, and calling equals on the literal keeps null from throwing.
        callBackIf_.setDirectoryBrowsingAllowed(("allow").equals(allow)); 
    }

    public long getfileModificationCheckInterval(){
        // Maps the fileModificationCheckInterval attribute onto the callback's last-modified check
        // interval; the value is passed as given.
        return callBackIf_.getLastModifiedCheckInterval();
    }
    
    public void setfileModificationCheckInterval(long interval){
        callBackIf_.setLastModifiedCheckInterval(interval);
    }

    public String getpersistencePath(){
        // The persistence path, servlet directory and source directory accessors are plain
        // pass-throughs with no path checks here.
        return callBackIf_.getPersistencePath();
    }
    
    public void setpersistencePath(String path){
        callBackIf_.setPersistencePath(path);
    }

    public String getservletWebDir(){
        return callBackIf_.getServletDirectory();
    }

    public void setservletWebDir(String path){
        callBackIf_.setServletDirectory(path);
    }
    
    public String getsourceDirectory(){
        return callBackIf_.getSourceDirectory();
    }

    public void setsourceDirectory(String path){
        callBackIf_.setSourceDirectory(path);
    }

    public String gettemporaryDirectory(){
        // The getter reads getTemporaryDirectoryPath while the setter below writes
        // setTemporaryDirectory.
        return callBackIf_.getTemporaryDirectoryPath();
    }

    public void settemporaryDirectory(String path){
        callBackIf_.setTemporaryDirectory(path);
    }

    public void setuseCookies(boolean value){
        // The setter calls setUseSessionCookies, while getuseCookies reads getSendSessionCookie.
        callBackIf_.setUseSessionCookies(value);
    }

    public boolean getuseCookies(){
        return callBackIf_.getSendSessionCookie();
    }

    public int getcookieMaxAge() {
        // Each cookie* attribute maps onto the matching SessionCookie* callback method, with no
        // validation of age, domain or path here.
        return callBackIf_.getSessionCookieMaxAge();
    }
    
    public void setcookieMaxAge(int value){
        callBackIf_.setSessionCookieMaxAge(value);
    }

    public String getcookieDomain(){
        return callBackIf_.getSessionCookieDomain();
    }
    
    public void setcookieDomain(String value){
        callBackIf_.setSessionCookieDomain(value);
    }

    public String getcookiePath() {
        return callBackIf_.getSessionCookiePath();
    }

    public void setcookiePath(String value) {
        callBackIf_.setSessionCookiePath(value);
    }

    public boolean getcookieIsSecure() {
        return callBackIf_.getSessionCookieIsSecure();
    }
    
    public void setcookieIsSecure(boolean value){
        callBackIf_.setSessionCookieIsSecure(value);
    }

    public boolean getcookieIsURLRewriting(){
        return callBackIf_.getSessionCookieIsURLRewriting();
    }

    public void setcookieIsURLRewriting(boolean value){
        callBackIf_.setSessionCookieIsURLRewriting(value);
    }

    public boolean getautoJoinSession(){
        // autoJoinSession is a straight boolean pass-through in both directions.
        return callBackIf_.getAutoJoinSession();
    }
    
    public void setautoJoinSession(boolean value){
        callBackIf_.setAutoJoinSession(value);
    }

    public java.util.List getsessionTrackers(){
        // The tracker list is read and replaced whole here; addSessionTracker and
        // removeSessionTracker change single entries.
        return callBackIf_.getSessionTrackers();
    }

    public void setsessionTrackers(java.util.List names){
        callBackIf_.setSessionTrackers(names);
    }
    
    public void addSessionTracker(String name){
        try {
            // name is not checked here; what happens for null or a duplicate is left to the
            // callback.
            callBackIf_.addSessionTracker(name);
        } catch(java.lang.InstantiationException ie) {
            // Only the message text is carried into the unchecked JMXRuntimeException.
            throw new JMXRuntimeException(ie.getMessage());
        }
    }
    
    public void removeSessionTracker(String name){
        try {
            // Mirrors addSessionTracker, with the same message-only wrapping of
            // InstantiationException.
            callBackIf_.removeSessionTracker(name);
        } catch(java.lang.InstantiationException ie) {
            throw new JMXRuntimeException(ie.getMessage());
        }
    }
    
    /**
     * final, so subclasses cannot change how persistence is triggered.
     */
    public final void store() throws 
                javax.management.MBeanException,
                javax.management.RuntimeOperationsException,
                javax.management.InstanceNotFoundException {
        try {
            // Any exception from persistUpdates, checked or unchecked, is caught. The body itself
            // throws only JMXRuntimeException wrapping it, even though the signature lists other
            // JMX exceptions.
            callBackIf_.persistUpdates();
        } catch(Exception e){
            throw new JMXRuntimeException(e);
        }
    }
}
