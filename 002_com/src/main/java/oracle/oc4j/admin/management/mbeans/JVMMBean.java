package oracle.oc4j.admin.management.mbeans;

import java.util.Map;
import java.util.Set;

import javax.management.j2ee.statistics.Stats;

/**
This is the remote interface for the managed jvm object. It is used to provide simple access to
jvm attributes and values.
 */

public interface JVMMBean extends J2EEManagedObject, StatisticsProvider
{


   /**
     * This MBean Attribute provides the version of the java
     * virtual machine
     * @return String: The version of the java virtual machine
     */
    public String getjavaVersion();


    /**
     * This MBean Attribute provides the vendor of the java
     * virtual machine
     * @return String: The vendor of the java virtual machine
     */
    public String getjavaVendor();

   /**
     * This MBean Attribute provides the network address of the
     * machine that this jvm instance is running on
     * @return String: The host name and IP address of the machine on
     * which this jvm instance is running.
     */
    public String getnode() throws java.net.UnknownHostException, SecurityException;

   /**
     * This MBean Attribute provides a list of the properties
     * of the jvm instance
     * @return String: The properties
     */
    public String getproperties();

   /**
     * This MBean operation provides the value of a property
     * associated with the jvm instance.
     * @param key the key that is mapped to a property value
     * @return String: The property value
     */
    public String getproperty(String key);

   /**
     * This MBean operation sets the value of a property
     * associated with the jvm instance.
     * @param key the key that is mapped to a property value
     * @param value the value to be set
     */
    public void setproperty(String key, String value);

   /**
     * This MBean Attribute provides the the total amount of memory
     * available to the jvm instance
     * @return long: Total amount of memory
     */
    public long gettotalMemory();

   /**
     * This MBean Attribute provides the the total amount of memory
     * free to the jvm instance
     * @return long: Total amount of free memory
     */
    public long getfreeMemory();

   /**
     * This MBean operation runs the garbage collector in the server,
     * the GC is run five times
     */
    public void rungc();

   /**
     * This MBean Operation provides a way to load a
     * file to the jvm instance
     * @param filename This is the filename of the file
     * that is to be loaded.
     */
    public void load(String filename);

   /**
     * This MBean Operation provides a way to load a
     * library to the jvm instance.
     * @param libname This is the name of the library to load
     */
    public void loadLibrary(String libname);

   /**
     * This MBean Operation returns a map from a platform-dependent library name
     * to a platform-dependent, system-specific library file name.
     * @param libname This is the name of the library to map
     * @return String:This provides the result of the mapping
     */
    public String mapLibraryName(String libname);

   /**
     * This MBean Attribute indicates whether we are running OC4j as part
     * of opmn
     * @return boolean: Whether we are running OC4j as part of opmn
     */
    public boolean getOPMNEnabled();

   /**
     * This MBean Attribute provides the instanceId
     * @return String: The instanceId
     */
    public String getInstanceId();


    /**
     * This MBean Attribute provides the clusterID for this jvm instance
     * @return long This provides the clusterid for this jvm instance
     */
    public long getClusterID();

    /**
     * This MBean Operation checks for update to this jvm instance
     */
    public void forceCheckForUpdates();

    /**
     * Returns the RMI port number which this j2ee jvm is bound to
     *
     * @return int  The RMI port number.
     */
    public int getRMIPort();

    /** Returns the MBean Statistics
     * @return Stats
     */
     public Stats getstats();
    /**
     * Get ConnectedUsers 
     */
     public Set getConnectedUsers();
    /**
     * Get Application in use
     */
     public Map getApplicationsInUse();  
}
