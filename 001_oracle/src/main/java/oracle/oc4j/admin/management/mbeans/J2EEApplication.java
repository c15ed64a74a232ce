/*
 * Exposes one deployed application as a JMX model MBean. init() builds the attribute and operation
 * metadata that the MBean server publishes. Most getters and operations hand straight off to a
 * callback object that holds the real application state. Operations that change state set one of
 * four persistence flags, and store() takes a copy of those flags, clears them and passes them to
 * the callback in a single persistConfigChange call. Start and stop walk the parent and child
 * applications through the MBean server: the parent is started first and the children are stopped
 * first. Module, web-site and routing views are built by name-pattern queries over other MBeans
 * that share this server name.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.UnSupportedMBeanOperationException;
import com.dorbevel.server.deployment.ResourceProviderDescriptor;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeValueExp;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.RuntimeOperationsException;
import javax.management.StringValueExp;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.resource.ResourceException;

import oracle.j2ee.resourceprovider.ResourceProviderDetail;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.admin.management.shared.SharedLibraryImport;
import oracle.oc4j.admin.management.shared.WebBinding;
import oracle.oc4j.sql.DataSourceConnectionFactory;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.DataSourceConfigUtils;
import oracle.oc4j.sql.config.PropertyConfig;

/**
 * The class gets getstate, getObjectName, fireEvent, getMBeanServer, getObjectNameForPattern and
 * the metadata registration helpers from the state-manageable base class it extends, and every
 * method below is built on them.
 */
