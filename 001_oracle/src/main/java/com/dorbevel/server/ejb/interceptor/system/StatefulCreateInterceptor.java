/*
 * Builds a new stateful session bean instance for a create call and returns its wrapper. It checks
 * the home's instance limit, makes a session context tied to the local or remote home,
 * instantiates the bean class and its user interceptors, and sets up extended persistence contexts
 * for EXTENDED references. The lifecycle manager gets the context before home.newCreate makes the
 * wrapper. At compatibility level 3 and above, postConstruct runs and the chain proceeds only for
 * some create methods, while lower levels always proceed. The wrapper is registered with the home
 * only after all of this succeeds.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.StatefulSessionContext;
import com.dorbevel.server.ejb.StatefulSessionEJBHome;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBJ2EEContextDescriptor;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.persistence.PersistenceUnit;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.ejb.persistence.XPCManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Creates stateful instance. 
 * 
 */
public class StatefulCreateInterceptor implements Interceptor {
  private static Interceptor instance;
  
  public static Interceptor getInstance() {
    if (instance == null)
      instance = new StatefulCreateInterceptor();
    return instance;
  }
  
  public Object invoke(InvocationContext ctx) throws Exception {
    ThreadState thread = ctx.getCurrentThreadState();
    StatefulSessionEJBHome home = (StatefulSessionEJBHome) ctx.getHome();
    BeanDescriptor descriptor = home.getBeanDescriptor();
    // Runs before anything is made, so a create over the limit fails without instantiating the
    // bean class.
    home.checkMaxInstancesCount();

    StatefulSessionContext context = new StatefulSessionContext();
    if (ctx.getMethodState().isLocal())
      context.localHome = home;
    else
      context.remoteHome = home;
    
    context.object = descriptor.getEJBClass().newInstance();
    descriptor.getInterceptorManager().
      initializeUserInterceptorsForBean(context);
    
    // Any persistence unit reference later keeps the wrapper from passivation, even when no
    // extended context is created.
    boolean hasEMF = false;
    // The references are those of the bean's naming environment, descriptor and annotations alike.
    EJBJ2EEContextDescriptor environment = new EJBJ2EEContextDescriptor(descriptor);
    if (environment.getPersistenceUnitReferences().size() > 0)
      hasEMF = true;
    
    boolean hasXPC = false;
    if (environment.getPersistenceContextReferences().size() > 0) {
      PersistenceUnitManager pm = descriptor.
        getEJBPackage().
        getDeployment().
        getPersistenceUnitManager();
      
      XPCManager xm = new XPCManager(pm);
      context.setXPCManager(xm);
        
      // During an active transaction, its persistence context map is fetched, creating the EJB
      // transaction context if needed. This lets extended contexts join the contexts the
      // transaction already uses.
      Map txPC = null;
      if (EJBTransactionManager.getTransaction() != null)
        txPC = EJBTransactionManager.
          getInstance().
          getOrCreateEJBTransactionContext().
          getPersistenceContextMap();
      
      for (Iterator i = environment.getPersistenceContextReferences().iterator();
           i.hasNext();) {
        PersistenceContextReference ref = (PersistenceContextReference) i.next();
        // References of any other unit type are skipped. For example, one EXTENDED reference and
        // one of another type leave the XPC manager with a single entry, for the EXTENDED
        // reference's unit.
        if ("EXTENDED".equals(ref.getUnitType())) {
          PersistenceUnit pu = pm.getPersistenceUnit(ref.getUnitName());
          Object pc = null;
          if (txPC != null) {
            Object current = txPC.get(pu.getName());
            //share the transaction's context unless it is a temporary one
            if (current != null && !pu.isTempPersistenceContext(current)) {
              pc = current;
              pu.sharePersistenceContext(pc);
            }
          }
          // A fresh context is built from the reference's properties in three cases: there is no
          // transaction, the transaction has no context for this unit, or it has only a temporary
          // one.
          if (pc == null)
            pc = pu.createPersistenceContext(ref.getProperties());

          xm.addPersistenceContext(pu.getName(), pc);
          hasXPC = true;
        }
      }
    }
    
    try {
      // The finally block below resets this flag whether creation succeeds or throws.
      thread.timerDisallowed = true; //disallow ejb timers in constructor
      descriptor.getLifecycleManager().setContext(context.object, context);
      StatefulSessionEJBObject wrapper = (StatefulSessionEJBObject) home.newCreate(context);
      // Beans holding extended contexts or persistence unit references are kept from passivation.
      if (hasXPC || hasEMF)
        wrapper.OC4J_setAllowPassivate(false);
      if (descriptor.getEJBPackage().getCompatibility() >= 3) {
        //jsr-220
        descriptor.getLifecycleManager().postConstruct(context.object, context);
        // For an adapted home, the chain proceeds only when the call view matches: an adapted
        // local home with a local call, or an adapted remote home with a remote call.
        if (((SessionBeanDescriptor) descriptor).isAdaptedLocalHome() && ctx.getMethodState().isLocal() ||
           ((SessionBeanDescriptor) descriptor).isAdaptedRemoteHome() && !ctx.getMethodState().isLocal()) {
          String beanMethodName = ctx.getMethodState().getBeanMethod().getName();
          // Proceeds for any bean method except a no-argument ejbCreate. For example,
          // ejbCreate(String) and createAccount() proceed, while ejbCreate() does not.
          if (!beanMethodName.equals("ejbCreate") || beanMethodName.equals("ejbCreate") && ctx.getMethodState().getBeanMethod().getParameterTypes().length != 0) {
            try {
              // Target and context are set only around proceed and cleared in finally, so the
              // invocation context does not keep the bean after an exception.
              ctx.setTarget(context.object);
              ctx.setEJBContext(context);
              ctx.proceed();
            } finally {
              ctx.setTarget(null);
              ctx.setEJBContext(null);
            }
          }
        }
      } else {
        //jsr-19
        try {
          ctx.setTarget(context.object);
          ctx.setEJBContext(context);
          ctx.proceed();
        } finally {
          ctx.setTarget(null);
          ctx.setEJBContext(null);
        }
      }
      // Reached only if nothing above threw, so a failed create adds no instance to the home.
      home.addInstance(wrapper);     
      return wrapper;
    } finally {
      thread.timerDisallowed = false;
    }
  }
}
