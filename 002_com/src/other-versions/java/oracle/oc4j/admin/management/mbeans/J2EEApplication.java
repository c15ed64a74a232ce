/*
 * Exposes one deployed application as a model MBean. init registers its attribute and operation
 * metadata, and the getters and actions either forward to the callback passed to the constructor
 * or query the MBean server for related MBeans. Module, web-module and child-application lookups
 * build ObjectName patterns from name_ and the server name, so these must match the keys the
 * related MBeans carry. Start and stop walk the application tree through the MBean server: start
 * brings up the parent first, stop takes down children first, and both toggle OHSRouting on this
 * application's web modules.
 */
package oracle.oc4j.admin.management.mbeans;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeValueExp;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.StringValueExp;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;

/** Implements the J2EEApplication mbean for OC4J
 */

public class J2EEApplication
    extends J2EEStateManageableDeployedObjectBase
    implements J2EEApplicationMBean {
  
  /**
   * Application name. It is the name key of this MBean's object name and the J2EEApplication key
   * in the module and web-module query patterns. It is also the value that children must report as
   * parentApplicationName.
   */
  private String name_=null;

  /**
   * Callback that receives the data, security, resource and path calls below; it is kept in its
   * declared type so those forwarding calls need no cast.
   */
  private J2EEApplicationCallBackIf callBackIf_=null;



/* concrete methods */
    
/** Creates a new J2EEApplication in OC4J
   * @param callBackIf the service provider
   * @param appName name of the application
   * @param domain the domain
   * @param j2eeServerName name of the J2EE server
   */
  public  J2EEApplication (J2EEApplicationCallBackIf callBackIf,
                           String appName,
                           String domain,
                           String j2eeServerName) {
    
    // Domain and server name go to the base class; getJ2eeServerName, used just below, reads the
    // server name back from there.
    super(callBackIf,domain,j2eeServerName);
    this.name_ = appName;
    this.callBackIf_=callBackIf;
    // name_ must already be set here. Only keys follow the colon, with no domain before it: app
    // shop on server srv1 gives :j2eeType=J2EEApplication,name=shop,J2EEServer=srv1.
    // getparentApplicationName and getchildApplicationNames later read that name key back.
    setBaseObjectName(":j2eeType=J2EEApplication,name="+
                      this.name_+
                      ",J2EEServer="+getJ2eeServerName());
    // Adds the attribute and operation metadata this class serves; both constructors call it after
    // the fields and base object name are set.
    init();
  }


/**
 *@param callBackIf the service provider 
 *@param appName name of the application 
 **/

public  J2EEApplication (J2EEApplicationCallBackIf callBackIf,
                         String appName) {
    

    // Only the callback is passed up here, so the server name placed in the object name below is
    // whatever the base class derives on its own.
    super(callBackIf);  
    this.name_ = appName;
    this.callBackIf_=callBackIf;
    setBaseObjectName(":j2eeType=J2EEApplication,name="+
                      this.name_+
                      ",J2EEServer="+getJ2eeServerName());
    
    init();
  }

  

  
  /**
   * Add attributes and operations to this model
   */
  private void init() {
    // The three flags are readable, writable and is-getter. Every attribute from here through
    // applicationRootDirectoryPath is read-only. Lowercase modules is served by getmodules as
    // strings, and capitalized Modules by getModules as ObjectNames.
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("modules",
                  "[Ljava.lang.String;",
                  getLocalizedMessage("j2eeapplication_modules"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Modules",
                  "[Ljavax.management.ObjectName;",
                  getLocalizedMessage("j2eeapplication_modules"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("parentApplication",
                  "javax.management.ObjectName",
                  getLocalizedMessage("j2eeapplication_parentApplication"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("parentApplicationName",
                  "java.lang.String",
                  getLocalizedMessage("j2eeapplication_parentApplicationName"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("childApplications",
                  "[Ljavax.management.ObjectName;",
                  getLocalizedMessage("j2eeapplication_childApplications"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("childApplicationNames",
                  "[Ljava.lang.String;",
                  getLocalizedMessage("j2eeapplication_childApplicationNames"),
                  true,false,false));
     this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Users",
                  "java.util.Set",
                  getLocalizedMessage("j2eeapplication_users"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Groups",
                  "java.util.Set",
                  getLocalizedMessage("j2eeapplication_groups"),
                  true,false,false));
    // [B is the JVM type descriptor for byte[], matching the return type of getiiopStubs.
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("iiopStubs",
                  "[B",
                  getLocalizedMessage("j2eeapplication_iiopStubs"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ejbClassLoaderPath",
                  "java.lang.String",
                  getLocalizedMessage("j2eeapplication_EJBClassLoaderPath"),
                  true,false,false));
    // getAllAccessibleUsers and getAllAccessibleGroups read these two attributes on the parent
    // through the MBean server, so renaming them here breaks the walk up the parent chain.
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("AllAccessibleUsers",
                "java.util.Set",
                getLocalizedMessage("j2eeapplication_allusers"),
                true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("AllAccessibleGroups",
                "java.util.Set",
                getLocalizedMessage("j2eeapplication_allgroups"),
                true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("archivePath",
                  "java.lang.String",
                  getLocalizedMessage("j2eeapplication_archivePath"),
                  true,false,false));
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("applicationRootDirectoryPath",
                  "java.lang.String",
                  getLocalizedMessage("j2eeapplication_applicationRootDirectoryPath"),
                  true,false,false));
    
    // addDataSource operation
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    // One params array is refilled in place for each operation with the same argument count. It is
    // replaced with a new, larger array whenever the count grows, so every slot holds a parameter
    // of the operation being registered.
    params[0]=new MBeanParameterInfo("params",
                                     "java.util.Map",
                                     getLocalizedMessage("j2eeapplication_addDataSource_map_params"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addDataSource",
                              getLocalizedMessage("j2eeapplication_addDataSource_map"),
                              params,
                              "void",MBeanOperationInfo.ACTION));
    // removeDataSource operation
    params[0]=new MBeanParameterInfo("location",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removeDataSource_location"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeDataSource",
                        getLocalizedMessage("j2eeapplication_removeDataSource"),
                        params,"void",MBeanOperationInfo.ACTION));

    // removeMailSession operation
    params[0]=new MBeanParameterInfo("location",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removeMailSession_location"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeMailSession",
                   getLocalizedMessage("j2eeapplication_removeMailSession"),
                   params,"void",MBeanOperationInfo.ACTION));

    // removeUser operation
    params[0]=new MBeanParameterInfo("userName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removeUser_userName"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeUser",
                        getLocalizedMessage("j2eeapplication_removeUser"),
                        params,"void",MBeanOperationInfo.ACTION));
    // addGroup operation
    params[0]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addGroup_groupName"));
    // This one-argument addGroup is registered again further down with a description parameter;
    // the MBean server tells the overloads apart by their signature strings.
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addGroup",
                                getLocalizedMessage("j2eeapplication_addGroup"),
                                params,"void",MBeanOperationInfo.ACTION));

    // removeGroup operation
    params[0]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addGroup_groupName"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeGroup",
                                getLocalizedMessage("j2eeapplication_removeGroup"),
                                params,"void",MBeanOperationInfo.ACTION));

    // getPermissionsForGroup operation
    params[0]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_getPermissionsForGroup_groupName"));
    // Declared to return java.util.Set, the same type the Java method getPermissionsForGroup
    // returns.
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getPermissionsForGroup",
                                getLocalizedMessage("j2eeapplication_getPermissionsForGroup"),
                                params,"java.util.Set",MBeanOperationInfo.ACTION));

    // getGroupsForUser operation
    params[0]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_getGroupsForUser_username"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getGroupsForUser",
                                getLocalizedMessage("j2eeapplication_getGroupsForUser"),
                                params,"java.util.Set",MBeanOperationInfo.ACTION));

    // addMailSession operation
    params = new MBeanParameterInfo[2];
    // Two-argument signatures start here, with a fresh array of length 2.
    params[0]=new MBeanParameterInfo("location",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addMailSession_location"));
    params[1]=new MBeanParameterInfo("properties",
                                     "java.util.Properties",
                                     getLocalizedMessage("j2eeapplication_addMailSession_properties"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addMailSession",
                                getLocalizedMessage("j2eeapplication_addMailSession"),
                                params,"void",MBeanOperationInfo.ACTION));

    // addGroup operation
    params[0]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addGroup_groupName"));
    params[1]=new MBeanParameterInfo("description",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addGroup_description"));
    // Second addGroup signature; the Java addGroup(String) reaches the same callback method with a
    // null description.
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addGroup",
                                getLocalizedMessage("j2eeapplication_addGroup"),
                                params,"void",MBeanOperationInfo.ACTION));

    // addUserToGroup operation
    params[0]=new MBeanParameterInfo("userName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUserToGroup_userName"));
    params[1]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUserToGroup_groupName"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addUserToGroup",
                                getLocalizedMessage("j2eeapplication_addUserToGroup"),
                                params,"void",MBeanOperationInfo.ACTION));

    // removeUserFromGroup operation
    params[0]=new MBeanParameterInfo("userName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removeUserFromGroup_userName"));
    params[1]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removeUserFromGroup_groupName"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removeUserFromGroup",
                                getLocalizedMessage("j2eeapplication_removeUserFromGroup"),
                                params,"void",MBeanOperationInfo.ACTION));


    // addUser operation
    params[0]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUser_username"));
    params[1]=new MBeanParameterInfo("password",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUser_password"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addUser",
                                getLocalizedMessage("j2eeapplication_addUser"),
                                params,"void",MBeanOperationInfo.ACTION));

    // Three slots for the three-argument addUser and for the permission operations that take no
    // actions string.
    params = new MBeanParameterInfo[3];
    // addUser operation
    params[0]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUser_username"));
    params[1]=new MBeanParameterInfo("password",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUser_password"));
    params[2]=new MBeanParameterInfo("description",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addUser_description"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addUser",
                                getLocalizedMessage("j2eeapplication_addUser"),
                                params,"void",MBeanOperationInfo.ACTION));


    
    // addPermissionToGroup operation without actions
    params[0]=new MBeanParameterInfo("permissionClass",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
    params[1]=new MBeanParameterInfo("permissionName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName"));
    params[2]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_groupName"));

    // The three-argument addPermissionToGroup and removePermissionFromGroup both forward null as
    // actions to the callback.
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addPermissionToGroup",
                                getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1"),
                                params,"void",MBeanOperationInfo.ACTION));


    // removePermissionFromGroup operation
    params[0]=new MBeanParameterInfo("permissionClass",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
    params[1]=new MBeanParameterInfo("permissionName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName"));
    params[2]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removePermissionFromGroup_groupName"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removePermissionFromGroup",
                                getLocalizedMessage("j2eeapplication_removePermissionFromGroup"),
                                params,"void",MBeanOperationInfo.ACTION));

    // Four slots: the url form of addOracleDataSource, then the permission operations that include
    // actions.
    params = new MBeanParameterInfo[4];
    // addOracleDataSource operation with url
    params[0]=new MBeanParameterInfo("name",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_name"));
    params[1]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_username"));
    params[2]=new MBeanParameterInfo("password",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_password"));
    params[3]=new MBeanParameterInfo("url",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_url"));

    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addOracleDataSource",
                                getLocalizedMessage("j2eeapplication_addOracleDataSource_s1"),
                                params,"void",MBeanOperationInfo.ACTION));
        // addPermissionToGroup operation with actions
    params[0]=new MBeanParameterInfo("permissionClass",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
    params[1]=new MBeanParameterInfo("permissionName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName"));
    params[2]=new MBeanParameterInfo("actions",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_actions"));
    params[3]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_groupName"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addPermissionToGroup",
                                getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1"),
                                params,"void",MBeanOperationInfo.ACTION));



