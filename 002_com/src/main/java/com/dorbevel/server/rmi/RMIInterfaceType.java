package com.dorbevel.server.rmi;

import com.dorbevel.reflect.InterfaceType;

/**
 * This class overloads the InterfaceType class so that only interfaces
 * that extend Remote will be allowed in the list of "interfaces".
 */
public class RMIInterfaceType
	extends InterfaceType
{
  static final Class JAVA_RMI_REMOTE = java.rmi.Remote.class;

  static final Class CLUSTER_ONLY = ClusterOnly.class;

  public Class objectType;

  public RemoteInvocationHandlerFactory factory;

  public RMIInterfaceType ()
  {
  }


  /**
   * Collects the remote interfaces sent to a client that is not a member of
   * the cluster.
   */
  public void initInterfaceTypes ()
  {
	initInterfaceTypes (false);
  }

  public void initInterfaceTypes (boolean cluster)
  {
	Class tempInterfaces[] = new Class[3];
	int count = 0;
	for (Class current = objectType;
		 current != Object.class;
		 current = current.getSuperclass ())
	{
	  Class objectInterfaces[] = current.getInterfaces ();
	  for (int i = 0; i < objectInterfaces.length; i++)
	  {
		if (objectInterfaces[i] == JAVA_RMI_REMOTE
			|| !JAVA_RMI_REMOTE.isAssignableFrom (objectInterfaces[i]))
		  continue;
		if (CLUSTER_ONLY.isAssignableFrom (objectInterfaces[i]) && !cluster)
		  continue;

		boolean contains = false;

		for (int y = 0; y < count; y++)
		{
		  if (tempInterfaces[y].isAssignableFrom (objectInterfaces[i]))
		  {
			tempInterfaces[y] = objectInterfaces[i];
			contains = true;
			break;
		  }
		  else if (objectInterfaces[i].isAssignableFrom (tempInterfaces[y]))
		  {
			contains = true;
			break;
		  }
		}

		if (!contains)
		{
		  if (count >= tempInterfaces.length)
		  {
			Class oldInterfaces[] = tempInterfaces;
			tempInterfaces = new Class[oldInterfaces.length + 1];
			System.arraycopy (oldInterfaces, 0, tempInterfaces, 0,
							  oldInterfaces.length);
		  }

		  tempInterfaces[count++] = objectInterfaces[i];
		}
	  }
	}

	interfaces = new Class[count];
	System.arraycopy (tempInterfaces, 0, interfaces, 0, count);
  }
}
