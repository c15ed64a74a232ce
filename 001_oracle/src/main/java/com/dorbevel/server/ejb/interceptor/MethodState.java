/*
 * Holds what the EJB container needs to dispatch one method: the type code, the interface and
 * bean-class methods, the local and home flags, and a transaction type resolved from the bean
 * descriptor when it is built. initialize() builds the heavier parts lazily. It makes DMS phase
 * events when ApplicationServer.DMS_GATE is set, then for interface methods either a JACC
 * EJBMethodPermission or a RuntimeSecurityRole, and finally the join point from the descriptor's
 * interceptor manager. initialize() and destroy() are synchronized and guarded by one flag, and
 * destroy() drops object references. Subclasses may override the protected doInitialize and
 * doDestroy hooks.
 */
package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.interceptor.joinpoint.EJBJoinPoint;
import com.dorbevel.server.ejb.interceptor.system.DMSInterceptor;
import com.dorbevel.server.ejb.interceptor.system.JACCInterceptor;
import com.dorbevel.server.ejb.interceptor.system.SecurityRoleInterceptor;

import java.lang.reflect.Method;

import javax.security.jacc.EJBMethodPermission;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.oc4j.security.acc.JaccWrapper;

public class MethodState
{
	/**
	 * Type codes kept in methodType; the factory picks one per interface method, and
	 * initializeDMS, getDmsMethodName and getInvocationContextMethod branch on them.
	 */
	public static final byte	BUSINESS_METHOD			= 1;
	public static final byte	EJB_HOME				= 2;
	public static final byte	EJB_FINDER				= 3;
	public static final byte	SET_CONTEXT				= 4;
	public static final byte	UNSET_CONTEXT			= 5;
	public static final byte	EJB_CREATE				= 6;
	public static final byte	EJB_POST_CREATE			= 7;
	public static final byte	EJB_REMOVE				= 8;
	public static final byte	EJB_ACTIVATE		    = 9;
	public static final byte	EJB_PASSIVATE		    = 10;
	public static final byte	EJB_LOAD						= 11;
	public static final byte	EJB_STORE						= 12;
	public static final byte	ON_MESSAGE					= 13;
	public static final byte	EJB_TIMEOUT					= 14;
	public static final byte	AFTER_BEGIN				= 15;
	public static final byte	BEFORE_COMPLETION				= 16;
	public static final byte	AFTER_COMPLETION				= 17;
	public static final byte	WRAPPER_REMOVE				= 18;
	public static final byte	WRAPPER_CREATE				= 19;
	public static final byte UNSPECIFIED = 20;

	/**
	 * Set only by initialize() and cleared only by destroy(), both of which read it under the
	 * instance lock.
	 */
	private boolean						initialized;

	private BeanDescriptor				beanDescriptor;
	private byte						methodType;
	private Method						beanMethod;
	private EJBJoinPoint				joinPoint;
	private PhaseEventIntf				clientPhaseEvent;

	private Method 						interfaceMethod;
	private boolean						local;
	private boolean						home;
	private int							transactionType;
	private PhaseEventIntf				wrapperPhaseEvent;
	private RuntimeSecurityRole			securityRole;
	private EJBMethodPermission methodPermission;

	/**
	 * Used for callbacks with no interface method, so interfaceMethod stays null and doInitialize
	 * builds no security data or wrapper event; local, home and transactionType keep their
	 * defaults of false, false and 0.
	 */
	public MethodState(byte methodType, BeanDescriptor beanDescriptor,
			Method beanMethod)
	{
		setMethodType(methodType);
		setBeanMethod(beanMethod);
		setBeanDescriptor(beanDescriptor);
	}

  /**
   * The transaction type is resolved once here from the interface method and the home and local
   * flags; beanDescriptor must not be null or this throws NullPointerException.
   */
  public MethodState(BeanDescriptor beanDescriptor, byte methodType, Method interfaceMethod, Method beanMethod,
      boolean local, boolean home)
	{
		setMethodType(methodType);
		setInterfaceMethod(interfaceMethod);
		setBeanMethod(beanMethod);
		setBeanDescriptor(beanDescriptor);
		setLocal(local);
		setHome(home);
		setTransactionType(beanDescriptor.getTransactionType(interfaceMethod,
                home, local));
	}

	/**
	 * A second call returns the same instance without rebuilding anything; initialized is set only
	 * after doInitialize returns, so if it throws the flag stays false and a later call tries
	 * again.
	 */
	public final synchronized MethodState initialize()
	{
		if(!initialized)
		{
			doInitialize();
			initialized = true;
		}

		return this;
	}

	protected void doInitialize()
	{
		initializeDMS();

		if(getInterfaceMethod() != null)
		{
			// JACC mode and role mode exclude each other, so only one of methodPermission and
			// securityRole is set and the other stays null.
			if(JaccWrapper.isJaccEnabled())
			{
				methodPermission = JACCInterceptor.getMethodPermission(this);
			}
			else
			{
				securityRole = SecurityRoleInterceptor.getSecurityRole(this);
			}
		}

		// Runs last, so the phase events and security data are already set on this state when it
		// is passed to createJoinPoint.
		setJoinPoint(getBeanDescriptor().getInterceptorManager().createJoinPoint(this));
	}


	/**
	 * Calls doDestroy only after a completed initialize, then clears the flag so a later
	 * initialize runs doInitialize again.
	 */
	public final synchronized void destroy()
	{
		if(initialized)
		{
			doDestroy();
			initialized = false;
		}
	}

