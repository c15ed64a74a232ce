/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** Something that can have a management bean: loaders and code sources. */
public interface MBeanTarget
{
	MBean getMBean();

	void setMBean(MBean mbean);
}
