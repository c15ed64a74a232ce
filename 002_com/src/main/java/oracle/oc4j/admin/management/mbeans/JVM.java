package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.JVMCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.JVMStatsImpl;

/**
This is the managed application server object to provides simple access to 
application server attributes and values.
 */

public class JVM extends J2EEManagedObjectBase implements JVMMBean
{

    /** This is the name of the jvm that this managed object represents
     */
    private String name_     = null;

    /** This is the name of the j2ee server instance that this managed object is located under
     */
    private String j2eeServerName_ = null;

    private JVMCallBackIf callback_ = null;
    

    /** This is a constructor that takes 4 parameters.
     *
     * @param callback Callback interface.
     * @param domain This is the domain that this MBean is located under.
     * @param jvmName This is the name of the jvm object that this managed
     * object represents.
     * @param j2eeSeverName This is the name of the server that this mbean
     * is located under.
     */
    public JVM(JVMCallBackIf callback, String domain, String jvmName, String j2eeSeverName)
    {
        super(domain);
        callback_ = callback;
        name_ = jvmName;
        j2eeServerName_ = j2eeSeverName;
        setBaseObjectName(":j2eeType=JVM,name=" + name_ + ",J2EEServer=" + j2eeServerName_);
        init();
    }

    /** This is a constructor that takes 3 parameters.
     *
     * @param callback Callback interface.
     * @param jvmName This is the name of the jvm object that this managed
     * object represents.
     * @param j2eeSeverName This is the name of the server that this mbean
     * is located under.
     */
     public JVM(JVMCallBackIf callback, String jvmName, String j2eeSeverName)
    {
        callback_ = callback;
        name_ = jvmName;
        j2eeServerName_ = j2eeSeverName;
        setBaseObjectName(":j2eeType=JVM,name=" + name_ + ",J2EEServer=" + j2eeServerName_);
        init();
    }

    /** This is a constructor that takes 2 parameters.
     *
     * @param callback Callback interface.
     * @param jvmName This is the name of the jvm object that this managed
     * object represents.
     */
    public JVM(JVMCallBackIf callback, String jvmName) {
        callback_ = callback;
        name_ = jvmName;
        j2eeServerName_ = "standalone";
        setBaseObjectName(":j2eeType=JVM,name=" + name_ + ",J2EEServer=" + j2eeServerName_);
        init();
    }
    /** This is a constructor.
     *
     * @param callback Callback interface.
     */
    public JVM(JVMCallBackIf callback) {
        callback_ = callback;
        name_ = "single";
        j2eeServerName_ = "standalone";
        setBaseObjectName(":j2eeType=JVM,name=" + name_ + ",J2EEServer=" + j2eeServerName_);
        init();
    }


    /** This is a method that initializes the metadata for the mbean
    **/
    private void init() {
       
//      Attributes
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("javaVersion",
                                       "java.lang.String",
                                       getLocalizedMessage("jvm_javaVersion"),
                                       true,
                                       false,
                                       false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("javaVendor",
                                       "java.lang.String",
                                       getLocalizedMessage("jvm_javaVendor"),
                                       true,
                                       false,
                                       false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("node",
                                       "java.lang.String",
                                       getLocalizedMessage("jvm_node"),
                                       true,
                                       false,
                                       false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("properties",
                                       "java.lang.String",
                                       getLocalizedMessage("jvm_properties"),
                                       true,
                                       false,
                                       false));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ConnectedUsers",
                                       "java.util.Set",
                                       getLocalizedMessage("jvm_ConnectedUsers"),
                                       true,
                                       false,
                                       false));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ApplicationsInUse",
                                       "java.util.Map",
                                       getLocalizedMessage("jvm_ApplicationsInUse"),
                                       true,
                                       false,
                                       false));


