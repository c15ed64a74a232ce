package oracle.oc4j.admin.management.mbeans;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 *	Base interface for J2EE managed objects.
 */

public interface J2EEManagedObject {

	// Returns true if state manageable, false otherwise
	public boolean   getstateManageable();

	// Returns true if statistics provider, false otherwise
	public boolean  getstatisticsProvider();

	// Returns true if event provider, false otherwise
	public boolean  geteventProvider();

	// Gets the  ObjectName for this MBean in string form
	public String getobjectName() throws MalformedObjectNameException;

    /**
     * ObjectName form; getobjectName above is its String form, and both are exposed as attributes.
     */
    public ObjectName getObjectName() throws MalformedObjectNameException;

}
