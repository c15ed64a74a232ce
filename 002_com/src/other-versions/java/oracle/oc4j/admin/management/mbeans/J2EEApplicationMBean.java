package oracle.oc4j.admin.management.mbeans;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

/**
 * Lower-case getters return String forms and capitalised getters return ObjectName forms, so the
 * two JMX attribute names differ only by case.
 */
public interface J2EEApplicationMBean extends J2EEDeployedObject {

	 // Get the String representation names for the object names
	public String[]		getmodules() throws JMXException;

	// Get member modules
	public ObjectName[] getModules() throws JMXException;

	// Users
	public Set getUsers(); 

	// Groups
	public Set getGroups();
	
	// Accessible Users
	public Set getAllAccessibleUsers(); 

	// Accessible Groups
	public Set getAllAccessibleGroups();
	/**
	 * Get the EJB class loader path contains all the "lib" files
	 */
	public String getejbClassLoaderPath();
	
	/**
	 * Get the IIOP stubs files for this application
	 */
	public byte[] getiiopStubs() throws IOException;

	/**
	 * Add a DataSource.
	 */
	 
        public void addDataSource (Map properties);

	/**
	 * Add an OracleDataSource with no encryption, without
	 * url for link, without host name for link, with default
	 * connection management parameters.
	 *
	 */
	public void addOracleDataSource(
		String name,
		String jndiLocation,
		String dbUser,
		String dbPassword );
	/**
	 * Add an OracleDataSource with no encryption,
	 * without url for link,
	 * with the ability to specify host name for link,
	 * with default connection management parameters.
	 * If urlLink is set, then hostName is ignored
	 *
	 */
	public void addOracleDataSource(
		String name,
		String jndiLocation,
		String dbUser,
		String dbPassword,
		String urlLink,
		String hostName );
	/**
	 * Add an OracleDataSource with no encryption, with url for link,
	 * with the ability to specify connection management parameters
	 *
	 */
	public void addOracleDataSource(
		String name,
		String jndiLocation,
		String dbUser,
		String dbPassword,
		String urlLink,
		String hostName,
		Integer minConnections,
		Integer maxConnections,
		Integer connectionWaitTimeout
		);

	/**
	 * Add an OracleDataSource with no encryption, without url for link,
	 * with the ability to specify connection management parameters
	 *
	 */
	public void addOracleDataSource(
		String name,
		String jndiLocation,
		String dbUser,
		String dbPassword,
		Integer minConnections,
		Integer maxConnections,
		Integer connectionWaitTimeout
		);

	// Remove a previously added datasource
	public void removeDataSource (String name);

        // Mail Session
        public void addMailSession (String name,Properties config);

        // Remove a previously added MailSession
        public void removeMailSession (String name);
        
	// Users
	public void addUser (String username, String password);
	/**
	 * Overload that also takes a description of the user.
	 */
	public void addUser (String username, String password, String description);

	/**
	 * Takes only the user name; the interface gives no realm for removal.
	 */
	public void removeUser (String username);

	// Groups, an empty group is added
	public void addGroup (String groupname);
	/**
	 * Overload that also takes a description of the new, empty group.
	 */
	public void addGroup (String groupname,String description);

	/**
	 * Removes by group name only.
	 */
	public void removeGroup (String groupname);

	// Add permission to group.
	public void addPermissionToGroup (String permissionClass,String permissionName,
					  String actions,String groupname);

	/**
	 * Overload that takes no actions argument.
	 */
	public void addPermissionToGroup (String permissionClass,String permissionName,
					  String groupname);

	/**
	 * The permission to remove is given by permission class, permission name, actions and group.
	 */
	public void removePermissionFromGroup (String permissionClass,
					       String permissionName,
					       String actions,
					       String groupname);

	/**
	 * Overload without actions, matching the three-argument add.
	 */
	public void removePermissionFromGroup (String permissionClass,
					       String permissionName,
					       String groupname);


	// Get Permission for a given group.
	public Set getPermissionsForGroup (String group);	

	// Get Groups for a given user
	public Set getGroupsForUser (String user);

	// Add user to group.
	public void addUserToGroup (String username,String groupname);

	// Remove user from group.
	public void removeUserFromGroup (String username,String groupname);

	// Parent and child applications
	public ObjectName  getparentApplication();
	/**
	 * ObjectName forms of the parent and child applications; the name getters below give their
	 * String names.
	 */
	public ObjectName[]getchildApplications();

	/**
	 * String name of the parent application.
	 */
	public String  getparentApplicationName();
	/**
	 * String names of the child applications.
	 */
	public String[]getchildApplicationNames();

	/**
	 * Uses a primitive boolean, unlike the Boolean in the AJP web site MBean.
	 */
	public boolean getOHSRouting();
	/**
	 * Enables or disables OHS routing for this application.
	 */
	public void    setOHSRouting(boolean enable);

	/**
	 * routingId indicates how the votes are shared amongst
	 * different modules for the same J2EEApplication
	 */
	public String getRoutingId();
	/**
	 * Sets the routing id used for sharing votes among the modules.
	 */
	public void   setRoutingId(String value);

	/**
	 * Path of the application archive.
	 */
	public String getarchivePath();
	/**
	 * Path of the application root directory.
	 */
	public String getapplicationRootDirectoryPath();

}
