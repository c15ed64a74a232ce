/*
 * Lets a remote administrator read and change the users and groups of one UserManager, turning
 * them into and out of the BasicUserInfo, ExtensiveUserInfo and BasicGroupInfo transfer objects.
 * Groups travel by name and permissions as class, name and actions strings, which are rebuilt by
 * reflection when a group is written back. Each change method resolves everything it needs first,
 * then changes the live objects, then calls store once. Group listing can walk the chain of parent
 * user managers as if their groups were one list.
 */
package com.dorbevel.server.administration;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.security.UserManager;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The server side of UserAdministrator, working on the UserManager of an application. The user
 * manager keeps no real name, so users are reported with a null one and a given one is not kept.
 */
public class DefaultUserAdministrator
	implements UserAdministrator
{
	/**
	 * Every method works on this manager; user and group changes reach storage only through its
	 * store call.
	 */
	private UserManager manager;

	public DefaultUserAdministrator(UserManager manager)
	{
		this.manager = manager;
	}

	public int getUserCount()
	{
		return manager.getUserCount();
	}

	public List getUsers(int start, int end)
	{
		// The indexes go straight to the manager; the real name slot is always null because users
		// keep none.
		List users = manager.getUsers(start, end);
		List response = new ArrayList();
		for (int i = 0; i < users.size(); i++)
		{
			User user = (User) users.get(i);
			response.add(new BasicUserInfo(user.getName(), null, user.getDescription()));
		}
		return response;
	}

	public ExtensiveUserInfo getUser(String username)
	{
		User user = manager.getUser(username);
		if (user == null)
			return null;

		// Group objects become plain names so the transfer object carries only Strings.
		Set groupNames = new HashSet();
		Iterator groups = user.getGroups().iterator();
		while (groups.hasNext())
			groupNames.add(((Group) groups.next()).getName());

		return new ExtensiveUserInfo(user.getName(), null, user.getDescription(), user.getPassword(), groupNames);
	}

	public void addUser(ExtensiveUserInfo info)
		throws UserAlreadyExistsException, InstantiationException, IOException
	{
		User user = manager.createUser(info.getUsername(), info.getPassword());
		try
		{
			// createUser has already run, so a failure here would otherwise leave a half-set user
			// in the manager.
			setUserData(user, info);
		}
		catch (InstantiationException e)
		{
			// Removing the new user before rethrowing undoes the add; store below is skipped, so
			// nothing is written.
			manager.remove(user);
			throw e;
		}
		manager.store();
	}

	public void updateUser(ExtensiveUserInfo info)
		throws InstantiationException, IOException
	{
		User user = manager.getUser(info.getUsername());
		if (user == null)
			throw new InstantiationException("No such user: " + info.getUsername());
		// A null password means keep the current one, so an update can change groups or
		// description alone.
		if (info.getPassword() != null)
			user.setPassword(info.getPassword());
		setUserData(user, info);
		manager.store();
	}

	/**
	 * Sets the description and makes the user a member of exactly the named groups.
	 */
	private void setUserData(User user, ExtensiveUserInfo info)
		throws InstantiationException
	{
		user.setDescription(info.getDescription());

		// All names are resolved before membership changes, so an unknown group throws with the
		// groups untouched, though the description is already set.
		Set wanted = new HashSet();
		if (info.getGroupNames() != null)
		{
			Iterator names = info.getGroupNames().iterator();
			while (names.hasNext())
			{
				String name = (String) names.next();
				Group group = manager.getGroup(name);
				if (group == null)
					throw new InstantiationException("No such group: " + name);
				wanted.add(group);
			}
		}

		// The loop runs over a copy so removeFromGroup does not change the collection being
		// iterated.
		Iterator current = new ArrayList(user.getGroups()).iterator();
		while (current.hasNext())
		{
			Group group = (Group) current.next();
			if (!wanted.contains(group))
				user.removeFromGroup(group);
		}
		Iterator added = wanted.iterator();
		while (added.hasNext())
		{
			Group group = (Group) added.next();
			if (!user.isMemberOf(group))
				user.addToGroup(group);
		}
	}

	public void removeUsers(Collection usernames)
		throws IOException
	{
		// Unknown names are skipped rather than reported; the manager is stored once after all
		// removals.
		Iterator iterator = usernames.iterator();
		while (iterator.hasNext())
		{
			User user = manager.getUser((String) iterator.next());
			if (user != null)
				manager.remove(user);
		}
		manager.store();
	}

	public int getGroupCount()
	{
		return manager.getGroupCount();
	}

	public List getGroups(int start, int end, boolean recursive)
	{
		List response = new ArrayList();
		int offset = 0;
		// Indexes run over this manager's groups, then its parent's, and so on. With 3 groups
		// here, 5 in the parent, start 2, end 6 and recursive: here from 2 to 3 gives one group;
		// in the parent offset is 3, so from 0 to 3 gives three more.
		for (UserManager current = manager; current != null; current = recursive ? current.getParent() : null)
		{
			int count = current.getGroupCount();
			int from = Math.max(start - offset, 0);
			int to = Math.min(end - offset, count);
			offset += count;
			// The offset is already advanced, so skipping a manager still keeps later indexes
			// right.
			if (from >= to)
				continue;
			List groups = current.getGroups(from, to);
			for (int i = 0; i < groups.size(); i++)
				response.add(toInfo((Group) groups.get(i)));
		}
		return response;
	}

	public BasicGroupInfo getGroup(String name)
	{
		Group group = manager.getGroup(name);
		if (group == null)
			return null;
		return toInfo(group);
	}

	private static BasicGroupInfo toInfo(Group group)
	{
		Set permissions = group.getPermissions();
		// Each permission becomes a triple of class name, name and actions, in set iteration
		// order.
		String[][] descriptors = new String[permissions.size()][];
		Iterator iterator = permissions.iterator();
		for (int i = 0; iterator.hasNext(); i++)
		{
			Permission permission = (Permission) iterator.next();
			String actions = permission.getActions();
			descriptors[i] = new String[] {
				permission.getClass().getName(),
				permission.getName(),
				(actions == null || actions.length() == 0) ? null : actions
			};
		}
		return new BasicGroupInfo(group.getName(), group.getDescription(), descriptors);
	}

	public void addGroup(BasicGroupInfo info)
		throws InstantiationException, IOException
	{
		Group group = manager.createGroup(info.getName());
		setGroupData(group, info);
		manager.store();
	}

	public void updateGroup(BasicGroupInfo info)
		throws InstantiationException, IOException
	{
		Group group = manager.getGroup(info.getName());
		if (group == null)
			throw new InstantiationException("No such group: " + info.getName());
		setGroupData(group, info);
		manager.store();
	}

	/**
	 * Sets the description and replaces the permissions by the described ones.
	 */
	private static void setGroupData(Group group, BasicGroupInfo info)
		throws InstantiationException
	{
		group.setDescription(info.getDescription());

		// Every permission is built before any is removed, so a bad descriptor throws with the old
		// permissions still in place.
		List wanted = new ArrayList();
		String[][] descriptors = info.getPermissionDescriptors();
		if (descriptors != null)
			for (int i = 0; i < descriptors.length; i++)
				wanted.add(createPermission(descriptors[i]));

		Iterator current = new ArrayList(group.getPermissions()).iterator();
		while (current.hasNext())
			group.removePermission((Permission) current.next());
		for (int i = 0; i < wanted.size(); i++)
			group.addPermission((Permission) wanted.get(i));
	}

	/**
	 * Builds the permission through its (name, actions), (name) or no-argument constructor,
	 * whichever fits the given parts.
	 */
	private static Permission createPermission(String[] descriptor)
		throws InstantiationException
	{
		String className = descriptor[0];
		// Missing trailing parts count as null, so a one-element descriptor uses the no-argument
		// constructor.
		String name = descriptor.length > 1 ? descriptor[1] : null;
		String actions = descriptor.length > 2 ? descriptor[2] : null;
		try
		{
			// The class is loaded and initialized through the context class loader of the calling
			// thread.
			Class type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			if (!Permission.class.isAssignableFrom(type))
				throw new InstantiationException(className + " is not a java.security.Permission");
			Constructor constructor;
			Object[] arguments;
			// For example, java.io.FilePermission with name /tmp/x and actions read uses the
			// two-String constructor; with actions null but a name it uses the one-String
			// constructor.
			if (actions != null)
			{
				constructor = type.getConstructor(new Class[] { String.class, String.class });
				arguments = new Object[] { name, actions };
			}
			else if (name != null)
			{
				constructor = type.getConstructor(new Class[] { String.class });
				arguments = new Object[] { name };
			}
			else
			{
				constructor = type.getConstructor(new Class[0]);
				arguments = new Object[0];
			}
			return (Permission) constructor.newInstance(arguments);
		}
		catch (InstantiationException e)
		{
			// Lets the not-a-Permission exception through unchanged instead of wrapping it below.
			throw e;
		}
		catch (Exception e)
		{
			// Missing classes or constructors and failing constructors all surface as one
			// InstantiationException, with the cause kept.
			throw (InstantiationException) new InstantiationException(
				"Unable to create permission " + className + "(" + name + ", " + actions + "): " + e).initCause(e);
		}
	}

	public void removeGroups(Collection names)
		throws IOException
	{
		Iterator iterator = names.iterator();
		while (iterator.hasNext())
		{
			// As with users, unknown names are skipped and the manager is stored once at the end.
			Group group = manager.getGroup((String) iterator.next());
			if (group != null)
				manager.remove(group);
		}
		manager.store();
	}
}