	/**
	 * The type code, flags and transaction type are primitives and stay set; only object
	 * references are released.
	 */
	protected void doDestroy()
	{
		beanDescriptor = null;
		beanMethod = null;
		clientPhaseEvent = null;
		interfaceMethod = null;
		joinPoint = null;
		methodPermission = null;
		securityRole = null;
		wrapperPhaseEvent = null;
	}

	protected void initializeDMS()
	{

		if(!ApplicationServer.DMS_GATE)
		{
			return;
		}

		// The wrapper event exists only for interface methods and is the only event that carries a
		// transaction name; the client event below passes null.
		if(getInterfaceMethod() != null)
		{
			String methodName = getDmsMethodName();

			wrapperPhaseEvent = DMSInterceptor.createDMSBeanMethodPE(
					getBeanDescriptor().getBeanNoun(),
					ContainerTransaction.getTransactionName(getTransactionType()),
					methodName,
					"oc4j_ejb_method",
					"wrapper");
		}

		// Picks the client event name. EJB_POST_CREATE with a bean method gets "ejbPostCreate"
		// with its own noun and phase categories, and EJB_CREATE without one gets "postConstruct";
		// any other type without a bean method leaves methodName null, so no client event is made.
		String methodName = null;
		String nounCategory = "oc4j_ejb_method";
		String phaseCategory = "client";
		if(getBeanMethod() != null)
		{
			if(getMethodType() == EJB_POST_CREATE)
			{
				methodName = "ejbPostCreate";
				nounCategory = "oc4j_ejb_method_postCreate";
				phaseCategory = "ejbPostCreate";
			}
			else
			{
				methodName = DMSInterceptor.getDMSMethodName(getBeanMethod());
			}
		}
		else if(getMethodType() == EJB_CREATE)
		{
			methodName = "postConstruct";
		}
		else if(getMethodType() == EJB_REMOVE)
		{
			methodName = "preDestroy";
		}
		else if(getMethodType() == EJB_ACTIVATE)
		{
			methodName = "postActivate";
		}
		else if(getMethodType() == EJB_PASSIVATE)
		{
			methodName = "prePassivate";
		}

		if(methodName != null)
		{
			clientPhaseEvent =
                DMSInterceptor.createDMSBeanMethodPE(getBeanDescriptor().getBeanNoun(),
                        null,
                        methodName,
                        nounCategory,
                        phaseCategory);
		}
  }

	/**
	 * The wrapper event name is "create()" for a no-argument EJB_CREATE with a bean method, and
	 * "remove()" for EJB_REMOVE or WRAPPER_REMOVE; any other case uses the name derived from the
	 * interface method.
	 */
	private String getDmsMethodName()
	{
		//we need to special case <init> and <remove> which are really create/remove
		if(getMethodType() == EJB_CREATE
				&& getBeanMethod() != null && getBeanMethod().getParameterTypes().length == 0)
		{
			return "create()";
		}

		if(getMethodType() == EJB_REMOVE
				|| getMethodType() == WRAPPER_REMOVE)
		{
			return "remove()";
		}

		return DMSInterceptor.getDMSMethodName(getInterfaceMethod());
	}

    public final boolean isLocal()
    {
        return local;
    }

    public final boolean isHome()
    {
        return home;
    }

	public final int getTransactionType()
	{
		return transactionType;
	}

	public final PhaseEventIntf getClientPhaseEvent()
	{
		return clientPhaseEvent;
	}

	public final PhaseEventIntf getWrapperPhaseEvent()
	{
		return wrapperPhaseEvent;
	}

	public final RuntimeSecurityRole getSecurityRole()
	{
		return securityRole;
	}

	public final EJBMethodPermission getMethodPermission()
	{
		return methodPermission;
	}

	public final Method getBeanMethod()
	{
		return beanMethod;
	}

	private void setBeanMethod(Method beanMethod)
	{
		this.beanMethod = beanMethod;
	}

	public final Method getInterfaceMethod()
	{
		return interfaceMethod;
	}

	public void setInterfaceMethod(Method interfaceMethod)
	{
		this.interfaceMethod = interfaceMethod;
	}

	public final EJBJoinPoint getJoinPoint()
	{
		return joinPoint;
	}

	public final byte getMethodType()
	{
		return methodType;
	}

	public void setJoinPoint(EJBJoinPoint joinPoint)
	{
		this.joinPoint = joinPoint;
	}

	private void setHome(boolean home)
	{
		this.home = home;
	}

	public void setLocal(boolean local)
	{
		this.local = local;
	}

	protected void setMethodType(byte methodType)
	{
		this.methodType = methodType;
	}

	private void setTransactionType(int transactionType)
	{
		this.transactionType = transactionType;
	}

	public final BeanDescriptor getBeanDescriptor()
	{
		return beanDescriptor;
	}

	private void setBeanDescriptor(BeanDescriptor beanDescriptor)
	{
		this.beanDescriptor = beanDescriptor;
	}

	public Method getInvocationContextMethod()
	{
		//<init>, <remove> and <activate> <passivate> never get an
		//invocation context that corresponds to a real method, so
		//we return null
		if(getMethodType() == EJB_CREATE
				|| getMethodType() == EJB_REMOVE
				|| getMethodType() == EJB_ACTIVATE
				|| getMethodType() == EJB_PASSIVATE)
		{
			return null;
		}

		// This needs initialize() first, because before it, or after destroy(), joinPoint is null
		// and this call throws NullPointerException.
		return getJoinPoint().getMethod();
	}
}