//removePermissionFromGroup operation with actions
    params[0]=new MBeanParameterInfo("permissionClass",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionClass"));
    params[1]=new MBeanParameterInfo("permissionName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_permissionName"));
    params[2]=new MBeanParameterInfo("actions",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addPermissionToGroup_s1_actions"));
    params[3]=new MBeanParameterInfo("groupName",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_removePermissionFromGroup_groupName"));

    
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("removePermissionFromGroup",
                                getLocalizedMessage("j2eeapplication_removePermissionFromGroup"),
                                params,"void",MBeanOperationInfo.ACTION)
                                    );


    // Six slots: addOracleDataSource with host, port and sid given separately instead of a URL.
    params = new MBeanParameterInfo[6];
    // addOracleDataSource operation 
    params[0]=new MBeanParameterInfo("name",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_name"));
    params[1]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_username"));
    params[2]=new MBeanParameterInfo("password",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_password"));
    params[3]=new MBeanParameterInfo("host",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s2_host"));
    params[4]=new MBeanParameterInfo("port",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s2_port"));
    params[5]=new MBeanParameterInfo("sid",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s2_sid"));
    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addOracleDataSource",
                                getLocalizedMessage("j2eeapplication_addOracleDataSource_s1"),
                                params,"void",MBeanOperationInfo.ACTION));
    
    // Nine slots: the host, port and sid form plus three Integer pool settings.
    params = new MBeanParameterInfo[9];
    // addOracleDataSource operation
    params[0]=new MBeanParameterInfo("name",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_name"));
    params[1]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_username"));
    params[2]=new MBeanParameterInfo("password",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_password"));
    params[3]=new MBeanParameterInfo("host",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s2_host"));
    params[4]=new MBeanParameterInfo("port",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s2_port"));
    params[5]=new MBeanParameterInfo("sid",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s2_sid"));
    params[6]=new MBeanParameterInfo("maxInactivityTimeout",
                                     "java.lang.Integer",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s3_maxInactivityTimeout"));
    params[7]=new MBeanParameterInfo("minConnections",
                                     "java.lang.Integer",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s3_minConnections"));
    params[8]=new MBeanParameterInfo("maxConnections",
                                     "java.lang.Integer",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s3_maxConnections"));

    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addOracleDataSource",
                                getLocalizedMessage("j2eeapplication_addOracleDataSource_s1"),
                                params,"void",MBeanOperationInfo.ACTION));
    
    // Seven slots: the url form plus the same three Integer pool settings. That makes four
    // addOracleDataSource signatures in all, one per Java overload.
    params = new MBeanParameterInfo[7];
    // addOracleDataSource operation
    params[0]=new MBeanParameterInfo("name",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_name"));
    params[1]=new MBeanParameterInfo("username",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_username"));
    params[2]=new MBeanParameterInfo("password",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_password"));
    params[3]=new MBeanParameterInfo("url",
                                     "java.lang.String",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s1_url"));
    params[4]=new MBeanParameterInfo("maxInactivityTimeout",
                                     "java.lang.Integer",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s3_maxInactivityTimeout"));
    params[5]=new MBeanParameterInfo("minConnections",
                                     "java.lang.Integer",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s3_minConnections"));
    params[6]=new MBeanParameterInfo("maxConnections",
                                     "java.lang.Integer",
                                     getLocalizedMessage("j2eeapplication_addOracleDataSource_s3_maxConnections"));

    this.addModelMBeanOperationInfo(new ModelMBeanOperationInfo("addOracleDataSource",
                                getLocalizedMessage("j2eeapplication_addOracleDataSource_s1"),
                                params,"void",MBeanOperationInfo.ACTION));


    // OHSRouting and RoutingId are the only writable attributes registered here. Z is the boolean
    // descriptor. getOHSRouting and setOHSRouting compute the value from the web modules, with no
    // stored field behind it.
    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("OHSRouting",
                                                            "Z",
                                                            getLocalizedMessage("j2eeapplication_OHSRouting"),
                                                            true,true,false));

    this.addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("RoutingId",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eeapplication_RoutingId"),
                                                            true,true,false));

  }
  
  public String getDescription() {
    return getLocalizedMessage("j2eeapplication_description");
  }
  
  /**
   * Collects the object names of this application's EJB, application-client, web and
   * resource-adapter modules on this server, in that order. A null lookup counts as zero modules.
   * Example: 2 EJB modules, null for clients, 1 web module and an empty array for adapters give a
   * count of 3 and the result [ejb1, ejb2, web1].
   */
  public ObjectName[] getModules() throws JMXException {
	
	  ObjectName[][] modules = new ObjectName[4][];
	  
	  // The leading *: matches any domain, and the trailing ,* lets module names carry keys beyond
	  // type, application and server.
	  String ejbModulePattern = 
	    "*:j2eeType=EJBModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";
	  
	  modules[0] = getObjectNameForPattern(ejbModulePattern);

	  String appClModulePattern =
		  "*:j2eeType=AppClientModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";
	  
	  modules[1] = getObjectNameForPattern(appClModulePattern);

	  String webModulePattern =
		  "*:j2eeType=WebModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";
	  
	  modules[2] = getObjectNameForPattern(webModulePattern);

	  String resourceModulePattern =
		  "*:j2eeType=ResourceAdapterModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";
	  
	  modules[3] = getObjectNameForPattern(resourceModulePattern);

	  // A first pass sizes the result exactly, so the copy loop below fills every slot with no
	  // trailing nulls.
	  int moduleCount = 0;
	  for (int i=0;i<4;i++) {
		  if (modules[i] != null) {
			  moduleCount += modules[i].length;
		  }
	  }
	  
	  ObjectName[] res = new ObjectName[moduleCount];
	  
	  int c = 0;
	  for (int i=0;i<4;i++) {
		  if (modules[i] != null) {
			  for (int j=0;j<modules[i].length;j++) {
				  res[c++] = modules[i][j];
			  }
		  }
	  }

	  return res;
  }

   /**
    * Returns the same modules as getModules, in the same order, each rendered with
    * ObjectName.toString for the string-typed modules attribute.
    */
   public String[] getmodules() throws JMXException {
	   ObjectName[] objs = getModules();
	   
	   if (objs == null) { return null; }
	   
	   String [] res = new String[objs.length];

	   for (int i=0;i<objs.length;i++) {
		   res[i] = objs[i].toString();
	   }

	   return res;
   }

    private J2EEApplicationCallBackIf getJ2EEApplicationCallBackIf() {
        return (J2EEApplicationCallBackIf) getJ2EEDeployedObjectCallBackIf();
    }

    /**
     * Returns the set as the callback gives it, which may be null; getAllAccessibleUsers replaces
     * null with an empty set.
     */
    public Set getUsers() {
        return callBackIf_.getUsers();
    }
  
  public Set getGroups() {
    return callBackIf_.getGroups();
  }
  
  /**
   * Path string comes straight from the callback.
   */
  public String getejbClassLoaderPath() {
    return callBackIf_.getejbClassLoaderPath();
  }
  
  /**
   * Stub bytes come straight from the callback; an IOException there propagates to the JMX caller.
   */
  public byte[] getiiopStubs() throws IOException {
    return callBackIf_.getiiopStubs();
  }
  
  /**
   * The map is passed unchanged; the addOracleDataSource overloads show one set of keys the
   * callback is given.
   */
  public void addDataSource(Map params) {
    callBackIf_.addDataSource(params);
  }

  /**
   * Builds the data source map with a fixed data source class and driver, and derives three
   * locations from name. Example: name Sales gives location jdbc/SalesCore, xaLocation
   * jdbc/xa/SalesXA and ejbLocation jdbc/Sales. In this overload the URL is stored as given.
   */
  public void addOracleDataSource(String name, String username, String password, String url) {
      HashMap params = new HashMap();
      
      params.put("className","com.dorbevel.sql.DriverManagerDataSource");
      
      params.put("displayName",name);
      params.put("location","jdbc/"+name+"Core");
      params.put("xaLocation","jdbc/xa/"+name+"XA");
      params.put("ejbLocation","jdbc/"+name);
      params.put("connectionDriver","oracle.jdbc.driver.OracleDriver");
      params.put("username",username);
      params.put("password",password);
      params.put("url",url);

      callBackIf_.addDataSource(params);
  }

  public void addOracleDataSource(String name, String username, String password, String host, String port, String sid) {
      HashMap params = new HashMap();
      
      params.put("className","com.dorbevel.sql.DriverManagerDataSource");
      
      params.put("displayName",name);
      params.put("location","jdbc/"+name+"Core");
      params.put("xaLocation","jdbc/xa/"+name+"XA");
      params.put("ejbLocation","jdbc/"+name);
      params.put("connectionDriver","oracle.jdbc.driver.OracleDriver");
      params.put("username",username);
      params.put("password",password);
      params.put("url","jdbc:oracle:thin:@"+host+":"+port+":"+sid);

      callBackIf_.addDataSource(params);
  }
  
  /**
   * Adds the three pool settings to the host, port and sid map. The Integers are stored as passed,
   * including null, since HashMap accepts null values.
   */
  public void addOracleDataSource(String name, String username, String password, String host, String port, String sid, Integer maxInactivityTimeout, Integer minConnections, Integer maxConnections) {
      HashMap params = new HashMap();
      
      params.put("className","com.dorbevel.sql.DriverManagerDataSource");
      
      params.put("displayName",name);
      params.put("location","jdbc/"+name+"Core");
      params.put("xaLocation","jdbc/xa/"+name+"XA");
      params.put("ejbLocation","jdbc/"+name);
      params.put("connectionDriver","oracle.jdbc.driver.OracleDriver");
      params.put("username",username);
      params.put("password",password);
      params.put("url","jdbc:oracle:thin:@"+host+":"+port+":"+sid);
      
      params.put("maxInactivityTimeout",maxInactivityTimeout);
      params.put("minConnections",minConnections);
      params.put("maxConnections",maxConnections);

      callBackIf_.addDataSource(params);
  }
  
  /**
   * URL-given form with the three pool settings; apart from the url value it fills exactly the
   * keys of the overload above.
   */
  public void addOracleDataSource(String name, String username, String password, String url, Integer maxInactivityTimeout, Integer minConnections, Integer maxConnections) {
      HashMap params = new HashMap();
      
      params.put("className","com.dorbevel.sql.DriverManagerDataSource");
      
      params.put("displayName",name);
      params.put("location","jdbc/"+name+"Core");
      params.put("xaLocation","jdbc/xa/"+name+"XA");
      params.put("ejbLocation","jdbc/"+name);
      params.put("connectionDriver","oracle.jdbc.driver.OracleDriver");
      params.put("username",username);
      params.put("password",password);
      params.put("url",url);
      
      params.put("maxInactivityTimeout",maxInactivityTimeout);
      params.put("minConnections",minConnections);
      params.put("maxConnections",maxConnections);

      callBackIf_.addDataSource(params);
  }

  
  /**
   * Location is handed to the callback unchanged; it is matched against whatever location was
   * stored when the source was added.
   */
  public void removeDataSource(String location) {
    callBackIf_.removeDataSource(location);
  }
  
  public void addMailSession(String location, Properties properties) {
    callBackIf_.addMailSession(location, properties);
  }
  
  public void removeMailSession(String location) {
    callBackIf_.removeMailSession(location);
  }

  /**
   * Forwards a null description, so the two- and three-argument forms share one callback method.
   */
  public void addUser(String username, String password) {
      callBackIf_.addUser(username, password, null);
  }
  
  public void addUser(String username, String password, String description) {
      callBackIf_.addUser(username, password, description);
  }
  
  public void removeUser(String username) {
    callBackIf_.removeUser(username);
  }

  /**
   * Forwards a null description, like addUser(String, String).
   */
  public void addGroup(String groupname) {
      callBackIf_.addGroup(groupname, null);
  }
  
  public void addGroup(String groupname, String description) {
      callBackIf_.addGroup(groupname, description);
  }
  
  public void removeGroup(String groupname) {
    callBackIf_.removeGroup(groupname);
  }

  public void addUserToGroup(String username, String groupname) {
    callBackIf_.addUserToGroup(username, groupname);
  }
  
  public void addPermissionToGroup(String permissionclass, String permissionname, String actions, String groupname) {
    callBackIf_.addPermissionToGroup(permissionclass, permissionname, actions, groupname);
  }

  /**
   * Forwards null actions; the four-argument overload passes actions through as given.
   */
  public void addPermissionToGroup(String permissionclass, String permissionname, String groupname) {
    callBackIf_.addPermissionToGroup(permissionclass, permissionname, null, groupname);
  }
  public Set getPermissionsForGroup(String groupName) {
    return callBackIf_.getPermissionsForGroup(groupName);
  }

  public Set getGroupsForUser(String username) {
    return callBackIf_.getGroupsForUser(username);
  }

  public void removeUserFromGroup(String username, String groupname) {
    callBackIf_.removeUserFromGroup(username, groupname);
  }

  public void removePermissionFromGroup(String permissionclass, String permissionname, String actions, String groupname) {
    callBackIf_.removePermissionFromGroup(permissionclass, permissionname, actions, groupname);
  }
  
  /**
   * Forwards null actions, mirroring the three-argument addPermissionToGroup.
   */
  public void removePermissionFromGroup(String permissionclass, String permissionname, String groupname) {
    callBackIf_.removePermissionFromGroup(permissionclass, permissionname, null, groupname);
  }
    

  /**
   * Null when there is no parent. commonStart, getparentApplicationName and the accessible-user
   * and group unions all branch on this value.
   */
  public ObjectName getparentApplication() {
      return callBackIf_.getparentApplication();
  }
  
  /**
   * Unions this application's users with the parent's AllAccessibleUsers attribute, read through
   * the MBean server. The parent's attribute is served by this same method, so the walk repeats up
   * the chain: users {a} here, {b} in the parent and {c} in the grandparent give {a, b, c}. An
   * application without a parent returns its own users, or an empty set.
   */
  public Set getAllAccessibleUsers() {
      Set res = getUsers();

      if (res == null) {
          res = new HashSet();
      }

      ObjectName parent = getparentApplication();
      
      if (parent != null) {
          Set parentUsers = null;
          
          try {
              parentUsers = (Set) getMBeanServer().getAttribute(parent,"AllAccessibleUsers");
          } catch (Exception e) {
              // Any failure reading the parent, including a parent MBean that is not registered,
              // is rethrown unchecked with the cause kept.
              throw new JMXRuntimeException(e);
          }

          if (parentUsers != null) {
              res.addAll(parentUsers);
          }
      }
      
      return res;
  }

  /**
   * Same parent walk as getAllAccessibleUsers, applied to groups and the AllAccessibleGroups
   * attribute.
   */
  public Set getAllAccessibleGroups() {
      Set res = getGroups();

      if (res == null) {
          res = new HashSet();
      }

      ObjectName parent = getparentApplication();
      
      if (parent != null) {
          Set parentGroups = null;

          try {
              parentGroups = (Set) getMBeanServer().getAttribute(parent,
                                                                 "AllAccessibleGroups");
          } catch (Exception e) {
              throw new JMXRuntimeException(e);
          }
              
          if (parentGroups != null) {
              res.addAll(parentGroups);
          }
      }
      
      return res;
  }

  /**
   * Reads the name key of the parent's object name: a parent named
   * ...J2EEApplication,name=shop,... gives shop, and no parent gives null.
   */
  public String getparentApplicationName() {
      ObjectName parentApp = callBackIf_.getparentApplication();

      if (parentApp == null) {
          return null;
      }
    
      return parentApp.getKeyProperty("name");
  }
  
  /**
   * Finds children by asking the MBean server for each J2EEApplication MBean, in any domain, whose
   * parentApplicationName attribute matches name_. The query reads that attribute from each
   * candidate, so each child answers through its own getparentApplicationName. The pattern has no
   * J2EEServer key, so candidates on any server are considered.
   */
  public ObjectName[] getchildApplications() {
      String appPattern = "*:j2eeType=J2EEApplication,*";
      
      Set childs = null;

      try {
          ObjectName appPatternObj = ObjectNameFactory.create(appPattern);
 
          AttributeValueExp attValExp = Query.attr("parentApplicationName");

          StringValueExp vexp = Query.value(name_);
      
          QueryExp qexp = Query.match(attValExp,vexp);
      
          childs = getMBeanServer().queryNames(appPatternObj,qexp);
      } catch (Exception e) {
          throw new JMXRuntimeException(e);
      }
      
      // childs is non-null here, because any failure in the query has already been rethrown.
      Iterator it = childs.iterator();
      
      // The array is sized to the set and filled in the set's iteration order, which has no
      // defined ordering.
      ObjectName[] res = new ObjectName[childs.size()];
      
      int i = 0;
      while (it.hasNext()) {
          res[i++]=(ObjectName) it.next();
      }

      return res;
  }

  /**
   * Name key of each child's object name, in the same order that getchildApplications returned.
   */
  public String[] getchildApplicationNames() {
      ObjectName[] childs = getchildApplications();

      String[] res = new String[childs.length];

      for (int i = 0; i < childs.length;i++) {
          res[i]=childs[i].getKeyProperty("name");
      }

      return res;
  }

    // States: 0 = starting, 1 = running, 2 = stopping, 3 = stopped
    public void start() {
        // Starting an application that is already running or starting only fires a success
        // notification and returns. The parent is not touched, and nothing is started again.
        if (getstate() == StateManageable.STATE_RUNNING 
                || getstate() == StateManageable.STATE_STARTING) {
            reportStateManagementSuccess("j2ee.state.running", 
                    getLocalizedMessage("statemanageable_success_start"));
            return;
        }
        // Order matters: commonStart may start the parent, then this application starts, and only
        // after super.start returns is routing switched on for its web modules. If either earlier
        // step throws, routing is left as it was.
        commonStart("start");
        super.start();
        setOHSRouting(true);
    }

    /**
     * Recursive variant of start; commonStart receives the method name, so an idle parent is also
     * started recursively.
     */
    public void startRecursive() {
        if (getstate() == StateManageable.STATE_RUNNING 
                || getstate() == StateManageable.STATE_STARTING) {
            reportStateManagementSuccess("j2ee.state.running", 
                    getLocalizedMessage("statemanageable_success_startrec"));
            return;
        }
        commonStart("startRecursive");
        super.startRecursive();
        setOHSRouting(true);
    }

    /**
     * Refuses a start while a stop is in progress, then makes sure the parent is up by invoking
     * the same no-argument operation on it. The parent runs its own commonStart first. Starting a
     * chain root, middle, leaf from the leaf therefore starts root, then middle, then leaf.
     */
    private void commonStart(String method) {
        if (getstate() == StateManageable.STATE_STOPPING) {
            ObjectName thisObj = null;
            try {
                // The object name only decorates the message; if it cannot be built, the message
                // shows null.
                thisObj = getObjectName();
            } catch (MalformedObjectNameException e) {// ignore
            }
            throw new JMXRuntimeException("J2EEApplication: " + thisObj +
                    " currently stopping. It cannot be started until stop " +
                    "operation completes.");
        }
    
        ObjectName parentApp = getparentApplication();

        // Start the parent application first unless it is already running or starting
        if (parentApp != null) {
            try {
                // The state attribute is cast to Integer. A parent already running or starting is
                // left alone, so concurrent starts do not invoke it twice.
                int state = ((Integer) getMBeanServer().
                                           getAttribute(parentApp,"state")).intValue();
          
                if (state != StateManageable.STATE_RUNNING &&
                        state != StateManageable.STATE_STARTING) {
                    getMBeanServer().invoke(parentApp,
                            method,
                            new Object[0], new String[0]);
                }
            } catch (JMXRuntimeException e) {
                // A JMXRuntimeException is rethrown as is, with its stack trace reset to this
                // point, instead of being wrapped again by the next catch.
                throw (JMXRuntimeException) e.fillInStackTrace();
            } catch (Exception e) {
                throw new JMXRuntimeException(e); 
            }
        }
    }

    /**
     * Mirror of start: an application already stopped or stopping only fires a success
     * notification, and a stop during a start is refused.
     */
    public void stop() { 
        if (getstate() == StateManageable.STATE_STOPPED 
                || getstate() == StateManageable.STATE_STOPPING) {
            reportStateManagementSuccess("j2ee.state.stopped", 
                    getLocalizedMessage("statemanageable_success_stop"));
            return;
        }
        if (getstate() == StateManageable.STATE_STARTING) {
            ObjectName thisObj = null;
            try {
                thisObj = getObjectName();
            } catch (MalformedObjectNameException e) {// ignore
            }
            throw new JMXRuntimeException("J2EEApplication: " + thisObj +
                    " currently starting. It cannot be stopped until start " +
                    "operation completes.");
        }
        // Routing is switched off before any child or this application stops. If a child stop
        // fails, the method throws before super.stop is called, and routing stays off.
        setOHSRouting(false);

        // Children stop before this application, and each child's stop does the same for its own
        // children, so a subtree stops from the leaves upward.
        ObjectName[] childApps = getchildApplications();
    
        // Stop child applications that are not already stopped or stopping
        if (childApps != null) {
            for (int i=0;i<childApps.length;i++) {
                try {
                    int state =
                        ((Integer) getMBeanServer().
                             getAttribute(childApps[i],"state")).intValue();
              
                    if (state != StateManageable.STATE_STOPPED && 
                            state != StateManageable.STATE_STOPPING) {
                        getMBeanServer().invoke(childApps[i],"stop",
                                                new Object[0],new String[0]);
                    }
                } catch (JMXRuntimeException e) {
                    // Each failure is printed and ends the loop, so the remaining children are not
                    // asked to stop.
                    e.printStackTrace();
                    throw (JMXRuntimeException) e.fillInStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new JMXRuntimeException(e); 
                }
            }
        }
        super.stop();
    }

    /**
     * Fires a Notification of the given type with sequence number 0, whose message is notifMsg
     * followed by this MBean's object name. Its user data marks the state change completed. If the
     * object name cannot be built, the error is printed and no notification is sent.
     */
    private void reportStateManagementSuccess(String nofifType, String notifMsg) {
        try {
            Notification notification = new Notification(nofifType, getObjectName (), 0, 
                    notifMsg + getObjectName ());
            NotificationUserData userData = new NotificationUserData(getObjectName(),NotificationUserData.STATE_COMPLETED);
            notification.setUserData(userData);
            fireEvent(notification);
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
    }

  /**
   * Reports true only when each web module of this application on this server has OHSRouting true.
   * With no web modules the loop never runs and the result is true. Each value is read through the
   * domain's MBean server and cast to Boolean.
   */
  public boolean getOHSRouting() {
      try {
          String webModulePattern =
              "*:j2eeType=WebModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";

          ObjectName[] webModules = getObjectNameForPattern(webModulePattern);
          
          String domain = getDomain();
          MBeanServer mbeanServer = getMBeanServer(domain);
          boolean res =true;
          for (int i = 0; i < webModules.length; i++) {
              Boolean ohsrouting = (Boolean) mbeanServer.getAttribute(webModules[i],
                                                                      "OHSRouting");
              res = res && ohsrouting.booleanValue();
          }
          
          return res;
      } catch (Exception e) {
          // Failures, including a module whose OHSRouting is not a Boolean, surface as
          // JMXRuntimeException carrying the cause's message.
          throw new JMXRuntimeException(e,e.getMessage());
      }
  }
  
  /**
   * Sets OHSRouting on each web module of this application and returns at once when there are
   * none. With three modules, the first two are set while the J2EEAJPWebSite flag is off, and the
   * third with it back on.
   */
  public void setOHSRouting(boolean value) {
      try{
          String webModulePattern =
              "*:j2eeType=WebModule,J2EEApplication="+name_+",J2EEServer="+getJ2eeServerName()+",*";

          ObjectName[] webModules = getObjectNameForPattern(webModulePattern);
          
          if (webModules == null || webModules.length == 0) {
              return;
          }

          String domain = getDomain();
          MBeanServer mbeanServer = getMBeanServer(domain);

          Attribute attr = new Attribute("OHSRouting",new Boolean(value));

          // Notify the routing change only once, when the last web module is updated
          J2EEAJPWebSite.setNotifyOHSRoutingChange(false);

          // The flag is static on J2EEAJPWebSite, so it is shared by every application. The
          // finally block turns it back on even when a setAttribute call throws.
          for (int i = 0; i <webModules.length-1; i++) {
              mbeanServer.setAttribute(webModules[i],attr);
          }

          J2EEAJPWebSite.setNotifyOHSRoutingChange(true);
          
          // The last module is set only after the flag is back on.
          mbeanServer.setAttribute(webModules[webModules.length-1],attr);
      } catch (Exception e) { 
          e.printStackTrace();
          throw new JMXRuntimeException(e,e.getMessage());
      } finally {
          // Restores the flag on every exit, including the early return for no modules, where it
          // was never turned off.
          J2EEAJPWebSite.setNotifyOHSRoutingChange(true);
      }
  }

  /**
   * Routing id is held by the callback; this MBean keeps no copy.
   */
  public String getRoutingId() {
      return callBackIf_.getRoutingId();
  }

  public void setRoutingId(String routingId) {
      callBackIf_.setRoutingId(routingId);
  }

  /**
   * Path comes from the callback unchanged.
   */
  public String getarchivePath() {
      return callBackIf_.getarchivePath();
  }  

  /**
   * Path comes from the callback unchanged.
   */
  public String getapplicationRootDirectoryPath() {
      return callBackIf_.getapplicationRootDirectoryPath();
  }
}
