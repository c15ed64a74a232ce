/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.lang.reflect.Method;

/**
 * A method of a bean named by its name, parameter types and the bean class or interface that
 * declares it (the EJB class symbol).
 */
public class MethodDescriptor extends Descriptor
{
	public static final String EJB_BEAN = "Bean";
	public static final String EJB_HOME = "Home";
	public static final String EJB_LOCALHOME = "LocalHome";
	public static final String EJB_REMOTE = "Remote";
	public static final String EJB_LOCAL = "Local";

	private final String[] parameterClassNames;
	private String ejbClassSymbol;

	/** Describes the method, with the symbol of the kind of class that declares it. */
	public MethodDescriptor(Method method)
	{
		super(method.getName());
		Class[] types = method.getParameterTypes();
		parameterClassNames = new String[types.length];
		for (int i = 0; i < types.length; i++)
			parameterClassNames[i] = types[i].getName();
		Class declaring = method.getDeclaringClass();
		if (javax.ejb.EJBLocalHome.class.isAssignableFrom(declaring))
			ejbClassSymbol = EJB_LOCALHOME;
		else if (javax.ejb.EJBHome.class.isAssignableFrom(declaring))
			ejbClassSymbol = EJB_HOME;
		else if (javax.ejb.EJBLocalObject.class.isAssignableFrom(declaring))
			ejbClassSymbol = EJB_LOCAL;
		else if (javax.ejb.EJBObject.class.isAssignableFrom(declaring))
			ejbClassSymbol = EJB_REMOTE;
		else
			ejbClassSymbol = EJB_BEAN;
	}

	/**
	 * @param name the method name
	 * @param parameterClassNames the parameter class names (Class.getName() form)
	 * @param ejbClassSymbol one of the EJB_ symbols, or null when unknown
	 */
	public MethodDescriptor(String name, String[] parameterClassNames, String ejbClassSymbol)
	{
		super(name);
		this.parameterClassNames = parameterClassNames.clone();
		this.ejbClassSymbol = ejbClassSymbol;
	}

	public String[] getParameterClassNames()
	{
		return parameterClassNames.clone();
	}

	public String getEjbClassSymbol()
	{
		return ejbClassSymbol;
	}

	public void setEjbClassSymbol(String symbol)
	{
		ejbClassSymbol = symbol;
	}

	/**
	 * Finds the method on the bean's class or interface named by the EJB class symbol (on each of
	 * them when the symbol is unknown), loaded through the context class loader.
	 *
	 * @return the method, or null if no such method exists
	 */
	public Method getMethod(EjbDescriptor ejb)
	{
		String[] classNames;
		if (EJB_BEAN.equals(ejbClassSymbol))
			classNames = new String[] { ejb.getEjbClassName() };
		else if (EJB_HOME.equals(ejbClassSymbol))
			classNames = new String[] { ejb.getHomeClassName() };
		else if (EJB_LOCALHOME.equals(ejbClassSymbol))
			classNames = new String[] { ejb.getLocalHomeClassName() };
		else if (EJB_REMOTE.equals(ejbClassSymbol))
			classNames = new String[] { ejb.getRemoteClassName() };
		else if (EJB_LOCAL.equals(ejbClassSymbol))
			classNames = new String[] { ejb.getLocalClassName() };
		else
			classNames = new String[] { ejb.getEjbClassName(), ejb.getHomeClassName(), ejb.getLocalHomeClassName(),
				ejb.getRemoteClassName(), ejb.getLocalClassName() };

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (int c = 0; c < classNames.length; c++)
		{
			if (classNames[c] == null)
				continue;
			try
			{
				Class type = Class.forName(classNames[c], false, loader);
				Method[] methods = type.getMethods();
				for (int m = 0; m < methods.length; m++)
				{
					if (matches(methods[m]))
						return methods[m];
				}
				methods = type.getDeclaredMethods();
				for (int m = 0; m < methods.length; m++)
				{
					if (matches(methods[m]))
						return methods[m];
				}
			}
			catch (ClassNotFoundException e)
			{
				// try the next class
			}
		}
		return null;
	}

	private boolean matches(Method method)
	{
		if (!method.getName().equals(getName()))
			return false;
		Class[] types = method.getParameterTypes();
		if (types.length != parameterClassNames.length)
			return false;
		for (int i = 0; i < types.length; i++)
		{
			if (!types[i].getName().equals(parameterClassNames[i]))
				return false;
		}
		return true;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(ejbClassSymbol).append(' ').append(getName()).append('(');
		for (int i = 0; i < parameterClassNames.length; i++)
		{
			if (i > 0)
				buffer.append(", ");
			buffer.append(parameterClassNames[i]);
		}
		return buffer.append(')').toString();
	}
}