public class J2EEApplication
  extends J2EEStateManageableDeployedObjectBase
  implements J2EEApplicationMBean
{
/**
* Creates the MBean for the given application on the given domain and server.
**/
public J2EEApplication(J2EEApplicationCallBackIf callBackIf, String appName,String domain, String j2eeServerName)
{
  // The base class receives the callback as well, so the same object backs both the inherited
  // behaviour and the forwarding methods of this class.
  super(callBackIf,domain, j2eeServerName);
  // name_ must be assigned before the base object name is built, because that string embeds it.
  name_=appName;
  callBackIf_= callBackIf;
  // The base name starts at the colon and carries no domain. For example, an application "shop" on
  // server "main" gives ":j2eeType=J2EEApplication,name=shop,J2EEServer=main". The server part is
  // read back through getJ2eeServerName after the super call.
  setBaseObjectName(":j2eeType=J2EEApplication,name="+name_+",J2EEServer="+getJ2eeServerName());
  init();
}

/**
 * Takes no domain or server name, so the J2EEServer key of the base name is whatever the
 * one-argument base constructor leaves getJ2eeServerName returning.
 */
public J2EEApplication(J2EEApplicationCallBackIf callBackIf, String appName) {
  super(callBackIf);
  name_=appName;
  callBackIf_= callBackIf;
  setBaseObjectName(":j2eeType=J2EEApplication,name="+name_+",J2EEServer="+getJ2eeServerName());
  init();
}

/**
 * Sets only the locale and the metadata. name_ and callBackIf_ stay null, so any method below that
 * uses the callback or the application name would throw a NullPointerException on an instance
 * built this way.
 */
public J2EEApplication(Locale loc) {
  super(loc); 
  init();
}

/**
 * Every attribute and operation description is resolved through getLocalizedMessage, so the
 * published metadata follows the locale the base class holds at construction time.
 */
private void init() {
  	    
    /*
     * THIS IS THE INITIALIZE FUNCTION FOR THE OBJECT AND IS CALLED BY ALL CONSTRUCTORS.
     */
    
	//property map for persistence on change
	Map persistenceDescriptorProperties = new HashMap();
	// The operations that change configuration share this one descriptor map. The routingId
	// attribute is the only attribute registered with it; the others use the plain registration
	// call.
	persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");
        
	//start of ModelMBeanAttributeInfos

	//modules
	ModelMBeanAttributeInfo modules = 
	  new ModelMBeanAttributeInfo(
	    "modules", 
	    "[Ljava.lang.String;", 
	    getLocalizedMessage("j2eeapplication_modules"),
	    true,//is this readable?
	    false,//is this writable?
	    false); 
	    // The lowercase "modules" attribute is a String array filled by getmodules(). It sits
	    // beside "Modules", which holds the same entries as ObjectNames, and the two attribute
	    // names differ only in case.
	    addModelMBeanAttributeInfo(modules);
	
	
	
	//Modules
	ModelMBeanAttributeInfo Modules =    
	  new ModelMBeanAttributeInfo(
	    "Modules", 
	    "[Ljavax.management.ObjectName;", 
	    getLocalizedMessage("j2eeapplication_modules"),
	    true,//is this readable?
	    false,//is this writable?
	    false); 
	    // getModules() serves this attribute and queries the MBean server on every read instead of
	    // holding a stored list.
	    addModelMBeanAttributeInfo(Modules);
  	
	//parentApplication
	ModelMBeanAttributeInfo parentApplication =
	  new ModelMBeanAttributeInfo(
	    "parentApplication", 
	    "javax.management.ObjectName",
	    getLocalizedMessage("j2eeapplication_parentApplication"),
	    true,//is this readable?
	    false,//is this writable?
	    false);
	  // Read through getparentApplication(), which returns the callback's value and may be null
	  // for an application without a parent.
	  addModelMBeanAttributeInfo(parentApplication);
	  
	 //parentApplicationName 
	 ModelMBeanAttributeInfo parentApplicationName =
	  new ModelMBeanAttributeInfo(
	    "parentApplicationName", 
	    "java.lang.String",
	    getLocalizedMessage("j2eeapplication_parentApplicationName"),  
	    true,//is this readable?
	    false,//is this writable?
	    false);
	  // This holds only the "name" key of the parent's ObjectName. getchildApplications() matches
	  // against it on other applications, so the link between parent and child depends on this
	  // attribute.
	  addModelMBeanAttributeInfo(parentApplicationName);
  
	  ModelMBeanAttributeInfo syntheticWebModules =
	    new ModelMBeanAttributeInfo(
	      "syntheticWebModules",
	      "[Loracle.oc4j.admin.management.shared.WebModule;",
	      getLocalizedMessage("j2eeapplication_syntheticWebModules"),
	      true,
	      false,
	      false);
	    // The array element type is given by its binary name, so it must stay in step with the
	    // return type of getsyntheticWebModules().
	    addModelMBeanAttributeInfo(syntheticWebModules);	

    ModelMBeanAttributeInfo childApplications=
    new ModelMBeanAttributeInfo(
      "childApplications",
      "[Ljavax.management.ObjectName;",
      getLocalizedMessage("j2eeapplication_childApplications"),
      true,
      false,
      false);
    // This is computed by an MBean server query in getchildApplications() and is never stored on
    // this object.
    addModelMBeanAttributeInfo(childApplications);

    ModelMBeanAttributeInfo childApplicationNames=
      new ModelMBeanAttributeInfo(
          "childApplicationNames",
          "[Ljava.lang.String;",
          getLocalizedMessage("j2eeapplication_childApplicationNames"),
          true,
          false,
          false);
    // This is built from the same query as childApplications, taking only the "name" key of each
    // result.
    addModelMBeanAttributeInfo(childApplicationNames);
	
	//users
	ModelMBeanAttributeInfo users = 
	  new ModelMBeanAttributeInfo(
	    "users",
	    "java.util.Set",
	    getLocalizedMessage("j2eeapplication_users"),
	    true,//is this readable?
	    false,//is this writable?
	    false);
	  addModelMBeanAttributeInfo(users);

	//groups
	ModelMBeanAttributeInfo groups = 
	   new ModelMBeanAttributeInfo(
	   "groups",
	   "java.util.Set",
	   getLocalizedMessage("j2eeapplication_groups"),
	   true,//is this readable?
    	   false,//is this writable?
       	   false);
       addModelMBeanAttributeInfo(groups);
	
	//iiopStubs
	ModelMBeanAttributeInfo iiopStubs = 
	   new ModelMBeanAttributeInfo(
	   "iiopStubs",
	   "[B",
	   getLocalizedMessage("j2eeapplication_iiopStubs"),
	   true,//is this readable?
    	  false,//is this writable?
    	   false);
    	// "[B" is the JVM name for byte[], which matches the return type of getiiopStubs().
    	addModelMBeanAttributeInfo(iiopStubs);
	
	//ejbClassLoaderPath
	ModelMBeanAttributeInfo ejbClassLoaderPath = 
	   new ModelMBeanAttributeInfo(
	   "ejbClassLoaderPath",
	   "java.lang.String",
	   getLocalizedMessage("j2eeapplication_EJBClassLoaderPath"),
	   true,//is this readable?
    	   false,//is this writable?
    	   false);
    	addModelMBeanAttributeInfo(ejbClassLoaderPath);

        ModelMBeanAttributeInfo allAccessibleUsers = 
           new ModelMBeanAttributeInfo(
           "allAccessibleUsers",
           "java.util.Set",
           getLocalizedMessage("j2eeapplication_allusers"),
           true,//is this readable?
           false,//is this writable?
           false);
        // The value merges this application's users with the parent's allAccessibleUsers. Because
        // the parent computes its own value the same way, the result covers the whole chain of
        // ancestors.
        addModelMBeanAttributeInfo(allAccessibleUsers);
        
        ModelMBeanAttributeInfo allAccessibleGroups = 
           new ModelMBeanAttributeInfo(
           "allAccessibleGroups",
           "java.util.Set",
           getLocalizedMessage("j2eeapplication_allgroups"),
           true,//is this readable?
          false,//is this writable?
          false);
       // The value is built the same way as allAccessibleUsers, but from the groups sets.
       addModelMBeanAttributeInfo(allAccessibleGroups);
     
	/*
	  Users and groups attribute can be modified by special addUser, removeUser, addGroup, removeGroup, addPermissionToGroup, 
	removePermissionFromGroup, addUserToGroup, removeUserFromGroup ops.  since these operations can be called externally	
	  the state will be persisted by invoking the store() operation.
	*/
	
	//archivePath
	ModelMBeanAttributeInfo archivePath = 
	  new ModelMBeanAttributeInfo(
	    "archivePath",
	    "java.lang.String",
	    getLocalizedMessage("j2eeapplication_archivePath"), 
	    true,//is this readable?
    	false,//is this writable?
    	false);
        addModelMBeanAttributeInfo(archivePath);
	
	//applicationRootDirectoryPath
	  ModelMBeanAttributeInfo applicationRootDirectoryPath = 
	    new ModelMBeanAttributeInfo(
	      "applicationRootDirectoryPath",
	      "java.lang.String",
	      getLocalizedMessage("j2eeapplication_applicationRootDirectoryPath"), 
	      true,//is this readable?
	      false,//is this writable?
		false);
	addModelMBeanAttributeInfo(applicationRootDirectoryPath);

       //dataSourcesDescriptor
    	ModelMBeanAttributeInfo dataSourcesDescriptor = 
    	  new ModelMBeanAttributeInfo(
    	    "dataSourcesDescriptor",
    	    "java.lang.String",
    	    getLocalizedMessage("j2eeapplication_dataSourcesDescriptor"), 
    	    true,//is this readable?
      		false,//is this writable?
      		false);
          addModelMBeanAttributeInfo(dataSourcesDescriptor);
  	
    	//metricRulesDescriptor
    	ModelMBeanAttributeInfo metricRulesDescriptor = 
    	  new ModelMBeanAttributeInfo(
    	    "metricRulesDescriptor",
    	    "java.lang.String",
    	    getLocalizedMessage("j2eeapplication_metricRulesDescriptor"), 
    	    true,//is this readable?
      		false,//is this writable?
      		false);
          addModelMBeanAttributeInfo(metricRulesDescriptor);
	
       //sharedLibraryImport
	ModelMBeanAttributeInfo  sharedLibraryImport= new ModelMBeanAttributeInfo(
	    "sharedLibraryImports",
	    "[Loracle.oc4j.admin.management.shared.SharedLibraryImport;",
	    getLocalizedMessage("j2eeapplication_sharedLibraryImport"),
	    true,
	    false,
	    false
	    );
	// The public attribute name is plural while the local variable is singular.
	// getsharedLibraryImports() serves both this attribute and the operation of the same name
	// registered further down.
	addModelMBeanAttributeInfo(sharedLibraryImport);
     
	//webSite
	ModelMBeanAttributeInfo webSite = 
	  new ModelMBeanAttributeInfo("webSite",
	                              "java.lang.String",
	                              getLocalizedMessage("j2eeapplication_webSite"), 
	                              true,//is this readable?
	                             false,//is this writable?
	                             false);
	// Computed by getwebSite(); it is null when no single web site binds all of the application's
	// web modules.
	addModelMBeanAttributeInfo(webSite);

        // map keyed by web site name; each value maps the web module to its WebBinding
	ModelMBeanAttributeInfo webSiteBindings = 
	  new ModelMBeanAttributeInfo("webSiteBindings",
	                              "java.util.Map",
	                              getLocalizedMessage("j2eeapplication_webSiteBindings"),
	                              true,//is this readable?
	                              false,//is this writable?
	                              false);
        addModelMBeanAttributeInfo(webSiteBindings);

        ModelMBeanAttributeInfo mbai = new ModelMBeanAttributeInfo
        ("properties",
	 "java.util.Properties",
	 getLocalizedMessage("j2eeapplication_properties"),
	 true,//is this readable?
	 false,//is this writable?
	 false);
	// The mbai variable is reused for the next attribute. Each registration gets its own new
	// ModelMBeanAttributeInfo object.
	addModelMBeanAttributeInfo(mbai);

        mbai = new ModelMBeanAttributeInfo
        ("resourceProviders",
	 (resourceProviderDetailArrayClass == null ? (resourceProviderDetailArrayClass = classForName("[Loracle.j2ee.resourceprovider.ResourceProviderDetail;")) : resourceProviderDetailArrayClass).getName(),
	 getLocalizedMessage("j2eeapplication_resourceProviders"),
	 true,//is this readable?
	 false,//is this writable?
	 false);
	// The array class is loaded once and cached in the static field by the assignment inside the
	// ternary. Class.getName() on an array class gives the "[L...;" form the descriptor needs.
	addModelMBeanAttributeInfo(mbai);
		
	ModelMBeanAttributeInfo componentClassification = 
		 new ModelMBeanAttributeInfo("componentClassification",
		   								"java.lang.String",
		   								getLocalizedMessage("j2eeapplication_componentClassification"),
		   								true,//is this readable?
		   								false,//is this writable?
		   								false);
		addModelMBeanAttributeInfo(componentClassification);
	
	ModelMBeanAttributeInfo IIOPEnabled = 
	  new ModelMBeanAttributeInfo("IIOPEnabled",
		   							  "java.lang.Boolean",
		   							   getLocalizedMessage("j2eeapplication_IIOPEnabled"),
		   							  true,//is this readable?
		   							  false,//is this writable?
		   							  false);
     // The attribute name begins with capitals, and getIIOPEnabled() returns the Boolean wrapper
     // to match "java.lang.Boolean".
     addModelMBeanAttributeInfo(IIOPEnabled);
	
  //end of ModelMBeanAttributeInfos
  
  //start of ModelMBeanOperationInfos

  //removeMailSession
  MBeanParameterInfo[] sig = new MBeanParameterInfo[1];
  // A new parameter array is allocated for every operation rather than refilling one array, so
  // each descriptor keeps its own signature.
  sig[0] = new MBeanParameterInfo("location","java.lang.String",getLocalizedMessage("j2eeapplication_removeMailSession_location"));
  ModelMBeanOperationInfo removeMailSession =
    new ModelMBeanOperationInfo(
     "removeMailSession",
     getLocalizedMessage("j2eeapplication_removeMailSession"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	// Mail session changes go through addMailSession/removeMailSession below, which set
	// persistAppConfig_ once the callback returns.
	addModelMBeanOperationInfo(removeMailSession,persistenceDescriptorProperties);
		
  //removeUser
  sig = new MBeanParameterInfo[1];
  sig[0] = new MBeanParameterInfo("userName","java.lang.String",getLocalizedMessage("j2eeapplication_removeUser_userName"));
  ModelMBeanOperationInfo removeUser =
    new ModelMBeanOperationInfo(
     "removeUser",
     getLocalizedMessage("j2eeapplication_removeUser"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 addModelMBeanOperationInfo(removeUser,persistenceDescriptorProperties);
		
  //addGroup
  sig = new MBeanParameterInfo[1];
  sig[0] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_addGroup_groupName"));
  ModelMBeanOperationInfo addGroup =
    new ModelMBeanOperationInfo(
     "addGroup",
     getLocalizedMessage("j2eeapplication_addGroup"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 addModelMBeanOperationInfo(addGroup,persistenceDescriptorProperties);
	 
  /*
    remove group 
  */
  sig = new MBeanParameterInfo[1];
  // The parameter description reuses the addGroup key, so both operations show the same text for
  // groupName.
  sig[0] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_addGroup_groupName"));
  ModelMBeanOperationInfo removeGroup =
    new ModelMBeanOperationInfo(
     "removeGroup",
     getLocalizedMessage("j2eeapplication_removeGroup"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 addModelMBeanOperationInfo(removeGroup,persistenceDescriptorProperties);
	  
  /*
  getPermissionsForGroup
  */
  sig = new MBeanParameterInfo[1];
  sig[0] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_getPermissionsForGroup_groupName"));
  ModelMBeanOperationInfo getPermissionsForGroup =
    new ModelMBeanOperationInfo(
     "getPermissionsForGroup",
     getLocalizedMessage("j2eeapplication_getPermissionsForGroup"),
     sig,
     "java.util.Set",
     ModelMBeanOperationInfo.INFO);
	// This query is registered as INFO and without the persistence map, because it changes
	// nothing.
	addModelMBeanOperationInfo(getPermissionsForGroup);
	  
  /*
    getGroupsForUser
  */ 
  sig = new MBeanParameterInfo[1];
  sig[0] = new MBeanParameterInfo("username","java.lang.String",getLocalizedMessage("j2eeapplication_getGroupsForUser_username"));
  ModelMBeanOperationInfo getGroupsForUser =
    new ModelMBeanOperationInfo(
     "getGroupsForUser",
     getLocalizedMessage("j2eeapplication_getGroupsForUser"),
     sig,
     "java.util.Set",
     ModelMBeanOperationInfo.INFO);
	addModelMBeanOperationInfo(getGroupsForUser); 
  
  //addMailSession
  sig = new MBeanParameterInfo[2];
  sig[0] = new MBeanParameterInfo("location","java.lang.String",getLocalizedMessage("j2eeapplication_addMailSession_location"));
  sig[1] = new MBeanParameterInfo("properties","java.util.Properties",getLocalizedMessage("j2eeapplication_addMailSession_properties"));
  ModelMBeanOperationInfo addMailSession =
    new ModelMBeanOperationInfo(
     "addMailSession",
     getLocalizedMessage("j2eeapplication_addMailSession"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 addModelMBeanOperationInfo(addMailSession,persistenceDescriptorProperties);
	 
  /*
    group modifications, addGroup, addUsertoGroup, addAdminPermissionToGroup,
  */
  
  /*
  addGroup 
  */
  sig = new MBeanParameterInfo[2];
  sig[0] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_addGroup_groupName"));
  sig[1] = new MBeanParameterInfo("description","java.lang.String",getLocalizedMessage("j2eeapplication_addGroup_description"));
  ModelMBeanOperationInfo addGroupWithDesc =
    new ModelMBeanOperationInfo(
     "addGroup",
     getLocalizedMessage("j2eeapplication_addGroup"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 // This registers a second addGroup with two parameters. JMX tells overloads apart by
	 // signature, so the one-argument and two-argument calls reach the two Java methods of the
	 // same names.
	 addModelMBeanOperationInfo(addGroupWithDesc,persistenceDescriptorProperties);
	 
	  
  /*
    addUserToGroup
  */
  sig = new MBeanParameterInfo[2];
  sig[0] = new MBeanParameterInfo("userName","java.lang.String",getLocalizedMessage("j2eeapplication_addUserToGroup_userName"));
  sig[1] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_addUserToGroup_groupName"));
  ModelMBeanOperationInfo addUserToGroup =
    new ModelMBeanOperationInfo(
     "addUserToGroup",
     getLocalizedMessage("j2eeapplication_addUserToGroup"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 addModelMBeanOperationInfo(addUserToGroup,persistenceDescriptorProperties);
	 
  /*
    removeUserFromGroup
  */
  sig = new MBeanParameterInfo[2];
  sig[0] = new MBeanParameterInfo("userName","java.lang.String",getLocalizedMessage("j2eeapplication_removeUserFromGroup_userName"));
  sig[1] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_removeUserFromGroup_groupName"));
  ModelMBeanOperationInfo removeUserFromGroup =
    new ModelMBeanOperationInfo(
     "removeUserFromGroup",
     getLocalizedMessage("j2eeapplication_removeUserFromGroup"),
     sig,
     "void",
     ModelMBeanOperationInfo.ACTION);
	 addModelMBeanOperationInfo(removeUserFromGroup,persistenceDescriptorProperties);
	  
   /*
     addUser 
   */
   
   sig = new MBeanParameterInfo[2];
   sig[0] = new MBeanParameterInfo("username","java.lang.String",getLocalizedMessage("j2eeapplication_addUser_username"));
   sig[1] = new MBeanParameterInfo("password","java.lang.String",getLocalizedMessage("j2eeapplication_addUser_password")); 
   ModelMBeanOperationInfo addUser =
     new ModelMBeanOperationInfo(
      "addUser",
      getLocalizedMessage("j2eeapplication_addUser"),
      sig,
      "void",
      ModelMBeanOperationInfo.ACTION);
     // The two-argument addUser below passes a null description to the callback.
     addModelMBeanOperationInfo(addUser,persistenceDescriptorProperties);
	  
     /*
       addUser with desc
     */
     
     sig = new MBeanParameterInfo[3];
     sig[0] = new MBeanParameterInfo("username","java.lang.String",getLocalizedMessage("j2eeapplication_addUser_username"));
     sig[1] = new MBeanParameterInfo("password","java.lang.String",getLocalizedMessage("j2eeapplication_addUser_password")); 
     sig[2] = new MBeanParameterInfo("description","java.lang.String",getLocalizedMessage("j2eeapplication_addUser_description")); 
     ModelMBeanOperationInfo addUserWithDesc =
       new ModelMBeanOperationInfo(
        "addUser",
        getLocalizedMessage("j2eeapplication_addUser"),
        sig,
        "void",
        ModelMBeanOperationInfo.ACTION);
       // The three-argument overload with a description reaches addUser(String,String,String).
       addModelMBeanOperationInfo(addUserWithDesc,persistenceDescriptorProperties);
   
    /*
      addPermissionToGroup
    */
    sig = new MBeanParameterInfo[3];	//perm class, name , groupName 
    sig[0] = new MBeanParameterInfo("permissionClass","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
    sig[1] = new MBeanParameterInfo("permissionName","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName")); 
    sig[2] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_groupName")); 
    ModelMBeanOperationInfo s1AddPermissionToGroup =
      new ModelMBeanOperationInfo(
       "addPermissionToGroup",
       getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1"),
       sig,
       "void",
       ModelMBeanOperationInfo.ACTION);
      // In this three-parameter form the Java method passes null actions to the callback.
      addModelMBeanOperationInfo(s1AddPermissionToGroup,persistenceDescriptorProperties);
   
      /*
        removePermissionFromGroup
      */
      sig = new MBeanParameterInfo[3];     
      sig[0] = new MBeanParameterInfo("permissionClass","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
      sig[1] = new MBeanParameterInfo("permissionName","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName")); 
      sig[2] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_removePermissionFromGroup_groupName")); 
      ModelMBeanOperationInfo s1RemovePermissionFromGroup =
        new ModelMBeanOperationInfo(
         "removePermissionFromGroup",
         getLocalizedMessage("j2eeapplication_removePermissionFromGroup"),
         sig,
         "void",
         ModelMBeanOperationInfo.ACTION);
      // The three-parameter removal also passes null actions. Its groupName description uses its
      // own key, while the other two parameters reuse the addPermissionToGroup keys.
      addModelMBeanOperationInfo(s1RemovePermissionFromGroup,persistenceDescriptorProperties);
     
      /*
        addPermissionToGroup with actions
      */
      
      sig = new MBeanParameterInfo[4];   
      sig[0] = new MBeanParameterInfo("permissionClass","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
      sig[1] = new MBeanParameterInfo("permissionName","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName")); 
      sig[2] = new MBeanParameterInfo("actions","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_actions")); 
      sig[3] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_groupName")); 
      ModelMBeanOperationInfo addPermissionToGroup =
        new ModelMBeanOperationInfo(
         "addPermissionToGroup",
         getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1"),
         sig,
         "void",
         ModelMBeanOperationInfo.ACTION);
      // The four-parameter form places actions before groupName, which matches the Java method
      // signature.
      addModelMBeanOperationInfo(addPermissionToGroup,persistenceDescriptorProperties);
     
   	/*
      removePermissionFromGroup
      */
      
      sig = new MBeanParameterInfo[4];   
      sig[0] = new MBeanParameterInfo("permissionClass","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
      sig[1] = new MBeanParameterInfo("permissionName","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName")); 
      sig[2] = new MBeanParameterInfo("actions","java.lang.String",getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_actions")); 
      sig[3] = new MBeanParameterInfo("groupName","java.lang.String",getLocalizedMessage("j2eeapplication_removePermissionFromGroup_groupName")); 
      ModelMBeanOperationInfo removePermissionFromGroup =
        new ModelMBeanOperationInfo(
         "removePermissionFromGroup",
         getLocalizedMessage("j2eeapplication_removePermissionFromGroup"),
         sig,
         "void",
         ModelMBeanOperationInfo.ACTION);
      addModelMBeanOperationInfo(removePermissionFromGroup,persistenceDescriptorProperties);
	
  	/*
  	  ohs Routing
  	*/		
    ModelMBeanAttributeInfo ohsRouting=  new ModelMBeanAttributeInfo(
      "ohsRouting",
      Boolean.TYPE.getName(),
      getLocalizedMessage("j2eeapplication_OHSRouting"),
      true,//is this readable?
      true,//is this writable?
      false);
    // Boolean.TYPE.getName() yields "boolean", which matches the primitive
    // getohsRouting/setohsRouting pair. This attribute and routingId are the only ones registered
    // as writable.
    addModelMBeanAttributeInfo(ohsRouting);	
    
    /**
    * routingId
    */
   ModelMBeanAttributeInfo routingId=  new ModelMBeanAttributeInfo(
     "routingId",
     "java.lang.String",
     getLocalizedMessage("j2eeapplication_RoutingId"),
     true,//is this readable?
     true,//is this writable?
     false);
   // Writes go to setroutingId(), which sets persistRoutingId_ so that the next store() saves the
   // new id.
   addModelMBeanAttributeInfo(routingId,persistenceDescriptorProperties);
    
    //proxyInterfaceSQLObjects
    ModelMBeanAttributeInfo proxyInterfaceSQLObjectsMbai =
      new ModelMBeanAttributeInfo(
        "proxyInterfaceSQLObjects",
        "[Ljava.lang.String;", 
        getLocalizedMessage("connectionfactoryjdbcdriver_ProxyInterfaceSQLObjects"),
        true,//is this readable?
        false,//is this writable?
    false);
    addModelMBeanAttributeInfo(proxyInterfaceSQLObjectsMbai);      
    
    //updateEJBModule
    sig = new MBeanParameterInfo[2];
    sig[0] = new MBeanParameterInfo("input","oracle.oc4j.admin.jmx.shared.util.DataSink", getLocalizedMessage("j2eeapplication_updateEJBModule_input"));
    sig[1] = new MBeanParameterInfo("name","java.lang.String", getLocalizedMessage("j2eeapplication_updateEJBModule_name"));
    ModelMBeanOperationInfo updateEJBModuleInfo = new ModelMBeanOperationInfo(
      "updateEJBModule",
      getLocalizedMessage("j2eeapplication_updateEJBModule"),
      sig,
      "void",
      ModelMBeanOperationInfo.ACTION);
    // Registered without the persistence map. updateEJBModule sets no persistence flag and hands
    // the jar bytes straight to the callback.
    addModelMBeanOperationInfo(updateEJBModuleInfo);
    
    /**
    * createJDBCConnectionPool
   **/
	sig = new MBeanParameterInfo[5];
	sig[0] = new MBeanParameterInfo("name", "java.lang.String", getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_name"));
	sig[1] = new MBeanParameterInfo("factoryClass", "java.lang.String", getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_factoryClass"));
	sig[2] = new MBeanParameterInfo("user", "java.lang.String", getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_user"));
	sig[3] = new MBeanParameterInfo("password", "java.lang.String", getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_password"));
	sig[4] = new MBeanParameterInfo("url", "java.lang.String", getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_url"));
	ModelMBeanOperationInfo createDataSourceConnectionPool = 
   	new ModelMBeanOperationInfo("createJDBCConnectionPool",
	 getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_url"),
   	sig, 
   	"void", 
   	ModelMBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(createDataSourceConnectionPool,persistenceDescriptorProperties);	
    
    /**
    * removeJDBCConnectionPool
   **/
	sig = new MBeanParameterInfo[1];
	sig[0] = new MBeanParameterInfo("name", "java.lang.String", getLocalizedMessage("j2eeapplication_createJDBCConnectionPool_name"));
	// The JMX operation name is removeDataSourceConnectionPool, the same as the Java method. It
	// pairs with createJDBCConnectionPool, which is registered under a different naming scheme.
	ModelMBeanOperationInfo removeDataSourceConnectionPool = 
   	new ModelMBeanOperationInfo("removeDataSourceConnectionPool",
	 getLocalizedMessage("j2eeapplication_removeJDBCConnectionPool"),
   	sig, 
   	"void", 
   	ModelMBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(removeDataSourceConnectionPool,persistenceDescriptorProperties);
      
    /**
    * createNativeDataSource
    */
  sig = new MBeanParameterInfo[8];
    // The final Map parameter is turned into a PropertyConfig array by createNativeDataSource()
    // before the callback is called.
    sig[0] = new MBeanParameterInfo("dataSourceName", "java.lang.String"
                                    , getLocalizedMessage("j2eeapplication_createDataSource_dataSourceName"));
    sig[1] = new MBeanParameterInfo("user", "java.lang.String",
                                    getLocalizedMessage("j2eeapplication_createDataSource_user"));
    sig[2] = new MBeanParameterInfo("password", "java.lang.String",
                                    getLocalizedMessage("j2eeapplication_createDataSource_password"));
    sig[3] = new MBeanParameterInfo("jndiLocation", "java.lang.String",
                                    getLocalizedMessage("j2eeapplication_createDataSource_jndiLocation"));
    sig[4] = new MBeanParameterInfo("loginTimeout", "java.lang.Integer",
                                    getLocalizedMessage("j2eeapplication_createDataSource_loginTimeout"));
    sig[5] = new MBeanParameterInfo("dataSourceClass", "java.lang.String",
                                    getLocalizedMessage("j2eeapplication_createDataSource_dataSourceClass"));
    sig[6] = new MBeanParameterInfo("url", "java.lang.String",
                                    getLocalizedMessage("j2eeapplication_createDataSource_url"));
    sig[7] = new MBeanParameterInfo("properties", "java.util.Map"
                                    , getLocalizedMessage("j2eeapplication_createDataSource_properties"));
    ModelMBeanOperationInfo createNativeDataSource = 
   	new ModelMBeanOperationInfo("createNativeDataSource",
     getLocalizedMessage("j2eeapplication_createNativeDataSource"),
   	sig, 
   	"void", 
   	ModelMBeanOperationInfo.ACTION);

    // This operation pairs with removeNativeDataSource. Both set m_persistDataSources once the
    // callback succeeds.
    addModelMBeanOperationInfo(createNativeDataSource,persistenceDescriptorProperties);	
    
    /**
    * removeNativeDataSource
   **/
	sig = new MBeanParameterInfo[1];
	sig[0] = new MBeanParameterInfo("dataSourceName", "java.lang.String",
                                    getLocalizedMessage("j2eeapplication_removeDataSource_dataSourceName"));
	
	ModelMBeanOperationInfo removeNativeDataSource = 
   	new ModelMBeanOperationInfo("removeNativeDataSource",
   getLocalizedMessage("j2eeapplication_removeNativeDataSource"),
   	sig, 
   	"void", 
   	ModelMBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(removeNativeDataSource,persistenceDescriptorProperties);

    /**
    * createManagedDataSource
    */
  sig = new MBeanParameterInfo[8];
  sig[0] = new MBeanParameterInfo("dataSourceName", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_dataSourceName"));
       sig[1] = new MBeanParameterInfo("user", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_user"));
       sig[2] = new MBeanParameterInfo("password", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_password"));
       sig[3] = new MBeanParameterInfo("jndiLocation", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_jndiLocation"));
       sig[4] = new MBeanParameterInfo("loginTimeout", "java.lang.Integer",
                                       getLocalizedMessage("j2eeapplication_createDataSource_loginTimeout"));
       sig[5] = new MBeanParameterInfo("connectionPoolName", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_connectionPoolName"));
       sig[6] = new MBeanParameterInfo("txLevel", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_txLevel"));
       sig[7] = new MBeanParameterInfo("dbSchema", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_dbSchema"));
       ModelMBeanOperationInfo createManagedDataSource = 
       new ModelMBeanOperationInfo("createManagedDataSource",
                                   getLocalizedMessage("j2eeapplication_createManagedDataSource"),
       sig, 
       "void", 
       ModelMBeanOperationInfo.ACTION);

       // This is the eight-parameter overload. The Java method supplies Boolean.TRUE for
       // manageLocalTransactions and delegates to the nine-parameter form.
       addModelMBeanOperationInfo(createManagedDataSource,persistenceDescriptorProperties);	
       
       /**
       * createManagedDataSource
       */
       sig = new MBeanParameterInfo[9];
       sig[0] = new MBeanParameterInfo("dataSourceName", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_dataSourceName"));
       sig[1] = new MBeanParameterInfo("user", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_user"));
       sig[2] = new MBeanParameterInfo("password", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_password"));
       sig[3] = new MBeanParameterInfo("jndiLocation", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_jndiLocation"));
       sig[4] = new MBeanParameterInfo("loginTimeout", "java.lang.Integer",
                                       getLocalizedMessage("j2eeapplication_createDataSource_loginTimeout"));
       sig[5] = new MBeanParameterInfo("connectionPoolName", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_connectionPoolName"));
       sig[6] = new MBeanParameterInfo("txLevel", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_txLevel"));
       sig[7] = new MBeanParameterInfo("dbSchema", "java.lang.String",
                                       getLocalizedMessage("j2eeapplication_createDataSource_dbSchema"));
       sig[8] = new MBeanParameterInfo("manageLocalTransactions", "java.lang.Boolean",
                                       getLocalizedMessage("j2eeapplication_createDataSource_manageLocalTransactions"));
       createManagedDataSource = 
       new ModelMBeanOperationInfo("createManagedDataSource",
                                   getLocalizedMessage("j2eeapplication_createManagedDataSource"),
       sig, 
       "void", 
       ModelMBeanOperationInfo.ACTION);

       // The nine-parameter form passes manageLocalTransactions through to the callback unchanged.
       addModelMBeanOperationInfo(createManagedDataSource,persistenceDescriptorProperties);	

/**
* removeManagedDataSource
*/
sig = new MBeanParameterInfo[1];
sig[0] = new MBeanParameterInfo("dataSourceName", "java.lang.String",
				getLocalizedMessage("j2eeapplication_removeDataSource_dataSourceName"));

ModelMBeanOperationInfo removeManagedDataSource = 
 new ModelMBeanOperationInfo("removeManagedDataSource",
       getLocalizedMessage("j2eeapplication_removeManagedDataSource"),
 sig, 
 "void", 
 ModelMBeanOperationInfo.ACTION);
addModelMBeanOperationInfo(removeManagedDataSource,persistenceDescriptorProperties);			
      
      
      //testDatabaseConnection
      sig = new MBeanParameterInfo[5];
        sig[0] = new MBeanParameterInfo("sqlStatement","java.lang.String",getLocalizedMessage("jdbc_testConnection_sqlStatement"));
        sig[1] = new MBeanParameterInfo("factoryClass","java.lang.String",getLocalizedMessage("jdbc_testConnection_factoryClass"));
        sig[2] = new MBeanParameterInfo("user","java.lang.String",getLocalizedMessage("jdbc_testConnection_user"));
        sig[3] = new MBeanParameterInfo("password","java.lang.String",getLocalizedMessage("jdbc_testConnection_password"));
        sig[4] = new MBeanParameterInfo("url","java.lang.String",getLocalizedMessage("jdbc_testConnection_url"));
        ModelMBeanOperationInfo testDatabaseConnection =
        new ModelMBeanOperationInfo(
         "testDatabaseConnection",
         getLocalizedMessage("jdbc_testConnection"),
         sig,
         "java.lang.String",
     ModelMBeanOperationInfo.ACTION);
  // testDatabaseConnection uses NEVER_PERSISTENCE_PROPERTIES, a static map to which the class adds
  // no entries. The method only opens a test connection and changes no configuration.
  addModelMBeanOperationInfo(testDatabaseConnection,NEVER_PERSISTENCE_PROPERTIES);
    
     
    /**
     * getWebBindings
     * the bindings of this application's web modules on the web site passed in as the argument
    */
    sig = new MBeanParameterInfo[1];
       sig[0] = new MBeanParameterInfo("webSite","java.lang.String",getLocalizedMessage("j2eeapplication_webBindings_webSite"));
       ModelMBeanOperationInfo getWebBindings =
         new ModelMBeanOperationInfo(
          "getWebBindings",
          getLocalizedMessage("j2eeapplication_webBindings"),
          sig,
          "java.util.Map",
          ModelMBeanOperationInfo.ACTION);
       // Registered as ACTION, although getWebBindings() only reads binding data from the web-site
       // MBeans.
       addModelMBeanOperationInfo(getWebBindings,persistenceDescriptorProperties);
   
   
       /**
       * addResourceProvider 
       */
   
       sig = new MBeanParameterInfo[4];
       // The parameter type names come from cached Class objects in the same way as the
       // resourceProviders attribute. getName() on them yields "java.lang.String" and
       // "java.util.Map".
       sig[0] = new MBeanParameterInfo( "resourceProviderName",
		 (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(),
		 getLocalizedMessage("j2eeapplication_addResourceProvider_resourceProviderName"));
		
		sig[1] = new MBeanParameterInfo("resourceProviderDescription",
		 (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(),
		 getLocalizedMessage("j2eeapplication_addResourceProvider_resourceProviderDescription"));
		
		sig[2] = new MBeanParameterInfo("resourceProviderClassName",
		 (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(),
		 getLocalizedMessage("j2eeapplication_addResourceProvider_resourceProviderClassName"));
		
		sig[3] = new MBeanParameterInfo("resourceProviderProperties",
		 (mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass).getName(),
		 getLocalizedMessage("j2eeapplication_addResourceProvider_resourceProviderProperties"));
		
		ModelMBeanOperationInfo addResourceProvider =
          new ModelMBeanOperationInfo("addResourceProvider"
                               ,getLocalizedMessage("j2eeapplication_addResourceProvider")
                               ,sig
                               ,"void", ModelMBeanOperationInfo.ACTION);
	  // addResourceProvider wraps the four values in a ResourceProviderDescriptor and sets
	  // persistAppConfig_.
	  addModelMBeanOperationInfo(addResourceProvider,persistenceDescriptorProperties);
	  
	   /**
       * removeResourceProvider
       */
   
       sig = new MBeanParameterInfo[1];
       sig[0] = new MBeanParameterInfo( "resourceProviderName",
		 (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName(),
		 getLocalizedMessage("j2eeapplication_removeResourceProvider_resourceProviderName"));
		
		ModelMBeanOperationInfo removeResourceProvider =
          new ModelMBeanOperationInfo("removeResourceProvider"
                               ,getLocalizedMessage("j2eeapplication_removeResourceProvider")
                               ,sig
                               ,"void", ModelMBeanOperationInfo.ACTION);
	  addModelMBeanOperationInfo(removeResourceProvider,persistenceDescriptorProperties);	
	  
	  sig = new MBeanParameterInfo[2];
	  sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_setProperty_name"));
	  sig[1] = new MBeanParameterInfo("value","java.lang.String", getLocalizedMessage("j2eeapplication_setProperty_value"));
	  ModelMBeanOperationInfo setProperty = new ModelMBeanOperationInfo(
          "setProperty",
           getLocalizedMessage("j2eeapplication_setProperty"),
           sig,
          "void", 
          ModelMBeanOperationInfo.ACTION);
      // setProperty, removeProperty and the mail session and resource provider operations all
      // share the persistAppConfig_ flag.
      addModelMBeanOperationInfo(setProperty,persistenceDescriptorProperties);
      
      sig = new MBeanParameterInfo[0];
	  ModelMBeanOperationInfo getsharedLibraryImports= new ModelMBeanOperationInfo(
          "getsharedLibraryImports",
           getLocalizedMessage("j2eeapplication_getsharedLibraryImports"),
           sig,
          "[Loracle.oc4j.admin.management.shared.SharedLibraryImport;", 
          ModelMBeanOperationInfo.ACTION);
      // This exposes the same data as the sharedLibraryImports attribute, through the same Java
      // getter.
      addModelMBeanOperationInfo(getsharedLibraryImports,persistenceDescriptorProperties);
      
      sig = new MBeanParameterInfo[3];
      sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_sharedLibrary_name"));
      sig[1] = new MBeanParameterInfo("minVersion","java.lang.String",getLocalizedMessage("j2eeapplication_sharedLibrary_minversion"));
      sig[2] = new MBeanParameterInfo("maxVersion","java.lang.String",getLocalizedMessage("j2eeapplication_sharedLibrary_maxversion"));
      
      ModelMBeanOperationInfo addImportSharedLibrary= new ModelMBeanOperationInfo(
          "addImportSharedLibrary",
           getLocalizedMessage("j2eeapplication_addImportSharedLibrary"),
           sig,
          "void", 
          ModelMBeanOperationInfo.ACTION);
      // Although registered with the persistence map, the Java shared-library methods set no flag
      // of their own. Their changes are left to the callback.
      addModelMBeanOperationInfo(addImportSharedLibrary,persistenceDescriptorProperties);
      
      sig = new MBeanParameterInfo[1];
      sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_sharedLibrary_name"));
      ModelMBeanOperationInfo deleteImportSharedLibrary= new ModelMBeanOperationInfo(
          "deleteImportSharedLibrary",
           getLocalizedMessage("j2eeapplication_deleteImportSharedLibrary"),
           sig,
          "void", 
          ModelMBeanOperationInfo.ACTION);
      addModelMBeanOperationInfo(deleteImportSharedLibrary,persistenceDescriptorProperties);
      
      sig = new MBeanParameterInfo[1];
      sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_removeinherited_sharedLibrary_name"));
      ModelMBeanOperationInfo addRemoveInheritedSharedLibrary= new ModelMBeanOperationInfo(
          "addRemoveInheritedSharedLibrary",
           getLocalizedMessage("j2eeapplication_addRemoveInheritedSharedLibrary"),
           sig,
          "void", 
          ModelMBeanOperationInfo.ACTION);
      addModelMBeanOperationInfo(addRemoveInheritedSharedLibrary,persistenceDescriptorProperties);
      

      sig = new MBeanParameterInfo[1];
      sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_removeinherited_sharedLibrary_name"));
      ModelMBeanOperationInfo deleteRemoveInheritedSharedLibrary= new ModelMBeanOperationInfo(
          "deleteRemoveInheritedSharedLibrary",
           getLocalizedMessage("j2eeapplication_deleteRemoveInheritedSharedLibrary"),
           sig,
          "void", 
          ModelMBeanOperationInfo.ACTION);
      // This pairs with addRemoveInheritedSharedLibrary above, and both use the same parameter
      // description key.
      addModelMBeanOperationInfo(deleteRemoveInheritedSharedLibrary,persistenceDescriptorProperties);
      
      //removeProperty
      sig = new MBeanParameterInfo[1];
      sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_removeProperty_name"));
      ModelMBeanOperationInfo removeProperty = new ModelMBeanOperationInfo(
          "removeProperty",
           getLocalizedMessage("j2eeapplication_removeProperty"),
           sig,
          "void", ModelMBeanOperationInfo.ACTION);
      addModelMBeanOperationInfo(removeProperty,persistenceDescriptorProperties);
	  
	  sig = new MBeanParameterInfo[1];
      sig[0] = new MBeanParameterInfo("name","java.lang.String",getLocalizedMessage("j2eeapplication_getProperty_name"));
      ModelMBeanOperationInfo getProperty = new ModelMBeanOperationInfo(
          "getProperty",
           getLocalizedMessage("j2eeapplication_getProperty"),
           sig,
          "java.lang.String",
          ModelMBeanOperationInfo.INFO);
       // getProperty is INFO, yet it is registered with the persistence map. It only reads from
       // the callback.
       addModelMBeanOperationInfo(getProperty,persistenceDescriptorProperties);
	  
	 sig = new MBeanParameterInfo[0];
	 ModelMBeanOperationInfo listDataSources = new ModelMBeanOperationInfo(
	   "listDataSources",
	    getLocalizedMessage("j2eeapplication_listDataSources"),
	    sig, 
	   "java.lang.String",
	    ModelMBeanOperationInfo.INFO);
      // This returns the callback's String listing of data sources, and an IOException from the
      // callback propagates.
      addModelMBeanOperationInfo(listDataSources,persistenceDescriptorProperties);
	  
	 sig = new MBeanParameterInfo[0];
	 ModelMBeanOperationInfo listDataSourceConnectionPools = new ModelMBeanOperationInfo(
	   "listDataSourceConnectionPools",
	    getLocalizedMessage("j2eeapplication_listDataSourceConnectionPools"),
	    sig, 
	   "java.lang.String",
	    ModelMBeanOperationInfo.INFO);
      // The connection pool listing works the same way, as a String from the callback.
      addModelMBeanOperationInfo(listDataSourceConnectionPools,persistenceDescriptorProperties);
      
  } //end of init()
  
 
  public String getDescription(){
    // The text is resolved through the same localization lookup that init() uses.
    return getLocalizedMessage("j2eeapplication_description");
  }
  
public ObjectName[] getModules() throws JMXException {

		// The leading "*:" matches any domain and the trailing ",*" allows extra key properties. A
		// module is found when its J2EEApplication and J2EEServer keys equal this application's
		// values.
		String ejbModulePattern = "*:j2eeType=EJBModule,J2EEApplication=" + name_
				+ ",J2EEServer=" + getJ2eeServerName() + ",*";

		String appClModulePattern =
			"*:j2eeType=AppClientModule,J2EEApplication=" + name_
				+ ",J2EEServer=" + getJ2eeServerName() + ",*";

		String webModulePattern = "*:j2eeType=WebModule,J2EEApplication=" + name_
				+ ",J2EEServer=" + getJ2eeServerName() + ",*";

		String resourceModulePattern =
			"*:j2eeType=ResourceAdapterModule,J2EEApplication=" + name_
				+ ",J2EEServer=" + getJ2eeServerName() + ",*";

		ObjectName[][] modules = null;
		// The fixed order EJB, application client, web and resource adapter decides the order of
		// the result.
		modules = new ObjectName[4][];
		modules[0] = getObjectNameForPattern(ejbModulePattern);
		modules[1] = getObjectNameForPattern(appClModulePattern);
		modules[2] = getObjectNameForPattern(webModulePattern);
		modules[3] = getObjectNameForPattern(resourceModulePattern);

		// A null lookup result is skipped. For example, 2 EJB modules, a null for application
		// clients, 3 web modules and an empty resource adapter array count to 5.
		int moduleCount = 0;
		for (int i = 0; i < 4; i++) {
			if (modules[i] != null)
				moduleCount += modules[i].length;
		}

		// The array is sized from the first pass, so it holds exactly the modules found, and the
		// second pass fills it with no gaps.
		ObjectName[] res = new ObjectName[moduleCount];
		int c = 0;
		for (int i = 0; i < 4; i++) {
			if (modules[i] != null) {
				for (int j = 0; j < modules[i].length; j++) {
					res[c++] = modules[i][j];
				}
			}
		}
		return res;
	}

  
  /**
   * Each ObjectName is turned into its string form, so this attribute holds the same entries as
   * Modules, in the same order.
   */
  public String[] getmodules()throws JMXException
  {
  	  ObjectName[] objs=getModules();
  	// A null from getModules() passes through as null; otherwise the array length stays the same.
  	if(objs==null) return null;
  	String[] res=new String[objs.length];
  	for(int i=0;i<objs.length;i++)
    	{
    		res[i]=objs[i].toString();
  	}
  	return res;
  }
  
  public String getcomponentClassification()
  {
  	// This getter and those that follow return the callback's value with no caching or copying of
  	// their own.
  	return callBackIf_.getcomponentClassification();
  }
 
  public Set getusers()
  {
  	return callBackIf_.getUsers();
  }
  
  public Set getgroups()
  {
  	return callBackIf_.getGroups();
  }
  
  public String getejbClassLoaderPath()
  {
  	return callBackIf_.getejbClassLoaderPath();
  }
  
  public byte[] getiiopStubs() throws IOException {
    return callBackIf_.getiiopStubs(); 
  }

  //public operations
  
  public void addMailSession(String location,Properties properties) throws com.dorbevel.server.UnSupportedMBeanOperationException
  {
  	// The flag is set only after the callback returns. If the callback throws, persistAppConfig_
  	// keeps its old value and store() does not try to persist a change that failed.
  	callBackIf_.addMailSession(location,properties);
  	persistAppConfig_=true;
  }

  public void removeMailSession(String location) throws com.dorbevel.server.UnSupportedMBeanOperationException
  {
  	// A removal marks the same persistAppConfig_ flag as an addition.
  	callBackIf_.removeMailSession(location);
  	persistAppConfig_=true;
  }

  public void addUser(String username,String password)
  {
  	// The two-argument form passes a null description, so both overloads reach the same callback
  	// method.
  	callBackIf_.addUser(username,password,null);
  	// User, group and permission changes all mark persistUserManager_, which store() passes as the
  	// third argument of persistConfigChange.
  	persistUserManager_=true;
  }
  
  public void addUser(String username,String password,String description)
    {
    	callBackIf_.addUser(username,password,description);
    	persistUserManager_=true;
    }
  
  public void removeUser(String username) 
  {
  	callBackIf_.removeUser(username);
  	persistUserManager_=true;
  }
  
  public void addGroup(String groupname) 
  {
  	// As with addUser, the one-argument form passes a null description.
  	callBackIf_.addGroup(groupname,null);
  	persistUserManager_=true;
  }
  
  public void addGroup(String groupname,String description) 
  {
  	callBackIf_.addGroup(groupname,description);
  	persistUserManager_=true;
  }
  
  public void removeGroup(String groupname) 
  {
  	callBackIf_.removeGroup(groupname);
  	persistUserManager_=true;
  }

  public void addImportSharedLibrary(String name, String minVersion, String maxVersion) throws InstantiationException
  {
    // The shared-library methods set no persistence flag. Any persisting of these changes happens
    // inside the callback and not through store().
    callBackIf_.addImportSharedLibrary(name, minVersion, maxVersion);
  }

  public void deleteImportSharedLibrary(String name) throws InstantiationException
  {
    callBackIf_.deleteImportSharedLibrary(name);
  }

  public void addRemoveInheritedSharedLibrary(String name) throws InstantiationException
  {
    callBackIf_.addRemoveInheritedSharedLibrary(name);
  }

  public void deleteRemoveInheritedSharedLibrary(String name) throws InstantiationException
  {
    callBackIf_.deleteRemoveInheritedSharedLibrary(name);
  }
  
  public void addUserToGroup(String username,String groupname) 
  {
  	callBackIf_.addUserToGroup(username,groupname);
  	persistUserManager_=true;
  }
  
  public void addPermissionToGroup(String permissionclass,String permissionname,String actions, String groupname) 
  {
  	callBackIf_.addPermissionToGroup(permissionclass,permissionname,actions,groupname);
  	persistUserManager_=true;
  }
  
  public void addPermissionToGroup(String permissionclass,String permissionname,String groupname)
  {
  	// The three-argument form passes null actions and uses the same callback method as the
  	// four-argument overload.
  	callBackIf_.addPermissionToGroup(permissionclass,permissionname,null,groupname);
  	persistUserManager_=true;
  } 
  
  public Set getPermissionsForGroup(String  groupName)
  {
  	// These two queries set no flag because they only read from the callback.
  	return callBackIf_.getPermissionsForGroup(groupName);
  }
  
  public Set getGroupsForUser(String username)
  {
  	return callBackIf_.getGroupsForUser(username);
  }
  
  public void removeUserFromGroup(String username,String groupname) 
  {
  	callBackIf_.removeUserFromGroup(username,groupname);
  	persistUserManager_=true;
  }
  
  public void removePermissionFromGroup(String permissionclass,String permissionname,String actions,String groupname) 
  {
  	callBackIf_.removePermissionFromGroup(permissionclass,permissionname,actions,groupname);
  	persistUserManager_=true;
  }  

  public void removePermissionFromGroup(String permissionclass,String permissionname,String groupname) 
  {
    // Mirrors the three-argument addPermissionToGroup and passes null actions.
    callBackIf_.removePermissionFromGroup(permissionclass,permissionname,null,groupname);
    persistUserManager_=true;
  }
  
  public ObjectName getparentApplication()
  {
  	return callBackIf_.getparentApplication();
  }
  
  public Set getallAccessibleUsers()
  {
  	// The result starts from this application's own users, and an empty set stands in when the
  	// callback returns null.
  	Set res=getusers();
  	if(res == null)
  	{
  		res = new HashSet();
  	}
	// add the users accessible through the parent application, if any
	ObjectName parent = getparentApplication();
	if(parent != null) 
	{
		Set parentUsers = null;
		try
		{
			// Reading the parent's allAccessibleUsers attribute makes the parent run this same
			// method in turn. For example, with A under B and B under C, A's result is the union
			// of the users of A, B and C.
			parentUsers = (Set) getMBeanServer().getAttribute(parent, "allAccessibleUsers");
			
		}catch(Exception e)
		{
			// Any failure while reading the parent's attribute, including a missing parent MBean,
			// is wrapped in JMXRuntimeException. This version does not log it.
			throw new JMXRuntimeException(e);
		}
		// A null set from the parent adds nothing, which leaves only this application's users.
		if(parentUsers!=null)
		{
			res.addAll(parentUsers);
		}
	}
  	return res;
  }
  
  public Set getallAccessibleGroups()
  {
  	Set res=getgroups();
  	if(res==null)
  	{
  		res=new HashSet();
  	}
  	//	getparent
  	ObjectName parent=getparentApplication();
  	if(parent != null)
  	{
  		Set parentGroups=null;
  		try
  		{
			// Like the users version, this climbs through each ancestor's allAccessibleGroups
			// attribute.
			parentGroups = (Set) getMBeanServer().getAttribute(parent, "allAccessibleGroups");
  		}catch(Exception e)
  		{
  			// The groups version logs the failure at SEVERE before wrapping it; the users version
  			// does not.
  			if(logger_.isLoggable(Level.SEVERE)) {
  				logger_.log(Level.SEVERE, e.getMessage(), e);
  			}
  			throw new JMXRuntimeException(e);
  		}
  		if(parentGroups!=null)
  		{
  			res.addAll(parentGroups);
  		}
  	}
  	return res;
  }
  
  public String getparentApplicationName()
  {
  	// The name is the "name" key of the parent's ObjectName. It is null when there is no parent,
  	// and also when that key is absent.
  	ObjectName parentApp=callBackIf_.getparentApplication();
  	if(parentApp==null)
	  return null;
  	else 
	  return parentApp.getKeyProperty("name");
  }
  

  public ObjectName[] getchildApplications() 
  {
  	// The pattern selects J2EEApplication MBeans in any domain. The query below narrows them to
  	// those whose parentApplicationName attribute matches name_.
  	String appPattern="*:j2eeType=J2EEApplication,*";
  	Set childs=null;
  	try
  	{
  		// applications whose parentApplicationName is this application
  		ObjectName appPatternObj = null;
		appPatternObj = ObjectNameFactory.create(appPattern);
		AttributeValueExp attValExp = Query.attr("parentApplicationName");
		StringValueExp vexp = Query.value(name_);
		// Query.match compares the attribute with the value as a string pattern. The MBean server
		// reads parentApplicationName on each candidate, so every application's
		// getparentApplicationName() runs during this query.
		QueryExp qexp = Query.match(attValExp, vexp);
		childs= getMBeanServer().queryNames(appPatternObj, qexp);
  	}catch(Exception e)
  	{
  		// A failure while building the name or running the query is wrapped. In that case childs
  		// stays null and the code below is never reached.
  		throw new JMXRuntimeException(e);
  	}
  	Iterator it=childs.iterator();
  	// The order follows the iteration order of the returned set, so callers must not rely on the
  	// order of the children.
  	ObjectName[] res=new ObjectName[childs.size()];
  	int i=0;
  	while(it.hasNext())
  	{
  		res[i++]=(ObjectName)it.next();
  	}
  	return res;
  }
        
  public String[] getchildApplicationNames()
  {
  	ObjectName[] childs=getchildApplications();
  	// The names follow the order of getchildApplications(); each is the "name" key of the child's
  	// ObjectName.
  	String[] res=new String[childs.length];
  	for(int i=0;i<childs.length;i++)
  	{
  		res[i]=childs[i].getKeyProperty("name");
    	}
	return res;    
  }   

  public void start() 
  {
    ResourceBundle bundle = getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle,getLocale());
    // The application named "system" is refused here. inJMXStartingSequence_ is false at this
    // point, so reportFailed fires a failure notification, and the method returns with no change
    // of state.
    if(name_.equals("system")) {
       reportFailed(new Throwable("UnSupportedMbeanOperation for application: "+name_));
       return;
    }
    
    // A call while already running or starting does not start again. It only fires a running
    // notification built by reportStateManagementSuccess.
    if((getstate()==StateManageable.STATE_RUNNING)||(getstate()==StateManageable.STATE_STARTING)) {
      reportStateManagementSuccess("j2ee.state.running",
                                        locHelp.getLocalizedMessage(
                                           "statemanageable_success_start"));
    } 
    else {
      try {      
     // The flag is raised before the parent is started and before super.start(), so reportRunning
     // and reportFailed send no notification of their own during this sequence. The finally block
     // lowers it again even when starting throws.
     inJMXStartingSequence_ = true;      
       // commonStart runs first, so the parent is started before this application, and an
       // application that is stopping is refused with a JMXRuntimeException.
       commonStart("start");
       super.start();
      }finally { inJMXStartingSequence_ = false; }
      
   }
  }
  
  public void startRecursive() 
  {
    ResourceBundle bundle = getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle,getLocale());
    if(name_.equals("system")) {
       reportFailed(new Throwable("UnSupportedMbeanOperation for application: "+name_));
       return;
    }
    if((getstate()==StateManageable.STATE_RUNNING)||(getstate()==StateManageable.STATE_STARTING)) { 
       reportStateManagementSuccess("j2ee.state.running",
                                        locHelp.getLocalizedMessage(
                                           "statemanageable_success_startrec"));
    } else {
      try {      
     inJMXStartingSequence_ = true;
       // The method name "startRecursive" is passed on, so a parent that is not running is started
       // with startRecursive as well.
       commonStart("startRecursive");
       super.startRecursive();
      }finally { inJMXStartingSequence_ = false; }
    }
  }
  
  /**
   * method is the name of the operation to invoke on the parent. The parent's own start then runs
   * its commonStart, so a chain of stopped ancestors starts from the top down.
   */
  private void commonStart(String method) {
    if(getstate() == StateManageable.STATE_STOPPING) {
       ObjectName thisObj = null;
       try {
          // If the object name cannot be built, the message shows "null" in its place, and the
          // refusal still goes ahead.
          thisObj = getObjectName();
       }catch(MalformedObjectNameException e){}
       throw new JMXRuntimeException("J2EEApplication: " + thisObj +" currently stopping. It cannot be started until stop operation completes.");
    }
    
    //start the parent first if it is not already running or starting
    ObjectName parentApp=getparentApplication();
    if(parentApp!=null)
    {
      try {
          // The parent's state attribute is read as an Integer. Only a parent that is neither
          // running nor starting gets the start call, which has no arguments.
          int state = ((Integer)getMBeanServer().getAttribute(parentApp,"state")).intValue();    
          if((state!=StateManageable.STATE_RUNNING)&&(state!=StateManageable.STATE_STARTING)) 
         {
            getMBeanServer().invoke(parentApp,method, new Object[0], new String[0]);
         }
      } catch (JMXRuntimeException e) {
        // A JMXRuntimeException from the parent is rethrown unwrapped, and fillInStackTrace resets
        // its stack to this point. Every other exception is wrapped in a new JMXRuntimeException.
        throw (JMXRuntimeException) (e.fillInStackTrace());
       }catch(Exception e){
         throw new JMXRuntimeException(e);
       }
    }
  }
  
  public void stop() 
  {
    ResourceBundle bundle = getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle,getLocale()); 
    if(name_.equals("system")) {
       reportFailed(new Throwable("UnSupportedMbeanOperation for application: "+name_));
       return;
    }
    
    // A call while already stopped or stopping only fires a stopped notification and stops
    // nothing.
    if((getstate()==StateManageable.STATE_STOPPED)||(getstate()==StateManageable.STATE_STOPPING)){ 
       reportStateManagementSuccess("j2ee.state.stopped",
                                          locHelp.getLocalizedMessage(
                                            "statemanageable_success_stop"));
    } else { 
    // Stopping is refused while a start is in progress, just as commonStart refuses a start while
    // stopping.
    if(getstate() == StateManageable.STATE_STARTING) {
       ObjectName thisObj = null;
       try {
          thisObj = getObjectName();
       }catch(MalformedObjectNameException e){}
       throw new JMXRuntimeException("J2EEApplication: " + thisObj +" currently starting. It cannot be stopped until start operation completes.");
    }
    
    //stop all child apps before stopping self
    ObjectName[] childApps=getchildApplications();
    if(childApps!=null)
    {
      // Children are stopped before this application. Each child's stop in turn stops its own
      // children first, so a whole subtree is shut down from the bottom up.
      for(int i=0;i<childApps.length;i++)
    	{
    	   try {
               int state = ((Integer)getMBeanServer().getAttribute(childApps[i],"state")).intValue();    
               // Children already stopped or stopping are skipped, and the no-argument stop is
               // invoked only on the rest.
               if((state!=StateManageable.STATE_STOPPED)&&(state!=StateManageable.STATE_STOPPING)) 
               {
                   getMBeanServer().invoke(childApps[i],"stop",new Object[0],new String[0]);
                }
    	  	} catch (JMXRuntimeException e) {
                  if(logger_.isLoggable(Level.SEVERE)) {
                     logger_.log(Level.SEVERE, e.getMessage(), e);
                  }
                  // The first child that fails ends the loop. The remaining children and this
                  // application are then not stopped, and the error reaches the caller.
                  throw((JMXRuntimeException) (e.fillInStackTrace()));
                 }catch(Exception e){
                    if(logger_.isLoggable(Level.SEVERE)) {
                       logger_.log(Level.SEVERE, e.getMessage(), e);
                    }
                    throw new JMXRuntimeException(e);
                    }
    	}
    }
  	// super.stop() is reached only after every child has been stopped or skipped without error.
  	super.stop();
    }
  }
  
  public void stop(java.util.Map params) 
  {
    ResourceBundle bundle = getResourceBundle();
    MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle,getLocale()); 
    if(name_.equals("system")) {
       reportFailed(new Throwable("UnSupportedMbeanOperation for application: "+name_));
       return;
    }
    
    // This follows the same checks as stop(), but carries the params map down to the children.
    if((getstate()==StateManageable.STATE_STOPPED)||(getstate()==StateManageable.STATE_STOPPING)){ 
       reportStateManagementSuccess("j2ee.state.stopped",
                                          locHelp.getLocalizedMessage(
                                            "statemanageable_success_stop"));
    } else { 
    if(getstate() == StateManageable.STATE_STARTING) {
       ObjectName thisObj = null;
       try {
          thisObj = getObjectName();
       }catch(MalformedObjectNameException e){}
       throw new JMXRuntimeException("J2EEApplication: " + thisObj +" currently starting. It cannot be stopped until start operation completes.");
    }
    
    ObjectName[] childApps=getchildApplications();	  
    if(childApps != null)  {
      for(int i = 0;i<childApps.length;i++)
      {
         try { 
             int state = ((Integer)getMBeanServer().getAttribute(childApps[i],"state")).intValue(); 
             if((state != StateManageable.STATE_STOPPED)&&(state != StateManageable.STATE_STOPPING)) 
             {
                Object[] paramsToPass = null;
                String[] signature = null;
                // A non-null map is passed on to the child's stop(java.util.Map) with a matching
                // one-entry signature. A null map calls the child's no-argument stop.
                if(params != null) {
                  paramsToPass = new Object[1];
                  paramsToPass[0] = params;
                  signature = new String[1];
                  signature[0] = "java.util.Map"; 
                } else { paramsToPass = new Object[0]; signature = new String[0]; }
                getMBeanServer().invoke(childApps[i],"stop",paramsToPass,signature);
              }
        } catch (JMXRuntimeException e) {
            if(logger_.isLoggable(Level.SEVERE)) {
                logger_.log(Level.SEVERE, e.getMessage(), e);
            }
            throw((JMXRuntimeException) (e.fillInStackTrace()));
         } catch(Exception e) {
              if(logger_.isLoggable(Level.SEVERE)) {
                 logger_.log(Level.SEVERE, e.getMessage(), e);
              }
              throw new JMXRuntimeException(e);
           }
      }
    }
    // The base stop receives the same params map, which may be null.
    super.stop(params);
   }
  }
  
  private void reportStateManagementSuccess(String nofifType,String notifMsg) {
    
     try {
                   
          // The sequence number is always 0 and the time stamp is the current time. The message is
          // the localized text followed by this MBean's object name.
          Notification notification = new Notification(nofifType,
                                            getObjectName(),
                                            0,  
                                            new Date().getTime(),
                                            notifMsg+getObjectName());
  
          // The user data carries the object name and STATE_COMPLETED, which marks the operation
          // as finished.
          NotificationUserData userData = new NotificationUserData(getObjectName(),
                                               NotificationUserData.STATE_COMPLETED);                            
          notification.setUserData(userData); 

          fireEvent(notification);

        } catch(MalformedObjectNameException e) {
              // If the object name cannot be built, the error is logged and no event is fired. The
              // method itself never throws MalformedObjectNameException.
              if(logger_.isLoggable(Level.SEVERE)) {
                 logger_.log(Level.SEVERE, e.getMessage(), e);
              }
            }
        
  }	

  public void reportRunning() {
    // While start or startRecursive is running, no running notification is fired here. The routing
    // detail is updated in both cases.
    if(!inJMXStartingSequence_) {
       ResourceBundle bundle = getResourceBundle();
       MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle,getLocale());    
       reportStateManagementSuccess("j2ee.state.running",
                                 locHelp.getLocalizedMessage(
                                    "statemanageable_success_start"));
     }
     updateOHSRoutingDetail();
  }
  
  public void reportFailed(Throwable t) 
  {
    // While the start sequence flag is up, a failure report does nothing at all. No notification
    // is sent and no routing update is made.
    if(!inJMXStartingSequence_) {
       ResourceBundle bundle = getResourceBundle();
       MessageLocalizationHelper locHelp = new MessageLocalizationHelper(bundle,getLocale());
       try {
           // The message ends with getobjectName(), which is a different method from the
           // getObjectName used for the source and the user data.
           Notification notification = new Notification("j2ee.state.failed",
                                            getObjectName(),
                                            0,
                                            new Date().getTime(),
                                            locHelp.getLocalizedMessage(
                                              "statemanageable_error_start")+getobjectName());
  
           // The user data carries the Throwable, so listeners receive the cause of the failure
           // together with the object name.
           NotificationUserData userData = new NotificationUserData(getObjectName(),t);                            
           notification.setUserData(userData);     
            
           fireEvent(notification);
        } catch(MalformedObjectNameException e) {
              if(logger_.isLoggable(Level.SEVERE)) {
                 logger_.log(Level.SEVERE, e.getMessage(), e);
              }
            }
      }
   }

   public void reportStopping()
   {
     // Stopping sends no notification of its own. It only makes every web module refresh its
     // routing detail.
     updateOHSRoutingDetail();
   }
  
 //Methods to handle the OHSRouting 
 
public boolean getohsRouting()
{
   // The result is the AND of the ohsRouting attribute over all of this application's web modules.
   // For example, true, false and true give false. With an empty module array the loop does not
   // run and the result is true.
   try
   {
      String webModulePattern = "*:j2eeType=WebModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";
      ObjectName webModules[] = getObjectNameForPattern(webModulePattern);   
      String domain = getDomain();
      MBeanServer mbeanServer = getMBeanServer(domain); 
      boolean res=true;
      for(int i=0; i<webModules.length; i++) 
      {
         Boolean ohsrouting = (Boolean)mbeanServer.getAttribute(webModules[i],"ohsRouting");
         // A null Boolean from any module would throw a NullPointerException here, and the catch
         // below wraps it like any other failure.
         res=res&&(ohsrouting.booleanValue());
      }
      return res;
   }
   catch(Exception e)
   {
      throw new JMXRuntimeException(e, e.getMessage());
   }
}//end of getohsRouting


public void setohsRouting(boolean value)
{
  try
  {
     String webModulePattern = "*:j2eeType=WebModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";
     ObjectName webModules[] = getObjectNameForPattern(webModulePattern);
     // An application with no web modules has nothing to set, so the call returns quietly.
     if((webModules==null)||(webModules.length==0)) return;
     String domain = getDomain();
     MBeanServer mbeanServer = getMBeanServer(domain); 
     // One Attribute object is reused for every module, because the same value is written to each
     // of them.
     Attribute attr = new Attribute("ohsRouting", new Boolean(value));    
     //notify the routing change only once, when the last web module is set
     J2EEAJPWebSite.setNotifyOHSRoutingChange(false);
   
     // Change notification is turned off for every module except the last. With three modules,
     // modules 0 and 1 are set silently, then notification is turned on and module 2 is set, so
     // the change is announced once.
     for(int i=0; i<webModules.length-1; i++) {
       mbeanServer.setAttribute(webModules[i], attr);
     }

     J2EEAJPWebSite.setNotifyOHSRoutingChange(true);
     mbeanServer.setAttribute(webModules[webModules.length-1], attr);

  }
  catch(Exception e)
  {
     if(logger_.isLoggable(Level.SEVERE)) {
       logger_.log(Level.SEVERE, e.getMessage(), e);
     }
     throw new JMXRuntimeException(e,e.getMessage());
  }
  finally
  {
     // The finally block turns notification back on even when a setAttribute call fails partway.
     // J2EEAJPWebSite.setNotifyOHSRoutingChange is a static call, so leaving it off would silence
     // the change for all applications.
     J2EEAJPWebSite.setNotifyOHSRoutingChange(true);
  }
}

public String getroutingId()
    {
	return callBackIf_.getRoutingId();
    }

public void setroutingId(String routingId) throws com.dorbevel.server.UnSupportedMBeanOperationException
    {
	// The flag is set only after the callback accepts the new id, and store() later passes it as
	// the second argument of persistConfigChange.
	callBackIf_.setRoutingId(routingId);
	persistRoutingId_=true;
    }

public String getarchivePath() {
	return callBackIf_.getarchivePath();
  }
  
  public String getapplicationRootDirectoryPath() {
  	return callBackIf_.getapplicationRootDirectoryPath();
  }
  
  public String getdataSourcesDescriptor() throws IOException {
    // This getter and the two list methods below pass IOException from the callback straight
    // through.
    return callBackIf_.getdataSourcesDescriptor();
  }

  public String listDataSources() throws IOException {
    return callBackIf_.listDataSources();
  }

  public String listDataSourceConnectionPools() throws IOException {
    return callBackIf_.listDataSourceConnectionPools();
  }
  
  public String getmetricRulesDescriptor() {
    return callBackIf_.getmetricRulesDescriptor();
  }
  
  public void updateEJBModule(DataSink input, String name) throws InstantiationException, UnSupportedMBeanOperationException
  {
    try {
      // The whole upload is read through getContent() before the callback sees it, and the content
      // is passed along with the name.
      callBackIf_.updateEJBModule(name, input.getContent());
    } catch (IOException e) {
      // A read failure becomes an InstantiationException that names the module and keeps the
      // IOException as its cause.
      throw (InstantiationException) new InstantiationException("Unable to read uploaded jar: " + name).initCause(e);
    }
  }
  
  public void createJDBCConnectionPool(String name, String factoryClass, String user, String password, String url)
    throws DataSourceConfigException, DataSourceException, MBeanException, ResourceException  {
    callBackIf_.createDataSourceConnectionPool(name, factoryClass, user, password, url);
    // Connection pools and data sources share m_persistDataSources, which store() passes as the
    // fourth argument of persistConfigChange.
    m_persistDataSources = true;
  }

  public void removeDataSourceConnectionPool(String name) throws DataSourceException, MBeanException {
    callBackIf_.removeDataSourceConnectionPool(name);
    m_persistDataSources = true;
  }
  
  public void createNativeDataSource(String dataSourceName, String user, String password, String jndiLocation,
     Integer loginTimeout, String dataSourceClass, String url, Map properties) throws DataSourceConfigException, DataSourceException, MBeanException {
    PropertyConfig[] propertyConfigs = null;
    // A null map gives an empty array, so the callback always receives a non-null array.
    if (properties == null) {
      propertyConfigs = new PropertyConfig[0];
    }
    else {
      propertyConfigs = new PropertyConfig[properties.size()];
      // One PropertyConfig is built per key, in the map's key iteration order. For example,
      // {"a":"1","b":"2"} gives two entries. Keys and values must be Strings or the casts throw
      // ClassCastException.
      Iterator iter = properties.keySet().iterator();
      int propertyCount = 0;
      while (iter.hasNext()) {
        String propertyName = (String) iter.next();
        String propertyValue = (String) properties.get(propertyName);
        propertyConfigs[propertyCount] = new PropertyConfig(propertyName, propertyValue);
        propertyCount++;
      }
    }
    callBackIf_.createNativeDataSource(dataSourceName, user, password, jndiLocation, loginTimeout, dataSourceClass, url, propertyConfigs);
    // The flag is set only if the callback returns without throwing.
    m_persistDataSources = true;
  }

  public void removeNativeDataSource(String dataSourceName) throws DataSourceException, MBeanException {
    callBackIf_.removeNativeDataSource(dataSourceName);
    m_persistDataSources = true;
  }  
  
  public void createManagedDataSource(String dataSourceName, String user, String password, String jndiLocation, 
    Integer loginTimeout, String connectionPoolName, String txLevel, String dbSchema) throws DataSourceConfigException, DataSourceException, UnSupportedMBeanOperationException {
    // The eight-argument form is the nine-argument call with manageLocalTransactions set to
    // Boolean.TRUE.
    createManagedDataSource(dataSourceName, user, password, jndiLocation, loginTimeout, connectionPoolName, txLevel, dbSchema, new Boolean(true));
  }
  
  public void createManagedDataSource(String dataSourceName, String user, String password, String jndiLocation, 
    Integer loginTimeout, String connectionPoolName, String txLevel, String dbSchema, Boolean manageLocalTransactions) throws DataSourceConfigException, DataSourceException, UnSupportedMBeanOperationException {
    callBackIf_.createManagedDataSource(dataSourceName, user, password, jndiLocation, loginTimeout, connectionPoolName, txLevel, dbSchema, manageLocalTransactions);
    m_persistDataSources = true;
  }

  public void removeManagedDataSource(String dataSourceName) throws DataSourceException, MBeanException {
    callBackIf_.removeManagedDataSource(dataSourceName);
    m_persistDataSources = true;
  }

  public String[] getproxyInterfaceSQLObjects() {
    // The list comes from a static utility and not from the callback, so it is the same for every
    // application.
    return DataSourceUtils.getproxyInterfaceSQLObjects();
  }
  
  public String testDatabaseConnection(String sqlStatement, String factoryClass, String user, String password, String url) throws MBeanException {
    try {
      // Only the factory class, the credentials and the URL are filled in. The remaining
      // configuration fields are 0 or null, which is enough for a one-off test connection.
      ConnectionFactoryConfig cfc = new ConnectionFactoryConfig(factoryClass,user, password, url, 0, null, null, null, null, null);
      // The factory is created with the calling thread's context class loader, so the factory
      // class named by the caller is looked up there.
      DataSourceConnectionFactory connectionFactory = DataSourceConfigUtils.createConnectionFactory(cfc,
        Thread.currentThread().getContextClassLoader());
        return connectionFactory.testConnection(sqlStatement, user, password);
    } catch (Exception exception) {
      // Every exception, including runtime ones, comes back as an MBeanException that wraps the
      // original. Nothing is persisted by a test.
      throw new MBeanException(exception);
    }
  }
 
  //overridden method

  public final synchronized void store()throws MBeanException,RuntimeOperationsException, InstanceNotFoundException 
  {
	// Commits pending configuration changes. Each flag is copied and cleared
	// before the callback runs, so changes flagged while persisting stay pending for the next call
	// instead of being lost.
	boolean pApp=persistAppConfig_;
	boolean pRout=persistRoutingId_;
	boolean pUser=persistUserManager_;
	boolean persistDataSources = m_persistDataSources;
	// The data-source flag is cleared here too and set again if persistConfigChange fails.
	m_persistDataSources=false;
	persistAppConfig_=false;
	persistRoutingId_=false;
	persistUserManager_=false;
    try
	{
      	  // persistConfigChange takes the flags in a fixed order: application config, routing id,
      	  // user manager, then data sources. store() is synchronized, so two calls cannot take the
      	  // same snapshot of the flags.
      	  callBackIf_.persistConfigChange(pApp,pRout,pUser,persistDataSources);
    	} catch(IOException ioe)
    	{
		// On an I/O failure all three flags are set to true, not back to their snapshot values, so
		// the next store() retries every part. m_persistDataSources is set again if it was
		// pending.
		persistAppConfig_=true;
		persistRoutingId_=true;
		persistUserManager_=true;
		if(persistDataSources) m_persistDataSources=true;
    	   throw new MBeanException(ioe);
    	}catch(InstantiationException e)
    	{
		// An InstantiationException is handled the same way as an I/O failure.
		persistAppConfig_=true;
		persistRoutingId_=true;
		persistUserManager_=true;
		if(persistDataSources) m_persistDataSources=true;
    	  throw new MBeanException(e);
    	}catch(UnSupportedMBeanOperationException ue)
    	{
    	  // This path does not set the first three again. They stay cleared and only
    	  // m_persistDataSources remains pending.
    	  if(persistDataSources) m_persistDataSources=true;
    	  throw new MBeanException(ue);
    	}
      
  }

  boolean isPersistDataSources() {
    // These accessors are package-private, so other classes in the package can see whether changes
    // are waiting without calling store().
    return m_persistDataSources;
  }
  boolean isPersistMailSessionOrResourceProviders() {
    // This returns persistAppConfig_. Mail sessions, resource providers, setProperty and
    // removeProperty all set that flag.
    return persistAppConfig_;
  }

   public SharedLibraryImport[] getsharedLibraryImports() {
     return callBackIf_.getSharedLibraryImports();
   }											

   public String getwebSite() {
      ObjectName webModules[] = null;
      ObjectName webSiteObjs[] = null; 
	  int webSiteIndex = -1;
	  
	  try {
        webModules = getObjectNameForPattern("*:j2eeType=WebModule,J2EEApplication=" + name_ + ",J2EEServer=" + getJ2eeServerName() + ",*"); 
		// With no web modules there is no web site to report, so the method returns null before
		// looking at any site.
		if(webModules == null || webModules.length == 0) return null;

        // Every J2EEWebSite on the same server is read through its webApplicationsInfo attribute,
        // which holds WebBinding entries for all applications.
        webSiteObjs = getObjectNameForPattern("*:j2eeType=J2EEWebSite,J2EEServer=" + getJ2eeServerName() + ",*"); 
		if(webSiteObjs != null) {
		   for(int w = 0;w < webSiteObjs.length; w++) {
              WebBinding bindings[] = (WebBinding[])getMBeanServer().getAttribute(webSiteObjs[w],"webApplicationsInfo");
			  if((bindings != null)&&(bindings.length > 0)) {
				  int matched = 0;
				  
				  for(int b = 0; b < bindings.length; b++) {
                    if(name_.equals(bindings[b].getApplication())) {
                        matched++;
                      } 
				   }
				   
				   // The first site that binds as many of this application's web modules as it has
				   // is chosen. For example, with 2 modules, where site A binds 1 and site B binds
				   // 2, the result is B. Modules split across sites match no site.
				   if(matched == webModules.length) {
				     webSiteIndex = w;
				     break; 
				   }
				  
			    } 
           }
		}
     } catch(Exception e) {
	    if(logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
		// Any failure is logged at SEVERE and reported as no web site, returning null instead of
		// throwing.
		return null;  
       }
	   
	   if(webSiteIndex >= 0)
       return webSiteObjs[webSiteIndex].getKeyProperty("name");     	   
	   
	   return null;  
    }

    public Map getwebSiteBindings() 
	{
      ObjectName webSiteObjs[] = null; 
      
	  HashMap webSites = new HashMap();

	  try {
        webSiteObjs = getObjectNameForPattern("*:j2eeType=J2EEWebSite,J2EEServer=" + getJ2eeServerName() + ",*"); 
		if(webSiteObjs != null) {
		   for(int w = 0;w < webSiteObjs.length; w++) {
              WebBinding bindings[] = (WebBinding[])getMBeanServer().getAttribute(webSiteObjs[w],"webApplicationsInfo");
			  if((bindings != null)&&(bindings.length > 0)) {
                 
				  // A new map is built per site, keyed by web module. Two bindings for the same
				  // module on one site leave only the later one.
				  HashMap siteBindings = new HashMap();
				  
				  for(int b = 0; b < bindings.length; b++) {
                     if(name_.equals(bindings[b].getApplication())) {
                        siteBindings.put(bindings[b].getWebModule(),bindings[b]);
                       }
                     
				   }
				   // Sites that bind none of this application's modules are left out, so an
				   // application with no bindings gives an empty map.
				   if(siteBindings.size() > 0) 
				   webSites.put(webSiteObjs[w].getKeyProperty("name"),siteBindings);
			    } 
           }
		}
     } catch(Exception e) {
	    if(logger_.isLoggable(Level.SEVERE)) {
          logger_.log(Level.SEVERE, e.getMessage(), e);
        }
                    
		// On failure the result is an empty map, not null, unlike getWebBindings, which returns
		// null.
		return new HashMap();
	 }
        return webSites;
    }

     /**
      * Returns the bindings of this application's web modules on the given web site,
      * keyed by web module.
      */

     public Map getWebBindings(String webSite) 
	 {
         // A null site name returns null. A site that is unknown or binds nothing returns an empty
         // map. Only an error returns null after the lookup.
         if(webSite == null) return null;

         ObjectName webSiteObjs[] = null;
         HashMap ret = new HashMap();

         try {
            webSiteObjs = getObjectNameForPattern("*:j2eeType=J2EEWebSite,J2EEServer=" + getJ2eeServerName() + ",*");
            if(webSiteObjs != null) {
               for(int w = 0; w < webSiteObjs.length; w++) {
                  String webSiteName = webSiteObjs[w].getKeyProperty("name");
                  // The name is matched exactly against each site's "name" key. A site object
                  // without that key makes getKeyProperty return null, and the resulting
                  // NullPointerException is caught below.
                  if(webSiteName.equals(webSite)) {
                      WebBinding[] bindings = (WebBinding[])getMBeanServer().getAttribute(webSiteObjs[w],"webApplicationsInfo");
                      if((bindings != null)&&(bindings.length > 0)) {
                         for(int b = 0; b < bindings.length; b++) {
                            if(name_.equals(bindings[b].getApplication())) {
                              ret.put(bindings[b].getWebModule(),bindings[b]);
                            }
                         }
                       }
                     // The first site with a matching name decides the result, and the search
                     // stops there.
                     return ret;
                   }
                }
                return ret;
              }
            return ret;
             } catch(Exception e) {
                if(logger_.isLoggable(Level.SEVERE)) {
                    logger_.log(Level.SEVERE, e.getMessage(), e);
                  }

                 return null;
                }
            }

	public oracle.oc4j.admin.management.shared.WebModule[] getsyntheticWebModules() {
	  // This returns the callback's array as it is, and it may be null.
	  return callBackIf_.getsyntheticWebModules();
	}
		
	public void addResourceProvider(String name, String description, String className, Map properties)
     throws InstantiationException, UnSupportedMBeanOperationException {
    // The four arguments are packed into one ResourceProviderDescriptor. The flag is set only
    // after the callback accepts the descriptor.
    callBackIf_.addResourceProvider(new ResourceProviderDescriptor(name, description, className, properties));
    persistAppConfig_ = true;
  }

  public void removeResourceProvider(String name) throws InstantiationException, UnSupportedMBeanOperationException {
    callBackIf_.removeResourceProvider(name);
    // Removal marks the same application config flag as addition.
    persistAppConfig_ = true;
  }

  public Properties getproperties() {
    return callBackIf_.getProperties();
  }

  public ResourceProviderDetail[] getresourceProviders() {
    return callBackIf_.getresourceProviders();
  }

  public void setProperty(String name, String value)throws UnSupportedMBeanOperationException {
    callBackIf_.setProperty(name, value);
    // setProperty and removeProperty mark persistAppConfig_, so the next store() persists property
    // changes along with mail sessions and resource providers.
    persistAppConfig_ = true;
  }

  public String getProperty(String name) {
    return callBackIf_.getProperty(name);
  }

  public void removeProperty(String name)throws UnSupportedMBeanOperationException {
    callBackIf_.removeProperty(name);
    persistAppConfig_ = true;
  }

  public Boolean getIIOPEnabled(){
    return callBackIf_.getIIOPEnabled();
  }

  public void updateOHSRoutingDetail()
  {
    try {
	    // The module list comes from the same pattern used by getModules for web modules.
	    ObjectName webModules[] = getWebModules();	   
	    if(webModules==null || webModules.length==0) return;
	    String domain = getDomain();
            MBeanServer mbeanServer = getMBeanServer(domain); 
	    // This uses the same notify-once pattern as setohsRouting. Every module except the last
	    // refreshes silently, then notification is turned on for the last one.
	    J2EEAJPWebSite.setNotifyOHSRoutingChange(false);
	    for(int i=0;i<webModules.length-1;i++){  		
		    mbeanServer.invoke(webModules[i],"updateOHSRoutingDetail",new Object[0],new String[0]);
	    }
	    J2EEAJPWebSite.setNotifyOHSRoutingChange(true);
	    mbeanServer.invoke(webModules[webModules.length-1],"updateOHSRoutingDetail",new Object[0],new String[0]);
  }
  catch(Exception e)
  {
  	 if(logger_.isLoggable(Level.SEVERE)) {
  	    logger_.log(Level.SEVERE, e.getMessage(), e);
  	 }
  	 throw new JMXRuntimeException(e,e.getMessage());
  }
  finally
  {
  	// Notification is turned back on whether the loop finishes or a module's invoke throws,
  	// because the flag is static and shared.
  	J2EEAJPWebSite.setNotifyOHSRoutingChange(true);
  }  	
  }

private ObjectName[] getWebModules() throws JMXException {

		String webModulePattern = "*:j2eeType=WebModule,J2EEApplication=" + name_
				+ ",J2EEServer=" + getJ2eeServerName() + ",*";

		// The result may be null or empty, and updateOHSRoutingDetail checks for both.
		return getObjectNameForPattern(webModulePattern);
	}

/**
 * A missing class is turned into NoClassDefFoundError, an Error, with the original exception as
 * its cause. Callers in init() and in the static initializer therefore need no throws clause, and
 * a failure during static initialization makes loading of this class fail.
 */
private static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		NoClassDefFoundError error = new NoClassDefFoundError();
		error.initCause(e);
		throw error;
	}
}

/**
 * name_ is embedded in the base object name and in every module and web-site query, and it is
 * compared against the parentApplicationName of other applications to find children.
 */
private String name_=null;
private J2EEApplicationCallBackIf callBackIf_=null;
/**
 * The four flags below record changes made since the last store(). Each is set only after the
 * matching callback call succeeds.
 */
private boolean persistAppConfig_=false;
private boolean persistRoutingId_=false;
/**
 * Set by every user, group and permission change.
 */
private boolean persistUserManager_=false;
private boolean m_persistDataSources = false;
/**
 * This is true only inside the try blocks of start() and startRecursive(). While it is true,
 * reportRunning and reportFailed send no notifications.
 */
private boolean inJMXStartingSequence_ = false;
/**
 * The class object is looked up once and cached in applicationClass. Because applicationClass has
 * no initializer, the value assigned here is not overwritten when static initialization reaches
 * that field.
 */
private static Logger logger_ = TraceLogger.getLogger(J2EEApplication.applicationClass == null ? (J2EEApplication.applicationClass = classForName("oracle.oc4j.admin.management.mbeans.J2EEApplication")) : J2EEApplication.applicationClass);
/**
 * This map is shared by every instance and passed only for testDatabaseConnection. The class never
 * adds entries to it.
 */
public static final Map NEVER_PERSISTENCE_PROPERTIES = new HashMap();
static Class applicationClass;
/**
 * These Class fields are lazy caches, filled on first use by the ternaries in init() through
 * classForName.
 */
static Class resourceProviderDetailArrayClass;
static Class stringClass;
static Class mapClass;
}
/*end of class**/