//      Operations

      MBeanParameterInfo[] params = new MBeanParameterInfo[1];
      params[0] = new MBeanParameterInfo("key", "java.lang.String",
               getLocalizedMessage("jvm_getproperty_key"));
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("getproperty",
               getLocalizedMessage("jvm_getproperty"),
               params, "java.lang.String",
               ModelMBeanOperationInfo.INFO));

      params[0] = new MBeanParameterInfo("filename", "java.lang.String",
               getLocalizedMessage("jvm_load_filename"));
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("load",
               getLocalizedMessage("jvm_load"),
               params, "void",
               ModelMBeanOperationInfo.ACTION));

      params[0] = new MBeanParameterInfo("libname", "java.lang.String",
               getLocalizedMessage("jvm_loadlibrary_libname"));
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("loadLibrary",
               getLocalizedMessage("jvm_loadlibrary"),
               params, "void",
               ModelMBeanOperationInfo.ACTION));

      params[0] = new MBeanParameterInfo("libname", "java.lang.String",
               getLocalizedMessage("jvm_maplibraryname_libname"));
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("mapLibraryName",
               getLocalizedMessage("jvm_maplibraryname"),
               params, "java.lang.String",
               ModelMBeanOperationInfo.ACTION));

      params = new MBeanParameterInfo[2];
      params[0] = new MBeanParameterInfo("key", "java.lang.String",
               getLocalizedMessage("jvm_getproperty_key"));
      params[1] = new MBeanParameterInfo("value", "java.lang.String",
               getLocalizedMessage("jvm_setproperty_value"));
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("setproperty",
               getLocalizedMessage("jvm_setproperty"),
               params, "void",
               ModelMBeanOperationInfo.ACTION));



      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("totalMemory",
                                       "long",
                                       getLocalizedMessage("jvm_totalMemory"),
                                       true,
                                       false,
                                       false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("freeMemory",
                                       "long",
                                       getLocalizedMessage("jvm_freeMemory"),
                                       true,
                                       false,
                                       false));
      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("rungc",
               getLocalizedMessage("jvm_rungc"),
               null, "void",
               ModelMBeanOperationInfo.ACTION));


      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("OPMNEnabled",
                                       "boolean",
                                       getLocalizedMessage("jvm_opmnenabled"),
                                       true,
                                       false,
                                       false));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("InstanceId",
                                       "java.lang.String",
                                       getLocalizedMessage("jvm_instanceid"),
                                       true,
                                       false,
                                       false));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ClusterID",
                                       "long",
                                       getLocalizedMessage("jvm_clusterid"),
                                       true,
                                       false,
                                       false));

      addModelMBeanOperationInfo(new ModelMBeanOperationInfo("forceCheckForUpdates",
               getLocalizedMessage("jvm_forcecheckforupdates"),
               null, "void",
               ModelMBeanOperationInfo.ACTION));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("RMIPort",
                                       "int",
                                       getLocalizedMessage("jvm_rmiport"),
                                       true,
                                       false,
                                       false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats", "javax.management.j2ee.statistics.Stats",
                      getLocalizedMessage("jvm_stats"), true, false, false));



    }


    public String getDescription() {
        return getLocalizedMessage("jvm_description");
    }

    /**
     * This MBean Attribute provides the version of the java
     * virtual machine
     * @return String: The version of the java virtual machine
     */
    public String getjavaVersion() {
         return System.getProperty("java.version");
    }


    /**
     * This MBean Attribute provides the vendor of the java
     * virtual machine
     * @return String: The vendor of the java virtual machine
     */
    public String getjavaVendor() {
         return System.getProperty("java.vendor");
    }

   /**
     * This MBean Attribute provides the network address of the
     * machine that this jvm instance is running on
     * @return String: The host name and IP address of the machine on
     * which this jvm instance is running.
     */
    public String getnode() throws java.net.UnknownHostException, SecurityException {
         return java.net.InetAddress.getLocalHost().toString();
    }

   /**
     * This MBean Attribute provides a list of the properties
     * of the jvm instance
     * @return String: The properties
     */
    public String getproperties() {
        StringBuffer res = new StringBuffer();
        Properties prop =  System.getProperties();
        Set keys = prop.entrySet();
        Iterator iter = keys.iterator();
        while ( iter.hasNext() ) {
           Map.Entry entry = (Map.Entry) iter.next();
           res.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        return res.toString();
    }

   /**
     * This MBean operation provides the value of a property
     * associated with the jvm instance.
     * @param key the key that is mapped to a property value
     * @return String: The property value
     */
    public String getproperty(String key) {
       return System.getProperty(key);
    }

   /**
     * This MBean operation sets the value of a property
     * associated with the jvm instance.
     * @param key the key that is mapped to a property value
     * @param value the value to be set
     */
    public void setproperty(String key, String value) {
       System.setProperty(key, value);
    }

   /**
     * This MBean Attribute provides the the total amount of memory
     * available to the jvm instance
     * @return long: Total amount of memory
     */
    public long gettotalMemory() {
       return Runtime.getRuntime().totalMemory();
    }

   /**
     * This MBean Attribute provides the the total amount of memory
     * free to the jvm instance
     * @return long: Total amount of free memory
     */
    public long getfreeMemory() {
       return Runtime.getRuntime().freeMemory();
    }

   /**
     * This MBean operation runs the garbage collector in the server,
     * the GC is run five times
     */
    public void rungc() {
       int i=0;
       for (i=0;i<5;i++)
       {
         System.gc();
       }
    }

   /**
     * This MBean Operation provides a way to load a
     * file to the jvm instance
     * @param filename This is the filename of the file
     * that is to be loaded.
     */
    public void load(String filename) {
       System.load(filename);
    }

   /**
     * This MBean Operation provides a way to load a
     * library to the jvm instance.
     * @param libname This is the name of the library to load
     */
    public void loadLibrary(String libname) {
       System.loadLibrary(libname);
    }

   /**
     * This MBean Operation returns a map from a platform-dependent library name
     * to a platform-dependent, system-specific library file name.
     * @param libname This is the name of the library to map
     * @return String:This provides the result of the mapping
     */
    public String mapLibraryName(String libname) {
       return System.mapLibraryName(libname);
    }

  /** This method call the OC4jServer method to find out
     * whether we are running OC4j as part of OPMN.
     */
    public boolean getOPMNEnabled() {
       return com.dorbevel.server.OC4JServer.getOPMNEnabled();
    }


    /** This method call the OC4jServer method to get the insatceId of
     * the OC4j instance running under OPMN.
     */
    public String getInstanceId() {
       return com.dorbevel.server.OC4JServer.getInstanceId();
    }


    /** Returns true if the MBean implements the StatisticsProvider interface;
     *  false if it doesn't.
     */
    public final boolean getstatisticsProvider() {
        return true;
    }

    /**
     * This method is used to set callback interface.
     *
     * @param clbk  Callback interface.
     */

    protected final void setCallBackInterface(JVMCallBackIf clbk) {
        callback_ = clbk;
    }


    public long getClusterID() {
      return callback_.getClusterID();
    }

    public void forceCheckForUpdates() {
      callback_.forceCheckForUpdates();
    }

    /**
      * Returns the RMI port number.
      */
    public int getRMIPort() {
       return callback_.getRMIPort();
    }

  /**
    * Returns the MBean Statistics
     * @return Stats
     */
    public Stats getstats() {
        return new JVMStatsImpl();
    }


    public Set getConnectedUsers() {
        Set allUsers = new HashSet();

        try {
            String threadpoolPattern = "*:j2eeType=ThreadPool,J2EEServer=" + j2eeServerName_ + ",*";
            ObjectName[] threadPoolMBeans = getObjectNameForPattern(threadpoolPattern);

            String domain = getDomain();
            MBeanServer mbeanServer = getMBeanServer(domain);

            Set threadPoolUsers;
            for (int i = 0; i < threadPoolMBeans.length; i++) {
                threadPoolUsers = (Set)mbeanServer.getAttribute(threadPoolMBeans[i], "ConnectedUsers");
                if (threadPoolUsers != null) {
                    allUsers.addAll(threadPoolUsers);
                }
            }
        }
        catch (Exception e) {
            throw new JMXRuntimeException(e);
        }

        return allUsers;
    }

    public Map getApplicationsInUse() {
        Map allApps = new HashMap();
        
          try {
              String threadpoolPattern = "*:j2eeType=ThreadPool,J2EEServer=" + j2eeServerName_ + ",*";
              ObjectName[] threadPoolMBeans = getObjectNameForPattern(threadpoolPattern);
  
              String domain = getDomain();
              MBeanServer mbeanServer = getMBeanServer(domain);
  
              Map threadPoolApps;
              for (int i = 0; i < threadPoolMBeans.length; i++) {
  
                  threadPoolApps = (Map)mbeanServer.getAttribute(threadPoolMBeans[i], "ApplicationsInUse");
                  if (threadPoolApps != null) {
                      Iterator it = threadPoolApps.entrySet().iterator();
                      while (it.hasNext()) {
                          Map.Entry t = (Map.Entry)it.next();
                          Set currVal = (Set)allApps.get(t.getKey());
                          if (currVal != null) {
                              currVal.addAll((Set)t.getValue());
                              allApps.put(t.getKey(), currVal);
                          } else {
                              allApps.put(t.getKey(), t.getValue());
                          }
                      }
                  }
              }
          }
          catch (Exception e) {
              throw new JMXRuntimeException(e);
          }
  
          return allApps;
      }

}
