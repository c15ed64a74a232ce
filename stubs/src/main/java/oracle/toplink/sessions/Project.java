/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.sessions;

import java.util.HashMap;
import java.util.Map;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.threetier.ServerSession;

/** A named set of class mappings and the login to their database. */
public class Project
{
	private String name;
	private DatabaseLogin login = new DatabaseLogin();
	private final Map descriptors = new HashMap();

	public Project()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public DatabaseLogin getLogin()
	{
		return login;
	}

	public void setDatasourceLogin(DatabaseLogin login)
	{
		this.login = login;
	}

	public synchronized void addDescriptor(ClassDescriptor descriptor)
	{
		descriptors.put(descriptor.getClassName(), descriptor);
	}

	/** The mapping of a class, by class name, or null. */
	public synchronized ClassDescriptor getDescriptor(String className)
	{
		return (ClassDescriptor) descriptors.get(className);
	}

	/** A session over this project's login; it connects on login(). */
	public ServerSession createServerSession()
	{
		return new ServerSession(this);
	}
}
