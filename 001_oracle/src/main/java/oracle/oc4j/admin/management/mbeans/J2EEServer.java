/*
 * Publishes a server as a JMX model MBean. init builds the metadata for its attributes, operations
 * and notifications, and most public methods answer those calls by forwarding to the callback
 * object held in callBackIf_. Collection attributes come from wildcard pattern queries against the
 * MBean server, keyed on serverName_, and each ObjectName array attribute has a lower-case twin
 * that returns strings. The lifecycle methods wrap the callback's start and stop in starting,
 * running, stopping, stopped or failed notifications. Static notify methods relay application and
 * server events through the most recently built callback-backed instance. Adding a web site also
 * pushes the new port to a process MBean and then resynchronises process configuration through
 * reflective calls.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEServerCallBackIf;
import oracle.oc4j.admin.management.shared.ImportSharedLibrary;
import oracle.oc4j.admin.management.shared.InstalledLibrary;
import oracle.oc4j.admin.management.shared.SharedLibrary;

/**
 * Serves two roles. It is the managed object whose metadata init registers, and it is the
 * J2EEServerLifeCycle target that the static notify methods reach through lifeCycleSingleton_.
 */
public class J2EEServer extends J2EEManagedObjectBase implements J2EEServerMBean,
    J2EEServerLifeCycle {

  /**
   * Static and package-visible, so it starts as null when the logger_ initializer below runs. That
   * initializer therefore always takes the classForName branch and stores the result here. Because
   * this field is declared before logger_, it holds its default null at that point; moving the
   * declarations would not change that, but replacing the ternary with a direct use would.
   */
  static Class j2eeServerClass;
  /**
   * One logger for all instances, keyed by this class. A failure to load the class here surfaces
   * as a NoClassDefFoundError from classForName during class initialisation.
   */
  private static Logger logger_ = TraceLogger.getLogger(
     j2eeServerClass == null ? (j2eeServerClass =
           J2EEServer.classForName("oracle.oc4j.admin.management.mbeans.J2EEServer")) : j2eeServerClass);

  /**
   * Static, so it is shared by every instance. Each of the two callback-taking constructors
   * overwrites it, which makes the most recently constructed one the receiver of the static notify
   * methods. The Locale constructor leaves it untouched, so it stays null until a callback
   * constructor has run.
   */
  private static J2EEServerLifeCycle lifeCycleSingleton_ = null;

  /**
   * Appears both in this MBean's own base object name and as the J2EEServer key in every pattern
   * query below. It is null after the Locale constructor.
   */
  private String serverName_ = null;

  /**
   * Receives nearly every operation and attribute read. Each call reads the field afresh, so
   * swapping it through setCallBackInterface redirects all later calls.
   */
  private J2EEServerCallBackIf callBackIf_ = null;

  /**
   * The fields are set before setBaseObjectName and init, so the base name already carries the
   * server name when metadata is added.
   */
  public J2EEServer(J2EEServerCallBackIf callBackIf, String serverName, String domainName) {
    super(domainName);
    serverName_ = serverName;
    callBackIf_ = callBackIf;
    // The string starts at the colon with no domain part. The domain given to super supplies the
    // rest. For example, serverName "s1" yields the suffix ":j2eeType=J2EEServer,name=s1".
    setBaseObjectName(":j2eeType=J2EEServer,name=" + serverName_);
    // Any notify call made after this line goes to this instance, even if an earlier instance is
    // still registered.
    lifeCycleSingleton_ = this;
    // init only registers metadata, so it needs neither the server name nor the callback. It is
    // called last here so that the name is settled first.
    init();
  }

  /**
   * Same steps as the constructor above, with the domain fixed to "oc4j" and the server name fixed
   * to "standalone". The query patterns therefore look for J2EEServer=standalone.
   */
  public J2EEServer(J2EEServerCallBackIf callBackIf) {
    super("oc4j");
    serverName_ = "standalone";
    callBackIf_ = callBackIf;
    setBaseObjectName(":j2eeType=J2EEServer,name=" + serverName_);
    lifeCycleSingleton_ = this;
    init();
  }

  /**
   * Only sets the locale for localized descriptions and builds the metadata. serverName_,
   * callBackIf_ and lifeCycleSingleton_ are not assigned here.
   */
  public J2EEServer(Locale loc) {
    super(loc);
    init();
  }

  /**
   * Registers every attribute, operation and notification this MBean advertises, in one pass and
   * without side effects beyond the base-class metadata. Each lower-case attribute name matches a
   * get method of the same spelling in this class, and for example "deployedObjects" pairs with
   * getdeployedObjects. Descriptions come from getLocalizedMessage, so they follow the locale set
   * in the base class.
   */
  private void init()
  {
    // One map instance is shared by the five operation registrations that pass it. "persistPolicy"
    // set to "OnUpdate" is a standard model MBean descriptor field.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("persistPolicy","OnUpdate");
    // Type names use the JVM descriptor form. Here "[Ljava.lang.String;" is String[], which
    // matches the string twin of getDeployedObjects.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "deployedObjects", // name
            "[Ljava.lang.String;", // type
            getLocalizedMessage("j2eeserver_deployedObjects"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // isIs is true and the type is primitive boolean, so the matching reader is isdmsOn rather
    // than a get method.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "dmsOn", // name
            Boolean.TYPE.getName(), // type
            getLocalizedMessage("j2eeserver_dmsOn"), // description
            true, // isReadable
            false, // isWriteable
            true)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "node", // name
            "java.lang.String", // type
            getLocalizedMessage("j2eeserver_node"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "oracleHome", // name
            "java.lang.String", // type
            getLocalizedMessage("j2eeserver_OracleHome"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "instanceName", // name
            "java.lang.String", // type
            getLocalizedMessage("j2eeserver_instanceName"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // Shares its description key with "deployedObjects" but is typed ObjectName[]. Both spellings
    // are registered so that clients can read either the objects or their string forms.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "DeployedObjects", // name
            "[Ljavax.management.ObjectName;", // type
            getLocalizedMessage("j2eeserver_deployedObjects"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // Capitalised, ObjectName[] twin of "resources", read through getResources.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "Resources", // name
            "[Ljavax.management.ObjectName;", // type
            getLocalizedMessage("j2eeserver_resources"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "resources", // name
            "[Ljava.lang.String;", // type
            getLocalizedMessage("j2eeserver_resources"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "javaVMs", // name
            "[Ljava.lang.String;", // type
            getLocalizedMessage("j2eeserver_javaVMs"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // Same pairing as the deployed-object attributes: "JavaVMs" gives ObjectName[] through
    // getJavaVMs, and "javaVMs" gives String[].
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "JavaVMs", // name
            "[Ljavax.management.ObjectName;", // type
            getLocalizedMessage("j2eeserver_javaVMs"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "j2eeWebSites", // name
            "[Ljava.lang.String;", // type
            getLocalizedMessage("j2eeserver_j2eeWebSites"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "J2eeWebSites", // name
            "[Ljavax.management.ObjectName;", // type
            getLocalizedMessage("j2eeserver_j2eeWebSites"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "serverVendor", // name
            "java.lang.String", // type
            getLocalizedMessage("j2eeserver_serverVendor"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "serverVersion", // name
            "java.lang.String", // type
            getLocalizedMessage("j2eeserver_serverVersion"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // Single ObjectName, with no string twin. It is read through getdefaultApplication, which asks
    // the callback.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "defaultApplication", // name
            "javax.management.ObjectName", // type
            getLocalizedMessage("j2eeserver_defaultApplication"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // The element type is a class in this program's shared package, so a remote client needs that
    // class to deserialize the value.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "sharedLibraries", // name
            "[Loracle.oc4j.admin.management.shared.SharedLibrary;", // type
            getLocalizedMessage("j2eeserver_sharedLibraries"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "installedLibraries", // name
            "[Loracle.oc4j.admin.management.shared.InstalledLibrary;", // type
            getLocalizedMessage("j2eeserver_installedLibraries"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // Typed as a string. Its value is derived from the build number by getserverBuildDate, not
    // from a real date object.
    addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo(
            "serverBuildDate", // name
            "java.lang.String", // type
            getLocalizedMessage("j2eeserver_serverBuildDate"), // description
            true, // isReadable
            false, // isWriteable
            false)); // isIs
    // The variable is reassigned to a fresh array before each later operation. Operations that are
    // already registered therefore keep their own arrays, and refilling the old array would change
    // an earlier registration's parameters.
    MBeanParameterInfo parameterInfo [] = new MBeanParameterInfo[4];
    parameterInfo[0] = new MBeanParameterInfo ("input",
                                             "oracle.oc4j.admin.jmx.shared.util.DataSink",
                                             getLocalizedMessage("j2eeserver_installSharedLibrary_input"));
    parameterInfo[1] = new MBeanParameterInfo("name",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[2] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[3] = new MBeanParameterInfo("codeSource",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_codeSource"));
    // Marked ACTION because it changes server state. The four parameters match the order of
    // installSharedLibrary(DataSink, String, String, String).
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "installSharedLibrary", // name
            getLocalizedMessage("j2eeserver_installSharedLibrary"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION)); // whatIs
    // Passes a zero-length array rather than null for an operation without parameters.
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getInstalledLibraryNames", // name
            getLocalizedMessage("j2eeserver_installedLibrary_names"), // description
            new MBeanParameterInfo[0], // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[1];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                             "java.lang.String",
                                             getLocalizedMessage("j2eeserver_installedLibrary_name"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getInstalledLibraryVersions", // name
            getLocalizedMessage("j2eeserver_installedLibrary_versions"), // description
            parameterInfo, // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_installedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_installedLibrary_version"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getInstalledLibraryCodeSources", // name
            getLocalizedMessage("j2eeserver_installedLibrary_codeSources"), // description
            parameterInfo, // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    // An INFO operation that still receives the shared persistence map through the base-class
    // overload that takes one.
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "checkSharedLibraryExists", // name
            getLocalizedMessage("j2eeserver_checkSharedLibraryExists"), // description
            parameterInfo, // parameterInfo
            "boolean", // returnType
            ModelMBeanOperationInfo.INFO),
            persistenceDescriptorProperties); // whatKind
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "removeSharedLibrary", // name
            getLocalizedMessage("j2eeserver_removeSharedLibrary"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION),
            persistenceDescriptorProperties); // whatIs
    // First of two "modifySharedLibrary" registrations. This one takes addImports as
    // ImportSharedLibrary[].
    parameterInfo = new MBeanParameterInfo[7];
    parameterInfo[0] = new MBeanParameterInfo ("libraryName",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo ("libraryVersion",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[2] = new MBeanParameterInfo("libraryCompatible",
                                              "java.lang.Boolean",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_libraryCompatible"));
    parameterInfo[3] = new MBeanParameterInfo ("addCodeSources",
                                               "[Ljava.lang.String;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_addCodeSources"));
    parameterInfo[4] = new MBeanParameterInfo("removeCodeSources",
                                              "[Ljava.lang.String;",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_removeCodeSources"));
    parameterInfo[5] = new MBeanParameterInfo ("addImports",
                                               "[Loracle.oc4j.admin.management.shared.ImportSharedLibrary;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_addImports"));
    parameterInfo[6] = new MBeanParameterInfo("removeImports",
                                              "[Ljava.lang.String;",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_removeImports"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "modifySharedLibrary", // name
            getLocalizedMessage("j2eeserver_modifySharedLibrary"), // description
            parameterInfo, // parameterInfo
            "boolean", //returnType
            ModelMBeanOperationInfo.ACTION),
            persistenceDescriptorProperties); // whatIs
    // Same operation name and arity as above. Only addImports differs, here typed String[], so the
    // two signatures pick the two Java overloads of modifySharedLibrary.
    parameterInfo = new MBeanParameterInfo[7];
    parameterInfo[0] = new MBeanParameterInfo ("libraryName",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo ("libraryVersion",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[2] = new MBeanParameterInfo("libraryCompatible",
                                              "java.lang.Boolean",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_libraryCompatible"));
    parameterInfo[3] = new MBeanParameterInfo ("addCodeSources",
                                               "[Ljava.lang.String;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_addCodeSources"));
    parameterInfo[4] = new MBeanParameterInfo("removeCodeSources",
                                              "[Ljava.lang.String;",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_removeCodeSources"));
    parameterInfo[5] = new MBeanParameterInfo ("addImports",
                                               "[Ljava.lang.String;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_addImportsString"));
    parameterInfo[6] = new MBeanParameterInfo("removeImports",
                                              "[Ljava.lang.String;",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_removeImports"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "modifySharedLibrary", // name
            getLocalizedMessage("j2eeserver_modifySharedLibrary"), // description
            parameterInfo, // parameterInfo
            "boolean", //returnType
            ModelMBeanOperationInfo.ACTION),
            persistenceDescriptorProperties); // whatIs
    // First "publishSharedLibrary" signature, with imports as ImportSharedLibrary[]. The block at
    // 400 registers the String[] form.
    parameterInfo = new MBeanParameterInfo[7];
    parameterInfo[0] = new MBeanParameterInfo ("libraryName",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo ("libraryVersion",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[2] = new MBeanParameterInfo ("parentName",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_parentName"));
    parameterInfo[3] = new MBeanParameterInfo ("parentVersion",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_parentVersion"));
    parameterInfo[4] = new MBeanParameterInfo("libraryCompatible",
                                               "java.lang.Boolean",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_libraryCompatible"));
    parameterInfo[5] = new MBeanParameterInfo ("codeSources",
                                               "[Ljava.lang.String;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_codeSources"));
    parameterInfo[6] = new MBeanParameterInfo("imports",
                                               "[Loracle.oc4j.admin.management.shared.ImportSharedLibrary;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_imports"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "publishSharedLibrary", // name
            getLocalizedMessage("j2eeserver_publishSharedLibrary"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION), // whatIs
            persistenceDescriptorProperties);
    // String[] variant of publishSharedLibrary. Each string is turned into an ImportSharedLibrary
    // by the Java overload before delegation.
    parameterInfo = new MBeanParameterInfo[7];
    parameterInfo[0] = new MBeanParameterInfo ("libraryName",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo ("libraryVersion",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[2] = new MBeanParameterInfo ("parentName",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_parentName"));
    parameterInfo[3] = new MBeanParameterInfo ("parentVersion",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_parentVersion"));
    parameterInfo[4] = new MBeanParameterInfo("libraryCompatible",
                                               "java.lang.Boolean",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_libraryCompatible"));
    parameterInfo[5] = new MBeanParameterInfo ("codeSources",
                                               "[Ljava.lang.String;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_codeSources"));
    parameterInfo[6] = new MBeanParameterInfo("imports",
                                               "[Ljava.lang.String;",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_string_imports"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "publishSharedLibrary", // name
            getLocalizedMessage("j2eeserver_publishSharedLibrary"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION), // whatIs
            persistenceDescriptorProperties);
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getSharedLibraryNames", // name
            getLocalizedMessage("j2eeserver_sharedLibrary_Names"), // description
            new MBeanParameterInfo[0], // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[1];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                             "java.lang.String",
                                             getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getSharedLibraryVersions", // name
            getLocalizedMessage("j2eeserver_sharedLibrary_Versions"), // description
            parameterInfo, // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getSharedLibraryCodeSourcePaths", // name
            getLocalizedMessage("j2eeserver_sharedLibrary_CodeSourcePaths"), // description
            parameterInfo, // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getSharedLibraryImportNames", // name
            getLocalizedMessage("j2eeserver_sharedLibrary_ImportNames"), // description
            parameterInfo, // parameterInfo
            "[Ljava.lang.String;", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    // Min and max version lookups take the same three parameters: library name, library version
    // and the name of one import inside that library.
    parameterInfo = new MBeanParameterInfo[3];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[2] = new MBeanParameterInfo("importName",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_importName"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getSharedLibraryImportMinVersion", // name
            getLocalizedMessage("j2eeserver_sharedLibrary_ImportMinVersion"), // description
            parameterInfo, // parameterInfo
            "java.lang.String", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[3];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    parameterInfo[2] = new MBeanParameterInfo("importName",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_importName"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getSharedLibraryImportMaxVersion", // name
            getLocalizedMessage("j2eeserver_sharedLibrary_ImportMaxVersion"), // description
            parameterInfo, // parameterInfo
            "java.lang.String", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    // Registered as ACTION because instantiation changes state, while the similar lookups at 531
    // and 545 are INFO.
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "instantiateSharedLibrary", // name
            getLocalizedMessage("j2eeserver_instantiateSharedLibrary"), // description
            parameterInfo, // parameterInfo
            "java.lang.Boolean", // returnType
            ModelMBeanOperationInfo.ACTION)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "isSharedLibraryInstantiated", // name
            getLocalizedMessage("j2eeserver_isSharedLibraryInstantiated"), // description
            parameterInfo, // parameterInfo
            "java.lang.Boolean", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_sharedLibrary_name"));
    parameterInfo[1] = new MBeanParameterInfo("version",
                                              "java.lang.String",
                                              getLocalizedMessage("j2eeserver_sharedLibrary_version"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "isSharedLibraryLibraryCompatible", // name
            getLocalizedMessage("j2eeserver_isSharedLibraryLibraryCompatible"), // description
            parameterInfo, // parameterInfo
            "java.lang.Boolean", // returnType
            ModelMBeanOperationInfo.INFO)); // whatIs
    // The parameter description key is specific to loadApplication, although the parameter is a
    // plain application name string.
    parameterInfo = new MBeanParameterInfo[1];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                             "java.lang.String",
                                             getLocalizedMessage("j2eeserver_loadApplication_name"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "loadApplication", // name
            getLocalizedMessage("j2eeserver_loadApplication"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION)); // whatIs
    // The only attribute in this list with isWriteable true. Writes go to setdefaultRoutingId and
    // from there to the callback.
    addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "defaultRoutingId", // name
                "java.lang.String", // type
                getLocalizedMessage("j2eeserver_defaultRoutingId"), // description
                true, // isReadable
                true, // isWriteable
                false)); // isIs
    // The four persistent-property operations are plain pass-throughs to the callback. Only
    // setPersistentProperty and removePersistentProperty are marked ACTION.
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getPersistentProperties", // name
            getLocalizedMessage("j2eeserver_getPersistentProperties"), // description
            new MBeanParameterInfo[0], // parameterInfo
            "java.util.Properties", // returnType
            ModelMBeanOperationInfo.INFO)); // whatKind
    parameterInfo = new MBeanParameterInfo[1];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_persistentProperty_name"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "getPersistentProperty", // name
            getLocalizedMessage("j2eeserver_getPersistentProperty"), // description
            parameterInfo, // parameterInfo
            "java.lang.String", // returnType
            ModelMBeanOperationInfo.INFO)); // whatKind
    parameterInfo = new MBeanParameterInfo[2];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_persistentProperty_name"));
    parameterInfo[1] = new MBeanParameterInfo ("value",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_persistentProperty_value"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "setPersistentProperty", // name
            getLocalizedMessage("j2eeserver_setPersistentProperty"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION)); // whatKind
    parameterInfo = new MBeanParameterInfo[1];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_persistentProperty_name"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "removePersistentProperty", // name
            getLocalizedMessage("j2eeserver_removePersistentProperty"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION)); // whatKind
    // Port is registered with the primitive int type name, so a JMX invoke has to name "int" in
    // its signature to reach addWebSite.
    parameterInfo = new MBeanParameterInfo[6];
    parameterInfo[0] = new MBeanParameterInfo ("name",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_website_name"));
    parameterInfo[1] = new MBeanParameterInfo ("protocol",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_website_protocol"));
    parameterInfo[2] = new MBeanParameterInfo ("port",
                                               Integer.TYPE.getName(),
                                               getLocalizedMessage("j2eeserver_website_port"));
    parameterInfo[3] = new MBeanParameterInfo ("keystorePath",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_website_keystorePath"));
    parameterInfo[4] = new MBeanParameterInfo ("keystorePassword",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_website_keystorePassword"));
    parameterInfo[5] = new MBeanParameterInfo ("sslProvider",
                                               "java.lang.String",
                                               getLocalizedMessage("j2eeserver_website_sslProvider"));
    addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo(
            "addWebSite", // name
            getLocalizedMessage("j2eeserver_addWebSite"), // description
            parameterInfo, // parameterInfo
            "void", // returnType
            ModelMBeanOperationInfo.ACTION)); // whatKind
    // State-management metadata from the base class is added before the notification info below.
    addStateManageableInfo();
    // Each of these five types is emitted by exactly one report method further down, and the three
    // application types attach the application name as user data.
    String notifType[] = {
        "j2ee.lifecycle.application.added",
        "j2ee.lifecycle.application.removed",
        "j2ee.lifecycle.application.replaced",
        "j2ee.lifecycle.server.ready",
        "j2ee.lifecycle.server.shutdown"};
    // Every lifecycle type is declared under a single notification info entry, with
    // javax.management.Notification as the class.
    addModelMBeanNotificationInfo(
        new ModelMBeanNotificationInfo(
                notifType,
                "javax.management.Notification",
                getLocalizedMessage("j2eeserver_lifecycle_notifications")));
   }

  /**
   * The description is looked up in the bundle each time it is called, so it follows the current
   * locale rather than being cached.
   */
  public String getDescription() {
    return getLocalizedMessage("j2eeserver_description");
  }

  /**
   * Gathers every module and application MBean whose J2EEServer key equals serverName_, across all
   * domains, because the pattern starts with "*:". Results are grouped by type in this order: EJB,
   * app client, web, resource adapter, J2EE application.
   */
  public ObjectName[] getDeployedObjects() throws JMXException {
    // One row per module type. A row stays null when getObjectNameForPattern returns null, and
    // both loops below skip it.
    ObjectName[][] deplObjs = new ObjectName[5][];
    String ejbModulePattern = "*:j2eeType=EJBModule,J2EEServer=" + serverName_ + ",*";
    deplObjs[0] = getObjectNameForPattern(ejbModulePattern);
    String appClModulePattern = "*:j2eeType=AppClientModule,J2EEServer=" + serverName_ + ",*";
    deplObjs[1] = getObjectNameForPattern(appClModulePattern);
    String webModulePattern = "*:j2eeType=WebModule,J2EEServer=" + serverName_ + ",*";
    deplObjs[2] = getObjectNameForPattern(webModulePattern);
    String resourceModulePattern = "*:j2eeType=ResourceAdapterModule,J2EEServer=" + serverName_ + ",*";
    deplObjs[3] = getObjectNameForPattern(resourceModulePattern);
    String applicationPattern = "*:j2eeType=J2EEApplication,J2EEServer=" + serverName_ + ",*";
    deplObjs[4] = getObjectNameForPattern(applicationPattern);
    // The first pass sums the row lengths so that the result array can be sized exactly before
    // copying. For rows of lengths 2, null, 1, 0 and 3, moduleCount is 6.
    int moduleCount = 0;
    for (int i = 0; i < 5; i++) {
      if (deplObjs[i] != null)
        moduleCount += deplObjs[i].length;
    }
    ObjectName[] res = new ObjectName[moduleCount];
    int c = 0;
    // The second pass flattens the rows in row order. With the lengths above, res holds the two
    // EJB modules, then one web module, then three applications.
    for (int i = 0; i < 5; i++) {
      if (deplObjs[i] != null) {
        for (int j = 0; j < deplObjs[i].length; j++) {
          res[c++] = deplObjs[i][j];
        }
      }
    }
    // The result is always a new array and is empty when nothing matched, never null.
    return res;
  }

  // wrapper for attribute getDeployedObjects to be exposed as a string array
  public String[] getdeployedObjects() throws JMXException {
    // Converts each name with ObjectName.toString and keeps the array order. The null check only
    // matters if getDeployedObjects returns null.
    ObjectName[] objs = getDeployedObjects();
    if (objs == null)
      return null;
    String[] res = new String[objs.length];
    for (int i = 0; i < objs.length; i++)
      res[i] = objs[i].toString();
    return res;
  }
  /**
   * Same two-pass flatten as getDeployedObjects, over nine resource types in a fixed order: JDBC,
   * JNDI, JavaMail, JTA, JMS, JMS administrator, RMI-IIOP, URL, JCA.
   */
  public ObjectName[] getResources() throws JMXException {
    ObjectName[][] resObjs = new ObjectName[9][];
    String jdbcResourcePattern = "*:j2eeType=JDBCResource,J2EEServer=" + serverName_ + ",*";
    resObjs[0] = getObjectNameForPattern(jdbcResourcePattern);
    String jndiResourcePattern = "*:j2eeType=JNDIResource,J2EEServer=" + serverName_ + ",*";
    resObjs[1] = getObjectNameForPattern(jndiResourcePattern);
    String javaMailResourcePattern = "*:j2eeType=JavaMailResource,J2EEServer=" + serverName_ + ",*";
    resObjs[2] = getObjectNameForPattern(javaMailResourcePattern);
    String jtaResourcePattern = "*:j2eeType=JTAResource,J2EEServer=" + serverName_ + ",*";
    resObjs[3] = getObjectNameForPattern(jtaResourcePattern);
    String jmsResourcePattern = "*:j2eeType=JMSResource,J2EEServer=" + serverName_ + ",*";
    resObjs[4] = getObjectNameForPattern(jmsResourcePattern);
    String jmsAdministratorResourcePattern = "*:j2eeType=JMSAdministratorResource,J2EEServer=" + serverName_ + ",*";
    resObjs[5] = getObjectNameForPattern(jmsAdministratorResourcePattern);
    String rmiIIOPResourcePattern = "*:j2eeType=RMIIIOPResource,J2EEServer=" + serverName_ + ",*";
    resObjs[6] = getObjectNameForPattern(rmiIIOPResourcePattern);
    String URLResourcePattern = "*:j2eeType=URLResource,J2EEServer=" + serverName_ + ",*";
    resObjs[7] = getObjectNameForPattern(URLResourcePattern);
    String jcaResourcePattern = "*:j2eeType=JCAResource,J2EEServer=" + serverName_ + ",*";
    resObjs[8] = getObjectNameForPattern(jcaResourcePattern);
    // Counting first keeps the copy loop from needing bounds checks. The loop limit 9 must track
    // the size of resObjs if a type is added.
    int resCount = 0;
    for (int i = 0; i < 9; i++) {
      if (resObjs[i] != null)
        resCount += resObjs[i].length;
    }
    ObjectName[] res = new ObjectName[resCount];
    int c = 0;
    for (int i = 0; i < 9; i++) {
      if (resObjs[i] != null) {
        for (int j = 0; j < resObjs[i].length; j++)
          res[c++] = resObjs[i][j];
      }
    }
    return res;
  }

  // wrapper for attribute getResources to be exposed as a string array
  public String[] getresources() throws JMXException {
    // String twin of getResources, with ObjectName.toString applied element by element.
    ObjectName[] objs = getResources();
    if (objs == null)
      return null;
    String[] res = new String[objs.length];
    for (int i = 0; i < objs.length; i++)
      res[i] = objs[i].toString();
    return res;
  }

  /**
   * Unlike the aggregated getters, this returns the pattern query result unchanged, so it can be
   * null if the query yields null.
   */
  public ObjectName[] getJavaVMs() throws JMXException {
    return getObjectNameForPattern("*:j2eeType=JVM,J2EEServer=" + serverName_ + ",*");
  }

  // wrapper for attribute getJavaVMs to be exposed as a string array
  public String[] getjavaVMs() throws JMXException {
    // The null check here guards against a null result from getJavaVMs.
    ObjectName[] objs = getJavaVMs();
    if (objs == null)
      return null;
    String[] res = new String[objs.length];
    for (int i = 0; i < objs.length; i++)
      res[i] = objs[i].toString();
    return res;
  }

  /**
   * Returns the query result directly, so callers see whatever getObjectNameForPattern gives for
   * J2EEWebSite names, including null.
   */
  public ObjectName[] getJ2eeWebSites() throws JMXException {
    return getObjectNameForPattern("*:j2eeType=J2EEWebSite,J2EEServer=" + serverName_ + ",*");
  }

  // wrapper for attribute getJ2eeWebSites to be exposed as a string array
  public String[] getj2eeWebSites() throws JMXException {
    ObjectName[] objs = getJ2eeWebSites();
    if (objs == null)
      return null;
    String[] res = new String[objs.length];
    for (int i = 0; i < objs.length; i++)
      res[i] = objs[i].toString();
    return res;
  }

  /**
   * A fixed literal vendor string that is not read from the runtime.
   */
  public String getserverVendor() {
    return "Oracle Corp.";
  }

  /**
   * Reads a static constant of the application server class, so the value does not depend on this
   * instance.
   */
  public String getserverVersion() {
    return ApplicationServer.VERSION;
  }

  /**
     * Allows to set a call back interface.
   */
  final protected void setCallBackInterface(J2EEServerCallBackIf clbk) {
    // Replaces the target of every later delegation, including the StateManageable view used by
    // start, stop, getstate and getstartTime.
    callBackIf_ = clbk;
  }

  /**
     * Returns J2EEServerCallBackIf interface as a StateManageable interface.
   */
  final private StateManageable getStateManageableCallBackInterface() {
    // Returns the field without a cast, so J2EEServerCallBackIf must be assignable to
    // StateManageable for this to compile.
    return callBackIf_;
  }

  /**
   * Constant true, which tells clients that this MBean supports the start and stop operations.
   */
  final public boolean getstateManageable() {
    return true;
  }

  /**
   * Constant true, which tells clients that this MBean emits notifications.
   */
  final public boolean geteventProvider() {
    return true;
  }

  /**
   * Sends starting, calls the callback, then sends running. When the callback threw, a failed
   * notification carrying the Throwable is sent instead of running. Throwable is caught, so
   * Errors from the callback are reported, not propagated. A MalformedObjectNameException only
   * skips that one notification, with a SEVERE log, and the sequence goes on.
   */
  public void start() {
    // The localization helper is built once per call, and all three notifications in the sequence
    // use it.
    ResourceBundle bundle = this.getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle, getLocale());
    try {
      // The sequence number is 0 for every notification this class sends, and the timestamp is the
      // current wall-clock time in milliseconds.
      Notification notification =
          new Notification(
              "j2ee.state.starting",
              this.getObjectName(),
              0,
              new Date().getTime(),
              locHelp.getLocalizedMessage("statemanageable_starting") + getobjectName());
      this.fireEvent(notification);
    } catch (MalformedObjectNameException e) {
      if (logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, e.getMessage(), e);
    }
    try {
      // The only step whose failure changes the outcome. Any Throwable here sends a failed
      // notification and skips the running notification.
      getStateManageableCallBackInterface().start();
    } catch (Throwable t) {
      try {
        Notification notification =
            new Notification(
                "j2ee.state.failed",
                this.getObjectName(),
                0,
                new Date().getTime(),
                locHelp.getLocalizedMessage("statemanageable_error_start")
                    + getobjectName());
        // The Throwable travels in the user data so that listeners can see the cause without
        // parsing the message.
        NotificationUserData userData = new NotificationUserData(this.getObjectName(), t);
        notification.setUserData(userData);
        this.fireEvent(notification);
      } catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
          logger_.log(Level.SEVERE, e.getMessage(), e);
      }
      // Returning here means listeners never receive both failed and running for one start call.
      return;
    }
    try {
      Notification notification =
          new Notification(
              "j2ee.state.running",
              this.getObjectName(),
              0,
              new Date().getTime(),
              locHelp.getLocalizedMessage("statemanageable_success_start")
                  + getobjectName());
      // STATE_COMPLETED in the user data lets listeners tell a completed transition from the
      // failure case, which carries a Throwable instead.
      NotificationUserData userData = new NotificationUserData(this.getObjectName(), NotificationUserData.STATE_COMPLETED);
      notification.setUserData(userData);
      this.fireEvent(notification);
    } catch (MalformedObjectNameException e) {
      if (logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Same pattern as start: stopping, then the real stop, then stopped, or failed in place of
   * stopped. Throwable is caught, so a failure to stop never reaches the caller and is only
   * reported through the failed notification.
   */
  public void stop() {
    ResourceBundle bundle = this.getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle, getLocale());
    try {
      Notification notification =
          new Notification(
              "j2ee.state.stopping",
              this.getObjectName(),
              0,
              new Date().getTime(),
              locHelp.getLocalizedMessage("statemanageable_stopping") + getobjectName());
      this.fireEvent(notification);
    } catch (MalformedObjectNameException e) {
      if (logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, e.getMessage(), e);
    }
    try {
        // A non-null value for this system property selects the external stop path. The callback
        // is not consulted at all in that case.
        String uid = System.getProperty("oracle.ons.uid");
        if(uid != null) {
            //  running under OPMN
            Class cl = Class.forName("com.dorbevel.util.OpmnHelper");
            Method stop = cl.getMethod("stopOc4j", Class.forName("java.lang.String"));
            // Invoked with a null target, which works only because the looked-up method is static.
            // It receives the property value as its single String argument.
            stop.invoke(null, uid);
        } else {
            // The in-process path used when the property is absent, delegating to the callback's
            // StateManageable stop.
            getStateManageableCallBackInterface().stop();
        }
    } catch (Throwable t) {
      try {
        Notification notification =
            new Notification(
                "j2ee.state.failed",
                this.getObjectName(),
                0,
                new Date().getTime(),
                locHelp.getLocalizedMessage("statemanageable_error_stop")
                    + getobjectName());
        NotificationUserData userData = new NotificationUserData(this.getObjectName(), t);
        notification.setUserData(userData);
        this.fireEvent(notification);
      } catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
          logger_.log(Level.SEVERE, e.getMessage(), e);
      }
      // Skips the stopped notification after a failure, so each stop call emits either stopped or
      // failed, not both.
      return;
    }
    try {
        Notification notification =
            new Notification(
                "j2ee.state.stopped",
                this.getObjectName(),
                0,
                new Date().getTime(),
                locHelp.getLocalizedMessage("statemanageable_success_stop")
                    + getobjectName());
        NotificationUserData userData = new NotificationUserData(this.getObjectName(), NotificationUserData.STATE_COMPLETED);
        notification.setUserData(userData);
        this.fireEvent(notification);
    } catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
            logger_.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * The parameter map is ignored, and this behaves exactly like stop().
   */
  public void stop(Map params) {
    stop();
  }

  /**
   * Mirrors start but calls the callback's startRecursive and uses the "_rec" message keys. Its
   * failure and success texts pass the object name as a message argument instead of appending it.
   */
  public void startRecursive() {
    ResourceBundle bundle = this.getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle, getLocale());
    try {
      Notification notification =
          new Notification(
              "j2ee.state.starting",
              this.getObjectName(),
              0,
              new Date().getTime(),
              locHelp.getLocalizedMessage( "statemanageable_starting_rec") + getobjectName());
      this.fireEvent(notification);
    } catch (MalformedObjectNameException e) {
      if (logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, e.getMessage(), e);
    }
    try {
      // Any Throwable, including Errors, is turned into a failed notification below and is not
      // rethrown.
      getStateManageableCallBackInterface().startRecursive();
    } catch (Throwable t) {
      try {
        Notification notification =
            new Notification(
                "j2ee.state.failed",
                this.getObjectName(),
                0,
                new Date().getTime(),
                locHelp.getLocalizedMessage( "statemanageable_error_startrec", getobjectName()));
        NotificationUserData userData = new NotificationUserData(this.getObjectName(), t);
        notification.setUserData(userData);
        this.fireEvent(notification);
      } catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
          logger_.log(Level.SEVERE, e.getMessage(), e);
      }
      return;
    }
    try {
      Notification notification =
          new Notification(
              "j2ee.state.running",
              this.getObjectName(),
              0,
              new Date().getTime(),
              locHelp.getLocalizedMessage("statemanageable_success_startrec", getobjectName()));
      // Completion user data matches what start sends, so listeners cannot tell a recursive start
      // from a plain one by the user data alone.
      NotificationUserData userData = new NotificationUserData(this.getObjectName(), NotificationUserData.STATE_COMPLETED);
      notification.setUserData(userData);
      this.fireEvent(notification);
    } catch (MalformedObjectNameException e) {
      if (logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Read straight from the callback, so this MBean keeps no start time of its own.
   */
  public long getstartTime() {
    return getStateManageableCallBackInterface().getstartTime();
  }

  /**
   * The state code comes entirely from the callback. start and stop only add notifications around
   * the callback's transitions.
   */
  public int getstate() {
    return getStateManageableCallBackInterface().getstate();
  }

  /**
   * Uses callBackIf_ directly rather than the StateManageable view, because this method is
   * declared on the callback interface.
   */
  public javax.management.ObjectName getdefaultApplication() {
    return callBackIf_.getdefaultApplication();
  }

  /**
   * Reads the "node" attribute of the first JVM MBean that getJavaVMs finds. When several JVMs
   * match, which one counts as first depends on the order of the query result.
   */
  public java.lang.String getnode() {
    try {
      ObjectName[] objs = getJavaVMs();
      // If no JVM matched, objs is null or empty and this line throws. The catch below turns that,
      // like any other exception, into a JMXRuntimeException.
      String node = (String) getMBeanServer().getAttribute(objs[0], "node");
      return node;
    } catch (Exception e) {
      // Wrapping in an unchecked exception keeps the getter's signature free of checked exceptions
      // for JMX attribute reads.
      throw new JMXRuntimeException(e);
    }
  }

  /**
   * Returns the canonical form of the configured home path, with links and relative segments
   * resolved. The IOException that getCanonicalPath can throw is wrapped unchecked.
   */
  public java.lang.String getoracleHome() {
  try {
    File oracleHomeFile = new File(OC4JRuntimeProperties.getOracleHome());
    return oracleHomeFile.getCanonicalPath();
    } catch (Exception e) {
      throw new JMXRuntimeException(e);
    }
  }

  /**
   * Derives the instance name from the last path element of the canonical j2ee home. For example,
   * a home that resolves to /opt/x/j2ee/inst1 gives "inst1".
   */
  public java.lang.String getinstanceName() {
  try {
    File oracleJ2eeHome = new File(OC4JRuntimeProperties.getOracleJ2eeHome());
    // Canonicalising first means a trailing "." or a symbolic link does not become the reported
    // name.
    File canonicalJ2eeHome = oracleJ2eeHome.getCanonicalFile();
    return canonicalJ2eeHome.getName();
    } catch (Exception e) {
      throw new JMXRuntimeException(e);
    }
  }

  /**
   * Private, with a checked IOException passed straight through from the callback.
   */
  private String getApplicationDirectory() throws IOException {
    return callBackIf_.getApplicationDirectory();
  }

  /**
   * Any exception from the callback, including IOException, is logged at SEVERE and rethrown as
   * JMXRuntimeException, so the declared IOException does not come from the callback call.
   */
  public oracle.oc4j.admin.management.shared.InstalledLibrary[] getinstalledLibraries()
      throws IOException {
        InstalledLibrary[] result = null;
    try {
          result = callBackIf_.getInstalledLibraries();
      } catch (Exception e) {
            if (logger_.isLoggable(Level.SEVERE))
              logger_.log(Level.SEVERE, e.getMessage(), e);
        throw new JMXRuntimeException(e);
    }
        return result;
  }

  /**
   * Takes the text before the first dot of the build number. For example, a build number "123.45"
   * yields "123". The result is null when the build number is null or has no characters other than
   * dots.
   */
  public java.lang.String getserverBuildDate() {
      String result = null;
      String buildNumber = ApplicationServer.getBuildNumber();
      if (buildNumber != null) {
        // StringTokenizer skips empty tokens, so a leading dot is ignored: ".9.1" yields "9".
        StringTokenizer tokens = new StringTokenizer(buildNumber,".");
        if (tokens.hasMoreTokens()) {
            result = tokens.nextToken();
        }
      }
      return result;
  }

  /**
   * A straight pass-through: the DataSink, name, version and code source go to the callback
   * unchanged, and its IOException propagates.
   */
  public void installSharedLibrary(DataSink input, String name, String version, String codeSource)
    throws IOException {
      callBackIf_.installSharedLibrary(input, name, version, codeSource);
  }

  /**
   * Pass-through. Unlike the shared-library getters, the callback's IOException is propagated as
   * is, not wrapped.
   */
  public String[] getInstalledLibraryNames() throws IOException {
      return callBackIf_.getInstalledLibraryNames();
  }

  /**
   * The versions returned are those the callback knows for libraryName. No validation is done
   * here.
   */
  public String[] getInstalledLibraryVersions(String libraryName)
     throws IOException {
      return callBackIf_.getInstalledLibraryVersions(libraryName);
  }

  /**
   * Needs both name and version, which are passed in that order to the callback.
   */
  public String[] getInstalledLibraryCodeSources(String libraryName,
          String libraryVersion) throws IOException {
      return callBackIf_.getInstalledLibraryCodeSources(libraryName, libraryVersion);
  }

  /**
   * Wraps any callback exception in JMXRuntimeException without logging it, unlike the
   * shared-library getters below.
   */
  public SharedLibrary[] getsharedLibraries() {
    SharedLibrary[] result = null;
        try {
          result = callBackIf_.getSharedLibraries();
      } catch (Exception e) {
        throw new JMXRuntimeException(e);
    }
            return result;
  }

  /**
   * No exception handling here, so whatever the callback throws reaches the JMX caller unchanged.
   */
  public boolean checkSharedLibraryExists(String libraryName,
          String libraryVersion) {
      return callBackIf_.checkSharedLibraryExists(libraryName, libraryVersion);

  }

  /**
   * InstantiationException from the callback propagates to the caller.
   */
  public void removeSharedLibrary(String libraryName, String libraryVersion)
      throws InstantiationException {
      callBackIf_.removeSharedLibrary(libraryName, libraryVersion);
  }

  /**
   * The ImportSharedLibrary[] overload hands every argument to the callback unchanged, and the
   * callback's boolean is the result.
   */
  public boolean modifySharedLibrary(String libraryName, String libraryVersion,
          Boolean libraryCompatible, String[] addCodeSources,
          String[] removeCodeSources, ImportSharedLibrary[] addImports,
          String[] removeImports) throws InstantiationException {
    return (callBackIf_.modifySharedLibrary(libraryName,
                                            libraryVersion,
                                            libraryCompatible,
                                            addCodeSources,
                                            removeCodeSources,
                                            addImports,
                                            removeImports));
  }

  /**
   * String form of modifySharedLibrary, reached through the second registration in init. It
   * converts each import string into an ImportSharedLibrary before delegating, and leaves
   * removeImports as strings.
   */
  public boolean modifySharedLibrary(String libraryName, String libraryVersion,
          Boolean libraryCompatible, String[] addCodeSources,
          String[] removeCodeSources, String[] addImports,
          String[] removeImports) throws InstantiationException {
            ImportSharedLibrary[] imports = null;
            // A null addImports stays null and an empty array becomes an empty ImportSharedLibrary
            // array. The callback sees the difference between the two.
            if (addImports != null) {
                imports = new ImportSharedLibrary[addImports.length];
                for (int i = 0; i < addImports.length; i++) {
                    // Conversion stops at the first string createImport rejects, if it throws, so
                    // no library change reaches the callback in that case.
                    imports[i] = ImportSharedLibrary.createImport(addImports[i]);
                }
            }
            return (callBackIf_.modifySharedLibrary(libraryName,
                                                    libraryVersion,
                                                    libraryCompatible,
                                                    addCodeSources,
                                                    removeCodeSources,
                                                    imports,
                                                    removeImports));
  }

  /**
   * Pass-through overload for already-built import objects, matching the first
   * publishSharedLibrary registration.
   */
  public void publishSharedLibrary(String libraryName, String libraryVersion,
          String parentName, String parentVersion, Boolean libraryCompatible,
                         String[] codeSources, ImportSharedLibrary[] imports)
      throws InstantiationException {
      callBackIf_.publishSharedLibrary(libraryName, libraryVersion,
                                       parentName, parentVersion,
                                       libraryCompatible, codeSources, imports);
  }

  /**
   * String form of publishSharedLibrary. It converts the imports with the same null-preserving
   * loop as modifySharedLibrary, then publishes.
   */
  public void publishSharedLibrary(String libraryName, String libraryVersion,
          String parentName, String parentVersion, Boolean libraryCompatible,
                             String[] codeSources, String[] imports)
      throws InstantiationException {
            ImportSharedLibrary[] libs = null;
            if (imports != null) {
                libs = new ImportSharedLibrary[imports.length];
                // Element order is preserved, so libs[i] always comes from imports[i].
                for (int i = 0; i < imports.length; i++) {
                    libs[i] = ImportSharedLibrary.createImport(imports[i]);
                }
            }
            callBackIf_.publishSharedLibrary(libraryName, libraryVersion,
                                             parentName, parentVersion,
                                             libraryCompatible, codeSources, libs);
  }

  /**
   * Returns the callback's array directly. Failures are logged at SEVERE and then rethrown
   * unchecked, the pattern shared by the lookups below.
   */
  public String[] getSharedLibraryNames() {
        try {
            return (callBackIf_.getSharedLibraryNames());
        } catch (Exception e) {
            if (logger_.isLoggable(Level.SEVERE))
              logger_.log(Level.SEVERE, e.getMessage(), e);
            throw new JMXRuntimeException(e);
        }
  }

  /**
   * Same log-and-wrap handling as getSharedLibraryNames, for the versions of one library name.
   */
  public String[] getSharedLibraryVersions(String libraryName) {
        String[] result = null;
        try {
            result = callBackIf_.getSharedLibraryVersions(libraryName);
        } catch (Exception e) {
            if (logger_.isLoggable(Level.SEVERE))
              logger_.log(Level.SEVERE, e.getMessage(), e);
            throw new JMXRuntimeException(e);
        }
        return result;
    }

  /**
   * Lookup keyed by name and version. Any exception from the callback is logged at SEVERE and
   * wrapped.
   */
  public String[] getSharedLibraryCodeSourcePaths(String libraryName,
          String libraryVersion) {
            String[] result = null;
            try {
                result = callBackIf_.getSharedLibraryCodeSourcePaths(libraryName, libraryVersion);
            } catch (Exception e) {
                if (logger_.isLoggable(Level.SEVERE))
                  logger_.log(Level.SEVERE, e.getMessage(), e);
            throw new JMXRuntimeException(e);
            }
            return result;
  }

  /**
   * Names the imports declared by one library version, using the same error handling.
   */
  public String[] getSharedLibraryImportNames(String libraryName,
          String libraryVersion) {
            String[] result = null;
            try {
                result = callBackIf_.getSharedLibraryImportNames(libraryName,
                                                                 libraryVersion);
            } catch (Exception e) {
                if (logger_.isLoggable(Level.SEVERE))
                  logger_.log(Level.SEVERE, e.getMessage(), e);
            throw new JMXRuntimeException(e);
            }
            return result;
  }

  /**
   * Returns the lower version bound that the given library version declares for importName, as a
   * string.
   */
  public String getSharedLibraryImportMinVersion(String libraryName,
          String libraryVersion,
          String importName) {
                String result = null;
                try {
                    result = callBackIf_.getSharedLibraryImportMinVersion(libraryName,
                                                                          libraryVersion,
                                                                          importName);
                } catch (Exception e) {
                    if (logger_.isLoggable(Level.SEVERE))
                      logger_.log(Level.SEVERE, e.getMessage(), e);
                    throw new JMXRuntimeException(e);
                }
                return result;
  }

  /**
   * Upper-bound counterpart of getSharedLibraryImportMinVersion, with identical arguments and
   * error handling.
   */
  public String getSharedLibraryImportMaxVersion(String libraryName,
          String libraryVersion,
          String importName) {
                String result = null;
                try {
                    result = callBackIf_.getSharedLibraryImportMaxVersion(libraryName,
                                                                          libraryVersion,
                                                                          importName);
            } catch (Exception e) {
                    if (logger_.isLoggable(Level.SEVERE))
                      logger_.log(Level.SEVERE, e.getMessage(), e);
                    throw new JMXRuntimeException(e);
                }
                return result;
  }

  /**
   * The initial false is never returned: the callback's answer is assigned, and any failure is
   * rethrown rather than falling through.
   */
  public boolean instantiateSharedLibrary(String libraryName,
          String libraryVersion) {
                boolean result = false;
                try {
                  result = callBackIf_.instantiateSharedLibrary(libraryName,
                                                                   libraryVersion);
                } catch (Exception e) {
                    if (logger_.isLoggable(Level.SEVERE))
                      logger_.log(Level.SEVERE, e.getMessage(), e);
                    throw new JMXRuntimeException(e);
                }
                return result;
  }

  /**
   * Read-only query, with the same log-and-wrap pattern as instantiateSharedLibrary.
   */
  public boolean isSharedLibraryInstantiated(String libraryName,
          String libraryVersion) {
                boolean result = false;
                try {
                  result = callBackIf_.isSharedLibraryInstantiated(libraryName,
                                                                   libraryVersion);
                } catch (Exception e) {
                    if (logger_.isLoggable(Level.SEVERE))
                      logger_.log(Level.SEVERE, e.getMessage(), e);
                    throw new JMXRuntimeException(e);
                }
                return result;
  }

  /**
   * Reports the callback's compatibility flag for one library version.
   */
  public boolean isSharedLibraryLibraryCompatible(String libraryName,
          String libraryVersion) {
                boolean result = false;
                try {
                  result = callBackIf_.isSharedLibraryLibraryCompatible(libraryName,
                                                                        libraryVersion);
                } catch (Exception e) {
                    if (logger_.isLoggable(Level.SEVERE))
                      logger_.log(Level.SEVERE, e.getMessage(), e);
                    throw new JMXRuntimeException(e);
                }
                return result;
  }

  /**
   * Loads by application name through the callback, and its InstantiationException propagates
   * unchanged.
   */
  public void loadApplication(String appName) throws InstantiationException {
     callBackIf_.loadApplication(appName);
  }

  /**
   * The getter and setter pair for the one writable attribute. Both go straight to the callback,
   * so the value lives there and not in this MBean.
   */
  public String getdefaultRoutingId() {
    return callBackIf_.getDefaultRoutingId();
  }

  public void setdefaultRoutingId(String routingId) {
    callBackIf_.setDefaultRoutingId(routingId);
  }

  /**
   * Reads a static flag of the application server class, so every instance reports the same value.
   */
  public boolean isdmsOn() {
    return ApplicationServer.DMS_GATE;
  }

  /**
   * Asks the callback to persist configuration. Only IOException is converted, becoming the
   * MBeanException required by the model MBean contract, while runtime exceptions pass through.
   */
  final public void store()
          throws MBeanException,
                RuntimeOperationsException,
                InstanceNotFoundException {
     try {
        callBackIf_.persistConfigChange();
     }
     catch (IOException ioe) {
        throw new MBeanException(ioe);
     }

  }

  /**
   * Sends the application-added lifecycle notification. The name is both a message argument and
   * the user data. A malformed object name only logs, so callers never see an exception.
   */
  public final void reportApplicationAdded(String appName) {
     try {
        Notification notification =
           new Notification(
              "j2ee.lifecycle.application.added",
              this.getObjectName(),
              0,
              new Date().getTime(),
              getLocalizedMessage("j2ee.lifecycle.application.added", appName));
             // User data is the plain application name string, so listeners can read it without
             // parsing the localized message.
             notification.setUserData(appName);
        this.fireEvent(notification);
     }
     catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
           logger_.log(Level.SEVERE, e.getMessage(), e);
     }

  }

  /**
   * Same as reportApplicationAdded, but with the removed type and its message key.
   */
  public final void reportApplicationRemoved(String appName) {
     try {
        Notification notification =
           new Notification(
              "j2ee.lifecycle.application.removed",
              this.getObjectName(),
              0,
              new Date().getTime(),
              getLocalizedMessage("j2ee.lifecycle.application.removed", appName));
             notification.setUserData(appName);
        this.fireEvent(notification);
     }
     catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
           logger_.log(Level.SEVERE, e.getMessage(), e);
     }

  }

  /**
   * Replaced counterpart, sent through the same path and carrying the application name as user
   * data.
   */
  public final void reportApplicationReplaced(String appName) {
     try {
        Notification notification =
           new Notification(
              "j2ee.lifecycle.application.replaced",
              this.getObjectName(),
              0,
              new Date().getTime(),
              getLocalizedMessage("j2ee.lifecycle.application.replaced", appName));
             notification.setUserData(appName);
        this.fireEvent(notification);
     }
     catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
           logger_.log(Level.SEVERE, e.getMessage(), e);
     }

  }

  /**
   * Carries no user data, because no application is involved. The message key equals the
   * notification type.
   */
  public final void reportServerReady() {
     try {
        Notification notification =
           new Notification(
              "j2ee.lifecycle.server.ready",
              this.getObjectName(),
              0,
              new Date().getTime(),
              getLocalizedMessage("j2ee.lifecycle.server.ready"));
        this.fireEvent(notification);
     }
     catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
           logger_.log(Level.SEVERE, e.getMessage(), e);
     }

  }

  /**
   * Shutdown notification with no user data, built like reportServerReady.
   */
  public final void reportServerShutdown() {
     try {
        Notification notification =
           new Notification(
              "j2ee.lifecycle.server.shutdown",
              this.getObjectName(),
              0,
              new Date().getTime(),
              getLocalizedMessage("j2ee.lifecycle.server.shutdown"));
        this.fireEvent(notification);
     }
     catch (MalformedObjectNameException e) {
        if (logger_.isLoggable(Level.SEVERE))
           logger_.log(Level.SEVERE, e.getMessage(), e);
     }

  }

  /**
   * The static entry points forward to lifeCycleSingleton_. If no callback-taking constructor has
   * run yet, the field is null and each of these calls throws NullPointerException.
   */
  static public void notifyApplicationAdded(String appName) {
     lifeCycleSingleton_.reportApplicationAdded(appName);
  }

  /**
   * Routed to the latest constructed instance, which may differ from the one a client registered
   * or looked up.
   */
  static public void notifyApplicationRemoved(String appName) {
     lifeCycleSingleton_.reportApplicationRemoved(appName);
  }

  static public void notifyApplicationReplaced(String appName) {
     lifeCycleSingleton_.reportApplicationReplaced(appName);
  }

  /**
   * Same forwarding to the latest instance, here for shutdown.
   */
  static public void notifyServerShutdown(){
     lifeCycleSingleton_.reportServerShutdown();
  }

  static public void notifyServerReady(){
     lifeCycleSingleton_.reportServerReady();
  }

/**
 * The four persistent-property methods hold no state here. Reads and writes go to the callback
 * each time.
 */
public Properties getPersistentProperties(){
	return callBackIf_.getPersistentProperties();
}

public java.lang.String getPersistentProperty(String name){
	return callBackIf_.getPersistentProperty(name);
}

/**
 * Both name and value are passed unchanged, so any check on them happens in the callback.
 */
public void setPersistentProperty(String name, String value){
	callBackIf_.setPersistentProperty(name, value);
}

public void removePersistentProperty(String name){
	callBackIf_.removePersistentProperty(name);
}

  /**
  *  Add a web site
  */
  public void addWebSite(String name, String protocol, int port, String keystorePath, String keystorePassword, String sslProvider)
            throws IOException, InstantiationException
  {
    // Blank or whitespace-only optional settings become null, and other values are trimmed. For
    // example, "  " gives null and " p " gives "p". Name and protocol are passed without trimming.
    String ksPath = (keystorePath == null || keystorePath.trim().length() == 0) ? null : keystorePath.trim(),
           ksPass = (keystorePassword == null || keystorePassword.trim().length() == 0) ? null : keystorePassword.trim(),
           sslProv = (sslProvider == null || sslProvider.trim().length() == 0) ? null : sslProvider.trim();
      // The site is added before the process MBean is touched, so a later early return or
      // exception leaves the site added.
      callBackIf_.addWebSite(name, protocol, port, ksPath, ksPass, sslProv);

    
     // The instance name selects which process MBean to update. It comes from the canonical j2ee
     // home directory through getinstanceName.
     String oc4jName = getinstanceName();

     ObjectName oc4jProcMBeanPattern = null;
     // The trailing ",*" makes this a pattern query, matching any extra key properties on the
     // process MBean.
     String patternStr = "oc4j:type=OpmnProcOc4j,OpmnConfig=Singleton,name=" + oc4jName + ",*";
     try {
        oc4jProcMBeanPattern = new ObjectName( patternStr );
     }
     catch ( MalformedObjectNameException e ) {
        logger_.log(Level.WARNING, "can not create object name from string \"" + patternStr + "\"", e);
        // A malformed pattern is only logged at WARNING, and the method returns without updating
        // the port or resynchronising.
        return;
     }

     // A null query filter means every name that matches the pattern is returned.
     Set mbeans = getMBeanServer().queryNames(oc4jProcMBeanPattern, null);
     // With no matching process MBean, the method returns here, so the resync at the end also does
     // not run.
     if (mbeans.size() == 0)
     {
        // No OPMN process MBean for this OC4J instance; nothing more to do.
        return;
     }
     else
     {
        // Now update port for oc4j w/ name=oc4jName from opmn.xml
        try
        {
           // Set iteration order is unspecified, so when more than one MBean matches, which one
           // receives the update is not defined.
           ObjectName procMBean = (ObjectName) mbeans.toArray()[0];
           // setPort takes three strings in this order: site name, port as a decimal string (8080
           // becomes "8080"), and protocol.
           Object [] params = {name,
                               Integer.toString(port),
                               protocol};
           String [] sigs = {"java.lang.String",
                             "java.lang.String",
                             "java.lang.String"};

           // The signature array must list the parameter types in the same order as params for the
           // MBean server to pick the right operation.
           getMBeanServer().invoke(procMBean, "setPort", params, sigs);
        }
        catch(Exception e)
        {
           logger_.log(Level.SEVERE,
                 "update port for oc4j " + oc4jName + " in opmn.xml failed.", e);
           // Any failure of the invoke is logged at SEVERE and reported as InstantiationException
           // with the original message only, and the resync step is skipped.
           throw new InstantiationException(e.getMessage());
        }
     }
     
     // Runs only after a successful port update. The home directory is resolved again here through
     // getoracleHome.
     String oh = getoracleHome();
     syncLocalOpmnAndOpmnMBeans(oh, oc4jName);

  }
  /**
   * Two best-effort steps: reload through the process-configuration singleton MBean, then call a
   * static sync method found by reflection. Any exception is logged and swallowed, so addWebSite
   * still returns normally.
   */
  private  void syncLocalOpmnAndOpmnMBeans(String oh, String oc4jName)
  {
    try{
    
      // invoke reloadOPMN on oc4j:type=OpmnConfig,name=Singleton
      ObjectName opmnMBean = new ObjectName("oc4j:type=OpmnConfig,name=Singleton");
      // JMX treats the null params and signature as a call to a no-argument operation.
      getMBeanServer().invoke(opmnMBean, "reloadOPMN", null, null );

      // Loading by name keeps the topology class out of this class's compile-time dependencies. A
      // missing class ends up in the catch below.
      Class cl = Class.forName("oracle.oc4j.admin.ias.runtime.TopologyUtil");
      // Both entries use the lazily cached stringClass, so the first evaluation loads
      // java.lang.String and the second reuses it.
      Class[] paramTypes = {
                   stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
                   stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
                      };
      Method methodSync = cl.getMethod("syncLocalOpmnMBeans", paramTypes);
      Object[] params = { oh, oc4jName};

      // The null target works because syncLocalOpmnMBeans is looked up as a static method taking
      // (String, String).
      methodSync.invoke(null, params);
    }
    catch(Exception e){
       // The failure goes both to standard error and, with its message, to the logger at WARNING.
       e.printStackTrace();
       logger_.log(Level.WARNING, "invoke syncLocalOpmnAndOpmnMBeans fails: "+e.getMessage(), e);
    }
  }
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
   * original as its cause. This lets it be used inside field initializers such as logger_ and the
   * expression at 1500.
   */
  static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException ex) {
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    	}
    }

  /**
   * Lazily filled cache for the String class, set by the first use in syncLocalOpmnAndOpmnMBeans.
   */
  static Class stringClass;

}
