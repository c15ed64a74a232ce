/*
 * Maps one home or component interface method to a MethodState by its name and parameter types. It
 * returns null for static methods and for methods the container answers itself, such as getHandle,
 * getPrimaryKey or isIdentical. createMethodState first filters with shouldIgnore, then sorts the
 * method as create, finder, remove, home business or plain business. That step picks a type code
 * and either a lifecycle callback or the name of a bean-class method, which is then found by
 * reflection with the same parameter types. The is* predicates keep no state and depend only on
 * their arguments.
 */
package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.InitMethod;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class MethodStateFactory
{

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MethodStateFactory()
	{

	}

	public static MethodState createMethodState(BeanDescriptor beanDescriptor, Method method,
            boolean local, boolean home)
	{
		final String methodName = method.getName();
		final Class[] paramTypes = method.getParameterTypes();

		if(shouldIgnore(beanDescriptor, local, home, method, methodName, paramTypes))
		{
			return null;
		}

		byte methodType = MethodState.BUSINESS_METHOD;
		Method beanMethod = null;
		String beanMethodName = null;
		// Order matters: create is tested before finder and remove, and any other home method
		// becomes an ejbHome method, so a home method named createX is always treated as a create.
		if(isCreateMethod(home, methodName))
		{
			if(beanDescriptor.isTopLinkCMP())
			{
				methodType = MethodState.WRAPPER_CREATE;
			}
			else
			{
				methodType = MethodState.EJB_CREATE;
			}

			if(beanDescriptor.isStateful())
			{
				SessionBeanDescriptor sessionDesc = (SessionBeanDescriptor) beanDescriptor;
				// Below compatibility 3, create(String) maps to ejbCreate(String). Adapted homes
				// use the first listed init method and fall back to the same ejbC name when none
				// is listed; other stateful beans use the lifecycle manager's post-construct
				// method.
				if(beanDescriptor.getEJBPackage().getCompatibility() < 3)
				{
					beanMethodName = "ejbC" + methodName.substring(1);
				}
				else if((local && sessionDesc.isAdaptedLocalHome())
					 || (!local & sessionDesc.isAdaptedRemoteHome()))
				{
					ArrayList methodList = sessionDesc.getInitMethod(method);

					if(methodList == null || methodList.size() == 0)
					{
						beanMethodName = "ejbC" + methodName.substring(1);
					}
					else
					{
						InitMethod initMethod = (InitMethod) methodList.get(0);
						beanMethodName = initMethod.getMethodDescriptor().getName();
					}
				}
				else
				{
					beanMethod =
                        beanDescriptor.getLifecycleManager().getPostConstructMethod();
				}
			}
			else if(methodName.equals("create") && paramTypes.length == 0)
			{
				beanMethod = beanDescriptor.getLifecycleManager().getPostConstructMethod();
			}
			else
			{
				beanMethodName = "ejbC" + methodName.substring(1);
			}
		}
		else if(isFinderMethod(beanDescriptor, home, methodName))
		{
			methodType = MethodState.EJB_FINDER;

			// Container-managed entities get no bean finder, so beanMethod stays null;
			// bean-managed ones map findByName to ejbFindByName.
			if(!((EntityBeanDescriptor) beanDescriptor).isContainerManaged())
			{
				beanMethodName = "ejbF" + methodName.substring(1);
			}

		}
		else if(isRemoveMethod(beanDescriptor, home, methodName, paramTypes))
		{
			// This covers component remove() with no arguments, and home remove(Object or Handle),
			// which reaches here only for entities because shouldIgnore drops it otherwise; both
			// use the pre-destroy callback.
			if(beanDescriptor.isTopLinkCMP())
			{
				methodType = MethodState.WRAPPER_REMOVE;
			}
			else
			{
				methodType = MethodState.EJB_REMOVE;
			}

			beanMethod = beanDescriptor.getLifecycleManager().getPreDestroyMethod();
		}
		else if(home)
		{
			if(beanDescriptor.isSession())
			{
				// Session homes may only declare create and remove, so any other home method is
				// rejected.
				throw EJBUtils.createEJBException("SessionBean home interfaces cannot have arbitrary"
						+ "methods defined on them: " + method);
			}

			methodType = MethodState.EJB_HOME;
			// For an entity home method getCount this gives ejbHomeGetCount.
			beanMethodName = "ejbHome" + Character.toUpperCase(methodName.charAt(0))
					+ methodName.substring(1);
		}
		else
		{
			beanMethodName = methodName;
		}

		if(beanMethodName != null && beanMethod == null)
		{
			try
			{
				// Class.getMethod finds public methods only, using the interface's parameter
				// types; a missing method is rethrown wrapped by EJBUtils.createEJBException.
				beanMethod = beanDescriptor.getEJBClass().getMethod(beanMethodName,
						paramTypes);
			}
			catch(Exception e)
			{
				throw EJBUtils.createEJBException(e);
			}

		}

		// Creates flagged by the descriptor's CMP check get the entity-specific state, which takes
		// no home flag.
		if(methodType == MethodState.WRAPPER_CREATE)
		{
			return new EntityCreateMethodState(beanDescriptor, methodType, method,
					beanMethod, local);
		}

		return new MethodState(beanDescriptor, methodType, method,
				beanMethod, local, home);
	}

	private static boolean isCreateMethod(boolean home, final String methodName)
	{
		return home && methodName.startsWith("create");
	}

	private static boolean isFinderMethod(BeanDescriptor beanDescriptor,
			boolean home, final String methodName)
	{
		return home && methodName.startsWith("find") && beanDescriptor.isEntity();
	}

	private static boolean isRemoveMethod(BeanDescriptor beanDescriptor, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		return (methodName.equals("remove") && !home && paramTypes.length == 0)
				|| isHomeRemoveMethod(beanDescriptor, home, methodName, paramTypes);
	}

	/**
	 * True for methods the container implements itself, which makes createMethodState return null,
	 * so callers must handle null.
	 */
	private static boolean shouldIgnore(BeanDescriptor beanDescriptor, boolean local,
			boolean home, Method method, final String methodName,final Class[] paramTypes)
	{
		return Modifier.isStatic(method.getModifiers())
				|| methodName.equals("<clinit>")
				|| (isHomeRemoveMethod(beanDescriptor,home, methodName, paramTypes) && !beanDescriptor.isEntity())
					|| isGetHomeHandleMethod(local, home, methodName, paramTypes)
					|| isGetEJBMetaDataMethod(local, home, methodName, paramTypes)
					|| isGetPrimaryKeyMethod(home, methodName, paramTypes)
					|| isGetEJBHomeMethod(local, home, methodName, paramTypes)
					|| isGetEJBLocalHomeMethod(local, home, methodName, paramTypes)
					|| isGetHandleMethod(local, home, methodName, paramTypes)
					|| isIsIdenticalMethod(local, home, methodName, paramTypes);
	}

	private static boolean isHomeRemoveMethod(BeanDescriptor beanDescriptor, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		// Matches remove(Object) or remove(javax.ejb.Handle) on a home, comparing the parameter
		// type by class name.
		return home && methodName.equals("remove") && paramTypes.length == 1
				&& (paramTypes[0].getName().equals("java.lang.Object")
				|| paramTypes[0].getName().equals("javax.ejb.Handle"));
	}

	private static boolean isGetHomeHandleMethod(boolean local, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		return home && !local && methodName.equals("getHomeHandle")
				&& paramTypes.length == 0;
	}

	private static boolean isGetEJBMetaDataMethod(boolean local, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		return home && !local && methodName.equals("getEJBMetaData")
				&& paramTypes.length == 0;
	}

	private static boolean isGetPrimaryKeyMethod(boolean home, final String methodName,
			final Class[] paramTypes)
	{
		// Applies to both local and remote component interfaces, unlike the handle and home
		// getters, which are remote-only or local-only.
		return !home && methodName.equals("getPrimaryKey")
				&& paramTypes.length == 0;
	}

	private static boolean isGetEJBHomeMethod(boolean local, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		return !home && !local && methodName.equals("getEJBHome")
				&& paramTypes.length == 0;
	}

	private static boolean isGetEJBLocalHomeMethod(boolean local, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		return !home && local && methodName.equals("getEJBLocalHome")
				&& paramTypes.length == 0;
	}

	private static boolean isGetHandleMethod(boolean local, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		return !home && !local && methodName.equals("getHandle")
				&& paramTypes.length == 0;
	}

	private static boolean isIsIdenticalMethod(boolean local, boolean home,
			final String methodName, final Class[] paramTypes)
	{
		// isIdentical takes EJBObject on remote interfaces and EJBLocalObject on local ones; the
		// opposite pairing is not ignored.
		return !home && methodName.equals("isIdentical")
				&& paramTypes.length == 1
				&& ((!local
						&& paramTypes[0].getName().equals("javax.ejb.EJBObject"))
						|| (local
								&& paramTypes[0].getName().equals("javax.ejb.EJBLocalObject")));
	}
}
