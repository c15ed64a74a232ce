/*
 * Declares the pluggable persistence manager that works from an EntityDescriptor. It covers
 * deployment steps (preInit, generateBeanSubclass, postInit, undeploy), a startCall/endCall pair
 * around each invocation, bean creation and removal, finders and shutdown. Finders return a single
 * object, a Collection or an Enumeration. Each finder has a form that takes an InvocationContext
 * and a form that takes no context.
 */
package com.oracle.server.ejb.persistence.pm;

import com.oracle.server.ejb.persistence.container.InvocationContext;
import com.oracle.server.ejb.persistence.deployment.EntityDescriptor;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface PersistenceManager
{
	/**
	 * The method-type codes 1 to 4 are distinct values passed as methodType to startCall and
	 * endCall.
	 */
	public int BUSINESS_METHOD	= 2;

	public int CREATE_METHOD 	= 1;

	public int HOME_METHOD  	= 3;

	public int REMOVE_METHOD 	= 4;

	public String OC4J_NATIVE_PM    = "oc4j";

	public void getPMDescriptorContents(EntityDescriptor descriptor,
					    PrintWriter writer);

	public void preInit(EntityDescriptor descriptor);

	public void generateBeanSubclass(EntityDescriptor descriptor, 
					 PrintWriter writer);

	public void undeploy(EntityDescriptor descriptor);

	public void postInit(EntityDescriptor descriptor);

	/**
	 * May throw NoSuchObjectException before the call goes ahead.
	 */
	public void startCall(int methodType, InvocationContext ctx) 
		throws NoSuchObjectException;

	public void endCall(int methodType, InvocationContext ctx, 
			    Throwable fault);

	public void createBean(InvocationContext ctx) throws CreateException;

	public void removeBean(InvocationContext ctx) throws RemoveException;

	public Object findSingleValuedBean(InvocationContext ctx, Method method,
					   List args)
		throws FinderException;

	public Collection findMultiValuedBean(InvocationContext ctx, 
					      Method method, List args)
		throws FinderException;

	public Enumeration findEnumeration(InvocationContext ctx, Method method, 
					   List args)
		throws FinderException;

	public void shutdown(int reason);

	/**
	 * Without a context, the caller gives local or remote directly. The context-free
	 * findEnumeration takes no such flag.
	 */
	public Object findSingleValuedBean(Method method, List args, 
					   boolean local)
		throws FinderException;

	public Collection findMultiValuedBean(Method method, List args, 
					      boolean local)
		throws FinderException;

	public Enumeration findEnumeration(Method method, List args)
		throws FinderException;
}
