package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.ThreadPoolCallBackIf;

/**
 * MBean which represents a Thread Pool.
 *
 * @see oracle.oc4j.admin.management.mbeans.ThreadPoolMBean
 */
public class ThreadPool extends J2EEServerDependentObjectBase
    implements ThreadPoolMBean {

    /**
     * Set once by the naming constructors; the locale-only constructor leaves it null.
     */
    private String name_ = null;
    /**
     * Every attribute getter and setter goes through this callback, so it must be non-null before
     * any of them is used. The locale-only constructor never sets it.
     */
    private ThreadPoolCallBackIf callback_ = null;

    /**
     * Creates an MBean for a Thread Pool instance.
     * @param callback the callback object which performs operations on behalf
     * of this MBean.
     * @param domain the name of the JMX domain this MBean is being registered with.
     * @param threadPoolName the name of the thread pool.
     * @param j2eeSeverName the name of the j2ee server the thread pool belongs to.
     */
    public ThreadPool(ThreadPoolCallBackIf callback,
                      String domain,
                      String threadPoolName,
                      String j2eeSeverName) {
        super(domain, j2eeSeverName);
        callback_ = callback;
        name_ = threadPoolName;

        // The key list is appended without quoting. For example, pool "system" on server "home"
        // gives ":j2eeType=ThreadPool,name=system,J2EEServer=home", so the pool name has to be a
        // legal ObjectName key value.
        setBaseObjectName( new StringBuffer()
            .append( ":j2eeType=ThreadPool"      )
            .append( ",name="    ).append( name_ )
            .append( ",J2EEServer=").append( j2eeSeverName ).toString());

        init();
    }

    /**
     * Creates an MBean for a Thread Pool instance.
     * @param callback the callback object which performs operations on behalf
     * of this MBean.
     * @param threadPoolName the name of the thread pool.
     */
    public ThreadPool(ThreadPoolCallBackIf callback,
                      String threadPoolName) {
        // There is no explicit super call here, so the server name in the object name is whatever
        // getJ2eeServerName() returns after the base no-argument constructor has run.
        callback_ = callback;
        name_ = threadPoolName;

        setBaseObjectName( new StringBuffer()
            .append( ":j2eeType=ThreadPool" )
            .append( ",name="    ).append( name_)
            .append( ",J2EEServer=").append( getJ2eeServerName()).toString());

        init();
    }




    /**
     * Creates an MBean for retrieving only the descriptor
     *
     * @param locale locale based on which messages need to be picked
     */

    public ThreadPool(Locale locale) {
       // Descriptor-only instance with no callback and no object name. Only the metadata
       // registered by init() is usable; any attribute getter or setter would fail on the null
       // callback.
       super(locale);
       init();
    }



    /**
     * Initializes the MBean.
     */
    private void init() {

        // One map is shared by all writable attributes and marks them with persistPolicy OnUpdate.
        // Read-only attributes are registered without it, so changing this map affects every
        // writable attribute at once.
        Map persistenceDescriptorProperties = new HashMap();
        persistenceDescriptorProperties.put( "persistPolicy", "OnUpdate");


        //Querying attributes
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("minPoolSize", "int",
                                            getLocalizedMessage("threadpool_MinPoolSize"),
                                            true, true, false),
                persistenceDescriptorProperties
                );
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("maxPoolSize", "int",
                                            getLocalizedMessage("threadpool_MaxPoolSize"),
                                            true, true, false),
                persistenceDescriptorProperties
                );

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("poolSize", "int",
                                            getLocalizedMessage("threadpool_PoolSize"),
                                            true, false, false)
                );

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("keepAliveTime", "long",
                                            getLocalizedMessage("threadpool_KeepAliveTime"),
                                            true, true, false),
                persistenceDescriptorProperties
                );

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("queueSize", "int",
                                            getLocalizedMessage("threadpool_QueueSize"),
                                            true, false, false)
                );

        // The boolean is read through getdebug rather than an is-getter, which is why the last
        // flag is false.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("debug", "boolean",
                                            getLocalizedMessage("threadpool_Debug"),
                                            true, true, false),
                persistenceDescriptorProperties
                );

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("queueCapacity", "int",
                                            getLocalizedMessage("threadpool_QueueCapacity"),
                                            true, true, false),
                persistenceDescriptorProperties
                );

        // JVM binary name for String[], which is the form the attribute type field expects.
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("executingThreadNames", "[Ljava.lang.String;",
                                            getLocalizedMessage("threadpool_ExecutingThreadNames"),
                                            true, false, false)
                );

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("executingUsers", "java.util.Set",
                                            getLocalizedMessage("threadpool_executingUsers"),
                                            true, false, false)
                );

        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo("applicationsInUse", "java.util.Map",
                                            getLocalizedMessage("threadpool_ApplicationsInUse"),
                                            true, false, false)
                );

       addModelMBeanAttributeInfo(
              new ModelMBeanAttributeInfo("name", "java.lang.String",
                                            getLocalizedMessage("threadpool_Name"),
                                            true, false, false)
               );




    }

	/**
	 * Method to retrieve the description
	 * @return description
	 */
    public String getDescription() {
		return getLocalizedMessage("threadpool_description");
    }
	/**
	 * Method to retrieve minimum pool size
	 * @return minimum pool size
	 */
    public int getminPoolSize() {
        return callback_.getMinPoolSize();
    }
	/**
	 * Method to retrieve maximum pool size
	 * @return maximum pool size
	 */
    public int getmaxPoolSize() {
        return callback_.getMaxPoolSize();
    }
	/**
	 * Method to set minimum pool size
	 * @param size size value
	 */
    public void setminPoolSize(int size) {
        // The setters only hand the value to the callback and call no persistence themselves.
        // Writing the configuration happens when store() calls persistConfigChange.
        callback_.setMinPoolSizeFromMBean(size);
    }
	/**
	 * Method to set maximum pool size
	 * @param size size value
	 */
    public void setmaxPoolSize(int size) {
        callback_.setMaxPoolSizeFromMBean(size);
    }
	/**
	 * Method to retrieve pool size
	 * @return pool size
	 */
    public int getpoolSize() {
        return callback_.getPoolSize();
    }

	/**
	 * Method to persist the configuration
	 */
    private void persistConfigChange() {
        callback_.persistConfigChange();
    }
	/**
	 * Method to retrieve keep alive time
	 * @return keep alive time
	 */
    public long getkeepAliveTime() {
        return callback_.getKeepAliveTime();
    }
	/**
	 * Method to set keep alive time
	 * @param timeInMs time in milllisecond
	 */
    public void setkeepAliveTime(long timeInMs) {
        callback_.setKeepAliveTimeFromMBean(timeInMs);
    }
	/**
	 * Method to retrieve queue size
	 * @return size
	 */
    public int getqueueSize() {
        return callback_.getQueueSize();
    }
	/**
	 * Method to retrieve queue capacity
	 * @return capacity
	 */
    public int getqueueCapacity() {
        return callback_.getQueueCapacity();
    }
	/**
	 * Method to set queue capacity
	 * @param queueCapacity capacity to be set
	 */
    public void setqueueCapacity(int queueCapacity) {
        callback_.setQueueCapacityFromMBean(queueCapacity);
    }
	/**
	 * Method to determine if debugging is enabled
	 * @return true if is enabled else false
	 */
    public boolean getdebug() {
        return callback_.isDebug();
    }
	/**
	 * Method to retrieve name
	 * @return name
	 */
    public String getname() {
        return callback_.getName();
    }
	/**
	 * Method to set debugg 
	 * @param debug value
	 */
    public void setdebug(boolean debug) {
        callback_.setDebugFromMBean(debug);
    }

	/**
	 * Method to retrieve name of executing thread
	 * @return Array of thread names
	 */
    public String[] getexecutingThreadNames() {
        return callback_.getExecutingThreadNames();
    }
	/**
	 * Method to retrieve executing user
	 * @return excuting user
	 */
    public Set getexecutingUsers() {
        // The executingUsers attribute is served from the callback's connected-user set.
        return callback_.getConnectedUsers();
    }

	/**
	 * Method to retrieve map of applications in use
	 * @return map
	 */
    public Map getapplicationsInUse() {
        return callback_.getApplicationsInUse();
    }

	 /**
         * Store the changes made to the thread pool to the configuration files.
         */
        public final void store() throws MBeanException,
                                          RuntimeOperationsException,
                                          InstanceNotFoundException {
		// Persists in one call every change made through the setters since the last store.
		callback_.persistConfigChange();
        }


}
