package oracle.oc4j.admin.management.mbeans;

import java.util.Map;
import java.util.Set;

import oracle.oc4j.admin.management.mbeans.proxies.ThreadPoolMBeanProxy;

/**
 * MBean which represents a Thread Pool.
 */

public interface  ThreadPoolMBean extends  ThreadPoolMBeanProxy, J2EEServerDependentObject {


	/**
	 * Method to retrieve minimum pool size
	 * @return minimum pool size
	 */
    public int getminPoolSize();

	/**
	 * Method to retrieve maximum pool size
	 * @return maximum pool size
	 */
    public int getmaxPoolSize();
	/**
	 * Method to set minimum pool size
	 * @param size size value
	 */
    public void setminPoolSize(int size);
	/**
	 * Method to set maximum pool size
	 * @param size size value
	 */
    public void setmaxPoolSize(int size);
	/**
	 * Method to retrieve pool size
	 * @return pool size
	 */
    public int getpoolSize();


	/**
	 * Method to retrieve keep alive time
	 * @return keep alive time
	 */
    public long getkeepAliveTime();
	/**
	 * Method to set keep alive time
	 * @param timeInMs time in milllisecond
	 */
    public void setkeepAliveTime(long timeInMs);
	/**
	 * Method to retrieve queue size
	 * @return size
	 */
    public int getqueueSize();
	/**
	 * Method to retrieve queue capacity
	 * @return capacity
	 */
    public int getqueueCapacity();
	/**
	 * Method to set queue capacity
	 * @param queueCapacity capacity to be set
	 */
    public void setqueueCapacity(int queueCapacity);
	/**
	 * Method to determine if debugging is enabled
	 * @return true if is enabled else false
	 */
    public boolean getdebug();
	/**
	 * Method to set debugg 
	 * @param debug value
	 */
    public void setdebug(boolean debug);

	/**
	 * Method to retrieve name of executing thread
	 * @return Array of thread names
	 */
    public String[] getexecutingThreadNames();
	/**
	 * Method to retrieve executing user
	 * @return excuting user
	 */
    public Set getexecutingUsers();

	/**
	 * Method to retrieve map of applications in use
	 * @return map
	 */
    public Map getapplicationsInUse();



}
